/*
 * Checks the profile screen at settings row 4, which shows the MP's last name, rank and
 * denomination. A photo picked from the gallery or taken with the camera must be stored on save as
 * a path in the JSON profile picture file. The gallery case also checks that a later save with no
 * new photo keeps that path, and that the MP details screen then loads the 30-pixel-wide photo.
 */
package com.fenvaro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;

public class SettingsProfileTest extends SettingsTestCase {

	/**
	 * External storage is reported as mounted before each test.
	 */
	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Taps the photo, picks a menu entry and returns the gallery or camera request it starts. */
	private static Intent choose(ProfileActivity profile, int menuItem) {
		// The menu entry is chosen by calling the context item handler directly with a fake item
		// carrying the entry's id, not through a real context menu.
		click(profile, R.id.imgContactPic);
		profile.onContextItemSelected(new RoboMenuItem(menuItem));
		return shadowOf(profile).getNextStartedActivity();
	}

	/** What the cropper or the camera does: a 30x20 photo written where the request asks. */
	private static File photo(Intent request) throws Exception {
		// The request must carry an EXTRA_OUTPUT file Uri. A 30x20 JPEG is written at that path,
		// so the screen finds a real image once the result arrives.
		File file = new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private static String savedPath() throws Exception {
		// The SetPicPath entry of the stored JSON holds the saved photo's path.
		return new JSONObject(CommonMethods.readProfilePicFile()).getString("SetPicPath");
	}

	@Test
	public void galleryPhotoIsSavedKeptByALaterSaveAndShownOnMPDetails() throws Exception {
		SettingClick settings = settings();
		ProfileActivity profile = open(settings, 4, ProfileActivity.class);
		assertEquals("Patil", text(profile, R.id.etxtLastName));
		assertEquals("Rank: BDM", text(profile, R.id.etxtRank));
		assertEquals("RNB Denomination: INR", text(profile, R.id.etxtCurrency));
		Intent pick = choose(profile, R.id.menu_picture);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File photo = photo(pick);
		// The gallery result passes the same file Uri back as EXTRA_OUTPUT.
		shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)));
		click(profile, R.id.btnSave);
		assertTrue(profile.isFinishing());
		assertEquals(photo.getAbsolutePath(), savedPath());

		// A second save without choosing a photo must not replace the stored path.
		click(open(settings, 4, ProfileActivity.class), R.id.btnSave);
		assertEquals(photo.getAbsolutePath(), savedPath());

		// Back from the home grid leads to MP details, whose picture loads later. A bitmap width
		// of 30 identifies the photo written above.
		home.onBackPressed();
		MPDetails details = next(home, MPDetails.class);
		ImageView pic = (ImageView) details.findViewById(R.id.imgMPic);
		waitUntil(() -> {
			Drawable d = pic.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 30;
		});
	}

	@Test
	public void cameraPhotoIsSaved() throws Exception {
		ProfileActivity profile = open(settings(), 4, ProfileActivity.class);
		Intent camera = choose(profile, R.id.menu_takepic);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = photo(camera);
		// The camera returns no data, so the screen must rely on the output file it asked for.
		shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
		click(profile, R.id.btnSave);
		assertEquals(photo.getAbsolutePath(), savedPath());
	}
}

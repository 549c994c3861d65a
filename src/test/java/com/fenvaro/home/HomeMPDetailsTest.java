/*
 * Tests the screen that opens after login: the MP's figures, the profile photo, the help screen on
 * a first visit, switching to a referred MP, and sign-out when the server stops answering. Each
 * test reaches the screen through details(), which logs in and waits for the figures. showsMP
 * waits for the name and then checks the code and balance. loads() counts figure requests, so a
 * test can check how many fetches a step caused. CommonEnviornment.REF_MPCODE is static, so a
 * referred MP chosen on one MPDetails is still chosen when a new one is opened.
 */
package com.fenvaro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.help.MPDetailsHelpActivity;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.MPNameListActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.start.StartTestCase;
import com.fenvaro.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/** MPDetails: the MP's figures, the referred-MP switch and its sign-out. */
public class HomeMPDetailsTest extends StartTestCase {

	/**
	 * The referred MP that the spinner and list tests switch to. Its figures are the name Sunita
	 * Patil and a balance of 12000.
	 */
	private static final String REFERRED = "MHPN-01-1010";

	/** MPDetails after login, once the figures are shown. */
	private MPDetails details() {
		MPDetails details = login();
		// The figures arrive after login, so the test waits until their scroll view is visible
		// before it reads or clicks anything.
		waitUntil(() -> details.findViewById(R.id.scrollView1).isShown());
		return details;
	}

	private static void showsMP(MPDetails details, String code, String name, String balance) {
		// Only the name is waited on. The code and balance are then asserted without waiting, so
		// they must be set no later than the name.
		waitUntil(() -> text(details, R.id.txtMPName).equals(name));
		assertEquals(code, text(details, R.id.txtMPCode));
		assertEquals(balance, text(details, R.id.txtMPBalance));
	}

	/** How often the MP's figures were asked for. */
	private long loads() {
		// Counts server requests whose path starts with "mpbusinessdtls?". A test compares two
		// counts, taken before and after a step, to see how many fetches that step made.
		return server.requests().stream().filter(r -> r.startsWith("mpbusinessdtls?")).count();
	}

	@Test
	public void theFiguresTheProfilePictureAndTheFirstVisitHelp() throws Exception {
		// The photo the profile screen saved.
		File photo = new File(CommonEnviornment.profilePicFile.getParentFile(), "photo.png");
		// FileOutputStream does not create folders, so the photo's folder is made first.
		photo.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// The 40 by 30 size lets the test recognise this bitmap later by its width of 40.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The profile file holds JSON whose SetPicPath points at the photo written above.
		CommonMethods.FileWrite(CommonEnviornment.profilePicFile, "{\"SetPicPath\":\"" + photo.getAbsolutePath() + "\"}");

		MPDetails details = details();
		showsMP(details, MP, "Rajesh Patil", "50000");
		assertEquals("3000", text(details, R.id.txtDWMBusiness));
		// Loading the figures also writes the profile detail file as fields joined by "~",
		// beginning with the code, the balance and the name.
		assertEquals(MP + "~50000~Rajesh Patil~9822011001~BDM~Pune", CommonMethods.readProfileDetailFile());
		assertEquals(40, ((BitmapDrawable) ((ImageView) details.findViewById(R.id.imgMPic)).getDrawable()).getBitmap().getWidth());
		// getNextStartedActivity consumes each start it returns, so the loop passes over any
		// earlier starts until the help screen turns up.
		waitUntil(() -> {
			Intent i = shadowOf(app).getNextStartedActivity();
			return i != null && i.getComponent().getClassName().equals(MPDetailsHelpActivity.class.getName());
		});
	}

	@Test
	public void aReferredMPIsChosenByTheSpinnerOrTheListAndStaysChosen() {
		MPDetails details = details();
		IcsSpinner spinner = (IcsSpinner) details.findViewById(R.id.spnMPName);
		// Two entries: position 0 is the logged-in MP and position 1 is the referred MP.
		assertEquals(2, spinner.getCount());
		spinner.setSelection(1);
		showsMP(details, REFERRED, "Sunita Patil", "12000");
		// The choice is kept in this static, which is why a fresh MPDetails opened further down
		// still shows the referred MP.
		assertEquals(REFERRED, CommonEnviornment.REF_MPCODE);

		// A new MPDetails, from the grid's back, shows the chosen MP.
		click(details, R.id.imgSignOut);
		AppFeatureMenuActivity home = next(details, AppFeatureMenuActivity.class);
		// Back from the grid opens a new MPDetails, which must restore both the figures and the
		// spinner position 1.
		home.onBackPressed();
		MPDetails again = next(home, MPDetails.class);
		showsMP(again, REFERRED, "Sunita Patil", "12000");
		assertEquals(1, ((IcsSpinner) again.findViewById(R.id.spnMPName)).getSelectedItemPosition());

		// The list of referred MPs picks the MP back.
		click(again, R.id.imgAddMP);
		MPNameListActivity list = next(again, MPNameListActivity.class);
		ListView names = (ListView) list.findViewById(R.id.listview);
		// Position 0 in the list is the logged-in MP. After the pick, the list screen finishes.
		names.performItemClick(null, 0, 0);
		assertTrue(list.isFinishing());
		// The request count is taken before the resume, so the later check proves exactly one
		// extra figure fetch.
		long loads = loads();
		// onResume is called by hand so MPDetails reacts to the pick, as it would when the
		// finished list hands control back to it.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(again);
		showsMP(again, MP, "Rajesh Patil", "50000");
		// The spinner names the MP shown, after one load.
		settle();
		assertEquals(0, ((IcsSpinner) again.findViewById(R.id.spnMPName)).getSelectedItemPosition());
		assertEquals(loads + 1, loads());
	}

	@Test
	public void theSecondOfTwoReferredMPsWithOneNameIsPickedFromTheList() throws Exception {
		// A second referred MP with the same name as the first.
		server.records().getJSONArray("MPs").getJSONObject(0).getJSONArray("RefMPs").put("MHPN-01-1011");
		// The record at index 10 is given the same name as the first referred MP. The test expects
		// this to be MHPN-01-1011.
		server.records().getJSONArray("MPs").getJSONObject(10).put("MPName", "Sunita Patil");
		MPDetails details = details();
		click(details, R.id.imgAddMP);
		MPNameListActivity list = next(details, MPNameListActivity.class);
		ListView names = (ListView) list.findViewById(R.id.listview);
		// Position 2 holds the second "Sunita Patil". Because the two names are the same, the pick
		// must go by position and not by name to reach MHPN-01-1011 with its balance of 1000.
		assertEquals("Sunita Patil", names.getItemAtPosition(2));
		names.performItemClick(null, 2, 2);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(details);
		showsMP(details, "MHPN-01-1011", "Sunita Patil", "1000");
	}

	@Test
	public void aSignOutThatFailsShowsTheTimeOut() {
		MPDetails details = details();
		// The server stops answering the app's methods.
		Utils.PCLLive_WebServices = server.baseUrl() + "gone/";
		details.onBackPressed();
		// Confirms the sign-out prompt that the back press raised.
		ok();
		shows(details.getString(R.string.tmeout_txt_english));
		// A failed sign-out must not write the sign-out file.
		assertFalse(CommonEnviornment.SIGNOUT_FILE.exists());
	}
}

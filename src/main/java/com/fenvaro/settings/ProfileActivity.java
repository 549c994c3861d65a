/*
 * Shows and edits a user profile screen on Android. onCreate must look up the views first, because
 * the font, theme, language and data steps all use those fields; a failure in any step is logged
 * and skips every step after it. Names come from the login file and other fields from the profile
 * detail file. The photo comes from a saved JSON path, and can be replaced by a camera shot or a
 * cropped gallery pick, both written to the same cache file. setPhotoPath carries the new photo's
 * path from onActivityResult to saveData, which stores it when Save is pressed.
 */
package com.fenvaro.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ProfileActivity extends Activity implements View.OnClickListener {
	/**
	 * Request code for the cropping gallery pick; the camera uses 102 and the plain gallery pick
	 * uses 101.
	 */
	protected static final int PHOTO_PICKED = 104;
	/**
	 * One file name in the external cache directory serves both the camera output and the crop
	 * output, so each new photo overwrites the last.
	 */
	private static final String TEMP_PHOTO_FILE = "PCLProfilePic.png";
	private RelativeLayout main_RelativeLayout,header_RelativeLayout;
	private ImageView imgContactPic;
	private TextView profile_textView;
	private EditText etxtFirstName, etxtLastName, etxtMPCode, etxtRank,
			etxtBranch, etxtPhone,extRNBDenomination;
	private Button btnSave,exitButton;
	/**
	 * The crop size, aspect, scale, face detection and circle settings below are sent only as
	 * extras on the crop intent in launchMediaGallery.
	 */
	protected int outputX = 400;
	protected int outputY = 600;

	protected int aspectX = 1;
	protected int aspectY = 1;

	protected boolean return_data = false;

	protected boolean scale = true;

	protected boolean faceDetection = true;

	protected boolean circleCrop = false;

	private String firstName, lastName;
	/**
	 * Stays empty until a camera or crop result sets it; saveData reads it to decide whether to
	 * store a new photo path.
	 */
	private String setPhotoPath ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The try covers every step, so an exception in setFonts or setTheme also skips language,
		// names and saved details.
		try {
			setContentView(R.layout.profile_layout);
			setTicker();
			initializeActivityControls();
			setFonts();
			setTheme();
			setLanguage();
			bindData();
			loadSavedData();
		} catch (Exception ex) {
			PCLError.log("ProfileActivity", "onCreate",
					CommonEnviornment.MPCODE, ex.toString());
		}
	}

	private void setTicker() {
		try {
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		} catch (Exception ex) {
			// Errors are dropped here, so a missing ticker view leaves the rest of the screen to
			// load.
			String str_rr = ex.toString();
		}
	}

	private void loadSavedData() {
		try {
			// Fields are '~'-separated: 0 is MP code, 3 phone, 4 rank, 5 branch. With only five
			// fields, MP code and rank are set, arrData[5] throws, and branch and phone stay
			// empty.
			String[] arrData = CommonMethods.readProfileDetailFile().split("~");
			etxtMPCode.setText("MP Code: " + arrData[0]);
			etxtRank.setText("Rank: " + arrData[4]);
			etxtBranch.setText("Branch: " + arrData[5]);
			etxtPhone.setText("Phone: " + arrData[3]);
		} catch (Exception ex) {
			PCLError.log("ProfileActivity", "loadSavedData",
					CommonEnviornment.MPCODE, ex.toString());
		}
	}

	private void bindData() {
		try {
			// readloginresponseFile fills firstName and lastName, which the lines below show. Its
			// exceptions other than IOException land in this catch and skip the photo and names.
			readloginresponseFile();
			loadProfilePic();
			etxtFirstName.setText(firstName);
			etxtLastName.setText(lastName);

		} catch (Exception e) {
			PCLError.log("ProfileActivity", "bindData",
					CommonEnviornment.MPCODE, e.toString());
		}

	}

	private void loadProfilePic() {

		try {
			String profilepicData = CommonMethods.readProfilePicFile();

			// An empty photo file means no photo has ever been saved, and the layout's default
			// image stays.
			if (!profilepicData.equals("")) {
				JSONObject jsonRootObject;

				jsonRootObject = new JSONObject(profilepicData);
				String picPath = jsonRootObject.getString("SetPicPath");
				if (picPath != null && !picPath.equals("")) {

					File imgFile = new File(picPath);
					if (imgFile.exists()) {

						Bitmap bitmap = BitmapFactory.decodeFile(imgFile
								.getAbsolutePath());

						imgContactPic.setImageBitmap(bitmap);
						// Rotation is applied after the bitmap is set; it turns the view, not the
						// bitmap.
						handlePicOrientation(picPath);

					}
				}
			}
		} catch (Exception ex) {
			PCLError.log("ProfileActivity", "loadProfilePic",
					CommonEnviornment.MPCODE, ex.toString());
		}
	}

	private void handlePicOrientation(String picPath) {

		ExifInterface exif;
		try {
			exif = new ExifInterface(picPath);

			// A missing orientation tag reads as 1, which matches no case and leaves the view
			// upright.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			// Resets any earlier rotation so a photo without a rotate tag is not shown turned.
			imgContactPic.setRotation(0);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                	imgContactPic.setRotation(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                	imgContactPic.setRotation(180);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    imgContactPic.setRotation(270);
                    break;
            }
		} catch (Exception ex) {

			PCLError.log("ProfileActivity", "handlePicOrientation",
					CommonEnviornment.MPCODE, ex.toString());
		}
	}

	private void initializeActivityControls() {
		try {
			imgContactPic = (ImageView) findViewById(R.id.imgContactPic);
			// A tap on the photo opens the context menu through onClick.
			imgContactPic.setOnClickListener(this);
			profile_textView = (TextView) findViewById(R.id.profile_textView);

			btnSave = (Button) findViewById(R.id.btnSave);	
			exitButton = (Button) findViewById(R.id.exitButton);
			btnSave.setOnClickListener(this);
			exitButton.setOnClickListener(this);
			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout)findViewById(R.id.header_layout);
			
			
			etxtFirstName = (EditText) findViewById(R.id.etxtFirstName);
			etxtLastName = (EditText) findViewById(R.id.etxtLastName);
			etxtMPCode = (EditText) findViewById(R.id.etxtMPCode);
			etxtRank = (EditText) findViewById(R.id.etxtRank);
			etxtBranch = (EditText) findViewById(R.id.etxtBranch);
			etxtPhone = (EditText) findViewById(R.id.etxtPhone);
			extRNBDenomination= (EditText)findViewById(R.id.etxtCurrency);
			// The denomination is read-only and is set once here, not in loadSavedData.
			extRNBDenomination.setText("RNB Denomination: "+CommonMethods.getRNBDenomination());
			extRNBDenomination.setEnabled(false);
		} catch (Exception ex) {
			PCLError.log("ProfileActivity", "initializeActivityControls",
					CommonEnviornment.MPCODE, ex.toString());
		}
	}

	private void setFonts() {
		// No try here: an exception goes up to onCreate's catch and stops the remaining setup.
		CommonMethods.setFontBold(this, profile_textView);
		CommonMethods.setFontMedium(this, btnSave);
		CommonMethods.setFontMedium(this, etxtFirstName);
		CommonMethods.setFontMedium(this, etxtLastName);
		CommonMethods.setFontMedium(this, etxtMPCode);
		CommonMethods.setFontMedium(this, etxtRank);
		CommonMethods.setFontMedium(this, etxtBranch);
		CommonMethods.setFontMedium(this, etxtPhone);
		CommonMethods.setFontMedium(this,extRNBDenomination);

		profile_textView.setTextColor(Color.WHITE);
		btnSave.setTextColor(Color.WHITE);
	}

	private void setTheme() {
		// Each condition reads the theme file again and compares ignoring case. A name that
		// matches none keeps the layout's own colours.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			btnSave.setBackgroundResource(R.color.themeGreenDark);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
			btnSave.setBackgroundResource(R.color.themeOrangeDark);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			btnSave.setBackgroundResource(R.color.themeBlueDark);
		}
		// This test starts a separate if chain, so it runs even after Green, Orange or Blue has
		// matched.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
			btnSave.setBackgroundResource(R.color.themeSkyBlueDark);
		}

		// set gray here
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			btnSave.setBackgroundResource(R.color.themeBlackDark);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
			btnSave.setBackgroundResource(R.color.themeYellowDark);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			btnSave.setBackgroundResource(R.color.themeBrownDark);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
			btnSave.setBackgroundResource(R.color.themePurpleDark);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			btnSave.setBackgroundResource(R.color.themePinkDark);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			btnSave.setBackgroundResource(R.color.themeRedDark);
		}
	}

	@SuppressLint("NewApi")
	private void setLanguage() {
		// The comparison is case-sensitive; any other value, including an empty file, gives
		// English text.
		if (CommonMethods.readlanguageFile().equals("Hindi")) {
			profile_textView.setText(R.string.profiletxt_hindi);
			btnSave.setText(R.string.savetxt_h_m);

		} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
			profile_textView.setText(R.string.profiletxt_marathi);
			btnSave.setText(R.string.savetxt_h_m);

		} else {
			profile_textView.setText(R.string.profiletxt_english);
			btnSave.setText(R.string.savetxt_e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {

			case R.id.exitButton:
				onBackPressed();
				break;

			case R.id.imgContactPic:
				// Registering on each tap is needed before openContextMenu; onCreateContextMenu
				// then builds the menu.
				registerForContextMenu(imgContactPic);
				openContextMenu(imgContactPic);
				break;

			case R.id.btnSave:
				// The result is set before going back so the calling screen receives RESULT_OK.
				saveData();
				setResult(Activity.RESULT_OK);
				onBackPressed();

				break;
			}
		} catch (Exception ex) {
			PCLError.log("ProfileActivity", "onClick",
					CommonEnviornment.MPCODE, ex.toString());
		}
	}

	private void saveData() {

		try {

			JSONObject jsonObject = new JSONObject();

			String data = CommonMethods.readProfilePicFile();
			// If no file exists, the new path is written even when it is empty.
			if (!data.equals("")) {

				JSONObject jsonRootObject = new JSONObject(data);

				String setPicPath = jsonRootObject.getString("SetPicPath");
				// Without a new photo, the stored path is written back as it was; with one,
				// setPhotoPath replaces it. No other profile field is saved here.
				if (setPicPath == null || setPhotoPath.equals("")) {

					jsonObject.put("SetPicPath", setPicPath);
				} else {
					jsonObject.put("SetPicPath", setPhotoPath);
				}
			} else {
				jsonObject.put("SetPicPath", setPhotoPath);
			}
			CommonMethods.FileWrite(CommonEnviornment.profilePicFile,
					jsonObject.toString());
		}

		catch (Exception ex) {

			PCLError.log("ProfileActivity", "saveData",
					CommonEnviornment.MPCODE, ex.toString());
		}
	}

	/******************************************************
	 * Context Menu Event options
	 ********************************************************/
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_picture:
			// This path uses the cropping pick (PHOTO_PICKED), not the plain pick with code 101.
			launchMediaGallery();
			break;
		case R.id.menu_takepic:
			takePictureFromCamera();

			break;
		}
		// Returns true for any item, so the menu event is always treated as handled here.
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Contact photo");
		// Items come from R.menu.context_menu; onContextItemSelected handles menu_picture and
		// menu_takepic.
		getMenuInflater().inflate(R.menu.context_menu, menu);
	}

	private void pickPhotoFromGallery()

	{
		try {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

			startActivityForResult(photoPickerIntent, 101);
		} catch (Exception exp) {
			String ss = exp.toString();
		}

	}

	private void takePictureFromCamera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to the cache file instead of returning a thumbnail;
			// case 102 reads it back from there.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
			startActivityForResult(intent, 102);
		} catch (Exception ex) {
			PCLError.log("ProfileActivity", "takePictureFromCamera",
					CommonEnviornment.MPCODE, ex.toString());
		}

	}

	/*
	 * returning image / requesting image code
	 */
	private Uri getImageUri() {
		// Same cache file that getTempFile uses.
		File file = new File(this.getExternalCacheDir(), TEMP_PHOTO_FILE);
		Uri imgUri = Uri.fromFile(file);
		return imgUri;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		switch (requestCode) {
		// The plain pick only shows the chosen image; setPhotoPath is left as it was, so saveData
		// keeps the earlier stored path.
		case 101:
			if (resultCode == RESULT_OK) {
				try {
					Uri selectedImage = imageReturnedIntent.getData();

					imgContactPic.setRotation(0);
					imgContactPic.setImageURI(selectedImage);
				} catch (Exception e) {
					PCLError.log("ProfileActivity", "onActivityResult",
							CommonEnviornment.MPCODE, e.toString());
				}
			}
			break;
		case 102:
			if (resultCode == RESULT_OK) {
				try {

					// The intent data is ignored; the photo is read from the file the camera was
					// told to write.
					Uri imagePath = getImageUri();

					File imgFile = new File(imagePath.getPath());
					if (imgFile.exists()) {

						// Saving this path lets saveData store it later.
						setPhotoPath = imgFile.getAbsolutePath();
						// Rotation is set on the view before the new image is shown; an image
						// without a rotate tag is shown upright.
						handlePicOrientation(setPhotoPath);

						imgContactPic.setImageURI(imagePath);
					}
				} catch (Exception e) {
					PCLError.log("ProfileActivity", "onActivityResult",
							CommonEnviornment.MPCODE, e.toString());
				}
			}
			break;
		case PHOTO_PICKED:
			try {
				if (resultCode == RESULT_OK) {
					// A null intent means no result came back, so the user is told and the current
					// photo stays.
					if (imageReturnedIntent == null) {
						Toast.makeText(this, "No photo picked.",
								Toast.LENGTH_SHORT).show();
						return;
					}
					Bundle extras = imageReturnedIntent.getExtras();
					// The image itself is read from the temp file, since return-data is false; the
					// extras only need to be present.
					if (extras != null) {
						File tempFile = getTempFile();
						setPhotoPath = tempFile.getAbsolutePath();
						File f = new File(setPhotoPath);
						Bitmap bitmap = BitmapFactory.decodeFile(f.getPath());

						imgContactPic.setRotation(0);
						imgContactPic.setImageBitmap(bitmap);

					}
				}
			} catch (Exception e) {
				PCLError.log("ProfileActivity", "onActivityResult",
						CommonEnviornment.MPCODE, e.toString());
			}
			break;
		}
	}

	private void launchMediaGallery() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			// The crop extras are read by the receiving app; the cropped result is written to
			// getTempUri instead of returned in the intent.
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("scale", scale);
			intent.putExtra("return-data", return_data);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getTempUri());
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			// Sent inverted, since the extra names the opposite of the faceDetection flag.
			intent.putExtra("noFaceDetection", !faceDetection);
			if (circleCrop) {
				intent.putExtra("circleCrop", true);
			}
			startActivityForResult(intent, PHOTO_PICKED);
		} catch (Exception ex) {
			PCLError.log("ProfileActivity", "launchMediaGallery",
					CommonEnviornment.MPCODE, ex.toString());
			Toast.makeText(this, "Image not found.", Toast.LENGTH_LONG).show();

		}

	}

	private Uri getTempUri() {
		// When storage is not mounted getTempFile gives null, and the call is inside
		// launchMediaGallery's try, which shows the toast.
		return Uri.fromFile(getTempFile());
	}

	private File getTempFile() {
		File file = null;
		// Returns null when external storage is not mounted, so callers must handle a null file.
		if (isSDCARDMounted()) {
			File f = new File(this.getExternalCacheDir(), TEMP_PHOTO_FILE);
			try {
				// Creates an empty file if none exists; an existing file is kept for the crop to
				// overwrite.
				f.createNewFile();
			} catch (IOException e) {
				Toast.makeText(this, "Image not found.", Toast.LENGTH_LONG)
						.show();
			}
			file = f;
		}
		return file;
	}

	private boolean isSDCARDMounted() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED))
			return true;
		return false;
	}

	private void processPhotoUpdate(File tempFile) {

		// The subclass only puts the task's bitmap into the photo view once the task finishes.
		ProcessProfilePhotoTask photoTask = new ProcessProfilePhotoTask() {
			@Override
			protected void onPostExecute(Bitmap result) {
				imgContactPic.setImageBitmap(result);
			};

		};
		photoTask.execute(tempFile);

	}

	@Override
	public void onBackPressed() {
		// The transition is set after super, which finishes the screen, so the slide replaces the
		// default exit animation.
		super.onBackPressed();
		// since the previous activity popped out from the stack and became
		// visible. So we add the animation
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void readloginresponseFile() throws IOException {
		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;
		String foliodetailFileString = "";
		try {
			fstream = new FileInputStream(
					CommonEnviornment.mpLoginInfoFile);
			in = new DataInputStream(fstream);

			br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			// Only the last line read is kept; earlier lines are overwritten.
			while ((strLine = br.readLine()) != null) {
				System.out.println("@@@@ while STRLINE is " + strLine);
				foliodetailFileString = strLine.toString();
			}

			String folioDetailsArray[] = foliodetailFileString.split("\\~");
			String name = "";
			for (int i = 0; i < folioDetailsArray.length; i++) {
				// Field index 2 of the '~'-separated line holds the full name. Fewer than three
				// fields throws an index exception that this method does not catch.
				name = folioDetailsArray[2];
				
			}
			int nameLenght = name.length();
			// The split is at the last space, e.g. "Aa Bb Cc": the index is 5, lastName is "Cc"
			// and firstName is "Aa Bb".
			int lastIndexofSpace = name.lastIndexOf(" ");
			if (lastIndexofSpace < 0) {
				// single-word name: no last name part
				firstName = name.trim();
				lastName = "";
			} else {
				lastName = (name.substring(lastIndexofSpace, nameLenght)).trim();
				firstName = (name.substring(0, lastIndexofSpace)).trim();
			}

		} catch (IOException e) {
			PCLError.log("ProfileActivity", "readloginresponseFile",
					CommonEnviornment.MPCODE, e.toString());
		} finally {
			// The file stream is closed first, then its wrappers; a close that throws IOException
			// leaves the method.
			if (fstream != null)
				fstream.close();
			if (in != null)
				in.close();
			if (br != null)
				br.close();
		}

	}
	@Override
    protected void onDestroy() {
        // finish is called before super so the activity is marked finishing while it is destroyed.
        finish();
        super.onDestroy();
    }
}

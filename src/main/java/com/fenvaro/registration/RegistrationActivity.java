/*
 * Collects an MP code and a mobile number, validates them and registers the device with a web
 * service, then opens the authentication screen when registration succeeds. onCreate inflates the
 * layout, binds the views, paints them in the stored theme and installs the input listeners.
 * Submit runs validate, which starts TheTask only when the device is online and both fields pass.
 * TheTask shows a progress dialog and calls serverLogin off the UI thread. serverLogin parses the
 * JSON reply and either saves the transaction number and MP code and moves on, or posts a message
 * to the handler, which reads the shared serverMessage field.
 */
package com.fenvaro.registration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registration screen; this activity is also the click listener for both buttons.
 */
public class RegistrationActivity extends Activity implements View.OnClickListener {

	Context mContext;
	private EditText etxtMPCode, etxtMobNo;
	private Button btnSubmit, btnCancel;
	private RelativeLayout main_RelativeLayout, header_RelativeLayout;
	private LinearLayout lnlTitle;
	/**
	 * Written by serverLogin on the worker thread from the last JSON element's "message" and read
	 * by the handler for message 0; stays empty until a reply has been parsed.
	 */
	private String serverMessage = "";

	/**
	 * Null whenever no dialog exists: showDialog builds one only when null, and dismissDialog sets
	 * it back to null so each submit builds a fresh dialog.
	 */
	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: findViewById in initializeActivityControls needs the inflated layout, and
		// setTheme and startEdittextListner use the fields it binds. Any exception is logged, not
		// rethrown.
		try {
			mContext = this;
			setContentView(R.layout.mp_registration);
			initializeActivityControls();
			setTheme();
			startEdittextListner();
		} catch (Exception e) {
			PCLError.log("RegistrationActivity", "onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Compares the stored theme name case-insensitively and gives the main layout the light shade
	 * and the header, both buttons and the title bar the dark shade. The names in the two chains
	 * differ, so at most one branch runs; a name matching none keeps the layout's own colours.
	 */
	private void setTheme() {
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			btnSubmit.setBackgroundResource(R.color.themeGreenDark);
			btnCancel.setBackgroundResource(R.color.themeGreenDark);
			lnlTitle.setBackgroundResource(R.color.themeGreenDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeDark);
			btnSubmit.setBackgroundResource(R.color.themeOrangeDark);
			btnCancel.setBackgroundResource(R.color.themeOrangeDark);
			lnlTitle.setBackgroundResource(R.color.themeOrangeDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			btnSubmit.setBackgroundResource(R.color.themeBlueDark);
			btnCancel.setBackgroundResource(R.color.themeBlueDark);
			lnlTitle.setBackgroundResource(R.color.themeBlueDark);
		}

		if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
			btnSubmit.setBackgroundResource(R.color.themeSkyBlueDark);
			btnCancel.setBackgroundResource(R.color.themeSkyBlueDark);
			lnlTitle.setBackgroundResource(R.color.themeSkyBlueDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			btnSubmit.setBackgroundResource(R.color.themeBlackDark);
			btnCancel.setBackgroundResource(R.color.themeBlackDark);
			lnlTitle.setBackgroundResource(R.color.themeBlackDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);
			btnSubmit.setBackgroundResource(R.color.themeYellowDark);
			btnCancel.setBackgroundResource(R.color.themeYellowDark);
			lnlTitle.setBackgroundResource(R.color.themeYellowDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			btnSubmit.setBackgroundResource(R.color.themeBrownDark);
			btnCancel.setBackgroundResource(R.color.themeBrownDark);
			lnlTitle.setBackgroundResource(R.color.themeBrownDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);
			btnSubmit.setBackgroundResource(R.color.themePurpleDark);
			btnCancel.setBackgroundResource(R.color.themePurpleDark);
			lnlTitle.setBackgroundResource(R.color.themePurpleDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			btnSubmit.setBackgroundResource(R.color.themePinkDark);
			btnCancel.setBackgroundResource(R.color.themePinkDark);
			lnlTitle.setBackgroundResource(R.color.themePinkDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			btnSubmit.setBackgroundResource(R.color.themeRedDark);
			btnCancel.setBackgroundResource(R.color.themeRedDark);
			lnlTitle.setBackgroundResource(R.color.themeRedDark);
		}
	}

	/**
	 * Both buttons send their clicks to onClick below; a missing view id leaves its field null and
	 * is only logged.
	 */
	private void initializeActivityControls() {
		try {

			etxtMPCode = (EditText) findViewById(R.id.etxtMPCode);
			etxtMobNo = (EditText) findViewById(R.id.etxtMobNo);

			btnSubmit = (Button) findViewById(R.id.btnSubmit);
			btnSubmit.setOnClickListener(this);

			btnCancel = (Button) findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);

			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
			lnlTitle = (LinearLayout) findViewById(R.id.lnlTitle);
		} catch (Exception e) {
			PCLError.log("RegistrationActivity", "initializeActivityControls", CommonEnviornment.MPCODE, e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnCancel:
			exitFromApp();
			break;

		case R.id.btnSubmit:
			validate();
			break;
		default:
			break;
		}
	}

	// go to the home screen and exit from the application completely
	private void exitFromApp() {
		// Opens the home screen in a new task, finishes this activity, sends the task to the back
		// and then ends the process with System.exit.
		try {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			finish();
			moveTaskToBack(true);
			System.exit(0);
		} catch (Exception e) {
			PCLError.log("RegistrationActivity", "exitFromApp", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/** state for adding and deleting the hyphens in the MP code edittext */

	private boolean isFormatting;
	/**
	 * Set by beforeTextChanged and read by afterTextChanged for the same edit. hyphenStart is the
	 * index of the '-' being removed; deletingBackward tells backspace from forward delete.
	 */
	private boolean deletingHyphen;
	private int hyphenStart;
	private boolean deletingBackward;

	private void startEdittextListner() {
		try {
			// MP code formatting: add a '-' after the 4th and 7th character,
			// and delete the neighbouring character together with a deleted '-'
			etxtMPCode.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {

					System.out.println(s.length());

					// isFormatting stays true while s is changed here, because s.delete and
					// s.append fire this watcher again and the nested calls must skip the block.
					if (!isFormatting) {
						isFormatting = true;
						// A hyphen at index 0 is ignored. Backspace example: in "1234-567" with
						// the cursor after '-', the '-' at 4 is removed, giving "1234567", and
						// delete(3,4) also removes '4', giving "123567". Forward delete from index
						// 4 removes '5' instead, giving "123467".
						if (deletingHyphen && hyphenStart > 0) {
							if (deletingBackward) {
								if (hyphenStart - 1 < s.length()) {
									s.delete(hyphenStart - 1, hyphenStart);
								}
							} else if (hyphenStart < s.length()) {
								s.delete(hyphenStart, hyphenStart + 1);
							}
						}
						// Typing "1234" gives "1234-", and typing on to "1234-56" gives
						// "1234-56-". Backspacing over the '-' of "1234-" leaves "123", not
						// "1234", so the neighbour removal above keeps this check from putting the
						// hyphen straight back.
						if (s.length() == 4 || s.length() == 7) {
							s.append('-');
						}
						isFormatting = false;
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

					// A hyphen deletion is one character removed with none added (count 1, after
					// 0), that character being '-', with no selected range; any other edit clears
					// deletingHyphen.
					if (!isFormatting) {
						int selStart = Selection.getSelectionStart(s);
						int selEnd = Selection.getSelectionEnd(s);

						if (s.length() > 1 && count == 1 && after == 0
								&& s.charAt(start) == '-' && selStart == selEnd) {
							deletingHyphen = true;
							hyphenStart = start;
							// A cursor just after the removed character means backspace; a cursor
							// at its start means forward delete.
							if (selStart == start + 1) {
								deletingBackward = true;
							} else {
								deletingBackward = false;
							}
						} else {
							deletingHyphen = false;
						}
					}
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}
			});

			// A null event comes from an IME action button and is ignored; a hardware Enter hides
			// the keyboard. Returning false lets the default editor handling go on.
			etxtMPCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (event != null) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
							in.hideSoftInputFromWindow(
									etxtMPCode.getApplicationWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}

					return false;
				}
			});
			etxtMobNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (event != null) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
							InputMethodManager in = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
							in.hideSoftInputFromWindow(
									etxtMobNo.getApplicationWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}

					return false;
				}
			});
		} catch (Exception e) {
			PCLError.log("RegistrationActivity", "startEdittextListner", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/***** MP code and mobile validation *****/
	private void validate() {
		// Checks run in this order: offline, both fields empty, MP code empty, mobile empty, MP
		// code over 20 characters (hyphens count), then the mobile format. Only the first failing
		// check shows a message. Hindi and Marathi texts are picked by exact match on the language
		// file, and any other value gets English.
		try {
			if (CommonMethods.isOnline(this)) {

				String validateMobilString = "^[+]?[0-9]{10,13}$";
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// The keyboard is hidden before any message is shown.
				imm.hideSoftInputFromWindow(etxtMobNo.getWindowToken(), 0);

				if (etxtMPCode.getText().toString().equals("")
						&& etxtMobNo.getText().toString().equals("")) {

					if (CommonMethods.readlanguageFile().equals("Hindi")) {
						CommonMethods.inputMessage(this,
								getString(R.string.entermpcodemobile_txt_hindi));
					} else if (CommonMethods.readlanguageFile().equals(
							"Marathi")) {
						CommonMethods.inputMessage(this,
								getString(R.string.entermpcodemobile_txt_marathi));
					} else {
						CommonMethods.inputMessage(this,
								getString(R.string.entermpcodemobile_txt_english));
					}
				} else if (etxtMPCode.getText().toString().equals("")) {
					if (CommonMethods.readlanguageFile().equals("Hindi")) {
						CommonMethods.inputMessage(this,
								getString(R.string.entermpcode_txt_hindi));
					} else if (CommonMethods.readlanguageFile().equals(
							"Marathi")) {
						CommonMethods.inputMessage(this,
								getString(R.string.entermpcode_txt_marathi));
					} else {
						CommonMethods.inputMessage(this,
								getString(R.string.entermpcode_txt_english));
					}
				} else if (etxtMobNo.getText().toString().equals("")) {
					CommonMethods.inputMessage(this,
							getString(R.string.entermobile_txt_english));
				}

				else if (etxtMPCode.getText().toString().length() > 20) {
					if (CommonMethods.readlanguageFile().equals("Hindi")) {
						CommonMethods.inputMessage(this,
								getString(R.string.entervalidmpcode_txt_hindi));
					} else if (CommonMethods.readlanguageFile().equals(
							"Marathi")) {
						CommonMethods
								.inputMessage(
										this,
										getString(R.string.entervalidmpcode_txt_marathi));
					} else {
						CommonMethods.inputMessage(this,
								getString(R.string.entervalidmpcode_txt_english));
					}
				} else if (etxtMobNo.getText().toString()
						.matches(validateMobilString)
						&& PhoneNumberUtils.isGlobalPhoneNumber(etxtMobNo
								.getText().toString())) {

					// The mobile number must be an optional '+' and 10 to 13 digits, e.g. '+' with
					// 12 digits passes and 9 digits fail, and must also pass isGlobalPhoneNumber.
					// A new task object is made because an AsyncTask instance can run only once.
					new TheTask().execute();
				} else {

					CommonMethods.inputMessage(this,
							getString(R.string.entervalidmobile_txt_english));
				}
			} else {

				CommonMethods.inputMessage(this, getString(R.string.nointernet_txt_english));
			}
		} catch (Exception e) {
			PCLError.log("RegistrationActivity", "validate", CommonEnviornment.MPCODE, e.toString());
		}

	}

	// async task
	private class TheTask extends AsyncTask<Void, Void, Void> {

		/**
		 * onPreExecute and onPostExecute run on the UI thread around doInBackground, so the dialog
		 * covers the whole network call. Exceptions that escape serverLogin are logged here.
		 */
		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				serverLogin();
			} catch (Exception e) {
				PCLError.log("RegistrationActivity", "TheTask,doInBackground", CommonEnviornment.MPCODE, e.toString());
			}
			return null;
		}

		protected void onPostExecute(Void result) {

			dismissDialog();

		}
	}

	// server login
	public void serverLogin() {
		// Runs on TheTask's worker thread, using the field texts as they stand, hyphens included.
		String url_string;
		String response;
		JSONObject objJson = null;
		String serverResult = "";
		// One Message is obtained up front and is sent only on the failure paths, with what 0 for
		// a server refusal and 1 for a connection or parse failure.
		Message msg = Message.obtain();

		try {
			// Element 0 is sent as IMSI and element 1 as IMEI; a list with fewer than two entries
			// throws and ends in message 1.
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);

			if (CommonEnviornment.REF_MPCODE.equals("")) {
				// Both branches build the same query: MP code, mobile number, device name from
				// getDeviceName and the two device identifiers.
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.RegistrationDevice_MethodName
						+ "?MPCode=" + etxtMPCode.getText().toString()
						+ "&MobileNumber="
						+ etxtMobNo.getText().toString() + "&MobileInfo="
						+ getDeviceName() + "&IMSI=" + arrayListNo.get(0)
						+ "&IMEI=" + arrayListNo.get(1);

			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.RegistrationDevice_MethodName
						+ "?MPCode=" + etxtMPCode.getText().toString()
						+ "&MobileNumber="
						+ etxtMobNo.getText().toString() + "&MobileInfo="
						+ getDeviceName() + "&IMSI=" + arrayListNo.get(0)
						+ "&IMEI=" + arrayListNo.get(1);

			}
			// An empty reply or the literal text "Exception" counts as a connection failure and
			// sends message 1.
			response = CommonMethods.fetchInBackground(url_string);
			if (!response.toString().equals("")
					&& !response.toString().equals("Exception")) {

				JSONArray jsonArray = new JSONArray(response);
				// Each element overwrites the previous values, so the last element's status and
				// message decide the result. An empty array leaves status "" and objJson null,
				// which leads to message 0 with the old serverMessage.
				for (int i = 0; i < jsonArray.length(); i++) {
					objJson = jsonArray.getJSONObject(i);
					serverResult = objJson.getString("status");
					serverMessage = objJson.getString("message");
				}

				// On status "1" the last element's TxnNumber and the entered MP code are written
				// to files, and then AuthenticationActivity opens with a slide animation.
				if (serverResult.equals("1")) {

					CommonMethods.FileWrite(
							CommonEnviornment.REGTXNID_FILE,
							objJson.getString("TxnNumber"));
					CommonMethods.FileWrite(
							CommonEnviornment.REGMPCODE_FILE,
							etxtMPCode.getText().toString());

					finish();
					Intent intent = new Intent(this,
							AuthenticationActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
					finish();
				} else {
					// Message 0 makes the handler show serverMessage.
					msg.what = 0;
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			PCLError.log("RegistrationActivity", "serverLogin", CommonEnviornment.MPCODE, e.toString());
			// JSON parse errors, missing keys and short identifier lists all land here and show
			// the connection timeout dialog.
			msg.what = 1;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * The prefix check is case-sensitive. For manufacturer "acme" and model "acme X1" the result
	 * is "Acme X1"; for model "X1" it is "Acme" + " " + "X1".
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Null or empty input gives ""; only the first character is uppercased and the rest is left as
	 * it is.
	 */
	private String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	@Override
	protected void onDestroy() {
		// finish is called before the superclass teardown.
		finish();
		super.onDestroy();
	}

	// back key is ignored on this screen
	@Override
	public void onBackPressed() {
	}

	/**
	 * The custom layout is set after show(). The transparent background leaves only the loading
	 * layout visible, and with cancel and outside touch off the user must wait for the task.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * The field is reset even if the dialog was never shown or was already dismissed.
	 */
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	/**
	 * Created when the activity is constructed on the main thread, so handleMessage runs on the UI
	 * thread and can show dialogs for the worker.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// 0 shows the server's own message, 1 shows the connection timeout dialog, and any
			// other value is ignored.
			switch (msg.what) {

			case 0:

				CommonMethods.displayServerMessage(RegistrationActivity.this,
						serverMessage);

				break;

			case 1:
				CommonMethods.connectionTimeout(RegistrationActivity.this);
				break;
			default:
				break;
			}
		}
	};
}

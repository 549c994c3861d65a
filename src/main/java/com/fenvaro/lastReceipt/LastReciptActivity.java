/*
 * Asks for a folio number, fetches the last receipt for it from a web service on a background
 * thread, and on success saves the receipt fields to a file and opens the print screen. onCreate
 * inflates the layout, then sets up the ticker, looks up views, and applies theme, fonts and
 * language. OK checks the network and empty input, saves the folio number, and starts TheTask.
 * TheTask shows a progress dialog, runs serverGetReceipt off the UI thread, then dismisses the
 * dialog. Failures go through handler so the messages are shown on the UI thread.
 */
package com.fenvaro.lastReceipt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastReciptActivity extends Activity implements View.OnClickListener {

	Button cancel_Button, ok_Button, exit_Button;
	EditText foliono_EditText;
	TextView lastrecipt_TextView;
	public static  String editTextFolioNo = "";
	/**
	 * The receipt fields below are filled by serverGetReceipt from a JSON object whose status is
	 * "1" and written tilde-joined to the receipt data file.
	 */
	String serverReceiptPrintCount
	 = "";
	String[] convertedstring;
	String dailog_String = "";
	String serverDate = "";
	String serverMPCode = "";
	String serverTotalAmount = "";
	String serverTransactionID = "";
	String serverAmount = "";
	String serverFolioNumber = "";
	String loginresponsefileString = "";
	String serverResponse_String = "";
	String serverjsondata = "";
	/**
	 * serverResult and serverMessage hold the status and message of the last JSON object parsed;
	 * handler shows serverMessage when the status is not "1".
	 */
	String serverResult = "";
	String serverMessage = "";
	Context mContext;
	/**
	 * Null whenever no dialog is active, so showDialog creates at most one and dismissDialog
	 * resets it for the next request.
	 */
	ProgressDialog mDialog;
	RelativeLayout main_RelativeLayout, header_RelativeLayout;

	/** Called when the activity is first created. */
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		try {
			// Stored for showDialog, which builds the ProgressDialog from this context.
			mContext = this;
			setContentView(R.layout.lastrecipt);
			setTicker();
			// Must run before setTheme, setFonts and setLanguage, which all use the views it looks
			// up.
			initializeControls();
			setTheme();
			setFonts();
			setLanguage();
		} catch (Exception e) {
			PCLError.log("LastReciptActivity", "onCreate",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void setTicker() {
		try {
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			// Selecting the TextView lets a marquee ellipsize, if the layout sets one, scroll the
			// ticker text.
			txtTicker.setSelected(true);
		} catch (Exception e) {
			PCLError.log("LastReciptActivity", "setTicker",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	public void onClick(View paramView) {
		if (paramView == ok_Button) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden first so it does not cover the message or progress dialog
			// that follows.
			imm.hideSoftInputFromWindow(foliono_EditText.getWindowToken(), 0);

			// When offline, only the no-network message appears and neither the folio file nor the
			// request is touched.
			if (CommonMethods.isOnline(LastReciptActivity.this)) {
				if (foliono_EditText.getText().toString().equals("")) {
					// Picks the Hindi, Marathi or English resource according to the saved
					// language.
					dailog_String = CommonMethods.setLanguageToResource(LastReciptActivity.this, R.string.enterfolionotxt_hindi, R.string.enterfolionotxt_marathi, R.string.enterfolionotxt_english);
					CommonMethods.inputMessage(LastReciptActivity.this, dailog_String);
				} else {
					try {
						// The folio number is saved before the request; a failed write is ignored
						// and the request still runs.
						CommonMethods.FileWrite(CommonEnviornment.folionoFile, foliono_EditText.getText().toString()); 
					} catch (Exception e) {

					}
					try {
						// TheTask moves the network call off the UI thread.
						new TheTask().execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				CommonMethods.noNetwork(LastReciptActivity.this);
			}
		} else if (paramView == cancel_Button) {
			// Cancel and the exit button both act like Back, including its slide-out animation.
			onBackPressed();
		} else if (paramView == exit_Button) {
			onBackPressed();
		}
	}
	
	/**
	 * Matches the saved theme name case-insensitively in two chains whose names do not overlap, so
	 * at most one branch runs; an unknown name keeps the layout's colors. Only the main layout,
	 * header and OK and Cancel buttons are recolored.
	 */
	private void setTheme() {
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeGreenDark);
			ok_Button.setBackgroundResource(R.color.themeGreenDark);
			cancel_Button.setBackgroundResource(R.color.themeGreenDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeDark);
			ok_Button.setBackgroundResource(R.color.themeOrangeDark);
			cancel_Button.setBackgroundResource(R.color.themeOrangeDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBlueDark);
			ok_Button.setBackgroundResource(R.color.themeBlueDark);
			cancel_Button.setBackgroundResource(R.color.themeBlueDark);
		}
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
			ok_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			cancel_Button.setBackgroundResource(R.color.themeSkyBlueDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBlackDark);
			ok_Button.setBackgroundResource(R.color.themeBlackDark);
			cancel_Button.setBackgroundResource(R.color.themeBlackDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);
			ok_Button.setBackgroundResource(R.color.themeYellowDark);
			cancel_Button.setBackgroundResource(R.color.themeYellowDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBrownDark);
			ok_Button.setBackgroundResource(R.color.themeBrownDark);
			cancel_Button.setBackgroundResource(R.color.themeBrownDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);
			ok_Button.setBackgroundResource(R.color.themePurpleDark);
			cancel_Button.setBackgroundResource(R.color.themePurpleDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePinkDark);
			ok_Button.setBackgroundResource(R.color.themePinkDark);
			cancel_Button.setBackgroundResource(R.color.themePinkDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeRedDark);
			ok_Button.setBackgroundResource(R.color.themeRedDark);
			cancel_Button.setBackgroundResource(R.color.themeRedDark);
		}
	}

	private void setLanguage() {
		// Exact, case-sensitive match; any other language keeps the layout's default texts. Hindi
		// and Marathi share the same OK and Cancel strings.
		if (CommonMethods.readlanguageFile().equals("Hindi")) {
			lastrecipt_TextView.setText(R.string.lastrecipttxt_h);
			ok_Button.setText(R.string.okbutton_h_m);
			cancel_Button.setText(R.string.cancelbutton_h_m);
		} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
			lastrecipt_TextView.setText(R.string.lastrecipttxt_m);
			ok_Button.setText(R.string.okbutton_h_m);
			cancel_Button.setText(R.string.cancelbutton_h_m);
		}
	}

	 
	/*************************************
	 * 
	 * NAME : setFonts FUNCTIONALITY : To set fonts for this screen
	 * REFERENCE : Function called from onCreate event
	 * 
	 *************************************/
	private void setFonts() {
		CommonMethods.setFontMedium(LastReciptActivity.this,
				foliono_EditText);
		CommonMethods.setFontMedium(LastReciptActivity.this, ok_Button);
		CommonMethods.setFontMedium(LastReciptActivity.this, cancel_Button);
		lastrecipt_TextView.setTextColor(Color.WHITE);
	}
	
	/**
	 * State passed from beforeTextChanged to afterTextChanged of the folio watcher; isFormatting
	 * blocks re-entry because the watcher's own delete and append fire the watcher again.
	 */
	private boolean isFormatting;
	private boolean deletingHyphen;
	private int hyphenStart;
	private boolean deletingBackward;
	private void initializeControls() {

		lastrecipt_TextView = (TextView) findViewById(R.id.lastrecipt_textView);
		foliono_EditText = (EditText) findViewById(R.id.editTextFolioNo);
		ok_Button = (Button) findViewById(R.id.okButton);
		ok_Button.setOnClickListener(this);
		cancel_Button = (Button) findViewById(R.id.cancelButton);
		cancel_Button.setOnClickListener(this);
		exit_Button = (Button) findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
		
		foliono_EditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				System.out.println(s.length());
				// Make sure we don't get into a loop
				if (!isFormatting) {
					// Set before editing so the nested callbacks caused by delete and append fall
					// through without acting.
					isFormatting = true;

					// If we deleted a - in the middle then also delete the next
					// character
					if (deletingHyphen && hyphenStart > 0) {
						if (deletingBackward) {
							if (hyphenStart - 1 < s.length())
								s.delete(hyphenStart - 1, hyphenStart);
						} else if (hyphenStart < s.length())
							s.delete(hyphenStart, hyphenStart + 1);
					}

					// A hyphen is appended at the end when the text is exactly 4 or 7 characters
					// long, so typing gives "1234-56-". This also fires after a deletion that
					// leaves 4 or 7 characters, for example "1234-567" becoming "1234-56-".
					if (s.length() == 4 || s.length() == 7) {
						s.append('-');
					}

					// Cleared so that later user edits are formatted again.
					isFormatting = false;
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (!isFormatting) {
					// Check if this was the result of hyphen delete
					int selStart = Selection.getSelectionStart(s);
					int selEnd = Selection.getSelectionEnd(s);
					// Counts only as a hyphen deletion when a single character is removed without
					// replacement, that character is '-', and there is no selected range.
					if (s.length() > 1 // Can delete another character
							&& count == 1 // Deleting only one character
							&& after == 0 // Result of a delete (not a
											// replace)
							&& s.charAt(start) == '-' // Deleting a hyphen
							&& selStart == selEnd) { // Not adjusting the
														// selection
						deletingHyphen = true;
						hyphenStart = start;
						// Check if the user is deleting forward or backward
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

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
	}

	/**
	 * Runs on TheTask's worker thread. The MPCode comes from the login-response file unless
	 * REF_MPCODE is non-empty, and the IMSI and IMEI are elements 0 and 1 of callIMEI's list.
	 */
	public void serverGetReceipt() {
		try {
			String url_string = "";
			ArrayList<String> imeiVal  = CommonMethods.callIMEI(LastReciptActivity.this);
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.GetReceipt_MethodName + "?MPCode="
						+ CommonMethods.readloginresponseFile() + "&FolioNumber="
						+ foliono_EditText.getText().toString()
						+ "&IMSI=" + imeiVal.get(0)
						+ "&IMEI=" + imeiVal.get(1);

			} else {
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.GetReceipt_MethodName + "?MPCode="
						+ CommonEnviornment.REF_MPCODE + "&FolioNumber="
						+ foliono_EditText.getText().toString()
						+ "&IMSI=" + imeiVal.get(0)
						+ "&IMEI=" + imeiVal.get(1);
			}
			String response_string = "";
			response_string = CommonMethods.fetchInBackground(url_string);
			// An empty response or the literal "Exception" is treated as a connection failure and
			// gets message 2.
			if (!response_string.equals("") && !response_string.toString().equals("Exception")) {
				JSONArray jsonArray = new JSONArray(response_string);
				// Each object overwrites status and message, so the last object decides the
				// outcome; receipt fields change only for objects whose status is "1".
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject objJson = jsonArray.getJSONObject(i);
					serverResult = objJson.getString("status");
					serverMessage = objJson.getString("message");

					if (serverResult.equals("1")) {
						serverDate = objJson.getString("transactiontime");
						serverAmount = objJson.getString("amountPaidwithPenalty");
						serverFolioNumber = objJson.getString("Folono");
						serverTransactionID = objJson.getString("TransactionID");
						serverTotalAmount = objJson.getString("TotalIntallmentPaid");
						serverReceiptPrintCount = objJson.getString("ReceiptPrintCount");	
					}
				}
				if (serverResult.equals("1")) {
					// Writes six fields in a fixed order: amount, folio, transaction ID, total
					// paid, date, print count.
					CommonMethods.FileWrite(CommonEnviornment.reciptdataserverresponseFile,
							serverAmount + "~" + serverFolioNumber + "~"
									+ serverTransactionID + "~"
									+ serverTotalAmount + "~"
									+ serverDate+"~"+ serverReceiptPrintCount);

					// On success this screen is closed and replaced by the print screen.
					finish();
					Intent i = new Intent(LastReciptActivity.this,
							LastReciptPrintActivity.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);

				} else {
					// A status other than "1" sends message 0, so the server's message is shown on
					// the UI thread.
					Message msg = Message.obtain();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(2);
			}

		} catch (Exception e) {
			PCLError.log("LastReciptActivity", "serverGetReceipt",
					CommonEnviornment.MPCODE, e.toString());
			// Any exception here, including a JSON parse error or a missing key, shows the
			// connection-timeout message.
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/****************************************
	 * NAME : handler FUNCTIONALITY : Shows the server message (0) or the
	 * connection timeout message (2) on the UI thread
	 *****************************************/
	private Handler handler = new Handler() {
		// A Handler built without a Looper uses the creating thread's one, which is the main
		// thread because this field is set while the activity is constructed. Any value other than
		// 0 or 2 is ignored.
		public void handleMessage(final android.os.Message msg) {
			switch (msg.what) {
			case 0:
				CommonMethods.displayServerMessage(LastReciptActivity.this,
						serverMessage);
				break;
			case 2:
				CommonMethods.connectionTimeout(LastReciptActivity.this);
				break;
			}
		}
	};

	/************************************************
	 * 
	 * NAME : onCreateOptionsMenu FUNCTIONALITY : To provide option menu
	 * 
	 *************************************************/
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = new MenuInflater(getApplication());
		menuInflater.inflate(R.menu.homeexit, menu);
		return (super.onCreateOptionsMenu(menu));
	}

	/************************************************
	 * 
	 * NAME : onOptionsItemSelected FUNCTIONALITY : To navigate from the
	 * selected menuitem
	 * 
	 *************************************************/
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean applied = true;
		int itemId = menuItem.getItemId();
		// Home closes this screen and opens the feature menu; exit is allowed only when the
		// sign-out file exists or the device is offline, otherwise a sign-out prompt appears.
		if (itemId == R.id.homemenu) {
			try {
				finish();
				Intent i = new Intent(LastReciptActivity.this, AppFeatureMenuActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			} catch (Exception e) {
				PCLError.log("LastReciptActivity","onOptionsItemSelected,R.id.homemenu",
						CommonEnviornment.MPCODE, e.toString());
			}
		} else if (itemId == R.id.exitmenu) {
			if (CommonEnviornment.SIGNOUT_FILE.exists() || !CommonMethods.isOnline(LastReciptActivity.this)) {
				try {
					ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					finish();
					// Ends the whole process, not only this activity.
					System.exit(0);
					moveTaskToBack(true);
				} catch (Exception e) {
					PCLError.log("LastReciptActivity",
							"onOptionsItemSelected,R.id.exitmenu",
							CommonEnviornment.MPCODE, e.toString());
				}
			} else {
				CommonMethods.displaySignoutMessage(LastReciptActivity.this);
			}
		} else {
			applied = super.onOptionsItemSelected(menuItem);
		}
		return applied;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Adds the reverse slide animation to Back, which Cancel and exit also use.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	private void showDialog() {
		// A dialog already showing is reused rather than stacked.
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			// A transparent background plus loading_progress_dialog, set after show(), replace the
			// standard progress look.
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	/********************************************************
	 * 
	 * NAME : dismissDialog FUNCTIONALITY : This function is called to hide the
	 * progress dialog from view
	 * 
	 ********************************************************/
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Reset even when the dialog was not showing, so the next showDialog builds a fresh one.
		mDialog = null;
	}

	/********************************************************
	 * NAME : TheTask() FUNCTIONALITY : This Class is used to execute the
	 * AsyncTask
	 ********************************************************/
	private class TheTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Runs on the UI thread before the worker starts, which makes it safe to show the dialog
		 * here.
		 */
		@Override
		protected void onPreExecute() {

			try {
				showDialog();

			} catch (Exception e) {
				PCLError.log("LastReciptActivity", "TheTask,onPreExecute",
						CommonEnviornment.MPCODE, e.toString());
			}
		}

		@Override 
		protected Void doInBackground(Void... params) {
			try {

				serverGetReceipt(); 
			} catch (Exception e) {
				PCLError.log("LastReciptActivity", "TheTask,doInBackground",
						CommonEnviornment.MPCODE, e.toString());
			}
			return null;
		}

		/**
		 * Runs on the UI thread and hides the dialog whatever the outcome, even when
		 * serverGetReceipt has already finished the activity.
		 */
		protected void onPostExecute(Void result) {
			dismissDialog();
		}
	}

}

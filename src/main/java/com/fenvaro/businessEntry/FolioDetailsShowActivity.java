/*
 * Lets a user enter a folio number, fetches that folio's details from the web service, shows them
 * read-only, and then hands the chosen MP code and name to PaymentDetailsActivity. The Apply
 * button validates the input and starts TodayMPCODEFolioDetailsTask. On a background thread, the
 * task makes three calls in order: it fetches the available balance, fetches today's history for
 * the folio, and fetches the folio details. These calls share the server* fields, and the details
 * call needs the balance left by the first call. Results come back to the UI thread as Handler
 * messages, which fill the form and enable Next. Next validates the mobile number, may rewrite the
 * '~'-separated details file, and starts the payment screen.
 */
package com.fenvaro.businessEntry;

import android.app.Activity;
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.help.BusinessEntryHelpActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for both Apply and Next, and as the listener for the slide-down
 * animation started in setValues. All three AnimationListener callbacks are empty.
 */
public class FolioDetailsShowActivity extends Activity implements
		OnClickListener, AnimationListener {

	/**
	 * Static, so it holds the content layout of whichever instance last ran initializeControls.
	 * startAnimation makes it visible when details arrive.
	 */
	public static RelativeLayout content_RelativeLayout;
	RelativeLayout main_RelativeLayout;
	RelativeLayout header_RelativeLayout;
	/**
	 * Set to this in initializeControls. Being static, it refers to the most recently created
	 * instance.
	 */
	public static FolioDetailsShowActivity folioDetailsShowActivity;
	Button apply_Button, nxt_Button;
	
	RadioButton radioButtonFolioMP, radioButtonSelf;
	
	TextView applicantdetails_TextView;
	TextView nm_TextView;
	TextView email_TextView;
	TextView mobile_TextView;
	TextView dueamount_TextView;
	TextView holidatoption_TextView;
	TextView firstinst_TextView;
	TextView amountpaid_TextView;
	TextView penaltyamount_TextView;
	TextView payableamount_TextView;
	
	EditText folio_EditText;
	EditText name_EditText;
	EditText mobile_EditText;
	EditText dueamount_EditText;
	EditText email_EditText;
	EditText holidayoption_EditText;
	EditText firstinst_EditText;
	EditText amountpaid_EditText;
	EditText penaltyamount_EditText;
	EditText paybleamount_EditText;
	
	EditText folioMPCode_EditText, folioMPName_EditText;	
	
	Context mContext;
	ProgressDialog mDialog;
	Animation animSideDown;
	
	String lastName ="";
	String firstName ="";

	/**
	 * Holds "FolioMP" or "Self", as set by the two radio listeners. Next reads it to pick where
	 * the MP code and name come from, and the default matches the FolioMP choice.
	 */
	String TransactionMP = "FolioMP";

	/**
	 * Among these strings, only serverMessage, serverStatus, serverAvailableBalance,
	 * serverBalanceAmount, serverValidAmounts and serverResultValue are read or written by the
	 * methods shown.
	 */
	String serverResult = "";
	String serverResponse_String = "";
	String serverResultValue = "";
	String logindetailsfileString = "";
	String dailog_String = "";
	/**
	 * Set by serverCheckAvailableBalance on the background thread and read by the two later calls
	 * in the same task to build their BalanceAmount query parameter. It stays "" until a balance
	 * response is parsed.
	 */
	String serverAvailableBalance = "";
	String serverCAResponse_String = "";
	String serverMessage = "";
	String serverStatus = "";
	String serverBalanceAmount = "";
	String serverValidAmounts = "";
	String filefoliono = "";
	String loginresponsefileString = "";
	String serverjsondata = "";
			
	/**
	 * The server* detail fields are written on the background thread by getFolioDetails. They are
	 * read on the UI thread by setValues only after message 1 is posted, and by the Next branch
	 * when it rewrites the details file.
	 */
	String serverFolioNo = "";
	String serverName = "";
	String serverMobile = "";
	String serverHolidayOption = "";
	String serverAmount = "";
	String serverFirstInstallment = "";
	String serverTotalamountPaid = "";
	String serverDueAmount = "";
	String serverPenalty = "";
	String serverTotalPayableAmount = "";
	String serverFolioMPCode = "";
	String serverMpName = "";
	String serverEmail = "";
	/**
	 * Copied from the folio box on the UI thread before the task starts, so the background calls
	 * read this string instead of touching the view.
	 */
	String FolioNo_String = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initializeControls must run before setTheme, setFonts, edit_text_Listener and
		// setLanguage, because those use the view fields it assigns. Any exception ends the
		// remaining steps and is only logged.
		try {
			mContext = this;
			setContentView(R.layout.folio_details_form);
			setTicker();
			initializeControls();
			setTheme();
			setFonts();
			edit_text_Listener();
			setLanguage();
			handleHelpScreen();
		} catch (Exception e) {
			PCLError.log(FolioDetailsShowActivity.class.getSimpleName(),
					"onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Builds a dialog only when none exists, so repeated calls while one is up do not stack
	 * dialogs. The dialog cannot be cancelled by Back or by touching outside, so only
	 * dismissDialog removes it.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Clears the reference even if the dialog was not showing, so the next showDialog builds a
	 * fresh one.
	 */
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	/**
	 * Check whether the user is accessing BusinessEntry for the first time or
	 * not. If its a first time access, navigate to Business Entry Help screen.
	 * 
	 */
	private void handleHelpScreen() {
		try {
			String path = CommonMethods.getPreferences(this,
					CommonEnviornment.KEY_IS_FIRST_TIME_ENTRY_INTO_BUSINESS_ENTRY);
			// An empty preference value for this key is taken as a first visit and opens the help
			// screen on top of this one.
			if (path.equals("")) {
				moveToBusinessEntryHelp();
			}

		} catch (Exception e) {
			PCLError.log(FolioDetailsShowActivity.class.getSimpleName(),
					"handleHelpScreen", CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void moveToBusinessEntryHelp() {
		try {
			Intent intent = new Intent(this, BusinessEntryHelpActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			PCLError.log(FolioDetailsShowActivity.class.getSimpleName(),
					"moveToBusinessEntryHelp", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	/**
	 * Sets the scrolling ticker text. setSelected(true) is what lets a marquee-style TextView
	 * start scrolling.
	 */
	private void setTicker() {
		try {
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		} catch (Exception e) {
			PCLError.log(FolioDetailsShowActivity.class.getSimpleName(),
					"setTicker", CommonEnviornment.MPCODE, e.toString());
		}
	}
	
	private void setTheme() {
		
		// Each branch rereads the theme file and compares case-insensitively. A name matching none
		// of the ten leaves the layout's own backgrounds.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);			
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			apply_Button.setBackgroundResource(R.color.themeGreenDark);
			
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
			apply_Button.setBackgroundResource(R.color.themeOrangeDark);
			
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			apply_Button.setBackgroundResource(R.color.themeBlueDark);
			
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
			apply_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			apply_Button.setBackgroundResource(R.color.themeBlackDark);
			
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
			apply_Button.setBackgroundResource(R.color.themeYellowDark);
			
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			apply_Button.setBackgroundResource(R.color.themeBrownDark);
			
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
			apply_Button.setBackgroundResource(R.color.themePurpleDark);
			
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			apply_Button.setBackgroundResource(R.color.themePinkDark);
			
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			apply_Button.setBackgroundResource(R.color.themeRedDark);
			
		}
		
	}

	private void setLanguage() {
		// Only Hindi and Marathi change labels, hints and sizes. Any other value sets just the
		// header text, so the remaining labels keep the texts from the layout.
		if (CommonMethods.readlanguageFile().equals("Hindi")) {	
			apply_Button.setText(R.string.applytxt_h_m);
			apply_Button.setTextSize(18);
			folio_EditText.setHint(R.string.folionotxt_h_m);
			folio_EditText.setTextSize(16);
			applicantdetails_TextView.setText(R.string.applicantdetailstxt_h);
			nm_TextView.setText(R.string.nametxt_h);
			nm_TextView.setTextSize(16);
			mobile_TextView.setText(R.string.mobilenotxt_h_m);
			mobile_TextView.setTextSize(16);
			mobile_EditText.setHint(R.string.mobilenotxt_h_m);
			mobile_EditText.setTextSize(16);
			email_TextView.setText(R.string.emailtxt_h_m);
			email_TextView.setTextSize(16);
			email_EditText.setHint(R.string.emailtxt_h_m);
			email_EditText.setTextSize(16);
			holidatoption_TextView.setText(R.string.holidayoptiontxt_h_m);
			holidatoption_TextView.setTextSize(16);
			firstinst_TextView.setText(R.string.firstinsttxt_h_m);
			firstinst_TextView.setTextSize(16);
			amountpaid_TextView.setText(R.string.amtpaidtxt_h);
			amountpaid_TextView.setTextSize(16);
			dueamount_TextView.setText(R.string.dueamttxt_h);
			dueamount_TextView.setTextSize(16);
			penaltyamount_TextView.setText(R.string.penaltyamttxt_h);
			penaltyamount_TextView.setTextSize(16);
			payableamount_TextView.setText(R.string.paybleamttxt_h_m);
			payableamount_TextView.setTextSize(16);
					
		} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
			apply_Button.setText(R.string.applytxt_h_m);
			apply_Button.setTextSize(18);
			folio_EditText.setHint(R.string.folionotxt_h_m);
			folio_EditText.setTextSize(16);
			applicantdetails_TextView.setText(R.string.applicantdetailstxt_m);
			nm_TextView.setText(R.string.nametxt_m);
			nm_TextView.setTextSize(16);
			mobile_TextView.setText(R.string.mobilenotxt_h_m);
			mobile_TextView.setTextSize(16);
			mobile_EditText.setHint(R.string.mobilenotxt_h_m);
			mobile_EditText.setTextSize(16);
			email_TextView.setText(R.string.emailtxt_h_m);
			email_TextView.setTextSize(16);
			email_EditText.setHint(R.string.emailtxt_h_m);
			email_EditText.setTextSize(16);
			holidatoption_TextView.setText(R.string.holidayoptiontxt_h_m);
			holidatoption_TextView.setTextSize(16);
			firstinst_TextView.setText(R.string.firstinsttxt_h_m);
			firstinst_TextView.setTextSize(16);
			amountpaid_TextView.setText(R.string.amtpaidtxt_m);
			amountpaid_TextView.setTextSize(16);
			dueamount_TextView.setText(R.string.dueamttxt_m);
			dueamount_TextView.setTextSize(16);
			penaltyamount_TextView.setText(R.string.penaltyamttxt_m);
			penaltyamount_TextView.setTextSize(16);
			payableamount_TextView.setText(R.string.paybleamttxt_h_m);
			payableamount_TextView.setTextSize(16);
			
		} else {
			applicantdetails_TextView.setText(R.string.applicantdetailstxt_e);

		}
	}

	/**
	 * The next four fields carry state from beforeTextChanged to afterTextChanged for one edit of
	 * the folio box. isFormatting marks that the watcher itself is editing the text.
	 */
	private boolean isFormatting;
	/**
	 * True when the pending edit removes exactly one '-' with no selection.
	 */
	private boolean deletingHyphen;
	/**
	 * Index of the '-' being removed, taken from beforeTextChanged's start.
	 */
	private int hyphenStart;
	/**
	 * True when the cursor sat just after the '-', which is a backspace. False when it sat before
	 * it, which is a forward delete.
	 */
	private boolean deletingBackward;

	/**
	 * Formats the folio number as groups 4-2-rest by inserting '-' after the 4th and 7th
	 * characters, and makes deleting a hyphen also remove the neighbouring character. It also
	 * clears every detail box when the folio box becomes empty.
	 */
	private void edit_text_Listener() {
		folio_EditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				System.out.println(s.length());
				// Both delete and append below change the Editable, which calls this watcher
				// again. The flag makes those nested calls do nothing, so they neither re-format
				// nor reset the hyphen state.
				if (!isFormatting) {
					isFormatting = true;
					// Without this, backspacing "1234-" would leave "1234", whose length 4 appends
					// '-' again at once, so the hyphen could never be removed.
					if (deletingHyphen && hyphenStart > 0) {
						// Backspace example: "1234-" with the cursor at 5 gives hyphenStart 4.
						// After the edit the text is "1234", and delete(3, 4) leaves "123", which
						// is not re-hyphenated.
						if (deletingBackward) {
							if ((hyphenStart - 1) < s.length()) {
								s.delete(hyphenStart - 1, hyphenStart);
							}
						} else if (hyphenStart < s.length()) {
							s.delete(hyphenStart, hyphenStart + 1);
						}
					}
					// Appends only when the length lands exactly on 4 or 7. Typing "1234" gives
					// "1234-", and typing "12" more gives "1234-12-". Pasted text that skips those
					// lengths gets no hyphen.
					if (s.length() == 4 || s.length() == 7) {
						s.append('-');
					}

					// Emptying the folio box clears all shown details, so an old folio's data
					// never sits beside a new number.
					if (s.length() == 0) {
						name_EditText.setText("");
						mobile_EditText.setText("");
						email_EditText.setText("");
						holidayoption_EditText.setText("");
						firstinst_EditText.setText("");
						amountpaid_EditText.setText("");
						dueamount_EditText.setText("");
						penaltyamount_EditText.setText("");
						paybleamount_EditText.setText("");
						folioMPCode_EditText.setText("");
						folioMPName_EditText.setText("");
					}
					isFormatting = false;
				}
			}

			// Runs before each change. It checks whether the change is a single-character deletion
			// of a '-' with a collapsed cursor, and records where it is and in which direction.
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (!isFormatting) {
					int selStart = Selection.getSelectionStart(s);
					int selEnd = Selection.getSelectionEnd(s);
					// count == 1 with after == 0 means one character is removed and nothing is
					// inserted. selStart == selEnd rules out deleting a selected range.
					if (s.length() > 1 && count == 1 && after == 0
							&& s.charAt(start) == '-' && selStart == selEnd) {
						deletingHyphen = true;
						hyphenStart = start;
						// For a backspace, the cursor stands one past the removed character.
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

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
	}

	private void setFonts() {
		CommonMethods.setFontMedium(this, nm_TextView);
		CommonMethods.setFontMedium(this, mobile_TextView);
		CommonMethods.setFontMedium(this, holidatoption_TextView);
		CommonMethods.setFontMedium(this, firstinst_TextView);
		CommonMethods.setFontMedium(this, amountpaid_TextView);
		CommonMethods.setFontMedium(this, dueamount_TextView);
		CommonMethods.setFontMedium(this, penaltyamount_TextView);
		CommonMethods.setFontMedium(this, payableamount_TextView);
		CommonMethods.setFontMedium(this, folio_EditText);
		CommonMethods.setFontMedium(this, name_EditText);
		CommonMethods.setFontMedium(this, mobile_EditText);
		CommonMethods.setFontMedium(this, email_EditText);
		CommonMethods.setFontMedium(this, holidayoption_EditText);
		CommonMethods.setFontMedium(this, firstinst_EditText);
		CommonMethods.setFontMedium(this, amountpaid_EditText);
		CommonMethods.setFontMedium(this, dueamount_EditText);
		CommonMethods.setFontMedium(this, penaltyamount_EditText);
		CommonMethods.setFontMedium(this, paybleamount_EditText);
		CommonMethods.setFontMedium(this, folioMPCode_EditText);
		CommonMethods.setFontMedium(this, folioMPName_EditText);
		CommonMethods.setFontMedium(this, apply_Button);
		applicantdetails_TextView.setTextColor(Color.WHITE);

	}

	private void initializeControls() {

		// Every view field is assigned here, and apply_Button and nxt_Button get this activity as
		// their click listener.
		folioDetailsShowActivity = this;
		applicantdetails_TextView = (TextView) findViewById(R.id.applicantdetails_textView);
		nm_TextView = (TextView) findViewById(R.id.nametitle_TextView);
		mobile_TextView = (TextView) findViewById(R.id.mobile_TextView);
		email_TextView = (TextView) findViewById(R.id.email_TextView);
		holidatoption_TextView = (TextView) findViewById(R.id.holidayoption_TextView);
		firstinst_TextView = (TextView) findViewById(R.id.firstinst_TextView);
		amountpaid_TextView = (TextView) findViewById(R.id.amountpaid_TextView);
		dueamount_TextView = (TextView) findViewById(R.id.dueamount_TextView);
		penaltyamount_TextView = (TextView) findViewById(R.id.penaltyamount_TextView);
		payableamount_TextView = (TextView) findViewById(R.id.payableamount_TextView);

		folio_EditText = (EditText) findViewById(R.id.editTextFolioNo);		
		name_EditText = (EditText) findViewById(R.id.name_EditText);
		mobile_EditText = (EditText) findViewById(R.id.mobile_EditText);
		email_EditText = (EditText) findViewById(R.id.email_EditText);
		
		holidayoption_EditText = (EditText) findViewById(R.id.holidayoption_EditText);
		firstinst_EditText = (EditText) findViewById(R.id.firstinst_EditText);
		amountpaid_EditText = (EditText) findViewById(R.id.amountpaid_EditText);
		dueamount_EditText = (EditText) findViewById(R.id.dueamount_EditText);
		penaltyamount_EditText = (EditText) findViewById(R.id.penaltyamount_EditText);
		paybleamount_EditText = (EditText) findViewById(R.id.paybleamount_EditText);
		folioMPCode_EditText = (EditText) findViewById(R.id.folioMPCode_EditText);
		folioMPName_EditText = (EditText) findViewById(R.id.folioMPName_EditText);
		apply_Button = (Button) findViewById(R.id.buttonApply);
		apply_Button.setOnClickListener(this);
		nxt_Button = (Button) findViewById(R.id.nxtButton);
		nxt_Button.setOnClickListener(this);

		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
		content_RelativeLayout = (RelativeLayout) findViewById(R.id.applicantdetailsmain_relativeLayout);
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);

		// Next stays disabled until setValues runs after a successful lookup. The detail boxes are
		// disabled so they cannot be edited. The mobile and email boxes are left enabled, which
		// lets the user change them before Next.
		nxt_Button.setEnabled(false);
		name_EditText.setEnabled(false);
		holidayoption_EditText.setEnabled(false);
		firstinst_EditText.setEnabled(false);
		amountpaid_EditText.setEnabled(false);
		dueamount_EditText.setEnabled(false);
		penaltyamount_EditText.setEnabled(false);
		paybleamount_EditText.setEnabled(false);
		folioMPCode_EditText.setEnabled(false);
		folioMPName_EditText.setEnabled(false);
		
		radioButtonFolioMP = (RadioButton) findViewById(R.id.radioButtonFolioMP);			
		radioButtonSelf = (RadioButton) findViewById(R.id.radioButtonSelf);	
		
		// Each radio listener sets TransactionMP and unchecks the other button, so only one choice
		// appears selected.
		radioButtonFolioMP.setOnClickListener(new OnClickListener() {
			
	        @Override
	        public void onClick(View v) {
	  
	           TransactionMP = "FolioMP";
	           radioButtonSelf.setChecked(false);
	           	
	        }
	    });

	    radioButtonSelf.setOnClickListener(new OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {
	  
	           TransactionMP = "Self";
	           radioButtonFolioMP.setChecked(false);
	           	
	        }
	    });
		
	}

	/**
	 * Dispatches by comparing the clicked view with the two button fields. Views other than Apply
	 * and Next do nothing here.
	 */
	public void onClick(View v) {
		if (v == apply_Button) {

			// Old details are cleared before validation, so a failed or rejected lookup never
			// leaves another folio's data on screen.
			name_EditText.setText("");
			mobile_EditText.setText("");
			email_EditText.setText("");
			holidayoption_EditText.setText("");
			firstinst_EditText.setText("");
			amountpaid_EditText.setText("");
			dueamount_EditText.setText("");
			penaltyamount_EditText.setText("");
			paybleamount_EditText.setText("");
			folioMPCode_EditText.setText("");
			folioMPName_EditText.setText("");
			
			// Captured before any check, so FolioNo_String holds the text as typed, hyphens
			// included. The background calls URL-encode it.
			FolioNo_String = folio_EditText.getText().toString();
			
			// When there is no network, the no-network message is shown and neither the keyboard
			// nor the folio text is touched.
			if (CommonMethods.isOnline(FolioDetailsShowActivity.this)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(folio_EditText.getWindowToken(), 0);
				if (folio_EditText.getText().toString().equals("")) {
					dailog_String = CommonMethods.setLanguageToResource(
							FolioDetailsShowActivity.this, R.string.enterfolionotxt_hindi,
							R.string.enterfolionotxt_marathi,
							R.string.enterfolionotxt_english);
					CommonMethods.inputMessage(FolioDetailsShowActivity.this,
							dailog_String);
				} else if (folio_EditText.getText().toString().length() > 20) {
					// Longer than 20 characters counts as invalid. Hyphens count toward the 20.
					dailog_String = CommonMethods.setLanguageToResource(
							FolioDetailsShowActivity.this,
							R.string.entervalidfolionotxt_hindi,
							R.string.entervalidfolionotxt_marathi,
							R.string.entervalidfolionotxt_english);
					CommonMethods.inputMessage(FolioDetailsShowActivity.this,
							dailog_String);
				} else {
					// The task runs all three server calls off the UI thread and shows the loading
					// dialog while they run.
					try	{		
						new TodayMPCODEFolioDetailsTask().execute();
					} catch (Exception e) {								
						e.printStackTrace();
					}
				}
			} else {
				CommonMethods.noNetwork(FolioDetailsShowActivity.this);
			}

		} else if (v == nxt_Button) {
			// A value longer than 13 characters is rejected. "+91" followed by ten digits is
			// exactly 13 and passes. The first check in the condition adds nothing beyond the
			// second.
			if (mobile_EditText.getText().toString().length() > 0
					&& mobile_EditText.getText().toString().length() > 13) {
				dailog_String = CommonMethods.setLanguageToResource(
						FolioDetailsShowActivity.this,
						R.string.entervalidmobile_txt_h,
						R.string.entervalidmobile_txt_m,
						R.string.entervalidmobile_txt_english);
				CommonMethods.inputMessage(FolioDetailsShowActivity.this,
						dailog_String);
			} else if (mobile_EditText.getText().toString().equals("")) {
				// An empty mobile box is rejected. After a lookup with no mobile number on record,
				// setValues puts "+91" in the box, so this case is reached only if the user clears
				// it.
				dailog_String = CommonMethods.setLanguageToResource(
						FolioDetailsShowActivity.this,
						R.string.entermobile_txt_h,
						R.string.entermobile_txt_m,
						R.string.entermobile_txt_english);
				CommonMethods.inputMessage(FolioDetailsShowActivity.this,
						dailog_String);
			} else {
				
				// The details file is rewritten only when an email was entered, so the typed email
				// and mobile number replace the ones from the server. The field order must match the
				// one written in getFolioDetails.
				if (!(email_EditText.getText().toString().trim().equals(""))){
					// The typed values overwrite serverEmail and serverMobile, so the rewritten
					// file and any later use of these fields carry the user's edits.
					serverEmail = email_EditText.getText().toString().trim();
					serverMobile = mobile_EditText.getText().toString().trim();
					CommonMethods.FileWrite(
						CommonEnviornment.foliodetailsFile,
						serverFolioNo.toString() + "~" +
						serverName.toString() + "~" +
						serverMobile.toString() + "~" +
						serverHolidayOption.toString() + "~" +
						serverFirstInstallment.toString() + "~" + 
						serverTotalamountPaid.toString() + "~" + 
						serverDueAmount.toString() + "~" + 
						serverPenalty.toString() + "~" + 
						serverTotalPayableAmount.toString() + "~" +
						serverBalanceAmount + "~" +
						serverFolioMPCode + "~" +
						serverMpName + "~" +
						serverEmail);
				}

				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setClassName(FolioDetailsShowActivity.this, PaymentDetailsActivity.class.getName());
				
				// "FolioMP" sends the folio's own MP code and name from the last details response.
				// "Self" sends the logged-in MP's code and the name read from mpLoginInfoFile.
				if(TransactionMP.equals("FolioMP")){						
					intent.putExtra("FolioMPCode", serverFolioMPCode);
					intent.putExtra("FolioMPName", serverMpName);												
				} else {						
					try {
						// Fills firstName and lastName. If reading fails, they keep their previous
						// values, "" on first use, and the payment screen still opens.
						readMPloginresponseFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// The first and last names are rejoined with one space. When the stored name
					// has no space, lastName is "" and the result ends with a trailing space.
					intent.putExtra("FolioMPCode", CommonMethods.readloginresponseFile());
					intent.putExtra("FolioMPName", firstName+" "+lastName);						
				}
				
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		}
	}
	
	/**
	 * Reads mpLoginInfoFile, takes its last line, and splits that line on '~'. The third field is
	 * treated as the MP's full name and split into firstName and lastName. The local
	 * loginresponsefileString shadows the field of the same name, so the field is not changed.
	 */
	public void readMPloginresponseFile() throws IOException {		
		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;
		String loginresponsefileString = "";

		try {
			fstream = new FileInputStream(CommonEnviornment.mpLoginInfoFile);
			in = new DataInputStream(fstream);

			// Convert the stream to a BufferedReader
			br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			// Only the last line of the file is kept
			while ((strLine = br.readLine()) != null) {
				loginresponsefileString = strLine.toString();
			}

			// The line must hold at least three '~'-separated fields, because index 2 is read. The
			// loop assigns the same element on every pass.
			String foliodetail_array[] = loginresponsefileString.split("\\~");
			String name = "";
			for (int j = 0; j < foliodetail_array.length; j++) {
				name = foliodetail_array[2];
			}
			
			// Split the MP name at its last space into first and last name
			int nameLenght = name.length(); 
			// Example: "A B C" has its last space at 3, giving lastName "C" and firstName "A B".
			// For "ABC", no space is found, the index becomes 3, lastName is "", and firstName is
			// "ABC".
			int lastIndexofSpace = name.lastIndexOf(" ");
			if (lastIndexofSpace < 0) {
				lastIndexofSpace = nameLenght;
			}
			lastName = name.substring(lastIndexofSpace, nameLenght).trim();
			firstName = name.substring(0, lastIndexofSpace).trim();

		} catch (IOException Ex) {
			PCLError.log(FolioDetailsShowActivity.class.getSimpleName(),
					"readMPloginresponseFile", CommonEnviornment.MPCODE,
					Ex.toString());
		} finally {
			// IOExceptions from opening or reading are logged above. Exceptions from these close
			// calls propagate to the caller.
			if (fstream != null) {
				fstream.close();
			}
			if (in != null) {
				in.close();
			}
			if (br != null) {
				br.close();
			}
		}

	}

	/**
	 * Called from setValues on each successful lookup. It reveals the content layout and plays the
	 * slide-down animation with this activity as listener.
	 */
	private void startAnimation() {
		animSideDown = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_down);
		animSideDown.setAnimationListener(this);
		content_RelativeLayout.setVisibility(View.VISIBLE);
		content_RelativeLayout.startAnimation(animSideDown);
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Created without an explicit Looper, so it is bound to the thread that builds the activity,
	 * which is the UI thread. That lets the background methods hand results back safely for view
	 * updates.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 0 shows the server's message for a non-success status. 1 fills the form. 2 shows the
			// connection-timeout message for an empty response, an "Exception" response, or any
			// caught exception. 3 shows the server message as 0 does.
			switch (msg.what) {
			case 0:
				CommonMethods.displayServerMessage(FolioDetailsShowActivity.this, serverMessage);
				break;

			case 1:
				setValues();
				break;

			case 2:
				CommonMethods.connectionTimeout(FolioDetailsShowActivity.this);
				break;

			case 3:
				CommonMethods.displayServerMessage(FolioDetailsShowActivity.this, serverMessage);
				break;
			}
		}
	};

	/**
	 * Must run on the UI thread, which is why getFolioDetails reaches it only through message 1.
	 */
	private void setValues() {
		startAnimation();
		// Fields are enabled before setText and disabled again afterwards. The boxes end up
		// showing the server values but stay non-editable, while mobile and email stay editable.
		nxt_Button.setEnabled(true);
		name_EditText.setEnabled(true);
		holidayoption_EditText.setEnabled(true);
		firstinst_EditText.setEnabled(true);
		amountpaid_EditText.setEnabled(true);
		dueamount_EditText.setEnabled(true);
		penaltyamount_EditText.setEnabled(true);
		paybleamount_EditText.setEnabled(true);
		folioMPCode_EditText.setEnabled(true);
		folioMPName_EditText.setEnabled(true);
		
		// Setting the folio box runs its TextWatcher. A server folio number whose length is
		// exactly 4 or 7 therefore gets a '-' appended.
		folio_EditText.setText(serverFolioNo);
		name_EditText.setText(serverName);
		
		// A blank mobile number from the server is shown as "+91". Next's empty check then passes
		// unless the user clears it.
		if(serverMobile.toString().trim().equals("")){
			mobile_EditText.setText("+91");
		} else {
			mobile_EditText.setText(serverMobile);
		}
		
		holidayoption_EditText.setText(serverHolidayOption);
		firstinst_EditText.setText(serverFirstInstallment);
		amountpaid_EditText.setText(serverTotalamountPaid);
		dueamount_EditText.setText(serverDueAmount);
		
		penaltyamount_EditText.setText(serverPenalty);
		paybleamount_EditText.setText(serverTotalPayableAmount);
		folioMPCode_EditText.setText(serverFolioMPCode);
		folioMPName_EditText.setText(serverMpName);		
		email_EditText.setText(serverEmail);
		
		name_EditText.setEnabled(false);
		holidayoption_EditText.setEnabled(false);
		firstinst_EditText.setEnabled(false);
		amountpaid_EditText.setEnabled(false);
		dueamount_EditText.setEnabled(false);
		penaltyamount_EditText.setEnabled(false);
		paybleamount_EditText.setEnabled(false);
		folioMPCode_EditText.setEnabled(false);
		folioMPName_EditText.setEnabled(false);
		
	}

	/**
	 * Runs on the background thread, after serverCheckAvailableBalance, because it sends
	 * serverAvailableBalance as BalanceAmount. It reports its result to the UI only through
	 * handler messages.
	 */
	public void getFolioDetails() {
		try {

			// Commas are stripped before the balance goes into the URL, for example "1,250.00"
			// becomes "1250.00". The balance itself is not URL-encoded.
			if (serverAvailableBalance.contains(",")) {
				serverAvailableBalance = serverAvailableBalance.replace(",","");
			}
			
			JSONObject objJson = null;
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(FolioDetailsShowActivity.this);
			String url_string;
			// A non-empty REF_MPCODE is used as the MPCode. Otherwise the code read by
			// readloginresponseFile is used. IMSI and IMEI come from positions 0 and 1 of
			// callIMEI's list.
			if(CommonEnviornment.REF_MPCODE.equals(""))
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.GetFolioDetails_MethodName + "?MPCode=" + CommonMethods.readloginresponseFile() + "&FolioNumber="+ URLEncoder.encode(FolioNo_String, "UTF-8") +"&BalanceAmount=" + serverAvailableBalance + "&IMSI=" + arrayListNo.get(0) + "&IMEI="+arrayListNo.get(1);
			else url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.GetFolioDetails_MethodName + "?MPCode=" + CommonEnviornment.REF_MPCODE + "&FolioNumber="+ URLEncoder.encode(FolioNo_String, "UTF-8") +"&BalanceAmount=" + serverAvailableBalance + "&IMSI=" + arrayListNo.get(0) + "&IMEI="+arrayListNo.get(1);
			String ServerResponse = CommonMethods.fetchInBackground(url_string);
		
			// fetchInBackground signals failure with "" or the literal "Exception". Both lead to
			// message 2.
			if (!ServerResponse.toString().equals("")
					&& !ServerResponse.toString().equals("Exception")) {
				JSONArray jsonArray = new JSONArray(ServerResponse);
				// Each object overwrites status and message, so the last object decides the
				// outcome. An empty array leaves serverStatus and serverMessage as they were after
				// any earlier call.
				for (int i = 0; i < jsonArray.length(); i++) {
					objJson = jsonArray.getJSONObject(i);
					serverStatus = objJson.getString("status");
					serverMessage = objJson.getString("message");
				}
				// Details are read only for status "1". Any other status posts message 0 to show
				// the server's message.
				if (serverStatus.equals("1")) {
					// Details are taken from the last object of the response
					serverFolioNo = objJson.getString("FolioNo");
					serverName = objJson.getString("Name");
					serverMobile = objJson.getString("MobileNo");
					serverHolidayOption = objJson.getString("HolidayOption");
					serverFirstInstallment = objJson.getString("FirstInstallment");
					serverTotalamountPaid = objJson.getString("TotalamountPaid");
					serverDueAmount = objJson.getString("DueAmount");
					serverPenalty = objJson.getString("Penalty");
					serverTotalPayableAmount = objJson.getString("TotalPayableAmount");
					serverValidAmounts = objJson.getString("ValidAmounts");
					serverBalanceAmount = objJson.getString("BalanceAmount");
					serverFolioMPCode = objJson.getString("FolioMPCode");
					serverMpName = objJson.getString("MpName");
					serverEmail = objJson.getString("Email");
					// Writes 13 '~'-separated fields in a fixed order, and the Next branch writes
					// the same order. Any change to the field list must be made in both places.
					CommonMethods.FileWrite(
							CommonEnviornment.foliodetailsFile,
							serverFolioNo.toString() + "~"
									+ serverName.toString() + "~"
									+ serverMobile.toString() + "~"
									+ serverHolidayOption.toString() + "~"
									+ serverFirstInstallment.toString() + "~"
									+ serverTotalamountPaid.toString() + "~"
									+ serverDueAmount.toString() + "~"
									+ serverPenalty.toString() + "~"
									+ serverTotalPayableAmount.toString() + "~"
									+ serverBalanceAmount + "~" + serverFolioMPCode + "~" + serverMpName 
									+ "~" + serverEmail);
					// ValidAmounts is stored in its own file exactly as received.
					CommonMethods.FileWrite(
							CommonEnviornment.validamountsFile,
							serverValidAmounts.toString());
					// Message 1 is sent only after both files are written.
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 0;
					handler.sendMessage(msg);
				}
			} else {
				Message msg = Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			PCLError.log(FolioDetailsShowActivity.class.getSimpleName(),
					"getFolioDetails", CommonEnviornment.MPCODE,
					e.toString());
			// Any exception, including a missing JSON key or a bad JSON array, is logged and shown
			// as a connection timeout.
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}
	
	/**
	 * First call of the task. It stores BalanceAmount in serverAvailableBalance and in
	 * availablebalanceFile for use by the two later calls.
	 */
	public void serverCheckAvailableBalance() {
		try {

			ArrayList<String> arrayListNo = CommonMethods.callIMEI(FolioDetailsShowActivity.this);
			String url_string;
			if(CommonEnviornment.REF_MPCODE.equals(""))
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.AvailableBalance_MethodName + "?MPCode=" + CommonMethods.readloginresponseFile() + "&IMSI=" + arrayListNo.get(0)+ "&IMEI=" + arrayListNo.get(1);
			else url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.AvailableBalance_MethodName + "?MPCode=" + CommonEnviornment.REF_MPCODE + "&IMSI=" + arrayListNo.get(0)+ "&IMEI=" + arrayListNo.get(1);
			String ServerResponse = CommonMethods.fetchInBackground(url_string);
			
			// On an empty or "Exception" response nothing is changed and no message is posted. The
			// later calls then send whatever balance the field already held.
			if (!ServerResponse.equals("") && !ServerResponse.toString().equals("Exception")) {
				JSONArray jsonArray = new JSONArray(ServerResponse);
				// The file is rewritten for each object, so both the field and the file end up
				// with the last object's balance.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objJson = jsonArray.getJSONObject(i);
					serverAvailableBalance = objJson.getString("BalanceAmount");
					CommonMethods.FileWrite(CommonEnviornment.availablebalanceFile,serverAvailableBalance.toString());
				}
			}
		} catch (Exception e) {
			PCLError.log(FolioDetailsShowActivity.class.getSimpleName(),
					"serverCheckAvailableBalance", CommonEnviornment.MPCODE,
					e.toString());
			// An exception posts message 2, but the task still goes on to the next two calls.
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}
	
	/**
	 * Second call of the task. It asks for today's transactions for this folio under the chosen MP
	 * code, using the same REF_MPCODE rule as the other calls.
	 */
	public void getTodayMPCODEFolioDetails() {
		try {
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(FolioDetailsShowActivity.this);
			String url_string;
			
			if(CommonEnviornment.REF_MPCODE.equals(""))
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.GetTodayMPCODEFolioDetails_MethodName + "?MPCode=" + CommonMethods.readloginresponseFile() + "&FolioNumber=" + URLEncoder.encode(FolioNo_String, "UTF-8") + "&BalanceAmount="+ serverAvailableBalance + "&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
			else url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.GetTodayMPCODEFolioDetails_MethodName + "?MPCode=" + CommonEnviornment.REF_MPCODE + "&FolioNumber=" + URLEncoder.encode(FolioNo_String, "UTF-8") + "&BalanceAmount="+ serverAvailableBalance + "&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
			
			String ServerResponse = CommonMethods.fetchInBackground(url_string);
			
			if (!ServerResponse.toString().equals("") && !ServerResponse.toString().equals("Exception")) {
				JSONArray jsonArray = new JSONArray(ServerResponse);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objJson = jsonArray.getJSONObject(i);
					// This response's message key is "Message" with a capital M, unlike the
					// details call's "message". As in the other calls, the last object decides.
					serverResultValue = objJson.getString("status");
					serverMessage = objJson.getString("Message");
				}

				// With status "1", the raw response is saved for the history screen. Any other
				// status does nothing here and posts no message.
				if (serverResultValue.equals("1")) {
					CommonMethods.FileWrite(CommonEnviornment.foliodailyhistoryResponseFile,ServerResponse.toString());
					// Started from the background thread. The task then still runs
					// getFolioDetails, so the details for the same folio are also fetched and
					// shown on this screen.
					Intent intent = new Intent(FolioDetailsShowActivity.this, ListFolioTransactionHistoryActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}

			}
		} catch (Exception e) {
			PCLError.log(FolioDetailsShowActivity.class.getSimpleName(),
					"getTodayMPCODEFolioDetails", CommonEnviornment.MPCODE,
					e.toString());
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**
	 * Couples the loading dialog to the three server calls. The dialog is shown before and
	 * dismissed after, on the UI thread.
	 */
	private class TodayMPCODEFolioDetailsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The order matters. The balance call must finish first because the two later
				// calls send serverAvailableBalance in their URLs. The history call runs before
				// the details call, so a history screen can open before the details reach this
				// screen.
				serverCheckAvailableBalance();
				getTodayMPCODEFolioDetails();
				getFolioDetails();		
			} catch (Exception e) {				
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs after all three calls return, whatever their outcome. Each call reports its own
			// errors through the handler.
			dismissDialog();
		}
	}
	
}

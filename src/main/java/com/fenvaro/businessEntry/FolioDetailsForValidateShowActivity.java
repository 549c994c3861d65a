/*
 * Shows one folio's stored details, read from a '~'-separated line in a local file, and lets the
 * user edit only the mobile number before moving on to payment. onCreate runs setup in a fixed
 * order. It looks up the views first, because fonts, theme and language all touch them. Then
 * readfoliodetailsFile fills the server* fields and setValues copies them into the form.
 * foliodetailsfileString is shared state: the read stores the raw line there, and onClick later
 * rebuilds it with the new mobile at field index 2, writes it out and opens
 * PaymentDetailsActivity.
 */
package com.fenvaro.businessEntry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Acts as the click listener for both of its buttons, so onClick tells them apart by comparing the
 * view reference.
 */
public class FolioDetailsForValidateShowActivity extends Activity implements
		OnClickListener {

	/**
	 * Caption labels; setLanguage swaps their text for Hindi or Marathi, otherwise they keep the
	 * layout's text.
	 */
	TextView applicantdetails_TextView,firstinst_TextView,nm_TextView,mobile_TextView,amountpaid_TextView,
	holidatoption_TextView,penaltyamount_TextView,dueamount_TextView,payableamount_TextView;
	/**
	 * Form fields; after setup only mobile_EditText is left enabled, so the mobile number is the
	 * one value the user can change.
	 */
	EditText folio_EditText,firstinst_EditText,name_EditText,mobile_EditText,penaltyamount_EditText,
	holidayoption_EditText,dueamount_EditText,amountpaid_EditText,paybleamount_EditText;
	RelativeLayout main_RelativeLayout,header_RelativeLayout;
	Button apply_Button,nxt_Button;

	/**
	 * Every field starts as "", so if the file cannot be opened, setValues still has non-null text
	 * to show and the mobile field falls back to "+91".
	 */
	String foliodetailsfileString = "",serverResultValue = "",logindetailsfileString = "",
			dailog_String = "",serverAvailableBalance = "", serverCAResponse_String = "",
			serverMessage = "", serverStatus = "", serverBalanceAmount = "", serverValidAmounts = "",
			serverMPCode = "",	filefoliono = "",	loginresponsefileString = "",	serverjsondata = "",
			serverFolioNo = "",	serverName = "",serverMobile = "",	serverHolidayOption = "",serverAmount = "",
			serverFirstInstallment = "",serverTotalamountPaid = "",serverDueAmount = "",serverPenalty = "",
			serverTotalPayableAmount = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard closed when the screen opens, even though the mobile field is
		// editable.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		try {
			setContentView(R.layout.folio_details_form);
			// Must run first: each later step dereferences the views found here, and a null view
			// would drop into the catch below and skip all remaining steps.
			initializeControls();
			setFonts();
			setTheme();
			setLanguage();
			// Must precede setValues, which only copies the server* fields that this call fills.
			readfoliodetailsFile();
			setValues();
			
		} catch (Exception e) {
			// Any exception ends setup at the failing step and skips the rest. For example, a
			// stored line with fewer than ten fields leaves the form unfilled.
			PCLError.log("FolioDetailsForValidateShowActivity", "onCreate",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void setTheme() {
		// readThemeFile is called again for each branch tested; a name that matches none of them,
		// compared case-insensitively, leaves the layout's own colors.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {

			main_RelativeLayout
					.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeGreenDark);
			apply_Button.setBackgroundResource(R.color.themeGreenDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {

			main_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeDark);
			apply_Button.setBackgroundResource(R.color.themeOrangeDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {

			main_RelativeLayout
					.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBlueDark);
			apply_Button.setBackgroundResource(R.color.themeBlueDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {

			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
			apply_Button.setBackgroundResource(R.color.themeSkyBlueDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {

			main_RelativeLayout
					.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBlackDark);
			apply_Button.setBackgroundResource(R.color.themeBlackDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {

			main_RelativeLayout
					.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);
			apply_Button.setBackgroundResource(R.color.themeYellowDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {

			main_RelativeLayout
					.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBrownDark);
			apply_Button.setBackgroundResource(R.color.themeBrownDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {

			main_RelativeLayout
					.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);
			apply_Button.setBackgroundResource(R.color.themePurpleDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {

			main_RelativeLayout
					.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePinkDark);
			apply_Button.setBackgroundResource(R.color.themePinkDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {

			main_RelativeLayout
					.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeRedDark);
			apply_Button.setBackgroundResource(R.color.themeRedDark);

		}

	}

	private void setLanguage() {
		// Compared with case-sensitive equals, unlike setTheme. Any other value keeps the layout's
		// strings and sizes. Hindi and Marathi share the _h_m resources and differ only in the _h
		// and _m ones.
		if (CommonMethods.readlanguageFile().equals("Hindi")) {

			apply_Button.setText(R.string.applytxt_h_m);
			apply_Button.setTextSize(18);

			folio_EditText.setHint(R.string.folionotxt_h_m);
			folio_EditText.setTextSize(16);

			applicantdetails_TextView.setText(R.string.applicantdetailstxt_h);
			applicantdetails_TextView.setTextSize(24);

			nm_TextView.setText(R.string.nametxt_h);
			nm_TextView.setTextSize(16);

			mobile_TextView.setText(R.string.mobilenotxt_h_m);
			mobile_TextView.setTextSize(16);
			mobile_EditText.setHint(R.string.mobilenotxt_h_m);
			mobile_EditText.setTextSize(16);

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
			applicantdetails_TextView.setTextSize(24);

			nm_TextView.setText(R.string.nametxt_m);
			nm_TextView.setTextSize(16);

			mobile_TextView.setText(R.string.mobilenotxt_h_m);
			mobile_TextView.setTextSize(16);
			mobile_EditText.setHint(R.string.mobilenotxt_h_m);
			mobile_EditText.setTextSize(16);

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
			
		}

	}

	private void setFonts() {

		// Every label and field, plus apply_Button, gets the medium face; nxt_Button is not passed
		// here, so it keeps the layout's font.
		CommonMethods.setFontMedium(this, applicantdetails_TextView);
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
		CommonMethods.setFontMedium(this, holidayoption_EditText);
		
		CommonMethods.setFontMedium(this, firstinst_EditText);
		CommonMethods.setFontMedium(this, amountpaid_EditText);
		CommonMethods.setFontMedium(this, dueamount_EditText);
		CommonMethods.setFontMedium(this, penaltyamount_EditText);
		CommonMethods.setFontMedium(this, paybleamount_EditText);
		
		CommonMethods.setFontMedium(this, apply_Button);

	}

	private void initializeControls() {

		applicantdetails_TextView = (TextView) findViewById(R.id.applicantdetails_textView);
		
		nm_TextView = (TextView) findViewById(R.id.nametitle_TextView);
		mobile_TextView = (TextView) findViewById(R.id.mobile_TextView);
		holidatoption_TextView = (TextView) findViewById(R.id.holidayoption_TextView);
		
		firstinst_TextView = (TextView) findViewById(R.id.firstinst_TextView);
		amountpaid_TextView = (TextView) findViewById(R.id.amountpaid_TextView);
		dueamount_TextView = (TextView) findViewById(R.id.dueamount_TextView);
		penaltyamount_TextView = (TextView) findViewById(R.id.penaltyamount_TextView);
		payableamount_TextView = (TextView) findViewById(R.id.payableamount_TextView);
		
		folio_EditText = (EditText) findViewById(R.id.editTextFolioNo);
		name_EditText = (EditText) findViewById(R.id.name_EditText);
		mobile_EditText = (EditText) findViewById(R.id.mobile_EditText);
		holidayoption_EditText = (EditText) findViewById(R.id.holidayoption_EditText);
		
		firstinst_EditText = (EditText) findViewById(R.id.firstinst_EditText);
		amountpaid_EditText = (EditText) findViewById(R.id.amountpaid_EditText);
		dueamount_EditText = (EditText) findViewById(R.id.dueamount_EditText);
		penaltyamount_EditText = (EditText) findViewById(R.id.penaltyamount_EditText);
		paybleamount_EditText = (EditText) findViewById(R.id.paybleamount_EditText);
		
		apply_Button = (Button) findViewById(R.id.buttonApply);
		// apply_Button registers this listener but is disabled a few lines below, and onClick acts
		// only on nxt_Button.
		apply_Button.setOnClickListener(this);

		nxt_Button = (Button) findViewById(R.id.nxtButton);
		nxt_Button.setOnClickListener(this);

		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);	

		// mobile_EditText and nxt_Button are left out of this list; the mobile field stays
		// editable, and setValues enables nxt_Button.
		apply_Button.setEnabled(false);
		folio_EditText.setEnabled(false);
		name_EditText.setEnabled(false);
		holidayoption_EditText.setEnabled(false);
		
		firstinst_EditText.setEnabled(false);
		amountpaid_EditText.setEnabled(false);
		dueamount_EditText.setEnabled(false);
		penaltyamount_EditText.setEnabled(false);
		paybleamount_EditText.setEnabled(false);
		
	}

	@Override
	public void onClick(View v) {

		// Checks run in order: text too long, then empty or bare prefix, then save and navigate.
		// Only the last step leaves this screen.
		if (v == nxt_Button) {
			
			// Empty input is reported by the next branch
			if(mobile_EditText.getText().toString().length() > 13)
			{
				// Reached when the text is longer than 13 characters, counted untrimmed: "+91"
				// followed by ten digits is exactly 13 and passes, while a fourteenth character,
				// even a space, lands here.
				if (CommonMethods.readlanguageFile().equals("Hindi")) {

					dailog_String = getString(R.string.entervalidmobile_txt_h);
				} else if (CommonMethods.readlanguageFile().equals("Marathi")) {

					dailog_String = getString(R.string.entervalidmobile_txt_m);
				} else {

					dailog_String = getString(R.string.entervalidmobile_txt_english);
				}
            	CommonMethods.inputMessage(FolioDetailsForValidateShowActivity.this,
            			dailog_String);
			} else if(mobile_EditText.getText().toString().equals("")
					|| mobile_EditText.getText().toString().trim().equals("+91"))
			{
				// Reached for an empty field, or one holding only "+91" after trim, which is the
				// prefill setValues gives a blank stored mobile.
				if (CommonMethods.readlanguageFile().equals("Hindi")) {

					dailog_String = getString(R.string.entermobile_txt_h);
				} else if (CommonMethods.readlanguageFile().equals("Marathi")) {

					dailog_String = getString(R.string.entermobile_txt_m);
				} else {

					dailog_String = getString(R.string.entermobile_txt_english);
				}
				
				CommonMethods.inputMessage(FolioDetailsForValidateShowActivity.this, dailog_String);
			} else
			{
				// The edited mobile number takes the place of the stored one in the folio details
				// file; the rest of its line stays as read.
				try {
					// The -1 limit keeps empty trailing fields, so the joined line has the same
					// field count as the line read. A line with fewer than three fields throws at
					// the next assignment; the catch below then keeps the user on this screen with
					// nothing saved.
					String[] foliodetail_array = foliodetailsfileString.split("\\~", -1);
					foliodetail_array[2] = mobile_EditText.getText().toString().trim();
					CommonMethods.FileWrite(CommonEnviornment.foliodetailsFile,
							TextUtils.join("~", foliodetail_array));

					Intent intent = new Intent(FolioDetailsForValidateShowActivity.this,
							PaymentDetailsActivity.class);
					startActivity(intent);
					// Forward transition slides in from the right; onBackPressed plays the mirror
					// image.
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
		}

	}
	

	// Reads the last line of the folio details file, fields separated by '~'
	public void readfoliodetailsFile() {

		try {
			// Reads from this fixed path, while onClick writes through
			// CommonEnviornment.foliodetailsFile.
			FileInputStream fstream = new FileInputStream(
					"data/data/com.fenvaro.pclbiz/" + "fileDetails");
			DataInputStream in = new DataInputStream(fstream);

			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			String strLine;

			// Each line overwrites the previous one, so only the last line is kept; an empty file
			// leaves foliodetailsfileString as "".
			while ((strLine = br.readLine()) != null) {
				foliodetailsfileString = strLine.toString();
			}

			// Closing the DataInputStream also closes the FileInputStream it wraps.
			in.close();

			// The -1 limit keeps trailing empty fields, so "F~N~~~1~2~3~4~5~" gives 10 elements
			// with an empty last one. Empty fields in the middle, such as an empty mobile, are kept.
			String[] foliodetail_array = foliodetailsfileString.split("\\~", -1);

			// A line made only of '~' splits to empty fields, one more than the number of '~'.
			for (int i = 0; i < foliodetail_array.length; i++) {

				// Fixed indexes 0 to 9 need at least ten fields. Fewer throw
				// ArrayIndexOutOfBoundsException, which is not an IOException, so it reaches
				// onCreate's catch and setValues is skipped. An empty file splits to one empty
				// element and fails at index 1. Every pass assigns the same values, so the loop
				// count does not change the result.
				serverFolioNo = foliodetail_array[0];
				serverName = foliodetail_array[1];
				serverMobile = foliodetail_array[2];
				serverHolidayOption = foliodetail_array[3];
				
				serverFirstInstallment = foliodetail_array[4];
				serverTotalamountPaid = foliodetail_array[5];
				serverDueAmount = foliodetail_array[6];
				serverPenalty = foliodetail_array[7];
				serverTotalPayableAmount = foliodetail_array[8];
				serverBalanceAmount = foliodetail_array[9];
				
			}

		} catch (IOException e) {

			// Only I/O failures such as a missing file land here. The fields then stay "", and
			// onCreate goes on to setValues, which shows an empty form with "+91" in the mobile
			// field.
			PCLError.log("FolioDetailsForValidateShowActivity",
					"readfoliodetailsFile", CommonEnviornment.MPCODE,
					e.toString());
		}

	}
	
	private void setValues() {
		
		// Enables the button that onClick acts on; it stays enabled after this method returns.
		nxt_Button.setEnabled(true);
		name_EditText.setEnabled(true);
		holidayoption_EditText.setEnabled(true);
		
		firstinst_EditText.setEnabled(true);
		amountpaid_EditText.setEnabled(true);
		dueamount_EditText.setEnabled(true);
		penaltyamount_EditText.setEnabled(true);
		paybleamount_EditText.setEnabled(true);
		
		// folio_EditText is never re-enabled, but setText still shows the value in the disabled
		// field.
		folio_EditText.setText(serverFolioNo);
		name_EditText.setText(serverName);
		
		// A blank stored mobile is prefilled with "+91", which the empty-input branch in onClick
		// also reports until a number is typed.
		if (serverMobile.toString().trim().equals("")) {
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

		// Re-disables the fields just filled, so among the text fields only the mobile number
		// remains editable.
		name_EditText.setEnabled(false);
		holidayoption_EditText.setEnabled(false);
		
		firstinst_EditText.setEnabled(false);
		amountpaid_EditText.setEnabled(false);
		dueamount_EditText.setEnabled(false);
		penaltyamount_EditText.setEnabled(false);
		paybleamount_EditText.setEnabled(false);
		
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse of the forward slide used when opening the payment screen.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

}

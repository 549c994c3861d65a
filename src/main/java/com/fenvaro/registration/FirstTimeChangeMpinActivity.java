/*
 * Collects a six-digit PIN twice through twelve single-character boxes, checks that the two
 * entries agree, and sends the new PIN to a web service along with a transaction id read from a
 * file and the second entry from CommonMethods.callIMEI. Text watchers move focus forward as each
 * box fills, key listeners move it back when delete is pressed in an empty box, and a checkbox
 * switches the boxes between asterisk masking and plain digits. Pressing Done runs validate, which
 * starts TheTask; its background step calls serverChangePassword, which reports back through
 * handler codes 0, 2 and 4. On code 4 a themed dialog shows the server message, and its OK button
 * clears the boxes and opens LoginActivity. The fields dailog_String, serverResult, serverMessage,
 * newPin and regTxnId carry state between these steps and threads.
 */
package com.fenvaro.registration;

import android.app.Activity;
import android.app.Dialog;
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
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.LoginActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the Done and Cancel buttons, which initializeControls
 * registers.
 */
public class FirstTimeChangeMpinActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Each box is meant to hold one character; validate joins boxes 1 to 6 of each row in order to
	 * build the PIN strings it compares.
	 */
	private EditText etxtNewPin1, etxtNewPin2, etxtNewPin3, etxtNewPin4,
			etxtNewPin5, etxtNewPin6, etxtConfirmPin1, etxtConfirmPin2,
			etxtConfirmPin3, etxtConfirmPin4, etxtConfirmPin5, etxtConfirmPin6;
	private Button btnDone;
	private Button btnCancel;
	private RelativeLayout main_RelativeLayout, header_RelativeLayout;
	/**
	 * Set to the activity in onCreate and used by showDialog as the context for the progress
	 * dialog.
	 */
	Context mContext;
	/**
	 * Stays null while no spinner is shown: showDialog creates one only when this is null and
	 * dismissDialog resets it, so at most one spinner exists at a time.
	 */
	private ProgressDialog mDialog;
	/**
	 * Holds the last localized validation message, and successSrver overwrites it with the server
	 * message just before SuccessTrialDialog reads it in its constructor, so the dialog text
	 * depends on that ordering.
	 */
	private String dailog_String = "";
	/**
	 * Written by serverChangePassword on the background thread and read by handler on the UI
	 * thread; they keep the values from the last element of the server's JSON array.
	 */
	private String serverResult = "", serverMessage = "";
	/**
	 * Keeps the success dialog created by successSrver; a new instance replaces it on each
	 * success.
	 */
	private SuccessTrialDialog successApp;
	LinearLayout lnlTitle;
	/**
	 * regTxnId starts as an empty string and is replaced by the last line of the transaction-id
	 * file; newPin is assigned by validate before TheTask starts, so the server call sends the
	 * digits from the latest Done press.
	 */
	private String regTxnId = "", newPin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initializeControls looks up views, and setTheme and
		// startEdittextListner dereference fields that initializeControls assigns, so these calls
		// cannot be reordered. Any exception is logged and the remaining calls in the block are
		// skipped, leaving the screen partly wired.
		super.onCreate(savedInstanceState);
		try {
			mContext = this;
			setContentView(R.layout.firsttime_m_pin_layout);
			initializeControls();
			setTheme();
			startEdittextListner();
		} catch (Exception e) {
			PCLError.log("FirstTimeChangeMpinActivity", "onCreate",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Reads the theme name and colors the page background, header, both buttons, the title bar and
	 * all twelve digit boxes. Matching ignores case, so "green" and "GREEN" both take the Green
	 * branch. The name is read from CommonMethods.readThemeFile again for each test rather than
	 * stored once.
	 */
	private void setTheme() {
		// Function to set the Theme
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			// In each branch the light shade goes on the page and the dark shade on the header,
			// buttons and title bar.
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeGreenDark);
			btnDone.setBackgroundResource(R.color.themeGreenDark);
			btnCancel.setBackgroundResource(R.color.themeGreenDark);
			lnlTitle.setBackgroundResource(R.color.themeGreenDark);
			etxtNewPin1.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtNewPin2.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtNewPin3.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtNewPin4.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtNewPin5.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtNewPin6.setTextColor(getResources().getColor(
					R.color.themeGreenDark));

			etxtConfirmPin1.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtConfirmPin2.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtConfirmPin3.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtConfirmPin4.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtConfirmPin5.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtConfirmPin6.setTextColor(getResources().getColor(
					R.color.themeGreenDark));

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeDark);

			btnDone.setBackgroundResource(R.color.themeOrangeDark);
			btnCancel.setBackgroundResource(R.color.themeOrangeDark);
			lnlTitle.setBackgroundResource(R.color.themeOrangeDark);
			etxtNewPin1.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtNewPin2.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtNewPin3.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtNewPin4.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtNewPin5.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtNewPin6.setTextColor(getResources().getColor(
					R.color.themeGreenDark));

			etxtConfirmPin1.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtConfirmPin2.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtConfirmPin3.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtConfirmPin4.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtConfirmPin5.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtConfirmPin6.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);

			btnDone.setBackgroundResource(R.color.themeBlueDark);
			btnCancel.setBackgroundResource(R.color.themeBlueDark);
			lnlTitle.setBackgroundResource(R.color.themeBlueDark);
			etxtNewPin1.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin2.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin3.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin4.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin5.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin6.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin1.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin2.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin3.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin4.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin5.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin6.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
		}
		// This Sky Blue test begins a second if chain, so it is evaluated even after a Green,
		// Orange or Blue match; Gray through Red are else branches of it and are reached only when
		// the name is not Sky Blue. A name matching none of the ten branches leaves the colors
		// defined in the layout.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);

			btnDone.setBackgroundResource(R.color.themeSkyBlueDark);
			btnCancel.setBackgroundResource(R.color.themeSkyBlueDark);
			lnlTitle.setBackgroundResource(R.color.themeSkyBlueDark);
			etxtNewPin1.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin2.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin3.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin4.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin5.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin6.setTextColor(getResources().getColor(
					R.color.themeBlueDark));

			etxtConfirmPin1.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin2.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin3.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin4.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin5.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin6.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);

			btnDone.setBackgroundResource(R.color.themeBlackDark);
			btnCancel.setBackgroundResource(R.color.themeBlackDark);
			lnlTitle.setBackgroundResource(R.color.themeBlackDark);
			etxtNewPin1.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtNewPin2.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtNewPin3.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtNewPin4.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtNewPin5.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtNewPin6.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtConfirmPin1.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtConfirmPin2.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtConfirmPin3.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtConfirmPin4.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtConfirmPin5.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtConfirmPin6.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);

			btnDone.setBackgroundResource(R.color.themeYellowDark);
			btnCancel.setBackgroundResource(R.color.themeYellowDark);
			lnlTitle.setBackgroundResource(R.color.themeYellowDark);
			etxtNewPin1.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtNewPin2.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtNewPin3.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtNewPin4.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtNewPin5.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtNewPin6.setTextColor(getResources().getColor(
					R.color.themeYellowDark));

			etxtConfirmPin1.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtConfirmPin2.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtConfirmPin3.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtConfirmPin4.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtConfirmPin5.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtConfirmPin6.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);

			btnDone.setBackgroundResource(R.color.themeBrownDark);
			btnCancel.setBackgroundResource(R.color.themeBrownDark);
			lnlTitle.setBackgroundResource(R.color.themeBrownDark);
			etxtNewPin1.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin2.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin3.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin4.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin5.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin6.setTextColor(getResources().getColor(
					R.color.themeBlueDark));

			etxtConfirmPin1.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin2.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin3.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin4.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin5.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin6.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);

			btnDone.setBackgroundResource(R.color.themePurpleDark);
			btnCancel.setBackgroundResource(R.color.themePurpleDark);
			lnlTitle.setBackgroundResource(R.color.themePurpleDark);
			etxtNewPin1.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin2.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin3.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin4.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin5.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin6.setTextColor(getResources().getColor(
					R.color.themeBlueDark));

			etxtConfirmPin1.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin2.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin3.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin4.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin5.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin6.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);

			btnDone.setBackgroundResource(R.color.themePinkDark);
			btnCancel.setBackgroundResource(R.color.themePinkDark);
			lnlTitle.setBackgroundResource(R.color.themePinkDark);
			etxtNewPin1.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin2.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin3.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin4.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin5.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtNewPin6.setTextColor(getResources().getColor(
					R.color.themeBlueDark));

			etxtConfirmPin1.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin2.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin3.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin4.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin5.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtConfirmPin6.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);

			btnDone.setBackgroundResource(R.color.themeRedDark);
			btnCancel.setBackgroundResource(R.color.themeRedDark);
			lnlTitle.setBackgroundResource(R.color.themeRedDark);
			etxtNewPin1.setTextColor(getResources().getColor(
					R.color.themeRedDark));
			etxtNewPin2.setTextColor(getResources().getColor(
					R.color.themeRedDark));
			etxtNewPin3.setTextColor(getResources().getColor(
					R.color.themeRedDark));
			etxtNewPin4.setTextColor(getResources().getColor(
					R.color.themeRedDark));
			etxtNewPin5.setTextColor(getResources().getColor(
					R.color.themeRedDark));
			etxtNewPin6.setTextColor(getResources().getColor(
					R.color.themeRedDark));
			etxtConfirmPin1.setTextColor(getResources().getColor(
					R.color.themeRedDark));
			etxtConfirmPin2.setTextColor(getResources().getColor(
					R.color.themeRedDark));
			etxtConfirmPin3.setTextColor(getResources().getColor(
					R.color.themeRedDark));
			etxtConfirmPin4.setTextColor(getResources().getColor(
					R.color.themeRedDark));
			etxtConfirmPin5.setTextColor(getResources().getColor(
					R.color.themeRedDark));
			etxtConfirmPin6.setTextColor(getResources().getColor(
					R.color.themeRedDark));
		}
	}

	@Override
	public void onClick(View v) {
		// Done hands all input checks and the server call to validate; Cancel closes the screen
		// without sending anything.
		switch (v.getId()) {
		case R.id.btnDone:
			validate();
			break;
		case R.id.btnCancel:
			finish();
			// Uses the same slide-in-left, slide-out-right pair as onBackPressed, so both ways out
			// animate alike.
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}

	/**
	 * Text watchers on each box move focus forward once it holds one character, and key listeners
	 * on boxes 2 to 6 of each row move focus back when delete is pressed in an empty box, so the
	 * twelve boxes behave like two typed fields. Everything is attached inside one try, so a
	 * failure part way stops the remaining listeners from being added.
	 */
	private void startEdittextListner() {
		try {
			etxtNewPin1.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(final CharSequence s, final int start,
						final int before, final int count) {
				}

				@Override
				public void beforeTextChanged(final CharSequence s,
						final int start, final int count, final int after) {
				}

				@Override
				public void afterTextChanged(final Editable s) {
					// The text is trimmed before its length is checked, so a single space counts
					// as empty and does not advance. Example: typing "7" gives length 1 and focus
					// moves to box 2; clearing the box gives length 0 and the else branch restores
					// pin_txt_bg.
					if (etxtNewPin1.getText().toString().trim().length() == 1) {
						etxtNewPin1.clearFocus();
						etxtNewPin2.requestFocus();
						etxtNewPin2.setCursorVisible(true);
						// The next box is enabled and earlier boxes stay focusable in touch mode,
						// so the user can tap back into a filled box to correct it.
						etxtNewPin2.setEnabled(true);
						etxtNewPin1.setFocusableInTouchMode(true);
					} else
						etxtNewPin1.setBackgroundResource(R.drawable.pin_txt_bg);

				}
			});

			etxtNewPin2.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(final CharSequence s, final int start,
						final int before, final int count) {
				}

				@Override
				public void beforeTextChanged(final CharSequence s,
						final int start, final int count, final int after) {
				}

				@Override
				public void afterTextChanged(final Editable s) {
					if (etxtNewPin2.getText().toString().trim().length() == 1) {
						// Focus is cleared from every earlier box before the next one asks for it,
						// so only one box in the row holds focus.
						etxtNewPin1.clearFocus();
						etxtNewPin2.clearFocus();
						etxtNewPin3.requestFocus();
						etxtNewPin3.setCursorVisible(true);
						etxtNewPin3.setEnabled(true);
						etxtNewPin1.setFocusableInTouchMode(true);
						etxtNewPin2.setFocusableInTouchMode(true);
					} else
						etxtNewPin2.setBackgroundResource(R.drawable.pin_txt_bg);

				}
			});

			etxtNewPin3.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(final CharSequence s, final int start,
						final int before, final int count) {
				}

				@Override
				public void beforeTextChanged(final CharSequence s,
						final int start, final int count, final int after) {
				}

				@Override
				public void afterTextChanged(final Editable s) {
					if (etxtNewPin3.getText().toString().trim().length() == 1) {
						etxtNewPin1.clearFocus();
						etxtNewPin2.clearFocus();
						etxtNewPin3.clearFocus();
						etxtNewPin4.requestFocus();
						etxtNewPin4.setCursorVisible(true);
						etxtNewPin4.setEnabled(true);
						etxtNewPin3.setFocusableInTouchMode(true);
						etxtNewPin1.setFocusableInTouchMode(true);
						etxtNewPin2.setFocusableInTouchMode(true);
					} else
						etxtNewPin3.setBackgroundResource(R.drawable.pin_txt_bg);

				}
			});

			etxtNewPin4.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(final CharSequence s, final int start,
						final int before, final int count) {
				}

				@Override
				public void beforeTextChanged(final CharSequence s,
						final int start, final int count, final int after) {
				}

				@Override
				public void afterTextChanged(final Editable s) {
					if (etxtNewPin4.getText().toString().trim().length() == 1) {
						etxtNewPin1.clearFocus();
						etxtNewPin2.clearFocus();
						etxtNewPin3.clearFocus();
						etxtNewPin4.clearFocus();
						etxtNewPin5.requestFocus();
						etxtNewPin5.setCursorVisible(true);
						etxtNewPin5.setEnabled(true);
						etxtNewPin4.setFocusableInTouchMode(true);
						etxtNewPin3.setFocusableInTouchMode(true);
						etxtNewPin1.setFocusableInTouchMode(true);
						etxtNewPin2.setFocusableInTouchMode(true);
					} else
						etxtNewPin4.setBackgroundResource(R.drawable.pin_txt_bg);

				}
			});

			etxtNewPin5.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(final CharSequence s, final int start,
						final int before, final int count) {
				}

				@Override
				public void beforeTextChanged(final CharSequence s,
						final int start, final int count, final int after) {
				}

				@Override
				public void afterTextChanged(final Editable s) {
					if (etxtNewPin5.getText().toString().trim().length() == 1) {
						etxtNewPin1.clearFocus();
						etxtNewPin2.clearFocus();
						etxtNewPin3.clearFocus();
						etxtNewPin4.clearFocus();
						etxtNewPin5.clearFocus();
						etxtNewPin6.requestFocus();
						etxtNewPin6.setCursorVisible(true);
						etxtNewPin6.setEnabled(true);
						etxtNewPin5.setFocusableInTouchMode(true);
						etxtNewPin4.setFocusableInTouchMode(true);
						etxtNewPin3.setFocusableInTouchMode(true);
						etxtNewPin1.setFocusableInTouchMode(true);
						etxtNewPin2.setFocusableInTouchMode(true);
					} else
						etxtNewPin5.setBackgroundResource(R.drawable.pin_txt_bg);

				}
			});

			etxtNewPin6.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(final CharSequence s, final int start,
						final int before, final int count) {
				}

				@Override
				public void beforeTextChanged(final CharSequence s,
						final int start, final int count, final int after) {
				}

				@Override
				public void afterTextChanged(final Editable s) {
					if (etxtNewPin6.getText().toString().trim().length() == 1) {
						etxtNewPin1.clearFocus();
						etxtNewPin2.clearFocus();
						etxtNewPin3.clearFocus();
						etxtNewPin4.clearFocus();
						etxtNewPin5.clearFocus();
						etxtNewPin6.clearFocus();

						// The last new-PIN box passes focus to the first confirm box, joining the
						// two rows into one typing sequence.
						etxtConfirmPin1.requestFocus();
					} else
						etxtNewPin6.setBackgroundResource(R.drawable.pin_txt_bg);

				}
			});

			// On a delete key-down while box 2 is empty, focus returns to box 1 and box 1 is
			// emptied, so repeated deletes walk back through the row. Returning false leaves the
			// key to normal handling. Example: with box 1 holding "4" and box 2 empty, delete in
			// box 2 clears the "4" and focuses box 1.
			etxtNewPin2.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_DEL) {
							if (etxtNewPin2.getText().length() == 0) {
								etxtNewPin1.requestFocus();
								// Setting the text to empty fires box 1's watcher, whose else
								// branch resets that box's background.
								etxtNewPin1.setText("");
							}
						}
					}
					return false;
				}
			});

			// Same step back as for box 2: an empty box 3 returns focus to box 2 and clears it;
			// boxes 4 to 6 below follow the same pattern one box further along.
			etxtNewPin3.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_DEL) {
							if (etxtNewPin3.getText().length() == 0) {
								etxtNewPin2.requestFocus();
								etxtNewPin2.setText("");
							}
						}
					}
					return false;
				}
			});

			etxtNewPin4.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_DEL) {
							if (etxtNewPin4.getText().length() == 0) {
								etxtNewPin3.requestFocus();
								etxtNewPin3.setText("");
							}
						}
					}
					return false;
				}
			});

			etxtNewPin5.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_DEL) {
							if (etxtNewPin5.getText().length() == 0) {
								etxtNewPin4.requestFocus();
								etxtNewPin4.setText("");
							}
						}
					}
					return false;
				}
			});

			etxtNewPin6.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_DEL) {
							if (etxtNewPin6.getText().length() == 0) {
								etxtNewPin5.requestFocus();
								etxtNewPin5.setText("");
							}
						}
					}
					return false;
				}
			});

			// code for confirm pin area.............................

			etxtConfirmPin1.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(final CharSequence s, final int start,
						final int before, final int count) {
				}

				@Override
				public void beforeTextChanged(final CharSequence s,
						final int start, final int count, final int after) {
				}

				@Override
				public void afterTextChanged(final Editable s) {
					// Confirm row, same rule as the new row: one trimmed character moves focus to
					// the next confirm box, anything else restores the default background.
					if (etxtConfirmPin1.getText().toString().trim().length() == 1) {
						etxtConfirmPin1.clearFocus();
						etxtConfirmPin2.requestFocus();
						etxtConfirmPin2.setCursorVisible(true);
						etxtConfirmPin2.setEnabled(true);
						etxtConfirmPin1.setFocusableInTouchMode(true);
					} else
						etxtConfirmPin1
								.setBackgroundResource(R.drawable.pin_txt_bg);

				}
			});

			etxtConfirmPin2.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(final CharSequence s, final int start,
						final int before, final int count) {
				}

				@Override
				public void beforeTextChanged(final CharSequence s,
						final int start, final int count, final int after) {
				}

				@Override
				public void afterTextChanged(final Editable s) {
					if (etxtConfirmPin2.getText().toString().trim().length() == 1) {
						etxtConfirmPin1.clearFocus();
						etxtConfirmPin2.clearFocus();
						etxtConfirmPin3.requestFocus();
						etxtConfirmPin3.setCursorVisible(true);
						etxtConfirmPin3.setEnabled(true);
						etxtConfirmPin1.setFocusableInTouchMode(true);
						etxtConfirmPin2.setFocusableInTouchMode(true);
					} else
						etxtConfirmPin2
								.setBackgroundResource(R.drawable.pin_txt_bg);

				}
			});

			etxtConfirmPin3.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(final CharSequence s, final int start,
						final int before, final int count) {
				}

				@Override
				public void beforeTextChanged(final CharSequence s,
						final int start, final int count, final int after) {
				}

				@Override
				public void afterTextChanged(final Editable s) {
					if (etxtConfirmPin3.getText().toString().trim().length() == 1) {
						etxtConfirmPin1.clearFocus();
						etxtConfirmPin2.clearFocus();
						etxtConfirmPin3.clearFocus();
						etxtConfirmPin4.requestFocus();
						etxtConfirmPin4.setCursorVisible(true);
						etxtConfirmPin4.setEnabled(true);
						etxtConfirmPin3.setFocusableInTouchMode(true);
						etxtConfirmPin1.setFocusableInTouchMode(true);
						etxtConfirmPin2.setFocusableInTouchMode(true);
					} else
						etxtConfirmPin3
								.setBackgroundResource(R.drawable.pin_txt_bg);

				}
			});

			etxtConfirmPin4.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(final CharSequence s, final int start,
						final int before, final int count) {
				}

				@Override
				public void beforeTextChanged(final CharSequence s,
						final int start, final int count, final int after) {
				}

				@Override
				public void afterTextChanged(final Editable s) {
					if (etxtConfirmPin4.getText().toString().trim().length() == 1) {
						etxtConfirmPin1.clearFocus();
						etxtConfirmPin2.clearFocus();
						etxtConfirmPin3.clearFocus();
						etxtConfirmPin4.clearFocus();
						etxtConfirmPin5.requestFocus();
						etxtConfirmPin5.setCursorVisible(true);
						etxtConfirmPin5.setEnabled(true);
						etxtConfirmPin4.setFocusableInTouchMode(true);
						etxtConfirmPin3.setFocusableInTouchMode(true);
						etxtConfirmPin1.setFocusableInTouchMode(true);
						etxtConfirmPin2.setFocusableInTouchMode(true);
					} else
						etxtConfirmPin4
								.setBackgroundResource(R.drawable.pin_txt_bg);

				}
			});

			etxtConfirmPin5.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(final CharSequence s, final int start,
						final int before, final int count) {
				}

				@Override
				public void beforeTextChanged(final CharSequence s,
						final int start, final int count, final int after) {
				}

				@Override
				public void afterTextChanged(final Editable s) {
					if (etxtConfirmPin5.getText().toString().trim().length() == 1) {
						etxtConfirmPin1.clearFocus();
						etxtConfirmPin2.clearFocus();
						etxtConfirmPin3.clearFocus();
						etxtConfirmPin4.clearFocus();
						etxtConfirmPin5.clearFocus();
						etxtConfirmPin6.requestFocus();
						etxtConfirmPin6.setCursorVisible(true);
						etxtConfirmPin6.setEnabled(true);
						etxtConfirmPin5.setFocusableInTouchMode(true);
						etxtConfirmPin4.setFocusableInTouchMode(true);
						etxtConfirmPin3.setFocusableInTouchMode(true);
						etxtConfirmPin1.setFocusableInTouchMode(true);
						etxtConfirmPin2.setFocusableInTouchMode(true);
					} else
						etxtConfirmPin5
								.setBackgroundResource(R.drawable.pin_txt_bg);

				}
			});

			etxtConfirmPin6.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(final CharSequence s, final int start,
						final int before, final int count) {
				}

				@Override
				public void beforeTextChanged(final CharSequence s,
						final int start, final int count, final int after) {
				}

				@Override
				public void afterTextChanged(final Editable s) {
					if (etxtConfirmPin6.getText().toString().trim().length() == 1) {
						// Filling the last confirm box hides the soft keyboard instead of moving
						// focus, since no box follows it.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								etxtConfirmPin6.getWindowToken(), 0);
					} else
						etxtConfirmPin6
								.setBackgroundResource(R.drawable.pin_txt_bg);

				}
			});

			// Back-delete for the confirm row, matching the new row: an empty confirm box 2
			// returns focus to confirm box 1 and clears it.
			etxtConfirmPin2.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_DEL) {
							if (etxtConfirmPin2.getText().length() == 0) {
								etxtConfirmPin1.requestFocus();
								etxtConfirmPin1.setText("");
							}
						}
					}
					return false;
				}
			});

			etxtConfirmPin3.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_DEL) {
							if (etxtConfirmPin3.getText().length() == 0) {
								etxtConfirmPin2.requestFocus();
								etxtConfirmPin2.setText("");
							}
						}
					}
					return false;
				}
			});

			etxtConfirmPin4.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_DEL) {
							if (etxtConfirmPin4.getText().length() == 0) {
								etxtConfirmPin3.requestFocus();
								etxtConfirmPin3.setText("");
							}
						}
					}
					return false;
				}
			});

			etxtConfirmPin5.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_DEL) {
							if (etxtConfirmPin5.getText().length() == 0) {
								etxtConfirmPin4.requestFocus();
								etxtConfirmPin4.setText("");
							}
						}
					}
					return false;
				}
			});

			etxtConfirmPin6.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_DEL) {
							if (etxtConfirmPin6.getText().length() == 0) {
								etxtConfirmPin5.requestFocus();
								etxtConfirmPin5.setText("");
							}
						}
					}
					return false;
				}
			});

		} catch (Exception e) {
			PCLError.log("FirstTimeChangeMpinActivity", "startEdittextListner",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Checks CommonMethods.isOnline first; when it returns false only noNetwork is shown and
	 * nothing is built or sent. Otherwise it joins both rows into PIN strings, storing the new one
	 * in the newPin field that serverChangePassword later reads.
	 */
	private void validate() {
		try {
			if (CommonMethods.isOnline(FirstTimeChangeMpinActivity.this)) {

				// Boxes are joined in order with no separators, so an empty box simply shortens
				// the result; "12" + "" + "3456" gives "123456".
				String confirmPin = etxtConfirmPin1.getText().toString()
						+ etxtConfirmPin2.getText().toString()
						+ etxtConfirmPin3.getText().toString()
						+ etxtConfirmPin4.getText().toString()
						+ etxtConfirmPin5.getText().toString()
						+ etxtConfirmPin6.getText().toString();

				newPin = etxtNewPin1.getText().toString()
						+ etxtNewPin2.getText().toString()
						+ etxtNewPin3.getText().toString()
						+ etxtNewPin4.getText().toString()
						+ etxtNewPin5.getText().toString()
						+ etxtNewPin6.getText().toString();

				// Checks run in order and the first match wins: all twelve boxes empty, then any
				// new box empty, then all six confirm boxes empty, then a mismatch. Only input
				// that passes all four starts TheTask.
				if (etxtNewPin1.getText().toString().equals("")
						&& etxtNewPin2.getText().toString().equals("")
						&& etxtNewPin3.getText().toString().equals("")
						&& etxtNewPin4.getText().toString().equals("")
						&& etxtNewPin5.getText().toString().equals("")
						&& etxtNewPin6.getText().toString().equals("")
						&& etxtConfirmPin1.getText().toString().equals("")
						&& etxtConfirmPin2.getText().toString().equals("")
						&& etxtConfirmPin3.getText().toString().equals("")
						&& etxtConfirmPin4.getText().toString().equals("")
						&& etxtConfirmPin5.getText().toString().equals("")
						&& etxtConfirmPin6.getText().toString().equals("")) {

					// setLanguageToResource picks one of three string ids by the current language;
					// the text is kept in dailog_String and shown through inputMessage.
					dailog_String = CommonMethods
							.setLanguageToResource(
									this,
									R.string.oldnewconfirmpasswordentertxt_hindi,
									R.string.oldnewconfirmpasswordentertxt_marathi,
									R.string.oldnewconfirmpasswordentertxt_english);

					CommonMethods.inputMessage(FirstTimeChangeMpinActivity.this,
							dailog_String);

				}
				// For New mpin...................
				else if (etxtNewPin1.getText().toString().equals("")
						|| etxtNewPin2.getText().toString().equals("")
						|| etxtNewPin3.getText().toString().equals("")
						|| etxtNewPin4.getText().toString().equals("")
						|| etxtNewPin5.getText().toString().equals("")
						|| etxtNewPin6.getText().toString().equals("")) {
					// Reached when at least one new box is blank while some box is filled, for
					// example a new row reading "12345" with box 6 empty.
					dailog_String = CommonMethods.setLanguageToResource(this,
							R.string.newpasswordentertxt_hindi,
							R.string.newpasswordentertxt_marathi,
							R.string.newpasswordentertxt_english);
					CommonMethods.inputMessage(FirstTimeChangeMpinActivity.this,
							dailog_String);

				}

				// For Confirm Mpin............................

				else if (etxtConfirmPin1.getText().toString().equals("")
						&& etxtConfirmPin2.getText().toString().equals("")
						&& etxtConfirmPin3.getText().toString().equals("")
						&& etxtConfirmPin4.getText().toString().equals("")
						&& etxtConfirmPin5.getText().toString().equals("")
						&& etxtConfirmPin6.getText().toString().equals("")) {

					// The confirm row counts as empty only when all six boxes are blank, because
					// the test uses && rather than ||. A partly filled row such as "12" passes
					// here and is caught by the mismatch test below, since "12" differs from a
					// six-character newPin.
					dailog_String = CommonMethods
							.setLanguageToResource(
									this,
									R.string.confirmpasswordentertxt_hindi,
									R.string.confirmpasswordentertxt_marathi,
									R.string.confirmpasswordentertxt_english);

					CommonMethods.inputMessage(FirstTimeChangeMpinActivity.this,
							dailog_String);

				} else if (!confirmPin.equals(newPin)) {

					// Compares the joined strings; new "123456" against confirm "123465" differs
					// and shows this message, while identical strings fall through to the server
					// call.
					dailog_String = CommonMethods
							.setLanguageToResource(
									this,
									R.string.newconfirmsamepasswordentertxt_hindi,
									R.string.newconfirmsamepasswordentertxt_marathi,
									R.string.newconfirmsamepasswordentertxt_english);

					CommonMethods.inputMessage(FirstTimeChangeMpinActivity.this,
							dailog_String);

				} else {
					// Starts the server round trip: a spinner on the UI thread,
					// serverChangePassword on a background thread, and the spinner dismissed once
					// that returns.
					new TheTask().execute();
				}
			} else
				CommonMethods.noNetwork(FirstTimeChangeMpinActivity.this);

		} catch (Exception e) {
			PCLError.log("FirstTimeChangeMpinActivity", "validate",
					CommonEnviornment.MPCODE, e.toString());
		}

	}

	/**
	 * Reads CommonEnviornment.REGTXNID_FILE line by line into regTxnId; an empty file leaves the
	 * previous value, which starts as an empty string. IOExceptions while opening or reading are
	 * logged rather than thrown, so only errors raised outside that inner catch, such as from the
	 * close calls in finally, reach the caller through the outer rethrow.
	 */
	public void readregtxnidFile() throws IOException {
		try {
			FileInputStream fstream = null;
			DataInputStream in = null;
			BufferedReader br = null;
			String strLine;
			try {
				// A missing file raises FileNotFoundException, an IOException, which is logged;
				// the streams stay null so finally closes nothing and regTxnId keeps its earlier
				// value.
				fstream = new FileInputStream(CommonEnviornment.REGTXNID_FILE);
				in = new DataInputStream(fstream);
				br = new BufferedReader(new InputStreamReader(in));

				// the last line of the file is kept
				while ((strLine = br.readLine()) != null) {
					regTxnId = strLine.toString();
				}
			} catch (IOException e) {
				PCLError.log("FirstTimeChangeMpinActivity", "readregtxnidFile",
						CommonEnviornment.MPCODE, e.toString());
			} finally {
				// Each stream is closed only if it was opened, so a failure while opening does not
				// cause a null dereference in finally.
				if (fstream != null)
					fstream.close();
				if (in != null)
					in.close();
				if (br != null)
					br.close();
			}

		} catch (Throwable e) {
			throw e;
		}

	}

	/**
	 * Called from TheTask's background thread, so results reach the UI only as handler messages.
	 * The transaction-id file is read first so regTxnId is current when the request URL is built.
	 */
	public void serverChangePassword() {
		try {

			readregtxnidFile();
			// Index 1 of the returned list is used as the IMEI value; a list with fewer than two
			// entries throws, which the catch below turns into code 2.
			ArrayList<String> arrayListNo = CommonMethods
					.callIMEI(FirstTimeChangeMpinActivity.this);
			// The query carries IMEI, an empty oldPin, the newPin built by validate and the TxnID
			// read from the file; fetchInBackground returns the response body as a string.
			String response = CommonMethods
					.fetchInBackground(Utils.PCLLive_WebServices
							+ WebAPIMethodNames.ChangePin_MethodName
							+ "?IMEI=" + arrayListNo.get(1) + "&oldPin="
							+ "&newPin=" + newPin + "&TxnID=" + regTxnId);
			// An empty string or the literal "Exception" is treated as a failed call and sends
			// code 2, which shows the connection-timeout message.
			if (!response.equals("") && !response.toString().equals("Exception")) {
				JSONArray jsonArray = new JSONArray(response);
				// Each element overwrites serverResult and serverMessage, so only the last element
				// counts. Example: [{"status":"1","message":"ok"}] leaves serverResult "1" and
				// serverMessage "ok".
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objJson = jsonArray.getJSONObject(i);
					serverResult = objJson.getString("status");
					serverMessage = objJson.getString("message");
				}

				// Status "1" sends code 4 for the success dialog; any other status sends code 0,
				// which shows serverMessage. An empty array keeps the previous values, initially
				// empty strings, and so also sends code 0.
				if (serverResult.equals("1")) {
					Message msg = Message.obtain();
					msg.what = 4;
					handler.sendMessage(msg);
				} else {
					Message msg = Message.obtain();
					msg.what = 0;
					handler.sendMessage(msg);
				}

			} else {
				handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			// JSON parse errors, an IOException rethrown by readregtxnidFile, and other failures
			// all end here and send code 2, the same as a failed connection.
			PCLError.log("FirstTimeChangeMpinActivity", "serverChangePassword",
					CommonEnviornment.MPCODE, e.toString());
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
			e.printStackTrace();
		}

	}

	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates it; this
	 * field is set while the activity is constructed on the main thread, so handleMessage runs on
	 * the UI thread. Code 0 shows the server's rejection message, 2 the connection timeout and 4
	 * the success dialog; other codes are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {

			switch (msg.what) {
			case 0:
				CommonMethods.displayServerMessage(
						FirstTimeChangeMpinActivity.this, serverMessage);
				break;
			case 2:
				CommonMethods
						.connectionTimeout(FirstTimeChangeMpinActivity.this);
				break;
			case 4:
				successSrver();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * serverMessage is copied into dailog_String before the dialog is built, because the
	 * SuccessTrialDialog constructor reads dailog_String to fill its text.
	 */
	private void successSrver() {
		dailog_String = serverMessage;
		successApp = new SuccessTrialDialog(FirstTimeChangeMpinActivity.this);
		successApp.show();
	}

	// class to create dailog box for msg......................
	public class SuccessTrialDialog extends Dialog implements
			android.view.View.OnClickListener {

		/**
		 * Views of the dialog's own layout, looked up by initializeDailogControls after
		 * setContentView.
		 */
		Button oksuccbtn;
		TextView daialog_TextView, dailogheader_TextView;
		RelativeLayout dialogmain_RelativeLayout, dailogheader_RelativeLayout;

		/**
		 * requestWindowFeature has to run before setContentView, as Android requires, and the
		 * views can be looked up only after the layout is set. Theme, button language and message
		 * text follow; a failure among them is logged and the dialog is still built and can be
		 * shown.
		 */
		public SuccessTrialDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailoglayout);

			try {

				initializeDailogControls();
				setDailogTheme();
				dialogSetLanguage();

				daialog_TextView.setText(dailog_String);
				// The message text is black whatever theme is active.
				daialog_TextView.setTextColor(Color.BLACK);
			} catch (Exception ex) {
				PCLError.log("FirstTimeChangeMpinActivity",
						"SuccessTrialDialog", CommonEnviornment.MPCODE,
						ex.toString());
			}

		}

		/**
		 * Applies the light shade to the dialog body and the dark shade to its header and OK
		 * button for nine theme names; any other name keeps the layout's colors. Matching ignores
		 * case, as in setTheme.
		 */
		private void setDailogTheme() {

			try {
				if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
					dialogmain_RelativeLayout
							.setBackgroundResource(R.color.themeGreenLight);
					dailogheader_RelativeLayout
							.setBackgroundResource(R.color.themeGreenDark);
					oksuccbtn.setBackgroundResource(R.color.themeGreenDark);
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
						"Orange")) {
					dialogmain_RelativeLayout
							.setBackgroundResource(R.color.themeOrangeLight);
					dailogheader_RelativeLayout
							.setBackgroundResource(R.color.themeOrangeDark);
					oksuccbtn.setBackgroundResource(R.color.themeOrangeDark);
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
						"Blue")) {
					dialogmain_RelativeLayout
							.setBackgroundResource(R.color.themeBlueLight);
					dailogheader_RelativeLayout
							.setBackgroundResource(R.color.themeBlueDark);
					oksuccbtn.setBackgroundResource(R.color.themeBlueDark);
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
						"Sky Blue")) {
					dialogmain_RelativeLayout
							.setBackgroundResource(R.color.themeSkyBlueLight);
					dailogheader_RelativeLayout
							.setBackgroundResource(R.color.themeSkyBlueDark);
					oksuccbtn.setBackgroundResource(R.color.themeSkyBlueDark);
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
						"Gray")) {
					dialogmain_RelativeLayout
							.setBackgroundResource(R.color.themeBlackLight);
					dailogheader_RelativeLayout
							.setBackgroundResource(R.color.themeBlackDark);
					oksuccbtn.setBackgroundResource(R.color.themeBlackDark);
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
						"Yellow")) {
					dialogmain_RelativeLayout
							.setBackgroundResource(R.color.themeYellowLight);
					dailogheader_RelativeLayout
							.setBackgroundResource(R.color.themeYellowDark);
					oksuccbtn.setBackgroundResource(R.color.themeYellowDark);
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
						"Brown")) {
					dialogmain_RelativeLayout
							.setBackgroundResource(R.color.themeBrownLight);
					dailogheader_RelativeLayout
							.setBackgroundResource(R.color.themeBrownDark);
					oksuccbtn.setBackgroundResource(R.color.themeBrownDark);
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
						"Pink")) {
					dialogmain_RelativeLayout
							.setBackgroundResource(R.color.themePinkLight);
					dailogheader_RelativeLayout
							.setBackgroundResource(R.color.themePinkDark);
					oksuccbtn.setBackgroundResource(R.color.themePinkDark);
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
					dialogmain_RelativeLayout
							.setBackgroundResource(R.color.themeRedLight);
					dailogheader_RelativeLayout
							.setBackgroundResource(R.color.themeRedDark);
					oksuccbtn.setBackgroundResource(R.color.themeRedDark);
				}

			} catch (Exception e) {
				PCLError.log("FirstTimeChangeMpinActivity", "setDailogTheme",
						CommonEnviornment.MPCODE, e.toString());
			}
		}

		/**
		 * The dialog itself is the OK button's click listener, so onClick below handles the press.
		 */
		private void initializeDailogControls() {

			try {
				dailogheader_TextView = (TextView) findViewById(R.id.textView1);
				dialogmain_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
				dailogheader_RelativeLayout = (RelativeLayout) findViewById(R.id.inner_header_relative);
				daialog_TextView = (TextView) findViewById(R.id.user_textView);
				oksuccbtn = (Button) findViewById(R.id.dialogokbtn);
				oksuccbtn.setOnClickListener(this);
			} catch (Exception e) {
				PCLError.log("FirstTimeChangeMpinActivity",
						"initializeDailogControls", CommonEnviornment.MPCODE,
						e.toString());
			}

		}

		/**
		 * Hindi and Marathi both use the same OK string; any other language keeps the button text
		 * from the layout. Unlike the theme checks, these names must match in case exactly.
		 */
		private void dialogSetLanguage() {

			if (CommonMethods.readlanguageFile().equals("Hindi")) {
				oksuccbtn.setText(R.string.okbutton_h_m);
			} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
				oksuccbtn.setText(R.string.okbutton_h_m);
			}

		}

		@Override
		public void onClick(View v) {
			// The dialog is dismissed first, then the boxes are emptied, then moveToLogin opens
			// the login screen and finishes this activity.
			if (v == oksuccbtn) {

				dismiss();
				textClear();
				moveToLogin();

			}
		}
	}

	/**
	 * Finishing after starting LoginActivity removes this screen from the back stack, so Back from
	 * the login screen does not return here.
	 */
	private void moveToLogin() {
		try {

			Intent intent = new Intent(FirstTimeChangeMpinActivity.this,
					LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			finish();
		} catch (Exception e) {
			PCLError.log("FirstTimeChangeMpinActivity", "moveToLogin",
					CommonEnviornment.MPCODE, e.toString());
		}

	}

	/**
	 * Each setText("") fires that box's text watcher, whose else branch resets the box to
	 * pin_txt_bg.
	 */
	private void textClear() {

		etxtNewPin1.setText("");
		etxtNewPin2.setText("");
		etxtNewPin3.setText("");
		etxtNewPin4.setText("");
		etxtNewPin5.setText("");
		etxtNewPin6.setText("");

		etxtConfirmPin1.setText("");
		etxtConfirmPin2.setText("");
		etxtConfirmPin3.setText("");
		etxtConfirmPin4.setText("");
		etxtConfirmPin5.setText("");
		etxtConfirmPin6.setText("");

	}

	/**
	 * Looks up every view used elsewhere in the activity, registers the two buttons, and masks all
	 * twelve boxes with asterisks before showPassword attaches the checkbox toggle.
	 */
	private void initializeControls() {

		try {
			btnDone = (Button) findViewById(R.id.btnDone);
			btnCancel = (Button) findViewById(R.id.btnCancel);

			btnDone.setOnClickListener(this);
			btnCancel.setOnClickListener(this);

			etxtNewPin1 = (EditText) findViewById(R.id.etxtNewPin1);
			etxtNewPin2 = (EditText) findViewById(R.id.etxtNewPin2);
			etxtNewPin3 = (EditText) findViewById(R.id.etxtNewPin3);
			etxtNewPin4 = (EditText) findViewById(R.id.etxtNewPin4);
			etxtNewPin5 = (EditText) findViewById(R.id.etxtNewPin5);
			etxtNewPin6 = (EditText) findViewById(R.id.etxtNewPin6);

			etxtConfirmPin1 = (EditText) findViewById(R.id.etxtConfirmPin1);
			etxtConfirmPin2 = (EditText) findViewById(R.id.etxtConfirmPin2);
			etxtConfirmPin3 = (EditText) findViewById(R.id.etxtConfirmPin3);
			etxtConfirmPin4 = (EditText) findViewById(R.id.etxtConfirmPin4);
			etxtConfirmPin5 = (EditText) findViewById(R.id.etxtConfirmPin5);
			etxtConfirmPin6 = (EditText) findViewById(R.id.etxtConfirmPin6);

			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
			lnlTitle = (LinearLayout) findViewById(R.id.lnlTitle);

			etxtNewPin1
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtNewPin2
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtNewPin3
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtNewPin4
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtNewPin5
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtNewPin6
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());

			etxtConfirmPin1
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtConfirmPin2
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtConfirmPin3
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtConfirmPin4
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtConfirmPin5
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtConfirmPin6
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());

			showPassword();
		} catch (Exception e) {
			PCLError.log("FirstTimeChangeMpinActivity",
					"initializeControls", CommonEnviornment.MPCODE,
					e.toString());
		}

	}

	/**
	 * Checking the box removes the transformation so digits show as typed; unchecking puts a new
	 * asterisk mask on each of the twelve boxes. The listener reads the checkbox state at click
	 * time, so repeated clicks alternate between the two modes.
	 */
	private void showPassword() {
		CheckBox checkbox = (CheckBox) findViewById(R.id.chkShowPin);
		checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					etxtNewPin1.setTransformationMethod(null);
					etxtNewPin2.setTransformationMethod(null);
					etxtNewPin3.setTransformationMethod(null);
					etxtNewPin4.setTransformationMethod(null);
					etxtNewPin5.setTransformationMethod(null);
					etxtNewPin6.setTransformationMethod(null);

					etxtConfirmPin1.setTransformationMethod(null);
					etxtConfirmPin2.setTransformationMethod(null);
					etxtConfirmPin3.setTransformationMethod(null);
					etxtConfirmPin4.setTransformationMethod(null);
					etxtConfirmPin5.setTransformationMethod(null);
					etxtConfirmPin6.setTransformationMethod(null);
				} else {
					etxtNewPin1
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtNewPin2
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtNewPin3
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtNewPin4
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtNewPin5
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtNewPin6
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());

					etxtConfirmPin1
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtConfirmPin2
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtConfirmPin3
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtConfirmPin4
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtConfirmPin5
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtConfirmPin6
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
				}
			}
		});
	}

	/**
	 * Replaces the platform's dot masking with asterisks by returning a CharSequence that reports
	 * '*' for each position.
	 */
	public class AsteriskPasswordTransformationMethod extends
			PasswordTransformationMethod {
		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			// The source is wrapped, not copied, so the masked view follows later edits to the
			// box.
			return new PasswordCharSequence(source);
		}

		/**
		 * Length is delegated to the source so the cursor and selection positions line up with the
		 * real text.
		 */
		private class PasswordCharSequence implements CharSequence {
			private CharSequence mSource;

			public PasswordCharSequence(CharSequence source) {
				mSource = source; // Store char sequence
			}

			public char charAt(int index) {
				return '*'; // every character is shown as an asterisk
			}

			public int length() {
				return mSource.length(); // Return default
			}

			public CharSequence subSequence(int start, int end) {
				return mSource.subSequence(start, end); // Return default
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Same slide animation as the Cancel button.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();

	}

	/**
	 * Builds the spinner only when none exists. show() runs before setContentView because
	 * ProgressDialog sets up its own content when first shown, and setting the layout afterwards
	 * replaces it.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			// A ColorDrawable with color 0 is fully transparent, so only the custom loading layout
			// is visible.
			mDialog.getWindow()
					.setBackgroundDrawable(new ColorDrawable(0));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}

	}

	/**
	 * The dialog is dismissed only if it is showing, and the field is reset to null even when it
	 * was never shown, so the next showDialog builds a fresh spinner.
	 */
	private void dismissDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing())
				mDialog.dismiss();
		}
		mDialog = null;
	}

	/**
	 * Runs the server call off the UI thread: onPreExecute and onPostExecute run on the UI thread
	 * around doInBackground.
	 */
	private class TheTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// serverChangePassword catches its own exceptions and reports them as code 2, so
				// this catch only logs anything that escapes it.
				serverChangePassword();
			} catch (Exception e) {
				PCLError.log("FirstTimeChangeMpinActivity",
						"TheTask,doInBackground", CommonEnviornment.MPCODE,
						e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs once doInBackground has returned, whatever the outcome, so the spinner is
			// removed for success, rejection and failure alike.
			dismissDialog();
		}
	}
}

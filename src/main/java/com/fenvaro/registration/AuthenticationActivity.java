/*
 * Collects a ten-character security code through ten single-character input boxes and checks it
 * against a remote service before moving on to changing the MPIN. On creation the screen loads its
 * layout, finds its views, reads a registration transaction id from a file, colours itself from a
 * stored theme name and wires focus movement between the boxes. Pressing verify checks
 * connectivity and that every box is filled, then runs a background task that joins the boxes,
 * builds an encoded query string, fetches the reply and parses a JSON array. A status of "1" opens
 * the next activity; any other reply, or a failure, is posted to a main-thread handler that shows
 * a server or timeout message, while a progress dialog covers the network call.
 */
package com.fenvaro.registration;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener, and only the verify button is routed to onClick.
 */
public class AuthenticationActivity extends Activity implements View.OnClickListener {

	/**
	 * Ten boxes in left-to-right order. The text watchers, the key listeners and the code builder
	 * in serverLogin all rely on this order, so etxtPin1 supplies the first character of the code.
	 */
	private EditText etxtPin1, etxtPin2, etxtPin3, etxtPin4, etxtPin5,
			etxtPin6, etxtPin7, etxtPin8, etxtPin9, etxtPin10;
	private Button btnVerify;

	/**
	 * Holds the message text last chosen by validate before it is handed to
	 * CommonMethods.inputMessage.
	 */
	private String dailog_String = "";

	/**
	 * Colour targets for setTheme, together with lnlTitle and btnVerify.
	 */
	private RelativeLayout main_RelativeLayout, header_RelativeLayout;
	private LinearLayout lnlTitle;

	/**
	 * serverMessage is written by serverLogin on the background thread and read by the handler on
	 * the main thread when it receives what 0. regTxnId is filled by readregtxnidFile and stays
	 * null when the file cannot be read.
	 */
	private String serverMessage = "", regTxnId;
	/**
	 * Static, so the joined code written in serverLogin outlives this instance and can be read by
	 * any class in the process.
	 */
	public static String PansecurityCode_String = "";

	/**
	 * Null when no dialog is open; showDialog creates it and dismissDialog sets it back to null.
	 */
	private ProgressDialog mDialog;

	/**
	 * Assigned at the start of onCreate and used as the dialog context in showDialog.
	 */
	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters here. The layout must be set before findViewById runs in
		// initializeActivityControls, and the views must exist before setTheme and
		// handleEdittextListner dereference them. Any exception stops the rest of the sequence and
		// is only logged.
		try {
			mContext = this;

			setContentView(R.layout.auth_verification_layout);
			initializeActivityControls();
			// Reads the transaction id now so it is ready when verify is pressed. An IOException
			// thrown while closing the file is caught below with the rest.
			readregtxnidFile();

			setTheme();

			handleEdittextListner();

		} catch (Exception e) {
			PCLError.log("AuthenticationActivity",
					"onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Compares the stored theme name without regard to case. It applies a light background to the
	 * main layout, a dark colour to the header, title bar and verify button, and a dark text
	 * colour to all ten boxes. A name that matches no branch leaves every colour as the layout set
	 * it.
	 */
	private void setTheme() {
		// Change Layout Color

		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {// green
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeGreenDark);
			btnVerify.setBackgroundResource(R.color.themeGreenDark);
			lnlTitle.setBackgroundResource(R.color.themeGreenDark);

			etxtPin1.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtPin2.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtPin3.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtPin4.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtPin5.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtPin6.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtPin7.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtPin8.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtPin9.setTextColor(getResources().getColor(
					R.color.themeGreenDark));
			etxtPin10.setTextColor(getResources().getColor(
					R.color.themeGreenDark));

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {// orange

			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeDark);
			btnVerify.setBackgroundResource(R.color.themeOrangeDark);
			lnlTitle.setBackgroundResource(R.color.themeOrangeDark);

			etxtPin1.setTextColor(getResources().getColor(R.color.themeOrangeDark));
			etxtPin2.setTextColor(getResources().getColor(R.color.themeOrangeDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeOrangeDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeOrangeDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeOrangeDark));
			etxtPin6.setTextColor(getResources().getColor(R.color.themeOrangeDark));
			etxtPin7.setTextColor(getResources().getColor(R.color.themeOrangeDark));
			etxtPin8.setTextColor(getResources().getColor(R.color.themeOrangeDark));
			etxtPin9.setTextColor(getResources().getColor(R.color.themeOrangeDark));
			etxtPin10.setTextColor(getResources().getColor(R.color.themeOrangeDark));

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {// blue

			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			btnVerify.setBackgroundResource(R.color.themeBlueDark);
			lnlTitle.setBackgroundResource(R.color.themeBlueDark);

			etxtPin1.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtPin2.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtPin3.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtPin4.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtPin5.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtPin6.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtPin7.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtPin8.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtPin9.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtPin10.setTextColor(getResources().getColor(
					R.color.themeBlueDark));

		}

		// Starts a second if/else chain, separate from the Green/Orange/Blue one. Since the names
		// compared are all distinct, at most one branch across both chains runs.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {// sky blue

			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
			btnVerify.setBackgroundResource(R.color.themeSkyBlueDark);
			lnlTitle.setBackgroundResource(R.color.themeSkyBlueDark);

			// In this branch the boxes take the Blue dark text colour while the layouts use the
			// Sky Blue colours.
			etxtPin1.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtPin2.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtPin3.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtPin4.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtPin5.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtPin6.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtPin7.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtPin8.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtPin9.setTextColor(getResources().getColor(
					R.color.themeBlueDark));
			etxtPin10.setTextColor(getResources().getColor(
					R.color.themeBlueDark));

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {// Gray

			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBlackDark);
			btnVerify.setBackgroundResource(R.color.themeBlackDark);
			lnlTitle.setBackgroundResource(R.color.themeBlackDark);

			etxtPin1.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtPin2.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtPin3.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtPin4.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtPin5.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtPin6.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtPin7.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtPin8.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtPin9.setTextColor(getResources().getColor(
					R.color.themeBlackDark));
			etxtPin10.setTextColor(getResources().getColor(
					R.color.themeBlackDark));

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {// Yellow

			main_RelativeLayout
					.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);
			btnVerify.setBackgroundResource(R.color.themeYellowDark);
			lnlTitle.setBackgroundResource(R.color.themeYellowDark);

			etxtPin1.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtPin2.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtPin3.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtPin4.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtPin5.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtPin6.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtPin7.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtPin8.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtPin9.setTextColor(getResources().getColor(
					R.color.themeYellowDark));
			etxtPin10.setTextColor(getResources().getColor(
					R.color.themeYellowDark));

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {// Brown

			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBrownDark);
			btnVerify.setBackgroundResource(R.color.themeBrownDark);
			lnlTitle.setBackgroundResource(R.color.themeBrownDark);

			etxtPin1.setTextColor(getResources().getColor(R.color.themeBrownDark));
			etxtPin2.setTextColor(getResources().getColor(R.color.themeBrownDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeBrownDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeBrownDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeBrownDark));
			etxtPin6.setTextColor(getResources().getColor(R.color.themeBrownDark));
			etxtPin7.setTextColor(getResources().getColor(R.color.themeBrownDark));
			etxtPin8.setTextColor(getResources().getColor(R.color.themeBrownDark));
			etxtPin9.setTextColor(getResources().getColor(R.color.themeBrownDark));
			etxtPin10.setTextColor(getResources().getColor(R.color.themeBrownDark));

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {// Purple

			main_RelativeLayout
					.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);
			btnVerify.setBackgroundResource(R.color.themePurpleDark);
			lnlTitle.setBackgroundResource(R.color.themePurpleDark);

			etxtPin1.setTextColor(getResources().getColor(R.color.themePurpleDark));
			etxtPin2.setTextColor(getResources().getColor(R.color.themePurpleDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themePurpleDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themePurpleDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themePurpleDark));
			etxtPin6.setTextColor(getResources().getColor(R.color.themePurpleDark));
			etxtPin7.setTextColor(getResources().getColor(R.color.themePurpleDark));
			etxtPin8.setTextColor(getResources().getColor(R.color.themePurpleDark));
			etxtPin9.setTextColor(getResources().getColor(R.color.themePurpleDark));
			etxtPin10.setTextColor(getResources().getColor(R.color.themePurpleDark));

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {// Pink

			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			btnVerify.setBackgroundResource(R.color.themePinkDark);
			lnlTitle.setBackgroundResource(R.color.themePinkDark);

			etxtPin1.setTextColor(getResources().getColor(R.color.themePinkDark));
			etxtPin2.setTextColor(getResources().getColor(R.color.themePinkDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themePinkDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themePinkDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themePinkDark));
			etxtPin6.setTextColor(getResources().getColor(R.color.themePinkDark));
			etxtPin7.setTextColor(getResources().getColor(R.color.themePinkDark));
			etxtPin8.setTextColor(getResources().getColor(R.color.themePinkDark));
			etxtPin9.setTextColor(getResources().getColor(R.color.themePinkDark));
			etxtPin10.setTextColor(getResources().getColor(R.color.themePinkDark));

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {// Red

			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			btnVerify.setBackgroundResource(R.color.themeRedDark);
			lnlTitle.setBackgroundResource(R.color.themeRedDark);

			etxtPin1
					.setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin2
					.setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin3
					.setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin4
					.setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin5
					.setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin6
					.setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin7
					.setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin8
					.setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin9
					.setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin10
					.setTextColor(getResources().getColor(R.color.themeRedDark));
		}
	}

	// Edittext Listner //

	private void handleEdittextListner() {
		// Installs two kinds of listeners. Text watchers move focus forward once a box holds one
		// non-blank character, and key listeners move focus back when delete is pressed in an
		// empty box. Any exception during setup is logged, and the listeners added before it stay
		// in place.
		try {
			// For 1st EditText

			etxtPin1.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					// The trim means a lone space does not count. With one visible character,
					// focus jumps to the next box; for example, typing "7" in box 1 moves the
					// cursor to box 2.
					if (etxtPin1.getText().toString().trim().length() == 1) {
						etxtPin1.clearFocus();

						etxtPin2.requestFocus();
					}
				}
			});

			// For 2 nd EditText

			etxtPin2.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					if (etxtPin2.getText().toString().trim().length() == 1) {
						etxtPin2.clearFocus();

						etxtPin3.requestFocus();
					}
				}
			});

			// For 3rd Edittext

			etxtPin3.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					if (etxtPin3.getText().toString().trim().length() == 1) {
						etxtPin3.clearFocus();

						etxtPin4.requestFocus();
					}
				}
			});

			// FOR 4th EditText

			etxtPin4.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					if (etxtPin4.getText().toString().trim().length() == 1) {
						etxtPin4.clearFocus();

						etxtPin5.requestFocus();
					}
				}
			});

			// For 5th EditText

			etxtPin5.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int coun) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					if (etxtPin5.getText().toString().trim().length() == 1) {
						etxtPin5.clearFocus();

						etxtPin6.requestFocus();
					}
				}
			});

			// For 6th EditText

			etxtPin6.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					if (etxtPin6.getText().toString().trim().length() == 1) {
						etxtPin6.clearFocus();
						etxtPin7.requestFocus();
					}
				}
			});

			// For 7th Edittext

			etxtPin7.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					if (etxtPin7.getText().toString().trim().length() == 1) {
						etxtPin7.clearFocus();
						etxtPin8.requestFocus();
					}
				}
			});

			// For 8th Edittext

			etxtPin8.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					if (etxtPin8.getText().toString().trim().length() == 1) {
						etxtPin8.clearFocus();
						etxtPin9.requestFocus();
					}
				}
			});

			// For 9th Edittext

			etxtPin9.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					if (etxtPin9.getText().toString().trim().length() == 1) {
						etxtPin9.clearFocus();
						etxtPin10.requestFocus();
					}
				}
			});

			// For Last EditText

			etxtPin10.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					// The last box has no next box, and the body of this check is empty, so typing
					// here leaves focus where it is.
					if (etxtPin6.getText().toString().trim().length() == 1) {
					}
				}
			});

			// On delete in an empty field, move back to the previous one and clear it

			etxtPin2.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					// Only the press (ACTION_DOWN) of the delete key is handled, so one key stroke
					// acts once rather than again on release.
					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_DEL) {

						// Acts only when this box is already empty. Focus steps back to box 1, its
						// background is reset and its text cleared, so one delete from an empty
						// box erases the previous character.
						if (etxtPin2.getText().length() == 0) {
							etxtPin1.requestFocus();
							etxtPin1.setBackgroundResource(R.drawable.pin_txt_bg);
							etxtPin1.setText("");
						}
					}

					// Returning false leaves the event unconsumed, so the box still runs its own
					// delete handling.
					return false;
				}
			});

			etxtPin3.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_DEL) {

						if (etxtPin3.getText().length() == 0) {
							etxtPin2.requestFocus();

							etxtPin2.setBackgroundResource(R.drawable.pin_txt_bg);
							etxtPin2.setText("");
						}
					}

					return false;
				}
			});

			etxtPin4.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_DEL) {

						if (etxtPin4.getText().length() == 0) {
							etxtPin3.requestFocus();

							etxtPin3.setBackgroundResource(R.drawable.pin_txt_bg);
							etxtPin3.setText("");
						}
					}

					return false;
				}
			});

			etxtPin5.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_DEL) {

						if (etxtPin5.getText().length() == 0) {
							etxtPin4.requestFocus();

							etxtPin4.setBackgroundResource(R.drawable.pin_txt_bg);
							etxtPin4.setText("");
						}
					}

					return false;
				}
			});

			etxtPin6.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_DEL) {

						if (etxtPin6.getText().length() == 0) {
							etxtPin5.requestFocus();

							etxtPin5.setBackgroundResource(R.drawable.pin_txt_bg);
							etxtPin5.setText("");
						}
					}

					return false;
				}
			});

			etxtPin7.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_DEL) {

						if (etxtPin7.getText().length() == 0) {
							etxtPin6.requestFocus();

							etxtPin6.setBackgroundResource(R.drawable.pin_txt_bg);
							etxtPin6.setText("");
						}
					}

					return false;
				}
			});

			etxtPin8.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_DEL) {

						if (etxtPin8.getText().length() == 0) {
							etxtPin7.requestFocus();

							etxtPin7.setBackgroundResource(R.drawable.pin_txt_bg);
							etxtPin7.setText("");
						}
					}

					return false;
				}
			});

			etxtPin9.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_DEL) {

						if (etxtPin9.getText().length() == 0) {
							etxtPin8.requestFocus();

							etxtPin8.setBackgroundResource(R.drawable.pin_txt_bg);
							etxtPin8.setText("");
						}
					}

					return false;
				}
			});

			etxtPin10.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if (event.getAction() == KeyEvent.ACTION_DOWN
							&& keyCode == KeyEvent.KEYCODE_DEL) {

						if (etxtPin10.getText().length() == 0) {
							etxtPin9.requestFocus();

							etxtPin9.setBackgroundResource(R.drawable.pin_txt_bg);
							etxtPin9.setText("");
						}
					}

					return false;
				}
			});

		} catch (Exception e) {
			PCLError.log("AuthenticationActivity",
					"handleEdittextListner", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	/**
	 * Runs serverLogin off the main thread with the progress dialog shown around it. The outcome
	 * is delivered through the handler or by starting the next activity, not through the Void
	 * return.
	 */
	private class TheTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// Exceptions inside serverLogin are caught there; this catch covers anything that
				// escapes it.
				serverLogin();

			} catch (Exception e) {
				PCLError.log("AuthenticationActivity",
						"TheTask,doInBackground", CommonEnviornment.MPCODE,
						e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the main thread after serverLogin returns, whether it succeeded or not.
			dismissDialog();
		}
	}

	// get the views//

	private void initializeActivityControls() {
		// Finds all views, registers the verify click, masks each box and hooks up the show-code
		// checkbox. Each box gets its own masking instance.
		try {
			etxtPin1 = (EditText) findViewById(R.id.etxtPin1);
			etxtPin2 = (EditText) findViewById(R.id.etxtPin2);
			etxtPin3 = (EditText) findViewById(R.id.etxtPin3);
			etxtPin4 = (EditText) findViewById(R.id.etxtPin4);
			etxtPin5 = (EditText) findViewById(R.id.etxtPin5);
			etxtPin6 = (EditText) findViewById(R.id.etxtPin6);

			etxtPin7 = (EditText) findViewById(R.id.etxtPin7);
			etxtPin8 = (EditText) findViewById(R.id.etxtPin8);
			etxtPin9 = (EditText) findViewById(R.id.etxtPin9);
			etxtPin10 = (EditText) findViewById(R.id.etxtPin10);

			btnVerify = (Button) findViewById(R.id.btnVerify);
			// The activity itself handles clicks, and onClick filters them by id.
			btnVerify.setOnClickListener(this);

			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);

			lnlTitle = (LinearLayout) findViewById(R.id.lnlTitle);

			etxtPin1
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtPin2
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtPin3
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtPin4
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtPin5
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtPin6
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtPin7
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtPin8
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtPin9
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtPin10
					.setTransformationMethod(new AsteriskPasswordTransformationMethod());

			// Must run after the boxes are found, since the checkbox listener toggles their
			// masking.
			showPassword();

		} catch (Exception e) {
			PCLError.log("AuthenticationActivity",
					"initializeActivityControls", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	/**
	 * When the checkbox is checked, the transformation method is cleared so every box shows its
	 * plain characters. When it is unchecked, a fresh asterisk masking instance is set on each
	 * box.
	 */
	private void showPassword() {
		CheckBox checkbox = (CheckBox) findViewById(R.id.chkShowPanNo);
		checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;

				if (cb.isChecked()) {

					// Null removes masking entirely, so the stored characters are drawn as they
					// are.
					etxtPin1.setTransformationMethod(null);
					etxtPin2.setTransformationMethod(null);
					etxtPin3.setTransformationMethod(null);
					etxtPin4.setTransformationMethod(null);
					etxtPin5.setTransformationMethod(null);
					etxtPin6.setTransformationMethod(null);
					etxtPin7.setTransformationMethod(null);
					etxtPin8.setTransformationMethod(null);
					etxtPin9.setTransformationMethod(null);
					etxtPin10.setTransformationMethod(null);

				} else {
					// Each box gets a new masking object rather than a shared one.
					etxtPin1
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtPin2
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtPin3
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtPin4
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtPin5
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtPin6
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());

					etxtPin7
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtPin8
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtPin9
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtPin10
							.setTransformationMethod(new AsteriskPasswordTransformationMethod());
				}

			}
		});
	}

	@Override
	public void onClick(View v) {

		// Only the verify button leads to validation; any other id is ignored.
		if (v.getId() == R.id.btnVerify) {
			validate();
		}
	}

	// handler for getting server response//

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// The handler is created while the activity is constructed on the main thread, so
			// messages sent from the background task are handled there, where dialogs can be
			// shown. what 0 shows the serverMessage text, what 1 shows the timeout notice, and
			// other values are ignored.
			switch (msg.what) {

			case 0:
				CommonMethods.displayServerMessage(
						AuthenticationActivity.this, serverMessage);
				break;
			case 1:
				CommonMethods.connectionTimeout(AuthenticationActivity.this);
				break;
			default:
				break;
			}

		}
	};

	// to check validations//

	private void validate() {
		try {
			// When offline, only the no-internet message is shown, always from the English string.
			// When online, the signout file is deleted first, before any box is checked, so this
			// happens even when the code is incomplete.
			if (CommonMethods.isOnline(this)) {

				CommonEnviornment.SIGNOUT_FILE.delete();
				// hide virtual keyboard
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the keyboard using box 1's window token, which belongs to the same window
				// as the other boxes.
				imm.hideSoftInputFromWindow(etxtPin1.getWindowToken(), 0);

				// Any empty box blocks the request. The message language follows the stored
				// language file, with English for any value other than "Hindi" or "Marathi".
				if (etxtPin1.getText().toString().equals("")
						|| etxtPin2.getText().toString().equals("")
						|| etxtPin3.getText().toString().equals("")
						|| etxtPin4.getText().toString().equals("")
						|| etxtPin5.getText().toString().equals("")
						|| etxtPin6.getText().toString().equals("")
						|| etxtPin7.getText().toString().equals("")
						|| etxtPin8.getText().toString().equals("")
						|| etxtPin9.getText().toString().equals("")
						|| etxtPin10.getText().toString().equals("")) {

					if (CommonMethods.readlanguageFile().equals("Hindi")) {
						dailog_String = getString(R.string.enterpassword_txt_hindi);
					}
					// For Marathi
					else if (CommonMethods.readlanguageFile().equals(
							"Marathi")) {
						dailog_String = getString(R.string.enterpassword_txt_marathi);
					}
					// for english
					else {
						dailog_String = getString(R.string.enterpan_txt_english);
					}

					CommonMethods.inputMessage(this, dailog_String);

				} else {

					// Each press with all boxes filled starts a new task instance.
					new TheTask().execute();

				}
			} else {

				dailog_String = getString(R.string.nointernet_txt_english);

				CommonMethods.inputMessage(this, dailog_String);
			}
		} catch (Exception e) {
			PCLError.log("AuthenticationActivity",
					"validate", CommonEnviornment.MPCODE, e.toString());
		}
	}

	// Validates the entered security code with the server

	public void serverLogin() {
		// Builds the request, calls the service and reports the result. It runs on the background
		// thread started by TheTask.
		Message msg = Message.obtain();
		String serverResult = "";

		try {

			// The boxes are joined in order; for example, boxes holding A, B, C, D, E, 1, 2, 3, 4,
			// F give "ABCDE1234F".
			PansecurityCode_String = etxtPin1.getText().toString()
					+ etxtPin2.getText().toString()
					+ etxtPin3.getText().toString()
					+ etxtPin4.getText().toString()
					+ etxtPin5.getText().toString()
					+ etxtPin6.getText().toString()
					+ etxtPin7.getText().toString()
					+ etxtPin8.getText().toString()
					+ etxtPin9.getText().toString()
					+ etxtPin10.getText().toString();

			// The list is read by index, so it must hold at least two entries: index 0 is sent as
			// IMSI and index 1 as IMEI. With fewer entries the read throws, and the catch below
			// turns that into the timeout message.
			@SuppressWarnings("static-access")
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);

			String url_string = "";

			// When REF_MPCODE is empty, the code from CommonMethods.getMPCode is sent; otherwise
			// REF_MPCODE replaces it. The other parameters are identical in both branches.
			if (CommonEnviornment.REF_MPCODE.equals("")) {

				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.ValidateSecurityCode_MethodName
						+ "?MPCode=" + encodeParam(CommonMethods.getMPCode()) + "&TxnID="
						+ encodeParam(regTxnId) + "&SecurityCode="
						+ encodeParam(PansecurityCode_String) + "&IMSI="
						+ encodeParam(arrayListNo.get(0)) + "&IMEI="
						+ encodeParam(arrayListNo.get(1));
			} else {

				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.ValidateSecurityCode_MethodName
						+ "?MPCode=" + encodeParam(CommonEnviornment.REF_MPCODE) + "&TxnID="
						+ encodeParam(regTxnId) + "&SecurityCode="
						+ encodeParam(PansecurityCode_String) + "&IMSI="
						+ encodeParam(arrayListNo.get(0)) + "&IMEI="
						+ encodeParam(arrayListNo.get(1));
			}

			String response = CommonMethods.fetchInBackground(url_string);

			// An empty or "Exception" response shows the timeout message without being parsed
			if (!response.toString().equals("")
					&& !response.toString().equals("Exception")) {

				// The reply must be a JSON array of objects, each with "status" and "message". A
				// missing key or text that is not an array throws and is reported as a timeout.
				JSONArray jsonArray = new JSONArray(response);

				// Each element overwrites the previous one, so the last object decides. For
				// [{"status":"0","message":"Invalid code"}] the result is "0", and the handler
				// shows "Invalid code". An empty array leaves serverResult as "" and also leads to
				// what 0, with whatever serverMessage already held.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objJson = jsonArray.getJSONObject(i);
					serverResult = objJson.getString("status");
					serverMessage = objJson.getString("message");
				}

				// Only the exact string "1" counts as success; "01" or " 1" do not.
				if (serverResult.equals("1")) {

					Intent intent = new Intent(this,
							FirstTimeChangeMpinActivity.class);
					// This activity is not finished here, so it stays in the back stack beneath
					// the next screen.
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}

				else {
					// what 0 tells the handler to show serverMessage, which was set from the same
					// parsed reply.
					msg.what = 0;
					handler.sendMessage(msg);
				}
			} else {
				// Sends a fresh empty message with what 1, leaving msg unused on this path.
				handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			PCLError.log("AuthenticationActivity",
					"serverLogin", CommonEnviornment.MPCODE, e.toString());
			// Any failure in building the request, fetching the reply or parsing it is shown as a
			// connection timeout.
			msg.what = 1;
			handler.sendMessage(msg);
			// The stack trace is printed to standard error as well as logged.
			e.printStackTrace();
		}
	}

	/**
	 * Converts the value with String.valueOf, then URL-encodes it as UTF-8. A null becomes the
	 * text "null", and "A B&C" becomes "A+B%26C". UTF-8 is always supported, but the checked
	 * exception must still be declared.
	 */
	private static String encodeParam(Object value)
			throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	// Reads the registration transaction id that is appended to the validation url

	public void readregtxnidFile() throws IOException {

		// The streams are declared outside the try so the finally block can close whichever ones
		// were opened.
		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;

		try {

			// A missing file throws FileNotFoundException, which is an IOException and is logged
			// below; regTxnId then stays null.
			fstream = new FileInputStream(CommonEnviornment.REGTXNID_FILE);
			// Get the object of DataInputStream
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));
			String strLine;

			// the last line of the file wins
			while ((strLine = br.readLine()) != null) {

				// strLine is already a String, so toString returns the same text.
				regTxnId = strLine.toString();

			}
			// Close the input stream
			in.close();
		} catch (IOException e) {

			PCLError.log("AuthenticationActivity",
					"readregtxnidFile", CommonEnviornment.MPCODE, e.toString());
		} finally {
			// The close calls here can throw IOException, which propagates to the caller; onCreate
			// catches it.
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

	// class for setting the password symbol in place of text//

	public class AsteriskPasswordTransformationMethod extends
			PasswordTransformationMethod {

		/**
		 * Displays an asterisk for each stored character while keeping the text length; the stored
		 * text itself is unchanged.
		 */
		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			return new PasswordCharSequence(source);
		}

		/**
		 * Wraps the source without copying it, so length and range reads go to the live source and
		 * the display follows later edits.
		 */
		private class PasswordCharSequence implements CharSequence {
			private CharSequence mSource;

			public PasswordCharSequence(CharSequence source) {
				mSource = source; // Store char sequence
			}

			@Override
			public char charAt(int index) {
				// Ignores the index and gives "*" at every position.
				return '*'; // mask every character
			}

			@Override
			public int length() {
				return mSource.length(); // Return default
			}

			@Override
			public CharSequence subSequence(int start, int end) {
				// Passed straight through to the source sequence.
				return mSource.subSequence(start, end); // Return default
			}
		}
	}

	/**
	 * The body is empty and does not call super, so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		// Calls finish during destruction, before the framework teardown in super.
		this.finish();
		super.onDestroy();
	}

	// ProgressDialog //

	private void showDialog() {

		// Creates a dialog only if none exists, so repeated calls while one is open do nothing.
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			// Shown before setContentView because the dialog builds its default layout on first
			// show; the custom layout set afterwards replaces it.
			mDialog.show();
			mDialog.setCancelable(false);
			// A colour value of 0 is fully transparent, so only the custom layout is visible.
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mDialog.setContentView(R.layout.loading_progress_dialog);

			// Sizes the window to its content instead of the default dialog width.
			mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}

	}

	/**
	 * Dismisses the dialog only if it is still showing, then clears the field in every case so the
	 * next showDialog builds a new one.
	 */
	private void dismissDialog() {

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();

		}
		mDialog = null;

	}

}

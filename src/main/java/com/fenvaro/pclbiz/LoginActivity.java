/*
 * Runs a six-digit PIN login screen. Six one-character boxes are masked with asterisks, move focus
 * forward as digits are typed and back on backspace, and take their colors from a stored theme
 * name. The login button checks that the device is online and that every box is filled. It then
 * starts an AsyncTask, which shows a progress dialog and calls serverLogin on a background thread.
 * serverLogin joins the digits, sends them with the MP code, IMSI and IMEI, and parses a JSON
 * array reply. On success it writes login data to files and opens the next screen; on failure it
 * posts a code to a main-thread Handler, which shows the server message or a timeout notice.
 */
package com.fenvaro.pclbiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.registration.LoginLanguagesActivity;
import com.fenvaro.services.TickerService;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener 
{
	/**
	 * Set to this activity in onCreate. It must be set before the sixth box's watcher or
	 * showDialog use it, since both take a system service or build a dialog from it.
	 */
	Context mContext;

	/**
	 * Each box holds one digit. Their texts joined in order 1 to 6 form the security code sent at
	 * login.
	 */
	private EditText etxtPin1,etxtPin2, etxtPin3,etxtPin4, etxtPin5,etxtPin6;

	Button btnLogin;
	AlertDialog dialog;

	/**
	 * Null whenever no progress dialog is up. showDialog builds one only when this is null, and
	 * dismissDialog sets it back to null, so at most one dialog is tracked at a time.
	 */
	private ProgressDialog mDialog;
	/**
	 * Holds the last prompt text chosen in validate before it is passed to
	 * CommonMethods.inputMessage.
	 */
	private String dailog_String="";
	LinearLayout lnlTitle;

	/**
	 * Looked up in initializeActivityControls and recolored in setTheme; both stay null if the
	 * lookup is skipped by an earlier exception.
	 */
	private RelativeLayout main_RelativeLayout,header_RelativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try
		{
			mContext=LoginActivity.this;
			// The layout must be inflated before initializeActivityControls, because findViewById
			// only finds views in the current content view.
			setContentView(R.layout.m_pin_verification_layout);

			// Order matters: setTheme and the listener setup dereference the fields assigned here.
			// If this step fails midway, a null field makes a later step throw into the catch
			// below, and the remaining steps, including the service start, are skipped.
			initializeActivityControls();    
			setTheme();

			handleEdittextListner();

			// Cached in the shared static early so that error logs from this screen carry the MP
			// code.
			CommonEnviornment.MPCODE=CommonMethods.getMPCode();

			// start the ticker service
			Intent i=new Intent(LoginActivity.this,TickerService.class);
			startService(i);
		}
		catch(Exception e)
		{
			// Any failure above is only logged; the screen stays open with whatever setup finished
			// before the exception.
			PCLError.log("LoginActivity", "onCreate", CommonEnviornment.MPCODE,e.toString());

		}		
	}	

	@Override
	protected void onPause() {
		super.onPause();
		// Clears every digit whenever the screen leaves the foreground, so returning to it always
		// starts from empty boxes with focus on the first.
		resetEditTextPins();
	}


	/**
	 * Reads the theme name again for each comparison and matches it case-insensitively. A matching
	 * name sets a light color on the main background, a dark color on the header, button and title
	 * bar, and a text color on all six boxes. A name that matches nothing leaves the layout's own
	 * colors.
	 */
	private void setTheme() {
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);

			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			btnLogin.setBackgroundResource(R.color.themeGreenDark);

			lnlTitle.setBackgroundResource(R.color.themeGreenDark);

			etxtPin1.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin2.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin6.setTextColor(getResources().getColor(R.color.themeGreenDark));
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);

			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
			btnLogin.setBackgroundResource(R.color.themeOrangeDark);
			lnlTitle.setBackgroundResource(R.color.themeOrangeDark);

			etxtPin1.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin2.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin6.setTextColor(getResources().getColor(R.color.themeGreenDark));
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);

			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			btnLogin.setBackgroundResource(R.color.themeBlueDark);
			lnlTitle.setBackgroundResource(R.color.themeBlueDark);

			etxtPin1.setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin2.setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin6.setTextColor(getResources().getColor(R.color.themeBlueDark));
		}

		// This test starts a second if-chain, so it is evaluated even after an earlier chain
		// matched. Because the names differ, one theme name still matches at most one branch.
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);

			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
			btnLogin.setBackgroundResource(R.color.themeSkyBlueDark);
			lnlTitle.setBackgroundResource(R.color.themeSkyBlueDark);

			etxtPin1.setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin2.setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin6.setTextColor(getResources().getColor(R.color.themeBlueDark));
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);

			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			btnLogin.setBackgroundResource(R.color.themeBlackDark);
			lnlTitle.setBackgroundResource(R.color.themeBlackDark);

			etxtPin1.setTextColor(getResources().getColor(R.color.themeBlackDark));
			etxtPin2.setTextColor(getResources().getColor(R.color.themeBlackDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeBlackDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeBlackDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeBlackDark));
			etxtPin6.setTextColor(getResources().getColor(R.color.themeBlackDark));
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);

			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
			btnLogin.setBackgroundResource(R.color.themeYellowDark);
			lnlTitle.setBackgroundResource(R.color.themeYellowDark);

			etxtPin1.setTextColor(getResources().getColor(R.color.themeYellowDark));
			etxtPin2.setTextColor(getResources().getColor(R.color.themeYellowDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeYellowDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeYellowDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeYellowDark));
			etxtPin6.setTextColor(getResources().getColor(R.color.themeYellowDark));
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);

			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			btnLogin.setBackgroundResource(R.color.themeBrownDark);
			lnlTitle.setBackgroundResource(R.color.themeBrownDark);

			etxtPin1.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin2.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin6.setTextColor(getResources().getColor(R.color.themeGreenDark));
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);

			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
			btnLogin.setBackgroundResource(R.color.themePurpleDark);
			lnlTitle.setBackgroundResource(R.color.themePurpleDark);

			etxtPin1.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin2.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin6.setTextColor(getResources().getColor(R.color.themeGreenDark));
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);

			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			btnLogin.setBackgroundResource(R.color.themePinkDark);
			lnlTitle.setBackgroundResource(R.color.themePinkDark);

			etxtPin1.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin2.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin6.setTextColor(getResources().getColor(R.color.themeGreenDark));
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);

			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			btnLogin.setBackgroundResource(R.color.themeRedDark);
			lnlTitle.setBackgroundResource(R.color.themeRedDark);

			etxtPin1.setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin2.setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin6.setTextColor(getResources().getColor(R.color.themeRedDark));
		}
	}

	/**
	 * Setting each box to empty fires its TextWatcher, but the length is then 0, so no focus jump
	 * happens. The final requestFocus leaves the cursor in the first box.
	 */
	private void resetEditTextPins() {
		etxtPin1.setText("");
		etxtPin1.setBackgroundResource(R.drawable.pin_txt_bg);
		etxtPin2.setText("");
		etxtPin2.setBackgroundResource(R.drawable.pin_txt_bg);
		etxtPin3.setText("");
		etxtPin3.setBackgroundResource(R.drawable.pin_txt_bg);
		etxtPin4.setText("");
		etxtPin4.setBackgroundResource(R.drawable.pin_txt_bg);
		etxtPin5.setText("");
		etxtPin5.setBackgroundResource(R.drawable.pin_txt_bg);
		etxtPin6.setText("");
		etxtPin6.setBackgroundResource(R.drawable.pin_txt_bg);

		etxtPin1.requestFocus();
	}


	/**
	 * The header text and button label are set in code rather than taken from the layout. Clicks
	 * on the button go to this activity's onClick.
	 */
	private void initializeActivityControls() {
		try
		{
			TextView txtViewHeader=(TextView)findViewById(R.id.txtRegistration);
			txtViewHeader.setText("Login");

			btnLogin=(Button)findViewById(R.id.btnVerify);

			btnLogin.setText("LOGIN");
			btnLogin.setOnClickListener(this);
			etxtPin1=(EditText)findViewById(R.id.etxtPin1);
			etxtPin2=(EditText)findViewById(R.id.etxtPin2);
			etxtPin3=(EditText)findViewById(R.id.etxtPin3);
			etxtPin4=(EditText)findViewById(R.id.etxtPin4);
			etxtPin5=(EditText)findViewById(R.id.etxtPin5);
			etxtPin6=(EditText)findViewById(R.id.etxtPin6);

			// Each box gets its own transformer instance, so masking is applied per box.
			etxtPin1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtPin2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtPin3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtPin4.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtPin5.setTransformationMethod(new AsteriskPasswordTransformationMethod());
			etxtPin6.setTransformationMethod(new AsteriskPasswordTransformationMethod());

			// Runs before the layout lookups below. If the checkbox lookup throws, the catch skips
			// those lookups, leaving main_RelativeLayout, header_RelativeLayout and lnlTitle null.
			showPassword();

			main_RelativeLayout=(RelativeLayout)findViewById(R.id.main_relative);
			header_RelativeLayout=(RelativeLayout)findViewById(R.id.header_include);

			lnlTitle=(LinearLayout)findViewById(R.id.lnlTitle);
		}
		catch(Exception e)
		{
			PCLError.log("LoginActivity", "initializeActivityControls", CommonEnviornment.MPCODE,e.toString());
		}
	}

	/**
	 * The click listener reads the checkbox state after the click has toggled it. Checked shows
	 * the raw digits in all six boxes; unchecked masks them again.
	 */
	private void showPassword() {
		CheckBox checkbox = (CheckBox)findViewById(R.id.chkShowPin);
		checkbox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// show the digits when checked, mask them otherwise
				if (((CheckBox) v).isChecked())
				{
					// A null transformation method makes the box draw its real characters.
					etxtPin1.setTransformationMethod(null);
					etxtPin2.setTransformationMethod(null);
					etxtPin3.setTransformationMethod(null);
					etxtPin4.setTransformationMethod(null);
					etxtPin5.setTransformationMethod(null);
					etxtPin6.setTransformationMethod(null);
				}
				else 
					{
					etxtPin1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtPin2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtPin3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtPin4.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtPin5.setTransformationMethod(new AsteriskPasswordTransformationMethod());
					etxtPin6.setTransformationMethod(new AsteriskPasswordTransformationMethod());
				}

			}
		});
	}


	/**
	 * Watchers on boxes 1 to 5 move focus to the next box once a box holds exactly one non-blank
	 * character. Box 6 instead hides the keyboard. Key listeners on boxes 2 to 6 handle backspace
	 * on an empty box. For example, typing 4 then 7 goes from box 1 to box 2 to box 3; backspace
	 * in the empty box 3 then focuses box 2 and clears its 7.
	 */
	private void handleEdittextListner() {
		try
		{
			etxtPin1.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {


					// The check uses the trimmed length, so a typed space does not advance focus.
					// Only a length of exactly 1 advances, so text of two or more characters in
					// one box stays put.
					if(etxtPin1.getText().toString().trim().length()==1){

						etxtPin1.clearFocus();
						etxtPin2.requestFocus();

					}
				}
			});

			etxtPin2.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {


					if(etxtPin2.getText().toString().trim().length()==1){

						etxtPin2.clearFocus();
						etxtPin3.requestFocus();

					}

				}

			});
			etxtPin3.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if(etxtPin3.getText().toString().trim().length()==1){

						etxtPin3.clearFocus();
						etxtPin4.requestFocus();

					}

				}

			});
			etxtPin4.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if(etxtPin4.getText().toString().trim().length()==1){

						etxtPin4.clearFocus();
						etxtPin5.requestFocus();

					}
				}
			});

			etxtPin5.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if(etxtPin5.getText().toString().trim().length()==1){

						etxtPin5.clearFocus();
						etxtPin6.requestFocus();

					}
				}
			});
			etxtPin6.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// Box 6 hides the keyboard in both onTextChanged and afterTextChanged. Any
					// failure while hiding it is ignored.
					if(etxtPin6.getText().toString().trim().length()==1){

						try{
							InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(etxtPin6.getWindowToken(), 0);
						}
						catch(Exception e)
						{

						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

					if(etxtPin6.getText().toString().trim().length()==1){

						try{
							InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(etxtPin6.getWindowToken(), 0);
						}
						catch(Exception e)
						{

						}
					}
				}
			});
			// Only ACTION_DOWN is handled, so the matching key-up does not trigger a second jump.
			// Returning false lets the box still process the key normally. Box 1 has no such
			// listener, so backspace there only edits box 1.
			etxtPin2.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if(keyCode==KeyEvent.KEYCODE_DEL) {

							if(etxtPin2.getText().length()==0){

								etxtPin1.requestFocus();
								// Clearing the previous box fires its watcher with length 0, which
								// does not push focus forward again.
								etxtPin1.setText("");

							}
							//this is for backspace
						}
					}

					return false;
				}
			});
			etxtPin3.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if(keyCode==KeyEvent.KEYCODE_DEL) {

							if(etxtPin3.getText().length()==0){

								etxtPin2.requestFocus();
								etxtPin2.setText("");

							}
							//this is for backspace
						}
					}

					return false;
				}
			});
			etxtPin4.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if(keyCode==KeyEvent.KEYCODE_DEL) {

							if(etxtPin4.getText().length()==0){

								etxtPin3.requestFocus();
								etxtPin3.setText("");

							}
							//this is for backspace
						}
					}

					return false;
				}
			});
			etxtPin5.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if(keyCode==KeyEvent.KEYCODE_DEL) {

							if(etxtPin5.getText().length()==0){

								etxtPin4.requestFocus();
								etxtPin4.setText("");

							}
							//this is for backspace
						}
					}

					return false;
				}
			});

			etxtPin6.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if(keyCode==KeyEvent.KEYCODE_DEL) {

							if(etxtPin6.getText().length()==0){

								etxtPin5.requestFocus();
								etxtPin5.setText("");

							}
							//this is for backspace
						}
					}return false;
				}
			});

		}
		catch(Exception e)
		{
			PCLError.log("LoginActivity", "handleEdittextListner", CommonEnviornment.MPCODE, e.toString());
		}
	}



	@Override
	public void onClick(View v)
	{
		// Only the login button is registered with this listener, so other ids fall through with
		// no action.
		if (v.getId() == R.id.btnVerify)
		{
			validate();			
		}

	}

	/**
	 * Checks connectivity first, then deletes the sign-out file and hides the keyboard. The
	 * emptiness test here does not trim, unlike the focus watchers, so a box holding a space
	 * counts as filled. When any box is empty, the prompt follows the language file, falling back
	 * to English. The offline message is always the English string.
	 */
	private void validate() {
		try{
			if(CommonMethods.isOnline(this))
			{
				// The sign-out file is deleted whenever the device is online, even if the PIN
				// check below then fails.
				CommonEnviornment.SIGNOUT_FILE.delete();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etxtPin1.getWindowToken(), 0);
				if(!etxtPin1.getText().toString().equals("") && !etxtPin2.getText().toString().equals("") && !etxtPin3.getText().toString().equals("") && !etxtPin4.getText().toString().equals("") && !etxtPin5.getText().toString().equals("") && !etxtPin6.getText().toString().equals(""))
				{	

					// A new task is created per click, because an AsyncTask instance can be
					// executed only once.
					new TheTask().execute();
				}
				else
				{
					if(CommonMethods.readlanguageFile().equals("Hindi"))
					{
						dailog_String=getString(R.string.enterpassword_txt_hindi);
					}
					else if(CommonMethods.readlanguageFile().equals("Marathi"))
					{
						dailog_String=getString(R.string.enterpassword_txt_marathi);
					}
					else 
					{
						dailog_String=getString(R.string.enterpassword_txt_english);
					}
					CommonMethods.inputMessage(LoginActivity.this,dailog_String);
				}
			}
			else
			{
				dailog_String=getString(R.string.nointernet_txt_english);
				CommonMethods.inputMessage(LoginActivity.this,dailog_String);


			}
		}
		catch(Exception e)
		{
			PCLError.log("LoginActivity", "validate", CommonEnviornment.MPCODE, e.toString());
		}

	}

	/**
	 * Called from TheTask.doInBackground, so it runs off the main thread. The Message is obtained
	 * up front so that each failure path below sends exactly one message to the handler.
	 */
	public void serverLogin() {


		int SDK_INT = Build.VERSION.SDK_INT;
		if (SDK_INT > 8) 
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			// On API levels above 8, this replaces the thread policy on the calling thread with
			// one that permits all operations.
			StrictMode.setThreadPolicy(policy);

		}

		final Message msg = Message.obtain();

		String url_string;
		try{



			JSONObject objJson = null;


			String serverResult = "";	
			// Digits are joined in box order; boxes holding 1,2,3,4,5,6 give "123456".
			String securitycode = etxtPin1.getText().toString()+etxtPin2.getText().toString()+etxtPin3.getText().toString()+etxtPin4.getText().toString()+etxtPin5.getText().toString()+etxtPin6.getText().toString();

			// Index 0 of the returned list is sent as IMSI and index 1 as IMEI. A list shorter
			// than two entries throws here, which goes to the catch and reports a timeout.
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(LoginActivity.this);
			// An empty REF_MPCODE means the code from CommonMethods.getMPCode is sent; otherwise
			// the reference code is sent in its place.
			if(CommonEnviornment.REF_MPCODE.equals(""))
				url_string=Utils.PCLLive_WebServices+""+WebAPIMethodNames.Login_MethodName+"?MPCode="+ CommonMethods.getMPCode()+ "&MPPassword="+securitycode+ "&IMSI="+arrayListNo.get(0)+ "&IMEI="+arrayListNo.get(1);
			else
				url_string=Utils.PCLLive_WebServices+""+WebAPIMethodNames.Login_MethodName+"?MPCode="+ CommonEnviornment.REF_MPCODE+ "&MPPassword="+securitycode+ "&IMSI="+arrayListNo.get(0)+ "&IMEI="+arrayListNo.get(1);

			String strJson= CommonMethods.fetchInBackground(url_string);
			// An empty string or the literal "Exception" is treated as a failed fetch and reported
			// as a timeout (what 1).
			if( !strJson.toString().equals("") && (!strJson.toString().equals("Exception")))
			{

				JSONArray jsonArray = new JSONArray(strJson);

				// Each pass overwrites serverResult and serverMessage, so only the last object in
				// the array counts, and objJson is left pointing at it for the reads below. An
				// empty array leaves serverResult empty, which takes the failure branch while
				// serverMessage keeps its earlier value.
				for(int i=0; i<jsonArray.length(); i++)
				{				    

					objJson = jsonArray.getJSONObject(i);								

					serverResult = objJson.getString("Result");
					// Written on the background thread and later read by the handler on the main
					// thread when what is 0.
					serverMessage=objJson.getString("message");

				}
				// Success is the string "true" in any letter case; any other value shows the
				// server's message.
				if(serverResult.equalsIgnoreCase("true"))
				{
					CommonEnviornment.printerconnectedFile.delete();
					CommonEnviornment.SIGNOUT_FILE.delete();
					// A missing key throws JSONException. That goes to the catch as a timeout,
					// after both files above have already been deleted.
					String serverMPCode=objJson.getString("MPCode");
					String serverName=objJson.getString("MPName");
					String serverAmount=objJson.getString("Amount");
					String serverDEFAULTLANGAUGE=objJson.getString("DEFAULTLANGAUGE");
					String serverISNEWLOGIN=objJson.getString("ISNEWLOGIN");

					// Fields are joined with "~"; MPCode "M1", Amount "500" and MPName "A" give
					// "M1~500~A".
					String dataToWrite=serverMPCode+"~"+serverAmount+"~"+serverName;					
					CommonMethods.FileWrite(CommonEnviornment.LOGIN_RESPONSE_FILE, dataToWrite);

					CommonMethods.FileWrite(CommonEnviornment.REGMPCODE_FILE, serverMPCode);

					// A language other than these three leaves SELECT_LANG_FILE as it was.
					if(serverDEFAULTLANGAUGE.equalsIgnoreCase("English"))
					{
						CommonMethods.FileWrite(CommonEnviornment.SELECT_LANG_FILE,"English");

					}
					else if(serverDEFAULTLANGAUGE.equalsIgnoreCase("Hindi"))
					{
						CommonMethods.FileWrite(CommonEnviornment.SELECT_LANG_FILE,"Hindi");

					}
					else if(serverDEFAULTLANGAUGE.equalsIgnoreCase("Marathi"))
					{
						CommonMethods.FileWrite(CommonEnviornment.SELECT_LANG_FILE,"Marathi");

					}
					// A first login chooses the language, which then opens the home grid.
					if(serverISNEWLOGIN.equals("1"))
						startActivity(new Intent(LoginActivity.this,LoginLanguagesActivity.class));
					else
						moveToMPDetails();

				}

				else
				{
					// Code 0 makes the handler show the server's message text.
					msg.what = 0;
					handler.sendMessage(msg);


				}
			}
			else
			{
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}
		catch(Exception ex)
		{
			// Any exception, including JSON parse errors and missing keys, is logged and reported
			// to the user as a connection timeout.
			PCLError.log("LoginActivity", "serverLogin", CommonEnviornment.MPCODE, ex.toString());
			msg.what = 1;
			handler.sendMessage(msg);
			ex.printStackTrace(); 
		}

	}

	/**
	 * Opens MPDetails with a slide-left animation. This activity is not finished here.
	 */
	private void moveToMPDetails() {
		try
		{
			Intent intent=new Intent(LoginActivity.this,MPDetails.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
		catch(Exception e)
		{
			PCLError.log("LoginActivity", "moveToMPDetails", CommonEnviornment.MPCODE,e.toString());
		}
	}

	private String serverMessage="";

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there. That
	 * is where the dialogs for both codes can be shown, even though serverLogin sends the messages
	 * from a background thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				CommonMethods.inputMessage(LoginActivity.this, serverMessage);

				break;
			case 1:

				CommonMethods.connectionTimeout(LoginActivity.this);
				break;

			}
		}
	};


	/****************
	 * 
	 *    Runs the server login in the background behind a progress dialog
	 */
	private class TheTask extends AsyncTask<Void, Void, Void>
	{


		/**
		 * Runs on the main thread before doInBackground, so the progress dialog is up before the
		 * network call starts.
		 */
		@Override
		protected void onPreExecute() 
		{

			showDialog();

		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			try
			{

				// serverLogin catches its own exceptions and reports them through the handler;
				// this catch only logs anything that escapes.
				serverLogin();
			}
			catch(Exception e)
			{
				PCLError.log("LoginActivity", "TheTask,doInBackground", CommonEnviornment.MPCODE,e.toString());
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			// Runs after serverLogin returns, whether it succeeded or failed, so the dialog is
			// always removed.
			dismissDialog();

		}
	}




	/**
	 * The dialog is shown first, then its content is replaced with the custom loading layout on a
	 * transparent, wrap-content window. Because it is not cancelable and ignores outside touches,
	 * back presses and taps cannot dismiss it while the login runs.
	 */
	private void showDialog() {

		if (mDialog == null) {

			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);

			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Resetting to null even when the dialog was not showing lets the next showDialog build a
	 * fresh dialog.
	 */
	private void dismissDialog() {

		if (mDialog != null) {
			if(mDialog.isShowing())
				mDialog.dismiss();
		}
		mDialog = null;
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();	
		finish();
	}

	/**
	 * Changes only what is drawn: the box's text keeps the real digits, so getText still returns
	 * them for the login call.
	 */
	public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			return new PasswordCharSequence(source);
		}

		private class PasswordCharSequence implements CharSequence {
			private CharSequence mSource;
			public PasswordCharSequence(CharSequence source) {
				mSource = source; // Store char sequence
			}
			public char charAt(int index) {
				// Every index reads as '*', so "123" is drawn as "***" with the same length.
				return '*'; // every character is shown as an asterisk
			}
			public int length() {
				return mSource.length();
			}
			public CharSequence subSequence(int start, int end) {
				return mSource.subSequence(start, end);
			} 
		}

	}




	/**
	 * A yes/no confirmation dialog colored by the same stored theme names as setTheme, all checked
	 * in a single else-if chain. Yes finishes LoginActivity; No closes only the dialog. Texts
	 * follow the stored language.
	 */
	public class exitConfirmDialog extends Dialog implements View.OnClickListener
	{
		Button oksuccbtn,btnCancel;
		TextView daialog_TextView;
		RelativeLayout header,main_relative;

		public exitConfirmDialog(Context context)
		{
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailoglayoutcontinue);

			daialog_TextView=(TextView)findViewById(R.id.user_textView);

			oksuccbtn=(Button)findViewById(R.id.dialogokbtn);
			// Both buttons share this dialog's onClick, which tells them apart by reference.
			oksuccbtn.setOnClickListener(this);

			btnCancel=(Button)findViewById(R.id.dialogcancelbtn);
			btnCancel.setOnClickListener(this);


			header=(RelativeLayout)findViewById(R.id.inner_header_relative);
			main_relative=(RelativeLayout)findViewById(R.id.main_relative);

			if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
			{
				main_relative.setBackgroundResource(R.color.themeGreenLight);

				header.setBackgroundResource(R.color.themeGreenDark);
				oksuccbtn.setBackgroundResource(R.color.themeGreenDark);
				btnCancel.setBackgroundResource(R.color.themeGreenDark);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
			{
				main_relative.setBackgroundResource(R.color.themeOrangeLight);

				header.setBackgroundResource(R.color.themeOrangeDark);
				oksuccbtn.setBackgroundResource(R.color.themeOrangeDark);
				btnCancel.setBackgroundResource(R.color.themeOrangeDark);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
			{
				main_relative.setBackgroundResource(R.color.themeBlueLight);

				header.setBackgroundResource(R.color.themeBlueDark);
				oksuccbtn.setBackgroundResource(R.color.themeBlueDark);
				btnCancel.setBackgroundResource(R.color.themeBlueDark);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
			{
				main_relative.setBackgroundResource(R.color.themeSkyBlueLight);

				header.setBackgroundResource(R.color.themeSkyBlueDark);
				oksuccbtn.setBackgroundResource(R.color.themeSkyBlueDark);
				btnCancel.setBackgroundResource(R.color.themeSkyBlueDark);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
			{
				main_relative.setBackgroundResource(R.color.themeBlackLight);

				header.setBackgroundResource(R.color.themeBlackDark);
				oksuccbtn.setBackgroundResource(R.color.themeBlackDark);
				btnCancel.setBackgroundResource(R.color.themeBlackDark);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
			{
				main_relative.setBackgroundResource(R.color.themeYellowLight);

				header.setBackgroundResource(R.color.themeYellowDark);
				oksuccbtn.setBackgroundResource(R.color.themeYellowDark);
				btnCancel.setBackgroundResource(R.color.themeYellowDark);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
			{
				main_relative.setBackgroundResource(R.color.themeBrownLight);

				header.setBackgroundResource(R.color.themeBrownDark);
				oksuccbtn.setBackgroundResource(R.color.themeBrownDark);
				btnCancel.setBackgroundResource(R.color.themeBrownDark);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
			{
				main_relative.setBackgroundResource(R.color.themePurpleLight);

				header.setBackgroundResource(R.color.themePurpleDark);
				oksuccbtn.setBackgroundResource(R.color.themePurpleDark);
				btnCancel.setBackgroundResource(R.color.themePurpleDark);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
			{
				main_relative.setBackgroundResource(R.color.themePinkLight);

				header.setBackgroundResource(R.color.themePinkDark);
				oksuccbtn.setBackgroundResource(R.color.themePinkDark);
				btnCancel.setBackgroundResource(R.color.themePinkDark);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
			{
				main_relative.setBackgroundResource(R.color.themeRedLight);

				header.setBackgroundResource(R.color.themeRedDark);
				oksuccbtn.setBackgroundResource(R.color.themeRedDark);
				btnCancel.setBackgroundResource(R.color.themeRedDark);
			}

			setLanguage();


		}


		@Override
		public void onClick(View v)
		{

			if (v == oksuccbtn)
			{

				LoginActivity.this.finish();

			}

			else if (v == btnCancel)
			{

				exitConfirmDialog.this.dismiss();
			}
		}

		/**
		 * English sets only the message and keeps the layout's button labels. Hindi and Marathi
		 * replace the message and both button labels. Any other language leaves all layout text
		 * unchanged.
		 */
		private void setLanguage() {

			if(CommonMethods.readlanguageFile().equals("English"))
			{

				daialog_TextView.setText(R.string.signout_confirm_e);


			}

			else if(CommonMethods.readlanguageFile().equals("Hindi"))
			{

				daialog_TextView.setText(R.string.signout_confirm_h);

				oksuccbtn.setText(R.string.yesbutton_hindi);
				btnCancel.setText(R.string.nobutton_hindi);

			}

			else if(CommonMethods.readlanguageFile().equals("Marathi"))
			{
				daialog_TextView.setText(R.string.signout_confirm_m);
				btnCancel.setText(R.string.nobutton_marathi);

				oksuccbtn.setText(R.string.yesbutton_marathi);
			}

		}
	}

	@Override
	public void onBackPressed() 
	{
		// Back closes the screen at once, without showing the confirmation dialog.
		finish();
	}



}

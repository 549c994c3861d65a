/*
 * Entry screen that offers three actions: open the locations screen with the current GPS position,
 * open the holiday calendar, or reveal a six-box PIN panel and log in. The first tap on the login
 * button slides the button panel away and shows the PIN boxes; later taps, or typing the sixth
 * digit, run validate(), which checks connectivity and that all six boxes are filled before
 * starting TheTask. TheTask shows a progress dialog, calls serverLogin() off the main thread and
 * dismisses the dialog afterwards. serverLogin() builds a login URL from the joined digits and
 * device identifiers, parses the JSON reply and stores the returned details in files. It then
 * moves to the next screen, or posts a message code to handler so the alert is shown on the UI
 * thread.
 */
package com.fenvaro.pclbiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.registration.LoginLanguagesActivity;
import com.fenvaro.services.GPSTracker;
import com.fenvaro.services.TickerService;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/*############################################  FILE INFORMATION  ############################################*/
/* TITLE : FeatureActivity																						*/
/* DESCRIPTION:  FeatureActivity Activity class for PCL Approved location,PCL Holiday calander and PCL login 	*/
/*																									         	*/
/*																												*/
/*##############################################  CODE SUMMARY  ##############################################*/
/* 1)onCreate(Bundle savedInstanceState)											     						*/
/* 2)onClick(View v)																						    */
/* 3)moveToLogin()												    						    			*/
/* 4)moveToHolidayCal()				 																		*/
/* 5)moveToLocations()					 									         							*/
/* 6)validate()																								*/
/* 7)serverLogin()									         							                    */
/* 8)handler									                                                            */

public class FeatureActivity extends Activity implements View.OnClickListener{
	/**
	 * Layouts swapped by SlideToAbove(): once the slide-up animation ends, the inner button panel
	 * is hidden and the login and header panels are shown.
	 */
	RelativeLayout headerrelative_RelativeLayout,inner_RelativeLayout,loginrelative_RelativeLayout;
	/**
	 * All three buttons route through onClick(View), which dispatches on the view id.
	 */
	Button Loc_Button,holidayCal_Button,Login_Button;
	/**
	 * Six single-digit PIN boxes. Their text is joined in order 1 to 6 to form the password, so
	 * every box must hold a character before a login is attempted.
	 */
	private EditText etxtPin1,etxtPin2,etxtPin3,etxtPin4,etxtPin5,etxtPin6;
	Context mContext;
	/**
	 * Progress dialog for TheTask. It is null whenever no dialog is showing, and showDialog()
	 * relies on that to avoid creating a second one.
	 */
	ProgressDialog mDialog;
	/**
	 * False until the first login-button tap expands the PIN panel. The shown code never sets it
	 * back, so every later tap goes straight to validate().
	 */
	boolean Collapse=false;
	AlertDialog dialog;
	/**
	 * dailog_String holds the text of the last alert built by validate(). serverMessage is written
	 * by serverLogin() on the background thread and read by handler case 0, so it must be assigned
	 * before that message is sent.
	 */
	private String dailog_String="",serverMessage="";
	/**
	 * Created in onCreate and read each time the locate button is pressed, so the coordinates sent
	 * are the ones known at tap time.
	 */
	GPSTracker gpsTracker;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		try
		{
		// mContext must be set before GPSTracker and the dialogs use it. setContentView must come
		// before initializeControls() because the lookups by id need the inflated layout, and
		// setTheme() and handleEdittextListner() need the fields that method fills. If any step
		// throws, the rest of the setup is skipped.
		mContext=FeatureActivity.this;
		//Get current location using GPS send it in next activity when user click on locate button
		gpsTracker = new GPSTracker(mContext);
		setContentView(R.layout.first_screen_layout);
		initializeControls();
		setTheme();
		handleEdittextListner();
		// MPCODE is read by every PCLError.log call in this class, so it is set before any of them
		// can run.
		CommonEnviornment.MPCODE=CommonMethods.getMPCode();
		// start the ticker service, as LoginActivity does
		startService(new Intent(FeatureActivity.this,TickerService.class));
		}catch (Exception e) {
			e.toString();
		}
	}
	
	//When screen is pause set password controls value to empty
	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, so the boxes are empty when the user comes back to this screen.
		resetEditTextPins();
	}
	
	/**
	 * Empties all six boxes, restores their background drawable and returns focus to the first
	 * box. Setting empty text fires each text watcher with length 0, which moves no focus, so the
	 * final requestFocus() decides where the cursor ends up.
	 */
	private void resetEditTextPins()
	{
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
	
	//Set password controls colors according to selected theme
	private void setTheme() {
		// readThemeFile() is read again for each comparison. The theme name is matched
		// case-insensitively, and an unknown name leaves the layout's default text colour.
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
		{
			etxtPin1.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin2 .setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeGreenDark));
			etxtPin6 .setTextColor(getResources().getColor(R.color.themeGreenDark));
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
		{
			etxtPin1.setTextColor(getResources().getColor(R.color.themeOrangeDark));
			etxtPin2 .setTextColor(getResources().getColor(R.color.themeOrangeDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeOrangeDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeOrangeDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeOrangeDark));
			etxtPin6 .setTextColor(getResources().getColor(R.color.themeOrangeDark));
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
		{
			etxtPin1.setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin2 .setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin6 .setTextColor(getResources().getColor(R.color.themeBlueDark));
		}
		
		// This starts a second, separate if-chain rather than continuing the one above. A theme
		// name matches at most one label, so at most one branch across both chains changes the
		// colours. Sky Blue reuses the Blue dark colour here.
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
		{
			etxtPin1.setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin2 .setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeBlueDark));
			etxtPin6 .setTextColor(getResources().getColor(R.color.themeBlueDark));
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
		{
			etxtPin1.setTextColor(getResources().getColor(R.color.themeBlackDark));
			etxtPin2 .setTextColor(getResources().getColor(R.color.themeBlackDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeBlackDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeBlackDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeBlackDark));
			etxtPin6 .setTextColor(getResources().getColor(R.color.themeBlackDark));
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
		{
			etxtPin1.setTextColor(getResources().getColor(R.color.themeYellowDark));
			etxtPin2 .setTextColor(getResources().getColor(R.color.themeYellowDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeYellowDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeYellowDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeYellowDark));
			etxtPin6 .setTextColor(getResources().getColor(R.color.themeYellowDark));
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
		{
			etxtPin1.setTextColor(getResources().getColor(R.color.themeBrownDark));
			etxtPin2 .setTextColor(getResources().getColor(R.color.themeBrownDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeBrownDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeBrownDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeBrownDark));
			etxtPin6 .setTextColor(getResources().getColor(R.color.themeBrownDark));
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
		{
			etxtPin1.setTextColor(getResources().getColor(R.color.themePurpleDark));
			etxtPin2 .setTextColor(getResources().getColor(R.color.themePurpleDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themePurpleDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themePurpleDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themePurpleDark));
			etxtPin6 .setTextColor(getResources().getColor(R.color.themePurpleDark));
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
		{
			etxtPin1.setTextColor(getResources().getColor(R.color.themePinkDark));
			etxtPin2 .setTextColor(getResources().getColor(R.color.themePinkDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themePinkDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themePinkDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themePinkDark));
			etxtPin6 .setTextColor(getResources().getColor(R.color.themePinkDark));
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
		{
			etxtPin1.setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin2 .setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin3.setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin4.setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin5.setTextColor(getResources().getColor(R.color.themeRedDark));
			etxtPin6 .setTextColor(getResources().getColor(R.color.themeRedDark));
		}
		
	}

	//Show password characater when checkbox is checked
	private void showPassword()
	{
		// The listener is installed once, from initializeControls(), and each click reads the
		// checkbox's new checked state.
		CheckBox checkbox=(CheckBox)findViewById(R.id.chkShowPin);
		checkbox.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				if(((CheckBox) v).isChecked())
				{
					// A null transformation method shows the raw digits.
					etxtPin1.setTransformationMethod(null);
					etxtPin2.setTransformationMethod(null);
					etxtPin3.setTransformationMethod(null);
					etxtPin4.setTransformationMethod(null);
					etxtPin5.setTransformationMethod(null);
					etxtPin6.setTransformationMethod(null);
				} else 
				{
					 // Unchecking installs a fresh masking instance on each box, which is the same
					 // state the boxes start in.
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

	/* 
	 * Method for initialize controls
	 * 
	 */
	private void initializeControls()
	{
		// Looks up the views of first_screen_layout, wires the three buttons to onClick(View),
		// masks the six PIN boxes and installs the show-PIN checkbox. Later methods use these
		// fields, so this must run after setContentView.
		try
		{
		headerrelative_RelativeLayout=(RelativeLayout)findViewById(R.id.header_relative);
		inner_RelativeLayout=(RelativeLayout)findViewById(R.id.innerelative);
		loginrelative_RelativeLayout=(RelativeLayout)findViewById(R.id.loginrelative);

		Loc_Button=(Button)findViewById(R.id.locate_button);
		holidayCal_Button=(Button)findViewById(R.id.calender_button);
		Loc_Button.setOnClickListener(this);
		holidayCal_Button.setOnClickListener(this);
		Login_Button=(Button)findViewById(R.id.login_button);
		Login_Button.setOnClickListener(this);
		etxtPin1=(EditText)findViewById(R.id.etxtPin1);
		etxtPin2=(EditText)findViewById(R.id.etxtPin2);
		etxtPin3=(EditText)findViewById(R.id.etxtPin3);
		etxtPin4=(EditText)findViewById(R.id.etxtPin4);
		etxtPin5=(EditText)findViewById(R.id.etxtPin5);
		etxtPin6=(EditText)findViewById(R.id.etxtPin6);
		//set password charater
		etxtPin1.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		etxtPin2.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		etxtPin3.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		etxtPin4.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		etxtPin5.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		etxtPin6.setTransformationMethod(new AsteriskPasswordTransformationMethod());
		//show password charater at checkbox checkde
		showPassword();
		
		}catch (Exception e){
			e.toString();
		}
	}

	/*
	 * Handle clicks on locate, calender and login buttons
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {

		// Dispatches on view id. Ids other than the three buttons match no case and do nothing.
		switch (v.getId()) {

		case R.id.locate_button:
			//open locations screen at Click of locate button
			moveToLocations();

			break;
		case R.id.calender_button:
			//open holiday calender at Click of Calender button
			moveToHolidayCal();

			break;
		case R.id.login_button:
			//show controls at Click of login button		
			moveToLogin();
			break;
		}
	}

	/**
	 * Delegates to SlideToAbove(), which either reveals the PIN panel or, if the panel is already
	 * revealed, validates.
	 */
	private void moveToLogin() {
		SlideToAbove();//hide controls on login button click
	}

	private void moveToHolidayCal() {
		try
		{
			// Opens HCActivity with a right-to-left slide. This activity is not finished, so Back
			// returns here.
			Intent intent=new Intent(FeatureActivity.this,HCActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}catch(Exception e)
		{
			e.toString();
		}
	}

	//move on location activity
	private void moveToLocations() {
		try
		{
			Intent intent=new Intent(FeatureActivity.this,LocationActivity.class);
			// Coordinates are sent as extras under the keys Latitude and Longitude. They are read
			// from gpsTracker at the moment of the tap.
			intent.putExtra("Latitude", gpsTracker.getLatitude());
			intent.putExtra("Longitude", gpsTracker.getLongitude());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}catch(Exception e)
		{
			e.toString();
		}
	}

	//method for hide buttons onlogin button click
	public void SlideToAbove() {

		// On the first call, slides the button panel up and, when the animation ends, hides it and
		// shows the login and header panels. Collapse is set before the animation starts, so a
		// second tap during the animation goes to validate() rather than restarting it.
		if (!Collapse){
			Collapse=true;

			Animation slide=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
			inner_RelativeLayout.startAnimation(slide);
			slide.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// clearAnimation() detaches the finished animation before the panel is set to
					// GONE. GONE removes the panel from the layout entirely.
					inner_RelativeLayout.clearAnimation();

					inner_RelativeLayout.setVisibility(View.GONE);
					loginrelative_RelativeLayout.setVisibility(View.VISIBLE);
					headerrelative_RelativeLayout.setVisibility(View.VISIBLE);


				}
			});

		} else{

			// Once the panel is shown, each further login tap re-runs validate(). This is the same
			// check reached by typing the sixth digit.
			validate();
		}
		
	}

	/***************************************************************************
	 * Methods for automatic move cursor on next editText when user enter data in currently selected controls,
	 */
	private void handleEdittextListner() {
		// Wires two behaviours on the PIN boxes. A text watcher on each box moves focus forward
		// once the box holds one character, and a key listener on boxes 2 to 6 moves focus back on
		// Delete when the box is already empty. Box 6 has no forward target, so its watcher hides
		// the keyboard and calls validate() instead.
		try
		{

			etxtPin1.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {
					// The length is taken after trim(), so a single space typed into a box does
					// not advance focus. Clearing a box gives length 0, which also leaves focus
					// where it is.
					String Str=etxtPin1.getText().toString().trim();
					if(Str.length()==1)
					{
						//if length=1 move focus to next control
						etxtPin1.clearFocus();
						etxtPin2.requestFocus();
					}
				}
			});

			// Boxes 2 to 5 repeat the box-1 rule, each passing focus to the next box in order.
			etxtPin2.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {

					String Str=etxtPin2.getText().toString().trim();
					if(Str.length()==1)
					{
						etxtPin2.clearFocus();
						etxtPin3.requestFocus();
					}

				}
			});

			etxtPin3.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {
					String Str=etxtPin3.getText().toString().trim();
					if(Str.length()==1)
					{
						etxtPin3.clearFocus();
						etxtPin4.requestFocus();
					}

				}
			});

			etxtPin4.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {
					String Str=etxtPin4.getText().toString().trim();
					if(Str.length()==1)
					{
						etxtPin4.clearFocus();
						etxtPin5.requestFocus();
					}
				}
			});

			etxtPin5.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {}

				@Override
				public void afterTextChanged(Editable s) {
					String Str=etxtPin5.getText().toString().trim();
					if(Str.length()==1)
					{
						etxtPin5.clearFocus();
						etxtPin6.requestFocus();
					}
				}
			});

			etxtPin6.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {
					String Str=etxtPin6.getText().toString().trim();
					if(Str.length()==1)
					{
						// validate() then checks connectivity and the other five boxes, so a login
						// can start as soon as the sixth digit is typed.
						CommonMethods.hideSoftKeyboard(etxtPin6,mContext);
						validate();
						
					}
				}
			});

			/***************************************************************************
			 * Methods for setfocus on previous edittext, when user press delete button
			 * 
			 */
			etxtPin2.setOnKeyListener(new View.OnKeyListener()
			{
				public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
				{
					// Only ACTION_DOWN is handled, so one press of Delete moves back one box
					// rather than reacting to both the down and the up event.
					if (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
					{
						if (paramInt == KeyEvent.KEYCODE_DEL)//CHECK THE SOFTKEYBOARD BUTTON IS DELETE BUTTON OR NOT
						{
							if(etxtPin2.getText().length()==0)
							{
								//IF PIN2[TAG] VALUE LENGTH IS ZERO SET FOCUS ON PREVIOUS EDITTEXT AND SET SELECTED EDITTEXT VALUE TO EMPTY.
								etxtPin1.requestFocus();
								// Clearing box 1 after moving focus means Delete in an empty box
								// erases the previous digit in one press. The empty text fires box
								// 1's watcher with length 0, so focus does not jump forward again.
								// Returning false lets the event continue to the box's normal
								// handling.
								etxtPin1.setText("");
							}
						}
					}
					return false;
				}
			});

			// Boxes 3 to 6 repeat the box-2 rule, each stepping back to its own predecessor. Box 1
			// gets no key listener because it has no predecessor.
			etxtPin3.setOnKeyListener(new View.OnKeyListener()
			{
				public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
				{
					if (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
					{
						if (paramInt == KeyEvent.KEYCODE_DEL)
						{
							if(etxtPin3.getText().length()==0)
							{
								etxtPin2.requestFocus();
								etxtPin2.setText("");
							}
						}
					}
					return false;
				}
			});


			etxtPin4.setOnKeyListener(new View.OnKeyListener()
			{
				public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
				{
					if (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
					{
						if (paramInt == KeyEvent.KEYCODE_DEL)
						{
							if(etxtPin4.getText().length()==0)
							{
								etxtPin3.requestFocus();
								etxtPin3.setText("");
							}
						}
					}
					return false;
				}
			});

			etxtPin5.setOnKeyListener(new View.OnKeyListener()
			{
				public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
				{
					if (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
					{
						if (paramInt == KeyEvent.KEYCODE_DEL)
						{
							if(etxtPin5.getText().length()==0)
							{
								etxtPin4.requestFocus();
								etxtPin4.setText("");
							}
						}
					}
					return false;
				}
			});

			etxtPin6.setOnKeyListener(new View.OnKeyListener()
			{
				public boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
				{
					if (paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN)
					{
						if (paramInt == KeyEvent.KEYCODE_DEL)
						{
							if(etxtPin6.getText().length()==0)
							{
								etxtPin5.requestFocus();
								etxtPin5.setText("");
							}
						}
					}
					return false;
				}
			});

		}catch (Exception e) {
			// An exception while wiring listeners is logged with the method name and MPCODE.
			// Listeners added before the failure stay in place.
			PCLError.log("FeatureActivity", "handleEdittextListner", CommonEnviornment.MPCODE, e.toString());
		}
	}


	/*
	 * Check validation for user enter all six digits of password
	 * 
	 */
	private void validate() {
		try {
			// Connectivity is checked first. When the device is offline, the English no-internet
			// text is shown whatever the selected language, and no PIN check is made.
			if(CommonMethods.isOnline(FeatureActivity.this))
			{

				// The signout file is deleted on every online attempt, even one that then stops
				// because a box is empty.
				CommonEnviornment.SIGNOUT_FILE.delete();
				//delete signout confirm file when click on login
				//hide keyboard
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etxtPin1.getWindowToken(), 0);

				// Each box is compared to the empty string without trimming. A box holding a
				// single space therefore counts as filled, even though its watcher did not advance
				// focus.
				if(!etxtPin1.getText().toString().equals("")&& !etxtPin2.getText().toString().equals("") && !etxtPin3.getText().toString().equals("")
						&& !etxtPin4.getText().toString().equals("") && !etxtPin5.getText().toString().equals("") && !etxtPin6.getText().toString().equals(""))
				{
					//If user enter log in details call server login asynctask
					new TheTask().execute();
				}
				else
				{
					//if user did not enter all six digits then show alert.
					if(CommonMethods.readlanguageFile().equals("Hindi"))//check selected language  Hindi or not
					{
						dailog_String=getString(R.string.enterpassword_txt_hindi);
					}else if(CommonMethods.readlanguageFile().equals("Marathi"))//check selected language  Marthi or not
					{
						dailog_String=getString(R.string.enterpassword_txt_marathi);
					}else
					{
						dailog_String=getString(R.string.enterpassword_txt_english);
					}
					// Language names are matched case-sensitively here, unlike the theme names.
					// Any value other than Hindi or Marathi falls back to the English prompt.
					CommonMethods.inputMessage(FeatureActivity.this, dailog_String);
				}
			}
			else
			{
				dailog_String=getString(R.string.nointernet_txt_english);
				CommonMethods.inputMessage(FeatureActivity.this, dailog_String);
			}
		}
		catch(Exception e)
		{
			PCLError.log("FeatureActivity", "validate", CommonEnviornment.MPCODE, e.toString());
		}	
	}

	//method for show asynctask progress bar dialog
	private void showDialog()
	{
		// Creates the dialog only when none exists, so a second TheTask started while one is
		// running reuses the dialog already on screen. The window background is made transparent,
		// and the custom loading layout replaces the default content.
		if(mDialog==null)
		{
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	//method for dismiss asynctask progress bar dialog
	private void dismissDialog()
	{
		// mDialog is reset to null even when the dialog was already hidden, so the next
		// showDialog() always builds a new one.
		if(mDialog!=null && mDialog.isShowing())
		{
			mDialog.dismiss();
		}
		mDialog=null;
	}

	/**
	 * Runs serverLogin() on the AsyncTask worker thread, with the progress dialog shown and
	 * dismissed on the UI thread. No result is passed to onPostExecute; serverLogin() either
	 * starts the next activity itself or posts to handler.
	 */
	private class TheTask extends AsyncTask<Void, Void,Void> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				//Call server login method
				serverLogin();
			}catch(Exception e)
			{
				PCLError.log("FeatureActivity", "TheTask,doInBackground", CommonEnviornment.MPCODE, e.toString());
			}
			return null;
		}


		@Override
		protected void onPostExecute(Void result) {
			// doInBackground catches exceptions and returns null, so this dismissal still runs
			// after a failed login.
			dismissDialog();
		}
	}
	/**
	 * Called from TheTask on the worker thread. Joins the six digits into the password, builds the
	 * login URL, fetches it and reads the reply as a JSON array of objects.
	 */
	public void serverLogin() {
		int SDK_INT = Build.VERSION.SDK_INT; 
		// On SDK levels above 8, the thread policy of the calling thread is relaxed with
		// permitAll() before the network request is made.
		if (SDK_INT > 8) 
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder() 
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}
		String strRespone="";

		JSONArray jArray = null;
		JSONObject objJson = null;

		String strTag="",URL_String="";
		// One Message is obtained up front and used for whichever failure code is sent: 0 shows
		// serverMessage and 1 shows the connection-timeout alert.
		Message msg=Message.obtain();
		try
		{
			// Digits are joined in box order; for example, boxes 4, 0, 9, 1, 7, 2 give the
			// password 409172.
			String str= etxtPin1.getText().toString();
			str=str+etxtPin2.getText().toString();
			str=str+etxtPin3.getText().toString();
			str=str+etxtPin4.getText().toString();
			str=str+etxtPin5.getText().toString();
			str=str+etxtPin6.getText().toString();

			//call method for read IMSI and IMEINO[SIM Number and MEID number.]
			ArrayList<String> arrayListNo=CommonMethods.callIMEI(FeatureActivity.this);
			// REF_MPCODE overrides the stored MP code when it is non-empty; otherwise getMPCode()
			// supplies the code. Element 0 of callIMEI's list is sent as IMSI and element 1 as
			// IMEI. The list therefore needs at least two entries, or get(1) throws and the catch
			// reports a timeout.
			if(CommonEnviornment.REF_MPCODE.equals(""))
			{
				URL_String=Utils.PCLLive_WebServices+WebAPIMethodNames.Login_MethodName+"?MPCode="+CommonMethods.getMPCode()+"&MPPassword="+str+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
			}
			else
			{
				URL_String=Utils.PCLLive_WebServices+WebAPIMethodNames.Login_MethodName+"?MPCode="+CommonEnviornment.REF_MPCODE+"&MPPassword="+str+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
			}
		
			// An empty reply, or the literal text Exception from fetchInBackground, is treated as
			// a connection failure and posts code 1.
			strRespone=CommonMethods.fetchInBackground(URL_String);
			if(!strRespone.toString().equals("")&&!strRespone.toString().equals("Exception"))
			{

				// new JSONArray throws if the reply is a single object or any other non-array
				// text. That reaches the catch and shows the timeout alert.
				jArray= new JSONArray(strRespone);
				//loop through results
				for (int i=0; i < jArray.length(); i++) {
					objJson = jArray.getJSONObject(i);
					strTag=objJson.getString("Result");
					serverMessage =objJson.getString("message");
				}
				// Result is compared case-insensitively, so true, TRUE and True all count as
				// success.
				if(strTag.equalsIgnoreCase("true"))
				{
					// The printer-connected and signout marker files are removed before the new
					// session details are stored.
					CommonEnviornment.printerconnectedFile.delete();
					CommonEnviornment.SIGNOUT_FILE.delete();
					
					// getString throws if any of these keys is missing, which lands in the catch
					// and posts code 1 even though the server accepted the login. The MP code,
					// amount and name are then written tilde-separated in that order, for example
					// A12~500~Name.
					String serverMPCode=objJson.getString("MPCode");
					String serverName=objJson.getString("MPName");
					String serverAmount=objJson.getString("Amount");
					String serverDEFAULTLANGAUGE=objJson.getString("DEFAULTLANGAUGE");
					String serverISNEWLOGIN=objJson.getString("ISNEWLOGIN");
					//set amount  value for MP
					CommonMethods.FileWrite(CommonEnviornment.LOGIN_RESPONSE_FILE,serverMPCode+"~"+serverAmount+"~"+serverName);
					//save MP code returned by server
					CommonMethods.FileWrite(CommonEnviornment.REGMPCODE_FILE,serverMPCode);
					//save default language returned by server
					if(serverDEFAULTLANGAUGE.equalsIgnoreCase("English"))
					{
						// A DEFAULTLANGAUGE outside English, Hindi and Marathi leaves
						// SELECT_LANG_FILE unchanged. The recognised values are written in a fixed
						// capitalisation, which matches the case-sensitive checks in validate()
						// and setLanguage().
						CommonMethods.FileWrite(CommonEnviornment.SELECT_LANG_FILE,"English");
					}else if(serverDEFAULTLANGAUGE.equalsIgnoreCase("Hindi"))
					{
						CommonMethods.FileWrite(CommonEnviornment.SELECT_LANG_FILE,"Hindi");
					}
					else if(serverDEFAULTLANGAUGE.equalsIgnoreCase("Marathi"))
					{
						CommonMethods.FileWrite(CommonEnviornment.SELECT_LANG_FILE,"Marathi");
					}
		
					// A first login chooses the language, which then opens the home grid.
					if(serverISNEWLOGIN.equals("1"))
					{
						// ISNEWLOGIN must equal the string 1 exactly; any other value goes to
						// MPDetails. Both paths finish this activity, so Back does not return to
						// the PIN screen.
						startActivity(new Intent(FeatureActivity.this,LoginLanguagesActivity.class));
						FeatureActivity.this.finish();
					}
					else
						moveToMPDetails();

				}
				else
				{
					//show message returned by server
					msg.what=0;
					// The alert is not shown from the worker thread; the failure code is handed to
					// handler, which shows it on the main thread.
					handler.sendMessage(msg);
				}
			} else {
				handler.sendEmptyMessage(1);
			}
		}
		catch (Exception e) {
			
			PCLError.log("FeatureActivity", "serverLogin", CommonEnviornment.MPCODE, e.toString());
			System.out.println("Exception in sendCallData::"+e);
			// Any exception while building the URL, fetching, parsing, storing or starting the
			// next screen is reported to the user as a connection timeout through code 1.
			msg.what=1;
			handler.sendMessage(msg);
			e.printStackTrace();
			
		}
		

	}

	//move to mp details activit.
	private void moveToMPDetails() {
		try
		{
			// Opens MPDetails with the slide transition and finishes this screen. If this fails,
			// the failure is logged and the user stays on the PIN screen.
			Intent intent=new Intent(FeatureActivity.this,MPDetails.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			FeatureActivity.this.finish();
		}catch(Exception e)
		{
			PCLError.log("FeatureActivity", "moveToMPDetails", CommonEnviornment.MPCODE, e.toString());
		}

	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so it is bound to
	 * the main looper and handleMessage runs on the UI thread. Codes other than 0 and 1 are
	 * ignored.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				CommonMethods.inputMessage(FeatureActivity.this, serverMessage);
				break;
			case 1:
				CommonMethods.connectionTimeout(FeatureActivity.this);
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FeatureActivity.this.finish();
	}

	//Set password transitionmethod
	public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {
		
		//show password "*"
		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			// The wrapper stores a reference to the source rather than a copy, so its length
			// follows the box's current text while every index shows an asterisk.
			return new PasswordCharSequence(source);
		}

		private class PasswordCharSequence implements CharSequence {
			private CharSequence mSource;
			public PasswordCharSequence(CharSequence source) {
				mSource = source; // Store char sequence
			}
			public char charAt(int index) {
				return '*'; // Every character is shown as '*'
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
		// Back finishes this screen directly, without showing exitConfirmDialog.
		finish();
	}

	//Exit dialog class
	public class exitConfirmDialog extends Dialog implements
	android.view.View.OnClickListener {

		Button oksuccbtn,btnCancel;
		TextView daialog_TextView;
		RelativeLayout header,main_relative;

		/**
		 * Builds the confirmation dialog from dailoglayoutcontinue and colours it from the current
		 * theme: the light colour for the body, the dark colour for the header and both buttons.
		 * It then sets the texts for the current language. An unknown theme keeps the layout's
		 * colours.
		 */
		public exitConfirmDialog(Context context) {
			super(context);
			requestWindowFeature(1);
			setContentView(R.layout.dailoglayoutcontinue);
			daialog_TextView = (TextView)findViewById(R.id.user_textView);
			oksuccbtn = (Button)findViewById(R.id.dialogokbtn);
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
		public void onClick(View v) {
			// OK finishes the host activity, not just the dialog, while Cancel only dismisses the
			// dialog.
			if (v == oksuccbtn)//Ok button click 
			{
				FeatureActivity.this.finish();
			} else if (v == btnCancel)//cancel button click
			{
				this.dismiss();
			}
		}
		//set dialog text and buttons according to selected language
		private void setLanguage()
		{
			// English sets only the message and keeps the layout's button labels, while Hindi and
			// Marathi also replace both button labels. Any other language name leaves every text
			// as the layout defines it.
			if(CommonMethods.readlanguageFile().equals("English"))
			{
				daialog_TextView.setText(R.string.signout_confirm_e); //signout_confirm_e is english
			}
			else if(CommonMethods.readlanguageFile().equals("Hindi"))//signout_confirm_h is Hindi
			{
				daialog_TextView.setText(R.string.signout_confirm_h);
				oksuccbtn.setText(R.string.yesbutton_hindi);
				btnCancel.setText(R.string.nobutton_hindi);
			}
			else if(CommonMethods.readlanguageFile().equals("Marathi"))//signout_confirm_m is Marathi
			{
				daialog_TextView.setText(R.string.signout_confirm_m);
				btnCancel.setText(R.string.nobutton_marathi);
				oksuccbtn.setText(R.string.yesbutton_marathi);
			}
		}
	}

}

/*
 * Fetches the user's available balance from a web service and shows it in a read-only field, with
 * theme colours and Hindi or Marathi labels read from the app's stored settings. onCreate binds
 * the views, styles them and starts TheTask, which shows a progress dialog, runs
 * serverCheckAvailableBalance off the UI thread and then dismisses the dialog. Results reach the
 * UI thread through a Handler. what=1 fills the balance field, while what=0 and what=3 open
 * TrialDialog, whose OK button closes the whole screen. The background thread and the handler
 * share the server string fields, so a field is written before its message is sent. The OK and
 * exit buttons, the home menu, Back and a left-to-right swipe all leave the screen.
 */
package com.fenvaro.availableBalance;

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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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
import org.json.JSONException;

public class AvailableBalanceActivity extends Activity implements
		View.OnClickListener {

	EditText availablebalance_EditText;
	Button exit_Button, ok_Button;
	TextView availablebalance_TextView;
	RelativeLayout main_RelativeLayout, header_RelativeLayout;
	TrialDialog trialEnterAllDetailsDialog;
	ProgressDialog mDialog;
	Context mContext;
	/**
	 * Coordinates of the last touch down (x1, y1) and touch up (x2, y2); only the horizontal pair
	 * decides whether a swipe counts.
	 */
	float x1, x2, y1, y2;
	String[] convertedstring;
	/**
	 * Text that TrialDialog copies into its message view when it is constructed, so it must be
	 * assigned before each new TrialDialog(this).
	 */
	String dailog_String="";

	// **************************************
	private Handler handler;
	/**
	 * Written by serverCheckAvailableBalance on the background thread and read by the handler
	 * callbacks on the UI thread.
	 */
	String serverAvailableBalance = "", serverjsondata = "", serverResult = "",
			serverMessage = "";
	// **************************************

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// InitializeControls must run before setTheme, setFonts and setLanguage because those use
		// the view fields it assigns. checkBalance comes last, once the screen is ready. An
		// exception in any step is logged and skips every later step.
		super.onCreate(savedInstanceState);
		try {
			mContext = this;
			setContentView(R.layout.availablebalance);
			setTicker();
			InitializeControls();
			setTheme();
			setFonts();
			setLanguage();
			checkBalance();

		} catch (Exception e) {
			PCLError.log(AvailableBalanceActivity.class.getSimpleName(),
					"onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}

	// ****************HandleMessage*******************************************
	{
		// Created in an instance initializer, so it is built while the activity is constructed on
		// the main thread and binds to that thread's Looper. handleMessage therefore runs where
		// views may be changed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					ValueSet();
					break;
				case 0:
					failedLogin();
					break;
				case 3:
					serverTimeOut();
					break;
				}
			}
		};
	}

	// **********************************************************************************************
	
	private void setTicker() {
		try {
			// Selecting the TextView lets a marquee ticker scroll; an unselected marquee TextView
			// stays still.
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		} catch (Exception e) {
			PCLError.log(AvailableBalanceActivity.class.getSimpleName(), "setTicker",
					CommonEnviornment.MPCODE, e.toString());
		}
	}
	
	@Override
	public void onClick(View v) {
		// Both buttons close the screen with the same slide transition used by Back and the home
		// menu.
		if (v == ok_Button || v == exit_Button) {
			try {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} catch (Exception e) {
				PCLError.log(AvailableBalanceActivity.class.getSimpleName(),
						"onClick", CommonEnviornment.MPCODE, e.toString());
			}
		}

	}

	/* Setting the Fonts */

	private void setFonts() {

		// The balance field and OK button get the medium font; the label is only recoloured white.
		CommonMethods.setFontMedium(AvailableBalanceActivity.this,
				availablebalance_EditText);
		CommonMethods.setFontMedium(AvailableBalanceActivity.this, ok_Button);
		availablebalance_TextView.setTextColor(Color.WHITE);

	}

	private void setTheme() {

		// The theme name is compared ignoring case, and the file is read again for each branch
		// tested. A name matching none of the ten themes leaves the layout's own colours. Gray
		// maps to the Black colour resources.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			ok_Button.setBackgroundResource(R.color.themeGreenDark);}
			else if (CommonMethods.readThemeFile()
					.equalsIgnoreCase("Orange")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeOrangeLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeOrangeDark);
				ok_Button
				.setBackgroundResource(R.color.themeOrangeDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeBlueLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBlueDark);
				ok_Button
				.setBackgroundResource(R.color.themeBlueDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
					"Sky Blue")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeSkyBlueLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeSkyBlueDark);
				ok_Button
				.setBackgroundResource(R.color.themeSkyBlueDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeBlackLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBlackDark);
				ok_Button.setBackgroundResource(R.color.themeBlackDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeYellowLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeYellowDark);
				ok_Button
				.setBackgroundResource(R.color.themeYellowDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeBrownLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBrownDark);
				ok_Button
				.setBackgroundResource(R.color.themeBrownDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themePurpleLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themePurpleDark);
				ok_Button
				.setBackgroundResource(R.color.themePurpleDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themePinkLight);
				header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
				ok_Button
				.setBackgroundResource(R.color.themePinkDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
				main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
				ok_Button
				.setBackgroundResource(R.color.themeRedDark);
			} 

		}
	// **********************************************************************************************
	// /////////////// Check Balance /////////////
	private void checkBalance() {
		try {
			// Only starts the task; the balance arrives later through the handler, so nothing
			// after this call can rely on it.
			new TheTask().execute();

		} catch (Exception e) {
			PCLError.log(AvailableBalanceActivity.class.getSimpleName(),
					"checkBalance", CommonEnviornment.MPCODE, e.toString());
		}

	}

	private void setLanguage() {

		// Matching here is case-sensitive. Any other value, including English, keeps the texts
		// defined in the layout.
		if (CommonMethods.readlanguageFile().equals("Hindi")) {
			availablebalance_TextView.setText(R.string.availablebalancetxt_h);
			ok_Button.setText(R.string.okbutton_h_m);
		} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
			availablebalance_TextView.setText(R.string.availablebalancetxt_m);
			ok_Button.setText(R.string.okbutton_h_m);
		}

	}

	private void InitializeControls() {

		availablebalance_TextView = (TextView) findViewById(R.id.availablebalance_textView);
		availablebalance_EditText = (EditText) findViewById(R.id.editTextAvailableBalance);
		exit_Button = (Button) findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
		ok_Button = (Button) findViewById(R.id.okButton);
		ok_Button.setOnClickListener(this);
		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);

	}

	// ************************************************************************************************
	// ///////////////////// Dialog ////////////////

	private void showDialog() {

		// The null check stops a second call from stacking a new dialog on top. show() runs before
		// setContentView because the progress dialog installs its default layout when first shown,
		// and the custom layout must replace it afterwards. ColorDrawable(0) makes the window
		// background transparent so only the loading layout is seen.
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

	private void dismissDialog() {

		// The reference is cleared even if the dialog was never showing, so the next showDialog
		// builds a new one.
		if ((mDialog != null) && mDialog.isShowing()) {
			mDialog.dismiss();

		}
		mDialog = null;
	}

	// **************************************************************************************
	public void serverCheckAvailableBalance() {
		// Called from TheTask.doInBackground, so it does network work off the UI thread and
		// touches no views itself. When REF_MPCODE is empty the MPCode comes from the login
		// response file; otherwise REF_MPCODE is sent. The first entry of callIMEI's list is sent
		// as IMSI and the second as IMEI.
		try {

			String url_string;
			ArrayList<String> arrayListNo=CommonMethods.callIMEI(this);
			if(CommonEnviornment.REF_MPCODE.equals("")){
				url_string = Utils.PCLLive_WebServices
					+ WebAPIMethodNames.AvailableBalance_MethodName + "?"
					+ "MPCode=" + CommonMethods.readloginresponseFile() + "&"
					+ "IMSI=" + arrayListNo.get(0) + "&" + "IMEI=" + arrayListNo.get(1)
					;
			} else {
				url_string = Utils.PCLLive_WebServices
				+ WebAPIMethodNames.AvailableBalance_MethodName + "?"
				+ "MPCode=" + CommonEnviornment.REF_MPCODE + "&"
				+ "IMSI=" + arrayListNo.get(0) + "&" + "IMEI=" + arrayListNo.get(1)
				;
				
			}
			
			

			String response = CommonMethods.fetchInBackground(url_string);

			// An empty reply or the literal "Exception" sends no message, so the spinner closes
			// and the field stays blank.
			if (!response.toString().equals("")
					&& !response.toString().equals("Exception")) {

				JSONArray jsonArray;
				try {

					jsonArray = new JSONArray(response);

					// Each array element overwrites serverAvailableBalance and posts its own
					// what=1. The handler reads the field when it runs, so with several elements
					// it shows whatever value was last written. An empty array [] posts nothing.
					for (int i = 0; i < jsonArray.length(); i++) {
						serverAvailableBalance = jsonArray.getJSONObject(i)
								.getString("BalanceAmount");

						Message msg = Message.obtain();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not a valid JSON array is handled the same way as a timeout.
					handler.sendEmptyMessage(3);
				}
			}
		} catch (Exception e) {
			PCLError.log(AvailableBalanceActivity.class.getSimpleName(),
					"serverCheckAvailableBalance", CommonEnviornment.MPCODE,
					e.toString());
			// Any other failure, such as a missing IMSI/IMEI entry or a missing BalanceAmount key,
			// is logged and reported as a timeout.
			Message msg = Message.obtain();
			msg.what = 3;
			handler.sendMessage(msg);
			e.printStackTrace();
		}

	}

	// **************************************************************************************

	private void failedLogin() {
		// Shows serverMessage. Within this activity that field is only ever its initial value, so
		// the dialog text comes from whatever else assigns it.
		dailog_String=serverMessage;
		
		trialEnterAllDetailsDialog = new TrialDialog(this);
		trialEnterAllDetailsDialog.show();

	}
	
	private void serverTimeOut() {
		// Picks the timeout text in the same language as the labels, with English as the fallback
		// for any other setting.
		if (CommonMethods.readlanguageFile().equals("Hindi")) {
			dailog_String=getString(R.string.tmeout_txt_H);

		} 
		
		else if (CommonMethods.readlanguageFile().equals("Marathi")) {
			dailog_String=getString(R.string.tmeout_txt_M);

		} 
		
		else{
			dailog_String=getString(R.string.tmeout_txt_english);

		}

		trialEnterAllDetailsDialog = new TrialDialog(this);
		trialEnterAllDetailsDialog.show();

	}

	private void ValueSet() {
		// For BalanceAmount "1520.50" the field reads "Rs. 1520.50". It is then disabled so the
		// user cannot edit the displayed amount.
		availablebalance_EditText.setText("Rs. " + serverAvailableBalance);
		availablebalance_EditText.setEnabled(false);

	}

	/**
	 * A non-static inner class, so it can read the activity's dailog_String and call the
	 * activity's finish().
	 */
	public class TrialDialog extends Dialog implements View.OnClickListener {
		Button oksuccbtn;

		TextView daialog_TextView;
		RelativeLayout dialogmain_RelativeLayout, dailogheader_RelativeLayout;

		public TrialDialog(Context context) {
			super(context);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailoglayout);

			daialog_TextView = (TextView) findViewById(R.id.user_textView);

			oksuccbtn = (Button) findViewById(R.id.dialogokbtn);
			oksuccbtn.setOnClickListener(this);

			dialogmain_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			dailogheader_RelativeLayout = (RelativeLayout) findViewById(R.id.header_relative);
			// Local aliases that shadow the activity's layout fields, so the copied theme chain
			// below colours the dialog's layouts rather than the screen's.
			RelativeLayout main_RelativeLayout = dialogmain_RelativeLayout, header_RelativeLayout = dailogheader_RelativeLayout;

			// Hindi and Marathi get smaller message text (16) and a larger button text (18) than
			// the layout's defaults.
			if (CommonMethods.readlanguageFile().equals("Hindi")) {
				oksuccbtn.setText(R.string.okbutton_h_m);
				
				daialog_TextView.setTextSize(16);
				oksuccbtn.setTextSize(18);
			} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
				oksuccbtn.setText(R.string.okbutton_h_m);
				daialog_TextView.setTextSize(16);
				oksuccbtn.setTextSize(18);
			}

			
			


			// Applies the same ten-theme mapping as setTheme, using the dialog's layouts and
			// button.
			if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeGreenLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeGreenDark);
				oksuccbtn.setBackgroundResource(R.color.themeGreenDark);}
				else if (CommonMethods.readThemeFile()
						.equalsIgnoreCase("Orange")) {
					main_RelativeLayout
							.setBackgroundResource(R.color.themeOrangeLight);
					header_RelativeLayout
							.setBackgroundResource(R.color.themeOrangeDark);
					oksuccbtn
					.setBackgroundResource(R.color.themeOrangeDark);
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
					main_RelativeLayout
							.setBackgroundResource(R.color.themeBlueLight);
					header_RelativeLayout
							.setBackgroundResource(R.color.themeBlueDark);
					oksuccbtn
					.setBackgroundResource(R.color.themeBlueDark);
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
						"Sky Blue")) {
					main_RelativeLayout
							.setBackgroundResource(R.color.themeSkyBlueLight);
					header_RelativeLayout
							.setBackgroundResource(R.color.themeSkyBlueDark);
					oksuccbtn
					.setBackgroundResource(R.color.themeSkyBlueDark);
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
					main_RelativeLayout
							.setBackgroundResource(R.color.themeBlackLight);
					header_RelativeLayout
							.setBackgroundResource(R.color.themeBlackDark);
					oksuccbtn.setBackgroundResource(R.color.themeBlackDark);
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
					main_RelativeLayout
							.setBackgroundResource(R.color.themeYellowLight);
					header_RelativeLayout
							.setBackgroundResource(R.color.themeYellowDark);
					oksuccbtn
					.setBackgroundResource(R.color.themeYellowDark);
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
					main_RelativeLayout
							.setBackgroundResource(R.color.themeBrownLight);
					header_RelativeLayout
							.setBackgroundResource(R.color.themeBrownDark);
					oksuccbtn
					.setBackgroundResource(R.color.themeBrownDark);
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
					main_RelativeLayout
							.setBackgroundResource(R.color.themePurpleLight);
					header_RelativeLayout
							.setBackgroundResource(R.color.themePurpleDark);
					oksuccbtn
					.setBackgroundResource(R.color.themePurpleDark);
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
					main_RelativeLayout
							.setBackgroundResource(R.color.themePinkLight);
					header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
					oksuccbtn
					.setBackgroundResource(R.color.themePinkDark);
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
					main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
					header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
					oksuccbtn
					.setBackgroundResource(R.color.themeRedDark);
				} 

		

			// The message is fixed at construction, so later changes to dailog_String do not
			// affect a dialog already built.
			daialog_TextView.setText(dailog_String);
		}

		@Override
		public void onClick(View v) {
			if (v == oksuccbtn) {

				// Calls the activity's finish(), not dismiss(), so acknowledging the message
				// closes the balance screen itself.
				finish();

			}
		}
	}

	/**
	 * Runs the balance request once per creation of the activity. The spinner is shown before the
	 * request and removed after it, while the results travel separately through the handler.
	 */
	private class TheTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			try {
				
				showDialog();
			} catch (Exception e) {
				PCLError.log(AvailableBalanceActivity.class.getSimpleName(),
						"TheTask,onPreExecute", CommonEnviornment.MPCODE,
						e.toString());
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				serverCheckAvailableBalance();
			} catch (Exception e) {
				PCLError.log(AvailableBalanceActivity.class.getSimpleName(),
						"TheTask,doInBackground", CommonEnviornment.MPCODE,
						e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after doInBackground returns, whether or not the request
			// succeeded, so the spinner never stays up.
			dismissDialog();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the home and exit menu items.
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.homeexit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Home closes this screen and opens the feature menu, sliding in the same direction as
		// Back.
		if (item.getItemId() == R.id.homemenu) {
			try {
				finish();
				Intent in = new Intent(this, AppFeatureMenuActivity.class);
				startActivity(in);
				overridePendingTransition(R.anim.slide_in_left,
		                R.anim.slide_out_right);
			} catch (Exception e) {
				PCLError.log(AvailableBalanceActivity.class.getSimpleName(),
						"onOptionsItemSelected", CommonEnviornment.MPCODE,
						e.toString());
			}

		} else if (item.getItemId() == R.id.exitmenu) {

			// When no sign-out file exists and the device is online, the sign-out message is shown
			// instead of quitting. Otherwise the activity finishes and System.exit(0) ends the
			// whole process.
			if (!CommonEnviornment.SIGNOUT_FILE.exists()
					&& CommonMethods.isOnline(AvailableBalanceActivity.this)) {
				CommonMethods.displaySignoutMessage(AvailableBalanceActivity.this);
			} else {
				try {
					finish();
					System.exit(0);
					moveTaskToBack(true);

				} catch (Exception e) {
					e.printStackTrace();

				}
			}

		} else {
			// Menu items other than home and exit are passed to the default handling, which
			// decides the return value.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() finishes the activity; the slide transition set right after
		// replaces the default exit animation. onTouchEvent also calls this method, so a swipe
		// gets the same animation.
		super.onBackPressed();
		try {
			
			
			overridePendingTransition(R.anim.slide_in_left,
                    R.anim.slide_out_right);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();

		finish();
	}
	@Override
    public boolean onTouchEvent(MotionEvent touchevent) {
             // Only horizontal travel counts. With a touch slop of 24 px, a press at x=100
             // released at x=180 moves 80 px, which is more than 24, so it is treated as a Back.
             // Right-to-left movement gives a negative difference and is ignored.
             switch (touchevent.getAction())
             {
             // when user first touches the screen we get x and y coordinate
             case MotionEvent.ACTION_DOWN: 
             {
                      x1 = touchevent.getX();
                      y1 = touchevent.getY();
                      break;
             }
             case MotionEvent.ACTION_UP: 
             {
                      x2 = touchevent.getX();
                      y2 = touchevent.getY();
                    
                           
                      //if left to right sweep event on screen
                      if (x2 - x1 > ViewConfiguration.get(this).getScaledTouchSlop())
                      {
                                
							onBackPressed();
							
                      }
                      
                
                      break;
             }
             }
             return false;
    }     
	

}

/*
 * Lets the user pick a from date and a to date, asks a web service for recharge records in that
 * range, and opens a list screen when rows come back. Each date button opens a picker dialog.
 * dateListener writes the picked date into the from or to fields chosen by the ckinflag and ckout
 * flags, and updateDate or updateCkOutDate show it on the button as zero-padded day/month/year
 * text. The OK button checks those texts, then MPRechargeDetailsTask shows a progress dialog,
 * calls serverMPRechargeHistory off the UI thread, and dismisses the dialog. Rows go into public
 * static lists, and failures or empty results reach the UI thread through handler as message codes
 * 2 and 1.
 */
package com.fenvaro.rechargeHistory;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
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
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the five buttons, and onClick tells them apart by object
 * identity.
 */
public class RechargeHistoryActivity extends Activity implements View.OnClickListener {

	TextView rechargehistory_TextView;
	RelativeLayout main_RelativeLayout, header_RelativeLayout;
	TextView fromdate_TextView, todate_TextView;
	Button fromdate_Button, todate_Button;
	Button ok_Button, cancel_Button, exit_Button;

	float x1, x2;
	float y1, y2;

	/**
	 * onClick sets one of these flags and clears the other before opening a picker, and
	 * dateListener reads them to decide whether the picked date updates the from fields or the to
	 * fields.
	 */
	boolean ckinflag = false;
	boolean ckout = false;
	/**
	 * Copied from the button texts just before the task starts, and put into the query string
	 * unchanged by serverMPRechargeHistory.
	 */
	String fromdate_String = "";
	String todate_String = "";
	String serverMPCode = "";
	String dailog_String = "";
	String serverResponse_String = "";
	String serverjsondata = "";
	String[] convertedstring;

	/**
	 * fmonth holds Calendar's 0-based month until updateDate raises it to 1-based, and
	 * onCreateDialog subtracts 1 again before handing it to the picker. The t fields follow the
	 * same rule through updateCkOutDate.
	 */
	private int fyear;
	private int fmonth;
	private int fday;

	private int tyear;
	private int tmonth;
	private int tday;

	/**
	 * Ids passed to Activity.showDialog(int) and switched on in onCreateDialog.
	 */
	static final int CHECKINDATE_DIALOG_ID = 1;
	static final int CHECKOUTDATE_DIALOG_ID = 2;

	/**
	 * Being static, these lists outlive this activity and are reachable from other classes.
	 * serverMPRechargeHistory fills the MPCode, amount and time lists in step, so one index gives
	 * one row.
	 */
	public static ArrayList<String> serverSerialNoArray = new ArrayList<String>();
	public static ArrayList<String> serverMPCodeArray = new ArrayList<String>();
	public static ArrayList<String> serverAmountArray = new ArrayList<String>();
	public static ArrayList<String> serverRechargeTimeArray = new ArrayList<String>();
	/**
	 * Overwritten for each JSON object, so after parsing serverMessage holds the last object's
	 * message, which handler case 1 displays.
	 */
	String serverResult = "";
	String serverMessage = "";
	String serverRechargeTime = "";
	String serverAmount = "";
	Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Kept so that showDialog can build the progress dialog when it is called from the
			// task.
			mContext = this;

			// initializeControls must follow setContentView, and setFonts, setTheme and
			// setLanguage use the fields it binds. An exception anywhere is logged and the rest of
			// the setup is skipped.
			setContentView(R.layout.rechargehistory);
			setTicker();
			initializeControls();
			setFonts();
			setTheme();
			setLanguage();
		} catch (Exception e) {
			PCLError.log("RechargeHistoryActivity", "onCreate",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void setTicker() 
	{
		try {
			TextView txtTicker;
			txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			// Selecting the TextView is what lets a marquee ticker scroll.
			txtTicker.setSelected(true);
		} catch (Exception ex) {
			PCLError.log("RechargeHistoryActivity", "setTicker",
					CommonEnviornment.MPCODE, ex.toString());
		}
	}

	public void onClick(View ref) {
		// Both date buttons set the flags before opening their picker, because the two dialogs
		// share dateListener.
		if (ref == fromdate_Button) {
			ckout = false;
			ckinflag = true;
			showDialog(CHECKINDATE_DIALOG_ID);
		} else if (ref == todate_Button) {
			ckinflag = false;
			ckout = true;
			showDialog(CHECKOUTDATE_DIALOG_ID);
		} else if (ref == ok_Button) {
			// Connectivity is checked before validation. The checks compare the button text with
			// the literal "DD/MM/YYYY", and each missing-date case shows its own localized
			// message.
			if (CommonMethods.isOnline(RechargeHistoryActivity.this)) {
				if (fromdate_Button.getText().toString().equals("DD/MM/YYYY")
						&& todate_Button.getText().toString()
								.equals("DD/MM/YYYY")) {

					dailog_String = CommonMethods.setLanguageToResource(this,
							R.string.entertofromdate_txt_h_m,
							R.string.entertofromdate_txt_h_m,
							R.string.entertofromdate_txt_english);
					CommonMethods.inputMessage(RechargeHistoryActivity.this,
							dailog_String);
				}

				else if (fromdate_Button.getText().toString()
						.equals("DD/MM/YYYY")) {
					dailog_String = CommonMethods.setLanguageToResource(this,
							R.string.enterfromdate_txt_h_m,
							R.string.enterfromdate_txt_h_m,
							R.string.enterfromdate_txt_english);
					CommonMethods.inputMessage(RechargeHistoryActivity.this,
							dailog_String);
				}

				else if (todate_Button.getText().toString()
						.equals("DD/MM/YYYY")) {
					dailog_String = CommonMethods.setLanguageToResource(this,
							R.string.entertodate_txt_h_m,
							R.string.entertodate_txt_h_m,
							R.string.entertodate_txt_english);
					CommonMethods.inputMessage(RechargeHistoryActivity.this,
							dailog_String);
				} else {
					// Connectivity is checked again right before the request is sent.
					if (CommonMethods.isOnline(RechargeHistoryActivity.this)) {

						fromdate_String = fromdate_Button.getText().toString();
						todate_String = todate_Button.getText().toString();

						try {
							// The task runs serverMPRechargeHistory on a worker thread between
							// showing and dismissing the progress dialog.
							new MPRechargeDetailsTask().execute();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						CommonMethods.noNetwork(RechargeHistoryActivity.this);
					}

				}
			} else {
				CommonMethods.noNetwork(RechargeHistoryActivity.this);
			}
		} else if (ref == cancel_Button) {

			// Cancel and the exit button both close the screen with the same slide animation.
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		} else if (ref == exit_Button) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}

	}

	/**
	 * Runs on the task's worker thread, so dialogs and messages go through handler, while the list
	 * screen is started directly from here.
	 */
	public void serverMPRechargeHistory() {
		try {
			String url_string;
			String resp;

			// Index 0 is sent as IMSI and index 1 as IMEI. A list shorter than two throws, and the
			// catch below then posts code 2.
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(RechargeHistoryActivity.this);

			// A non-empty REF_MPCODE replaces the code read from the login response file, and
			// otherwise the two URLs are the same.
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.GetMPRechargeDetails_MethodName
						+ "?MPCode=" + CommonMethods.readloginresponseFile()
						+ "&FromDate=" + fromdate_String + "&ToDate="
						+ todate_String + "&IMSI=" + arrayListNo.get(0)
						+ "&IMEI=" + arrayListNo.get(1);

			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.GetMPRechargeDetails_MethodName
						+ "?MPCode=" + CommonEnviornment.REF_MPCODE
						+ "&FromDate=" + fromdate_String + "&ToDate="
						+ todate_String + "&IMSI=" + arrayListNo.get(0)
						+ "&IMEI=" + arrayListNo.get(1);
			}

			// The reply text is parsed below as a JSON array, and anything else makes new
			// JSONArray throw, which posts code 2.
			resp = CommonMethods.fetchInBackground(url_string);

			// An empty reply or the literal "Exception" shows the timeout message and ends the
			// call. The progress dialog is still dismissed in onPostExecute.
			if (resp.equals("") || resp.toString().equals("Exception")) {
				Message msg = Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
				return;
			}
			// Rows from the previous query are cleared before parsing so that results do not pile
			// up across searches.
			if (!serverMPCodeArray.isEmpty()) {
				try {
					serverMPCodeArray.clear();
					serverAmountArray.clear();
					serverRechargeTimeArray.clear();
				} catch (Exception e) {
				}
			}

			// Each object carries status and message, and only objects with status "1" add a row.
			// A missing key throws and abandons the whole parse with code 2. For example, objects
			// with statuses 1, 0, 1 yield two rows.
			JSONArray jsonArray = new JSONArray(resp);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objJson = jsonArray.getJSONObject(i);
				serverResult = objJson.getString("status");
				serverMessage = objJson.getString("message");

				if (serverResult.equals("1")) {
					serverMPCode = objJson.getString("MPCode");
					serverAmount = objJson.getString("RechargeAmount");
					serverRechargeTime = objJson.getString("CreatedDate");

					serverMPCodeArray.add(serverMPCode);
					serverAmountArray.add(serverAmount);
					serverRechargeTimeArray.add(serverRechargeTime);
				}
			}
			// The list screen opens only when this call stored at least one row.
			if (!serverMPCodeArray.isEmpty()) {
				Intent changeScreenIntent = new Intent(
						RechargeHistoryActivity.this,
						ListRechargeHistoryActivity.class);
				startActivity(changeScreenIntent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} else {
				// Code 1 shows the last parsed message, for example when every object in the reply
				// has status 0.
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);
			}

		}

		catch (Exception e) {
			// Any parse or network failure is logged and reported as a timeout through code 2.
			PCLError.log("RechargeHistoryActivity",
					"serverMPRechargeHistory", CommonEnviornment.MPCODE,
					e.toString());
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * Built with the no-argument constructor while the activity is being constructed, so it is
	 * bound to the main thread's looper and handleMessage can touch the UI.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only codes 1 and 2 are posted, and any other code is ignored.
			switch (msg.what) {

			case 1:
				CommonMethods.displayServerMessage(RechargeHistoryActivity.this,
						serverMessage);
				break;

			case 2:
				CommonMethods.connectionTimeout(RechargeHistoryActivity.this);
				break;
			}
		}

	};

	/**
	 * readlanguageFile is read in each branch, and any language other than Hindi or Marathi keeps
	 * the layout's own text. Both languages share the _h_m strings for the title and buttons and
	 * set the date labels to size 16.
	 */
	private void setLanguage() {
		if (CommonMethods.readlanguageFile().equals("Hindi")) {
			rechargehistory_TextView.setText(R.string.rechargehistorytxt_h_m);
			fromdate_TextView.setText(R.string.fromdatetxt_hindi);
			fromdate_TextView.setTextSize(16);
			todate_TextView.setText(R.string.todatetxt_hindi);
			todate_TextView.setTextSize(16);
			ok_Button.setText(R.string.okbutton_h_m);
			cancel_Button.setText(R.string.cancelbutton_h_m);
		} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
			rechargehistory_TextView.setText(R.string.rechargehistorytxt_h_m);
			fromdate_TextView.setText(R.string.fromdatetxt_marathi);
			fromdate_TextView.setTextSize(16);
			todate_TextView.setText(R.string.todatetxt_marathi);
			todate_TextView.setTextSize(16);
			ok_Button.setText(R.string.okbutton_h_m);
			cancel_Button.setText(R.string.cancelbutton_h_m);
		}
	}

	/**
	 * The title gets only a white text colour, and the labels and buttons get the medium font
	 * through CommonMethods.
	 */
	private void setFonts() {
		CommonMethods.setFontMedium(RechargeHistoryActivity.this, fromdate_TextView);
		CommonMethods.setFontMedium(RechargeHistoryActivity.this, todate_TextView);
		CommonMethods.setFontMedium(RechargeHistoryActivity.this, fromdate_Button);
		CommonMethods.setFontMedium(RechargeHistoryActivity.this, todate_Button);
		CommonMethods.setFontMedium(RechargeHistoryActivity.this, ok_Button);
		CommonMethods.setFontMedium(RechargeHistoryActivity.this, cancel_Button);
		rechargehistory_TextView.setTextColor(Color.WHITE);
	}

	/**
	 * Both dates start at today. updateDate and updateCkOutDate increment the month, so each must
	 * run once per fresh 0-based value, and a second call without a new value moves the month
	 * forward by one.
	 */
	private void initializeControls() {
		rechargehistory_TextView = (TextView) findViewById(R.id.rechargehistory_textView);
		fromdate_TextView = (TextView) findViewById(R.id.chekin_TextView);
		todate_TextView = (TextView) findViewById(R.id.checkout_TextView);
		fromdate_Button = (Button) findViewById(R.id.fromdate_Button);
		fromdate_Button.setOnClickListener(this);
		todate_Button = (Button) findViewById(R.id.todate_Button);
		todate_Button.setOnClickListener(this);
		exit_Button = (Button) findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
		ok_Button = (Button) findViewById(R.id.okButton);
		ok_Button.setOnClickListener(this);
		cancel_Button = (Button) findViewById(R.id.cancelButton);
		cancel_Button.setOnClickListener(this);
		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);

		final Calendar cal = Calendar.getInstance();
		fyear = cal.get(Calendar.YEAR);
		fmonth = cal.get(Calendar.MONTH);
		fday = cal.get(Calendar.DAY_OF_MONTH);

		tyear = cal.get(Calendar.YEAR);
		tmonth = cal.get(Calendar.MONTH);
		tday = cal.get(Calendar.DAY_OF_MONTH);

		updateDate();
		updateCkOutDate();
	}

	/**
	 * Maps the stored theme name, ignoring case, to a light colour for the page and a dark colour
	 * for the header and the four themed buttons. An unknown name leaves the layout's colours.
	 */
	private void setTheme() {
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			fromdate_Button.setBackgroundResource(R.color.themeGreenDark);
			todate_Button.setBackgroundResource(R.color.themeGreenDark);
			ok_Button.setBackgroundResource(R.color.themeGreenDark);
			cancel_Button.setBackgroundResource(R.color.themeGreenDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeDark);
			fromdate_Button.setBackgroundResource(R.color.themeOrangeDark);
			todate_Button.setBackgroundResource(R.color.themeOrangeDark);
			ok_Button.setBackgroundResource(R.color.themeOrangeDark);
			cancel_Button.setBackgroundResource(R.color.themeOrangeDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			fromdate_Button.setBackgroundResource(R.color.themeBlueDark);
			todate_Button.setBackgroundResource(R.color.themeBlueDark);
			ok_Button.setBackgroundResource(R.color.themeBlueDark);
			cancel_Button.setBackgroundResource(R.color.themeBlueDark);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
			fromdate_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			todate_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			ok_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			cancel_Button.setBackgroundResource(R.color.themeSkyBlueDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			// The name "Gray" maps to the themeBlack colour resources.
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBlackDark);
			fromdate_Button.setBackgroundResource(R.color.themeBlackDark);
			todate_Button.setBackgroundResource(R.color.themeBlackDark);
			ok_Button.setBackgroundResource(R.color.themeBlackDark);
			cancel_Button.setBackgroundResource(R.color.themeBlackDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);
			fromdate_Button.setBackgroundResource(R.color.themeYellowDark);
			todate_Button.setBackgroundResource(R.color.themeYellowDark);
			ok_Button.setBackgroundResource(R.color.themeYellowDark);
			cancel_Button.setBackgroundResource(R.color.themeYellowDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBrownDark);
			fromdate_Button.setBackgroundResource(R.color.themeBrownDark);
			todate_Button.setBackgroundResource(R.color.themeBrownDark);
			ok_Button.setBackgroundResource(R.color.themeBrownDark);
			cancel_Button.setBackgroundResource(R.color.themeBrownDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);
			fromdate_Button.setBackgroundResource(R.color.themePurpleDark);
			todate_Button.setBackgroundResource(R.color.themePurpleDark);
			ok_Button.setBackgroundResource(R.color.themePurpleDark);
			cancel_Button.setBackgroundResource(R.color.themePurpleDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			fromdate_Button.setBackgroundResource(R.color.themePinkDark);
			todate_Button.setBackgroundResource(R.color.themePinkDark);
			ok_Button.setBackgroundResource(R.color.themePinkDark);
			cancel_Button.setBackgroundResource(R.color.themePinkDark);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			fromdate_Button.setBackgroundResource(R.color.themeRedDark);
			todate_Button.setBackgroundResource(R.color.themeRedDark);
			ok_Button.setBackgroundResource(R.color.themeRedDark);
			cancel_Button.setBackgroundResource(R.color.themeRedDark);
		}

	}

	/**
	 * The stored month is 1-based after updateDate, so 1 is subtracted to give DatePickerDialog
	 * the 0-based month it expects. Activity keeps the dialog it creates for each id and shows it
	 * again on later calls, so these starting values are read once per id.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dailog = null;
		switch (id) {
		case CHECKINDATE_DIALOG_ID:
			dailog = new DatePickerDialog(this, dateListener, fyear,
					fmonth - 1, fday);
			break;
		case CHECKOUTDATE_DIALOG_ID:
			dailog = new DatePickerDialog(this, dateListener, tyear, tmonth - 1,
					tday);
			break;
		}
		return dailog;
	}

	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Only the fields and button selected by the flags get the picked date, and their
			// month is raised to 1-based.
			if (ckinflag) {
				fyear = year;
				// Stored 0-based, because updateDate does the increment, and adding 1 here as well
				// would shift the month twice.
				fmonth = monthOfYear;
				fday = dayOfMonth;
				updateDate();
			} else if (ckout) {
				tyear = year;
				tmonth = monthOfYear;
				tday = dayOfMonth;
				updateCkOutDate();
			}

		}
	};

	/**
	 * Raises fmonth to 1-based, then writes day/month/year onto the from button, adding a leading
	 * zero to a single-digit day or month. For example, fday 5 with Calendar month 2 gives "05"
	 * and "03". This button text is what onClick later sends to the service.
	 */
	private void updateDate() {
		fmonth++;
		System.out.println("month::" + fmonth);
		if (fday >= 1 && fday <= 9 && fmonth >= 1 && fmonth <= 9) {
			fromdate_Button.setText(new StringBuilder().append("0" + fday)
					.append('/').append("0" + fmonth).append('/')
					.append(fyear));
		} else if (fmonth >= 1 && fmonth <= 9) {
			fromdate_Button.setText(new StringBuilder().append(fday)
					.append('/').append("0" + fmonth).append('/')
					.append(fyear));
		} else if (fday >= 1 && fday <= 9) {
			fromdate_Button.setText(new StringBuilder().append("0" + fday)
					.append('/').append(fmonth).append('/')
					.append(fyear));
		} else {
			fromdate_Button.setText(new StringBuilder().append(fday)
					.append('/').append(fmonth).append('/')
					.append(fyear));
		}

	}

	/**
	 * Does for the to fields and the to button what updateDate does for the from side, with the
	 * same increment rule.
	 */
	private void updateCkOutDate() {
		tmonth++;
		System.out.println("month::" + tmonth);
		if (tday >= 1 && tday <= 9 && tmonth >= 1 && tmonth <= 9) {
			todate_Button.setText(new StringBuilder().append("0" + tday)
					.append('/').append("0" + tmonth).append('/')
					.append(tyear));
		} else if (tmonth >= 1 && tmonth <= 9) {
			todate_Button.setText(new StringBuilder().append(tday).append('/')
					.append("0" + tmonth).append('/').append(tyear));
		} else if (tday >= 1 && tday <= 9) {
			todate_Button.setText(new StringBuilder().append("0" + tday)
					.append('/').append(tmonth).append('/').append(tyear));
		} else {
			todate_Button.setText(new StringBuilder().append(tday).append('/')
					.append(tmonth).append('/').append(tyear));
		}

	}

	// Menu..................
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = new MenuInflater(getApplication());
		menuInflater.inflate(R.menu.homeexit, menu);
		return (super.onCreateOptionsMenu(menu));
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue = true;

		// Home closes this screen and opens the feature menu with the slide animation.
		if (item.getItemId() == R.id.homemenu) {
			try {
				finish();
				Intent changeScreenIntent = new Intent(
						RechargeHistoryActivity.this,
						AppFeatureMenuActivity.class);
				startActivity(changeScreenIntent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} catch (Exception e) {
				PCLError.log("RechargeHistoryActivity",
						"onOptionsItemSelected,R.id.homemenu",
						CommonEnviornment.MPCODE, e.toString());
			}
		} else if (item.getItemId() == R.id.exitmenu) {

			// When no sign-out file exists and the device is online, a sign-out prompt is shown
			// instead of exiting. Otherwise the process ends through System.exit(0).
			if (!CommonEnviornment.SIGNOUT_FILE.exists()
					&& CommonMethods.isOnline(RechargeHistoryActivity.this)) {
				CommonMethods.displaySignoutMessage(RechargeHistoryActivity.this);
			} else {
				try {
					ActivityManager mngr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

					finish();
					System.exit(0);
					moveTaskToBack(true);

				} catch (Exception e) {
					PCLError.log("RechargeHistoryActivity",
							"onOptionsItemSelected,R.id.exitmenu",
							CommonEnviornment.MPCODE, e.toString());
				}
			}
		} else {
			// Any other item falls through to the default handling.
			retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}
	

	@Override
	public void onBackPressed() {
		// The slide animation is set after the back handling so that it replaces the default
		// transition.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	/**
	 * A rightward movement between down and up longer than the touch slop counts as a swipe and
	 * acts as back. Vertical movement is ignored.
	 */
	public boolean onTouchEvent(MotionEvent touchevent) {
		switch (touchevent.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			x1 = touchevent.getX();
			y1 = touchevent.getY();
			break;
		}
		case MotionEvent.ACTION_UP: {
			x2 = touchevent.getX();
			y2 = touchevent.getY();

			// A left-to-right swipe acts as back
			if (x2 - x1 > ViewConfiguration.get(this).getScaledTouchSlop()) {
				onBackPressed();
			}
		}
		}
		// Returning false reports the touch as not consumed.
		return false;
	}

	/**
	 * The one progress dialog used by showDialog and dismissDialog, which is null whenever none is
	 * showing.
	 */
	ProgressDialog mDialog;

	/**
	 * This no-argument overload is separate from the Activity.showDialog(int) used for the date
	 * pickers. The null check keeps a second call from stacking another dialog, and the dialog
	 * cannot be cancelled by back or by a touch outside it.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	// To dismiss the dialog
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Reset to null so that the next showDialog builds a fresh dialog.
		mDialog = null;
	}
	
	/**
	 * onPreExecute and onPostExecute run on the main thread, and the request runs in between on a
	 * worker thread.
	 */
	private class MPRechargeDetailsTask extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected void onPreExecute() {
 			showDialog();
		}
		@Override
		protected Void doInBackground(Void... params) {
			 
			try {
				// serverMPRechargeHistory catches its own exceptions, and this catch logs anything
				// that still escapes.
				serverMPRechargeHistory();
			} catch (Exception ex) {
 				PCLError.log("RechargeHistoryActivity",
						"MPRechargeDetailsTask,doInBackground",
						CommonEnviornment.MPCODE, ex.toString());
			}
			return null;
		}
 
		@Override
		protected void onPostExecute(Void result) { 
			// Runs on the main thread whatever the outcome, so the dialog is dismissed even after
			// a timeout or an empty result, and by then the list screen may already have been
			// started.
			dismissDialog();
		}
	}

}

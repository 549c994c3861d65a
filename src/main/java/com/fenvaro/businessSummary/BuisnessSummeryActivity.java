/*
 * Lets the user pick a from date and a to date, asks a web service for a business summary over
 * that range, and opens a list screen with the rows it returns. onCreate builds the screen, styles
 * it from the saved theme and language, and seeds both dates with today. The two date buttons open
 * pickers that share one listener and write back through updateDate or updateCkOutDate. OK checks
 * the dates and the network, then runs BuissnessSummeryTask, whose background step fills five
 * public static lists and starts ListBuisnessSummeryActivity. Server and error notices reach the
 * UI thread through handler, and a progress dialog covers the screen while the request runs.
 */
package com.fenvaro.businessSummary;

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
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click listener: initializeControls registers it on all five buttons, and
 * onClick tells them apart by comparing view references.
 */
public class BuisnessSummeryActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Ids passed to showDialog(int) and switched on in onCreateDialog, one for each date picker.
	 */
	static final int CHECKINDATE_DIALOG_ID = 1;
	static final int CHECKOUTDATE_DIALOG_ID = 2;
	/**
	 * The five result lists are filled together, one entry per accepted row, so index i refers to
	 * the same row in each. They are public static, so their contents outlive this activity and
	 * stay visible to other classes after the list screen is started.
	 */
	public static ArrayList<String> serverSerialNoArray=new ArrayList<String>();
	public static ArrayList<String> serverDatesArray=new ArrayList<String>();
	public static ArrayList<String> serverFolioCountsArray=new ArrayList<String>();
	public static ArrayList<String> serverTotalAmountArray=new ArrayList<String>();
	public static ArrayList<String> serverTotalBalanceArray=new ArrayList<String>();
	/**
	 * Set by onClick before a picker opens, so that the shared dateListener knows which date the
	 * picked value belongs to. At most one of the two is true at a time.
	 */
	boolean ckinflag=false;
	boolean ckout=false;
	/**
	 * Copied from the button text only when OK passes validation, and then inserted into the
	 * request URL.
	 */
	String fromdate_String = "";
	String todate_String = "";
	String dailog_String = "";
	/**
	 * Per-row scratch values written while parsing the JSON array; only the list copies are kept
	 * between rows.
	 */
	String serverResponse_String = "";
	String serverjsondata="";
	String serverResult = "";
	String serverMessage = "";
	String serverDate="";
	String serverAmount="";
	String serverBalance="";
	String serverTotalAmount="";
	String serverFolioCount="";
	String serverSerialno="";
	
	
	RelativeLayout header_RelativeLayout;
	RelativeLayout main_RelativeLayout;
	TextView buisnesssummery_TextView;
	TextView fromdate_TextView;
	TextView todate_TextView;
	Button fromdate_Button;
	Button todate_Button;
	Button ok_Button;
	Button cancel_Button;
	Button exit_Button;
	/**
	 * After updateDate or updateCkOutDate has run, the month fields hold 1-based months (1 to 12),
	 * not the 0-based index the date picker uses.
	 */
	private int fyear, tyear;
	private int fmonth, tmonth;
	private int fday, tday;
	String[] convertedstring;
	Context mContext;
	/**
	 * Non-null only while the loading dialog exists; the no-argument showDialog and dismissDialog
	 * keep this true.
	 */
	ProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: setContentView must come before initializeControls, which must fill
		// the view fields before the font, theme and language steps use them. Any exception skips
		// the remaining steps and is only logged.
		super.onCreate(savedInstanceState);
		try {
			mContext = this;
			setContentView(R.layout.buisnesssummery);
			setTicker();
			initializeControls();
			setFonts();
			setTheme();
			setLanguage();
			// Hides any soft keyboard, using the from-date button's window token to identify the
			// window.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(fromdate_Button.getWindowToken(), 0);
		} catch (Exception e) {
			PCLError.log("BuisnessSummeryActivity", "onCreate",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Method to set ticker
	 */
	private void setTicker() {
		try {
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		} catch (Exception e) {
			PCLError.log("BuisnessSummeryActivity", "setTicker",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	@Override
	public void onClick(View view) {
		// The flags are set before showDialog(int), because the picker's callback reads them to
		// decide which date it is writing.
		if (view == fromdate_Button) {
			ckout=false;
			ckinflag=true;
			// The framework calls onCreateDialog only the first time an id is shown and reuses
			// that dialog afterwards, so later openings keep the picker's own last state.
			showDialog(CHECKINDATE_DIALOG_ID);
		} else if (view == todate_Button) {
			ckinflag=false;
			ckout=true;
			showDialog(CHECKOUTDATE_DIALOG_ID);
		} else if (view == ok_Button) {
			// Online is checked before validation, and again just before launching. Either failure
			// shows the same no-network notice.
			if (CommonMethods.isOnline(BuisnessSummeryActivity.this)) {
				// A date counts as missing while its button still shows the placeholder text; the
				// both-missing case is tested first so it gets its own message.
				if (fromdate_Button.getText().toString().equals("DD/MM/YYYY")&& todate_Button.getText().toString().equals("DD/MM/YYYY")) {
					dailog_String = CommonMethods.setLanguageToResource(
							BuisnessSummeryActivity.this,R.string.entertofromdate_txt_h_m,R.string.entertofromdate_txt_h_m,R.string.entertofromdate_txt_english);
					CommonMethods.inputMessage(
							BuisnessSummeryActivity.this, dailog_String);
				} else if (fromdate_Button.getText().toString().equals("DD/MM/YYYY")) {
					dailog_String = CommonMethods.setLanguageToResource(
							BuisnessSummeryActivity.this,R.string.enterfromdate_txt_h_m,R.string.enterfromdate_txt_h_m,R.string.enterfromdate_txt_english);
					CommonMethods.inputMessage(
							BuisnessSummeryActivity.this, dailog_String);
				} else if (todate_Button.getText().toString().equals("DD/MM/YYYY")) {
					dailog_String = CommonMethods.setLanguageToResource(
							BuisnessSummeryActivity.this,R.string.entertodate_txt_h_m,R.string.entertodate_txt_h_m,R.string.entertodate_txt_english);
					CommonMethods.inputMessage(
							BuisnessSummeryActivity.this, dailog_String);
				} else if (CommonMethods.isOnline(BuisnessSummeryActivity.this)) {
					// The dates are taken in the form the buttons show, for example 05/03 followed
					// by the year, and are passed to the server as they are.
					fromdate_String = fromdate_Button.getText().toString();
					todate_String = todate_Button.getText().toString();
					try {
						// The task's onPreExecute shows a non-cancelable loading dialog, which
						// blocks further taps until onPostExecute dismisses it.
						new BuissnessSummeryTask().execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					CommonMethods.noNetwork(BuisnessSummeryActivity.this);
				}
			} else {
				CommonMethods.noNetwork(BuisnessSummeryActivity.this);
			}
		} else if (view == cancel_Button) {
			// Cancel and exit both leave the screen through onBackPressed, so they get the same
			// reverse slide animation.
			onBackPressed();
		} else if (view == exit_Button) {
			onBackPressed();
		}
	}

	/**
	 * Method to set Theme
	 */
	private void setTheme() {
		// The theme file is read again for each comparison. A name matching none of the branches,
		// compared without regard to case, leaves the colours from the layout, and only the six
		// listed views are recoloured.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			fromdate_Button.setBackgroundResource(R.color.themeGreenDark);
			todate_Button.setBackgroundResource(R.color.themeGreenDark);
			ok_Button.setBackgroundResource(R.color.themeGreenDark);
			cancel_Button.setBackgroundResource(R.color.themeGreenDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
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

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
			fromdate_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			todate_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			ok_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			cancel_Button.setBackgroundResource(R.color.themeSkyBlueDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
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
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			fromdate_Button.setBackgroundResource(R.color.themeBrownDark);
			todate_Button.setBackgroundResource(R.color.themeBrownDark);
			ok_Button.setBackgroundResource(R.color.themeBrownDark);
			cancel_Button.setBackgroundResource(R.color.themeBrownDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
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

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			fromdate_Button.setBackgroundResource(R.color.themeRedDark);
			todate_Button.setBackgroundResource(R.color.themeRedDark);
			ok_Button.setBackgroundResource(R.color.themeRedDark);
			cancel_Button.setBackgroundResource(R.color.themeRedDark);
		}
	}
	
	
	/**
	 * Runs on the AsyncTask worker thread, so all UI notices are posted through handler; the list
	 * screen is started directly from here. Every exception is caught, logged and turned into the
	 * connection-timeout notice, so the task never sees a failure.
	 */
	public void serverBuissnessSummery() {
		ArrayList<String> arrayListNo;
		String response;
		try {
			arrayListNo = new ArrayList<String>();
			// The returned list must hold at least two entries: index 0 goes into the IMSI
			// parameter and index 1 into the IMEI parameter. A shorter list throws, which lands in
			// the catch and shows the timeout notice.
			arrayListNo = CommonMethods.callIMEI(BuisnessSummeryActivity.this);
			String url_string = "";

			// An empty REF_MPCODE means the MPCode is read from the saved login response; any
			// other value is sent in its place.
			if (CommonEnviornment.REF_MPCODE.equals("")) {

				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.BussinessSummary_MethodName
						+ "?MPCode=" + CommonMethods.readloginresponseFile()
						+ "&FromDate=" + fromdate_String + "&ToDate="
						+ todate_String + "&IMSI=" + arrayListNo.get(0)
						+ "&IMEI=" + arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.BussinessSummary_MethodName
						+ "?MPCode=" + CommonEnviornment.REF_MPCODE
						+ "&FromDate=" + fromdate_String + "&ToDate="
						+ todate_String + "&IMSI=" + arrayListNo.get(0)
						+ "&IMEI=" + arrayListNo.get(1);
			}
			 response = CommonMethods.fetchInBackground(url_string);
					// skip empty or failed responses
					if (response.equals("") || response.toString().equals("Exception")) { 
					// On this early return the lists still hold the previous query's rows, and the
					// connection-timeout notice is posted.
					handler.sendEmptyMessage(2);
					return;
				                                          }
					
					
					
					// The lists are cleared only after a usable response arrives. If parsing then
					// fails, they stay empty and no list screen opens.
					if (!serverDatesArray.isEmpty()) {
						serverDatesArray.clear();
						serverSerialNoArray.clear();
						serverFolioCountsArray.clear();
						serverTotalAmountArray.clear();
						serverTotalBalanceArray.clear();
					}
					
					// The response must be a JSON array of objects; any other shape throws here
					// and is reported as a connection timeout.
					JSONArray jsonArray = new JSONArray(response);

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject objJson = jsonArray.getJSONObject(i);
						// Every element must carry status and message; a missing key throws and
						// ends parsing at that row.
						serverResult = objJson.getString("status");
						serverMessage = objJson.getString("message");
                        // Only status "1" rows are stored, and each one needs all five data keys,
                        // including the literal key with a space and a period. Any other status
                        // posts that row's server message, so several failing rows produce several
                        // notices.
                        if (serverResult.equals("1")) {
							serverSerialno = 	objJson.getString("Serial No.");
							serverDate = objJson.getString("Date");
							serverFolioCount = objJson.getString("FolioCount");
							serverTotalAmount = objJson.getString("TotalAmountPaid");
							serverBalance=objJson.getString("balanceamount");
							serverDatesArray.add(serverDate);
							serverSerialNoArray.add(serverSerialno);
							serverFolioCountsArray.add(serverFolioCount);
							serverTotalAmountArray.add(serverTotalAmount);
							serverTotalBalanceArray.add(serverBalance);
							
							
						} else {
							// The message text travels in obj and is read back in handleMessage
							// case 1.
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = serverMessage;
							handler.sendMessage(msg);
						}
					}

					// The list screen opens when at least one row with status "1" was stored.
					if (!serverSerialNoArray.isEmpty()) {
						Intent intent = new Intent(BuisnessSummeryActivity.this,
								ListBuisnessSummeryActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);

					}

			 				} catch (Exception e) {
			PCLError.log("BuisnessSummeryActivity", "serverBuissnessSummery",
					CommonEnviornment.MPCODE, e.toString());
			// A what value of 2 carries no payload and maps to the connection-timeout dialog.
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}


	
	

	/**
	 * Created as a field initializer, so it binds to the looper of the thread that constructs the
	 * activity, which is the main thread. That lets the worker thread show dialogs safely through
	 * it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 1:
				CommonMethods.displayServerMessage(BuisnessSummeryActivity.this, (String) message.obj);
				break;
			case 2:
				 CommonMethods.connectionTimeout(BuisnessSummeryActivity.this);
				break;	
			}
		}
	};

	/**
	 * Method to create and show progress dialog
	 */
	private void showDialog() {
		// The null check stops a second dialog from being stacked on top; dismissDialog resets the
		// field so the next request can show a new one.
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			// show() runs before setContentView and the window settings, so the custom layout and
			// the transparent, wrap-content window are applied to a dialog that is already
			// showing.
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow()
					.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Method to dismiss progress dialog
	 */
	private void dismissDialog() {
		// Safe to call when no dialog exists; the field is cleared either way.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	/**
	 * Method to execute parsing in background
	 * 
	 */
	private class BuissnessSummeryTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// serverBuissnessSummery catches its own exceptions, so this catch is a second
				// layer that only logs.
				serverBuissnessSummery();
			} catch (Exception e) {
				PCLError.log("BuisnessSummeryActivity",
						"BuissnessSummeryTask,doInBackground",
						CommonEnviornment.MPCODE, e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissDialog();
		}
	}

	/**
	 * Method to set language
	 */
	private void setLanguage() {
		// Hindi and Marathi share the heading and button strings (the _h_m resources) but use
		// their own date labels. Any other language value keeps the layout's text and text size.
		if (CommonMethods.readlanguageFile().equals("Hindi")) {
			buisnesssummery_TextView.setText(R.string.buisnesssummerytxt_h_m);
			fromdate_TextView.setText(R.string.fromdatetxt_hindi);
			// The 16 is in scaled pixels, the default unit of setTextSize(float).
			fromdate_TextView.setTextSize(16);
			todate_TextView.setText(R.string.todatetxt_hindi);
			todate_TextView.setTextSize(16);
			ok_Button.setText(R.string.okbutton_h_m);
			cancel_Button.setText(R.string.cancelbutton_h_m);

		} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
			buisnesssummery_TextView.setText(R.string.buisnesssummerytxt_h_m);
			fromdate_TextView.setText(R.string.fromdatetxt_marathi);
			fromdate_TextView.setTextSize(16);
			todate_TextView.setText(R.string.todatetxt_marathi);
			todate_TextView.setTextSize(16);
			ok_Button.setText(R.string.okbutton_h_m);
			cancel_Button.setText(R.string.cancelbutton_h_m);
		}

	}

	/**
	 * Method to set Font
	 */
	private void setFonts() {
		// Applies the medium font to the labels and buttons; the heading gets no font change, only
		// white text.
		CommonMethods.setFontMedium(BuisnessSummeryActivity.this,
				fromdate_TextView);
		CommonMethods.setFontMedium(BuisnessSummeryActivity.this,
				todate_TextView);
		CommonMethods
				.setFontMedium(BuisnessSummeryActivity.this, fromdate_Button);
		CommonMethods.setFontMedium(BuisnessSummeryActivity.this, todate_Button);
		CommonMethods.setFontMedium(BuisnessSummeryActivity.this, ok_Button);
		CommonMethods
				.setFontMedium(BuisnessSummeryActivity.this, cancel_Button);
		buisnesssummery_TextView.setTextColor(Color.WHITE);
	}

	/**
	 * Method to initialize views
	 */
	private void initializeControls() {
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
		buisnesssummery_TextView = (TextView) findViewById(R.id.businesssummery_textView);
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
		// Both dates start as today. The calendar month is 0-based here and becomes 1-based once
		// updateDate and updateCkOutDate run, so the buttons never show the placeholder after
		// startup.
		final Calendar cal = Calendar.getInstance();
		fyear = cal.get(Calendar.YEAR);
		fmonth = cal.get(Calendar.MONTH);
		fday = cal.get(Calendar.DATE);
		tyear = cal.get(Calendar.YEAR);
		tmonth = cal.get(Calendar.MONTH);
		tday = cal.get(Calendar.DATE);
		updateDate();
		updateCkOutDate();
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		DatePickerDialog dialog = null;
		 
		switch (id) {
		case CHECKINDATE_DIALOG_ID:
			dialog = new DatePickerDialog(BuisnessSummeryActivity.this,
					dateListener, fyear, fmonth - 1, fday);
			break;

		case CHECKOUTDATE_DIALOG_ID:
			dialog = new DatePickerDialog(BuisnessSummeryActivity.this,
					dateListener, tyear, tmonth - 1, tday);
			break;
		}
		return dialog;
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(final DatePicker view, final int year,
				final int monthOfYear, final int dayOfMonth) {
			// The listener is shared by both pickers, so ckinflag/ckout choose which date set is
			// written. Only that button is reformatted, and only that set gets the +1 month
			// conversion.
			if (ckinflag) {
				fyear = year;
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
	 * Must be called exactly once after each raw 0-based month is stored, because it adds one to
	 * fmonth in place; a second call would shift the month again. Each part is zero-padded to two
	 * digits when it is 1 to 9. For example, day 5 with month index 11 gives fmonth 12 and the
	 * text 05/12/ plus the year, while day 12 with index 0 gives 12/01/ plus the year.
	 */
	private void updateDate() {
		fmonth = fmonth + 1;
		System.out.println("month::" + fmonth);
		if ((fday >= 1 && fday <= 9) && (fmonth >= 1 && fmonth <= 9)) {
			fromdate_Button.setText(""
					+ (new StringBuilder().append("0" + fday).append('/')
							.append("0" + fmonth).append('/').append(fyear)));
		} else if (fmonth >= 1 && fmonth <= 9) {
			fromdate_Button.setText(""
					+ (new StringBuilder().append(fday).append('/')
							.append("0" + fmonth).append('/').append(fyear)));
		} else if (fday >= 1 && fday <= 9) {
			fromdate_Button.setText(""
					+ (new StringBuilder().append("0" + fday).append('/')
							.append(fmonth).append('/').append(fyear)));
		} else {
			fromdate_Button.setText(""
					+ (new StringBuilder().append(fday).append('/')
							.append(fmonth).append('/').append(fyear)));
		}
	}

	/**
	 * Mirror of updateDate for the to-date fields and button, with the same in-place +1 rule: day
	 * 9 with month index 8 gives tmonth 9 and the text 09/09/ plus the year.
	 */
	private void updateCkOutDate() {
		tmonth = tmonth + 1;
		System.out.println("month::" + tmonth);
		if ((tday >= 1 && tday <= 9) && (tmonth >= 1 && tmonth <= 9)) {
			todate_Button.setText(""
					+ (new StringBuilder().append("0" + tday).append('/')
							.append("0" + tmonth).append('/').append(tyear)));
		} else if (tmonth >= 1 && tmonth <= 9) {
			todate_Button.setText(""
					+ (new StringBuilder().append(tday).append('/')
							.append("0" + tmonth).append('/').append(tyear)));
		} else if (tday >= 1 && tday <= 9) {
			todate_Button.setText(""
					+ (new StringBuilder().append("0" + tday).append('/')
							.append(tmonth).append('/').append(tyear)));
		} else {
			todate_Button.setText(""
					+ (new StringBuilder().append(tday).append('/')
							.append(tmonth).append('/').append(tyear)));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflater is built on the application context rather than the activity.
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.homeexit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// Home finishes this screen with the reverse slide, returning to whatever lies below it in
		// the back stack.
		if (item.getItemId() == R.id.homemenu) {

			handled = true;
			try {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (item.getItemId() == R.id.exitmenu) {
			// When no sign-out file exists and the device is online, the sign-out prompt is shown
			// instead of closing. Offline, or once the file exists, the activity finishes and
			// System.exit ends the process.
			if (!CommonEnviornment.SIGNOUT_FILE.exists()) {
				if (CommonMethods.isOnline(BuisnessSummeryActivity.this)) {
					handled = true;
					CommonMethods
							.displaySignoutMessage(BuisnessSummeryActivity.this);
				} else {
					handled = true;
					try {
						ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
						finish();
						System.exit(0);
						this.moveTaskToBack(true);
					} catch (Exception e) {
						PCLError.log("BuisnessSummeryActivity",
								"onOptionsItemSelected,R.id.exitmenu",
								CommonEnviornment.MPCODE, e.toString());
					}

				}
			} else {
				handled = true;
				try {
					ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					finish();
					System.exit(0);
					this.moveTaskToBack(true);
				} catch (Exception e) {
					PCLError.log("BuisnessSummeryActivity",
							"onOptionsItemSelected,R.id.exitmenu",
							CommonEnviornment.MPCODE, e.toString());
				}
			}

		} else {
			// Items other than home and exit go to the framework's default handling.
			return super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Must run after super.onBackPressed(), which finishes the activity, so the slide
		// animation applies to that exit.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();

	}

	float x1, x2;
	float y1, y2;

	/**
	 * A swipe is a rightward movement between down and up longer than the touch slop, and
	 * vertical movement is ignored. Returning false leaves the event unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		switch (touchevent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the down position is kept as the start point; moves in between are not tracked,
			// so only the net displacement between down and up counts.
			x1 = touchevent.getX();
			y1 = touchevent.getY();
			break;
		case MotionEvent.ACTION_UP:
			x2 = touchevent.getX();
			y2 = touchevent.getY();
			// Example: a down at x1 100 and an up at x2 180 is a move of 80 pixels, which triggers
			// back only if it exceeds the device's scaled touch slop; a leftward move is negative
			// and never triggers.
			if (x2 - x1 > ViewConfiguration.get(this).getScaledTouchSlop()) {
				onBackPressed();
			}
			break;
		}
		return false;
	}
}

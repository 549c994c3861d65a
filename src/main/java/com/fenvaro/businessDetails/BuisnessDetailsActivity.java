/*
 * Lets the user pick a date and fetch that day's business records from a web service, then opens
 * ListBuisnessDetailsActivity to show them. Pressing OK starts BuisnessDetailsTask, which shows a
 * progress dialog, runs serverBuissnessDetails on a worker thread, and dismisses the dialog when
 * it finishes. Results go into four static lists shared with ListBuisnessSummeryActivity. Failures
 * and server messages reach the UI thread through the handler, using message codes 1 and 2. The
 * picked date is kept in year/month/day, where month is stored 1-based once updateDate has run.
 */
package com.fenvaro.businessDetails;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.businessSummary.ListBuisnessSummeryActivity;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves all four buttons, telling them apart by comparing the clicked view with each
 * button field.
 */
public class BuisnessDetailsActivity extends Activity implements View.OnClickListener{
	TextView buisnessdetails_TextView,date_TextView;
	Button exit_Button,ok_Button,cancel_Button;   
	Button date_Button;

	String[] convertedstring;

	RelativeLayout main_RelativeLayout,header_RelativeLayout;
	Context mContext;
	/**
	 * Finger positions: ACTION_DOWN writes x1/y1 and ACTION_UP writes x2/y2, and onTouchEvent
	 * compares them to detect a swipe.
	 */
	float x1,x2,y1,y2;

	/**
	 * Passed to showDialog(int) by the date button and matched in onCreateDialog to build the date
	 * picker.
	 */
	static final int CHECKINDATE_DIALOG_ID = 1;
	/**
	 * month is 0-based when it comes from Calendar or the picker, and updateDate then raises it to
	 * 1-based.
	 */
	private int year,month,day;
	/**
	 * ckinflag is set by the date button, and onDateSet only rewrites the button text while it is
	 * true.
	 */
	boolean ckinflag=false,ckout=false;
	/**
	 * Copy of the date button's text, sent as the Date query parameter.
	 */
	String date_String="";
	/**
	 * Written on the worker thread and read by the handler's case 1, so it holds the last row's
	 * message.
	 */
	String serverMessage="";
	String dailog_String="";
	/**
	 * Null while no progress dialog exists; showDialog() builds one only when null, and
	 * dismissDialog() sets it back to null.
	 */
	ProgressDialog mDialog;
	String loginresponsefileString="";
	String serverResponse_String="";
	String serverjsondata="";
	/**
	 * Per-row scratch values, overwritten for each JSON row before being added to the lists.
	 */
	String imei="",imsi="",serverResult="",serverFolioNo="",serverSerialNo="",serverAmount="",serverTransactionID="";

	/**
	 * These four lists are the ones of ListBuisnessSummeryActivity, which ListBuisnessDetailsActivity
	 * shows. They are kept parallel: index i in each list belongs to the same record, so they are
	 * always cleared and filled together.
	 */
	public static ArrayList<String> serverSerialNoArray=ListBuisnessSummeryActivity.serverSerialNoArray;
	public static ArrayList<String> serverFolioNoArray=ListBuisnessSummeryActivity.serverFolioNoArray;
	public static ArrayList<String> serverAmountArray=ListBuisnessSummeryActivity.serverAmountArray;
	public static ArrayList<String> serverTransactionNoArray=ListBuisnessSummeryActivity.serverTransactionNoArray;
	/**
	 * setContentView must come first so findViewById works, and initializeControls must run before
	 * the font, theme and language steps because they use the fields it sets. One try covers all
	 * steps, so an exception logs and skips every later step.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mContext=this;
			setContentView(R.layout.buissnessdetails);
			setTicker();
			initializeControls();
			setFonts();
			setTheme();
			setLanguage();
		} catch (Exception e) {
			PCLError.log("BuisnessDetailsActivity", "onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}
	private void setTicker() {
		try {
			TextView txtTicker=(TextView)findViewById(R.id.txtTicker);
			// setSelected(true) is what lets a marquee TextView start scrolling.
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		} catch (Exception e) {
			PCLError.log("BuisnessDetailsActivity", "setTicker", CommonEnviornment.MPCODE, e.toString());
		}
	}
	private void setFonts() {
		try {
			CommonMethods.setFontMedium(this, date_Button);
			CommonMethods.setFontMedium(this, ok_Button);
			CommonMethods.setFontMedium(this, cancel_Button);
			CommonMethods.setFontMedium(this, date_TextView);
			buisnessdetails_TextView.setTextColor(Color.WHITE);
		} catch (Exception e) {
			PCLError.log("BuisnessDetailsActivity", "setFonts", CommonEnviornment.MPCODE, e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		// showDialog(int) is the Activity's managed dialog, which calls onCreateDialog only the
		// first time for this id and reuses that picker afterwards.
		if(v==date_Button){
			ckout=false;
			ckinflag=true;
			showDialog(CHECKINDATE_DIALOG_ID);
		}
		else if(v==ok_Button){

			if(CommonMethods.isOnline(this)){
				// Since initializeControls always writes today's date, this check only fires if
				// the button still shows its placeholder text from the layout.
				if(date_Button.getText().toString().equals("DD/MM/YYYY")){
					dailog_String="Please Enter Date";
					CommonMethods.inputMessage(this, dailog_String);
				}

				else{
					// The text is in DD/MM/YYYY form, as built by updateDate, and is sent to the
					// server unchanged.
					date_String=date_Button.getText().toString();
					if (CommonMethods.isOnline(this)) {
						try {
							// The fetch runs off the UI thread, and the task's pre/post steps show
							// and hide the progress dialog.
							new BuisnessDetailsTask().execute();
						} catch (Exception e1) {
							e1.printStackTrace();
						}

					} else {
						CommonMethods.noNetwork(this);
					}
				}
			}
			else{
				CommonMethods.noNetwork(this);
			}
		}
		else if(v==cancel_Button){
			onBackPressed();
		}
		else if(v==exit_Button){
			onBackPressed();
		}
	}
	/**
	 * Runs on the worker thread from doInBackground and builds a GET URL with MPCode, Date, IMSI
	 * and IMEI. index 0 of callIMEI's list goes out as IMSI and index 1 as IMEI. Dialogs are not
	 * shown here directly; the handler is told code 1 (server message) or 2 (timeout) instead.
	 */
	public void serverBuissnessDetails(){
		try{
			ArrayList<String> arrayListNo=CommonMethods.callIMEI(BuisnessDetailsActivity.this);
			String url_string;
			// A non-empty REF_MPCODE takes the place of the code read from the login response
			// file.
			if(CommonEnviornment.REF_MPCODE.equals("")) {
				url_string=Utils.PCLLive_WebServices+WebAPIMethodNames.BussinessDetails_MethodName+"?MPCode="+CommonMethods.readloginresponseFile()+"&Date="+date_String+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);

			} else {
				url_string=Utils.PCLLive_WebServices+WebAPIMethodNames.BussinessDetails_MethodName+"?MPCode="+CommonEnviornment.REF_MPCODE+"&Date="+date_String+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
			}
			String response=CommonMethods.fetchInBackground(url_string);

			// An empty body or the literal "Exception" means the fetch failed. The timeout message is
			// shown then, and the lists keep their previous contents.
			if((!response.equals("")) && !(response.toString().equals("Exception")))
			{

				// The four lists are filled together, so checking one tells whether all hold old
				// rows.
				if(!serverSerialNoArray.isEmpty())
				{
					try{
						serverSerialNoArray.clear();
						serverFolioNoArray.clear();
						serverAmountArray.clear();
						serverTransactionNoArray.clear();
					}catch(Exception e){
						
					}
				}
				try{
					// A parse error, or a missing key in any row, jumps to the catch and sends
					// code 2. Rows already added before that row stay in the lists, and no list
					// screen opens.
					JSONArray json=new JSONArray(response);
					// Only rows with status "1" are added to the lists, and the list screen opens
					// when at least one was added. serverMessage is overwritten on every row, so
					// otherwise the last row's message is shown.
					for(int i=0;i<json.length();i++)
					{
						JSONObject jobj=json.getJSONObject(i);
						serverResult=jobj.getString("status");
						serverMessage=jobj.getString("message");

						if(serverResult.equals("1")){
							serverSerialNo=jobj.getString("Serial No.");
							serverFolioNo=jobj.getString("FolioNo");
							serverAmount=jobj.getString("amountPaid");
							serverTransactionID=jobj.getString("TransactionNo");
							serverSerialNoArray.add(serverSerialNo);
							serverFolioNoArray.add(serverFolioNo);
							serverAmountArray.add(serverAmount);
							serverTransactionNoArray.add(serverTransactionID);
						}
					}
					// Reached only when at least one status "1" row was stored. For example, rows
					// with status "1", "0", "1" give two entries in each list.
					if(!serverSerialNoArray.isEmpty()){
						if(!serverSerialNoArray.isEmpty()){
							try{
								Intent intent=new Intent(BuisnessDetailsActivity.this, ListBuisnessDetailsActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
							}catch(Exception e){
								e.printStackTrace();
							}
						}	

					}
					else{
						// With zero status "1" rows, including an empty JSON array, the server's
						// message is shown through the handler.
						Message msg=Message.obtain();
						msg.what=1;
						handler.sendMessage(msg);
					}
				}catch(JSONException e){
					e.printStackTrace();
					Message msg=Message.obtain();
					msg.what=2;
					handler.sendMessage(msg);
				}
			} else {
				// Same code 2 as the obtain-and-send form used elsewhere.
				handler.sendEmptyMessage(2);
			}

		}catch(Exception e){
			PCLError.log("BuisnessDetailsActivity", "serverBuissnessDetails", CommonEnviornment.MPCODE, e.toString());
			Message msg=Message.obtain();
			msg.what=2;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * Calling show() first creates the dialog window that the setContentView and getWindow calls
	 * then work on. The null guard keeps repeated calls from stacking several dialogs.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}
	/**
	 * Resetting to null even when the dialog was not showing lets the next showDialog() build a
	 * fresh one.
	 */
	private void dismissDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
		mDialog = null;
	}

	/**
	 * Any value other than "Hindi" or "Marathi" keeps the layout's own texts. The two languages
	 * differ only in the title string and share the date, OK and cancel strings.
	 */
	private void setLanguage() {
		String laguage=CommonMethods.readlanguageFile();
		if(laguage.equals("Hindi") ){
			buisnessdetails_TextView.setText(R.string.buisnessdetailstxt_h);
			buisnessdetails_TextView.setTextSize(24); 

			date_TextView.setText(R.string.datetxt_h_m);
			date_TextView.setTextSize(16); 

			ok_Button.setText(R.string.okbutton_h_m);
			ok_Button.setTextSize(18);

			cancel_Button.setText(R.string.cancelbutton_h_m);
			cancel_Button.setTextSize(18);
		}
		else if(laguage.equals("Marathi"))
		{
			buisnessdetails_TextView.setText(R.string.buisnessdetailstxt_m);
			buisnessdetails_TextView.setTextSize(24); 

			date_TextView.setText(R.string.datetxt_h_m);
			date_TextView.setTextSize(16); 

			ok_Button.setText(R.string.okbutton_h_m);
			ok_Button.setTextSize(18);

			cancel_Button.setText(R.string.cancelbutton_h_m);
			cancel_Button.setTextSize(18);
		}
	}
	/**
	 * updateDate runs last because it needs date_Button. It turns Calendar's 0-based month into
	 * 1-based and writes today's date on the button.
	 */
	private void initializeControls() {
		buisnessdetails_TextView = (TextView) findViewById(R.id.businessdetails_textView);
		date_TextView = (TextView) findViewById(R.id.date_TextView);
		date_Button = (Button) findViewById(R.id.date_Button);
		date_Button.setOnClickListener(this);
		ok_Button = (Button) findViewById(R.id.okButton);
		ok_Button.setOnClickListener(this);
		cancel_Button = (Button) findViewById(R.id.cancelButton);
		cancel_Button.setOnClickListener(this);
		exit_Button = (Button) findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);

		main_RelativeLayout=(RelativeLayout)findViewById(R.id.main_relative);
		header_RelativeLayout=(RelativeLayout)findViewById(R.id.header_include);
		final Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DAY_OF_MONTH);

		updateDate();   
	}

	/**
	 * The picker reports a 0-based month, which updateDate raises by one. For example, picking day
	 * 7 of the third month gives monthOfYear 2, stored as 3, and the button shows "07/03/"
	 * followed by the year.
	 */
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int monthOfYear, int dayOfMonth) {
			year = selectedYear;
			month = monthOfYear;
			day = dayOfMonth; 
			if(ckinflag){
				updateDate();
			}
		}
	};
	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than CHECKINDATE_DIALOG_ID returns null.
		Dialog datedialog=null;
		switch(id){
		case CHECKINDATE_DIALOG_ID:
			// month holds the 1-based value written by updateDate()
			datedialog=new DatePickerDialog(this, dateListener, year, month-1, day);
			break;
		}
		return datedialog;
	}	
	/**
	 * Theme names are compared ignoring case, and an unmatched name keeps the layout colors. Each
	 * theme paints the main layout with its light color, and the header plus the date, OK and
	 * cancel buttons with its dark color; the exit button is left as is.
	 */
	private void setTheme() {
		String theme=CommonMethods.readThemeFile();
		if(theme.equalsIgnoreCase("Green")){

			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			date_Button.setBackgroundResource(R.color.themeGreenDark);
			ok_Button.setBackgroundResource(R.color.themeGreenDark);
			cancel_Button.setBackgroundResource(R.color.themeGreenDark);
		}else if(theme.equalsIgnoreCase("Orange")){

			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
			date_Button.setBackgroundResource(R.color.themeOrangeDark);
			ok_Button.setBackgroundResource(R.color.themeOrangeDark);
			cancel_Button.setBackgroundResource(R.color.themeOrangeDark);
		}else if(theme.equalsIgnoreCase("Blue")){

			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			date_Button.setBackgroundResource(R.color.themeBlueDark);
			ok_Button.setBackgroundResource(R.color.themeBlueDark);
			cancel_Button.setBackgroundResource(R.color.themeBlueDark);
		}if(theme.equalsIgnoreCase("Sky Blue")){

			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
			date_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			ok_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			cancel_Button.setBackgroundResource(R.color.themeSkyBlueDark);
		}else if(theme.equalsIgnoreCase("Gray")){

			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			date_Button.setBackgroundResource(R.color.themeBlackDark);
			ok_Button.setBackgroundResource(R.color.themeBlackDark);
			cancel_Button.setBackgroundResource(R.color.themeBlackDark);
		}else if(theme.equalsIgnoreCase("Yellow")){

			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
			date_Button.setBackgroundResource(R.color.themeYellowDark);
			ok_Button.setBackgroundResource(R.color.themeYellowDark);
			cancel_Button.setBackgroundResource(R.color.themeYellowDark);
		}else if(theme.equalsIgnoreCase("Brown")){

			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			date_Button.setBackgroundResource(R.color.themeBrownDark);
			ok_Button.setBackgroundResource(R.color.themeBrownDark);
			cancel_Button.setBackgroundResource(R.color.themeBrownDark);
		}else if(theme.equalsIgnoreCase("Purple")){

			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
			date_Button.setBackgroundResource(R.color.themePurpleDark);
			ok_Button.setBackgroundResource(R.color.themePurpleDark);
			cancel_Button.setBackgroundResource(R.color.themePurpleDark);
		}else if(theme.equalsIgnoreCase("Pink")){

			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			date_Button.setBackgroundResource(R.color.themePinkDark);
			ok_Button.setBackgroundResource(R.color.themePinkDark);
			cancel_Button.setBackgroundResource(R.color.themePinkDark);
		}else if(theme.equalsIgnoreCase("Red")){

			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			date_Button.setBackgroundResource(R.color.themeRedDark);
			ok_Button.setBackgroundResource(R.color.themeRedDark);
			cancel_Button.setBackgroundResource(R.color.themeRedDark);
		}
	}
	/**
	 * The loop body runs exactly once, so each call adds one to month. Every call must therefore
	 * follow a fresh 0-based assignment to month. Day and month from 1 to 9 get a leading zero:
	 * day 5 and month 3 give "05/03/" plus the year, and day 12 and month 11 give "12/11/" plus
	 * the year.
	 */
	private void updateDate() {
		int count=0;
		while(count==0){
			month++;
			count=count+1;
		}
		System.out.println("month::"+month);
		if((day >= 1 && day <= 9) && (month>=1 && month<=9)){
			date_Button.setText(new StringBuilder()
			.append("0" + day).append('/').append("0" + (month)).append('/').append(year));
		}else if(month>=1 && month<=9){
			date_Button.setText(new StringBuilder()
			.append(day).append('/').append("0" + +(month)).append('/').append(year));
		}
		else if(day >= 1 && day <= 9){
			date_Button.setText(new StringBuilder()
			.append("0" + day).append('/').append(month).append('/').append(year));
		}
		else{
			date_Button.setText(new StringBuilder()
			.append(day).append('/').append(month).append('/').append(year));
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Fills the options menu from the homeexit resource.
		MenuInflater opt=new MenuInflater(getApplication());
		opt.inflate(R.menu.homeexit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Home finishes this screen with a reverse slide. Exit shows the sign-out prompt when no
	 * sign-out file exists and the device is online. Otherwise it finishes and ends the process
	 * with System.exit(0).
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if(item.getItemId()==R.id.homemenu){
			try{
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}catch(Exception e){
				e.printStackTrace();
			}}
		else if(item.getItemId()==R.id.exitmenu){
			if(!CommonEnviornment.SIGNOUT_FILE.exists()&& CommonMethods.isOnline(this)){
				CommonMethods.displaySignoutMessage(this);
			}else{
				try{
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					finish();
					System.exit(0);
					moveTaskToBack(true);
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}}
		else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	/**
	 * Shared by the cancel and exit buttons and the swipe gesture, and adds the left-to-right
	 * slide on leaving.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * show dialogs for the worker thread. Code 1 shows serverMessage and code 2 shows the
	 * connection timeout notice.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				CommonMethods.displayServerMessage(BuisnessDetailsActivity.this, serverMessage);
				break;
			case 2:
				CommonMethods.connectionTimeout(BuisnessDetailsActivity.this);
				break;
			}

		}
	};

	/**
	 * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker.
	 * The progress dialog therefore stays up for the whole fetch and may still be dismissed after
	 * the list screen has been started.
	 */
	private class BuisnessDetailsTask extends AsyncTask<Void, Void, Void>{

		protected void onPreExecute(){
			showDialog();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			try{
				serverBuissnessDetails();
			}catch(Exception e){
				// Logs anything serverBuissnessDetails lets escape; that method already catches
				// and reports its own exceptions.
				PCLError.log("BuisnessDetailsActivity", "BuisnessDetailsTask,doInBackground", CommonEnviornment.MPCODE, e.toString());
			}
			return null;
		}
		protected void onPostExecute(Void v){
			dismissDialog();
		}
	
	}
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	/**
	 * A rightward movement between down and up that is longer than the touch slop counts as a back
	 * swipe, and vertical movement is ignored. With a slop of 24 pixels, moving from x 100 to 130
	 * goes back, while moving to 120 does nothing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			x1=event.getX();
			y1=event.getY();
			break;
		case MotionEvent.ACTION_UP:
			x2=event.getX();
			y2=event.getY();
			// A rightward movement between down and up longer than the touch slop counts as a back
			// swipe, and vertical movement is ignored.
			if (x2 - x1 > ViewConfiguration.get(this).getScaledTouchSlop()){
				onBackPressed();
			}
			break;
		}
		return false;
	}

}

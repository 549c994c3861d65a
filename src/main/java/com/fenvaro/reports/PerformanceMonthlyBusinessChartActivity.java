/*
 * Shows a monthly business chart for a sales code, fetched from a web service as ready-made HTML
 * and drawn in a WebView. A report type picked by one of three radio buttons ("Business",
 * "NoOfCases" or "Recruitments") is sent to the server by an AsyncTask whose background step
 * parses the JSON reply and posts a result code to a main-thread Handler. On success the Handler
 * sets a language-specific title and loads the returned HTML. Fields such as reportType, data and
 * serverMessage are shared between the background thread and the UI thread, and
 * initializeActivityControls must run before any method that touches the views.
 */
package com.fenvaro.reports;

import android.annotation.SuppressLint;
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
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PerformanceMonthlyBusinessChartActivity extends Activity implements View.OnClickListener{

	Button pre_Button;
	WebView webview;
	TextView bonustarget_textView;
	ProgressBar progressBar;
	RadioButton business_RadioButton,noofcases_RadioButton,req_RadioButton;
	/**
	 * Text shown when the server reports no data; the background fetch writes it and the Handler
	 * reads it in case 1.
	 */
	String serverMessage="";
	/**
	 * Criteria value sent to the server; it is set just before every fetch, so each request
	 * carries the currently checked radio button's type.
	 */
	String reportType = "";
	Context mContext;
	ProgressDialog mDialog;
	String serverstatus="";
	String FrontEndReportTitle="";
	/**
	 * Raw chart HTML from the last successful reply, which chartWebSettings loads into the
	 * WebView.
	 */
	String data="";
	RelativeLayout main_RelativeLayout,header_RelativeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try
		{
			// Kept so that showDialog can build its ProgressDialog from the activity context.
			mContext=this;
			this.setContentView(R.layout.performans_buissnessdetailschart);
			setTicker();

			// Views must be bound before setTheme and loadDefaultChart dereference them. A failure
			// here surfaces in those later calls and is caught by this same catch block.
			initializeActivityControls();
			setTheme();
			loadDefaultChart();
		}
		catch(Exception e)
		{
			PCLError.log("PerformanceMonthlyBusinessChartActivity", "onCreate",
	                CommonEnviornment.MPCODE, e.toString());
		}

	}
	//shows the scrolling ticker message
	private void setTicker() {
		try
		{
			TextView txtTicker=(TextView) findViewById(R.id.txtTicker);
    		txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
    		// A marquee-ellipsized TextView only scrolls while it is selected, so this starts the
    		// ticker moving.
    		txtTicker.setSelected(true); 
		}
		catch(Exception e)
		{
			PCLError.log("PerformanceMonthlyBusinessChartActivity", "setTicker",
 	                CommonEnviornment.MPCODE, e.toString());
		}
		
	}
	/**
	 * Matches the stored theme name case-insensitively against ten names and colours the body and
	 * header from a light/dark pair. An unrecognised name leaves both backgrounds as the layout
	 * defines them. The theme file is read again for each comparison, so the last branch can cost
	 * up to ten reads.
	 */
	private void setTheme() {
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Green")){
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange")){
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue")){
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")){
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray")){
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")){
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown")){
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple")){
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink")){
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red")){
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
		}	
	}
	/**
	 * Picks the header title for the given chart key and the stored language, then loads the
	 * chart. In this class it is only called from the Handler with "MonthlyBusinessChart".
	 * Language names are compared case-sensitively. An unmatched key still reaches
	 * chartWebSettings, leaving the title unchanged.
	 */
	private void switchBetweenCharts(String response) {
		try
		{
			if(response.equals("BonusTargetChart"))
			{
				// Only English, Hindi and Marathi are handled here, so any other language keeps
				// the previous title.
				if(CommonMethods.readlanguageFile().equals("English"))
					bonustarget_textView.setText(R.string.bonustargettxt_e);
				else if(CommonMethods.readlanguageFile().equals("Hindi")||CommonMethods.readlanguageFile().equals("Marathi"))	
					bonustarget_textView.setText(R.string.bonustargettxt_h);
			}
			else if(response.equals("BusinessDetailsChart"))
			{
				if(CommonMethods.readlanguageFile().equals("English"))
					bonustarget_textView.setText(R.string.buisnesdetailstxt_e);
				else if(CommonMethods.readlanguageFile().equals("Hindi")||CommonMethods.readlanguageFile().equals("Marathi"))	
					bonustarget_textView.setText(R.string.buisnessdetailstxt_h_m);

			}
			else if(response.equals("CommisionPerChart"))
			{
				if(CommonMethods.readlanguageFile().equals("English"))	
					bonustarget_textView.setText(R.string.commissiontxt_english);
				else if(CommonMethods.readlanguageFile().equals("Hindi"))
					bonustarget_textView.setText(R.string.commissiontxt_hindi);
				else
					bonustarget_textView.setText(R.string.commissiontxt_marathi);
			}
			else if(response.equals("CommisionFigureChart")) {

				if(CommonMethods.readlanguageFile().equals("English"))	
					bonustarget_textView.setText(R.string.commissiontxt_english);
				else if(CommonMethods.readlanguageFile().equals("Hindi"))
					bonustarget_textView.setText(R.string.commissiontxt_hindi);
				else 
					bonustarget_textView.setText(R.string.commissiontxt_marathi);

			}
			else if(response.equals("MonthlyBusinessChart"))
			{
				// English keeps the radio button labels from the layout. Hindi relabels them, and
				// any other language falls through to the Marathi labels and title.
				if(CommonMethods.readlanguageFile().equals("English"))
					bonustarget_textView.setText(R.string.monthlybuissnesstxt_english);	
				else if(CommonMethods.readlanguageFile().equals("Hindi")){
					bonustarget_textView.setText(R.string.monthlybuissnesstxt_hindi);	
					business_RadioButton.setText(R.string.rnbtxt_h_m);
					noofcases_RadioButton.setText(R.string.noctxt_h_m);
					req_RadioButton.setText(R.string.enrollmentstxt_hindi);
				}
				else {
					business_RadioButton.setText(R.string.rnbtxt_h_m);
					noofcases_RadioButton.setText(R.string.noctxt_h_m);
					req_RadioButton.setText(R.string.enrollmentstxt_marathi);
					bonustarget_textView.setText(R.string.monthlybuissnesstxt_marathi);	
				}

			}

			else if(response.equals("TopFiveChart"))
			{
				if(CommonMethods.readlanguageFile().equals("English"))
					bonustarget_textView.setText(R.string.topfivetxt_english);
				else if(CommonMethods.readlanguageFile().equals("Hindi"))
					bonustarget_textView.setText(R.string.topfivetxt_hindi);
				else
					bonustarget_textView.setText(R.string.topfivetxt_marathi);

			}
			else if(response.equals("BusinessTrendChart"))
			{
				if(CommonMethods.readlanguageFile().equals("English"))
					bonustarget_textView.setText("Today&apos;s Business");
				else if(CommonMethods.readlanguageFile().equals("Hindi"))
					bonustarget_textView.setText(R.string.buisnesstrend_hindi);
				else
					bonustarget_textView.setText(R.string.buisnesstrend_marathi);

			}
			else if(response.equals("Today&apos;s Business"))
			{
				if(CommonMethods.readlanguageFile().equals("English"))
					bonustarget_textView.setText(R.string.todaybuissnesstxt_e);	
				else if(CommonMethods.readlanguageFile().equals("Hindi"))
					bonustarget_textView.setText(R.string.todaybuissnesstxt_h_m);	
				else 
					bonustarget_textView.setText(R.string.todaybuissnesstxt_h_m);	

			}

			else if(response.equals("Direct Folio Summery"))
			{
				if(CommonMethods.readlanguageFile().equals("English"))
					bonustarget_textView.setText(R.string.srfoliosummery_english);	
				else if(CommonMethods.readlanguageFile().equals("Hindi"))
					bonustarget_textView.setText(R.string.srfoliosummery_hindi);	
				else
					bonustarget_textView.setText(R.string.srfoliosummery_marathi);	

			}

			// Runs after every branch, so the chart HTML loads even when no title matched.
			chartWebSettings();



		}
		catch(Exception e)
		{

			PCLError.log("PerformanceMonthlyBusinessChartActivity", "switchBetweenCharts",
	                CommonEnviornment.MPCODE, e.toString());

		}

	}

	//set web view settings and load the chart HTML into it
	@SuppressLint("SetJavaScriptEnabled")
	private void chartWebSettings() {
		try
		{
			WebSettings webSettings=webview.getSettings();
			webSettings.setJavaScriptEnabled(true);
			// The server's page may reach the app's assets, but no other file.
			webSettings.setAllowFileAccess(false);
			webview.requestFocusFromTouch();
			webSettings.setBuiltInZoomControls(true);
			CommonEnviornment cmnEnv=new CommonEnviornment();
			Intent getintent=getIntent();
			String response=getintent.getStringExtra("HTMLData");
			// The HTML comes from the data field filled by the last successful fetch. The asset
			// base URL lets relative references in that HTML resolve to files bundled in the app's
			// assets.
			webview.loadDataWithBaseURL("file:///android_asset/", data, "text/html", "utf-8", null);
			webview.setWebViewClient(new WebViewClient(){

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Hides the spinner that the Handler showed before the page load began.
					progressBar.setVisibility(View.GONE);
				}

			});

		}
		catch(Exception e)
		{
			PCLError.log("PerformanceMonthlyBusinessChartActivity", "chartWebSettings",
	                CommonEnviornment.MPCODE, e.toString());
		}
	}

	//function used for initializing controls of activity
	private void initializeActivityControls() {
		try
		{
			// Each clickable control registers this activity as its listener, so all clicks are
			// routed through onClick.
			webview=(WebView) findViewById(R.id.webView1);
			pre_Button=(Button) findViewById(R.id.exitButton);
			pre_Button.setOnClickListener(this);
			bonustarget_textView=(TextView) findViewById(R.id.bonustarget_textView);

			main_RelativeLayout=(RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout=(RelativeLayout) findViewById(R.id.header_include);
			progressBar=(ProgressBar) findViewById(R.id.progressBar1);
			// Hidden until a successful reply arrives, and hidden again when the page finishes
			// loading.
			progressBar.setVisibility(View.GONE);
			business_RadioButton=(RadioButton) findViewById(R.id.business_radioButton);
			business_RadioButton.setOnClickListener(this);
			noofcases_RadioButton=(RadioButton) findViewById(R.id.noofcases_radioButton);
			noofcases_RadioButton.setOnClickListener(this);
			req_RadioButton=(RadioButton) findViewById(R.id.recruitments_radioButton);
			req_RadioButton.setOnClickListener(this);
			
			CommonMethods.setFontMedium(PerformanceMonthlyBusinessChartActivity.this, bonustarget_textView);
			bonustarget_textView.setTextColor(Color.WHITE);
			
		}
		catch(Exception e)
		{
			PCLError.log("PerformanceMonthlyBusinessChartActivity", "initializeActivityControls",
	                CommonEnviornment.MPCODE, e.toString());
		}
	}
	private void loadDefaultChart()
	{
		try
		{
			// The checked states are set by hand here so that exactly one report type appears
			// selected.
			business_RadioButton.setChecked(true);
			noofcases_RadioButton.setChecked(false);
			req_RadioButton.setChecked(false);
			// Blanks the previous chart so it is not shown while the new type is fetched.
			webview.clearView();
			reportType="Business";
			startPerformanceMPBusinessDetailsTask();
		}
		catch(Exception e)
		{
			PCLError.log("PerformanceMonthlyBusinessChartActivity", "loadDefaultChart",
	                CommonEnviornment.MPCODE, e.toString());
		}
	}
	//when any UI component is clicked, this event is called
	@Override
	public void onClick(View v) {
		
		// Clicks are told apart by identity against the bound views. The business button reuses
		// loadDefaultChart, while the other two repeat its steps with their own reportType.
		if(v==pre_Button)
		{
			onBackPressed();
		}
		else if(v==business_RadioButton)
		{
			loadDefaultChart();
		}
		else if(v==noofcases_RadioButton)
		{
			business_RadioButton.setChecked(false);
			noofcases_RadioButton.setChecked(true);
			req_RadioButton.setChecked(false);
			webview.clearView();
			reportType="NoOfCases";
			try {
				startPerformanceMPBusinessDetailsTask();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(v==req_RadioButton)
		{
			business_RadioButton.setChecked(false);
			noofcases_RadioButton.setChecked(false);
			req_RadioButton.setChecked(true);
			webview.clearView();
			reportType="Recruitments";
			try {
				startPerformanceMPBusinessDetailsTask();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	//when user clicks on back button of device this is called
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays a slide-right transition as this screen closes.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
	
	/**
	 * Fetches in the background and shows a modal loading dialog for the duration. Results reach
	 * the UI through the Handler, not through onPostExecute.
	 */
	private class PerformanceMPBusinessDetailsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			showDialog();
		}


		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Any exception is already turned into a Handler message inside this call, so the
				// catch here only logs.
				servergetPerformanceMPBusinessDetails();
			} catch (Exception e) {

				PCLError.log("PerformanceMonthlyBusinessChartActivity", "PerformanceMPBusinessDetailsTask,doInBackground",
						CommonEnviornment.MPCODE, e.toString());


			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Runs on the UI thread after the fetch returns, whether or not the fetch succeeded.
			dismissDialog();
		}


	}
	private void startPerformanceMPBusinessDetailsTask() {

		try {

			// When offline, no task starts and the current chart stays blank because the caller
			// already cleared it.
			if (CommonMethods.isOnline(PerformanceMonthlyBusinessChartActivity.this)) {
				PerformanceMPBusinessDetailsTask performanceMPBusinessDetailsTask = new PerformanceMPBusinessDetailsTask();
				performanceMPBusinessDetailsTask.execute();
			} 
			else
			{
				CommonMethods.noNetwork(PerformanceMonthlyBusinessChartActivity.this);
			}

		} catch (Exception e) {

			PCLError.log("PerformanceMonthlyBusinessChartActivity", "startPerformanceMPBusinessDetailsTask",
					CommonEnviornment.MPCODE, e.toString());

		}
	}
	
	/**
	 * Fetches the monthly business chart data for the selected report type from the server.
	 */
	public void servergetPerformanceMPBusinessDetails() {

		String response="";

		JSONArray jsonarray=null;
		// One message is obtained, and each path below sends it exactly once with a different
		// code: 3 for success, 1 for a non-success status and 2 for any exception.
		Message msg=Message.obtain();
		try
		{
			// Index 0 is sent as IMSI and index 1 as IMEI. A shorter list throws and ends up as
			// code 2.
			ArrayList<String> arrayListNo=	CommonMethods.callIMEI(PerformanceMonthlyBusinessChartActivity.this);
			String url_string;
			// A non-empty REF_MPCODE replaces the logged-in code. For example, with REF_MPCODE
			// empty and reportType "NoOfCases", the query becomes "?MPCode=" plus the login file
			// value, then "&Criteria=NoOfCases", followed by the IMSI and IMEI values.
			if(CommonEnviornment.REF_MPCODE.equals(""))
			{
				url_string="" + Utils.PCLLive_WebServices + WebAPIMethodNames.getPerformanceMPBusinessDetails_MethodName + "?MPCode=" + CommonMethods.readloginresponseFile() + "&Criteria=" + reportType + "&IMSI=" + arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
			}
			else
			{
				url_string="" + Utils.PCLLive_WebServices + WebAPIMethodNames.getPerformanceMPBusinessDetails_MethodName + "?MPCode=" + CommonEnviornment.REF_MPCODE + "&Criteria=" + reportType + "&IMSI=" + arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
			}
			response=CommonMethods.fetchInBackground(url_string);

			// The reply must be a JSON array whose first object has "status" and "message". An
			// empty body, an empty array or a missing key throws and ends up as code 2.
			jsonarray=new JSONArray(response);

			JSONObject objJson=jsonarray.getJSONObject(0);

			serverstatus=objJson.getString("status");
			serverMessage=objJson.getString("message");

			// Only the exact string "1" counts as success. Then "asondate" and "data" are also
			// required.
			if(serverstatus.equals("1"))
			{
				FrontEndReportTitle=objJson.getString("asondate");
				data=objJson.getString("data");
				msg.what=3;
				handler.sendMessage(msg);

			}
			else
			{
				// The server's own message is replaced, so the user always sees this fixed text
				// for any non-success status.
				serverMessage="No Data found";
				msg.what=1;
				handler.sendMessage(msg);
			}



		} 
		catch (Exception e) 
		{
			PCLError.log("PerformanceMonthlyBusinessChartActivity", "servergetPerformanceMPBusinessDetails",
					CommonEnviornment.MPCODE, e.toString());

			System.out.println("Exception in sendCallData::" + e);
			// Every failure, including parse errors, is reported to the user as a connection
			// timeout.
			msg.what=2;
			handler.sendMessage(msg);

			e.printStackTrace();
		}
	}
	

	/**
	 * Created as a field during construction on the main thread, so it is bound to that thread's
	 * looper. That lets handleMessage touch views even though messages come from doInBackground.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg)
		{

			switch (msg.what) {
			case 1:
				CommonMethods.displayServerMessage(PerformanceMonthlyBusinessChartActivity.this, serverMessage);
				break;
			case 2:
				CommonMethods.connectionTimeout(PerformanceMonthlyBusinessChartActivity.this);
				break;
			case 3:
				// The spinner is shown before loading starts, and onPageFinished hides it again.
				progressBar.setVisibility(View.VISIBLE);
				switchBetweenCharts("MonthlyBusinessChart");
				break;

			default:
				break;
			}

		}
	};
	
	private void showDialog()
	{
		// A dialog is created only when none exists, so a second overlapping fetch does not stack
		// another one.
		if(mDialog==null)
		{
			mDialog=new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			// Makes the window background transparent so that only the custom loading layout is
			// visible.
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	private void dismissDialog()
	{
		if(mDialog!=null)
		{
			if(mDialog.isShowing())
				mDialog.dismiss();
		}
		// Cleared even if the dialog was not showing, so the next showDialog builds a fresh one.
		mDialog=null;
	}

}

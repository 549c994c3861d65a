/*
 * Shows one business-details chart for a report date in a WebView, with four criteria chosen by
 * radio buttons. Selecting a criterion stores it in reportType and starts MPBusinessDetailsTask.
 * That task shows a blocking progress dialog, then builds and fetches the request URL off the main
 * thread in serverMPBusinessDetails. The reply is kept in the response field, and a message number
 * is posted to the main-thread handler, which shows a message, reports a timeout or calls
 * chartWebSettings to pull the HTML out of the reply and load it. Theme colours and Hindi or
 * Marathi labels come from files read through CommonMethods, and the options menu leads to the
 * home screen or exits the app.
 */
package com.fenvaro.reports;

import android.app.Activity;
import android.app.ActivityManager;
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
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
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
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MPSRBuisnessDetailsListActivity extends Activity implements
		View.OnClickListener {
	Button exit_Button;
	RelativeLayout main_RelativeLayout, header_RelativeLayout;
	ProgressBar progressBar;
	TextView businessdetails_textView;
	WebView webview;
	/**
	 * response holds the raw reply of the last serverMPBusinessDetails call; it is written on the
	 * worker thread and read on the main thread by chartWebSettings. data holds the HTML last
	 * extracted from it and keeps that value when a later extraction fails.
	 */
	String response = "", data = "";
	/**
	 * dailog_String is read by the TrialDialog constructor, so it must be set before a dialog is
	 * built. reportType is the Criteria sent to the server; the click handlers set it to Business,
	 * NoOfCases, PromotedSR or Recruitments before each fetch.
	 */
	String dailog_String = "", reportType = "";
	RadioButton business_RadioButton, noofcases_RadioButton,
			promotedSR_RadioButton, req_RadioButton;
	ProgressDialog mDialog;
	Context mContext;
	TrialDialog trialEnterAllDetailsDialog;
	/**
	 * Text shown by handler message 1; serverMPBusinessDetails sets it before posting that
	 * message.
	 */
	String serverMessage = "";

	// 1: show server message, 2: connection timeout, 3: render the chart
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created while the activity is constructed on the main thread, so it
			// uses that thread's looper; worker code posts here to touch views. Case 3 shows the
			// progress bar, which the WebViewClient's onPageFinished hides again.
			switch (msg.what) {
			case 1:
				CommonMethods.displayServerMessage(
						MPSRBuisnessDetailsListActivity.this, serverMessage);
				break;
			case 2:
				CommonMethods
						.connectionTimeout(MPSRBuisnessDetailsListActivity.this);
				break;
			case 3:
				progressBar.setVisibility(View.VISIBLE);
				chartWebSettings();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// setContentView and initializeActivityControls must run before setTheme, setLanguage
			// and the visibility switch below, all of which use the view fields they fill.
			mContext = this;
			setContentView(R.layout.buissnessdetailschart);
			setTicker();
			initializeActivityControls();
			setTheme();
			setLanguage();
			// A "NonSR" ReportType hides the exit button and keeps all four criteria; any other
			// value shows the button and leaves only Business and NoOfCases. If the extra is
			// missing, equals throws, the catch below logs it and no chart is loaded.
			if (getIntent().getStringExtra("ReportType").equals("NonSR"))
				exit_Button.setVisibility(View.GONE);
			else {
				exit_Button.setVisibility(View.VISIBLE);
				req_RadioButton.setVisibility(View.GONE);
				promotedSR_RadioButton.setVisibility(View.GONE);
			}

			// Starts the first fetch with Business checked, so the screen opens on that chart.
			loadDefaultChart();

		} catch (Exception e) {
			PCLError.log("MPSRBuisnessDetailsListActivity", "onCreate",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Fills the ticker with the shared message and selects the view, which a marquee TextView
	 * needs before it will scroll.
	 */
	private void setTicker() {
		try {
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		} catch (Exception e) {
			PCLError.log("MPSRBuisnessDetailsListActivity", "setTicker",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Hindi and Marathi share most _h_m strings and differ only in the Recruitments and
	 * exit-button labels; any other language keeps the layout's labels and sets only the English
	 * heading. In every branch the heading is the title, a newline and the ChartDate extra; a
	 * missing extra is concatenated as "null", giving for example "Business Details\nnull".
	 */
	private void setLanguage() {
		if (CommonMethods.readlanguageFile().equals("Hindi")) {
			String reportDate = getIntent().getStringExtra("ChartDate");

			businessdetails_textView
					.setText(getResources().getString(
							R.string.buisnessdetailstxt_h_m)
							+ "\n" + reportDate);
			business_RadioButton.setText(getResources().getString(
					R.string.rnbtxt_h_m));
			noofcases_RadioButton.setText(getResources().getString(
					R.string.noctxt_h_m));
			promotedSR_RadioButton.setText(getResources().getString(
					R.string.pramotedsrtxt_h_m));

			req_RadioButton.setText(getResources().getString(
					R.string.enrollmentstxt_hindi));

			exit_Button.setText(getResources().getString(R.string.todaybustxt_h));
		} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
			String reportDate = getIntent().getStringExtra("ChartDate");

			businessdetails_textView
					.setText(getResources().getString(
							R.string.buisnessdetailstxt_h_m)
							+ "\n" + reportDate);

			business_RadioButton.setText(R.string.rnbtxt_h_m);
			noofcases_RadioButton.setText(getResources().getString(
					R.string.noctxt_h_m));
			promotedSR_RadioButton.setText(getResources().getString(
					R.string.pramotedsrtxt_h_m));

			req_RadioButton.setText(getResources().getString(
					R.string.enrollmentstxt_marathi));

			exit_Button.setText(getResources().getString(R.string.todaybustxt_m));

		} else {
			String reportDate = getIntent().getStringExtra("ChartDate");

			businessdetails_textView.setText("Business Details" + "\n"
					+ reportDate);
		}
	}

	/**
	 * Each theme name, compared ignoring case, gives the page the light shade and the header the
	 * dark one; the exit button takes the light shade except under Gray, where it takes the dark.
	 * A name matching none of the ten leaves the layout's own colours.
	 */
	private void setTheme() {
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			exit_Button.setBackgroundResource(R.color.themeGreenLight);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeDark);
			exit_Button.setBackgroundResource(R.color.themeOrangeLight);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			exit_Button.setBackgroundResource(R.color.themeBlueLight);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
			exit_Button.setBackgroundResource(R.color.themeSkyBlueLight);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBlackDark);
			exit_Button.setBackgroundResource(R.color.themeBlackDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);
			exit_Button.setBackgroundResource(R.color.themeYellowLight);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBrownDark);
			exit_Button.setBackgroundResource(R.color.themeBrownLight);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);
			exit_Button.setBackgroundResource(R.color.themePurpleLight);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			exit_Button.setBackgroundResource(R.color.themePinkLight);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			exit_Button.setBackgroundResource(R.color.themeRedLight);
		}
	}

	/**
	 * Finds every view and makes this activity the click listener of the exit button and the four
	 * radio buttons, so onClick tells them apart by identity. The progress bar starts hidden and
	 * is shown only while a chart page loads. If a view is absent, the exception is logged and the
	 * fields after it stay null.
	 */
	private void initializeActivityControls() {
		try {

			exit_Button = (Button) findViewById(R.id.exitButton);
			exit_Button.setOnClickListener(this);
			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);

			progressBar = (ProgressBar) findViewById(R.id.progressBar1);
			progressBar.setVisibility(View.GONE);

			businessdetails_textView = (TextView) findViewById(R.id.businessdetails_textView);
			CommonMethods.setFontMedium(this, businessdetails_textView);
			CommonMethods.setFontMedium(this, exit_Button);
			businessdetails_textView.setTextColor(Color.WHITE);
			exit_Button.setTextColor(Color.BLACK);

			webview = (WebView) findViewById(R.id.webView1);
			business_RadioButton = (RadioButton) findViewById(R.id.Business_radioButton);
			business_RadioButton.setOnClickListener(this);
			noofcases_RadioButton = (RadioButton) findViewById(R.id.NoOfCases_radioButton);
			noofcases_RadioButton.setOnClickListener(this);
			promotedSR_RadioButton = (RadioButton) findViewById(R.id.PromotedSR_radioButton);
			promotedSR_RadioButton.setOnClickListener(this);
			req_RadioButton = (RadioButton) findViewById(R.id.Recruitments_radioButton);
			req_RadioButton.setOnClickListener(this);			
		} catch (Exception e) {
			PCLError.log("MPSRBuisnessDetailsListActivity",
					"initializeActivityControls", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	/**
	 * Runs on the main thread from handler message 3, only after serverMPBusinessDetails has
	 * stored a reply whose first element has status 1.
	 */
	private void chartWebSettings() {
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The server's page may reach the app's assets, but no other file.
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		webview.requestFocusFromTouch();
		try {
			// Only the "data" string of the first element is used; the loop exits after one pass.
			// For a reply like [{"status":"1","data":"<html>…"}], data becomes that HTML. If the
			// first element has no data key, getString throws, the trace is printed and data keeps
			// its previous value, so the earlier chart is loaded again.
			JSONArray jsonArray = new JSONArray(response);
			for (int i = 0; i < jsonArray.length(); i++) {
				data = jsonArray.getJSONObject(i).getString("data");
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The asset base URL lets relative references in the HTML, such as scripts or styles,
		// resolve to files under the app's assets folder.
		webview.loadDataWithBaseURL("file:///android_asset/", data, "text/html",
				"utf-8", null);

		// onPageFinished hides the progress bar that message 3 showed before calling this method.
		webview.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Starts a fetch only when CommonMethods.isOnline reports a connection; otherwise
	 * CommonMethods.noNetwork is called and no request is made, although the caller has already
	 * changed the checked button and reportType and cleared the WebView.
	 */
	private void startMPBusinessDetailsTask() {
		try {
			if (CommonMethods.isOnline(this)) {
				MPBusinessDetailsTask task = new MPBusinessDetailsTask();
				task.execute();
			} else {
				CommonMethods.noNetwork(this);
			}
		} catch (Exception e) {
			PCLError.log("MPSRBuisnessDetailsListActivity",
					"startMPBusinessDetailsTask", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	/**
	 * Also the click action of the Business button. The buttons are checked and unchecked by hand
	 * here and in onClick, so exactly one is checked after each selection.
	 */
	private void loadDefaultChart() {
		try {
			// default report: Business
			business_RadioButton.setChecked(true);
			noofcases_RadioButton.setChecked(false);
			promotedSR_RadioButton.setChecked(false);
			req_RadioButton.setChecked(false);

			// Blanks the old chart while the new one is fetched.
			webview.clearView();

			reportType = "Business";
			startMPBusinessDetailsTask();

		} catch (Exception e) {
			PCLError.log("MPSRBuisnessDetailsListActivity",
					"loadDefaultChart", CommonEnviornment.MPCODE, e.toString());
		}

	}

	/**
	 * Dispatches by comparing the clicked view with the stored fields. The exit button opens
	 * SRMPTodaysBuisnessListActivity with a left slide; each radio button checks itself alone,
	 * clears the WebView, sets its reportType and starts a fetch.
	 */
	public void onClick(View v) {

		if (v == exit_Button) {
			Intent localIntent = new Intent("android.intent.action.VIEW");
			localIntent.setClassName(this,
					SRMPTodaysBuisnessListActivity.class.getName());
			startActivity(localIntent);
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}

		else if (v == business_RadioButton) {

			loadDefaultChart();

		} else if (v == noofcases_RadioButton) {
			business_RadioButton.setChecked(false);
			noofcases_RadioButton.setChecked(true);
			promotedSR_RadioButton.setChecked(false);
			req_RadioButton.setChecked(false);

			webview.clearView();

			reportType = "NoOfCases";
			try {
				startMPBusinessDetailsTask();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		else if (v == promotedSR_RadioButton) {

			business_RadioButton.setChecked(false);
			noofcases_RadioButton.setChecked(false);
			promotedSR_RadioButton.setChecked(true);
			req_RadioButton.setChecked(false);

			webview.clearView();

			reportType = "PromotedSR";
			try {
				startMPBusinessDetailsTask();
			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		else if (v == req_RadioButton) {

			business_RadioButton.setChecked(false);
			noofcases_RadioButton.setChecked(false);
			promotedSR_RadioButton.setChecked(false);
			req_RadioButton.setChecked(true);

			webview.clearView();

			reportType = "Recruitments";
			try {
				startMPBusinessDetailsTask();
			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on the AsyncTask's worker thread and reaches the UI only through handler messages,
	 * which carry no payload; results pass through the response and serverMessage fields.
	 */
	public void serverMPBusinessDetails() {
		Message msg = Message.obtain();
		try {
			String url_string = "";
			// callIMEI must return at least two entries: index 0 is sent as IMSI and index 1 as
			// IMEI. A shorter list throws and ends in message 2.
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			// An empty REF_MPCODE means the MPCode comes from the login response file; otherwise
			// REF_MPCODE is sent. With reportType NoOfCases and REF_MPCODE "X", the query reads
			// ?MPCode=X&SRTodayBusiness=0&Criteria=NoOfCases&dateFromFrontend=… followed by IMSI
			// and IMEI.
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getMPBusinessDetails_MethodName
						+ "?MPCode=" + CommonMethods.readloginresponseFile()
						+ "&SRTodayBusiness=0&Criteria=" + reportType
						+ "&dateFromFrontend="
						+ ReportsClickActivityFinal.dateFromFrontend_String
						+ "&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getMPBusinessDetails_MethodName
						+ "?MPCode=" + CommonEnviornment.REF_MPCODE
						+ "&SRTodayBusiness=0&Criteria=" + reportType
						+ "&dateFromFrontend="
						+ ReportsClickActivityFinal.dateFromFrontend_String
						+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
			}

			// fetchInBackground blocks this worker thread until the reply, or the string
			// "Exception", comes back.
			response = CommonMethods.fetchInBackground(url_string);
			// An empty reply, a failed fetch ("Exception") or a first element whose status is not
			// "1" shows "No Data found". Only a successful reply goes on to rendering as message 3.
			if (response.toString().equals("")
					|| response.toString().equals("Exception")
					|| !new JSONArray(response).getJSONObject(0).getString("status").equals("1")) {
				serverMessage = "No Data found";
				msg.what = 1;
				handler.sendMessage(msg);

			} else {
				msg.what = 3;
				handler.sendMessage(msg);

			}
		} catch (Exception e) {
			// Any throw, including a reply that is not a JSON array or has no first element, is
			// reported through message 2 as a connection timeout.
			PCLError.log("MPSRBuisnessDetailsListActivity",
					"serverMPBusinessDetails", CommonEnviornment.MPCODE,
					e.toString());
			System.out.println("Exception in sendCallData::" + e);
			msg.what = 2;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * Wraps one fetch: the progress dialog is shown on the main thread first, the network call
	 * runs on a worker thread, and the dialog is dismissed on the main thread after. The chart
	 * itself is drawn by handler message 3, not in onPostExecute.
	 */
	private class MPBusinessDetailsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			showDialog();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				serverMPBusinessDetails();

			} catch (Exception e) {
				PCLError.log(
						"MPSRBuisnessDetailsListActivity",
						"MPBusinessDetailsTask,doInBackground",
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
	 * Runs MPSRBusinessDetails on a worker thread, with nothing done on the main thread before or
	 * after.
	 */
	private class MPSRBusinessDetailsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				MPSRBusinessDetails();

			} catch (Exception e) {

				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}
	}

	/**
	 * Requests the SRTodayBusiness=1 report, with no Criteria or date. It opens ViewChartActivity
	 * with the ChartName extra and the HTML that CommonMethods.getHTML builds from the reply.
	 */
	public void MPSRBusinessDetails() {
		try {
			String url_string = "";
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getMPBusinessDetails_MethodName
						+ "?MPCode=" + CommonMethods.readloginresponseFile()
						+ "&SRTodayBusiness=1&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getMPBusinessDetails_MethodName
						+ "?MPCode=" + CommonEnviornment.REF_MPCODE
						+ "&SRTodayBusiness=1&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
			}
			
			
			// This local response shadows the field, so the reply is not kept for
			// chartWebSettings; an empty reply or "Exception" opens nothing.
			String response = CommonMethods.fetchInBackground(url_string);
			if (response.toString().equals("")
					|| response.toString().equals("Exception")) {

			} else {
				CommonEnviornment myClass = new CommonEnviornment();
				Intent localIntent = new Intent("android.intent.action.VIEW");
				localIntent.putExtra("ChartName", "Today&apos;s Business");
				localIntent.putExtra("HTMLData",
						CommonMethods.getHTML(response.toString()));
				localIntent.setClassName(this,
						ViewChartActivity.class.getName());
				startActivity(localIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		} catch (Exception e) {
			// On failure, message 3 is posted, which renders whatever the response field last held
			// from serverMPBusinessDetails.
			System.out.println("Exception in sendCallData::" + e);
			Message msg = Message.obtain();
			msg.what = 3;
			handler.sendMessage(msg);

			e.printStackTrace();
		}
	}

	/**
	 * A themed message dialog whose OK button opens ReportsClickActivityFinal. As an inner class,
	 * it reads the activity's dailog_String once, in the constructor, so later changes to the
	 * string do not reach a dialog already built.
	 */
	public class TrialDialog extends Dialog implements android.view.View.OnClickListener {

		Button oksuccbtn;
		TextView daialog_TextView;
		RelativeLayout bmain_RelativeLayout, header_RelativeLayout;

		public TrialDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailoglayout);
			daialog_TextView = (TextView) findViewById(R.id.user_textView);
			oksuccbtn = (Button) findViewById(R.id.dialogokbtn);
			oksuccbtn.setOnClickListener(this);

			bmain_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.inner_header_relative);

			// Uses the same ten theme names as setTheme, but the OK button takes the dark shade in
			// every branch.
			if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
				bmain_RelativeLayout
						.setBackgroundResource(R.color.themeGreenLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeGreenDark);
				oksuccbtn.setBackgroundResource(R.color.themeGreenDark);
			} else if (CommonMethods.readThemeFile()
					.equalsIgnoreCase("Orange")) {
				bmain_RelativeLayout
						.setBackgroundResource(R.color.themeOrangeLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeOrangeDark);
				oksuccbtn.setBackgroundResource(R.color.themeOrangeDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
				bmain_RelativeLayout
						.setBackgroundResource(R.color.themeBlueLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBlueDark);
				oksuccbtn.setBackgroundResource(R.color.themeBlueDark);
			} else if (CommonMethods.readThemeFile()
					.equalsIgnoreCase("Sky Blue")) {
				bmain_RelativeLayout
						.setBackgroundResource(R.color.themeSkyBlueLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeSkyBlueDark);
				oksuccbtn.setBackgroundResource(R.color.themeSkyBlueDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
				bmain_RelativeLayout
						.setBackgroundResource(R.color.themeBlackLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBlackDark);
				oksuccbtn.setBackgroundResource(R.color.themeBlackDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
				bmain_RelativeLayout
						.setBackgroundResource(R.color.themeYellowLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeYellowDark);
				oksuccbtn.setBackgroundResource(R.color.themeYellowDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
				bmain_RelativeLayout
						.setBackgroundResource(R.color.themeBrownLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBrownDark);
				oksuccbtn.setBackgroundResource(R.color.themeBrownDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
				bmain_RelativeLayout
						.setBackgroundResource(R.color.themePurpleLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themePurpleDark);
				oksuccbtn.setBackgroundResource(R.color.themePurpleDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
				bmain_RelativeLayout
						.setBackgroundResource(R.color.themePinkLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themePinkDark);
				oksuccbtn.setBackgroundResource(R.color.themePinkDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
				bmain_RelativeLayout
						.setBackgroundResource(R.color.themeRedLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeRedDark);
				oksuccbtn.setBackgroundResource(R.color.themeRedDark);
			}

			// Hindi and Marathi share one OK label; other languages keep the layout's text.
			if (CommonMethods.readlanguageFile().equals("Hindi")
					|| CommonMethods.readlanguageFile().equals("Marathi")) {
				oksuccbtn.setText(R.string.okbutton_h_m);
			}

			daialog_TextView.setText(dailog_String);
		}

		public void onClick(View v) {
			if (v == oksuccbtn) {
				callMainActivity();

			}
		}
	}

	/** To go to the Main Page Activity */
	private void callMainActivity() {

		// Starts ReportsClickActivityFinal through a VIEW intent aimed at that class; this
		// activity is not finished and stays on the back stack.
		Intent localIntent = new Intent("android.intent.action.VIEW");
		localIntent.setClassName(this,
				ReportsClickActivityFinal.class.getName());
		startActivity(localIntent);
	}

	/**
	 * Inflates the homeexit menu, whose homemenu and exitmenu items onOptionsItemSelected handles.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.homeexit, menu);
		return (super.onCreateOptionsMenu(menu));
	}

	/** Handles item selections */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean val = true;

		// Home finishes this screen and opens AppFeatureMenuActivity with a right slide.
		if (item.getItemId() == R.id.homemenu) {
			try {
				finish();
				Intent intent = new Intent(this, AppFeatureMenuActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (item.getItemId() == R.id.exitmenu) {
			// Exit ends the process with System.exit only if the sign-out file exists or there is
			// no network. When the device is online and that file is absent, the sign-out message
			// is shown instead.
			if (CommonEnviornment.SIGNOUT_FILE.exists()
					|| !CommonMethods.isOnline(this)) {
				try {
					ActivityManager aM = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					finish();
					System.exit(0);
					moveTaskToBack(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				CommonMethods.displaySignoutMessage(this);
			}
		} else {
			// Other items go to the base class, whose result is returned; home and exit return
			// true.
			val = super.onOptionsItemSelected(item);
		}

		return val;
	}

	/**
	 * Reverses the forward slide used when screens are opened, so going back animates to the
	 * right.
	 */
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	/**
	 * Creates the dialog only when none exists, so a second fetch started while one runs does not
	 * stack a new dialog. The custom layout is set after show(), because ProgressDialog installs
	 * its own content when first shown. Neither Back nor an outside touch can cancel it.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Clearing the field lets the next showDialog build a fresh dialog; with no dialog showing,
	 * the call only resets the field.
	 */
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

}

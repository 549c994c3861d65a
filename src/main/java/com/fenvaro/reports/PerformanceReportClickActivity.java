/*
 * Shows a performance reports menu whose three rows (team strength, team strength by location,
 * team performance) each fetch a JSON report from the web service on an AsyncTask. When the first
 * object's status is "1", the row opens a detail activity with the raw response. onCreate finds
 * the views, picks the row texts from the stored language and the colours and icons from the
 * stored theme, then builds the rows, so setLanguage and setTheme must run before listAdaptor.
 * Each request sends the referred MP code if one is set, otherwise the code from the login
 * response file, plus two device identifiers. The public server* methods fetch chart, bonus,
 * folio, circular and voucher data on the calling thread, fill public static lists and report
 * failures through the handler.
 */
package com.fenvaro.reports;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.help.ReportsHelpActivity;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the back button only; each report row gets its own ClickListener that carries
 * the row index.
 */
public class PerformanceReportClickActivity extends Activity implements
		OnClickListener {

	Button back_Button;
	RelativeLayout header_RelativeLayout;
	RelativeLayout main_RelativeLayout;
	TextView settingstitle_TextView;
	private LayoutInflater mInflater;
	/**
	 * Raw list of drawable ids boxed as Integer, filled by setTheme with three entries in row
	 * order; listAdaptor reads index i for row i and casts back to Integer.
	 */
	private ArrayList imgid = new ArrayList();
	/**
	 * Scratch fields for one folio row; servergetSRFolioDetails overwrites them for each row
	 * before copying them into the static folio lists.
	 */
	String serverAsOnDate = "", serverFolioNo = "", serverApplicantName = "",
			serveropc = "", serverstatus = "";

	String FrontEndReportTitle = "";
	String dailog_String = "";
	LinearLayout lnlProcessList;

	String imsi = "", imei = "", loginresponsefileString = "";

	/**
	 * serverMessage is the text that handler code 1 shows, so a server* method writes it on its
	 * worker thread before posting code 1; serverResult keeps the status of the last object read
	 * in the circular and voucher loops.
	 */
	String serverName = "", serverjsondata = "", serverResult = "",
			serverMessage = "";
	String serverRNBSubmitted = "", serverRecruitments = "",
			serverBounceAmount = "", serverMPName = "", serverRNB = "",
			serverClearAmount = "", serverUnClearAmount = "";

	String serverMPBusiness = "", serverDescription = "",
			serverTargetBusiness = "", serverBenefitAmount = "",
			serverPercentage = "", serverCircularNo = "", serverFilePath = "",
			serverPeriod = "", serverVoucherDate = "", serverMPNetPayable = "",
			serverchequeno = "";

	/**
	 * Public and static, so another class can set it before the business, bonus and folio
	 * requests; while it is empty those requests send dateFromFrontend with no value.
	 */
	public static String dateFromFrontend_String = "";
	public static String servertabledata_String = "";
	public static String serverPromotedSRPercentage = "";
	public static String servernoofcasesPercentage = "";
	public static String serverRecruitmentsPercentage = "";

	public static String serverMTDPSR = "";
	public static String serverYTDRecruitments = "";
	public static String serverYTDNoOfCases = "";
	public static String serverYTDPSR = "";
	public static String serverBusinessPercentage = "";

	/**
	 * Parallel circular lists: entry i of each describes the same circular, because
	 * servergetCircularDetails clears all three together and appends to all three in one step.
	 */
	public static ArrayList<String> serverCircularNoArray = new ArrayList<String>();
	public static ArrayList<String> serverFilePathArray = new ArrayList<String>();
	public static ArrayList<String> serverPeriodArray = new ArrayList<String>();

	/**
	 * Parallel voucher lists, cleared and filled together by servergetVoucherData, one entry per
	 * object whose status is "1".
	 */
	public static ArrayList<String> serverVoucherDateArray = new ArrayList<String>();
	public static ArrayList<String> serverMPNetPayableArray = new ArrayList<String>();
	public static ArrayList<String> serverchequenoArray = new ArrayList<String>();

	/**
	 * Parallel SR folio lists filled by servergetSRFolioDetails; being public and static they
	 * outlive this activity, and the list screen's intent carries only ChartName.
	 */
	public static ArrayList<String> serverAsOnDateArray = new ArrayList<String>();
	public static ArrayList<String> serverFolioNoArray = new ArrayList<String>();
	public static ArrayList<String> serverApplicantNameArray = new ArrayList<String>();
	public static ArrayList<String> serveropcArray = new ArrayList<String>();
	public static ArrayList<String> serverStatusArray = new ArrayList<String>();

	public static ArrayList<String> serverMPNameArray = new ArrayList<String>();
	public static ArrayList<String> serverRNBArray = new ArrayList<String>();
	public static ArrayList<String> serverClearAmountArray = new ArrayList<String>();
	public static ArrayList<String> serverUnClearAmountArray = new ArrayList<String>();
	public static ArrayList<String> serverBounceAmountArray = new ArrayList<String>();

	public static ArrayList<String> serverRecruitmentsArray = new ArrayList<String>();
	public static ArrayList<String> serverRNBSubmittedArray = new ArrayList<String>();

	public static ArrayList<String> serverRNBMPCode = new ArrayList<String>();
	public static String datafound_server = "";
	Context mContext;

	/**
	 * The handler is created with the activity, so it delivers to the UI thread. The server*
	 * methods run on background threads and post here to show dialogs. Code 1 shows the current
	 * value of the serverMessage field, so that field must be set before sending. Codes 2 and 4
	 * show the timeout. Other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				CommonMethods
						.inputMessage(PerformanceReportClickActivity.this,
								serverMessage);
				break;
			case 2:
			case 4:
				CommonMethods
						.connectionTimeout(PerformanceReportClickActivity.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.performance_list_layout);
		setTicker();
		// Any exception during setup is logged and swallowed, so the activity stays open with
		// whatever views were already built.
		try {
			mContext = this;
			// Order matters: initializeControls finds settingstitle_TextView and lnlProcessList,
			// setLanguage needs the first and builds title and detail, setTheme fills imgid, and
			// only then can listAdaptor build rows from all three.
			initializeControls();
			setLanguage();
			setTheme();
			listAdaptor();
			handleHelpScreen();
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "onCreate",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Opens the reports help screen when the stored first-entry preference is the empty string;
	 * any non-empty stored value skips it.
	 */
	private void handleHelpScreen() {
		try {

			if (CommonMethods.getPreferences(PerformanceReportClickActivity.this,
					CommonEnviornment.KEY_IS_FIRST_TIME_ENTRY_INTO_REPORTS)
					.equals("")) {
				moveToReportsHelp();
			}
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "handleHelpScreen",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void moveToReportsHelp() {
		try {
			Intent intent = new Intent(PerformanceReportClickActivity.this,
					ReportsHelpActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "moveToReportsHelp",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Fills the ticker line at the top with the shared ticker message.
	 */
	private void setTicker() {
		try {
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			// A TextView with marquee ellipsizing scrolls only while selected or focused, so
			// selecting it is what starts the scrolling.
			txtTicker.setSelected(true);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "setTicker",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Builds one row view per title and appends it to lnlProcessList. title, detail and imgid must
	 * all hold the same number of entries, since the same index i reads all three.
	 */
	private void listAdaptor() {
		try {
			for (int i = 0; i < title.length; i++) {
				// Every detail string from setLanguage starts with one of these two processed-date
				// prefixes, so with the current arrays all three rows are added; a detail without
				// either prefix would be skipped.
				if (detail[i].contains(getString(R.string.processedtxt_e)) || (detail[i]
						.contains(getString(R.string.processedtxt_m_h)))) {

					// Inflate your view
					View view = getLayoutInflater().inflate(
							R.layout.reportlistrow, null);

					TextView txtTitle = (TextView) view.findViewById(R.id.title);
					TextView txtDetails = (TextView) view.findViewById(R.id.details);
					ImageView imgLogo = (ImageView) view.findViewById(R.id.img);

					txtTitle.setText(title[i]);

					txtDetails.setText(detail[i]);
					// If the theme name matched none of setTheme's branches, imgid is empty;
					// get(0) then throws before addView, the catch below logs it, and no rows
					// appear.
					imgLogo.setImageResource((Integer) imgid.get(i));
					// The listener keeps the array index, so row 0 opens team strength, row 1
					// opens the location-wise view and row 2 opens team performance.
					view.setOnClickListener(new ClickListener(i));

					lnlProcessList.addView(view);
				}
			}
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "listAdaptor",
					CommonEnviornment.MPCODE, e.toString());
		}
	}
	/**
	 * Per-row click handler; it stores the row's array index at construction instead of reading it
	 * from the clicked view.
	 */
	private class ClickListener implements OnClickListener{
		int position;
		public ClickListener(int position){
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Indexes match the order of title in setLanguage; any other index does nothing.
			switch (position) {
			case 0:
				startTeamStrengthTask();
				break;
			case 1:
				startTeamStrengthLocationTask();
				break;
			case 2:
				startTeamPerformanceTask();
				break;
			}
		}
	}
	
	/**
	 * Starts the location-wise fetch only when online; offline it shows the no-network message and
	 * neither the task nor the progress dialog is started.
	 */
	private void startTeamStrengthLocationTask() {
		try {
			if (CommonMethods.isOnline(PerformanceReportClickActivity.this)) {
				new GetTeamStengthLocationTask().execute();
			} else {
				CommonMethods.noNetwork(PerformanceReportClickActivity.this);
			}
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal",
					"startTeamStrengthTask", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	/**
	 * Shows the shared progress dialog on the UI thread, fetches on a worker thread, then
	 * dismisses the dialog and handles the response back on the UI thread.
	 */
	private class GetTeamStengthLocationTask extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			return getTeamStengthLocationwise();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissDialog();
			moveToTeamStrenghtLocationWise(result);

		}
	}
	
	/**
	 * Runs on the AsyncTask worker thread and returns the raw response, or "" if building the URL
	 * or fetching throws.
	 */
	public String getTeamStengthLocationwise() {
		String result = "";
		try {

			// The list must hold at least two entries: index 0 is sent as imsi and index 1 as
			// imei. A shorter list throws here and the method returns "".
			ArrayList<String> arrayListNo = CommonMethods
					.callIMEI(PerformanceReportClickActivity.this);
			String url_string = "";
			// An empty REF_MPCODE means the user is viewing their own data, so the MP code comes
			// from the login response file; otherwise the referred code is sent. Both branches
			// build the same query apart from mpcode.
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getTeamStength_LocationWise_MethodName
						+ "?mpcode="
						+ CommonMethods.readloginresponseFile() + "&asondate="
						+ MPDetails.Processeddate + "&summary=1&detailsrequest=&detailsLocationRequest=&imsi="
						+ arrayListNo.get(0) + "&imei=" + arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getTeamStength_LocationWise_MethodName
						+ "?mpcode="
						+ CommonEnviornment.REF_MPCODE + "&asondate="
						+ MPDetails.Processeddate + "&summary=1&detailsrequest=&detailsLocationRequest=&imsi="
						+ arrayListNo.get(0) + "&imei=" + arrayListNo.get(1);
			}
			// Values are concatenated as they are, with summary fixed at 1 and the two details
			// parameters sent empty.
			result = CommonMethods.fetchInBackground(url_string);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal",
					"getTeamStengthLocationwise", CommonEnviornment.MPCODE,
					e.toString());
		}
		return result;
	}
	
	/**
	 * Runs on the UI thread after the dialog is closed and decides between opening the
	 * location-wise screen and showing an error.
	 */
	private void moveToTeamStrenghtLocationWise(String result) {
		try {
			// An empty or non-JSON result makes this constructor throw, which lands in the catch
			// and shows the connection timeout dialog.
			JSONArray jsonArray = new JSONArray(result);
			// These locals shadow the fields of the same names, so the handler's serverMessage is
			// not changed here.
			String serverResult = "";
			String serverMessage = "";
			// Only the first object is read. An empty array leaves serverResult "", which takes
			// the error branch with an empty message.
			if (jsonArray.length() > 0) {
				JSONObject objJson = jsonArray.getJSONObject(0);
				serverResult = objJson.getString("status");
				serverMessage = objJson.getString("message");
			}
			if (serverResult.equals("1")) {

				Intent intent = new Intent(
						PerformanceReportClickActivity.this,
						TeamStrengthLocwiseActivity.class);
				// The whole raw JSON text is passed on under detailData, so the next screen parses
				// it again.
				intent.putExtra("detailData", result);
				startActivity(intent);
			} else {
				if (result.equals("Exception")) {
					CommonMethods
							.connectionTimeout(PerformanceReportClickActivity.this);
				} else {
					CommonMethods.displayServerMessage(
							PerformanceReportClickActivity.this, serverMessage);
				}
			}

		} catch (Exception e) {
			e.toString();
			CommonMethods.connectionTimeout(PerformanceReportClickActivity.this);
		}
	}
	
	/**
	 * Same flow as GetTeamStengthLocationTask, but it fetches the team strength summary and hands
	 * the result to moveToTeamStrenght.
	 */
	private class GetTeamStengthTask extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			return getTeamStength();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissDialog();
			moveToTeamStrenght(result);

		}
	}
	
	/**
	 * Offline, this shows the no-network message without starting the task or the dialog.
	 */
	private void startTeamStrengthTask() {
		try {
			if (CommonMethods.isOnline(PerformanceReportClickActivity.this)) {
				new GetTeamStengthTask().execute();
			} else {
				CommonMethods.noNetwork(PerformanceReportClickActivity.this);
			}
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal",
					"startTeamStrengthTask", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	/**
	 * Builds the same query as getTeamStengthLocationwise against the team strength method and
	 * returns the raw response, or "" on any exception.
	 */
	public String getTeamStength() {
		String result = "";
		try {

			ArrayList<String> arrayListNo = CommonMethods
					.callIMEI(PerformanceReportClickActivity.this);
			String url_string = "";
			// The referred MP code takes priority over the login response file whenever it is
			// non-empty.
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getTeamStength_MethodName
						+ "?mpcode="
						+ CommonMethods.readloginresponseFile() + "&asondate="
						+ MPDetails.Processeddate + "&summary=1&detailsrequest=&detailsLocationRequest=&imsi="
						+ arrayListNo.get(0) + "&imei=" + arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getTeamStength_MethodName
						+ "?mpcode="
						+ CommonEnviornment.REF_MPCODE + "&asondate="
						+ MPDetails.Processeddate + "&summary=1&detailsrequest=&detailsLocationRequest=&imsi="
						+ arrayListNo.get(0) + "&imei=" + arrayListNo.get(1);
			}
			result = CommonMethods.fetchInBackground(url_string);
		} catch (Exception e) {
			PCLError.log("LanguagesActivity", "serverSendLanguage",
					CommonEnviornment.MPCODE, e.toString());
		}
		return result;
	}
	
	/**
	 * Parses only the first JSON object. A status of "1" opens TeamStrengthActivity2 with the raw
	 * result; otherwise the server message is shown. Parse failures show the timeout dialog.
	 */
	private void moveToTeamStrenght(String result) {
		try {
			JSONArray jsonArray = new JSONArray(result);
			String serverResult = "";
			String serverMessage = "";
			if (jsonArray.length() > 0) {
				JSONObject objJson = jsonArray.getJSONObject(0);
				serverResult = objJson.getString("status");
				serverMessage = objJson.getString("message");
			}
			if (serverResult.equals("1")) {
				Intent intent = new Intent(
						PerformanceReportClickActivity.this,
						TeamStrengthActivity2.class);
				intent.putExtra("detailData", result);
				startActivity(intent);
			} else {
				if (result.equals("Exception")) {
					CommonMethods
							.connectionTimeout(PerformanceReportClickActivity.this);
				} else {
					CommonMethods.displayServerMessage(
							PerformanceReportClickActivity.this, serverMessage);
				}
			}
		} catch (Exception e) {
			e.toString();
			CommonMethods.connectionTimeout(PerformanceReportClickActivity.this);
		}
	}
	
	/**
	 * Starts the team performance fetch when online; offline it shows the no-network message.
	 */
	private void startTeamPerformanceTask() {
		try {
			if (CommonMethods.isOnline(PerformanceReportClickActivity.this)) {
				new DirectMPTeamPerformanceTask().execute();
			} else {
				CommonMethods.noNetwork(PerformanceReportClickActivity.this);
			}
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal",
					"startGetBonusDetailsTask", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	/**
	 * Unlike the team strength queries, this one omits detailsLocationRequest and adds IsDirect=1.
	 * It returns the raw response, or "" on any exception.
	 */
	public String DirectMPTeamPerformance() {
		String result = "";
		try {

			ArrayList<String> arrayListNo = CommonMethods
					.callIMEI(PerformanceReportClickActivity.this);
			String url_string = "";
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.DirectMPTeamPerformance_MethodName
						+ "?mpcode="
						+ CommonMethods.readloginresponseFile() + "&asondate="
						+ MPDetails.Processeddate
						+ "&summary=1&detailsrequest=&imsi="
						+ arrayListNo.get(0) + "&imei=" + arrayListNo.get(1)
						+ "&IsDirect=1";
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.DirectMPTeamPerformance_MethodName
						+ "?mpcode="
						+ CommonEnviornment.REF_MPCODE + "&asondate="
						+ MPDetails.Processeddate
						+ "&summary=1&detailsrequest=&imsi="
						+ arrayListNo.get(0) + "&imei=" + arrayListNo.get(1)
						+ "&IsDirect=1";
			}
			result = CommonMethods.fetchInBackground(url_string);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal",
					"DirectMPTeamPerformance", CommonEnviornment.MPCODE,
					e.toString());
		}
		return result;
	}
	
	/**
	 * Shows the dialog, runs DirectMPTeamPerformance on a worker thread, then dismisses the dialog
	 * and passes the string to moveToTeamPerformance on the UI thread.
	 */
	private class DirectMPTeamPerformanceTask extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			return DirectMPTeamPerformance();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissDialog();
			moveToTeamPerformance(result);

		}
	}
	
	/**
	 * Routes the team performance response: "" shows the timeout dialog without parsing, status
	 * "1" in the first object opens TeamPerformanceActivity2, and any other status shows the
	 * server's message.
	 */
	private void moveToTeamPerformance(String result) {
		try {
			// The fetch methods return "" when they throw, so this check turns an internal failure
			// straight into the timeout dialog.
			if (!result.equals("")) {
				JSONArray jsonArray = new JSONArray(result);
				String serverResult = "";
				String serverMessage = "";
				if (jsonArray.length() > 0) {
					JSONObject objJson = jsonArray.getJSONObject(0);
					serverResult = objJson.getString("status");
					serverMessage = objJson.getString("message");
				}
				if (serverResult.equals("1")) {
					Intent intent = new Intent(
							PerformanceReportClickActivity.this,
							TeamPerformanceActivity2.class);
					intent.putExtra("detailData", result);
					startActivity(intent);
				} else {
					if (result.equals("Exception")) {
						CommonMethods
								.connectionTimeout(PerformanceReportClickActivity.this);
					} else {
						CommonMethods
								.displayServerMessage(
										PerformanceReportClickActivity.this,
										serverMessage);
					}
				}
			} else {
				CommonMethods.connectionTimeout(PerformanceReportClickActivity.this);
			}

		} catch (Exception e) {
			e.toString();
			CommonMethods.connectionTimeout(PerformanceReportClickActivity.this);
		}
	}

	/**
	 * Finds the header, body, title and list container views and hooks the back button; the other
	 * setup methods rely on these fields being set first.
	 */
	private void initializeControls() {
		try {
			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
			settingstitle_TextView = (TextView) findViewById(R.id.reports_textView);
			lnlProcessList = (LinearLayout) findViewById(R.id.lnlProcessList);

			back_Button = (Button) findViewById(R.id.exitButton);
			// The activity itself is the listener, and onClick compares the view against
			// back_Button.
			back_Button.setOnClickListener(this);

		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "initializeControls",
					CommonEnviornment.MPCODE, e.toString());
		}

	}

	
	
	/**
	 * Parallel arrays of length 3 built by setLanguage: title[i] and detail[i] label row i, and
	 * their order fixes the ClickListener index mapping.
	 */
	String[] title;
	String[] detail;

	int[] achive;
	int asOnDateIndex;
	String[] mserverBenefitAmountStringArray;
	String[] mserverDescriptionStringArray;
	String[] mserverMPBusinessStringArray;
	String[] mserverPercentageStringArray;
	String[] mserverTargetBusinessStringArray;
	int processDateIndex;
	int[] target;
	int unprocessDateIndex;
	int[] x;
	float x1;
	float x2;
	float y1;
	float y2;

	/**
	 * Sets the header text and builds the row texts from the stored language. "Hindi" and
	 * "Marathi" share the same row strings and differ only in the header; any other value,
	 * including an empty one, falls back to English.
	 */
	private void setLanguage() {
		try {
			settingstitle_TextView.setTextColor(Color.WHITE);		
			
			// The language file is read again for each comparison, so a value that isn't exactly
			// "Hindi" or "Marathi", for example "hindi", gets the English texts.
			if (CommonMethods.readlanguageFile().equals("Hindi")) {
				settingstitle_TextView
						.setText(R.string.performancereportstxt_hindi);
				title = new String[] { getString(R.string.team_strength_h_m),
						getString(R.string.team_strength_loc_h_m),
						getString(R.string.team_performance_h_m)};
				// Each detail string is the processed-date label followed by
				// MPDetails.Processeddate, the same date every request sends as asondate.
				detail = new String[] {
						getString(R.string.processedtxt_m_h)
								+ MPDetails.Processeddate,
						getString(R.string.processedtxt_m_h)
						+ MPDetails.Processeddate,
						getString(R.string.processedtxt_m_h)
						+ MPDetails.Processeddate };

			} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
				settingstitle_TextView
						.setText(R.string.performancereportstxt_marathi);
				title = new String[] { getString(R.string.team_strength_h_m),
						getString(R.string.team_strength_loc_h_m),
						getString(R.string.team_performance_h_m)};
				detail = new String[] {
						getString(R.string.processedtxt_m_h)
								+ MPDetails.Processeddate,
						getString(R.string.processedtxt_m_h)
						+ MPDetails.Processeddate,
						getString(R.string.processedtxt_m_h)
						+ MPDetails.Processeddate };
			} else {
				settingstitle_TextView
						.setText(R.string.performancereportstxt_english);
				// English row texts use the _e strings; listAdaptor's contains check accepts
				// either processed label, so these rows pass too.
				title = new String[] { 
						getString(R.string.team_strength_e),
						getString(R.string.team_strength_loc_e),
						getString(R.string.team_performance_e)};

				detail = new String[] {
						getString(R.string.processedtxt_e)
								+ MPDetails.Processeddate,
						getString(R.string.processedtxt_e)
						+ MPDetails.Processeddate,
						getString(R.string.processedtxt_e)
						+ MPDetails.Processeddate };
			}
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "setLanguage",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Colours the body and header from the stored theme, compared case-insensitively, and appends
	 * three icon ids to imgid in row order. The two team strength rows share an icon, and Orange,
	 * Yellow, Brown, Purple and Pink all use the _y icon set.
	 */
	private void setTheme() {
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			
			// Adds three entries because listAdaptor reads imgid at the same indexes as title;
			// appending more or fewer would shift or break the icon lookup.
			imgid.add(R.drawable.team_strength_g);
			imgid.add(R.drawable.team_strength_g);
			imgid.add(R.drawable.team_performance_g);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeDark);
			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_performance_y);


		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			imgid.add(R.drawable.team_strength_b);
			imgid.add(R.drawable.team_strength_b);
			imgid.add(R.drawable.team_performance_b);


		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
			imgid.add(R.drawable.team_strength_sb);
			imgid.add(R.drawable.team_strength_sb);
			imgid.add(R.drawable.team_performance_sb);


		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);

			imgid.add(R.drawable.team_strength_gy);
			imgid.add(R.drawable.team_strength_gy);
			imgid.add(R.drawable.team_performance_gy);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_performance_y);


		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_performance_y);


		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_performance_y);


		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_performance_y);


		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			imgid.add(R.drawable.team_strength_r);
			imgid.add(R.drawable.team_strength_r);
			imgid.add(R.drawable.team_performance_r);
			
		}
	}

	/**
	 * Wraps servergetCommisionTrend: the dialog is shown on the UI thread, the fetch and any
	 * screen launch run on the worker, and the dialog is dismissed afterwards whatever the
	 * outcome.
	 */
	private class MPCommissionTrendTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				servergetCommisionTrend();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			dismissDialog();
		}
	}

	/**
	 * Fetches the commission trend line chart. If the first object's status is "1", it opens
	 * ViewChartActivity with the as-on date and the HTML taken from the response; otherwise it
	 * posts code 1 with "No Data found". Any other exception posts code 4.
	 */
	public void servergetCommisionTrend() {
		// One Message is obtained up front and sent at most once on each path below.
		Message msg = Message.obtain();
		try {

			String url_string = "";
			ArrayList<String> arrayListNo = CommonMethods
					.callIMEI(PerformanceReportClickActivity.this);

			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.GetLinechart_MethodName
						+ "?reportName=Commission Trend&FromDate=&ToDate=&MPCode="
						+ CommonMethods.readloginresponseFile() + "&IMSI="
						+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.GetLinechart_MethodName
						+ "?reportName=Commission Trend&FromDate=&ToDate=&MPCode="
						+ CommonEnviornment.REF_MPCODE + "&IMSI="
						+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
			}
			// This query sends the report name and empty date range, with parameter names in a
			// different case (MPCode, IMSI, IMEI) from the team queries.
			String response = CommonMethods.fetchInBackground(url_string);

			try {
				CommonMethods.getChartJsonWithoutHTML(response.toString());
				JSONArray chartarray = new JSONArray(response);
				// The loop runs once, so only object 0 is read; an empty array makes
				// getJSONObject(0) throw a JSONException, handled just below.
				for (int i = 0; i < 1; i++) {
					JSONObject objJson = chartarray.getJSONObject(i);
					serverstatus = objJson.getString("status");
					serverMessage = objJson.getString("message");
					FrontEndReportTitle = objJson.getString("asondate");
				}
			} catch (JSONException e) {
				// Resetting serverstatus makes a parse failure take the "No Data found" branch
				// instead of reusing a status left by an earlier call.
				serverstatus = "";
				e.printStackTrace();
			}

			// serverstatus is a field shared by all server* methods, so only the value written
			// just above decides this call.
			if (serverstatus.equals("1")) {

				Intent localIntent = new Intent("android.intent.action.VIEW");
				localIntent.putExtra("ChartDate", FrontEndReportTitle);
				localIntent.putExtra("ChartName", "CommisionPerChart");
				localIntent.putExtra("HTMLData",
						CommonMethods.getHTML(response.toString()));
				localIntent
						.setClassName(PerformanceReportClickActivity.this,
								ViewChartActivity.class.getName());
				startActivity(localIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else {
				// The field must be set before sending, because the handler reads serverMessage
				// only when it processes code 1 on the UI thread.
				serverMessage = "No Data found";
				msg.what = 1;
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			msg.what = 4;
			handler.sendMessage(msg);
			e.printStackTrace();
		}

	}

	/**
	 * Same wrapper as MPCommissionTrendTask, around servergetCommisionWithFigure.
	 */
	private class MPCommissionWithFigureTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				servergetCommisionWithFigure();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			dismissDialog();
		}
	}

	/**
	 * Fetches the commission pie chart report and opens ViewChartActivity with the as-on date and
	 * the response HTML when the first object's status is "1"; otherwise it posts "No Data found"
	 * as code 1, and other exceptions post code 4.
	 */
	public void servergetCommisionWithFigure() {
		Message msg = Message.obtain();
		try {

			String url_string = "";
			ArrayList<String> arrayListNo = CommonMethods
					.callIMEI(PerformanceReportClickActivity.this);

			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getPieChart_MethodName
						+ "?reportName=Performance MP Commission Details&FromDate=&ToDate=&MPCode="
						+ CommonMethods.readloginresponseFile() + "&IMSI="
						+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getPieChart_MethodName
						+ "?reportName=Performance MP Commission Details&FromDate=&ToDate=&MPCode="
						+ CommonEnviornment.REF_MPCODE + "&IMSI="
						+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
			}
			String response = CommonMethods.fetchInBackground(url_string);

			try {
				// Only object 0 is read; a JSONException is printed and flow continues to the
				// status check.
				JSONArray chartarray = new JSONArray(response);
				for (int i = 0; i < 1; i++) {
					JSONObject objJson = chartarray.getJSONObject(i);
					serverstatus = objJson.getString("status");
					serverMessage = objJson.getString("message");
					FrontEndReportTitle = objJson.getString("asondate");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// On success the chart screen gets ChartDate, a fixed ChartName and HTMLData built
			// from the full response text.
			if (serverstatus.equals("1")) {
				Intent localIntent = new Intent("android.intent.action.VIEW");
				localIntent.putExtra("ChartDate", FrontEndReportTitle);
				localIntent.putExtra("ChartName", "CommisionPerChart");
				localIntent.putExtra("HTMLData",
						CommonMethods.getHTML(response.toString()));
				localIntent
						.setClassName(PerformanceReportClickActivity.this,
								ViewChartActivity.class.getName());
				startActivity(localIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else {
				serverMessage = "No Data found";
				msg.what = 1;
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			System.out.println("Exception in sendCallData::" + e);
			msg.what = 4;
			handler.sendMessage(msg);
			e.printStackTrace();
		}

	}

	/**
	 * Same wrapper pattern, around serverPerMPBusinessDetails.
	 */
	private class PerMPBuissnessDetailsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				serverPerMPBusinessDetails();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			dismissDialog();
		}
	}

	/**
	 * Fetches the MP business details with SRTodayBusiness 0 and Criteria Business, then opens
	 * MPSRBuisnessDetailsListActivity with the as-on date when the first object's status is "1".
	 */
	public void serverPerMPBusinessDetails() {
		Message msg = Message.obtain();
		try {

			String url_string = "";
			ArrayList<String> arrayListNo = CommonMethods
					.callIMEI(PerformanceReportClickActivity.this);

			if (CommonEnviornment.REF_MPCODE.equals("")) {
				// dateFromFrontend_String is static and may be empty, in which case the parameter
				// is sent with no value.
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getMPBusinessDetails_MethodName
						+ "?MPCode=" + CommonMethods.readloginresponseFile()
						+ "&SRTodayBusiness=" + "0" + "&Criteria=" + "Business"
						+ "&dateFromFrontend=" + dateFromFrontend_String
						+ "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getMPBusinessDetails_MethodName
						+ "?MPCode=" + CommonEnviornment.REF_MPCODE
						+ "&SRTodayBusiness=" + "0" + "&Criteria=" + "Business"
						+ "&dateFromFrontend=" + dateFromFrontend_String
						+ "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);
			}
			String response = CommonMethods.fetchInBackground(url_string);

			try {
				JSONArray chartarray = new JSONArray(response);
				for (int i = 0; i < 1; i++) {
					JSONObject objJson = chartarray.getJSONObject(i);
					serverstatus = objJson.getString("status");
					serverMessage = objJson.getString("message");
					FrontEndReportTitle = objJson.getString("asondate");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (serverstatus.equals("1")) {

				Intent srintent = new Intent("android.intent.action.VIEW");

				srintent.putExtra("ChartDate", FrontEndReportTitle);
				srintent.setClassName(PerformanceReportClickActivity.this,
						MPSRBuisnessDetailsListActivity.class.getName());
				// The report type is a plain substring test on the whole response: any occurrence
				// of "NonSR", in any field, selects NonSR, and otherwise SR is sent.
				if (response.toString().contains("NonSR")) {
					srintent.putExtra("ReportType", "NonSR");
				} else {
					srintent.putExtra("ReportType", "SR");
				}
				startActivity(srintent);

				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else {
				// Any status other than "1", including a failed parse, ends here and shows "No
				// Data found" through the handler.
				serverMessage = "No Data found";
				msg.what = 1;
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			System.out.println("Exception in sendCallData::" + e);
			msg.what = 4;
			handler.sendMessage(msg);
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the bonus target details for the MP and date, and opens BonusTargetChartActivity
	 * with the as-on date under ChartName and the response HTML when the first object's status is
	 * "1". Any other status posts code 1 with the server's own message.
	 */
	public void serverGetBonusDetails() {
		Message msg = Message.obtain();
		String url_string = "";

		try {
			ArrayList<String> arrayListNo = CommonMethods
					.callIMEI(PerformanceReportClickActivity.this);
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getMPBonusTargetDetails_MethodName
						+ "?MPCode=" + CommonMethods.readloginresponseFile()
						+ "&dateFromFrontend=" + dateFromFrontend_String
						+ "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getMPBonusTargetDetails_MethodName
						+ "?MPCode=" + CommonEnviornment.REF_MPCODE
						+ "&dateFromFrontend=" + dateFromFrontend_String
						+ "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);
			}
			String response = CommonMethods.fetchInBackground(url_string);

			// A non-empty response is parsed right away; a status other than "1" posts code 1
			// after serverMessage has already been taken from the response.
			if (!response.toString().equals("")) {
				JSONObject objJson = new JSONArray(response).getJSONObject(0);
				serverstatus = objJson.getString("status");
				serverMessage = objJson.getString("message");

				if (serverstatus.equals("1")) {
					FrontEndReportTitle = objJson.getString("asondate");

					Intent localIntent = new Intent("android.intent.action.VIEW");
					// ChartName carries the as-on date text from the response, not a chart
					// identifier.
					localIntent.putExtra("ChartName", FrontEndReportTitle);
					localIntent.putExtra("HTMLData",
							CommonMethods.getHTML(response.toString()));  
					localIntent.setClassName(PerformanceReportClickActivity.this,
							BonusTargetChartActivity.class.getName());
					startActivity(localIntent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
			} else {
						msg.what = 1;
						handler.sendMessage(msg);
				}

			} else {
				
				// With an empty response, the JSONArray constructor throws, so this path always
				// ends in the outer catch, which logs and posts code 4.
				JSONObject objJson = new JSONArray(response).getJSONObject(0);
				serverstatus = objJson.getString("status");
				serverMessage = objJson.getString("message");
				
				if (serverstatus.equals("1")) {
					FrontEndReportTitle = objJson.getString("asondate");

					Intent localIntent = new Intent("android.intent.action.VIEW");
					localIntent.putExtra("ChartName", FrontEndReportTitle);
					localIntent.putExtra("HTMLData",
							CommonMethods.getHTML(response.toString()));
					localIntent.setClassName(PerformanceReportClickActivity.this,
							BonusTargetChartActivity.class.getName());
					startActivity(localIntent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else {
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "serverGetBonusDetails",
					CommonEnviornment.MPCODE, e.toString());
			msg.what = 4;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	
	/**
	 * Fetches SR folio details and records one row in the static folio lists, then opens
	 * SRFolioBuisnessDetailsListActivity; status "0" instead posts the server message as code 1.
	 * An empty response does nothing.
	 */
	public void servergetSRFolioDetails() {
		Message msg = Message.obtain();
		try {
			ArrayList<String> arrayListNo = CommonMethods
					.callIMEI(PerformanceReportClickActivity.this);

			String url_string = "";
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getSRFolioDetails_MethodName
						+ "?MPCode=" + CommonMethods.readloginresponseFile()
						+ "&dateFromFrontend=" + dateFromFrontend_String
						+ "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getSRFolioDetails_MethodName
						+ "?MPCode=" + CommonEnviornment.REF_MPCODE
						+ "&dateFromFrontend=" + dateFromFrontend_String
						+ "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);
			}
			String response = CommonMethods.fetchInBackground(url_string);

			if (!response.toString().equals("")) {

				// The five lists are filled together, so the first one being non-empty is taken as
				// the sign that all five hold an earlier row and must be cleared.
				if (!serverAsOnDateArray.isEmpty()) {
					serverAsOnDateArray.clear();
					serverFolioNoArray.clear();
					serverApplicantNameArray.clear();
					serveropcArray.clear();
					serverStatusArray.clear();
				}

				try {
					JSONArray chartarray = new JSONArray(response);
					// Only object 0 is read, so at most one row is added per call.
					for (int i = 0; i < 1; i++) {
						JSONObject objJson = chartarray.getJSONObject(i);
						serverstatus = objJson.getString("status");

						// Status "0" is the only value treated as failure; every other status, not
						// only "1", adds the row and opens the list screen.
						if (serverstatus.equals("0")) {
							serverMessage = objJson.getString("message");
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							// Missing keys throw a JSONException, which the inner catch only
							// prints, so no message is posted and no screen opens.
							serverAsOnDate = objJson.getString("AsOnDate");
							serverFolioNo = objJson.getString("FolioNo");
							serverApplicantName = objJson
									.getString("ApplicantName");
							serveropc = objJson.getString("opc");
							String serverasondate1 = objJson
									.getString("asondate1");

							serverAsOnDateArray.add(serverAsOnDate);
							serverFolioNoArray.add(serverFolioNo);
							serverApplicantNameArray.add(serverApplicantName);
							serveropcArray.add(serveropc);
							// The row's status is stored along with it, so serverStatusArray stays
							// the same length as the other four lists.
							serverStatusArray.add(serverstatus);

							Intent localIntent = new Intent(
									"android.intent.action.VIEW");
							// The list screen is passed asondate1 under ChartName; the rows
							// themselves are read from the static lists.
							localIntent.putExtra("ChartName", serverasondate1);
							localIntent
									.setClassName(
											PerformanceReportClickActivity.this,
											SRFolioBuisnessDetailsListActivity.class
													.getName());
							startActivity(localIntent);
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "servergetSRFolioDetails",
					CommonEnviornment.MPCODE, e.toString());
			msg.what = 4;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * Creates and shows the loading dialog only when none exists, so a second task started while
	 * one is running reuses the visible dialog.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			// show() comes before setContentView because the AlertDialog base installs its own
			// layout the first time it is shown; set earlier, the custom loading layout would be
			// replaced.
			mDialog.show();
			mDialog.setCancelable(false);
			// A ColorDrawable of 0 is fully transparent, so only the loading layout is visible,
			// not the default dialog frame.
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Dismisses the current dialog if it is showing; with two overlapping tasks, the first to
	 * finish closes the dialog for both.
	 */
	private void dismissDialog() {
		// Dismiss dialog
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Clearing the reference lets the next showDialog create a fresh dialog.
		mDialog = null;
	}
	/**
	 * The current loading dialog, or null when none has been created since the last dismiss.
	 */
	ProgressDialog mDialog;

	/**
	 * Back button: closes this screen with the reverse slide, mirroring the right-to-left slide
	 * used when opening report screens.
	 */
	@Override
	public void onClick(View v) {
		if (v == back_Button) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);

		}
	}

	/**
	 * Parses each string as a decimal int, for example {"12", "7"} gives {12, 7}; a null array
	 * returns null and an empty array returns an empty array.
	 */
	public int[] convertStringArraytoIntArray(String[] sarray) throws Exception {
		if (sarray != null) {
			int intarray[] = new int[sarray.length];
			for (int i = 0; i < sarray.length; i++) {
				// A non-numeric or out-of-range entry throws NumberFormatException, which this
				// method passes on to the caller.
				intarray[i] = Integer.parseInt(sarray[i]);
				System.out.println("int value::" + intarray[i]);

			}
			return intarray;
		}
		return null;
	}

	/**
	 * Fetches every circular for the MP into the three static circular lists and opens
	 * CircularListActivity when the last object's status is "1". Statuses other than "1" post code
	 * 1 with that object's message.
	 */
	public void servergetCircularDetails() {
		Message msg = Message.obtain();
		try {
			ArrayList<String> arrayListNo = CommonMethods
					.callIMEI(PerformanceReportClickActivity.this);

			String url_string = "";
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getCircularDetails_MethodName
						+ "?MPCode=" + CommonMethods.readloginresponseFile()
						+ "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getCircularDetails_MethodName
						+ "?MPCode=" + CommonEnviornment.REF_MPCODE
						+ "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);
			}
			String response = CommonMethods.fetchInBackground(url_string);

			if (!response.toString().equals("")) {
				// The three lists are filled together, so checking one is enough to clear all
				// three before refilling.
				if (!serverCircularNoArray.isEmpty()) {
					serverCircularNoArray.clear();
					serverFilePathArray.clear();
					serverPeriodArray.clear();
				}

				JSONArray jsonArray = new JSONArray(response);
				// Every object is checked, and serverResult ends up holding the status of the last
				// one. For example, statuses "1", "1", "0" add two rows, post one message, and
				// open no screen.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objJson = jsonArray.getJSONObject(i);
					serverResult = objJson.getString("status");
					serverMessage = objJson.getString("message");

					if (serverResult.equals("1")) {
						serverCircularNo = objJson.getString("CircularNo");
						serverFilePath = objJson.getString("FilePath");
						serverPeriod = objJson.getString("Period");
						serverCircularNoArray.add(serverCircularNo);
						serverFilePathArray.add(serverFilePath);
						serverPeriodArray.add(serverPeriod);
					} else {
						// The code 1 message shows serverMessage, which was taken from this same
						// object just above.
						handler.sendEmptyMessage(1);
					}
				}
				// An empty JSON array leaves serverResult at its earlier value, so that value
				// decides whether the list screen opens.
				if (serverResult.equals("1")) {

					Intent localIntent = new Intent("android.intent.action.VIEW");
					localIntent.setClassName(PerformanceReportClickActivity.this,
							CircularListActivity.class.getName());
					startActivity(localIntent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}

			}
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "servergetCircularDetails",
					CommonEnviornment.MPCODE, e.toString());
			msg.what = 4;
			handler.sendMessage(msg);
			e.printStackTrace();
		}

	}

	/**
	 * Fetches voucher rows for the MP into the three static voucher lists and opens
	 * VoucherDataListActivity with the as-on date when the last object's status is "1"; other
	 * statuses post code 1 with that object's message.
	 */
	public void servergetVoucherData() {
		Message msg = Message.obtain();
		try {

			ArrayList<String> arrayListNo = CommonMethods
					.callIMEI(PerformanceReportClickActivity.this);

			String url_string = "";
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getVoucherData_MethodName
						+ "?MPCode=" + CommonMethods.readloginresponseFile()
						+ "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getVoucherData_MethodName
						+ "?MPCode=" + CommonEnviornment.REF_MPCODE
						+ "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);
			}
			String response = CommonMethods.fetchInBackground(url_string);

			if (!response.toString().equals("")) {

				// The three voucher lists are cleared together so their entries stay aligned by
				// index.
				if (!serverVoucherDateArray.isEmpty()) {
					serverVoucherDateArray.clear();
					serverMPNetPayableArray.clear();
					serverchequenoArray.clear();

				}

				JSONArray jsonArray = new JSONArray(response);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objJson = jsonArray.getJSONObject(i);
					serverResult = objJson.getString("status");
					serverMessage = objJson.getString("message");

					if (serverResult.equals("1")) {
						serverVoucherDate = objJson.getString("voucherdate");
						serverMPNetPayable = objJson.getString("MPNetPayable");
						serverchequeno = objJson.getString("chequeno");
						// FrontEndReportTitle ends up holding the as-on date of the last
						// successful object, and that value goes to the list screen as ChartDate.
						FrontEndReportTitle = objJson.getString("asondate");

						serverVoucherDateArray.add(serverVoucherDate);
						serverMPNetPayableArray.add(serverMPNetPayable);
						serverchequenoArray.add(serverchequeno);

					} else {
						msg.what = 1;

						handler.sendMessage(msg);
					}
				}
				// As with circulars, only the last object's status decides whether the list screen
				// opens.
				if (serverResult.equals("1")) {

					Intent localIntent = new Intent("android.intent.action.VIEW");
					localIntent.putExtra("ChartDate", FrontEndReportTitle);
					localIntent
							.setClassName(PerformanceReportClickActivity.this,
									VoucherDataListActivity.class.getName());
					startActivity(localIntent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}

			}
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "servergetVoucherData",
					CommonEnviornment.MPCODE, e.toString());
			System.out.println("Exception in sendCallData::" + e);
			msg.what = 4;
			handler.sendMessage(msg);
			e.printStackTrace();
		}

	}

	/************************ MENU BUTTON HANDLER *******************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the home and exit menu items.
		MenuInflater mi = new MenuInflater(getApplication());
		mi.inflate(R.menu.homeexit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home: closes this screen and starts the app's feature menu with the forward slide
		// animation.
		if (item.getItemId() == R.id.homemenu) {

			try {

				finish();

				 Intent intent = new Intent(PerformanceReportClickActivity.this,
				 AppFeatureMenuActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return true;

		} else if (item.getItemId() == R.id.exitmenu) {
			// Exit: while the signout file is absent and the device is online, the sign-out prompt
			// is shown; otherwise the process is shut down.
			if (!CommonEnviornment.SIGNOUT_FILE.exists()
					&& CommonMethods.isOnline(PerformanceReportClickActivity.this)) {
				CommonMethods
						.displaySignoutMessage(PerformanceReportClickActivity.this);
			} else {

				try {
					// getRunningTasks(1) returns at most the top task; get(0) throws if the list
					// is empty, and the catch then prints the error and skips the exit.
					ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					ActivityManager.RunningTaskInfo taskInfo = am.getRunningTasks(1).get(0);

					// Reading the top task throws when none is available, which skips the exit
					taskInfo.topActivity.getClassName();

					finish();
					System.exit(0);
					moveTaskToBack(true);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			return true;

		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse slide after the default back handling finishes this activity.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	} 
}

/*
 * Shows a themed, language-dependent list of three team reports. Tapping a row fetches that report
 * from a web service in the background and opens a detail screen with the raw JSON. onCreate must
 * run its steps in order: initializeControls finds views, setLanguage fills the title and detail
 * arrays, setTheme fills imgid with icons, and listAdaptor then builds one row per index from all
 * three. Each row's ClickListener starts an AsyncTask that shares one progress dialog and reads
 * the status from the first JSON element on the UI thread. The public server* methods fetch chart
 * data on the calling thread and report failures through the Handler, which reads the
 * serverMessage field.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity listens for clicks only to handle the back button; report rows use the inner
 * ClickListener instead.
 */
public class PerformanceClickActivity extends Activity implements
		View.OnClickListener {

	TextView txtProcess_TextView, settingstitle_TextView;
	/**
	 * Container that listAdaptor appends the report rows to, in the order of the title array.
	 */
	LinearLayout lnlProcessList;
	private LayoutInflater mInflater;

	Context mContext;
	/**
	 * All three tasks share this dialog. showDialog creates one only while this is null and
	 * dismissDialog sets it back to null, so overlapping tasks reuse one dialog and the first task
	 * to finish closes it.
	 */
	ProgressDialog mDialog;

	/**
	 * setLanguage fills this with three entries. listAdaptor indexes detail and imgid with the
	 * same index as title, so the three must stay the same length and order.
	 */
	String[] title;
	String[] detail;

	/**
	 * Untyped list of drawable ids, added by setTheme in row order and cast back to Integer in
	 * listAdaptor. If the theme matches no branch it stays empty, get(0) throws inside
	 * listAdaptor's try, and no row is added.
	 */
	private ArrayList imgid = new ArrayList();

	Button back_Button;
	RelativeLayout main_RelativeLayout, header_RelativeLayout;

	/***************** SERVER VARIABLE START ********************/
	String serverAsOnDate = "";

	String serverFolioNo = "";

	String serverApplicantName = "";

	String serveropc = "";

	String serverstatus = "";
	/**
	 * Static and only read here. It becomes the dateFromFrontend query parameter of the SR folio
	 * and MP business requests.
	 */
	public static String dateFromFrontend_String = "";

	/**
	 * Holds the "asondate" value of the last chart response and is passed on as the ChartDate
	 * extra.
	 */
	String FrontEndReportTitle = "";

	String dailog_String = "";

	String imsi = "";
	String imei = "";

	String loginresponsefileString = "";

	String serverName = "";
	String serverjsondata = "";
	String serverResult = "";
	/**
	 * The handler's what 1 case reads this field, so every sender assigns it before sending.
	 */
	String serverMessage = "";

	String serverRNBSubmitted = "";
	String serverRecruitments = "";
	String serverBounceAmount = "";
	String serverMPName = "";
	String serverRNB = "";
	String serverClearAmount = "";
	String serverUnClearAmount = "";
	String serverMPBusiness = "";
	String serverDescription = "";
	/**
	 * Holds the status string of the last server* response. The chart methods branch on this
	 * field, not on a local, so its value lasts between calls.
	 */
	String serverTargetBusiness = "";
	String serverBenefitAmount = "";
	String serverPercentage = "";
	String serverCircularNo = "";
	String serverFilePath = "";
	String serverPeriod = "";
	String serverVoucherDate = "";
	String serverMPNetPayable = "";
	String serverchequeno = "";

	public static String servertabledata_String = "";
	public static String serverPromotedSRPercentage = "";
	public static String servernoofcasesPercentage = "";
	public static String serverRecruitmentsPercentage = "";
	public static String serverMTDPSR = "";
	public static String serverYTDRecruitments = "";
	public static String serverYTDNoOfCases = "";
	public static String serverYTDPSR = "";
	public static String serverBusinessPercentage = "";

	public static ArrayList<String> serverCircularNoArray = new ArrayList<String>();
	public static ArrayList<String> serverFilePathArray = new ArrayList<String>();
	public static ArrayList<String> serverPeriodArray = new ArrayList<String>();
	public static ArrayList<String> serverVoucherDateArray = new ArrayList<String>();
	public static ArrayList<String> serverMPNetPayableArray = new ArrayList<String>();
	public static ArrayList<String> serverchequenoArray = new ArrayList<String>();

	/**
	 * Static lists shared by every instance. servergetSRFolioDetails appends one entry to each
	 * list per successful response, so the lists stay index-aligned.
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
	String[] mserverMPBusinessStringArray;
	String[] mserverDescriptionStringArray;
	String[] mserverTargetBusinessStringArray;
	String[] mserverBenefitAmountStringArray;
	String[] mserverPercentageStringArray;

	/***************** SERVER VARIABLE END ********************/

	float x1, x2;
	float y1, y2;

	int[] achive;
	int[] x;
	int[] target;

	int asOnDateIndex;
	int unprocessDateIndex;
	int processDateIndex;
	
	

	/**
	 * A Handler built with no Looper binds to the thread that creates the activity, the main
	 * thread. Code on other threads can post here to show dialogs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 shows serverMessage, so callers must set serverMessage before sending it.
			// what 2 and 4 show the connection timeout message. Any other value is ignored.
			switch (msg.what) {
			case 1:
				CommonMethods.inputMessage(PerformanceClickActivity.this,
						serverMessage);

				break;

			case 2:
			case 4:
				CommonMethods.connectionTimeout(PerformanceClickActivity.this);
				break;
			}
		}
	};

	/**
	 * The order matters: setContentView must come before any findViewById, and setLanguage and
	 * setTheme must fill title, detail and imgid before listAdaptor reads them. One try covers
	 * every step, so an exception in any step skips the steps after it, the help redirect
	 * included.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.performance_report_list_layout);
		// setTicker has its own try, so a missing ticker view does not stop the rest of onCreate.
		setTicker();

		try {
			mContext = this;
			initializeControls();
			setLanguage();
			setTheme();
			listAdaptor();

			// Handles first entry into reports screen - redirect to
			// ReportsHelpActivity
			handleHelpScreen();
		} catch (Exception ex) {
			PCLError.log("ReportsClickActivityFinal", "onCreate",
					CommonEnviornment.MPCODE, ex.toString());
		}
	}

	/**
	 * Opens the help screen only when the stored preference for the first-entry key reads as the
	 * empty string. This class never writes that key.
	 */
	private void handleHelpScreen() {
		try {
			if (CommonMethods.getPreferences(PerformanceClickActivity.this,
					CommonEnviornment.KEY_IS_FIRST_TIME_ENTRY_INTO_REPORTS)
					.equals("")) {
				moveToReportsHelp();
			}
		} catch (Exception ex) {
			PCLError.log("ReportsClickActivityFinal", "handleHelpScreen",
					CommonEnviornment.MPCODE, ex.toString());
		}
	}

	private void moveToReportsHelp() {
		try {
			Intent intent = new Intent(this, ReportsHelpActivity.class);
			// The help activity starts on top of this one, so finishing it returns to the report
			// list.
			startActivity(intent);
		} catch (Exception ex) {
			PCLError.log("ReportsClickActivityFinal", "moveToReportsHelp",
					CommonEnviornment.MPCODE, ex.toString());
		}
	}

	/**
	 * Fills the scrolling ticker at the top of the layout with the shared ticker text.
	 */
	private void setTicker() {
		try {
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			// A TextView whose layout sets marquee ellipsizing scrolls only while it is selected,
			// so without this the ticker text would stay still.
			txtTicker.setSelected(true);
		} catch (Exception ex) {
			PCLError.log("ReportsClickActivityFinal", "setTicker",
					CommonEnviornment.MPCODE, ex.toString());
		}
	}

	/*
	 * Called in onCreate
	 */
	private void listAdaptor() {
		// Walks title by index and adds a row only when detail[i] contains the English or the
		// Hindi/Marathi processed label. Every branch of setLanguage prefixes each detail with one
		// of those labels, so all three rows normally appear. A null title throws and is logged,
		// and no rows are added.
		View view;
		try {
			for (int i = 0; i < title.length; i++) {

				if (detail[i].contains(getString(R.string.processedtxt_e))
						|| detail[i].contains(getString(R.string.processedtxt_m_h))) {

					view = getLayoutInflater().inflate(R.layout.reportlistrow,
							null);
					TextView txtTitle = (TextView) view.findViewById(R.id.title);
					TextView txtDetails = (TextView) view.findViewById(R.id.details);
					ImageView imgLogo = (ImageView) view.findViewById(R.id.img);

					txtTitle.setText(title[i]);
					txtDetails.setText(detail[i]);
					// imgid is an untyped list, so the element is cast back to Integer. If the
					// list has fewer than i+1 entries this throws, and the loop stops at this row.
					imgLogo.setImageResource((Integer) imgid.get(i));

					// The row index becomes the ClickListener position, so reordering title means
					// changing the switch in ClickListener to match.
					view.setOnClickListener(new ClickListener(i));
					lnlProcessList.addView(view);
				}
			}
		} catch (Exception ex) {
			PCLError.log("ReportsClickActivityFinal", "listAdaptor",
					CommonEnviornment.MPCODE, ex.toString());
		}
	}

	/**
	 * Maps a row index to a task: 0 is team strength, 1 is team strength by location, 2 is team
	 * performance, and any other index does nothing.
	 */
	private class ClickListener implements View.OnClickListener {
		int position;

		public ClickListener(int pos) {
			position = pos;

		}

		@Override
		public void onClick(View view) {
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

			default:
				break;
			}
		}
	}

	/**
	 * Looks up every view that later methods touch. setLanguage and setTheme call methods on these
	 * without null checks, so this must run first.
	 */
	private void initializeControls() {

		try {
			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
			txtProcess_TextView = (TextView) findViewById(R.id.txtProcess);
			settingstitle_TextView = (TextView) findViewById(R.id.reports_textView);
			lnlProcessList = (LinearLayout) findViewById(R.id.lnlProcessList);
			back_Button = (Button) findViewById(R.id.exitButton);
			// The activity's own onClick compares the clicked view with back_Button, so this
			// button is the only view it handles.
			back_Button.setOnClickListener(this);
		} catch (Exception ex) {
			PCLError.log("ReportsClickActivityFinal", "initializeControls",
					CommonEnviornment.MPCODE, ex.toString());
		}

	}

	/**
	 * readlanguageFile is called up to twice. "Hindi" and "Marathi" fill identical arrays from the
	 * _h_m strings, and any other value, an empty one included, falls through to English. For
	 * example, "Marathi" fails the first equals and matches the second.
	 */
	private void setLanguage() {
		try {

			settingstitle_TextView.setTextColor(Color.WHITE);
			if (CommonMethods.readlanguageFile().equals("Hindi")) {
				settingstitle_TextView.setText(R.string.reportstxt_h_m);
				txtProcess_TextView.setText(R.string.processedtxtview_m_h);

				 title = new String[]{ getString(R.string.team_strength_h_m),
				 getString(R.string.team_strength_loc_h_m),
				 getString(R.string.team_performance_h_m)};
				 
				
				// Each detail is the processed label followed by MPDetails.Processeddate.
				// listAdaptor looks for that label, so dropping the prefix would hide the row.
				detail = new String[] {
						getString(R.string.processedtxt_m_h) + MPDetails.Processeddate,
						getString(R.string.processedtxt_m_h) + MPDetails.Processeddate,
						getString(R.string.processedtxt_m_h) + MPDetails.Processeddate,

				};

			} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
				settingstitle_TextView.setText(R.string.reportstxt_h_m);
				txtProcess_TextView.setText(R.string.processedtxtview_m_h);

				 title = new String[]{ getString(R.string.team_strength_h_m),
				 getString(R.string.team_strength_loc_h_m),
				 getString(R.string.team_performance_h_m)};
				
				 detail = new String[] {
							getString(R.string.processedtxt_m_h) + MPDetails.Processeddate,
							getString(R.string.processedtxt_m_h) + MPDetails.Processeddate,
							getString(R.string.processedtxt_m_h) + MPDetails.Processeddate,

					};
			} else {
				settingstitle_TextView.setText(R.string.reportstxt_e);
				txtProcess_TextView.setText(R.string.processedtxtview_e);

				 title = new String[]{ getString(R.string.team_strength_e),
				 getString(R.string.team_strength_loc_e),
				 getString(R.string.team_performance_e)};
				 
				 detail = new String[] {
							getString(R.string.processedtxt_e) + MPDetails.Processeddate,
							getString(R.string.processedtxt_e) + MPDetails.Processeddate,
							getString(R.string.processedtxt_e) + MPDetails.Processeddate,

					};
			}
		} catch (Exception ex) {
			PCLError.log("ReportsClickActivityFinal", "setLanguage",
					CommonEnviornment.MPCODE, ex.toString());
		}
	}

	/**
	 * Compares the theme name without regard to case, so "green" picks the Green branch. Each
	 * branch colours three views and adds exactly three icons, with index 0 and 1 sharing the
	 * strength icon. This method has no try of its own, so an exception here reaches onCreate's
	 * catch and skips listAdaptor.
	 */
	private void setTheme() {

		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			txtProcess_TextView.setBackgroundResource(R.color.themeGreenDark);
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeGreenDark);

			imgid.add(R.drawable.team_strength_g);
			imgid.add(R.drawable.team_strength_g);
			imgid.add(R.drawable.team_performance_g);
			

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			txtProcess_TextView.setBackgroundResource(R.color.themeOrangeDark);
			main_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeDark);
			// The Orange, Yellow, Brown, Purple and Pink branches all add the same _y icons and
			// differ only in their colours.
			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_performance_y);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			txtProcess_TextView.setBackgroundResource(R.color.themeBlueDark);
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);

			imgid.add(R.drawable.team_strength_b);
			imgid.add(R.drawable.team_strength_b);
			imgid.add(R.drawable.team_performance_b);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			txtProcess_TextView
					.setBackgroundResource(R.color.themeSkyBlueDark);
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);

			imgid.add(R.drawable.team_strength_sb);
			imgid.add(R.drawable.team_strength_sb);
			imgid.add(R.drawable.team_performance_sb);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			txtProcess_TextView.setBackgroundResource(R.color.themeBlackDark);
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);

			imgid.add(R.drawable.team_strength_gy);
			imgid.add(R.drawable.team_strength_gy);
			imgid.add(R.drawable.team_performance_gy);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			txtProcess_TextView.setBackgroundResource(R.color.themeYellowDark);
			main_RelativeLayout
					.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);

			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_performance_y);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			txtProcess_TextView.setBackgroundResource(R.color.themeBrownDark);
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBrownDark);

			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_performance_y);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			txtProcess_TextView.setBackgroundResource(R.color.themePurpleDark);
			main_RelativeLayout
					.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);

			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_performance_y);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			txtProcess_TextView.setBackgroundResource(R.color.themePinkDark);
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);

			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_strength_y);
			imgid.add(R.drawable.team_performance_y);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			txtProcess_TextView.setBackgroundResource(R.color.themeRedDark);
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);

			imgid.add(R.drawable.team_strength_r);
			imgid.add(R.drawable.team_strength_r);
			imgid.add(R.drawable.team_performance_r);

		}

	}

	/**
	 * Builds the pending-installments URL and returns what fetchInBackground returns for it. Any
	 * exception, such as an identifier list shorter than two, makes it return the empty string.
	 */
	public String Getpendinginstallments() {

		String response_string = "";
		try {

			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String url_string = "";

			// An empty REF_MPCODE means the request uses the MP code read from the login response
			// file. Otherwise it uses the referenced MP code.
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				// The identifier list from callIMEI supplies IMSI from index 0 and IMEI from index
				// 1.
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getpendinginstallments_MethodName
						+ "?MPCode="
						+ CommonMethods.readloginresponseFile() + "&IMSI="
						+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);

			} else {

				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getpendinginstallments_MethodName
						+ "?MPCode=" + CommonEnviornment.REF_MPCODE
						+ "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);

			}

			response_string = CommonMethods.fetchInBackground(url_string);

		} catch (Exception e) {
			PCLError.log("LanguagesActivity", "Getpendinginstallments",
					CommonEnviornment.MPCODE, e.toString());
		}

		return response_string;
	}

	
	/**
	 * Starts the location-wise task only when a connection is present. Otherwise it shows the
	 * no-network notice and starts no request.
	 */
	private void startTeamStrengthLocationTask() {
		try {
			if (CommonMethods.isOnline(this)) {
				new GetTeamStengthLocationTask().execute();
			} else {
				CommonMethods.noNetwork(this);
			}
		} catch (Exception ex) {
			PCLError.log("ReportsClickActivityFinal", "startTeamStrengthTask",
					CommonEnviornment.MPCODE, ex.toString());
		}
	}
	
	/**
	 * Runs in GetTeamStengthLocationTask.doInBackground. It asks for the summary as of
	 * MPDetails.Processeddate and leaves both detail request parameters empty.
	 */
	public String getTeamStengthLocationwise() {

		String response_string = "";

		try {
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String url_string = "";

			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getTeamStength_LocationWise_MethodName + "?mpcode=" + CommonMethods.readloginresponseFile()
						+ "&asondate=" + MPDetails.Processeddate
						+ "&summary=1&detailsrequest=&detailsLocationRequest=&imsi=" + arrayListNo.get(0) + "&imei="
						+ arrayListNo.get(1);
			} else {

				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getTeamStength_LocationWise_MethodName + "?mpcode=" + CommonEnviornment.REF_MPCODE
						+ "&asondate=" + MPDetails.Processeddate
						+ "&summary=1&detailsrequest=&detailsLocationRequest=&imsi=" + arrayListNo.get(0) + "&imei="
						+ arrayListNo.get(1);
			}

			response_string = CommonMethods.fetchInBackground(url_string);

		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "getTeamStengthLocationwise",
					CommonEnviornment.MPCODE, e.toString());
		}

		return response_string;
	}

	/**
	 * Runs on the UI thread from onPostExecute. An empty or "Exception" response shows the timeout
	 * and returns early. Otherwise only element 0 is read: status "1" opens the location-wise
	 * screen with the whole response as detailData, and any other status shows the server's
	 * message.
	 */
	private void moveToTeamStrenghtLocationWise(
			String response_string) {
		try {

			if (response_string.equals("") || response_string.equals("Exception")) {
				CommonMethods.connectionTimeout(this);
				return;
			}
			JSONArray jsonArray = new JSONArray(response_string);
			JSONObject objJson;
			// These locals shadow the fields of the same name, so the handler and the other
			// methods never see these values.
			String serverResult = "";
			String serverMessage = "";

			// only the first entry carries the status
			int i = 0;
			// An empty array leaves serverResult as the empty string, so the display branch runs
			// with an empty message.
			if (i < jsonArray.length()) {
				objJson = jsonArray.getJSONObject(i);

				serverResult = objJson.getString("status");
				serverMessage = objJson.getString("message");

			}

			if (serverResult.equals("1")) {

				Intent ecsintent = new Intent(this,
						TeamStrengthLocwiseActivity.class);
				ecsintent.putExtra("detailData", response_string);

				startActivity(ecsintent);

			} else if (response_string.equals("Exception")) {
				CommonMethods.connectionTimeout(this);
			} else {

				CommonMethods.displayServerMessage(this, serverMessage);

			}

		} catch (Exception exception) {
			// A malformed response or a missing status or message key ends here, and no message is
			// shown to the user.
			exception.toString();

		}

	}
	/**
	 * Checks the connection first, like the other two starters; execute is called from the row's
	 * click handler on the UI thread.
	 */
	private void startTeamStrengthTask() {
		try {
			if (CommonMethods.isOnline(this)) {
				new GetTeamStengthTask().execute();
			} else {
				CommonMethods.noNetwork(this);
			}
		} catch (Exception ex) {
			PCLError.log("ReportsClickActivityFinal", "startTeamStrengthTask",
					CommonEnviornment.MPCODE, ex.toString());
		}
	}

	/**
	 * Sends the same endpoint and query as getTeamStengthLocationwise. The two differ only in
	 * which screen moveToTeamStrenght opens with the response.
	 */
	public String getTeamStength() {

		String response_string = "";

		try {

			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String url_string = "";

			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getTeamStength_LocationWise_MethodName + "?mpcode=" + CommonMethods.readloginresponseFile()
						+ "&asondate=" + MPDetails.Processeddate
						+ "&summary=1&detailsrequest=&detailsLocationRequest=&imsi=" + arrayListNo.get(0) + "&imei="
						+ arrayListNo.get(1);
			} else {

				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getTeamStength_LocationWise_MethodName + "?mpcode=" + CommonEnviornment.REF_MPCODE
						+ "&asondate=" + MPDetails.Processeddate
						+ "&summary=1&detailsrequest=&detailsLocationRequest=&imsi=" + arrayListNo.get(0) + "&imei="
						+ arrayListNo.get(1);
			}

			response_string = CommonMethods.fetchInBackground(url_string);

		} catch (Exception e) {
			PCLError.log("LanguagesActivity", "serverSendLanguage",
					CommonEnviornment.MPCODE, e.toString());
		}

		return response_string;
	}

	/**
	 * Follows the same steps as moveToTeamStrenghtLocationWise but opens TeamStrengthActivity2 on
	 * status "1".
	 */
	private void moveToTeamStrenght(String response_string) {
		try {

			if (response_string.equals("") || response_string.equals("Exception")) {
				CommonMethods.connectionTimeout(this);
				return;
			}
			JSONArray jsonArray = new JSONArray(response_string);
			JSONObject objJson;
			String serverResult = "";
			String serverMessage = "";

			int i = 0;
			if (i < jsonArray.length()) {
				objJson = jsonArray.getJSONObject(i);

				serverResult = objJson.getString("status");
				serverMessage = objJson.getString("message");

			}

			if (serverResult.equals("1")) {

				Intent ecsintent = new Intent(this,
						TeamStrengthActivity2.class);
				ecsintent.putExtra("detailData", response_string);

				startActivity(ecsintent);

			} else if (response_string.equals("Exception")) {
				CommonMethods.connectionTimeout(this);
			} else {

				CommonMethods.displayServerMessage(this, serverMessage);

			}

		} catch (Exception exception) {
			exception.toString();

		}

	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
	 * thread. The dialog is therefore shown before the request and dismissed before the result is
	 * acted on.
	 */
	private class GetTeamStengthTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = getTeamStength();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissDialog();
			moveToTeamStrenght(result);
		}
	}
	
	/**
	 * Same three steps as GetTeamStengthTask, wired to the location-wise fetch and handler.
	 */
	private class GetTeamStengthLocationTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = getTeamStengthLocationwise();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissDialog();
			moveToTeamStrenghtLocationWise(result);
		}
	}

	/**
	 * Same connection check as the other starters; the task it starts calls
	 * DirectMPTeamPerformance.
	 */
	private void startTeamPerformanceTask() {
		try {
			if (CommonMethods.isOnline(this)) {
				new DirectMPTeamPerformanceTask().execute();
			} else {
				CommonMethods.noNetwork(this);
			}
		} catch (Exception ex) {
			PCLError.log("ReportsClickActivityFinal",
					"startGetBonusDetailsTask", CommonEnviornment.MPCODE,
					ex.toString());
		}
	}

	/**
	 * Uses the team performance endpoint without the location parameter and adds IsDirect=1.
	 * Otherwise it follows the same MP code choice and identifier order as the strength requests.
	 */
	public String DirectMPTeamPerformance() {

		String response_string = "";

		try {

			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String url_string = "";

			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.DirectMPTeamPerformance_MethodName
						+ "?mpcode=" + CommonMethods.readloginresponseFile()
						+ "&asondate=" + MPDetails.Processeddate
						+ "&summary=1&detailsrequest=&imsi=" + arrayListNo.get(0)
						+ "&imei=" + arrayListNo.get(1) + "&IsDirect=1";
			} else {

				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.DirectMPTeamPerformance_MethodName
						+ "?mpcode=" + CommonEnviornment.REF_MPCODE
						+ "&asondate=" + MPDetails.Processeddate
						+ "&summary=1&detailsrequest=&imsi=" + arrayListNo.get(0)
						+ "&imei=" + arrayListNo.get(1) + "&IsDirect=1";
			}

			response_string = CommonMethods.fetchInBackground(url_string);

		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "DirectMPTeamPerformance",
					CommonEnviornment.MPCODE, e.toString());
		}

		return response_string;
	}

	/**
	 * Uses if/else where the strength handlers return early; the result is the same. Status "1"
	 * opens TeamPerformanceActivity2 with the raw response.
	 */
	private void moveToTeamPerformance(String response_string) {
		try {

			if (response_string.equals("") || response_string.toString().equals("Exception")) 
			{
				CommonMethods.connectionTimeout(this);	
			} 
			else 
			{

				JSONArray jsonArray = new JSONArray(response_string);
				JSONObject objJson;
				String serverResult = "";
				String serverMessage = "";

				int i = 0;
				if (i < jsonArray.length()) {
					objJson = jsonArray.getJSONObject(i);

					serverResult = objJson.getString("status");
					serverMessage = objJson.getString("message");

				}

				if (serverResult.equals("1")) {

					Intent ecsintent = new Intent(this,
							TeamPerformanceActivity2.class);
					ecsintent.putExtra("detailData", response_string);

					startActivity(ecsintent);

				} else if (response_string.equals("Exception")) {
					CommonMethods.connectionTimeout(this);
				} else {

					CommonMethods.displayServerMessage(this, serverMessage);

				}

			}

		} catch (Exception exception) {
			exception.toString();

		}

	}

	/**
	 * Same three steps as the strength tasks, using DirectMPTeamPerformance and
	 * moveToTeamPerformance.
	 */
	private class DirectMPTeamPerformanceTask extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			String result = DirectMPTeamPerformance();
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissDialog();
			moveToTeamPerformance(result);
		}
	}

	/**
	 * Fetches and handles the response on the calling thread. An empty or "Exception" response
	 * does nothing at all. Status "0" sends the server message through the handler. Any other
	 * status appends one entry to each static list and opens the folio list screen.
	 */
	public void servergetSRFolioDetails() {
		// Only one Message is obtained, and each path below sends it at most once. A Message
		// cannot be sent again once it has been queued.
		Message msgToser = Message.obtain();
		try {
			String response_string = "";
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String url_string = "";

			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getSRFolioDetails_MethodName
						+ "?MPCode="
						+ CommonMethods.readloginresponseFile()
						+ "&dateFromFrontend="
						+ dateFromFrontend_String
						+ "&IMSI="
						+ arrayListNo.get(0)
						+ "&IMEI=" + arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getSRFolioDetails_MethodName
						+ "?MPCode=" + CommonEnviornment.REF_MPCODE
						+ "&dateFromFrontend=" + dateFromFrontend_String
						+ "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);
			}

			response_string = CommonMethods.fetchInBackground(url_string);
			if (!response_string.toString().equals("")
					&& !response_string.toString().equals("Exception")) {
				// The five lists below are cleared only when serverAsOnDateArray already has
				// entries, serverAsOnDateArray included.
				if (!serverAsOnDateArray.isEmpty()) {
					serverAsOnDateArray.clear();
					serverFolioNoArray.clear();
					serverApplicantNameArray.clear();
					serveropcArray.clear();
					serverStatusArray.clear();
				}
				try {
					JSONArray jsonArray = new JSONArray(response_string);

					JSONObject objJson = jsonArray.getJSONObject(0);

					serverstatus = objJson.getString("status");

					// "0" is the only status treated as failure; any other value, for example "2",
					// takes the data branch. A missing status key throws a JSONException, which is
					// only printed.
					if (serverstatus.equals("0")) {
						serverMessage = objJson.getString("message");
						msgToser.what = 1;
						handler.sendMessage(msgToser);
					} else {
						serverAsOnDate = objJson.getString("AsOnDate");

						serverFolioNo = objJson.getString("FolioNo");

						serverApplicantName = objJson
								.getString("ApplicantName");

						serveropc = objJson.getString("opc");

						String serverasondate1 = objJson
								.getString("asondate1");

						// The five add calls run together, so index k in each list describes the
						// same response.
						serverAsOnDateArray.add(serverAsOnDate);

						serverFolioNoArray.add(serverFolioNo);

						serverApplicantNameArray.add(serverApplicantName);

						serveropcArray.add(serveropc);

						serverStatusArray.add(serverstatus);

						// A generic VIEW action combined with setClassName targets this activity
						// directly rather than through intent resolution.
						Intent localIntent = new Intent("android.intent.action.VIEW");
						localIntent.putExtra("ChartName", serverasondate1);
						localIntent.setClassName(this,SRFolioBuisnessDetailsListActivity.class.getName());
						startActivity(localIntent);
						// Called right after startActivity, this replaces the default transition
						// with a slide to the left.
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal",
					"servergetSRFolioDetails", CommonEnviornment.MPCODE,
					e.toString());
			// Failures other than JSON parsing, such as a short identifier list or a failed
			// startActivity, show the connection timeout through the handler.
			msgToser.what = 4;
			handler.sendMessage(msgToser);
			e.printStackTrace();
		}

	}

	/**
	 * show() runs before setContentView so that the custom loading layout replaces the dialog's
	 * default content instead of being replaced when the dialog is first created. ColorDrawable(0)
	 * is fully transparent, so only the layout itself is visible.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Neither back nor an outside tap can close the dialog, so only dismissDialog removes
			// it.
			mDialog.setCanceledOnTouchOutside(false);

		}
	}

	/**
	 * Sets the field to null even when the dialog is not showing, so the next showDialog always
	 * builds a fresh one.
	 */
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener; it closes the screen with the
		// reverse slide animation.
		if (v == back_Button) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}

	}

	/**
	 * Parses each string with Integer.parseInt. For example, {"12","7"} gives [12, 7], a null
	 * array gives null, and an empty array gives a zero-length array. A non-numeric entry throws
	 * NumberFormatException, which is passed on to the caller.
	 */
	public int[] convertStringArraytoIntArray(String[] sarray) throws Exception {
		int[] intarray = null;
		try {
			if (sarray != null) {
				intarray = new int[sarray.length];
				for (int i = 0; i < sarray.length; i++) {

					intarray[i] = Integer.parseInt(sarray[i]);
					System.out.println("int value::" + intarray[i]);
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
		return intarray;
	}

	/**
	 * Adds option menu. Called when the user clicks the Menu button
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the home/exit menu with the application context and leaves the return value to
		// the superclass.
		new MenuInflater(getApplication()).inflate(R.menu.homeexit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Specifies options menu item actions.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes this screen before starting the feature menu, so it is not left in the
		// back stack.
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
			return true;
		} else if (item.getItemId() == R.id.exitmenu) {
			// Exit shows the sign-out prompt when the sign-out file is absent and a connection
			// exists. Otherwise it finishes and ends the process with System.exit.
			if (!CommonEnviornment.SIGNOUT_FILE.exists()
					&& CommonMethods.isOnline(this)) {
				CommonMethods.displaySignoutMessage(this);
			} else {

				try {
					ActivityManager manager = (ActivityManager) this
							.getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> task = manager
							.getRunningTasks(1);
					ActivityManager.RunningTaskInfo taskinfo = task.get(0);
					taskinfo.topActivity.getClassName()
							.equals("com.fenvaro.services.getServerMessagesService");

					finish();
					System.exit(0);
					moveTaskToBack(true);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return true;
		}

		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onBackPressed() {
		// Keeps the default back handling and adds the same reverse slide used by the back button.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	/**
	 * Runs on the calling thread and asks the bar chart endpoint for the named commission report
	 * with empty dates. Status "1" opens ViewChartActivity with the date, a chart name and the
	 * HTML built from the response. Other statuses show "No Data found", and other exceptions show
	 * the timeout.
	 */
	public void servergetCommisionDetails() {
		Message msgToser = Message.obtain();

		try {

			String response_string = "";

			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String url_string = "";

			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getBarchart_MethodName
						+ "?reportName=Performance MP Commission Details&FromDate=&ToDate=&MPCode="
						+ CommonMethods.readloginresponseFile()
						+ "&IMSI="
						+ arrayListNo.get(0)
						+ "&IMEI="
						+ arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getBarchart_MethodName
						+ "?reportName=Performance MP Commission Details&FromDate=&ToDate=&MPCode="
						+ CommonEnviornment.REF_MPCODE + "&IMSI="
						+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
			}

			response_string = CommonMethods.fetchInBackground(url_string);

			// A JSONException is only printed. The status check below then reads serverstatus as
			// an earlier call left it.
			try {
				JSONArray jsonArray = new JSONArray(response_string);

				JSONObject objJson = jsonArray.getJSONObject(0);

				serverstatus = objJson.getString("status");
				serverMessage = objJson.getString("message");
				FrontEndReportTitle = objJson.getString("asondate");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (serverstatus.equals("1")) {

				Intent intent = new Intent("android.intent.action.VIEW");
				intent.putExtra("ChartDate", FrontEndReportTitle);
				intent.putExtra("ChartName", "CommisionPerChart");
				intent.putExtra("HTMLData", CommonMethods.getHTML(response_string.toString()));
				intent.setClassName(this, ViewChartActivity.class.getName());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			} else {
				// serverMessage is set before sending because the handler reads the field when it
				// handles what 1.
				serverMessage = "No Data found";
				msgToser.what = 1;
				handler.sendMessage(msgToser);
			}

		} catch (Exception e) {
			// Failures other than JSON parsing show the connection timeout through the handler.
			System.out.println("Exception in sendCallData::" + e);
			msgToser.what = 4;
			handler.sendMessage(msgToser);
			e.printStackTrace();
		}
		return;
	}

	
	/**
	 * Matches servergetCommisionDetails step for step except that it uses the pie chart endpoint.
	 * Both pass the same ChartName, "CommisionPerChart".
	 */
	public void servergetCommisionWithFigure() {
		Message msgToser = Message.obtain();

		try {

			String response_string = "";

			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String url_string = "";

			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
				 + WebAPIMethodNames.getPieChart_MethodName
				 + "?reportName=Performance MP Commission Details&FromDate=&ToDate=&MPCode="
				 + CommonMethods.readloginresponseFile()
				 + "&IMSI="
				 + arrayListNo.get(0)
				 + "&IMEI="
				 + arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
				 + WebAPIMethodNames.getPieChart_MethodName
				 + "?reportName=Performance MP Commission Details&FromDate=&ToDate=&MPCode="
				 + CommonEnviornment.REF_MPCODE + "&IMSI="
				 + arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
			}

			response_string = CommonMethods.fetchInBackground(url_string);

			try {
				JSONArray jsonArray = new JSONArray(response_string);

				JSONObject objJson = jsonArray.getJSONObject(0);

				serverstatus = objJson.getString("status");
				serverMessage = objJson.getString("message");
				FrontEndReportTitle = objJson.getString("asondate");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Like the bar chart version, this checks the serverstatus field, so a response that
			// fails to parse leaves the earlier status in force.
			if (serverstatus.equals("1")) {

				Intent intent = new Intent("android.intent.action.VIEW");
				intent.putExtra("ChartDate", FrontEndReportTitle);
				intent.putExtra("ChartName", "CommisionPerChart");
				intent.putExtra("HTMLData", CommonMethods.getHTML(response_string.toString()));
				intent.setClassName(this, ViewChartActivity.class.getName());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			} else {
				serverMessage = "No Data found";
				msgToser.what = 1;
				handler.sendMessage(msgToser);
			}

		} catch (Exception e) {
			System.out.println("Exception in sendCallData::" + e);
			msgToser.what = 4;
			handler.sendMessage(msgToser);
			e.printStackTrace();
		}
		return;
	}

	/**
	 * Requests the "Commission Trend" report from the line chart endpoint. Parsing, the status
	 * check and the chart launch work as in the other two chart methods.
	 */
	public void servergetCommisionTrend() {
		Message msgToser = Message.obtain();
		try {
			String response_string = "";

			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String url_string = "";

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

			response_string = CommonMethods.fetchInBackground(url_string);
			JSONArray jsonArray = null;
			try {
				jsonArray = new JSONArray(response_string);
				JSONObject objJson = null;
				objJson = jsonArray.getJSONObject(0);
				serverstatus = objJson.getString("status");
				serverMessage = objJson.getString("message");
				FrontEndReportTitle = objJson.getString("asondate");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (serverstatus.equals("1")) {

				Intent intent = new Intent("android.intent.action.VIEW");
				intent.putExtra("ChartDate", FrontEndReportTitle);
				intent.putExtra("ChartName", "CommisionPerChart");
				intent.putExtra("HTMLData", CommonMethods.getHTML(response_string.toString()));

				intent.setClassName(this, ViewChartActivity.class.getName());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			} else {
				serverMessage = "No Data found";
				msgToser.what = 1;
				handler.sendMessage(msgToser);
			}

		} catch (Exception e) {
			// Any failure other than JSON parsing shows the connection timeout; this method prints
			// nothing before sending.
			msgToser.what = 4;
			handler.sendMessage(msgToser);
			e.printStackTrace();
		}
		return;
	}
	
	/**
	 * Requests MP business details for dateFromFrontend_String with SRTodayBusiness=0 and
	 * Criteria=Business. It removes the HTML wrapper before parsing, and on status "1" opens the
	 * SR business list screen.
	 */
	public void serverPerMPBusinessDetails() {
		Message msgToser = Message.obtain();
		
		try {
			String response_string = "";

			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String url_string = "";

			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getMPBusinessDetails_MethodName
						+ "?MPCode="
						+ CommonMethods.readloginresponseFile()
						+ "&SRTodayBusiness=0&Criteria=Business&dateFromFrontend="
						+ dateFromFrontend_String
						+ "&IMSI="
						+ arrayListNo.get(0)
						+ "&IMEI=" + arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getMPBusinessDetails_MethodName
						+ "?MPCode="
						+ CommonEnviornment.REF_MPCODE
						+ "&SRTodayBusiness=0&Criteria=Business&dateFromFrontend="
						+ dateFromFrontend_String + "&IMSI="
						+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
			}

			response_string = CommonMethods.fetchInBackground(url_string);
			try {
				
				// The response is passed through getChartJsonWithoutHTML first, so only the JSON
				// part is parsed here. The raw response is still used for the NonSR check below.
				String JsonString = CommonMethods.getChartJsonWithoutHTML(response_string.toString());
				JSONArray jsonArray = new JSONArray(JsonString);

				JSONObject objJson = jsonArray.getJSONObject(0);

				serverstatus = objJson.getString("status");
				serverMessage = objJson.getString("message");
				FrontEndReportTitle = objJson.getString("asondate");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (serverstatus.equals("1")) {

				Intent srintent = new Intent("android.intent.action.VIEW");
				srintent.putExtra("ChartDate", FrontEndReportTitle);
				srintent.setClassName(this,MPSRBuisnessDetailsListActivity.class.getName());
				// The type comes from a substring search of the raw response. For example, any
				// response containing "NonSR" opens the list as NonSR, and everything else opens
				// as SR.
				if (response_string.toString().contains("NonSR")) {
					srintent.putExtra("ReportType", "NonSR");
				} else {
					srintent.putExtra("ReportType", "SR");
				}
				startActivity(srintent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			} else {
				// Like the chart methods, this overwrites the server's message with a fixed text
				// before sending what 1.
				serverMessage = "No Data found";
				msgToser.what = 1;
				handler.sendMessage(msgToser);
			}
		} catch (Exception e) {
			System.out.println("Exception in sendCallData::" + e);
			msgToser.what = 4;
			handler.sendMessage(msgToser);
			e.printStackTrace();
		}
		return;

	}
}

/*
 * Shows a reports menu split into as-on-date, unprocessed and processed sections, and on a tap
 * either opens a report screen directly or fetches the report from a web service and then opens
 * the screen that shows it. onCreate binds the views, then setLanguage builds the parallel title
 * and detail arrays, setTheme fills imgid with matching icons, and listAdaptor turns each index
 * into a row whose ClickListener switches on that index. Network reports go through a start method
 * that checks connectivity, an AsyncTask that shows the shared progress dialog, and a method that
 * builds a query URL from the member code, IMSI and IMEI and parses the JSON array reply. Tasks
 * returning a String parse the reply in onPostExecute; the Void tasks parse it on the background
 * thread and start the next screen from there. Results leave as intent extras or in the public
 * static lists, which each fetch clears and refills, and problems reach the main thread through
 * handler, which reads the shared serverMessage field.
 */
package com.fenvaro.reports;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself listens only to the back button; each report row gets its own ClickListener
 * instance that carries the row's index.
 */
public class ReportsClickActivityFinal extends Activity implements View.OnClickListener {

	/**
	 * Section containers: listAdaptor appends inflated rows to them and nothing here removes rows,
	 * so the lists are built once per onCreate.
	 */
	LinearLayout lnlProcessList, lnlAsOnDateList, lnlUnprocessList;
	/**
	 * Parallel arrays of 22 entries, replaced as a whole each time setLanguage runs; index i of
	 * both describes the same report row.
	 */
	String[] title, detail;
	/**
	 * Holds Integer drawable ids as raw objects, which is why listAdaptor casts on read. setTheme
	 * only appends, so after its single call in onCreate it holds 22 ids, or none when the theme
	 * matches no branch.
	 */
	private ArrayList imgid = new ArrayList();
	String[] mserverMPBusinessStringArray, mserverDescriptionStringArray, mserverTargetBusinessStringArray,
			mserverBenefitAmountStringArray, mserverPercentageStringArray;
	TextView txtProcess_TextView, txtAsOnDate_TextView, txtUnprocess_TextView, settingstitle_TextView;
	/**
	 * Static so that the date chosen in ClickListener on the main thread is still there when a
	 * task's background method builds its URL. Only positions 0 to 11 write it.
	 */
	public static String dateFromFrontend_String = "";
	RelativeLayout header_RelativeLayout, main_RelativeLayout;
	public static String servertabledata_String = "";
	public static String serverPromotedSRPercentage = "", servernoofcasesPercentage = "",
			serverRecruitmentsPercentage = "", serverMTDPSR = "", serverYTDRecruitments = "",
			serverYTDNoOfCases = "", serverYTDPSR = "";
	public static String serverBusinessPercentage = "";
	/**
	 * The three circular lists are cleared and refilled together by servergetCircularDetails, one
	 * entry per reply element with status "1", so index i in each refers to the same circular.
	 */
	public static ArrayList<String> serverCircularNoArray = new ArrayList<String>();
	public static ArrayList<String> serverFilePathArray = new ArrayList<String>();
	public static ArrayList<String> serverPeriodArray = new ArrayList<String>();
	/**
	 * Voucher lists, filled in step by servergetVoucherData with one entry per element whose
	 * status is "1".
	 */
	public static ArrayList<String> serverVoucherDateArray = new ArrayList<String>();
	public static ArrayList<String> serverMPNetPayableArray = new ArrayList<String>();
	public static ArrayList<String> serverchequenoArray = new ArrayList<String>();
	/**
	 * SR folio lists, filled in step by servergetSRFolioDetails; serverStatusArray repeats the
	 * first element's status once per row.
	 */
	public static ArrayList<String> serverAsOnDateArray = new ArrayList<String>();
	public static ArrayList<String> serverFolioNoArray = new ArrayList<String>();
	public static ArrayList<String> serverApplicantNameArray = new ArrayList<String>();
	public static ArrayList<String> serveropcArray = new ArrayList<String>();
	public static ArrayList<String> serverStatusArray = new ArrayList<String>();

	/**
	 * The nine team RNB lists from here down to serverRNBMPCode are cleared together and appended
	 * together in servergetTeamRNB, so they keep equal lengths and index i is one team member.
	 */
	public static ArrayList<String> serverMPNameArray = new ArrayList<String>();
	public static ArrayList<String> serverRNBArray = new ArrayList<String>();
	public static ArrayList<String> serverClearAmountArray = new ArrayList<String>();
	public static ArrayList<String> serverReBizArray = new ArrayList<String>();
	public static ArrayList<String> serverUnClearAmountArray = new ArrayList<String>();
	public static ArrayList<String> serverBounceAmountArray = new ArrayList<String>();
	public static ArrayList<String> serverRecruitmentsArray = new ArrayList<String>();
	public static ArrayList<String> serverRNBSubmittedArray = new ArrayList<String>();
	public static ArrayList<String> serverRNBMPCode = new ArrayList<String>();
	public static String datafound_server = "";
	Button back_Button;
	int asOnDateIndex, processDateIndex, unprocessDateIndex;
	int[] target, achive, x;
	String serverAsOnDate = "";
	String serverFolioNo = "";
	String serverApplicantName = "";
	String serveropc = "";
	/**
	 * Written from the reply's status by the SR folio, bonus, team RNB, commission and business
	 * methods and then tested to choose between opening the report and posting a message.
	 */
	String serverstatus = "";
	String FrontEndReportTitle = "";
	String data = "", dailog_String = "";
	/** Variables Deffination For Server call method* */
	String imsi = "";
	String imei = "";
	String loginresponsefileString = "";
	String serverName = "";
	String serverjsondata = "";
	/**
	 * In the voucher and circular loops this is overwritten for every element, so after the loop
	 * it holds the last element's status, which decides whether the list screen opens.
	 */
	String serverResult = "";
	/**
	 * Written on background threads and read by handler when it processes message 1 on the main
	 * thread, so the text shown is whatever was stored last by then.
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
	String serverTargetBusiness = "";
	String serverBenefitAmount = "";
	String serverPercentage = "";
	String serverCircularNo = "";
	String serverFilePath = "";
	String serverPeriod = "";
	String serverVoucherDate = "";
	String serverMPNetPayable = "";
	String serverchequeno = "";

	float x1, x2, y1, y2;

	/**
	 * The one progress dialog shared by every task; it is null whenever no dialog is held, which
	 * is what showDialog checks.
	 */
	ProgressDialog mDialog;
	/**
	 * Set to this activity in onCreate; showDialog builds the dialog from it.
	 */
	Context mContext;

	private LayoutInflater mInflater;

	/**
	 * The layout is set first because every findViewById in the setup methods depends on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_list_layout);
		// setTicker sits outside the try because it catches its own exceptions.
		setTicker();
		// Order matters: views are bound before setLanguage writes to them, setLanguage and
		// setTheme fill title, detail and imgid before listAdaptor reads them, and help opens
		// last, over a built list. setTheme has no catch of its own, so if it throws, this catch
		// logs it and listAdaptor and handleHelpScreen are skipped.
		try {
			mContext = this;
			initializeControls();
			setLanguage();
			setTheme();
			listAdaptor();
			handleHelpScreen();
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Failures reading the preference are logged and the reports list stays in front.
	 */
	private void handleHelpScreen() {
		try {
			String firstTimeEntryIntoReportScreen = CommonMethods.getPreferences(this,
					CommonEnviornment.KEY_IS_FIRST_TIME_ENTRY_INTO_REPORTS);
			// An empty stored value for the first-entry key opens the help screen; any other value
			// leaves the user on the reports list.
			if (firstTimeEntryIntoReportScreen.equals(""))
				moveToReportsHelp();
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "handleHelpScreen", CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void moveToReportsHelp() {
		try {
			// Plain explicit intent; this activity stays below the help screen, so closing help
			// returns here.
			Intent intent = new Intent(this, ReportsHelpActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "moveToReportsHelp", CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void setTicker() {

		try {
			// The shared ticker text is set here; setSelected(true) is what lets a marquee
			// TextView scroll, since marquee runs only on a selected or focused view.
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "setTicker", CommonEnviornment.MPCODE, e.toString());
		}

	}

	private void listAdaptor() {
		try {

			// Relies on title, detail and imgid having the same length and order, 22 entries each.
			// Index i is also the position handed to ClickListener. setLanguage fills title and
			// detail and setTheme fills imgid, so both must have run before this loop.
			for (int i = 0; i < title.length; i++)

			{

				// A row's section is chosen from its detail text, not its index; any of the three
				// as-on-date labels puts it under the as-on-date header. The three tests are
				// separate ifs, so a detail that contains more than one label gets a row in each
				// matching section.
				if ((detail[i].contains(getString(R.string.asondatetxt_e)))
						|| (detail[i].contains(getString(R.string.asondatetxt_h)))
						|| (detail[i].contains(getString(R.string.asondatetxt_m)))) {

					// With a null parent the row root's own layout attributes are not applied; the
					// LinearLayout gives it default parameters when the row is added.
					View view = getLayoutInflater().inflate(R.layout.reportlistrow, null);
					TextView txtTitle = (TextView) view.findViewById(R.id.title);
					TextView txtDetails = (TextView) view.findViewById(R.id.details);
					ImageView imgLogo = (ImageView) view.findViewById(R.id.img);

					System.out.println("as on date" + title[i]);
					txtTitle.setText(title[i]);
					txtDetails.setText(detail[i]);
					// With an unmatched theme imgid is empty, so the first matching row throws
					// IndexOutOfBoundsException here; the catch below logs it and no rows appear.
					imgLogo.setImageResource((Integer) imgid.get(i));
					view.setOnClickListener(new ClickListener(i));
					lnlAsOnDateList.addView(view);

				}

				// Unprocessed rows match either the English label or the label shared by Hindi and
				// Marathi.
				if ((detail[i].contains(getString(R.string.unprocessedtxt_e)))
						|| (detail[i].contains(getString(R.string.unprocessedtxt_m_h)))) {
					setLanguage();
					View view = getLayoutInflater().inflate(R.layout.reportlistrow, null);
					TextView txtTitle = (TextView) view.findViewById(R.id.title);
					TextView txtDetails = (TextView) view.findViewById(R.id.details);
					ImageView imgLogo = (ImageView) view.findViewById(R.id.img);
					txtTitle.setText(title[i]);
					txtDetails.setText(detail[i]);
					imgLogo.setImageResource((Integer) imgid.get(i));
					view.setOnClickListener(new ClickListener(i));
					lnlUnprocessList.addView(view);
				}

				// Processed rows likewise; in the order built by setLanguage these are indexes 12
				// to 21.
				if ((detail[i].contains(getString(R.string.processedtxt_e)))
						|| (detail[i].contains(getString(R.string.processedtxt_m_h)))) {
					View view = getLayoutInflater().inflate(R.layout.reportlistrow, null);
					TextView txtTitle = (TextView) view.findViewById(R.id.title);
					TextView txtDetails = (TextView) view.findViewById(R.id.details);
					ImageView imgLogo = (ImageView) view.findViewById(R.id.img);
					txtTitle.setText(title[i]);
					txtDetails.setText(detail[i]);
					imgLogo.setImageResource((Integer) imgid.get(i));
					view.setOnClickListener(new ClickListener(i));
					lnlProcessList.addView(view);
				}

			}
		} catch (Exception e) {
			// Any failure ends the loop, so rows added before it stay on screen and later rows are
			// never built.
			PCLError.log("ReportsClickActivityFinal", "listAdaptor", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Binds the header, section titles, section containers and back button; the later setup
	 * methods use these fields without null checks, so a missing view shows up there as a caught
	 * exception.
	 */
	private void initializeControls() {
		try {

			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);

			txtAsOnDate_TextView = (TextView) findViewById(R.id.txtAsOnDate);
			txtUnprocess_TextView = (TextView) findViewById(R.id.txtUnprocess);
			txtProcess_TextView = (TextView) findViewById(R.id.txtProcess);
			settingstitle_TextView = (TextView) findViewById(R.id.reports_textView);

			lnlAsOnDateList = (LinearLayout) findViewById(R.id.lnlAsOnDateList);
			lnlUnprocessList = (LinearLayout) findViewById(R.id.lnlUnprocessList);
			lnlProcessList = (LinearLayout) findViewById(R.id.lnlProcessList);

			back_Button = (Button) findViewById(R.id.exitButton);

			// The activity's own onClick handles this button.
			back_Button.setOnClickListener(this);

		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "initializeControls", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Chooses the header texts and rebuilds title and detail for the saved language; both arrays
	 * must exist before listAdaptor runs.
	 */
	private void setLanguage() {

		try {

			// The colour is set before the branch, so the title is white in every language.
			settingstitle_TextView.setTextColor(Color.WHITE);
			// The language file is read again for each branch tested and compared
			// case-sensitively; only the exact values Hindi and Marathi select those branches, and
			// anything else falls through to English.
			if (CommonMethods.readlanguageFile().equals("Hindi")) {
				// Hindi and Marathi share the report title and the unprocessed and processed
				// headers; only the as-on-date header has its own string in each.
				settingstitle_TextView.setText(R.string.reportstxt_h_m);
				txtAsOnDate_TextView.setText(R.string.asondatetxtview_h);
				txtUnprocess_TextView.setText(R.string.unprocessedtxtview_m_h);
				txtProcess_TextView.setText(R.string.processedtxtview_m_h);

				// The 22 titles fall into three groups: six as-on-date reports, the same six again
				// for the unprocessed section, then ten reports that appear only under
				// processed. This order is shared with detail, imgid and the ClickListener cases.
				title = new String[] { getString(R.string.bonustargettxt_h), getString(R.string.srfoliodetails_hindi),
						getString(R.string.srfoliosummery_hindi), getString(R.string.teamrnbtxt_h_m),
						getString(R.string.topfivetxt_hindi), getString(R.string.buisnessdetailstxt_h_m),
						getString(R.string.bonustargettxt_h), getString(R.string.srfoliodetails_hindi),
						getString(R.string.srfoliosummery_hindi), getString(R.string.teamrnbtxt_h_m),
						getString(R.string.topfivetxt_hindi), getString(R.string.buisnessdetailstxt_h_m),
						getString(R.string.commisiondetailstxt_h), getString(R.string.commisionwithfigtxt_h),
						getString(R.string.commisiontrendtxt_h), getString(R.string.monthlybuissnesstxt_hindi),
						getString(R.string.voucherdatatxt_hindi), getString(R.string.topntxt_h_m),
						getString(R.string.circularstxt_h_m), getString(R.string.performancereportstxt_hindi),
						getString(R.string.pendinginstallmentstxt_h), getString(R.string.folioduedate_hindi) };

				// Each detail is a section label followed by its date. listAdaptor sorts rows by
				// that label, so the label must stay at the front and keep matching the strings
				// tested there. Six AsOndate, six LastMonthasondate and ten Processeddate
				// entries line up with title.
				detail = new String[] { getString(R.string.asondatetxt_h) + (MPDetails.AsOndate),
						getString(R.string.asondatetxt_h) + (MPDetails.AsOndate),
						getString(R.string.asondatetxt_h) + (MPDetails.AsOndate),
						getString(R.string.asondatetxt_h) + (MPDetails.AsOndate),
						getString(R.string.asondatetxt_h) + (MPDetails.AsOndate),
						getString(R.string.asondatetxt_h) + (MPDetails.AsOndate),

						getString(R.string.unprocessedtxt_m_h) + (MPDetails.LastMonthasondate),
						getString(R.string.unprocessedtxt_m_h) + (MPDetails.LastMonthasondate),
						getString(R.string.unprocessedtxt_m_h) + (MPDetails.LastMonthasondate),
						getString(R.string.unprocessedtxt_m_h) + (MPDetails.LastMonthasondate),
						getString(R.string.unprocessedtxt_m_h) + (MPDetails.LastMonthasondate),
						getString(R.string.unprocessedtxt_m_h) + (MPDetails.LastMonthasondate),

						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate) };
			} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
				settingstitle_TextView.setText(R.string.reportstxt_h_m);
				txtAsOnDate_TextView.setText(R.string.asondatetxtview_m);
				txtUnprocess_TextView.setText(R.string.unprocessedtxtview_m_h);
				txtProcess_TextView.setText(R.string.processedtxtview_m_h);

				title = new String[] { getString(R.string.bonustargettxt_m), getString(R.string.srfoliodetails_marathi),
						getString(R.string.srfoliosummery_marathi), getString(R.string.teamrnbtxt_h_m),
						getString(R.string.topfivetxt_marathi), getString(R.string.buisnessdetailstxt_h_m),
						getString(R.string.bonustargettxt_m), getString(R.string.srfoliodetails_marathi),
						getString(R.string.srfoliosummery_marathi), getString(R.string.teamrnbtxt_h_m),
						getString(R.string.topfivetxt_marathi), getString(R.string.buisnessdetailstxt_h_m),
						getString(R.string.commisiondetailstxt_m), getString(R.string.commisionwithfigtxt_m),
						getString(R.string.commisiontrendtxt_m), getString(R.string.monthlybuissnesstxt_marathi),
						getString(R.string.voucherdatatxt_marathi), getString(R.string.topntxt_h_m),
						getString(R.string.circularstxt_h_m), getString(R.string.performancereportstxt_marathi),
						getString(R.string.pendinginstallmentstxt_m), getString(R.string.folioduedate_marathi) };

				// Marathi details start with asondatetxt_m for the first six, which listAdaptor
				// tests for separately, and with the shared unprocessed and processed labels for
				// the rest.
				detail = new String[] { getString(R.string.asondatetxt_m) + (MPDetails.AsOndate),
						getString(R.string.asondatetxt_m) + (MPDetails.AsOndate),
						getString(R.string.asondatetxt_m) + (MPDetails.AsOndate),
						getString(R.string.asondatetxt_m) + (MPDetails.AsOndate),
						getString(R.string.asondatetxt_m) + (MPDetails.AsOndate),
						getString(R.string.asondatetxt_m) + (MPDetails.AsOndate),

						getString(R.string.unprocessedtxt_m_h) + (MPDetails.LastMonthasondate),
						getString(R.string.unprocessedtxt_m_h) + (MPDetails.LastMonthasondate),
						getString(R.string.unprocessedtxt_m_h) + (MPDetails.LastMonthasondate),
						getString(R.string.unprocessedtxt_m_h) + (MPDetails.LastMonthasondate),
						getString(R.string.unprocessedtxt_m_h) + (MPDetails.LastMonthasondate),
						getString(R.string.unprocessedtxt_m_h) + (MPDetails.LastMonthasondate),

						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_m_h) + (MPDetails.Processeddate) };
			} else {
				// The English branch uses the _e labels, the only ones listAdaptor matches for
				// English text.
				settingstitle_TextView.setText(R.string.reportstxt_e);
				txtAsOnDate_TextView.setText(R.string.asondatetxtview_e);
				txtUnprocess_TextView.setText(R.string.unprocessedtxtview_e);
				txtProcess_TextView.setText(R.string.processedtxtview_e);

				title = new String[] { getString(R.string.bonustargettxt_e), getString(R.string.srfoliodetails_english),
						getString(R.string.srfoliosummery_english), getString(R.string.teamrnbtxt_e),
						getString(R.string.topfivetxt_english), getString(R.string.buisnesdetailstxt_e),
						getString(R.string.bonustargettxt_e), getString(R.string.srfoliodetails_english),
						getString(R.string.srfoliosummery_english), getString(R.string.teamrnbtxt_e),
						getString(R.string.topfivetxt_english), getString(R.string.buisnesdetailstxt_e),
						getString(R.string.commisiondetailstxt_e), getString(R.string.commisionwithfigtxt_e),
						getString(R.string.commisiontrendtxt_e), getString(R.string.monthlybuissnesstxt_english),
						getString(R.string.voucherdatatxt_english), getString(R.string.topntxt_e),
						getString(R.string.circularstxt_e), getString(R.string.performancereportstxt_english),
						getString(R.string.pending_installment_layout_title), getString(R.string.folioduedate_english) };

				// Each entry is plain concatenation: detail[0] is the asondatetxt_e string
				// followed directly by MPDetails.AsOndate, and detail[6] the unprocessedtxt_e
				// string followed by MPDetails.LastMonthasondate.
				detail = new String[] { getString(R.string.asondatetxt_e) + (MPDetails.AsOndate),
						getString(R.string.asondatetxt_e) + (MPDetails.AsOndate),
						getString(R.string.asondatetxt_e) + (MPDetails.AsOndate),
						getString(R.string.asondatetxt_e) + (MPDetails.AsOndate),
						getString(R.string.asondatetxt_e) + (MPDetails.AsOndate),
						getString(R.string.asondatetxt_e) + (MPDetails.AsOndate),

						getString(R.string.unprocessedtxt_e) + (MPDetails.LastMonthasondate),
						getString(R.string.unprocessedtxt_e) + (MPDetails.LastMonthasondate),
						getString(R.string.unprocessedtxt_e) + (MPDetails.LastMonthasondate),
						getString(R.string.unprocessedtxt_e) + (MPDetails.LastMonthasondate),
						getString(R.string.unprocessedtxt_e) + (MPDetails.LastMonthasondate),
						getString(R.string.unprocessedtxt_e) + (MPDetails.LastMonthasondate),

						getString(R.string.processedtxt_e) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_e) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_e) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_e) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_e) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_e) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_e) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_e) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_e) + (MPDetails.Processeddate),
						getString(R.string.processedtxt_e) + (MPDetails.Processeddate) };
			}
		} catch (Exception e) {
			// A failure here leaves title and detail as they were, null on first run, so
			// listAdaptor then fails on title.length and logs it with no rows shown.
			PCLError.log("ReportsClickActivityFinal", "setLanguage", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Colours the headers and fills imgid for the saved theme; with no try here, exceptions go to
	 * the catch in onCreate.
	 */
	private void setTheme() {

		// Theme names are compared ignoring case. Each branch adds exactly 22 icon ids in the same
		// order as title. Orange, Yellow, Brown, Purple and Pink all reuse the _y icons. A name
		// that matches no branch colours nothing and leaves imgid empty.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			// In every branch the three section headers and the header bar take the theme's dark
			// colour and the main layout its light one.
			txtProcess_TextView.setBackgroundResource(R.color.themeGreenDark);
			txtUnprocess_TextView.setBackgroundResource(R.color.themeGreenDark);
			txtAsOnDate_TextView.setBackgroundResource(R.color.themeGreenDark);

			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);

			// In each branch the first twelve ids repeat the same six icons, because positions 6
			// to 11 are last-month copies of reports 0 to 5.
			imgid.add(R.drawable.bonus_target_g);
			imgid.add(R.drawable.dfd_g);
			imgid.add(R.drawable.dfs_g);
			imgid.add(R.drawable.rnb_submit_g);
			imgid.add(R.drawable.top_5_g);
			imgid.add(R.drawable.buss_details_g);

			imgid.add(R.drawable.bonus_target_g);
			imgid.add(R.drawable.dfd_g);
			imgid.add(R.drawable.dfs_g);
			imgid.add(R.drawable.rnb_submit_g);
			imgid.add(R.drawable.top_5_g);
			imgid.add(R.drawable.buss_details_g);

			imgid.add(R.drawable.comm_details_g);
			imgid.add(R.drawable.comm_fig_g);
			imgid.add(R.drawable.comm_trend_g);

			imgid.add(R.drawable.monthly_buss_g);
			imgid.add(R.drawable.vouchar_data_g);
			imgid.add(R.drawable.top_n_g);

			imgid.add(R.drawable.circulars_g);
			imgid.add(R.drawable.team_performance_g);
			// In each branch positions 20 and 21 reuse the dfs and dfd icons of positions 2 and 1,
			// so the pending-installments row shows the folio-summary icon and the folio-due-date
			// row the folio-details icon.
			imgid.add(R.drawable.dfs_g);
			imgid.add(R.drawable.dfd_g);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			txtProcess_TextView.setBackgroundResource(R.color.themeOrangeDark);
			txtUnprocess_TextView.setBackgroundResource(R.color.themeOrangeDark);
			txtAsOnDate_TextView.setBackgroundResource(R.color.themeOrangeDark);
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);

			imgid.add(R.drawable.bonus_target_y);
			imgid.add(R.drawable.dfd_y);
			imgid.add(R.drawable.dfs_y);
			imgid.add(R.drawable.rnb_submit_y);
			imgid.add(R.drawable.top_5_y);
			imgid.add(R.drawable.buss_details_y);

			imgid.add(R.drawable.bonus_target_y);
			imgid.add(R.drawable.dfd_y);
			imgid.add(R.drawable.dfs_y);
			imgid.add(R.drawable.rnb_submit_y);
			imgid.add(R.drawable.top_5_y);
			imgid.add(R.drawable.buss_details_y);

			imgid.add(R.drawable.comm_details_y);
			imgid.add(R.drawable.comm_fig_y);
			imgid.add(R.drawable.comm_trend_y);

			imgid.add(R.drawable.monthly_buss_y);
			imgid.add(R.drawable.vouchar_data_y);
			imgid.add(R.drawable.top_n_y);

			imgid.add(R.drawable.circulars_y);
			imgid.add(R.drawable.team_performance_y);
			imgid.add(R.drawable.dfs_y);
			imgid.add(R.drawable.dfd_y);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			txtProcess_TextView.setBackgroundResource(R.color.themeBlueDark);
			txtUnprocess_TextView.setBackgroundResource(R.color.themeBlueDark);
			txtAsOnDate_TextView.setBackgroundResource(R.color.themeBlueDark);
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);

			imgid.add(R.drawable.bonus_target_b);
			imgid.add(R.drawable.dfd_b);
			imgid.add(R.drawable.dfs_b);
			imgid.add(R.drawable.rnb_submit_b);
			imgid.add(R.drawable.top_5_b);
			imgid.add(R.drawable.buss_details_b);

			imgid.add(R.drawable.bonus_target_b);
			imgid.add(R.drawable.dfd_b);
			imgid.add(R.drawable.dfs_b);
			imgid.add(R.drawable.rnb_submit_b);
			imgid.add(R.drawable.top_5_b);
			imgid.add(R.drawable.buss_details_b);

			imgid.add(R.drawable.comm_details_b);
			imgid.add(R.drawable.comm_fig_b);
			imgid.add(R.drawable.comm_trend_b);

			imgid.add(R.drawable.monthly_buss_b);
			imgid.add(R.drawable.vouchar_data_b);
			imgid.add(R.drawable.top_n_b);

			imgid.add(R.drawable.circulars_b);
			imgid.add(R.drawable.team_performance_b);
			imgid.add(R.drawable.dfs_b);
			imgid.add(R.drawable.dfd_b);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			txtProcess_TextView.setBackgroundResource(R.color.themeSkyBlueDark);
			txtUnprocess_TextView.setBackgroundResource(R.color.themeSkyBlueDark);
			txtAsOnDate_TextView.setBackgroundResource(R.color.themeSkyBlueDark);
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);

			imgid.add(R.drawable.bonus_target_sb);
			imgid.add(R.drawable.dfd_sb);
			imgid.add(R.drawable.dfs_sb);
			imgid.add(R.drawable.rnb_submit_sb);
			imgid.add(R.drawable.top_5_sb);
			imgid.add(R.drawable.buss_details_sb);

			imgid.add(R.drawable.bonus_target_sb);
			imgid.add(R.drawable.dfd_sb);
			imgid.add(R.drawable.dfs_sb);
			imgid.add(R.drawable.rnb_submit_sb);
			imgid.add(R.drawable.top_5_sb);
			imgid.add(R.drawable.buss_details_sb);

			imgid.add(R.drawable.comm_details_sb);
			imgid.add(R.drawable.comm_fig_sb);
			imgid.add(R.drawable.comm_trend_sb);

			imgid.add(R.drawable.monthly_buss_sb);
			imgid.add(R.drawable.vouchar_data_sb);
			imgid.add(R.drawable.top_n_sb);

			imgid.add(R.drawable.circulars_sb);
			imgid.add(R.drawable.team_performance_sb);
			imgid.add(R.drawable.dfs_sb);
			imgid.add(R.drawable.dfd_sb);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			// The Gray theme uses the themeBlack colours with the _gy icons.
			txtProcess_TextView.setBackgroundResource(R.color.themeBlackDark);
			txtUnprocess_TextView.setBackgroundResource(R.color.themeBlackDark);
			txtAsOnDate_TextView.setBackgroundResource(R.color.themeBlackDark);
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);

			imgid.add(R.drawable.bonus_target_gy);
			imgid.add(R.drawable.dfd_gy);
			imgid.add(R.drawable.dfs_gy);
			imgid.add(R.drawable.rnb_submit_gy);
			imgid.add(R.drawable.top_5_gy);
			imgid.add(R.drawable.buss_details_gy);

			imgid.add(R.drawable.bonus_target_gy);
			imgid.add(R.drawable.dfd_gy);
			imgid.add(R.drawable.dfs_gy);
			imgid.add(R.drawable.rnb_submit_gy);
			imgid.add(R.drawable.top_5_gy);
			imgid.add(R.drawable.buss_details_gy);

			imgid.add(R.drawable.comm_details_gy);
			imgid.add(R.drawable.comm_fig_gy);
			imgid.add(R.drawable.comm_trend_gy);

			imgid.add(R.drawable.monthly_buss_gy);
			imgid.add(R.drawable.vouchar_data_gy);
			imgid.add(R.drawable.top_n_gy);

			imgid.add(R.drawable.circulars_gy);
			imgid.add(R.drawable.team_performance_gy);
			imgid.add(R.drawable.dfs_gy);
			imgid.add(R.drawable.dfd_gy);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			txtProcess_TextView.setBackgroundResource(R.color.themeYellowDark);
			txtUnprocess_TextView.setBackgroundResource(R.color.themeYellowDark);
			txtAsOnDate_TextView.setBackgroundResource(R.color.themeYellowDark);
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);

			imgid.add(R.drawable.bonus_target_y);
			imgid.add(R.drawable.dfd_y);
			imgid.add(R.drawable.dfs_y);
			imgid.add(R.drawable.rnb_submit_y);
			imgid.add(R.drawable.top_5_y);
			imgid.add(R.drawable.buss_details_y);

			imgid.add(R.drawable.bonus_target_y);
			imgid.add(R.drawable.dfd_y);
			imgid.add(R.drawable.dfs_y);
			imgid.add(R.drawable.rnb_submit_y);
			imgid.add(R.drawable.top_5_y);
			imgid.add(R.drawable.buss_details_y);

			imgid.add(R.drawable.comm_details_y);
			imgid.add(R.drawable.comm_fig_y);
			imgid.add(R.drawable.comm_trend_y);

			imgid.add(R.drawable.monthly_buss_y);
			imgid.add(R.drawable.vouchar_data_y);
			imgid.add(R.drawable.top_n_y);

			imgid.add(R.drawable.circulars_y);
			imgid.add(R.drawable.team_performance_y);
			imgid.add(R.drawable.dfs_y);
			imgid.add(R.drawable.dfd_y);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			txtProcess_TextView.setBackgroundResource(R.color.themeBrownDark);
			txtUnprocess_TextView.setBackgroundResource(R.color.themeBrownDark);
			txtAsOnDate_TextView.setBackgroundResource(R.color.themeBrownDark);
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);

			imgid.add(R.drawable.bonus_target_y);
			imgid.add(R.drawable.dfd_y);
			imgid.add(R.drawable.dfs_y);
			imgid.add(R.drawable.rnb_submit_y);
			imgid.add(R.drawable.top_5_y);
			imgid.add(R.drawable.buss_details_y);

			imgid.add(R.drawable.bonus_target_y);
			imgid.add(R.drawable.dfd_y);
			imgid.add(R.drawable.dfs_y);
			imgid.add(R.drawable.rnb_submit_y);
			imgid.add(R.drawable.top_5_y);
			imgid.add(R.drawable.buss_details_y);

			imgid.add(R.drawable.comm_details_y);
			imgid.add(R.drawable.comm_fig_y);
			imgid.add(R.drawable.comm_trend_y);

			imgid.add(R.drawable.monthly_buss_y);
			imgid.add(R.drawable.vouchar_data_y);
			imgid.add(R.drawable.top_n_y);

			imgid.add(R.drawable.circulars_y);
			imgid.add(R.drawable.team_performance_y);
			imgid.add(R.drawable.dfs_y);
			imgid.add(R.drawable.dfd_y);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			txtProcess_TextView.setBackgroundResource(R.color.themePurpleDark);
			txtUnprocess_TextView.setBackgroundResource(R.color.themePurpleDark);
			txtAsOnDate_TextView.setBackgroundResource(R.color.themePurpleDark);
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);

			imgid.add(R.drawable.bonus_target_y);
			imgid.add(R.drawable.dfd_y);
			imgid.add(R.drawable.dfs_y);
			imgid.add(R.drawable.rnb_submit_y);
			imgid.add(R.drawable.top_5_y);
			imgid.add(R.drawable.buss_details_y);

			imgid.add(R.drawable.bonus_target_y);
			imgid.add(R.drawable.dfd_y);
			imgid.add(R.drawable.dfs_y);
			imgid.add(R.drawable.rnb_submit_y);
			imgid.add(R.drawable.top_5_y);
			imgid.add(R.drawable.buss_details_y);

			imgid.add(R.drawable.comm_details_y);
			imgid.add(R.drawable.comm_fig_y);
			imgid.add(R.drawable.comm_trend_y);

			imgid.add(R.drawable.monthly_buss_y);
			imgid.add(R.drawable.vouchar_data_y);
			imgid.add(R.drawable.top_n_y);

			imgid.add(R.drawable.circulars_y);
			imgid.add(R.drawable.team_performance_y);
			imgid.add(R.drawable.dfs_y);
			imgid.add(R.drawable.dfd_y);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			txtProcess_TextView.setBackgroundResource(R.color.themePinkDark);
			txtUnprocess_TextView.setBackgroundResource(R.color.themePinkDark);
			txtAsOnDate_TextView.setBackgroundResource(R.color.themePinkDark);
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);

			imgid.add(R.drawable.bonus_target_y);
			imgid.add(R.drawable.dfd_y);
			imgid.add(R.drawable.dfs_y);
			imgid.add(R.drawable.rnb_submit_y);
			imgid.add(R.drawable.top_5_y);
			imgid.add(R.drawable.buss_details_y);

			imgid.add(R.drawable.bonus_target_y);
			imgid.add(R.drawable.dfd_y);
			imgid.add(R.drawable.dfs_y);
			imgid.add(R.drawable.rnb_submit_y);
			imgid.add(R.drawable.top_5_y);
			imgid.add(R.drawable.buss_details_y);

			imgid.add(R.drawable.comm_details_y);
			imgid.add(R.drawable.comm_fig_y);
			imgid.add(R.drawable.comm_trend_y);

			imgid.add(R.drawable.monthly_buss_y);
			imgid.add(R.drawable.vouchar_data_y);
			imgid.add(R.drawable.top_n_y);

			imgid.add(R.drawable.circulars_y);
			imgid.add(R.drawable.team_performance_y);
			imgid.add(R.drawable.dfs_y);
			imgid.add(R.drawable.dfd_y);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			txtProcess_TextView.setBackgroundResource(R.color.themeRedDark);
			txtUnprocess_TextView.setBackgroundResource(R.color.themeRedDark);
			txtAsOnDate_TextView.setBackgroundResource(R.color.themeRedDark);
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);

			imgid.add(R.drawable.bonus_target_r);
			imgid.add(R.drawable.dfd_r);
			imgid.add(R.drawable.dfs_r);
			imgid.add(R.drawable.rnb_submit_r);
			imgid.add(R.drawable.top_5_r);
			imgid.add(R.drawable.buss_details_r);

			imgid.add(R.drawable.bonus_target_r);
			imgid.add(R.drawable.dfd_r);
			imgid.add(R.drawable.dfs_r);
			imgid.add(R.drawable.rnb_submit_r);
			imgid.add(R.drawable.top_5_r);
			imgid.add(R.drawable.buss_details_r);

			imgid.add(R.drawable.comm_details_r);
			imgid.add(R.drawable.comm_fig_r);
			imgid.add(R.drawable.comm_trend_r);

			imgid.add(R.drawable.monthly_buss_r);
			imgid.add(R.drawable.vouchar_data_r);
			imgid.add(R.drawable.top_n_r);

			imgid.add(R.drawable.circulars_r);
			imgid.add(R.drawable.team_performance_r);
			imgid.add(R.drawable.dfs_r);
			imgid.add(R.drawable.dfd_r);
		}

	}

	/**
	 * Position 20: starts the fetch only when online; offline it shows the no-network notice and
	 * starts nothing.
	 */
	private void startPendingInstallmentTask() {
		try {
			if (CommonMethods.isOnline(this))
				new PendingInstallmentTask().execute();
			else
				CommonMethods.noNetwork(this);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "startPendingInstallmentTask", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	/**
	 * Called from PendingInstallmentTask.doInBackground, so it runs off the main thread; it
	 * returns the raw reply, or an empty string if building or fetching fails.
	 */
	public String Getpendinginstallments() {
		String result = "";
		try {
			// The list from callIMEI supplies the IMSI at index 0 and the IMEI at index 1; every
			// URL in this class uses that order.
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String url_string;
			// An empty REF_MPCODE means the code stored in the login response file is sent;
			// otherwise REF_MPCODE is sent in its place. Every server call here makes the same
			// choice.
			if (CommonEnviornment.REF_MPCODE.equals(""))
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getpendinginstallments_MethodName + "?MPCode="
						+ CommonMethods.readloginresponseFile() + "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);
			else
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getpendinginstallments_MethodName + "?MPCode="
						+ CommonEnviornment.REF_MPCODE + "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);

			// The reply is handed on unparsed; moveToPendingInstallments treats "Exception" and an
			// empty string as timeouts.
			result = CommonMethods.fetchInBackground(url_string);
		} catch (Exception e) {
			PCLError.log("LanguagesActivity", "Getpendinginstallments", CommonEnviornment.MPCODE, e.toString());
		}
		return result;
	}

	/**
	 * Runs on the main thread from onPostExecute. An empty or "Exception" reply shows a connection
	 * timeout; otherwise the first element's status chooses between opening the installments
	 * screen and showing the server's message.
	 */
	private void moveToPendingInstallments(String result) {
		try {
			if (!result.equals("") && !result.equals("Exception")) {
				final JSONArray jsonArray = new JSONArray(result);
				// These locals hide the fields of the same names, so this path does not change
				// what handler would show.
				String serverResult = "", serverMessage = "";
				// only the first entry carries the status
				if (jsonArray.length() > 0) {
					final JSONObject objJson = jsonArray.getJSONObject(0);
					serverResult = objJson.getString("status");
					serverMessage = objJson.getString("message");
				}
				// Worked case: a reply of an empty array leaves serverResult as "", so the
				// server-message branch runs with an empty message.
				if (serverResult.equals("1")) {
					final Intent intent = new Intent(this, PendingInstallmentsActivity.class);
					// The whole raw reply, not only the first element, travels to the next screen.
					intent.putExtra("pendingInstallData", result);
					startActivity(intent);
				} else {
					if (result.equals("Exception"))
						CommonMethods.connectionTimeout(this);
					else
						CommonMethods.displayServerMessage(this, serverMessage);
				}
			} else
				CommonMethods.connectionTimeout(this);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread, so the dialog is up before the
	 * background fetch and is dismissed before the reply is handled.
	 */
	private class PendingInstallmentTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			return Getpendinginstallments();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissDialog();
			moveToPendingInstallments(result);
		}
	}

	/**
	 * Network check, then GetTeamStengthLocationTask, whose reply opens the location-wise team
	 * strength screen.
	 */
	private void startTeamStrengthLocationTask() {
		try {
			if (CommonMethods.isOnline(this))
				new GetTeamStengthLocationTask().execute();
			else
				CommonMethods.noNetwork(this);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "startTeamStrengthTask", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Asks for the summary as on MPDetails.Processeddate with both detail parameters left empty;
	 * returns "" on failure.
	 */
	public String getTeamStengthLocationwise() {
		String result = "";
		try {
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String url_string;
			if (CommonEnviornment.REF_MPCODE.equals(""))
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getTeamStength_LocationWise_MethodName + "?mpcode="
						+ CommonMethods.readloginresponseFile() + "&asondate=" + (MPDetails.Processeddate)
						+ "&summary=1&detailsrequest=&detailsLocationRequest=&imsi=" + arrayListNo.get(0) + "&imei="
						+ arrayListNo.get(1);
			else
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getTeamStength_LocationWise_MethodName + "?mpcode="
						+ CommonEnviornment.REF_MPCODE + "&asondate=" + (MPDetails.Processeddate)
						+ "&summary=1&detailsrequest=&detailsLocationRequest=&imsi=" + arrayListNo.get(0) + "&imei="
						+ arrayListNo.get(1);

			result = CommonMethods.fetchInBackground(url_string);

		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "getTeamStengthLocationwise", CommonEnviornment.MPCODE,
					e.toString());
		}
		return result;
	}

	/**
	 * An empty reply is not valid JSON, so the JSONArray constructor throws and the catch ends the
	 * method with no screen and no message.
	 */
	private void moveToTeamStrenghtLocationWise(String result) {
		try {

			final JSONArray jsonArray = new JSONArray(result);
			String serverResult = "", serverMessage = "";
			if (jsonArray.length() > 0) {
				final JSONObject objJson = jsonArray.getJSONObject(0);
				serverResult = objJson.getString("status");
				serverMessage = objJson.getString("message");
			}

			// Status "1" passes the raw reply to TeamStrengthLocwiseActivity as detailData; any
			// other status shows the server message.
			if (serverResult.equals("1")) {
				final Intent intent = new Intent(this, TeamStrengthLocwiseActivity.class);
				intent.putExtra("detailData", result);
				startActivity(intent);
			} else {
				if (result.equals("Exception"))
					CommonMethods.connectionTimeout(this);
				else
					CommonMethods.displayServerMessage(this, serverMessage);
			}
		} catch (Exception e) {
			e.toString();
		}

	}

	/**
	 * Same task shape as PendingInstallmentTask, fetching location-wise team strength.
	 */
	private class GetTeamStengthLocationTask extends AsyncTask<String, String, String> {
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
	 * Starts GetTeamStengthTask, whose reply opens TeamStrengthActivity2.
	 */
	private void startTeamStrengthTask() {
		try {
			if (CommonMethods.isOnline(this))
				new GetTeamStengthTask().execute();
			else
				CommonMethods.noNetwork(this);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "startTeamStrengthTask", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Builds the same URL as getTeamStengthLocationwise, with the same method name and parameters;
	 * only the screen opened from the reply differs.
	 */
	public String getTeamStength() {
		String result = "";
		try {
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String url_string;
			if (CommonEnviornment.REF_MPCODE.equals(""))
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getTeamStength_LocationWise_MethodName + "?mpcode="
						+ CommonMethods.readloginresponseFile() + "&asondate=" + (MPDetails.Processeddate)
						+ "&summary=1&detailsrequest=&detailsLocationRequest=&imsi=" + arrayListNo.get(0) + "&imei="
						+ arrayListNo.get(1);
			else
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getTeamStength_LocationWise_MethodName + "?mpcode="
						+ CommonEnviornment.REF_MPCODE + "&asondate=" + (MPDetails.Processeddate)
						+ "&summary=1&detailsrequest=&detailsLocationRequest=&imsi=" + arrayListNo.get(0) + "&imei="
						+ arrayListNo.get(1);

			result = CommonMethods.fetchInBackground(url_string);
		} catch (Exception e) {
			PCLError.log("LanguagesActivity", "serverSendLanguage", CommonEnviornment.MPCODE, e.toString());
		}
		return result;
	}

	private class GetTeamStengthTask extends AsyncTask<String, String, String> {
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
	 * Same handling as moveToTeamStrenghtLocationWise, including an empty reply ending in the
	 * catch, but status "1" opens TeamStrengthActivity2.
	 */
	private void moveToTeamStrenght(String result) {
		try {

			final JSONArray jsonArray = new JSONArray(result);
			String serverResult = "", serverMessage = "";
			if (jsonArray.length() > 0) {
				final JSONObject objJson = jsonArray.getJSONObject(0);
				serverResult = objJson.getString("status");
				serverMessage = objJson.getString("message");
			}

			if (serverResult.equals("1")) {

				final Intent intent = new Intent(this, TeamStrengthActivity2.class);
				intent.putExtra("detailData", result);
				startActivity(intent);
			} else {
				if (result.equals("Exception"))
					CommonMethods.connectionTimeout(this);
				else
					CommonMethods.displayServerMessage(this, serverMessage);
			}
		} catch (Exception e) {
			e.toString();
		}

	}

	/**
	 * Starts the direct team performance fetch when online.
	 */
	private void startTeamPerformanceTask() {
		try {
			if (CommonMethods.isOnline(this))
				new DirectMPTeamPerformanceTask().execute();
			else
				CommonMethods.noNetwork(this);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "startGetBonusDetailsTask", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	/**
	 * Like the team strength request but with its own method name, no location parameter and
	 * IsDirect=1 appended; returns "" on failure.
	 */
	public String DirectMPTeamPerformance() {
		String result = "";
		try {
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String url_string;
			if (CommonEnviornment.REF_MPCODE.equals(""))
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.DirectMPTeamPerformance_MethodName + "?mpcode="
						+ CommonMethods.readloginresponseFile() + "&asondate=" + (MPDetails.Processeddate)
						+ "&summary=1&detailsrequest=&imsi=" + arrayListNo.get(0) + "&imei=" + arrayListNo.get(1)
						+ "&IsDirect=1";
			else
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.DirectMPTeamPerformance_MethodName + "?mpcode="
						+ CommonEnviornment.REF_MPCODE + "&asondate=" + (MPDetails.Processeddate)
						+ "&summary=1&detailsrequest=&imsi=" + arrayListNo.get(0) + "&imei=" + arrayListNo.get(1)
						+ "&IsDirect=1";

			result = CommonMethods.fetchInBackground(url_string);

		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "DirectMPTeamPerformance", CommonEnviornment.MPCODE,
					e.toString());
		}
		return result;
	}

	/**
	 * Same task shape again; its reply goes to moveToTeamPerformance.
	 */
	private class DirectMPTeamPerformanceTask extends AsyncTask<String, String, String> {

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
	 * An empty reply shows a timeout without parsing; otherwise the first element's status opens
	 * TeamPerformanceActivity2 with the raw reply or shows the server message.
	 */
	private void moveToTeamPerformance(String result) {
		try {
			if (!result.equals("")) {
				final JSONArray jsonArray = new JSONArray(result);
				String serverResult = "", serverMessage = "";
				if (jsonArray.length() > 0) {
					final JSONObject objJson = jsonArray.getJSONObject(0);
					serverResult = objJson.getString("status");
					serverMessage = objJson.getString("message");
				}
				if (serverResult.equals("1")) {
					final Intent intent = new Intent(this, TeamPerformanceActivity2.class);

					intent.putExtra("detailData", result);
					startActivity(intent);
				} else {
					if (result.equals("Exception"))
						CommonMethods.connectionTimeout(this);
					else
						CommonMethods.displayServerMessage(this, serverMessage);
				}
			} else
				CommonMethods.connectionTimeout(this);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Positions 0 and 6: bonus target fetch; dateFromFrontend_String must already be set, which
	 * ClickListener does just before.
	 */
	private void startGetBonusDetailsTask() {
		try {
			if (CommonMethods.isOnline(this))
				new getBonusDetailsTask().execute();
			else
				CommonMethods.noNetwork(this);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "startGetBonusDetailsTask", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	/**
	 * Position 18: circular list fetch; its URL carries no date.
	 */
	private void startGetCircularDetailsTask() {
		try {
			if (CommonMethods.isOnline(this))
				new getCircularDetailsTask().execute();
			else
				CommonMethods.noNetwork(this);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "startGetCircularDetailsTask", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	/**
	 * Position 17: opens TopNActivity directly, with no fetch and no network check here.
	 */
	private void moveToTopNActivity() {
		// A VIEW action with an explicit class name targets this app's activity directly, like a
		// plain explicit intent.
		Intent localIntent = new Intent("android.intent.action.VIEW");
		localIntent.setClassName(this, TopNActivity.class.getName());
		startActivity(localIntent);
		// Called right after startActivity so the new screen slides in from the right;
		// onBackPressed and onClick use the reverse pair.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Position 16: voucher data fetch when online.
	 */
	private void startVoucherDataTask() {
		try {
			if (CommonMethods.isOnline(this))
				new VoucherDataTask().execute();
			else
				CommonMethods.noNetwork(this);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "startVoucherDataTask", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Void tasks leave all result handling to the server method, which starts the next screen or
	 * posts a handler message itself from the background thread, so onPostExecute only closes the
	 * dialog.
	 */
	private class getBonusDetailsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Exceptions that escape the server method are logged here; the method catches
				// most of its own and posts message 4.
				serverGetBonusDetails();
			} catch (Exception e) {
				PCLError.log("ReportsClickActivityFinal", "getBonusDetailsTask,doInBackground", CommonEnviornment.MPCODE,
						e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissDialog();
		}
	}

	/**
	 * Same shape as getBonusDetailsTask, running servergetCircularDetails.
	 */
	private class getCircularDetailsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				servergetCircularDetails();
			} catch (Exception e) {
				PCLError.log("ReportsClickActivityFinal", "getCircularDetailsTask,doInBackground",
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
	 * Same shape, running servergetVoucherData.
	 */
	private class VoucherDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				servergetVoucherData();
			} catch (Exception e) {
				PCLError.log("ReportsClickActivityFinal", "VoucherDataTask,doInBackground", CommonEnviornment.MPCODE,
						e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			dismissDialog();
		}
	}

	/**
	 * Position 15: opens PerformanceMonthlyBusinessChartActivity directly; no task runs and no
	 * network check is made.
	 */
	private void startPerformanceMPBusinessDetailsTask() {
		Intent srintent = new Intent("android.intent.action.VIEW");
		srintent.setClassName(this, PerformanceMonthlyBusinessChartActivity.class.getName());
		startActivity(srintent);
	}

	/**
	 * Positions 5 and 11: the task runs serverPerMPBusinessDetails with the date already set by
	 * the tap.
	 */
	private void moveToPerMpDetails() {
		try {
			if (CommonMethods.isOnline(this))
				new PerMPBuissnessDetailsTask().execute();
			else
				CommonMethods.noNetwork(this);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "moveToPerMpDetails", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Position 14: commission trend line chart through MPCommissionTrendTask.
	 */
	private void moveToCommissionTrend() {
		try {
			if (CommonMethods.isOnline(this)) {
				MPCommissionTrendTask MPCommissionTrendTaskOb = new MPCommissionTrendTask();
				MPCommissionTrendTaskOb.execute();
			} else
				CommonMethods.noNetwork(this);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "moveToCommissionTrend", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Position 13: commission with figures, fetched as a pie chart report.
	 */
	private void moveToCommissionWithFifure() {
		try {
			if (CommonMethods.isOnline(this)) {
				MPCommissionWithFigureTask MPCommissionWithFigureTask = new MPCommissionWithFigureTask();
				MPCommissionWithFigureTask.execute();
			} else
				CommonMethods.noNetwork(this);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "moveToCommissionWithFifure", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	/**
	 * Position 12: runs PerformanceMPBusinessDetailsTask, whose background method is
	 * servergetCommisionDetails, the bar chart commission report.
	 */
	private void moveToCommissionPaiChartOptionsActivity() {
		try {
			if (CommonMethods.isOnline(this)) {
				PerformanceMPBusinessDetailsTask performanceMPBusinessDetailsTask = new PerformanceMPBusinessDetailsTask();
				performanceMPBusinessDetailsTask.execute();
			} else
				CommonMethods.noNetwork(this);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "moveToCommissionPaiChartOptionsActivity", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	/**
	 * Positions 3 and 9: team RNB fetch for the date already set.
	 */
	private void moveToTeamRNBClick() {
		try {
			if (CommonMethods.isOnline(this))
				new TeamRNBTask().execute();
			else
				CommonMethods.noNetwork(this);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "moveToTeamRNBClick", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Positions 4 and 10 open TopBottomFiveActivity directly; dateFromFrontend_String was set just
	 * before, but nothing here passes it on.
	 */
	private void moveToSelectTop5RankActivity() {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setClassName(this, TopBottomFiveActivity.class.getName());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Position 21 opens FolioDueDateActivity with no fetch.
	 */
	private void moveToFolioDueDateClick() {
		Intent localIntent = new Intent("android.intent.action.VIEW");
		localIntent.setClassName(this, FolioDueDateActivity.class.getName());
		startActivity(localIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Position 19 opens PerformanceReportClickActivity with no fetch.
	 */
	private void moveToPerformanceReportClick() {
		Intent localIntent = new Intent("android.intent.action.VIEW");
		localIntent.setClassName(this, PerformanceReportClickActivity.class.getName());
		startActivity(localIntent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * Positions 1 and 7: SR folio details fetch when online.
	 */
	private void moveToSRFolioDetailsClick() {
		try {
			if (CommonMethods.isOnline(this))
				new SRFolioDetailsTask().execute();
			else
				CommonMethods.noNetwork(this);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "moveToSRFolioDetailsClick", "", e.toString());
		}
	}

	/**
	 * This runs on the task's background thread and reads the first array element's status. Status
	 * "0" posts its message through the handler. Any other status appends each element as a row to
	 * the folio lists and opens the details list, with asondate1 as its chart name.
	 */
	public void servergetSRFolioDetails() {
		String url_string;
		String response;
		Message msg;
		// One Message per call; its what field is set only on the path that sends it.
		msg = Message.obtain();

		try {
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);

			// dateFromFrontend_String is read here on the background thread, so it holds the date
			// set by the tap that started the task.
			if (CommonEnviornment.REF_MPCODE.equals(""))
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getSRFolioDetails_MethodName + "?MPCode="
						+ CommonMethods.readloginresponseFile() + "&dateFromFrontend=" + dateFromFrontend_String + "&IMSI="
						+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
			else
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getSRFolioDetails_MethodName + "?MPCode="
						+ CommonEnviornment.REF_MPCODE + "&dateFromFrontend=" + dateFromFrontend_String + "&IMSI="
						+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);

			response = CommonMethods.fetchInBackground(url_string);
			// An empty reply does nothing: no screen, no message, and the lists keep their old
			// contents.
			if (!response.toString().equals("")) {
				// Clearing is keyed on serverAsOnDateArray alone; since all five lists are
				// appended together they are empty or non-empty together.
				if (!serverAsOnDateArray.isEmpty()) {
					serverAsOnDateArray.clear();
					serverFolioNoArray.clear();
					serverApplicantNameArray.clear();
					serveropcArray.clear();
					serverStatusArray.clear();
				}
				try {
					final JSONArray jsonArray = new JSONArray(response);
					// An empty array makes getJSONObject(0) throw JSONException, which the inner
					// catch only prints, so nothing is shown.
					final JSONObject objJson = jsonArray.getJSONObject(0);
					serverstatus = objJson.getString("status");
					// Only the first element's status is tested; status "0" posts message 1, which
					// shows serverMessage on the main thread.
					if (serverstatus.equals("0")) {
						serverMessage = objJson.getString("message");
						msg.what = 1;
						handler.sendMessage(msg);
					} else {
						// asondate1 is read from the first element only and becomes the list
						// screen's ChartName.
						String serverasondate1 = objJson.getString("asondate1");

						// Each element is a row, appended before the list screen is started, so
						// the lists are complete when it opens.
						for (int i = 0; i < jsonArray.length(); i++) {
							final JSONObject rowJson = jsonArray.getJSONObject(i);
							serverAsOnDate = rowJson.getString("AsOnDate");
							serverFolioNo = rowJson.getString("FolioNo");
							serverApplicantName = rowJson.getString("ApplicantName");
							serveropc = rowJson.getString("opc");
							serverAsOnDateArray.add(serverAsOnDate);
							serverFolioNoArray.add(serverFolioNo);
							serverApplicantNameArray.add(serverApplicantName);
							serveropcArray.add(serveropc);
							// Every row stores the first element's status, read before the loop.
							serverStatusArray.add(serverstatus);
						}

						Intent localIntent = new Intent("android.intent.action.VIEW");
						localIntent.putExtra("ChartName", serverasondate1);
						localIntent.setClassName(this, SRFolioBuisnessDetailsListActivity.class.getName());
						startActivity(localIntent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "servergetSRFolioDetails", CommonEnviornment.MPCODE, e.toString());

			// Any other exception, such as from callIMEI or the fetch, posts message 4, which
			// handler turns into the connection-timeout notice.
			msg.what = 4;
			handler.sendMessage(msg);
			e.printStackTrace();

		}

	}

	/**
	 * Positions 2 and 8: folio summary fetch when online.
	 */
	private void moveToSRFolioSummeryClick() {
		try {
			if (CommonMethods.isOnline(this))
				new SRFolioSummeryTask().execute();
			else
				CommonMethods.noNetwork(this);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "moveToSRFolioSummeryClick", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	/**
	 * Fetches the folio summary as a pie chart report and, on status "1", opens ViewChartActivity
	 * with the date, a fixed chart name, the data field and the whole raw reply.
	 */
	private void serverSRFolioSummery() {

		String url_string;
		String response;
		Message msg;
		msg = Message.obtain();

		try {
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			// The report name is fixed in the query string; spaces in the IMEI are written as %20.
			if (CommonEnviornment.REF_MPCODE.equals(""))
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getPieChart_MethodName
						+ "?reportName=SR Cheque Clearance Report&FromDate=&ToDate=&MPCode="
						+ CommonMethods.readloginresponseFile() + "&dateFromFrontend=" + dateFromFrontend_String + "&IMSI="
						+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1).replaceAll(" ", "%20");
			else
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getPieChart_MethodName
						+ "?reportName=SR Cheque Clearance Report&FromDate=&ToDate=&MPCode="
						+ CommonEnviornment.REF_MPCODE + "&dateFromFrontend=" + dateFromFrontend_String + "&IMSI="
						+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1).replaceAll(" ", "%20");

			response = CommonMethods.fetchInBackground(url_string);

			// An empty reply and a non-"1" status both end as message 1 with serverMessage set to
			// "No Data found", so the message read from the reply is not shown.
			if (!response.toString().equals("")) {
				CommonMethods.getChartJsonWithoutHTML(response.toString());

				// A JSONException here, for example from an empty array, has no inner catch; it
				// reaches the outer catch and shows the timeout notice.
				final JSONArray jsonArray = new JSONArray(response);
				final JSONObject objJson = jsonArray.getJSONObject(0);
				serverstatus = objJson.getString("status");
				serverMessage = objJson.getString("message");

				if (serverstatus.equals("1")) {

					FrontEndReportTitle = objJson.getString("asondate");
					String data = (objJson.getString("data"));
					new CommonEnviornment();

					Intent vintent = new Intent("android.intent.action.VIEW");
					vintent.putExtra("ReportDate", FrontEndReportTitle);
					vintent.putExtra("ChartName", "Direct Folio Summery");
					vintent.putExtra("HTMLData", data);
					// The raw reply also rides along as htmlResponse, beside the data field alone
					// in HTMLData.
					vintent.putExtra("htmlResponse", response.toString());

					vintent.setClassName(this, ViewChartActivity.class.getName());
					startActivity(vintent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} else {

					serverMessage = "No Data found";
					msg.what = 1;
					handler.sendMessage(msg);

				}

			} else {

				serverMessage = "No Data found";
				msg.what = 1;
				handler.sendMessage(msg);

			}

		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "serverSRFolioSummery", CommonEnviornment.MPCODE, e.toString());
			System.out.println("Exception in sendCallData::" + e);
			msg.what = 4;
			handler.sendMessage(msg);
			e.printStackTrace();

		}

	}

	/**
	 * Runs servergetSRFolioDetails off the main thread between showing and dismissing the dialog.
	 */
	private class SRFolioDetailsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				servergetSRFolioDetails();
			} catch (Exception e) {
				PCLError.log("ReportsClickActivityFinal", "SRFolioDetailsTask,doInBackground", CommonEnviornment.MPCODE,
						e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissDialog();
		}
	}

	/**
	 * Same shape, running serverSRFolioSummery.
	 */
	private class SRFolioSummeryTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				serverSRFolioSummery();
			} catch (Exception e) {
				PCLError.log("ReportsClickActivityFinal", "SRFolioSummeryTask,doInBackground", CommonEnviornment.MPCODE,
						e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissDialog();
		}
	}

	/**
	 * Bonus target report for dateFromFrontend_String: status "1" opens BonusTargetChartActivity
	 * with the data field as HTMLData and the reply's asondate as ChartName.
	 */
	public void serverGetBonusDetails() {

		String url_string;
		String response;
		Message msg;
		msg = Message.obtain();
		try {
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			if (CommonEnviornment.REF_MPCODE.equals(""))
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getMPBonusTargetDetails_MethodName
						+ "?MPCode=" + CommonMethods.readloginresponseFile() + "&dateFromFrontend="
						+ dateFromFrontend_String + "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1).replaceAll(" ", "%20");
			else
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getMPBonusTargetDetails_MethodName
						+ "?MPCode=" + CommonEnviornment.REF_MPCODE + "&dateFromFrontend=" + dateFromFrontend_String
						+ "&IMSI=" + arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1).replaceAll(" ", "%20");

			response = CommonMethods.fetchInBackground(url_string);

			if (!response.toString().equals("")) {

				CommonMethods.getChartJsonWithoutHTML(response);

				final JSONArray jsonArray = new JSONArray(response);
				// As in serverSRFolioSummery, an empty array throws here and reaches the outer
				// catch, which posts message 4.
				final JSONObject objJson = jsonArray.getJSONObject(0);
				serverstatus = objJson.getString("status");
				serverMessage = objJson.getString("message");

				if (serverstatus.equals("1")) {

					FrontEndReportTitle = objJson.getString("asondate");
					data = objJson.getString("data");

					new CommonEnviornment();

					Intent localIntent = new Intent("android.intent.action.VIEW");
					localIntent.putExtra("HTMLData", data);
					// ChartName carries the report date from the reply, not a chart title.
					localIntent.putExtra("ChartName", FrontEndReportTitle);
					localIntent.setClassName(this, BonusTargetChartActivity.class.getName());
					startActivity(localIntent);

					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

				} else {

					// Here serverMessage keeps the text read from the reply, so the server's own
					// message is shown.
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} else {
				// An empty reply has nothing to parse: it is reported as no data.
				serverMessage = "No Data found";
				msg.what = 1;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "serverGetBonusDetails", CommonEnviornment.MPCODE, e.toString());
			msg.what = 4;
			handler.sendMessage(msg);
			e.printStackTrace();

		}

	}

	/**
	 * Its fetch method is a member of the task and reaches the activity's fields, handler and
	 * startActivity through the outer instance.
	 */
	private class TeamRNBTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				servergetTeamRNB();
			} catch (Exception e) {
				PCLError.log("ReportsClickActivityFinal", "TeamRNBTask,doInBackground", CommonEnviornment.MPCODE,
						e.toString());
			}
			return null;
		}

		/**
		 * Parses every element into the nine team RNB lists, then opens the list screen only if
		 * the last element's status was "1".
		 */
		private void servergetTeamRNB() {
			String url_string;
			String response;
			Message msg;
			msg = Message.obtain();
			try {
				String serverasondate1 = "";
				// The qualified this is needed because a plain this here is the AsyncTask, not a
				// Context.
				ArrayList<String> arrayListNo = CommonMethods.callIMEI((ReportsClickActivityFinal.this));
				if (CommonEnviornment.REF_MPCODE.equals(""))
					url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getTeamRNBSubmitted_MethodName
							+ "?MPCode=" + CommonMethods.readloginresponseFile() + "&dateFromFrontend="
							+ dateFromFrontend_String + "&IMSI=" + arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
				else
					url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getTeamRNBSubmitted_MethodName
							+ "?MPCode=" + CommonEnviornment.REF_MPCODE + "&dateFromFrontend="
							+ dateFromFrontend_String + "&IMSI=" + arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);

				response = CommonMethods.fetchInBackground(url_string);

				if (!response.toString().equals("")) {
					// The nine lists are cleared together, so testing serverMPNameArray stands for
					// all of them.
					if (!serverMPNameArray.isEmpty()) {
						serverMPNameArray.clear();
						serverRNBArray.clear();
						serverUnClearAmountArray.clear();
						serverClearAmountArray.clear();
						serverBounceAmountArray.clear();
						serverRecruitmentsArray.clear();
						serverRNBSubmittedArray.clear();
						serverRNBMPCode.clear();
						serverReBizArray.clear();
					}
					try {
						final JSONArray jsonArray = new JSONArray(response);
						for (int i = 0; i < jsonArray.length(); i++) {
							final JSONObject objJson = jsonArray.getJSONObject(i);
							serverstatus = objJson.getString("status");
							// A status "0" element posts message 1 at once with its own message
							// and adds no row; the loop goes on to the next element.
							if (serverstatus.equals("0")) {
								serverMessage = objJson.getString("message");
								handler.sendEmptyMessage(1);
							} else {
								serverMPName = objJson.getString("MPName");
								serverRNB = objJson.getString("RNB");
								serverClearAmount = objJson.getString("ClearAmount");
								serverUnClearAmount = objJson.getString("UnClearAmount");
								serverBounceAmount = objJson.getString("BounceAmount");
								serverRecruitments = objJson.getString("Recruitments");
								serverRNBSubmitted = objJson.getString("RNBSubmitted");
								// serverasondate1 is overwritten by each status-"1" element, so
								// the date passed on is the last such element's.
								serverasondate1 = objJson.getString("asondate");
								final String MPCode = objJson.getString("MPCode");
								final String Rebusiness = objJson.getString("Rebusiness");
								serverReBizArray.add(Rebusiness);
								serverMPNameArray.add(serverMPName);
								serverRNBArray.add(serverRNB);
								serverClearAmountArray.add(serverClearAmount);
								serverUnClearAmountArray.add(serverUnClearAmount);
								serverBounceAmountArray.add(serverBounceAmount);
								serverRecruitmentsArray.add(serverRecruitments);
								serverRNBSubmittedArray.add(serverRNBSubmitted);
								serverRNBMPCode.add(MPCode);
							}
						}

						// Worked case: for elements with statuses 1, 1, 0 two rows are added, one
						// message is posted and, since the last status is "0", no screen opens.
						if (serverstatus.equals("1")) {
							Intent localIntent = new Intent("android.intent.action.VIEW");
							localIntent.putExtra("ChartDate", serverasondate1);
							localIntent.setClassName(ReportsClickActivityFinal.this,
									TeamRNBSubmittedListActivity2.class.getName());
							startActivity(localIntent);
							ReportsClickActivityFinal.this.overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);

						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {

					// An empty reply posts message 1 with "No Data Found" and leaves the lists as
					// they were.
					serverMessage = "No Data Found";
					msg.what = 1;
					handler.sendMessage(msg);

				}

			} catch (Exception e) {
				PCLError.log("ReportsClickActivityFinal", "servergetTeamRNB", CommonEnviornment.MPCODE, e.toString());
				msg.what = 4;
				handler.sendMessage(msg);
				e.printStackTrace();

			}

		}

		@Override
		protected void onPostExecute(Void result) {
			dismissDialog();
		}
	}

	/**
	 * Position 16: fetches voucher rows; no date parameter is sent.
	 */
	public void servergetVoucherData() {
		String url_string;
		String response;
		Message msg;
		msg = Message.obtain();
		try {
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			if (CommonEnviornment.REF_MPCODE.equals(""))
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getVoucherData_MethodName + "?MPCode="
						+ CommonMethods.readloginresponseFile() + "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1).replaceAll(" ", "%20");
			else
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getVoucherData_MethodName + "?MPCode="
						+ CommonEnviornment.REF_MPCODE + "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1).replaceAll(" ", "%20");

			response = CommonMethods.fetchInBackground(url_string);

			// An empty reply does nothing here: no message and no screen.
			if (!response.toString().equals("")) {
				// The three voucher lists are cleared together before appending, keyed on the
				// first.
				if (!serverVoucherDateArray.isEmpty()) {
					serverVoucherDateArray.clear();
					serverMPNetPayableArray.clear();
					serverchequenoArray.clear();
				}

				final JSONArray jsonArray = new JSONArray(response);
				for (int i = 0; i < jsonArray.length(); i++) {
					final JSONObject objJson = jsonArray.getJSONObject(i);

					serverResult = objJson.getString("status");

					// message is read from every element, so serverMessage ends as the last
					// element's text.
					serverMessage = objJson.getString("message");

					if (serverResult.equals("1")) {

						serverVoucherDate = objJson.getString("voucherdate");
						serverMPNetPayable = objJson.getString("MPNetPayable");
						serverchequeno = objJson.getString("chequeno");
						FrontEndReportTitle = objJson.getString("asondate");

						serverVoucherDateArray.add(serverVoucherDate);
						serverMPNetPayableArray.add(serverMPNetPayable);
						serverchequenoArray.add(serverchequeno);
					} else {
						// handler reads serverMessage when it handles the message, possibly after
						// the loop has moved on, so the text shown can belong to a later element.
						handler.sendEmptyMessage(1);
					}
				}

				// The screen opens only when the last element's status is "1"; for statuses 1, 0,
				// 1 two rows are added, one message is posted and the list still opens.
				if (serverResult.equals("1")) {
					Intent localIntent = new Intent("android.intent.action.VIEW");
					// FrontEndReportTitle is the asondate of the last status-"1" element.
					localIntent.putExtra("ChartDate", FrontEndReportTitle);
					localIntent.setClassName(this, VoucherDataListActivity.class.getName());
					startActivity(localIntent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}

			}

		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "servergetVoucherData", CommonEnviornment.MPCODE, e.toString());

			System.out.println("Exception in sendCallData::" + e);
			msg.what = 4;
			handler.sendMessage(msg);
			e.printStackTrace();

		}

	}

	/**
	 * Built with the activity on the main thread, so handleMessage runs there and can show dialogs
	 * for the background methods. Code 1 shows serverMessage, codes 2 and 4 show the
	 * connection-timeout notice, and other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// The text is read when the message is handled, not when it was posted.
				CommonMethods.inputMessage(ReportsClickActivityFinal.this, serverMessage);
				break;

			case 2:
			case 4:
				CommonMethods.connectionTimeout(ReportsClickActivityFinal.this);
				break;
			}
		}
	};

	/**
	 * Adds the home and exit items that onOptionsItemSelected handles.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.homeexit, menu);
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// Home finishes this screen and starts AppFeatureMenuActivity, sliding in from the right.
		if (item.getItemId() == R.id.homemenu) {
			try {
				// Finishing first means this screen does not stay on the back stack under the
				// menu.
				this.finish();
				Intent intent = new Intent(this, AppFeatureMenuActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} catch (Exception e) {
				e.printStackTrace();
			}
			result = true;
		} else if (item.getItemId() == R.id.exitmenu) {

			// Exit finishes the screen and ends the process only when the sign-out file exists or
			// the device is offline; otherwise the sign-out message is shown and the app stays
			// open.
			if (CommonEnviornment.SIGNOUT_FILE.exists() || !CommonMethods.isOnline(ReportsClickActivityFinal.this))

			{
				try {
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

					ComponentName demoActivityCN = am.getRunningTasks(1).get(0).topActivity;
					String demoActivityClassName = demoActivityCN.getClassName();
					if (demoActivityClassName.equals("com.fenvaro.services.getServerMessagesService"))
						;
					this.finish();
					System.exit(0);

					moveTaskToBack(true);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else
				CommonMethods.displaySignoutMessage(this);

			result = true;
		} else
			result = super.onOptionsItemSelected(item);

		return result;
	}

	/**
	 * Uses the left-to-right slide pair, the reverse of the one used when opening report screens.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {

		finish();
		super.onDestroy();
	}

	/**
	 * Position 12 via PerformanceMPBusinessDetailsTask: fetches the commission details bar chart
	 * report and opens ViewChartActivity with ChartDate, the chart name CommisionPerChart and the
	 * data field.
	 */
	public void servergetCommisionDetails() {

		String url_string;
		String response;
		// Stays null if parsing fails, but then serverstatus is "" and the branch that reads it is
		// not taken.
		JSONObject objJson = null;
		Message msg;
		msg = Message.obtain();

		try {

			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			if (CommonEnviornment.REF_MPCODE.equals(""))
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getBarchart_MethodName
						+ "?reportName=MP Commission Details&FromDate=&ToDate=&MPCode="
						+ CommonMethods.readloginresponseFile() + "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1).replaceAll(" ", "%20");
			else
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getBarchart_MethodName
						+ "?reportName=MP Commission Details&FromDate=&ToDate=&MPCode="
						+ CommonEnviornment.REF_MPCODE + "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1).replaceAll(" ", "%20");

			response = CommonMethods.fetchInBackground(url_string);

			// Parsing has its own catch: an empty or malformed reply, or an empty array, sets
			// serverstatus to "" and ends as "No Data found" rather than a timeout.
			try {
				CommonMethods.getChartJsonWithoutHTML(response.toString());

				final JSONArray jsonArray = new JSONArray(response);
				objJson = jsonArray.getJSONObject(0);
				serverstatus = objJson.getString("status");
				serverMessage = objJson.getString("message");

			} catch (JSONException e) {
				serverstatus = "";
				e.printStackTrace();
			}

			if (serverstatus.equals("1")) {

				// A missing asondate or data key throws JSONException outside the inner try and
				// reaches the outer catch, which posts message 4.
				FrontEndReportTitle = objJson.getString("asondate");
				String data = (objJson.getString("data"));
				new CommonEnviornment();

				Intent intent = new Intent("android.intent.action.VIEW");
				intent.putExtra("ChartDate", FrontEndReportTitle);
				intent.putExtra("ChartName", "CommisionPerChart");
				intent.putExtra("HTMLData", data);

				intent.setClassName(this, ViewChartActivity.class.getName());
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				// Every non-"1" outcome, parse failures included, shows "No Data found" rather
				// than the server's message.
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
	 * Position 13: same flow as servergetCommisionDetails but for the Performance MP Commission
	 * Details pie chart report, opening ViewChartActivity with the same chart name.
	 */
	public void servergetCommisionWithFigure() {
		String url_string;
		JSONObject objJson = null;
		String response;
		Message msg;
		msg = Message.obtain();
		try {
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			if (CommonEnviornment.REF_MPCODE.equals(""))
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getPieChart_MethodName
						+ "?reportName=Performance MP Commission Details&FromDate=&ToDate=&MPCode="
						+ CommonMethods.readloginresponseFile() + "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1).replaceAll(" ", "%20");
			else
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getPieChart_MethodName
						+ "?reportName=Performance MP Commission Details&FromDate=&ToDate=&MPCode="
						+ CommonEnviornment.REF_MPCODE + "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1).replaceAll(" ", "%20");

			response = CommonMethods.fetchInBackground(url_string);

			try {
				CommonMethods.getChartJsonWithoutHTML(response.toString());

				final JSONArray jsonArray = new JSONArray(response);
				objJson = jsonArray.getJSONObject(0);
				serverstatus = objJson.getString("status");
				serverMessage = objJson.getString("message");

			} catch (JSONException e) {
				serverstatus = "";
				e.printStackTrace();
			}
			if (serverstatus.equals("1")) {
				new CommonEnviornment();
				FrontEndReportTitle = objJson.getString("asondate");
				data = (objJson.getString("data"));

				Intent intent = new Intent("android.intent.action.VIEW");
				intent.putExtra("ChartDate", FrontEndReportTitle);
				intent.putExtra("ChartName", "CommisionPerChart");
				intent.putExtra("HTMLData", data);
				intent.setClassName(this, ViewChartActivity.class.getName());

				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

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
	 * Position 14: same flow again, for the Commission Trend line chart report.
	 */
	public void servergetCommisionTrend() {

		String url_string;
		JSONObject objJson = null;
		String response;

		Message msg;
		msg = Message.obtain();
		try {

			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			if (CommonEnviornment.REF_MPCODE.equals(""))
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.GetLinechart_MethodName
						+ "?reportName=Commission Trend&FromDate=&ToDate=&MPCode="
						+ CommonMethods.readloginresponseFile() + "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1).replaceAll(" ", "%20");
			else
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.GetLinechart_MethodName
						+ "?reportName=Commission Trend&FromDate=&ToDate=&MPCode="
						+ CommonEnviornment.REF_MPCODE + "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1).replaceAll(" ", "%20");

			response = CommonMethods.fetchInBackground(url_string);

			try {

				CommonMethods.getChartJsonWithoutHTML(response.toString());
				final JSONArray jsonArray = new JSONArray(response);
				objJson = jsonArray.getJSONObject(0);
				serverstatus = objJson.getString("status");
				serverMessage = objJson.getString("message");

			} catch (JSONException e) {
				serverstatus = "";

				e.printStackTrace();
			}

			if (serverstatus.equals("1")) {

				FrontEndReportTitle = objJson.getString("asondate");
				data = (objJson.getString("data"));
				new CommonEnviornment();
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.putExtra("ChartDate", FrontEndReportTitle);
				intent.putExtra("ChartName", "CommisionPerChart");
				intent.putExtra("HTMLData", data);
				intent.setClassName(this, ViewChartActivity.class.getName());

				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			} else {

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
	 * Positions 5 and 11: fetches business details for the chosen date with SRTodayBusiness=0 and
	 * Criteria=Business, and on status "1" opens MPSRBuisnessDetailsListActivity.
	 */
	public void serverPerMPBusinessDetails() {
		String url_string;
		JSONObject objJson = null;
		String response;
		Message msg;
		msg = Message.obtain();

		try {
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			if (CommonEnviornment.REF_MPCODE.equals(""))
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getMPBusinessDetails_MethodName + "?MPCode="
						+ CommonMethods.readloginresponseFile() + "&SRTodayBusiness=0&Criteria=Business"
						+ "&dateFromFrontend=" + dateFromFrontend_String + "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1).replaceAll(" ", "%20");
			else
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getMPBusinessDetails_MethodName + "?MPCode="
						+ CommonEnviornment.REF_MPCODE + "&SRTodayBusiness=0&Criteria=Business"
						+ "&dateFromFrontend=" + dateFromFrontend_String + "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1).replaceAll(" ", "%20");

			response = CommonMethods.fetchInBackground(url_string);

			try {

				// Same parse rule as the commission methods: any JSONException here becomes status
				// "" and the "No Data found" message.
				CommonMethods.getChartJsonWithoutHTML(response.toString());
				final JSONArray jsonArray = new JSONArray(response);
				objJson = jsonArray.getJSONObject(0);

				serverstatus = objJson.getString("status");
				serverMessage = objJson.getString("message");

			} catch (JSONException e) {
				serverstatus = "";

				e.printStackTrace();
			}

			if (serverstatus.equals("1")) {

				FrontEndReportTitle = objJson.getString("asondate");
				data = (objJson.getString("data"));

				Intent srintent = new Intent("android.intent.action.VIEW");
				srintent.putExtra("ChartDate", FrontEndReportTitle);
				srintent.putExtra("HTMLData", data);
				srintent.setClassName(this, MPSRBuisnessDetailsListActivity.class.getName());
				// The report type comes from searching the whole raw reply for the text NonSR; an
				// occurrence in any field selects NonSR, otherwise SR.
				if (response.toString().contains("NonSR"))
					srintent.putExtra("ReportType", "NonSR");
				else
					srintent.putExtra("ReportType", "SR");
				startActivity(srintent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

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
	 * Its background method is servergetCommisionDetails, the bar chart commission report;
	 * moveToCommissionPaiChartOptionsActivity starts it for position 12.
	 */
	private class PerformanceMPBusinessDetailsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				servergetCommisionDetails();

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
	 * Runs servergetCommisionTrend for position 14.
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
	 * Runs serverPerMPBusinessDetails for positions 5 and 11.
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
	 * Runs servergetCommisionWithFigure for position 13.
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

	private void showDialog() {
		// Only one dialog is held at a time: if two tasks overlap, the second finds a dialog and
		// adds none, and the first task to finish dismisses it while the second is still running.
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			// The window is adjusted after show() and the custom layout replaces the default
			// progress content; back and outside touches cannot cancel it, so it stays until a
			// task dismisses it.
			mDialog.show();
			mDialog.setCancelable(false);
			// A colour drawable of value 0 is fully transparent, so only the custom layout is
			// visible.
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			// Wrap-content sizing keeps the window as small as the layout.
			mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Dismisses if showing, then drops the reference so the next showDialog builds a fresh dialog.
	 */
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	/**
	 * Only the back button uses this listener; it closes the screen with the same slide as
	 * onBackPressed.
	 */
	@Override
	public void onClick(View v) {
		if (v == back_Button) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	/**
	 * Holds the row index given by listAdaptor and maps it to a report when the row is tapped.
	 */
	private class ClickListener implements View.OnClickListener {

		int position;

		public ClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			// The position is the row's index in title, detail and imgid, so these cases must
			// follow the order built in setLanguage and setTheme. Positions 0 to 5 use
			// MPDetails.AsOndate and 6 to 11 use MPDetails.LastMonthasondate, the same dates shown
			// in those rows' detail text. Positions 12 to 21 set no date. For example, tapping the
			// seventh row (position 6) fetches the bonus target report for the last-month date.
			switch (position) {

			case 0:
				dateFromFrontend_String = MPDetails.AsOndate;
				startGetBonusDetailsTask();
				break;
			case 1:
				dateFromFrontend_String = MPDetails.AsOndate;
				moveToSRFolioDetailsClick();
				break;

			case 2:
				dateFromFrontend_String = MPDetails.AsOndate;

				moveToSRFolioSummeryClick();
				break;

			case 3:
				dateFromFrontend_String = MPDetails.AsOndate;

				moveToTeamRNBClick();
				break;
			case 4:
				dateFromFrontend_String = MPDetails.AsOndate;

				moveToSelectTop5RankActivity();
				break;
			case 5:
				dateFromFrontend_String = MPDetails.AsOndate;
				moveToPerMpDetails();
				break;
			case 6:
				dateFromFrontend_String = MPDetails.LastMonthasondate;
				startGetBonusDetailsTask();
				break;
			case 7:
				dateFromFrontend_String = MPDetails.LastMonthasondate;
				moveToSRFolioDetailsClick();
				break;

			case 8:
				dateFromFrontend_String = MPDetails.LastMonthasondate;

				moveToSRFolioSummeryClick();
				break;

			case 9:
				dateFromFrontend_String = MPDetails.LastMonthasondate;

				moveToTeamRNBClick();
				break;
			case 10:
				dateFromFrontend_String = MPDetails.LastMonthasondate;

				moveToSelectTop5RankActivity();
				break;
			case 11:
				dateFromFrontend_String = MPDetails.LastMonthasondate;
				moveToPerMpDetails();
				break;
			// Positions 12 to 21 leave dateFromFrontend_String at whatever an earlier tap set;
			// none of their requests read it.
			case 12:
				moveToCommissionPaiChartOptionsActivity();
				break;
			case 13:
				moveToCommissionWithFifure();
				break;

			case 14:
				moveToCommissionTrend();
				break;
			case 15:
				startPerformanceMPBusinessDetailsTask();
				break;
			case 16:
				startVoucherDataTask();
				break;
			case 17:
				moveToTopNActivity();
				break;
			case 18:
				startGetCircularDetailsTask();
				break;
			case 19:
				moveToPerformanceReportClick();
				break;
			case 20:
				startPendingInstallmentTask();
				break;
			case 21:
				moveToFolioDueDateClick();
				break;

			// An index outside 0 to 21 does nothing.
			default:
			}

		}
	}

	/**
	 * Parses each string with Integer.parseInt into a new array of the same length; null gives
	 * null and an empty array an empty one. For example {"3", "12"} gives {3, 12}, while "3.5" or
	 * " 7" throws NumberFormatException out to the caller.
	 */
	public int[] convertStringArraytoIntArray(String[] sarray) throws Exception {
		int retar[] = null;
		if (sarray != null) {
			retar = new int[sarray.length];

			for (int i = 0; i < sarray.length; i++) {
				retar[i] = Integer.parseInt(sarray[i]);
				System.out.println("int value::" + retar[i]);
			}
		}

		return retar;
	}

	/**
	 * Position 18: fetches the circulars, fills the three circular lists from each status-"1"
	 * element and opens CircularListActivity with no extras; the rows exist only in the static
	 * lists.
	 */
	public void servergetCircularDetails() {
		String url_string;
		String response;
		Message msg;
		msg = Message.obtain();

		try {
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			if (CommonEnviornment.REF_MPCODE.equals(""))
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getCircularDetails_MethodName
						+ "?MPCode=" + CommonMethods.readloginresponseFile() + "&IMSI=" + arrayListNo.get(0)
						+ "&IMEI=" + arrayListNo.get(1).replaceAll(" ", "%20");
			else
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getCircularDetails_MethodName
						+ "?MPCode=" + CommonEnviornment.REF_MPCODE + "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1).replaceAll(" ", "%20");

			response = CommonMethods.fetchInBackground(url_string);
			// An empty reply does nothing and keeps the old lists.
			if (!response.toString().equals("")) {

				if (!serverCircularNoArray.isEmpty()) {
					serverCircularNoArray.clear();
					serverFilePathArray.clear();
					serverPeriodArray.clear();
				}
				// An empty array parses fine, the loop adds nothing, and serverResult keeps its
				// value from an earlier voucher or circular fetch, which then decides whether the
				// list opens.
				final JSONArray jsonArray = new JSONArray(response);

				for (int i = 0; i < jsonArray.length(); i++) {
					final JSONObject objJson = jsonArray.getJSONObject(i);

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
						// Each element whose status is not "1" posts message 1; serverMessage is
						// read when it is handled, so the text may come from a later element.
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
				// As with vouchers, the list opens only if the last element's status is "1".
				if (serverResult.equals("1")) {
					Intent localIntent = new Intent("android.intent.action.VIEW");

					localIntent.setClassName(this, CircularListActivity.class.getName());
					startActivity(localIntent);

					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}

			}

		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "servergetCircularDetails", CommonEnviornment.MPCODE,
					e.toString());
			msg.what = 4;
			handler.sendMessage(msg);
			e.printStackTrace();

		}
	}
}

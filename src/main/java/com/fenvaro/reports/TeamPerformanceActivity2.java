/*
 * Shows one team-performance record at a time, taken from a JSON array of records that arrives in
 * the "detailData" intent extra, and lets the user step through the records with the previous/next
 * images or with left/right swipes. Each step shows the progress dialog, waits one second on a
 * worker thread, and then, back on the main thread, moves activityPosition, refreshes the "n of
 * total" label and rebinds the views. Tapping a metric row whose value is non-empty and not "0"
 * asks the server for that metric's detail and opens TeamStrengthDetailActivity with the response.
 * A name search fills the static MPNameList and MPCodeList, opens TPMPNameListActivity for a
 * result, and on RESULT_OK reloads the records from the server, replacing the list and returning
 * to the first record. All three server calls run through AsyncTasks that share the single
 * progress dialog held in mDialog.
 */
package com.fenvaro.reports;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.common.OnSwipeTouchListener;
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
 * Handles every click itself through onClick, which switches on the clicked view's id.
 */
public class TeamPerformanceActivity2 extends Activity implements View.OnClickListener {

	/**
	 * Set in both initializeControls and onCreate. showDialog uses it to build the dialog and
	 * moveToDetails uses it to start the detail screen, so it must be set before either runs.
	 */
	private Context context;
	private ListView listTeamPerformance;
	/**
	 * Holds the one progress dialog. It is null whenever no dialog is showing, because
	 * dismissDialog always clears it.
	 */
	private ProgressDialog mDialog;

	private RelativeLayout header_RelativeLayout;

	/**
	 * Filled in parallel with MPNameList from the same response element, so index i in both lists
	 * refers to the same entry. Both lists are cleared before each new search.
	 */
	public static ArrayList<String> MPCodeList = new ArrayList<String>();
	public static ArrayList<String> MPNameList = new ArrayList<String>();
	/**
	 * Tags the name-list request so that onActivityResult reacts only to that screen's answer.
	 */
	private int REQUEST_CODE = 222;

	/**
	 * The trimmed text of this field is sent as the search condition. A blank value stops the
	 * search before any request is made.
	 */
	public static EditText etxtSearch;
	private ImageView imgSearch;

	private RelativeLayout main_RelativeLayout;
	public static RelativeLayout footer;
	/**
	 * Holds only the most recently started delay thread. Each navigation step overwrites it.
	 */
	private Thread nextDataThread;
	/**
	 * Built by fetchData, one JSONObject per record. It stays null if the very first parse fails.
	 */
	private ArrayList<JSONObject> arrTeamPerformanceData;
	private TextView count;

	private TextView txtMPName, txtRank, txtMPCode, txtActiveSR, txtPSR,
			txtLakhpatiSR, txtActiveRFO, txtAGroupRFO, txtProspAGroupRFO,
			txtActiveSFO, txtAGroupSFO, txtProspAGroupSFO;

	private TableRow tableRowActiveSR, tableRowPSR, tableRowLakhpatiSR,
					tableRowActiveRFO, tableRowAGroupRFO, tableRowProspAGroupRFO,
					tableRowActiveSFO, tableRowAGroupSFO, tableRowProspAGroupSFO;

	/**
	 * The index of the record on screen. The navigation guards keep it between 0 and size() - 1
	 * before each step.
	 */
	private int activityPosition = 0;
	/**
	 * Holds one of the record's JSON key names, such as "ActiveSR". It is set just before the
	 * detail task starts, because that task reads it on the worker thread for the "detailsrequest"
	 * parameter and moveToDetails passes it on as an extra.
	 */
	private String selectedDetailsRequest = "";
	private ImageView imgNext, imgPrevious;

	/**
	 * Order matters here: the layout must be inflated before initializeControls looks up views,
	 * and setTheme needs those views already assigned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			setContentView(R.layout.team_performance_layout2);

			initializeControls();
			context = this;

			setTheme();
			// Parsing must run before bindData, which reads arrTeamPerformanceData at
			// activityPosition. The extra holds the server's JSON array of records.
			String detailData = getIntent().getStringExtra("detailData");
			fetchData(detailData);
			bindData();
			// For example "1 of 3" for three records. getNextData and getPreviousData rebuild it the
			// same way.
			count.setText((activityPosition + 1) + " of "
					+ arrTeamPerformanceData.size());
		} catch (Exception e) {
			// Every exception is swallowed, so the screen stays open with whatever was bound. For
			// example, if the extra fails to parse, arrTeamPerformanceData is still null and the
			// count line throws here.
			e.toString();
		}
	}

	/**
	 * Does nothing while a dialog already exists, so overlapping tasks share one dialog.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(context);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// The custom layout is set after show(), because a ProgressDialog builds its own
			// content when first shown, and that would replace a layout set earlier. The window is
			// then sized to wrap that layout.
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Clears mDialog even when the dialog was not showing, so the next showDialog always builds a
	 * fresh one.
	 */
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	private void initializeControls() {
		try {
			context = this;

			Button exitButton = (Button) findViewById(R.id.exitButton);
			exitButton.setOnClickListener(this);

			listTeamPerformance = (ListView) findViewById(R.id.listTeamPerformance);

			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);

			etxtSearch = (EditText) findViewById(R.id.etxtSearch);
			imgSearch = (ImageView) findViewById(R.id.imgSearch);
			imgSearch.setOnClickListener(this);

			footer = (RelativeLayout) findViewById(R.id.footer);
			footer.setOnClickListener(this);
			// Touching the main layout itself feeds the swipe listener below. A left swipe moves
			// forward and a right swipe moves back, mirroring the next and previous images in
			// onClick.
			footer.setVisibility(View.VISIBLE);

			imgNext = (ImageView) findViewById(R.id.imgNext);
			imgNext.setOnClickListener(this);

			imgPrevious = (ImageView) findViewById(R.id.imgPrevious);
			imgPrevious.setOnClickListener(this);

			count = (TextView) findViewById(R.id.count);

			txtMPName = (TextView) findViewById(R.id.txtMPName);
			txtRank = (TextView) findViewById(R.id.txtRank);
			txtMPCode = (TextView) findViewById(R.id.txtMPCode);
			txtActiveSR = (TextView) findViewById(R.id.txtActiveSR);
			txtPSR = (TextView) findViewById(R.id.txtPSR);
			txtLakhpatiSR = (TextView) findViewById(R.id.txtLakhpatiSR);
			txtActiveRFO = (TextView) findViewById(R.id.txtActiveRFO);
			txtAGroupRFO = (TextView) findViewById(R.id.txtAGroupRFO);
			txtProspAGroupRFO = (TextView) findViewById(R.id.txtProspAGroupRFO);
			txtActiveSFO = (TextView) findViewById(R.id.txtActiveSFO);
			txtAGroupSFO = (TextView) findViewById(R.id.txtAGroupSFO);
			txtProspAGroupSFO = (TextView) findViewById(R.id.txtProspAGroupSFO);

			tableRowActiveSR = (TableRow) findViewById(R.id.tableRowActiveSR);
			tableRowPSR = (TableRow) findViewById(R.id.tableRowPSR);
			tableRowLakhpatiSR = (TableRow) findViewById(R.id.tableRowLakhpatiSR);
			tableRowActiveRFO = (TableRow) findViewById(R.id.tableRowActiveRFO);
			tableRowAGroupRFO = (TableRow) findViewById(R.id.tableRowAGroupRFO);
			tableRowProspAGroupRFO = (TableRow) findViewById(R.id.tableRowProspAGroupRFO);
			tableRowActiveSFO = (TableRow) findViewById(R.id.tableRowActiveSFO);
			tableRowAGroupSFO = (TableRow) findViewById(R.id.tableRowAGroupSFO);
			tableRowProspAGroupSFO = (TableRow) findViewById(R.id.tableRowProspAGroupSFO);

			tableRowActiveSR.setOnClickListener(this);
			tableRowPSR.setOnClickListener(this);
			tableRowLakhpatiSR.setOnClickListener(this);
			tableRowActiveRFO.setOnClickListener(this);
			tableRowAGroupRFO.setOnClickListener(this);
			tableRowProspAGroupRFO.setOnClickListener(this);
			tableRowActiveSFO.setOnClickListener(this);
			tableRowAGroupSFO.setOnClickListener(this);
			tableRowProspAGroupSFO.setOnClickListener(this);

			main_RelativeLayout.setOnTouchListener(new OnSwipeTouchListener() {

				public void onSwipeTop() {

				}

				// The guard stops at index 0, so activityPosition never goes below zero.
				public void onSwipeRight() {
					if (activityPosition == 0) {
						Toast.makeText(TeamPerformanceActivity2.this,
								"No more data to load.", Toast.LENGTH_SHORT)
								.show();
					} else {

						// The Handler is created inside a touch callback, which runs on the main
						// thread, so the Handler is bound to that thread. handleMessage can
						// therefore touch views, while the worker thread only sleeps. The position
						// must change before bindData, or bindData would redraw the old record.
						final Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								getPreviousData();
								bindData();
								dismissDialog();
							};
						};

						showDialog();
						nextDataThread = new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									// The one-second pause keeps the progress dialog visible
									// before the record changes. An interruption only logs, and
									// the message is still sent.
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(0);
							}
						});
						nextDataThread.start();
					}
				}

				// Same flow as onSwipeRight, but it calls getNextData, so the position moves
				// forward by one.
				public void onSwipeLeft() {
					// Forward steps stop at the last record, index size() - 1.
					if (activityPosition >= arrTeamPerformanceData.size() - 1) {
						Toast.makeText(TeamPerformanceActivity2.this,
								"No more data to load.", Toast.LENGTH_SHORT)
								.show();
					} else {

						final Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								getNextData();
								bindData();
								dismissDialog();
							};
						};

						showDialog();
						nextDataThread = new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(0);
							}
						});
						nextDataThread.start();
					}
				}

				public void onSwipeBottom() {

				}
			});

		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Compares the stored theme name case-insensitively, so "green" and "GREEN" both select the
	 * green colours. A name that matches none of the branches leaves the layout colours unchanged.
	 */
	private void setTheme() {
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeGreenDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
		}

		// This starts a second, separate if-chain. The theme names are all distinct, so at most
		// one branch in the whole method applies.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
		}
	}

	/**
	 * Each element of the JSON array becomes one record, kept in server order. The list is
	 * replaced rather than appended to.
	 */
	private void fetchData(String data) {
		try {
			// The new list is assigned only after the whole string parses as an array. A malformed
			// string therefore leaves the old list, or null, in place. If an element is not an
			// object, the new list keeps the elements before it; for example, if the third element
			// is not an object, the list holds two records.
			JSONArray jsonMainNode = new JSONArray(data);

			arrTeamPerformanceData = new ArrayList<JSONObject>();
			for (int i = 0; i < jsonMainNode.length(); i++) {
				JSONObject objJson = jsonMainNode.getJSONObject(i);
				arrTeamPerformanceData.add(objJson);
			}

		} catch (Exception e) {
			// The failure is logged rather than thrown, so callers continue and bindData then
			// works on whatever list exists.
			PCLError.log("TeamPerformanceActivity", "bindDataToList",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Has no bounds check of its own; the callers check the position first. For example, moving
	 * from index 1 of 3 records sets the index to 2 and the label to "3 of 3".
	 */
	private void getNextData() {
		activityPosition = activityPosition + 1;
		count.setText((activityPosition + 1) + " of "
				+ arrTeamPerformanceData.size());
	}

	/**
	 * Relies on the callers' check that the position is above 0. Moving back from index 2 of 3
	 * gives "2 of 3".
	 */
	private void getPreviousData() {
		activityPosition = activityPosition - 1;
		count.setText((activityPosition + 1) + " of "
				+ arrTeamPerformanceData.size());
	}

	/**
	 * getString throws when a key is missing, which ends binding at that field. Fields before it
	 * show the new record and fields after it keep the previous record's text. org.json turns
	 * non-string values into text, so a numeric 5 shows as ": 5".
	 */
	private void bindData() {
		try {
			JSONObject rowData = arrTeamPerformanceData.get(activityPosition);
			// Name and rank end with "/ " so that name, rank and code read as one line. The metric
			// fields get a ": " prefix instead.
			txtMPName.setText(rowData.getString("mpname") + "/ ");
			txtRank.setText(rowData.getString("rank") + "/ ");
			txtMPCode.setText(rowData.getString("mpcode"));
			txtActiveSR.setText(": " + rowData.getString("ActiveSR"));
			txtPSR.setText(": " + rowData.getString("PromotedSR"));
			txtLakhpatiSR.setText(": " + rowData.getString("LakhpatiSR"));
			txtActiveRFO.setText(": " + rowData.getString("ActiveRFO"));
			txtAGroupRFO.setText(": " + rowData.getString("AgroupRFO"));
			txtProspAGroupRFO.setText(": "
					+ rowData.getString("ProspectiveAgroupRFO"));
			txtActiveSFO.setText(": " + rowData.getString("ActiveSFO"));
			txtAGroupSFO.setText(": " + rowData.getString("AgroupSFO"));
			txtProspAGroupSFO.setText(": "
					+ rowData.getString("ProspectiveAgroupSFO"));

		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * The metric-row cases all follow the same pattern. Each reads the current record's own key
	 * for that row, and org.json turns a numeric 0 into "0", so a zero count blocks the request.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.exitButton:

			finish();
			break;

		case R.id.tableRowActiveSR:
			try {
				String ActiveSR = arrTeamPerformanceData.get(activityPosition)
						.getString("ActiveSR");
				// An empty or "0" value means there is nothing to drill into, so the tap does
				// nothing. For example, ActiveSR = "12" sets selectedDetailsRequest to "ActiveSR"
				// and starts the detail request.
				if (!(ActiveSR.equals("")) && !(ActiveSR.equals("0"))) {
					// This must be assigned before execute(), because doInBackground builds its
					// URL from this field.
					selectedDetailsRequest = "ActiveSR";
					new DirectMPTeamPerformanceDetailTask()
							.execute(new String[] {});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case R.id.tableRowPSR:
			try {
				String PromotedSR = arrTeamPerformanceData.get(activityPosition)
						.getString("PromotedSR");
				if (!(PromotedSR.equals("")) && !(PromotedSR.equals("0"))) {
					selectedDetailsRequest = "PromotedSR";
					new DirectMPTeamPerformanceDetailTask()
							.execute(new String[] {});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case R.id.tableRowLakhpatiSR:
			try {
				String LakhpatiSR = arrTeamPerformanceData.get(activityPosition)
						.getString("LakhpatiSR");
				if (!(LakhpatiSR.equals("")) && !(LakhpatiSR.equals("0"))) {
					selectedDetailsRequest = "LakhpatiSR";
					new DirectMPTeamPerformanceDetailTask()
							.execute(new String[] {});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case R.id.tableRowActiveRFO:
			try {
				String ActiveRFO = arrTeamPerformanceData.get(activityPosition)
						.getString("ActiveRFO");
				if (!(ActiveRFO.equals("")) && !(ActiveRFO.equals("0"))) {
					selectedDetailsRequest = "ActiveRFO";
					new DirectMPTeamPerformanceDetailTask()
							.execute(new String[] {});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case R.id.tableRowAGroupRFO:
			try {
				String AgroupRFO = arrTeamPerformanceData.get(activityPosition)
						.getString("AgroupRFO");
				if (!(AgroupRFO.equals("")) && !(AgroupRFO.equals("0"))) {
					selectedDetailsRequest = "AgroupRFO";
					new DirectMPTeamPerformanceDetailTask()
							.execute(new String[] {});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		case R.id.imgSearch:
			if (etxtSearch.getText().toString().trim().equals("")) {
				CommonMethods.displayServerMessage(
						TeamPerformanceActivity2.this,
						"Please Enter MP Name.");
			} else {
				// Both static lists are cleared before the search, so moveToMPNameList's adds
				// start from empty instead of appending to an earlier search.
				MPNameList.clear();
				MPCodeList.clear();
				new GetMPListForPerformanceTask().execute(new String[] {});
			}
			break;

		case R.id.tableRowProspAGroupRFO:
			try {
				String ProspectiveAgroupRFO = arrTeamPerformanceData.get(
						activityPosition).getString("ProspectiveAgroupRFO");
				if (!(ProspectiveAgroupRFO.equals(""))
						&& !(ProspectiveAgroupRFO.equals("0"))) {
					selectedDetailsRequest = "ProspectiveAgroupRFO";
					new DirectMPTeamPerformanceDetailTask()
							.execute(new String[] {});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case R.id.tableRowActiveSFO:
			try {
				String ActiveSFO = arrTeamPerformanceData.get(activityPosition)
						.getString("ActiveSFO");
				if (!(ActiveSFO.equals("")) && !(ActiveSFO.equals("0"))) {
					selectedDetailsRequest = "ActiveSFO";
					new DirectMPTeamPerformanceDetailTask()
							.execute(new String[] {});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case R.id.tableRowAGroupSFO:
			try {
				String AgroupSFO = arrTeamPerformanceData.get(activityPosition)
						.getString("AgroupSFO");
				if (!(AgroupSFO.equals("")) && !(AgroupSFO.equals("0"))) {
					selectedDetailsRequest = "AgroupSFO";
					new DirectMPTeamPerformanceDetailTask()
							.execute(new String[] {});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		case R.id.tableRowProspAGroupSFO:
			try {
				String ProspectiveAgroupSFO = arrTeamPerformanceData.get(
						activityPosition).getString("ProspectiveAgroupSFO");
				if (!(ProspectiveAgroupSFO.equals(""))
						&& !(ProspectiveAgroupSFO.equals("0"))) {
					selectedDetailsRequest = "ProspectiveAgroupSFO";
					new DirectMPTeamPerformanceDetailTask()
							.execute(new String[] {});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		// The button version of the right swipe: it does the same guard at index 0, the same
		// one-second delay and the same Handler steps.
		case R.id.imgPrevious:
			if (activityPosition == 0) {
				Toast.makeText(TeamPerformanceActivity2.this,
						"No more data to load.", Toast.LENGTH_SHORT).show();
			} else {

				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						getPreviousData();
						bindData();
						dismissDialog();
					};
				};

				showDialog();
				nextDataThread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(0);
					}
				});
				nextDataThread.start();
			}
			break;

		// The button version of the left swipe: it stops at the last index, size() - 1.
		case R.id.imgNext:
			if (activityPosition >= arrTeamPerformanceData.size() - 1) {
				Toast.makeText(TeamPerformanceActivity2.this,
						"No more data to load.", Toast.LENGTH_SHORT).show();
			} else {

				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						getNextData();
						bindData();
						dismissDialog();
					};
				};

				showDialog();
				nextDataThread = new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(0);
					}
				});
				nextDataThread.start();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Runs on the AsyncTask worker thread and returns the raw response text, or "Exception" if
	 * building the URL or fetching fails.
	 */
	public String GetMPListForPerformance() {
		String result = null;
		try {
			String url_string;
			// Index 0 of this list is sent as IMSI and index 1 as IMEI, so the list needs at least
			// two entries, or get(1) throws into the catch below.
			final ArrayList<String> arrayListNo = CommonMethods
					.callIMEI(TeamPerformanceActivity2.this);

			// When REF_MPCODE is empty, the code from the login response file is sent as MPCode;
			// otherwise REF_MPCODE is sent. Both branches send the trimmed search text as the
			// condition.
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getMPListForPerformance_MethodName
						+ "?MPCode="
						+ CommonMethods.readloginresponseFile()
						+ "&condition="
						+ etxtSearch.getText().toString().trim()
						+ "&IMSI="
						+ arrayListNo.get(0)
						+ "&IMEI="
						+ arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getMPListForPerformance_MethodName
						+ "?MPCode=" + CommonEnviornment.REF_MPCODE
						+ "&condition="
						+ etxtSearch.getText().toString().trim() + "&IMSI="
						+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
			}

			result = CommonMethods.fetchInBackground(url_string);
		} catch (Exception e) {
			// This fixed sentinel is what moveToMPNameList checks to show the connection-timeout
			// message.
			result = "Exception";
			PCLError.log("TeamPerformanceActivity", "GetMPListForPerformance",
					CommonEnviornment.MPCODE, e.toString());
		}
		return result;
	}

	/**
	 * A response counts as a match only if it contains the substring "MPName". "Exception" leads
	 * to the timeout message, and any other text leads to "No Data Found.". A response that
	 * contains "MPName" but is not a JSON array throws, and the exception is swallowed.
	 */
	private void moveToMPNameList(String result) {
		try {
			if (result.contains("MPName")) {
				JSONArray jsonMainNode = new JSONArray(result);
				for (int i = 0; i < jsonMainNode.length(); i++) {

					JSONObject objJson = jsonMainNode.getJSONObject(i);

					MPNameList.add(objJson.getString("MPName"));
					MPCodeList.add(objJson.getString("MPCode"));
				}

				// The name list opens only after both static lists are filled, and it is started
				// for a result so that onActivityResult can react to a choice.
				Intent intent = new Intent(TeamPerformanceActivity2.this,
						TPMPNameListActivity.class);
				startActivityForResult(intent, REQUEST_CODE);

			} else {
				if (result.equals("Exception")) {
					CommonMethods.connectionTimeout(TeamPerformanceActivity2.this);
				} else {
					CommonMethods.displayServerMessage(
							TeamPerformanceActivity2.this, "No Data Found.");
				}
			}
		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel or any other result leaves the current records untouched. The returned intent
		// is not read; the reload uses whatever is in
		// CommonEnviornment.SELECTD_MP_CODE_FOR_TEAM_PERFORMANCE at that moment.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
			new DirectMPTeamPerformanceTask().execute(new String[] {});
		}
	}

	public String DirectMPTeamPerformance() {

		// On failure this returns "Exception", which moveToTeamPerformance turns into a
		// connection-timeout message.
		String result = "";

		try {
			String url_string;
			final ArrayList<String> arrayListNo = CommonMethods
					.callIMEI(TeamPerformanceActivity2.this);

			// Both branches build the same URL. It uses the selected code, MPDetails.Processeddate
			// as asondate, summary=1 and an empty detailsrequest, so REF_MPCODE does not change
			// the request.
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.DirectMPTeamPerformance_MethodName
						+ "?mpcode="
						+ CommonEnviornment.SELECTD_MP_CODE_FOR_TEAM_PERFORMANCE
						+ "&asondate="
						+ MPDetails.Processeddate
						+ "&summary=1&detailsrequest=&detailsLocationRequest=&imsi="
						+ arrayListNo.get(0) + "&imei=" + arrayListNo.get(1)
						+ "&IsDirect=2";
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.DirectMPTeamPerformance_MethodName
						+ "?mpcode="
						+ CommonEnviornment.SELECTD_MP_CODE_FOR_TEAM_PERFORMANCE
						+ "&asondate="
						+ MPDetails.Processeddate
						+ "&summary=1&detailsrequest=&detailsLocationRequest=&imsi="
						+ arrayListNo.get(0) + "&imei=" + arrayListNo.get(1)
						+ "&IsDirect=2";
			}

			result = CommonMethods.fetchInBackground(url_string);
		} catch (Exception e) {
			result = "Exception";
			PCLError.log("TeamPerformanceActivity", "DirectMPTeamPerformance",
					CommonEnviornment.MPCODE, e.toString());
		}
		return result;
	}

	/**
	 * The success test looks for the lowercase key "mpname", which is the key bindData reads,
	 * unlike the "MPName" test used for the name-list response.
	 */
	private void moveToTeamPerformance(String result) {
		try {
			if (result.contains("mpname")) {
				// The position is reset to 0 before parsing, so bindData and the label show the
				// first record of the new data. For example, three new records give "1 of 3".
				arrTeamPerformanceData.clear();
				activityPosition = 0;
				fetchData(result);
				bindData();
				count.setText((activityPosition + 1) + " of "
						+ arrTeamPerformanceData.size());
			} else if (result.equals("Exception")) {
				CommonMethods.connectionTimeout(TeamPerformanceActivity2.this);
			} else {
				CommonMethods.displayServerMessage(
						TeamPerformanceActivity2.this, "No Data Found.");
			}
		} catch (Exception e) {
			PCLError.log("TeamPerformanceActivity", "DirectMPTeamPerformance",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the main thread, and doInBackground runs the network
	 * call on a worker thread. The dialog is dismissed before the result is handled, so a message
	 * or the next screen is not hidden behind it.
	 */
	private class GetMPListForPerformanceTask extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			return GetMPListForPerformance();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissDialog();
			moveToMPNameList(result);
		}
	}

	/**
	 * Same lifecycle as the search task. Its result replaces the records shown on this screen.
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
	 * Builds the same endpoint as DirectMPTeamPerformance, but with the current record's "mpcode",
	 * summary=2 and detailsrequest set to selectedDetailsRequest. For example, "ActiveSR" produces
	 * "&summary=2&detailsrequest=ActiveSR".
	 */
	public String DirectMPTeamPerformanceDetail() {

		String result = "";

		try {
			String url_string;
			final ArrayList<String> arrayListNo = CommonMethods
					.callIMEI(TeamPerformanceActivity2.this);

			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.DirectMPTeamPerformance_MethodName
						+ "?mpcode="
						+ arrTeamPerformanceData.get(activityPosition).getString("mpcode")
						+ "&asondate="
						+ MPDetails.Processeddate
						+ "&summary=2&detailsrequest=" + selectedDetailsRequest
						+ "&detailsLocationRequest=&imsi="
						+ arrayListNo.get(0) + "&imei=" + arrayListNo.get(1)
						+ "&IsDirect=2";
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.DirectMPTeamPerformance_MethodName
						+ "?mpcode="
						+ arrTeamPerformanceData.get(activityPosition).getString("mpcode")
						+ "&asondate="
						+ MPDetails.Processeddate
						+ "&summary=2&detailsrequest=" + selectedDetailsRequest
						+ "&detailsLocationRequest=&imsi="
						+ arrayListNo.get(0) + "&imei=" + arrayListNo.get(1)
						+ "&IsDirect=2";
			}

			result = CommonMethods.fetchInBackground(url_string);
		} catch (Exception e) {
			// On failure the result stays the empty string set above. moveToDetails then fails to
			// parse it and shows the connection-timeout message from its catch block.
			PCLError.log("TeamPerformanceActivity", "DirectMPTeamPerformance",
					CommonEnviornment.MPCODE, e.toString());
		}
		return result;
	}

	/**
	 * Parses the response as an array of objects, each with "status" and "message". A missing key
	 * or a non-JSON response lands in the catch, which shows the connection-timeout message.
	 */
	private void moveToDetails(String result) {
		try {
			JSONArray jsonMainNode = new JSONArray(result);
			String serverResult = "";
			String serverMessage = "";

			// Each pass overwrites both values, so only the last element's status and message
			// count. For example, with two elements, only the second element decides.
			for (int i = 0; i < jsonMainNode.length(); i++) {
				JSONObject objJson = jsonMainNode.getJSONObject(i);
				serverResult = objJson.getString("status");
				serverMessage = objJson.getString("message");
			}

			// A status of "1" opens the detail screen. Any other status shows the server's
			// message, except that the literal "Exception" shows the connection-timeout message
			// instead.
			if (serverResult.equals("1")) {
				String rank = arrTeamPerformanceData.get(activityPosition)
						.getString("rank");
				Intent intent = new Intent(context,
						TeamStrengthDetailActivity.class);
				intent.putExtra("fromWhere", "TeamPerformanceAdapter");
				intent.putExtra("selectedDetailsRequest",
						selectedDetailsRequest);
				intent.putExtra("rank", rank);
				// The whole raw response is forwarded unchanged, together with the request key and
				// the current record's rank, so the detail screen can parse it again.
				intent.putExtra("detailData", result);
				context.startActivity(intent);
			} else if (result.equals("Exception")) {
				CommonMethods.connectionTimeout(TeamPerformanceActivity2.this);
			} else {
				CommonMethods.displayServerMessage(TeamPerformanceActivity2.this,
						serverMessage);
			}
		} catch (Exception e) {
			e.toString();
			CommonMethods.connectionTimeout(TeamPerformanceActivity2.this);
		}
	}

	/**
	 * Same lifecycle as the other tasks. Its result is handed to moveToDetails, which either opens
	 * the detail screen or shows a message.
	 */
	private class DirectMPTeamPerformanceDetailTask extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			return DirectMPTeamPerformanceDetail();
		}

		@Override
		protected void onPostExecute(String result) {
			dismissDialog();
			moveToDetails(result);
		}
	}
}

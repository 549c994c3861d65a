/*
 * Shows a team performance report as a list and lets the user search for another member by name to
 * reload it. onCreate parses the JSON array passed in the "detailData" extra and binds it through
 * TeamPerformanceAdapter. Tapping the search icon runs GetMPListForPerformanceTask, whose response
 * fills the two static name and code lists and opens TPMPNameListActivity for a result. An OK
 * result then runs DirectMPTeamPerformanceTask, whose JSON replaces the list contents. Both tasks
 * share the single mDialog progress dialog through showDialog and dismissDialog, and both send
 * REF_MPCODE when it is set, otherwise the code from the login response file.
 */
package com.fenvaro.reports;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvaro.adapters.TeamPerformanceAdapter;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamPerformanceActivity extends Activity implements View.OnClickListener {

	private ListView listTeamPerformance;
	private Context context;

	private ProgressDialog mDialog;

	private RelativeLayout main_RelativeLayout;
	private RelativeLayout header_RelativeLayout;

	Context mContext;

	/**
	 * Public and static, so the search text can be reached from other classes without an instance.
	 * GetMPListForPerformance reads it on the task's worker thread to build the condition
	 * parameter.
	 */
	public static EditText etxtSearch;
	private ImageView imgSearch;

	/**
	 * Filled in step by moveToMPNameList, so the code at index i in MPCodeList belongs to the name
	 * at index i in MPNameList. Being static, both lists are shared by every instance of this
	 * screen.
	 */
	public static ArrayList<String> MPCodeList = new ArrayList<String>();
	public static ArrayList<String> MPNameList = new ArrayList<String>();

	/**
	 * Request code for the name list screen; onActivityResult ignores results that carry any other
	 * code.
	 */
	private int REQUEST_CODE = 222;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			mContext = TeamPerformanceActivity.this;
			setContentView(R.layout.team_performance_layout);

			// Controls must be looked up before setTheme and bindDataToList run, because both use
			// the fields assigned here.
			initializeControls();
			setTheme();

			Intent detailIntent = getIntent();
			String detailData = detailIntent.getStringExtra("detailData");
			bindDataToList(detailData);
		} catch (Exception e) {
			e.toString();
		}
	}

	private void initializeControls() {
		try {
			context = TeamPerformanceActivity.this;
			Button exitButton = (Button) findViewById(R.id.exitButton);
			exitButton.setOnClickListener(this);
			listTeamPerformance = (ListView) findViewById(R.id.listTeamPerformance);
			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
			etxtSearch = (EditText) findViewById(R.id.etxtSearch);
			imgSearch = (ImageView) findViewById(R.id.imgSearch);
			imgSearch.setOnClickListener(this);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Picks a light body colour and a dark header colour for the theme name from
	 * CommonMethods.readThemeFile, compared without regard to case. The names sit in two separate
	 * if chains, so a value is checked against both; "blue" matches the Blue branch and nothing in
	 * the second chain. An unknown name keeps the backgrounds defined in the layout.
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

		if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
		}
	}

	/**
	 * Parses data as a JSON array, copies each element into a list and installs a new
	 * TeamPerformanceAdapter, so each call replaces what the list showed before. If parsing fails,
	 * or an element is not an object, the error is logged through PCLError with the current MPCODE
	 * and the previous adapter stays.
	 */
	private void bindDataToList(String data) {
		try {
			JSONArray jsonArray = new JSONArray(data);
			ArrayList<JSONObject> objects = new ArrayList<JSONObject>();

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject objJson = jsonArray.getJSONObject(i);
				objects.add(objJson);
			}

			TeamPerformanceAdapter adapter = new TeamPerformanceAdapter(
					context, R.layout.team_performance_row_layout, objects);
			listTeamPerformance.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			PCLError.log("TeamPerformanceActivity", "bindDataToList",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exitButton:
			finish();
			break;
		case R.id.imgSearch:
			// An empty or all-space entry stops here with a prompt and sends no request; "   "
			// trims to "" and shows the message.
			if (etxtSearch.getText().toString().trim().equals("")) {
				CommonMethods.displayServerMessage(
						TeamPerformanceActivity.this, "Please Enter MP Name.");
			} else {
				// Both lists are cleared before the task starts, so they stay aligned and hold no
				// names from an earlier search.
				MPNameList.clear();
				MPCodeList.clear();

				new GetMPListForPerformanceTask()
						.execute(new String[0]);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the member search URL and fetches it with fetchInBackground; it is called from
	 * GetMPListForPerformanceTask.doInBackground, so it runs on a worker thread. Returns the raw
	 * response text, or the marker "Exception" when building or fetching throws, and
	 * moveToMPNameList turns that marker into a connection timeout notice.
	 */
	public String GetMPListForPerformance() {

		String result = "";
		String url = "";

		try {
			// The first entry from callIMEI is sent as IMSI and the second as IMEI; a list with
			// fewer than two entries throws and yields "Exception".
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);

			// An empty REF_MPCODE means the code from the login response file is sent; otherwise
			// REF_MPCODE takes its place. The search text is trimmed, so " abc " is sent as
			// condition=abc.
			if (CommonEnviornment.REF_MPCODE.equals("")) {

				url = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getMPListForPerformance_MethodName
						+ "?MPCode=" + CommonMethods.readloginresponseFile()
						+ "&condition=" + etxtSearch.getText().toString().trim()
						+ "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);

			} else {

				url = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getMPListForPerformance_MethodName
						+ "?MPCode=" + CommonEnviornment.REF_MPCODE
						+ "&condition=" + etxtSearch.getText().toString().trim()
						+ "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);
			}
			result = CommonMethods.fetchInBackground(url);
		} catch (Exception e) {
			result = "Exception";
			PCLError.log("TeamPerformanceActivity",
					"GetMPListForPerformance", CommonEnviornment.MPCODE,
					e.toString());
		}

		return result;

	}

	/**
	 * Any response containing the text MPName is read as a JSON array of objects with MPName and
	 * MPCode keys. Their values are appended to the static lists, and TPMPNameListActivity is then
	 * opened for a result. A parse error part way through keeps the entries added so far but opens
	 * no screen. Other responses show a timeout notice for "Exception" and "No Data Found." for
	 * anything else, including an empty string.
	 */
	private void moveToMPNameList(String result) {
		try {

			if (result.contains("MPName")) {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objJson = jsonArray.getJSONObject(i);
					MPNameList.add(objJson.getString("MPName"));
					MPCodeList.add(objJson.getString("MPCode"));
				}

				Intent intent = new Intent(TeamPerformanceActivity.this,
						TPMPNameListActivity.class);
				startActivityForResult(intent, REQUEST_CODE);

			} else {
				if (result.equals("Exception")) {
					CommonMethods.connectionTimeout(TeamPerformanceActivity.this);
				} else {
					CommonMethods.displayServerMessage(
							TeamPerformanceActivity.this, "No Data Found.");
				}
			}

		} catch (Exception e) {
			e.toString();
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result from the name list screen starts the direct performance request; any
		// other result leaves the current list unchanged.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				new DirectMPTeamPerformanceTask().execute(new String[0]);
			}
		}
	}
	
	/**
	 * Fetches team performance for REF_MPCODE, or for the login code when REF_MPCODE is empty, as
	 * of MPDetails.Processeddate, with summary=1, empty detail parameters and IsDirect=2. On an
	 * exception it logs and returns "", which moveToTeamPerformance shows as "No Data Found.".
	 */
	public String DirectMPTeamPerformance() {

		String result = "";

		try {

			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);

			String url = "";
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.DirectMPTeamPerformance_MethodName
						+ "?mpcode="
						+ CommonMethods.readloginresponseFile()
						+ "&asondate="
						+ MPDetails.Processeddate
						+ "&summary=1&detailsrequest=&detailsLocationRequest=&imsi="
						+ arrayListNo.get(0) + "&imei=" + arrayListNo.get(1)
						+ "&IsDirect=" + 2;
			} else {
				url = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.DirectMPTeamPerformance_MethodName
						+ "?mpcode="
						+ CommonEnviornment.REF_MPCODE
						+ "&asondate="
						+ MPDetails.Processeddate
						+ "&summary=1&detailsrequest=&detailsLocationRequest=&imsi="
						+ arrayListNo.get(0) + "&imei=" + arrayListNo.get(1)
						+ "&IsDirect=" + 2;
			}

			result = CommonMethods.fetchInBackground(url);

		} catch (Exception e) {
			PCLError.log("TeamPerformanceActivity",
					"DirectMPTeamPerformance", CommonEnviornment.MPCODE,
					e.toString());
		}

		return result;
	}

	/**
	 * Any non-empty response, including error text, goes to bindDataToList, which logs it if it is
	 * not a JSON array. Only an empty string reaches the "No Data Found." message.
	 */
	private void moveToTeamPerformance(String result) {
		try {

			if (!result.equals("")) {
				bindDataToList(result);
			} else {
				if (result.equals("Exception")) {
					CommonMethods
							.connectionTimeout(TeamPerformanceActivity.this);
				} else {
					CommonMethods.displayServerMessage(
							TeamPerformanceActivity.this, "No Data Found.");
				}
			}

		} catch (Exception e) {
			PCLError.log("TeamPerformanceActivity",
					"DirectMPTeamPerformance", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	
	/**
	 * Builds and shows the shared loading dialog only when none exists, so a second call while one
	 * is up does nothing. The dialog cannot be cancelled with back or by a touch outside, and its
	 * window background is transparent so only the custom layout shows.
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

	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Reset to null even when the dialog was not showing, so the next showDialog builds a
		// fresh dialog.
		mDialog = null;
	}

	
	/**
	 * Shows the loading dialog, runs DirectMPTeamPerformance on a worker thread, then dismisses
	 * the dialog before rebinding the list on the main thread.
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
	 * Runs GetMPListForPerformance on a worker thread between showDialog and dismissDialog.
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
			// The result is handled before the dialog is dismissed, so the dialog is still up when
			// TPMPNameListActivity starts or a message appears.
			moveToMPNameList(result);
			dismissDialog();
		}

	}

}

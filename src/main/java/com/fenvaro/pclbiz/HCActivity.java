/*
 * Shows the holiday list for a location the user picks. onCreate binds the views, applies the
 * saved colour theme and, when online, starts GetLocationsTask, which fetches the locations as
 * JSON and fills a spinner. Picking a spinner entry records its name and branch id. The Get List
 * button starts GetHolidayListTask, which sends that id to the holiday service and shows the
 * returned JSON objects through HolidayCalAdapter. Both tasks share one progress dialog through
 * showDialog and dismissDialog.
 */
package com.fenvaro.pclbiz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.fenvaro.adapters.HolidayCalAdapter;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HCActivity extends Activity implements View.OnClickListener {
	/**
	 * Filled by parseData in step with locationIdArray, so a spinner position indexes both lists
	 * and the name and id at one index come from the same JSON object.
	 */
	public ArrayList<String> locationArray = new ArrayList<String>();
	public ArrayList<String> locationIdArray = new ArrayList<String>();
	private IcsSpinner spnLocation;
	private Button btnGetList, exitButton;
	private ListView lstHolidayList;
	private String serverMessage = "";
	/**
	 * selectedLocationId is set only by the spinner listener and is sent as the locationid query
	 * value by getHolidayList.
	 */
	private String selectedLocation = "",selectedLocationId="";
	private ProgressDialog mDialog;
	Context mContext;
	private RelativeLayout main_RelativeLayout, header_RelativeLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mContext=this;
			setContentView(R.layout.holiday_cal_layout);
			// Must run before setTheme, which sets backgrounds on the layouts and button looked up
			// here.
			initializeControls();
			setTheme();
			// Locations are requested only when online; otherwise the no-network message is shown
			// and the spinner gets no adapter.
			if (CommonMethods.isOnline(HCActivity.this)) {
				new GetLocationsTask().execute();
			} else {
				CommonMethods.noNetwork(HCActivity.this);
			}

		} catch (Exception ex) {
			ex.toString();
		}	
	}
	/**
	 * Compares the stored theme name case-insensitively against ten names and gives the main
	 * layout the light shade and the header and Get List button the dark shade. An unmatched name
	 * leaves the layout's own colours. The theme file is read again for each comparison.
	 */
	private void setTheme(){
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeGreenDark);
			btnGetList
			.setBackgroundResource(R.color.themeGreenDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeDark);
			btnGetList
			.setBackgroundResource(R.color.themeOrangeDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			btnGetList
			.setBackgroundResource(R.color.themeBlueDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
			btnGetList
			.setBackgroundResource(R.color.themeSkyBlueDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			btnGetList
			.setBackgroundResource(R.color.themeBlackDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);
			btnGetList
			.setBackgroundResource(R.color.themeYellowDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBrownDark);
			btnGetList
			.setBackgroundResource(R.color.themeBrownDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);
			btnGetList
			.setBackgroundResource(R.color.themePurpleDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			btnGetList
			.setBackgroundResource(R.color.themePinkDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			btnGetList
			.setBackgroundResource(R.color.themeRedDark);
		}
	}
	/**
	 * <p>
	 * Method to initilize all controls in activity. Using this method we set
	 * click listener to the Get List and Exit buttons.
	 */
	private void initializeControls() {
		try {
			spnLocation = (IcsSpinner) findViewById(R.id.spnLocation);
			btnGetList = (Button) findViewById(R.id.btnGetList);
			exitButton = (Button) findViewById(R.id.exitButton);
			exitButton.setOnClickListener(this);
			btnGetList.setOnClickListener(this);
			lstHolidayList = (ListView) findViewById(R.id.lstHolidayList);
			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);			
		} catch (Exception ex) {
			ex.toString();
		}

	}

	@Override
	public void onClick(View v) {
		// One listener serves both buttons, so the view id picks the action.
		if (v.getId() == R.id.btnGetList) {
			if (CommonMethods.isOnline(HCActivity.this)) {
				new GetHolidayListTask().execute();
			} else {
				CommonMethods.noNetwork(HCActivity.this);
			}
		} else if (v.getId() == R.id.exitButton) {
			finish();
		}
	}

	/**
	 * Runs on the worker thread of GetLocationsTask. It builds the base URL plus method name,
	 * sends element 1 of the callIMEI list as IMEI and element 0 as IMSI, and returns the response
	 * text. Any failure returns "Exception", which both tasks treat as an error marker.
	 */
	public String getLocationList() {
		try {
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(HCActivity.this);
			StringBuilder sbSoapResult = new StringBuilder()
					.append(Utils.PCLLive_WebServices)
					.append(WebAPIMethodNames.getLocationList_MethodName)
					.append("?IMEI=").append(arrayListNo.get(1))
					.append("&IMSI=").append(arrayListNo.get(0));
			String strResult = CommonMethods
					.fetchInBackground(sbSoapResult.toString());
			return strResult.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			return "Exception";
		}

	}

	private void parseData(String strResult) {
		try {
			
			// Neither marker is parsed; GetLocationsTask already filters both before calling here.
			if (strResult.toString().equals("") || strResult.toString().equals("Exception")) {
				return;
			}

			JSONArray jsonArray = new JSONArray(strResult);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objJson = jsonArray.getJSONObject(i);
				// Each element needs "name" and "branchid"; getString throws if one is missing,
				// leaving earlier pairs added and showing the timeout message.
				String rankCodes = objJson.getString("name");
				System.out.println("Location::" + rankCodes);
				String rankId = objJson.getString("branchid");
				System.out.println("BranchId::" + rankId);
				locationArray.add(rankCodes);
				locationIdArray.add(rankId);

			}

		} catch (Exception ex) {
			ex.toString();
			CommonMethods.connectionTimeout(HCActivity.this);
		}

	}

	/**
	 * Builds the spinner adapter over locationArray, so it must run after parseData has filled the
	 * list. The listener copies the name and id at the chosen position, keeping both fields in
	 * step.
	 */
	public void bindLocationSpinnerData() {
		try {
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
					HCActivity.this, R.layout.sherlock_spinner_item,
					locationArray);
			dataAdapter
					.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			spnLocation.setAdapter(dataAdapter);
			spnLocation.setSelection(0);
			spnLocation.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(IcsAdapterView<?> arg0, View v,
						int position, long id) {
					selectedLocation = locationArray.get(position).toString();
					selectedLocationId = locationIdArray.get(position).toString();
				}

				@Override
				public void onNothingSelected(IcsAdapterView<?> arg0) {
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Same request pattern as getLocationList, with the chosen id first: for id 12 the query
	 * starts "?locationid=12&IMEI=". It returns the response text or "Exception".
	 */
	public String getHolidayList() {
		try {

			ArrayList<String> arrayListNo = CommonMethods.callIMEI(HCActivity.this);
			StringBuilder sbSoapResult = new StringBuilder()
					.append(Utils.PCLLive_WebServices)
					.append(WebAPIMethodNames.getHolidayList_MethodName)
					.append("?locationid=").append(selectedLocationId)
					.append("&IMEI=").append(arrayListNo.get(1))
					.append("&IMSI=").append(arrayListNo.get(0));
			String strResult = CommonMethods.fetchInBackground(sbSoapResult
					.toString());
			
			return strResult.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			return "Exception";
		}

	}

	/**
	 * Wraps each array element as a JSONObject for HolidayCalAdapter and replaces the list's
	 * adapter, so each Get List shows only the latest response.
	 */
	private void bindDataToList(String strResult) {
		try {			
			// A response that is not a JSON array throws here. The list is then cleared and an
			// error is shown.
			JSONArray jsonArray = new JSONArray(strResult);	
			ArrayList<JSONObject> objects = new ArrayList<JSONObject>();
			for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject objJson = jsonArray.getJSONObject(i);		
			objects.add(objJson);
			}
			HolidayCalAdapter adapter = new HolidayCalAdapter(
					HCActivity.this, R.layout.holiday_cal_row_layout,objects);
			lstHolidayList.setAdapter(adapter);					
		} catch (Exception ex) {
			ex.toString();
			// Removing the adapter keeps an earlier location's holidays from staying on screen
			// after a failed load.
			lstHolidayList.setAdapter(null);
			CommonMethods.connectionTimeout(HCActivity.this);
		}

	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread, and doInBackground does the network
	 * call on a worker thread.
	 */
	private class GetHolidayListTask extends AsyncTask<Void, String, String> {
		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return getHolidayList();
		}

		@Override
		protected void onPostExecute(String strResult) {
			dismissDialog();
			// "Exception" and "" mean the request failed; anything else is handed on as a JSON
			// array.
			if (strResult.toString().equals("Exception") || strResult.toString().equals(""))
            {
               	CommonMethods.connectionTimeout(HCActivity.this);
            }
			else
				{
           bindDataToList(strResult);
				}

		}

	}

	private class GetLocationsTask extends AsyncTask<Void, String, String> {

		@Override
		protected void onPreExecute() {
			showDialog();

		}

		@Override
		protected String doInBackground(Void... arg0) {
			return getLocationList();
		}

		@Override
		protected void onPostExecute(String strResult) {
			dismissDialog();
			if (strResult.toString().equals("Exception") || strResult.toString().equals(""))
            {
               	CommonMethods.connectionTimeout(HCActivity.this);
            }
			else{
			// Parsing must come first because the spinner adapter is built over the filled
			// locationArray.
			parseData(strResult);
			bindLocationSpinnerData();}

		}

	}
	/**
	 * A dialog is created only when mDialog is null, so calls made while one is open reuse it. The
	 * custom layout and transparent, wrap-content window replace the default look.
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
		
		// Clearing the field lets the next showDialog build a fresh dialog. Because the dialog is
		// shared, the first task to finish closes it even if another is still running.
		mDialog = null;
	}
}

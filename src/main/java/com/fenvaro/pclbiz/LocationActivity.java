/*
 * Shows the phone's position and a list of approved locations fetched from the web service.
 * onCreate reads the coordinates, sets up the views, theme and texts, and starts GetLocationsTask
 * only when the device is online. The task shows a progress dialog and runs getLocationList off
 * the UI thread. Back on the UI thread, an "Exception" or empty reply shows the connection-timeout
 * message; any other reply is parsed into locationRows and bound to the list. Exit and Back both
 * close the screen with the same slide animation.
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
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The approved locations (branches) screen opened by FeatureActivity's locate button. It shows the
 * phone's position, passed as the double extras "Latitude" and "Longitude" (0 when GPSTracker had
 * none), and the locations returned by getLocationList, one "name / address" row each.
 */
public class LocationActivity extends Activity implements View.OnClickListener {

	private Button exitButton;
	private TextView location_TextView, currentLocation_TextView, noLocations_TextView;
	private ListView lstLocations;
	private RelativeLayout main_RelativeLayout, header_RelativeLayout;
	private ProgressDialog mDialog;
	Context mContext;

	/**
	 * These stay 0 when the intent lacks the extras, and setLanguage reads 0,0 as no fix.
	 */
	private double latitude = 0, longitude = 0;

	/** One row per location, in the server's order. */
	private ArrayList<String> locationRows = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mContext = this;
			setContentView(R.layout.location_activity);
			latitude = getIntent().getDoubleExtra("Latitude", 0);
			longitude = getIntent().getDoubleExtra("Longitude", 0);

			initializeControls();
			setTheme();
			setLanguage();

			// Offline, no task starts and the list stays empty until the screen is reopened.
			if (CommonMethods.isOnline(LocationActivity.this)) {
				new GetLocationsTask().execute();
			} else {
				CommonMethods.noNetwork(LocationActivity.this);
			}
		} catch (Exception ex) {
			PCLError.log("LocationActivity", "onCreate", CommonEnviornment.MPCODE, ex.toString());
		}
	}

	private void initializeControls() {
		location_TextView = (TextView) findViewById(R.id.location_textView);
		currentLocation_TextView = (TextView) findViewById(R.id.txtCurrentLocation);
		noLocations_TextView = (TextView) findViewById(R.id.txtNoLocations);
		lstLocations = (ListView) findViewById(R.id.lstLocations);
		exitButton = (Button) findViewById(R.id.exitButton);
		exitButton.setOnClickListener(this);
		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);

		CommonMethods.setFontMedium(this, location_TextView);
		CommonMethods.setFontMedium(this, currentLocation_TextView);
		CommonMethods.setFontMedium(this, noLocations_TextView);
		location_TextView.setTextColor(Color.WHITE);
	}

	private void setTheme() {
		CommonMethods.applyTheme(main_RelativeLayout, header_RelativeLayout);
	}

	/**
	 * Hindi and Marathi share one string; any other value gets English. A 0,0 position means
	 * GPSTracker had no fix, which is said instead of showing the numbers.
	 */
	private void setLanguage() {
		location_TextView.setText(CommonMethods.setLanguageToResource(this,
				R.string.classes_locations_h_m, R.string.classes_locations_h_m, R.string.classes_locations_e));
		noLocations_TextView.setText(CommonMethods.setLanguageToResource(this,
				R.string.classes_nolocations_h_m, R.string.classes_nolocations_h_m, R.string.classes_nolocations_e));
		// Only both values exactly 0 count as no fix, so a latitude of 0 with a nonzero longitude
		// still shows the numbers.
		if (latitude == 0 && longitude == 0) {
			currentLocation_TextView.setText(CommonMethods.setLanguageToResource(this,
					R.string.classes_locationnotavailable_h_m, R.string.classes_locationnotavailable_h_m,
					R.string.classes_locationnotavailable_e));
		} else {
			String format = CommonMethods.setLanguageToResource(this,
					R.string.classes_yourlocation_h_m, R.string.classes_yourlocation_h_m,
					R.string.classes_yourlocation_e);
			// Locale.US keeps a dot as the decimal mark whatever the device locale is. Latitude
			// and longitude are passed in that order as the format's two arguments.
			currentLocation_TextView.setText(String.format(Locale.US, format,
					latitude, longitude));
		}
	}

	/**
	 * Same request as HCActivity's location list: IMEI is index 1 of callIMEI and IMSI index 0.
	 */
	public String getLocationList() {
		try {
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(LocationActivity.this);
			StringBuilder sbResult = new StringBuilder()
					.append(Utils.PCLLive_WebServices)
					.append(WebAPIMethodNames.getLocationList_MethodName)
					.append("?IMEI=").append(arrayListNo.get(1))
					.append("&IMSI=").append(arrayListNo.get(0));
			// Whatever fetchInBackground returns is handed to onPostExecute unchanged, so an empty
			// reply there means no data.
			return CommonMethods.fetchInBackground(sbResult.toString());
		} catch (Exception ex) {
			PCLError.log("LocationActivity", "getLocationList", CommonEnviornment.MPCODE, ex.toString());
			// This marker, like an empty reply, makes onPostExecute show the connection-timeout
			// message instead of parsing.
			return "Exception";
		}
	}

	/**
	 * Builds one row per location: the "name", then the "Address" on the next line when the
	 * reply has one.
	 */
	private void parseData(String strResult) {
		try {
			// Clearing first keeps a second parse from appending to rows of an earlier one.
			locationRows.clear();
			JSONArray jsonArray = new JSONArray(strResult);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objJson = jsonArray.getJSONObject(i);
				String name = objJson.optString("name", "");
				String address = objJson.optString("Address", "");
				// An address of only spaces counts as none. For example, {"name":"A","Address":"
				// "} gives the row "A", while "Address":"B St" gives "A\nB St".
				if (address.trim().equals("")) {
					locationRows.add(name);
				} else {
					locationRows.add(name + "\n" + address);
				}
			}
		} catch (Exception ex) {
			// If the reply is not a JSON array, or an item fails, parsing stops here. Rows added
			// before the failure stay, and onPostExecute still binds them.
			PCLError.log("LocationActivity", "parseData", CommonEnviornment.MPCODE, ex.toString());
		}
	}

	private void bindLocationList() {
		// The no-locations text shows whenever locationRows is empty, for example for the reply
		// "[]".
		lstLocations.setEmptyView(noLocations_TextView);
		// Each row is put into the text1 view of custom_list_item.
		lstLocations.setAdapter(new ArrayAdapter<String>(LocationActivity.this,
				R.layout.custom_list_item, R.id.text1, locationRows));
	}

	@Override
	public void onClick(View v) {
		if (v == exitButton) {
			finish();
			// Called after finish so the closing screen slides out to the right, the same as on
			// Back.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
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
			// Checked before parsing, because both values mean the request failed and neither is a
			// JSON array.
			if (strResult.equals("Exception") || strResult.equals("")) {
				CommonMethods.connectionTimeout(LocationActivity.this);
			} else {
				parseData(strResult);
				bindLocationList();
			}
		}
	}

	private void showDialog() {
		// While a dialog exists, another call opens no second one.
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			// The loading layout replaces the dialog's content, and the window is made transparent
			// and sized to wrap that layout.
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
		// fresh one.
		mDialog = null;
	}
}

/*
 * Shows a team detail list built from the JSON array passed in the "detailData" extra, drawn with
 * TeamStrengthDetailAdapter inside team_strength_layout. onCreate looks up the list, then runs
 * BindDataTask. The task shows the loading dialog, passes the string through its background step
 * unchanged, dismisses the dialog and binds the data on the main thread.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;

import com.fenvaro.adapters.TeamStrengthDetailAdapter;
import com.fenvaro.pclbiz.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamPerformanceDetailActivity extends Activity {

	private ListView listTeamStrength;
	private Context context;

	private ProgressDialog mDialog;

	Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			mContext = TeamPerformanceDetailActivity.this;
			setContentView(R.layout.team_strength_layout);

			initializeControls();

			Intent detailIntent = getIntent();
			String detailData = detailIntent.getStringExtra("detailData");
			// The extra is wrapped in a one-element array because BindDataTask.doInBackground
			// reads params[0].
			new BindDataTask().execute(new String[] { detailData });

		} catch (Exception e) {
			e.toString();
		}

	}

	private void initializeControls() {
		try {
			context = TeamPerformanceDetailActivity.this;
			listTeamStrength = (ListView) findViewById(R.id.listTeamStrength);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Each array element must be a JSON object. If the string is malformed or an element is not an
	 * object, the exception is discarded and no adapter is set.
	 */
	private void bindDataToList(String data) {
		try {
			JSONArray jsonArray = new JSONArray(data);
			ArrayList<JSONObject> objects = new ArrayList<JSONObject>();

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject objJson = jsonArray.getJSONObject(i);
				objects.add(objJson);
			}

			TeamStrengthDetailAdapter adapter = new TeamStrengthDetailAdapter(context,
					R.layout.team_details_row_layout, objects);
			listTeamStrength.setAdapter(adapter);
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Builds the non-cancellable loading dialog only when none exists.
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
		// Clearing mDialog lets a later showDialog build a new dialog.
		mDialog = null;
	}

	
	private class BindDataTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			// No work happens off the main thread; the string is returned unchanged so
			// onPostExecute can bind it.
			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			dismissDialog();
			bindDataToList(result);
		}

	}
}

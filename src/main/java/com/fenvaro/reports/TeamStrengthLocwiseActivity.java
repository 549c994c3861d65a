/*
 * Shows one location's team-strength figures at a time from a JSON array passed in through the
 * launching intent under "detailData", and lets the user step through the entries with
 * next/previous buttons or horizontal swipes. onCreate finds the views, applies the colour theme,
 * parses the array into arrTeamStrengthData and then binds the entry at activityPosition, which
 * starts at 0. Each step shows a progress dialog and waits about one second on a worker thread. It
 * then moves activityPosition on the UI thread, rebinds and dismisses the dialog. Tapping the PB
 * or MAF/DB achiever icon stores the request type and location in two fields and queries the web
 * service in an AsyncTask; when the reply's status is "1" it opens TeamStrengthDetailActivity.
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
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamStrengthLocwiseActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Labels for the entry on screen; bindData rewrites all of them from one JSON object, each
	 * prefixed with its caption.
	 */
	private TextView txtTotalTeam, txtPBAchiever, txtActiveTeam, txtMAFDBAchiever,
			txtAvgBusiness, txtRank;
	/**
	 * Icons whose drawables setTheme swaps to match the theme colour.
	 */
	private ImageView imgTotalTeam, imgActiveTeam, imgAvgBusiness,
			imgMAFDBAchieverLogo, imgPBAchieverLogo;
	/**
	 * The single progress dialog shared by stepping and the AsyncTask. It is null whenever no
	 * dialog is up, and showDialog only builds one while it is null, so overlapping calls never
	 * stack two dialogs.
	 */
	private ProgressDialog mDialog;
	Context mContext;
	float x1, x2;
	float y1, y2;
	/**
	 * Index into arrTeamStrengthData of the entry on screen. Callers check the bounds before the
	 * one-second delay, so it is only ever moved within 0 to size-1.
	 */
	private int activityPosition = 0;
	/**
	 * Parsed entries in the same order as the intent's array. If the extra is missing or is not a
	 * JSON array, the list is never created; bindData's lookup then throws and is swallowed, so
	 * the labels keep their layout text.
	 */
	private ArrayList<JSONObject> arrTeamStrengthData;
	/**
	 * Set just before the task starts. getTeamStengthLocationwise reads them on the worker thread,
	 * and moveToDetails forwards them to the detail screen.
	 */
	private String selectedDetailsRequest = "", selectedLocationRequest = "";
	private LinearLayout main_RelativeLayout;
	private RelativeLayout header_RelativeLayout;
	/**
	 * Holds the most recent delay thread; each step overwrites it.
	 */
	private Thread nextDataThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the views must exist before setTheme and bindData touch them, and
		// fetchData must create the list before bindData reads from it.
		super.onCreate(savedInstanceState);
		try {
			mContext = this;
			setContentView(R.layout.team_strength_layout2);
			initializeControls();
			setTheme();
			fetchData();
			bindData();
		} catch (Exception e) {
			// Any failure here is swallowed, so the screen keeps whatever had been set up before
			// the exception.
			e.toString();

		}
	}

	/**
	 * Initialization of all the controls and event for controls.
	 */
	private void initializeControls() {
		try {
			imgTotalTeam = (ImageView) findViewById(R.id.imgTotalTeam);
			imgActiveTeam = (ImageView) findViewById(R.id.imgActiveTeam);
			imgAvgBusiness = (ImageView) findViewById(R.id.imgAvgBusiness);
			imgPBAchieverLogo = (ImageView) findViewById(R.id.imgPBAchieverLogo);
			imgMAFDBAchieverLogo = (ImageView) findViewById(R.id.imgMAFDBAchieverLogo);
			txtRank = (TextView) findViewById(R.id.txtRank);
			txtTotalTeam = (TextView) findViewById(R.id.txtTotalTeam);
			txtPBAchiever = (TextView) findViewById(R.id.txtPBAchiever);
			txtActiveTeam = (TextView) findViewById(R.id.txtActiveTeam);
			txtMAFDBAchiever = (TextView) findViewById(R.id.txtMAFDBAchiever);
			txtAvgBusiness = (TextView) findViewById(R.id.txtAvgBusiness);
			ImageView imgPBAchiever = (ImageView) findViewById(R.id.imgPBAchiever);
			imgPBAchiever.setOnClickListener(this);
			ImageView imgMAFDBAchiever = (ImageView) findViewById(R.id.imgMAFDBAchiever);
			imgMAFDBAchiever.setOnClickListener(this);
			ImageView imgNext = (ImageView) findViewById(R.id.imgNext);
			imgNext.setOnClickListener(this);
			Button exitButton = (Button) findViewById(R.id.exitButton);
			exitButton.setOnClickListener(this);
			ImageView imgPrevious = (ImageView) findViewById(R.id.imgPrevious);
			imgPrevious.setOnClickListener(this);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
			main_RelativeLayout = (LinearLayout) findViewById(R.id.main_relative);
			// Swipes on the main layout mirror the buttons: a right swipe goes to the previous
			// entry and a left swipe to the next. Vertical swipes do nothing.
			main_RelativeLayout
					.setOnTouchListener(new OnSwipeTouchListener() {

						@Override
						public void onSwipeTop() {

						}

						@Override
						public void onSwipeRight() {
							// At the first entry, only a toast is shown and the index stays at 0.
							if (activityPosition == 0) {
								Toast.makeText(TeamStrengthLocwiseActivity.this,
										"No more data to load.",
										Toast.LENGTH_SHORT).show();
							} else {
								// The Handler is created on the UI thread, so handleMessage runs
								// there and may touch views. The worker thread only sleeps and
								// posts an empty message.
								final Handler handler = new Handler() {
									public void handleMessage(Message msg) {
										getPreviousData();
										bindData();
										dismissDialog();
									}
								};
								showDialog();
								nextDataThread = new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											// The one-second pause keeps the dialog visible. If
											// the sleep is interrupted, the trace is printed and
											// the message is still posted.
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

						@Override
						public void onSwipeLeft() {
							// Example with three entries: size-1 is 2, so a left swipe at position
							// 2 only toasts, while one at position 1 steps to 2. With an empty
							// list, 0 >= -1 holds, so it also only toasts.
							if (activityPosition >= arrTeamStrengthData.size() - 1) {
								Toast.makeText(TeamStrengthLocwiseActivity.this,
										"No more data to load.",
										Toast.LENGTH_SHORT).show();
							} else {
								final Handler handler = new Handler() {
									public void handleMessage(Message msg) {
										getNextData();
										bindData();
										dismissDialog();
									}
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

						@Override
						public void onSwipeBottom() {
						}
					});
		} catch (Exception e) {
			e.toString();

		}
	}

	/**
	 * This method is set the theme.
	 */
	private void setTheme() {
		// The theme name is read again for each comparison and matched ignoring case. An unknown
		// name leaves the layout's default colours and icons. Brown and Purple change only the two
		// backgrounds, so the icons keep their layout drawables.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeGreenDark);
			imgActiveTeam.setImageResource(R.drawable.active_team_g);
			imgAvgBusiness.setImageResource(R.drawable.avg_business_g);
			imgMAFDBAchieverLogo.setImageResource(R.drawable.mfa_achiever_g);
			imgPBAchieverLogo.setImageResource(R.drawable.pb_achiever_g);
			imgTotalTeam.setImageResource(R.drawable.total_team_g);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
			imgActiveTeam.setImageResource(R.drawable.active_team_o);
			imgAvgBusiness.setImageResource(R.drawable.avg_business_o);
			imgMAFDBAchieverLogo.setImageResource(R.drawable.mfa_achiever_o);
			imgPBAchieverLogo.setImageResource(R.drawable.pb_achiever_o);
			imgTotalTeam.setImageResource(R.drawable.total_team_o);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBlueDark);
			imgActiveTeam.setImageResource(R.drawable.active_team_b);
			imgAvgBusiness.setImageResource(R.drawable.avg_business_b);
			imgMAFDBAchieverLogo.setImageResource(R.drawable.mfa_achiever_b);
			imgPBAchieverLogo.setImageResource(R.drawable.pb_achiever_b);
			imgTotalTeam.setImageResource(R.drawable.total_team_b);
		}

		// This starts a second if-chain, so it is tested even after a branch above has matched.
		// Because all the names differ, only one branch can match a given theme name.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
			imgActiveTeam.setImageResource(R.drawable.active_team_sb);
			imgAvgBusiness.setImageResource(R.drawable.avg_business_sb);
			imgMAFDBAchieverLogo.setImageResource(R.drawable.mfa_achiever_sb);
			imgPBAchieverLogo.setImageResource(R.drawable.pb_achiever_sb);
			imgTotalTeam.setImageResource(R.drawable.total_team_sb);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			imgActiveTeam.setImageResource(R.drawable.active_team_gy);
			imgAvgBusiness.setImageResource(R.drawable.avg_business_gy);
			imgMAFDBAchieverLogo.setImageResource(R.drawable.mfa_achiever_gy);
			imgPBAchieverLogo.setImageResource(R.drawable.pb_achiever_gy);
			imgTotalTeam.setImageResource(R.drawable.total_team_gy);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
			imgActiveTeam.setImageResource(R.drawable.active_team_y);
			imgAvgBusiness.setImageResource(R.drawable.avg_business_y);
			imgMAFDBAchieverLogo.setImageResource(R.drawable.mfa_achiever_y);
			imgPBAchieverLogo.setImageResource(R.drawable.pb_achiever_y);
			imgTotalTeam.setImageResource(R.drawable.total_team_y);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			imgActiveTeam.setImageResource(R.drawable.active_team_p);
			imgAvgBusiness.setImageResource(R.drawable.avg_business_p);
			imgMAFDBAchieverLogo.setImageResource(R.drawable.mfa_achiever_p);
			imgPBAchieverLogo.setImageResource(R.drawable.pb_achiever_p);
			imgTotalTeam.setImageResource(R.drawable.total_team_p);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			imgActiveTeam.setImageResource(R.drawable.active_team_r);
			imgAvgBusiness.setImageResource(R.drawable.avg_business_r);
			imgMAFDBAchieverLogo.setImageResource(R.drawable.mfa_achiever_r);
			imgPBAchieverLogo.setImageResource(R.drawable.pb_achiever_r);
			imgTotalTeam.setImageResource(R.drawable.total_team_r);
		}
	}

	/**
	 * Read the detail data passed in the intent and save in array list.
	 */
	private void fetchData() {
		try {
			// Expected to be a JSON array of objects. If an element is not an object,
			// getJSONObject throws and copying stops, keeping the entries already added.
			String detailData = getIntent().getStringExtra("detailData");
			JSONArray jsonArray = new JSONArray(detailData);
			arrTeamStrengthData = new ArrayList<JSONObject>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objJson = jsonArray.getJSONObject(i);
				arrTeamStrengthData.add(objJson);
			}

		} catch (Exception e) {
			e.toString();

		}
	}

	/**
	 * This method is bind the values to all controls.
	 */
	private void bindData() {
		try {
			// Each key is read with getString, which throws when a key is absent. For example, if
			// "PBAchiever" is missing, Location and Total Team are updated, but the later labels
			// keep their previous entry's text.
			JSONObject rowData = arrTeamStrengthData.get(activityPosition);
			txtRank.setText("Location: " + rowData.getString("branchname"));
			txtTotalTeam.setText("Total Team: " + rowData.getString("TotalTeam"));
			txtPBAchiever.setText("PB Achiever: "
					+ rowData.getString("PBAchiever"));
			txtActiveTeam.setText("Active Team: "
					+ rowData.getString("ActiveTeam"));
			txtMAFDBAchiever.setText("MAF/DB Achiever: "
					+ rowData.getString("MFADBAchiever"));
			txtAvgBusiness.setText("Avg.Business: "
					+ rowData.getString("AverageBusiness"));
		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Get next data from array list.
	 */
	private void getNextData() {
		// Only moves the index. Callers check the upper bound beforehand and call bindData
		// afterwards.
		activityPosition++;
	}

	/**
	 * Get previous data from array list.
	 */
	private void getPreviousData() {
		// Only moves the index. Callers refuse to step when it is 0 and rebind afterwards.
		activityPosition--;
	}

	/**
	 * On click event for all controls in the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exitButton:
			// The slide animation is applied right after finish so the screen leaves with this
			// transition.
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;

		case R.id.imgPrevious:
			// Same flow as a right swipe: toast at the first entry, otherwise a dialog, a
			// one-second delay, then a step back and rebind on the UI thread.
			if (activityPosition == 0 ) {
				Toast.makeText(TeamStrengthLocwiseActivity.this,
						"No more data to load.", Toast.LENGTH_SHORT).show();
			} else {
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						getPreviousData();
						bindData();
						dismissDialog();
					}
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

		case R.id.imgNext:
			// Same flow as a left swipe, with the same bound: with N entries, stepping forward
			// stops at index N-1.
			if (activityPosition >= arrTeamStrengthData.size() - 1) {
				Toast.makeText(TeamStrengthLocwiseActivity.this,
						"No more data to load.", Toast.LENGTH_SHORT).show();
			} else {
				final Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						getNextData();
						bindData();
						dismissDialog();
					}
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

		// The achiever icons open detail lists for the entry on screen; the other icons have no
		// click listener.
		case R.id.imgPBAchiever:
			loadPBAchieverData();
			break;
		case R.id.imgMAFDBAchiever:
			loadMAFDBAchieverData();
			break;
		}
	}

	/**
	 * Load MAFDB Achiever screen.
	 */
	private void loadMAFDBAchieverData() {
		try {
			JSONObject jsonObject = arrTeamStrengthData.get(activityPosition);
			// The count is compared as text, so only an exact "0" skips the request. Otherwise
			// "MFA/DB" and the entry's branchname are stored for the URL.
			if (!jsonObject.getString("MFADBAchiever").equals("0")) {
				selectedDetailsRequest = "MFA/DB";
				selectedLocationRequest =jsonObject.getString("branchname");
				new GetTeamStengthLocationTask().execute();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Load PB Achiever screen.
	 */
	private void loadPBAchieverData() {
		try {
			JSONObject jsonObject = arrTeamStrengthData.get(activityPosition);
			// Same as the MAF/DB case, but it checks "PBAchiever" and sends "PB" as the request
			// type.
			if (!jsonObject.getString("PBAchiever").equals("0")) {
				selectedDetailsRequest = "PB";
				selectedLocationRequest =jsonObject.getString("branchname");
				new GetTeamStengthLocationTask().execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * This method is used for fetch server data.
	 */
	public String getTeamStengthLocationwise() {
		String result = "";
		try {
			String url_string;
			// The device identifiers are sent as query values: index 0 as imsi and index 1 as
			// imei.
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			// When REF_MPCODE is empty, the code comes from the saved login response; otherwise
			// REF_MPCODE is used. The rest of the query is identical in both branches.
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				// URLEncoder writes spaces as "+", and the replace turns them into "%20", so "New
				// Town" is sent as "New%20Town". A literal plus in a name is already encoded as
				// "%2B", so the replace does not alter it.
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getTeamStength_LocationWise_MethodName
						+ "?mpcode="
						+ CommonMethods.readloginresponseFile()
						+ "&asondate="
						+ MPDetails.Processeddate
						+ "&summary=2&detailsrequest="
						+selectedDetailsRequest
						+ "&detailsLocationRequest="
						+ URLEncoder.encode(selectedLocationRequest, "UTF-8").replace("+", "%20")
						+ "&imsi="
						+ arrayListNo.get(0)
						+ "&imei=" + arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getTeamStength_LocationWise_MethodName
						+ "?mpcode=" + CommonEnviornment.REF_MPCODE
						+ "&asondate=" + MPDetails.Processeddate
						+ "&summary=2&detailsrequest="
						+ selectedDetailsRequest
						+ "&detailsLocationRequest="
						+ URLEncoder.encode(selectedLocationRequest, "UTF-8").replace("+", "%20")
						+ "&imsi=" + arrayListNo.get(0)
						+ "&imei=" + arrayListNo.get(1);
			}

			// This is the network call, and it runs on the AsyncTask's worker thread. If anything
			// above throws, the result stays "" and the caller treats it as a connection failure.
			result = CommonMethods.fetchInBackground(url_string);
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "getTeamStengthLocationwise",
					CommonEnviornment.MPCODE, e.toString());
		}

		return result;
	}

	/**
	 * Navigation to Details screen.
	 * 
	 * @param result
	 */
	private void moveToDetails(String result) {
		try {
			String serverResult = "", serverMessage = "";
			// An empty reply or the text "Exception" counts as a connection failure, and no
			// parsing is attempted.
			if (result.equals("Exception") || result.length() == 0) {
				CommonMethods.connectionTimeout(TeamStrengthLocwiseActivity.this);
				return;
			}
			JSONArray jsonArray = new JSONArray(result);
			// Only the first element is read because of the break. An empty array leaves both
			// strings "", which falls through to showing an empty server message.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objJson = jsonArray.getJSONObject(i);
				serverResult = objJson.getString("status");
				serverMessage = objJson.getString("message");
				break;
			}
			// Status "1" forwards the whole reply as detailData, along with the request type and
			// the location under the key "selectedRankRequest".
			if (serverResult.equals("1")) {
				Intent intentDetails = new Intent(TeamStrengthLocwiseActivity.this,
						TeamStrengthDetailActivity.class);
				intentDetails.putExtra("fromWhere", "TeamStrengthAdapter");
				intentDetails.putExtra("selectedDetailsRequest",
						selectedDetailsRequest);
				intentDetails.putExtra("selectedRankRequest",
						selectedLocationRequest);
				intentDetails.putExtra("detailData", result);
				startActivity(intentDetails);
			} else if (result.equals("Exception")) {
				CommonMethods.connectionTimeout(TeamStrengthLocwiseActivity.this);
			} else {
				CommonMethods.displayServerMessage(TeamStrengthLocwiseActivity.this,
						serverMessage);
			}
		} catch (Exception e) {
			// Replies that are not valid JSON, or lack "status" or "message", are logged here and
			// reported as a connection failure.
			PCLError.log("TeamStrengthLocwiseActivity", "moveToDetails", CommonEnviornment.MPCODE, e.toString());
			CommonMethods.connectionTimeout(TeamStrengthLocwiseActivity.this);
		}
	}

	/**
	 * Show the ProgressDialog.
	 */
	private void showDialog() {
		// The window is made transparent and sized to wrap content so only the custom loading
		// layout shows. Being non-cancelable, by back press or outside touch, keeps the screen
		// from taking input until dismissDialog runs.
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
	 * Dismiss the ProgressDialog.
	 */
	private void dismissDialog() {
		// The field is reset to null even when the dialog was not showing, so the next showDialog
		// builds a new dialog.
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		mDialog = null;
	}

	/**
	 * Fetching server data in background.
	 * 
	 */
	private class GetTeamStengthLocationTask extends
			AsyncTask<String, String, String> {

		/**
		 * onPreExecute and onPostExecute run on the UI thread, and doInBackground on a worker
		 * thread, so only the URL building and fetch run off the UI thread.
		 */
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
			// The dialog is closed before the reply is handled, so it is gone whether the code
			// navigates or shows a message.
			dismissDialog();
			moveToDetails(result);
		}
	}

}

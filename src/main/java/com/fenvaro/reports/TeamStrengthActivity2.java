/*
 * Shows one row at a time from a JSON array passed in the launching intent's "detailData" extra,
 * and lets the user page through the rows with next and previous buttons or horizontal swipes.
 * onCreate runs initializeControls, setTheme, fetchData and bindData in that order. bindData
 * always renders the row at activityPosition, the shared cursor that getNextData and
 * getPreviousData move. A page move waits one second on a worker thread, then its Handler message
 * moves the cursor on the UI thread, rebinds the row and dismisses the progress dialog. Tapping an
 * achiever icon sets the two request fields; GetTeamStengthTask then calls the web service off the
 * UI thread, and moveToDetails either opens TeamStrengthDetailActivity or reports an error.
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
import android.view.WindowManager;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the exit button, the previous and next icons and both achiever
 * icons, and onClick tells them apart by view id.
 */
public class TeamStrengthActivity2 extends Activity  implements View.OnClickListener{

	private ImageView imgTotalTeam,imgActiveTeam, imgAvgBusiness, imgPBAchieverLogo,
			imgMAFDBAchieverLogo;
	private TextView txtRank, txtTotalTeam, txtPBAchiever, txtActiveTeam,
			txtMAFDBAchiever, txtAvgBusiness;
	private LinearLayout main_RelativeLayout;
	private RelativeLayout header_RelativeLayout;
	/**
	 * Filled once by fetchData in array order and indexed by activityPosition; paging checks the
	 * bounds against its size before it schedules a move.
	 */
	private ArrayList<JSONObject> arrTeamStrengthData;
	/**
	 * Index of the row on screen; it starts at the first row.
	 */
	private int activityPosition = 0;
	/**
	 * The one progress dialog used by both paging and the web task. showDialog builds it only
	 * while it is null, and dismissDialog sets it back to null, so each later showDialog builds a
	 * fresh dialog.
	 */
	private ProgressDialog mDialog;
	float x1, x2;
	float y1, y2;
	Context mContext;
	/**
	 * Holds the most recent delay thread started for paging; each page move replaces it.
	 */
	private Thread nextDataThread;
	/**
	 * This field and the next are set by loadPBAchieverData or loadMAFDBAchieverData before the
	 * task runs. getTeamStength reads them to build the URL, and moveToDetails passes them on as
	 * extras.
	 */
	private String selectedDetailsRequest = "" ;
	private String selectedRankRequest = "";
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: views must be found before setTheme colours them, and rows must be
		// parsed before bindData reads the row at activityPosition. An exception skips every step
		// after the one that threw.
		try {
			mContext = this;
			setContentView(R.layout.team_strength_layout2);
			initializeControls();
			setTheme();
			fetchData();
			bindData();
		} catch (Exception e) {
			e.toString();
		}
	}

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
			
			// These icons are only registered with the click listener and are not kept as fields,
			// because onClick identifies them by id.
			ImageView imgPBAchiever = (ImageView) findViewById(R.id.imgPBAchiever);
			imgPBAchiever.setOnClickListener(this);
			ImageView imgMAFDBAchiever = (ImageView) findViewById(R.id.imgMAFDBAchiever);
			imgMAFDBAchiever.setOnClickListener(this);
			ImageView imgNext = (ImageView) findViewById(R.id.imgNext);
			imgNext.setOnClickListener(this);
			ImageView imgPrevious = (ImageView) findViewById(R.id.imgPrevious);
			imgPrevious.setOnClickListener(this);

			Button exitButton = (Button) findViewById(R.id.exitButton);
			exitButton.setOnClickListener(this);
			
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
			main_RelativeLayout = (LinearLayout) findViewById(R.id.main_relative);
			// Swipes on the main layout mirror the buttons. A right swipe goes to the previous row
			// and a left swipe to the next row, with the same bounds checks and delayed rebind as
			// onClick.
			main_RelativeLayout.setOnTouchListener(new OnSwipeTouchListener() {
				@Override
				public void onSwipeTop() {
				}

				@Override
				public void onSwipeRight() {
					// At the first row, so there is no earlier row to show.
					if (activityPosition == 0) {
						Toast.makeText(TeamStrengthActivity2.this, "No more data to load.", Toast.LENGTH_SHORT).show();
					} else {

						// The Handler is created on the UI thread, so handleMessage runs there and
						// may update the views even though the message is sent from the worker
						// thread.
						Handler handler = new Handler() {
							public void handleMessage(Message msg) {
								getPreviousData();
								bindData();
								dismissDialog();
							}
						};
						// The dialog is shown before the delay so it covers the one-second wait;
						// handleMessage dismisses it after rebinding.
						showDialog();
						nextDataThread = new Thread(new Runnable() {
							public void run() {
								try {
									// The sleep only delays the page change so the progress dialog
									// stays visible; no data is loaded here.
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
					// For example, with 3 rows size minus one is 2, so left swipes move from 0 to
					// 1 and from 1 to 2; at 2 the toast is shown instead.
					if (activityPosition < arrTeamStrengthData.size() - 1) {
						Handler handler = new Handler() {
							public void handleMessage(Message msg) {
								getNextData();
								bindData();
								dismissDialog();
							}
						};
						showDialog();
						nextDataThread = new Thread(new Runnable() {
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
					}else {
						Toast.makeText(TeamStrengthActivity2.this, "No more data to load.", Toast.LENGTH_SHORT).show();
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
	 * Reads the saved theme name and sets the two background colours and, for most themes, the
	 * matching set of icons. Names are compared without regard to case, and a name that matches no
	 * branch leaves the layout's own defaults. Brown and Purple change only the background
	 * colours.
	 */
	private void setTheme() {
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);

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
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);

			imgActiveTeam.setImageResource(R.drawable.active_team_b);
			imgAvgBusiness.setImageResource(R.drawable.avg_business_b);
			imgMAFDBAchieverLogo.setImageResource(R.drawable.mfa_achiever_b);
			imgPBAchieverLogo.setImageResource(R.drawable.pb_achiever_b);
			imgTotalTeam.setImageResource(R.drawable.total_team_b);
		}

		if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);

			imgActiveTeam.setImageResource(R.drawable.active_team_sb);
			imgAvgBusiness.setImageResource(R.drawable.avg_business_sb);
			imgMAFDBAchieverLogo.setImageResource(R.drawable.mfa_achiever_sb);
			imgPBAchieverLogo.setImageResource(R.drawable.pb_achiever_sb);
			imgTotalTeam.setImageResource(R.drawable.total_team_sb);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);

			imgActiveTeam.setImageResource(R.drawable.active_team_gy);
			imgAvgBusiness.setImageResource(R.drawable.avg_business_gy);
			imgMAFDBAchieverLogo.setImageResource(R.drawable.mfa_achiever_gy);
			imgPBAchieverLogo.setImageResource(R.drawable.pb_achiever_gy);
			imgTotalTeam.setImageResource(R.drawable.total_team_gy);
		
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);

			imgActiveTeam.setImageResource(R.drawable.active_team_y);
			imgAvgBusiness.setImageResource(R.drawable.avg_business_y);
			imgMAFDBAchieverLogo.setImageResource(R.drawable.mfa_achiever_y);
			imgPBAchieverLogo.setImageResource(R.drawable.pb_achiever_y);
			imgTotalTeam.setImageResource(R.drawable.total_team_y);
		
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);

			imgActiveTeam.setImageResource(R.drawable.active_team_p);
			imgAvgBusiness.setImageResource(R.drawable.avg_business_p);
			imgMAFDBAchieverLogo.setImageResource(R.drawable.mfa_achiever_p);
			imgPBAchieverLogo.setImageResource(R.drawable.pb_achiever_p);
			imgTotalTeam.setImageResource(R.drawable.total_team_p);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {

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
	 * If the extra is not valid JSON array text, the JSONArray constructor throws before the list
	 * is created, so arrTeamStrengthData stays null.
	 */
	private void fetchData() {
		try {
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
	 * Shows the row at activityPosition, with each label put in front of the value's string form;
	 * getString also converts numbers, so a count of 12 shows as "Total Team: 12". A missing key
	 * throws, leaving the labels set before it updated and the ones after it unchanged.
	 */
	private void bindData() {
		try {
			JSONObject rowData = arrTeamStrengthData.get(activityPosition);
			
			txtRank.setText("Rank: " + rowData.getString("RankCode"));
			txtTotalTeam.setText("Total Team: " + rowData.getString("TotalTeam"));
			txtPBAchiever.setText("PB Achiever: " + rowData.getString("PBAchiever"));
			txtActiveTeam.setText("Active Team: " + rowData.getString("ActiveTeam"));
			txtMAFDBAchiever.setText("MAF/DB Achiever: " + rowData.getString("MFADBAchiever"));
			txtAvgBusiness.setText("Avg.Business: " + rowData.getString("AverageBusiness"));

		} catch (Exception e) {
			e.toString();
		}
	}

	/**
	 * Only moves the cursor; callers check the bounds first and call bindData afterwards.
	 */
	private void getNextData() {
		activityPosition = activityPosition + 1;
	}

	private void getPreviousData() {
		activityPosition = activityPosition - 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Closes this screen and plays the slide animation back toward the previous one.
		case R.id.exitButton:
			finish();
			// Overrides the motion for moving to the previous activity
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		// Same behaviour as the right swipe: at the first row a toast is shown, otherwise the
		// cursor steps back after the delay.
		case R.id.imgPrevious:
			if (activityPosition == 0) {
				Toast.makeText(this, "No more data to load.",Toast.LENGTH_SHORT).show();
			} else {
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						getPreviousData();
						bindData();
						dismissDialog();
					}
				};
				showDialog();
				nextDataThread = new Thread(new Runnable() {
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
		// Same behaviour as the left swipe: the cursor advances only while it is below the last
		// index.
		case R.id.imgNext:
			if (activityPosition < arrTeamStrengthData.size() - 1) {
				Handler handler = new Handler() {
					public void handleMessage(Message msg) {
						getNextData();
						bindData();
						dismissDialog();
					}
				};
				showDialog();
				nextDataThread = new Thread(new Runnable() {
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
			}else {
				Toast.makeText(this, "No more data to load.",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.imgPBAchiever:
			loadPBAchieverData();
			break;
		case R.id.imgMAFDBAchiever:
			loadMAFDBAchieverData();
			break;
		}
	}

	/**
	 * Requests details only when the row's MFADBAchiever value is not the string "0", so a row
	 * with no achievers opens nothing. Both request fields must be set before execute, because
	 * getTeamStength reads them on the background thread.
	 */
	private void loadMAFDBAchieverData() {
		try {
			JSONObject jsonObject = arrTeamStrengthData.get(activityPosition);
			if(!jsonObject.getString("MFADBAchiever").equals("0")) {
				selectedDetailsRequest = "MFA/DB";
				selectedRankRequest = jsonObject.getString("RankCode");
				new GetTeamStengthTask().execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as loadMAFDBAchieverData, but it checks PBAchiever and requests "PB" details for
	 * the row's rank.
	 */
	private void loadPBAchieverData() {
		try {
			JSONObject jsonObject = arrTeamStrengthData.get(activityPosition);
			if(!jsonObject.getString("PBAchiever").equals("0")) {
				selectedDetailsRequest = "PB";
				selectedRankRequest = jsonObject.getString("RankCode");
				new GetTeamStengthTask().execute();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a GET URL from the base service address and the method name, then fetches it
	 * synchronously. It runs from doInBackground, so it stays off the UI thread. It returns the
	 * raw response text, or the string "Exception" if any step throws, and moveToDetails treats
	 * that string as a connection timeout.
	 */
	public String getTeamStength() 
	{
		String result;
		try
		{
			// Index 0 of this list is sent as imsi and index 1 as imei; a shorter list throws and
			// the method returns "Exception".
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);

			StringBuilder url = new StringBuilder(
					String.valueOf(Utils.PCLLive_WebServices))
			.append(WebAPIMethodNames.getTeamStength_MethodName);

			// An empty REF_MPCODE means the code read by readloginresponseFile is sent as mpcode;
			// otherwise REF_MPCODE is sent. The two branches differ only in that first parameter,
			// and summary is 2 in both.
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				
				url.append("?mpcode=")
				.append(CommonMethods.readloginresponseFile())
				.append("&asondate=").append(MPDetails.Processeddate)
				.append("&summary=").append("2")
				.append("&detailsrequest=")
				.append(selectedDetailsRequest)
				.append("&detailsrankrequest=")
				.append(selectedRankRequest)
				.append("&imsi=")
				.append(arrayListNo.get(0)).append("&imei=")
				.append(arrayListNo.get(1));
			} else {
				url.append("?mpcode=")
				.append(CommonEnviornment.REF_MPCODE)
				.append("&asondate=").append(MPDetails.Processeddate)
				.append("&summary=").append("2")
				.append("&detailsrequest=")
				.append(selectedDetailsRequest)
				.append("&detailsrankrequest=")
				.append(selectedRankRequest)
				.append("&imsi=")
				.append(arrayListNo.get(0)).append("&imei=")
				.append(arrayListNo.get(1));
			}
			
			result = CommonMethods.fetchInBackground(url.toString());

		} catch (Exception e) {
			result = "Exception";
			PCLError.log("LanguagesActivity", "serverSendLanguage",
					CommonEnviornment.MPCODE, e.toString());
		}
		return result;
	}
	
	/**
	 * Shows the dialog on the UI thread, runs getTeamStength in the background, then dismisses the
	 * dialog and passes the raw text to moveToDetails; the params are ignored.
	 */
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
			moveToDetails(result);
		}
	}

	/**
	 * Expects a JSON array whose first object holds status and message. Status "1" forwards the
	 * whole response as detailData, together with the two request values. An empty array leaves
	 * the status empty, so the user sees displayServerMessage with an empty message. Text that
	 * does not parse is logged and reported as a connection timeout.
	 */
	private void moveToDetails(String result) {
		try {
			if ("Exception".equals(result)) {
				CommonMethods.connectionTimeout(this);
				return;
			}
			JSONArray jsonArray = new JSONArray(result);
			String serverResult = "";
			String serverMessage = "";

			// Only the first entry carries the status
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objJson = jsonArray.getJSONObject(i);
				serverResult = objJson.getString("status");
				serverMessage = objJson.getString("message");
				break;
			}
			if (serverResult.equals("1")) {
				Intent intent = new Intent(this,
						TeamStrengthDetailActivity.class);
				intent.putExtra("fromWhere", "TeamStrengthAdapter");
				intent.putExtra("selectedDetailsRequest", selectedDetailsRequest);
				intent.putExtra("selectedRankRequest", selectedRankRequest);
				intent.putExtra("detailData", result);
				startActivity(intent);
			} else {
				if (result.equals("Exception")) {
					CommonMethods.connectionTimeout(this);
				} else {
					CommonMethods.displayServerMessage(this, serverMessage);
				}
			}
		} catch (Exception e) {
			PCLError.log("TeamStrengthActivity2", "moveToDetails", CommonEnviornment.MPCODE, e.toString());
			CommonMethods.connectionTimeout(this);
		}
	}

	/**
	 * Does nothing if a dialog already exists, so repeated calls keep one dialog. The custom
	 * layout is set after show(), once the dialog has built its default content, so the layout
	 * replaces it. The transparent background and wrap-content size leave only that layout
	 * visible.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Dismisses the dialog only if it is showing, but always resets mDialog to null so the next
	 * showDialog builds a new one.
	 */
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

}

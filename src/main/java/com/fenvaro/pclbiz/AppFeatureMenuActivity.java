/*
 * Shows the home grid of nine feature tiles and runs sign-out for the business app. Both onCreate
 * and onResume rebuild the tile lists from the stored language, bind a fresh FirstGridviewAdapter
 * and reapply the stored theme, so the position switch in the item click listener must stay in
 * step with the order in which preparePortListAsPerLang adds entries. Sign-out starts at the
 * header image and passes through a confirmation dialog, a network check and TheTask. TheTask's
 * background serverSignOut reports to a main-thread handler, which picks the result dialog.
 * serverMessage and dailog_String carry server text from that background call to the dialogs, and
 * horizontal swipes on the activity either go back or open the first tile's screen.
 */
package com.fenvaro.pclbiz;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.availableBalance.AvailableBalanceActivity;
import com.fenvaro.businessDetails.BuisnessDetailsActivity;
import com.fenvaro.businessEntry.FolioDetailsShowActivity;
import com.fenvaro.businessSummary.BuisnessSummeryActivity;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.help.HomeHelpActivity;
import com.fenvaro.lastReceipt.LastReciptActivity;
import com.fenvaro.messaging.MessagingClick;
import com.fenvaro.rechargeHistory.RechargeHistoryActivity;
import com.fenvaro.reports.ReportsClickActivityFinal;
import com.fenvaro.settings.SettingClick;
import com.fenvaro.utils.AppRater;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity's own OnClickListener handles only the sign-out image. Grid taps go through the
 * anonymous item listener set in gridAdaptor, and each dialog handles its own buttons.
 */
public class AppFeatureMenuActivity extends Activity implements
		View.OnClickListener {

	private GridView gridView;
	/**
	 * Tile labels in grid order. preparePortListAsPerLang replaces this list with a new one on
	 * every call, and the adapter's getCount takes its size from it.
	 */
	private ArrayList<String> listServices;
	/**
	 * Drawable ids that run parallel to listServices. The adapter reads this list by the same
	 * position, so both lists must have the same length or getView reads past the end.
	 */
	private ArrayList<Integer> listImages;
	private RelativeLayout relParent;
	/**
	 * The most recent success dialog built by serverSuccessMessage.
	 */
	private serverSuccessDialog serverProcess;
	/**
	 * Progress dialog shown while sign-out runs. It is null whenever no progress dialog is on
	 * screen, and showDialog relies on that to avoid building a second one.
	 */
	private ProgressDialog mDialog;
	/**
	 * Message text that serverSuccessDialog and serverTimeOutDialog copy into their message view
	 * when they are constructed. It starts empty, and only serverSuccessMessage assigns it.
	 */
	private String dailog_String = "";

	/**
	 * Message from the last JSON element of the sign-out reply. It is written on TheTask's
	 * background thread and read by the handler on the main thread.
	 */
	private String serverMessage = "";
	/**
	 * Request code passed when Settings is opened with startActivityForResult and compared again
	 * in onActivityResult.
	 */
	private static int REQUEST_CODE = 111;
	private TextView txtSignOut;
	private TextView txtTicker;
	private FirstGridviewAdapter mAdapter;
	private ImageView imgSignOut;
	/**
	 * Set to this activity in onCreate; showDialog builds the ProgressDialog on it.
	 */
	Context  mContext;
	/**
	 * Backgrounds recoloured by setTheme. They are looked up in initializeActivityControls, which
	 * has to run before any setTheme call.
	 */
	RelativeLayout main_RelativeLayout, header_RelativeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mContext = this;
			setContentView(R.layout.home_layout);

			// The views must be found before gridAdaptor and setTheme use gridView and the two
			// layouts. The lists must be built before gridAdaptor hands them to a new adapter.
			initializeActivityControls();

			preparePortListAsPerLang();

			gridAdaptor();
			setTheme();
			AppRater.app_launched(this);
			// On first entry this starts HomeHelpActivity, so the help screen opens above this
			// one.
			handleHelpScreen();

		} catch (Exception e) {
			// Any setup failure is only logged, so the activity can stay open with a partly built
			// screen.
			PCLError.log("AppFeatureMenuActivity", "onCreate",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void handleHelpScreen() {
		try {
			// The double negation reduces to one test: open help when the stored first-entry value
			// equals the empty string. Any non-empty value skips help, and this method never
			// writes the value itself.
			if (!(!CommonMethods.getPreferences(this,
					CommonEnviornment.KEY_IS_FIRST_TIME_ENTRY_INTO_HOME)
					.equals(""))) {
				moveToMPDetailHelp();
			}
		} catch (Exception e) {
			PCLError.log("AppFeatureMenuActivity", "handleHelpScreen",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void moveToMPDetailHelp() {
		try {

			Intent intent = new Intent(this, HomeHelpActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			PCLError.log("AppFeatureMenuActivity", "moveToMPDetailHelp",
					CommonEnviornment.MPCODE, e.toString());
		}

	}

	private void setTicker() {
		try {
			// The view is looked up by id on each call instead of through the txtTicker field.
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);

			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);

			// Selecting the TextView is what lets marquee-ellipsized text start scrolling.
			txtTicker.setSelected(true);
		} catch (Exception e) {
			PCLError.log("AppFeatureMenuActivity", "setTicker",
					CommonEnviornment.MPCODE, e.toString());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding the lists, the adapter and the theme on every resume means a language or
		// theme saved while another screen was open appears on return. On first start these run
		// again just after onCreate did the same work.
		preparePortListAsPerLang();
		gridAdaptor();
		setTheme();
		// The ticker is set only here. Because onResume always follows onCreate, it is still
		// filled on first start.
		setTicker();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void setTheme() {
		// Compares the stored theme name, ignoring case, against ten names and gives the body the
		// light shade and the header the dark shade. The theme file is read again for each branch
		// tested, and a name that matches none leaves both backgrounds unchanged.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeDark);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBrownDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePinkDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeRedDark);
		}
	}

	private void initializeActivityControls() {
		try {
			// The sign-out image gets its drawable here, is made visible and is routed to this
			// activity's onClick.
			imgSignOut = (ImageView) findViewById(R.id.imgSignOut);
			imgSignOut.setImageResource(R.drawable.signout);
			imgSignOut.setOnClickListener(this);
			imgSignOut.setVisibility(View.VISIBLE);

			// gridView must be found here before gridAdaptor sets an adapter on it.
			gridView = (GridView) findViewById(R.id.gridView1);

			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);

		} catch (Exception e) {
			PCLError.log("AppFeatureMenuActivity", "initializeActivityControls",
					CommonEnviornment.MPCODE, e.toString());
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgSignOut:
			// A new confirmation dialog is built on each tap. The sign-out request itself starts
			// only from that dialog's OK button.
			timeOutConfirmDialog dgSignOutConfirm = new timeOutConfirmDialog(
					AppFeatureMenuActivity.this);
			dgSignOutConfirm.show();
			break;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		// The activity receives only the touches that no view in its layout consumed, so swipes
		// are seen only where no child view handles the touch.
		switch (touchevent.getAction()) {
		// when user first touches the screen we get x and y coordinate
		case MotionEvent.ACTION_DOWN: {
			// Start point of the gesture, kept in fields so that ACTION_UP can compare against it.
			x1 = touchevent.getX();
			y1 = touchevent.getY();
			break;
		}

		case MotionEvent.ACTION_UP: {
			x2 = touchevent.getX();
			y2 = touchevent.getY();

			// if left to right sweep event on screen
			if (x2 - x1 > ViewConfiguration.get(this).getScaledTouchSlop()) {
				onBackPressed();
			}

			// if right to left sweep event on screen
			if (x1 - x2 > ViewConfiguration.get(this).getScaledTouchSlop()) {
				// A right-to-left swipe opens the same screen as the first grid tile.
				moveToFolioDetailsShowActivity();
			}

			break;
		}
		}
		// Returns false for every event, including recognised swipes.
		return false;
	}

	/**
	 * Down and up coordinates of the last gesture. The y values are stored but never compared.
	 */
	float x1, x2;
	float y1, y2;

	private void signOutFromApp() {
		try {
			// With no connection, no request and no progress dialog are started; that case goes to
			// CommonMethods.noNetwork instead.
			if (CommonMethods.isOnline(this)) {
				// A new TheTask is created for each sign-out, because an AsyncTask instance can be
				// executed only once.
				new TheTask().execute();
			} else {
				CommonMethods.noNetwork(this);
			}
		} catch (Exception e) {
			PCLError.log("AppFeatureMenuActivity", "signOutFromApp",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Runs on the background thread of TheTask, so it reports only through the handler. what 0
	 * means the server accepted, 1 means it answered with another status, and 4 means an exception
	 * was thrown or the reply could not be read as JSON. An empty reply or the text "Exception"
	 * sends no message at all, so the progress dialog closes and nothing else is shown.
	 */
	public void serverSignOut() {
		Message msg = Message.obtain();
		String serverResult = "";
		try {
			String sendDATA = null;
			// Index 0 of this list fills the IMSI parameter and index 1 fills IMEI. A list with
			// fewer than two entries throws here and ends in the what 4 path.
			ArrayList<String> arrayListno = CommonMethods.callIMEI(this);
			String url_string;
			// A non-empty REF_MPCODE is sent in place of the code from CommonMethods.getMPCode;
			// the rest of the query is the same in both branches.
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.SignOut_MethodName + "?MPCode="
						+ CommonMethods.getMPCode() + "&IMSI="
						+ arrayListno.get(0) + "&IMEI="
						+ arrayListno.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.SignOut_MethodName + "?MPCode="
						+ CommonEnviornment.REF_MPCODE + "&IMSI="
						+ arrayListno.get(0) + "&IMEI="
						+ arrayListno.get(1);
			}
			// This call returns the reply text directly, which is why serverSignOut runs from
			// doInBackground and not on the main thread.
			sendDATA = CommonMethods.fetchInBackground(url_string);
			if (!sendDATA.toString().equals("")
					&& !sendDATA.toString().equals("Exception")) {
				JSONObject objJson;
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(sendDATA);

					// Each element overwrites both status and message, so only the last element
					// decides the outcome. For example, a first element with status 0 and a last
					// with status 1 counts as success. An empty array leaves serverResult empty,
					// which takes the what 1 branch with serverMessage unchanged from before.
					for (int i = 0; i < jsonArray.length(); i++) {
						objJson = jsonArray.getJSONObject(i);

						// An element missing status or message makes getString throw
						// JSONException, which ends in what 4.
						serverResult = objJson.getString("status");
						serverMessage = objJson.getString("message");
					}
					if (serverResult.equals("1")) {
						// Records the successful sign-out in the sign-out file before the handler
						// is told.
						CommonMethods.FileWrite(CommonEnviornment.SIGNOUT_FILE,
								"Success");
						msg.what = 0;
						handler.sendMessage(msg);
					} else {
						msg.what = 1;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 4;
					handler.sendMessage(msg);
				}
			}

		} catch (Exception e) {
			// Catches failures outside JSON parsing, such as a short IMEI list or a null reply
			// failing at toString, and reports them as what 4 as well.
			PCLError.log("AppFeatureMenuActivity", "serverSignOut",
					CommonEnviornment.MPCODE, e.toString());
			System.out.println("Exception in sendCallData::" + e);
			msg.what = 4;
			handler.sendMessage(msg);
			e.printStackTrace();
		}

	}

	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views even though serverSignOut posts from the
	 * background thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Success: the server's message becomes the text of the success dialog.
				serverSuccessMessage();
				break;

			case 1:
				// Any status other than 1: the server's own message is shown through
				// CommonMethods.
				CommonMethods.displayServerMessage(AppFeatureMenuActivity.this,
						serverMessage);
				break;

			case 4:
				// Failure: this dialog shows dailog_String, not serverMessage. That string holds
				// the last success text or is still empty.
				serverTimeOutDialog dialog = new serverTimeOutDialog(
						AppFeatureMenuActivity.this);
				dialog.show();
				break;
			}
		}
	};

	/**
	 * Shown after a successful sign-out with dailog_String as its message. Its OK button leaves
	 * the app.
	 */
	public class serverSuccessDialog extends Dialog implements View.OnClickListener {
		Button oksuccbtn;
		TextView daialog_TextView;
		RelativeLayout header, main_relative;
		TextView textView1;

		public serverSuccessDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailoglayout);
			// The controls must be found before setFont and setTheme style them and before the
			// message text is set.
			initializeControls();
			setFont();
			setTheme();

			daialog_TextView.setText(dailog_String);

		}

		@Override
		public void onClick(View v) {
			if (v == oksuccbtn) {
				dismiss();
				// Opens the launcher home screen and then ends the process, so no activity of this
				// app, this one included, stays running afterwards.
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(startMain);
				System.exit(0);
			}
		}

		private void setFont() {
			CommonMethods.setFontMedium(AppFeatureMenuActivity.this,
					daialog_TextView);

			// The medium font is applied to the message, the button and the title; the title text
			// is also forced to white.
			CommonMethods.setFontMedium(AppFeatureMenuActivity.this, oksuccbtn);

			CommonMethods.setFontMedium(AppFeatureMenuActivity.this, textView1);
			textView1.setTextColor(Color.WHITE);
		}

		private void initializeControls() {
			daialog_TextView = (TextView) findViewById(R.id.user_textView);
			oksuccbtn = (Button) findViewById(R.id.dialogokbtn);
			oksuccbtn.setOnClickListener(this);

			header = (RelativeLayout) findViewById(R.id.inner_header_relative);
			main_relative = (RelativeLayout) findViewById(R.id.main_relative);

			textView1 = (TextView) findViewById(R.id.textView1);

		}

		private void setTheme() {
			// The dialog version of the theme has a white body, with the header and the button in
			// the theme's menu colour. Blue is the one theme whose button differs from its header,
			// and an unknown name keeps the layout's colours.
			if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_Green);
				oksuccbtn.setBackgroundResource(R.color.Menu_Green);
			}

			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_Orange);
				oksuccbtn.setBackgroundResource(R.color.Menu_Orange);
			}

			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_Blue);
				oksuccbtn.setBackgroundResource(R.color.home_bg_gray);
			}

			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_LightBlue);
				oksuccbtn.setBackgroundResource(R.color.Menu_LightBlue);
			}

			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_Gray);
				oksuccbtn.setBackgroundResource(R.color.Menu_Gray);
			}

			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_Yellow);
				oksuccbtn.setBackgroundResource(R.color.Menu_Yellow);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_Brown);
				oksuccbtn.setBackgroundResource(R.color.Menu_Brown);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_Lavender);
				oksuccbtn.setBackgroundResource(R.color.Menu_Lavender);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_Pink);
				oksuccbtn.setBackgroundResource(R.color.Menu_Pink);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_Red);
				oksuccbtn.setBackgroundResource(R.color.Menu_Red);
			}
		}
	}

	private void serverSuccessMessage() {
		// The text must be stored before the dialog is built, because the constructor copies
		// dailog_String into its view.
		dailog_String = serverMessage;
		serverProcess = new serverSuccessDialog(AppFeatureMenuActivity.this);
		serverProcess.show();
	}

	private void gridAdaptor() {

		// Each call replaces the old adapter with a new one over the current lists, and the item
		// listener is set again with it.
		mAdapter = new FirstGridviewAdapter(this, listServices, listImages);

		gridView.setAdapter(mAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// change the activity on here
				switch (position) {
				case 0:
					moveToFolioDetailsShowActivity();
					break;
				case 1:
					moveToBuisnessSummeryActivity();
					break;
				case 2:
					moveToBuisnessDetailsActivity();
					break;
				case 3:
					moveToRechargeHistoryActivity();
					break;
				case 4:
					moveToLastReciptActivity();
					break;
				case 5:
					moveToAvailableBalanceActivity();
					break;
				case 6:
					moveToReportsClickActivity();
					break;
				case 7:
					moveToMessageClick();
					break;
				case 8:
					moveToSettingClick();
					break;
				}
			}
		});
	}

	/**
	 * This and each move method below start one screen with a slide-in-from-right animation, and
	 * they only log any failure.
	 */
	private void moveToFolioDetailsShowActivity() {
		try {
			Intent intent = new Intent(AppFeatureMenuActivity.this,
					FolioDetailsShowActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} catch (Exception e) {
			PCLError.log("AppFeatureMenuActivity",
					"moveToFolioDetailsShowActivity", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	private void moveToBuisnessSummeryActivity() {
		try {
			Intent intent = new Intent(AppFeatureMenuActivity.this,
					BuisnessSummeryActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} catch (Exception e) {
			PCLError.log("AppFeatureMenuActivity",
					"moveToBuisnessSummeryActivity", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	private void moveToBuisnessDetailsActivity() {
		try {
			Intent intent = new Intent(AppFeatureMenuActivity.this,
					BuisnessDetailsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} catch (Exception e) {
			PCLError.log("AppFeatureMenuActivity",
					"moveToBuisnessDetailsActivity", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	private void moveToRechargeHistoryActivity() {
		try {
			Intent intent = new Intent(AppFeatureMenuActivity.this,
					RechargeHistoryActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} catch (Exception e) {
			PCLError.log("AppFeatureMenuActivity",
					"moveToRechargeHistoryActivity", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	private void moveToLastReciptActivity() {
		try {
			Intent intent = new Intent(AppFeatureMenuActivity.this,
					LastReciptActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} catch (Exception e) {
			PCLError.log("AppFeatureMenuActivity",
					"moveToLastReciptActivity", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	private void moveToAvailableBalanceActivity() {
		try {
			Intent intent = new Intent(AppFeatureMenuActivity.this,
					AvailableBalanceActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} catch (Exception e) {
			PCLError.log("AppFeatureMenuActivity",
					"moveToAvailableBalanceActivity", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	private void moveToReportsClickActivity() {
		try {
			Intent intent = new Intent(AppFeatureMenuActivity.this,
					ReportsClickActivityFinal.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} catch (Exception e) {
			PCLError.log("AppFeatureMenuActivity",
					"moveToReportsClickActivity", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	private void moveToMessageClick() {
		try {
			Intent intent = new Intent(AppFeatureMenuActivity.this,
					MessagingClick.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} catch (Exception e) {
			PCLError.log("AppFeatureMenuActivity", "moveToMessageClick",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void moveToSettingClick() {
		try {
			Intent intent = new Intent(AppFeatureMenuActivity.this,
					SettingClick.class);
			// Settings is the only tile opened for a result; it uses REQUEST_CODE, 111.
			startActivityForResult(intent, REQUEST_CODE);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} catch (Exception e) {
			PCLError.log("AppFeatureMenuActivity", "moveToSettingClick",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void preparePortListAsPerLang() {
		try {
			// New lists on every call, so the adapter built next never sees entries from an
			// earlier call.
			listServices = new ArrayList<String>();
			listImages = new ArrayList<Integer>();
			// Language chooses only the drawables. All three branches add the same nine labels in
			// the same order, and Marathi differs from Hindi only in the last-receipt image. Any
			// other language value, English included, takes the plain drawables.
			if (CommonMethods.readlanguageFile().equals("Hindi")) {
				listServices.add(getResources().getString(
						R.string.buisnessentrytxt_e)); // New Business Entry
				listServices.add(getResources().getString(
						R.string.buisnesssummarytxt_e)); // Business Summary
				listServices.add(getResources().getString(
						R.string.buisnesdetailstxt_e)); // Business Details
				listServices.add(getResources().getString(
						R.string.rechargehistorytxt_e)); // Recharge History
				listServices.add(getResources().getString(
						R.string.lastrecipttxt_slash_n_e)); // Last Recipt
				listServices.add(getResources().getString(
						R.string.availablebalancetxt_e)); // Available Balance
				// The last three labels are fixed strings, not string resources.
				listServices.add("Reports"); // Reports Click
				listServices.add("Messaging"); // Message Click
				listServices.add("Settings"); // Setting Click

				listImages.add(R.drawable.buissnessentry_h);
				listImages.add(R.drawable.buissnesssummery_h);
				listImages.add(R.drawable.buissnessdetail_h);
				listImages.add(R.drawable.rechargehistory_h);
				listImages.add(R.drawable.lastrecipt_h);
				listImages.add(R.drawable.availablebalance_h);
				listImages.add(R.drawable.report_h);
				listImages.add(R.drawable.messaging_h);
				listImages.add(R.drawable.setting_h);

			} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
				listServices.add(getResources().getString(
						R.string.buisnessentrytxt_e)); // New Business Entry
				listServices.add(getResources().getString(
						R.string.buisnesssummarytxt_e)); // Business Summary
				listServices.add(getResources().getString(
						R.string.buisnesdetailstxt_e)); // Business Details
				listServices.add(getResources().getString(
						R.string.rechargehistorytxt_e)); // Recharge History
				listServices.add(getResources().getString(
						R.string.lastrecipttxt_slash_n_e)); // Last Recipt
				listServices.add(getResources().getString(
						R.string.availablebalancetxt_e)); // Available Balance
				listServices.add("Reports"); // Reports Click
				listServices.add("Messaging"); // Message Click
				listServices.add("Settings"); // Setting Click

				listImages.add(R.drawable.buissnessentry_h);
				listImages.add(R.drawable.buissnesssummery_h);
				listImages.add(R.drawable.buissnessdetail_h);
				listImages.add(R.drawable.rechargehistory_h);
				listImages.add(R.drawable.lastrecipt_m);
				listImages.add(R.drawable.availablebalance_h);
				listImages.add(R.drawable.report_h);
				listImages.add(R.drawable.messaging_h);
				listImages.add(R.drawable.setting_h);
			} else {
				listServices.add(getResources().getString(
						R.string.buisnessentrytxt_e)); // New Business Entry
				listServices.add(getResources().getString(
						R.string.buisnesssummarytxt_e)); // Business Summary
				listServices.add(getResources().getString(
						R.string.buisnesdetailstxt_e)); // Business Details
				listServices.add(getResources().getString(
						R.string.rechargehistorytxt_e)); // Recharge History
				listServices.add(getResources().getString(
						R.string.lastrecipttxt_slash_n_e)); // Last Recipt
				listServices.add(getResources().getString(
						R.string.availablebalancetxt_e)); // Available Balance
				listServices.add("Reports"); // Reports Click
				listServices.add("Messaging"); // Message Click
				listServices.add("Settings"); // Setting Click

				listImages.add(R.drawable.buissnessentry);
				listImages.add(R.drawable.buissnesssummery);
				listImages.add(R.drawable.buissnessdetail);
				listImages.add(R.drawable.rechargehistory);
				listImages.add(R.drawable.lastrecipt);
				listImages.add(R.drawable.availablebalance);
				listImages.add(R.drawable.report);
				listImages.add(R.drawable.messaging);
				listImages.add(R.drawable.setting);
			}
		} catch (Exception e) {
			PCLError.log("AppFeatureMenuActivity", "preparePortListAsPerLang",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	public class FirstGridviewAdapter extends BaseAdapter {

		private ArrayList<String> listCountry;
		private ArrayList<Integer> listFlag;
		private Activity activity;

		/**
		 * Keeps references to the two parallel lists built by preparePortListAsPerLang, not copies
		 * of them.
		 */
		public FirstGridviewAdapter(Activity activity,
				ArrayList<String> listCountry, ArrayList<Integer> listFlag) {
			this.listCountry = listCountry;
			this.listFlag = listFlag;
			this.activity = activity;
		}

		/**
		 * The tile count comes from the label list, while each tile's look comes from the image
		 * list at the same position.
		 */
		public int getCount() {
			return listCountry.size();
		}

		public String getItem(int position) {
			return listCountry.get(position);
		}

		/**
		 * Every tile reports id 0, so the click switch identifies tiles by position alone.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder view;
			LayoutInflater inflator = activity.getLayoutInflater();

			// A recycled view already carries its ViewHolder as a tag, so inflation and view
			// lookups happen only for newly created tiles.
			if (convertView == null) {
				view = new ViewHolder();
				convertView = inflator.inflate(R.layout.gridview_row, null);

				view.gridLayout = (RelativeLayout) convertView
						.findViewById(R.id.relativeLayout1);

				view.gridLayout1 = (RelativeLayout) convertView
						.findViewById(R.id.relativeLayout2);

				/****** Set Tag for ViewHolder *****/
				convertView.setTag(view);
				System.out.println("position::" + position);
				int orientation = getResources().getConfiguration().orientation;
				System.out.println("orientation ::" + orientation);
			} else {
				view = (ViewHolder) convertView.getTag();
			}

			// Each tile is drawn as its background drawable only; this method never places the
			// label text on the tile.
			view.gridLayout.setBackgroundResource(listFlag.get(position));

			return convertView;

		}

		/**
		 * Holds the views found once per inflated tile; getView uses only gridLayout.
		 */
		public class ViewHolder {
			public RelativeLayout gridLayout, gridLayout1;
			public TextView txtViewTitle;
			public ImageView imgViewFlag;
		}

	}

	/* Signs out in the background while a progress dialog is shown */
	private class TheTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before the background work, so the progress dialog is up
			// before the request starts.
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Results reach the user only through the handler messages sent inside
				// serverSignOut; nothing is passed on to onPostExecute.
				serverSignOut();
			} catch (Exception e) {
				PCLError.log("AppFeatureMenuActivity", "TheTask,doInBackground",
						CommonEnviornment.MPCODE, e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Closes the progress dialog once serverSignOut returns, whether it sent a message or
			// none.
			dismissDialog();
		}

	}

	/**
	 * Sign-out confirmation dialog: OK calls signOutFromApp and Cancel dismisses. It uses the
	 * activity's light and dark theme shades, with both buttons in the dark shade.
	 */
	public class timeOutConfirmDialog extends Dialog implements View.OnClickListener {
		Button oksuccbtn, btnCancel;
		TextView daialog_TextView;
		RelativeLayout header, main_relative;
		

		public timeOutConfirmDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailoglayoutcontinue);
			daialog_TextView = (TextView) findViewById(R.id.user_textView);
			oksuccbtn = (Button) findViewById(R.id.dialogokbtn);
			oksuccbtn.setOnClickListener(this);
		
			btnCancel = (Button) findViewById(R.id.dialogcancelbtn);
			btnCancel.setOnClickListener(this);

			header = (RelativeLayout) findViewById(R.id.inner_header_relative);
			main_relative = (RelativeLayout) findViewById(R.id.main_relative);
			if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
				main_relative.setBackgroundResource(R.color.themeGreenLight);
				header.setBackgroundResource(R.color.themeGreenDark);
				oksuccbtn.setBackgroundResource(R.color.themeGreenDark);
				btnCancel.setBackgroundResource(R.color.themeGreenDark);
			}

			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
				main_relative.setBackgroundResource(R.color.themeOrangeLight);
				header.setBackgroundResource(R.color.themeOrangeDark);
				oksuccbtn.setBackgroundResource(R.color.themeOrangeDark);
				btnCancel.setBackgroundResource(R.color.themeOrangeDark);
			}

			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
				main_relative.setBackgroundResource(R.color.themeBlueLight);
				header.setBackgroundResource(R.color.themeBlueDark);
				oksuccbtn.setBackgroundResource(R.color.themeBlueDark);
				btnCancel.setBackgroundResource(R.color.themeBlueDark);
			}

			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
				main_relative.setBackgroundResource(R.color.themeSkyBlueLight);
				header.setBackgroundResource(R.color.themeSkyBlueDark);
				oksuccbtn.setBackgroundResource(R.color.themeSkyBlueDark);
				btnCancel.setBackgroundResource(R.color.themeSkyBlueDark);
			}

			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
				main_relative.setBackgroundResource(R.color.themeBlackLight);
				header.setBackgroundResource(R.color.themeBlackDark);
				oksuccbtn.setBackgroundResource(R.color.themeBlackDark);
				btnCancel.setBackgroundResource(R.color.themeBlackDark);
			}

			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
				main_relative.setBackgroundResource(R.color.themeYellowLight);
				header.setBackgroundResource(R.color.themeYellowDark);
				oksuccbtn.setBackgroundResource(R.color.themeYellowDark);
				btnCancel.setBackgroundResource(R.color.themeYellowDark);
			} 
			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
				main_relative.setBackgroundResource(R.color.themeBrownLight);
				header.setBackgroundResource(R.color.themeBrownDark);
				oksuccbtn.setBackgroundResource(R.color.themeBrownDark);
				btnCancel.setBackgroundResource(R.color.themeBrownDark);
			} 
			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
				main_relative.setBackgroundResource(R.color.themePurpleLight);
				header.setBackgroundResource(R.color.themePurpleDark);
				oksuccbtn.setBackgroundResource(R.color.themePurpleDark);
				btnCancel.setBackgroundResource(R.color.themePurpleDark);
			} 
			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
				main_relative.setBackgroundResource(R.color.themePinkLight);
				header.setBackgroundResource(R.color.themePinkDark);
				oksuccbtn.setBackgroundResource(R.color.themePinkDark);
				btnCancel.setBackgroundResource(R.color.themePinkDark);
			} 
			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
				main_relative.setBackgroundResource(R.color.themeRedLight);
				header.setBackgroundResource(R.color.themeRedDark);
				oksuccbtn.setBackgroundResource(R.color.themeRedDark);
				btnCancel.setBackgroundResource(R.color.themeRedDark);
			}
			setLanguage();

		}

		@Override
		public void onClick(View v) {
			if (v == oksuccbtn) {
				// Sign-out starts only from this button, after the user has confirmed.
				signOutFromApp();
			} else if (v == btnCancel) {
				dismiss();
			}
		}

		/**
		 * Applied after the colours. English changes only the message, Hindi and Marathi also
		 * relabel both buttons, and any other value keeps the layout's texts.
		 */
		private void setLanguage() {
			if (CommonMethods.readlanguageFile().equals("English")) {
				daialog_TextView
						.setText(R.string.signout_confirm_e);
			}

			else if (CommonMethods.readlanguageFile().equals("Hindi")) {
				daialog_TextView
						.setText(R.string.signout_confirm_h);
				oksuccbtn.setText(R.string.yesbutton_hindi);
				btnCancel.setText(R.string.nobutton_hindi);

			}

			else if (CommonMethods.readlanguageFile().equals("Marathi")) {
				daialog_TextView
						.setText(R.string.signout_confirm_m);
				btnCancel.setText(R.string.nobutton_marathi);
				oksuccbtn.setText(R.string.yesbutton_marathi);

			}
		}
	}

	/**
	 * Dialog for the what 4 outcome, styled like serverSuccessDialog. Its OK button goes to the
	 * home screen, moves this task to the back and ends the process.
	 */
	public class serverTimeOutDialog extends Dialog implements View.OnClickListener {
		Button oksuccbtn;
		TextView daialog_TextView;
		RelativeLayout header, main_relative;

		public serverTimeOutDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailoglayout);
			daialog_TextView = (TextView) findViewById(R.id.user_textView);
			oksuccbtn = (Button) findViewById(R.id.dialogokbtn);
			oksuccbtn.setOnClickListener(this);
			
			header = (RelativeLayout) findViewById(R.id.inner_header_relative);
			main_relative = (RelativeLayout) findViewById(R.id.main_relative);
			if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_Green);
				oksuccbtn.setBackgroundResource(R.color.Menu_Green);
			}

			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_Orange);
				oksuccbtn.setBackgroundResource(R.color.Menu_Orange);
			}

			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_Blue);
				oksuccbtn.setBackgroundResource(R.color.home_bg_gray);
			}

			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_LightBlue);
				oksuccbtn.setBackgroundResource(R.color.Menu_LightBlue);
			}

			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_Gray);
				oksuccbtn.setBackgroundResource(R.color.Menu_Gray);
			}

			else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_Yellow);
				oksuccbtn.setBackgroundResource(R.color.Menu_Yellow);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_Brown);
				oksuccbtn.setBackgroundResource(R.color.Menu_Brown);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_Lavender);
				oksuccbtn.setBackgroundResource(R.color.Menu_Lavender);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_Pink);
				oksuccbtn.setBackgroundResource(R.color.Menu_Pink);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
				main_relative.setBackgroundResource(R.color.White);
				header.setBackgroundResource(R.color.Menu_Red);
				oksuccbtn.setBackgroundResource(R.color.Menu_Red);
			}
		
			// Shows dailog_String, which stays empty unless a success message was stored earlier.
			daialog_TextView.setText(dailog_String);

		}

		@Override
		public void onClick(View v) {
			if (v == oksuccbtn) {
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);        
				startActivity(startMain); 
				moveTaskToBack(true);
				System.exit(0);
				
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity, and then MPDetails starts with a slide-from-left
		// animation. A left-to-right swipe also leads here.
		super.onBackPressed();
		Intent intent = new Intent(AppFeatureMenuActivity.this,
				com.fenvaro.pclbiz.MPDetails.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE) {
		}
	}
	
	
	
	private void showDialog() {
		// A dialog is built only when none exists, so a second call while one is showing does
		// nothing.
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			// The transparent window background leaves only the loading layout visible.
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// The custom layout is set after show(), once the dialog has built its own content, so
			// it replaces that content instead of being overwritten by it.
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}
	
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		// The field is cleared even when the dialog was no longer showing, so the next showDialog
		// always builds a new dialog.
		mDialog = null;
	}
	 
}

/*
 * Shows a team report as a list: one row per member, with serial number, name, RNB submitted,
 * recruitments and re-business, built from parallel static lists held in
 * ReportsClickActivityFinal. Tapping a row posts message 0 to the handler, which opens
 * TeamRNBDialog with that row's clear, unclear, bounce and re-business amounts. Pressing a row's
 * next button records the member's code and list index, then runs TeamRNBTask off the main thread.
 * The task fetches that member's team and inserts the new members into the shared static lists
 * right after him. On success it posts message 5, which rebuilds the rows from those lists and
 * refreshes the adapter, and the member's row is drawn as expanded from then on.
 */
package com.fenvaro.reports;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ListActivity;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamRNBSubmittedListActivity2 extends ListActivity implements
		View.OnClickListener {
	/**
	 * Backing list of the adapter. The same list object is handed to CustomAdapter, so
	 * bindDataAfterResponse clears and refills it in place, and notifyDataSetChanged then picks up
	 * the new rows.
	 */
	private ArrayList<RowData> data;
	private LayoutInflater mInflater;

	TextView serialno_TextView, mpname_TextView, buisnesssummary_TextView,
			clearamt_TextView, recruitments_TextView, reBizTitle_TV;
	Button exit_Button;

	Context mContext;
	ProgressDialog mDialog;

	/**
	 * Array snapshots of the static lists in ReportsClickActivityFinal, taken at each bind. Index
	 * j in every array refers to the same member, so the arrays must stay aligned with the rows
	 * built from them.
	 */
	String[] mmpnameStringArray, mclearamtStringArray,
			munclearamtStringArray, mbounceamtStringArray,
			mrequritmentsStringArray, mrnbsubmittedStringArray, reBizStringArray, mrnbStringArray,
			mMpCode;
	String dailog_String = "";
	String imsi = "";
	String imei = "";

	String loginresponsefileString = "";
	String serverName = "", serverjsondata = "", serverResult = "",
			serverMessage = "";
	/**
	 * Index into the snapshot arrays for the tapped row, taken from its RowData.mId. TeamRNBDialog
	 * reads it when it is constructed.
	 */
	int positon;

	TeamRNBDialog newDailog;
	/**
	 * Touch coordinates: 1 is recorded on finger down, 2 on finger up.
	 */
	float x1, x2, y1, y2;

	RelativeLayout main_RelativeLayout, header_RelativeLayout;
	TableLayout main_tablelayout;
	Button btnNextMPTop;

	/**
	 * Code of the member whose next button was pressed. It goes into the request URL, and a
	 * response row with this code is skipped so the member is not inserted under himself.
	 */
	String selectedMPCode = "";
	// MP codes of the members whose team has been brought in. getView draws a row's expanded
	// look from this, since a recycled row view keeps whatever look it last had.
	HashSet<String> expandedMPCodes = new HashSet<String>();
	/**
	 * Position of selectedMPCode in mMpCode; team rows are inserted at this index plus one. With
	 * the member at 2 and a response listing A then B, A goes in at 3, then B goes in at 3 and
	 * pushes A to 4, so the team appears in reverse response order.
	 */
	int indexOfMPCode;

	RowData rd;
	CustomAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initializeActivityControls, which looks up the views.
		// The font, theme, language and colour steps all use those views. Any exception stops the
		// sequence at that point and is only logged, so the screen keeps whatever steps already
		// finished.
		super.onCreate(savedInstanceState);

		try {
			mContext = this;
			setContentView(R.layout.teamrnbsubmitedlist);
			setTicker();
			initializeActivityControls();
			setFont();
			setTheme();
			setLanguage();
			listadaptData();
			setTextColor();

		} catch (Exception Ex) {
			PCLError.log("TeamRNBSubmittedListActivity", "onCreate",
					CommonEnviornment.MPCODE, Ex.toString());
		}
	}

	private void setTicker() {

		try {
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);

		} catch (Exception e) {
			PCLError.log("TeamRNBSubmittedListActivity", "setTicker",
					CommonEnviornment.MPCODE, e.toString());
		}

	}

	/**
	 * Both the Hindi and Marathi branches show the localized title, followed by a new line and the
	 * "ChartDate" extra. If that extra is absent, string concatenation prints it as "null". Any
	 * other language value falls to the English branch, which sets the name label to a literal
	 * rather than a resource.
	 */
	private void setLanguage() {
		if (CommonMethods.readlanguageFile().equals("Hindi")) {
			String response = getIntent().getStringExtra("ChartDate");
			buisnesssummary_TextView
					.setText(getResources().getString(R.string.teamrnbtxt_h_m)
							+ "\n" + response);
			serialno_TextView.setText(R.string.serialnotxt_h);
			mpname_TextView.setText(R.string.mpnametxt_h_m_e);
			reBizTitle_TV.setText(R.string.rebiz_h_m);
			clearamt_TextView.setText(R.string.rnbsunmittxt_h_m);
			recruitments_TextView.setText(R.string.reqtxt_h);

		} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
			String response = getIntent().getStringExtra("ChartDate");
			buisnesssummary_TextView
					.setText(getResources().getString(R.string.teamrnbtxt_h_m)
							+ "\n" + response);
			serialno_TextView.setText(R.string.serialnotxt_m);
			mpname_TextView.setText(R.string.mpnametxt_h_m_e);
			clearamt_TextView.setText(R.string.rnbsunmittxt_h_m);
			recruitments_TextView.setText(R.string.reqtxt_m);
			reBizTitle_TV.setText(R.string.rebiz_h_m);
		} else {
			String response = getIntent().getStringExtra("ChartDate");
			buisnesssummary_TextView.setText(getResources().getString(
					R.string.teamrnbtxt_e)
					+ "\n" + response);
			serialno_TextView.setText(R.string.serialnotxt_e);
			mpname_TextView.setText("Name");
			reBizTitle_TV.setText(R.string.rebiz_e);
			clearamt_TextView.setText(R.string.rnbsunmittxt_e);
			recruitments_TextView.setText(R.string.reqtxt_e);
		}
	}

	/**
	 * Runs last in onCreate, so these header labels end up white whatever the theme set.
	 */
	private void setTextColor() {
		serialno_TextView.setTextColor(Color.WHITE);
		buisnesssummary_TextView.setTextColor(Color.WHITE);
		mpname_TextView.setTextColor(Color.WHITE);
		clearamt_TextView.setTextColor(Color.WHITE);
		recruitments_TextView.setTextColor(Color.WHITE);
	}

	/*
	 * sets UI Colors According to the Theme
	 */
	private void setTheme() {

		// The theme name is compared case-insensitively, and the file is reread for each
		// comparison. A name that matches none of the branches leaves the layout's own backgrounds
		// in place.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			main_tablelayout.setBackgroundResource(R.color.themeGreenDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {

			main_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
			main_tablelayout.setBackgroundResource(R.color.themeOrangeDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			main_tablelayout.setBackgroundResource(R.color.themeBlueDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
			main_tablelayout.setBackgroundResource(R.color.themeSkyBlueDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			main_tablelayout.setBackgroundResource(R.color.themeBlackDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);
			main_tablelayout.setBackgroundResource(R.color.themeYellowDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			main_tablelayout.setBackgroundResource(R.color.themeBrownDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);
			main_tablelayout.setBackgroundResource(R.color.themePurpleDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			main_tablelayout.setBackgroundResource(R.color.themePinkDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			main_tablelayout.setBackgroundResource(R.color.themeRedDark);

		}

	}

	private void initializeActivityControls() {

		try {
			/*** Findview by ID ******/
			btnNextMPTop = (Button) findViewById(R.id.btnNextMPTop);
			reBizTitle_TV = (TextView) findViewById(R.id.svrebizTop);
			buisnesssummary_TextView = (TextView) findViewById(R.id.topn_textView);
			serialno_TextView = (TextView) findViewById(R.id.svserialno);
			mpname_TextView = (TextView) findViewById(R.id.svmpname);
			clearamt_TextView = (TextView) findViewById(R.id.svclearamount);
			recruitments_TextView = (TextView) findViewById(R.id.svrecruitments);

			exit_Button = (Button) findViewById(R.id.exitButton);
			// The activity is its own click listener; onClick tells views apart by comparing them
			// with exit_Button.
			exit_Button.setOnClickListener(this);

			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
			main_tablelayout = (TableLayout) findViewById(R.id.main_tablelayout);

		} catch (Exception Ex) {
			PCLError.log("TeamRNBSubmittedListActivity",
					"initializeActivityControls", CommonEnviornment.MPCODE,
					Ex.toString());
		}

	}

	/*
	 * Sets Font Typefaces for UI
	 */

	private void setFont() {

		try {
			CommonMethods.setFontMedium(TeamRNBSubmittedListActivity2.this,
					serialno_TextView);
			CommonMethods.setFontMedium(TeamRNBSubmittedListActivity2.this,
					mpname_TextView);
			CommonMethods.setFontMedium(TeamRNBSubmittedListActivity2.this,
					buisnesssummary_TextView);
			CommonMethods.setFontMedium(TeamRNBSubmittedListActivity2.this,
					clearamt_TextView);
			CommonMethods.setFontMedium(TeamRNBSubmittedListActivity2.this,
					recruitments_TextView);

		} catch (Exception Ex) {
			PCLError.log("TeamRNBSubmittedListActivity", "setFont",
					CommonEnviornment.MPCODE, Ex.toString());
		}

	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// mId is the row's index in the snapshot arrays. Each bind numbers the rows from 0 in list
		// order, so after a rebind mId equals the list position. The dialog is shown through the
		// handler rather than directly.
		positon = adapter.getItem(position).mId;
		Message msg = Message.obtain();
		msg.what = 0;
		handler.sendMessage(msg);
	}

	/**
	 * Copies each static list into its array, then builds one RowData per name. The loop is
	 * bounded by the name array, so every other list must be at least as long. A shorter list
	 * throws ArrayIndexOutOfBoundsException, which is caught and logged, and the adapter is then
	 * never set. Serial numbers are the index plus one, so row 0 shows "1".
	 */
	private void listadaptData() {
		try {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			data = new ArrayList<RowData>();

			mmpnameStringArray = new String[ReportsClickActivityFinal.serverMPNameArray
					.size()];
			mmpnameStringArray = ReportsClickActivityFinal.serverMPNameArray
					.toArray(mmpnameStringArray);

			mclearamtStringArray = new String[ReportsClickActivityFinal.serverClearAmountArray
					.size()];
			mclearamtStringArray = ReportsClickActivityFinal.serverClearAmountArray
					.toArray(mclearamtStringArray);

			munclearamtStringArray = new String[ReportsClickActivityFinal.serverUnClearAmountArray
					.size()];
			munclearamtStringArray = ReportsClickActivityFinal.serverUnClearAmountArray
					.toArray(munclearamtStringArray);

			mbounceamtStringArray = new String[ReportsClickActivityFinal.serverBounceAmountArray
					.size()];
			mbounceamtStringArray = ReportsClickActivityFinal.serverBounceAmountArray
					.toArray(mbounceamtStringArray);

			mrequritmentsStringArray = new String[ReportsClickActivityFinal.serverRecruitmentsArray
					.size()];
			mrequritmentsStringArray = ReportsClickActivityFinal.serverRecruitmentsArray
					.toArray(mrequritmentsStringArray);

			mrnbsubmittedStringArray = new String[ReportsClickActivityFinal.serverRNBSubmittedArray
					.size()];
			mrnbsubmittedStringArray = ReportsClickActivityFinal.serverRNBSubmittedArray
					.toArray(mrnbsubmittedStringArray);

			reBizStringArray = new String[ReportsClickActivityFinal.serverReBizArray
					.size()];
			reBizStringArray = ReportsClickActivityFinal.serverReBizArray
					.toArray(reBizStringArray);

			mMpCode = new String[ReportsClickActivityFinal.serverRNBMPCode
					.size()];
			mMpCode = ReportsClickActivityFinal.serverRNBMPCode
					.toArray(mMpCode);

			for (int j = 0; j < mmpnameStringArray.length; j++) {
				int serialno = j + 1;
				String serialnoString;
				serialnoString = String.valueOf(serialno);
				System.out.println("string ::" + serialnoString);

				// The RNB submitted value goes into RowData's mClearAmt field, so the "clear
				// amount" column of each row displays RNB submitted.
				rd = new RowData(j, serialnoString, mmpnameStringArray[j],
						mrnbsubmittedStringArray[j],
						mrequritmentsStringArray[j], mMpCode[j],
						reBizStringArray[j]);

				data.add(rd);
			}

			// getView inflates its own row layout, so the layout and text-view ids passed here do
			// not shape how the rows look.
			adapter = new CustomAdapter(TeamRNBSubmittedListActivity2.this,
					R.layout.teamrnbsubmitedlist, R.id.svmpname, data);

			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			setListAdapter(adapter);

			// Text filtering goes through ArrayAdapter's filter, which matches against each
			// RowData's toString.
			getListView().setTextFilterEnabled(true);

		} catch (Exception e) {
			PCLError.log("TeamRNBSubmittedListActivity", "listadaptData",
					CommonEnviornment.MPCODE, e.toString());
		}

	}

	/**
	 * Repeats listadaptData's copy but refills the existing data list instead of building a new
	 * adapter. It changes the adapter's list, so it runs on the main thread, from handler case 5,
	 * and notifyDataSetChanged follows it. Unlike listadaptData, it has no try block, so a length
	 * mismatch propagates to case 5's catch.
	 */
	private void bindDataAfterResponse() {
		data.clear();

		mmpnameStringArray = new String[ReportsClickActivityFinal.serverMPNameArray
				.size()];
		mmpnameStringArray = ReportsClickActivityFinal.serverMPNameArray
				.toArray(mmpnameStringArray);

		mclearamtStringArray = new String[ReportsClickActivityFinal.serverClearAmountArray
				.size()];
		mclearamtStringArray = ReportsClickActivityFinal.serverClearAmountArray
				.toArray(mclearamtStringArray);

		munclearamtStringArray = new String[ReportsClickActivityFinal.serverUnClearAmountArray
				.size()];
		munclearamtStringArray = ReportsClickActivityFinal.serverUnClearAmountArray
				.toArray(munclearamtStringArray);

		mbounceamtStringArray = new String[ReportsClickActivityFinal.serverBounceAmountArray
				.size()];
		mbounceamtStringArray = ReportsClickActivityFinal.serverBounceAmountArray
				.toArray(mbounceamtStringArray);

		mrequritmentsStringArray = new String[ReportsClickActivityFinal.serverRecruitmentsArray
				.size()];
		mrequritmentsStringArray = ReportsClickActivityFinal.serverRecruitmentsArray
				.toArray(mrequritmentsStringArray);

		mrnbsubmittedStringArray = new String[ReportsClickActivityFinal.serverRNBSubmittedArray
				.size()];
		mrnbsubmittedStringArray = ReportsClickActivityFinal.serverRNBSubmittedArray
				.toArray(mrnbsubmittedStringArray);

		reBizStringArray = new String[ReportsClickActivityFinal.serverReBizArray
				.size()];
		reBizStringArray = ReportsClickActivityFinal.serverReBizArray
				.toArray(reBizStringArray);

		mMpCode = new String[ReportsClickActivityFinal.serverRNBMPCode.size()];
		mMpCode = ReportsClickActivityFinal.serverRNBMPCode.toArray(mMpCode);

		for (int j = 0; j < mmpnameStringArray.length; j++) {
			int serialno = j + 1;
			String serialnoString;
			serialnoString = String.valueOf(serialno);
			System.out.println("string ::" + serialnoString);

			rd = new RowData(j, serialnoString, mmpnameStringArray[j],
					mrnbsubmittedStringArray[j], mrequritmentsStringArray[j],
					mMpCode[j], reBizStringArray[j]);

			data.add(rd);
		}
	}

	@Override
	public void onClick(View v) {

		if (v == exit_Button) {

			finish();
			// Plays the slide-out animation for the finish; onBackPressed does the same.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater menuInflater = new MenuInflater(getApplication());
		menuInflater.inflate(R.menu.homeexit, menu);
		return (super.onCreateOptionsMenu(menu));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Finishes this screen first, then opens the feature menu with the opposite slide.
		if (item.getItemId() == R.id.homemenu) {

			try {
				finish();
				Intent AppFeatureMenuIntent = new Intent(this,
						AppFeatureMenuActivity.class);
				startActivity(AppFeatureMenuIntent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (item.getItemId() == R.id.exitmenu) {

			// Exit proceeds at once when the sign-out file exists or the device is offline.
			// Otherwise the sign-out message is shown and the menu event is consumed.
			if (CommonEnviornment.SIGNOUT_FILE.exists()
					|| !CommonMethods.isOnline(this)) {

				try {

					ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					this.finish();

					System.exit(0);

					moveTaskToBack(true);
				} catch (Exception ex) {

					ex.printStackTrace();

				}

			} else {

				CommonMethods.displaySignoutMessage(this);

				return true;

			}

		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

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

	@Override
	public boolean onTouchEvent(MotionEvent touchEvent) {
		// Only touches that no view under the activity handled reach this method, so swipes that
		// start on the list rows may not arrive here.
		switch (touchEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			x1 = touchEvent.getX();
			y1 = touchEvent.getY();
			break;
		case MotionEvent.ACTION_UP:
			x2 = touchEvent.getX();
			y2 = touchEvent.getY();

			// left to right swipe goes back
			if (x2 - x1 > ViewConfiguration.get(this).getScaledTouchSlop()) {
				onBackPressed();
			}

			break;
		}
		return false;
	}

	/*
	 * Handler is used to perform the message operations its is just like a
	 * listener it listens the messages and display the information based on
	 * message
	 */

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				showDailog();
				break;
			case 1:
				CommonMethods.inputMessage(TeamRNBSubmittedListActivity2.this,
						serverMessage);
				break;
			case 2:
				CommonMethods.connectionTimeout(TeamRNBSubmittedListActivity2.this);
				break;
			case 5:
				try {
					// The code is added before the rebind so getView draws this member expanded on
					// this refresh and on every later one.
					expandedMPCodes.add(selectedMPCode);
					bindDataAfterResponse();
					adapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 4:
				break;
			}
		}
	};

	/**
	 * A new dialog is built on every tap, so it always reads the current positon and arrays.
	 */
	private void showDailog() {

		newDailog = new TeamRNBDialog(
				TeamRNBSubmittedListActivity2.this);
		newDailog.show();

	}

	/*
	 * Dialog showing the clear, unclear, bounce and re-business amounts of
	 * the selected row
	 */

	public class TeamRNBDialog extends Dialog implements View.OnClickListener {

		TextView rebiz_Title, rebiz_value, header_TextView, tclear_TextView,
				tunclear_TextView, tbounce_TextView, clear_TextView,
				unclear_TextView, bounce_TextView;
		Button oksuccbtn;
		RelativeLayout main_RelativeLayout, header_RelativeLayout;

		public TeamRNBDialog(Context context) {
			super(context);
			// requestWindowFeature must be called before any content is added to the window, so it
			// comes before setContentView.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.teamrnbsubmiteddailog);

			// Find view by ID
			rebiz_Title = (TextView) findViewById(R.id.re_biz_lblDWMChequeBounce);
			rebiz_value = (TextView) findViewById(R.id.re_biz_bounce);
			header_TextView = (TextView) findViewById(R.id.topn_textView);
			tclear_TextView = (TextView) findViewById(R.id.lblDWMClear);
			tunclear_TextView = (TextView) findViewById(R.id.lblDWMUnclear);
			tbounce_TextView = (TextView) findViewById(R.id.lblDWMChequeBounce);

			clear_TextView = (TextView) findViewById(R.id.clear);
			unclear_TextView = (TextView) findViewById(R.id.unclear);
			bounce_TextView = (TextView) findViewById(R.id.bounce);
			oksuccbtn = (Button) findViewById(R.id.button_ok);
			oksuccbtn.setOnClickListener(this);

			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);

			System.out.println(positon);
			System.out.println(mclearamtStringArray[positon]);

			// Values are read by positon from the activity's snapshot arrays. This keeps them in
			// step with the rows as long as no rebind has happened since the tap.
			clear_TextView.setText(mclearamtStringArray[positon]);
			unclear_TextView.setText(munclearamtStringArray[positon]);
			bounce_TextView.setText(mbounceamtStringArray[positon]);
			rebiz_value.setText(reBizStringArray[positon]);

			CommonMethods.setFontMedium(context, clear_TextView);
			CommonMethods.setFontMedium(context, unclear_TextView);
			CommonMethods.setFontMedium(context, bounce_TextView);

			// Hindi and Marathi both use the Hindi strings; for any other language the layout's
			// own text is kept.
			if (CommonMethods.readlanguageFile().equals("Hindi")
					|| CommonMethods.readlanguageFile().equals("Marathi")) {

				oksuccbtn.setText(R.string.okbutton_h_m);
				header_TextView.setText(R.string.teamrnbtxt_h_m);
				tclear_TextView.setText(R.string.cleartxt_hindi);
				tunclear_TextView.setText(R.string.uncleartxt_hindi);
				tbounce_TextView.setText(R.string.bouncetxt_hindi);
				rebiz_Title.setText(R.string.rebuisness_hindi);
			}
			if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {

				main_RelativeLayout
						.setBackgroundResource(R.color.themeGreenLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeGreenDark);
				oksuccbtn.setBackgroundResource(R.color.themeGreenDark);

			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {

				main_RelativeLayout
						.setBackgroundResource(R.color.themeOrangeLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeOrangeDark);
				oksuccbtn.setBackgroundResource(R.color.themeOrangeDark);

			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeBlueLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBlueDark);
				oksuccbtn.setBackgroundResource(R.color.themeBlueDark);

			} else if (CommonMethods.readThemeFile()
					.equalsIgnoreCase("Sky Blue")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeSkyBlueLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeSkyBlueDark);
				oksuccbtn.setBackgroundResource(R.color.themeSkyBlueDark);

			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeBlackLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBlackDark);
				oksuccbtn.setBackgroundResource(R.color.themeBlackDark);

			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeYellowLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeYellowDark);
				oksuccbtn.setBackgroundResource(R.color.themeYellowDark);

			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeBrownLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBrownDark);
				oksuccbtn.setBackgroundResource(R.color.themeBrownDark);

			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themePurpleLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themePurpleDark);
				oksuccbtn.setBackgroundResource(R.color.themePurpleDark);

			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themePinkLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themePinkDark);
				oksuccbtn.setBackgroundResource(R.color.themePinkDark);

			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeRedLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeRedDark);
				oksuccbtn.setBackgroundResource(R.color.themeRedDark);

			}
		}

		// define onlick event for "Ok Button"
		@Override
		public void onClick(View v) {

			// check if button equals okButton
			if (v == oksuccbtn) {
				// close the dailog
				dismiss();
			}

		}

	}

	/**
	 * Carries the pressed row's next button and background view so they can be switched to the
	 * expanded look after a successful response. onPreExecute and onPostExecute run on the main
	 * thread and show and hide the progress dialog around the request.
	 */
	private class TeamRNBTask extends AsyncTask<Void, Void, Void> {
		View mPlus, relBackground;

		public TeamRNBTask(View plus, View relBackground) {
			mPlus = plus;
			this.relBackground = relBackground;
		}

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				servergetTeamRNB();
			} catch (Exception e) {
				PCLError.log("ReportsClickActivityFinal",
						"TeamRNBTask,doInBackground", CommonEnviornment.MPCODE,
						e.toString());
			}
			return null;
		}

		/**
		 * Runs on the background thread. It builds the request from selectedMPCode, the report
		 * date and the device identifiers, fetches it, and merges each returned member into the
		 * shared static lists. If response is null, calling toString throws, and the outer catch
		 * posts message 4.
		 */
		private void servergetTeamRNB() {
			// One message object serves the success, no-data and failure paths; status "0" entries
			// use a separate empty message instead.
			Message msg = Message.obtain();
			try {
				String serverstatus = "";
				String url_string;

				ArrayList<String> arrayListNo = CommonMethods
						.callIMEI(TeamRNBSubmittedListActivity2.this);

				// The request is sent for the member whose next button was pressed, so his team
				// comes back. Entry 0 of callIMEI's list is sent as IMSI and entry 1 as IMEI.
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getTeamRNBSubmitted_MethodName
						+ "?MPCode=" + selectedMPCode
						+ "&dateFromFrontend="
						+ ReportsClickActivityFinal.dateFromFrontend_String
						+ "&IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);
				String response = CommonMethods
						.fetchInBackground(url_string);

				if (!(response.toString().equals(""))) {

					try {

						// Each element carries its own status. A "0" entry posts its message text,
						// and any other status is read as member data.
						JSONArray jsonArray = new JSONArray(response);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject objJson = jsonArray.getJSONObject(i);
							serverstatus = objJson.getString("status");

							if (serverstatus.equals("0")) {
								serverMessage = objJson
										.getString("message");
								handler.sendEmptyMessage(1);

							} else {

								String serverMPName = objJson
										.getString("MPName");
								String serverRNB = objJson.getString("RNB");
								String serverClearAmount = objJson
										.getString("ClearAmount");
								String serverUnClearAmount = objJson
										.getString("UnClearAmount");
								String serverBounceAmount = objJson
										.getString("BounceAmount");
								String serverRecruitments = objJson
										.getString("Recruitments");
								String serverRNBSubmitted = objJson
										.getString("RNBSubmitted");
								// getString throws JSONException when a key is absent. An object
								// missing any of these keys ends parsing at the inner catch, keeps
								// the rows already inserted, and posts nothing.
								objJson.getString("asondate");
								String MPCode = objJson.getString("MPCode");
								String Rebusiness = objJson
										.getString("Rebusiness");

								// insert the team member rows right below the selected member
								if (!selectedMPCode.equals(MPCode)
										&& !ReportsClickActivityFinal.serverRNBMPCode
												.contains(MPCode)) {

									ReportsClickActivityFinal.serverMPNameArray
											.add(indexOfMPCode + 1,
													serverMPName);
									ReportsClickActivityFinal.serverRNBArray
											.add(indexOfMPCode + 1, serverRNB);
									ReportsClickActivityFinal.serverClearAmountArray
											.add(indexOfMPCode + 1,
													serverClearAmount);
									ReportsClickActivityFinal.serverUnClearAmountArray
											.add(indexOfMPCode + 1,
													serverUnClearAmount);
									ReportsClickActivityFinal.serverBounceAmountArray
											.add(indexOfMPCode + 1,
													serverBounceAmount);
									ReportsClickActivityFinal.serverRecruitmentsArray
											.add(indexOfMPCode + 1,
													serverRecruitments);
									ReportsClickActivityFinal.serverRNBSubmittedArray
											.add(indexOfMPCode + 1,
													serverRNBSubmitted);
									ReportsClickActivityFinal.serverRNBMPCode
											.add(indexOfMPCode + 1, MPCode);
									ReportsClickActivityFinal.serverReBizArray
											.add(indexOfMPCode + 1, Rebusiness);

								}
							}
						}

						// serverstatus holds the status of the last element only. Expansion
						// happens only when that status is "1". An empty array leaves it "", so
						// nothing is posted and only the progress dialog closes.
						if (serverstatus.equals("1")) {
							msg.what = 5;
							// Gives the pressed row its expanded look before the rebind is posted.
							// Case 5 then records the member as expanded for later binds.
							runOnUi(mPlus, relBackground);
							handler.sendMessage(msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// An empty response shows this text through handler case 1.
					serverMessage = "No Data Found";
					msg.what = 1;
					handler.sendMessage(msg);
				}

			} catch (Exception e) {

				PCLError.log("ReportsClickActivityFinal", "servergetTeamRNB",
						CommonEnviornment.MPCODE, e.toString());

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
	 * A new task is created for each press, since an AsyncTask instance can run only once.
	 * Offline, the no-network notice is shown and nothing is fetched.
	 */
	private void moveToTeamRNBClick(final View plus, final View relBackground) {
		try {
			if (CommonMethods.isOnline(TeamRNBSubmittedListActivity2.this)) {
				TeamRNBTask asynTask = new TeamRNBTask(plus, relBackground);
				asynTask.execute();

			} else {
				CommonMethods
						.noNetwork(TeamRNBSubmittedListActivity2.this);
			}
		} catch (Exception e) {
			PCLError.log("ReportsClickActivityFinal", "moveToTeamRNBClick",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Called from the background thread, so the view changes are posted to the UI thread. It hides
	 * the row's next button and gives the row the expanded background.
	 */
	private void runOnUi(final View plus, final View relBackground) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				relBackground.setBackgroundResource(R.drawable.team_rnb_bg);
				plus.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * A dialog is built only when none exists, so calling this twice does not stack two dialogs.
	 * The custom layout is set after show, so it replaces the content ProgressDialog installs when
	 * first shown. ColorDrawable(0) makes the window background transparent.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Resets the field even when the dialog was not showing, so the next showDialog builds a fresh
	 * one.
	 */
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	/**
	 * One list row. mId is the row's index in the snapshot arrays, and mpcode decides whether the
	 * row is drawn expanded.
	 */
	private class RowData {
		protected int mId;
		protected String mSerialNo;
		protected String mMPName;
		protected String mClearAmt;
		protected String mRequritments;
		protected String mpcode;
		protected String rebiz;

		RowData(int id, String serialno, String MPName, String ClearAmt,
				String Requritments, String Mpcode, String ReBiz) {
			mId = id;
			mSerialNo = serialno;
			mMPName = MPName;
			mClearAmt = ClearAmt;
			mRequritments = Requritments;
			mpcode = Mpcode;
			rebiz = ReBiz;
		}

		@Override
		public String toString() {
			// ArrayAdapter's text filter matches against this string, so it begins with the index
			// and not the name.
			return mId + " " + mSerialNo + " " + mMPName + " " + mClearAmt
					+ " " + mRequritments + " " + mpcode + " " + rebiz;
		}
	}

	/**
	 * Looks up each child view of a row the first time it is asked for, then reuses it for as long
	 * as the row view is recycled.
	 */
	private class ViewHolder {
		private View mRow;
		private TextView serialno = null;
		private TextView mpname = null;
		private TextView clearamt = null;
		private TextView requritments = null;
		private TextView rebiz = null;
		private Button btnNextMP = null;
		private RelativeLayout main_tablelayout = null;

		public ViewHolder(View row) {
			mRow = row;
		}

		public TextView getrebiz() {
			if (rebiz == null) {
				rebiz = (TextView) mRow.findViewById(R.id.svrebiz);
			}
			return rebiz;
		}

		public TextView getserialno() {
			if (serialno == null) {
				serialno = (TextView) mRow.findViewById(R.id.svserialno);
			}
			return serialno;
		}

		public TextView getMpName() {
			if (mpname == null) {
				mpname = (TextView) mRow.findViewById(R.id.svmpname);
			}
			return mpname;
		}

		public TextView getClearAmt() {
			if (clearamt == null) {
				clearamt = (TextView) mRow.findViewById(R.id.svclearamount);
			}
			return clearamt;
		}

		public TextView getRecruitments() {
			if (requritments == null) {
				requritments = (TextView) mRow.findViewById(R.id.svrecruitments);
			}
			return requritments;
		}

		public Button getNextMP() {
			if (btnNextMP == null) {
				btnNextMP = (Button) mRow.findViewById(R.id.btnNextMP);
			}
			return btnNextMP;
		}

		public RelativeLayout getBackground() {
			// In the row layout, the main_tablelayout id is expected to be a RelativeLayout; a
			// different view type would fail this cast.
			if (main_tablelayout == null) {
				main_tablelayout = (RelativeLayout) mRow
						.findViewById(R.id.main_tablelayout);
			}
			return main_tablelayout;
		}
	}

	private class CustomAdapter extends ArrayAdapter<RowData> {

		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		/**
		 * Recycled row views keep their last look, so every bind resets both the next button and
		 * the background from expandedMPCodes. An expanded row has its button hidden and the team
		 * drawable; any other row has its button shown and its background cleared with resource 0.
		 * The click listener is replaced on each bind, so it always refers to the row currently
		 * shown.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final RowData rowData = getItem(position);
			if (null == convertView) {
				convertView = mInflater
						.inflate(R.layout.teamrnbsubmittedlistrow, null);
				ViewHolder holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			TextView serialno = holder.getserialno();
			serialno.setText(rowData.mSerialNo);
			TextView mpname = holder.getMpName();
			mpname.setText(rowData.mMPName);
			TextView clearamt = holder.getClearAmt();
			clearamt.setText(rowData.mClearAmt);
			TextView requritments = holder.getRecruitments();
			requritments.setText(rowData.mRequritments);
			TextView rebiz = holder.getrebiz();
			rebiz.setText(rowData.rebiz);

			CommonMethods
					.setFontMedium(TeamRNBSubmittedListActivity2.this,
							serialno);
			CommonMethods
					.setFontMedium(TeamRNBSubmittedListActivity2.this,
							clearamt);
			CommonMethods
					.setFontMedium(TeamRNBSubmittedListActivity2.this,
							mpname);
			CommonMethods
					.setFontMedium(TeamRNBSubmittedListActivity2.this,
							requritments);

			CommonMethods
					.setFontMedium(TeamRNBSubmittedListActivity2.this,
							requritments);
			serialno.setTextColor(getContext().getResources().getColor(
					R.color.White));
			final Button btnNextMP = holder.getNextMP();
			final RelativeLayout relBackground = holder.getBackground();
			boolean expanded = expandedMPCodes.contains(rowData.mpcode);
			btnNextMP.setVisibility(expanded ? View.GONE : View.VISIBLE);
			relBackground.setBackgroundResource(expanded ? R.drawable.team_rnb_bg : 0);
			btnNextMP.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With mMpCode as [A, B, C] and B pressed, indexOfMPCode is 1 and the team
					// goes in from 2. A code missing from mMpCode gives -1, so the rows would be
					// inserted at 0.
					btnNextMPTop.setVisibility(View.GONE);
					selectedMPCode = rowData.mpcode;
					List<String> serverMPCode = Arrays.asList(mMpCode);
					indexOfMPCode = serverMPCode.indexOf(selectedMPCode);
					moveToTeamRNBClick(btnNextMP, relBackground);
				}
			});
			return convertView;
		}
	}

}

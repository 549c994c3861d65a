/*
 * Builds the inbox screen and keeps the list and the Inbox table in step. onCreate loads the
 * layout, opens DBHelper, then reads every Inbox row into parallel arrays that are handed to
 * CountryAdapter by reference. A click on a group looks up the same index in those arrays: an
 * unread row is updated in the table, its flag in the shared array is changed so the adapter
 * redraws it as read, and the server call runs on an AsyncTask. The database helper lives from
 * onCreate to onDestroy.
 */
package com.fenvaro.messaging;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.database.DBHelper;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;

/**
 * Shows the received messages stored in the Inbox table (filled by MessagingClick) as an
 * expandable list, newest first, one group per message. Opening an unread message marks it read
 * in the table and on the server.
 */
@SuppressWarnings("deprecation")
public class InboxListActivity extends Activity implements View.OnClickListener {

	private RelativeLayout main_RelativeLayout, header_RelativeLayout;

	private Button exit_Button;

	private TextView inbox_TextView;

	private ExpandableListView expandableListView;

	private CountryAdapter countryAdapter;

	/**
	 * Opened in onCreate before any read and closed in onDestroy; every query and update on this
	 * screen goes through it.
	 */
	DBHelper dbHelper;

	// Parallel arrays, one entry per Inbox row, newest first.
	private String IdStringArray[];
	/**
	 * Two ids per message: IdStringArray holds the local _id used for the table update, this one
	 * the server's id sent in GetSetMessage.
	 */
	private String MPMessageDIDStringArray[];
	private String SentAtStringArray[];
	private String MPMessageStringArray[];
	private String FromMpCodeStringArray[];
	private String MPNameStringArray[];
	private String MPRankStringArray[];
	private String DateStringArray[];
	private String TimeStringArray[];
	/**
	 * The adapter holds this same array object, so writing "0" into it here changes what the
	 * adapter draws on its next redraw.
	 */
	private String ReadUnreadStringArray[];

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.inboxlist);

			// Created before listadaptData, which queries it.
			dbHelper = new DBHelper(this);
			setTicker();

			// initializeControls must run before setTheme and setLanguage, which use the layouts
			// and title view it looks up; an exception in any step skips the rest and is only
			// logged.
			initializeControls();
			setTheme();
			setLanguage();

			listadaptData();

		} catch (Exception ex) {
			PCLError.log("InboxListActivity",
					"onCreate", CommonEnviornment.MPCODE, ex.toString());
		}
	}

	private void setTicker() {
		try {
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		} catch (Exception ex) {
			PCLError.log("InboxListActivity",
					"setTicker", CommonEnviornment.MPCODE, ex.toString());
		}
	}

	private void initializeControls() {
		inbox_TextView = (TextView) findViewById(R.id.circulars_textView);
		exit_Button = (Button) findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);

		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		CommonMethods.setFontMedium(this, inbox_TextView);
		inbox_TextView.setTextColor(Color.WHITE);
	}

	private void setTheme() {
		CommonMethods.applyTheme(main_RelativeLayout, header_RelativeLayout);
	}

	/**
	 * Hindi and Marathi share one string. Any other value gets the English title.
	 */
	private void setLanguage() {
		if (CommonMethods.readlanguageFile().equals("Hindi")
				|| CommonMethods.readlanguageFile().equals("Marathi")) {
			inbox_TextView.setText(R.string.inboxtxt_h_m);
		} else {
			inbox_TextView.setText(R.string.inboxtxt_e);
		}
	}

	/**
	 * Reads every Inbox row, highest MPMessageDID first (rows with the same id in the order they
	 * were saved, latest first), into the parallel arrays.
	 */
	private void readInboxFromDB() {
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> messageDIDs = new ArrayList<String>();
		ArrayList<String> sentAts = new ArrayList<String>();
		ArrayList<String> messages = new ArrayList<String>();
		ArrayList<String> fromMpCodes = new ArrayList<String>();
		ArrayList<String> mpNames = new ArrayList<String>();
		ArrayList<String> mpRanks = new ArrayList<String>();
		ArrayList<String> dates = new ArrayList<String>();
		ArrayList<String> times = new ArrayList<String>();
		ArrayList<String> readUnreads = new ArrayList<String>();

		Cursor c = null;
		try {
			c = dbHelper.getReadableDatabase().rawQuery(
					"SELECT * FROM " + DBHelper.INBOX_TABLE
					+ " ORDER BY CAST(MPMessageDID AS INTEGER) DESC, _id DESC", null);
			// An empty table leaves every list empty, so all arrays get length 0 and the list
			// shows no groups.
			if (c.moveToFirst()) {
				do {
					ids.add(c.getString(c.getColumnIndex("_id")));
					messageDIDs.add(c.getString(c.getColumnIndex("MPMessageDID")));
					sentAts.add(c.getString(c.getColumnIndex("SentAt")));
					messages.add(c.getString(c.getColumnIndex("MPMessage")));
					fromMpCodes.add(c.getString(c.getColumnIndex("FromMpCode")));
					mpNames.add(c.getString(c.getColumnIndex("MPName")));
					mpRanks.add(c.getString(c.getColumnIndex("MPRank")));
					dates.add(c.getString(c.getColumnIndex("MessageDate")));
					times.add(c.getString(c.getColumnIndex("MessageDate1")));
					readUnreads.add(c.getString(c.getColumnIndex("GetSetFlag")));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			PCLError.log("InboxListActivity", "readInboxFromDB", CommonEnviornment.MPCODE, e.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}

		// The arrays are assigned even when the query fails, so the adapter and click listener
		// never see null arrays after this call.
		IdStringArray = ids.toArray(new String[ids.size()]);
		MPMessageDIDStringArray = messageDIDs.toArray(new String[messageDIDs.size()]);
		SentAtStringArray = sentAts.toArray(new String[sentAts.size()]);
		MPMessageStringArray = messages.toArray(new String[messages.size()]);
		FromMpCodeStringArray = fromMpCodes.toArray(new String[fromMpCodes.size()]);
		MPNameStringArray = mpNames.toArray(new String[mpNames.size()]);
		MPRankStringArray = mpRanks.toArray(new String[mpRanks.size()]);
		DateStringArray = dates.toArray(new String[dates.size()]);
		TimeStringArray = times.toArray(new String[times.size()]);
		ReadUnreadStringArray = readUnreads.toArray(new String[readUnreads.size()]);
	}

	private void listadaptData() {
		try {
			readInboxFromDB();

			// The arrays are passed, not copied; later changes to them reach the adapter directly.
			countryAdapter = new CountryAdapter(this,
					expandableListView,
					SentAtStringArray,
					FromMpCodeStringArray,
					MPNameStringArray,
					DateStringArray,
					TimeStringArray,
					MPMessageStringArray,
					MPRankStringArray,
					ReadUnreadStringArray);
			expandableListView.setAdapter(countryAdapter);

			expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					// Opening an unread message marks it read once; a read one only expands
					// or collapses.
					if ("1".equals(ReadUnreadStringArray[groupPosition])) {
						markMessageRead(groupPosition);
					}
					// Returning false lets the list expand or collapse the group as usual.
					return false;
				}
			});
		} catch (Exception ex) {
			PCLError.log("InboxListActivity",
					"listadaptData", CommonEnviornment.MPCODE, ex.toString());
		}
	}

	/**
	 * Sets GetSetFlag "0" on the row, redraws the group as read, and reports the read to the server
	 * (GetSetFlag=1) in the background when online.
	 */
	private void markMessageRead(int groupPosition) {
		try {
			// The local flag and the redraw change only when the table update reports success.
			if (dbHelper.updateMessageReadUnreadStatus(IdStringArray[groupPosition])) {
				ReadUnreadStringArray[groupPosition] = "0";
				// Redraws the groups so this message loses its bold style.
				countryAdapter.notifyDataSetChanged();
			}
			// The server report does not depend on the local update; it is sent whenever the
			// device is online, for example a row already read on the server is reported again if
			// its local flag was still "1".
			if (CommonMethods.isOnline(this)) {
				// The network call runs on the task's background thread, off the UI thread.
				new SetMessageReadTask().execute(MPMessageDIDStringArray[groupPosition]);
			}
		} catch (Exception e) {
			PCLError.log("InboxListActivity", "markMessageRead", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * GetSetMessage with GetSetFlag=1 for one message; the reply is not shown. The message is sent
	 * for REF_MPCODE when it is set, otherwise for the logged-in MP, as MessagingClick reads it.
	 */
	private void serverSetMessageRead(String mpMessageDID) {
		try {
			// The first entry is sent as IMSI and the second as IMEI.
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(InboxListActivity.this);
			// An empty REF_MPCODE falls back to the code read from the login response file.
			String agentCode = CommonEnviornment.REF_MPCODE.equals("")
					? CommonMethods.readloginresponseFile() : CommonEnviornment.REF_MPCODE;
			String url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.GetSetMessage_MethodName
					+ "?AgentCode=" + agentCode + "&GetSetFlag=1&MPMessageDID=" + mpMessageDID
					+ "&IMSI=" + arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
			CommonMethods.fetchInBackground(url_string);
		} catch (Exception e) {
			PCLError.log("InboxListActivity", "serverSetMessageRead", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Takes one argument, the MPMessageDID, and returns nothing to the UI thread.
	 */
	private class SetMessageReadTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			serverSetMessageRead(params[0]);
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		// Closes this screen with the same slide-back animation as the back button.
		if (v == exit_Button) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the home and exit items; the super call keeps the default return value.
		MenuInflater menuInflater = new MenuInflater(getApplication());
		menuInflater.inflate(R.menu.homeexit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the two items handled here; other items get the platform's answer.
		boolean yy = true;
		if (item.getItemId() == R.id.homemenu) {
			try {
				finish();
				// This screen is finished before the feature menu is started, so it is not left
				// under the menu.
				Intent intent = new Intent(this, AppFeatureMenuActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} catch (Exception e) {
				PCLError.log("InboxListActivity",
						"onOptionsItemSelected,R.id.homemenu",
						CommonEnviornment.MPCODE, e.toString());
			}
		} else if (item.getItemId() == R.id.exitmenu) {
			// Online with no sign-out file yet, the user is shown the sign-out message and the app
			// stays open; otherwise the screen finishes and the process exits.
			if (!CommonEnviornment.SIGNOUT_FILE.exists() && CommonMethods.isOnline(this)) {
				CommonMethods.displaySignoutMessage(this);
			} else {
				try {
					finish();
					System.exit(0);
					moveTaskToBack(true);

				} catch (Exception hh) {
					PCLError.log("InboxListActivity",
							"onOptionsItemSelected,R.id.exitmenu",
							CommonEnviornment.MPCODE, hh.toString());
				}
			}
		} else {
			yy = super.onOptionsItemSelected(item);
		}
		return yy;
	}

	@Override
	public void onBackPressed() {
		// The super call finishes the activity; the transition set right after replaces the
		// default exit animation.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		// dbHelper is null when onCreate failed before creating it, for example in setContentView.
		if (dbHelper != null) {
			dbHelper.close();
		}
		super.onDestroy();
	}
}

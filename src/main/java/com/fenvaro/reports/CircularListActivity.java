/*
 * Lists circulars copied from static lists on ReportsClickActivityFinal, one row per circular
 * number with its period, and lets the user download each row's file through the system
 * DownloadManager into the public Downloads folder. onCreate binds views, applies theme and
 * language, then builds the rows in listadaptData; CustomAdapter binds each row and wires its
 * download button. Each enqueued download's ID is saved in default shared preferences, and
 * downloadReceiver, registered only between onResume and onPause, checks the finished download and
 * posts message 6 so the handler can mark a row through setDownloadBackground.
 * buttonClick_position is the shared state linking the button click to that row update.
 */
package com.fenvaro.reports;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class CircularListActivity extends ListActivity implements View.OnClickListener {
	TextView bonustarget_TextView, dummy_TextView = null;
	TextView cur_val;
	Button exit_Button;
	private LayoutInflater mInflater;
	private Vector<RowData> data;
	RowData rd;
	CustomAdapter adapter;
	Button download_Button;
	RelativeLayout main_RelativeLayout, header_RelativeLayout;
	ProgressBar pb;
	/**
	 * buttonClick_position is the list position of the last download button pressed;
	 * setDownloadBackground and setDownloadTxt index the string arrays with it, so it must be
	 * within their bounds. clickItem only records the last list item tap.
	 */
	int downloadedSize = 0, totalSize = 0, buttonClick_position, clickItem;
	Dialog dialog;
	/**
	 * CircularNoStringArray, serverFilePathStringArray and serverPeriodStringArray are all indexed
	 * by the same list position, so listadaptData and getView expect the source lists to line up
	 * entry for entry.
	 */
	String serverPeriodStringArray[], dailog_String = "", serverMPCode = "", loginresponsefileString = "", serverjsondata = "",
			serverResult = "", imei = "", imsi = "", CircularNoStringArray[], serverFilePathStringArray[],
			convertedstring[];
	String serverResponse_String = "", serverMessage = "";
	String fileName = "";

	/**
	 * Preference key under which the most recent download ID is written after each enqueue.
	 */
	String Download_ID = "DOWNLOAD_ID";
	DownloadManager downloadManager;
	SharedPreferences preferenceManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any setup exception is logged and swallowed, so the activity stays open with whatever
		// was bound before the failure.
		try {

			setContentView(R.layout.circularlist);

			// initializeControls must run first, because setTheme and setLanguage use the layout
			// and text view fields it assigns; a null field there throws into the catch below.
			initializeControls();
			setTheme();
			setLanguage();
			listadaptData();
		} catch (Exception e) {
			PCLError.log("CircularListActivity", "onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void setLanguage() {
		try {

			// Hindi and Marathi both set the same header string resource; for any other language
			// value the layout's own text is kept.
			if (CommonMethods.readlanguageFile().equals("Hindi")) {

				bonustarget_TextView.setText(R.string.circularstxt_h_m);

			} else if (CommonMethods.readlanguageFile().equals("Marathi")) {

				bonustarget_TextView.setText(R.string.circularstxt_h_m);

			}
		} catch (Exception e) {
			PCLError.log("CircularListActivity", "setLanguage", CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void initializeControls() {
		try {
			preferenceManager = PreferenceManager.getDefaultSharedPreferences(this);
			downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

			bonustarget_TextView = (TextView) findViewById(R.id.circulars_textView);

			exit_Button = (Button) findViewById(R.id.exitButton);
			exit_Button.setOnClickListener(this);

			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);

			CommonMethods.setFontMedium(CircularListActivity.this, bonustarget_TextView);

			bonustarget_TextView.setTextColor(Color.WHITE);
		} catch (Exception e) {
			PCLError.log("CircularListActivity", "initializeControls", CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void setTheme() {
		// readThemeFile is read again for each comparison. Names match ignoring case, Gray maps to
		// the Black color pair, and an unmatched name leaves both backgrounds as the layout sets
		// them.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);

		}

	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// Only records the tapped position; downloads start from each row's button, not from this
		// click.
		clickItem = position;

		System.out.println("main class click item::" + clickItem);
	}

	/**
	 * Marks the row at buttonClick_position as downloaded. The loop compares that value, offset by
	 * the first visible position, with child indexes of the list view, and getChildAt counts only
	 * the rows currently laid out on screen.
	 */
	private void setDownloadBackground() {
		// Converts the adapter position to a child index. Example: position 12 with first visible
		// position 10 gives child 2; if the row has scrolled off screen, pos_val falls outside 0
		// to childCount minus 1 and the loop marks nothing.
		int pos_val = buttonClick_position - getListView().getFirstVisiblePosition();

		int total_cnt = getListView().getChildCount();
		getListView().getChildAt(pos_val);

		for (int i = 0; i < total_cnt; i++) {
			if (i == pos_val) {
				dummy_TextView = (TextView) getListView().getChildAt(i).findViewById(R.id.dummy_TextView);
				// Writes the row's server file path into its dummy text view, then switches the
				// button to the downloaded drawable.
				dummy_TextView.setText(serverFilePathStringArray[buttonClick_position]);

				View btnView = getListView().getChildAt(i).findViewById(R.id.downloadm_Button);
				getListView().getPositionForView(btnView);

				btnView.setBackgroundResource(R.drawable.downloadbuttover);
				break;
			}
		}

	}

	private void setDownloadTxt() {

		// The path shown is built from the circular number under a PCL Circulars folder; it is
		// only displayed in the toast and nothing on disk is checked. The handler calls this for
		// message 5.
		Toast.makeText(
				CircularListActivity.this,
				Environment.getExternalStorageDirectory() + "/PCL Circulars/"
						+ CircularNoStringArray[buttonClick_position] + ".pdf", Toast.LENGTH_LONG).show();
	}

	/**
	 * Clearing first means a failure later in listadaptData leaves these arrays null rather than
	 * holding the previous list.
	 */
	public void clearAllData() {

		CircularNoStringArray = null;
		serverFilePathStringArray = null;

	}

	private void listadaptData() {

		try {
			clearAllData();
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			data = new Vector<RowData>();

			// toArray fills the presized array when it fits, so each array ends up exactly as long
			// as its source list.
			CircularNoStringArray = new String[ReportsClickActivityFinal.serverCircularNoArray.size()];
			CircularNoStringArray =
					ReportsClickActivityFinal.serverCircularNoArray.toArray(CircularNoStringArray);

			serverFilePathStringArray = new String[ReportsClickActivityFinal.serverFilePathArray.size()];
			serverFilePathStringArray =
					ReportsClickActivityFinal.serverFilePathArray.toArray(serverFilePathStringArray);

			serverPeriodStringArray = new String[ReportsClickActivityFinal.serverPeriodArray.size()];
			serverPeriodStringArray =
					ReportsClickActivityFinal.serverPeriodArray.toArray(serverPeriodStringArray);

			// The row count follows the circular numbers while the period array is read with the
			// same j; a shorter period list throws here and the catch skips setting the adapter.
			for (int j = 0; j < CircularNoStringArray.length; j++) {
				rd =
						new RowData(j, CircularNoStringArray[j], serverPeriodStringArray[j]);
				data.add(rd);

			}

			// The adapter receives the activity layout and R.id.title, but getView inflates
			// circularlistrow itself, so ArrayAdapter's own row creation never runs.
			adapter = new CustomAdapter(this, R.layout.circularlist, R.id.title, data);
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			setListAdapter(adapter);
			getListView().setTextFilterEnabled(true);
		} catch (Exception e) {
			PCLError.log("CircularListActivity", "listadaptData", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/*
	 * Adapter class
	 */
	private class CustomAdapter extends ArrayAdapter<RowData> {
		protected ListView mListView;
		private ListActivity activity;

		public CustomAdapter(Context context, int resource, int textViewResourceId,
				List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RowData rowData = getItem(position);

			System.out.println("list getview click event ::" + position);

			ViewHolder holder = null;
			TextView descr = null;
			TextView date = null;
			// A row is inflated and given a ViewHolder only when no recycled view is passed in; in
			// both cases the holder is then read back from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.circularlistrow, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			holder = (ViewHolder) convertView.getTag();

			descr = holder.getDescription();
			descr.setText(rowData.mDescription);

			date = holder.getDate();
			date.setText(rowData.mDate);
			// Holds the dummy view of the most recently bound row.
			dummy_TextView = holder.getDummyView();

			CommonMethods.setFontMedium(CircularListActivity.this, descr);
			CommonMethods.setFontMedium(CircularListActivity.this, date);

			convertView.setOnClickListener(new OnItemClickListener(position));

			download_Button = (Button) convertView.findViewById(R.id.downloadm_Button);

			View btnView = convertView.findViewById(R.id.downloadm_Button);

			// Marks the button when the file is already in the public downloads folder
			File oldFile = new File(serverFilePathStringArray[position]);
			// Example: a server path ending in /files/C12.pdf is checked here as external
			// storage/Download/C12.pdf. Because this runs on every bind, a file already on disk
			// marks the row even after the activity restarts.
			String destFilePath =
					Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/"
							+ oldFile.getName();

			File destFolder = new File(destFilePath);
			if (destFolder.exists()) {
				btnView.setBackgroundResource(R.drawable.downloadbuttover);
			} else {
				btnView.setBackgroundResource(R.drawable.downloadbutt);
			}

			download_Button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					try {
						ListView lvItems = getListView();
						// The position comes from the button's parent at click time rather than
						// the bound position, so it still matches after the row view is recycled
						// for another item.
						int currItem = lvItems.getPositionForView((View) view.getParent());

						buttonClick_position = currItem;

						// Storage state is checked before connectivity; each failing check shows
						// its own message and nothing is enqueued.
						if (checkAvailable()) {
							if (CommonMethods.isOnline(CircularListActivity.this)) {

								Uri Download_Uri =
										Uri.parse(serverFilePathStringArray[buttonClick_position]);
								DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

								File oldName = new File(serverFilePathStringArray[buttonClick_position]);
								String FILENAME = oldName.getName();

								// Saving under the server path's last segment matches the file
								// name getView checks, which is how the row later appears as
								// downloaded.
								request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, FILENAME);

								long downloadID = downloadManager.enqueue(request);
								SharedPreferences.Editor PrefEdit = preferenceManager.edit();
								// Only the latest download ID is kept, and each enqueue replaces
								// it. The receiver queries the ID carried by each broadcast.
								PrefEdit.putLong(Download_ID, downloadID);
								PrefEdit.commit();
							} else {
								CommonMethods.noNetwork(CircularListActivity.this);
							}
						} else {
							callnoSdCardDailog();
						}

					} catch (Exception e) {
						// Errors from enqueueing are only printed; the user sees no message.
						e.printStackTrace();
					}
				}
			});

			return convertView;
		}

		@SuppressWarnings("unused")
		private class OnItemClickListener implements View.OnClickListener {
			private int mPosition;

			OnItemClickListener(int position) {
				mPosition = position;
			}

			@Override
			public void onClick(View arg0) {

			}
		}

		/*
		 * Use it for storing the data
		 */
		private class ViewHolder {
			/**
			 * Each child view is looked up on first access and then cached for the life of the
			 * recycled row.
			 */
			private TextView descr = null;
			private TextView date = null;
			private TextView dummy = null;
			private View mRow;

			public ViewHolder(View row) {
				mRow = row;
			}

			public TextView getDescription() {
				if (null == descr) {
					descr = (TextView) mRow.findViewById(R.id.title);
				}
				return descr;
			}

			public TextView getDate() {
				if (null == date) {
					date = (TextView) mRow.findViewById(R.id.time);
				}
				return date;
			}

			public TextView getDummyView() {
				if (null == dummy) {
					dummy = (TextView) mRow.findViewById(R.id.dummy_TextView);
				}
				return dummy;
			}

		}
	}

	/*
	 * Use it for handling the data
	 */
	private class RowData {
		/**
		 * mId is the row's index into the arrays. toString joins id, description and date with
		 * spaces, and ArrayAdapter's filter, enabled in listadaptData, matches against that text.
		 */
		protected int mId;
		protected String mDescription;
		protected String mDate;

		RowData(int id, String description, String date) {
			mId = id;
			mDescription = description;
			mDate = date;
		}

		@Override
		public String toString() {
			return mId + " " + mDescription + " " + mDate;
		}
	}

	/*
	 * Handler delegates message
	 */

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Each message code calls one UI-thread action: 0 rebuilds the list, 1 shows
			// serverMessage, 3 shows the connection timeout notice, 5 shows the path toast and 6
			// marks the downloaded row; other codes are ignored. In this class only
			// downloadReceiver sends a message, always code 6.
			switch (msg.what) {

				case 0:
					listadaptData();
					break;

				case 1:

					CommonMethods.displayServerMessage(CircularListActivity.this, serverMessage);

					break;

				case 3:
					CommonMethods.connectionTimeout(CircularListActivity.this);
					break;

				case 5:
					setDownloadTxt();
					break;

				case 6:
					setDownloadBackground();
					break;

			}
		}

	};

	private void callnoSdCardDailog() {
		// setLanguageToResource picks one of the three no-SD-card strings from the saved language
		// before the dialog is shown.
		dailog_String =
				CommonMethods.setLanguageToResource(CircularListActivity.this, R.string.nosdcard_txt_hindi,
						R.string.nosdcard_txt_marathi, R.string.nosdcard_txt_english);
		CommonMethods.inputMessage(this, dailog_String);

	}

	@Override
	public void onClick(View v) {

		if (v == exit_Button) {
			onBackPressed();
		}

	}

	/**
	 * Returns true for both the mounted and the read-only mounted states, and false for every
	 * other storage state.
	 */
	public static boolean checkAvailable() {
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
		}
		return mExternalStorageAvailable;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater_menu = new MenuInflater(getApplication());
		inflater_menu.inflate(R.menu.homeexit, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean flag = true;

		switch (item.getItemId()) {

			case R.id.homemenu:
				try {
					// finish runs before the menu activity starts, so this screen is taken off the
					// back stack and Back does not return to it.
					finish();
					Intent mpAchieve = new Intent(CircularListActivity.this, AppFeatureMenuActivity.class);
					startActivity(mpAchieve);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} catch (Exception e) {
					PCLError.log("CircularListActivity", "onOptionsItemSelected,R.id.homemenu", CommonEnviornment.MPCODE, e.toString());

				}
				break;

			case R.id.exitmenu:
				// When no sign-out file exists and the device is online, the sign-out message is
				// shown instead of exiting; otherwise the activity finishes and System.exit ends
				// the process.
				if (!CommonEnviornment.SIGNOUT_FILE.exists() && CommonMethods.isOnline(CircularListActivity.this)) {
					CommonMethods.displaySignoutMessage(CircularListActivity.this);
				} else {
					try {

						ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						finish();
						System.exit(0);
						moveTaskToBack(true);
					} catch (Exception e) {
						PCLError.log("CircularListActivity", "onOptionsItemSelected,R.id.exitmenu", CommonEnviornment.MPCODE,
								e.toString());

					}
				}
				break;

			default:
				flag = super.onOptionsItemSelected(item);
		}

		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered on resume and removed on pause, so completions arriving while the screen is
		// in the background are missed here; getView's file check still marks those rows when they
		// are next bound.
		IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(downloadReceiver, intentFilter);

	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(downloadReceiver);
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

	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			DownloadManager.Query query = new DownloadManager.Query();
			// Zero is the fallback when the broadcast carries no download ID.
			long completedID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
			// The query uses the ID carried by the broadcast, not the value saved in preferences.
			// An empty cursor means nothing is shown and the cursor is just closed.
			query.setFilterById(completedID);
			Cursor c_cursor = downloadManager.query(query);
			if (c_cursor.moveToFirst()) {
				int columnIndex = c_cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
				int status = c_cursor.getInt(columnIndex);
				int columnReason = c_cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
				int reason = c_cursor.getInt(columnReason);

				// On success the file is opened and closed at once to confirm it can be read, then
				// message 6 is posted so the handler marks the row at buttonClick_position.
				if (status == DownloadManager.STATUS_SUCCESSFUL) {

					long downloadID = completedID;

					try {
						downloadManager.openDownloadedFile(downloadID).close();
						Toast.makeText(CircularListActivity.this, "File Downloaded", Toast.LENGTH_LONG).show();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(CircularListActivity.this, e.toString(), Toast.LENGTH_LONG).show();
					} catch (IOException e) {
						e.printStackTrace();
					}

					Message msg = Message.obtain();

					msg.what = 6;
					handler.sendMessage(msg);

				} else if (status == DownloadManager.STATUS_FAILED) {
					// The reason is shown as the raw DownloadManager reason code, with no text
					// lookup.
					Toast.makeText(CircularListActivity.this, "FAILED!\n" + "reason of " + reason,
							Toast.LENGTH_LONG).show();

				} else if (status == DownloadManager.STATUS_PAUSED) {
					Toast.makeText(CircularListActivity.this, "PAUSED!\n" + "reason of " + reason,
							Toast.LENGTH_LONG).show();
				} else if (status == DownloadManager.STATUS_PENDING) {
					Toast.makeText(CircularListActivity.this, "PENDING!", Toast.LENGTH_LONG).show();
				} else if (status == DownloadManager.STATUS_RUNNING) {
					Toast.makeText(CircularListActivity.this, "RUNNING!", Toast.LENGTH_LONG).show();
				}
			}
			// Closed on every path, including when the cursor has no rows.
			c_cursor.close();

		}

	};

}

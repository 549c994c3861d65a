/*
 * Shows a read-only list of folio due-date rows built from four static lists held by
 * FolioDueDateActivity, which must be filled before this screen starts. onCreate inflates the
 * layout and binds the header views. It then applies the saved theme, language and fonts before
 * listadaptData copies the lists into arrays, zips them by index into RowData objects and hands
 * them to CustomAdapter. CustomAdapter draws each row through a ViewHolder that caches its four
 * TextViews. The screen is left through onBackPressed, either from the exit button or a
 * left-to-right swipe, while the options menu jumps to the feature menu or closes the app.
 */
package com.fenvaro.reports;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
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

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class ListFolioDueDateActivity extends ListActivity implements
		View.OnClickListener {

	/**
	 * x1 and y1 record where the last ACTION_DOWN landed; onTouchEvent compares them with x2 and
	 * y2 on ACTION_UP to detect a swipe.
	 */
	float x1, x2, y1, y2;
	TextView buisnesssummary_TextView;
	TextView totalamountpaid_TextView;
	TextView balanceamount_TextView;
	TextView date_TextView;
	TextView foliocount_TextView;
	Button fromdate_Button;
	Button todate_Button;

	Button ok_Button;
	Button exit_Button;
	Button cancel_Button;
	RelativeLayout header_RelativeLayout, main_RelativeLayout;
	TableLayout main_tablelayout;

	private LayoutInflater mInflater;
	/**
	 * Rows backing the adapter; replaced by a new Vector on every listadaptData call.
	 */
	private Vector<RowData> data;
	RowData rd;
	/**
	 * Snapshots of the four server lists, filled in listadaptData; all four are read at the same
	 * index to build one row, so they are expected to have matching lengths.
	 */
	String mLedgerNoStringArray[];
	String mLedgerfolionoStringArray[];
	String mApplicantNameStringArray[];
	String mduedateStringArray[];



	String convertedstring[];

	/**
	 * Shared loop counter used by clearAllData.
	 */
	int i;
	String serverResponse_String = "";

	static final int CHECKINDATE_DIALOG_ID = 1;
	static final int CHECKOUTDATE_DIALOG_ID = 2;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters: initializeControls can only find views after setContentView, and
		// setTheme, setLanguage and setFonts use the fields it fills. An exception in any step is
		// logged and skips every later step, including loading the list.
		try {
			setContentView(R.layout.folioduedatelist);
			setTicker();
			initializeControls();
			setTheme();
			setLanguage();
			setFonts();

			listadaptData();
			
		} catch (Exception e) {
			PCLError.log("ListFolioDueDateActivity",
					"onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void setTicker(){
		try {
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			// Selecting the view is what lets a marquee-ellipsized TextView start scrolling, if
			// the layout sets it up that way.
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		} catch (Exception e) {
			PCLError.log("ListFolioDueDateActivity",
					"setTicker", CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void setLanguage() {
		// The language file is read again for each comparison. Hindi and Marathi set all five
		// header labels, sharing the title and balance strings. Any other value only sets the
		// title, leaving the other labels with the layout's text.
		if(CommonMethods.readlanguageFile().equals("Hindi")){
			buisnesssummary_TextView.setText(R.string.folioduedatetxt_h_m);
			date_TextView.setText(R.string.datetxt_h);
			foliocount_TextView.setText(R.string.foliocounttxt_h);
			totalamountpaid_TextView.setText(R.string.totalamtpaidtxt_h);
			balanceamount_TextView.setText(R.string.balanceamttxt_h_m);
			
		}else if(CommonMethods.readlanguageFile().equals("Marathi")){
			buisnesssummary_TextView.setText(R.string.folioduedatetxt_h_m);
			date_TextView.setText(R.string.datetxt_m);
			foliocount_TextView.setText(R.string.foliocounttxt_m);
			totalamountpaid_TextView.setText(R.string.totalamtpaidtxt_m);
			balanceamount_TextView.setText(R.string.balanceamttxt_h_m);
			
		}else{
			buisnesssummary_TextView.setText(R.string.folioduedatetxt_e);
		}
	}

	private void setFonts() {
		try {
			CommonMethods.setFontMedium(this, buisnesssummary_TextView);
			CommonMethods.setFontMedium(this, date_TextView);
			CommonMethods.setFontMedium(this, foliocount_TextView);
			CommonMethods.setFontMedium(this, totalamountpaid_TextView);
			CommonMethods.setFontMedium(this, balanceamount_TextView);
			CommonMethods.setFontMedium(this, exit_Button);
			// foliocount_TextView gets the medium font but not white text, so it keeps its layout
			// colour.
			buisnesssummary_TextView.setTextColor(Color.WHITE);
			date_TextView.setTextColor(Color.WHITE);
			totalamountpaid_TextView.setTextColor(Color.WHITE);
			balanceamount_TextView.setTextColor(Color.WHITE);
			
		} catch (Exception e) {
			PCLError.log("ListFolioDueDateActivity",
					"setFonts", CommonEnviornment.MPCODE, e.toString());
		}

	}

	private void initializeControls() {
		buisnesssummary_TextView = (TextView)findViewById(R.id.businesssummery_textView);
		date_TextView=(TextView)findViewById(R.id.svdate);
		foliocount_TextView=(TextView)findViewById(R.id.svfoliocount);
		totalamountpaid_TextView=(TextView)findViewById(R.id.svtotalamount);
		balanceamount_TextView=(TextView)findViewById(R.id.svbalance);
		
		exit_Button = (Button) findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);

		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
		main_tablelayout = (TableLayout) findViewById(R.id.main_tablelayout);

	}

	private void setTheme() {
		// The comparison ignores case, so "green" also matches. A theme name outside these ten
		// leaves all three backgrounds as the layout defines them; Gray uses the themeBlack colour
		// pair.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {

			main_RelativeLayout
					.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeGreenDark);
			main_tablelayout
					.setBackgroundResource(R.color.themeGreenDark);
			

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
			main_tablelayout.setBackgroundResource(R.color.themeOrangeDark);
			

		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			main_tablelayout.setBackgroundResource(R.color.themeBlueDark);
			

		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {

			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
			main_tablelayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
			

		}
		
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			main_tablelayout.setBackgroundResource(R.color.themeBlackDark);
			

		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
			main_tablelayout.setBackgroundResource(R.color.themeYellowDark);
			

		}
		
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			main_tablelayout.setBackgroundResource(R.color.themeBrownDark);
			

		}
		
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {

			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
			main_tablelayout.setBackgroundResource(R.color.themePurpleDark);
			

		}
		
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {

			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			main_tablelayout.setBackgroundResource(R.color.themePinkDark);
			

		}

		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			main_tablelayout.setBackgroundResource(R.color.themeRedDark);
			

		}

	}

	/**
	 * Taps on a row are accepted but do nothing.
	 */
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
	}
	
	/**
	 * Blanks the arrays from the previous load. On the first load they are still null, so it
	 * returns at once; only the ledger array guards that early return, and the other three are
	 * checked one by one.
	 */
	public void clearAllData() {
		// the arrays only exist once the list has been loaded
		if (mLedgerNoStringArray == null) {
			return;
		}
		for (i = 0; i < mLedgerNoStringArray.length; i++) {
			mLedgerNoStringArray[i] = null;
		}
		
		if (mLedgerfolionoStringArray != null) Arrays.fill(mLedgerfolionoStringArray, null);
		if (mApplicantNameStringArray != null) Arrays.fill(mApplicantNameStringArray, null);
		if (mduedateStringArray != null) Arrays.fill(mduedateStringArray, null);
	}

	private void listadaptData() {
		try {
			clearAllData();
			// The inflater must be assigned before setListAdapter below, because
			// CustomAdapter.getView uses it for every new row.
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			CustomAdapter adapter = null;
			data = new Vector<RowData>();
			// toArray into an array of exactly size() elements fills that same array, so each
			// array mirrors its list in order; an empty list gives an empty array and an empty
			// screen.
			mLedgerNoStringArray = new String[FolioDueDateActivity.serverLedgerNoArray.size()];
			mLedgerNoStringArray = FolioDueDateActivity.serverLedgerNoArray.toArray(mLedgerNoStringArray);
			
			mLedgerfolionoStringArray = new String[FolioDueDateActivity.serverLedgerfolionoArray.size()];
			mLedgerfolionoStringArray = FolioDueDateActivity.serverLedgerfolionoArray.toArray(mLedgerfolionoStringArray);
			
			mApplicantNameStringArray = new String[FolioDueDateActivity.serverApplicantNameArray.size()];
			mApplicantNameStringArray = FolioDueDateActivity.serverApplicantNameArray.toArray(mApplicantNameStringArray);
			
			mduedateStringArray = new String[FolioDueDateActivity.serverduedateArray.size()];
			mduedateStringArray = FolioDueDateActivity.serverduedateArray.toArray(mduedateStringArray);
		

			// The row count follows the ledger-number list alone. Example: with 3 ledger numbers,
			// rows get ids 0, 1 and 2 and take entries 0 to 2 of the other three arrays. If any of
			// those is shorter, the index error is caught below and logged, and no adapter is set.
			for (int idx = 0; idx < mLedgerNoStringArray.length; idx++) {
							
				// Values land in constructor order: ledger number into mDate, folio number into
				// mFolioCount, applicant name into mTotalAmount and due date into mBalance.
				rd = new RowData(idx, mLedgerNoStringArray[idx], mLedgerfolionoStringArray[idx], mApplicantNameStringArray[idx],mduedateStringArray[idx]);

				data.add(rd);

			}

			// The layout and text view ids go to ArrayAdapter, but the overridden getView does all
			// the binding itself.
			adapter = new CustomAdapter(this, R.layout.folioduedatelistrow,
					R.id.svLedgerNo, data);
			

			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			setListAdapter(adapter);
			// With text filtering on, ArrayAdapter's filter matches typed text against each
			// RowData.toString(), so the id and all four values are searchable.
			getListView().setTextFilterEnabled(true);
			
		} catch (Exception e) {
			PCLError.log("ListFolioDueDateActivity", "listadaptData",
					CommonEnviornment.MPCODE, e.toString());
		}
	}


	public void onClick(View v) {
		// Only the exit button registers this listener, so any other view is ignored.
		if (v == exit_Button) {
			onBackPressed();
		}
		
		
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.homeexit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean itemReturn = true;
		// Home closes this screen first and then opens AppFeatureMenuActivity with a slide
		// transition.
		if (item.getItemId() == R.id.homemenu) {
			try {
				finish();
				Intent appfeatures = new Intent(this,
						AppFeatureMenuActivity.class);
				startActivity(appfeatures);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			} catch (Exception e) {
				PCLError.log("onOptionsItemSelected",
						"onOptionsItemSelected,R.id.homemenu",
						CommonEnviornment.MPCODE, e.toString());
			}
		}

		else if (item.getItemId() == R.id.exitmenu) {
			// The app is only closed when the sign-out file exists or the device is offline;
			// otherwise the sign-out message is shown and the screen stays open.
			if (CommonEnviornment.SIGNOUT_FILE.exists()
					|| !CommonMethods.isOnline(this)) {
				try {

					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					
					finish();

					System.exit(0);
					moveTaskToBack(true);

				} catch (Exception e) {
					PCLError.log("onOptionsItemSelected",
							"onOptionsItemSelected,R.id.exitmenu",
							CommonEnviornment.MPCODE, e.toString());
				}
			} else {
				CommonMethods.displaySignoutMessage(this);
			}

		}

		else {
			// Items not handled here fall through to the framework's handling.
			itemReturn = super.onOptionsItemSelected(item);
		}
		return itemReturn;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called right after the activity finishes, so the slide animation replaces the default
		// exit transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
		

	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {

		// Activity.onTouchEvent only receives touches that no view consumed, so swipes that start
		// over list rows may never arrive here.
		switch (touchevent.getAction()) {

		// when user first touches the screen we get x and y coordinate
		case MotionEvent.ACTION_DOWN: {

			x1 = touchevent.getX();
			y1 = touchevent.getY();

			break;
		}
		case MotionEvent.ACTION_UP: {

			x2 = touchevent.getX();
			y2 = touchevent.getY();

			// if left to right sweep event on screen
			if (x2 - x1 > ViewConfiguration.get(this).getScaledTouchSlop()
					&& Math.abs(x2 - x1) > Math.abs(y2 - y1)) {
				onBackPressed();

			}

			break;
		}

		}
		// The event is reported as not consumed in every case, swipe or not.
		return false;

	}
	
	
	/**
	 * Plain holder for one list row plus its index; CustomAdapter.getView reads the fields
	 * directly rather than through accessors.
	 */
	private class RowData {
		protected int mId;
				
		protected String mDate;
		protected String mFolioCount;
		protected String mTotalAmount;
		
		protected String mBalance;

		RowData(int id, String date, String foliocount, String totalamount, String balance) {
			mId = id;
			
			mDate = date;
		    mFolioCount = foliocount;
		   	mTotalAmount = totalamount;
		    
		   	mBalance = balance;
		}

		@Override
		public String toString() {
			// This string is also what the list's text filter matches against.
			return mId + " " + mDate + " " + mFolioCount + " " + mTotalAmount + " " + mBalance;
			
		}
	}
	
	
	/**
	 * Draws rows from the data vector using the inflater set in listadaptData.
	 */
	private class CustomAdapter extends ArrayAdapter<RowData> {

		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			RowData rowData = getItem(position);
			// A freshly inflated row gets a ViewHolder stored as its tag, while a recycled
			// convertView already carries one, so the tag read below works in both cases.
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.folioduedatelistrow,
						null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();

			// TextView Date
			TextView txtDate = holder.getdate();
			txtDate.setText(rowData.mDate);
			// The font is applied on every bind, recycled rows included.
			CommonMethods.setFontMedium(ListFolioDueDateActivity.this,txtDate);

			// TextView Folio Count
			TextView txtFolioCount = holder.getfoliocount();
			txtFolioCount.setText(rowData.mFolioCount);
			CommonMethods.setFontMedium(ListFolioDueDateActivity.this,txtFolioCount);
			
			// TextView TotalAmount
			TextView txtTotalAmount = holder.gettotalamount();
			txtTotalAmount.setText(rowData.mTotalAmount);
			CommonMethods.setFontMedium(ListFolioDueDateActivity.this,txtTotalAmount);
			
						
			// TextView Balance
			TextView txtBalance = holder.getbalance();
			txtBalance.setText(rowData.mBalance);
			CommonMethods.setFontMedium(ListFolioDueDateActivity.this,txtBalance);

			
						
			return convertView;
		}

		/**
		 * Looks up each TextView only on its first request and keeps it, so a recycled row skips
		 * findViewById on later binds.
		 */
		private class ViewHolder {
			private View mRow;
			
			private TextView date = null;
			private TextView foliocount = null;
			private TextView totalamount = null;
			
			private TextView balance = null;
			


			public ViewHolder(View row) {
				mRow = row;
			}

			public TextView getdate() {
				if (null == date) {
					// getdate returns the svLedgerNo view, which shows the ledger number stored in
					// mDate.
					date = (TextView) mRow.findViewById(R.id.svLedgerNo);
				}
				return date;
			}

			public TextView getfoliocount() {
				if (null == foliocount) {
					foliocount = (TextView) mRow.findViewById(R.id.svfoliono);
				}
				return foliocount;
			}

			public TextView gettotalamount() {
				if (null == totalamount) {
					totalamount = (TextView) mRow.findViewById(R.id.svApplicantName);
				}
				return totalamount;
			}

			

			public TextView getbalance() {
				if (null == balance) {
					balance = (TextView) mRow.findViewById(R.id.svDueDate);
				}
				return balance;
			}

			
		}

	}
	
}

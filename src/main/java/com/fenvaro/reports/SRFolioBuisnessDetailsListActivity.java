/*
 * Shows a table of folio rows built from parallel lists that ReportsClickActivityFinal holds
 * statically (folio number, applicant name, as-on date, opc, status), so those lists must be
 * filled before this screen starts. onCreate runs a fixed sequence: bind the header views, then
 * apply fonts, theme colours and language labels, then build RowData objects and hand them to
 * CustomAdapter. CustomAdapter's getView fills recycled row views through a ViewHolder that caches
 * its lookups. The exit button, the back key and a rightward swipe all close the screen with a
 * slide animation, while the options menu either opens the feature menu or signs out and ends the
 * process. Most steps catch their own exceptions and log them through PCLError.log with their
 * method name; setTheme and setTextColor do not, so a failure in either reaches onCreate's catch
 * and skips the steps after it.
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
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.util.List;
import java.util.Vector;

/**
 * As a ListActivity its content layout must hold a ListView with the platform list id; the
 * activity is also the click listener for the exit button.
 */
public class SRFolioBuisnessDetailsListActivity extends ListActivity implements View.OnClickListener {
	
	/**
	 * Set in listadaptData and read by CustomAdapter.getView; the adapter is created in that same
	 * method, so the inflater is always set before any row is inflated.
	 */
	private LayoutInflater mInflater;
	/**
	 * Header column labels bound in initializeActivityControls; setFont, setLanguage and
	 * setTextColor all dereference them, so binding must run first. date_TextView is never looked
	 * up and stays null.
	 */
	TextView serialno_TextView, foliono_TextView,
	mpname_TextView, opc_TextView, date_TextView,
	status_TextView, buisnesssummary_TextView;
	
	/**
	 * Holds only the last RowData built by listadaptData's loop; every row is also kept in the
	 * adapter's list.
	 */
	RowData rd;
	
	Button exit_Button;
	
	/**
	 * x1/y1 are taken on ACTION_DOWN and x2/y2 on ACTION_UP in onTouchEvent; only the x difference
	 * decides anything.
	 */
	float x1, x2, y1, y2;
	
	/**
	 * All three layouts are recoloured by setTheme; main_tablelayout is looked up as a
	 * RelativeLayout.
	 */
	RelativeLayout main_RelativeLayout, header_RelativeLayout, main_tablelayout;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
		setContentView(R.layout.srbuisnessdetailslist);
		setTicker();

		initializeActivityControls();

		setFont();
		
		setTheme();

		setLanguage();

		// The shared lists are copied here once, so later changes to them do not appear until the
		// screen is created again.
		listadaptData();
		
		setTextColor();

		}catch (Exception e) {
			PCLError.log("SRFolioBuisnessDetailsListActivity", "onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}


	private void setTicker() {
		try {
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			// A marquee TextView scrolls only while selected, so selecting it starts the ticker
			// moving.
			txtTicker.setSelected(true);
		} catch(Exception e) {
			PCLError.log("SRFolioBuisnessDetailsListActivity", "setTicker", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Has no try block of its own; a null header view throws into onCreate's catch.
	 */
	private void setTextColor() {
		serialno_TextView.setTextColor(Color.WHITE);
		buisnesssummary_TextView.setTextColor(Color.WHITE);
		foliono_TextView.setTextColor(Color.WHITE);
		mpname_TextView.setTextColor(Color.WHITE);
		opc_TextView.setTextColor(Color.WHITE);
		status_TextView.setTextColor(Color.WHITE);
	}


	/**
	 * The theme name is read again for every comparison, and matching ignores case, e.g. "sky
	 * blue" selects the SkyBlue colours. Green/Orange/Blue and the remaining names form two
	 * separate if chains, but since the names differ at most one branch applies. An unknown name
	 * leaves the layout backgrounds as the layout file set them.
	 */
	private void setTheme() {
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			main_tablelayout.setBackgroundResource(R.color.themeGreenDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
			main_tablelayout.setBackgroundResource(R.color.themeOrangeDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			main_tablelayout.setBackgroundResource(R.color.themeBlueDark);
		}

		if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
			main_tablelayout.setBackgroundResource(R.color.themeSkyBlueDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			main_tablelayout.setBackgroundResource(R.color.themeBlackDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
			main_tablelayout.setBackgroundResource(R.color.themeYellowDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			main_tablelayout.setBackgroundResource(R.color.themeBrownDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
			main_tablelayout.setBackgroundResource(R.color.themePurpleDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			main_tablelayout.setBackgroundResource(R.color.themePinkDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			main_tablelayout.setBackgroundResource(R.color.themeRedDark);
		}
	}


	private void initializeActivityControls() {
		try {
		serialno_TextView = (TextView) findViewById(R.id.svserialno);
		
		buisnesssummary_TextView = (TextView) findViewById(R.id.topn_textView);
		
		// Default title; setLanguage later overwrites it in every language branch.
		buisnesssummary_TextView.setText("Direct Folio Details");
		foliono_TextView = (TextView) findViewById(R.id.svfoliono);
		mpname_TextView = (TextView) findViewById(R.id.svmpname);
		opc_TextView = (TextView) findViewById(R.id.svopc);
		status_TextView = (TextView) findViewById(R.id.svstatus);

		exit_Button = (Button) findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);

		main_RelativeLayout = (RelativeLayout)findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout)findViewById(R.id.header_include);
		
		main_tablelayout = (RelativeLayout)findViewById(R.id.main_tablelayout);
		
		
		}catch (Exception e) {
			PCLError.log("SRFolioBuisnessDetailsListActivity", "initializeActivityControls", CommonEnviornment.MPCODE, e.toString());
		}
		
	}

	private void setFont() {
		try {
		CommonMethods.setFontMedium(this, serialno_TextView);
		
		CommonMethods.setFontMedium(this, foliono_TextView);
		CommonMethods.setFontMedium(this, mpname_TextView);
		CommonMethods.setFontMedium(this, buisnesssummary_TextView);
		CommonMethods.setFontMedium(this, opc_TextView);
		CommonMethods.setFontMedium(this, status_TextView);
	}catch (Exception e) {
		PCLError.log("SRFolioBuisnessDetailsListActivity", "setFont", CommonEnviornment.MPCODE, e.toString());
	}
	}

	private void setLanguage() {
			// Taken from the launching intent. If the extra is missing, getStringExtra returns
			// null and string concatenation prints the word null under the English title.
			String response =   getIntent().getStringExtra("ChartName");
			System.out.println("Response::"+response);
		try {
			// Unlike the theme check, this comparison is case-sensitive, so any value other than
			// exactly Hindi or Marathi takes the English branch, which changes only the title and
			// leaves the column labels as the layout defines them.
			if(CommonMethods.readlanguageFile().equals("Hindi"))
			{
				buisnesssummary_TextView.setText(R.string.srfoliodetails_hindi);
				serialno_TextView.setText(R.string.serialnotxt_h);
				foliono_TextView.setText(R.string.folionotxt_h_m);
				mpname_TextView.setText(R.string.mpnametxt_h_m_e);
				opc_TextView .setText(R.string.opc_hindi);
				// Date and status labels are joined with "/" to match the row cell, which shows
				// date/status in one view.
				status_TextView.setText(getString(R.string.datetxt_h_m) + "/" + getString(R.string.statustxt_h_m));
				
			}else if (CommonMethods.readlanguageFile().equals("Marathi"))
			{
				buisnesssummary_TextView.setText(R.string.srfoliodetails_marathi);
				serialno_TextView.setText(R.string.serialnotxt_h);
				foliono_TextView.setText(R.string.folionotxt_h_m);
				mpname_TextView.setText(R.string.mpnametxt_h_m_e);
				opc_TextView.setText(R.string.opc_marathi);
				status_TextView.setText(getString(R.string.datetxt_h_m) + "/" + getString(R.string.statustxt_h_m));
				
			}
			else
			{
				buisnesssummary_TextView.setText("Direct Folio Details"+"\n"+ response);
			}
	}catch (Exception e) {
		
		PCLError.log("SRFolioBuisnessDetailsListActivity", "setLanguage", CommonEnviornment.MPCODE, e.toString());
	}
	}


	/**
	 * Row taps take no action.
	 */
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
	}

	/* Reads the folio detail lists and passes them to the adapter to
	 * display them in the List Box
	 */
	private void listadaptData() {
		
		try{
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	
		Vector<RowData> data = new Vector<RowData>();

		// Each shared list is copied with toArray into an array sized to the list; when the array
		// fits, toArray fills and returns that same array, so each pair of arrays refers to one
		// object.
		String mfolionoStringArray[] = new String[ReportsClickActivityFinal.serverFolioNoArray.size()];
		String mfolionoStringArray1[] = (String[])ReportsClickActivityFinal.serverFolioNoArray.toArray(mfolionoStringArray);

		String mmpnameStringArray[] = new String[ReportsClickActivityFinal.serverApplicantNameArray.size()];
		String mmpnameStringArray1[] = (String[])ReportsClickActivityFinal.serverApplicantNameArray.toArray(mmpnameStringArray);

		String mdateStringArray[] = new String[ReportsClickActivityFinal.serverAsOnDateArray.size()];
		String mdateStringArray1[] = (String[])ReportsClickActivityFinal.serverAsOnDateArray.toArray(mdateStringArray);
		
		
		String mopcStringArray[] = new String[ReportsClickActivityFinal.serveropcArray.size()];
		String mopcStringArray1[] = (String[])ReportsClickActivityFinal.serveropcArray.toArray(mopcStringArray);

		String mstatusStringArray[] = new String[ReportsClickActivityFinal.serverStatusArray.size()];
		String mstatusStringArray1[] = (String[])ReportsClickActivityFinal.serverStatusArray.toArray(mstatusStringArray);

		
		 /******************* Create ROW Data ***************************************/
		System.out.println("mpcode length::" + mfolionoStringArray1.length);
		// The row count follows the folio list, and the other arrays are read at the same index,
		// so each must be at least as long. A shorter one throws ArrayIndexOutOfBoundsException,
		// which the catch below logs, and no adapter is set. Example: three folios give serial
		// numbers "1", "2" and "3".
		for (int i = 0; i < mfolionoStringArray1.length; i++) {
			
			int serialno = i+1;
			String serialnoString = String.valueOf(serialno);
			System.out.println("string ::" + serialnoString);

			rd = new RowData(i, serialnoString, mfolionoStringArray1[i], mmpnameStringArray1[i], mdateStringArray1[i], mopcStringArray1[i], mstatusStringArray1[i]);
			data.add(rd);
		}

		// The layout and text view id passed here matter only to ArrayAdapter's default getView,
		// which CustomAdapter overrides; rows are actually inflated from
		// srbuissnessdetailslistrow.
		CustomAdapter adapter = new CustomAdapter(this, R.layout.srbuisnessdetailslist, R.id.svmpname, data);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setListAdapter(adapter);

		// ArrayAdapter's filter compares typed text with each item's toString, which is
		// RowData.toString here.
		getListView().setTextFilterEnabled(true);
		}catch (Exception e) {
			PCLError.log("SRFolioBuisnessDetailsListActivity", "listadaptData", CommonEnviornment.MPCODE, e.toString());
		}
	}


	/**
	 * One table row: mId is the zero-based position, and mSerialNo is the one-based number shown
	 * in the first column.
	 */
	private class RowData {
		protected int mId;
		protected String mSerialNo;
		protected String mFolioNo;
		protected String mMpname;
		protected String mDate;
		protected String mOPC;
		protected String mStatus;

		RowData(int i, String s, String f, String m, String d, String p, String st) {
			mId = i;

			mSerialNo = s;
			mFolioNo = f;
			mMpname = m;
			mDate = d;
			mOPC = p;
			mStatus = st;

		}

		@Override
		public String toString() {

			// Starts with the zero-based id, so filter matches see that index before the serial
			// and folio values.
			return mId + " " + mSerialNo + " " + mFolioNo + " " + mMpname + " " +mDate + " " + mOPC + " " + mStatus;
		}
	}

	private class CustomAdapter extends ArrayAdapter<RowData> {
		public CustomAdapter (Context context, int resource, int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		/**
		 * A new row view is inflated only when no recycled view is offered, and it gets its
		 * ViewHolder as a tag at that moment, so every view reaching the getTag call carries one.
		 * Every cell's text is set on each call so a recycled row never shows a previous row's
		 * values. For a date "A" and status "B" the last cell reads "A/B".
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			RowData rowData= getItem(position);

			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.srbuissnessdetailslistrow, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			TextView serialno = holder.getserialno();
			serialno.setText(rowData.mSerialNo);
			
			TextView foliono = holder.getFolioNo();
			foliono.setText(rowData.mFolioNo);

			TextView mpname = holder.getMpname();
			mpname.setText(rowData.mMpname);

			TextView opc = holder.getOPC();
			opc.setText(rowData.mOPC);

			TextView status = holder.getStaus();
			status.setText(rowData.mDate+"/"+rowData.mStatus);

			
			CommonMethods.setFontMedium(SRFolioBuisnessDetailsListActivity.this, serialno);
			CommonMethods.setFontMedium(SRFolioBuisnessDetailsListActivity.this, foliono);
			CommonMethods.setFontMedium(SRFolioBuisnessDetailsListActivity.this, mpname);
			CommonMethods.setFontMedium(SRFolioBuisnessDetailsListActivity.this, opc);
			CommonMethods.setFontMedium(SRFolioBuisnessDetailsListActivity.this, status);
			// Only the serial number cell is forced to white; the other cells keep the colour from
			// the row layout.
			serialno.setTextColor(getContext().getResources().getColor(R.color.White));
			return convertView;
		}

		/* Class used for holding all the views of the List in a row
		 */
		private class ViewHolder {
			/**
			 * The getters look up each child by id on first use and cache it, so a recycled row
			 * skips findViewById on later getView calls.
			 */
			private View mRow;
			private TextView serialno = null;
			private TextView foliono = null;
			private TextView mpname = null;
			private TextView opc = null;
			private TextView status = null;

			public ViewHolder(View row) {
				mRow = row;
			}

			public TextView getserialno() {
				if (null == serialno) {
					serialno = (TextView) mRow.findViewById(R.id.svserialno);
				}
				return serialno;
			}

			public TextView getFolioNo() {
				if (null == foliono) {
					foliono = (TextView) mRow.findViewById(R.id.svfoliono);
				}
				return foliono;
			}

			public TextView getMpname() {
				if (null == mpname) {
					mpname = (TextView) mRow.findViewById(R.id.svmpname);
				}
				return mpname;
			}

			public TextView getOPC() {
				if (null == opc) {
					opc = (TextView) mRow.findViewById(R.id.svopc);
				}
				return opc;
			}

			public TextView getStaus() {
				if (null == status) {
					status = (TextView) mRow.findViewById(R.id.svstatus);
				}
				return status;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the exit button is registered with this listener; finishing first and then setting
		// the transition makes the screen slide out to the right.
		if(v == exit_Button ) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);  
		}
	}




	/*********************************************************************
	 * Description:
	 *    To create a Top Level option menu. Adds the items to the menu.
	 *********************************************************************
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The homeexit menu supplies the homemenu and exitmenu items handled in
		// onOptionsItemSelected.
		MenuInflater menuinflater = new MenuInflater(getApplication());
		menuinflater.inflate(R.menu.homeexit, menu);

		return super.onCreateOptionsMenu(menu);
	}
	/*********************************************************************
	 * Description:
	 *    To perform actions when an item in a menu is selected. 
	 * Parameters:
	 *  MenuItem : Selected Menu
	 *********************************************************************
	 */	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for both handled items; any other item id takes the result of the superclass.
		boolean result_boolean = true;

		// Home closes this screen and opens AppFeatureMenuActivity with a slide to the left.
		if(item.getItemId() == R.id.homemenu) {
			try {
				finish();
				Intent ini = new Intent(SRFolioBuisnessDetailsListActivity.this, AppFeatureMenuActivity.class);
				startActivity(ini);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} 
			catch (Exception k) {
				k.printStackTrace();
			}
		}
		else if(item.getItemId() == R.id.exitmenu) {

			// While the sign-out file is absent and the device is online, CommonMethods shows its
			// sign-out message instead of exiting; otherwise the activity finishes and
			// System.exit(0) ends the process.
			if(!CommonEnviornment.SIGNOUT_FILE.exists() && CommonMethods.isOnline(SRFolioBuisnessDetailsListActivity.this)) {
				CommonMethods.displaySignoutMessage(SRFolioBuisnessDetailsListActivity.this);
			}
			else {
				try {
					ActivityManager manager = (ActivityManager)SRFolioBuisnessDetailsListActivity.this.getSystemService(Context.ACTIVITY_SERVICE);

					finish();
					System.exit(0);
					moveTaskToBack(true);
				}
				catch(Exception k) {
					k.printStackTrace();
				}
			}
		}
		else {
			result_boolean = super.onOptionsItemSelected(item);
		}

		return result_boolean;
	}

	
	@Override
		public void onBackPressed() {
			// The back key and a rightward swipe both end up here, so both leave with the same
			// slide animation.
			super.onBackPressed();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
		}

	
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {

		// Always returns false, so the event is never marked as consumed. Example: with a touch
		// slop of 16 px, a press at x=100 released at x=130 gives 30 > 16 and goes back, while a
		// leftward swipe gives a negative difference and is ignored.
		switch (touchevent.getAction()) {

		case MotionEvent.ACTION_DOWN:  {
			x1 = touchevent.getX();
			y1 = touchevent.getY();
			break;
		}

		// A rightward movement between touch down and touch up longer than the touch slop counts as
		// a swipe. Vertical movement is not checked.
		case MotionEvent.ACTION_UP: {
			x2 = touchevent.getX();
			y2 = touchevent.getY();
			// a left-to-right swipe goes back
			if (x2 - x1 > ViewConfiguration.get(this).getScaledTouchSlop()) {
				onBackPressed();
			}
			break;
		}
		}
		return false;
	}

	
}

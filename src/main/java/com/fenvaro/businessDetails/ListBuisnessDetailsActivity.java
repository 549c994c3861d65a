/*
 * Shows a scrollable list of business detail rows, each with a serial number, folio number, amount
 * and transaction number, taken from four static lists exposed by ListBuisnessSummeryActivity.
 * onCreate loads the layout, binds the views, then styles them with fonts, theme colours read from
 * a theme file, and header text from a language file, before it builds the list. listadaptData
 * copies the four lists into arrays and pairs them index by index into RowData items.
 * CustomAdapter inflates a mylistrow view for each item and caches its text views in a ViewHolder.
 * The exit button and the back key return with a slide animation, and the options menu either
 * opens the feature menu or signs out or exits.
 */
package com.fenvaro.businessDetails;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenvaro.businessSummary.ListBuisnessSummeryActivity;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.util.List;
import java.util.Vector;

public class ListBuisnessDetailsActivity extends  ListActivity implements View.OnClickListener {

	TextView amount_TextView,buisnessdetails_TextView,foliono_TextView,transactionid_TextView,serialno_TextView;
	Button exit_Button;
	/**
	 * Parallel arrays filled in listadaptData, where index h in each array describes the same row.
	 */
	String[] mserialnoStringArray,mfolionoStringArray,mamountStringArray,mtransactionnoStringArray;
	String dailog_String="";
	String serverBalance="";
	String serverTotalAmount="";
	String serverFolioCount="";
	String serverjsondata="";
	String serverResult="";
	String serverResponse_String="";
	String serverMessage="";
	int i;
	/**
	 * Holds the row built in the current iteration of the listadaptData loop until it is added to
	 * data.
	 */
	RowData rd;
	/**
	 * Set in listadaptData and used by CustomAdapter.getView, so it must be assigned before the
	 * adapter is attached.
	 */
	private LayoutInflater mInflater;
	/**
	 * Backing list handed to CustomAdapter, with one RowData per row in display order.
	 */
	private Vector<RowData> data;
	TableLayout listheader_TableLayout;
	RelativeLayout main_RelativeLayout,header_RelativeLayout;
	ProgressDialog authProgressDialog;
	String[] convertedstring;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// setContentView must run before any findViewById, and initializeControls must run
			// before setFonts, setTheme and setLanguage because they use the fields it sets. If
			// any step throws, the exception is logged and the remaining steps are skipped.
			setContentView(R.layout.buisnessdetaillist);
			setTicker();
			initializeControls();
			setFonts();
			setTheme();
			setLanguage();
			listadaptData();
		}catch(Exception e){
			PCLError.log("ListBuisnessDetailsActivity", "onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}
	
	/**
	 * This method sets the ticker messages dynamically.
	 */
	private void setTicker() {
		try{
		TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
		txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
		// If the layout gives this TextView a marquee ellipsize, the text scrolls only while the
		// view is selected.
		txtTicker.setSelected(true);
		}catch(Exception e)
		{
			PCLError.log("ListBuisnessDetailsActivity", "setTicker", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Setting Applied Theme
	 */

	private void setTheme(){
	 
			// readThemeFile is called again for each comparison. Green, Orange and Blue form one
			// chain and the other names a second, separate chain; because the names differ, at
			// most one branch applies. An unknown name keeps the layout's own backgrounds. There
			// is no try here, so an exception reaches onCreate's catch, and setLanguage and
			// listadaptData are then skipped.
			if(CommonMethods.readThemeFile().equalsIgnoreCase("Green")){
				main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
				listheader_TableLayout.setBackgroundResource(R.color.themeGreenDark);
			}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange")){
				main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
				listheader_TableLayout.setBackgroundResource(R.color.themeOrangeDark);
			}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue")){
				main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
				listheader_TableLayout.setBackgroundResource(R.color.themeBlueDark);
			}
			 
				if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
					main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
					header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
					listheader_TableLayout.setBackgroundResource(R.color.themeSkyBlueDark);
	  
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
					main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
					header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
					listheader_TableLayout.setBackgroundResource(R.color.themeBlackDark);
	 
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
					main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
					header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
					listheader_TableLayout.setBackgroundResource(R.color.themeYellowDark);
	 
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
					main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
					header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
					listheader_TableLayout.setBackgroundResource(R.color.themeBrownDark);
	 
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
					main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
					header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
					listheader_TableLayout.setBackgroundResource(R.color.themePurpleDark);
	 
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
					main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
					header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
					listheader_TableLayout.setBackgroundResource(R.color.themePinkDark);
	 
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
					main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
					header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
					listheader_TableLayout.setBackgroundResource(R.color.themeRedDark);
	 
				}
 		}

	/**
	 * Setting Language
	 */
	private void setLanguage() {
        // Unlike the theme check, this match is case-sensitive. Any value other than Hindi or
        // Marathi keeps the default strings from the layout, and both languages share the folio
        // and amount strings.
        if (CommonMethods.readlanguageFile().equals("Hindi")) {
        	serialno_TextView.setText(R.string.serialnotxt_h);
        	buisnessdetails_TextView.setText(R.string.buisnessdetailstxt_h);
        	foliono_TextView.setText(R.string.folionotxt_h_m);
        	amount_TextView.setText(R.string.amttxt_h_m);
        	transactionid_TextView.setText(R.string.txnidtxt_h);
        	} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
        		serialno_TextView.setText(R.string.serialnotxt_m);
        		buisnessdetails_TextView.setText(R.string.buisnessdetailstxt_m);
        		foliono_TextView.setText(R.string.folionotxt_h_m);
        		amount_TextView.setText(R.string.amttxt_h_m);
        		transactionid_TextView.setText(R.string.txnidtxt_m);

        	}
	}

	/**
	 * Setting fonts
	 */
	private void setFonts() {
	 
		// Only the amount header, the title and the exit button get the medium font here; list
		// rows get it in getView.
		CommonMethods.setFontMedium(this, amount_TextView);
		CommonMethods.setFontMedium(this, buisnessdetails_TextView);
		CommonMethods.setFontMedium(this, exit_Button);
		// -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
		buisnessdetails_TextView.setTextColor(-1);
	}

	/**
	 * xml to His respective object
	 */
	private void initializeControls() {
		listheader_TableLayout=(TableLayout)findViewById(R.id.main_tablelayout);
		serialno_TextView=(TextView)findViewById(R.id.svserialno);
		foliono_TextView=(TextView)findViewById(R.id.svfoliono);
		amount_TextView = (TextView)findViewById(R.id.svamount);
		transactionid_TextView=(TextView)findViewById(R.id.svtransactionid);
		buisnessdetails_TextView=(TextView)findViewById(R.id.businessdetails_textView);
		exit_Button = (Button)findViewById(R.id.exitButton);
		// onClick identifies this button by reference, so the field must keep pointing at this
		// same view.
		exit_Button.setOnClickListener(this);
		main_RelativeLayout=(RelativeLayout)findViewById(R.id.main_relative);
		header_RelativeLayout=(RelativeLayout)findViewById(R.id.header_include);
	}

	/**
	 * Row taps are ignored; the list is display-only.
	 */
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
	}
	/**
	 * Drops the previous arrays; listadaptData replaces them right after calling this.
	 */
	public void clearAllData(){
		mserialnoStringArray=null;
		mfolionoStringArray=null;
		mamountStringArray=null;
		mtransactionnoStringArray=null;
	}
	private void listadaptData() {
		try{
		clearAllData();
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		data = new Vector<RowData>();
		// toArray fills and returns the given array when it is large enough, so each array's
		// length equals its list's size at copy time. For example, three entries give arrays of
		// length 3.
		mserialnoStringArray =new String[ListBuisnessSummeryActivity.serverSerialNoArray.size()];
		mserialnoStringArray=ListBuisnessSummeryActivity.serverSerialNoArray.toArray(mserialnoStringArray);
		mfolionoStringArray =new String[ListBuisnessSummeryActivity.serverFolioNoArray.size()];
		mfolionoStringArray=ListBuisnessSummeryActivity.serverFolioNoArray.toArray(mfolionoStringArray);
		mamountStringArray =new String[ListBuisnessSummeryActivity.serverAmountArray.size()];
		mamountStringArray=ListBuisnessSummeryActivity.serverAmountArray.toArray(mamountStringArray);
		mtransactionnoStringArray =new String[ListBuisnessSummeryActivity.serverTransactionNoArray.size()];
		mtransactionnoStringArray=ListBuisnessSummeryActivity.serverTransactionNoArray.toArray(mtransactionnoStringArray);
		// The loop length comes from the folio array only, so the other arrays must be at least
		// that long. With 3 folios and 2 amounts, h = 2 throws ArrayIndexOutOfBoundsException, the
		// outer catch logs it, and no adapter is set.
		for (int h = 0; h <  mfolionoStringArray.length; h++) {
			try {
				// The transaction number is shown with a fixed prefix, so "T1" appears as
				// "Transaction No: T1". The row id is the array index.
				rd = new RowData(h, mserialnoStringArray[h],mfolionoStringArray[h], mamountStringArray[h],"Transaction No: "+mtransactionnoStringArray[h]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			data.add(rd);
		}
		// The layout and text view ids only reach the ArrayAdapter constructor; the overridden
		// getView inflates mylistrow instead.
		CustomAdapter adapter = new CustomAdapter(this,R.layout.buisnessdetaillist, R.id.svfoliono, data);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setListAdapter(adapter);
		// ArrayAdapter filters by each item's toString, so typed text is matched against
		// RowData.toString.
		getListView().setTextFilterEnabled(true);
		}catch(Exception e)
		{
			PCLError.log("ListBuisnessDetailsActivity", "listadaptData", CommonEnviornment.MPCODE, e.toString());
		}
	}

	private class CustomAdapter extends ArrayAdapter<RowData> {
		public CustomAdapter(Context context, int resource,	int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	 
			// A view is inflated and given a new ViewHolder only when convertView is null. A
			// recycled view already carries its holder in its tag, which is read back below.
			RowData rowData = getItem(position);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.mylistrow, null);
 
			ViewHolder holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			// The getter names do not match the fields they fill: getdate returns the folio view,
			// getfoliocount the amount view and gettotalamount the transaction view.
			TextView serialno = holder.getserialno();
			serialno.setText(rowData.mSerialNo);
			// The font is set on every bind, recycled rows included.
			CommonMethods.setFontMedium(ListBuisnessDetailsActivity.this, serialno);
			TextView date = holder.getdate();
			date.setText(rowData.mFolioNo);
			CommonMethods.setFontMedium(ListBuisnessDetailsActivity.this, date);
			TextView foliocount = holder.getfoliocount();
			foliocount.setText(rowData.mAmount);
			CommonMethods.setFontMedium(ListBuisnessDetailsActivity.this, foliocount);
			TextView totalamount = holder.gettotalamount();
			totalamount.setText(rowData.mTransactionID);
			CommonMethods.setFontMedium(ListBuisnessDetailsActivity.this, totalamount);
			return convertView;
			}

			/**
			 * Each getter looks up its TextView on first use and caches it, so findViewById runs
			 * at most once per view for each inflated row.
			 */
			private class ViewHolder {
			private TextView serialno = null;
			private TextView foliono = null;
			private TextView amount = null;
			private TextView transactionid = null;
			private View mRow;
	 
			public ViewHolder(View row) {
				mRow = row;
			}
	 
			public TextView getserialno() {
				if (null == serialno) {
					serialno = (TextView) mRow.findViewById(R.id.svserialno);
				}
				return serialno;
			}
	 
			public TextView getdate() {
				if (null == foliono) {
					foliono = (TextView) mRow.findViewById(R.id.svfoliono);
				}
				return foliono;
			}
	 
			public TextView getfoliocount() {
				if (null == amount) {
					amount = (TextView) mRow.findViewById(R.id.svamount);
				}
				return amount;
			}
	 
			public TextView gettotalamount() {
				if (null == transactionid) {
					transactionid = (TextView) mRow.findViewById(R.id.svtransactionid);
				}
				return transactionid;
			}
			}
	 
			}


	private class RowData {
		protected int mId;
		protected String mSerialNo;
		protected String mFolioNo;
		protected String mAmount;
		protected String mTransactionID;

		/**
		 * Arguments are, in order: index, serial number, folio number, amount and prefixed
		 * transaction text, whatever the parameter names say.
		 */
		RowData(int id, String serialno, String date,String foliocount,String totalamount){
				mId = id;
				mSerialNo= serialno;
				mFolioNo= date;
				mAmount = foliocount;
				mTransactionID = totalamount;
			}

			@Override
			public String toString() {
			// This is the text the list filter matches against, for example "0 1 F100 500
			// Transaction No: T1".
			return mId + " " + mSerialNo + " " + mFolioNo + " " + mAmount+" "+mTransactionID;
			}
	}

	@Override
	public void onClick(View v) {
		if(v==exit_Button)
		{
			onBackPressed();
		}
	 }
	 
	/**
	 * Menu creation
	 * 
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflater is built on the application context rather than the activity.
		MenuInflater mMenuInflater = new MenuInflater(getApplication());
		mMenuInflater.inflate(R.menu.homeexit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Menu listener: home goes to the feature menu, exit signs out or closes
	 * the application.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the home and exit items to mark them handled; other items are passed to
		// the superclass.
		boolean returnValue = true;
		if (item.getItemId() == R.id.homemenu) {
			try {
				// Finishing first removes this screen from the back stack before the feature menu
				// starts.
				finish();
				Intent i = new Intent(this, AppFeatureMenuActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} catch (Exception e) {
				PCLError.log("ListBuisnessDetailsActivity","onOptionsItemSelected,R.id.homemenu", CommonEnviornment.MPCODE,e.toString());
			}
		} else if (item.getItemId() == R.id.exitmenu) {

			// The sign-out message appears only when the sign-out file is absent and the device is
			// online; otherwise the activity finishes and System.exit ends the process.
			if (!CommonEnviornment.SIGNOUT_FILE.exists() && CommonMethods.isOnline(this)) {
				CommonMethods.displaySignoutMessage(this);
			} else {

				try {
					String ns = Context.ACTIVITY_SERVICE;
					ActivityManager activityManager = (ActivityManager) getSystemService(ns);

					finish();
					System.exit(0);
					moveTaskToBack(true);
				} 
				catch (Exception e) {
					PCLError.log("ListBuisnessDetailsActivity","onOptionsItemSelected,R.id.exitmenu", CommonEnviornment.MPCODE,e.toString());
				}
			}

		} else {
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}


	/**
	 * Goes back to the previous activity with the slide_in_left,
	 * slide_out_right transition.
	 */
	@Override
	public void onBackPressed() {
		// The default back behaviour finishes the activity, and the transition is then overridden
		// to slide.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
}

/*
 * Shows a screen listing voucher rows, each with a date, a payable amount and a cheque number,
 * with a colour theme and optional Hindi or Marathi headings. onCreate loads the layout, fills the
 * ticker, looks up the views, applies theme and language, and then builds the list. listadaptData
 * reads three parallel lists held statically by ReportsClickActivityFinal and pairs their entries
 * by index into RowData items. CustomAdapter then binds each item to an inflated row. The options
 * menu either goes to the feature menu or leaves the app, while the exit button and the back key
 * return to the previous screen with a slide animation.
 */
package com.fenvaro.reports;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.util.List;
import java.util.Vector;

public class VoucherDataListActivity extends ListActivity implements View.OnClickListener
{	
	/**
	 * Holds one list row; mId is the row's index in the source lists it was built from.
	 */
	private class RowData
	{
		protected int mId;		
		protected String mVoucherDate;
		protected String mPayableAmount;
		protected String mChequeNo;
		
		RowData(int id,String voucherdate,String payableamount,String chequeno)
		{
			mId = id;
			mVoucherDate = voucherdate;
			mPayableAmount = payableamount;
			mChequeNo = chequeno;
		}
		/**
		 * ArrayAdapter's built-in filter, turned on through setTextFilterEnabled, matches typed
		 * text against the words of this string, so the index, date, amount and cheque number can
		 * all be matched.
		 */
		@Override
		public String toString()
		{
			return mId + " " + mVoucherDate + " " + mPayableAmount + " " + mChequeNo;
		}		
	}
	
	/**
	 * Because getView is overridden, the resource and text view id given to the superclass are
	 * never used to build rows; only the item list matters.
	 */
	private class CustomAdapter extends ArrayAdapter<RowData>
	{
		public CustomAdapter(Context context,int resource, int textViewResourceId, List<RowData> objects) 
	    {
			super(context, resource, textViewResourceId, objects);
		}

		/**
		 * Caches the three TextViews of one row view. Each one is looked up with findViewById on
		 * its first request and then reused whenever the row is recycled for another position.
		 */
		private class ViewHolder
		{
			private View mRow;
			private TextView voucherdate = null;
			private TextView payableamount = null;
			private TextView chequeno = null;
			
			public ViewHolder(View row)
			{
				mRow = row;
			}
			
			public TextView getVoucherDate()
			{
				if(null == voucherdate)
					voucherdate = (TextView) mRow.findViewById(R.id.svvoucherdate);
				return voucherdate;
			}
			
			public TextView getPayableAmount()
			{
				if(null == payableamount)
					payableamount = (TextView) mRow.findViewById(R.id.svmpnetpayable);
				return payableamount;
			}
			
			public TextView getChequeNo()
			{
				if(null == chequeno)
					chequeno = (TextView) mRow.findViewById(R.id.svchequeno);
				return chequeno;
			}
		}
		
		/**
		 * Rows are recycled: a new voucherdatalistrow view and holder are built only when
		 * convertView is null, and every call rebinds all three texts so no values from an earlier
		 * position remain.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
	    {
			RowData rowData = getItem(position);
			ViewHolder holder = null;
						
			if(convertView == null)
			{
				// mInflater is the activity's field, which listadaptData assigns before the
				// adapter is created. Passing a null root means the layout params on the row XML's
				// root are not applied.
				convertView = mInflater.inflate(R.layout.voucherdatalistrow, null);
		        holder = new ViewHolder(convertView);
		        convertView.setTag(holder);

			}
			// Reading the tag back covers both cases, since a fresh view has just had its holder
			// attached and a recycled view already carries one.
			holder = (ViewHolder)convertView.getTag();
			
			TextView voucherdate = holder.getVoucherDate();
			voucherdate.setText(rowData.mVoucherDate);
			
			TextView payableamount = holder.getPayableAmount();
			payableamount.setText(rowData.mPayableAmount);
			
			TextView chequeno = holder.getChequeNo();
			chequeno.setText(rowData.mChequeNo);
			
			CommonMethods.setFontMedium(VoucherDataListActivity.this,voucherdate) ;
			CommonMethods.setFontMedium(VoucherDataListActivity.this,payableamount) ;
			CommonMethods.setFontMedium(VoucherDataListActivity.this,chequeno) ;
			
			return convertView;
		}
	}
		
	/**
	 * Set in onCreate and used by showDialog as the ProgressDialog's context.
	 */
	Context mContext;
	
	int i;
		
	private LayoutInflater mInflater;
	/**
	 * Backing list handed to CustomAdapter; it is rebuilt from scratch on each listadaptData call.
	 */
	private Vector<RowData> data;
	RowData rd;
	
	/**
	 * Temporary arrays that exist only while listadaptData runs; its finally block sets them back
	 * to null.
	 */
	String[] mvoucherdateStringArray;
	String[] mpayableamountStringArray;
	String[] mchequenoStringArray;
	
	Button exit_Button;
	
	TableLayout main_tablelayout;
	RelativeLayout main_RelativeLayout;
	RelativeLayout header_RelativeLayout;
	
	TextView voucherdatatitle_TextView,voucherdate_TextView,payableamount_TextView,chequeno_TextView;

	String serverSerialNo ="";
	String dailog_String ="";
	String serverBalance ="";
	String serverTotalAmount ="";
	String serverFolioCount ="";
	String serverjsondata ="";
	String serverResult ="";
	String serverFolioNo ="";
	String serverResponse_String ="";
	String serverTransactionID ="";
	String serverMessage ="";
	 
	/**
	 * Stays null whenever no loading dialog exists; showDialog and dismissDialog both keep to that
	 * rule.
	 */
	ProgressDialog mDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// One catch covers every setup step. If view lookup leaves a field null, setTheme or
		// setLanguage throws, the error is logged, and listadaptData is skipped, so the list stays
		// empty.
		try 
		{
			mContext = this;
			setContentView(R.layout.voucherdatalist);
			// The order matters: setTheme and setLanguage use views that InitialisationControls
			// looks up, and setLanguage runs after the default title has been set so it can
			// replace it.
			setTicker();
			InitialisationControls();
			setTheme();
			setLanguage();	
			
			listadaptData();
			
		} catch (Exception e) {
			PCLError.log("VoucherDataListActivity", "onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * A marquee-style TextView only scrolls while it is selected. Any failure here is ignored so
	 * the screen still opens without a ticker.
	 */
	private void setTicker() 
	{ 
		  try{
			   
		      TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
		      txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
		      txtTicker.setSelected(true);
		 
		      }catch (Exception Ex){
		    	  Ex.toString();
		      }
	}

	/**
	 * readThemeFile is read again for every comparison, and names match without regard to case.
	 * Each theme gives the main layout its light colour and the header and table their dark
	 * colour. A name that matches no branch leaves the backgrounds from the layout unchanged.
	 */
	private void setTheme() 
	{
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
		
		// This starts a second if chain, but every name differs from Green, Orange and Blue, so at
		// most one branch of the two chains runs.
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);		
			main_tablelayout.setBackgroundResource(R.color.themeSkyBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);	
			main_tablelayout.setBackgroundResource(R.color.themeBlackDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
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
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);		
			main_tablelayout.setBackgroundResource(R.color.themeRedDark);
		}
		
	}
	/**
	 * The comparison is case-sensitive and covers only Hindi and Marathi. For either language the
	 * title is replaced, so the report date set in InitialisationControls is no longer shown; any
	 * other value keeps the layout's default heading text.
	 */
	private void setLanguage() {
		if(CommonMethods.readlanguageFile().equals("Hindi"))
		{
			voucherdatatitle_TextView.setText(R.string.voucherdatatxt_hindi);
			voucherdatatitle_TextView.setTextSize(24);
			voucherdate_TextView.setText(R.string.voucherdatetxt_hindi);
			voucherdate_TextView.setTextSize(18);
			payableamount_TextView.setText(R.string.mpnetpayabletxt_hindi);
			payableamount_TextView.setTextSize(18);
			chequeno_TextView.setText(R.string.chequenotxt_hindi);
			chequeno_TextView.setTextSize(18);
		}
		else if(CommonMethods.readlanguageFile().equals("Marathi"))
		{
			voucherdatatitle_TextView.setText(R.string.voucherdatatxt_marathi);
			voucherdatatitle_TextView.setTextSize(24);
			voucherdate_TextView.setText(R.string.voucherdatetxt_marathi);
			voucherdate_TextView.setTextSize(18);
			payableamount_TextView.setText(R.string.mpnetpayabletxt_marathi);
			payableamount_TextView.setTextSize(18);
			chequeno_TextView.setText(R.string.chequenotxt_marathi);
			chequeno_TextView.setTextSize(18);
		}
	}
	/**************************************
	 * InitialisationControls
	 **************************************/
	private void InitialisationControls()
	{
		try
		{	
			// These ids match the ones in the row layout, but they are looked up here in
			// voucherdatalist, where they are the column headings.
			voucherdate_TextView =((TextView)findViewById(R.id.svvoucherdate));
			payableamount_TextView =((TextView)findViewById(R.id.svmpnetpayable));
			chequeno_TextView =((TextView)findViewById(R.id.svchequeno));
			voucherdatatitle_TextView = ((TextView)findViewById(R.id.voucherlist_textView));
			exit_Button = (Button)findViewById(R.id.exitButton);
			exit_Button.setOnClickListener(this);
			
			main_RelativeLayout = (RelativeLayout)findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout)findViewById(R.id.header_include);
			main_tablelayout = (TableLayout)findViewById(R.id.main_tablelayout);
			
			// The title shows the date that the launching Intent passed under the ChartDate key.
			String reportdate = getIntent().getStringExtra("ChartDate");
			voucherdatatitle_TextView.setText("Voucher Data\n"+reportdate);
			
		}
		catch (Exception e) 
		{
			PCLError.log("VoucherDataListActivity", "InitialisationControls", CommonEnviornment.MPCODE, e.toString());
		}
	}
	/**
	 * Left empty, so tapping a row does nothing beyond the single-choice highlight.
	 */
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) 
	{
		
	}
	private void listadaptData()
	{
		try
		{
			mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			data = new Vector<RowData>();
						
			// toArray fills the presized array and returns it, so each array has exactly as many
			// entries as its source list.
			mvoucherdateStringArray = new String[ReportsClickActivityFinal.serverVoucherDateArray.size()];
			mvoucherdateStringArray = (String[])ReportsClickActivityFinal.serverVoucherDateArray.toArray(mvoucherdateStringArray);
			
			mpayableamountStringArray = new String[ReportsClickActivityFinal.serverMPNetPayableArray.size()];
			mpayableamountStringArray = (String[])ReportsClickActivityFinal.serverMPNetPayableArray.toArray(mpayableamountStringArray);
			
			mchequenoStringArray = new String[ReportsClickActivityFinal.serverchequenoArray.size()];
			mchequenoStringArray = (String[])ReportsClickActivityFinal.serverchequenoArray.toArray(mchequenoStringArray);
			
			// The loop length comes from the date array alone, so the other two arrays must be at
			// least as long. For example, with 3 dates and 2 amounts, j = 2 throws an index
			// exception, the catch logs it, and setListAdapter is never reached.
			for(int j = 0; j < mvoucherdateStringArray.length; j++)
			{				
				rd = new RowData(j,mvoucherdateStringArray[j],mpayableamountStringArray[j],mchequenoStringArray[j]);
				data.add(rd);
			}
		
			CustomAdapter adapter = new CustomAdapter(this, R.layout.voucherdatalist, R.id.svvoucherdate, data);
			
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			setListAdapter(adapter);
			getListView().setTextFilterEnabled(true);
		
		}
		catch(Exception e)
		{
			PCLError.log("VoucherDataListActivity", "listadaptData", CommonEnviornment.MPCODE, e.toString());
		}
		finally
		{
			// Setting these to null is safe because each RowData already holds its own strings.
			mvoucherdateStringArray = null;
			mpayableamountStringArray = null;
			mchequenoStringArray = null;
		}
	}
	
	/**
	 * Only exit_Button registers this listener, so other views never reach this method.
	 */
	@Override
	public void onClick(View v) {
		
		if(v == exit_Button)
		{
			onBackPressed();
		}
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This local mInflater hides the field of the same name; the inflater used by the list is
		// not changed.
		MenuInflater mInflater = new MenuInflater(getApplication());
		mInflater.inflate(R.menu.homeexit, menu);
		return super.onCreateOptionsMenu(menu);
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==R.id.homemenu)
		{
			try
			{
				// The current screen is finished before the feature menu starts, so back from the
				// menu does not return here.
				finish();
				Intent i = new Intent(this,AppFeatureMenuActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}catch(Exception e)
			{		
				e.printStackTrace();
			}
		}
		else if(item.getItemId()==R.id.exitmenu)
		{
			// Exit directly when already signed out or offline; otherwise ask to sign out first
			if(CommonEnviornment.SIGNOUT_FILE.exists() || !CommonMethods.isOnline(VoucherDataListActivity.this))
			{
				try{
	            // Restarts the package and then sends the task to the background; any failure is
	            // only printed to the stack trace.
	            ActivityManager activityManager =(ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	            activityManager.restartPackage(getPackageName());    	            
	            moveTaskToBack(true);
	            
			}catch (Exception e) {
	            
	            e.printStackTrace();
	        }
			}else{
				
				CommonMethods.displaySignoutMessage(VoucherDataListActivity.this);
			}
		}
		else{
			// Only the home and exit items are handled here and return true; every other item goes
			// to the default handling.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
    	super.onBackPressed();
    	// Runs after super.onBackPressed has finished the activity, so the slide plays in the
    	// reverse direction of the home transition.
    	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
	
	@Override
	protected void onDestroy() {
	finish();
	super.onDestroy();
	}
	
	/**
	 * A dialog is built only when none exists, so repeated calls do not stack dialogs.
	 */
	private void showDialog()
	{
		if (mDialog == null)
		{
			mDialog = new ProgressDialog(mContext);
			// show() runs before setContentView so that the ProgressDialog's own layout, installed
			// when it is first shown, is then replaced by loading_progress_dialog on a transparent
			// window.
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			
	
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}
	
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Always reset to null, even if the dialog was not showing, so the next showDialog builds
		// a fresh one.
		mDialog = null;
	}
	
	
}

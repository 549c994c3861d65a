/*
 * Shows a recharge history as a scrolling list, with a serial number, code, amount and time on
 * each row, read from four static lists held by RechargeHistoryActivity. onCreate finds the header
 * views and styles them from the saved font, theme and language settings. It then copies the lists
 * into arrays, wraps each index in a RowData and hands the vector to CustomAdapter. CustomAdapter
 * inflates rechargehistoryrow views and reuses them through a ViewHolder tag, so each column
 * lookup happens once per row view. The exit button and the options menu close the screen, return
 * to AppFeatureMenuActivity or end the app.
 */
package com.fenvaro.rechargeHistory;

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
import android.view.View;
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

import java.util.List;
import java.util.Vector;

public class ListRechargeHistoryActivity extends ListActivity implements View.OnClickListener
{
	/**
	 * onClick compares the clicked view against this reference, so it must be assigned in
	 * initializeControls before any click can be handled.
	 */
	Button exit_Button;
	TextView serialno_TextView,mpcode_TextView,rechargetime_TextView,rechargeamount_TextView,rechargehistory_TextView;
	RowData rd;
	/**
	 * Parallel arrays copied from RechargeHistoryActivity's lists in listadaptData; entry i of
	 * each array describes the same recharge, and all four stay null until that first copy.
	 */
	String mmpcodeStringArray[], mserialnoStringArray[], mamountStringArray[], mrechargetimeStringArray[];
	/**
	 * The field i is only the loop counter of clearAllData; listadaptData declares its own local
	 * i.
	 */
	private Vector<RowData> data; private LayoutInflater mInflater;int i;
	RelativeLayout header_RelativeLayout,main_RelativeLayout;
	TableLayout header_TableLayout;
	
	/**
	 * Order matters: setContentView must run before any findViewById, and initializeControls must
	 * fill the view fields before setFonts, setTheme and setLanguage use them. A failure in any
	 * step inside the try skips the remaining steps and is only logged, so the screen can appear
	 * without rows.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rechargehistorylist);
		// setTicker has its own try, so a missing ticker view is logged without stopping the list
		// from loading.
		setTicker();
		
		try
		{
			initializeControls();
			setFonts();
			setTheme();
			setLanguage();
			listadaptData();
		}
		catch(Exception e)
		{
			PCLError.log("ListRechargeHistoryActivity", "onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}
	
	private void setTicker()
	{
		try
		{
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			// A TextView must be selected for a marquee to scroll, when the layout gives it one.
			txtTicker.setSelected(true);
		}
		catch (Exception e) 
		{
			PCLError.log("ListRechargeHistoryActivity","setTicker",CommonEnviornment.MPCODE,e.toString());
		}		
	}
	
	private void setLanguage() 
	{
		// The language file is read again for each comparison. Any value other than exactly
		// "Hindi" or "Marathi" (case-sensitive) keeps the layout's own texts. Both languages share
		// the _h_m strings and differ only in the serial number heading.
		if(CommonMethods.readlanguageFile().equals("Hindi"))
		{
			serialno_TextView.setText(R.string.serialnotxt_h);
			rechargehistory_TextView.setText(R.string.rechargehistorytxt_h_m);
			mpcode_TextView.setText(R.string.mpcodetxt_h_m);
			rechargeamount_TextView.setText(R.string.amttxt_h_m);
			rechargetime_TextView.setText(R.string.rechargetimetxt_h_m);
		}
		else if(CommonMethods.readlanguageFile().equals("Marathi"))
		{
			serialno_TextView.setText(R.string.serialnotxt_m);
			rechargehistory_TextView.setText(R.string.rechargehistorytxt_h_m);
			mpcode_TextView.setText(R.string.mpcodetxt_h_m);
			rechargeamount_TextView.setText(R.string.amttxt_h_m);
			rechargetime_TextView.setText(R.string.rechargetimetxt_h_m);
		}
	}

	private void setFonts() 
	{
		CommonMethods.setFontMedium(this, serialno_TextView);
		CommonMethods.setFontMedium(this, mpcode_TextView);
		CommonMethods.setFontMedium(this, rechargetime_TextView);
		CommonMethods.setFontMedium(this, rechargeamount_TextView);
		CommonMethods.setFontMedium(this, rechargehistory_TextView);
		// Only the title is forced to white, after the shared medium font has been applied to all
		// five headings.
		rechargehistory_TextView.setTextColor(Color.WHITE);
	}

	private void initializeControls()
	{
		serialno_TextView = (TextView)findViewById(R.id.svserialno);
		mpcode_TextView = (TextView)findViewById(R.id.svmpcode);
		rechargetime_TextView = (TextView)findViewById(R.id.svrechargetime);
		rechargeamount_TextView = (TextView)findViewById(R.id.svrechargeamt);
		rechargehistory_TextView = (TextView)findViewById(R.id.rechargehistory_textView);
		exit_Button = (Button)findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);

		main_RelativeLayout = (RelativeLayout)this.findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout)this.findViewById(R.id.header_include);
		header_TableLayout = (TableLayout)this.findViewById(R.id.main_tablelayout);
	}
	
	private void setTheme()
	{
    	// The theme name is matched case-insensitively, so "green" and "GREEN" both pick the green
    	// colours, and an unknown name keeps the layout's backgrounds. Each branch gives the body
    	// the light shade and both header views the dark shade.
    	if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
    	{
    		main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
    		header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			header_TableLayout.setBackgroundResource(R.color.themeGreenDark);
    	}
    	else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
    	{
    		main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
    		header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
			header_TableLayout.setBackgroundResource(R.color.themeOrangeDark);
    	}
    	else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
    	{
    		main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
    		header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			header_TableLayout.setBackgroundResource(R.color.themeBlueDark);
    	}
    	else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
    	{
    		main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
    		header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
			header_TableLayout.setBackgroundResource(R.color.themeSkyBlueDark);
    	}
    	else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
    	{
    		// "Gray" maps to the black colour resources.
    		main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
    		header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			header_TableLayout.setBackgroundResource(R.color.themeBlackDark);
    	}
    	else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
    	{
    		main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
    		header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
			header_TableLayout.setBackgroundResource(R.color.themeYellowDark);
    	}
    	else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
    	{
    		main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
    		header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			header_TableLayout.setBackgroundResource(R.color.themeBrownDark);
    	}
    	else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
    	{
    		main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
    		header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
			header_TableLayout.setBackgroundResource(R.color.themePurpleDark);
    	}
    	else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
    	{
    		main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
    		header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			header_TableLayout.setBackgroundResource(R.color.themePinkDark);
    	}
    	else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
    	{
    		main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
    		header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			header_TableLayout.setBackgroundResource(R.color.themeRedDark);
    	}
	}
 
	/**
	 * Row taps do nothing here, although single choice mode set in listadaptData still lets the
	 * list track one checked position.
	 */
	public void onListItemClick(ListView parent, View v, int position, long id) 
	{
	}
	
	public void clearAllData() 
	{
		// Nothing to clear before the arrays are first filled
		if(mserialnoStringArray == null || mmpcodeStringArray == null || mamountStringArray == null || mrechargetimeStringArray == null)
		{
			return;
		}
		// The loop is bounded by both the static list's current size and each array's length, so a
		// list that grew after the arrays were filled cannot push the index past their end.
		// Example: list size 5 and arrays of length 3 stop the loop after i = 2.
		for(i = 0; i < RechargeHistoryActivity.serverSerialNoArray.size() && i < mserialnoStringArray.length; i++)
		{
			mserialnoStringArray[i] = null;
			if(i < mmpcodeStringArray.length) mmpcodeStringArray[i] = null;
			if(i < mamountStringArray.length) mamountStringArray[i] = null;
			if(i < mrechargetimeStringArray.length) mrechargetimeStringArray[i] = null;
		}
	}
	
	/**
	 * Rebuilds the rows from scratch: it clears the old arrays, creates a fresh vector, then
	 * copies each static list into a new array sized to that list.
	 */
	private void listadaptData() 
	{
		try
		{
			clearAllData();
			// mInflater must be set before setListAdapter, because CustomAdapter.getView inflates
			// every new row with it.
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			data = new Vector<RowData>();
			
			mserialnoStringArray = new String[RechargeHistoryActivity.serverSerialNoArray.size()];
			// toArray fills the presized array when it fits and returns an array; the assignment
			// keeps whichever array it returns.
			mserialnoStringArray = RechargeHistoryActivity.serverSerialNoArray.toArray(mserialnoStringArray);
			
			mmpcodeStringArray = new String[RechargeHistoryActivity.serverMPCodeArray.size()];
			mmpcodeStringArray = RechargeHistoryActivity.serverMPCodeArray.toArray(mmpcodeStringArray);
			
			mamountStringArray = new String[RechargeHistoryActivity.serverAmountArray.size()];
			mamountStringArray = RechargeHistoryActivity.serverAmountArray.toArray(mamountStringArray);
			
			mrechargetimeStringArray = new String[RechargeHistoryActivity.serverRechargeTimeArray.size()];
			mrechargetimeStringArray = RechargeHistoryActivity.serverRechargeTimeArray.toArray(mrechargetimeStringArray);		
			
			String string;
			// The loop runs over the length of the code array and indexes the other three arrays
			// with the same i, so all four lists must be at least that long. A shorter one throws,
			// the catch below logs it, and no adapter is set.
			for (int i = 0; i < mmpcodeStringArray.length; i++) 
			{
				// Displayed serial numbers start at 1 and come from the position, not from the
				// server's serial list: index 0 shows "1" and index 4 shows "5".
				int serialno = i+1 ;  
				string = String.valueOf(serialno); 
				System.out.println("string ::" + string);         
				
				rd = new RowData(i,string,mmpcodeStringArray[i],mamountStringArray[i],mrechargetimeStringArray[i]); 
				data.add(rd);                   
			}
			CustomAdapter adapter = new CustomAdapter(this,R.layout.rechargehistorylist, R.id.svserialno, data);
			// The ArrayAdapter's built-in filter, which text filtering relies on, compares typed
			// text against each RowData.toString.
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			setListAdapter(adapter);
			getListView().setTextFilterEnabled(true); 
		}
		catch(Exception e)
		{
			PCLError.log("ListRechargeHistoryActivity", "listadaptData", CommonEnviornment.MPCODE,e.toString());
		}
	}
	
	/**
	 * Caches the four column TextViews of one inflated row and looks each one up with findViewById
	 * only on its first request.
	 */
	private class ViewHolder 
	{
		private TextView serialno = null,mpcode = null, amount = null,rechargetime = null;
		private View mRow;
		public ViewHolder(View row) 
		{
			mRow = row;
		}
		public TextView getserialno()
		{
			if(null == serialno)
			{
				serialno = (TextView) mRow.findViewById(R.id.svserialno);
			}
			return serialno;
		}
		public TextView getMPCode()
		{
			if(null == mpcode)
			{
				mpcode = (TextView) mRow.findViewById(R.id.svmpcode);
			}
			return mpcode;
		}
		public TextView gettotalamount()
		{
			if(null == amount)
			{
				amount = (TextView) mRow.findViewById(R.id.svrechargeamt);
			}
			return amount;
		}
 
		public TextView getrechargetime()
		{
			if(null == rechargetime)
			{
				rechargetime = (TextView) mRow.findViewById(R.id.svrechargetime);
			}
			return rechargetime;
		}
	}
	private class CustomAdapter extends ArrayAdapter<RowData>	
	{
		public CustomAdapter(Context context, int resource, int textViewResourceId,List<RowData> objects)
		{
			super(context, resource, textViewResourceId, objects);
		}
		/**
		 * Reuses convertView when the list passes back a recycled view, and only a newly inflated
		 * view gets a ViewHolder stored as its tag; the holder is then always read back from the
		 * tag. Every bind rewrites all four texts and reapplies the medium font, so a recycled row
		 * never keeps a previous row's values.
		 */
		public View getView(int position, View convertView,ViewGroup parent) 
		{
			ViewHolder holder = null;
			TextView serialno,mpcode,amount,rechargetime;
			RowData rowData = getItem(position);
			if (null == convertView) 
			{
				convertView = mInflater.inflate(R.layout.rechargehistoryrow, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			
			serialno = holder.getserialno();
			serialno.setText(rowData.mSerialNo);
			CommonMethods.setFontMedium(ListRechargeHistoryActivity.this, serialno);
			
			mpcode = holder.getMPCode();
			mpcode.setText(rowData.mMPCode);
			CommonMethods.setFontMedium(ListRechargeHistoryActivity.this, mpcode);
			
			amount = holder.gettotalamount();
			amount.setText(rowData.mAmount);
			CommonMethods.setFontMedium(ListRechargeHistoryActivity.this, amount);
			
			rechargetime = holder.getrechargetime();
			rechargetime.setText(rowData.mRechargeTime);
			CommonMethods.setFontMedium(ListRechargeHistoryActivity.this, rechargetime);
			
			return convertView;
		}
	}
	private class RowData 
	{
		protected int mId;
		protected String mSerialNo;
		protected String mMPCode;
		protected String mAmount;
		protected String mRechargeTime;
		
		RowData(int id, String serialno, String mpcode, String amount, String rechargetime)	
		{
			mId = id;
			mSerialNo = serialno;
			mMPCode = mpcode;
			mAmount = amount;
			mRechargeTime = rechargetime;
		}
		public String toString()
		{
			// Joins the index, serial, code, amount and time with spaces; for example, index 0
			// with serial "1" starts "0 1 ". This string is what the list's text filter matches.
			return mId+ " " + mSerialNo + " " + mMPCode + " " + mAmount + " " + mRechargeTime;
		}
	}

	public void onClick(View v) 
	{
		// This listener is registered only on the exit button, and a click on it just closes the
		// screen.
		if(v == exit_Button)
		{
			finish();
		}
	}
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    // Inflates the home/exit menu through a MenuInflater built on the application context
	    // rather than on the activity.
	    MenuInflater mi = new MenuInflater(this.getApplication());
	    mi.inflate(R.menu.homeexit, menu);
		return(super.onCreateOptionsMenu(menu));
    }
	
	// This method is called once the home or exit menu is clicked
    public boolean onOptionsItemSelected(MenuItem item) 
    {
		// Home finishes this screen first, then opens AppFeatureMenuActivity with a slide
		// animation. Both home and exit return true, and any other item goes to the superclass.
		if(item.getItemId()== R.id.homemenu)
		{
			try
			{
		    	this.finish();
				Intent cmf = new Intent(this,AppFeatureMenuActivity.class);
				startActivity(cmf);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			catch(Exception e)
			{
				PCLError.log("ListRechargeHistoryActivity","onOptionsItemSelected,R.id.homemenu",CommonEnviornment.MPCODE,e.toString());
			}
		}
		else if(item.getItemId() == R.id.exitmenu)
		{
			// Exiting is allowed only when the sign-out file exists or the device is offline;
			// otherwise the sign-out message is shown and the app stays open.
			if((CommonEnviornment.SIGNOUT_FILE.exists())||(CommonMethods.isOnline(this) == false))
			{
				try
				{
					ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
					this.finish();
					System.exit(0);
					moveTaskToBack(true);
				}
				catch(Exception e)
				{
					PCLError.log("ListRechargeHistoryActivity", "onOptionsItemSelected,R.id.exitmenu", CommonEnviornment.MPCODE,e.toString());
				}
			}
			else
			{
				CommonMethods.displaySignoutMessage(this);
			}
		}
		else
		{
			return (super.onOptionsItemSelected(item));
		}
		return true;
    }
}

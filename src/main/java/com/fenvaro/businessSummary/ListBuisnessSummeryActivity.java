/*
 * Shows a list of daily business summary rows (date, folio count, total amount paid, balance)
 * taken from four static lists held by BuisnessSummeryActivity, and loads the details for a date
 * when its row is tapped. onCreate binds the views and applies theme colours, language strings and
 * fonts. It then copies the lists into arrays and wraps each index in a RowData, which
 * CustomAdapter draws into recycled rows through ViewHolder. A row tap starts BuisnessDetailsTask,
 * which runs serverBuissnessDetails off the UI thread: it builds a query URL, parses the JSON
 * reply into four public static lists, and then either starts ListBuisnessDetailsActivity or posts
 * a message to the handler. A progress dialog is shown in onPreExecute and dismissed in
 * onPostExecute.
 */
package com.fenvaro.businessSummary;

import android.app.ActivityManager;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenvaro.businessDetails.ListBuisnessDetailsActivity;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListBuisnessSummeryActivity extends ListActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	Context mContext;
	private LayoutInflater mInflater;
	TextView buisnesssummary_TextView, date_TextView,
			foliocount_TextView, totalamountpaid_TextView,
			balanceamount_TextView;
	Button exit_Button,ok_Button,cancel_Button;
	/**
	 * Filled by listadaptData from BuisnessSummeryActivity's lists; index k in each array belongs
	 * to the same summary row.
	 */
	String[] mdatesStringArray,mfoliocountStringArray,mtotalamountStringArray,mtotalbalanceStringArray;
	TableLayout main_tablelayout;
	RelativeLayout main_RelativeLayout,header_RelativeLayout;
	Button fromdate_Button, todate_Button;
	static final int CHECKINDATE_DIALOG_ID = 1;
	static final int CHECKOUTDATE_DIALOG_ID = 2;
	String serverResponse_String = "", url_string = "", date_String = "",
			serverMessage = "", dailog_String = "",
			loginresponsefileString = "", serverjsondata = "", imei = "",
			imsi = "",serverResult = "",serverFolioNo = "",serverSerialNo = "",serverAmount = "",serverTransactionID = "";
	/**
	 * Field-level loop counter used by clearAllData; listadaptData declares its own local i
	 * instead.
	 */
	int i;
	RowData rd;
	/**
	 * Null whenever no dialog is on screen: showDialog builds one only when this is null, and
	 * dismissDialog always resets it to null.
	 */
	ProgressDialog mDialog;
	private Vector<RowData> data;
	/**
	 * Filled by serverBuissnessDetails. The four lists are appended together, so index k in each
	 * refers to the same detail entry.
	 */
	public static ArrayList<String> serverSerialNoArray = new ArrayList<String>();
	public static ArrayList<String> serverFolioNoArray = new ArrayList<String>();
	public static ArrayList<String> serverAmountArray = new ArrayList<String>();
	public static ArrayList<String> serverTransactionNoArray = new ArrayList<String>();
	
	/**
	 * Holds the most recently started task so cancleAsynTask can cancel it; each row tap replaces
	 * it with a new task.
	 */
	private BuisnessDetailsTask asynTask = null;

	
	@Override
	 public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initializeControls must run before setTheme, setLanguage and setFonts, because they use
		// the fields it assigns; otherwise they throw NullPointerException, which the catch below
		// only logs.
		try
		{
			mContext = this;
			setContentView(R.layout.buisnesssummerylist);
			initializeControls();
			setTheme();
			setLanguage();
			setFonts();
			listadaptData();
		}
		catch(Exception e)
		{
			PCLError.log("ListBuisnessSummeryActivity", "onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}
	
	/**
	* @Description: changing languages.
	* @param 		: void.
	*/
	private void setLanguage()
	{
		// The language file is read again for each branch. Any value other than "Hindi" or
		// "Marathi" leaves the texts defined in the layout. Both languages share the title and
		// balance strings.
		if(CommonMethods.readlanguageFile().equals("Hindi"))
		{
			buisnesssummary_TextView.setText(R.string.buisnesssummerytxt_h_m);
			date_TextView.setText(R.string.datetxt_h);
			foliocount_TextView.setText(R.string.foliocounttxt_h);
			totalamountpaid_TextView.setText(R.string.totalamtpaidtxt_h);
			balanceamount_TextView.setText(R.string.balanceamttxt_h_m);
		}
		else if(CommonMethods.readlanguageFile().equals("Marathi"))
		{
			buisnesssummary_TextView.setText(R.string.buisnesssummerytxt_h_m);
			date_TextView.setText(R.string.datetxt_m);
			foliocount_TextView.setText(R.string.foliocounttxt_m);
			totalamountpaid_TextView.setText(R.string.totalamtpaidtxt_m);
			balanceamount_TextView.setText(R.string.balanceamttxt_h_m);
		}
	}

	private void setFonts()
	{
		// The header labels and the exit button get the medium font; foliocount_TextView gets the
		// font but keeps its layout text colour.
		CommonMethods.setFontMedium(this,buisnesssummary_TextView);
		CommonMethods.setFontMedium(this,date_TextView);
		CommonMethods.setFontMedium(this,foliocount_TextView);
		CommonMethods.setFontMedium(this,totalamountpaid_TextView);
		CommonMethods.setFontMedium(this,balanceamount_TextView);
		CommonMethods.setFontMedium(this,exit_Button);
		
		buisnesssummary_TextView.setTextColor(Color.WHITE);
		date_TextView.setTextColor(Color.WHITE);
		totalamountpaid_TextView.setTextColor(Color.WHITE);
		balanceamount_TextView.setTextColor(Color.WHITE);
		
	}

	
	/**
	* @Description: initializing all the UI controls..
	* @param 		: void.
	*/
	private void initializeControls()
	{
		// Each id must exist in buisnesssummerylist, or the cast view is null and a later call on
		// it throws. Clicks on the exit button reach onClick.
		buisnesssummary_TextView = (TextView)findViewById(R.id.businesssummery_textView);
		date_TextView = (TextView)findViewById(R.id.svdate);
		foliocount_TextView = (TextView)findViewById(R.id.svfoliocount);
		totalamountpaid_TextView = (TextView)findViewById(R.id.svtotalamount);
		balanceamount_TextView = (TextView)findViewById(R.id.svbalance);
		exit_Button = (Button)findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
		main_RelativeLayout = (RelativeLayout)findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout)findViewById(R.id.header_include);
		main_tablelayout = (TableLayout)findViewById(R.id.main_tablelayout);
		
	}

	/**
	* @Description: setting theme as a custom color.
	* @param 		: void.
	*/
	private void setTheme()
	{	

		// Names are compared ignoring case, so "gray" selects the Gray branch and its themeBlack
		// colours. A name matching no branch keeps the layout's own backgrounds.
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
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) 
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
	 * Row taps are handled in onItemClick, which listadaptData registers directly on the list
	 * view.
	 */
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) 
	{
		
	}
		
	/**
	 * Nulls every entry up to the current size of serverDatesArray. This needs listadaptData to
	 * have created the arrays, and needs that list not to have grown since. For example, with
	 * arrays of length 3 and a list that now holds 4, index 3 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void clearAllData()
	{
		for(i = 0; i<BuisnessSummeryActivity.serverDatesArray.size(); i++)
		{
			mdatesStringArray[i] = null;
			mfoliocountStringArray[i] = null;
			mtotalamountStringArray[i] = null;
			mtotalbalanceStringArray[i] = null;
		}
	}
	
	/**
	* @Description: adapting data to custom list adapter.
	*/
	private void listadaptData()
	{
		try
		{
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        data = new Vector<ListBuisnessSummeryActivity.RowData>();
	        // toArray fills the presized array and returns it when it is large enough, so each
	        // pair of lines yields one array of exactly the list's size.
	        mdatesStringArray = new String[BuisnessSummeryActivity.serverDatesArray.size()];
	        mdatesStringArray = BuisnessSummeryActivity.serverDatesArray.toArray(mdatesStringArray);
	        mfoliocountStringArray = new String[BuisnessSummeryActivity.serverFolioCountsArray.size()];
	        mfoliocountStringArray = BuisnessSummeryActivity.serverFolioCountsArray.toArray(mfoliocountStringArray);
	        mtotalamountStringArray = new String[BuisnessSummeryActivity.serverTotalAmountArray.size()];
	        mtotalamountStringArray = BuisnessSummeryActivity.serverTotalAmountArray.toArray(mtotalamountStringArray);
	        mtotalbalanceStringArray = new String[BuisnessSummeryActivity.serverTotalBalanceArray.size()]; 
	        mtotalbalanceStringArray = BuisnessSummeryActivity.serverTotalBalanceArray.toArray(mtotalbalanceStringArray);
	        // The row count comes from the dates array alone, so the other three arrays must be at
	        // least as long. With 3 dates but 2 folio counts, i = 2 throws. The catch logs the
	        // error, and no adapter is set.
	        for(int i=0; i<mdatesStringArray.length; i++)
	        {
	            rd = new RowData(i, mdatesStringArray[i],mfoliocountStringArray[i],mtotalamountStringArray[i],mtotalbalanceStringArray[i]);
	            data.add(rd);
	        }
	        // getView is overridden, so the svdate id passed here is not used for ArrayAdapter's
	        // default text binding.
	        CustomAdapter adapter = new CustomAdapter(ListBuisnessSummeryActivity.this, R.layout.mysummerylistrow, R.id.svdate, data);
	        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	        setListAdapter(adapter);
	        // Taps on list rows go to onItemClick below.
	        getListView().setOnItemClickListener(this);
	        getListView().setTextFilterEnabled(true);

		}
		catch(Exception e)
		{
			PCLError.log("ListBuisnessSummeryActivity", "listadaptData", CommonEnviornment.MPCODE, e.toString());
		}
		
	}
	
	@Override
	public void onClick(View v) 
	{
	    // The clicked view is matched by reference against the exit button.
	    if(v == exit_Button)
	    {
	    	onBackPressed();
	    }
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
      // Inflates the homeexit menu, whose homemenu and exitmenu items are handled in
      // onOptionsItemSelected.
      new MenuInflater(getApplication()).inflate(R.menu.homeexit, menu);        
      return (super.onCreateOptionsMenu(menu));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean flag = true;
        if(item.getItemId()==R.id.homemenu)
        {
        	try
        	{
	        	// The screen is finished before the feature menu is started, so it is dropped from
	        	// the back stack, and the switch uses the slide-left animation.
	        	finish();
	    	    Intent homeActivitymenu_Intent=new Intent(this,AppFeatureMenuActivity.class);
	            startActivity(homeActivitymenu_Intent);
	            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	            flag = true;
        	}
        	catch(Exception e)
    		{
        		PCLError.log("ListBuisnessSummeryActivity", "onOptionsItemSelected,R.id.homemenu", CommonEnviornment.MPCODE, e.toString());
            }  
        }
        else if (item.getItemId() == R.id.exitmenu) 
    	{
    		// The app closes only when the sign-out file exists or the device is offline;
    		// otherwise the user sees the sign-out message and the app stays open.
    		if(CommonEnviornment.SIGNOUT_FILE.exists() || !CommonMethods.isOnline(this))
    		{
    			try
            	{
            		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        			finish();
                    System.exit(0);
        			moveTaskToBack(true);
            		flag = true;
            	}
    			catch(Exception e)
        		{
            		PCLError.log("ListBuisnessSummeryActivity", "onOptionsItemSelected,R.id.exitmenu", CommonEnviornment.MPCODE, e.toString());
                }
            	  
            }
    		else
    		{
    			CommonMethods.displaySignoutMessage(this);
    		}
    	}
        else
        {
            // Items other than home and exit go to the default handling, and its result is
            // returned.
            flag = super.onOptionsItemSelected(item);
        }
		return flag;
    }

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Set after super.onBackPressed so the closing transition uses the slide animations.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	
	@Override
	protected void onDestroy()
	{
		finish();
		super.onDestroy();
	}
	

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		 // The tag is the ViewHolder attached in getView. The tapped row's date text becomes the
		 // task's only parameter.
		 ViewHolder wrapper = (ViewHolder)view.getTag();
         TextView ctextView = wrapper.getdate();
         asynTask = new BuisnessDetailsTask();
 		 asynTask.execute(ctextView.getText().toString());
	}
	
	
	private class CustomAdapter extends ArrayAdapter<RowData> 
	{
		public CustomAdapter(Context context, int resource, int textViewResourceId, List<RowData> objects) 
		{
			super(context, resource, textViewResourceId, objects);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			RowData rowData = getItem(position);
			// A new row is inflated only when no recycled view is given; its ViewHolder is stored
			// as the tag. Recycled rows reuse that holder and its cached TextViews.
			if (convertView == null) 
			{
				convertView = mInflater.inflate(R.layout.mysummerylistrow, null);
				ViewHolder wrapper = new ViewHolder(convertView);
				convertView.setTag(wrapper);
			}
			ViewHolder wrapper = (ViewHolder)convertView.getTag();
			TextView date = wrapper.getdate();
			// All four texts and fonts are reset on every bind, so a recycled row shows none of
			// its previous row's values.
			date.setText(rowData.mDate);
			CommonMethods.setFontMedium(ListBuisnessSummeryActivity.this,date);
			TextView foliocount = wrapper.getfoliocount();
			foliocount.setText(rowData.mFolioCount);
			CommonMethods.setFontMedium(ListBuisnessSummeryActivity.this,foliocount);
			TextView totalamount = wrapper.gettotalamount();
			totalamount.setText(rowData.mTotalAmount);
			CommonMethods.setFontMedium(ListBuisnessSummeryActivity.this,totalamount);
			TextView balance = wrapper.getbalance();

			balance.setText(rowData.mBalance);
			CommonMethods.setFontMedium(ListBuisnessSummeryActivity.this,balance);
		
			return convertView;
		}
	}
	/**
	 * One summary row. mId is the row's index in the source arrays. toString joins the fields with
	 * spaces: id 0, date "d", count "3", amount "1200" and balance "50" give "0 d 3 1200 50".
	 */
	private class RowData 
	{
        protected int mId;
        protected String mDate;
        protected String mFolioCount;
        protected String mTotalAmount;
        protected String mBalance;
        RowData(int id, String date, String foliocount, String totalamount,String balance) 
        {
            mId = id;
            mDate = date;
            mFolioCount = foliocount;
            mTotalAmount = totalamount;
            mBalance = balance;
        }
        @Override
        public String toString()
        {
            return mId + " " + mDate + " " + mFolioCount + " " + mTotalAmount + " " +mBalance;
        }
    }
	
	/**
	 * Looks each TextView up in the row on first request and caches it, so later binds of the same
	 * recycled row skip findViewById.
	 */
	private class ViewHolder 
	{
        private View mRow;
        private TextView date = null;
        private TextView foliocount = null;
        private TextView totalamount = null;
        private TextView balance = null;
        public ViewHolder(View row) 
        {
            mRow = row;
        }
        public TextView getdate() 
        {
            if(null == date) 
            {
                date = (TextView)mRow.findViewById(R.id.svdate);
            }
            return date;
        }
        public TextView getfoliocount()
        {
            if(null ==  foliocount) 
            {
            	foliocount = (TextView)mRow.findViewById(R.id.svfoliocount);
            }
            return foliocount;
        }
        public TextView gettotalamount()
        {
            if(null ==  totalamount)
            {
            	totalamount = (TextView)mRow.findViewById(R.id.svtotalamount);
            }
            return totalamount;
        }
        public TextView getbalance()
        {
            if(null ==  balance)
            {
            	balance= (TextView)mRow.findViewById(R.id.svbalance);
            }
            return balance;
        }   
    }
	
	
	/**
	* Fetches the business details for the given date from the server.
	*/
	
	public void serverBuissnessDetails(String date)
	{	
		// The returned list must hold at least two entries: index 0 goes into IMSI and index 1
		// into IMEI.
		ArrayList<String> arrayListNo = CommonMethods.callIMEI(ListBuisnessSummeryActivity.this);
		// An empty REF_MPCODE means the MPCode comes from the stored login response; otherwise
		// REF_MPCODE is sent.
		if(CommonEnviornment.REF_MPCODE.equals(""))
		{
			url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.BussinessDetails_MethodName
					+ "?MPCode=" + CommonMethods.readloginresponseFile()
					+ "&Date="  + date + "&IMSI=" 
					+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
		}
		else
		{
			url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.BussinessDetails_MethodName
					+ "?MPCode=" + CommonEnviornment.REF_MPCODE
					+ "&Date=" + date + "&IMSI="
					+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
		}
		// This method runs from doInBackground, so this network call happens off the UI thread.
		String response = CommonMethods.fetchInBackground(url_string);
		// An empty reply or the literal "Exception" ends the call with a connection message. The
		// shared lists keep the previous date's rows.
		if(response.equals("") || response.toString().equals("Exception")) 
		{	
			// What 2 makes the handler show the connection-timeout message on the UI thread.
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
		} 
		else
		{
			
			// One list is enough to test because all four are filled together; clearing them here
			// drops the previous date's entries before parsing.
			if(!serverSerialNoArray.isEmpty())
			{
				try
				{
					serverSerialNoArray.clear();
					serverFolioNoArray.clear();
					serverAmountArray.clear();
					serverTransactionNoArray.clear();
				}
				catch(Exception e)
				{
					
				}
			}
			
			
			JSONObject objJson = null;
			try
			{
				JSONArray jsonArray = new JSONArray(response);
				int length = jsonArray.length();
				// Each element must contain "status" and "message", and each status "1" element
				// also needs the four detail fields. A missing key makes getString throw
				// JSONException, which sends what 2. serverMessage is overwritten for each
				// element, so the message kept is the last element's. For example,
				// [{"status":"0","message":"m"}] adds nothing, and "m" is shown through what 1.
				for (int i = 0; i < length; i++) 
				{
				    objJson = jsonArray.getJSONObject(i);
				    serverResult = objJson.getString("status");
				    serverMessage = objJson.getString("message");
				    if(serverResult.equals("1"))
				    {
				    	serverSerialNo = objJson.getString("Serial No.");
				    	serverFolioNo = objJson.getString("FolioNo");
				        serverAmount = objJson.getString("amountPaid");
				        serverTransactionID = objJson.getString("TransactionNo"); 
						       
				        serverSerialNoArray.add(serverSerialNo);
				        serverFolioNoArray.add(serverFolioNo);
				        serverAmountArray.add(serverAmount);
				        serverTransactionNoArray.add(serverTransactionID);
				    }
				}
				// The details screen opens when at least one entry with status "1" was added to
				// the lists. Otherwise the server message is shown.
				if(!serverSerialNoArray.isEmpty())
				{
					try
					{
						// The details screen is started with the four static lists already filled
						// for the chosen date.
						Intent intent = new Intent(ListBuisnessSummeryActivity.this,ListBuisnessDetailsActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
				else
				{
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
			catch(JSONException e)
			{
				// A reply that is not a JSON array, or that has a missing field, is logged and
				// then reported as a connection timeout.
				PCLError.log(
						"BuisnessDetailsActivity",
						"serverBuissnessDetails",
						CommonEnviornment.MPCODE, e.toString());

				Message msg = Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		
		}
	}
	
	/**
	 * Created without a Looper during activity construction, so it is bound to the main thread.
	 * This lets background code show dialogs by posting messages to it.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
		
			switch (msg.what)
			{
			case 1:
				// Shows the message from the last parsed element when no entry had status "1".
				CommonMethods.displayServerMessage(ListBuisnessSummeryActivity.this, serverMessage);
				break;
			case 2:
				CommonMethods.connectionTimeout(ListBuisnessSummeryActivity.this);
				break;

			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result delivered to this activity cancels the pending details task.
		super.onActivityResult(requestCode, resultCode, data);
		cancleAsynTask();
	}
	
	private void cancleAsynTask() {
		
		if(asynTask != null)
		{
			// cancel(true) asks AsyncTask to interrupt the worker thread. Clearing the field stops
			// a second call from cancelling the same task again.
			asynTask.cancel(true);
			asynTask = null;
		}
	}
	
	/**
	 * Takes the row's date as its single parameter; params[0] is the only one read.
	 */
	private class BuisnessDetailsTask extends AsyncTask<String, Void, Void>
	{
		
		@Override
		protected void onPreExecute() {
			
			// onPreExecute runs on the UI thread before the network work starts.
			showDialog();
		}

		@Override
		protected Void doInBackground(String... params) {
			try
			{
				// Other exceptions, such as a short list from callIMEI, are caught here and only
				// logged, with no message posted to the handler.
				serverBuissnessDetails(params[0]);
			}
			catch(Exception e)
			{
				PCLError.log("BuisnessDetailsActivity", "BuisnessDetailsTask,doInBackground", CommonEnviornment.MPCODE, e.toString());
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			
			// Runs on the UI thread after doInBackground returns.
			dismissDialog();
			
		}
		
	}
	
	private void showDialog()
	{
		// A dialog is built only when none exists, so repeated calls never stack dialogs. show()
		// runs before setContentView, so the custom loading layout replaces the content the dialog
		// creates when it is first shown.
		if(null == mDialog)
		{
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			// A transparent window background lets only the loading layout be seen.
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
			mDialog.setCanceledOnTouchOutside(false);
		}
		
	}
	
	private void dismissDialog()
	{
		// The dialog is dismissed only if it is still showing, but the field is cleared in every
		// case so the next showDialog builds a fresh one.
		if(null != mDialog && mDialog.isShowing())
		{
			mDialog.dismiss();
			
		}
		
		mDialog = null;
	}
	
}

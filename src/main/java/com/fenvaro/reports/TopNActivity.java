/*
 * Screen that lets a user pick a report scope, a rank, a month and a top-N count, then fetches a
 * ranked list from a web service and opens a list screen to show it. onCreate binds the views,
 * then applies the ticker, fonts, theme and language, and fills the count spinner; the later steps
 * read the view fields, so binding must come first. Each network step runs in an AsyncTask that
 * shows a shared progress dialog, builds a query URL, parses a JSON array into the public static
 * lists and, when rows came back, starts the matching list activity. Failures and empty results
 * are posted to a main-thread Handler that shows a timeout or message dialog. The selections are
 * held in instance fields and in static fields of other classes, and are combined into one URL
 * only when OK is pressed.
 */
package com.fenvaro.reports;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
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
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own button clicks through View.OnClickListener; onClick dispatches on the view id.
 */
public class TopNActivity extends Activity implements View.OnClickListener 
{
	/**
	 * Branch names and ids, filled pairwise by getBranchList so index i of one list matches index
	 * i of the other; being static, they stay filled after this screen closes and are reachable
	 * from other classes.
	 */
	public static ArrayList<String> serverBranchNameArray = new ArrayList<String>();
	public static ArrayList<String> serverBranchIdArray = new ArrayList<String>();	
	
	/**
	 * Cheque city names and ids, filled pairwise by getChequeCity and cleared at the start of each
	 * fetch.
	 */
	public static ArrayList<String> serverChequeCityNameArray = new ArrayList<String>();
	public static ArrayList<String> serverChequeCityIdArray = new ArrayList<String>();	
	
	/**
	 * Columns of the top-N result, one entry per JSON element whose status is "1"; GetTopRecords
	 * appends to all eight lists together, so they stay the same length and index-aligned.
	 */
	public static ArrayList<String> serverSrNoArray = new ArrayList<String>();
	public static ArrayList<String> serverMpcodeArray = new ArrayList<String>();
	public static ArrayList<String> serverMpNameArray = new ArrayList<String>();
	public static ArrayList<String> serverBranchArray = new ArrayList<String>();
	public static ArrayList<String> serverMonthlyCollectionArray = new ArrayList<String>();
	
	/**
	 * These are also columns of the same result rows and are cleared together with the lists
	 * above.
	 */
	public static ArrayList<String> serverRankArray = new ArrayList<String>();
	public static ArrayList<String> serverPromotedSR = new ArrayList<String>();
	public static ArrayList<String> serverEnrollments = new ArrayList<String>();
	
	/**
	 * Rank ids and rank labels from getRankChainTask, kept index-aligned and cleared on every rank
	 * fetch.
	 */
	public static ArrayList<String> serverRankIdArray = new ArrayList<String>();
	public static ArrayList<String> serverMpRankArray = new ArrayList<String>();

	/**
	 * Label under the scope spinner; it is blanked and shown for Branch and Bank City and hidden
	 * for the other two choices.
	 */
	public static TextView txtSelectedItem;
	
	/**
	 * Text of the chosen business type, sent as BusinessType; until the spinner listener first
	 * fires it is null, which string concatenation writes as the text null.
	 */
	String SelectedBusinessType;
	
	Context mContext;
	/**
	 * Progress dialog shared by all four tasks; it is non-null only while one is showing.
	 */
	ProgressDialog mDialog; 
	
	IcsSpinner spnBusinessType;
	IcsSpinner spnSelectOption;

	/**
	 * Id passed to the Activity's managed showDialog(int), which routes to onCreateDialog.
	 */
	static final int DATE_DIALOG_ID = 1;
    /**
     * Picker start date. Year and month are replaced with today's in initializeActivityControls,
     * and mMonth is zero-based as in Calendar; mDay changes only when the picker sets a date.
     */
    private int mYear = 2010;
    private int mMonth = 11;
    private int mDay = 1;
    
	String serverjsondata = "";
	/**
	 * Status and message of the last JSON element read by GetTopRecords or getRankChainTask;
	 * serverMessage is the text Handler case 2 shows.
	 */
	String serverResultValue="";
	String serverMessage="";
	
	String dailog_String="";
	/**
	 * Count text from the top-N spinner, sent as TopRecords; it stays empty until an item is
	 * selected.
	 */
	String topnrecords_String  = "";
	/**
	 * Copy of the month button label taken when OK is pressed; it is sent after a fixed day 01 as
	 * asondate.
	 */
	String selecteddate_String="";
	/**
	 * Code sent as RPTTYPE, chosen from the scope spinner position in handleDataAsPerPosition.
	 */
	String rpttype_String  = "";
	/**
	 * Scope spinner entries, whose order must match the positions handled in
	 * handleDataAsPerPosition; setlanguage appends to this list without clearing it first.
	 */
	List<String> list = new ArrayList<String>();
	
	RelativeLayout header_RelativeLayout;
	
	RelativeLayout main_RelativeLayout;
	
    TextView allindia_TextView;
    TextView chain_TextView;
    TextView topntitle_TextView;
    TextView topn_TextView;
    TextView selectRank_TextView;
    TextView selectmonthyear_TextView;
    
    IcsSpinner topnreacords_EditText;
    
    /**
     * Static and public, so other classes can reach it; startGetTopRecordsTask treats any of the
     * three placeholder labels as no rank chosen.
     */
    public static Button selectrank_Button;
    Button selectmonthyear_Button;
    
    Button ok_Button;
    Button previous_Button;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
	{
    	super.onCreate(savedInstanceState);
    	
    	// Setup order matters: initializeActivityControls assigns the view fields that setFonts,
    	// setTheme, setlanguage and spElements use. An exception from a step that does not catch
    	// its own, such as setTheme, skips the remaining steps and is logged below.
    	try
    	{
    		mContext = this;
 			setContentView(R.layout.topn_form);
 			setTicker();
 			//Initialize layout variables
 			initializeActivityControls(); 
 			setFonts();
 			setTheme();
 			setlanguage();
 			spElements();
		}
		catch(Exception e)
		{
			PCLError.log("TopNActivity", "onCreate",CommonEnviornment.MPCODE, e.toString());
		}
    }
    
	/**
	 * setSelected(true) is what lets a marquee TextView start scrolling its text.
	 */
	private void setTicker() {
		try {
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		} catch (Exception e) {
			PCLError.log("TopNActivity", "setTicker",
					CommonEnviornment.MPCODE, e.toString());
		}
	}
    
	
	/**
	 * Fills the count spinner with the fixed values 5 to 25 in steps of 5; the listener copies the
	 * chosen item's text into topnrecords_String, which GetTopRecords sends as the count.
	 */
	public void spElements()
    {
    	
    	 List<String> categories = new ArrayList<String>();
         categories.add("5");
         categories.add("10");
         categories.add("15");
         categories.add("20");
         categories.add("25");  
       
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, categories);  
        dataAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        topnreacords_EditText.setAdapter(dataAdapter);
        topnreacords_EditText.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener() {
        
        public void onItemSelected(IcsAdapterView<?> parent, View view, int position, long id) {
        	topnrecords_String  = parent.getItemAtPosition(position).toString();
    		System.out.println("top n records::"+topnrecords_String);
        }

        public void onNothingSelected(IcsAdapterView<?> parent) {
        }
        });
      
    }
	
	
	/**
	 * Colours the main background, the header and three buttons with the light and dark shades of
	 * the stored theme. Names are compared ignoring case, and an unmatched name leaves the
	 * layout's own colours. readThemeFile is called again for each test, up to ten times.
	 */
	private void setTheme() 
	{
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) 
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			selectrank_Button.setBackgroundResource(R.color.themeGreenDark);
			selectmonthyear_Button.setBackgroundResource(R.color.themeGreenDark);
			ok_Button.setBackgroundResource(R.color.themeGreenDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) 
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
			selectrank_Button.setBackgroundResource(R.color.themeOrangeDark);
			selectmonthyear_Button.setBackgroundResource(R.color.themeOrangeDark);
			ok_Button.setBackgroundResource(R.color.themeOrangeDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) 
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			selectrank_Button.setBackgroundResource(R.color.themeBlueDark);
			selectmonthyear_Button.setBackgroundResource(R.color.themeBlueDark);
			ok_Button.setBackgroundResource(R.color.themeBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) 
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
			selectrank_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			selectmonthyear_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			ok_Button.setBackgroundResource(R.color.themeSkyBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) 
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			selectrank_Button.setBackgroundResource(R.color.themeBlackDark);
			selectmonthyear_Button.setBackgroundResource(R.color.themeBlackDark);
			ok_Button.setBackgroundResource(R.color.themeBlackDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) 
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
			selectrank_Button.setBackgroundResource(R.color.themeYellowDark);
			selectmonthyear_Button.setBackgroundResource(R.color.themeYellowDark);
			ok_Button.setBackgroundResource(R.color.themeYellowDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) 
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			selectrank_Button.setBackgroundResource(R.color.themeBrownDark);
			selectmonthyear_Button.setBackgroundResource(R.color.themeBrownDark);
			ok_Button.setBackgroundResource(R.color.themeBrownDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) 
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
			selectrank_Button.setBackgroundResource(R.color.themePurpleDark);
			selectmonthyear_Button.setBackgroundResource(R.color.themePurpleDark);
			ok_Button.setBackgroundResource(R.color.themePurpleDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) 
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			selectrank_Button.setBackgroundResource(R.color.themePinkDark);
			selectmonthyear_Button.setBackgroundResource(R.color.themePinkDark);
			ok_Button.setBackgroundResource(R.color.themePinkDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red")) 
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			selectrank_Button.setBackgroundResource(R.color.themeRedDark);
			selectmonthyear_Button.setBackgroundResource(R.color.themeRedDark);
			ok_Button.setBackgroundResource(R.color.themeRedDark);
		}
	}
	
	
	/**
	 * Binds every view field and wires the spinner listeners; it must run before the other setup
	 * methods. The scope spinner hands its position to handleDataAsPerPosition, and the
	 * business-type spinner stores the item text.
	 */
	private void initializeActivityControls() 
	{
	 	try
	 	{
	 		previous_Button=(Button)findViewById(R.id.exitButton);
	 		previous_Button.setOnClickListener(this);
    	
	 		selectmonthyear_Button=(Button)findViewById(R.id.selectmonthyear_Button);
	 		selectmonthyear_Button.setOnClickListener(this);
	 		
	 		selectrank_Button=(Button)findViewById(R.id.selectrank1_Button);
	 		selectrank_Button.setOnClickListener(this);
	 		
	 		ok_Button=(Button)findViewById(R.id.ok_Button);
	 		ok_Button.setOnClickListener(this);
	 		
	 		topn_TextView=(TextView)findViewById(R.id.topn_TextView);	
	 		
	 		selectRank_TextView=(TextView)findViewById(R.id.selectrank_TextView);
	 		
	 		selectmonthyear_TextView=(TextView)findViewById(R.id.selectmonthyear_TextView);
	 		
	 		topnreacords_EditText=(IcsSpinner)findViewById(R.id.topn_EditText);	
	 		
	 		topntitle_TextView=(TextView)findViewById(R.id.topn_textView);
	 		
	 		main_RelativeLayout=(RelativeLayout)findViewById(R.id.main_relatives);
	 		header_RelativeLayout=(RelativeLayout)findViewById(R.id.header_includes);
	 		
	 		// Seed the picker with the current year and month; mDay keeps its field value.
	 		Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            
            spnBusinessType = (IcsSpinner) findViewById(R.id.spnBusinessType);
	 		spnSelectOption = (IcsSpinner) findViewById(R.id.spnSelectOption);
	 		
	 		spnSelectOption.setSelection(0);
			spnBusinessType.setSelection(0);
			
			// Each time this listener fires for Branch or Bank City, a new network fetch starts
			// and its list screen opens when data arrives.
			spnSelectOption.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(IcsAdapterView<?> parent, View view,int selectedPosition, long id) 
				{
					handleDataAsPerPosition(selectedPosition);
				}
	
				@Override
				public void onNothingSelected(IcsAdapterView<?> parent) {
				}
			});
			
	 		spnBusinessType.setOnItemSelectedListener(new IcsAdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(IcsAdapterView<?> parent, View view,int selectedPosition, long id) 
				{
					SelectedBusinessType = parent.getItemAtPosition(selectedPosition).toString();
				}
	
				@Override
				public void onNothingSelected(IcsAdapterView<?> parent) {
				}
			});
			txtSelectedItem = (TextView) findViewById(R.id.txtSelectedItem);
			
	 	 }
	 	catch(Exception e)
		{
			PCLError.log("TopNActivity", "initializeActivityControls",CommonEnviornment.MPCODE, e.toString());
		}
      }
	
	private void handleDataAsPerPosition(int position) 
	 {
		     try{
		    	
				// Maps the scope position to the RPTTYPE code and to the label's visibility.
				// Positions 1 and 2 also blank the label and start the branch or cheque city
				// fetch. Any other position leaves rpttype_String as it was.
				switch (position) 
				{
				case 0:
					rpttype_String  = "1";
					txtSelectedItem.setVisibility(View.GONE);
					break;
				case 1:
					rpttype_String  = "4";
					txtSelectedItem.setText("");
					startGetBranchTask();
					txtSelectedItem.setVisibility(View.VISIBLE);
					break;
				case 2:
					rpttype_String  = "2";
					txtSelectedItem.setText("");
					StartGetChequeCityTask();
					txtSelectedItem.setVisibility(View.VISIBLE);
					break;
				case 3:
					rpttype_String  = "3";
					txtSelectedItem.setVisibility(View.GONE);
					break;
				}
			 }
		    catch(Exception e)
			{
		        PCLError.log("TopNActivity","handleDataAsPerPosition",CommonEnviornment.MPCODE, e.toString());
		   }
	  }

	private void setFonts() 
	{
		try 
		{
			// Applies the medium font to the labels and buttons, and forces the title text to
			// white.
			CommonMethods.setFontMedium(this, allindia_TextView);
			CommonMethods.setFontMedium(this, chain_TextView);
			CommonMethods.setFontMedium(this, topntitle_TextView);
			CommonMethods.setFontMedium(this, topn_TextView);
			CommonMethods.setFontMedium(this, selectRank_TextView);
			CommonMethods.setFontMedium(this, selectmonthyear_TextView);
			CommonMethods.setFontMedium(this, selectmonthyear_Button);
			CommonMethods.setFontMedium(this, selectrank_Button);
			CommonMethods.setFontMedium(this, ok_Button);
			topntitle_TextView.setTextColor(Color.WHITE);
		}
		catch (Exception e) 
		{
			PCLError.log("TopNActivity", "setFonts",CommonEnviornment.MPCODE, e.toString());
		}
    }
	
	private void setlanguage()
	{
		ArrayAdapter<String> dataAdapter = null;
		try
		{
			// Hindi and Marathi use resource strings and English uses literals, but every language
			// adds All India, Branch, Bank City and Team in that order, matching positions 0 to 3.
			// The match is case-sensitive, unlike setTheme. If none of the three names matches,
			// the adapter given to the spinner is null.
			if(CommonMethods.readlanguageFile().equals("Hindi"))
			{
				topntitle_TextView.setText(R.string.topntxt_h_m);
				topn_TextView.setText(R.string.topnrecordstxt_hindi);
				selectRank_TextView.setText(R.string.selectRank_hindi);
				selectrank_Button.setText(R.string.selectranktxt_hindi);
				selectmonthyear_TextView.setText(R.string.selectmonthyeartxt_hindi);
				ok_Button.setText(R.string.okbutton_h_m);
				
				list.add(getResources().getString(R.string.allindiatxt_h_m));
				list.add(getResources().getString(R.string.branchtxt_h_m));
				list.add(getResources().getString(R.string.bankcitytxt_h_m));
				list.add(getResources().getString(R.string.teamtxt_h_m));
		
				dataAdapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, list);
				dataAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			}
			else if(CommonMethods.readlanguageFile().equals("Marathi"))
			{					
				topntitle_TextView.setText(R.string.topntxt_h_m);
				topn_TextView.setText(R.string.topnrecordstxt_marathi);
				selectRank_TextView.setText(R.string.selectRank_marathi);
				selectrank_Button.setText(R.string.selectranktxt_marathi);
				selectmonthyear_TextView.setText(R.string.selectmonthyeartxt_marathi);
				ok_Button.setText(R.string.okbutton_h_m);
				
				list.add(getResources().getString(R.string.allindiatxt_h_m));
				list.add(getResources().getString(R.string.branchtxt_h_m));
				list.add(getResources().getString(R.string.bankcitytxt_h_m));
				list.add(getResources().getString(R.string.teamtxt_h_m));
		
				dataAdapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, list);
				dataAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			}
			else if(CommonMethods.readlanguageFile().equals("English"))
			{
		         list.add("All India");
		         list.add("Branch");
		         list.add("Bank City");
		         list.add("Team");
		        
		        dataAdapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, list);  
		        dataAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			}
			spnSelectOption.setAdapter(dataAdapter);
			// Runs only if nothing above threw, because it is inside the same try block.
			bindBusinessSpinner();
		}
		catch (Exception e) 
		{
			PCLError.log("TopNActivity", "setlanguage",CommonEnviornment.MPCODE, e.toString());
		}
	}
	
	/**
	 * Offers the two business types Monthly and Cumulative; the listener in
	 * initializeActivityControls copies the chosen text into SelectedBusinessType.
	 */
	private void bindBusinessSpinner() 
	{
        try {
        	 
        	List<String> listBusinessType = new ArrayList<String>();
        	listBusinessType.add("Monthly");
    		listBusinessType.add("Cumulative");
    		
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.sherlock_spinner_item, listBusinessType);
            dataAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
            spnBusinessType.setAdapter(dataAdapter);
        } catch (Exception e) {
        	PCLError.log("TopNActivity", "bindBusinessSpinner",
        			CommonEnviornment.MPCODE, e.toString());
        }
    }
	
	/**
	 * Opened from the rank button; it starts the rank fetch when online and otherwise shows the
	 * no-network message.
	 */
	private void startGetRankCodeTask() 
	{
		try 
		{
			if (CommonMethods.isOnline(this)) 
			{
				new getRankCodeTask().execute();
			} else {
				CommonMethods.noNetwork(this);
			}
		} catch (Exception e) {
			PCLError.log("TopNActivity", "startGetRankCodeTask",
					CommonEnviornment.MPCODE, e.toString());
		}
	}
	
	/**
	 * Runs getRankChainTask off the main thread between showing and dismissing the shared progress
	 * dialog.
	 */
	private class getRankCodeTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showDialog();
        }

        protected Void doInBackground(Void... params) 
        {
            try 
            {
            	// getRankChainTask catches its own exceptions and posts a timeout message, so this
            	// outer catch sees little.
            	getRankChainTask(); 
            } catch (Exception e) {
                PCLError.log("TopNActivity",
                        "getRankCodeTask,doInBackground", CommonEnviornment.MPCODE,
                        e.toString());
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            dismissDialog();
        }
    }

	/**
	 * Checks the inputs before fetching the report, rank first and then month, and shows at most
	 * one message per press. Neither the count nor the business type is checked here.
	 */
	private void startGetTopRecordsTask() 
	{
		try 
		{
			// The label is read here on the main thread, because GetTopRecords later reads the
			// copy from the worker thread.
			selecteddate_String=selectmonthyear_Button.getText().toString();
			
			//handling dates selected			
			if (selectrank_Button.getText().toString().equalsIgnoreCase("Select Rank")
					|| selectrank_Button.getText().toString().equals(getString(R.string.selectranktxt_hindi))
					|| selectrank_Button.getText().toString().equals(getString(R.string.selectranktxt_marathi))) 
			{
				dailog_String = CommonMethods.setLanguageToResource(this,
						R.string.plzenterranktxt_hindi,
						R.string.plzenterranktxt_marathi,
						R.string.plzenterranktxt_english);
				CommonMethods.inputMessage(this, dailog_String);
			} else if (selecteddate_String.equals("MM/YY") || selecteddate_String.equals("")) 
			{
				dailog_String = CommonMethods.setLanguageToResource(this,
						R.string.plzentermonthyeartxt_hindi,
						R.string.plzentermonthyeartxt_marathi,
						R.string.plzentermonthyeartxt_english);
				CommonMethods.inputMessage(this, dailog_String);}
			 else 
			 {
				 if (CommonMethods.isOnline(this)) 
				 {
					new GetTopRecordsTask().execute();
				 } else {
					CommonMethods.noNetwork(this);
				 }
			 }
		} catch (Exception e) {
			PCLError.log("TopNActivity", "startGetTopRecordsTask",CommonEnviornment.MPCODE, e.toString());
		}
	}
	
	/**
	 * Wraps GetTopRecords in the same show and dismiss of the progress dialog as the other tasks.
	 */
	private class GetTopRecordsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showDialog();
        }

        protected Void doInBackground(Void... params) 
        {
            try 
            {
			 	GetTopRecords();
            } catch (Exception e) {
                PCLError.log("TopNActivity","GetTopRecordsTask,doInBackground", CommonEnviornment.MPCODE,e.toString());
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            dismissDialog();
        }
    }
	
	/**
	 * Started from handleDataAsPerPosition when Branch is picked.
	 */
	private void startGetBranchTask() {
        try {
            if (CommonMethods.isOnline(this)) {
                new getBranchTask().execute();
            } else {
                CommonMethods.noNetwork(this);
            }
        } catch (Exception e) {
            PCLError.log("TopNActivity","startGetBranchTask",CommonEnviornment.MPCODE, e.toString());
        }
    }
	
	private class getBranchTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showDialog();
        }

        protected Void doInBackground(Void... params) 
        {
            try 
            {
            	getBranchList(); 
            } catch (Exception e) {
                PCLError.log("TopNActivity","getBranchTask,doInBackground", CommonEnviornment.MPCODE, e.toString());
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            dismissDialog();
        }
    }
	
	/**
	 * Started from handleDataAsPerPosition when Bank City is picked.
	 */
	private void StartGetChequeCityTask() {
        try {
            if (CommonMethods.isOnline(this)) {
            	new getChequeCityTask().execute();
            } else {
                CommonMethods.noNetwork(this);
            }
        } catch (Exception e) {
            PCLError.log("TopNActivity","StartGetChequeCityTask",CommonEnviornment.MPCODE, e.toString());
        }
    }
	
	private class getChequeCityTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showDialog();
        }

        protected Void doInBackground(Void... params) 
        {
            try 
            {
            	getChequeCity(); 
            } catch (Exception e) {
                PCLError.log("TopNActivity","getChequeCityTask,doInBackground", CommonEnviornment.MPCODE, e.toString());
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            dismissDialog();
        }
    }
    
   //handle button click
  	public void onClick(View v) 
  	{
  		// The exit button finishes with the same slide as back. The rank and OK buttons start
  		// network tasks, and the month button opens the Activity-managed date dialog.
  		switch (v.getId()) 
  		{
  			case R.id.exitButton:	finish();
  									overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  			break;
  			case R.id.selectrank1_Button: startGetRankCodeTask();
  			break;
  			case R.id.selectmonthyear_Button: showDialog(DATE_DIALOG_ID);
  			break;
  			case R.id.ok_Button: startGetTopRecordsTask();
  			break;
  		}
  	}
	
  	
  	
  	/**
  	 * Called by the Activity's managed dialog mechanism, which caches the returned dialog. The
  	 * picker is therefore built once, with the date held in the fields at that moment, and is
  	 * reused on later presses.
  	 */
  	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		switch (id) 
		{
			case DATE_DIALOG_ID:
				dialog = customDatePicker();
			break;
		}
		return dialog;
	}
	
  	//update date on button set date
	protected void updateDate() 
	{
			// mMonth is zero-based, so mMonth 8 becomes "09". The label becomes 09/ plus the
			// four-digit year plus a trailing space, and GetTopRecords prefixes "01/", so asondate
			// reads 01/09/ followed by the year and that space.
			int localMonth = (mMonth + 1);
	        String monthString = localMonth < 10 ? "0" + localMonth : Integer.toString(localMonth);
	        String localYear = Integer.toString(mYear);
	        selectmonthyear_Button.setText(new StringBuilder().append(monthString).append("/").append(localYear).append(" "));
	}
    
	
	/**
	 * Stores the picked date and relabels the month button; the day is stored, but the URL always
	 * uses day 01.
	 */
	DatePickerDialog.OnDateSetListener mDateSetListner = new DatePickerDialog.OnDateSetListener() 
	{	
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
    	{
    		mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            updateDate();
    	}
    };
    
    // Date picker with the day field hidden, so only month and year can be chosen
    private DatePickerDialog customDatePicker()
    {
    	// Built from the current field values; the reflection below then hides the day column.
    	DatePickerDialog dpd = new DatePickerDialog(this, mDateSetListner, mYear, mMonth, mDay);
    	try 
    	{
	    	      // getDeclaredFields lists only fields declared on the dialog's own runtime
	    	      // class, not inherited ones. The day view is looked up under either of two field
	    	      // names, and if neither is found the day column stays visible.
	    	      Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
	    	      for (Field datePickerDialogField : datePickerDialogFields) 
	    	      {
	    	       if (datePickerDialogField.getName().equals("mDatePicker")) 
	    	       {
		    	        datePickerDialogField.setAccessible(true);
		    	        DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
		    	        Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
		    	        for (Field datePickerField : datePickerFields) 
		    	        {
		    	     	    if ("mDayPicker".equals(datePickerField.getName()) || "mDaySpinner".equals(datePickerField.getName())) 
		    	     	    {
			    	     	    datePickerField.setAccessible(true);
			    	     	    Object dayPicker = new Object();
			    	     	    dayPicker = datePickerField.get(datePicker);
			    	     	    ((View) dayPicker).setVisibility(View.GONE);
		    	     	    }
		    	        }
	    	       }
	    	      }
	    	     } 
    	catch (Exception ex) 
    		 {
    	     }
    	// Any reflection failure is swallowed above, so a dialog is always returned, at worst with
    	// its day column showing.
    	return dpd;
    	
    }
        
    /**
     * Creates the dialog only when none exists, so overlapping tasks share one. setContentView
     * comes after show() because ProgressDialog installs its own layout when first shown, which
     * would replace one set earlier. The transparent window and wrap-content size let the custom
     * loading layout stand alone.
     */
    private void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * Always clears the field, so the next showDialog builds a fresh dialog; with overlapping
	 * tasks, the first to finish removes the dialog for all of them.
	 */
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}
    
	/**
	 * Runs on the worker thread. It requests branch names and ids using the IMSI and IMEI at
	 * indexes 0 and 1 of callIMEI, fills the lists pairwise from the JSON array and opens the
	 * branch list screen. Both branches of the REF_MPCODE test build the same URL. An empty
	 * response posts 1 (no data); any exception, including a missing name or branchid key, posts 0
	 * (timeout).
	 */
	public void getBranchList(){
    	// Clearing is skipped when the name list is already empty, and the id list is cleared only
    	// together with it.
    	if(!serverBranchNameArray.isEmpty()){
    	serverBranchNameArray.clear();
    	serverBranchIdArray.clear();
    	}  
    
    	try{
    		String url_string = "";
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getBranchList_MethodName
						+ "?IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getBranchList_MethodName
						+ "?IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);
			}
			// Called directly on this worker thread; the string it returns is parsed as a JSON
			// array.
			String response = CommonMethods.fetchInBackground(url_string);
			if (!response.toString().equals("")) {
				JSONArray jsonArray = new JSONArray(response.toString());

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objJson = jsonArray.getJSONObject(i);
					String rankCodes = objJson.getString("name");
					String rankId = objJson.getString("branchid");

					serverBranchNameArray.add(rankCodes);
					serverBranchIdArray.add(rankId);
				}
				if (!response.toString().equals("")) {
					// startActivity runs from the worker thread, and the list screen opens even
					// when the array was empty.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setClassName(this, BranchListActivity.class.getName());
					startActivity(intent);

				}
			} else {
				Message msg = Message.obtain();
				msg.what = 1;
				handler.sendMessage(msg);

			}
		} catch (Exception e) {
			PCLError.log("TopNActivity", "getBranchList",CommonEnviornment.MPCODE, e.toString());
        	Message msg = Message.obtain();
			msg.what = 0;
		    handler.sendMessage(msg);
		    e.printStackTrace();         
		}
			
	}
		  
    /**
     * Built while the Activity is constructed on the main thread, so messages posted from the
     * worker methods are handled on the main thread, where dialogs may be shown. Code 0 shows a
     * connection timeout, 1 a fixed no-data text, and 2 whatever serverMessage holds when the
     * message is handled.
     */
    private Handler handler=new Handler(){
    	  public void handleMessage(android.os.Message msg) {
    		       switch (msg.what) {
    		              case 0: CommonMethods.connectionTimeout(TopNActivity.this);
    		                        break;
    		               case 1: CommonMethods.displayServerMessage(TopNActivity.this, " No data Found");
    		                        break;
    		               case 2: CommonMethods.displayServerMessage(TopNActivity.this, serverMessage);
    		                       break;
    		    }
    	    }
    };
         
    /**
     * Follows the same flow as getBranchList, but for cheque cities. The literal body
     * getChequeCityListResponse{} counts as no data and posts 1. An empty body posts nothing, so
     * only the progress dialog closes.
     */
    public void getChequeCity(){
    	if(!serverChequeCityNameArray.isEmpty()){
    		serverChequeCityNameArray.clear();
    		serverChequeCityIdArray.clear();
    	}
       
    	try{
    		String url_string = "";
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getChequeCityList_MethodName
						+ "?IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getChequeCityList_MethodName
						+ "?IMSI=" + arrayListNo.get(0) + "&IMEI="
						+ arrayListNo.get(1);
			}
			String response = CommonMethods.fetchInBackground(url_string);
			if (!response.toString().equals("")) {
				if(!response.toString().equals("getChequeCityListResponse{}")){
					JSONArray jsonArray = new JSONArray(response);
					
					for (int i = 0; i < jsonArray.length(); i++) 
					{
						JSONObject objJson = jsonArray.getJSONObject(i);
						String chequecity = objJson.getString("chequecityname");
						String chequecityid = objJson.getString("chequecityid");
						serverChequeCityNameArray.add(chequecity);
						serverChequeCityIdArray.add(chequecityid);
					}
					if (!response.toString().equals("")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setClassName(this, ChequeCityListActivity.class.getName());
						startActivity(intent);
					}
				} else {
					Message msg = Message.obtain();
		 			msg.what = 1;
		 		    handler.sendMessage(msg);
				}
			}
		} catch( Exception e ) {
			PCLError.log("TopNActivity", "getChequeCity",CommonEnviornment.MPCODE, e.toString());
			
		   System.out.println("Exception in sendCallData::" + e);
 			Message msg = Message.obtain();
 			msg.what = 0;
 		    handler.sendMessage(msg);
 		   e.printStackTrace();
		}			
	}    
    
    /**
     * Runs on the worker thread. It builds the report URL from this screen's selections and from
     * static choices held by other classes, then parses the JSON array and keeps only elements
     * whose status is "1". MPCODE comes from the login response file unless REF_MPCODE is set, in
     * which case that code is sent instead.
     */
    public void GetTopRecords(){
    	
    	// The eight result lists are cleared only when the mpcode list already has entries.
    	if(!serverMpcodeArray.isEmpty()){
    		try{
	       	 	serverSrNoArray.clear();
	       	 	serverMpcodeArray.clear();
	       	 	serverMpNameArray.clear();
	       	 	serverMonthlyCollectionArray.clear();
	       	 	serverBranchArray.clear();
	       	 	serverRankArray.clear();
	       	 	serverPromotedSR.clear();
	       	 	serverEnrollments.clear();
       	 	}catch(Exception e){}
    	}
    	
    	try{
    		String url_string = "";
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				
				// Values are concatenated as they stand. For example, with scope All India, count
				// 10 and month index 8, the query carries RPTTYPE=1, TopRecords=10 and
				// asondate=01/09/ followed by the year and the label's trailing space.
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.GetTopRecords_MethodName
						+ "?RPTTYPE="+rpttype_String+"&rankid="
						+ TopNChainRankListActivity.selectedRankid + "&ChequeCity="+CommonEnviornment.SELECTED_CHEQUE_CITY_NAME
						+"&TopRecords="+topnrecords_String
						+"&asondate="+"01"+"/"+selecteddate_String
						+"&MPCODE="+CommonMethods.readloginresponseFile()
						+ "&Branch="+CommonEnviornment.SELECTED_BRANCH_NAME+"&BusinessType="+SelectedBusinessType+"&IMSI=" + arrayListNo.get(0)
						+"&IMEI="+ arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.GetTopRecords_MethodName
						+ "?RPTTYPE="+rpttype_String+"&rankid="
						+ TopNChainRankListActivity.selectedRankid + "&ChequeCity="+CommonEnviornment.SELECTED_CHEQUE_CITY_NAME
						+"&TopRecords="+topnrecords_String
						+"&asondate="+"01"+"/"+selecteddate_String
						+"&MPCODE="+CommonEnviornment.REF_MPCODE
						+ "&Branch="+CommonEnviornment.SELECTED_BRANCH_NAME+"&BusinessType="+SelectedBusinessType+"&IMSI=" + arrayListNo.get(0)
						+"&IMEI="+ arrayListNo.get(1);
			}
			String response = CommonMethods.fetchInBackground(url_string);
			// A body of the literal text Exception counts as a failed fetch and posts 0; an empty
			// body posts 1.
			if (!response.toString().equals("") && !response.toString().equals("Exception")) {
				// Reset so that an empty array leaves no earlier status behind and falls through
				// to the no-data message.
				serverResultValue = "";
				
				JSONArray jsonArray = new JSONArray(response);
				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objJson = jsonArray.getJSONObject(i);
					// Every element overwrites status and message, including skipped elements
					// whose status is not "1".
					serverResultValue=objJson.getString("status");
					serverMessage=objJson.getString("message");
					
					if (serverResultValue.equals("1")) {
						String srNo=objJson.getString("SrNo");
						String mpcode=objJson.getString("mpcode");
						String mpname=objJson.getString("mpname");
						String monthlycollection=objJson.getString("monthlycollection");
						String branch=objJson.getString("Branch");
						String rank=objJson.getString("rank");
						String PromotedSR=objJson.getString("PromotedSR");
						String Enrollments=objJson.getString("Enrollments");
						
						serverSrNoArray.add(srNo);
						serverMpcodeArray.add(mpcode);
						serverMpNameArray.add(mpname);
						serverMonthlyCollectionArray.add(monthlycollection);
						serverBranchArray.add(branch);
						serverRankArray.add(rank);
						serverPromotedSR.add(PromotedSR);
						serverEnrollments.add(Enrollments);
					}}
					// The choice between opening the list screen and reporting no data depends on
					// the status of the last element read. On an empty array no element is read
					// and no data is reported.
					if (serverResultValue.equals("1")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setClassName(this, ListTopNActivity.class.getName());
						startActivity(intent);
					} else {
						Message msg = Message.obtain();
			 			msg.what = 1;
			 		    handler.sendMessage(msg);
					}
				} else {
					Message msg = Message.obtain();
					msg.what = response.equals("Exception") ? 0 : 1;
					handler.sendMessage(msg);
				}
		} catch( Exception e ) {
			PCLError.log("TopNActivity", "GetTopRecords",CommonEnviornment.MPCODE, e.toString());
  		   Message msg = Message.obtain();
 			msg.what = 0;
 		    handler.sendMessage(msg);
 			e.printStackTrace();
		}			
     }
    
    public void getRankChainTask()
   	 {
   		 // One Message is obtained up front and sent at most once, either from the bad-response
   		 // branch or from the catch.
   		 Message msg=Message.obtain();
    try {
     // Both rank lists are cleared on every call, even when they are already empty.
     serverRankIdArray.clear();
     serverMpRankArray.clear();
    
     String url_string="";
     ArrayList<String> arrayListNo= CommonMethods.callIMEI(this);
     // MPCODE comes from the login response file unless REF_MPCODE is set; FromRankID is always 0.
     if(CommonEnviornment.REF_MPCODE.equals(""))
     {
     url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getRankCodeRange_MethodName + "?MPCODE="+CommonMethods.readloginresponseFile()+"&FromRankID=0&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
     }
     else
     {
     url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.getRankCodeRange_MethodName + "?MPCODE="+CommonEnviornment.REF_MPCODE+"&FromRankID=0&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
     }
     String response = CommonMethods.fetchInBackground(url_string);
     if (!response.toString().equals("") && !response.toString().equals("Exception")) 
     {
      JSONArray jsonArray = new JSONArray(response);   
      for (int i = 0; i < jsonArray.length(); i++) {
       JSONObject objJson = jsonArray.getJSONObject(i);
       // This endpoint's message key is read as Message with a capital M, unlike message in
       // GetTopRecords.
       serverResultValue=objJson.getString("status");
       serverMessage = objJson.getString("Message");
       
       if (serverResultValue.equals("1")) {
        String rankCodes=objJson.getString("Rank");
        String rankId=objJson.getString("rankid");
        
        serverRankIdArray.add(rankId);
        serverMpRankArray.add(rankCodes);
        } else {
                 // Each element with another status posts its own message 2, so several dialogs
                 // can queue. Because serverMessage is read when each is handled, they may all
                 // show the last element's message.
                 handler.sendEmptyMessage(2);}
        }
      
     // serverResultValue is not reset in this method, so on an empty array this test sees whatever
     // value an earlier fetch left.
     if (serverResultValue.equals("1")) {
      Intent localIntent = new Intent(Intent.ACTION_VIEW);
      localIntent.setClassName(this, TopNChainRankListActivity.class.getName());
      // The rank list screen receives RankTitle set to TopN.
      localIntent.putExtra("RankTitle", "TopN");
      startActivity(localIntent);
     } 
     } else {
      msg.what = response.equals("Exception") ? 0 : 1;
      handler.sendMessage(msg);
     }
   }    
    catch( Exception e ) 
    {
     PCLError.log("TopNActivity", "getRankChainTask",CommonEnviornment.MPCODE, e.toString());
     msg.what = 0;
     handler.sendMessage(msg);
     e.printStackTrace();
   }
   }
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu inflater is built from the application context rather than from the Activity.
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.homeexit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		// Home closes this screen and opens the feature menu with a right-to-left slide.
		if (menuitem.getItemId() == R.id.homemenu) {
			try {

				finish();
				Intent intent = new Intent(this, AppFeatureMenuActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		} else if (menuitem.getItemId() == R.id.exitmenu) {

			// The app is closed only when the sign-out file exists or there is no network;
			// otherwise the sign-out message is shown instead.
			if (CommonEnviornment.SIGNOUT_FILE.exists()
					|| !CommonMethods.isOnline(this)) {

				try {
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					am.restartPackage(getPackageName());
					moveTaskToBack(true);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				CommonMethods.displaySignoutMessage(this);
			}

			return true;
		} else
			return super.onOptionsItemSelected(menuitem);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

		// The reverse slide matches the exit button in onClick.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
   
	@Override
	protected void onDestroy() {

		finish();
		super.onDestroy();
	}
}

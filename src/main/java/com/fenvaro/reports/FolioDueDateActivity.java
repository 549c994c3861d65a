/*
 * Lets the user choose a from date and a to date, fetches the due-date rows for that range from a
 * web service, and opens ListFolioDueDateActivity once rows are found. onCreate builds the screen
 * and sets both dates to today. The two date buttons open pickers that share one listener, which
 * writes the chosen date back as DD/MM/YYYY button text. The OK button copies that text and starts
 * FolioDueDateTask, which shows a spinner, runs serverFolioDueDate off the main thread and then
 * dismisses the spinner. Rows go into four static parallel lists, and failures reach the UI
 * through the handler.
 */
package com.fenvaro.reports;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FolioDueDateActivity extends Activity implements View.OnClickListener

{
	
	TextView buisnesssummery_TextView, fromdate_TextView, todate_TextView ;
	Button fromdate_Button, todate_Button, ok_Button,cancel_Button,exit_Button;
	/**
	 * Picker routing flags: the last date button clicked sets one true and the other false, and
	 * dateListener writes the picked date only to the side whose flag is set.
	 */
	boolean ckinflag = false, ckout = false;
	/**
	 * After updateDate or updateCkOutDate runs, fmonth and tmonth hold 1-based months, while the
	 * day and year fields hold the values as given.
	 */
	private int fyear;
	private int fmonth;
	private int fday;
	private int tyear;
	private int tmonth;
	private int tday;
	/**
	 * The two date strings are filled from the button texts just before the task starts, and
	 * serverFolioDueDate puts them into the request URL.
	 */
	String fromdate_String = "", todate_String = "", dailog_String = "";
	
	/**
	 * Ids passed to the framework's showDialog(int) and matched in onCreateDialog to choose which
	 * stored date opens the picker.
	 */
	static final int CHECKINDATE_DIALOG_ID = 1;
	static final int CHECKOUTDATE_DIALOG_ID = 2;
	
	String serverResponse_String="",serverjsondata="",serverResult="",serverMessage="";
	
	/**
	 * Four parallel lists, kept the same length: index i in each one belongs to the i-th JSON row.
	 * They are static, so they are shared by every instance and outlive this activity.
	 */
	public static ArrayList<String> serverLedgerNoArray=new ArrayList<String>();
	public static ArrayList<String> serverLedgerfolionoArray=new ArrayList<String>();
	public static ArrayList<String> serverApplicantNameArray=new ArrayList<String>();
	public static ArrayList<String> serverduedateArray=new ArrayList<String>();
	
	/**
	 * Per-row scratch values, overwritten on each loop pass before being appended to the lists.
	 */
	String serverLedgerNo="",serverLedgerfoliono="",serverApplicantName="",serverduedate="";
	
	String [] convertedstring;
	
	Context mContext;
	
	/**
	 * Spinner created by showDialog() and set back to null by dismissDialog().
	 */
	ProgressDialog mDialog;
	
	RelativeLayout header_RelativeLayout,main_RelativeLayout;
	
	
	/**
	 * initializeControls must run before setFonts, setTheme and setLanguage because those use the
	 * view fields it assigns. An exception anywhere here is logged and skips the remaining steps.
	 */
	@Override public void onCreate(Bundle paramBundle) 
	{
	    super.onCreate(paramBundle);
	    try
	    {
	    mContext=this;
	    setContentView(R.layout.buisnesssummery);
	    setTicker();
	    
	    initializeControls();
	    
	    setFonts();
	    setTheme();
	    setLanguage();
	    
	    // Hides the soft keyboard using the from-date button's window token.
	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(fromdate_Button.getWindowToken(), 0);
	    }catch(Exception e)
		{
			PCLError.log("FolioDueDateActivity", "onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}
	
	private void setTicker()
	{
		try {
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		} catch (Exception e) {
			PCLError.log("FolioDueDateActivity", "setTicker", CommonEnviornment.MPCODE, e.toString());
		}
	}
	
	/**
	 * One listener serves all five buttons and tells them apart by comparing view references.
	 */
	public void onClick(View paramView) 
	{
		if (paramView == fromdate_Button) 
		{
			ckout = false;
			ckinflag = true;
			showDialog(CHECKINDATE_DIALOG_ID);
		} 
		else if (paramView == todate_Button) 
		{
			ckinflag = false;
			ckout = true;
			showDialog(CHECKOUTDATE_DIALOG_ID);
		}
		else if(paramView==ok_Button)
		{	
			if(CommonMethods.isOnline(FolioDueDateActivity.this))
			{
				// The buttons are compared with the literal placeholder text, and the both-empty
				// case is checked first so that it gets its own message.
				if ((fromdate_Button.getText().toString()
						.equals("DD/MM/YYYY"))
						&& (todate_Button.getText().toString()
								.equals("DD/MM/YYYY"))) {
					dailog_String = CommonMethods
							.setLanguageToResource(this,
									R.string.entertofromdate_txt_h_m,
									R.string.entertofromdate_txt_h_m,
									R.string.entertofromdate_txt_english);
					CommonMethods.inputMessage(this, dailog_String);
				}
				
				else if ((fromdate_Button.getText().toString()
						.equals("DD/MM/YYYY"))) {
					dailog_String = CommonMethods
							.setLanguageToResource(this, R.string.enterfromdate_txt_h_m,
									R.string.enterfromdate_txt_h_m,
									R.string.enterfromdate_txt_english);
					CommonMethods.inputMessage(this, dailog_String);
				}

				else if ((todate_Button.getText().toString().equals("DD/MM/YYYY"))) {
					dailog_String = CommonMethods.setLanguageToResource(this, R.string.entertodate_txt_h_m,
										   R.string.entertodate_txt_h_m, R.string.entertodate_txt_english);
					CommonMethods.inputMessage(this, dailog_String);
				}
				
				else 
				{
				
					// Connectivity is checked again right before the request, in the same way as
					// the outer check.
					if(CommonMethods.isOnline(FolioDueDateActivity.this))
					{
						// The request uses exactly the text shown on the buttons, in the
						// day/month/year form built by updateDate.
						fromdate_String = fromdate_Button.getText().toString();
						todate_String = todate_Button.getText().toString();
						
						try 
						{
							// A new task is needed for every click, because an AsyncTask instance
							// can be executed only once.
							new FolioDueDateTask().execute();
						} catch (Exception e) 
						{
							e.printStackTrace();
						}
						
					}
					else
					{
						CommonMethods.noNetwork(FolioDueDateActivity.this);
					}
				}
			}
			else
			{
				CommonMethods.noNetwork(FolioDueDateActivity.this);
			}
		}
		else if(paramView==cancel_Button)
		{
			// Cancel and exit do the same thing: they go through onBackPressed so the slide-back
			// animation plays.
			onBackPressed();
		}
		else if(paramView==exit_Button)
		{
			onBackPressed();
		}
	}

	/**
	 * Set the theme for Screen background and Button
	 */
	private void setTheme() 
	{
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			fromdate_Button.setBackgroundResource(R.color.themeGreenDark);
			todate_Button.setBackgroundResource(R.color.themeGreenDark);
			ok_Button.setBackgroundResource(R.color.themeGreenDark);
			cancel_Button.setBackgroundResource(R.color.themeGreenDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
			fromdate_Button.setBackgroundResource(R.color.themeOrangeDark);
			todate_Button.setBackgroundResource(R.color.themeOrangeDark);
			ok_Button.setBackgroundResource(R.color.themeOrangeDark);
			cancel_Button.setBackgroundResource(R.color.themeOrangeDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			fromdate_Button.setBackgroundResource(R.color.themeBlueDark);
			todate_Button.setBackgroundResource(R.color.themeBlueDark);
			ok_Button.setBackgroundResource(R.color.themeBlueDark);
			cancel_Button.setBackgroundResource(R.color.themeBlueDark);
		} 
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) 
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
			fromdate_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			todate_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			ok_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			cancel_Button.setBackgroundResource(R.color.themeSkyBlueDark);
		} 
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) 
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			fromdate_Button.setBackgroundResource(R.color.themeBlackDark);
			todate_Button.setBackgroundResource(R.color.themeBlackDark);
			ok_Button.setBackgroundResource(R.color.themeBlackDark);
			cancel_Button.setBackgroundResource(R.color.themeBlackDark);
		} 
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) 
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
			fromdate_Button.setBackgroundResource(R.color.themeYellowDark);
			todate_Button.setBackgroundResource(R.color.themeYellowDark);
			ok_Button.setBackgroundResource(R.color.themeYellowDark);
			cancel_Button.setBackgroundResource(R.color.themeYellowDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) 
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			fromdate_Button.setBackgroundResource(R.color.themeBrownDark);
			todate_Button.setBackgroundResource(R.color.themeBrownDark);
			ok_Button.setBackgroundResource(R.color.themeBrownDark);
			cancel_Button.setBackgroundResource(R.color.themeBrownDark);
		} 
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) 
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
			fromdate_Button.setBackgroundResource(R.color.themePurpleDark);
			todate_Button.setBackgroundResource(R.color.themePurpleDark);
			ok_Button.setBackgroundResource(R.color.themePurpleDark);
			cancel_Button.setBackgroundResource(R.color.themePurpleDark);
		} 
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) 
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			fromdate_Button.setBackgroundResource(R.color.themePinkDark);
			todate_Button.setBackgroundResource(R.color.themePinkDark);
			ok_Button.setBackgroundResource(R.color.themePinkDark);
			cancel_Button.setBackgroundResource(R.color.themePinkDark);
		} 
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) 
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			fromdate_Button.setBackgroundResource(R.color.themeRedDark);
			todate_Button.setBackgroundResource(R.color.themeRedDark);
			ok_Button.setBackgroundResource(R.color.themeRedDark);
			cancel_Button.setBackgroundResource(R.color.themeRedDark);
		}
	}
	
	/**
	 * Runs on the AsyncTask's worker thread, so it reports results to the UI only through handler
	 * messages, using 1 for no data and 2 for failures. It rebuilds the static lists from the
	 * response and opens the list screen when at least one row was parsed.
	 */
	public void serverFolioDueDate()

	{
		try
		{
		String URLString_Method;
		// callIMEI's list is read with index 0 as the IMSI value and index 1 as the IMEI value.
		ArrayList<String> arrayListNo=CommonMethods.callIMEI(this);
		// The MPCode comes from the login response file unless CommonEnviornment.REF_MPCODE is
		// non-empty, in which case that value is sent instead.
		if (CommonEnviornment.REF_MPCODE.equals("")) 
		{
			URLString_Method = Utils.PCLLive_WebServices + 
							   WebAPIMethodNames.getSRDueDateDetails_MethodName
							   + "?MPCode=" + CommonMethods.readloginresponseFile() + "&fromDate="
							   + fromdate_String + "&toDate=" + todate_String
							   + "&IMSI=" + arrayListNo.get(0) + 
							   "&IMEI=" + arrayListNo.get(1);
		}
		else 
		{
			URLString_Method = Utils.PCLLive_WebServices + 
							   WebAPIMethodNames.getSRDueDateDetails_MethodName
							   + "?MPCode=" + CommonEnviornment.REF_MPCODE + "&fromDate="
							   + fromdate_String + "&toDate=" + todate_String
							   + "&IMSI=" + arrayListNo.get(0) + "&IMEI="
							   + arrayListNo.get(1);
		}
		
		String response = CommonMethods.fetchInBackground(URLString_Method);
		// An empty body, the literal "Exception" or an exact "[]" all count as no data and post
		// message 1 with serverMessage set.
		if (response.equals("") || response.toString().equals("Exception") || response.equals("[]")) 
		{
			serverMessage = "No Data Found";
			handler.sendEmptyMessage(1);
		}
		else
		{
			// The four lists are always cleared together, so checking the first list alone is
			// enough to tell whether old rows remain.
			if (!serverLedgerNoArray.isEmpty()) 
			{
				serverLedgerNoArray.clear();
				serverLedgerfolionoArray.clear();
				serverApplicantNameArray.clear();
				serverduedateArray.clear();
			}
		
			try 
			{
				// A response that parses to an empty array but is not exactly "[]", such as "[ ]",
				// skips the loop, opens no screen and posts no message.
				JSONArray jsonArray = new JSONArray(response);
				for (int index = 0; index < jsonArray.length(); index++) 
				{
					JSONObject json = jsonArray.getJSONObject(index);
					   
					// getString throws JSONException if a key is missing. The loop then stops, the
					// rows added so far are cleared, and the list screen is not opened.
					serverLedgerNo=json.getString("LedgerNo");
					serverLedgerfoliono=json.getString("Ledgerfoliono");
					serverApplicantName=json.getString("ApplicantName");
					serverduedate=json.getString("duedate");
					
					
					serverLedgerNoArray.add(serverLedgerNo);
					serverLedgerfolionoArray.add(serverLedgerfoliono);
					serverApplicantNameArray.add(serverApplicantName);
					serverduedateArray.add(serverduedate);
				}
				
				// open the list once, after all rows are collected
				if (jsonArray.length() > 0)
				{
					Intent intent = new Intent(FolioDueDateActivity.this,ListFolioDueDateActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				
				}
				catch (JSONException el) 
				{
					el.printStackTrace();
					// Clearing on a parse failure keeps the lists from holding a partial result
					// whose rows other code could read.
					serverLedgerNoArray.clear();
					serverLedgerfolionoArray.clear();
					serverApplicantNameArray.clear();
					serverduedateArray.clear();
					handler.sendEmptyMessage(2);
				}
		
		}

		}
		
		catch(Exception e)
		{
			// Any other failure, such as a missing IMSI/IMEI entry or a network error thrown here,
			// is logged and reported as message 2.
			PCLError.log("FolioDueDateActivity", "serverFolioDueDate", CommonEnviornment.MPCODE, e.toString());
			System.out.println("Exception in sendCallData::"+ e);
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
        	e.printStackTrace();
		}
	}
	
	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs on
	 * the main thread even when messages come from the worker. Codes other than 1 and 2 are
	 * ignored.
	 */
	private Handler handler = new Handler() 
	{
        @Override
        public void handleMessage(Message msg) 
        {
            switch (msg.what) 
            {
            case 1:
            	CommonMethods.displayServerMessage(FolioDueDateActivity.this, serverMessage);
 	           	break;
	           	
            case 2: 
            	CommonMethods.connectionTimeout(FolioDueDateActivity.this);
	           	break;
            }
        }
    };
    
	/**
	 * Hindi and Marathi replace the header, both labels and the OK/Cancel texts and set the label
	 * size to 16. English replaces only the header, and any other value keeps the layout's texts.
	 */
	private void setLanguage() 
	{
		if (CommonMethods.readlanguageFile().equals("Hindi"))

		{

			buisnesssummery_TextView.setText(R.string.folioduedate_hindi);

			fromdate_TextView.setText(R.string.fromdatetxt_hindi);
			fromdate_TextView.setTextSize(16);
			
			todate_TextView.setText(R.string.todatetxt_hindi);
			todate_TextView.setTextSize(16);			

			ok_Button.setText(R.string.okbutton_h_m);
			cancel_Button.setText(R.string.cancelbutton_h_m);

		}
		
		else if (CommonMethods.readlanguageFile().equals("Marathi"))

		{

			buisnesssummery_TextView.setText(R.string.folioduedate_marathi);

			fromdate_TextView.setText(R.string.fromdatetxt_marathi);
			fromdate_TextView.setTextSize(16);
			
			todate_TextView.setText(R.string.todatetxt_marathi);
			todate_TextView.setTextSize(16);			

			ok_Button.setText(R.string.okbutton_h_m);
			cancel_Button.setText(R.string.cancelbutton_h_m);

		}

		else if (CommonMethods.readlanguageFile().equals("English"))

		{

			buisnesssummery_TextView.setText(R.string.folioduedate_english);

		}
	}
	
	/**
	 * exit_Button gets no font here, and the header text is forced to white.
	 */
	private void setFonts() 
	{
		CommonMethods.setFontMedium(this, buisnesssummery_TextView);
		CommonMethods.setFontMedium(this, fromdate_TextView);
		CommonMethods.setFontMedium(this, todate_TextView);
		CommonMethods.setFontMedium(this, fromdate_Button);
		CommonMethods.setFontMedium(this, todate_Button);
		CommonMethods.setFontMedium(this, ok_Button);
		CommonMethods.setFontMedium(this, cancel_Button);
		
		buisnesssummery_TextView.setTextColor(android.graphics.Color.WHITE);
	}
		
	/**
	 * Finds every view, attaches this activity as the click listener, and sets both dates to
	 * today.
	 */
	private void initializeControls() 
	{
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
		
		buisnesssummery_TextView = (TextView) findViewById(R.id.businesssummery_textView);
		fromdate_TextView = (TextView) findViewById(R.id.chekin_TextView);
		todate_TextView = (TextView) findViewById(R.id.checkout_TextView);
		
		
		fromdate_Button = (Button) findViewById(R.id.fromdate_Button);
		fromdate_Button.setOnClickListener(this);
		todate_Button = (Button) findViewById(R.id.todate_Button);
		todate_Button.setOnClickListener(this);
		
		exit_Button = (Button) findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
		
		ok_Button = (Button) findViewById(R.id.okButton);
		ok_Button.setOnClickListener(this);
		cancel_Button = (Button) findViewById(R.id.cancelButton);
		cancel_Button.setOnClickListener(this);
		
		
		// Calendar.MONTH is 0-based. updateDate and updateCkOutDate add one, so after this step
		// both month fields hold the 1-based current month.
		final Calendar cal = Calendar.getInstance();
		fyear = cal.get(Calendar.YEAR);
		fmonth = cal.get(Calendar.MONTH);
		fday = cal.get(Calendar.DAY_OF_MONTH);
		tyear = cal.get(Calendar.YEAR);
		tmonth = cal.get(Calendar.MONTH);
		tday = cal.get(Calendar.DAY_OF_MONTH);
		updateDate();
		updateCkOutDate();
		
	}

	/**
	 * Subtracting one turns the stored 1-based month back into the 0-based month DatePickerDialog
	 * expects. The framework calls this only the first time each id is shown, so later openings
	 * reuse that dialog. Unknown ids return null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		switch (id) 
		{
		case CHECKINDATE_DIALOG_ID:
			return new DatePickerDialog(this, dateListener, fyear, fmonth - 1,
					fday);
					
		case CHECKOUTDATE_DIALOG_ID:
			return new DatePickerDialog(this, dateListener, tyear, tmonth - 1,
					tday);
		}
		return null;
	}

	/**
	 * One listener serves both picker dialogs, and the flags set in onClick decide which date it
	 * updates.
	 */
	private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() 
	{

		public void onDateSet(DatePicker view, int yr, int monthOfYear,
				int dayOfMonth) 
		{
			// Only the side chosen by ckinflag/ckout takes the picked date; its month is then
			// incremented and shown.
			if (ckinflag) 
			{
				fyear = yr;
				fmonth = monthOfYear;
				fday = dayOfMonth;
				updateDate();
			} 
			else if (ckout)
			{
				tyear = yr;
				tmonth = monthOfYear;
				tday = dayOfMonth;
				updateCkOutDate();
			}
		}
	};

	/**
	 * Converts fmonth from 0-based to 1-based and zero-pads single-digit days and months. For
	 * example, fday 5 with fmonth 10 becomes 11 and gives "05/11/" followed by the year. Each call
	 * increments fmonth, so it must receive a 0-based month every time.
	 */
	private void updateDate() 
	{
		fmonth++;
		System.out.println("month::" + fmonth);
		if ((fday >= 1 && fday <= 9) && (fmonth >= 1 && fmonth <= 9)) 
		{

			fromdate_Button.setText(new StringBuilder().append("0" + fday)
					.append('/').append("0" + fmonth).append('/').append(fyear));

		}
		
		else if (fmonth >= 1 && fmonth <= 9) 
		{

			fromdate_Button.setText(new StringBuilder().append(fday)
					.append('/').append("0" + fmonth).append('/').append(fyear));

		}
		else if (fday >= 1 && fday <= 9) 
		{
			fromdate_Button.setText(new StringBuilder().append("0" + fday)
					.append('/').append(fmonth).append('/').append(fyear));

		} 
		else 
		{
			fromdate_Button.setText(new StringBuilder().append(fday).append('/')
					.append(fmonth).append('/').append(fyear));
		}
	}

	/**
	 * Works the same way for the to date: tday 12 with tmonth 2 becomes 3 and gives "12/03/"
	 * followed by the year.
	 */
	private void updateCkOutDate() 
	{
		tmonth++;
		System.out.println("month::" + tmonth);

		if ((tday >= 1 && tday <= 9) && (tmonth >= 1 && tmonth <= 9)) 
		{

			todate_Button.setText(new StringBuilder().append("0" + tday)
					.append('/').append("0" + tmonth).append('/').append(tyear));

		} 
		else if (tmonth >= 1 && tmonth <= 9) 
		{

			todate_Button.setText(new StringBuilder().append(tday).append('/')
					.append("0" + tmonth).append('/').append(tyear));

		} 
		else if (tday >= 1 && tday <= 9) 
		{

			todate_Button.setText(new StringBuilder().append("0" + tday)
					.append('/').append(tmonth).append('/').append(tyear));

		} 
		else 
		{

			todate_Button.setText(new StringBuilder().append(tday).append('/')
					.append(tmonth).append('/').append(tyear));

		}
	}
	
	/**
	 * Inflates the home/exit menu through a MenuInflater built on the application context.
	 */
	public boolean onCreateOptionsMenu(Menu menu)
	{
        MenuInflater inflater = new MenuInflater(getApplication());
        inflater.inflate(R.menu.homeexit, menu);
        return super.onCreateOptionsMenu(menu);
    }
	
	/**
	 * Returns true for the home and exit items and lets the superclass handle any other item.
	 */
	public boolean onOptionsItemSelected(MenuItem item) 
	{
        if (item.getItemId() == R.id.homemenu) 
        {
        	try
        	{
        	finish();
        	overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        	}
        	catch(Exception e)
        	{
        		PCLError.log("FolioDueDateActivity", "onOptionsItemSelected,R.id.homemenu", CommonEnviornment.MPCODE, e.toString());
        	}
    	}
        else if (item.getItemId() == R.id.exitmenu) 
        {
        	// The sign-out prompt appears only when no sign-out file exists and the device is
        	// online. Otherwise the activity finishes and the process ends through System.exit(0).
        	if (!CommonEnviornment.SIGNOUT_FILE.exists() && CommonMethods.isOnline(FolioDueDateActivity.this)) 
        	{
			   	CommonMethods.displaySignoutMessage(FolioDueDateActivity.this);
        	}
    		else
    		{
    			try
    			{
    			ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    			finish();
    			System.exit(0); 
    			moveTaskToBack(true);
    			}
    			catch(Exception e)
    			{
    				PCLError.log("FolioDueDateActivity", "onOptionsItemSelected,R.id.exitmenu", CommonEnviornment.MPCODE, e.toString());
    			}
    		}
        }
        else
        {
        	return super.onOptionsItemSelected(item);
        }
        return true;
    }
	
	/**
	 * Every back path, including the buttons, the menu and the swipe, goes through here so that
	 * the left-to-right slide animation plays.
	 */
	public void onBackPressed() 
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() 
	{
		 finish();
		 super.onDestroy();
	}

	/**
	 * Press and release coordinates, kept between the ACTION_DOWN and ACTION_UP events of one
	 * gesture.
	 */
	float x1, x2, y1, y2;

	/**
	 * For example, with a touch slop of 24 pixels, a press at x 100 and a release at x 130 is a
	 * 30-pixel move, so it counts as a back swipe.
	 */
	public boolean onTouchEvent(MotionEvent touchevent) 
    {

        switch (touchevent.getAction())
        {
        // when user first touches the screen we get x and y coordinate
            case MotionEvent.ACTION_DOWN:
            {
                x1 = touchevent.getX();
                y1 = touchevent.getY();
                
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                // A release to the right of the press point by more than the touch slop counts as a
                // back swipe. Vertical movement is recorded but not checked.
                x2 = touchevent.getX();
                y2 = touchevent.getY();
                
                //if left to right sweep event on screen
                if (x2 - x1 > ViewConfiguration.get(this).getScaledTouchSlop())
                {
                	onBackPressed();
                }
                
                break;
                
            }

        }
        // The event is always reported as unconsumed.
        return false;

    }
	
	/**
	 * Builds and shows the spinner only if none exists, so repeated calls while it is showing do
	 * nothing. Back presses and outside touches cannot dismiss it.
	 */
	private void showDialog() 
	{
		if (mDialog == null) 
		{
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));

			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);

		}

	}
	
	/**
	 * Resetting the field to null lets the next showDialog() call build a new spinner.
	 */
	private void dismissDialog() 
	{
		if (mDialog != null) 
		{
			if (mDialog.isShowing())
				mDialog.dismiss();
		}
		mDialog = null;
	}
	
	/**
	 * onPreExecute and onPostExecute run on the main thread around doInBackground, so the spinner
	 * covers the whole request.
	 */
	private class FolioDueDateTask extends AsyncTask<Void, Void, Void> 
	{

		protected void onPreExecute() 
		{
			showDialog();
		}

		/**
		 * Network and JSON work run here, off the main thread, and any exception that escapes is
		 * logged so that onPostExecute still runs.
		 */
		protected Void doInBackground(Void... arg0) 
		{
			try 
			{
				serverFolioDueDate();
			}
			catch(Exception e)
			{
				PCLError.log("FolioDueDateActivity", "FolioDueDateTask,doInBackground", CommonEnviornment.MPCODE, e.toString());
			}
		
			return null;
		}

		protected void onPostExecute(Void result) 
		{
			dismissDialog();
		
		}

	}
	
}

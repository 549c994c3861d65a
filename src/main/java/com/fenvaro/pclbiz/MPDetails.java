/*
 * Loads an MP's balance, business and team figures from a web service, shows them, and lets the
 * user switch between referred MPs or sign out. TheTask shows a progress dialog and runs
 * serverLogin on a background thread. serverLogin copies the reply into string fields and posts a
 * message code to the handler, which fills the views on the main thread and saves a tilde-joined
 * summary line with CommonMethods.FileWrite. Picking a spinner entry stores the code in the static
 * selectedMPCode and in CommonEnviornment.REF_MPCODE, and the next request sends that code. The
 * back key opens a confirmation dialog whose OK runs TheSignOutTask; a successful sign-out shows a
 * dialog that goes to the home screen and ends the process.
 */
package com.fenvaro.pclbiz;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.fenvaro.businessDetails.BuisnessDetailsActivity;
import com.fenvaro.businessEntry.FolioDetailsShowActivity;
import com.fenvaro.businessSummary.BuisnessSummeryActivity;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.common.OnSwipeTouchListener;
import com.fenvaro.help.MPDetailsHelpActivity;
import com.fenvaro.pclbiz.ace.PreOrderActivity;
import com.fenvaro.pclbiz.rnbooking.RoomNightBookingActivity;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header and booking images and as the spinner's selection
 * listener; both callbacks run on the main thread.
 */
public class MPDetails extends Activity implements View.OnClickListener, IcsAdapterView.OnItemSelectedListener 
{
	/**
	 * Set to this in onCreate; showDialog builds its ProgressDialog on it.
	 */
	Context mContext;
	ImageView ace_book_IV,rn_book_IV;
	/**
	 * Team figures for the reply's AsOndate; setLang sets their labels and every display branch of
	 * the handler sets their values.
	 */
	TextView cash_lable_tv,cheque_lable_tv, rebiz_lable_tv,date_tv , cash_value_tv,cheque_value_tv, rebiz_value_tv;
	/**
	 * Filled in serverLogin from AsOndate, TodayTeamcash, TodayTeamcheque and TodayTeamRebusiness,
	 * and read only by the handler on the main thread.
	 */
	private String date_String,  cash_value_String, cheque_value_String, rebiz_value_String;
	private ImageView imgNext,imgAddMP;
	private RelativeLayout main_RelativeLayout ,header_RelativeLayout;
	
	/**
	 * Static, so each new instance overwrites them in initializeControls; they hold the views of
	 * the most recently created screen.
	 */
	public static TextView txtMPName,txtMPBalance, txtDWMBusiness,txtDWMClear,txtDWMUnclear,txtDWMChequeBounce;
	private IcsSpinner spnMPName;
	public static TextView txtBalance,txtChqBounce,txtClear,txtUnclear,txtBusiness;
	public static TextView rebiz_TitleTV,rebiz_ValueTV;
	/**
	 * Holds the reply's Rebusiness value, which is shown in rebiz_ValueTV.
	 */
	private String Rebusiness_String = "";
	
	private TableRow tableRowMPCode;
	TableLayout tblBalDetails;
	
	private ImageView imgSignOut;
	private ProgressDialog mDialog;
	/**
	 * MobileNo, RankCode and Branch never appear on screen; they only go into the tilde-joined
	 * line saved to mpLoginInfoFile.
	 */
	private String MobileNo = "";
	
	/**
	 * Written by both serverLogin and serverSignOut; handler case 0 and serverSuccessDialog
	 * display whichever call set it last.
	 */
	private String serverMessage = "";
	private String MPName = "";
	private String MPBalance = "";
	private String DWMBusiness = "";
	private String DWMClear = "";
	private String DWMUnclear = "";
	private String DWMChequeBounce = "";
	private String RankCode = "";
	private String Branch = "";
	/**
	 * Comma-separated code~name pairs from the reply; an empty value means no referred MPs and
	 * selects handler path 2.
	 */
	private String RefMPs="";
	
	/**
	 * Set from each successful reply; being public and static, these values outlive this instance.
	 */
	public static String CurrencyType = "";
	public static String LastMonthasondate = "";
	public static String AsOndate = "";
	public static String Processeddate = "";

	private ImageView imgMPic;
	
	TextView txtMPCode;
	
	/**
	 * Status of the last login reply. serverSignOut uses a local of the same name, so only
	 * serverLogin changes this field, and TheTask.onPostExecute compares it with "2".
	 */
	String serverResult = "";
	
	/**
	 * MPlist keeps the raw RefMPs string; MPCodeList and MPNameList are parsed from it in the same
	 * order, so index i of one list matches index i of the other.
	 */
	public static String MPlist="";
	/**
	 * Empty until the user picks an MP in the spinner; once set, serverLogin requests this code
	 * instead of the logged-in one.
	 */
	public static String selectedMPCode="";
	public static ArrayList<String> MPCodeList=new ArrayList<String>();
	public static ArrayList<String> MPNameList=new ArrayList<String>();
	
	/**
	 * Per-instance parallel lists behind the spinner: the adapter shows arrMPNames, so a spinner
	 * position also indexes arrMPCodes.
	 */
	List<String> arrMPCodes = new ArrayList<String>();
	List<String> arrMPNames = new ArrayList<String>();
	
	ScrollView scroll_view;
	private GestureDetector gestureDetector;
	
	/**
	 * Lets the popup appear at most once per instance, on the first load whose status is not "2".
	 */
	boolean show_popup=false;
	
	/**
	 * Created on the main thread while the activity is constructed, so messages sent from the
	 * background thread by serverLogin and serverSignOut run here, where views may be touched.
	 * Codes: 0 server message, 1 failure, 2 no referred MPs, 3 first referred-MP list, 4 a chosen
	 * referred MP, 5 sign-out success.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what)
			{

			case 0:
				// Shows the message of a sign-out reply whose status was not 1.
				CommonMethods.inputMessage(MPDetails.this, serverMessage);	
				break;
			case 1:
		    	// Sent from either catch block for any exception raised while making a request or
		    	// parsing its reply.
		    	CommonMethods.connectionTimeout(MPDetails.this);	
				break;
			case 2:
				scroll_view.setVisibility(View.VISIBLE);
				// More than one spinner entry means an earlier load filled the list. The spinner
				// then stays visible and goes back to the last chosen position instead of falling
				// back to the plain name view.
				if(spnMPName.getCount() > 1)
				{
					txtMPName.setVisibility(View.GONE);
					spnMPName.setVisibility(View.VISIBLE);
					tableRowMPCode.setVisibility(View.VISIBLE);
					txtMPName.setText(MPName);
					txtMPBalance.setText(MPBalance);
					txtDWMBusiness.setText(DWMBusiness);
					txtDWMClear.setText(DWMClear);
					txtDWMUnclear.setText(DWMUnclear);
					txtDWMChequeBounce.setText(DWMChequeBounce);
					rebiz_ValueTV.setText(Rebusiness_String);
					// Saved as code~balance~name~mobile~rank~branch, for example C2~1500~N~M~R~B
					// when spinner position 1 holds code C2.
					CommonMethods.FileWrite(CommonEnviornment.mpLoginInfoFile,arrMPCodes.get(SelectedPosition)+"~"+MPBalance+"~"+MPName+"~"+MobileNo+"~"+RankCode+"~"+Branch);
					CommonMethods.FileWrite(CommonEnviornment.mpCurrency, CurrencyType);
					spnMPName.setSelection(SelectedPosition);
					
					cash_value_tv.setText(cash_value_String);
					cheque_value_tv.setText(cheque_value_String);
					rebiz_value_tv.setText(rebiz_value_String);
					// Hindi and Marathi put the date first and add a localized suffix; every other
					// language, English included, gets the English prefix before the date.
					if(CommonMethods.readlanguageFile().equals("Hindi"))
					{
						date_tv.setText(date_String+" "+getResources().getString(R.string.biz_of_h));
					}
					else if(CommonMethods.readlanguageFile().equals("Marathi"))
					{
						date_tv.setText(date_String+" "+getResources().getString(R.string.biz_of_m));
					}
					else
					{
						date_tv.setText("Business Of "+date_String);
					}
					// dismissDialog in onPostExecute also closes the dialog if it is still
					// showing, and then clears the field.
					mDialog.dismiss();
				}
				else
				{
					// With no list, the saved line uses the logged-in code from
					// CommonMethods.getMPCode, and the spinner and MP code row are hidden.
					CommonMethods.FileWrite(CommonEnviornment.mpLoginInfoFile,CommonMethods.getMPCode()+"~"+MPBalance+"~"+MPName+"~"+MobileNo+"~"+RankCode+"~"+Branch);
					CommonMethods.FileWrite(CommonEnviornment.mpCurrency, CurrencyType);
					txtMPName.setVisibility(View.VISIBLE);
					spnMPName.setVisibility(View.GONE);
					tableRowMPCode.setVisibility(View.GONE);
					txtMPName.setText(MPName);
					txtMPBalance.setText(MPBalance);
					txtDWMBusiness.setText(DWMBusiness);
					txtDWMClear.setText(DWMClear);
					txtDWMUnclear.setText(DWMUnclear);
					txtDWMChequeBounce.setText(DWMChequeBounce);
					rebiz_ValueTV.setText(Rebusiness_String);
					
					cash_value_tv.setText(cash_value_String);
					cheque_value_tv.setText(cheque_value_String);
					rebiz_value_tv.setText(rebiz_value_String);
					if(CommonMethods.readlanguageFile().equals("Hindi"))
					{
						date_tv.setText(date_String+" "+getResources().getString(R.string.biz_of_h));
					}
					else if(CommonMethods.readlanguageFile().equals("Marathi"))
					{
						date_tv.setText(date_String+" "+getResources().getString(R.string.biz_of_m));
					}
					else
					{
						date_tv.setText("Business Of "+date_String);
					}
				}
				break;
			// First display of a referred-MP list: the spinner replaces the plain name view and
			// shows the logged-in MP.
			case 3:						
				scroll_view.setVisibility(View.VISIBLE);
    			txtMPName.setVisibility(View.GONE);
    			spnMPName.setVisibility(View.VISIBLE);
    			tableRowMPCode.setVisibility(View.VISIBLE);
    			txtMPName.setText(MPName);
    			txtMPBalance.setText(MPBalance);
    			txtDWMBusiness.setText(DWMBusiness);
    			txtDWMClear.setText(DWMClear);
    			txtDWMUnclear.setText(DWMUnclear);
    			rebiz_ValueTV.setText(Rebusiness_String);
    			txtDWMChequeBounce.setText(DWMChequeBounce);
    			// Finds the logged-in MP among the parsed codes; that position gives the code
    			// text, the spinner's first selection and the code in the saved line.
    			int indexOfMpCode = arrMPCodes.indexOf(CommonMethods.getMPCode());
				txtMPCode.setText(arrMPCodes.get(indexOfMpCode));
				// The adapter is built only while the spinner is empty, so later loads keep the
				// first adapter over arrMPNames.
				if(spnMPName.getCount() < 1)
				{
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MPDetails.this, R.layout.sherlock_spinner_item, arrMPNames);
					// Drop down layout style
					dataAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
					// attaching data adapter to spinner
					spnMPName.setAdapter(dataAdapter);
					// This selection fires onItemSelected; it is the first call that check counts
					// and skips.
					spnMPName.setSelection(indexOfMpCode);
				}
				CommonMethods.FileWrite(CommonEnviornment.mpLoginInfoFile,arrMPCodes.get(indexOfMpCode)+"~"+MPBalance+"~"+MPName+"~"+MobileNo+"~"+RankCode+"~"+Branch);
				CommonMethods.FileWrite(CommonEnviornment.mpCurrency, CurrencyType);
				
				cash_value_tv.setText(cash_value_String);
    			cheque_value_tv.setText(cheque_value_String);
    			rebiz_value_tv.setText(rebiz_value_String);
    			if(CommonMethods.readlanguageFile().equals("Hindi"))
    			{
    				date_tv.setText(date_String+" "+getResources().getString(R.string.biz_of_h));
    			}
    			else if(CommonMethods.readlanguageFile().equals("Marathi"))
    			{
    				date_tv.setText(date_String+" "+getResources().getString(R.string.biz_of_m));
    			}
    			else
    			{
    				date_tv.setText("Business Of "+date_String);
    			}
				mDialog.dismiss();
				break;
			// Display after the user has chosen a referred MP: the spinner stays on the chosen
			// code.
			case 4:						
				scroll_view.setVisibility(View.VISIBLE);
    			txtMPName.setVisibility(View.GONE);
    			spnMPName.setVisibility(View.VISIBLE);
    			tableRowMPCode.setVisibility(View.VISIBLE);
    			txtMPName.setText(MPName);
    			txtMPBalance.setText(MPBalance);
    			txtDWMBusiness.setText(DWMBusiness);
    			txtDWMClear.setText(DWMClear);
    			txtDWMUnclear.setText(DWMUnclear);
    			rebiz_ValueTV.setText(Rebusiness_String);
    			txtDWMChequeBounce.setText(DWMChequeBounce);
    			// serverLogin sends message 4 only when arrMPCodes holds selectedMPCode, which is
    			// static and outlives this instance.
    			int indexOfSelectedMpCode = arrMPCodes.indexOf(selectedMPCode);
				txtMPCode.setText(arrMPCodes.get(indexOfSelectedMpCode));
				if(spnMPName.getCount() < 1)
				{
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(MPDetails.this, R.layout.sherlock_spinner_item, arrMPNames);
					// Drop down layout style
					dataAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
					// attaching data adapter to spinner
					spnMPName.setAdapter(dataAdapter);
				}
				// Unlike case 3, the selection is applied on every load, so the spinner matches
				// selectedMPCode even when its adapter already existed.
				spnMPName.setSelection(indexOfSelectedMpCode);
				CommonMethods.FileWrite(CommonEnviornment.mpLoginInfoFile,arrMPCodes.get(indexOfSelectedMpCode)+"~"+MPBalance+"~"+MPName+"~"+MobileNo+"~"+RankCode+"~"+Branch);
				CommonMethods.FileWrite(CommonEnviornment.mpCurrency, CurrencyType);
				
				cash_value_tv.setText(cash_value_String);
    			cheque_value_tv.setText(cheque_value_String);
    			rebiz_value_tv.setText(rebiz_value_String);
    			if(CommonMethods.readlanguageFile().equals("Hindi"))
    			{
    				date_tv.setText(date_String+" "+getResources().getString(R.string.biz_of_h));
    			}
    			else if(CommonMethods.readlanguageFile().equals("Marathi"))
    			{
    				date_tv.setText(date_String+" "+getResources().getString(R.string.biz_of_m));
    			}
    			else
    			{
    				date_tv.setText("Business Of "+date_String);
    			}
				mDialog.dismiss();
				break;
			// Sent by serverSignOut after a reply with status 1.
			case 5: serverSuccessMessage();
			break;
			}
		}
	};

	/**
	 * Opens the help screen when the stored first-entry preference for this screen is empty; this
	 * method only reads that preference and does not set it.
	 */
	private void handleHelpScreen()
	{
		try
		{
			String helpEntry = CommonMethods.getPreferences(MPDetails.this, CommonEnviornment.KEY_IS_FIRST_TIME_ENTRY_INTO_MPDETAILS);
			if(helpEntry.equals(""))
			{
				/* First time entry */
				moveToMPDetailHelp();
			}
		}catch(Exception e)
		{
			PCLError.log("MPDetails", "handleHelpScreen", CommonEnviornment.MPCODE, e.toString());
		}
	}
	private void moveToMPDetailHelp()
	{
		try
		{
			Intent intent = new Intent(MPDetails.this,MPDetailsHelpActivity.class);
			startActivity(intent);
		}catch(Exception e)
		{
			PCLError.log("MPDetails", "moveToMPDetailHelp", CommonEnviornment.MPCODE, e.toString());
		}
	}
	/**
	 * TICKER_MESSAGE is read on every resume, so a changed message appears when the user returns.
	 * A TextView scrolls as a marquee only while it is selected, which is why setSelected(true) is
	 * called.
	 */
	private void setTicker()
	{
		try
		{
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		}catch(Exception e)
		{
			PCLError.log("MPDetails", "setTicker", CommonEnviornment.MPCODE, e.toString());
		}
	}
	
	/**
	 * Replaces label texts for Hindi and Marathi only; for any other language the labels keep the
	 * layout's text. It must run after initializeControls, which assigns these views.
	 */
	private void setLang()
	{
		if(CommonMethods.readlanguageFile().equals("Hindi"))
		{
			 rebiz_TitleTV.setText(getResources().getString(R.string.rebuisness_hindi));		
				txtBalance.setText(getResources().getString(R.string.balance_hindi)+" : ");
				txtChqBounce.setText(getResources().getString(R.string.ckbounce_hindi));
				txtClear.setText(getResources().getString(R.string.cleartxt_hindi));
				txtUnclear.setText(getResources().getString(R.string.uncleartxt_hindi));
				txtBusiness.setText(getResources().getString(R.string.buisness_hindi));	
				cash_lable_tv.setText(getResources().getString(R.string.cashtxt_h_m));
				cheque_lable_tv.setText(getResources().getString(R.string.chequetxt_h_m));		
				rebiz_lable_tv.setText(getResources().getString(R.string.rebuisness_marathi));
		}
		else if(CommonMethods.readlanguageFile().equals("Marathi"))
		{
			rebiz_TitleTV.setText(getResources().getString(R.string.rebuisness_marathi));
			txtBalance.setText(getResources().getString(R.string.balance_marathi)+" : ");
			txtChqBounce.setText(getResources().getString(R.string.ckbounce_marathi));
			txtClear.setText(getResources().getString(R.string.cleartxt_marathi));
			txtUnclear.setText(getResources().getString(R.string.uncleartxt_marathi));
			txtBusiness.setText(getResources().getString(R.string.buisness_marathi));
			cash_lable_tv.setText(getResources().getString(R.string.cashtxt_h_m));
			cheque_lable_tv.setText(getResources().getString(R.string.chequetxt_h_m));		
			rebiz_lable_tv.setText(getResources().getString(R.string.rebuisness_marathi));
		}
			
	
	}
	/**
	 * Compares the theme name without regard to case and colours the body light and the header
	 * dark; a name not listed leaves the layout's colours.
	 */
	private void setTheme()
	
	{
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
		}
		
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
		}
		
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
		}
		
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
		}
		
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
		}
		
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
		}
	}

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// initializeControls must run before setTheme and setLang, which use the views it looks
		// up; TheTask then starts the first load.
		super.onCreate(savedInstanceState);
		try
		{
			mContext = this;
			setContentView(R.layout.details_with_menus_layout);
			initializeControls();
			setTheme();
			setLang();
			

			new TheTask().execute();
			
			
		}catch(Exception e)
		{
			PCLError.log("MPDetails", "MPDetails", CommonEnviornment.MPCODE, e.toString());
		}
	}
	
	/**
	 * When returning from another screen, onRestart runs first and clears the flag, so this check
	 * reloads only if onRestart has not already done so.
	 */
	protected void onResume() 
	{		
		super.onResume();
		setTicker();
		if(CommonEnviornment.FROM_MPNAME_LIST_ACTIVITY)
		{
			CommonEnviornment.FROM_MPNAME_LIST_ACTIVITY = false;
			new TheTask().execute();
		}
	}
	
	protected void onPause() 
	{
		super.onPause();
	}
	
	protected void onStart() 
	{
		super.onStart();
	}
	
	@Override
	protected void onRestart() 
	{
		super.onRestart();
		setTheme();
		loadProfilePic();
		if(CommonEnviornment.FROM_MPNAME_LIST_ACTIVITY)
		{
			CommonEnviornment.FROM_MPNAME_LIST_ACTIVITY = false;
			new TheTask().execute();
		}
	}
	
	protected void onStop() 
	{
		super.onStop();
	}


	/**
	 * Looks up every view and installs the listeners. The scroll view starts hidden and is shown
	 * only by the handler once data arrives.
	 */
	private void initializeControls()
	{
		try
		{
			scroll_view=(ScrollView) findViewById(R.id.scrollView1);
			
			ace_book_IV=(ImageView) findViewById(R.id.ace_product_book_button);
		    ace_book_IV.setOnClickListener(this);
		    
		    rn_book_IV=(ImageView) findViewById(R.id.rn_book_button);
		    rn_book_IV.setOnClickListener(this);
		    
			// The view with the imgSignOut id is reused as a next button; onClick sends its clicks
			// to the app feature menu rather than signing out.
			imgNext=(ImageView) findViewById(R.id.imgSignOut);
			imgNext.setImageResource(R.drawable.nextbutton);
			imgNext.setOnClickListener(this);
			imgNext.setVisibility(View.VISIBLE);
			
			
			imgAddMP=(ImageView) findViewById(R.id.imgAddMP);
			imgAddMP.setOnClickListener(this);
			imgMPic=(ImageView) findViewById(R.id.imgMPic);
		
			cash_lable_tv=(TextView) findViewById(R.id.cash_lable_tv);
			cheque_lable_tv=(TextView) findViewById(R.id.cheque_lable_tv);
			rebiz_lable_tv=(TextView) findViewById(R.id.rebiz_lable_tv);
			
			date_tv=(TextView) findViewById(R.id.date_tv);
			cash_value_tv=(TextView) findViewById(R.id.cash_value_tv);
			cheque_value_tv=(TextView) findViewById(R.id.cheque_value_tv);
			rebiz_value_tv=(TextView) findViewById(R.id.rebiz_value_tv);
			
			
			txtMPName=(TextView)findViewById(R.id.txtMPName);
			txtBalance=(TextView)findViewById(R.id.txtBalance);
			txtMPBalance=(TextView)findViewById(R.id.txtMPBalance);
			
			txtBusiness=(TextView)findViewById(R.id.lblDWMBusiness);
			txtDWMBusiness=(TextView)findViewById(R.id.txtDWMBusiness);
			
			txtClear=(TextView)findViewById(R.id.lblDWMClear);
			txtDWMClear=(TextView)findViewById(R.id.txtDWMClear);
			
			txtUnclear=(TextView)findViewById(R.id.lblDWMUnclear);
			txtDWMUnclear=(TextView)findViewById(R.id.txtDWMUnclear);
			
			txtChqBounce=(TextView)findViewById(R.id.lblDWMChequeBounce);
			txtDWMChequeBounce=(TextView)findViewById(R.id.txtDWMChequeBounce);
			
			rebiz_TitleTV=(TextView)findViewById(R.id.rebiz_TitleTV);
			rebiz_ValueTV=(TextView)findViewById(R.id.rebiz_ValueTV);
			
			main_RelativeLayout=(RelativeLayout)findViewById(R.id.main_relative);
			header_RelativeLayout=(RelativeLayout)findViewById(R.id.header_include);
			
			scroll_view.setVisibility(View.GONE);
			
			tblBalDetails=(TableLayout) findViewById(R.id.tblBalDetails);
			TableRow table_row1=(TableRow) findViewById(R.id.tableRow1);
			TableRow table_row2=(TableRow) findViewById(R.id.tableRow2);
			TableRow table_row3=(TableRow) findViewById(R.id.tableRow3);
			TableRow table_row4=(TableRow) findViewById(R.id.tableRow4);
			
			// A left swipe on any of the four table rows, the table or the main layout opens the
			// home menu; the other directions do nothing.
			table_row4.setOnTouchListener(new OnSwipeTouchListener() {
                public void onSwipeTop() {
                }
                public void onSwipeRight() {
                }
                public void onSwipeLeft() {
                	moveToHome();
                }
                public void onSwipeBottom() {
                }
            });
			
			table_row3.setOnTouchListener(new OnSwipeTouchListener() {
                public void onSwipeTop() {
                }
                public void onSwipeRight() {
                }
                public void onSwipeLeft() {
                	moveToHome();
                }
                public void onSwipeBottom() {
                }
            });
			
			table_row2.setOnTouchListener(new OnSwipeTouchListener() {
                public void onSwipeTop() {
                }
                public void onSwipeRight() {
                }
                public void onSwipeLeft() {
                	moveToHome();
                }
                public void onSwipeBottom() {
                }
            });
			
			table_row1.setOnTouchListener(new OnSwipeTouchListener() {
                public void onSwipeTop() {
                }
                public void onSwipeRight() {
                }
                public void onSwipeLeft() {
                	moveToHome();
                }
                public void onSwipeBottom() {
                }
            });
			
			main_RelativeLayout.setOnTouchListener(new OnSwipeTouchListener() {
                public void onSwipeTop() {
                }
                public void onSwipeRight() {
                }
                public void onSwipeLeft() {
                	moveToHome();
                }
                public void onSwipeBottom() {
                }
            });
			
			
			tblBalDetails.setOnTouchListener(new OnSwipeTouchListener() {
                public void onSwipeTop() {
                }
                public void onSwipeRight() {
                }
                public void onSwipeLeft() {
                	moveToHome();
                }
                public void onSwipeBottom() {
                }
            });
			
			// Hidden by handler path 2 when there is no list, and shown by paths 3 and 4.
			tableRowMPCode=(TableRow)findViewById(R.id.tableRowMPCode);
			
			spnMPName=(IcsSpinner)findViewById(R.id.spnMPName);
			// Registering this listener is what makes the first setSelection call onItemSelected;
			// check filters that call out.
			spnMPName.setOnItemSelectedListener(this);
			
			txtMPCode=(TextView)findViewById(R.id.txtMPCode);
			
			
		}catch(Exception e)
		{
			PCLError.log("MPDetails", "initializeControls", CommonEnviornment.MPCODE, e.toString());
		}
	}
	/**
	 * Expects a JSON object with a SetPicPath key. An empty file, a missing key or a missing image
	 * file leaves the current picture, and parse errors are only logged.
	 */
	private void loadProfilePic()
	{
		try
		{
			String profileJsonDataString = CommonMethods.readProfilePicFile();
			if(!profileJsonDataString.equals(""))
			{
				JSONObject objJson = new JSONObject(profileJsonDataString);
				String picPath = objJson.getString("SetPicPath");
				File imgFile = null;
				if(picPath != null && !picPath.equals(""))
				{
					imgFile = new File(picPath);
					if(imgFile.exists())
					{
						// Decodes the whole image file into a bitmap at full size.
						Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
						imgMPic.setImageBitmap(myBitmap);
						
						/* Fetch and set the rotation angle */
						handlePicOrientation(picPath);
				    }
				}
			}
		}catch(Exception e)
		{
			PCLError.log("MPDetails", "loadProfilePic", CommonEnviornment.MPCODE, e.toString());
		}
	}
	/**
	 * Rotates the view, not the bitmap, according to the EXIF tag; a missing tag reads as 1, the
	 * normal orientation. Only 90 and 180 are applied, so 270 and mirrored values leave the view
	 * unchanged.
	 */
	private void handlePicOrientation(String picPath)
	{
		try
		{
			ExifInterface exif = new ExifInterface(picPath);
			int orientation = ExifInterface.ORIENTATION_NORMAL;
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			switch(orientation)
			{
				case ExifInterface.ORIENTATION_NORMAL: 
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					imgMPic.setRotation(90);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					imgMPic.setRotation(180);
					break;
				default: break;
			}
		}catch(Exception e)
		{
			PCLError.log("MPDetails", "handlePicOrientation", CommonEnviornment.MPCODE, e.toString());
		}
	}
	/**
	 * Touch start and end points, kept between ACTION_DOWN and ACTION_UP in onTouchEvent.
	 */
	float x1, x2;
    float y1, y2;
	
    /**
     * Receives only touches that no view consumed. A right-to-left move longer than the touch slop
     * opens the home menu: down at x 400 and up at x 300 with a slop of 16 gives 100 > 16, so
     * moveToHome runs. The y values are recorded but never compared.
     */
    @Override
    public boolean onTouchEvent(MotionEvent touchevent) 
    {
            switch (touchevent.getAction()) 
            {
            case MotionEvent.ACTION_DOWN: 
                    x1 = touchevent.getX();
                    y1 = touchevent.getY();
                    break;
            case MotionEvent.ACTION_UP: 
                    x2 = touchevent.getX();
                    y2 = touchevent.getY();
                    //if right to left sweep event on screen
                    if (x1 - x2 > ViewConfiguration.get(this).getScaledTouchSlop()) { 
                    	moveToHome();
                    }
                    break;

            }
            return false;
    }

	/**
	 * Builds a dialog only when none exists. dismissDialog nulls the field, so each task normally
	 * gets a fresh dialog, and a task started while one is still open reuses it.
	 */
	private void showDialog() 
	{
		if (mDialog == null) 
		{
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
	        mDialog.setContentView(R.layout.loading_progress_dialog);
	        mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        mDialog.setCanceledOnTouchOutside(false);
		}
	}
	/**
	 * Clears the field even when the handler has already closed the dialog, so the next showDialog
	 * builds a new one.
	 */
	private void dismissDialog()
	{
		if(mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		mDialog = null;
	}
	
	/**
	 * Inflates the ace_popup layout into a PopupWindow sized to its content, tints its button to
	 * the theme, and lets the user drag the popup by its image or its body.
	 */
	private void showpopup() 
	{
		try {
		    LayoutInflater layoutInflater 
		     = (LayoutInflater) getBaseContext()
		      .getSystemService(LAYOUT_INFLATER_SERVICE);  
		    final View view = layoutInflater.inflate(R.layout.ace_popup, null);
		    final PopupWindow popupWindow = new PopupWindow(
		      view, 
		      LayoutParams.WRAP_CONTENT,  
		      LayoutParams.WRAP_CONTENT);
		    
		    gestureDetector=new GestureDetector(this, new SingleTapConfirm());
		      
		    
		    final Button btnDismiss = (Button)view.findViewById(R.id.dismiss);
		    final ImageView iv = (ImageView) view.findViewById(R.id.iv);
		    
		    if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
			{
		    	btnDismiss.setBackgroundResource(R.color.themeGreenLight);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
			{
				btnDismiss.setBackgroundResource(R.color.themeOrangeLight);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
			{
				btnDismiss.setBackgroundResource(R.color.themeBlueLight);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
			{
				btnDismiss.setBackgroundResource(R.color.themeSkyBlueLight);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
			{
				btnDismiss.setBackgroundResource(R.color.themeBlackLight);
			}
			
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
			{
				btnDismiss.setBackgroundResource(R.color.themeYellowLight);
			}
			
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
			{
				btnDismiss.setBackgroundResource(R.color.themeBrownLight);
			}
			
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
			{
				btnDismiss.setBackgroundResource(R.color.themePurpleLight);
			}
			
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
			{
				btnDismiss.setBackgroundResource(R.color.themePinkLight);
			}
			
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
			{
				btnDismiss.setBackgroundResource(R.color.themeRedLight);
			}
		    
		    // The button with the dismiss id opens the pre-order screen with a slide transition.
		    btnDismiss.setOnClickListener(new Button.OnClickListener(){
		    	@Override
				public void onClick(View v) 
				{
		    		try 
		    		{
		    			Intent intent = new Intent(MPDetails.this, PreOrderActivity.class);
			    		startActivity(intent);
			    		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					} 
		    		catch (Exception e) 
		    		{
						PCLError.log("MPDetails", "moveToHome", CommonEnviornment.MPCODE, e.toString());
					}
		    }});
		    
		    // The popup is anchored below the header and offset by 100 and 150 pixels.
		    popupWindow.showAsDropDown(header_RelativeLayout,100,150);
		    
		    // On ACTION_DOWN the touch point inside the view is kept; on ACTION_MOVE the popup is
		    // placed so that point stays under the finger. Grabbed at x 20 with the finger at raw
		    // x 300, the popup moves to x 280. A size of -1 keeps the current width and height,
		    // and true forces the update.
		    iv.setOnTouchListener(new View.OnTouchListener() {
		            int orgX, orgY;
		            int offsetX, offsetY;

		            public boolean onTouch(View v, MotionEvent event) {
		                switch (event.getAction()) {
		                case MotionEvent.ACTION_DOWN:
		                    orgX = (int) event.getX();
		                    orgY = (int) event.getY();
		                    break;
		                case MotionEvent.ACTION_MOVE:
		                    offsetX = (int) event.getRawX() - orgX;
		                    offsetY = (int) event.getRawY() - orgY;
		                    popupWindow.update(offsetX, offsetY, -1, -1, true);
		                    break;
		                }
		                return true;
		            }
		        });

		     // Same drag handling on the popup's root view, so the popup can be moved from
		     // anywhere on it.
		     view.setOnTouchListener(new View.OnTouchListener() {
		            int orgX, orgY;
		            int offsetX, offsetY;

		            public boolean onTouch(View v, MotionEvent event) {
		                switch (event.getAction()) {
		                case MotionEvent.ACTION_DOWN:
		                    orgX = (int) event.getX();
		                    orgY = (int) event.getY();
		                    break;
		                case MotionEvent.ACTION_MOVE:
		                    offsetX = (int) event.getRawX() - orgX;
		                    offsetY = (int) event.getRawY() - orgY;
		                    popupWindow.update(offsetX, offsetY, -1, -1, true);
		                    break;
		                }
		                return true;
		            }
		        });
		 }
		 catch (Exception e) 
		 {
		  e.printStackTrace();
		 }
	}
	
	/**
	 * Listener for the GestureDetector created in showpopup; it consumes confirmed single taps.
	 */
	private class SingleTapConfirm extends GestureDetector.SimpleOnGestureListener {

	    @Override
	    public boolean onSingleTapConfirmed(MotionEvent event) {
	        return true;
	    }
	}
	
	/**
	 * Runs on TheTask's background thread. It builds the request, copies the reply into fields and
	 * posts at most one handler message, and it touches views only through runOnUiThread.
	 */
	public void serverLogin()
	{
		final int SDK_INT = Build.VERSION.SDK_INT;
		// Above API 8 the thread policy is opened with permitAll, so StrictMode does not flag disk
		// or network calls made on this thread.
		if (SDK_INT > 8)
  	    {
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		      .permitAll().build();
		      StrictMode.setThreadPolicy(policy); 
  	    }
		// One Message serves the whole call, and each path sends it at most once.
		Message msg = Message.obtain();	
        try{
        	JSONObject objJson = null;
        
        	// Index 0 is sent as IMSI and index 1 as IMEI.
        	ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);

        	String url_string = "";
        	// REF_MPCODE and selectedMPCode are set together in onItemSelected; until then the
        	// request uses the logged-in code from CommonMethods.getMPCode.
        	if(CommonEnviornment.REF_MPCODE.equals(""))
        	{
        		url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.mpbusinessdtls_MethodName + "?MPCode=" + CommonMethods.getMPCode() + "&IMSI=" + arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
        	}
        	else
        	{
        		url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.mpbusinessdtls_MethodName + "?MPCode=" + selectedMPCode + "&IMSI=" + arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
        	}
       
        	String response =  CommonMethods.fetchInBackground(url_string);

        	if(!response.toString().equals("") || !response.toString().equals("Exception"))
        	{
        		
        		// Status and message are read from each element in turn, so the last element wins,
        		// and objJson is left pointing at that element for the fields below.
        		JSONArray jsonArray = new JSONArray(response.toString());
        		
        		for (int i=0;i<jsonArray.length();i++)
        		{
        			objJson = jsonArray.getJSONObject(i);
        			serverResult = objJson.getString("status");
        			serverMessage = objJson.getString("message");
      				
        		}
        		
                // Fields are filled only for status 1. Any other status sends no message, so the
                // views keep what they showed and onPostExecute closes the dialog.
                if(serverResult.equals("1"))
            	{
            		 	// Each getString below throws if its key is missing, and the catch turns
            		 	// that into message 1.
            		 	RefMPs = objJson.getString("RefMPs");
            		 
                       MPName = objJson.getString("mpname");
                       MPBalance = objJson.getString("balanceamount");
                       DWMBusiness = objJson.getString("Business");
                       DWMClear = objJson.getString("ClearAmt");
                       DWMUnclear = objJson.getString("UnClearAmt");
                       DWMChequeBounce = objJson.getString("ChqBounce");          
                       MobileNo =  objJson.getString("Mobileno");
                       RankCode =  objJson.getString("RankCode");
                       Branch =  objJson.getString("Branch");
                       CurrencyType =  objJson.getString("CurrencyConversionType");
                       AsOndate =  objJson.getString("AsOndate");
                       LastMonthasondate =  objJson.getString("LastMonthasondate");
                      Processeddate =  objJson.getString("ProcessedDate");
                       
                       Rebusiness_String = objJson.getString("Rebusiness");
                       date_String = objJson.getString("AsOndate");
                       cash_value_String = objJson.getString("TodayTeamcash");
                       cheque_value_String = objJson.getString("TodayTeamcheque");
                       rebiz_value_String = objJson.getString("TodayTeamRebusiness");
                       // Same RefMPs value, kept in the static MPlist and parsed into the static
                       // lists below.
                       MPlist =  objJson.getString("RefMPs");
                       
                       if(!MPlist.equals(""))
                       {
                    	   // This code runs off the main thread, so the add-MP button is changed
                    	   // through runOnUiThread.
                    	   this.runOnUiThread(new Runnable() 
                    	   {
                    		    public void run() {
                    		    	imgAddMP.setVisibility(View.VISIBLE);
                    		    }
                    		});
                    	   
                    	   MPCodeList.clear();
                    	   MPNameList.clear();
                    	   // "C1~N1,C2~N2" gives codes C1, C2 and names N1, N2. An entry without a
                    	   // tilde makes listData[1] throw, which is reported as message 1.
                    	   String[] list=MPlist.split(",");
                    	   for (int i = 0; i < list.length; i++)
                    	   {
                    		   String[] listData=list[i].split("~");
                    		   MPCodeList.add(listData[0]);
                    		   MPNameList.add(listData[1]);
                    	   }
                    	   
                       }
                       else
                       {
                    	   this.runOnUiThread(new Runnable() {
                   		    public void run() {
                   		    	imgAddMP.setVisibility(View.GONE);
                   		    }
                   		});
                    	   
                       }
                      
                       
                       // Picks the handler path: no referred MPs gives 2, referred MPs with a code
                       // already chosen and listed gives 4, otherwise the pairs are parsed and 3 is
                       // sent, or 4 when they hold the chosen code.
                       if(RefMPs.equals(""))
                       {
                          	msg.what = 2;
                      		
                      		handler.sendMessage(msg);
                       }
                       else if(!RefMPs.equals("") && !selectedMPCode.equals("") && arrMPCodes.contains(selectedMPCode))
                      	{
                      		
                    	   	msg.what = 4;
                   		
                   		handler.sendMessage(msg);
                      	}
                       else
                      	{
                       // Rebuilds the spinner's lists from scratch each time, with the same
                       // pairing as the static lists.
                       String[] arrRefMPs=RefMPs.split(",");
                       arrMPCodes.clear();
                       arrMPNames.clear();
                       for (int j = 0; j < arrRefMPs.length; j++)
                       {
                    	   String[] splitResult = arrRefMPs[j].split("~");
                    	   arrMPCodes.add(splitResult[0]);
                    	   arrMPNames.add(splitResult[1]);
                       }
                       
                       // A fresh instance with a referred MP already chosen repaints that MP.
                       msg.what = arrMPCodes.contains(selectedMPCode) ? 4 : 3;
                   		
                   		handler.sendMessage(msg);
                   		

                      	}
            		} 
            	}
            	}catch(Exception e) 
            	{
            		// Every failure, from a network error to a malformed reply, ends as message 1,
            		// which the handler reports as a connection timeout.
            		PCLError.log("MPDetails", "serverLogin", CommonEnviornment.MPCODE, e.toString());
                		System.out.println("Exception in sendCallData::" +e);
                		msg.what = 1;
                		
                		handler.sendMessage(msg);
            		
            		e.printStackTrace();
            	}
	}
	
	@Override
	public void onClick(View v) 
	{
		// Dispatches on the id of the clicked view.
		switch(v.getId())
		{
		case R.id.imgSignOut:
			
			try {
	    		Intent intent = new Intent(this, AppFeatureMenuActivity.class);
	    		startActivity(intent);
	    		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			} catch (Exception e) {
				PCLError.log("MPDetails", "moveToHome", CommonEnviornment.MPCODE, e.toString());
			}
	    
			break;
			
		case R.id.imgAddMP:
			openMPNamePopup();
			break;
			
		case R.id.ace_product_book_button:

  			try 
  			{
  				Intent intent = new Intent(this, PreOrderActivity.class);
  	    		startActivity(intent);
  	    		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  			}
  			catch (Exception e) 
  			{
  				
  			}
  			break;
  			
		case R.id.rn_book_button:

  			try 
  			{
  				Intent intent = new Intent(this, RoomNightBookingActivity.class);
  	    		startActivity(intent);
  	    		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  			}
  			catch (Exception e) 
  			{
  				
  			}
  			break;
			
		case R.id.imgBusinessEntry:
			moveToBusinessEntry();
			break;
		case R.id.imgBusinessDetails:
			moveToBusinessDetails();
			break;
		case R.id.imgBusinessSummary:
			moveToBusinessSummary();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the MP name list; when the user comes back, onRestart or onResume reloads if
	 * FROM_MPNAME_LIST_ACTIVITY is set.
	 */
	private void openMPNamePopup() 
	{
		try 
		{
			final Intent intent = new Intent(MPDetails.this, MPNameListActivity.class);
			startActivity(intent);
		}
		catch(Exception e) 
		{
			e.toString();
		}
	}
	
	/**
	 * Shared target of the swipe handlers and onTouchEvent; it opens the app feature menu with a
	 * slide transition without finishing this screen.
	 */
	private void moveToHome()
	{
		try 
		{
    		Intent intent = new Intent(this, AppFeatureMenuActivity.class);
    		startActivity(intent);
    		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} 
		catch (Exception e) 
		{
			PCLError.log("MPDetails", "moveToHome", CommonEnviornment.MPCODE, e.toString());
		}
	}
	private void moveToBusinessEntry()
	{
		try 
		{
    		Intent intent = new Intent(this, FolioDetailsShowActivity.class);
    		startActivity(intent);
    		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} catch (Exception e) 
		{
			PCLError.log("MPDetails", "moveToBusinessEntry", CommonEnviornment.MPCODE, e.toString());
		}
	}
	private void moveToBusinessSummary()
	{
		try 
		{
    		Intent intent = new Intent(this, BuisnessSummeryActivity.class);
    		startActivity(intent);
    		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} catch (Exception e) 
		{
			PCLError.log("MPDetails", "moveToBusinessSummary", CommonEnviornment.MPCODE, e.toString());
		}
	}
	private void moveToBusinessDetails()
	{
		try 
		{
    		Intent intent = new Intent(this, BuisnessDetailsActivity.class);
    		startActivity(intent);
    		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} catch (Exception e) 
		{
			PCLError.log("MPDetails", "moveToBusinessDetails", CommonEnviornment.MPCODE, e.toString());
		}
	}
	
	/**
	 * onPreExecute and onPostExecute run on the main thread, before and after serverLogin runs in
	 * doInBackground.
	 */
	private class TheTask extends AsyncTask<Void, Void, Void> 
	{
		 
		@Override
		protected void onPreExecute() {
		   showDialog();
		}
	 
		@Override
		protected Void doInBackground(Void... params) 
		{
			
				try 
				{
					serverLogin();
				} catch (Exception e) 
				{
					PCLError.log("MPDetails", "TheTask,doInBackground", CommonEnviornment.MPCODE, e.toString());
				}
		      
		      return null;
		}
	 
		@Override
		protected void onPostExecute(Void result) 
		{
			dismissDialog();
			// Both branches load the picture and handle the help screen. Only a status other than
			// "2" can show the popup, and only once per instance.
			if(serverResult.equals("2"))
			{
				loadProfilePic();
				handleHelpScreen();
				
			}
			else
			{
				loadProfilePic();
				handleHelpScreen();
				
				if(show_popup==false)
				{
					show_popup=true;
					showpopup();
				}
				
			}
		}
	}

	/**
	 * Same dialog handling around serverSignOut; its outcome reaches the user through handler
	 * messages 0, 1 or 5.
	 */
	private class TheSignOutTask extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected void onPreExecute() {
		   showDialog();
		}
	 
		@Override
		protected Void doInBackground(Void... params) 
		{
			
				try 
				{
					serverSignOut();
				} catch (Exception e) 
				{
					PCLError.log("AppFeatureMenuActivity", "TheTask,doInBackground", CommonEnviornment.MPCODE, e.toString());
				}
		      
		      return null;
		}
	 
		@Override
		protected void onPostExecute(Void result) 
		{
			dismissDialog();
			
		}
	}

	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view,int position, long id) 
	{
		
		// check keeps counting past 2, so every later selection of another MP reloads.
		check = check + 1;
		
		// The first call comes from the initial spinner setup, not from the user; a selection of
		// the MP already shown (set after the name list's pick) loads nothing.
		if (check > 1 && !arrMPCodes.get(position).equals(selectedMPCode)) {
			// Handler path 2 restores SelectedPosition. Setting REF_MPCODE makes later requests,
			// sign-out included, use this code.
			SelectedPosition = position;
			selectedMPCode = arrMPCodes.get(position);
			CommonEnviornment.REF_MPCODE= selectedMPCode;
			txtMPCode.setText(selectedMPCode);
			new TheTask().execute();
		}
	}
	
	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) 
	{
	    // Do nothing.
	}
	/**
	 * check counts onItemSelected calls; SelectedPosition is the spinner position of the last user
	 * choice and stays 0 until one is made.
	 */
	int SelectedPosition = 0;
	int check = 0;

	/**
	 * Does not call super, so the back key never closes this screen directly; it asks whether to
	 * sign out instead.
	 */
	@Override
	public void onBackPressed() 
	{
		timeOutConfirmDialog dailog = new timeOutConfirmDialog(this);
		dailog.show();
	}

	/**
	 * Non-static inner dialog, so its OK button can call the activity's signOutFromApp. The
	 * constructor sets the layout first because the findViewById calls and theme colours below
	 * need it.
	 */
	public class timeOutConfirmDialog extends Dialog implements View.OnClickListener  
	{
		 Button oksuccbtn,btnCancel;
		TextView daialog_TextView;
		RelativeLayout header ,main_relative;
			public timeOutConfirmDialog(Context context) 
			{
				super(context);
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.dailoglayoutcontinue);
				
				daialog_TextView    = (TextView)findViewById(R.id.user_textView);
				oksuccbtn = (Button)findViewById(R.id.dialogokbtn);
				oksuccbtn.setOnClickListener(this);
				
				btnCancel = (Button)findViewById(R.id.dialogcancelbtn);
				btnCancel.setOnClickListener(this);
				
				header=(RelativeLayout)findViewById(R.id.inner_header_relative);
				main_relative=(RelativeLayout)findViewById(R.id.main_relative);
				if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
				{
					main_relative.setBackgroundResource(R.color.themeGreenLight);
					header.setBackgroundResource(R.color.themeGreenDark);
					oksuccbtn.setBackgroundResource(R.color.themeGreenDark);
					btnCancel.setBackgroundResource(R.color.themeGreenDark);
				}
				else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
				{
					main_relative.setBackgroundResource(R.color.themeOrangeLight);
					header.setBackgroundResource(R.color.themeOrangeDark);
					oksuccbtn.setBackgroundResource(R.color.themeOrangeDark);
					btnCancel.setBackgroundResource(R.color.themeOrangeDark);
				}
				else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
				{
					main_relative.setBackgroundResource(R.color.themeBlueLight);
					header.setBackgroundResource(R.color.themeBlueDark);
					oksuccbtn.setBackgroundResource(R.color.themeBlueDark);
					btnCancel.setBackgroundResource(R.color.themeBlueDark);
				}
				else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
				{
					main_relative.setBackgroundResource(R.color.themeSkyBlueLight);
					header.setBackgroundResource(R.color.themeSkyBlueDark);
					oksuccbtn.setBackgroundResource(R.color.themeSkyBlueDark);
					btnCancel.setBackgroundResource(R.color.themeSkyBlueDark);
				}
				else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
				{
					main_relative.setBackgroundResource(R.color.themeBlackLight);
					header.setBackgroundResource(R.color.themeBlackDark);
					oksuccbtn.setBackgroundResource(R.color.themeBlackDark);
					btnCancel.setBackgroundResource(R.color.themeBlackDark);
				}
				
				else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
				{
					main_relative.setBackgroundResource(R.color.themeYellowLight);
					header.setBackgroundResource(R.color.themeYellowDark);
					oksuccbtn.setBackgroundResource(R.color.themeYellowDark);
					btnCancel.setBackgroundResource(R.color.themeYellowDark);
				}
				
				else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
				{
					main_relative.setBackgroundResource(R.color.themeBrownLight);
					header.setBackgroundResource(R.color.themeBrownDark);
					oksuccbtn.setBackgroundResource(R.color.themeBrownDark);
					btnCancel.setBackgroundResource(R.color.themeBrownDark);
				}
				
				else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
				{
					main_relative.setBackgroundResource(R.color.themePurpleLight);
					header.setBackgroundResource(R.color.themePurpleDark);
					oksuccbtn.setBackgroundResource(R.color.themePurpleDark);
					btnCancel.setBackgroundResource(R.color.themePurpleDark);
				}
				
				else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
				{
					main_relative.setBackgroundResource(R.color.themePinkLight);
					header.setBackgroundResource(R.color.themePinkDark);
					oksuccbtn.setBackgroundResource(R.color.themePinkDark);
					btnCancel.setBackgroundResource(R.color.themePinkDark);
				}
				
				else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
				{
					main_relative.setBackgroundResource(R.color.themeRedLight);
					header.setBackgroundResource(R.color.themeRedDark);
					oksuccbtn.setBackgroundResource(R.color.themeRedDark);
					btnCancel.setBackgroundResource(R.color.themeRedDark);
				}
				setLanguage();
			}

			/**
			 * OK leaves the dialog open while sign-out runs; only Cancel dismisses it.
			 */
			public void onClick(View v) 
			{
				if(v == oksuccbtn)
				{ 
					signOutFromApp();
				}
				else if(v == btnCancel)
				{
					dismiss();
				}		
			}
			
			/**
			 * English sets only the question text and keeps the layout's button texts; a language
			 * not listed keeps all of the layout's text.
			 */
			private void setLanguage()
			{
				if(CommonMethods.readlanguageFile().equals("English"))
				{
					daialog_TextView.setText(R.string.signout_confirm_e);
				}
				else if(CommonMethods.readlanguageFile().equals("Hindi"))
				{
					daialog_TextView.setText(R.string.signout_confirm_h);
					oksuccbtn.setText(R.string.yesbutton_hindi);
					btnCancel.setText(R.string.nobutton_hindi);
				}
				else if(CommonMethods.readlanguageFile().equals("Marathi"))
				{
					daialog_TextView.setText(R.string.signout_confirm_m);
					btnCancel.setText(R.string.nobutton_marathi);
					oksuccbtn.setText(R.string.yesbutton_marathi);
				}
				
			}
			
				 
	 }
	
	 /**
	  * Starts sign-out only when CommonMethods.isOnline reports a connection; otherwise it shows
	  * the no-network message and sends nothing.
	  */
	 private void signOutFromApp()
	    {
	    	try
	    	{
	    		if(CommonMethods.isOnline(this))
	    		{
	    			new TheSignOutTask().execute();
	    		}
	    		else
	    		{
	    			CommonMethods.noNetwork(MPDetails.this);
	    		}
	    	}catch(Exception e)
	    	{
	    		PCLError.log("AppFeatureMenuActivity", "signOutFromApp", CommonEnviornment.MPCODE, e.toString());
	    	}
	    }
	    
	    /**
	     * Runs on TheSignOutTask's background thread and reports only through handler messages.
	     * The local serverResult hides the field, so the login status is left untouched.
	     */
	    public void serverSignOut() 
        {
            String serverResult = "";
            Message msg = Message.obtain(); 
            try
            {
                    ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
                    String url_string = "";
                    // Signs out the chosen referred MP when one is set, otherwise the logged-in
                    // MP.
                    if(CommonEnviornment.REF_MPCODE.equals(""))
                	{
                    	url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.SignOut_MethodName + "?MPCode="+CommonMethods.getMPCode()+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
                	}
                	else
                	{
                		url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.SignOut_MethodName + "?MPCode="+CommonEnviornment.REF_MPCODE+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
                	}
                    
                    String response =  CommonMethods.fetchInBackground(url_string);
        
                    if(!response.toString().equals("") || !response.toString().equals("Exception"))
        {
            
            try 
            {
                JSONArray jsonArray = new JSONArray(response);        
                for (int i=0;i<jsonArray.length();i++)
                {
                    JSONObject objJson = jsonArray.getJSONObject(i);
                    serverResult = objJson.getString("status");
                    serverMessage = objJson.getString("message");
                      
                }
                // Status 1 writes "Success" to SIGNOUT_FILE before message 5 opens the closing
                // dialog; any other status shows the server's message.
                if(serverResult.equals("1"))
                {
                	CommonMethods.FileWrite(CommonEnviornment.SIGNOUT_FILE, "Success");
                    msg.what =5;
                        handler.sendMessage(msg);
                    
                }
                else
                {
                        
                        msg.what = 0;
                        handler.sendMessage(msg);
                }
              
            } 
            catch (JSONException e) 
            {
                
                // A reply that is not the expected JSON is a failure, reported by the catch below.
                throw e;
            }
        }
                 
             }catch(Exception e) 
             {
            	 // Any failure, including the rethrown JSONException, sends message 1.
            	 PCLError.log("AppFeatureMenuActivity", "serverSignOut", CommonEnviornment.MPCODE, e.toString());
                    System.out.println("Exception in sendCallData::" +e);
                    msg.what = 1;
                        handler.sendMessage(msg);
         
                    e.printStackTrace();
             }
        }
	    
	    /**
	     * Shows the last serverMessage; its OK button goes to the home screen and ends the
	     * process.
	     */
	    public class serverSuccessDialog extends Dialog implements View.OnClickListener  
	    {
	          Button oksuccbtn;
	          TextView daialog_TextView,textView1;
	         
	          RelativeLayout header ,main_relative;
	   
	                public serverSuccessDialog(Context context) 
	                {
	                      super(context);
	                      requestWindowFeature(Window.FEATURE_NO_TITLE);
	                     
	                      setContentView(R.layout.dailoglayout);
	                     
	                      // These calls resolve to the dialog's own initializeControls and
	                      // setTheme, not the activity's methods of the same names. The views must
	                      // be looked up before setFont and setTheme use them.
	                      initializeControls();
	                      setFont();
	                      setTheme();
	                 
	                      daialog_TextView.setText(serverMessage);
	                      
	                }
	   
	                public void onClick(View v) 
	                {
	                      if(v == oksuccbtn)
	                      {
	                            dismiss();          
	                            
	                            // Starting the home screen with NEW_TASK brings the launcher to
	                            // the front before the process ends.
	                            Intent startMain = new Intent(Intent.ACTION_MAIN);
	                            startMain.addCategory(Intent.CATEGORY_HOME);
	                            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                            startActivity(startMain);
	                            // Ends the whole process, so static fields such as selectedMPCode
	                            // and the MP lists start from their initial values on the next
	                            // launch.
	                            System.exit(0);
	                            
	                      }         
	                }
	                
	                /**
	                 * Applies the medium font to the message, the button and the title, and makes
	                 * the title text white.
	                 */
	                private void setFont()
	                {
	                	CommonMethods.setFontMedium(MPDetails.this, daialog_TextView);
	                      CommonMethods.setFontMedium(MPDetails.this, oksuccbtn);
	                      CommonMethods.setFontMedium(MPDetails.this, textView1);
	                      textView1.setTextColor(Color.WHITE);
	                }
	                
	                private void initializeControls()
	                {
	                	daialog_TextView    = (TextView)findViewById(R.id.user_textView);
	                	oksuccbtn = (Button)findViewById(R.id.dialogokbtn);
	                	oksuccbtn.setOnClickListener(this);
	                      
	                	header=(RelativeLayout)findViewById(R.id.inner_header_relative);
						main_relative=(RelativeLayout)findViewById(R.id.main_relative);
						textView1=(TextView)findViewById(R.id.textView1);
	                }
	                
	                /**
	                 * Uses the Menu_ colours on a white body instead of the activity's theme
	                 * colours; for Blue the button takes home_bg_gray.
	                 */
	                private void setTheme()
	                {
	                	if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
						{
							main_relative.setBackgroundResource(R.color.White);
							header.setBackgroundResource(R.color.Menu_Green);
							oksuccbtn.setBackgroundResource(R.color.Menu_Green);
						}
						else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
						{
							main_relative.setBackgroundResource(R.color.White);
							
							header.setBackgroundResource(R.color.Menu_Orange);
							oksuccbtn.setBackgroundResource(R.color.Menu_Orange);
						}
						else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
						{
							main_relative.setBackgroundResource(R.color.White);
							
							header.setBackgroundResource(R.color.Menu_Blue);
							oksuccbtn.setBackgroundResource(R.color.home_bg_gray);
						}
						else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
						{
							main_relative.setBackgroundResource(R.color.White);
							
							header.setBackgroundResource(R.color.Menu_LightBlue);
							oksuccbtn.setBackgroundResource(R.color.Menu_LightBlue);
						}
						else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
						{
							
							main_relative.setBackgroundResource(R.color.White);
							header.setBackgroundResource(R.color.Menu_Gray);
							oksuccbtn.setBackgroundResource(R.color.Menu_Gray);
						}
						
						else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
						{
							
							main_relative.setBackgroundResource(R.color.White);
							header.setBackgroundResource(R.color.Menu_Yellow);
							oksuccbtn.setBackgroundResource(R.color.Menu_Yellow);
						}
						
						else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
						{
							main_relative.setBackgroundResource(R.color.White);
							
							header.setBackgroundResource(R.color.Menu_Brown);
							oksuccbtn.setBackgroundResource(R.color.Menu_Brown);
						}
						
						else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
						{
							main_relative.setBackgroundResource(R.color.White);
							header.setBackgroundResource(R.color.Menu_Lavender);
							oksuccbtn.setBackgroundResource(R.color.Menu_Lavender);
						}
						
						else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
						{
							main_relative.setBackgroundResource(R.color.White);
							
							header.setBackgroundResource(R.color.Menu_Pink);
							oksuccbtn.setBackgroundResource(R.color.Menu_Pink);
						}
						
						else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
						{
							
							main_relative.setBackgroundResource(R.color.White);
							
							header.setBackgroundResource(R.color.Menu_Red);
							oksuccbtn.setBackgroundResource(R.color.Menu_Red);
						}
	                }
	    }
	    /**
	     * Called from handler case 5 on the main thread.
	     */
	    private void serverSuccessMessage()
	    {
	    	serverSuccessDialog serverProctbcess = new serverSuccessDialog(this);
	    	serverProctbcess.show();
	    }


}

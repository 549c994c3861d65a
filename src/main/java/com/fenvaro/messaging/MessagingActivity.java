/*
 * Lets the user write a text message and send it to recipients chosen by message type: a From/To
 * rank range (Team), hand-picked members (Individual), or the direct chain (Direct). onCreate
 * binds the views, applies ticker, font, theme and language, and fills the type spinner.
 * onItemSelected then shows only the pickers the chosen type uses. Each button click starts an
 * AsyncTask whose doInBackground builds a GET URL, reads the JSON array the server returns and
 * posts a numbered Message to the handler, which shows the outcome on the main thread. Rank and
 * member choices move between screens through small files under the app's data directory and
 * public static lists, and the rank-list and member-list activities are started with no extras.
 */
package com.fenvaro.messaging;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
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
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.reports.ChainRankListActivity;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessagingActivity extends Activity implements View.OnClickListener ,IcsAdapterView.OnItemSelectedListener{
	
	Context mContext;
	RelativeLayout main_RelativeLayout,header_RelativeLayout;

	/**
	 * Set in onClick to record which rank button, From or To, opened the rank list; each of those
	 * clicks sets one true and the other false. Being static, the values outlive this instance and
	 * are visible to other classes.
	 */
	public static boolean toSelected=false;
	public static boolean fromSelected =false;
	
	public static Button torank_Button,to_btn=null;
	public static Button chainlist_Button=null;
    IcsSpinner messagetype_Spinner=null;
    public static Button from_Button=null;
    public static Button send_Button=null;
    public static TextView txtSelectedMP=null;
    Button exit_Button=null;

	TextView applicantdetails_TextView,chainlist_TextView,torank_TextView,mpname_TextView;
	EditText message_EditText=null;
	TextView totalbalance_EditText,paybletitle_TextView = null;
	public static Button mpname_Button=null;
	
	/**
	 * Parallel lists filled by getRankChainTask: index i of serverRankIdArray holds the rankid for
	 * the Rank at index i of serverRankArray. Both are cleared together before each fetch.
	 */
	public static ArrayList<String> serverRankIdArray=new ArrayList<String>();
	public static ArrayList<String> serverRankArray=new ArrayList<String>();
	/**
	 * Member codes kept parallel by index to the names in listArray; SendMessageIndividual refills
	 * both together.
	 */
	public static ArrayList <String>mpCodes=new ArrayList<String>();
	/**
	 * Codes of the members picked for an Individual message. This class only reads and clears it:
	 * OnlySendMessageIndividual joins it into the request and handler case 6 empties it.
	 */
	public static ArrayList <String>selectedmpCodes=new ArrayList<String>();
	
	/**
	 * listArray holds the member names from the latest fetch; items refers to the same list once
	 * SendMessageIndividual has run.
	 */
	public static List<NameBean>listArray;
	public static List<NameBean>items;
	
	NameBean objItem;

	String[] foliodetail_array,logindetail_array;

	ProgressDialog mDialog;
	/**
	 * Rank codes sent as FromRankCode and UptoRankCode, copied from fromrankString and
	 * torankString in onClick just before a send.
	 */
	String ToRankCode_String="";
	String FromRankCode_String="";
	
	/**
	 * Message type sent to the server, set in onClick from the spinner choice: "2" for index 0 of
	 * months, "0" for index 1 and "1" for index 2.
	 */
	String messageTypeID_String="";
	
	String serverResult="",serverResponse_String="",dailog_String="";
	String availablebalancefileString="",filetotalbalance="",validamountsfileString="";
	String serverResultValue ="",serverMessage="",serverjsondata="";
	String enterNo_String="",enterMessage="",torankString="",fromrankString = "";
	String rankidfileString="";
	/**
	 * Marker files: whichever of toFile and fromFile exists tells getRankChainTask which rank
	 * button started the fetch. Each rank click deletes the other marker first, and Send deletes
	 * both.
	 */
	final File toFile = new File("data/data/com.fenvaro.pclbiz/tosuccess");
	final File fromFile = new File("data/data/com.fenvaro.pclbiz/fromsuccess");
	/**
	 * fromselectedrankFile gates the To Rank button: a To rank can be picked only while this file
	 * exists.
	 */
	final File toselectedrankFile = new File("data/data/com.fenvaro.pclbiz/toselectedrank");
	final File fromselectedrankFile = new File("data/data/com.fenvaro.pclbiz/fromselectedrank");

	CountryAdapter myAdapter;
	/**
	 * Spinner labels in the current language, built in the order team, individual, direct.
	 * onItemSelected uses these positions to show pickers, and onClick uses them to choose the
	 * request.
	 */
	List<String> months;
	/**
	 * Text of the spinner item chosen last. It stays empty until onItemSelected runs, and in that
	 * state a Send matches none of the three types and makes no request.
	 */
	String selectedMessageType="";
	
	@TargetApi(3)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: initializeControls must bind the views before setFont, setTheme and
		// setLanguage touch them, and setLanguage must fill months before spElements builds the
		// adapter from it. An exception in any step is logged and the steps after it are skipped.
		super.onCreate(savedInstanceState);
		try{
		    mContext = this;
			setContentView(R.layout.messaging_form);
			setTicker();
			initializeControls();//for all the resource files
			setFont();//for font style
			setTheme();//call for Theme of appliaction
			setLanguage();//set language of application
			spElements();
		}
		catch(Exception e)
		{
			PCLError.log("MessagingActivity","onCreate",CommonEnviornment.MPCODE,e.toString());
		}
	}

	/**************************************************Ticker View For Showing Running Text**************************************************************************/
	/**
	 * This method for Ticker View For Showing Running Text
	 */
	private void setTicker()
	{
		try
		{
			TextView txtTicker=(TextView)findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			// A marquee TextView scrolls only while it is selected, so selecting it starts the
			// running text.
			txtTicker.setSelected(true);
		}
		catch(Exception e)
		{
			PCLError.log("MessagingActivity", "setTicker", CommonEnviornment.MPCODE,e.toString());
		}
	}
	
	/**************************************************End Ticker View For Showing Running Text**************************************************************************/
	
	public void spElements(){
		
		//*** SPINER ADATPER ***//
		
		ArrayAdapter <String>dataAdapter = new ArrayAdapter <String>(this,R.layout.sherlock_spinner_item,months);
		// Needs months to be filled by setLanguage first. The ArrayAdapter keeps this exact list
		// instance, so later rebuilds of months in setLanguage do not change the items the spinner
		// shows.
		dataAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
		messagetype_Spinner.setAdapter(dataAdapter);		
		
	}
	/**
	 * This method for all language wise text set programitcally for Hindi,Marathi and English
	 */
	private void setLanguage()
	{
		/**
		 * Set Hindi Lanaguage
		 */
		if(CommonMethods.readlanguageFile().equals("Hindi"))
		{
	        // Each language branch sets the same group of labels and builds months from scratch,
	        // so calling this method again overwrites any text set on these controls just before.
	        applicantdetails_TextView.setText(R.string.composetxt_h_m);
	        send_Button.setText(R.string.sendtxt_hindi);
	        message_EditText.setHint(R.string.entertxt_hindi);
	        chainlist_TextView.setText(R.string.fromRank_hindi);
	        torank_TextView.setText(R.string.toRank_hindi);
	        chainlist_Button.setText(R.string.selectRank_hindi);
	        torank_Button.setText(R.string.selectRank_hindi);
	        mpname_TextView.setText(getResources().getString(R.string.mpnametxt_h_m_e));
	        mpname_Button.setText(getResources().getString(R.string.selectmpnametxt_h_m));
	        
	        months = new ArrayList<String>();
	        months.add(getResources().getString(R.string.teamtxt_h_m));
	        months.add(getResources().getString(R.string.indradiotxt_hindi));
	        months.add(getResources().getString(R.string.directradiotxt_hindi));
	        
		}
		/**
		 * Set Marathi Lanaguage
		 */
		else if(CommonMethods.readlanguageFile().equals("Marathi"))
		{
	        applicantdetails_TextView.setText(R.string.composetxt_h_m);
	        send_Button.setText(R.string.sendtxt_marathi);
	        message_EditText.setHint(R.string.entertxt_marathi);
	        chainlist_TextView.setText(R.string.fromRank_marathi);
	        torank_TextView.setText(R.string.toRank_marathi);
	        chainlist_Button.setText(R.string.selectRank_marathi);
	        torank_Button.setText(R.string.selectRank_marathi);
	        mpname_TextView.setText(getResources().getString(R.string.mpnametxt_h_m_e));
	        mpname_TextView.setText(getResources().getString(R.string.mpnametxt_h_m_e));
	        mpname_Button.setText(getResources().getString(R.string.selectmpnametxt_h_m));
	        
	        months = new ArrayList<String>();
	        months.add(getResources().getString(R.string.teamtxt_h_m));
	        months.add(getResources().getString(R.string.indradiotxt_marathi));
	        months.add(getResources().getString(R.string.directradiotxt_marathi));
	        
		}
		/**
		 * Set English Lanaguage
		 */
		else
		{   
	        // Any language value other than Hindi or Marathi falls through to English text.
	        applicantdetails_TextView.setText(R.string.composetxt_e);
	        send_Button.setText(R.string.sendtxt_english);
	        message_EditText.setHint(R.string.entertxt_english);
	        chainlist_TextView.setText(R.string.fromRank_english);
	        torank_TextView.setText(R.string.toRank_english);
	        chainlist_Button.setText(R.string.selectRank_english);
	        torank_Button.setText(R.string.selectRank_english);
	        mpname_TextView.setText("MP Name");
	        mpname_Button.setText("Select MP Name");	        
	        
	        months = new ArrayList<String>();
	        months.add("Team");
	        months.add("Individual");
	        months.add("Direct");
		}
	}
	/**
	 * This is method is used for all control initilization of resource file control
	 */
	private void initializeControls()
	{
		// This activity is the click listener for every button; onClick tells them apart by
		// comparing the view with these fields.
		chainlist_Button=(Button)findViewById(R.id.chainlist_spinner);
		chainlist_Button.setOnClickListener(this);
		
		messagetype_Spinner = (IcsSpinner) findViewById(R.id.messagetype_spinner);
		messagetype_Spinner.setOnItemSelectedListener(this);
	
        
		chainlist_TextView=(TextView)findViewById(R.id.chainlist);
		applicantdetails_TextView=(TextView)findViewById(R.id.textView_messaging);
		torank_TextView=(TextView)findViewById(R.id.torank_TextView);
		torank_Button=(Button)findViewById(R.id.torank_Button);
		torank_Button.setOnClickListener(this);
		message_EditText = (EditText)findViewById(R.id.editTextSMS);
		send_Button=(Button)findViewById(R.id.buttonSend);
		send_Button.setOnClickListener(this);
		mpname_Button=(Button)findViewById(R.id.mpname_Button);
		mpname_TextView=(TextView)findViewById(R.id.mpname_TextView);
		mpname_Button.setOnClickListener(this);
		
		exit_Button=(Button)findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
		
		main_RelativeLayout = (RelativeLayout)findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout)findViewById(R.id.header_include);
		txtSelectedMP=(TextView)findViewById(R.id.txtSelectedMP);
	}
	
/**************************************************setFont**************************************************************************/
	
/**
 * This method for set font for all controls programmatically
 */
	private void setFont()
	{
		try
		{
			CommonMethods.setFontMedium(this, applicantdetails_TextView);
			CommonMethods.setFontMedium(this, chainlist_TextView);
			CommonMethods.setFontMedium(this, torank_TextView);
			CommonMethods.setFontMedium(this, send_Button);
			CommonMethods.setFontMedium(this,message_EditText);
			CommonMethods.setFontMedium(this,chainlist_Button);
			CommonMethods.setFontMedium(this,torank_Button);
			CommonMethods.setFontMedium(this, mpname_Button);
			CommonMethods.setFontMedium(this, mpname_TextView);
			
			// Only the header title gets a fixed white colour; the other controls keep the colours
			// from the layout.
			applicantdetails_TextView.setTextColor(android.graphics.Color.WHITE);
		}
		catch(Exception e)
		{
			PCLError.log("MessagingActivity", "setFont", CommonEnviornment.MPCODE,e.toString());
		}
	}
	
	/**************************************************End setFont**************************************************************************/
	
	/**************************************************Theme Color**************************************************************************/
	/**
	 * This method is used for Theme colour of Application
	 */
	private void setTheme()
	{
		// The theme name is matched without regard to case. The main area gets the light shade,
		// and the header and the four buttons get the dark shade. An unknown name leaves the
		// layout's own backgrounds.
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			
			torank_Button.setBackgroundResource(R.color.themeGreenDark);
			send_Button.setBackgroundResource(R.color.themeGreenDark);
			chainlist_Button.setBackgroundResource(R.color.themeGreenDark);
			mpname_Button.setBackgroundResource(R.color.themeGreenDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
			
			torank_Button.setBackgroundResource(R.color.themeOrangeDark);
			send_Button.setBackgroundResource(R.color.themeOrangeDark);
			chainlist_Button.setBackgroundResource(R.color.themeOrangeDark);
			mpname_Button.setBackgroundResource(R.color.themeOrangeDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			
			torank_Button.setBackgroundResource(R.color.themeBlueDark);
			send_Button.setBackgroundResource(R.color.themeBlueDark);
			chainlist_Button.setBackgroundResource(R.color.themeBlueDark);
			mpname_Button.setBackgroundResource(R.color.themeBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
			
			torank_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			send_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			chainlist_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			mpname_Button.setBackgroundResource(R.color.themeSkyBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			
			torank_Button.setBackgroundResource(R.color.themeBlackDark);
			send_Button.setBackgroundResource(R.color.themeBlackDark);
			chainlist_Button.setBackgroundResource(R.color.themeBlackDark);
			mpname_Button.setBackgroundResource(R.color.themeBlackDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
			
			torank_Button.setBackgroundResource(R.color.themeYellowDark);
			send_Button.setBackgroundResource(R.color.themeYellowDark);
			chainlist_Button.setBackgroundResource(R.color.themeYellowDark);
			mpname_Button.setBackgroundResource(R.color.themeYellowDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			
			torank_Button.setBackgroundResource(R.color.themeBrownDark);
			send_Button.setBackgroundResource(R.color.themeBrownDark);
			chainlist_Button.setBackgroundResource(R.color.themeBrownDark);
			mpname_Button.setBackgroundResource(R.color.themeBrownDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
			
			torank_Button.setBackgroundResource(R.color.themePurpleDark);
			send_Button.setBackgroundResource(R.color.themePurpleDark);
			chainlist_Button.setBackgroundResource(R.color.themePurpleDark);
			mpname_Button.setBackgroundResource(R.color.themePurpleDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			
			torank_Button.setBackgroundResource(R.color.themePinkDark);
			send_Button.setBackgroundResource(R.color.themePinkDark);
			chainlist_Button.setBackgroundResource(R.color.themePinkDark);
			mpname_Button.setBackgroundResource(R.color.themePinkDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			
			torank_Button.setBackgroundResource(R.color.themeRedDark);
			send_Button.setBackgroundResource(R.color.themeRedDark);
			chainlist_Button.setBackgroundResource(R.color.themeRedDark);
			mpname_Button.setBackgroundResource(R.color.themeRedDark);
		}
	}
	
	/**************************************************End Theme Color**************************************************************************/
	
  /**************************************************onClick**************************************************************************/
	
	private void callIndividualList() {
		
		// Opens the member picker: SendMessageIndTask fetches the member list and starts
		// IndMPListActivity when the server reports success. When offline, only the no-network
		// notice appears.
		if (CommonMethods.isOnline(MessagingActivity.this)) {
			try {
				SendMessageIndTask messageTask = new SendMessageIndTask();
				messageTask.execute();

			} catch (Exception exception) {

				exception.printStackTrace();
			}
		} else {
			CommonMethods.noNetwork(MessagingActivity.this);
		}

	}

	/**
	 * button click event for calling method according to click's event
	 */
	@Override
	public void onClick(View view) {
		if(view == send_Button)
		{
			// Both marker files are removed and the saved To and From rank codes are read again,
			// so a send uses the codes last written to the selected-rank files, or the earlier
			// values if a file cannot be read.
			fromFile.delete();
			toFile.delete();
			userselectedtorankFile();
			userselectedfromrankFile();
				
				ToRankCode_String=torankString;
				System.out.println("selected to rank::"+ToRankCode_String);
				FromRankCode_String=fromrankString;
				System.out.println("selected from rank::"+FromRankCode_String);
			enterMessage=message_EditText.getText().toString();
			// Only a completely empty box is refused, with a prompt in the current language; a
			// message made only of spaces is still sent.
			if(message_EditText.getText().toString().equals("")){
				
				dailog_String=CommonMethods.setLanguageToResource(this, R.string.entermessagetxt_hindi, R.string.entermessagetxt_marathi, R.string.entermessagetxt_english);
				
				CommonMethods.inputMessage(MessagingActivity.this, dailog_String);
			}
			else
			{
				     // The type is found by matching the spinner text against months, so months
				     // must hold the same language's labels as the spinner. Index 2 sends type "1"
				     // through the direct chain request.
				     if(selectedMessageType.equals(months.get(2)))
			         {
				    	 messageTypeID_String="1";

				    	 if(CommonMethods.isOnline(MessagingActivity.this)){

				    		 try{

				    			 SendMessageDirectChainTask messageTask = new SendMessageDirectChainTask();
				    			 messageTask.execute();

				    		    }catch(Exception exception){

				    		    exception.printStackTrace();
		}    		 }else{

			    	 CommonMethods.noNetwork(MessagingActivity.this);
		}
		     }
				     else if(selectedMessageType.equals(months.get(1)))
		           {
				    	 // Index 1 sends the message to the members in selectedmpCodes with type
				    	 // "0".
				    	 messageTypeID_String="0";

				    	 if(CommonMethods.isOnline(MessagingActivity.this)){
				    		 enterNo_String=chainlist_Button.getText().toString();

				    		
				    		 try{
			
			
				    			 OnlySendMessageIndTask messageTask = new OnlySendMessageIndTask();
				    			 messageTask.execute();
			
			
				    		 }catch(Exception exception){
			
				    			 exception.printStackTrace();
		}    		 }else{

			    	 CommonMethods.noNetwork(MessagingActivity.this);
		}

		 }
				     else if(selectedMessageType.equals(months.get(0))) {
				    	 
				    	 // Index 0 reads the rank files once more and sends the rank range with
				    	 // type "2" through the same request that Direct uses.
				    	 userselectedtorankFile();
				   		userselectedfromrankFile();
				    		
				    		ToRankCode_String=torankString;
				    		System.out.println("selected to rank::"+ToRankCode_String);
				    		FromRankCode_String=fromrankString;
				    		System.out.println("selected from rank::"+FromRankCode_String);
						messageTypeID_String="2";

				    	 if(CommonMethods.isOnline(MessagingActivity.this)){

				    		 try{

				    			 SendMessageDirectChainTask messageTask = new SendMessageDirectChainTask();
				    			 messageTask.execute();

				    		    }catch(Exception exception){

				    		    exception.printStackTrace();
		}    		 }else{

			    	 CommonMethods.noNetwork(MessagingActivity.this);
		}
		     }
		    
		}
	}
		else if(view==chainlist_Button){

			System.out.println("click first button ::"+chainlist_Button.getText().toString());
		   // Worked case: when the button reads Select Team Member, the selected From rank file is
		   // deleted first, so the exists test below fails and the click goes to
		   // callIndividualList instead of the rank list.
		   if(chainlist_Button.getText().toString().equals("Select Team Member")){
			   fromselectedrankFile.delete();
		   }
		   
			   // A Select Rank label in any of the three languages, or an already chosen From
			   // rank, opens the rank list in From mode.
			   if(chainlist_Button.getText().toString().equals("Select Rank") || chainlist_Button.getText().toString().equals(getResources().getString(R.string.selectRank_hindi)) || chainlist_Button.getText().toString().equals(getResources().getString(R.string.selectRank_marathi)) || fromselectedrankFile.exists() ){

			fromSelected=true;
			toSelected=false;
			try
			{
				// Dropping the To marker and writing the From marker makes getRankChainTask send
				// FromRankID 0. A failed file write is ignored.
				toFile.delete();
				CommonMethods.FileWrite(fromFile,"frombutton");
			}
			catch(Exception e)
			{}
							
				  callChainRankList();
			}
			else if(chainlist_Button.getText().toString().equals("Select Team Member")){
				
				callIndividualList();

				
			}
        
		}
		else if(view == torank_Button)
		{
			
			// To Rank needs a From rank first; without the selected From rank file, only a prompt
			// in the current language is shown.
			if(!fromselectedrankFile.exists()){
				
				if(CommonMethods.readlanguageFile().equals("Hindi") || CommonMethods.readlanguageFile().equals("Marathi") ){
					
					dailog_String=getResources().getString(R.string.plzenterfirstfromranktxt_h_m);

				}else{
					dailog_String="Please Enter First From Rank then try To Rank";
				}
				CommonMethods.inputMessage(MessagingActivity.this, dailog_String);
				
			}else{
			toSelected=true;
			fromSelected=false;
			
			try
			{
				// With the From marker gone, getRankChainTask sends the saved from-rank id as
				// FromRankID instead of 0.
				fromFile.delete();
				CommonMethods.FileWrite(toFile,"tobutton");
			}
			catch(Exception e)
			{}
			
			callChainRankList();
			}
		}else if(view == mpname_Button){
			
			// Opens the member list so Individual recipients can be chosen.
			if(CommonMethods.isOnline(MessagingActivity.this)){

				callIndividualList();
	 } else{
			
			CommonMethods.noNetwork(MessagingActivity.this);
}
		}
		else if(view == exit_Button)
		{
			// Leaves through onBackPressed so the closing slide animation is applied.
			onBackPressed();
		}
			
	}
	
	/**************************************************End onClick**************************************************************************/

/***************************************************sendMessageDirectChain*************************************************************************/
	
	public void SendMessageDirectChain(){
		
		try{
 // Entries 0 and 1 of this list are sent as the IMSI and IMEI parameters; with fewer than two
 // entries the get call throws and the catch block reports a timeout.
 ArrayList<String> arrayListNo = CommonMethods.callIMEI(MessagingActivity.this);

			// The message is URL-encoded as UTF-8 so spaces, ampersands and non-Latin scripts
			// survive the query string; the other values are appended as they are.
			String encodedMessage = URLEncoder.encode(enterMessage, "UTF-8");
			
			// When REF_MPCODE is empty, the sender code comes from the saved login response;
			// otherwise REF_MPCODE is sent as fromAgentCode. The other requests in this class
			// choose their code the same way.
			String url_string = (CommonEnviornment.REF_MPCODE.equals(""))?Utils.PCLLive_WebServices + WebAPIMethodNames.SendMessageDirectChain_MethodName + "?fromAgentCode=" + CommonMethods.readloginresponseFile()+ "&messageTypeID=" +messageTypeID_String+ "&message=" +encodedMessage+ "&FromRankCode=" +FromRankCode_String+ "&UptoRankCode=" +ToRankCode_String+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1)
					:Utils.PCLLive_WebServices + WebAPIMethodNames.SendMessageDirectChain_MethodName + "?fromAgentCode=" + CommonEnviornment.REF_MPCODE+ "&messageTypeID=" +messageTypeID_String+ "&message=" +encodedMessage+ "&FromRankCode=" +FromRankCode_String+ "&UptoRankCode=" +ToRankCode_String+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
				 
			String response = CommonMethods.fetchInBackground(url_string);
			// An empty response posts no message, so the user only sees the dialog close.
			if(!response.toString().equals(""))
			{
				
				JSONArray jsonArray = new JSONArray(response);

				// Each element overwrites the status and message fields, so only the last element
				// of the array decides the outcome.
				for(int i=0; i<jsonArray.length(); i++)
				{
					JSONObject objJson = jsonArray.getJSONObject(i);
					serverResultValue = objJson.getString("status");
					serverMessage=objJson.getString("Message");
				}
				
				
				// Status 1 with the exact success text posts 6, and status 1 with any other text
				// posts nothing. Any other status posts 4 for the invalid-range text and 6
				// otherwise; both of these cases display serverMessage.
				if(serverResultValue.equals("1"))
				{
					if(serverMessage.equals("Message Sent successfully.")){
						Message m = Message.obtain();
						m.what = 6;
						handler.sendMessage(m);
						
					}
				}
				else if(serverMessage.equals("Range of From and To Rank is inValid.")){

					Message m = Message.obtain();
					m.what = 4;
					handler.sendMessage(m);
				}
				else{
					Message m = Message.obtain();
					m.what = 6;
					handler.sendMessage(m);
				}
				
			}
		}
		catch (Exception e) 
		{	
			PCLError.log("MessagingActivity", "SendMessageDirectChain", CommonEnviornment.MPCODE,e.toString());			
			// Any failure, including bad JSON or a missing key, is reported as a connection
			// timeout through case 2.
			Message m = Message.obtain();
			m.what=2;
			handler.sendMessage(m);
			e.printStackTrace();
		}
	}
	    
	private void validateTaskCall(){
		// Starts the direct chain send when online; the handler calls this for message 3.
		if(CommonMethods.isOnline(MessagingActivity.this))
		{
			try
			{
				SendMessageDirectChainTask messageTask = new SendMessageDirectChainTask();
				messageTask.execute();
				
			}
			catch(Exception exception){
				
				exception.printStackTrace();
			}
		}
		else
		{
	    	CommonMethods.noNetwork(MessagingActivity.this);
		}
	}
	
	/***************************************************sendMessageDirectChain*************************************************************************/

/**************************************************Chain Rank Select**************************************************************************/

	public void userselectedtorankFile()
	{
		try
		{
			// Reads the file line by line and keeps only the last line. If the file cannot be
			// opened, the error is logged and torankString keeps its earlier value.
			FileInputStream fstream = new FileInputStream(CommonEnviornment.TO_SELECTED_RANK_FILE);
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			while ((strLine = br.readLine()) != null)
			{
				torankString=strLine.toString();
			}

			in.close();
		}
		catch (IOException e)
		{
			PCLError.log("MessagingActivity", "userselectedtorankFile", CommonEnviornment.MPCODE, e.toString());
		}
	}
	
	public void userselectedfromrankFile(){

		try{

			// Same last-line read as the To file, but for the From rank code, stored in
			// fromrankString.
			FileInputStream fstream = new FileInputStream(CommonEnviornment.FROM_SELECTED_RANK_FILE);

			DataInputStream in = new DataInputStream(fstream);

			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			String strLine;

			while ((strLine = br.readLine()) != null)
			{
				fromrankString = strLine.toString();
			}   in.close();

		}catch (IOException e)
		{
			PCLError.log("MessagingActivity", "userselectedtorankFile", CommonEnviornment.MPCODE, e.toString());
		}	

	}

	private void callChainRankList(){
		
		if(CommonMethods.isOnline(MessagingActivity.this))
		{
			try
			{
				getRankCodeTask rankCodeTask = new getRankCodeTask();
				rankCodeTask.execute();
			
			}
			catch(Exception exception){
				
				exception.printStackTrace();
			}
		}
		else
		{
	    	CommonMethods.noNetwork(MessagingActivity.this);
		}
		
	}

	public void getRankChainTask()
	{
         
		// The two rank lists are cleared together, checked only through the id list, because they
		// are always filled in pairs.
		if (!serverRankIdArray.isEmpty()) {
                 
			serverRankIdArray.clear();
			serverRankArray.clear();
			
		}   try

		{

			String FromRankID_String = "0";

			// Worked case: after the From button, fromFile exists and FromRankID is 0. After the
			// To button, fromFile has been deleted, so the last line of the fromrank file is sent
			// instead.
			if(fromFile.exists()){

				FromRankID_String = "0";

			}else{

				readRanIdFile();
				FromRankID_String=rankidfileString;

			}

			ArrayList<String> arrayListNo = CommonMethods.callIMEI(MessagingActivity.this);

			

			String url_string = (CommonEnviornment.REF_MPCODE.equals(""))?Utils.PCLLive_WebServices + WebAPIMethodNames.getRankCodeRange_MethodName + "?MPCODE=" + CommonMethods.readloginresponseFile()+ "&FromRankID=" +FromRankID_String+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1)
					:Utils.PCLLive_WebServices+ WebAPIMethodNames.getRankCodeRange_MethodName + "?MPCODE=" + CommonEnviornment.REF_MPCODE+ "&FromRankID=" +FromRankID_String+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);

			String response = CommonMethods.fetchInBackground(url_string);
			if(!response.toString().equals(""))
			{

				JSONArray jsonArray = new JSONArray(response);

				// Elements with status 1 add their rankid and Rank at the same index of the two
				// lists; other elements add nothing.
				for(int i=0; i<jsonArray.length(); i++)
				{
					JSONObject objJson = jsonArray.getJSONObject(i);
					serverResultValue = objJson.getString("status");
					serverMessage=objJson.getString("Message");

					if(serverResultValue.equals("1"))
					{

						String rankCodes=objJson.getString("Rank");
						String rankId=objJson.getString("rankid");

						serverRankIdArray.add(rankId);
						serverRankArray.add(rankCodes);

					}
				}

				// As with sends, the last element's status decides: 1 opens ChainRankListActivity
				// with no extras, and anything else shows the server message through case 6.
				if(serverResultValue.equals("1"))
				{
					Intent localIntent = new Intent(Intent.ACTION_VIEW);

				localIntent.setClassName(this,ChainRankListActivity.class.getName());

				startActivity(localIntent);    

				}
				else{
				
					Message m = Message.obtain();
					m.what = 6;
					handler.sendMessage(m);

				}

			}
		}
		catch (Exception e) 
		{	
			PCLError.log("MessagingActivity", "getRankChainTask", CommonEnviornment.MPCODE,e.toString());			
			Message m = Message.obtain();
			m.what=2;
			handler.sendMessage(m);
			e.printStackTrace();
		}
	}
	
	/**************************************************End Chain Rank Select**************************************************************************/
	
/**************************************************Server Opertion**************************************************************************/
	
	public List<NameBean> SendMessageIndividual(){
		
		// Fetches the member list using callType 0 with empty message and member-list parameters.
		// Returns listArray: the new list after a parse, or the earlier list, which may be null,
		// when the request fails before the list is replaced.
		try{

			ArrayList<String> arrayListNo = CommonMethods.callIMEI(MessagingActivity.this);

			String url_string = (CommonEnviornment.REF_MPCODE.equals(""))?Utils.PCLLive_WebServices + WebAPIMethodNames.SendMessageIndividual_MethodName + "?fromAgentCode=" + CommonMethods.readloginresponseFile()+ "&message=&DirectChainMPList=&callType=0&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1)
			:Utils.PCLLive_WebServices + WebAPIMethodNames.SendMessageIndividual_MethodName + "?fromAgentCode=" + CommonEnviornment.REF_MPCODE+ "&message=&DirectChainMPList=&callType=0&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);

			String response = CommonMethods.fetchInBackground(url_string);
			// A body equal to the text Exception is treated like an empty body, as a failed
			// request, and reported through case 2.
			if(!response.toString().equals("") && !response.toString().equals("Exception"))
			{

				JSONArray jsonArray = new JSONArray(response);
				// Each list fetch starts listArray afresh and empties mpCodes with it, so the two stay
				// parallel and a second fetch does not repeat the names. items is the same list
				// already, because IndMPListActivity may read it before this method returns.
				listArray = new ArrayList<NameBean>();
				items = listArray;
				mpCodes.clear();

				for(int i=0; i<jsonArray.length(); i++)
				{
					JSONObject objJson = jsonArray.getJSONObject(i);
					serverResultValue = objJson.getString("status");
					serverMessage=objJson.getString("Message");

					if(serverResultValue.equals("1"))
					{

						System.out.println("inside time::"+i);
						String Mocode=objJson.getString("MPCode");
						String MpName=objJson.getString("MPName");
						System.out.println("Mocode::"+MpName);
						objItem = new NameBean();
						objItem.setName(MpName);
						listArray.add(objItem);
						mpCodes.add(Mocode);

					}
				}
				// The last element's status decides whether IndMPListActivity opens or the server
				// message is shown.
				if(serverResultValue.equals("1"))
				{

					Intent localIntent = new Intent(Intent.ACTION_VIEW);
					localIntent.setClassName(this,IndMPListActivity.class.getName());
					startActivity(localIntent);

				}
				else{

					Message m = Message.obtain();
					m.what = 6;
					handler.sendMessage(m);

				}
			} else {
				handler.sendEmptyMessage(2);
			}
		}
		catch (Exception e) 
		{	
			PCLError.log("MessagingActivity", "SendMessageIndividual", CommonEnviornment.MPCODE,e.toString());			
			Message m = Message.obtain();
			m.what=2;
			handler.sendMessage(m);
			e.printStackTrace();
		}     return listArray;

	}
	
	public void readRanIdFile(){

		try{

			// Keeps the last line of the fromrank file as the From rank id for getRankChainTask.
			// If the file cannot be opened, the error is logged and the previous value stays.
			FileInputStream fstream = new FileInputStream("data/data/com.fenvaro.pclbiz/fromrank");

			DataInputStream in = new DataInputStream(fstream);

			BufferedReader br = new BufferedReader(new InputStreamReader(in));

			String strLine;

			while ((strLine = br.readLine()) != null)
			{
				rankidfileString = strLine.toString();
			}   in.close();

		}catch (IOException e)
		{
			PCLError.log("MessagingActivity", "readRanIdFile", CommonEnviornment.MPCODE, e.toString());
		}	

	}
	
	public void OnlySendMessageIndividual(){
		
		try{

			
			// List.toString gives a form like [101, 205]. Dropping the brackets and every space
			// leaves 101,205, the comma list sent as DirectChainMPList. An empty selection gives
			// [] and so an empty list parameter.
			String List=selectedmpCodes.toString();
			String finalString=	List.substring(1,selectedmpCodes.toString().length()-1).replace(" ","" );
			
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(MessagingActivity.this);

			String encodedMessage = URLEncoder.encode(enterMessage, "UTF-8");

			// Same endpoint as SendMessageIndividual, but with callType 1 and with the encoded
			// message and the chosen codes filled in.
			String url_string = (CommonEnviornment.REF_MPCODE.equals(""))?Utils.PCLLive_WebServices + WebAPIMethodNames.SendMessageIndividual_MethodName + "?fromAgentCode=" + CommonMethods.readloginresponseFile()+ "&message="+encodedMessage+"&DirectChainMPList="+finalString+"&callType=1"+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1)
			:Utils.PCLLive_WebServices + WebAPIMethodNames.SendMessageIndividual_MethodName + "?fromAgentCode=" + CommonEnviornment.REF_MPCODE+ "&message="+encodedMessage+"&DirectChainMPList="+finalString+"&callType=1"+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);

			String response = CommonMethods.fetchInBackground(url_string);
			if(!response.toString().equals("") && !response.toString().equals("Exception"))
			{

				JSONArray jsonArray = new JSONArray(response);

				for(int i=0; i<jsonArray.length(); i++)
				{
					JSONObject objJson = jsonArray.getJSONObject(i);
					serverResultValue = objJson.getString("status");
					serverMessage=objJson.getString("Message");

				}
				// Either status posts 6, so the form is cleared and the server's message is shown
				// whether or not the send succeeded.
				if(serverResultValue.equals("1"))
				{
					
					
					Message m = Message.obtain();
					m.what = 6;
					handler.sendMessage(m);

				}
				else{

					Message m = Message.obtain();
					m.what = 6;
					handler.sendMessage(m);

				}
			} else {
				handler.sendEmptyMessage(2);
			}
		}
		catch (Exception e) 
		{	
			PCLError.log("MessagingActivity", "OnlySendMessageIndividual", CommonEnviornment.MPCODE,e.toString());			
			Message m = Message.obtain();
			m.what=2;
			handler.sendMessage(m);
			e.printStackTrace();
		}
	}


/**************************************************End Server Opertion**************************************************************************/
	
/**************************************************CreateOptionsMenu**************************************************************************/
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// The inflated menu's homemenu and exitmenu items are handled in onOptionsItemSelected.
		MenuInflater menuinflater = new MenuInflater(this.getApplication());
		menuinflater.inflate(R.menu.homeexit, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	/**************************************************End CreateOptionsMenu**************************************************************************/
	
/**************************************************onOptionsItemSelected**************************************************************************/
	
	@SuppressWarnings("unused")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		// This screen finishes before the feature menu opens, so it is removed from the back
		// stack.
		if(item.getItemId() == R.id.homemenu)
		{	
			try
			{
				
				finish();
				Intent intent = new Intent(MessagingActivity.this,AppFeatureMenuActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			catch(Exception e)
			{
				PCLError.log("MessagingActivity", "onOptionsItemSelected,R.id.homemenu", CommonEnviornment.MPCODE,e.toString());
			}
			
		}
		else if(item.getItemId() == R.id.exitmenu)
		{
			// The process ends with System.exit only when the sign-out file exists or the device
			// is offline; otherwise displaySignoutMessage is shown instead.
			if(CommonEnviornment.SIGNOUT_FILE.exists() || !CommonMethods.isOnline(MessagingActivity.this))
			{
				 try
					{
					ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					finish();
					System.exit(0);
					moveTaskToBack(true);
					}
					catch(Exception e)
					{
						PCLError.log("MessagingActivity", "onOptionsItemSelected,R.id.exitmenu", CommonEnviornment.MPCODE,e.toString());
					}
				
			}
			else
			{
			CommonMethods.displaySignoutMessage(MessagingActivity.this);
			}
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
	
	/**************************************************End onOptionsItemSelected**************************************************************************/
	
/**************************************************onBackPressed**************************************************************************/
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		// Applies the reverse of the slide used when going home, after super so that it covers the
		// closing of this screen.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	/**************************************************End onBackPressed**************************************************************************/
	
/**************************************************onDestroy**************************************************************************/
	
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
	
	/**************************************************End onDestroy**************************************************************************/
	
/**************************************************Handler**************************************************************************/
	
	 
	/**
	 * Handles the results posted by the background tasks on the UI thread
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread. Background tasks set serverMessage before posting, and
			// cases 0, 4 and 6 display it. Case 2 reports a connection timeout and case 3 starts
			// the direct chain send again.
			switch (msg.what) {
                                 case 0:
				  CommonMethods.displayServerMessage(MessagingActivity.this, serverMessage);
				  break;
				 
				case 2:
					CommonMethods.connectionTimeout(MessagingActivity.this);
					break;
				case 3:
					validateTaskCall();
					break;
				case 4:
					CommonMethods.displayServerMessage(MessagingActivity.this, serverMessage);
					break;
				case 6:
					// A send outcome resets the form: the message box, the chosen member codes and
					// their label are cleared before the server text is shown.
					message_EditText.setText("");
					selectedmpCodes.clear();
					txtSelectedMP.setText("");
					CommonMethods.displayServerMessage(MessagingActivity.this, serverMessage);
					break;
				default:
					break;
			}
		}
	};
	
	/**************************************************End Handler**************************************************************************/
	
/***************************************************Backgroud Thread*************************************************************************/
	
	private void showDialog() {
		// All tasks share one dialog. It is built only when none exists, so overlapping tasks
		// reuse it and the first task to finish closes it.
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);

		}
	}

	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Clearing the reference lets the next showDialog build a new dialog.
		mDialog = null;
	}

	
	/***************************************************sendMessageDirectChainTask*************************************************************************/
	
	private class SendMessageDirectChainTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			// Shows the shared progress dialog before the request; onPostExecute closes it once
			// SendMessageDirectChain has returned, whatever the outcome.
			showDialog();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try{

				SendMessageDirectChain();

			}catch(Exception exception){

				PCLError.log("MessagingActivity", "SendMessageDirectChainTask,doInBackground", CommonEnviornment.MPCODE,exception.toString());	
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)

		{

			dismissDialog();

		}
	}

	/**************************************************End sendMessageDirectChainTask**************************************************************************/
	
	/***************************************************OnlySendMessageIndTask*************************************************************************/

	private class OnlySendMessageIndTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute() {
			
			// Same dialog handling as the direct chain task, wrapped around
			// OnlySendMessageIndividual.
			showDialog();
			
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try{
				
				
				OnlySendMessageIndividual();
				
			}catch(Exception exception){
				
				PCLError.log("MessagingActivity", "OnlySendMessageIndTask,doInBackground", CommonEnviornment.MPCODE,exception.toString());	
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		
		{
			
			dismissDialog();

		}
	}
	
	/**************************************************End OnlySendMessageIndTask**************************************************************************/
	
	/***************************************************SendMessageIndTask*************************************************************************/

	private class SendMessageIndTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute() {
			
			showDialog();
			
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try{
				
				// The returned list is also stored in items; after a successful parse it is the
				// same list SendMessageIndividual already stored there.
				items=SendMessageIndividual();
			
			}catch(Exception exception){
				
				PCLError.log("MessagingActivity", "SendMessageIndTask,doInBackground", CommonEnviornment.MPCODE,exception.toString());	
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		
		{
			dismissDialog();

		}
	}

	/**************************************************End SendMessageIndTask**************************************************************************/
	
	/**************************************************RankCodeRange**************************************************************************/
	
	private class getRankCodeTask extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute()
		{
			// The rank fetch shows the same shared progress dialog while it runs.
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) 

		{
			
			try{
			
				// getRankChainTask may start ChainRankListActivity from within this background
				// call; the dialog closes afterwards in onPostExecute.
				getRankChainTask();
	
			}catch(Exception exception){
			PCLError.log("MessagingActivity", "getRankCodeTask,doInBackground", CommonEnviornment.MPCODE,exception.toString());	
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			dismissDialog();

		}
	}
	
	/**************************************************End RankCodeRange**************************************************************************/
	
/***************************************************End Backgroud Thread*************************************************************************/
	
	@Override
	public void onItemSelected(IcsAdapterView<?> parent, View view, int position,
			long id) {
		// The item's text, not its position, is what onClick later matches against months.
		selectedMessageType = parent.getItemAtPosition(position)
				.toString();
		
         
		// Position 1 (Individual) shows only the member picker and the selected-members label.
		if(position==1 ){
			torank_TextView.setVisibility(View.GONE);
			torank_Button.setVisibility(View.GONE);
			chainlist_Button.setVisibility(View.GONE);
			chainlist_TextView.setVisibility(View.GONE);
			mpname_TextView.setVisibility(View.VISIBLE);
			mpname_Button.setVisibility(View.VISIBLE);
			mpname_TextView.setText("MP Name");
			mpname_Button.setText("Select MP Name");
			txtSelectedMP.setVisibility(View.VISIBLE);
			
		}  
	      else if(position==2){

			// Position 2 (Direct) hides every picker, so sending needs no further choice.
			chainlist_Button.setVisibility(View.GONE);
			chainlist_TextView.setVisibility(View.GONE);
			torank_TextView.setVisibility(View.GONE);
			torank_Button.setVisibility(View.GONE);
			mpname_TextView.setVisibility(View.GONE);
			mpname_Button.setVisibility(View.GONE);
			txtSelectedMP.setVisibility(View.GONE);

	      }else if(position==0){

	    	  // Position 0 (Team) shows the From and To rank pickers and hides the member picker.
	    	  chainlist_Button.setVisibility(View.VISIBLE);
	    	  chainlist_TextView.setVisibility(View.VISIBLE);
				torank_TextView.setVisibility(View.VISIBLE);
				torank_Button.setVisibility(View.VISIBLE);
				mpname_TextView.setVisibility(View.GONE);
				mpname_Button.setVisibility(View.GONE);
				txtSelectedMP.setVisibility(View.GONE);
				chainlist_TextView.setText("From Rank");
				 chainlist_Button.setText("Select Rank");
				 torank_TextView.setText("To Rank     ");
			     torank_Button.setText("Select Rank");

	      }           

		// setLanguage then reapplies the current language's labels to these controls, replacing
		// the English text set above, and rebuilds months.
		setLanguage();

	}               

	/**
	 * Nothing happens here; the last selectedMessageType stays in effect.
	 */
	@Override
	public void onNothingSelected(IcsAdapterView<?> parent) {

	
	}
	

}

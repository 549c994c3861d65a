/*
 * Lists the messages gathered by getServerMessagesService in an expandable list and tells the
 * server when one is opened. onCreate hides the title bar, cancels notification 0, applies the
 * saved theme and language, and then copies the service's static lists into parallel arrays that
 * feed CountryAdapter. Clicking a group takes the message ID at the same index and starts a
 * background task that sends it with GetSetFlag=1 to the GetSetMessage web method, keeping the
 * last status and Message from the reply. The list is a snapshot taken in onCreate, so later
 * changes in the service's lists are not shown until the activity is created again.
 */
package com.fenvaro.messaging;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.services.getServerMessagesService;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class getMessageListActivity extends Activity implements View.OnClickListener{

	Button exit_Button;

	RelativeLayout main_RelativeLayout,header_RelativeLayout;

	/**
	 * Parallel to the arrays below: index i in each describes the message at group position i, and
	 * this array supplies the ID sent when a group is clicked.
	 */
	String[] MPMessageDIDStringArray;
	/**
	 * Written by the group click listener and read by getMessagesStatusUpdateHistory on the
	 * background thread.
	 */
	String selectedMessageID_String="";
	String selectedMessageStatus_String="";

	String[] SentAtStringArray;
	String[] MPMessageStringArray;	
	String[] FromMpCodeStringArray;
	String[] MPNameStringArray;
	String[] MPRankStringArray;
	String[] DateStringArray;
	String[] TimeStringArray;
	String[] ReadUnreadStringArray;

	TextView mpcode_TextView,serialno_TextView;
	TextView rechargehistory_TextView,rechargeamount_TextView,rechargetime_TextView;
	String serverjsondata="";
	/**
	 * Overwritten by getMessagesStatusUpdateHistory, together with serverMessage, from the last
	 * object in the server's reply.
	 */
	String serverResult="";
	String serverResponse_String="";
	String serverTransactionID="";
	String serverMessage="";
	public static String selectedMessage_String="";
	public static String selectedTime_String="";
	public static String selectedDate_String="";
	public static String selectedMpCode_String="";
	public static String selectedFromName_String="";

	String serverRechargeTime="";

	private ExpandableListView expandableListView;
	int clickItem;
	String[] convertedstring;
	String[] CircularNoStringArray;
	String[] serverFilePathStringArray;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, so this call stays ahead of
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.inboxlist);
		// Setup failures are logged through PCLError with the agent's MPCODE instead of ending the
		// activity.
		try{
			initializeControls();
			setTheme();
			setLanguage();
			// The list is built last, after the views have been themed and titled.
			listadaptData();			
		}
		catch(Exception e)
		{
			PCLError.log("getMessageListActivity", "onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void setLanguage(){
		// Only Hindi and Marathi change the heading; any other language keeps the layout's text
		// and size.
		if(CommonMethods.readlanguageFile().equals("Hindi") || CommonMethods.readlanguageFile().equals("Marathi")){
			rechargehistory_TextView.setText(R.string.messageslisttxt_h_m);
			rechargehistory_TextView.setTextSize(24);
		}
	}
	/**
	 * Cancels the notification with id 0, so opening the inbox clears it, then finds the views
	 * that setTheme and setLanguage change.
	 */
	private void initializeControls() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
		exit_Button=(Button)findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
		main_RelativeLayout= (RelativeLayout)findViewById(R.id.main_relative);
		header_RelativeLayout= (RelativeLayout)findViewById(R.id.header_include);
		// The heading of the inboxlist layout, which setLanguage retitles in Hindi and Marathi.
		rechargehistory_TextView=(TextView)findViewById(R.id.circulars_textView);
	}
	/**
	 * Theme names are compared case-insensitively; Gray maps to the black colour pair here, and an
	 * unlisted theme keeps the layout's backgrounds.
	 */
	private void setTheme(){
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Green")){
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange")){
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue")){
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")){
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray")){
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")){
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown")){
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple")){
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink")){
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red")){
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
		}
	}
	public void getMessagesStatusUpdateHistory(){
		String url_string="";
		try {
			// Index 0 of this list is sent as IMSI and index 1 as IMEI; a list with fewer than two
			// entries throws, and the exception is logged below.
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(getMessageListActivity.this);

			// With no referral code, the agent code comes from the stored login response;
			// otherwise REF_MPCODE is sent as AgentCode.
			if(CommonEnviornment.REF_MPCODE.equals("")){
				url_string = Utils.PCLLive_WebServices+WebAPIMethodNames.GetSetMessage_MethodName+"?AgentCode="+CommonMethods.readloginresponseFile()+"&GetSetFlag=1&MPMessageDID="+selectedMessageID_String+ "&IMSI=" + arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1); 
			}else{
				url_string = Utils.PCLLive_WebServices+WebAPIMethodNames.GetSetMessage_MethodName+"?AgentCode="+CommonEnviornment.REF_MPCODE+"&GetSetFlag=1&MPMessageDID="+selectedMessageID_String+ "&IMSI=" + arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
			}
			// This is a blocking network call, so the method must run off the UI thread, as it
			// does inside getMessagesStatusUpdateHistoryTask.
			String recharge_jsonString = CommonMethods.fetchInBackground(url_string);
			// An empty reply or the literal text "Exception" counts as failure and leaves
			// serverResult and serverMessage unchanged.
			if((!recharge_jsonString.equals("")) && (!recharge_jsonString.toString().equals("Exception"))){

				JSONArray jsonArray = new JSONArray(recharge_jsonString); 
				// Each object overwrites both fields, so only the last one counts: for
				// [{"status":"1","Message":"a"},{"status":"0","Message":"b"}] they end as "0" and
				// "b". An empty array changes neither, and a missing key throws and is logged.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objJson = jsonArray.getJSONObject(i);
					serverResult = objJson.getString("status");
					serverMessage = objJson.getString("Message");

				}
			}
		} catch (Exception e) {
			PCLError.log("getMessageListActivity","getMessagesStatusUpdateHistory",CommonEnviornment.MPCODE,e.toString());
		}
	}

	/**
	 * Drops the previous arrays, so listadaptData rebuilds every one from the service's current
	 * lists.
	 */
	public void clearAllData(){
		MPMessageDIDStringArray=null;
		SentAtStringArray=null;
		MPMessageStringArray=null;	
		FromMpCodeStringArray=null;
		MPNameStringArray=null;
		MPRankStringArray=null;
		DateStringArray=null;
		TimeStringArray=null;
		ReadUnreadStringArray=null;
	}

	private void listadaptData(){
		try
		{
			clearAllData();

			// toArray fills the presized array and returns it, which gives a copy of the list's
			// current entries; the same pattern repeats for each field below.
			MPMessageDIDStringArray = new String[getServerMessagesService.MPMessageDIDArray.size()];
			MPMessageDIDStringArray = getServerMessagesService.MPMessageDIDArray.toArray(MPMessageDIDStringArray);

			SentAtStringArray = new String[getServerMessagesService.SentAtArray.size()];
			SentAtStringArray = getServerMessagesService.SentAtArray.toArray(SentAtStringArray);

			MPMessageStringArray = new String[getServerMessagesService.MPMessageArray.size()];
			MPMessageStringArray = getServerMessagesService.MPMessageArray.toArray(MPMessageStringArray);

			FromMpCodeStringArray = new String[getServerMessagesService.FromMpCodeArray.size()];
			FromMpCodeStringArray = getServerMessagesService.FromMpCodeArray.toArray(FromMpCodeStringArray);

			MPNameStringArray = new String[getServerMessagesService.MPNameArray.size()];
			MPNameStringArray = getServerMessagesService.MPNameArray.toArray(MPNameStringArray);

			MPRankStringArray = new String[getServerMessagesService.MPRankArray.size()];
			MPRankStringArray = getServerMessagesService.MPRankArray.toArray(MPRankStringArray);

			DateStringArray = new String[getServerMessagesService.DateArray.size()];
			DateStringArray = getServerMessagesService.DateArray.toArray(DateStringArray);

			TimeStringArray = new String[getServerMessagesService.TimeArray.size()];
			TimeStringArray = getServerMessagesService.TimeArray.toArray(TimeStringArray);

			ReadUnreadStringArray = new String[getServerMessagesService.ReadUnreadArray.size()];
			ReadUnreadStringArray = getServerMessagesService.ReadUnreadArray.toArray(ReadUnreadStringArray);

			expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);

			// MPMessageDIDStringArray is not passed to the adapter, but the click listener indexes
			// it by group position, so every list must share the same order and length.
			CountryAdapter countryAdapter = new CountryAdapter(this, 
					expandableListView,  SentAtStringArray, FromMpCodeStringArray,MPNameStringArray,DateStringArray,TimeStringArray,MPMessageStringArray,MPRankStringArray,ReadUnreadStringArray);

			expandableListView.setAdapter(countryAdapter);

			expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {

					selectedMessageID_String = MPMessageDIDStringArray[groupPosition];

					try {
						// Each click starts a new task, so clicking a group twice sends the status
						// update twice.
						new getMessagesStatusUpdateHistoryTask().execute();

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning false lets the list still expand or collapse the group as usual.
					return false;
				}

			});
		}
		catch (Exception e) {
			PCLError.log("getMessageListActivity", "listadaptData", CommonEnviornment.MPCODE, e.toString());
		}

	}    
	//AsyncTask reporting the selected message's status to the server
	private class getMessagesStatusUpdateHistoryTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {	
				// The method catches and logs its own exceptions, so this task only runs it on a
				// worker thread and reports nothing back to the UI.
				getMessagesStatusUpdateHistory();
			} catch (Exception e) {
				PCLError.log("getMessageListActivity","getMessagesStatusUpdateHistory,doInBackground",CommonEnviornment.MPCODE, e.toString());
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {

		}
	}
	public void onClick(View v) {
		// Finishes without a transition animation, unlike the exit handling in ServicesClick.
		if (v == exit_Button) {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
}

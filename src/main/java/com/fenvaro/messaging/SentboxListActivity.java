/*
 * Shows the sent messages held in static lists on MessagingClick. onCreate sets the layout and
 * ticker, finds the header views, applies the stored theme and language, then copies the five
 * lists into arrays and gives them to a SentboxAdapter. The exit button and the back key close the
 * screen with a slide animation. The options menu either returns to the feature menu or exits the
 * app, unless a sign-out message must be shown first.
 */
package com.fenvaro.messaging;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

@SuppressWarnings("deprecation")
public class SentboxListActivity extends Activity implements View.OnClickListener  {
	
	private RelativeLayout main_RelativeLayout, header_RelativeLayout;
	
	private Button exit_Button;
	
	private TextView bonustarget_TextView; 
		
	private ExpandableListView expandableListView;

	private String MPMessageIDStringArray[];
	private String MessageTypeStringArray[];
	private String MPMessageStringArray[];
	private String MessageSentDateStringArray[];
	private String MessageSentTimeStringArray[];	
	 	 
	/**
	 * The order matters: setTicker and initializeControls need the layout to be set, and setTheme
	 * and setLanguage use the fields that initializeControls fills. An exception at any step is
	 * logged and the rest of the setup is skipped.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.inboxlist);
			setTicker();
			
			initializeControls();
		    setTheme();
			setLanguage();		
			
		    listadaptData();
			
		}catch(Exception ex){
			PCLError.log("SentboxListActivity",
	   				"onCreate", CommonEnviornment.MPCODE, ex.toString());
	   		
		}	}	
	
	/**
	 * Selecting the view lets marquee-style text scroll. A missing view is caught and logged, so
	 * onCreate carries on.
	 */
	private void setTicker() {
		try{
			TextView txtTicker=(TextView)findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		}catch(Exception ex){
			PCLError.log("SentboxListActivity",
	   				"setTicker", CommonEnviornment.MPCODE, ex.toString());
	  		
		}	}
	
	/**
	 * The Activity itself is the exit button's click listener, and onClick matches on that button.
	 */
	private void initializeControls() { 
		bonustarget_TextView = (TextView) findViewById(R.id.circulars_textView);
		exit_Button=(Button)findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
		
		main_RelativeLayout = (RelativeLayout)findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout)findViewById(R.id.header_include);
		CommonMethods.setFontMedium(this, bonustarget_TextView);		
		bonustarget_TextView.setTextColor(Color.WHITE);		
	}
	
	/**
	 * Each branch reads the theme file again, with a case-insensitive match. An unknown name keeps
	 * the layout's colours. Only the body and header are coloured here.
	 */
	private void setTheme() {
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark); 			

		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark); 
		 

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark); 
 			

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {

			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark); 

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark); 

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);

		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			 
			}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {

			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
			 
			}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {

			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			 
			}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			 
			}
	}
	
	/**
	 * Hindi and Marathi share one string. English gets a literal title, and any other value leaves
	 * the layout's text.
	 */
	private void setLanguage(){
		if(CommonMethods.readlanguageFile().equals("Hindi")){
			bonustarget_TextView.setText(R.string.senttxt_h_m);
		} else if(CommonMethods.readlanguageFile().equals("Marathi")){
			bonustarget_TextView.setText(R.string.senttxt_h_m);
		 } else if(CommonMethods.readlanguageFile().equals("English")){
			 bonustarget_TextView.setText("Sentbox");
		 }
	}

	/**
	 * Every array is replaced right after in listadaptData, so clearing them first only matters if
	 * a later step throws.
	 */
	private void clearArraysBeforeFill() {

		MPMessageIDStringArray = null;			
		MessageTypeStringArray = null;
		MPMessageStringArray = null;
		MessageSentDateStringArray = null;
		MessageSentTimeStringArray = null;
	} 

	/**
	 * Each list is copied into an array sized to it. toArray fills and returns that same array
	 * when it fits. The five lists are read as parallel: index i in each one describes the same
	 * sent message.
	 */
	private void listadaptData()   {
		try{
		clearArraysBeforeFill(); 
		// The ID list sets the adapter's group count, so the other lists must hold at least as
		// many entries.
		MPMessageIDStringArray = new String[MessagingClick.arrSentMPMessageID.size()];
		MPMessageIDStringArray = MessagingClick.arrSentMPMessageID.toArray(MPMessageIDStringArray);
		
		MessageTypeStringArray = new String[MessagingClick.arrSentMessageType.size()];
		MessageTypeStringArray = MessagingClick.arrSentMessageType.toArray(MessageTypeStringArray);
		
		MPMessageStringArray = new String[MessagingClick.arrSentMPMessage.size()];
		MPMessageStringArray = MessagingClick.arrSentMPMessage.toArray(MPMessageStringArray);
		
		MessageSentDateStringArray = new String[MessagingClick.arrMessageSentDate.size()];
		MessageSentDateStringArray = MessagingClick.arrMessageSentDate.toArray(MessageSentDateStringArray);
		
		MessageSentTimeStringArray = new String[MessagingClick.arrMessageSentTime.size()];
		MessageSentTimeStringArray = MessagingClick.arrMessageSentTime.toArray(MessageSentTimeStringArray);
		
		expandableListView  = (ExpandableListView) findViewById(R.id.expandableListView);		
	
        SentboxAdapter sentboxAdapter = new SentboxAdapter(this,
	        		   	                        expandableListView,
	        								     MPMessageIDStringArray,
	        									MessageTypeStringArray,
	        									MPMessageStringArray,
	        									MessageSentDateStringArray,
	        									MessageSentTimeStringArray	        				 
	        	                             );
         expandableListView.setAdapter(sentboxAdapter);
         
         // Returning false lets the list do its own expand and collapse when a group row is
         // tapped.
         expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
		        @Override
		        public boolean onGroupClick(ExpandableListView parent, View v,
		                int groupPosition, long id) {
		        	return false;
		        }
		    });
		}catch(Exception ex){
			PCLError.log("SentboxListActivity",
	   				"listadaptData", CommonEnviornment.MPCODE, ex.toString());
		} 
	}
 

	@Override
	public void onClick(View v) {
		// The transition is overridden after finish, so the slide animation is used for this
		// screen's exit.
		if(v==exit_Button){
			finish();
			overridePendingTransition(R.anim.slide_in_left,
    				R.anim.slide_out_right);
		}		 
	}
	
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
  	  MenuInflater menuInflater = new MenuInflater(getApplication());
	  menuInflater.inflate(R.menu.homeexit, menu);
	  return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    boolean yy = true; 
	// Home closes this screen and opens AppFeatureMenuActivity with a slide-from-right animation.
	if (item.getItemId() == R.id.homemenu) {
	    try {finish();
		Intent intent = new Intent(this, AppFeatureMenuActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
		} catch (Exception e) {
			PCLError.log("SentboxListActivity",
			"onOptionsItemSelected,R.id.homemenu",
			CommonEnviornment.MPCODE, e.toString());
		}
	}
	else if(item.getItemId() == R.id.exitmenu){ 
	// If the sign-out file is missing and the device is online, a sign-out message is shown
	// instead of exiting. Otherwise the screen finishes and System.exit ends the process.
	if (!CommonEnviornment.SIGNOUT_FILE.exists() && CommonMethods.isOnline(this)) {
		CommonMethods.displaySignoutMessage(this);
	}else{
		try {			
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			
			finish();
			System.exit(0);
			moveTaskToBack(true);
			
		} catch (Exception hh) {
			PCLError.log("SentboxListActivity",
				    		"onOptionsItemSelected,R.id.exitmenu",
					CommonEnviornment.MPCODE, hh.toString());
		}}
	}
	else{
		// Any other menu item goes to the default Activity handling, and its result is returned.
		yy=super.onOptionsItemSelected(item);}
	return yy;
 }	 
	 
	@Override
	public void onBackPressed() {
		// The slide-back animation is set after the default back handling has finished the
		// Activity.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}
	
	@Override 
	protected void onDestroy() {
		finish();
		 super.onDestroy();
	} 
}

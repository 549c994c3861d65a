/*
 * Shows a single-choice list of English, Hindi and Marathi, checks the row matching the stored
 * language file and colours the screen from the stored theme. Tapping a row changes the header and
 * button text at once; the Apply button writes the choice to the language file and starts TheTask.
 * TheTask shows a progress dialog and runs serverSendLanguage on a worker thread, which sends the
 * language to the web service, parses the JSON reply and posts a code to the handler. The handler
 * runs on the main thread: 4 opens the success dialog, whose OK button finishes the activity, 1
 * shows the server message and 2 shows the connection timeout message. Fields such as
 * selectedLang, serverResult, serverMessage and the success dialog texts are written on the worker
 * thread and read by the handler.
 */
package com.fenvaro.settings;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguagesActivity extends ListActivity implements View.OnClickListener{

	/**
	 * Language name set by onListItemClick; stays empty until a row is tapped, and onClick then
	 * falls back to the stored language.
	 */
	String selectedLang;
	TextView lang_TextView;
	Button exit_Button;
	RelativeLayout main_RelativeLayout,header_RelativeLayout;
    
	/**
	 * Row labels in list order; positions 0, 1 and 2 must stay English, Hindi and Marathi, because
	 * onListItemClick, setRadioButtons and setLanguage all use these fixed indices.
	 */
	String[] languages;
	serverSuccessDialog serverSuccessDailogApp;	 			
	/**
	 * serverResult and serverMessage hold the status and message of the last element of the
	 * server's reply array; the handler reads serverMessage for code 1.
	 */
	String dailog_String="", serverName="", serverResponse_String="", serverjsondata="",serverResult="",serverMessage="";	
	/**
	 * Touch positions from ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2), compared in onTouchEvent
	 * to detect a swipe.
	 */
	float x1,x2,y1,y2;
	/**
	 * Null whenever no progress dialog is open; showDialog and dismissDialog rely on this to avoid
	 * opening a second one.
	 */
	ProgressDialog mDialog;	
	Context mContext;
	/**
	 * Success dialog text and button label; serverSendLanguage sets both before posting code 4,
	 * because the dialog reads them only once, in its constructor.
	 */
	String selectedLanguageMessage="",selectedButtonMessage="";
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		try{
			selectedLang=""; dailog_String="";serverName="";serverResponse_String="";serverjsondata="";serverResult="";serverMessage="";
			mContext=this;
			setContentView(R.layout.languagesflist);
			setTicker();
			// intializeControls must run before setFonts, setTheme and setLanguage, since those
			// use the views it looks up; if it runs later they fail on null fields and the catch
			// below only logs the error.
			intializeControls();setFonts();setTheme();
			setLanguage();
            // setRadioButtons runs after the adapter is set, so the stored language is checked on
            // the filled list.
            listAdaptor();setRadioButtons();
		}catch (Exception e) {
			// Any failure during setup is only logged, so the screen can stay partly set up rather
			// than closing.
			PCLError.log("LanguagesActivity", "onCreate", CommonEnviornment.MPCODE,e.toString());
		}
	}	
		private void setTicker() {
			try{
				TextView txtTicker = (TextView)findViewById(R.id.txtTicker);
				txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
				// Marquee scrolling runs only on a selected or focused TextView, so selecting the
				// ticker starts its scrolling if the layout uses marquee ellipsizing.
				txtTicker.setSelected(true);
			}catch (Exception e) {
				PCLError.log("LanguagesActivity", "setTicker", CommonEnviornment.MPCODE,e.toString());
			}
		}
		
	@Override
	protected void onRestart() {		
		super.onRestart();
		setFonts();
		setTheme();
		setLanguage();
	}
	 @SuppressWarnings("deprecation")
	private void setRadioButtons() {		
				// Any stored value other than exactly "Hindi" or "Marathi", including an empty
				// one, checks English at row 0; for example "Marathi" checks row 2.
				if(CommonMethods.readlanguageFile().equals("Hindi")){
					getListView().setItemChecked(Integer.valueOf(1), true);
				}else if(CommonMethods.readlanguageFile().equals("Marathi")){
					getListView().setItemChecked(Integer.valueOf(2), true);
				}else{
					getListView().setItemChecked(Integer.valueOf(0), true);
				}			
	    }
	 private void listAdaptor() {		 
		 	languages = new String[] { getResources().getString(R.string.englishtxt_english), 
			            getResources().getString(R.string.hinditxt_hindi),
			            getResources().getString(R.string.marathitxt_marathi)};		    
			 
	        // Each row is built from the custom_list_item layout, showing one label from
	        // languages.
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
	               R.layout.custom_list_item,languages);		         
	            // Single choice mode makes checking one row uncheck the previous one, so only one
	            // language appears selected.
	            getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);	  
	            setListAdapter(adapter);
	            getListView().setTextFilterEnabled(true);
	            getListView().setTextFilterEnabled(true);	
				
			}
	 
		/**
		 * Like setRadioButtons, but also switches the header text and button label into Hindi or
		 * Marathi; for English it only checks row 0 and leaves the texts as set by the layout.
		 */
		private void setLanguage() {
			if(CommonMethods.readlanguageFile().equals("Hindi")){getListView().setItemChecked(Integer.valueOf(1), true);
			     lang_TextView.setText(R.string.langtxt_h);
			     exit_Button.setText(R.string.applytxt_h_m);
			}else if(CommonMethods.readlanguageFile().equals("Marathi")){getListView().setItemChecked(Integer.valueOf(2), true);
			      lang_TextView.setText(R.string.langtxt_m);
			      exit_Button.setText(R.string.applytxt_h_m);
			}else{getListView().setItemChecked(Integer.valueOf(0), true);}	
		}

		/**
		 * Looks up and stores the views the other setters use, and registers this activity as the
		 * Apply button's click listener.
		 */
		private void intializeControls() {	
		lang_TextView=(TextView)findViewById(R.id.lang_textView);
		exit_Button =(Button)findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
		
		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
	    header_RelativeLayout=(RelativeLayout) findViewById(R.id.header_include);	
		}

		private void setFonts() {
		CommonMethods.setFontMedium(this, lang_TextView);
		CommonMethods.setFontMedium(this, exit_Button);	
	    lang_TextView.setTextColor(Color.WHITE);
		}	
		private void setTheme() {
			// Each theme name, matched ignoring case, selects a light colour for the body and
			// button and a dark one for the header; an unknown name leaves the layout's own
			// colours. Each branch reads the theme file again.
			if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
				main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
				exit_Button.setBackgroundResource(R.color.themeGreenLight);				
			}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
				main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
				exit_Button.setBackgroundResource(R.color.themeOrangeLight);
			}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
				main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
				exit_Button.setBackgroundResource(R.color.themeBlueLight);
			}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
				main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
				exit_Button.setBackgroundResource(R.color.themeSkyBlueLight);
			}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
				main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
				exit_Button.setBackgroundResource(R.color.themeBlackLight);
			}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
				main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
				exit_Button.setBackgroundResource(R.color.themeYellowLight);
			}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown")){
				main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
				exit_Button.setBackgroundResource(R.color.themeBrownLight);
				getListView().setItemChecked(Integer.valueOf(6), true);
			}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
				main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
				header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
				exit_Button.setBackgroundResource(R.color.themePurpleLight);
			}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
				main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
				header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
				exit_Button.setBackgroundResource(R.color.themePinkLight);
			}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
				main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
				exit_Button.setBackgroundResource(R.color.themeRedLight);
			}
		}	
		
		/**
		 * Only records the choice and retranslates the header and button on the spot; nothing is
		 * stored until Apply is pressed. A position above 2 changes nothing.
		 */
		@Override
		public void onListItemClick(ListView parent, View v, int position, long id) {
			if(position==0){selectedLang="English";
			   lang_TextView.setText(R.string.langtxt_e);
			   exit_Button.setText(R.string.applytxt_e);
			}else if(position==1){selectedLang="Hindi";
			 lang_TextView.setText(R.string.langtxt_h);
			 exit_Button.setText(R.string.applytxt_h_m);
			}else if(position==2){selectedLang="Marathi";
			  lang_TextView.setText(R.string.langtxt_m);
			  exit_Button.setText(R.string.applytxt_h_m);	
			}
		}
		

		@Override
		public void onClick(View v) {
		// Compared by identity, so only the Apply button found in intializeControls starts the
		// update.
		if(v==exit_Button){
			try{
				// The file is written before the task starts because serverSendLanguage reads the
				// language back from this file for its request. If no item was tapped, the
				// stored language is applied again.
				if(selectedLang.equals("")){selectedLang=CommonMethods.readlanguageFile();}
				CommonMethods.FileWrite(CommonEnviornment.selectlangFile, selectedLang);
				// A new TheTask is made for each click because an AsyncTask instance can be
				// executed only once.
				new TheTask().execute();
				
			}catch(Exception e){e.printStackTrace();}			
		}		
		}
	 /**
	  * Runs on the main thread from the handler's code 4, after serverSendLanguage has set the
	  * dialog's text and button label.
	  */
	 private void serverSuccessDailog() {		
			dailog_String=serverMessage;
			serverSuccessDailogApp = new serverSuccessDialog(this);
        	serverSuccessDailogApp.show();				
        	// Touching outside the dialog does not close it; the OK button dismisses it and also
        	// finishes the activity.
        	serverSuccessDailogApp.setCanceledOnTouchOutside(false);		
	    }
			/**
			 * Inner dialog that reads the activity's fields for its text and uses the same theme
			 * names as setTheme, but with the dark colour on its OK button.
			 */
			public class serverSuccessDialog extends Dialog implements android.view.View.OnClickListener {
				 TextView daialog_TextView;
				 RelativeLayout dailogmain_Relative,dailogheader_Relative;
				 Button oksuccbtn;			
				public serverSuccessDialog(Context context) {
					super(context);				
			    	// Window features must be requested before setContentView, otherwise Android
			    	// throws an AndroidRuntimeException.
			    	requestWindowFeature(Window.FEATURE_NO_TITLE);
					setContentView(R.layout.dailoglayout);				
					daialog_TextView=(TextView)findViewById(R.id.user_textView);
					dailogmain_Relative=(RelativeLayout)findViewById(R.id.main_relative);
					dailogheader_Relative=(RelativeLayout)findViewById(R.id.inner_header_relative);
					oksuccbtn=(Button)findViewById(R.id.dialogokbtn);
					oksuccbtn.setOnClickListener(this);
					CommonMethods.setFontMedium(LanguagesActivity.this, oksuccbtn);
					// The text is copied once here, so later changes to selectedLanguageMessage do
					// not update an open dialog.
					daialog_TextView.setText(selectedLanguageMessage);	
				    oksuccbtn.setText(selectedButtonMessage);
				    daialog_TextView.setTextColor(Color.BLACK);
				    if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
						dailogmain_Relative.setBackgroundResource(R.color.themeGreenLight);
						dailogheader_Relative.setBackgroundResource(R.color.themeGreenDark);
						oksuccbtn.setBackgroundResource(R.color.themeGreenDark);							
						}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
							dailogmain_Relative.setBackgroundResource(R.color.themeOrangeLight);
							dailogheader_Relative.setBackgroundResource(R.color.themeOrangeDark);
							oksuccbtn.setBackgroundResource(R.color.themeOrangeDark);
						}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
							dailogmain_Relative.setBackgroundResource(R.color.themeBlueLight);
							dailogheader_Relative.setBackgroundResource(R.color.themeBlueDark);
							oksuccbtn.setBackgroundResource(R.color.themeBlueDark);
					}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
							dailogmain_Relative.setBackgroundResource(R.color.themeSkyBlueLight);
							dailogheader_Relative.setBackgroundResource(R.color.themeSkyBlueDark);
							oksuccbtn.setBackgroundResource(R.color.themeSkyBlueDark);
					}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
							dailogmain_Relative.setBackgroundResource(R.color.themeBlackLight);
							dailogheader_Relative.setBackgroundResource(R.color.themeBlackDark);
							oksuccbtn.setBackgroundResource(R.color.themeBlackDark);
					}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
							dailogmain_Relative.setBackgroundResource(R.color.themeYellowLight);
							dailogheader_Relative.setBackgroundResource(R.color.themeYellowDark);
							oksuccbtn.setBackgroundResource(R.color.themeYellowDark);
					}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
							dailogmain_Relative.setBackgroundResource(R.color.themeBrownLight);
							dailogheader_Relative.setBackgroundResource(R.color.themeBrownDark);
							oksuccbtn.setBackgroundResource(R.color.themeBrownDark);
					}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
							dailogmain_Relative.setBackgroundResource(R.color.themePurpleLight);
							dailogheader_Relative.setBackgroundResource(R.color.themePurpleDark);
							oksuccbtn.setBackgroundResource(R.color.themePurpleDark);
					}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
							dailogmain_Relative.setBackgroundResource(R.color.themePinkLight);
							dailogheader_Relative.setBackgroundResource(R.color.themePinkDark);
							oksuccbtn.setBackgroundResource(R.color.themePinkDark);
					}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
							dailogmain_Relative.setBackgroundResource(R.color.themeRedLight);
							dailogheader_Relative.setBackgroundResource(R.color.themeRedDark);
							oksuccbtn.setBackgroundResource(R.color.themeRedDark);
					 }
						 
			          }
						 @Override
							public void onClick(View v) {
								if(v==oksuccbtn){
									this.dismiss();
									// Finishing the activity right after dismissing the dialog
									// returns the user to the previous screen with a slide-right
									// animation.
									finish();
							        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
								}
							}					
			}
	
			 /**
			  * Runs on TheTask's worker thread. It builds a GET URL from the member code, the
			  * language read back from the file that onClick just wrote, and the two device
			  * identifiers, fetches the reply and reports the result to the handler with code 4, 1
			  * or 2.
			  */
			 public void serverSendLanguage() {		  			 	        
			     try {  
			    	 	// Index 0 is sent as IMSI and index 1 as IMEI; a list with fewer than two
			    	 	// entries throws, and the catch below reports it as code 2.
			    	 	ArrayList<String> arrayListNo=CommonMethods.callIMEI(LanguagesActivity.this);
			 	        String url_string;
			 	        // An empty REF_MPCODE means the member code is taken from the login
			 	        // response file; otherwise REF_MPCODE is sent, e.g. REF_MPCODE "X1" gives
			 	        // "?MPCode=X1&Language=Hindi&...".
			 	        if(CommonEnviornment.REF_MPCODE.equals("")){
			 	        	url_string = Utils.PCLLive_WebServices+WebAPIMethodNames.UpdateLang_MethodName+"?MPCode="+CommonMethods.readloginresponseFile()+"&Language="+CommonMethods.readlanguageFile()+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
			 	        }else{
			 	        	url_string = Utils.PCLLive_WebServices+WebAPIMethodNames.UpdateLang_MethodName+"?MPCode="+CommonEnviornment.REF_MPCODE+"&Language="+CommonMethods.readlanguageFile()+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
			 	        }			 	        	 
			 	        String response = CommonMethods.fetchInBackground(url_string);
			 	        // An empty or "Exception" response shows the timeout message without being parsed
			 	        if (!response.equals("") && !response.toString().equals("Exception")) {					
			 			JSONArray jsonArray = new JSONArray(response);	
			 			// Every element overwrites serverResult and serverMessage, so only the
			 			// last one counts; for [{"status":"1","message":"ok"}] serverResult
			 			// becomes "1". An empty array leaves both fields as they were.
			 			for (int i = 0; i < jsonArray.length(); i++) {
			 				JSONObject objJson = jsonArray.getJSONObject(i);			 												
			 				serverResult = objJson.getString("status");
			 				serverMessage = objJson.getString("message");
			 			}
			 			// Only the exact status "1" counts as success; any other value shows
			 			// serverMessage through code 1.
			 			if(serverResult.equals("1")){
			 				// On success the language file is written again and the dialog text
			 				// and label are chosen in the selected language; English uses a plain
			 				// "OK" label.
			 				if(selectedLang.equals("English")){CommonMethods.FileWrite(CommonEnviornment.selectlangFile, "English");
			 				selectedLanguageMessage=getResources().getString(R.string.language_applied_txt_e);
			 				selectedButtonMessage="OK";
			 				}else if(selectedLang.equals("Marathi")){CommonMethods.FileWrite(CommonEnviornment.selectlangFile, "Marathi");
			 				selectedLanguageMessage=getResources().getString(R.string.language_applied_txt_m);
			 				selectedButtonMessage=getResources().getString(R.string.okbutton_h_m);
			 				}else if(selectedLang.equals("Hindi")){CommonMethods.FileWrite(CommonEnviornment.selectlangFile, "Hindi");
			 				selectedLanguageMessage=getResources().getString(R.string.language_applied_txt_h);
			 				selectedButtonMessage=getResources().getString(R.string.okbutton_h_m);
			 				}
			 	            System.out.println("inside true");
			 				System.out.println("after logging");
			 				Message msg = Message.obtain();
			 				msg.what = 4;
			 				// The dialog cannot be built on this worker thread, so code 4 hands
			 				// its creation to the handler on the main thread.
			 				handler.sendMessage(msg);
			 				
			 			} else {
			 				
			 				 Message msg = Message.obtain();
			 				 msg.what = 1;
			 				 handler.sendMessage(msg);
			 				
			 				
			 			}					
			 	        } else {
			 	        	// An empty reply or the text "Exception" skips parsing and is shown as
			 	        	// a connection timeout.
			 	        	handler.sendEmptyMessage(2);
			 	        }
				 } catch (Exception e) {	
					 // JSON parse errors or missing "status" or "message" keys land here and are
					 // shown as a timeout too, through code 2.
					 PCLError.log("LanguagesActivity", "serverSendLanguage", CommonEnviornment.MPCODE,e.toString());
					 Message msg = Message.obtain();
	 				msg.what = 2;
	 				handler.sendMessage(msg);
					e.printStackTrace();
				}
		}
			 
			 /**
			  * Created during construction on the main thread, so handleMessage runs there and may
			  * touch views; codes other than 1, 2 and 4 are ignored.
			  */
			 private Handler handler = new Handler() { 
		            @Override 
		            public void handleMessage(Message msg) {
		                  switch (msg.what) { 
		                  case 1: 
		                	  CommonMethods.displayServerMessage(LanguagesActivity.this,serverMessage);
		                      break;  
		                  case 2 : 
		                	  CommonMethods.connectionTimeout(LanguagesActivity.this);
		                	  break;                	 
		                  case 4 : 
		                      serverSuccessDailog();                     
		                      break;
		                 } 
		            } 
		    }; 
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	    // A slide-right exit animation is set right after the activity finishes.
	    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
	/**
	 * Gets only touches that no view used. For example, with a touch slop of 16 px, x1 100 and x2
	 * 130 give 30 and go back, while x2 110 gives 10 and does not.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		 switch (touchevent.getAction()){
	       	case MotionEvent.ACTION_DOWN: 
	       		x1 = touchevent.getX();		
	    		y1 = touchevent.getY();		
	    		break;
	       	case MotionEvent.ACTION_UP: 
	       		x2 = touchevent.getX();		
	       		y2 = touchevent.getY(); 	       		
	       		// A rightward movement between touch-down and touch-up longer than the touch slop
	       		// goes back; vertical movement is ignored.
	       		if (x2 - x1 > ViewConfiguration.get(this).getScaledTouchSlop()) {
	       			onBackPressed();
	       		}
	       	break;
		 }
		return false;		
	}
	/**
	 * Builds the dialog only when none is open. Its content is set after show because showing a
	 * ProgressDialog first builds its own progress view; the window is made transparent and sized
	 * to the loading layout.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Reset even if the dialog was already hidden, so the next showDialog builds a fresh one.
		mDialog = null;
	}
	/**
	 * onPreExecute and onPostExecute run on the main thread around doInBackground on a worker
	 * thread, so the progress dialog covers the whole server call.
	 */
	private class TheTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			showDialog();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {	
				serverSendLanguage();
			} catch (Exception e) {
				// serverSendLanguage handles its own exceptions, so this catch only logs anything
				// that still escapes.
				PCLError.log("LanguagesActivity", "TheTask,doInBackground", CommonEnviornment.MPCODE,e.toString());
			}
			return null;
		}		 
		@Override
		protected void onPostExecute(Void result) {
			dismissDialog();
		}
	}
	
}

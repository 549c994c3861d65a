/*
 * Shows a payment form for one folio, filling it from locally stored response files and letting
 * the user pick the amount to pay from a server-supplied list. onCreate binds the views, applies
 * theme, fonts and language, and loads the folio details, allowed amounts and available balance
 * through the read*File methods into fields. Pressing OK saves the chosen amount and starts
 * ValidateTask. On a worker thread, ValidateTask refreshes the balance with
 * serverCheckAvailableBalance and then asks getValidateAmount to approve the payment. Success
 * opens PaymentConfirmActivity; failures are posted as codes to a Handler that shows messages on
 * the UI thread.
 */
package com.fenvaro.businessEntry;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentDetailsActivity extends Activity implements View.OnClickListener{

	/**
	 * Caption labels; setFonts and setLanguage restyle them, and their text only changes for Hindi
	 * or Marathi.
	 */
	TextView applicantdetails_TextView; //Labels
	TextView foliono_TextView;
	TextView nm_TextView;
	TextView dueamount_TextView;
	TextView paidamount_TextView;
	TextView mpbalance_TextView;
	
	/**
	 * Value fields filled from the response files in setTextControls and then disabled, except
	 * amountpaid_EditText, which is filled from the allowed-amounts dialog.
	 */
	EditText foliono_EditText;					//Editext
	EditText applicantname_EditText;
	EditText totaldueamount_EditText;
	EditText amountpaid_EditText;
	TextView totalbalance_EditText;
	
	TextView paybletitle_TextView;
	
	Button ok_Button;
	Button exit_Button;
	
	RelativeLayout main_RelativeLayout;
	RelativeLayout header_RelativeLayout;	
	
	/**
	 * Adapter over validamount_array, built in setTextControls and shown as the list in the amount
	 * dialog; it is null until setTextControls reaches its last line.
	 */
	ArrayAdapter<String> spinner_countries;
	
	/**
	 * Hidden carriers for the folio code and name received in the intent; last() forwards their
	 * text to the confirmation screen.
	 */
	EditText folioMPCode_EditText;
	EditText folioMPName_EditText;
	String MPCode;
	
	Context mContext;
	/**
	 * Set to the current instance in initializeControls so other screens can reach it.
	 */
	public static PaymentDetailsActivity paymentDetailsActivity;
	/**
	 * Allowed payment amounts split from the validamountDetails file; it stays empty when that
	 * file cannot be read, which leaves the amount dialog with no choices.
	 */
	String[] validamount_array = {};
	
	String dailog_String="";
	String availablebalancefileString="";
	String validamountsfileString = "";
	/**
	 * Set from the last object of each server response and read by the Handler (code 0 shows
	 * serverMessage).
	 */
	String serverResultValue="";
	String serverMessage="";
	String serverjsondata = "";
	
	String filepenaltyamount = "";
	String foliodetailsfileString = "";
	/**
	 * Folio fields parsed from the tilde-separated fileDetails line by readfoliodetailsFile;
	 * filefoliono is also sent as the folio number in both server URLs.
	 */
	String filefoliono = "";
	String filetotalpaybleamount = "";
	String fileapplicantnm = "";
	String filedueamount = "";
	String serverCAResponse_String="";
	ProgressDialog mDialog;
	/**
	 * Balance returned by the latest AvailableBalance call. getValidateAmount sends it with commas
	 * removed, and it stays at its previous value, initially empty, when that call returns nothing
	 * usable.
	 */
	String serverAvailableBalance="";
	
	String stringMPName = "";
	String stringMPCode = "";
	
   	  /**
   	   * Created while the activity is constructed on the main thread, so messages posted from
   	   * ValidateTask's worker thread are handled on the UI thread. Code 0 shows the server's
   	   * rejection text, 2 reports a timeout or connection failure, and 3 restarts validation.
   	   */
   	  private Handler handler = new Handler() {
   	        @Override
   	        public void handleMessage(Message msg) {
   	        	switch (msg.what) {
   	            
   	            case 0:
   	            	CommonMethods.displayServerMessage(PaymentDetailsActivity.this, serverMessage);
   	            	break;
   	        
   	            case 2:
   	            	CommonMethods.connectionTimeout(PaymentDetailsActivity.this);
   	            	break;
   	            
   	            case 3:
   	            	// Code 3 is posted by getTodayMPCODEFolioDetails when its status is not "1",
   	            	// so validation is retried.
   	            	validateTaskCall();
   	            	break;
   	       }
   	    }
   };
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Steps run in this order because theme, fonts, text and listeners all need the views
		// found by initializeControls. One try covers every step, so an exception in any step logs
		// it and skips all later steps.
		try {
			mContext = this;
			setContentView(R.layout.transactionconfirm_form);
			setTicker();
			initializeControls();
			setTheme();
			setFonts();
			setTextControls();
			controlsListener();
			setLanguage();
		} catch (Exception e) {
			PCLError.log("PaymentDetailsActivity", "onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}
	
	/**
  	 * SETTING TICKER FOR SCROLLING MESSAGES.
  	 */
    private void setTicker()
    {
    	try {
    		// setSelected(true) is what lets a marquee-style TextView start scrolling the ticker
    		// text.
    		TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
    		txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
    		txtTicker.setSelected(true);	
		} catch (Exception e) {
			PCLError.log("PaymentDetailsActivity", "setTicker", CommonEnviornment.MPCODE, e.toString());
		}	
    }
	
	/**
	 * SETTING DIFFERENT FONTS TO DIFFERENT CONTROLS ON THE SCREEN.
	 */
	private void setFonts() {
		CommonMethods.setFontMedium(this, applicantdetails_TextView);
		CommonMethods.setFontMedium(this, foliono_TextView);
		CommonMethods.setFontMedium(this, nm_TextView);
		CommonMethods.setFontMedium(this, dueamount_TextView);
		CommonMethods.setFontMedium(this, paidamount_TextView);
		CommonMethods.setFontMedium(this, mpbalance_TextView);
		CommonMethods.setFontMedium(this, foliono_EditText);
		CommonMethods.setFontMedium(this, applicantname_EditText);
		CommonMethods.setFontMedium(this, totaldueamount_EditText);
		CommonMethods.setFontMedium(this, amountpaid_EditText);
		CommonMethods.setFontMedium(this, totalbalance_EditText);
		CommonMethods.setFontMedium(this, ok_Button);
		applicantdetails_TextView.setTextColor(Color.WHITE);
	}

	/**
	 * SETTING THEME ACCORDING THE USER SELECTION.
	 */
	private void setTheme() {
		// The theme file is re-read for each comparison. A name matching none of the ten branches
		// leaves the layout's own colours, and the match ignores case.
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			ok_Button.setBackgroundResource(R.color.themeGreenDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
			ok_Button.setBackgroundResource(R.color.themeOrangeDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			ok_Button.setBackgroundResource(R.color.themeBlueDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
			ok_Button.setBackgroundResource(R.color.themeSkyBlueDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			ok_Button.setBackgroundResource(R.color.themeBlackDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
			ok_Button.setBackgroundResource(R.color.themeYellowDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			ok_Button.setBackgroundResource(R.color.themeBrownDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
			ok_Button.setBackgroundResource(R.color.themePurpleDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			ok_Button.setBackgroundResource(R.color.themePinkDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			ok_Button.setBackgroundResource(R.color.themeRedDark);
		}
	}

	/**
	 * SETTING TEXT FOR CONTROLS ACCORING TO LANGUAGE SELECTION BY USER FOR DISPLAYING PHRASES.
	 */
	@SuppressWarnings("deprecation")
	private void setLanguage() {
		// Only "Hindi" and "Marathi" replace the text, with exact case; any other value keeps the
		// layout's default strings and sizes.
		if (CommonMethods.readlanguageFile().equals("Hindi")) 
		{
			applicantdetails_TextView.setText(R.string.applicantdetails_txt_hindi);
			applicantdetails_TextView.setTextSize(24);
			foliono_TextView.setText(R.string.folionotxt_h_m);
			foliono_TextView.setTextSize(16);
			nm_TextView.setText(R.string.applicantnm_txt_hindi);
			nm_TextView.setTextSize(16);
			dueamount_TextView.setText(R.string.dueamttxt_hindi);
			dueamount_TextView.setTextSize(16);
			paidamount_TextView.setText(R.string.paidamttxt_hindi_marathi);
			paidamount_TextView.setTextSize(16);
			mpbalance_TextView.setText(R.string.balanceamttxt_hindi_marathi);
			mpbalance_TextView.setTextSize(16);
			ok_Button.setText(R.string.okbutton_h_m);
			ok_Button.setTextSize(18);
			amountpaid_EditText.setTextSize(16);
			  
		}else if (CommonMethods.readlanguageFile().equals("Marathi")) {
			applicantdetails_TextView.setText(R.string.applicantdetails_txt_marathi);
			applicantdetails_TextView.setTextSize(24);
			foliono_TextView.setText(R.string.folionotxt_h_m);
			foliono_TextView.setTextSize(16);
			nm_TextView.setText(R.string.applicantnm_txt_marathi);
			nm_TextView.setTextSize(16);
			dueamount_TextView.setText(R.string.dueamttxt_marathi);
			dueamount_TextView.setTextSize(16);
			paidamount_TextView.setText(R.string.paidamttxt_hindi_marathi);
			paidamount_TextView.setTextSize(16);
			mpbalance_TextView.setText(R.string.balanceamttxt_hindi_marathi);
			mpbalance_TextView.setTextSize(16);
			ok_Button.setText(R.string.okbutton_h_m);
			ok_Button.setTextSize(18);
			amountpaid_EditText.setTextSize(16);
			}
		}
	
	/**
	 * CONTROLS LISTENER OF DIFFERENT CONTROLS PRESENT ON SCREEN.
	 */
	private void controlsListener() {
		
		// Tapping the amount field opens a list dialog backed by spinner_countries instead of
		// accepting free typing.
		amountpaid_EditText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(PaymentDetailsActivity.this)
	            .setTitle("Select Amount")
	            .setAdapter(spinner_countries, new DialogInterface.OnClickListener() {

					
					public void onClick(DialogInterface dialog, int which) 
					{
						// Hides the keyboard the tap may have raised before writing the choice
						// into the field.
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(amountpaid_EditText.getWindowToken(), 0);
						// The index from the dialog matches validamount_array because the adapter
						// was built over that same array.
						amountpaid_EditText.setText(validamount_array[which].toString());
						dialog.dismiss();
					}
	       
	            }).create().show();
		}});
	
	}

	/**
	 * SETTING TEXT FROM FILES TO THE CONTROLS PRESENT ON SCREEN.
	 */
	private void setTextControls() 
	{
		try
		{
			// The allowed amounts are read first so the adapter built at the end sees them. An
			// IOException thrown while closing a file skips the rest of this block, including the
			// adapter.
			readvalidamountsFile();
			readfoliodetailsFile();
			readavailablebalanceFile();
			foliono_EditText.setText(filefoliono);
			foliono_EditText.setEnabled(false);
			applicantname_EditText.setText(fileapplicantnm);
			applicantname_EditText.setEnabled(false);
			totaldueamount_EditText.setText(filetotalpaybleamount);
			totaldueamount_EditText.setEnabled(false);
			// The balance is shown exactly as the last line of the avbalance file, with no
			// formatting.
			totalbalance_EditText.setText(availablebalancefileString);
			totalbalance_EditText.setEnabled(false);
			// The adapter wraps the array as it is now, so later changes to validamount_array are
			// not seen by the dialog.
			spinner_countries = new ArrayAdapter<String>(this, R.layout.custom_list_item, validamount_array);
		}
		catch(IOException e)
		{
			PCLError.log("PaymentDetailsActivity", "setTextControls", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * INITIALIZING CONTROLS PRESENT ON SCREEN.
	 */
	private void initializeControls() {
		
		paymentDetailsActivity = this;
		applicantdetails_TextView = (TextView) findViewById(R.id.applicantdetails_textView);
		foliono_TextView = (TextView) findViewById(R.id.foliono_TextView);
		nm_TextView = (TextView) findViewById(R.id.applicantnm_TextView);
		dueamount_TextView = (TextView) findViewById(R.id.dueamount_TextView);
		paidamount_TextView = (TextView) findViewById(R.id.paidamount_TextView);
		mpbalance_TextView = (TextView) findViewById(R.id.totalbalance_TextView);
		
		foliono_EditText = (EditText) findViewById(R.id.foliono_EditText);
		applicantname_EditText = (EditText) findViewById(R.id.applicantnm_EditText);
		totaldueamount_EditText = (EditText) findViewById(R.id.dueamount_EditText);
		amountpaid_EditText = (EditText) findViewById(R.id.totalpaidamount_EditText);	
		totalbalance_EditText = (TextView) findViewById(R.id.totalbalance_tv);
		
		ok_Button = (Button) findViewById(R.id.ok_Button);
		ok_Button.setOnClickListener(this);
		
		exit_Button = (Button) findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
	      
		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
		
		folioMPCode_EditText = (EditText) findViewById(R.id.folioMPCode_EditText);
		folioMPName_EditText = (EditText) findViewById(R.id.folioMPName_EditText);
		
		// The code and name come from the launching intent. MPCode is later sent as the MPCode
		// parameter in the server URLs.
		MPCode = getIntent().getStringExtra("FolioMPCode");
		String FolioMPName = getIntent().getStringExtra("FolioMPName");
		folioMPCode_EditText.setText(MPCode);
		folioMPName_EditText.setText(FolioMPName);
		
	}

	/**
	 * HANDLING BUTTONS CLICK EVENTS.
	 */
	public void onClick(View v) {
		
		try{
			if (v == ok_Button) {
				// An empty amount only shows a localized prompt; no file is written and no server
				// call is made.
				if (amountpaid_EditText.getText().toString().equals("")) {
					
					dailog_String = CommonMethods.setLanguageToResource(this,
					R.string.enteramttxt_hindi, R.string.enteramttxt_marathi,
					R.string.enteramttxt_english);
					CommonMethods.inputMessage(this, dailog_String);
				} else  {
					if (CommonMethods.isOnline(this)) {
						// The chosen amount is saved to the amount file before validation starts,
						// so it is stored even if validation later fails.
						CommonMethods.FileWrite(CommonEnviornment.applicantenteramountFile,amountpaid_EditText.getText().toString());
						new ValidateTask().execute();
						} else {
					   CommonMethods.noNetwork(this);
					}
				}
			}
			
			else if(v == exit_Button)
			{
				onBackPressed();
			}
		}catch(Exception e)
		{
			PCLError.log("PaymentDetailsActivity", "onClick", CommonEnviornment.MPCODE, e.toString());
		}
	}
	
	/**
	 * READING AIVAILABLE BALANCE DETAILS FROM AVAILABLE BALANCE RESPONSE FILE.
	 * @throws IOException
	 */
	public void readavailablebalanceFile() throws IOException
	{
		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;
		try {
			fstream = new FileInputStream("data/data/com.fenvaro.pclbiz/avbalance");
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			// Each line overwrites the field, so only the last line of the file is kept. An empty
			// file leaves the earlier value, initially "".
			while ((strLine = br.readLine()) != null) 
			{
				availablebalancefileString = strLine.toString();
			}
		} catch (IOException e) {
			// A missing file is logged here and not rethrown, but an IOException from the close
			// calls in finally does reach the caller.
			PCLError.log("PaymentDetailsActivity", "readavailablebalanceFile", CommonEnviornment.MPCODE, e.toString());
		}finally{
			if (fstream != null) fstream.close();
			if (in != null) in.close();
			if (br != null) br.close();
		}
	}

	/**
	 * READING VALIDATE AMOUNTS LIST PRESENT IN VALIDATE AMOUNT RESPONSE FILE AS PER USER .
	 * @throws IOException
	 */
	public void readvalidamountsFile() throws IOException
	{
		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;
		try {
			fstream = new FileInputStream("data/data/com.fenvaro.pclbiz/validamountDetails");
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			while ((strLine = br.readLine()) != null) 
			{
				validamountsfileString = strLine.toString();
			}
			// Splits on commas: a line "100,200,500" gives three choices. An empty line gives one
			// empty entry, and the loop keeps only the file's last line.
			validamount_array = validamountsfileString.split("\\,");
		} catch (IOException e) {
			PCLError.log("PaymentDetailsActivity", "readvalidamountsFile", CommonEnviornment.MPCODE, e.toString());
		}finally{
		if (fstream != null) fstream.close();
		if (in != null) in.close();
		if (br != null) br.close();
		}
	}

	/**
	 * READING FOLIO DETAILS FROM FOLIO DETAILS RESPONSE FILE FOR FURTHER USES.
	 * @throws IOException
	 */
	public void readfoliodetailsFile() throws IOException
	{
		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;
		try {
			fstream = new FileInputStream("data/data/com.fenvaro.pclbiz/fileDetails");
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			while ((strLine = br.readLine()) != null) 
			{
				foliodetailsfileString = strLine.toString();
			}
			in.close();
			// Fields are tilde-separated and read by position. For "F1~Ram~a~b~c~d~500~50~550",
			// index 0 gives folio F1, 1 the name Ram, 6 the due 500, 7 the penalty 50 and 8 the
			// total payable 550. A line with fewer than nine fields throws
			// ArrayIndexOutOfBoundsException, which is not an IOException and so escapes to
			// onCreate's handler.
			String[] foliodetail_array = foliodetailsfileString.split("\\~");
		    filefoliono = foliodetail_array[0];
		    fileapplicantnm = foliodetail_array[1];
		    filedueamount = foliodetail_array[6];
		    filepenaltyamount = foliodetail_array[7];
		    filetotalpaybleamount = foliodetail_array[8];
		} catch (IOException e) {
			PCLError.log("PaymentDetailsActivity", "readfoliodetailsFile", CommonEnviornment.MPCODE, e.toString());
		}finally{
			if (fstream != null) fstream.close();
			if (in != null) in.close();
			if (br != null) br.close();
		}
	}
	
	/**
	 * CALLING PAYMENT CONFIRMATION SCREEN.
	 */
	private void last(){
		try{
			// The folio code and name are taken from the hidden fields set from the intent, not
			// from the parsed file values.
			Intent intent = new Intent(this, PaymentConfirmActivity.class);	
			intent.putExtra("FolioNo", folioMPCode_EditText.getText().toString());
			intent.putExtra("FolioName", folioMPName_EditText.getText().toString());
			startActivity(intent);
			// The slide direction here is reversed in onBackPressed so returning animates the
			// other way.
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		}catch(Exception e)
		{
			PCLError.log("PaymentDetailsActivity", "last", CommonEnviornment.MPCODE, e.toString());
		}
	}
	
	/**
	 * GETTING VALIDATE AMOUNT DETAILS FROM SERVER USING WEB SERVICE CALL.
	 */
	public void getValidateAmount() {
		try {
			// Index 0 of the returned list is sent as IMSI and index 1 as IMEI.
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String res = "";
			String url_string = "";
			// An empty REF_MPCODE means the login code comes from the login response file;
			// otherwise REF_MPCODE is sent as LoginMPCode. Commas are stripped from the amount and
			// balance, so an amount of "1,500" is sent as 1500.
			if(CommonEnviornment.REF_MPCODE.equals(""))
			{
				url_string = Utils.PCLLive_WebServices+WebAPIMethodNames.ValidateAmount_MethodName+"?MPCode="+MPCode+"&FolioNumber="+filefoliono+"&Amount="+amountpaid_EditText.getText().toString().replace(",", "")+"&BalanceAmount="+serverAvailableBalance.replace(",", "")+"&LoginMPCode="+CommonMethods.readloginresponseFile()+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1)+"";
			}
			else
			{
				url_string=	Utils.PCLLive_WebServices+WebAPIMethodNames.ValidateAmount_MethodName+"?MPCode="+MPCode+"&FolioNumber="+filefoliono+"&Amount="+amountpaid_EditText.getText().toString().replace(",", "")+"&BalanceAmount="+serverAvailableBalance.replace(",", "")+"&LoginMPCode="+CommonEnviornment.REF_MPCODE+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1).replaceAll(",", "")+"";
			}
			// Runs on ValidateTask's worker thread, after serverCheckAvailableBalance, so
			// serverAvailableBalance already holds the refreshed value.
			res = CommonMethods.fetchInBackground(url_string);
			// An empty reply or the literal "Exception" counts as a connection failure and posts
			// code 2.
			if (!res.toString().equals("")&&(!res.toString().equals("Exception"))) 
			{
				JSONArray jsonArray = new JSONArray(res); 
		        	  
		        // Every object overwrites the result and message, so only the last object in the
		        // array decides the outcome.
		        for (int i = 0; i < jsonArray.length(); i++) 
		        {
		        	JSONObject objJson = jsonArray.getJSONObject(i);
		        	serverResultValue = objJson.getString("ResultValue");
		        	serverMessage = objJson.getString("ResultMessage");
		        }
		        // "1" means the server accepted the amount and the confirmation screen opens. Any
		        // other value posts code 0 so the Handler shows the server's message on the UI
		        // thread.
		        if(serverResultValue.equals("1"))
		        {
		        	last();
		        }
		        else
				{ 
					 Message msg = Message.obtain();
					 msg.what = 0;
					 handler.sendMessage(msg);
				 }
			}
			else
			{
				Message msg = Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}catch (Exception e) {
			PCLError.log("PaymentDetailsActivity", "getValidateAmount", CommonEnviornment.MPCODE, e.toString());
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}
	
	/**
	 * GETTING TODAY MPCODE FOLIO DETAILS FROM SERVER USING WEB SERVICE CALL.
	 */
	public void getTodayMPCODEFolioDetails() {
		try {
		ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
		String res = "";
		String url_string = "";
		if(CommonEnviornment.REF_MPCODE.equals(""))
		{
			url_string = Utils.PCLLive_WebServices+WebAPIMethodNames.GetTodayMPCODEFolioDetails_MethodName+"?MPCode="+MPCode+"&FolioNo="+filefoliono+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1)+"";
		}
		else
		{
			url_string=	Utils.PCLLive_WebServices+WebAPIMethodNames.GetTodayMPCODEFolioDetails_MethodName+"?MPCode="+MPCode+"&FolioNo="+filefoliono+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1)+"";
		}
		res = CommonMethods.fetchInBackground(url_string);
		if (!res.toString().equals("")||(!res.toString().equals("Exception"))) 
		{
			JSONArray jsonArray = new JSONArray(res); 
	        // Each object is acted on separately: status "1" saves serverjsondata to the daily
	        // history file and opens the transaction history list, and any other status posts code
	        // 3.
	        for (int i = 0; i < jsonArray.length(); i++) 
	        {
	        	JSONObject objJson = jsonArray.getJSONObject(i);
	        	serverResultValue = objJson.getString("status");
	        	serverMessage = objJson.getString("Message");
	        	if(serverResultValue.equals("1"))
	        	{
	        		CommonMethods.FileWrite(CommonEnviornment.foliodailyhistoryResponseFile,serverjsondata);
					Intent localIntent = new Intent("android.intent.action.VIEW");
					  localIntent.setClassName(this, ListFolioTransactionHistoryActivity.class.getName());
					  startActivity(localIntent);
	        	}
	        	else
	        	{
	        		Message msg = Message.obtain();
					msg.what = 3;
					handler.sendMessage(msg);
	        			
				}
			}
		}
	}catch (Exception e) {
		PCLError.log("PaymentDetailsActivity", "getTodayMPCODEFolioDetails", CommonEnviornment.MPCODE, e.toString());
		Message msg = Message.obtain();
		msg.what = 2;
		handler.sendMessage(msg);
		e.printStackTrace();
		}
	}
	
	/**
	 * Reached through the Handler on the UI thread; it checks connectivity again before starting a
	 * new ValidateTask.
	 */
	private void validateTaskCall()
	{
		
		try{
			if (CommonMethods.isOnline(this)) {
				new ValidateTask().execute();
			} else {
				CommonMethods.noNetwork(this);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * GETTING AVAILABLE BLANACE FROM SERVER USING WEB SERVICE CALL AND THEN WRITING THE SAME IN AVAILABLE BALANCE RESPONSE FILE
	 * HAVING MPCODE IN THE URL FOR EMPLOYEE LOGIN AND REPORTING USER LOGIN
	 */
	public void serverCheckAvailableBalance() {
		try {
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String res = "";
			String url_string = "";
			// The balance is fetched for the login code from the login response file, or for
			// REF_MPCODE when that is set.
			if(CommonEnviornment.REF_MPCODE.equals(""))
			{
				url_string=	Utils.PCLLive_WebServices+WebAPIMethodNames.AvailableBalance_MethodName+"?MPCode="+CommonMethods.readloginresponseFile()+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1)+"";
			}
			else
			{
				url_string=	Utils.PCLLive_WebServices+WebAPIMethodNames.AvailableBalance_MethodName+"?MPCode="+CommonEnviornment.REF_MPCODE+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1)+"";
			}
			res = CommonMethods.fetchInBackground(url_string);
				
			// An empty or "Exception" reply does nothing here: no message is posted, and
			// serverAvailableBalance keeps its earlier value for the following validation call.
			if (!res.equals("")&&(!res.toString().equals("Exception"))) 
			{
				JSONArray jsonArray = new JSONArray(res); 
		            
		        for (int i = 0; i < jsonArray.length(); i++) 
		        {
		        	JSONObject object = jsonArray.getJSONObject(i);
		        	// Each object's BalanceAmount overwrites the field and the balance file, so
		        	// the last object wins.
		        	serverAvailableBalance = object.getString("BalanceAmount");
		        	CommonMethods.FileWrite(CommonEnviornment.availablebalanceFile,serverAvailableBalance.toString());
		         }
				}
		} catch (Exception e) {
			// An error here posts code 2, but ValidateTask still calls getValidateAmount
			// afterwards, so the user may see two outcomes from one press.
			PCLError.log("PaymentDetailsActivity", "serverCheckAvailableBalance", CommonEnviornment.MPCODE, e.toString());
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}
	
	/* ************************************************ MENU ITEMS ************************************************************ */
	/**
	 * CREATING MENU ON USER CLICK ON DEVICE MENU BUTTON.
	 */
	public boolean onCreateOptionsMenu ( Menu menu ) {
    	// Inflates the home and exit items into the options menu.
    	MenuInflater inflater = new MenuInflater ( getApplication() );
    	inflater.inflate ( R.menu.homeexit, menu );
    	return (super.onCreateOptionsMenu ( menu ));
    }

	/**
	 * WRITING LOGIC ON MENU ITEMS CLICK EVENTS.
	 */
   	public boolean onOptionsItemSelected ( MenuItem item ) {
   		boolean result = true;
   		if ( item.getItemId() == R.id.homemenu ) {
   			Intent intent = new Intent ( this,AppFeatureMenuActivity.class);
			startActivity ( intent );
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left); 
   		} else if(item.getItemId() == R.id.exitmenu){
   			// When the sign-out file exists, or the device is offline, exit ends the activity and
   			// terminates the process with System.exit(0). Online without that file, a sign-out
   			// message is shown instead.
   			if(CommonEnviornment.SIGNOUT_FILE.exists())
   			{
   				try{
   					ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
   					finish();
   					System.exit(0);
   					moveTaskToBack(true);
   				}catch(Exception e)
   				{
   					PCLError.log("PaymentDetailsActivity", "onOptionsItemSelected,R.id.exitmenu", CommonEnviornment.MPCODE, e.toString());
   				}
	              
   			}else{
   				if(CommonMethods.isOnline(this))
   				{
   					CommonMethods.displaySignoutMessage(this);
   				}
   				else
   				{
   					try{
   						ActivityManager am = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
               			finish();
               			System.exit(0);
	               		moveTaskToBack(true);
   					}catch(Exception e)
   					{
   						PCLError.log("PaymentDetailsActivity", "onOptionsItemSelected,R.id.exitmenu", CommonEnviornment.MPCODE, e.toString());
   					}
   				}
   			}
   		} else {
   			result = super.onOptionsItemSelected ( item );
   		}
   		return ( result );
   	}	
   	
   	 /** Override the onBackPressed method */
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
       	overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
    
    /** Override destroy method */
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
		
	}
	
	/**
	 * A single run of the validation flow: the progress dialog on the UI thread, then the two
	 * server calls in order on a worker thread, then dismissal.
	 */
	public class ValidateTask extends AsyncTask<Void, Void, Void> 
	{
		@Override
		protected void onPreExecute()
		{
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... id) 
		{				 
			try
			{
				// The balance must be fetched first because getValidateAmount sends
				// serverAvailableBalance in its URL.
				serverCheckAvailableBalance();
				getValidateAmount();
			}
			catch(Exception e)
			{
				PCLError.log("PaymentDetailsActivity", "ValidateTask,doInBackground", CommonEnviornment.MPCODE, e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) 
		{
			// Runs whatever the outcome, because both server methods catch their own exceptions.
			dismissDialog();
		}

	}
	
	/**
	 * SHOWING PROGRESS DIALOG.
	 */
	private void showDialog() 
	{
		// The dialog is created only when none exists, so a second start while one is open does
		// not stack dialogs. Its content view is set after show().
		if(null == mDialog) 
		{
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * DISMISSING PROGRESS DIALOG.
	 */
	private void dismissDialog() 
	{
		if(mDialog != null && mDialog.isShowing()) 
		{
			mDialog.dismiss();
		}	
		// Cleared even if it was not showing, so the next showDialog builds a fresh dialog.
		mDialog = null;
	}

}

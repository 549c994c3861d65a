/*
 * Shows the most recent payment receipt saved on the device and prints it on a Bluetooth printer,
 * reporting the reprint to the web service the first time. onCreate reads the "~"-separated
 * receipt file into the file* fields, then binds the views and applies fonts, theme colours and
 * language text; setLanguage also builds printText_String, which is the body that senddatatodevice
 * writes. On the first Print press a background task reads the folio file, calls the UpdateReceipt
 * API and, if the status is "1", opens the Bluetooth connection. Later presses print directly. The
 * Bluetooth socket is static, so it outlives this activity instance until onDestroy closes it, and
 * a missing socket is obtained through a wrapper activity and onActivityResult.
 */
package com.fenvaro.lastReceipt;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.settings.BTWrapperActivity;
import com.fenvaro.settings.BTWrapperActivity41;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uses its own click handling for the Print and Exit buttons rather than listeners per view.
 */
public class LastReciptPrintActivity extends Activity implements View.OnClickListener {
	TextView reciptheader_TextView, recipttxt_TextView, printno_TextView,companynm_TextView;
	Button mPrintButton,  mExitButton;
	String dailog_String = "";
	TextView datetime_TextView;
	RelativeLayout main_RelativeLayout, header_RelativeLayout;
	/**
	 * Only serverResult and serverMessage are written in this class, by serverUpdateReceipt, from
	 * the JSON reply.
	 */
	String serverMPCode = "", serverResponse_String = "", serverjsondata = "",serverResult = "",serverMessage = "";
	Context mContext;
	private ProgressDialog mDialog;
	/**
	 * Third byte of the command sent before the receipt text; nothing in this class assigns it, so
	 * as a field it starts at 0.
	 */
	byte FontStyleVal;
	/**
	 * Chooses the layout in senddatatodevice; only case 0 writes anything, and every assignment
	 * here sets 0.
	 */
	int mPrintType = 0;

	/**
	 * Static so that a socket opened for one instance is reused by the next;
	 * StartBluetoothConnection tests mbtSocket for null to decide whether to connect again.
	 */
	private static OutputStream mbtOutputStream;
	private static BluetoothSocket mbtSocket;
	/**
	 * Filled from the receipt file fields in order: amount, folio number, transaction ID, total
	 * paid, date, print number.
	 */
	String filereciptcount = "", filedate = "", filetotalpaidamount = "",
			filetransactionid = "", fileamount = "", printText_String = "",folionofileString="",transactionidfileString="";
	String[] foliodetail_array;
	String foliodetailsfileString = "";
	String filefoliono="";
	/**
	 * Counts Print presses for this instance only; it starts again at 0 whenever the activity is
	 * created again.
	 */
	int pcount = 0;
	Uri imageUri;
	/**
	 * Built with the no-argument constructor while the activity is created, so it is bound to the
	 * main thread; serverUpdateReceipt runs on a worker thread and posts here so the dialogs open
	 * on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// No code in this class sends what 0; it is handled here for completeness.
			case 0:// if success
				serverSuccessOut();
				break;
			// obj carries the server's message text, shown as it is.
			case 1:// if failure

				CommonMethods.displayServerMessage(LastReciptPrintActivity.this,(String) msg.obj);

				break;
			case 2:// connection timeout

				CommonMethods.connectionTimeout(LastReciptPrintActivity.this);
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the receipt file must be read before initializeControls copies filedate
		// into the date view, and setFonts, setTheme and setLanguage all need the views it binds.
		// Any exception, including a short receipt line, skips every later step and is only
		// logged.
		try
		{
		mContext = this;
		setContentView(R.layout.lastreciptprint);
		setTicker();
		readreciptdetailsFile();
		initializeControls();
		setFonts();
		setTheme();
		setLanguage();
		}
		catch(Exception e)
		{
			PCLError.log("LastReciptPrintActivity","onCreate",CommonEnviornment.MPCODE,e.toString()); 
		}

	}

	

	private void setTicker() {
		try {
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			// Selection is what makes a single-line marquee TextView scroll.
			txtTicker.setSelected(true); // yes do the ticker effect

		} catch (Exception e) {
			PCLError.log("LastReciptPrintActivity","setTicker",CommonEnviornment.MPCODE,e.toString()); 
		}
	}

	private void setLanguage() {
		// readlanguageFile is read again for each test; any value other than "Hindi" or "Marathi"
		// falls to the English branch.
		if (CommonMethods.readlanguageFile().equals("Hindi")) {
			
			reciptheader_TextView.setText(getString(R.string.lastrecipttxt_h));
			reciptheader_TextView.setTextSize(24);
			companynm_TextView.setText(getString(R.string.companytitletxt_h_m_e));
			// The Hindi text shows "*****" instead of the transaction ID, and the printed copy
			// below masks it the same way.
			recipttxt_TextView.setText(getString(R.string.printtxt1_english)+fileamount+ getString(R.string.printtxt2_english)+filefoliono+" "+getString(R.string.printtxt3_english)+" "+"*****"+" "+getString(R.string.printtxt4_english)+filetotalpaidamount+getString(R.string.printtxt5_english));
			// Unlike the on-screen text, the printed string joins its parts with "" rather than
			// spaces, so for example the folio number runs straight into the next phrase.
			printText_String =  getString(R.string.printtxt1_english)+fileamount+ getString(R.string.printtxt2_english)+filefoliono+""+getString(R.string.printtxt3_english)+""+"*****"+""+getString(R.string.printtxt4_english)+filetotalpaidamount+getString(R.string.printtxt5_english);
			
			printno_TextView.setText(getString(R.string.printno_hindi) + filereciptcount);
			mPrintButton.setText(getString(R.string.printbutttxt_h_m));
			mExitButton.setText(getString(R.string.okbutton_h_m));
		} else if (CommonMethods.readlanguageFile().equals("Marathi")) {

			reciptheader_TextView.setText(getString(R.string.lastrecipttxt_m));
			reciptheader_TextView.setTextSize(24);
			companynm_TextView.setText(getString(R.string.companytitletxt_h_m_e));
			recipttxt_TextView.setText(getString(R.string.printtxt1_english)+fileamount+ getString(R.string.printtxt2_english)+filefoliono+" "+getString(R.string.printtxt3_english)+" "+filetransactionid+" "+getString(R.string.printtxt4_english)+filetotalpaidamount+getString(R.string.printtxt5_english));
			printText_String = getString(R.string.printtxt1_english)+fileamount+ getString(R.string.printtxt2_english)+filefoliono+""+getString(R.string.printtxt3_english)+filetransactionid+""+getString(R.string.printtxt4_english)+filetotalpaidamount+getString(R.string.printtxt5_english);
			printno_TextView.setText(getString(R.string.printno_marathi) + filereciptcount);
			mPrintButton.setText(getString(R.string.printbutttxt_h_m));
			mExitButton.setText(getString(R.string.okbutton_h_m));
		} else {

			reciptheader_TextView.setText(getString(R.string.recipttxt_e));
			companynm_TextView.setText(getString(R.string.companytitletxt_e));
			recipttxt_TextView.setText(getString(R.string.printtxt1_english)+fileamount+ getString(R.string.printtxt2_english)+filefoliono+" "+getString(R.string.printtxt3_english)+" "+filetransactionid+" "+getString(R.string.printtxt4_english)+filetotalpaidamount+getString(R.string.printtxt5_english));
			printText_String = getString(R.string.printtxt1_english)+fileamount+ getString(R.string.printtxt2_english)+filefoliono+""+getString(R.string.printtxt3_english)+filetransactionid+""+getString(R.string.printtxt4_english)+filetotalpaidamount+getString(R.string.printtxt5_english);
			mPrintButton.setText(getString(R.string.printtxt_english));
			printno_TextView.setText(getString(R.string.printno_english) + filereciptcount);
		}
	}

	private void setFonts() {
		CommonMethods.setFontMedium(this, reciptheader_TextView);
		CommonMethods.setFontMedium(this, companynm_TextView);
		CommonMethods.setFontMedium(this, recipttxt_TextView);
		CommonMethods.setFontMedium(this, printno_TextView);
		CommonMethods.setFontMedium(this, mPrintButton);
		CommonMethods.setFontMedium(this, mExitButton);
		CommonMethods.setFontMedium(this, datetime_TextView);

		reciptheader_TextView.setTextColor(Color.WHITE);

	}

	/**
	 * Must run after readreciptdetailsFile, because filedate is copied into the date view here and
	 * printMessage and senddatatodevice later read the date back from that view.
	 */
	private void initializeControls() {
		reciptheader_TextView = (TextView) findViewById(R.id.recipt_textView);
		companynm_TextView = (TextView) findViewById(R.id.company_title);
		recipttxt_TextView = (TextView) findViewById(R.id.recipt_text);
		printno_TextView = (TextView) findViewById(R.id.printno_title);
		mPrintButton = (Button) findViewById(R.id.printButton);
		mPrintButton.setOnClickListener(this);
		mExitButton = (Button) findViewById(R.id.exitButton);
		mExitButton.setOnClickListener(this);
		datetime_TextView = (TextView) findViewById(R.id.datetime_title);
		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
		datetime_TextView.setText(filedate);

	}
	
	private void setTheme() {
		// Each branch reads the theme file again; a name that matches none of the ten leaves the
		// layout's own colours.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeGreenDark);
			mPrintButton.setBackgroundResource(R.color.themeGreenLight);
			mExitButton.setBackgroundResource(R.color.themeGreenDark);
		} else if (CommonMethods.readThemeFile()
				.equalsIgnoreCase("Orange")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeDark);
			mPrintButton.setBackgroundResource(R.color.themeOrangeLight);
			mExitButton.setBackgroundResource(R.color.themeOrangeDark);
		} else if (CommonMethods.readThemeFile()
				.equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBlueDark);
			mPrintButton.setBackgroundResource(R.color.themeBlueLight);
			mExitButton.setBackgroundResource(R.color.themeBlueDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
				"Sky Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
			mPrintButton.setBackgroundResource(R.color.themeSkyBlueLight);
			mExitButton.setBackgroundResource(R.color.themeSkyBlueDark);
		} else if (CommonMethods.readThemeFile()
				.equalsIgnoreCase("Gray")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBlackDark);
			mPrintButton.setBackgroundResource(R.color.themeBlackLight);
			mExitButton.setBackgroundResource(R.color.themeBlackDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
				"Yellow")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);
			mPrintButton.setBackgroundResource(R.color.themeYellowLight);
			mExitButton.setBackgroundResource(R.color.themeYellowDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
				"Brown")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBrownDark);
			mPrintButton.setBackgroundResource(R.color.themeBrownLight);
			mExitButton.setBackgroundResource(R.color.themeBrownDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
				"Purple")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);
			mPrintButton.setBackgroundResource(R.color.themePurpleLight);
			mExitButton.setBackgroundResource(R.color.themePurpleDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
				"Pink")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePinkDark);
			mPrintButton.setBackgroundResource(R.color.themePinkLight);
			mExitButton.setBackgroundResource(R.color.themePinkDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeRedDark);
			mPrintButton.setBackgroundResource(R.color.themeRedLight);
			mExitButton.setBackgroundResource(R.color.themeRedDark);
		}
	}
	
	/**
	 * Public and called twice: once from onCreate and again from serverUpdateReceipt on the worker
	 * thread, which refreshes the same fields before the request is sent.
	 */
	public void readreciptdetailsFile() {
		try {
			FileInputStream fstream;
			fstream = new FileInputStream(
					"data/data/com.fenvaro.pclbiz/reciptresponse");
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;

			// Only the last line survives the loop, so a file with several receipts yields the
			// newest one. An empty file leaves foliodetailsfileString as it was before.
			while ((strLine = br.readLine()) != null) {
				System.out.println("@@@@ while STRLINE is " + strLine);
				foliodetailsfileString = strLine.toString();

			}
			in.close();

			// Amount~Folio number~Transaction ID~Total paid amount~PrintDt
			// ~PrintNo
			foliodetail_array = foliodetailsfileString.split("\\~");

			fileamount = foliodetail_array[0];
			filefoliono = foliodetail_array[1];
			filetransactionid = foliodetail_array[2];
			filetotalpaidamount = foliodetail_array[3];
			filedate = foliodetail_array[4];
			filereciptcount = foliodetail_array[5];


		} catch (IOException e) {
			PCLError.log("LastReciptPrintActivity","readreciptdetailsFile",CommonEnviornment.MPCODE,e.toString()); 
		}

	}
	
	@Override
	public void onClick(View v) {
		if (v == mPrintButton) {
			
			// The first press (pcount 1) goes through the server; from the second press (pcount 2
			// and up) the receipt is printed again without any network call.
			pcount++;
			System.out.println("p Print Count ::" +pcount);
			
			if (pcount >1 ) {
				mPrintType = 0;
				printMessage();
				StartBluetoothConnection();
			} else {
				
				if (CommonMethods.isOnline(this)) {
					try {
						
						printMessage();
						// serverUpdateReceipt runs in TheTask.doInBackground, behind the progress
						// dialog; if the server replies with status "1", the Bluetooth step starts
						// from there.
						new TheTask().execute();
						
					}catch(Exception e)
					{
						e.printStackTrace();
					}
					
					
				} else {

					// Networkchecker 
					CommonMethods.noNetwork(this);
				}
			}
			
		} else if (v == mExitButton) {
			onBackPressed();
		
		}
		
	}

	 
	/**
	 * Writes the receipt lines into shared static fields of CommonEnviornment; nothing in this
	 * class reads them back, and senddatatodevice builds its own text. The date comes from the
	 * view, so initializeControls must have run.
	 */
	private void printMessage() {
		CommonEnviornment.PRINT_MESSAGE1 = "Acme Savings Inc\n-----------";
		CommonEnviornment.PRINT_MESSAGE2 = "\nDate:"+datetime_TextView.getText().toString();
		CommonEnviornment.PRINT_MESSAGE3 = "\nAmount of Rs. "+fileamount+"/-"+" have been received";
		CommonEnviornment.PRINT_MESSAGE4 = "against the folio number"+filefoliono;
		CommonEnviornment.PRINT_MESSAGE5 = "Your transaction no. is "+filetransactionid;
		CommonEnviornment.PRINT_MESSAGE6 = "Total Amount Paid till date is Rs. "+filetotalpaidamount;
		CommonEnviornment.PRINT_MESSAGE7 = "/- Thank you\u2026";
	}

	/**
	 * With no socket, a wrapper activity is opened with request code 8960 and printing resumes in
	 * onActivityResult. The wrapper class depends on the SDK level: BTWrapperActivity below 11,
	 * BTWrapperActivity41 otherwise. With an open socket, the receipt is sent at once and
	 * LastReciptActivity is started.
	 */
	protected void StartBluetoothConnection() {
		Intent BTIntent;

		if (mbtSocket == null) {
			if (android.os.Build.VERSION.SDK_INT < 11) {
				BTIntent = new Intent(getApplicationContext(),
						BTWrapperActivity.class);
				this.startActivityForResult(BTIntent, 8960);

			} else {
				BTIntent = new Intent(getApplicationContext(),
						BTWrapperActivity41.class);
				this.startActivityForResult(BTIntent, 8960);

			}

		} else {
			OutputStream tmpOut = null;
			try {
				tmpOut = mbtSocket.getOutputStream();
			} catch (IOException e) {

				e.printStackTrace();
			}
			// If getOutputStream failed, tmpOut is still null here; senddatatodevice asks the
			// socket for its stream again anyway.
			mbtOutputStream = tmpOut;
			senddatatodevice();
			Intent localIntent = new Intent(Intent.ACTION_VIEW);
			localIntent.setClassName(this,
					LastReciptActivity.class.getName());
			localIntent.addFlags(67108864);
			startActivity(localIntent);
		}

	}


	/**
	 * Needs mbtSocket to be non-null, since the stream is fetched from it first. The message is
	 * the fixed header, the date from the view, "Print No.- " plus the print count, and then
	 * printText_String from setLanguage. getBytes uses the platform default charset.
	 */
	private void senddatatodevice() {
		try {
			
			mbtOutputStream = mbtSocket.getOutputStream();
			switch (mPrintType) {
					
			case 0:

				// Sent before the text so the printer mode byte FontStyleVal applies to the lines
				// that follow.
				byte[] Command = { 0x1B, 0x21, FontStyleVal };
				mbtOutputStream.write(Command);

				String message = "       Acme Savings Inc"+"\n    -----------------------"+"\n"
						+"    Date:"+datetime_TextView.getText().toString()
						+"\n                    Print No.- "+filereciptcount+"\n"
						+ printText_String;
				byte[] send = message.getBytes();

				mbtOutputStream.write(send);
				// Four carriage-return bytes (13) follow the text, then flush pushes everything
				// out before the method returns.
				mbtOutputStream.write(13);
				mbtOutputStream.write(13);
				mbtOutputStream.write(13);
				mbtOutputStream.write(13);
				mbtOutputStream.flush();
				break;
		}

		} catch (IOException e) {
			PCLError.log("LastReciptPrintActivity","senddatatodevice",CommonEnviornment.MPCODE,e.toString());
		}
	}
	
	@Override
	protected void onDestroy() {
	
		super.onDestroy();

		try {
			// The static socket is closed and set to null here, so the next instance has to
			// connect again through the wrapper activity.
			if (mbtSocket != null) {
				mbtOutputStream.close();
				mbtSocket.close();
				mbtSocket = null;
			}

		} catch (IOException e) {
			PCLError.log("LastReciptPrintActivity","onDestroy",CommonEnviornment.MPCODE,e.toString()); 
		}

		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		

		super.onActivityResult(requestCode, resultCode, data);

		// The SDK test matches the one in StartBluetoothConnection, so the socket is read back
		// from the same wrapper class that was launched. resultCode is not checked: a null socket
		// simply means nothing is printed.
		if (Build.VERSION.SDK_INT >= 11) {
			switch (requestCode) {

			case 8960:
				try {
					mbtSocket = com.fenvaro.settings.BTWrapperActivity41
							.getSocket();

					// After a successful send here LastReciptActivity is not started; only the
					// direct path in StartBluetoothConnection and directSuccess start it.
					if (mbtSocket != null) {
						senddatatodevice();
					}

				} catch (Exception e) {
					PCLError.log("LastReciptPrintActivity","onActivityResult,android.os.Build.VERSION.SDK_INT >= 11",CommonEnviornment.MPCODE,e.toString());
				}
			}

		} else {
			switch (requestCode) {

			case 8960:

				try {
					mbtSocket = com.fenvaro.settings.BTWrapperActivity
							.getSocket();

					if (mbtSocket != null) {
						senddatatodevice();
					}

				} catch (Exception e) {
					PCLError.log("LastReciptPrintActivity","onActivityResult",CommonEnviornment.MPCODE,e.toString());
				}
			}
		}
	}

	/**
	 * Runs on TheTask's worker thread, so it talks to the UI only through handler, except for
	 * StartBluetoothConnection on success. The folio number sent is read from the separate foliono
	 * file, not from the receipt line.
	 */
	public void serverUpdateReceipt() {
		
		
		readfolionoFile();
		readreciptdetailsFile();
		
		try {
			// Index 0 is sent as IMSI and index 1 as IMEI, so the list needs at least two entries;
			// otherwise the catch below reports a timeout.
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);

			String url_string;

			// An empty REF_MPCODE means the MP code comes from the saved login response. Otherwise
			// REF_MPCODE is sent in its place. The values are concatenated into the query without
			// encoding.
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.UpdateReceipt_MethodName
						+ "?MPCode="
						+ CommonMethods.readloginresponseFile()
						+ "&folionumber="
						+ folionofileString
						+ "&TransactionID="
						+filetransactionid
						+ "&IMSI=" + arrayListNo.get(0)
						+ "&IMEI=" + arrayListNo.get(1);

			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.UpdateReceipt_MethodName
						+ "?MPCode="
						+ CommonEnviornment.REF_MPCODE
						+ "&folionumber="
						+ folionofileString
						+ "&TransactionID="
						+filetransactionid
						+ "&IMSI=" + arrayListNo.get(0)
						+ "&IMEI=" + arrayListNo.get(1);
			}

			String response = CommonMethods.fetchInBackground(url_string);
			// An empty reply or the literal "Exception" from fetchInBackground is treated as a
			// timeout (what 2). Any other text must parse as a JSON array of objects with "status"
			// and "message".
			if (!response.equals("") && !response.toString().equals("Exception")) {
				JSONArray jsonArray = new JSONArray(response);
				// Every object in the array is acted on, so a reply with two status "1" entries
				// would start the Bluetooth step twice. serverMessage keeps the last object's
				// message.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objJson = jsonArray.getJSONObject(i);
					serverResult = objJson.getString("status");
					serverMessage = objJson.getString("message");
					if (serverResult.equals("1")) {
						
						mPrintType = 0;
						StartBluetoothConnection();
						
					} else {
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = serverMessage;
						handler.sendMessage(msg);
					}
				}

			} else {
				handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			
			// Any failure here, a JSON parse error included, is logged and shown to the user as a
			// connection timeout.
			PCLError.log("LastReciptPrintActivity","serverUpdateReceipt",CommonEnviornment.MPCODE,e.toString());
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}
	
	/**
	 * Like readreciptdetailsFile, it keeps only the last line. If the file is missing,
	 * folionofileString keeps its earlier value, "" at first.
	 */
	public void readfolionoFile() {
		try {
			FileInputStream fstream;
			fstream = new FileInputStream(
					"data/data/com.fenvaro.pclbiz/foliono");
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
	
			while ((strLine = br.readLine()) != null) {
				
				folionofileString = (strLine.toString());
			}
			in.close();
	
		} catch (IOException e) {
		        PCLError.log("LastReciptPrintActivity","readfolionoFile",CommonEnviornment.MPCODE,e.toString());
		}
	}
	/**
	 * Pairs the request with the progress dialog: shown before the request and dismissed after it,
	 * even when serverUpdateReceipt fails, because every exception is caught inside
	 * doInBackground.
	 */
	private class TheTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				serverUpdateReceipt();

			} catch (Exception e) {
				PCLError.log("LastReciptPrintActivity","TheTask,doInBackground",CommonEnviornment.MPCODE,e.toString());
			}

			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			// Runs after doInBackground has returned, by which time the handler may already have
			// queued a server-message or timeout dialog.
			dismissDialog();

		}

	}
 
	private serverSuccessDialog serverSuccessDailog;

	/**
	 * dailog_String must be set before the dialog is built, because the constructor copies it into
	 * the text view.
	 */
	private void serverSuccessOut() {
		dailog_String = serverMessage;
		serverSuccessDailog = new serverSuccessDialog(this);
		serverSuccessDailog.show();

	}

	public class serverSuccessDialog extends Dialog implements
			View.OnClickListener {

		TextView daialog_TextView;
		Button oksuccbtn;
		RelativeLayout main_RelativeLayout, header_RelativeLayout;

		/**
		 * Applies the same theme colours as setTheme, using only the dark shade for the OK button,
		 * and switches the button to the Hindi/Marathi label with larger text sizes for those two
		 * languages.
		 */
		public serverSuccessDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailoglayout);
			this.daialog_TextView = (TextView) findViewById(R.id.user_textView);
			this.oksuccbtn = (Button) findViewById(R.id.dialogokbtn);
			oksuccbtn.setOnClickListener(this);

			// set on themes
			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.inner_header_relative);
			if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeGreenLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeGreenDark);
				oksuccbtn.setBackgroundResource(R.color.themeGreenDark);
			} else if (CommonMethods.readThemeFile()
					.equalsIgnoreCase("Orange")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeOrangeLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeOrangeDark);
				oksuccbtn.setBackgroundResource(R.color.themeOrangeDark);
			} else if (CommonMethods.readThemeFile()
					.equalsIgnoreCase("Blue")) {
				main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBlueDark);
				oksuccbtn.setBackgroundResource(R.color.themeBlueDark);
			}
			// The chain starts again here with a new if, but the theme names are distinct, so at
			// most one branch applies.
			if (CommonMethods.readThemeFile().equalsIgnoreCase(
					"Sky Blue")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeSkyBlueLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeSkyBlueDark);
				oksuccbtn.setBackgroundResource(R.color.themeSkyBlueDark);
			} else if (CommonMethods.readThemeFile()
					.equalsIgnoreCase("Gray")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeBlackLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBlackDark);
				oksuccbtn.setBackgroundResource(R.color.themeBlackDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
					"Yellow")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeYellowLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeYellowDark);
				oksuccbtn.setBackgroundResource(R.color.themeYellowDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
					"Brown")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeBrownLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBrownDark);
				oksuccbtn.setBackgroundResource(R.color.themeBrownDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
					"Purple")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themePurpleLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themePurpleDark);
				oksuccbtn.setBackgroundResource(R.color.themePurpleDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
					"Pink")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themePinkLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themePinkDark);
				oksuccbtn.setBackgroundResource(R.color.themePinkDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
				main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeRedDark);
				oksuccbtn.setBackgroundResource(R.color.themeRedDark);
			}

			if (CommonMethods.readlanguageFile().equals("Hindi")
					|| CommonMethods.readlanguageFile().equals("Marathi")) {

				oksuccbtn.setText(R.string.okbutton_h_m);
				daialog_TextView.setTextSize(16);
				oksuccbtn.setTextSize(18);
			}
			daialog_TextView.setText(dailog_String);

		}

		@Override
		public void onClick(View v) {

			if (v == oksuccbtn) {

				// The dialog is dismissed first, then directSuccess prints and opens
				// LastReciptActivity.
				dismiss();
				directSuccess();
			}

		}

	}
	/**
	 * If a socket is already open, StartBluetoothConnection starts LastReciptActivity as well, so
	 * this path starts it a second time. Without a socket, the wrapper activity and
	 * LastReciptActivity are both launched here.
	 */
	private void directSuccess() {
		mPrintType = 0;
		StartBluetoothConnection();
		Intent localIntent = new Intent(Intent.ACTION_VIEW);
		localIntent
				.setClassName(this, LastReciptActivity.class.getName());
		localIntent.addFlags(67108864);
		startActivity(localIntent);
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();


		  // Runs after the activity has begun finishing, so it sets the exit animation used for
		  // the transition back.
		  overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}
	/**
	 * Creates a dialog only when none is held, so repeated calls do not stack dialogs. It is made
	 * non-cancellable by back press or outside touch, and the loading layout replaces its content
	 * after show().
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
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}

	}

	private void dismissDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing())
				mDialog.dismiss();
		}
		// Cleared even when nothing was showing, so the next showDialog always builds a fresh
		// dialog.
		mDialog = null;
	}
}

/*
 * Shows the receipt for a finished payment and can send it to a Bluetooth printer. onCreate binds
 * the views, applies the theme, stamps the current time, then reads two '~'-separated files from
 * app storage to get the transaction id, the amounts and the folio number, and only then builds
 * the localized screen text and the English print text. setLanguage must therefore run after both
 * file reads. Printing goes through StartBluetoothConnection: without a socket it launches a
 * device-picker activity and prints in onActivityResult; with one it writes at once. The socket
 * and its stream are static, so they outlive a single instance until onDestroy closes them.
 */
package com.fenvaro.businessEntry;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.settings.BTWrapperActivity;
import com.fenvaro.settings.BTWrapperActivity41;
import com.fenvaro.utils.PCLError;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The activity is itself the click listener, so one onClick serves all three buttons and tells
 * them apart by comparing the clicked view with the button fields.
 */
public class ReciptActivity extends Activity implements View.OnClickListener {

	// CLASS
	private static BluetoothSocket mbtSocket;

	// CONROLS
	TextView reciptheader_TextView, companynm_TextView, datetime_TextView,
			recipttxt_TextView;
	/**
	 * Each button registers this activity as its listener in setIntializeControls, so onClick
	 * depends on these fields being bound first.
	 */
	Button mPrintButton, mNewTransactionButton, mExitButton;

	// RELATIVE LAYOUT
	RelativeLayout main_RelativeLayout,header_RelativeLayout;

	// VARIABLES
	private static OutputStream mbtOutputStream;
	/**
	 * Chooses the byte layout in senddatatodevice: only 0 writes anything, and onClick sets it to
	 * 0 before every print.
	 */
	int mPrintType = 0;
	/**
	 * These four are filled from indexes 2, 0, 1 and 3 of the split transaction line; if the file
	 * cannot be opened they stay empty and the receipt shows blanks in their places.
	 */
	String serverWithoutPenaltyPaidAmount = "";
	String serverTotalPaidAmount = "";
	String serverPaidAmount = "";
	String serverTransactionId = "";
	/**
	 * English receipt body that setLanguage builds whatever the display language is;
	 * senddatatodevice prints it after the header and date.
	 */
	String printText_String = "";
	/**
	 * Holds only the last line read from the transaction file; earlier lines are overwritten in
	 * the loop.
	 */
	String transactionidfileString = "";
	/**
	 * filefoliono is the first '~' field of the last line of the folio details file.
	 */
	String foliodetailsfileString = "", filefoliono = "";
	String foliodetail_array[];
	/**
	 * Not assigned in this class, so it keeps the byte default 0 and is sent as the n of the ESC !
	 * n print-mode command.
	 */
	byte FontStyleVal;
	
	Uri imageUri;

	// ON CREATE
	@Override
	/**
	 * Called when the activity is first created. 
	 * This is where you should do all of your normal static set
	 * up: create views, bind data to lists, and so on. 
	 * This method is passed a Bundle object containing the activity's previous state, 
	 * if that state was captured. Always followed by onStart().  
	 * We have to initialized all the values here which are going to use throughout activity.
	 **/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_form);
		// Runs outside the try below because it catches and logs its own errors, so a ticker
		// failure cannot skip the rest of the setup.
		setTicker();
		// Order matters: controls must be bound before theme, text and fonts use them, and both
		// files must be read before setLanguage builds strings from their fields. Any exception
		// skips the remaining steps and is only logged.
		try {
			setIntializeControls();
			setTheme();
			setText();
			setFonts();
			readTransactionIdFile();
			readfoliodetailsFile();
			setLanguage();
			
		} catch (Exception e) {
			PCLError.log("ReciptActivity", "onCreate",CommonEnviornment.MPCODE, e.toString());
		}

	}
	
	
	/**
	 * setTicker() is used for getting Ticker message from global variable
	 */
	private void setTicker() {
		try {
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			// Selecting the view lets a marquee-ellipsized TextView start scrolling.
			txtTicker.setSelected(true);
		} catch (Exception e) {
			PCLError.log("ReciptActivity", "setTicker",CommonEnviornment.MPCODE, e.toString());
		}

	}

	/**
	 * setFonts() is used for set font's into controls
	 */
	private void setFonts() {
		CommonMethods.setFontMedium(this, reciptheader_TextView);
		CommonMethods.setFontMedium(this, companynm_TextView);
		CommonMethods.setFontMedium(this, recipttxt_TextView);
		CommonMethods.setFontMedium(this, mPrintButton);
		CommonMethods.setFontMedium(this, mNewTransactionButton);
		CommonMethods.setFontMedium(this, mExitButton);
		CommonMethods.setFontMedium(this, datetime_TextView);
		// Applied after the shared font helper, so these colours are the ones that stay.
		reciptheader_TextView.setTextColor(Color.WHITE);
		mPrintButton.setTextColor(Color.BLACK);
	}

	/**
	 * used for set the theme read from the theme file.
	 */
	private void setTheme() {

		// Each branch calls readThemeFile again until one matches, ignoring case. A name that
		// matches none of the ten leaves the layout's own backgrounds. Every theme puts the light
		// shade on the body and Print button and the dark shade on the header and the other two
		// buttons.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			
			mPrintButton.setBackgroundResource(R.color.themeGreenLight);
			mNewTransactionButton
					.setBackgroundResource(R.color.themeGreenDark);
			mExitButton.setBackgroundResource(R.color.themeGreenDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
			mPrintButton.setBackgroundResource(R.color.themeOrangeLight);
			mNewTransactionButton
					.setBackgroundResource(R.color.themeOrangeDark);
			mExitButton.setBackgroundResource(R.color.themeOrangeDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			
			mPrintButton.setBackgroundResource(R.color.themeBlueLight);
			mNewTransactionButton.setBackgroundResource(R.color.themeBlueDark);
			mExitButton.setBackgroundResource(R.color.themeBlueDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
			
			mPrintButton.setBackgroundResource(R.color.themeSkyBlueLight);
			mNewTransactionButton
					.setBackgroundResource(R.color.themeSkyBlueDark);
			mExitButton.setBackgroundResource(R.color.themeSkyBlueDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			
			mPrintButton.setBackgroundResource(R.color.themeBlackLight);
			mNewTransactionButton.setBackgroundResource(R.color.themeBlackDark);
			mExitButton.setBackgroundResource(R.color.themeBlackDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
			
			mPrintButton.setBackgroundResource(R.color.themeYellowLight);
			mNewTransactionButton
					.setBackgroundResource(R.color.themeYellowDark);
			mExitButton.setBackgroundResource(R.color.themeYellowDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			
			mPrintButton.setBackgroundResource(R.color.themeBrownLight);
			mNewTransactionButton.setBackgroundResource(R.color.themeBrownDark);
			mExitButton.setBackgroundResource(R.color.themeBrownDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
			
			mPrintButton.setBackgroundResource(R.color.themePurpleLight);
			mNewTransactionButton
					.setBackgroundResource(R.color.themePurpleDark);
			mExitButton.setBackgroundResource(R.color.themePurpleDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			
			mPrintButton.setBackgroundResource(R.color.themePinkLight);
			mNewTransactionButton.setBackgroundResource(R.color.themePinkDark);
			mExitButton.setBackgroundResource(R.color.themePinkDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			
			mPrintButton.setBackgroundResource(R.color.themeRedLight);
			mNewTransactionButton.setBackgroundResource(R.color.themeRedDark);
			mExitButton.setBackgroundResource(R.color.themeRedDark);

		}
	}

	/**
	 * setLanguage() is used for set language Hindi, English ,marathi
	 */
	private void setLanguage() {
		// Compared case-sensitively, unlike the theme; any value other than "Hindi" or "Marathi"
		// falls to English. E.g. paid "500", folio "F12", id "T9", total "1500" yields printtxt1 +
		// "500" + printtxt2 + folio + printtxt3 + id + printtxt4 + "1500" + printtxt5.
		if (CommonMethods.readlanguageFile().equals("Hindi")) {
			reciptheader_TextView.setText(R.string.recipttxt_h);
			companynm_TextView.setText(R.string.companytitletxt_e);
			recipttxt_TextView.setText(getString(R.string.printtxt1_hindi)
					+ serverPaidAmount + getString(R.string.printtxt2_hindi)
					+ " " + filefoliono + " " + getString(R.string.printtxt3_hindi)
					+ " " + serverTransactionId + " "
					+ getString(R.string.printtxt4_hindi) + serverTotalPaidAmount
					+ getString(R.string.printtxt5_hindi));
			// Hindi and Marathi show localized text on screen but still build the print text from
			// English strings, so the printer always receives English.
			printText_String = getString(R.string.printtxt1_english)
					+ serverPaidAmount + getString(R.string.printtxt2_english)
					+ filefoliono + getString(R.string.printtxt3_english)
					+ serverTransactionId + getString(R.string.printtxt4_english)
					+ serverTotalPaidAmount + getString(R.string.printtxt5_english);
			mPrintButton.setText(R.string.printbutttxt_h_m);
			mNewTransactionButton.setText(R.string.newtransaction_hindi);
			mExitButton.setText(R.string.home_hindi);
		} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
			reciptheader_TextView.setText(R.string.recipttxt_m);
			companynm_TextView.setText(R.string.companytitletxt_e);
			recipttxt_TextView.setText(getString(R.string.printtxt1_marathi)
					+ serverPaidAmount + getString(R.string.printtxt2_marathi)
					+ " " + filefoliono + getString(R.string.printtxt3_marathi)
					+ " " + serverTransactionId
					+ getString(R.string.printtxt4_marathi) + serverTotalPaidAmount
					+ getString(R.string.printtxt5_marathi));
			printText_String = getString(R.string.printtxt1_english)
					+ serverPaidAmount + getString(R.string.printtxt2_english)
					+ filefoliono + getString(R.string.printtxt3_english)
					+ serverTransactionId + getString(R.string.printtxt4_english)
					+ serverTotalPaidAmount + getString(R.string.printtxt5_english);
			mPrintButton.setText(R.string.printbutttxt_h_m);
			mNewTransactionButton.setText(R.string.newtransaction_marathi);
			mExitButton.setText(R.string.home_marathi);

		} else {
			reciptheader_TextView.setText(R.string.recipttxt_e);
			companynm_TextView.setText(R.string.companytitletxt_e);
			recipttxt_TextView
					.setText(getString(R.string.printtxt1_english)
							+ serverPaidAmount
							+ getString(R.string.printtxt2_english) + " "
							+ filefoliono + getString(R.string.printtxt3_english)
							+ " " + serverTransactionId
							+ getString(R.string.printtxt4_english)
							+ serverTotalPaidAmount
							+ getString(R.string.printtxt5_english));
			// Unlike the other two branches, the English print text adds a space before the folio
			// number and before the transaction id.
			printText_String = getString(R.string.printtxt1_english)
					+ serverPaidAmount + getString(R.string.printtxt2_english)
					+ " " + filefoliono + getString(R.string.printtxt3_english)
					+ " " + serverTransactionId + getString(R.string.printtxt4_english)
					+ serverTotalPaidAmount + getString(R.string.printtxt5_english);
			// This branch leaves the New Transaction and Exit labels as the layout defines them.
			mPrintButton.setText(R.string.printtxt_english);

		}
	}

	/**
	 * used for set Text value
	 */
	private void setText() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		// This text is reused later by printMessage and senddatatodevice, so the printed time is
		// when the screen opened, not when the print was sent.
		String formattedDate = df.format(c.getTime());
		datetime_TextView.setText(formattedDate);

	}

	/**
	 * all controls getting reference here which we have initialized in xml
	 */
	private void setIntializeControls() {

		//TEXTVIEW
		reciptheader_TextView = (TextView) findViewById(R.id.recipt_textView);
		companynm_TextView = (TextView) findViewById(R.id.company_title);
		recipttxt_TextView = (TextView) findViewById(R.id.recipt_text);
		
		//BUTTONS
		mPrintButton = (Button) findViewById(R.id.printButton);
		// Registering here is what routes these buttons into onClick.
		mPrintButton.setOnClickListener(this);
		mNewTransactionButton = (Button) findViewById(R.id.newtransactionButton);
		mNewTransactionButton.setOnClickListener(this);
		mExitButton = (Button) findViewById(R.id.exitButton);
		mExitButton.setOnClickListener(this);

		// DATETIME
		datetime_TextView = (TextView) findViewById(R.id.datetime_title);

		//RELATIVELAYOUT
		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
	}

	/**
	 * used for read folio details file (stored in internal storage)
	 */
	public void readfoliodetailsFile() {

		try {
			FileInputStream fstream = new FileInputStream("data/data/com.fenvaro.pclbiz/fileDetails");
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			// Only the last line survives the loop; an empty file leaves the previous field value
			// in place.
			while ((strLine = br.readLine()) != null) {
				foliodetailsfileString = strLine.toString();
			}
			in.close();
			// The tilde is escaped because split takes a regular expression; e.g. "A~B~C" gives
			// filefoliono "A".
			foliodetail_array = foliodetailsfileString.split("\\~");
			filefoliono = foliodetail_array[0];

		} catch (IOException e) {
			PCLError.log("ReciptActivity", "readfoliodetailsFile",CommonEnviornment.MPCODE, e.toString());
		}
	}

	// ON CLICK
	/**
	 * When the client clicks, this method is needed to be called. It is used to
	 * handle click events for your Button.
	 **/
	@Override
	public void onClick(View v) {
		//PRINT BUTTON
		if (v == mPrintButton) {
			// Resetting the print type ensures the receipt layout in senddatatodevice is the one
			// used.
			mPrintType = 0;
			StartBluetoothConnection();
			
			//NEWTRANSTION BUTTON
		} else if (v == mNewTransactionButton) {
			// Finishes the three earlier payment screens through their static instance fields so
			// Back cannot return to them, then opens a fresh folio screen and closes this one.
			Intent intent = new Intent(ReciptActivity.this,FolioDetailsShowActivity.class);
			FolioDetailsShowActivity.folioDetailsShowActivity.finish();
			PaymentDetailsActivity.paymentDetailsActivity.finish();
			PaymentConfirmActivity.paymentConfirmActivity.finish();
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
			
			//EXIT BUTTON
		} else if (v == mExitButton) {
			// Same teardown as New Transaction, but lands on the feature menu instead.
			Intent intent = new Intent(ReciptActivity.this, AppFeatureMenuActivity.class);
			FolioDetailsShowActivity.folioDetailsShowActivity.finish();
			PaymentDetailsActivity.paymentDetailsActivity.finish();
			PaymentConfirmActivity.paymentConfirmActivity.finish();
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			finish();
		}
	}

	/**
	 *  start bluetooth and send text value to printer
	 */
	protected void StartBluetoothConnection() {
		try {
			// No cached socket means no printer connected yet: the shared messages are filled,
			// then a picker activity is launched with request code 8960, which onActivityResult
			// matches.
			if (mbtSocket == null) {
				// The same SDK threshold is checked in onActivityResult, so the socket is read
				// back from the same wrapper class that was launched.
				if (Build.VERSION.SDK_INT <= 11) {
					printMessage();
					Intent BTIntent = new Intent(getApplicationContext(),BTWrapperActivity.class);
					startActivityForResult(BTIntent,8960);
				} else {
					printMessage();
					Intent BTIntent = new Intent(getApplicationContext(),BTWrapperActivity41.class);
					startActivityForResult(BTIntent,8960);

				}

			} else {
				// With a cached socket the receipt is written immediately. senddatatodevice
				// fetches the stream again itself, so a failure here only prints a stack trace.
				OutputStream tmpOut = null;
				try {
					tmpOut = mbtSocket.getOutputStream();
				} catch (IOException e) {
					e.printStackTrace();
				}
				mbtOutputStream = tmpOut;
				senddatatodevice();
				// After printing on this path the folio screen is opened without finishing this
				// activity.
				Intent intent = new Intent(ReciptActivity.this,FolioDetailsShowActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}

		} catch (Exception e) {
			PCLError.log("ReciptActivity", "StartBluetoothConnection",CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * setup value to the static variables
	 */
	private void printMessage() {

		// Seven receipt fragments stored in shared static fields of CommonEnviornment for use
		// outside this class; this class only writes them.
		CommonEnviornment.PRINT_MESSAGE1 = "Sample Trading Co\n-----------";
		CommonEnviornment.PRINT_MESSAGE2 = "\nDate:"
				+ datetime_TextView.getText().toString();
		CommonEnviornment.PRINT_MESSAGE3 = "\nAmount of Rs. " + serverPaidAmount
				+ "/- have been received";
		CommonEnviornment.PRINT_MESSAGE4 = "against the folio number"
				+ filefoliono;
		CommonEnviornment.PRINT_MESSAGE5 = "Your transaction no. is "
				+ serverTransactionId;
		CommonEnviornment.PRINT_MESSAGE6 = "Total Amount Paid till date is Rs. "
				+ serverTotalPaidAmount;
		CommonEnviornment.PRINT_MESSAGE7 = "/- Thank you…";
	}

	/**
	 *  send text to bluetooth device
	 */
	private void senddatatodevice() {

		// Precondition: mbtSocket is non-null. Both callers check this, because a
		// NullPointerException would not be caught by the IOException handler here.
		try {
			mbtOutputStream = mbtSocket.getOutputStream();
			switch (mPrintType) {
			case 0:
				// ESC ! n (27, 33, n) selects the ESC/POS print mode before the text is sent.
				byte[] Command = { 27, 33, FontStyleVal };
				mbtOutputStream.write(Command);
				// Header, dashed rule, the date shown on screen and then the English body;
				// getBytes uses the platform default charset.
				byte[] send = ("       Sample Trading Co\n    -----------------------\n        Date:"
						+ datetime_TextView.getText().toString()
						+ "\n"
						+ printText_String).getBytes();

				mbtOutputStream.write(send);
				// Four carriage-return bytes follow the text, and flush pushes any buffered bytes
				// to the socket before returning.
				mbtOutputStream.write(0x0D);
				mbtOutputStream.write(0x0D);
				mbtOutputStream.write(0x0D);
				mbtOutputStream.write(0x0D);
				mbtOutputStream.flush();
				break;

			default:

				break;
			}
		} catch (IOException e) {
			PCLError.log("ReciptActivity", "senddatatodevice",CommonEnviornment.MPCODE, e.toString());
		}

	}

	// ON DESTROY
	/**
	 * closes the bluetooth output stream and socket
	 */
	protected void onDestroy() {
		// The stream and socket are static, so closing them here and setting the socket to null
		// makes the next print from any instance go back through the picker.
		super.onDestroy();
		try {
			if (mbtSocket != null) {
				mbtOutputStream.close();
				mbtSocket.close();
				mbtSocket = null;
			}
		} catch (IOException e) {
			PCLError.log("ReciptActivity", "onDestroy",CommonEnviornment.MPCODE, e.toString());
		}
		finish();
	}

	// ON ACTIVTY RESULT
	/**
	 * When call another super class for getting result from that class then we
	 * have to override following method
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; printing happens only when the wrapper's static getSocket
		// returns a socket. This path prints without opening the folio screen.
		super.onActivityResult(requestCode, resultCode, data);

		// Mirrors the threshold in StartBluetoothConnection, reversed: above 11 uses the newer
		// wrapper, 11 or below the older one.
		if (Build.VERSION.SDK_INT > 11) {
			switch (requestCode) {
			case 8960:
				try {
					mbtSocket = BTWrapperActivity41.getSocket();
					if (mbtSocket != null) {
						senddatatodevice();
					}
				} catch (Exception e) {
					PCLError.log("ReciptActivity","onActivityResult,android.os.Build.VERSION.SDK_INT >= 11",CommonEnviornment.MPCODE, e.toString());
				}
			}
		} else {
			switch (requestCode) {
			case 8960:
				try {
					mbtSocket = BTWrapperActivity.getSocket();
					if (mbtSocket != null) {
						senddatatodevice();
					}
				} catch (Exception e) {
					PCLError.log("ReciptActivity", "onActivityResult",CommonEnviornment.MPCODE, e.toString());
				}
			}
		}
	}

	/***
	 * only use for this app * read transaction id from internal folder
	 **/
	public void readTransactionIdFile() {
		// E.g. a last line of "T9~500~450~1500" gives id T9, paid 500, paid without penalty 450
		// and total 1500. A line with fewer than four fields throws an out-of-bounds exception
		// that is not caught here; it reaches onCreate's catch, which then skips the folio read
		// and setLanguage.
		try {
			FileInputStream fstream = new FileInputStream("data/data/com.fenvaro.pclbiz/transactionidresponse");
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			while ((strLine = br.readLine()) != null) {
				transactionidfileString = strLine.toString();
			}

			in.close();
			// This local array shadows the field of the same name, so the field keeps the folio
			// file's split.
			String foliodetail_array[] = transactionidfileString.split("\\~");
			serverTransactionId = foliodetail_array[0];
			serverPaidAmount = foliodetail_array[1];
			serverWithoutPenaltyPaidAmount = foliodetail_array[2];
			serverTotalPaidAmount = foliodetail_array[3];
		} catch (IOException e) {
			PCLError.log("ReciptActivity", "readTransactionIdFile",CommonEnviornment.MPCODE, e.toString());
		}

	}

	/**
	 * on back press for application
	 */
	public void onBackPressed() {
		// After closing this screen, FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above
		// an existing folio screen, so Back returns there.
		super.onBackPressed();
		finish();
		Intent intent = new Intent(ReciptActivity.this,FolioDetailsShowActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
	}
	
	/**
	 * used for set menu file into controls
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this.getApplication());
        // Fills the options menu with the home and exit items handled below.
        menuInflater.inflate(R.menu.homeexit, menu);
        return super.onCreateOptionsMenu(menu);
    }
	
	/**
	 * on option item select
	 */
	public boolean onOptionsItemSelected(MenuItem item){
 	    // Handled items return true; anything else takes the default result from the superclass.
 	    boolean returnValue = true; // default return value

 	    if ( item.getItemId() == R.id.homemenu ) {
 	    	
 	    	// Home opens the feature menu without finishing this activity.
 	    	Intent intent = new Intent(ReciptActivity.this, AppFeatureMenuActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			
 	    } 
 	    else if ( item.getItemId() == R.id.exitmenu) {
 	    	// Exit is allowed only when the sign-out file exists or the device is offline;
 	    	// otherwise the user is shown the sign-out message instead.
 	    	if (CommonEnviornment.SIGNOUT_FILE.exists()
					|| !CommonMethods.isOnline(ReciptActivity.this)) {
				try {
					
					ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE); 
					
					finish();
					// System.exit ends the whole process after this activity finishes.
					System.exit(0);
					moveTaskToBack(true);
				} catch (Exception e) {
					PCLError.log("ReciptActivity",
							"onOptionsItemSelected,R.id.exitmenu", CommonEnviornment.MPCODE,
							e.toString());
				}

			} else {
				CommonMethods.displaySignoutMessage(ReciptActivity.this);
			}
 	    } else {
 	    	// Any other item gets the framework's default handling.
 	    	returnValue = super.onOptionsItemSelected(item);
 	    }
 	
 	    return returnValue;
	}
}

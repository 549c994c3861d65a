/*
 * Runs the payment confirmation screen: it loads the applicant's chosen amount and folio details
 * from local files, shows them in a read-only form, and on confirmation talks to the web service
 * from a background task. The confirm path runs TheTask, which first asks the server for the
 * available balance and, only if that answer parses, sends the folio amount update. Results flow
 * back through shared instance fields (serverAvailableBalance, serverResultValue, serverMessage)
 * and through a Handler that shows messages on the UI thread. On a status of "1" it writes the
 * transaction details to a file and opens ReciptActivity; otherwise it shows the server's message
 * or a timeout notice.
 */
package com.fenvaro.businessEntry;

import android.app.Activity;
import android.app.ActivityManager;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentConfirmActivity extends Activity implements
		View.OnClickListener {
	TextView mpcode_TextView, nm_TextView, totalamount_TextView,
			paydetailstitle_TextView, paybletitle_TextView,
			messagetitle_TextView, foliono_TextView, name_TextView,
			amount_TextView;
	EditText amount_EditText, banknm_EditText, chequeno_EditText;
	Button yes_Button, no_Button, exit_Button;
	/**
	 * Filled at the end of onCreate from the intent extra; sent as the MPCode parameter of the
	 * update request, and stays "" if an earlier onCreate step throws.
	 */
	String MPCode = "";
	String serverResult = "";
	String serverResponse_String = "";
	String serverMPCode = "";
	String loginresponsefileString = "";
	String totalpaidAmount = "";
	String dailog_String = "";
	String fileapplicantnm = "";
	String serverMessage = "";
	String paidWithoutPenaltyAmount = "";
	String paidAmount = "";
	String imsi = "";
	String imei = "";
	String serverResultValue = "";
	ProgressDialog mDialog;
	String TransactionId = "";
	String serverjsondata = "";
	/**
	 * Shared by readfoliodetailsFile and readMPCodeandFolio, so after getUpdateFolioAmount it
	 * holds the login response line, not the folio line.
	 */
	String foliodetailsfileString = "";
	String filefoliono = "";
	String filetotalpaybleamount = "";
	String fileEmailAddress = "";
	RadioButton cash_RadioButton;
	String applicantenteramountfileString = "";
	/**
	 * Set in onCreate so other screens can reach this instance, for example to finish it.
	 */
	public static PaymentConfirmActivity paymentConfirmActivity;
	RelativeLayout mainRelativeLayout, headerRelativeLayout;
	String loginfilefoliono = "";
	String loginMPCode = "";
	String serverCAResponse_String = "";
	/**
	 * Balance text from the last server response; reset to "" at the start of each background run
	 * so a stale value is never sent.
	 */
	String serverAvailableBalance = "";
	Context mContext;

	/**
	 * Built on the thread that creates the activity, so messages posted from the background task
	 * run their UI calls on the main thread; what 0 shows serverMessage and what 2 shows the
	 * connection timeout notice.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				CommonMethods.displayServerMessage(PaymentConfirmActivity.this,
						serverMessage);
				break;
			case 2:
				CommonMethods.connectionTimeout(PaymentConfirmActivity.this);

				break;
			}
		}
	};

	/**
	 * Order matters: the amount file is read before the views exist, but the theme, fonts,
	 * language and field text need the views found first. setTextToFields also needs
	 * readfoliodetailsFile to have filled the file fields. An IOException from any step skips the
	 * remaining steps, including reading MPCode.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			mContext = this;
			setContentView(R.layout.payment_details_form);
			setTicker();
			paymentConfirmActivity = this;
			readapplicantamountFile();
			initializeActivityControls();
			setFont();
			setTheme();
			readfoliodetailsFile();
			setTextToFields();
			setLanguage();
			// Folio number passed in with the intent
			MPCode = getIntent().getStringExtra("FolioNo");
		}
		 catch (IOException e) {
				PCLError.log("PaymentConfirmActivity", "onCreate",
						CommonEnviornment.MPCODE, e.toString());
			}
	}

	private void setTicker() {
		try {
			// setSelected(true) lets a marquee-ellipsized TextView start scrolling; any failure
			// here is only logged.
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		} catch (Exception e) {
			PCLError.log("PaymentConfirmActivity", "setTicker",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Rereads the theme file for each comparison and matches names case-insensitively; an unknown
	 * or missing theme name leaves the layout's own colours. It must run after
	 * initializeActivityControls, since it uses the layouts and buttons found there.
	 */
	private void setTheme() {
		if (CommonMethods.readThemeFile().equalsIgnoreCase(
				"Green")) {
			mainRelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			yes_Button.setBackgroundResource(R.color.themeGreenDark);
			no_Button.setBackgroundResource(R.color.themeGreenDark);
			headerRelativeLayout
					.setBackgroundResource(R.color.themeGreenDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
				"Orange")) {
			mainRelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			yes_Button.setBackgroundResource(R.color.themeOrangeDark);
			no_Button.setBackgroundResource(R.color.themeOrangeDark);
			headerRelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
				"Blue")) {
			mainRelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			yes_Button.setBackgroundResource(R.color.themeBlueDark);
			no_Button.setBackgroundResource(R.color.themeBlueDark);
			headerRelativeLayout.setBackgroundResource(R.color.themeBlueDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
				"Sky Blue")) {
			mainRelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			yes_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			no_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			headerRelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
				"Gray")) {
			mainRelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			yes_Button.setBackgroundResource(R.color.themeBlackDark);
			no_Button.setBackgroundResource(R.color.themeBlackDark);
			headerRelativeLayout.setBackgroundResource(R.color.themeBlackDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
				"Yellow")) {
			mainRelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			yes_Button.setBackgroundResource(R.color.themeYellowDark);
			no_Button.setBackgroundResource(R.color.themeYellowDark);
			headerRelativeLayout.setBackgroundResource(R.color.themeYellowDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
				"Brown")) {
			mainRelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			yes_Button.setBackgroundResource(R.color.themeBrownDark);
			no_Button.setBackgroundResource(R.color.themeBrownDark);
			headerRelativeLayout.setBackgroundResource(R.color.themeBrownDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
				"Purple")) {
			mainRelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			yes_Button.setBackgroundResource(R.color.themePurpleDark);
			no_Button.setBackgroundResource(R.color.themePurpleDark);
			headerRelativeLayout.setBackgroundResource(R.color.themePurpleDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
				"Pink")) {
			mainRelativeLayout.setBackgroundResource(R.color.themePinkLight);
			yes_Button.setBackgroundResource(R.color.themePinkDark);
			no_Button.setBackgroundResource(R.color.themePinkDark);
			headerRelativeLayout.setBackgroundResource(R.color.themePinkDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
				"Red")) {
			mainRelativeLayout.setBackgroundResource(R.color.themeRedLight);
			yes_Button.setBackgroundResource(R.color.themeRedDark);
			no_Button.setBackgroundResource(R.color.themeRedDark);
			headerRelativeLayout.setBackgroundResource(R.color.themeRedDark);
		}

	}

	/**
	 * Each value comes straight from the files read earlier; the payable amount gets a "/-"
	 * suffix, so "1500" shows as "1500/-".
	 */
	private void setTextToFields() {
		try {
			amount_EditText.setText(applicantenteramountfileString);
			name_TextView.setText(fileapplicantnm);
			foliono_TextView.setText(filefoliono);
			paybletitle_TextView.setText(filetotalpaybleamount + "/-");
		} catch (Exception e) {
			PCLError.log("PaymentConfirmActivity", "setTextToFields",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Needs the views from initializeActivityControls; a null view here is not caught and would
	 * end onCreate with an exception.
	 */
	private void setFont() {
		CommonMethods.setFontMedium(PaymentConfirmActivity.this, amount_TextView);
		CommonMethods.setFontMedium(PaymentConfirmActivity.this,
				totalamount_TextView);
		CommonMethods.setFontMedium(PaymentConfirmActivity.this, mpcode_TextView);
		CommonMethods.setFontMedium(PaymentConfirmActivity.this, nm_TextView);
		CommonMethods.setFontMedium(PaymentConfirmActivity.this,
				paydetailstitle_TextView);
		CommonMethods.setFontMedium(PaymentConfirmActivity.this,
				paybletitle_TextView);
		CommonMethods.setFontMedium(PaymentConfirmActivity.this,
				messagetitle_TextView);
		CommonMethods.setFontMedium(PaymentConfirmActivity.this, amount_EditText);
		CommonMethods.setFontMedium(PaymentConfirmActivity.this, name_TextView);
		CommonMethods.setFontMedium(PaymentConfirmActivity.this,
				foliono_TextView);
		CommonMethods.setFontMedium(PaymentConfirmActivity.this, yes_Button);
		CommonMethods.setFontMedium(PaymentConfirmActivity.this, no_Button);

		paydetailstitle_TextView.setTextColor(Color.WHITE);
	}

	/*
	 * Initializing All the Buttons Edittextbox Textview Layout Etc.
	 */
	private void initializeActivityControls() {
		try {
			amount_TextView = (TextView) findViewById(R.id.amount_TextView);
			totalamount_TextView = (TextView) findViewById(R.id.totalamountpayable_TextView);
			mpcode_TextView = (TextView) findViewById(R.id.mpcode_TextView);
			nm_TextView = (TextView) findViewById(R.id.name_TextView);
			paydetailstitle_TextView = (TextView) findViewById(R.id.paymentdetails_textView);
			paybletitle_TextView = (TextView) findViewById(R.id.title_TextView);
			messagetitle_TextView = (TextView) findViewById(R.id.messagetitle_TextView);
			amount_EditText = (EditText) findViewById(R.id.amount_EditText);

			name_TextView = (TextView) findViewById(R.id.name_textview);
			foliono_TextView = (TextView) findViewById(R.id.foliono_textview);

			// The amount comes from the applicant amount file, so it is displayed but cannot be
			// edited on this screen.
			amount_EditText.setEnabled(false);
			yes_Button = (Button) findViewById(R.id.yes_Button);
			yes_Button.setOnClickListener(this);

			no_Button = (Button) findViewById(R.id.no_Button);
			no_Button.setOnClickListener(this);

			mainRelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			headerRelativeLayout = (RelativeLayout) findViewById(R.id.header_include);

		} catch (Exception e) {
			PCLError.log("PaymentConfirmActivity",
					"initializeActivityControls", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	/* Setting Language of The Activity */
	private void setLanguage() {
		// The language name is compared case-sensitively; only "Hindi" and "Marathi" change text
		// and sizes, and any other value keeps the layout's default strings.
		try {
			if (CommonMethods.readlanguageFile().equals(
					"Hindi")) {
				paydetailstitle_TextView
						.setText(R.string.paymentdetailstxt_hindi_marathi);
				paydetailstitle_TextView.setTextSize(24);

				nm_TextView.setText(R.string.nametxt_h);
				nm_TextView.setTextSize(16);

				mpcode_TextView.setText(R.string.folionotxt_h_m);
				mpcode_TextView.setTextSize(16);

				totalamount_TextView
						.setText(R.string.totalamt_hindi);
				totalamount_TextView.setTextSize(16);

				amount_TextView
						.setText(R.string.selectedamt_hindi);
				amount_TextView.setTextSize(16);

				messagetitle_TextView
						.setText(R.string.paymentmessage_hindi);
				messagetitle_TextView.setTextSize(16);

				yes_Button.setText(R.string.yesbutton_hindi);
				yes_Button.setTextSize(18);

				no_Button.setText(R.string.nobutton_hindi);
				no_Button.setTextSize(18);

			} else if (CommonMethods.readlanguageFile().equals(
					"Marathi")) {
				paydetailstitle_TextView
						.setText(R.string.paymentdetailstxt_hindi_marathi);
				paydetailstitle_TextView.setTextSize(24);

				nm_TextView.setText(R.string.nametxt_m);
				nm_TextView.setTextSize(16);

				mpcode_TextView.setText(R.string.folionotxt_h_m);
				mpcode_TextView.setTextSize(16);

				totalamount_TextView
						.setText(R.string.totalamt_marathi);
				totalamount_TextView.setTextSize(16);

				amount_TextView
						.setText(R.string.selectedamt_marathi);
				amount_TextView.setTextSize(16);

				messagetitle_TextView
						.setText(R.string.paymentmessage_marathi);
				messagetitle_TextView.setTextSize(16);

				yes_Button.setText(R.string.yesbutton_marathi);
				yes_Button.setTextSize(18);

				no_Button.setText(R.string.nobutton_marathi);
				no_Button.setTextSize(18);
			}
		} catch (Exception e) {
			PCLError.log("PaymentConfirmActivity", "setLanguage",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/*
	 * Handles the confirm, cancel and exit buttons
	 */
	public void onClick(View v) {
		try {

			// Confirm starts a new TheTask only when the device is online; each press builds a
			// fresh task, because an AsyncTask can be executed only once.
			if (v == yes_Button) {
				if (CommonMethods.isOnline(this)) {
					TheTask mTheTask = new TheTask();
					mTheTask.execute();
				} else {
					CommonMethods.noNetwork(PaymentConfirmActivity.this);
				}
			} else if (v == no_Button) {

				Intent intent = new Intent(PaymentConfirmActivity.this,
						AppFeatureMenuActivity.class);
				// Relies on both earlier screens having set their static references; if either is
				// null the exception is logged by the outer catch and the menu screen is not
				// started.
				PaymentDetailsActivity.paymentDetailsActivity.finish();
				FolioDetailsShowActivity.folioDetailsShowActivity.finish();
				startActivity(intent);
				finish();
			} else if (v == exit_Button) {
				// With no sign-out file and a network connection, the user is asked to sign out
				// first; otherwise the app stops this component, restarts its package and moves
				// the task to the back.
				if (!CommonEnviornment.SIGNOUT_FILE.exists()
						&& CommonMethods.isOnline(this)) {
					CommonMethods.displaySignoutMessage(this);
				} else {
					try {
						this.stopService(new Intent(PaymentConfirmActivity.this,
								PaymentConfirmActivity.class));
						ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
						am.restartPackage("com.fenvaro.pclbiz");
						moveTaskToBack(true);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		} catch (Exception e) {
			PCLError.log("PaymentConfirmActivity", "onClick",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/*
	 * Reads the last line of the folio details file and picks folio no,
	 * applicant name, total payable amount and e-mail address
	 */
	public void readfoliodetailsFile() throws IOException {
		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;
		try {

			fstream = new FileInputStream(
					"data/data/com.fenvaro.pclbiz/fileDetails");
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));
			String strLine = null;

			// Only the last line of the file is kept; an empty file leaves the previous field
			// value in place.
			while ((strLine = br.readLine()) != null) {
				foliodetailsfileString = strLine.toString();

			}

			// The tilde is escaped because split takes a regular expression. The line needs at
			// least nine fields, since index 8 is read; fewer fields throw
			// ArrayIndexOutOfBoundsException, which the IOException catch does not handle.
			String[] foliodetail_array = foliodetailsfileString.split("\\~");
			filefoliono = (foliodetail_array[0]);
			fileapplicantnm = (foliodetail_array[1]);
			filetotalpaybleamount = (foliodetail_array[8]);
			// The e-mail is read only when there are exactly 13 fields, so a 12-field line gives
			// "" and the request sends an empty email parameter.
			if (foliodetail_array.length == 13) {
				fileEmailAddress = (foliodetail_array[12]);
			} else {
				fileEmailAddress = "";
			}

		}

		catch (IOException e) {
			PCLError.log("PaymentConfirmActivity", "readfoliodetailsFile",
					CommonEnviornment.MPCODE, e.toString());
		} finally {
			// Runs whether or not reading failed; an IOException from close propagates to the
			// caller because the method declares it.
			if (fstream != null) {
				fstream.close();
			}
			if (in != null) {
				in.close();
			}
			if (br != null) {
				br.close();
			}
		}
	}

	public void readMPCodeandFolio() throws IOException {
		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;
		try {

			fstream = new FileInputStream(
					"data/data/com.fenvaro.pclbiz/fileloginresponse");
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));
			String strLine = null;

			while ((strLine = br.readLine()) != null) {
				foliodetailsfileString = strLine.toString();

			}

			// Field 0 becomes loginMPCode, which is sent as LoginMPCode when no referral code is
			// set; the line needs at least two fields.
			String[] foliodetail_array = foliodetailsfileString.split("\\~");
			loginMPCode = (foliodetail_array[0]);
			loginfilefoliono = (foliodetail_array[1]);

		}

		catch (IOException e) {
			PCLError.log("PaymentConfirmActivity", "readMPCodeandFolio",
					CommonEnviornment.MPCODE, e.toString());
		} finally {
			if (fstream != null) {
				fstream.close();
			}
			if (in != null) {
				in.close();
			}
			if (br != null) {
				br.close();
			}
		}
	}

	private class TheTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {

			// Runs on the UI thread before doInBackground, so the blocking dialog is up before any
			// network call starts.
			showDialog();
		}

		protected Void doInBackground(Void... unused) {
			try {
				serverAvailableBalance = "";
				// The update runs only after the balance check returns true; on false the check
				// has already posted the timeout message.
				if (serverCheckAvailableBalance()) {
					getUpdateFolioAmount();
				}
			} catch (Exception e) {
				PCLError.log("PaymentConfirmActivity",
						"TheTask,doInBackground", CommonEnviornment.MPCODE,
						e.toString());
			}
			return (null);
		}

		/**
		 * Runs on the UI thread after doInBackground, even when the update has already finished
		 * the activity.
		 */
		protected void onPostExecute(Void unused) {
			dismissDialog();
		}
	}

	/**
	 * Builds the AvailableBalance request with the login file's MPCode, or the referral code when
	 * one is set, plus the two values from callIMEI. It returns true for any reply other than ""
	 * or "Exception" that parses as a JSON array. A parse error or empty reply posts what 2 and
	 * returns false.
	 */
	public boolean serverCheckAvailableBalance() {
		ArrayList<String> arrayListNo = CommonMethods
				.callIMEI(PaymentConfirmActivity.this);
		try {

			String url_string = "";
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.AvailableBalance_MethodName
						+ "?MPCode=" + encodeParam(CommonMethods.readloginresponseFile())
						+ "&IMSI=" + encodeParam(arrayListNo.get(0)) + "&IMEI="
						+ encodeParam(arrayListNo.get(1));

			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.AvailableBalance_MethodName
						+ "?MPCode=" + encodeParam(CommonEnviornment.REF_MPCODE)
						+ "&IMSI=" + encodeParam(arrayListNo.get(0)) + "&IMEI="
						+ encodeParam(arrayListNo.get(1));

			}
			JSONObject objJson = null;
			String response = CommonMethods
					.fetchInBackground(url_string);
			if (!response.equals("")
					&& !response.toString().equals("Exception")) {
				JSONArray jArr = new JSONArray(response);
				// Each element's BalanceAmount is passed to FileWrite, and the field keeps the
				// last one; an empty array "[]" still returns true with the balance left at "".
				for (int x = 0; x < jArr.length(); x++) {
					objJson = jArr.getJSONObject(x);
					serverAvailableBalance = objJson
							.getString("BalanceAmount");
					CommonMethods.FileWrite(CommonEnviornment.availablebalanceFile, serverAvailableBalance.toString());

				}
				return true;
			}
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
		} catch (Exception e) {
			PCLError.log("PaymentConfirmActivity",
					"serverCheckAvailableBalance", CommonEnviornment.MPCODE,
					e.toString());
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
		return false;
	}

	public void getUpdateFolioAmount() {

		JSONObject objJson = null;
		// One Message is obtained up front, and every path sends it at most once.
		Message msg = Message.obtain();
		try {
			// Rereads both files so the request uses the current folio number, e-mail and login
			// MPCode.
			readfoliodetailsFile();
			readMPCodeandFolio();
			ArrayList<String> arrayListNo = CommonMethods
					.callIMEI(PaymentConfirmActivity.this);
			// Grouping commas are removed before sending, so "1,250.00" is sent as "1250.00"; the
			// entered amount gets the same treatment below.
			if (serverAvailableBalance.contains(",")) {
				serverAvailableBalance = serverAvailableBalance.replace(",", "");
			}

			String url_string = "";
			// The request carries the intent's MPCode and, as LoginMPCode, the login file's MPCode
			// or, with a referral code, the referral code.
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.UpdateFolioAmount_OnServer_MethodName
						+ "?MPCode=" + encodeParam(MPCode) + "&FolioNumber="
						+ encodeParam(filefoliono)
						+ "&Amount="
						+ encodeParam(amount_EditText.getText().toString().replace(",", ""))
						+ "&IMSI=" + encodeParam(arrayListNo.get(0)) + "&IMEI="
						+ encodeParam(arrayListNo.get(1)) + "&BalanceAmount="
						+ encodeParam(serverAvailableBalance)
						+ "&validAmountWithotPenalty=" + 0 + "&TXNId=" + 0
						+ "&TotalInstallementPaid=" + 0 + "&LoginMPCode="
						+ encodeParam(loginMPCode)+"&email="+encodeParam(fileEmailAddress.replaceAll(",", ""));
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.UpdateFolioAmount_OnServer_MethodName
						+ "?MPCode=" + encodeParam(MPCode) + "&FolioNumber="
						+ encodeParam(filefoliono)
						+ "&Amount="
						+ encodeParam(amount_EditText.getText().toString().replace(",", ""))
						+ "&IMSI=" + encodeParam(arrayListNo.get(0)) + "&IMEI="
						+ encodeParam(arrayListNo.get(1)) + "&BalanceAmount="
						+ encodeParam(serverAvailableBalance)
						+ "&validAmountWithotPenalty=" + 0 + "&TXNId=" + 0
						+ "&TotalInstallementPaid=" + 0 + "&LoginMPCode="
						+ encodeParam(CommonEnviornment.REF_MPCODE)+"&email="+encodeParam(fileEmailAddress.replaceAll(",", ""));
			}
			String response = CommonMethods
					.fetchInBackground(url_string);

			// An empty reply or the literal "Exception" is treated as a connection failure, and
			// nothing is parsed.
			if (response.toString().equals("")
					|| response.toString().equals("Exception")) {
				msg.what = 2;
				handler.sendMessage(msg);
				return;
			} else {
				JSONArray jArr = new JSONArray(response);
				// status and message are overwritten on each pass, so only the last array element
				// decides the outcome, and the fields below are read from that same element.
				for (int x = 0; x < jArr.length(); x++) {
					objJson = jArr.getJSONObject(x);
					serverResultValue = objJson
							.getString("status");
					serverMessage = objJson
							.getString("message");
				}
				if (serverResultValue.equals("1")) {
					TransactionId = objJson.getString("ResultMessage");
					paidAmount = objJson.getString("AmountPaid");
					paidWithoutPenaltyAmount = objJson.getString("AmountPaid");
					totalpaidAmount = objJson.getString("TotalAmountPaid");
					// Stored as four tilde-joined values, for example "T1~500~500~1500"; the
					// second and third both come from AmountPaid.
					CommonMethods.FileWrite(
							CommonEnviornment.transactionidserverresponseFile, TransactionId + "~" + paidAmount+ "~" + paidWithoutPenaltyAmount+ "~" + totalpaidAmount);
					Intent intent = new Intent(PaymentConfirmActivity.this,
							ReciptActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
					// The receipt screen is opened and this screen finished only on status "1".
					finish();
				} else {
					// Any other status shows the server's own message through the handler.
					msg.what = 0;
					handler.sendMessage(msg);
				}
			}

		} catch (Exception e) {
			PCLError.log("PaymentConfirmActivity", "getUpdateFolioAmount",
					CommonEnviornment.MPCODE, e.toString());
			// JSON or encoding errors are reported to the user as a connection timeout, the same
			// as an empty reply.
			msg.what = 2;
			handler.sendMessage(msg);
			e.printStackTrace();
		}

	}

	/*
	 * Reads the amount entered (selected) by the user
	 */

	public void readapplicantamountFile() throws IOException {
		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;
		try {

			fstream = new FileInputStream(
					"data/data/com.fenvaro.pclbiz/applicantenteramountfile");
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));
			String strLine = null;

			// Only the last line is kept, so a file with several lines supplies its final amount;
			// an empty file leaves "".
			while ((strLine = br.readLine()) != null) {
				applicantenteramountfileString = strLine.toString();

			}
		}

		catch (IOException e) {
			PCLError.log("PaymentConfirmActivity",
					"readapplicantamountFile", CommonEnviornment.MPCODE,
					e.toString());
		} finally {
			if (fstream != null) {
				fstream.close();
			}
			if (in != null) {
				in.close();
			}
			if (br != null) {
				br.close();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflates the homeexit menu, then returns the superclass result so the menu is shown.
		MenuInflater menuInflater = new MenuInflater(getApplication());
		menuInflater.inflate(R.menu.homeexit, menu);
		return (super.onCreateOptionsMenu(menu));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = true;
		// Opens the menu screen without finishing this one.
		if (item.getItemId() == R.id.homemenu) {
			try {
				Intent intent = new Intent(PaymentConfirmActivity.this,
						AppFeatureMenuActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (item.getItemId() == R.id.exitmenu) {
			// Uses the same sign-out rule as the exit button; otherwise it finishes the activity
			// and System.exit(0) ends the whole process.
			if (!CommonEnviornment.SIGNOUT_FILE.exists()
					&& CommonMethods.isOnline(this)) {
				CommonMethods.displaySignoutMessage(this);
			} else {
				try {
					ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					finish();
					System.exit(0);
					moveTaskToBack(true);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	private void showDialog() {
		// A dialog is created only when none exists; dismissDialog clears the field, so every task
		// run gets a fresh dialog.
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			// A ColorDrawable of 0 is fully transparent, so only the custom layout's content is
			// visible.
			mDialog.getWindow().setBackgroundDrawable((new ColorDrawable(0)));
			// The content view is replaced after show(), which lets the custom loading layout take
			// the place of ProgressDialog's own layout.
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);

		}
	}

	private static String encodeParam(Object value)
			throws UnsupportedEncodingException {
		// String.valueOf turns null into the text "null" instead of throwing, and UTF-8 form
		// encoding turns "a b&c" into "a+b%26c", so values cannot break the query string.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next showDialog always creates a
		// new one.
		mDialog = null;
	}

}

/*
 * Lists currency conversion types, checks the one stored on the device, and on the apply button
 * sends the chosen one to a web service. onCreate must bind the views before fonts, language and
 * theme use them, and it fills the list last. Apply runs UpdateConversionTypeTask, whose worker
 * calls UpdateConversionType; a parsed reply stores the choice and posts message 1 to the
 * main-thread handler. The handler then starts serverLogin on another thread and shows the reply
 * in TrialDialog. serverLogin re-reads the member's details and posts message 5, which copies them
 * into the MPDetails text views. Fields such as selectedItem, serverMessage and the member figures
 * pass data between these threads, and the handler messages set the order in which they are read.
 */
package com.fenvaro.settings;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * THIS CLASS IS FOR SETTING THE CURRENCY CONVERSION TYPE
 */
public class CurrencyActivity extends ListActivity implements View.OnClickListener {
	/**
	 * Filled by serverLogin from the reply's fields of the same names; being static they outlive
	 * this activity instance and can be read from other classes.
	 */
	public static String CurrencyType = "", LastMonthasondate = "", AsOndate = "", Processeddate = "";

	// ********Declaration of view variables
	Button exit_Button;
	TextView lang_TextView;
	RelativeLayout main_RelativeLayout, header_RelativeLayout;
	/**
	 * The currency name that apply sends: preset to the stored denomination by
	 * setAdapterToListview and replaced on each row tap; it stays null if neither succeeds, which
	 * onClick checks.
	 */
	String selectedItem;
	/**
	 * Copied from the SettingClick lists; the name array backs the list adapter, so a row position
	 * indexes into it.
	 */
	String[] currancyNameStringArray;
	String[] currancyNumberStringArray;
	String selectedtheme_String = "", dailog_String = "";

	// For Swipe Event
	float x1, x2;
	/**
	 * The y values are recorded, but only the change in x decides a swipe in onTouchEvent.
	 */
	float y1, y2;

	String loginresponsefileString = "";

	// *************outside class object
	serverSuccessDialog serverSuccessDailogApp;


	// ************variables for server
	String serverMPCode = "", serverName = "", serverResponse_String = "",
			serverjsondata = "",
			serverResult = "", serverMessage = "";

	/**
	 * Written by serverLogin on a worker thread and read by handler case 5 on the main thread;
	 * message 5 is only sent after all of them are set.
	 */
	private String MobileNo = "";
	private String MPName = "";
	private String MPBalance = "";
	private String DWMBusiness = "";
	private String DWMClear = "";
	private String DWMUnclear = "";
	private String DWMChequeBounce = "";
	private String RankCode = "";
	private String Branch = "";

	// Context
	Context mContext;
	/**
	 * Null when no progress dialog is held; showDialog creates one only while null and
	 * dismissDialog clears it, so each task run gets a fresh dialog.
	 */
	ProgressDialog mDialog;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception stops the remaining setup steps and is only logged, so a failure in an
		// early step leaves the later ones undone.
		try {
			mContext = this;
			setContentView(R.layout.languagesflist);
			setTicker();
			initializeControls();// calling method for controls initialization
			setFonts();// calling method for font settings
			setLanguage();
			setTheme();// calling method for themes setting
			setAdapterToListview();// setting currency lists to list view

		} catch (Exception e) {
			PCLError.log("CurrencyActivity", "onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * This Method is used to set ticker
	 */
	private void setTicker() {
		try {
			// Calling setSelected(true) is what lets a marquee TextView start scrolling; failures
			// here are swallowed so onCreate carries on.
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		} catch (Exception e) {
			String ss = e.toString();
		}
	}

	/**
	 * Builds the list from SettingClick's currency names, sets single choice, and checks the
	 * stored denomination; e.g. if it is the third name, indexOf gives 2, row 2 is checked and
	 * selectedItem becomes that name.
	 */
	public void setAdapterToListview() {
		try {

			// toArray fills the presized array and returns it, so each reassignment keeps the same
			// contents.
			currancyNameStringArray = new String[SettingClick.currencyNameArray
					.size()];
			currancyNameStringArray = SettingClick.currencyNameArray
					.toArray(currancyNameStringArray);
			currancyNumberStringArray = new String[SettingClick.currencyNumberArray
					.size()];
			currancyNumberStringArray = SettingClick.currencyNumberArray
					.toArray(currancyNumberStringArray);
			// Fill the currency names in the listview
			setListAdapter(new ArrayAdapter<String>(this,
					R.layout.custom_list_item, R.id.text1, currancyNameStringArray));
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			List<String> myListss = Arrays.asList(currancyNameStringArray);
			// If the stored denomination is not among the names, indexOf gives -1, the item lookup
			// below throws, the catch logs it and selectedItem keeps its previous value.
			int selectedIndex1 = myListss.indexOf(CommonMethods
					.getRNBDenomination());
			getListView().setItemChecked(selectedIndex1, true);
			selectedItem = getListView().getItemAtPosition(selectedIndex1)
					.toString();

		} catch (Exception e) {
			PCLError.log("CurrencyActivity", "setAdapterToListview",CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * This method is calling for themes setting
	 */
	private void setTheme() {
		// The theme file is re-read for each test; a matching name colours the page, header and
		// button, and an unknown name leaves the layout colours. Matching ignores case.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout
			.setBackgroundResource(R.color.themeGreenDark);
			exit_Button.setBackgroundResource(R.color.themeGreenLight);
			getListView().setItemChecked(0, true);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
			.setBackgroundResource(R.color.themeOrangeDark);
			exit_Button.setBackgroundResource(R.color.themeOrangeLight);
			getListView().setItemChecked(1, true);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			exit_Button.setBackgroundResource(R.color.themeBlueLight);
			getListView().setItemChecked(2, true);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout
			.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
			.setBackgroundResource(R.color.themeSkyBlueDark);
			exit_Button.setBackgroundResource(R.color.themeSkyBlueLight);
			getListView().setItemChecked(3, true);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout
			.setBackgroundResource(R.color.themeBlackDark);
			exit_Button.setBackgroundResource(R.color.themeBlackLight);
			getListView().setItemChecked(4, true);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout
			.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
			.setBackgroundResource(R.color.themeYellowDark);
			exit_Button.setBackgroundResource(R.color.themeYellowLight);
			getListView().setItemChecked(5, true);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			exit_Button.setBackgroundResource(R.color.themeBrownLight);
			getListView().setItemChecked(6, true);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout
			.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
			.setBackgroundResource(R.color.themePurpleDark);
			exit_Button.setBackgroundResource(R.color.themePurpleLight);
			getListView().setItemChecked(7, true);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			exit_Button.setBackgroundResource(R.color.themePinkLight);
			getListView().setItemChecked(8, true);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			exit_Button.setBackgroundResource(R.color.themeRedDark);
			getListView().setItemChecked(9, true);
		}
	}

	/**
	 * This method is calling for set languages
	 */
	private void setLanguage() {
		// Hindi and Marathi share the same title and button strings; any other value gets the
		// English title while the button keeps its layout text. Matching here is case-sensitive.
		if (CommonMethods.readlanguageFile().equals("Hindi")) {
			lang_TextView
			.setText(getResources().getString(R.string.currencytxt_h_m));
			exit_Button.setText(R.string.applytxt_h_m);
		} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
			lang_TextView
			.setText(getResources().getString(R.string.currencytxt_h_m));
			exit_Button.setText(R.string.applytxt_h_m);
		} else {
			lang_TextView
			.setText(getResources().getString(R.string.currencytxt_english));
			getListView().setItemChecked(0, true);
		}
	}

	/**
	 * This method sets the fonts of the title and the button,
	 * and the title text color
	 */
	private void setFonts() {
		// Needs initializeControls to have run first, as the views are null until then.
		CommonMethods.setFontMedium(this, lang_TextView);
		CommonMethods.setFontMedium(this, exit_Button);
		lang_TextView.setTextColor(Color.WHITE);

	}

	/**
	 * This method is calling for initialization of the 
	 * All Resources. 
	 */
	private void initializeControls() {
		// All later setup steps use these views, so this must run right after setContentView.
		lang_TextView = (TextView) findViewById(R.id.lang_textView);
		exit_Button = (Button) findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);

		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);


	}

	/**
	 * This method is to get particular view value from list view
	 * and stores it as the selected item
	 */
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		try {
			// The clicked row's text is the currency name itself, and it is what
			// UpdateConversionType puts in the request.
			selectedItem = parent.getItemAtPosition(position).toString();
		} catch (Exception e) {
			PCLError.log("CurrencyActivity", "onListItemClick", CommonEnviornment.MPCODE, e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		// Only the apply button is handled; each press starts a new task, as nothing blocks a
		// second press apart from the non-cancelable progress dialog.
		if (v == exit_Button) {

			try {
				// With no row tapped and no stored denomination among the names, nothing is
				// chosen and nothing is sent.
				if (selectedItem != null)
				   new UpdateConversionTypeTask().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Shows the server's reply message; its OK button dismisses it and calls the enclosing
	 * activity's finish, since Dialog has no finish of its own, which closes the currency screen.
	 */
	private class TrialDialog extends Dialog implements View.OnClickListener {
		Button oksuccbtn;
		RelativeLayout relativelayoutok,header_relative;
		TextView daialog_TextView,txtDialogHeader;

		public TrialDialog(final Context context, String message) {
			super(context);
			// The no-title feature must be requested before setContentView, and findViewById in
			// initializeControls needs that layout to be set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailoglayout);
			initializeControls(context);
			setTrialTheme();
			setTrailDailogFonts(context);
			setLanguage();

			daialog_TextView.setText(message);
			daialog_TextView.setTextColor(Color.BLACK);

		}

		private void setTrailDailogFonts(Context context) {
			CommonMethods.setFontMedium(context, txtDialogHeader);
			CommonMethods.setFontMedium(context, daialog_TextView);
			CommonMethods.setFontMedium(context, oksuccbtn);
			txtDialogHeader.setTextColor(Color.WHITE);

		}

		@Override
		public void onClick(View v) {

			if (v == oksuccbtn) {
				dismiss();
				finish();
			}
		}

		private void initializeControls(Context context) {
			daialog_TextView = (TextView) findViewById(R.id.user_textView);
			oksuccbtn = (Button) findViewById(R.id.dialogokbtn);
			oksuccbtn.setOnClickListener(this);
			relativelayoutok = (RelativeLayout) findViewById(R.id.main_relative);
			header_relative = (RelativeLayout) findViewById(R.id.inner_header_relative);
			txtDialogHeader = (TextView) findViewById(R.id.textView1);

		}

		/**
		 * Same theme names as the activity's setTheme; an unmatched theme leaves the dialog's
		 * layout colours.
		 */
		private void setTrialTheme() {
			if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
				relativelayoutok.setBackgroundResource(R.color.themeGreenLight);
				oksuccbtn.setBackgroundResource(R.color.themeGreenDark);
				header_relative
				.setBackgroundResource(R.color.themeGreenDark);

			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
				relativelayoutok
				.setBackgroundResource(R.color.themeOrangeLight);
				oksuccbtn.setBackgroundResource(R.color.themeOrangeDark);
				header_relative
				.setBackgroundResource(R.color.themeOrangeDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
				relativelayoutok.setBackgroundResource(R.color.themeBlueLight);
				oksuccbtn.setBackgroundResource(R.color.themeBlueDark);
				header_relative.setBackgroundResource(R.color.themeBlueDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
				relativelayoutok
				.setBackgroundResource(R.color.themeSkyBlueLight);
				oksuccbtn.setBackgroundResource(R.color.themeSkyBlueDark);
				header_relative
				.setBackgroundResource(R.color.themeSkyBlueDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
				relativelayoutok.setBackgroundResource(R.color.themeBlackLight);
				oksuccbtn.setBackgroundResource(R.color.themeBlackDark);
				header_relative.setBackgroundResource(R.color.themeBlackDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
				relativelayoutok
				.setBackgroundResource(R.color.themeYellowLight);
				oksuccbtn.setBackgroundResource(R.color.themeYellowDark);
				header_relative
				.setBackgroundResource(R.color.themeYellowDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
				relativelayoutok.setBackgroundResource(R.color.themeBrownLight);
				oksuccbtn.setBackgroundResource(R.color.themeBrownDark);
				header_relative.setBackgroundResource(R.color.themeBrownDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
				relativelayoutok
				.setBackgroundResource(R.color.themePurpleLight);
				oksuccbtn.setBackgroundResource(R.color.themePurpleDark);
				header_relative
				.setBackgroundResource(R.color.themePurpleDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
				relativelayoutok.setBackgroundResource(R.color.themePinkLight);
				oksuccbtn.setBackgroundResource(R.color.themePinkDark);
				header_relative.setBackgroundResource(R.color.themePinkDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
				relativelayoutok.setBackgroundResource(R.color.themeRedLight);
				oksuccbtn.setBackgroundResource(R.color.themeRedDark);
				header_relative.setBackgroundResource(R.color.themeRedDark);
			}

		}

		/**
		 * Other languages keep the OK button's layout text.
		 */
		private void setLanguage() {
			if (CommonMethods.readlanguageFile().equals("Hindi")) {
				oksuccbtn.setText(R.string.okbutton_h_m);
			} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
				oksuccbtn.setText(R.string.okbutton_h_m);
			} else {

			}
		}
	}

	/**
	 * Exceptions while building or showing the dialog are logged and no message is shown.
	 */
	public void displayServerMessage(Context context, String serverMessage) {
		try {

			TrialDialog trialDialog = new TrialDialog(context, serverMessage);
			trialDialog.show();
		} catch (Exception e) {
			PCLError.log("CurrencyActivity", "displayServerMessage", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Copies the outer serverMessage at construction, so later changes to that field do not reach
	 * an open dialog; OK dismisses it and moves on to the feature menu.
	 */
	public class serverSuccessDialog extends Dialog implements View.OnClickListener {
		Button oksuccbtn;
		TextView daialog_TextView;
		RelativeLayout dailogmain_Relative, dailogheader_Relative;

		public serverSuccessDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailoglayout);
			daialog_TextView = (TextView) findViewById(R.id.user_textView);
			dailogmain_Relative = (RelativeLayout) findViewById(R.id.main_relative);
			dailogheader_Relative = (RelativeLayout) findViewById(R.id.header_relative);
			CommonMethods.setFontMedium(CurrencyActivity.this,
					daialog_TextView);
			oksuccbtn = (Button) findViewById(R.id.dialogokbtn);
			oksuccbtn.setOnClickListener(this);
			CommonMethods.setFontMedium(CurrencyActivity.this, oksuccbtn);
			daialog_TextView.setText(serverMessage);
			// Branches that do not set the button's background leave it with the layout's colour.
			if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
				dailogmain_Relative.setBackgroundResource(R.color.themeGreenLight);
				oksuccbtn.setBackgroundResource(R.color.themeGreenDark);
				dailogheader_Relative
				.setBackgroundResource(R.color.themeGreenDark);

			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
				dailogmain_Relative
				.setBackgroundResource(R.color.themeOrangeLight);
				oksuccbtn.setBackgroundResource(R.color.themeGreenDark);
				dailogheader_Relative
				.setBackgroundResource(R.color.themeGreenDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
				dailogmain_Relative.setBackgroundResource(R.color.themeBlueLight);
				dailogheader_Relative.setBackgroundResource(R.color.themeGreenDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
				dailogmain_Relative.setBackgroundResource(R.color.themeSkyBlueLight);
				oksuccbtn.setBackgroundResource(R.color.themeSkyBlueDark);
				dailogheader_Relative.setBackgroundResource(R.color.themeSkyBlueDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
				dailogmain_Relative.setBackgroundResource(R.color.themeBlackLight);
				oksuccbtn.setBackgroundResource(R.color.themeBlackDark);
				dailogheader_Relative.setBackgroundResource(R.color.themeBlackDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
				dailogmain_Relative.setBackgroundResource(R.color.themeYellowLight);
				oksuccbtn.setBackgroundResource(R.color.themeYellowDark);
				dailogheader_Relative.setBackgroundResource(R.color.themeYellowDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
				dailogmain_Relative.setBackgroundResource(R.color.themeBrownLight);
				dailogheader_Relative.setBackgroundResource(R.color.themeYellowDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
				dailogmain_Relative.setBackgroundResource(R.color.themePurpleLight);
				oksuccbtn.setBackgroundResource(R.color.themePurpleDark);
				dailogheader_Relative.setBackgroundResource(R.color.themePurpleDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
				dailogmain_Relative.setBackgroundResource(R.color.themePinkLight);
				dailogheader_Relative.setBackgroundResource(R.color.themePurpleDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
				dailogmain_Relative.setBackgroundResource(R.color.themeRedLight);
				oksuccbtn.setBackgroundResource(R.color.themeRedDark);
				dailogheader_Relative.setBackgroundResource(R.color.themeRedDark);
			}

		}

		@Override
		public void onClick(View v) {

			if (v == oksuccbtn) {
				dismiss();
				serverDirectNxtActivity();
			}
		}

	}

	/**
	 * onPreExecute and onPostExecute run on the main thread around the worker call; as
	 * UpdateConversionType catches its own exceptions, the progress dialog is dismissed on success
	 * and on failure alike.
	 */
	private class UpdateConversionTypeTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				UpdateConversionType();
			} catch (Exception e) {
				PCLError.log("CurrencyActivity","UpdateConversionTypeTask,doInBackground",CommonEnviornment.MPCODE, e.toString());
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {

			dismissDialog();
		}

	}
	/**
	 * Runs on the task's worker thread. Builds a GET request carrying the member code, the chosen
	 * name and the first two entries of callIMEI as IMSI and IMEI; a non-empty REF_MPCODE is sent
	 * in place of the member's own code.
	 */
	public void UpdateConversionType() {
		try {


			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String url_string = "";
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.UpdateConversionType_MethodName
						+ "?MPCODE=" + CommonMethods.getMPCode()
						+ "&CurrencyConversionType=" + selectedItem + "&IMSI="
						+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);


			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.UpdateConversionType_MethodName
						+ "?MPCODE=" + CommonEnviornment.REF_MPCODE
						+ "&CurrencyConversionType=" + selectedItem + "&IMSI="
						+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);

			}
			// An empty reply or the text "Exception" is treated as no answer: nothing is stored,
			// no message is posted, and the user sees only the progress dialog close.
			String response = CommonMethods.fetchInBackground(url_string);
			if (!response.equals("")
					&& !response.toString().equals("Exception")) {
				JSONArray jsonArray;

				try {
					jsonArray = new JSONArray(response);
					JSONObject objJson = null;
					// Each element overwrites status and message, so the last element wins; e.g.
					// [{"status":"1","message":"Done"}] leaves serverResult "1" and serverMessage
					// "Done".
					for (int i = 0; i < jsonArray.length(); i++) {
						objJson = jsonArray.getJSONObject(i);
						serverResult = objJson.getString("status");
						serverMessage = objJson.getString("message");
					}
					// The choice is stored and message 1 posted whatever the status value is, once
					// the reply parses as a JSON array.
					CommonMethods.FileWrite(CommonEnviornment.mpCurrency,selectedItem);
					Message handlermsg = Message.obtain();
					handlermsg.what = 1;
					handler.sendMessage(handlermsg);

				} catch (JSONException e) {

					// A reply that is not a JSON array ends here with no message posted and no
					// dialog.
					e.printStackTrace();
				}
			}

		} catch (Exception e){
			// Any other failure, such as fewer than two entries from callIMEI, posts message 2,
			// which shows the connection timeout notice.
			PCLError.log("CurrencyActivity","UpdateConversionType",CommonEnviornment.MPCODE,e.toString());
			Message msg = Message.obtain();
			msg.what = 2;
			handler.sendMessage(msg);

			e.printStackTrace();
		}
	}

	/**
	 * This method is used to redirect to next menu activity
	 */
	private void serverDirectNxtActivity() {

		try {
			// finish is called first, but the intent below still starts, so the menu replaces this
			// screen rather than sitting above it.
			finish();
			Intent appFeatureMenuActIntent = new Intent(this,
					AppFeatureMenuActivity.class);
			startActivity(appFeatureMenuActIntent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}catch (Exception e) {
			PCLError.log("CurrencyActivity", "serverDirectNxtActivity", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * This method use to define back button functionality
	 */
	@Override
	public void onBackPressed() {
		// The slide animations run opposite to the forward ones in serverDirectNxtActivity, so the
		// page appears to move back.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();

	}

	/*
	 * THIS METHOD USES THE ACTION DOWN AND ACTION UP EVENTS TO IDENTIFY
	 * A LEFT TO RIGHT SWIPE, WHICH GOES BACK
	 */
	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		// Only touches not taken by child views such as the list reach here. Returning false means
		// the activity never claims the gesture.
		switch (touchevent.getAction()) {
		// When user first touches the screen we get x and y coordinate
		case MotionEvent.ACTION_DOWN: {
			x1 = touchevent.getX();
			y1 = touchevent.getY();
			break;
		}
		case MotionEvent.ACTION_UP: {
			// Example: with a touch slop of 16 px, a press at x 100 lifted at x 130 moves 30 px
			// right, more than 16, so it goes back; a right-to-left move gives a negative change
			// and is ignored.
			x2 = touchevent.getX();
			y2 = touchevent.getY();
			// if left to right sweep event on screen
			if (x2 - x1 > ViewConfiguration.get(this).getScaledTouchSlop()) {
				onBackPressed();
			}
			break;
		}
		}
		return false;
	}


	/**
	 * Started by handleMessage on a worker thread, as it blocks for the whole request.
	 */
	public void serverLogin() {


		// StrictMode exists from API 9. The permissive policy lifts the network check on the
		// thread this runs on.
		if (Build.VERSION.SDK_INT > 8) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Obtained up front but sent only when the reply status is "1".
		Message handlermessage = Message.obtain();

		int i;
		String result = "";
		try {

			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String url_string = "";
			// Uses the same member code choice as UpdateConversionType.
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.mpbusinessdtls_MethodName + "?MPCode="
						+ CommonMethods.getMPCode() + "&IMSI=" + arrayListNo.get(0)
						+ "&IMEI=" + arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.mpbusinessdtls_MethodName + "?MPCode="
						+ CommonEnviornment.REF_MPCODE + "&IMSI="
						+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
			}

			String response = CommonMethods.fetchInBackground(url_string);
			// Unlike UpdateConversionType, the text "Exception" is not filtered here; it fails to
			// parse and ends in the JSONException catch with nothing posted.
			if (!response.toString().equals("")) {

				try {
					JSONObject objJson =null;
					JSONArray jsonArray = new JSONArray(response);
					// The last element's status decides, and the fields below are read from that
					// same last object; an empty array leaves result empty and skips the update.
					for (i = 0; i < jsonArray.length(); i++) {
						objJson = jsonArray.getJSONObject(i);
						result = objJson.getString("status");
					}

					// Any status other than "1" leaves all fields and files unchanged and posts
					// nothing.
					if (result.equals("1")) {


						MPName = objJson.getString("mpname");

						MPBalance = objJson.getString("balanceamount");
						DWMBusiness = objJson.getString("Business");
						DWMClear = objJson.getString("ClearAmt");
						DWMUnclear = objJson.getString("UnClearAmt");
						DWMChequeBounce = objJson.getString("ChqBounce");

						MobileNo = objJson.getString("Mobileno");
						RankCode = objJson.getString("RankCode");
						Branch = objJson.getString("Branch");
						CurrencyType = objJson.getString("CurrencyConversionType");
						AsOndate = objJson.getString("AsOndate");
						LastMonthasondate = objJson.getString("LastMonthasondate");
						Processeddate =objJson.getString("ProcessedDate");
						/*MPCode~Balance~Name~Mobile~RankCode~Branch*/
						CommonMethods.FileWrite(CommonEnviornment.mpLoginInfoFile, (CommonEnviornment.REF_MPCODE.equals("") ? CommonMethods.getMPCode() : CommonEnviornment.REF_MPCODE)+"~"+MPBalance+"~"+MPName+"~"+MobileNo+"~"+RankCode+"~"+Branch);
						// Overwrites the currency file with the server's current value, replacing
						// the name UpdateConversionType wrote just before.
						CommonMethods.FileWrite(CommonEnviornment.mpCurrency, CurrencyType);
						// Case 5 reads the fields set above, so it is only sent after they are all
						// assigned.
						handlermessage.what = 5;
						handler.sendMessage(handlermessage);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		} catch (Exception e) {
			PCLError.log("CurrencyActivity", "serverLogin", CommonEnviornment.MPCODE, e.toString());
			System.out.println("Exception in sendCallData::" + e);
		}

	}

	/**
	 * This Handler is use to getting value from thread.
	 * And handle the UI component.  
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message mess) {
			// The Handler is built during field setup on the main thread, so these cases run there
			// and may touch views; message 1 comes from UpdateConversionType, 2 from its failure
			// path and 5 from serverLogin.
			switch(mess.what){
			case 1:
				// The cached details are refreshed on a worker thread while the reply dialog
				// shows; serverLogin's message 5 then updates the figures.
				new Thread(new Runnable() {
					public void run() {
						serverLogin();
					}
				}).start();
				// The dialog reads serverMessage, which UpdateConversionType set before posting
				// message 1.
				displayServerMessage(CurrencyActivity.this,serverMessage);
				break;
			case 2:
				CommonMethods.connectionTimeout(CurrencyActivity.this);
				break;
			case 4:
				serverSuccessDailog();
				break;
			case 5:
				// These are static views held by MPDetails; setting them here keeps the writes on
				// the main thread.
				MPDetails.txtMPName.setText(MPName);

				MPDetails.txtMPBalance.setText(MPBalance);
				MPDetails.txtDWMBusiness.setText(DWMBusiness);
				MPDetails.txtDWMClear.setText(DWMClear);
				MPDetails.txtDWMUnclear.setText(DWMUnclear);
				MPDetails.txtDWMChequeBounce.setText(DWMChequeBounce);
				break;

			default:
				break;
			}
		}};

		/**
		 * This method is use to show serverSuccessDialog 
		 */
		private void serverSuccessDailog() {
			// Passes the activity as context so the dialog belongs to this window.
			serverSuccessDailogApp = new serverSuccessDialog(this);
			serverSuccessDailogApp.show();

		}



		private void showDialog() {
			// The guard stops a second progress dialog while one is still held; it cannot be
			// cancelled by back or by touching outside, so it stays until dismissDialog.
			if (mDialog == null) {
				mDialog = new ProgressDialog(mContext);
				mDialog.show();
				mDialog.setCancelable(false);
				mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				mDialog.setContentView(R.layout.loading_progress_dialog);
				mDialog.getWindow().setLayout(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				mDialog.setCanceledOnTouchOutside(false);

			}
		}

		private void dismissDialog() {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();

			}
			// Cleared even if the dialog was not showing, so the next showDialog builds a new one.
			mDialog = null;
		}
}

/*
 * Lets the user pick English, Hindi or Marathi from a single-choice list, retitles the screen in
 * that language, then saves the choice to a file and reports it to a web service. onCreate binds
 * the views, fonts, theme and list, and onListItemClick keeps selectedLang and the texts in step
 * with the tapped row. onClick writes the language file and starts TheTask, which shows a progress
 * dialog, runs serverSendLanguage off the UI thread and closes the dialog. serverSendLanguage
 * posts a code to handler, which on the UI thread shows the server message, a timeout notice or
 * serverDirectDialog. That dialog's OK button closes this screen and opens AppFeatureMenuActivity.
 */
package com.fenvaro.registration;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginLanguagesActivity extends ListActivity implements
		View.OnClickListener {
	RelativeLayout main_RelativeLayout, header_RelativeLayout;
	TextView lang_TextView;
	Button exit_Button;
	String[] languages;
	serverDirectDialog serverdirectExitApp;
	/**
	 * English, the row bindAdapter checks, until another row is tapped.
	 */
	String selectedLang = "English";
	Context mContext;
	ProgressDialog mDialog;
	/**
	 * Message code for a successful update; it differs from the codes 0 (server refused) and 1
	 * (error) that handler also accepts.
	 */
	static final int SUCCESS_DAILOG = 2;
	/**
	 * Written by serverSendLanguage on the worker thread and read later by handler on the UI
	 * thread, for either the refusal notice or the success dialog text.
	 */
	String serverMessage = "";
	/**
	 * Must hold the message text before serverDirectDialog is built, because the dialog's
	 * constructor copies it into its text view.
	 */
	String dailog_String = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be found before setFonts and setTheme run, since both dereference them;
		// any exception is only logged, which can leave the screen partly set up.
		try {
			mContext = this;
			setContentView(R.layout.loginlanguagesflist);
			initializeActivityControls();
			setFonts();
			setTheme();
			bindAdapter();
		} catch (Exception e) {
			PCLError.log("LoginLanguagesActivity", "onCreate",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * The theme file is read again for each branch, and the first case-insensitive match wins. An
	 * unknown theme name leaves the layout's own colours. Every branch sets black text on the exit
	 * button, so only the background colours vary.
	 */
	private void setTheme() {
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			exit_Button.setBackgroundResource(R.color.themeGreenLight);
			exit_Button.setTextColor(getResources().getColor(R.color.Black));
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeDark);
			exit_Button.setBackgroundResource(R.color.themeOrangeLight);
			exit_Button.setTextColor(getResources().getColor(R.color.Black));
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			exit_Button.setBackgroundResource(R.color.themeBlueLight);
			exit_Button.setTextColor(getResources().getColor(R.color.Black));
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
			exit_Button.setBackgroundResource(R.color.themeSkyBlueLight);
			exit_Button.setTextColor(getResources().getColor(R.color.Black));
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			exit_Button.setBackgroundResource(R.color.themeBlackLight);
			exit_Button.setTextColor(getResources().getColor(R.color.Black));
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);
			exit_Button.setBackgroundResource(R.color.themeYellowLight);
			exit_Button.setTextColor(getResources().getColor(R.color.Black));
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			exit_Button.setBackgroundResource(R.color.themeBrownLight);
			exit_Button.setTextColor(getResources().getColor(R.color.Black));
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);
			exit_Button.setBackgroundResource(R.color.themePurpleLight);
			exit_Button.setTextColor(getResources().getColor(R.color.Black));
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			exit_Button.setBackgroundResource(R.color.themePinkLight);
			exit_Button.setTextColor(getResources().getColor(R.color.Black));
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			exit_Button.setBackgroundResource(R.color.themeRedLight);
			exit_Button.setTextColor(getResources().getColor(R.color.Black));
		}
	}

	private void bindAdapter() {
		try {
			// The order here fixes the row positions that onListItemClick tests: 0 English, 1
			// Hindi, 2 Marathi.
			languages = new String[] {
					getResources().getString(R.string.englishtxt_english),
					getResources().getString(R.string.hinditxt_hindi),
					getResources().getString(R.string.marathitxt_marathi) };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.custom_list_item, languages);
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			setListAdapter(adapter);
			getListView().setTextFilterEnabled(true);
			getListView().setTextFilterEnabled(true);
			// Row 0 is checked at start so the list agrees with the default selectedLang of
			// English.
			getListView().setItemChecked(0, true);
		} catch (Exception e) {
			PCLError.log("LoginLanguagesActivity", "bindAdapter",
					CommonEnviornment.MPCODE, e.toString());
		}

	}

	private void setFonts() {
		CommonMethods.setFontMedium(this, lang_TextView);
		CommonMethods.setFontMedium(this, exit_Button);
		lang_TextView.setTextColor(getResources().getColor(R.color.White));
		exit_Button.setTextColor(getResources().getColor(R.color.Black));
	}

	private void initializeActivityControls() {
		try {
			lang_TextView = (TextView) findViewById(R.id.lang_textView);
			exit_Button = (Button) findViewById(R.id.exitButton);
			exit_Button.setOnClickListener(this);
			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
		} catch (Exception e) {
			PCLError.log("LoginLanguagesActivity",
					"initializeActivityControls", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// Each known row stores the English name of its language in selectedLang and shows the
		// header and button text in that language. Hindi and Marathi share one button string. Any
		// position other than 0, 1 or 2 changes nothing.
		if (position == 0) {
			lang_TextView.setText(R.string.sellangtxt_e);
			exit_Button.setText(R.string.applytxt_e);
			selectedLang = "English";
			lang_TextView.setTextColor(getResources().getColor(R.color.White));
			exit_Button.setTextColor(getResources().getColor(R.color.Black));
		} else if (position == 1) {
			selectedLang = "Hindi";
			lang_TextView.setText(R.string.sellangtxt_h);
			exit_Button.setText(R.string.applytxt_h_m);
			lang_TextView.setTextColor(getResources().getColor(R.color.White));
			exit_Button.setTextColor(getResources().getColor(R.color.Black));
		} else if (position == 2) {
			selectedLang = "Marathi";
			lang_TextView.setText(R.string.sellangtxt_m);
			exit_Button.setText(R.string.applytxt_h_m);
			lang_TextView.setTextColor(getResources().getColor(R.color.White));
			exit_Button.setTextColor(getResources().getColor(R.color.Black));
		}
	}

	/**
	 * The empty body swallows the back key, so back does not close this screen.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onClick(View v) {
		// The choice is written to the language file before the request starts, so it stays saved
		// even when the server call fails.
		if (v == exit_Button) {
			try {
				CommonMethods.FileWrite(CommonEnviornment.SELECT_LANG_FILE,
						selectedLang);
				new TheTask().execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void serverSendLanguage() {
		// A single Message is obtained, and each path below sends it at most once. If the response
		// is empty or equals "Exception", nothing is sent, and the user only sees the progress
		// dialog close.
		Message msg = Message.obtain();
		String strJson = "";
		String serverResult = "";
		try {
			// The list is expected to hold the IMSI at index 0 and the IMEI at index 1. With fewer
			// entries, get throws, and the outer catch reports code 1.
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			// The MPCode value comes from the login response file when REF_MPCODE is empty, and
			// from REF_MPCODE otherwise. The Language value is read from the language file, not
			// from selectedLang.
			strJson = CommonEnviornment.REF_MPCODE.equals("") ? Utils.PCLLive_WebServices
					+ WebAPIMethodNames.UpdateLang_MethodName
					+ "?MPCode="
					+ CommonMethods.readloginresponseFile()
					+ "&Language="
					+ CommonMethods.readlanguageFile()
					+ "&IMSI="
					+ arrayListNo.get(0)
					+ "&IMEI=" + arrayListNo.get(1)
					: Utils.PCLLive_WebServices
							+ WebAPIMethodNames.UpdateLang_MethodName
							+ "?MPCode="
							+ CommonEnviornment.REF_MPCODE
							+ "&Language="
							+ CommonMethods.readlanguageFile()
							+ "&IMSI="
							+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
			String response = CommonMethods.fetchInBackground(strJson);
			if (!response.toString().equals("")
					&& !response.toString().equals("Exception")) {
				try {
					JSONArray jsonArray = new JSONArray(response);
					// When the reply array holds several objects, only the last one's status and
					// message survive. For example, [{"status":"1","message":"Updated"}] leaves
					// serverResult "1" and leads to the success dialog.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject objJson = jsonArray.getJSONObject(i);
						serverResult = objJson.getString("status");
						serverMessage = objJson.getString("message");
					}
					// Only the status string "1" counts as success. Any other status, or an empty
					// array that leaves serverResult "", sends code 0 and shows serverMessage.
					if (serverResult.equals("1")) {
						// On success the stored language is written again. A selectedLang outside
						// the three names would skip the write but still report success.
						if (selectedLang.equals("English"))
							CommonMethods.FileWrite(
									CommonEnviornment.SELECT_LANG_FILE,
									"English");
						else if (selectedLang.equals("Marathi"))
							CommonMethods.FileWrite(
									CommonEnviornment.SELECT_LANG_FILE,
									"Marathi");
						else if (selectedLang.equals("Hindi"))
							CommonMethods.FileWrite(
									CommonEnviornment.SELECT_LANG_FILE,
									"Hindi");
						msg.what = SUCCESS_DAILOG;
						handler.sendMessage(msg);

					} else {
						msg.what = 0;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = 1;
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			PCLError.log("LoginLanguagesActivity", "serverSendLanguage",
					CommonEnviornment.MPCODE, e.toString());
			msg.what = 1;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	private void callFeatures() {
		try {
			// The activity finishes before the menu activity starts. overridePendingTransition is
			// called after startActivity, so the slide animation applies to this switch.
			finish();
			Intent i = new Intent(LoginLanguagesActivity.this,
					AppFeatureMenuActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} catch (Exception e) {
			PCLError.log("LoginLanguagesActivity", "callFeatures",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Created on the UI thread, so handleMessage runs there even though serverSendLanguage posts
	 * from the AsyncTask's worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				CommonMethods.displayServerMessage(LoginLanguagesActivity.this,
						serverMessage);
				break;
			case 1:
				CommonMethods.connectionTimeout(LoginLanguagesActivity.this);
				break;
			case SUCCESS_DAILOG:
				// Copies the message first, because the dialog's constructor reads dailog_String.
				dailog_String = serverMessage;
				serverDirectDialog dialog = new serverDirectDialog(
						LoginLanguagesActivity.this);
				dialog.show();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	/**
	 * Inner class, so it reaches the activity's fields: it reads dailog_String and reassigns
	 * header_RelativeLayout. The constructor's order matters: the controls are found before fonts
	 * and theme touch them.
	 */
	public class serverDirectDialog extends Dialog implements View.OnClickListener {
		Button oksuccbtn;
		RelativeLayout dailoginner_RelativeLayout, dailogheader_RelativeLayout;
		TextView daialog_TextView;

		public serverDirectDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailoglayout);
			initializeDailogControls();
			setDailogFonts();
			setDailogTheme();
		}

		/**
		 * Same theme lookup as setTheme, but the dialog's inner layout takes the light colour and
		 * both its header and OK button take the dark one. The header is reached through the
		 * activity field that initializeDailogControls has just pointed at the dialog's header.
		 */
		private void setDailogTheme() {
			if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
				dailoginner_RelativeLayout
						.setBackgroundResource(R.color.themeGreenLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeGreenDark);
				oksuccbtn.setBackgroundResource(R.color.themeGreenDark);
			} else if (CommonMethods.readThemeFile()
					.equalsIgnoreCase("Orange")) {
				dailoginner_RelativeLayout
						.setBackgroundResource(R.color.themeOrangeLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeOrangeDark);
				oksuccbtn.setBackgroundResource(R.color.themeOrangeDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
				dailoginner_RelativeLayout
						.setBackgroundResource(R.color.themeBlueLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBlueDark);
				oksuccbtn.setBackgroundResource(R.color.themeBlueDark);
			} else if (CommonMethods.readThemeFile()
					.equalsIgnoreCase("Sky Blue")) {
				dailoginner_RelativeLayout
						.setBackgroundResource(R.color.themeSkyBlueLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeSkyBlueDark);
				oksuccbtn.setBackgroundResource(R.color.themeSkyBlueDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
				dailoginner_RelativeLayout
						.setBackgroundResource(R.color.themeBlackLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBlackDark);
				oksuccbtn.setBackgroundResource(R.color.themeBlackDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
				dailoginner_RelativeLayout
						.setBackgroundResource(R.color.themeYellowLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeYellowDark);
				oksuccbtn.setBackgroundResource(R.color.themeYellowDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
				dailoginner_RelativeLayout
						.setBackgroundResource(R.color.themeBrownLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBrownDark);
				oksuccbtn.setBackgroundResource(R.color.themeBrownDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
				dailoginner_RelativeLayout
						.setBackgroundResource(R.color.themePurpleLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themePurpleDark);
				oksuccbtn.setBackgroundResource(R.color.themePurpleDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
				dailoginner_RelativeLayout
						.setBackgroundResource(R.color.themePinkLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themePinkDark);
				oksuccbtn.setBackgroundResource(R.color.themePinkDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
				dailoginner_RelativeLayout
						.setBackgroundResource(R.color.themeRedLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeRedDark);
				oksuccbtn.setBackgroundResource(R.color.themeRedDark);
			}
		}

		private void setDailogFonts() {
			CommonMethods.setFontMedium(LoginLanguagesActivity.this,
					daialog_TextView);
			CommonMethods.setFontMedium(LoginLanguagesActivity.this,
					oksuccbtn);
			daialog_TextView.setTextColor(Color.BLACK);
		}

		/**
		 * The text is taken from dailog_String once, at construction, so later changes to that
		 * field do not reach a dialog already shown.
		 */
		private void initializeDailogControls() {
			daialog_TextView = (TextView) findViewById(R.id.user_textView);
			oksuccbtn = (Button) findViewById(R.id.dialogokbtn);
			oksuccbtn.setOnClickListener(this);
			daialog_TextView.setText(dailog_String);
			daialog_TextView.setTextColor(getResources().getColor(R.color.Black));
			dailoginner_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			// The dialog's header replaces the activity's header reference
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.inner_header_relative);
			CommonMethods.setFontMedium(LoginLanguagesActivity.this,
					oksuccbtn);
			CommonMethods.setFontMedium(LoginLanguagesActivity.this,
					daialog_TextView);
		}

		@Override
		public void onClick(View v) {
			// Dismissing first and then calling callFeatures closes the dialog before its owning
			// activity finishes.
			if (v == oksuccbtn) {
				this.dismiss();
				callFeatures();
			}
		}
	}

	/**
	 * Takes no arguments and returns no result; the outcome reaches the user only through the
	 * message serverSendLanguage posts to handler.
	 */
	private class TheTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the loading dialog is up while the
			// request runs.
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				serverSendLanguage();
			} catch (Exception e) {
				PCLError.log("LoginLanguagesActivity",
						"TheTask,doInBackground", CommonEnviornment.MPCODE,
						e.toString());
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after the request, whether or not a message was posted.
			// Because messages are posted before this runs, the progress dialog can close just
			// after a result dialog appears.
			dismissDialog();
		}
	}

	private void showDialog() {
		// The null check stops a second tap from stacking a second progress dialog while one is
		// already up. It cannot be cancelled by the back key or by touching outside it, so it
		// closes only through dismissDialog.
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			// Called after show(), which lets the custom loading layout replace the dialog's
			// content and the transparent background stay in place.
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Resetting to null even when the dialog was not showing lets the next showDialog build a
		// fresh one.
		mDialog = null;
	}

}

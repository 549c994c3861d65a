/*
 * Lets the user pick a colour theme from a single-choice list, previews it by recolouring the
 * screen, and saves the chosen name to the theme file when the apply button is pressed. onCreate
 * sets up the screen in a fixed order: it looks up the views, then styles fonts, language text,
 * the list and the theme colours, all of which use those views. Tapping a row only stores the name
 * in selectedtheme_String and repaints. onClick writes the name to the file and shows a success
 * dialog whose OK button closes the activity. serverSendTheme sends the stored theme to a web API
 * and reports back through the handler with message codes 1, 2 and 4. TheTask wraps that call with
 * a progress dialog, and a rightward swipe acts as back.
 */
package com.fenvaro.settings;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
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

public class SetThemeActivity extends ListActivity implements View.OnClickListener {
	Context mContext;
	RelativeLayout main_RelativeLayout, header_RelativeLayout;
	TextView lang_TextView;
	Button exit_Button;
	/**
	 * Stays empty until a row is tapped; onClick treats an empty value as "no new choice" and
	 * writes the stored theme again.
	 */
	String selectedtheme_String = "";
	/**
	 * Positions from the last ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2) in onTouchEvent; only
	 * the x values are compared.
	 */
	float x1, x2;
	float y1, y2;
	String dailog_String = "";
	String loginresponsefileString = "";
	String serverMPCode = "", serverName = "";
	/**
	 * serverResult and serverMessage are filled by serverSendTheme from the response, and handler
	 * case 1 displays serverMessage.
	 */
	String serverResponse_String = "", serverjsondata = "", serverResult = "",
			serverMessage = "";
	serverSuccessDialog serverSuccessDailogApp;
	/**
	 * Null whenever no progress dialog exists; showDialog builds one only when null, and
	 * dismissDialog sets it back to null.
	 */
	ProgressDialog mDialog;
	/**
	 * Row labels for the list. The index of each name is the position that onListItemClick maps
	 * back to a theme string, so reordering this array means changing those branches and the
	 * setItemChecked indices in setTheme to match.
	 */
	String[] countries = new String[] { "Green", "Blue", "Sky Blue", "Gray",
			"Yellow", "Red" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mContext = this;
			setContentView(R.layout.languagesflist);
			setTicker();
			// Must run before setFonts, setLanguage and setTheme, because they dereference the
			// view fields it fills.
			initializeControls();
			setFonts();
			setLanguage();
			// The adapter and single-choice mode are set before setTheme, so its setItemChecked
			// call acts on a populated list.
			ListAdaptor();
			// Runs after setLanguage, so when the stored theme matches a branch, its checked row
			// replaces the row 0 that setLanguage checks in the English case.
			setTheme();
		} catch (Exception e) {
			// An exception at any step skips every later setup step and is only logged, so the
			// screen can appear partly styled.
			PCLError.log("SetThemeActivity", "onCreate",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void setTicker() {
		try {
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		} catch (Exception e) {
			// A failure here, such as a missing ticker view, is ignored and setup continues.
			e.toString();
		}
	}

	/**
	 * Reads the theme file again for each comparison and matches names case-insensitively. A match
	 * gives the body and the apply button the light shade and the header the dark shade, then
	 * checks the list row at the index written in that branch. A name that matches no branch
	 * leaves the layout's own colours and checks no row here.
	 */
	private void setTheme() {
		System.out.println(CommonMethods.readThemeFile());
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
			getListView().setItemChecked(1, true);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
			exit_Button.setBackgroundResource(R.color.themeSkyBlueLight);
			getListView().setItemChecked(2, true);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			exit_Button.setBackgroundResource(R.color.themeBlackLight);
			getListView().setItemChecked(3, true);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);
			exit_Button.setBackgroundResource(R.color.themeYellowLight);
			getListView().setItemChecked(4, true);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			exit_Button.setBackgroundResource(R.color.themeBrownLight);
			getListView().setItemChecked(6, true);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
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
			exit_Button.setBackgroundResource(R.color.themeRedLight);
			getListView().setItemChecked(5, true);
		}
	}

	/**
	 * Each name in countries is shown with the custom_list_item row layout; CHOICE_MODE_SINGLE
	 * makes setItemChecked mark one row at a time.
	 */
	private void ListAdaptor() {
		try {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.custom_list_item, countries);
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			setListAdapter(adapter);
			getListView().setTextFilterEnabled(true);
			getListView().setTextFilterEnabled(true);
		} catch (Exception e) {
			PCLError.log("SetThemeActivity", "ListAdaptor",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Uses case-sensitive equals, unlike the theme checks, so any value other than exactly "Hindi"
	 * or "Marathi" falls into the English branch. Hindi and Marathi share one apply label, while
	 * the English branch keeps the button text from the layout.
	 */
	private void setLanguage() {
		if (CommonMethods.readlanguageFile().equals("Hindi")) {
			lang_TextView.setText(R.string.themetxt_hindi);
			exit_Button.setText(R.string.applytxt_h_m);
		} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
			lang_TextView.setText(R.string.themetxt_marathi);
			exit_Button.setText(R.string.applytxt_h_m);
		} else {
			lang_TextView.setText(R.string.themetxt_english);
			getListView().setItemChecked(0, true);
		}
	}

	private void setFonts() {
		CommonMethods.setFontMedium(this, lang_TextView);
		CommonMethods.setFontMedium(this, exit_Button);
		// -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
		lang_TextView.setTextColor(-1);
	}

	/**
	 * The views found here are kept in fields that every styling method and the click handler
	 * read.
	 */
	private void initializeControls() {
		lang_TextView = (TextView) findViewById(R.id.lang_textView);
		exit_Button = (Button) findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);

	}

	/**
	 * Gives a preview only: nothing is written until apply is pressed. The position indexes
	 * countries, so tapping the third row gives position 2, which selects "Sky Blue". A position
	 * outside 0 to 5 changes nothing.
	 */
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		try {
			if (position == 0) {
				selectedtheme_String = "Green";
				main_RelativeLayout
						.setBackgroundResource(R.color.themeGreenLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeGreenDark);
				exit_Button.setBackgroundResource(R.color.themeGreenLight);
			} else if (position == 1) {
				selectedtheme_String = "Blue";
				main_RelativeLayout
						.setBackgroundResource(R.color.themeBlueLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBlueDark);
				exit_Button.setBackgroundResource(R.color.themeBlueLight);
			} else if (position == 2) {
				selectedtheme_String = "Sky Blue";
				main_RelativeLayout
						.setBackgroundResource(R.color.themeSkyBlueLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeSkyBlueDark);
				exit_Button.setBackgroundResource(R.color.themeSkyBlueLight);
			} else if (position == 3) {
				selectedtheme_String = "Gray";
				main_RelativeLayout
						.setBackgroundResource(R.color.themeBlackLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBlackDark);
				exit_Button.setBackgroundResource(R.color.themeBlackLight);
			} else if (position == 4) {
				selectedtheme_String = "Yellow";
				main_RelativeLayout
						.setBackgroundResource(R.color.themeYellowLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeYellowDark);
				exit_Button.setBackgroundResource(R.color.themeYellowLight);
			} else if (position == 5) {
				selectedtheme_String = "Red";
				main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeRedDark);
				exit_Button.setBackgroundResource(R.color.themeRedLight);
			}

		} catch (Exception e) {
			PCLError.log("SetThemeActivity", "onListItemClick",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		// Compares by identity with exit_Button, the only view this activity registers with this
		// listener.
		if (v == exit_Button) {
			try {
				// If no row was tapped, the stored theme is written again.
				if (selectedtheme_String.equals("")) {
					selectedtheme_String = CommonMethods.readThemeFile();
				}
				// setTheme and the success dialog both read this file back. A write error is only
				// printed, and the dialog is still shown.
				CommonMethods.FileWrite(CommonEnviornment.selectThemeFile,
						selectedtheme_String);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The dialog builds its colours from the file, so it must be created after the write
			// above.
			serverSuccessDailog();
		}
	}

	/**
	 * Setting setCanceledOnTouchOutside(false) means a tap outside the dialog does not close it;
	 * the user must press OK, which finishes the activity.
	 */
	private void serverSuccessDailog() {
		serverSuccessDailogApp = new serverSuccessDialog(this);
		serverSuccessDailogApp.show();
		serverSuccessDailogApp.setCanceledOnTouchOutside(false);
	}

	/**
	 * Called from TheTask.doInBackground, so it never touches views and passes every outcome to
	 * the UI thread as a handler message.
	 */
	public void serverSendTheme() {
		try {
			// The list's first element is sent as IMSI and its second as IMEI; a list with fewer
			// than two elements throws here and ends in the catch block, which sends message 2.
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String url_string;
			// When REF_MPCODE is empty, the MpCode comes from the login response file; otherwise
			// REF_MPCODE is sent. The theme is read from the file, so it is the last value
			// written, not selectedtheme_String.
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.Theme_MethodName + "?" + "MpCode="
						+ CommonMethods.readloginresponseFile() + "&" + "Theme="
						+ CommonMethods.readThemeFile() + "&" + "IMSI="
						+ arrayListNo.get(0) + "&" + "IMEI="
						+ arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.Theme_MethodName + "?" + "MpCode="
						+ CommonEnviornment.REF_MPCODE + "&" + "Theme="
						+ CommonMethods.readThemeFile() + "&" + "IMSI="
						+ arrayListNo.get(0) + "&" + "IMEI="
						+ arrayListNo.get(1);
			}
			
			String response = CommonMethods.fetchInBackground(url_string);
			// An empty response or the literal string "Exception" is treated as a connection
			// failure and sends message 2.
			if (!response.equals("")
					&& !response.toString().equals("Exception")) {
				JSONArray jsonArray = new JSONArray(response);
				// Each element overwrites the two fields, so only the last object's status and
				// message remain. An empty array leaves the earlier values unchanged, which start
				// as "".
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objJson = jsonArray.getJSONObject(i);
					serverResult = objJson.getString("status");
					serverMessage = objJson.getString("message");
				}
				// Status "1" means success. Only the three listed stored values are rewritten, and
				// any other stored theme is left as it is.
				if (serverResult.equals("1")) {
					if (CommonMethods.readThemeFile().equals("Gray")) {
						CommonMethods.FileWrite(
								CommonEnviornment.selectThemeFile, "Gray");
					} else if (CommonMethods.readThemeFile().equals("Marathi")) {
						CommonMethods.FileWrite(
								CommonEnviornment.selectThemeFile, "Orange");
					} else if (CommonMethods.readThemeFile().equals("Hindi")) {
						CommonMethods.FileWrite(
								CommonEnviornment.selectThemeFile, "White");
					}
					// Code 4 makes the handler show the success dialog on the UI thread.
					Message msg=Message.obtain();
					msg.what=4;
					handler.sendMessage(msg);
				} else {
					// Code 1 makes the handler display the server's message.
					Message msg=Message.obtain();
					msg.what=1;
					handler.sendMessage(msg);

				}
			} else {
				handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			// A JSON parse error or a missing "status" or "message" key also ends here and reports
			// code 2.
			PCLError.log("SetThemeActivity", "serverSendTheme",
					CommonEnviornment.MPCODE, e.toString());
			Message msg=Message.obtain();
			msg.what=2;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * Finishes this activity before opening SettingClick, so pressing back there does not return
	 * here. The transition is set straight after startActivity, as Android requires.
	 */
	private void serverDirectNxtActivity() {
		try {
			finish();
			Intent intent = new Intent(this, SettingClick.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread, so the progress dialog is shown before
	 * serverSendTheme runs on the worker thread and is dismissed after it returns.
	 */
	private class TheTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// serverSendTheme catches its own exceptions, so this catch only sees something
				// that escapes it.
				serverSendTheme();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			dismissDialog();
		}
	}

	/**
	 * The whole dialog is built in the constructor, and its colours come from the theme file at
	 * that moment. Unlike the activity's apply button, the OK button takes the dark shade. As an
	 * inner class it can finish the enclosing activity, and a theme name matching no branch keeps
	 * the layout's colours.
	 */
	public class serverSuccessDialog extends Dialog implements View.OnClickListener {
		TextView daialog_TextView;
		Button oksuccbtn;
		RelativeLayout dailogmain_Relative, dailogheader_Relative;

		public serverSuccessDialog(Context context) {
			super(context);
			// Android requires requestWindowFeature to be called before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailoglayout);
			daialog_TextView = (TextView) findViewById(R.id.user_textView);
			dailogmain_Relative = (RelativeLayout) findViewById(R.id.main_relative);
			dailogheader_Relative = (RelativeLayout) findViewById(R.id.inner_header_relative);
			CommonMethods.setFontMedium(SetThemeActivity.this,
					daialog_TextView);
			oksuccbtn = (Button) findViewById(R.id.dialogokbtn);
			oksuccbtn.setOnClickListener(this);
			CommonMethods.setFontMedium(SetThemeActivity.this, oksuccbtn);
			daialog_TextView.setText("Theme applied successfully.");

			if (CommonMethods.readThemeFile()
					.equalsIgnoreCase("Green")) {
				dailogmain_Relative
						.setBackgroundResource(R.color.themeGreenLight);
				dailogheader_Relative
						.setBackgroundResource(R.color.themeGreenDark);
				oksuccbtn.setBackgroundResource(R.color.themeGreenDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
					"Orange")) {
				dailogmain_Relative
						.setBackgroundResource(R.color.themeOrangeLight);
				dailogheader_Relative
						.setBackgroundResource(R.color.themeOrangeDark);
				oksuccbtn.setBackgroundResource(R.color.themeOrangeDark);
			} else if (CommonMethods.readThemeFile()
					.equalsIgnoreCase("Blue")) {
				dailogmain_Relative
						.setBackgroundResource(R.color.themeBlueLight);
				dailogheader_Relative
						.setBackgroundResource(R.color.themeBlueDark);
				oksuccbtn.setBackgroundResource(R.color.themeBlueDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
					"Sky Blue")) {
				dailogmain_Relative
						.setBackgroundResource(R.color.themeSkyBlueLight);
				dailogheader_Relative
						.setBackgroundResource(R.color.themeSkyBlueDark);
				oksuccbtn.setBackgroundResource(R.color.themeSkyBlueDark);
			} else if (CommonMethods.readThemeFile()
					.equalsIgnoreCase("Gray")) {
				dailogmain_Relative
						.setBackgroundResource(R.color.themeBlackLight);
				dailogheader_Relative
						.setBackgroundResource(R.color.themeBlackDark);
				oksuccbtn.setBackgroundResource(R.color.themeBlackDark);
			} else if (CommonMethods.readThemeFile()
					.equalsIgnoreCase("Yellow")) {
				dailogmain_Relative
						.setBackgroundResource(R.color.themeYellowLight);
				dailogheader_Relative
						.setBackgroundResource(R.color.themeYellowDark);
				oksuccbtn.setBackgroundResource(R.color.themeYellowDark);
			} else if (CommonMethods.readThemeFile()
					.equalsIgnoreCase("Brown")) {
				dailogmain_Relative
						.setBackgroundResource(R.color.themeBrownLight);
				dailogheader_Relative
						.setBackgroundResource(R.color.themeBrownDark);
				oksuccbtn.setBackgroundResource(R.color.themeBrownDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
					"Purple")) {
				dailogmain_Relative
						.setBackgroundResource(R.color.themePurpleLight);
				dailogheader_Relative
						.setBackgroundResource(R.color.themePurpleDark);
				oksuccbtn.setBackgroundResource(R.color.themePurpleDark);
			} else if (CommonMethods.readThemeFile()
					.equalsIgnoreCase("Pink")) {
				dailogmain_Relative
						.setBackgroundResource(R.color.themePinkLight);
				dailogheader_Relative
						.setBackgroundResource(R.color.themePinkDark);
				oksuccbtn.setBackgroundResource(R.color.themePinkDark);
			}else if (CommonMethods.readThemeFile()
					.equalsIgnoreCase("Red")) {
				dailogmain_Relative
						.setBackgroundResource(R.color.themeRedLight);
				dailogheader_Relative
						.setBackgroundResource(R.color.themeRedDark);
				oksuccbtn.setBackgroundResource(R.color.themeRedDark);
			}
		}

		@Override
		public void onClick(View v) {
			if (v == oksuccbtn) {
				// The dialog is dismissed before the activity finishes, so its window closes while
				// its owning activity is still alive.
				dismiss();
				SetThemeActivity.this.finish();
				// This is the reverse of the slide used when moving forward, and it is set
				// straight after finish so it applies to this exit.
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the same reverse slide as the dialog's OK button, and it is also applied when a
		// swipe triggers back.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	/**
	 * A left-to-right swipe counts as back: down at x=100 and up at x=250 gives x1 < x2, so
	 * onBackPressed runs. A gap larger than the touch slop triggers it, and y is ignored. Only
	 * touches that no child view consumes reach here, so drags over list rows never arrive.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		switch (touchevent.getAction()) {
		// when user first touches the screen we get x and y coordinate
		case MotionEvent.ACTION_DOWN: {
			x1 = touchevent.getX();
			y1 = touchevent.getY();
			break;
		}
		case MotionEvent.ACTION_UP: {
			x2 = touchevent.getX();
			y2 = touchevent.getY();
			// Only rightward movement can pass this check: a leftward swipe gives a negative
			// difference.
			if (x2 - x1 > ViewConfiguration.get(this).getScaledTouchSlop()) {
				onBackPressed();
			}
			break;
		}
		}
		return false;
	}

	/**
	 * Created when the activity is constructed on the UI thread, so its messages run there even
	 * when they are sent from serverSendTheme on the worker thread. Codes other than 1, 2 and 4
	 * are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				CommonMethods.displayServerMessage(SetThemeActivity.this,
						serverMessage);
				break;
			case 2:
				CommonMethods.connectionTimeout(SetThemeActivity.this);
				break;
			case 4:
				serverSuccessDailog();
				break;
			}
		}
	};

	/**
	 * The null check stops a second dialog from being created while one exists. The transparent
	 * ColorDrawable(0) removes the default frame, and the custom loading layout replaces the
	 * ProgressDialog's own content after show().
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * The field is reset to null even when the dialog was not showing, so the next showDialog
	 * always builds a new dialog.
	 */
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}
}

/*
 * Signs the user out through a web service and shows the outcome in themed dialogs. SignOutTask
 * shows a full-screen progress dialog, runs serverExitSignOut off the main thread, then dismisses
 * the progress dialog. serverExitSignOut builds a GET URL from an MPCode plus the IMSI and IMEI,
 * parses the JSON array it gets back, and posts a code to the handler. The handler opens a message
 * dialog, an exit dialog or a localized timeout dialog on the thread that built this object. The
 * serverMessage field carries the text between the network step and whichever dialog is built
 * next.
 */
package com.fenvaro.pclbiz;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Signout {
	/**
	 * Static and public, so it outlives any one Signout; directExitApp writes the class name of
	 * the task's top activity here just before finishing.
	 */
	public static String MyClassName = "";
	Context context;
	/**
	 * Progress overlay, created lazily by showDialog and reset to null by dismissDialog so each
	 * sign-out run gets a fresh one.
	 */
	private ProgressDialog mDialog;
	private serverDirectDialog serverdirectExitApp;
	private TrialDialog trialEnterAllDetailsDialog;
	/**
	 * Written by the network step or by serverTimeOutExit and read by both dialog constructors, so
	 * it must be set before a dialog is built.
	 */
	private String serverMessage = "";

	public Signout(Context c) {
		context = c;

	}

	/**
	 * Does blocking network I/O on the calling thread; SignOutTask calls it from doInBackground,
	 * and any outcome reaches the user only through a handler message.
	 */
	public void serverExitSignOut() {
		/**
		 * Making server signout
		 */
		if (Build.VERSION.SDK_INT > 8) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}

		Message msg = Message.obtain();
		try {
			/**
			 * Getting IMSI AND IMEI Number
			 */
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(context);
			String url_string = "";
			String serverResult = "";
			// A non-empty REF_MPCODE takes precedence over CommonMethods.getMPCode(); the list
			// from callIMEI must hold at least two entries, or get(1) throws and the catch below
			// reports code 4.
			if (CommonEnviornment.REF_MPCODE.equals("")) {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.SignOut_MethodName + "?MPCode="
						+ CommonMethods.getMPCode() + "&IMSI="
						+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
			} else {
				url_string = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.SignOut_MethodName + "?MPCode="
						+ CommonEnviornment.REF_MPCODE + "&IMSI="
						+ arrayListNo.get(0) + "&IMEI=" + arrayListNo.get(1);
			}

			// An empty string or the literal "Exception" is treated as no reply, and the
			// timeout/exit dialog is shown.
			String response = CommonMethods.fetchInBackground(url_string);
			if (!response.toString().equals("")
					&& !response.toString().equals("Exception")) {
				JSONArray jsonArray = new JSONArray(response);
				// Code 4 stays only if the array is empty; otherwise each element overwrites it,
				// so the last element decides. For [{"status":"1"},{"status":"0"}] the success
				// file is written, yet the final code is 1 and serverMessage holds the second
				// message.
				msg.what = 4;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject objJson = jsonArray.getJSONObject(i);
					serverResult = objJson.getString("status");
					serverMessage = objJson.getString("message");
					// Only status "1" counts as signed out: it records "Success" in the sign-out
					// file and selects the exit dialog; any other status shows the server text and
					// leaves the app running.
					if (serverResult.equals("1")) {
						CommonMethods.FileWrite(CommonEnviornment.SIGNOUT_FILE,
								"Success");
						msg.what = 2;

					} else {
						msg.what = 1;
					}
				}
				handler.sendMessage(msg);

			} else {
				// Same code as an empty array or an exception, so every failure path ends in the
				// localized timeout dialog, whose OK also exits.
				handler.sendEmptyMessage(4);
			}

		} catch (Exception e) {
			PCLError.log("Signout", "serverExitSignOut",
					CommonEnviornment.MPCODE, e.toString());
			// Parse or lookup failures, such as a missing "status" key, are logged and shown as a
			// timeout.
			msg.what = 4;
			handler.sendMessage(msg);
			e.printStackTrace();
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * constructs Signout; that thread must have a Looper, and the dialogs are created there rather
	 * than on the AsyncTask worker.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				serverMessage();
				break;

			case 2:
				serverDirectExitAppMessage();
				break;

			case 4:
				serverTimeOutExit();
			}
		}
	};

	/**
	 * Showing server Message
	 */
	private void serverMessage() {
		// Shows serverMessage with a plain OK that only dismisses; the user stays in the app.
		trialEnterAllDetailsDialog = new TrialDialog(context);
		trialEnterAllDetailsDialog.show();

	}

	/**
	 * Showing server Exit app Dialog Message
	 */
	private void serverDirectExitAppMessage() {
		// After a successful sign-out this dialog's OK closes the activity.
		serverdirectExitApp = new serverDirectDialog(context);
		serverdirectExitApp.show();

	}

	
	
	/**
	 * Class For showing Dialog
	 */
	public class TrialDialog extends Dialog implements View.OnClickListener {
		TextView daialog_TextView;
		Button oksuccbtn;
		RelativeLayout header_RelativeLayout;
		RelativeLayout main_RelativeLayout;

		/**
		 * Setup errors are caught and logged, so a half-styled dialog can still be shown.
		 */
		public TrialDialog(Context context) {
			super(context);
			try {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView(R.layout.dailoglayout);
				daialog_TextView = (TextView) findViewById(R.id.user_textView);
				oksuccbtn = (Button) findViewById(R.id.dialogokbtn);

				main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
				header_RelativeLayout = (RelativeLayout) findViewById(R.id.inner_header_relative);
				
				oksuccbtn.setOnClickListener(TrialDialog.this);
				// Hindi and Marathi share one OK label; any other language keeps the label from
				// the layout.
				if (CommonMethods.readlanguageFile().equals("Hindi")) {
					oksuccbtn.setText(R.string.okbutton_h_m);

				} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
					oksuccbtn.setText(R.string.okbutton_h_m);

				}
				// Two separate if chains cover the theme names; as the names differ, at most one
				// branch runs, and an unknown theme keeps the layout's own colours.
				if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
					main_RelativeLayout
							.setBackgroundResource(R.color.themeGreenLight);
					header_RelativeLayout
							.setBackgroundResource(R.color.themeGreenDark);
					oksuccbtn
							.setBackgroundResource(R.color.themeGreenDark);
				} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
						"Orange")) {
					main_RelativeLayout
							.setBackgroundResource(R.color.themeOrangeLight);
					header_RelativeLayout
							.setBackgroundResource(R.color.themeOrangeDark);
					oksuccbtn
							.setBackgroundResource(R.color.themeOrangeDark);

				} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
						"Blue")) {
					main_RelativeLayout
							.setBackgroundResource(R.color.themeBlueLight);
					header_RelativeLayout
							.setBackgroundResource(R.color.themeBlueDark);
					oksuccbtn
							.setBackgroundResource(R.color.themeBlueDark);

				}
				if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
					main_RelativeLayout
							.setBackgroundResource(R.color.themeSkyBlueLight);
					header_RelativeLayout
							.setBackgroundResource(R.color.themeSkyBlueDark);
					oksuccbtn
							.setBackgroundResource(R.color.themeSkyBlueDark);

				} else if (CommonMethods.readThemeFile()
						.equalsIgnoreCase("Gray")) {
					main_RelativeLayout
							.setBackgroundResource(R.color.themeBlackLight);
					header_RelativeLayout
							.setBackgroundResource(R.color.themeBlackDark);
					oksuccbtn
							.setBackgroundResource(R.color.themeBlackDark);

				} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
						"Yellow")) {
					main_RelativeLayout
							.setBackgroundResource(R.color.themeYellowLight);
					header_RelativeLayout
							.setBackgroundResource(R.color.themeYellowDark);
					oksuccbtn
							.setBackgroundResource(R.color.themeYellowDark);

				} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
						"Brown")) {
					main_RelativeLayout
							.setBackgroundResource(R.color.themeBrownLight);
					header_RelativeLayout
							.setBackgroundResource(R.color.themeBrownDark);
					oksuccbtn
							.setBackgroundResource(R.color.themeBrownDark);

				} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
						"Purple")) {
					main_RelativeLayout
							.setBackgroundResource(R.color.themePurpleLight);
					header_RelativeLayout
							.setBackgroundResource(R.color.themePurpleDark);
					oksuccbtn
							.setBackgroundResource(R.color.themePurpleDark);

				} else if (CommonMethods.readThemeFile().equalsIgnoreCase(
						"Pink")) {
					main_RelativeLayout
							.setBackgroundResource(R.color.themePinkLight);
					header_RelativeLayout
							.setBackgroundResource(R.color.themePinkDark);
					oksuccbtn.setBackgroundResource(R.color.themePinkDark);

				} else if (CommonMethods.readThemeFile()
						.equalsIgnoreCase("Red")) {
					main_RelativeLayout
							.setBackgroundResource(R.color.themeRedLight);
					header_RelativeLayout
							.setBackgroundResource(R.color.themeRedDark);
					oksuccbtn
							.setBackgroundResource(R.color.themeRedDark);

				}

				// Reads the outer field at construction time, so later changes to serverMessage do
				// not update an open dialog.
				daialog_TextView.setText(serverMessage);
				daialog_TextView.setTextColor(getContext().getResources()
						.getColor(R.color.Black));

			} catch (Exception e) {
				
				PCLError.log("Signout", "TrialDialog",
						CommonEnviornment.MPCODE, e.toString());
			}
		}

		@Override
		public void onClick(View v) {
			if (v == oksuccbtn) {
				this.dismiss();
			}
		}
	}

	/**
	 * Class For showing Dialog of Exit form App
	 */
	public class serverDirectDialog extends Dialog implements
			View.OnClickListener {
		TextView daialog_TextView;
		Button oksuccbtn;
		RelativeLayout header_RelativeLayout;
		RelativeLayout main_RelativeLayout;

		/**
		 * Unlike TrialDialog there is no try/catch here, so a setup failure propagates to the
		 * caller; serverTimeOutExit catches it, the handler path does not.
		 */
		public serverDirectDialog(Context context) {
			super(context);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailoglayout);
			daialog_TextView = (TextView) findViewById(R.id.user_textView);
			oksuccbtn = (Button) findViewById(R.id.dialogokbtn);
			oksuccbtn.setOnClickListener(this);

			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.inner_header_relative);
			// Applies the shared medium font, which TrialDialog does not do.
			CommonMethods.setFontMedium(context, daialog_TextView);
			if (CommonMethods.readlanguageFile().equals("Hindi")) {
				oksuccbtn.setText(R.string.okbutton_h_m);

			} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
				oksuccbtn.setText(R.string.okbutton_h_m);

			}

			if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeGreenLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeGreenDark);
				oksuccbtn
						.setBackgroundResource(R.color.themeGreenDark);

			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeOrangeLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeOrangeDark);
				oksuccbtn
						.setBackgroundResource(R.color.themeOrangeDark);

			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeBlueLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBlueDark);
				oksuccbtn
						.setBackgroundResource(R.color.themeBlueDark);

			}

			if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeSkyBlueLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeSkyBlueDark);
				oksuccbtn
						.setBackgroundResource(R.color.themeSkyBlueDark);

			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeBlackLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBlackDark);
				oksuccbtn
						.setBackgroundResource(R.color.themeBlackDark);

			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeYellowLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeYellowDark);
				oksuccbtn
						.setBackgroundResource(R.color.themeYellowDark);

			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeBrownLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeBrownDark);
				oksuccbtn
						.setBackgroundResource(R.color.themeBrownDark);

			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themePurpleLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themePurpleDark);
				oksuccbtn
						.setBackgroundResource(R.color.themePurpleDark);

			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themePinkLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themePinkDark);
				oksuccbtn
						.setBackgroundResource(R.color.themePinkDark);

			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
				main_RelativeLayout
						.setBackgroundResource(R.color.themeRedLight);
				header_RelativeLayout
						.setBackgroundResource(R.color.themeRedDark);
				oksuccbtn
						.setBackgroundResource(R.color.themeRedDark);

			}
			daialog_TextView.setText(serverMessage);

		}

		@Override
		public void onClick(View v) {
			if (v == oksuccbtn) {
				this.dismiss();
				// Dismissing first removes the dialog window before the owning activity is
				// finished.
				directExitApp();
			}
		}

	}

	/**
	 * Direct Exit from App
	 */
	private void directExitApp() {
		// Requires the context to be an Activity; otherwise the cast throws and the failure is
		// only logged, so the app stays open.
		Activity activity;
		try {
			activity = (Activity) context;
			ActivityManager am = (ActivityManager) context
					.getSystemService(Activity.ACTIVITY_SERVICE);
			// Asks for at most one running task and takes the first, the foreground one, whose top
			// activity name is kept in MyClassName.
			RunningTaskInfo info = am.getRunningTasks(1).get(0);
			MyClassName = info.topActivity.getClassName();
			if (MyClassName
					.equals("com.fenvaro.services.getServerMessagesService")) {

			}
			activity.finish();
			// After finish, moving the task to back also hides the rest of the task instead of
			// revealing the previous activity.
			activity.moveTaskToBack(true);
		} catch (Exception e) {
			PCLError.log("Signout", "directExitApp",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Dialog For Time Out
	 */

	private void serverTimeOutExit() {
		// Replaces serverMessage with a timeout text in the stored language, English by default,
		// then reuses the exit dialog so OK closes the app.
		try {
			if (CommonMethods.readlanguageFile().equals("Hindi")) {
				serverMessage = context.getString(R.string.tmeout_txt_H);

			} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
				serverMessage = context.getString(R.string.tmeout_txt_M);

			} else {
				serverMessage = context
						.getString(R.string.tmeout_txt_english);
			}
			serverdirectExitApp = new serverDirectDialog(context);
			serverdirectExitApp.show();
		} catch (Exception e) {
			PCLError.log("Signout", "serverTimeOutExit",
					CommonEnviornment.MPCODE, e.toString());
		}

	}

	/**
	 * The progress dialog is shown on the main thread before the work and dismissed after it; the
	 * result dialog is posted separately through the handler.
	 */
	public class SignOutTask extends AsyncTask<String, String, String> {
		@Override
		public void onPreExecute() {
			showDialog();
		}

		@Override
		public String doInBackground(String... args) {
			try {
				// Exceptions are already caught inside serverExitSignOut, so this catch only sees
				// failures that escape it.
				serverExitSignOut();
			} catch (Exception e) {
				PCLError.log("Signout", "SignOutTask,doInBackground",
						CommonEnviornment.MPCODE, e.toString());
			}

			// There is no result to return; onPostExecute ignores its argument.
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			dismissDialog();

		}
	}

	/**
	 * Progress Dialog Box
	 */
	private void showDialog() {
		// The null check keeps repeated calls from stacking overlays while one is live.
		if (mDialog == null) {
			mDialog = new ProgressDialog(context);
			mDialog.show();
			// The content view is replaced after show, and the window is stretched to fill the
			// screen so it blocks the UI behind it.
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow()
					.setLayout(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT);
			mDialog.setCanceledOnTouchOutside(false);

		}
	}

	// Progress Dialog sets null.
	private void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so the next showDialog always builds a new
		// one.
		mDialog = null;
	}

}

/*
 * Shows a full-screen animated splash, then decides where the app starts by asking a web service
 * whether this device and SIM are registered. onCreate checks the GCM setup and needs both a ready
 * SIM and a network connection. If either is missing, it shows a toast and closes the screen;
 * otherwise it requests GCM registration when none exists and starts the serverCheck task. That
 * task runs serverCheckRegisterd off the UI thread, which builds the ValidateDevice URL, parses
 * the JSON reply and opens either registration or the feature screen. Empty replies and errors go
 * through the handler to a timeout toast. The broadcast receiver is registered in onCreate and
 * released in onDestroy, tracked by isReceiverRegistered.
 */
package com.fenvaro.pclbiz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.database.DBHelper;
import com.fenvaro.gifanimationdrawable.GifAnimationDrawable;
import com.fenvaro.registration.RegistrationActivity;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	Activity act;
	String serverjsondata ="";
	Context ctx;
	ImageView imageview;
	Button btnSignin, btnReg;
	DBHelper dbHelper;
	/**
	 * Animated preloader shown in the image view while the server check runs.
	 */
	private GifAnimationDrawable little;
	/**
	 * Keeps the receiver from being registered twice, and from being unregistered when it was
	 * never registered.
	 */
	private boolean isReceiverRegistered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Throws only when the reference is null, so a string literal always passes.
			checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			// requestWindowFeature must run before setContentView, or Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			act = this;
			ctx = this;
			setContentView(R.layout.final_splash_screen);
			imageview = (ImageView) findViewById(R.id.progressBar_1);

			little = new GifAnimationDrawable(getResources().openRawResource(R.raw.preloader_3));
			// Fills the image view only when the layout gave it no drawable of its own.
			if (imageview.getDrawable() == null) {
				imageview.setImageDrawable(little);
			}
			little.setVisible(true, true);
			// Set early so every PCLError.log call below, including the one in the catch, carries
			// this code.
			CommonEnviornment.MPCODE = CommonMethods.getMPCode();
			if(isSimExists())
			{
				if (!isReceiverRegistered) {
					registerReceiver(mHandleMessageReceiver,
							new IntentFilter("com.fenvaro.pclbiz.DISPLAY_MESSAGE"));
					isReceiverRegistered = true;
				}
				if(CommonMethods.isOnline(this))
				{
					final String regId = GCMRegistrar.getRegistrationId(this);
					// An empty id means this device has no GCM registration yet;
					// serverCheckRegisterd reads the id again before building its URL.
					if (regId.equals(""))
						GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
					// The network call runs off the main thread; navigation to the next screen
					// happens from inside the task.
					serverCheck s = new serverCheck();
					s.execute();
				}
				else
				{
					Utils.getToast(ctx, getString(R.string.nointernet_txt_english));
					finish();
				}
			}
			else
			{
				Utils.getToast(ctx, getString(R.string.nosim_txt_e));
				finish();
			}
		}
		catch(Exception e)
		{
			PCLError.log("SplashActivity","onCreate",CommonEnviornment.MPCODE,e.toString());
			finish();
		}
	}

	private class serverCheck extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			try{
				// Errors are only logged here; serverCheckRegisterd reports its own failures
				// through the handler.
				serverCheckRegisterd();
			}
			catch(Exception e){
				PCLError.log("SplashActivity","serverCheck,doInBackground",CommonEnviornment.MPCODE,e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}

	/**
	 * Opens the database through DBHelper and clears its data; failures are logged and ignored.
	 */
	private void callDB() {
		try {
			dbHelper = new DBHelper(this);
			dbHelper.getReadableDatabase();
			dbHelper.deleteData();
		}catch (Exception e) {
			PCLError.log("MessagingClick","callDB",CommonEnviornment.MPCODE,e.toString());
		}
	}
	@Override
	protected void onStart() {
		super.onStart(); 
		try{
			// Writes the default theme only when the file is absent, so a theme already chosen is
			// kept.
			if(!CommonEnviornment.selectThemeFile.exists())
				CommonMethods.FileWrite(CommonEnviornment.selectThemeFile, "Sky Blue");
		}
		catch(Exception e)
		{
			PCLError.log("SplashActivity","onStart",CommonEnviornment.MPCODE,e.toString());
		}
	}

	// check for sim exist 
	public boolean isSimExists() {
		TelephonyManager telephonyManager = 
				(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		int SIM_STATE = telephonyManager.getSimState(); 

		boolean simflag = false;
		// Only SIM_STATE_READY counts; absent, locked or unknown states all give false.
		switch(SIM_STATE){ 
		case TelephonyManager.SIM_STATE_READY:  
			simflag = true; 
		default: break; 
		} 

		return simflag;
	}

	/**
	 * Built with the activity on the main thread, so messages sent from the background task run
	 * serverTimeOut on the UI thread, where toasts and finish are allowed; what code 0 is the only
	 * one handled.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				serverTimeOut();
				break;
			default:
				break;
			}

		}};

		// message toast on server time out
		private void serverTimeOut()
		{
			Utils.getToast(ctx, getString(R.string.tmeout_txt_english));
			finish();
		}

		/**
		 * Sends the user to the home screen, moves this task back, finishes and then ends the
		 * whole process, so back never leads to an earlier screen.
		 */
		public void onBackPressed() {
			Intent startMain = new Intent(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(startMain);
			moveTaskToBack(true);
			finish();
			System.exit(0);
		}

		// for checking the server registered or not
		public void serverCheckRegisterd() {

			String version = "";
			int versionNumber = 0;
			CommonMethods.strictModeEnable();
			String serverMessage = "";
			String serverResult = "";
			try {
				try {
					// If the package lookup fails, version stays "" and versionNumber stays 0, and
					// both still go into the URL.
					version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				try {
					versionNumber = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Index 1 is sent as IMEI and index 0 as IMSI; a list with fewer than two entries
				// throws into the catch, which ends in the timeout path.
				ArrayList<String> arrayListNo = CommonMethods.callIMEI(ctx);
				final String regId = GCMRegistrar.getRegistrationId(this);
				String url_string = "";
				// Every branch builds the same query: IMEI, IMSI, GCM id and version as
				// "name(code)", e.g. "2.1(15)". In this branch the id is read again after register
				// is called.
				if (regId.equals("")) {
					// Automatically registers application on startup.
					GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
					final String regId1 = GCMRegistrar.getRegistrationId(this);
					if (GCMRegistrar.isRegisteredOnServer(this)) {
						url_string = Utils.PCLLive_WebServices
								+ WebAPIMethodNames.ValidateDevice_MethodName
								+ "?IMEI="
								+ arrayListNo.get(1)
								+ "&IMSI="
								+ arrayListNo.get(0)
								+ "&PCLLiveGCMID="
								+ regId1
								+ "&PCLLiveGCMVersion="
								+ version
								+ "("
								+ versionNumber
								+ ")";
					} else {
						url_string = Utils.PCLLive_WebServices
								+ WebAPIMethodNames.ValidateDevice_MethodName
								+ "?IMEI="
								+ arrayListNo.get(1)
								+ "&IMSI="
								+ arrayListNo.get(0)
								+ "&PCLLiveGCMID="
								+ regId1
								+ "&PCLLiveGCMVersion="
								+ version
								+ "("
								+ versionNumber
								+ ")";
					}

				} else {
					// Device is already registered on GCM, check server.
					if (GCMRegistrar.isRegisteredOnServer(this)) {
						url_string = Utils.PCLLive_WebServices
								+ WebAPIMethodNames.ValidateDevice_MethodName
								+ "?IMEI="
								+ arrayListNo.get(1)
								+ "&IMSI="
								+ arrayListNo.get(0)
								+ "&PCLLiveGCMID="
								+ regId
								+ "&PCLLiveGCMVersion="
								+ version
								+ "("
								+ versionNumber
								+ ")";
					} else {
						url_string = Utils.PCLLive_WebServices
								+ WebAPIMethodNames.ValidateDevice_MethodName
								+ "?IMEI="
								+ arrayListNo.get(1)
								+ "&IMSI="
								+ arrayListNo.get(0)
								+ "&PCLLiveGCMID="
								+ regId
								+ "&PCLLiveGCMVersion="
								+ version
								+ "("
								+ versionNumber
								+ ")";
					}
				}
				// An empty reply or the literal "Exception" counts as failure and leads to the
				// timeout toast.
				String response = CommonMethods.fetchInBackground(url_string);
				if ((!response.toString().equals("") && !response.toString().equals("Exception"))) {
					JSONArray jArray = new JSONArray(response);
					// When the array holds several objects, only the last one's status and message
					// are kept.
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject objJson = jArray.getJSONObject(i);
						serverResult = objJson.getString("status");
						serverMessage = objJson.getString("message");
					}

					// The language file is reset to English on every successful check.
					CommonMethods.FileWrite(CommonEnviornment.SELECT_LANG_FILE, "English");
					Intent intent = null;
					// Status "0", or that exact message, opens registration; status "1" opens the
					// feature screen. For example, [{"status":"1","message":"ok"}] leads to
					// FeatureActivity.
					if (serverResult.equals("0") || serverMessage.equals("Device and SIM is not registered.")) {
						intent = new Intent(SplashActivity.this, RegistrationActivity.class);
					} else if (serverResult.equals("1")) {
						intent = new Intent(SplashActivity.this, FeatureActivity.class);
					} 
					startActivity(intent);
					overridePendingTransition(R.anim.slide_out_right,
							R.anim.slide_out_left);
					// Finishing keeps back navigation from returning to the splash.
					finish();
				} else {
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {

				PCLError.log("SplashActivity","serverCheckRegisterd",CommonEnviornment.MPCODE,e.toString());
				// Uses the same what code 0 as the empty-reply path, so parse errors and an
				// unreachable server both end in the timeout toast.
				Message msg = Message.obtain();
				msg.what = 0;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}

		/**
		 * Receiver for display-message broadcasts; does nothing with them.
		 */
		private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};

		private void checkNotNull(Object reference, String name) {
			if (reference == null) {
				throw new NullPointerException(getString(R.string.error_config,name));
			}
		}

		@Override
		protected void onDestroy() {
			// unregisterReceiver throws IllegalArgumentException for a receiver it does not know;
			// that exception is swallowed here, and GCMRegistrar.onDestroy is skipped when it
			// happens.
			if (isReceiverRegistered) {
				try
				{
					unregisterReceiver(mHandleMessageReceiver);
					GCMRegistrar.onDestroy(this);
				}
				catch(IllegalArgumentException e){
				}
				isReceiverRegistered =false;	
			}
			super.onDestroy();
		}

}

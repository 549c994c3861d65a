/*
 * Runs a background service that polls a web service every two minutes for a ticker message and
 * stores the message from the first returned record in CommonEnviornment.TICKER_MESSAGE. Each
 * start command schedules a repeating task on a shared static Timer, and the timer thread runs the
 * fetch. Stopping the service cancels that timer and replaces it, so a later start can schedule
 * again.
 */
package com.fenvaro.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.StrictMode;
import android.widget.Toast;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class TickerService extends Service {
	   
    /**
     * Static, so the timer and its scheduled tasks outlive any one service instance; a cancelled
     * Timer throws IllegalStateException on scheduling, which is why onDestroy installs a fresh
     * one.
     */
    private static Timer timer = new Timer();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();   
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	try {
    		 startService();
        }catch (Exception e) {
        	e.toString();
        }
        // START_STICKY asks the system to recreate the service and call this method again if the
        // process is killed.
        return START_STICKY;
    }

    private void startService() {
        // A delay of 0 runs the first fetch at once, and the period of 120000 ms leaves two
        // minutes between starts.
        timer.scheduleAtFixedRate(new mainTask(),0,120000);
    }
    private class mainTask extends TimerTask {
        public void run() {
        	getTicker();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        timer = new Timer();
        Toast.makeText(this, "Service Stopped ...", Toast.LENGTH_SHORT).show();
    }

	public void getTicker() {
	 
	// The thread policy applies to the current thread, which here is the timer thread, so network
	// I/O is permitted there.
	if (android.os.Build.VERSION.SDK_INT > 8) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}

	try{
	//fetch the current ticker message
		   ArrayList<String> arrayListNo=CommonMethods.callIMEI(this);
		   String url_string="";
		   
		   // An empty REF_MPCODE falls back to CommonMethods.getMPCode(); IMSI comes from index 0
		   // and IMEI from index 1, so a list shorter than two throws and the catch below leaves
		   // the ticker unchanged.
		   if (CommonEnviornment.REF_MPCODE.equals("")) {
			   url_string = Utils.PCLLive_WebServices+ WebAPIMethodNames.GetServices_MethodName+"?MPCODE="+CommonMethods.getMPCode()+"&ServiceType="+"Ticker"+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
		   } else {
			   url_string = Utils.PCLLive_WebServices+ WebAPIMethodNames.GetServices_MethodName+"?MPCODE="+CommonEnviornment.REF_MPCODE+"&ServiceType="+"Ticker"+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);   
		   }

		   String serverResponse_String ="";
			serverResponse_String = CommonMethods.fetchInBackground(url_string);

			// An empty response or the literal "Exception" keeps the previous ticker message;
			// otherwise only the messages field of the first array element is used.
			if(!serverResponse_String.toString().equals("") && !serverResponse_String.toString().equals("Exception")){
			JSONArray serverresponsejsonarray = new JSONArray(serverResponse_String);
			String serverMessage=serverresponsejsonarray.getJSONObject(0).getString("messages");
			CommonEnviornment.TICKER_MESSAGE = serverMessage;
			}
	}catch(Exception ef){
		ef.printStackTrace();
	}
 }
 
}

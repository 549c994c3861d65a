/*
 * Fetches the agent's messages from a web service, copies them into parallel static lists that
 * other screens read, and posts a notification when the last record reports success. Each start
 * command calls startService, which fetches at once if online unless the message list screen is in
 * front. When offline, it deletes the NetworkStatus flag file and registers a connectivity
 * receiver instead. When that receiver sees a connection while the flag file is absent, it writes
 * the file and starts this service again, which repeats the online check.
 */
package com.fenvaro.services;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.IBinder;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.messaging.getMessageListActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class getServerMessagesService extends Service
{ 
	/**
	 * Parallel lists: entry i of each describes the same message, so serverGetMessages clears them
	 * together and appends to them together, adding "1" to ReadUnreadArray for every copied
	 * record.
	 */
	public static ArrayList<String> MPMessageDIDArray = new ArrayList<String>();
	public static ArrayList<String> SentAtArray = new ArrayList<String>();
	public static ArrayList<String> MPMessageArray = new ArrayList<String>();
	public static ArrayList<String> FromMpCodeArray = new ArrayList<String>();
	public static ArrayList<String> FromMessageStatusArray = new ArrayList<String>();
	public static ArrayList<String> MPNameArray = new ArrayList<String>();
	public static ArrayList<String> MPRankArray = new ArrayList<String>();
	public static ArrayList<String> DateArray = new ArrayList<String>();
	public static ArrayList<String> TimeArray = new ArrayList<String>();
	public static ArrayList<String> ReadUnreadArray = new ArrayList<String>();
	/**
	 * Class name of the top activity at the last online check; it stays empty if only the offline
	 * branch has run.
	 */
	public static String MyClassName="";
	private NotificationManager mNotificationManager;
	Notification notifyDetails;
	
	String serverResponse_String = "";
	String serverjsondata = "";
	/**
	 * Status of the last JSON record processed, read after the loop; as an instance field it keeps
	 * its value between fetches.
	 */
	String serverResult = "";
	String serverMessage ="";
	String loginresponsefileString="";

@Override
public IBinder onBind(Intent arg0)
{
 return null;
}

public void onCreate(Intent intent, int startid){
	super.onCreate();
	
	
}

@Override 
public void onStart(Intent intent, int startId){
	
	super.onStart(intent, startId);
}

@Override 
public int onStartCommand(Intent intent, int flags, int startId){
	try{
	
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		notifyDetails = new Notification(R.drawable.ic_launcher,"PCL Messages",System.currentTimeMillis());
		startService();
	
	}catch(Exception ex){
			ex.printStackTrace();
		
	}
	
	// START_STICKY asks the system to recreate the service after it is killed, so startService
	// runs again.
	return START_STICKY;
}



//Fetches messages when online, otherwise waits for connectivity
private void startService(){
	try{

	if(CommonMethods.isOnline(this)){
		ActivityManager am = ( ActivityManager ) getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) gives the foreground task; an empty result makes get(0) throw, which
		// onStartCommand's handler catches, while a missing permission raises the
		// SecurityException caught here.
		String restantPackage = am.getRunningTasks(1).get(0).topActivity.getPackageName();
		MyClassName=am.getRunningTasks(1).get(0).topActivity.getClassName();
		// No fetch happens while the message list screen is on top.
		if(!MyClassName.equals("com.fenvaro.messaging.getMessageListActivity")){
			serverGetMessages();
		}
	}else{
		// Deleting the flag file makes the receiver treat the next connection as new and restart
		// the service.
		CommonEnviornment.NetworkStatus.delete();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkStateIntentReceiver, filter);
	}
	}catch(SecurityException s){
		s.printStackTrace();
			
	}
	
}
private void stopLoggingService()
{
try{
	stopSelf();
	
}catch(Exception ex){
	ex.printStackTrace();
	
}
 
}
@SuppressLint("NewApi")
public void serverGetMessages(){
int SDK_INT = android.os.Build.VERSION.SDK_INT; 
if(SDK_INT>8){
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
		.permitAll().build();
		StrictMode.setThreadPolicy(policy);
}

// calling the web service for server messages

try{
	ArrayList<String> arrayListNo=CommonMethods.callIMEI(this);
	String url_string="";

   // The agent code comes from the login response file unless REF_MPCODE is set; GetSetFlag and
   // MPMessageDID are sent as the literal "0".
   if (CommonEnviornment.REF_MPCODE.equals("")) {

	   url_string = Utils.PCLLive_WebServices+ WebAPIMethodNames.GetSetMessage_MethodName+"?AgentCode="+CommonMethods.readloginresponseFile()+"&GetSetFlag="+"0"+"&MPMessageDID="+"0"+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
	   
   } else {
	   
	   url_string = Utils.PCLLive_WebServices+ WebAPIMethodNames.GetSetMessage_MethodName+"?AgentCode="+CommonEnviornment.REF_MPCODE+"&GetSetFlag="+"0"+"&MPMessageDID="+"0"+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
     
   }
	   String response = CommonMethods.fetchInBackground(url_string);
	   
		   // This returns before the clear, so the lists keep the previous fetch's messages.
		   if("".equals(response) || "Exception".equals(response)){
			   return;
		   }
				try{
					// Clearing all lists before refilling keeps their indices aligned.
					MPMessageDIDArray.clear();
					SentAtArray.clear();
					MPMessageArray.clear(); 
					FromMpCodeArray.clear();
					FromMessageStatusArray.clear();
					MPRankArray.clear();
					MPNameArray.clear();
					DateArray.clear();
					TimeArray.clear();
					ReadUnreadArray.clear();
					
				}catch(Exception ex){	
					
				}
				
					JSONArray serverresponsejsonarray = new JSONArray(response);
					for(int i=0;i<serverresponsejsonarray.length();i++){
						JSONObject objJson = serverresponsejsonarray.getJSONObject(i);
						// Every record must carry status and Message, but only records whose
						// status is "1" are copied; getString throws on a missing key, leaving the
						// lists holding only the records copied so far.
						serverResult=objJson.getString("status");
						serverMessage=objJson.getString("Message");
						if(serverResult.equals("1")){
							String mpMessageId_String = objJson.getString("MPMessageDID");
							String sentAt_String = objJson.getString("SentAt");
							String mpMessage_String = objJson.getString("MPMessage");
							String fromMPCode_String = objJson.getString("FromMpCode");
							String MPName_String = objJson.getString("MPName");
							String MPRank_String = objJson.getString("MPRank");
							String Date_String = objJson.getString("MessageDate");
							String Time_String = objJson.getString("MessageDate1");
							
							MPMessageDIDArray.add(mpMessageId_String);
							SentAtArray.add(sentAt_String);
							MPMessageArray.add(mpMessage_String); 
							FromMpCodeArray.add(fromMPCode_String);
							MPNameArray.add(MPName_String);
							MPRankArray.add(MPRank_String);
							DateArray.add(Date_String);
							TimeArray.add(Time_String);						
							ReadUnreadArray.add("1");
							
						}		
					}
				
					// Only the last record's status counts, so statuses 1, 1, 0 post no
					// notification. An empty array leaves serverResult from an earlier call.
					if(serverResult.equals("1") && (!MyClassName.equals("com.fenvaro.pclbiz.getMessageListActivity"))){
					
						 String strtitle=getString(R.string.notificationtitle);
						 String strtext = getString(R.string.notificationtext);
				        
						 // Prepare intent which is triggered if the
				        // notification is selected
				        
				        Intent intent = new Intent(this, getMessageListActivity.class);
				        intent.putExtra( "PCL", strtitle);
						intent.putExtra( "PCL app text", strtext);
				        // FLAG_UPDATE_CURRENT keeps any existing pending intent with request code
				        // 0 but replaces its extras with these.
				        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				        // Build notification
				        @SuppressWarnings("deprecation")
						Notification noti = new NotificationCompat.Builder(this)
				            .setSmallIcon(R.drawable.ic_launcher)
				            .setTicker(getString(R.string.app_name))
				            .setContentTitle(getString(R.string.notificationtitle))
				            .setContentText(getString(R.string.notificationtext))
				            .addAction(R.drawable.ic_launcher, "PCL", pIntent)
				            .setContentIntent(pIntent).setAutoCancel(true).build();
				        NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				        // The fixed id 0 makes each new notification replace the previous one
				        // rather than stack.
				        notificationmanager.notify(0, noti); 				        
			     
					}
					
					}catch(Exception ex){
						ex.printStackTrace();
						
					}

} 
/**
 * Registered only from the offline branch of startService, it turns the first connection after a
 * disconnect into a restart of this service.
 */
BroadcastReceiver mNetworkStateIntentReceiver = new BroadcastReceiver() {

@Override
public void onReceive(Context context, Intent intent) 
{
	System.out.println("inside reciver");
	try{
		if ( intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
		{
			System.out.println("CONNECTIVITY_ACTION");
		    // A missing networkInfo extra leaves ni null, and then neither branch below runs.
		    NetworkInfo ni = (NetworkInfo) intent.getExtras().get( "networkInfo" );
		    System.out.println(""+ni);
		    if (ni != null && ni.getState() == State.CONNECTED) {
		       Log.i("app", "Network " + ni.getTypeName() + " connected");
		       // Absence of the flag file marks the first connection since it was deleted, so
		       // broadcasts that arrive while the file exists restart nothing.
		       if(!CommonEnviornment.NetworkStatus.exists()){
		    	   try { CommonEnviornment.NetworkStatus.createNewFile(); } catch (IOException e) { e.printStackTrace();  }
		    	   PrintWriter out = null;
					// If the writer cannot be opened, out stays null; the write then throws into
					// the outer catch, and the service is not restarted.
					try { out = new PrintWriter(CommonEnviornment.NetworkStatus); } catch (FileNotFoundException e) { e.printStackTrace();}
					out.write("true");
					out.flush();
					out.close();
					Intent myStarterIntent = new Intent(context, getServerMessagesService.class);
					myStarterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startService(myStarterIntent);		   
		       }
		   }
		   if (ni != null &&  ni.getState() == State.DISCONNECTED){
			   // A disconnect removes the flag, so the next connection restarts the service again.
			   CommonEnviornment.NetworkStatus.delete();
		   }
		}
		}catch(Exception e){
		e.printStackTrace();
		}

	}

};


 
}

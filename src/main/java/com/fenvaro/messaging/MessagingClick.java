/*
 * Shows a three-item messaging menu (compose, inbox, sent). For inbox and sent, a background task
 * pulls new messages from a web service, stores them in a local database and opens a list screen.
 * onCreate binds the views, applies the saved theme, picks title strings by language and builds
 * the list adapter, and only then creates the database helper that the tasks use later. Each fetch
 * asks the server for messages after the highest ID stored locally, inserts the returned rows,
 * then reloads the whole table into public static parallel lists before starting the list
 * activity. Server messages and errors go from the worker thread to the UI through a Handler,
 * while a progress dialog covers each task from start to finish.
 */
package com.fenvaro.messaging;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.database.DBHelper;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A ListActivity whose own list is the menu; it also handles clicks on the exit button.
 */
public class MessagingClick extends ListActivity  implements View.OnClickListener{

	Button exit_Button;
	
	RelativeLayout main_RelativeLayout;
	RelativeLayout header_RelativeLayout;
	TextView settingstitle_TextView;
	
	/**
	 * Created in callDB at the end of onCreate; both background fetches read the newest stored ID
	 * and insert rows through it.
	 */
	DBHelper dbHelper;
	
	
	/**
	 * Non-null only while a task's dialog exists; showDialog and dismissDialog use that as their
	 * guard.
	 */
	ProgressDialog mDialog;
	Context mContext;
	String dailog_String = "";

	
	
	String serverName = "";
	String serverResponse_String = "";
	
	String serverjsondata = "";

	/**
	 * Written on the worker thread for each JSON object, so after the loop they hold the last
	 * object's values; the Handler falls back to serverMessage when a message carries no text.
	 */
	String serverResult = "";
	String serverMessage = "";
	
	/**
	 * Parallel inbox lists: index i in each list describes the same message. They are cleared
	 * before a fetch and refilled from the whole inbox table, and being public static they outlive
	 * this activity for other screens to read.
	 */
	public static ArrayList<String> MPMessageDIDArray=new ArrayList<String>();
	public static ArrayList<String> SentAtArray=new ArrayList<String>();
	public static ArrayList<String>  MPMessageArray=new ArrayList<String>();
	public static ArrayList<String> FromMpCodeArray=new ArrayList<String>();
	public static ArrayList<String> FromMessageStatusArray=new ArrayList<String>();
	public static ArrayList<String> MPNameArray=new ArrayList<String>();
	public static ArrayList<String> MPRankArray=new ArrayList<String>();
	public static ArrayList<String> DateArray=new ArrayList<String>();
	public static ArrayList<String> TimeArray=new ArrayList<String>();
	public static ArrayList<String> ReadUnreadArray=new ArrayList<String>();
	/**
	 * Parallel sent-box lists, filled the same way from the sent-box table after
	 * clearArraysBeforeFilling empties them.
	 */
	public static ArrayList<String> arrSentMPMessageID=new ArrayList<String>();
	public static ArrayList<String>  arrSentMessageType=new ArrayList<String>();
	public static ArrayList<String> arrSentMPMessage=new ArrayList<String>();
	public static ArrayList<String> arrMessageSentDate=new ArrayList<String>();
	public static ArrayList<String> arrMessageSentTime=new ArrayList<String>();
	
	/****************************************** List View *******************************************/
	private LayoutInflater mInflater;
	/**
	 * One RowData per menu title; a row's position in this vector is also its list position and
	 * icon index.
	 */
	private Vector<RowData> data;
	RowData rd;
	String[] title;
	/**
	 * Icon resource IDs appended by getView; a row shows the entry at its mId index.
	 */
	private ArrayList imgid=new ArrayList();
	
	/************************************************************************************************/
	
	
	//swipping 
	float x1,x2;
	/**
	 * Touch-down and touch-up coordinates that onTouchEvent compares to detect a right swipe.
	 */
	float y1,y2;
		
	@Override
	public void onCreate(Bundle icicle) {	
		
		// Order matters: views must be looked up before setTheme and setLanguage use them, and
		// setLanguage must fill title before listAdaptor reads it. Any exception skips the
		// remaining steps and is only logged.
		super.onCreate(icicle);
		try{
			
			mContext=this;
			setContentView(R.layout.messeginglist); 
			setTicker();
			
			initializeControls();
			setTheme();
			setLanguage();
			
					
			listAdaptor();
			callDB();
		}catch(Exception e){
			PCLError.log("MessagingClick", "onCreate", CommonEnviornment.MPCODE, e.toString());
		}
			
			
	}
	
	/*****sets ticker */
	@SuppressWarnings("unused")
	private void setTicker(){
		 try{
			 TextView txtTicker=(TextView)findViewById(R.id.txtTicker);
			 txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			 // Selecting the view is what lets a marquee-ellipsized single-line TextView scroll
			 // its text.
			 txtTicker.setSelected(true);
		 }catch(Exception e){
			 PCLError.log("MessagingClick", "setTicker", CommonEnviornment.MPCODE, e.toString());
		 }
		 
  }
	 
	
	private void callDB(){
		try{
			dbHelper = new DBHelper(this);
			// An IOException from the copy is logged and dbHelper is kept, so later fetches still
			// use it.
			dbHelper.getReadableDatabase();
			dbHelper.copyDataBase();
		}catch(IOException e){
			PCLError.log("MessagingClick", "callDB", CommonEnviornment.MPCODE, e.toString());
		}

	}
	
	/*****data bind */
	private void listAdaptor()
	{
		try{
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			data = new Vector<RowData>();
			
			
			
			// Builds one row per title, so with the three titles from setLanguage the rows are 0
			// compose, 1 inbox and 2 sent, matching the cases in onListItemClick.
			for( int i=0;i<title.length; i++)
			{
				
				try {
					rd = new RowData(i,title[i]);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				data.add(rd);
			}
			
			
			CustomAdapter adapter = new CustomAdapter(this,R.layout.featurelistrow, R.id.title,data);
			setListAdapter(adapter);
			
			// ArrayAdapter filtering matches against RowData.toString, which has the form "id
			// title".
			getListView().setTextFilterEnabled(true);
		}catch(Exception e){
			PCLError.log("MessagingClick", "listAdaptor", CommonEnviornment.MPCODE, e.toString());
		}
		
		
	}

	/*****choose language for title */
	private void setLanguage(){
		
		
		// This comparison is case-sensitive, unlike the theme checks; any other value, including
		// an empty one, falls through to English titles.
		if(CommonMethods.readlanguageFile().equals("Hindi")){
			
			settingstitle_TextView.setText(R.string.messagingtxt_h_m);
			settingstitle_TextView.setTextSize(24);
			
			title=new String[]{getString(R.string.composetxt_h_m),getString(R.string.inboxtxt_h_m),
					getString(R.string.senttxt_h_m)};
		
			
		}else if(CommonMethods.readlanguageFile().equals("Marathi")){
			
			// Marathi reuses the same header text, size and row strings as Hindi.
			settingstitle_TextView.setText(R.string.messagingtxt_h_m);
			settingstitle_TextView.setTextSize(24);
			
			String nonetconnection = getString(R.string.nointernet_txt_hindi);
			
			title=new String[]{getString(R.string.composetxt_h_m),getString(R.string.inboxtxt_h_m),
					getString(R.string.senttxt_h_m)};
		
			
			
	}else{
		
		// English keeps the header text and size from the layout and only sets the row titles.
		title=new String[]{getString(R.string.composetxt_e),getString(R.string.inboxtxt_e),
				getString(R.string.senttxt_e)};
	}
		
	}
	
	//initialise controls 
	private void initializeControls(){

		settingstitle_TextView=(TextView)findViewById(R.id.textView_messaging);
		exit_Button=(Button)findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
		main_RelativeLayout=(RelativeLayout)findViewById(R.id.main_relative);
		header_RelativeLayout=(RelativeLayout)findViewById(R.id.header_include);

		settingstitle_TextView.setTextColor(Color.WHITE);
	}

	//set theme 
private void setTheme(){
		
		 // Each branch rereads the theme file; an unlisted name leaves the layout's own
		 // backgrounds. "Gray" uses the Black colour pair.
		 if(CommonMethods.readThemeFile().equalsIgnoreCase("Green")){
					    
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange")){
			
			
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);	
			
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue")){
			
			
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
		}
		
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")){
			
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
		}
			
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray")){
			
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
		}
		
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")){
			
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
			
		}
			
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown")){
			
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
		}
			
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple")){
			
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
		}
			
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink")){
			
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
		}
			
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red")){
			
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
		}
			
	}

	/******move to messaging activity ***********/
	private void moveToMessagingActivity(){	
		try{
		Intent iSignUpForm=new Intent(Intent.ACTION_VIEW);
		// Targets the compose screen by class name; the slide animation applies to the move into
		// it.
		iSignUpForm.setClassName(this,MessagingActivity.class.getName());
		startActivity(iSignUpForm);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}catch(Exception e){
			PCLError.log("MessagingClick", "moveToMessagingActivity", CommonEnviornment.MPCODE, e.toString());
		}
	
	}
		
	/*****load inbox from server ********* ********* *******/
	private void loadInbox(){
		
		try{	
			// When offline the task is never started, so no dialog appears and only the no-network
			// notice is shown.
			if(CommonMethods.isOnline(this)){
				
				new GetInboxTask().execute();
			}
			else{
				CommonMethods.noNetwork(this);
			}
		}catch(Exception e){
			PCLError.log("MessagingClick", "loadInbox", CommonEnviornment.MPCODE, e.toString());
		}
		
				
	}
	

	/*****load sentbox from server ********* ********* *******/
	private void loadSentbox(){
		try{
			if(CommonMethods.isOnline(this)){
				
				new GetSentboxTask().execute();
			}
			else{
				CommonMethods.noNetwork(this);
			}
			
			
		}catch(Exception e){
			PCLError.log("MessagingClick", "loadSentbox", CommonEnviornment.MPCODE, e.toString());
		}
				
	}
	
	/*****Functionality */
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		
		// Positions follow the title order built in setLanguage: 0 compose, 1 inbox, 2 sent; any
		// other position does nothing.
		switch (position) {
		case 0:
			moveToMessagingActivity();
			break;

		case 1:
			loadInbox();
			break;
		
		case 2:
			loadSentbox();
			break;
		
		default:
			break;
		}
	
		
	}
		
	@Override
	public void onClick(View v) {
	    //Functionality for the Exit button
		if (v==exit_Button) {
			
			// Takes the same path as the hardware back key, including its slide-out animation.
			onBackPressed();
		}
	}

	
	/***************
	 		setter getter
	 		custom row class  
	 */
	private class RowData {
		 /**
		  * Zero-based row index, used both as the list position and as the index into imgid.
		  */
		 protected int mId;
		 protected String mTitle;

		 RowData(int id,String title) {
		        mId = id;
		        mTitle = title;
		    }
		 @Override
		 public String toString() {
		        return mId+" "+mTitle;
		    }
		    }
	/*****custom adapter initialze row controls set funcanility**** ********* */
	private class CustomAdapter extends ArrayAdapter<RowData> {
		
		
	

		 public CustomAdapter(Context context, int resource,
		            int textviewid, List<RowData> objects) {
				super(context, resource, textviewid, objects);
			
				
			
		     
		 }

		 /**
		  * Reuses convertView when one is given; otherwise it inflates the row layout and stores a
		  * ViewHolder in its tag, so the tag is a ViewHolder by the time it is read below.
		  */
		 public View getView(int position, View convertView, ViewGroup parent) {
			 
					 
			  RowData rowData= getItem(position);
		    	ViewHolder holder = null; // view lookup cache stored in tag
		        if (convertView == null) {
		        	convertView = mInflater.inflate(R.layout.featurelistrow, null);
		        	holder = new ViewHolder(convertView);
		            convertView.setTag(holder);
		        }
		        holder = (ViewHolder) convertView.getTag();
		        TextView title=holder.gettitle();
		        title.setText(rowData.mTitle);
		       
		        RelativeLayout r= holder.getRelative(); 
		       
					
					
		        // Every call appends three icon IDs for the current theme, so imgid grows with
		        // each row drawn. The lookup below uses index mId, which falls in the first triple
		        // added. Example: if the first draw is under Red, it adds the red icons at 0, 1
		        // and 2, so row 1 shows the red inbox icon.
		        if(CommonMethods.readThemeFile().equalsIgnoreCase("Green")){
					    
							r.setBackgroundResource(R.drawable.listmenu_bg);
							
							imgid.add(R.drawable.compose_msg_g);
							imgid.add(R.drawable.inbox_msg_g);
							imgid.add(R.drawable.sent_msg_g);
						}
						else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange")){
							
							
							r.setBackgroundResource(R.drawable.listmenu_bg);
							
							imgid.add(R.drawable.compose_msg_y);
							imgid.add(R.drawable.inbox_msg_y);
							imgid.add(R.drawable.sent_msg_y);
								
						}
						else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue")){
							
							
							r.setBackgroundResource(R.drawable.listmenu_bg);
							imgid.add(R.drawable.comp_msg_b);
							imgid.add(R.drawable.inbox_msg_b);
							imgid.add(R.drawable.sent_msg_b);
						}
						
						else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")){
							
							
							r.setBackgroundResource(R.drawable.listmenu_bg);
							imgid.add(R.drawable.compose_msg_sb);
							imgid.add(R.drawable.inbox_msg_sb);
							imgid.add(R.drawable.sent_msg_sb);
						}
							
						else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray")){
						
							
							r.setBackgroundResource(R.drawable.listmenu_bg);
							imgid.add(R.drawable.compose_msg_gy);
							imgid.add(R.drawable.inbox_msg_gy);
							imgid.add(R.drawable.sent_msg_gr);
						}
						
						else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")){
							
							
							r.setBackgroundResource(R.drawable.listmenu_bg);
							imgid.add(R.drawable.compose_msg_y);
							imgid.add(R.drawable.inbox_msg_y);
							imgid.add(R.drawable.sent_msg_y);
					
							
						}
							
						else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown")){
							
							
							r.setBackgroundResource(R.drawable.listmenu_bg);
						
							imgid.add(R.drawable.compose_msg_y);
							imgid.add(R.drawable.inbox_msg_y);
							imgid.add(R.drawable.sent_msg_gr);
						}
							
						else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple")){
							
							
							r.setBackgroundResource(R.drawable.listmenu_bg);
							
							
							imgid.add(R.drawable.compose_msg_y);
							imgid.add(R.drawable.inbox_msg_y);
							imgid.add(R.drawable.sent_msg_y);
						}
							
						else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink")){
							
							
							r.setBackgroundResource(R.drawable.listmenu_bg);
							
							imgid.add(R.drawable.compose_msg_y);
							imgid.add(R.drawable.inbox_msg_y);
							imgid.add(R.drawable.sent_msg_y);
						}
							
						else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red")){
							
							
							r.setBackgroundResource(R.drawable.listmenu_bg);
							imgid.add(R.drawable.compose_msg_r);
							imgid.add(R.drawable.inbox_msg_r);
							imgid.add(R.drawable.sent_msg_r);
						}
							
	
					
				
			ImageView imageview=holder.getImage();
			// Covers an unmatched theme: nothing is appended, imgid may be empty, and the row
			// keeps the layout's image.
			if(rowData.mId < imgid.size()){
				imageview.setImageResource((Integer) imgid.get(rowData.mId));
			}
			
		     return convertView;
		 }
		 /**
		  * Caches a row's child views; each getter finds its view once per inflated row and reuses
		  * it when the row is recycled.
		  */
		 private class ViewHolder {
		        private View mRow;
		        private TextView title = null;
		     	private RelativeLayout relativeLayout = null;
		     	private ImageView imageView = null;
		      
		        public ViewHolder(View row) {
		            mRow = row;
		        }
		       
		        public TextView gettitle() {
		        	if (title == null) {
		        	title = (TextView) mRow.findViewById(R.id.title);
		            }
		       
		        	return title;
		        }
					
		        public ImageView getImage() {
		        	if (imageView == null) {
		        		imageView = (ImageView) mRow.findViewById(R.id.img);
		            }
		       
		        	return imageView;
		        }
					
					
		        public RelativeLayout getRelative() {
		        	if (relativeLayout == null) {
		        		relativeLayout = (RelativeLayout) mRow.findViewById(R.id.main_relative);
		            }
		       
		        	return relativeLayout;
		        }
					
		           
		    }
		    
		}
	
	/*****shows server messages and connection timeouts on the UI thread *************************/
	private Handler handler = new Handler() {

		// The Handler is created as a field while the activity is built on the main thread, so
		// handleMessage runs on the UI thread; worker code posts here instead of touching views.
		@Override
		public void handleMessage(Message msg) 
		{

			switch (msg.what) 
			{ 
				// what 1 carries a server or "no data" message; obj holds the text when the sender
				// set it, otherwise the current serverMessage field is shown.
				case 1: 
				{	
					CommonMethods.displayServerMessage(MessagingClick.this, msg.obj != null ? (String) msg.obj : serverMessage);
					
					break; 
				}
				// what 2 is sent only by serverGetInbox when it throws.
				case 2:
				{		
					CommonMethods.connectionTimeout(MessagingClick.this);
					
				}
				break;
			}
				
			
		}
	};
	
	/****clear array from displaying sentbox messages ***********/
	private void clearArraysBeforeFilling(){
		try{
			
			// Only the sent-box lists are cleared here; serverGetInbox clears the inbox lists
			// itself.
			arrSentMPMessageID.clear();
			arrSentMessageType.clear();
			arrSentMPMessage.clear();
			arrMessageSentDate.clear();
			arrMessageSentTime.clear();
			
		}catch(Exception e){
			PCLError.log("MessagingClick", "clearArraysBeforeFilling", CommonEnviornment.MPCODE, e.toString());
		}
		
		
	}
	/*****Reload sentbox from server ****************/
	public void serverGetSentbox(){
		try{
			
			String response="";
			
			String MPMessageID_String="";
			
			Cursor c;
		
			/************* CHECK THE FIRST TIME ENTRY OF USER ********/
			
				if(CommonMethods.getPreferences(this, CommonEnviornment.KEY_IS_FIRST_TIME_SENTBOX_ENTRY).equals("")){
					// On the first visit the empty preference is set to "Yes" and ID 0 is sent.
					// Later visits send the highest MPMessageID already stored instead.
					CommonMethods.savePreferences(this, CommonEnviornment.KEY_IS_FIRST_TIME_SENTBOX_ENTRY, "Yes");
					MPMessageID_String="0";
					
				}else{
					c=dbHelper.getMaxSentboxMessageDID();
					// A null ID is treated like a first visit and sends 0.
					if(c.getString(c.getColumnIndex("MPMessageID"))==null){
						MPMessageID_String="0";
						
					}else{
						MPMessageID_String=c.getString(c.getColumnIndex("MPMessageID"));
					}
					c.close();
				}
			// Index 0 is sent as IMSI and index 1 as IMEI, so the list must hold at least two
			// entries.
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
			String url_string= "";
			// A non-empty REF_MPCODE replaces the logged-in code, read from the login response
			// file, as the MPCODE parameter.
			if(CommonEnviornment.REF_MPCODE.equals("")){
				url_string=Utils.PCLLive_WebServices+WebAPIMethodNames.GetSentMessages_MethodName+"?MPCODE="+CommonMethods.readloginresponseFile()+"&MPMessageID="
			+MPMessageID_String+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
			}else{
				url_string=Utils.PCLLive_WebServices+WebAPIMethodNames.GetSentMessages_MethodName+"?MPCODE="+CommonEnviornment.REF_MPCODE+"&MPMessageID="
			+MPMessageID_String+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
			}
			
			// Runs on the AsyncTask worker thread, so the network call does not block the UI.
			response=CommonMethods.fetchInBackground(url_string);
				
			/*************** insert json array into to DB *****************/
							
			clearArraysBeforeFilling();
			// The lists are emptied first so the database reload below does not append to old
			// rows. A body without "status" counts as no server answer and the cached table is
			// shown instead. Otherwise the body is parsed as a JSON array of objects, each
			// carrying status and Message.
			if(response.contains("status")){
				
				JSONArray jArray = new JSONArray(response);
					
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject objJson = jArray.getJSONObject(i);
						
						serverResult = objJson.getString("status");
						serverMessage=objJson.getString("Message");
						
						
						// Only objects with status "1" carry message fields; any other status
						// posts its Message text to the UI.
						if(serverResult.equals("1")){
							String MPMessageID = objJson.getString("MPMessageID");
							String MessageType = objJson.getString("Message Type");
							String MPMessage = objJson.getString("MPMessage");
							String MessageSentDate = objJson.getString("MessageSentDate");
							String MessageSentTime = objJson.getString("MessageSentTime");
							
							saveSentboxData(MPMessageID, MessageType, MPMessage, MessageSentDate, MessageSentTime);
							
						
					
						}else{
						
								Message msg = Message.obtain();
								msg.what = 1;
								msg.obj = serverMessage;
								handler.sendMessage(msg);
						}
							
					}
					
					// serverResult is the status of the last object, so the list opens only if
					// that one succeeded; an empty array leaves the value from an earlier run.
					if(serverResult.equals("1")){
						
						getSentboxMessagesFromDB();
						moveToSentboxList();
						
					}
					
			}else{
				getSentboxMessagesFromDB();
				// Nothing is cached either, so the fixed text is put in serverMessage and sent
				// with no obj, and the Handler shows that field.
				if(arrSentMPMessageID.size()<1){
					
					
					serverMessage="No data found.";
					
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				}else{
					moveToSentboxList();
				}
				
			}
			
			
			
			
		}catch(Exception e){
			PCLError.log("MessagingClick", "serverGetSentbox", CommonEnviornment.MPCODE, e.toString());
			// Any parse or network exception ends in the same "No data found." notice, and the
			// list screen is not opened.
			serverMessage="No data found.";
			Message msg = Message.obtain();
			msg.what = 1;
			handler.sendMessage(msg);
			
			e.printStackTrace();
		}	
	}
	
	
	
	/*****Reload data from server ****************/
	public void serverGetInbox(){
		try{
			
			String response="";
			
			String MPMessageID_String="";
			
			Cursor c;
		
			/************* CHECK THE FIRST TIME ENTRY OF USER ********/
			
				if(CommonMethods.getPreferences(this, CommonEnviornment.KEY_IS_FIRST_TIME_INBOX_ENTRY).equals("")){
					// Same first-visit rule as the sent box, with its own preference key; here the
					// max ID column is MPMessageDID.
					CommonMethods.savePreferences(this, CommonEnviornment.KEY_IS_FIRST_TIME_INBOX_ENTRY, "Yes");
					MPMessageID_String="0";
					
				}else{
					c=dbHelper.getMaxInboxMessageDID();  
					String tempMPMessageID=c.getString(c.getColumnIndex("MPMessageDID"));
					// The cursor is closed before the null check because the value has already
					// been copied to a local.
					c.close();
					if(tempMPMessageID==null){
						MPMessageID_String="0";
						
					}else{
						MPMessageID_String=tempMPMessageID;
					}
				}
		ArrayList<String> arrayListNo = CommonMethods.callIMEI(this);
		String url_string="";
		// Same MPCODE choice as the sent box; this request also sends GetSetFlag=0.
		if(CommonEnviornment.REF_MPCODE.equals("")){
			url_string=Utils.PCLLive_WebServices+WebAPIMethodNames.GetInboxMessages_MethodName+"?MPCODE="+CommonMethods.readloginresponseFile()+"&GetSetFlag=0&MPMessageID="
		+MPMessageID_String+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
		}else{
			url_string=Utils.PCLLive_WebServices+WebAPIMethodNames.GetInboxMessages_MethodName+"?MPCODE="+CommonEnviornment.REF_MPCODE+"&GetSetFlag=0&MPMessageID="
		+MPMessageID_String+"&IMSI="+arrayListNo.get(0)+"&IMEI="+arrayListNo.get(1);
		}
		response=CommonMethods.fetchInBackground(url_string);
			
			/*************** insert json array into to DB *****************/
			
			MPMessageDIDArray.clear();
		  	 // All ten inbox lists are cleared together so they have the same length once
		  	 // getInboxMessagesFromDB refills them.
		  	 SentAtArray.clear();
		  	 MPMessageArray.clear();
		  	FromMpCodeArray.clear();
		  	MPRankArray.clear();
		  	MPNameArray.clear();
		  	FromMessageStatusArray.clear();
		  	DateArray.clear();
		  	TimeArray.clear();
		  	ReadUnreadArray.clear();
			
			if(response.contains("status")){
				
				JSONArray jArray = new JSONArray(response);
					
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject objJson = jArray.getJSONObject(i);
						
						serverResult = objJson.getString("status");
						serverMessage=objJson.getString("Message");
						
						
						if(serverResult.equals("1")){
							String mpMessageId_String = objJson.getString("MPMessageDID");
							String sentAt_String = objJson.getString("SentAt");
							String mpMessage_String = objJson.getString("MPMessage");
							String fromMPCode_String = objJson.getString("FromMpCode");
							String MessageStatus_String = objJson.getString("MessageStatus");
							String MPName_String = objJson.getString("MPName");
							String MPRank_String = objJson.getString("MPRank");
							String Date_String = objJson.getString("MessageDate");
							String Time_String = objJson.getString("MessageDate1");
							
							// Every inserted row gets GetSetFlag "1", which getInboxMessagesFromDB
							// later copies into ReadUnreadArray.
							saveInboxData(mpMessageId_String, sentAt_String, mpMessage_String, fromMPCode_String, MessageStatus_String, MPName_String, MPRank_String, Date_String, Time_String, "1");
							
						
					
						}else{
						
								Message msg = Message.obtain();
								msg.what = 1;
								msg.obj = serverMessage;
								handler.sendMessage(msg);
						}
							
					}
					
					if(serverResult.equals("1")){
						getInboxMessagesFromDB();
						moveToInboxList();
						
					}
			}else{
				// Same cached fallback as the sent box when the reply has no "status".
				getInboxMessagesFromDB();
				if(MPMessageDIDArray.size()<1){
					
					
					serverMessage="No data found.";
					
					Message msg = Message.obtain();
					msg.what = 1;
					handler.sendMessage(msg);
				}else{
					moveToInboxList();
				}
				
			}
			
			
			
			
		}catch(Exception e){
			// Unlike the sent box, an inbox failure reports a connection timeout (what 2) rather
			// than a "no data" message.
			PCLError.log("MessagingClick", "serverGetInbox", CommonEnviornment.MPCODE, e.toString());
			 Message msg = Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
			
			e.printStackTrace();
		}	
	}
	
	
	/*****move to fresh inbox message list activity *****************/
	private void moveToInboxList(){
		try{
			Intent iSignUpForm=new Intent(Intent.ACTION_VIEW);
			iSignUpForm.setClassName(this,InboxListActivity.class.getName());
			// Reached from the worker thread through serverGetInbox; no transition animation is
			// set here.
			startActivity(iSignUpForm);
		}catch(Exception e){
			PCLError.log("MessagingClick", "moveToInboxList", CommonEnviornment.MPCODE, e.toString());
		}
		
	}
	
	/*****move to fresh sentbox message list activity *****************/
	private void moveToSentboxList(){
		try{
			Intent iSignUpForm=new Intent(Intent.ACTION_VIEW);
			iSignUpForm.setClassName(this,SentboxListActivity.class.getName());
			startActivity(iSignUpForm);
		}catch(Exception e){
			PCLError.log("MessagingClick", "moveToSentboxList", CommonEnviornment.MPCODE, e.toString());
		}
		
	}
	
	/*****save inbox data into db ****************************** *****************/
	/**
	 * @param mpMessageId_String
	 * @param sentAt_String
	 * @param mpMessage_String
	 * @param fromMPCode_String
	 * @param messageStatus_String
	 * @param mPName_String
	 * @param mPRank_String
	 * @param date_String
	 * @param time_String
	 * @param getSetFlag
	 */
	private void saveInboxData(String mpMessageId_String,
			String sentAt_String, String mpMessage_String,
			String fromMPCode_String, String messageStatus_String,
			String mPName_String, String mPRank_String, String date_String,
			String time_String, String getSetFlag) {
		try{
			ContentValues values =new ContentValues();
			values.put("MPMessageDID", mpMessageId_String);
			values.put("SentAt", sentAt_String);
			values.put("MPMessage", mpMessage_String);
			values.put("FromMpCode", fromMPCode_String);
			values.put("MessageStatus", messageStatus_String);
			values.put("MPName", mPName_String);
			values.put("MPRank",mPRank_String);
			values.put("MessageDate", date_String);
			values.put("MessageDate1", time_String);
			values.put("GetSetFlag", getSetFlag);
			
			// A failed insert is only logged, and the loop in serverGetInbox goes on with the next
			// object.
			dbHelper.insertData(DBHelper.INBOX_TABLE, values);
		}catch(Exception e){
			PCLError.log("MessagingClick", "saveInboxData", CommonEnviornment.MPCODE, e.toString());
		}
		
	}
	
	/*****save sentbox data into db ****************************** *****************/
	/**
	 * @param mPMessageID
	 * @param messageType
	 * @param mPMessage
	 * @param messageSentDate
	 * @param messageSentTime
	 */
	private void saveSentboxData(String mPMessageID, String messageType,
			String mPMessage, String messageSentDate,
			String messageSentTime) {
		try{
			ContentValues values =new ContentValues();
			// The column is MessageType with no space, while the JSON key read in serverGetSentbox
			// is "Message Type".
			values.put("MPMessageID", mPMessageID);
			values.put("MessageType", messageType);
			values.put("MPMessage", mPMessage);
			values.put("MessageSentDate", messageSentDate);
			values.put("MessageSentTime", messageSentTime);
			
			dbHelper.insertData(DBHelper.SENTBOX_TABLE, values);
		
		}catch(Exception e){
			PCLError.log("MessagingClick", "saveSentboxData", CommonEnviornment.MPCODE, e.toString());
		}
		
		
	}
	
	
	
	
	
	/*****get INboxd messages from DB ****************************** *****************/
	
	private void getInboxMessagesFromDB(){
		try{	
			Cursor c;
			c=dbHelper.getData(DBHelper.INBOX_TABLE);
			// moveToFirst is false on an empty table, which leaves the lists empty; the caller
			// reads that as no data.
			if (c.moveToFirst()) {
		         do {
		        
		        	 MPMessageDIDArray.add(c.getString(c.getColumnIndex("MPMessageDID")));
		        	 SentAtArray.add(c.getString(c.getColumnIndex("SentAt")));
		        	 MPMessageArray.add(c.getString(c.getColumnIndex("MPMessage")));
		        	 FromMpCodeArray.add(c.getString(c.getColumnIndex("FromMpCode")));
		        	 FromMessageStatusArray.add(c.getString(c.getColumnIndex("MessageStatus")));
		        	 MPNameArray.add(c.getString(c.getColumnIndex("MPName")));
		        	 MPRankArray.add(c.getString(c.getColumnIndex("MPRank")));
		        	 DateArray.add(c.getString(c.getColumnIndex("MessageDate")));
		        	 TimeArray.add(c.getString(c.getColumnIndex("MessageDate1")));
		        	 ReadUnreadArray.add(c.getString(c.getColumnIndex("GetSetFlag")));
		        	
		        	 
		         } while (c.moveToNext());
			}
			c.close();
		
		}catch(Exception e){
			PCLError.log("MessagingClick", "getInboxMessagesFromDB", CommonEnviornment.MPCODE, e.toString());
		}
		
		
	}
	
	/*****get sentbox messages from DB ****************************** *****************/
	
	private void getSentboxMessagesFromDB(){
		try{	
			Cursor c;
			c=dbHelper.getData(DBHelper.SENTBOX_TABLE);
			// Rows are appended in cursor order, so index i is the same row in all five sent
			// lists.
			if (c.moveToFirst()) {
			     do {
			    	 arrSentMPMessageID.add(c.getString(c.getColumnIndex("MPMessageID")));
		        	 arrSentMessageType.add(c.getString(c.getColumnIndex("MessageType")));
		        	 arrSentMPMessage.add(c.getString(c.getColumnIndex("MPMessage")));
		        	 arrMessageSentDate.add(c.getString(c.getColumnIndex("MessageSentDate")));
		        	 arrMessageSentTime.add(c.getString(c.getColumnIndex("MessageSentTime")));
			          } while (c.moveToNext());
			}
			c.close();
		
		}catch(Exception e){
			PCLError.log("MessagingClick", "getSentboxMessagesFromDB", CommonEnviornment.MPCODE, e.toString());
		}

	}
	
	
	
	/**************************** Menu creation*******************************/
	/*
	 * inflates the home and exit menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflated with the application context; the two item IDs handled below come from this
		// menu.
		new MenuInflater(getApplication()).inflate(R.menu.homeexit, menu);
		return (super.onCreateOptionsMenu(menu));
	}
	

	/*
	 * menu items events
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.homemenu) {
			
			
			try {
				// This screen is finished before the home menu activity is started.
				finish();
				
				Intent iSignUpForm=new Intent(this,AppFeatureMenuActivity.class);			
				startActivity(iSignUpForm);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				
				
			} catch (Exception e) {
				PCLError.log("MessagingClick", "onOptionsItemSelected,R.id.homemenu", CommonEnviornment.MPCODE, e.toString());
			}

		} else if (item.getItemId() == R.id.exitmenu) {

			
			// Exit is allowed only when the sign-out file exists or the device is offline;
			// otherwise a sign-out prompt is shown instead.
			if (CommonEnviornment.SIGNOUT_FILE.exists() || !CommonMethods.isOnline(this)) {
				
			
					try{
						ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						
						finish();
						System.exit(0);
						
						moveTaskToBack(true);
			
		

					}catch(Exception e){
						PCLError.log("MessagingClick", "onOptionsItemSelected,R.id.exitmenu", CommonEnviornment.MPCODE, e.toString());
					}
			
						
			}else {
						
						
						CommonMethods.displaySignoutMessage(this);
						
					}

		} else {
			return super.onOptionsItemSelected(item);
		}

		return true;

		
	}



			@Override
			public void onBackPressed() {
			super.onBackPressed();
			// Reverses the slide used when moving forward.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			
			
			// finishing activity when it is destroyed
			@Override
			protected void onDestroy() {
			
				finish();
				
				super.onDestroy();
			}
				
			
			@Override
			public boolean onTouchEvent(MotionEvent touchevent)
			{    
				
				// The activity receives only touches that no view consumed, so swipes over the
				// list rows may not reach here.
				switch (touchevent.getAction())
				{
				    case MotionEvent.ACTION_DOWN:

				        x1 = touchevent.getX();  
				        y1 = touchevent.getY();
				        break;

				  
				    case MotionEvent.ACTION_UP:
				    	{

				        // Only horizontal distance is compared: a right drag longer than the
				        // platform touch slop triggers back. Example: a 40 px drag with a slop of
				        // 24 goes back. The y values are recorded but not compared.
				        x2=touchevent.getX();
				        y2=touchevent.getY();                                
				        
				       
				        // swipe to the right goes back
				        if(x2-x1>ViewConfiguration.get(this).getScaledTouchSlop()){

				            
				            onBackPressed();
				           
				        }

				        
				        }

				    }
				
				
				
					
				// Returns false for every event, including a handled swipe.
				return false;
			}

			
	

    	
			/**
			 * Shows the progress dialog used while async tasks run.
			 */
			
			private void showDialog() {
		    	// The guard keeps one dialog at a time.
		    	if(mDialog==null)
		    	{
					mDialog = new ProgressDialog(mContext);
					mDialog.show();
					// show() comes before setContentView so the custom loading layout replaces the
					// content the progress dialog installs when it is first created.
					mDialog.setCancelable(false);
					mDialog.getWindow().setBackgroundDrawable(
							   new ColorDrawable(android.graphics.Color.TRANSPARENT));

					mDialog.setContentView(R.layout.loading_progress_dialog);
					mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		    		mDialog.setCanceledOnTouchOutside(false);

		    	}
		    }
		    
			private void dismissDialog()
		    {
		    	if(mDialog != null && mDialog.isShowing())
		    		mDialog.dismiss();
		    	// Reset even when the dialog was not showing, so the next task builds a fresh one.
		    	mDialog = null;
		    }

					/**
					 * onPreExecute and onPostExecute run on the UI thread around doInBackground,
					 * so the dialog spans the whole fetch, the database work and the start of the
					 * list activity.
					 */
					private class GetInboxTask extends AsyncTask<Void,Void, Void>
				{
					@Override
					protected void onPreExecute() {
							showDialog();
							
						
						
					}
					@Override
					protected Void doInBackground(Void... arg0) {
							try{
								// serverGetInbox catches its own exceptions; this catch only
								// covers anything that escapes it.
								serverGetInbox();
							}catch (Exception e) {
								PCLError.log("MessagingClick", "GetInboxTask,doInBackground", CommonEnviornment.MPCODE, e.toString());
							}
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						dismissDialog();
					}
					
				}
				
				/**
				 * Same pattern as GetInboxTask, for the sent box.
				 */
				private class GetSentboxTask extends AsyncTask<Void,Void, Void>
			 	{
			 		@Override
			 		protected void onPreExecute() {
			 				showDialog();
			 								
			 		}
			 		@Override
			 		protected Void doInBackground(Void... arg0) {
			 				try{
			 					serverGetSentbox();
			 				}catch (Exception e) {
			 					PCLError.log("MessagingClick", "GetSentboxTask,doInBackground", CommonEnviornment.MPCODE, e.toString());
			 				}
			 			return null;
			 		}
			 		@Override
			 		protected void onPostExecute(Void result) {
			 			dismissDialog();
			 		}
			 			
			 	}
		    
			
		}

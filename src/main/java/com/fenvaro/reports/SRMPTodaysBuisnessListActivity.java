/*
 * Shows the current day's business records for a member code in a themed list, after loading them
 * from a web service. onCreate binds the views, applies the stored language and theme, and then
 * either starts MPTodayBusinessDetailsTask or shows an offline dialog. The task fetches and parses
 * JSON on a background thread into five parallel lists, then posts a code to the handler. On the
 * main thread, the handler builds the list adapter or shows the server's message or a timeout
 * message in a TrialDialog. The loading dialog in mDialog is created in onPreExecute and cleared
 * in onPostExecute and onDestroy.
 */
package com.fenvaro.reports;

import android.app.ActivityManager;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class SRMPTodaysBuisnessListActivity extends ListActivity implements View.OnClickListener
{
	Context mContext;
	TrialDialog trialEnterAllDetailsDialog;
	/**
	 * Text for the next TrialDialog, read once in that dialog's constructor, so it must be
	 * assigned before each new TrialDialog is built.
	 */
	String dailog_String = "";
	Button exit_Button;
	TextView buisnessdetails_TextView, foliono_TextView, memberfee_TextView,
			mode_TextView, status_TextView;
	RowData rd;
	private LayoutInflater mInflater;
	String convertedstring[];
	String mfolionoStringArray[];
	String mMembershipFeeStringArray[];
    String mmodeStringArray[];
    String mstatusStringArray[];
    String mchequestatusArray[];
    RelativeLayout bmain_RelativeLayout,header_RelativeLayout;
	
	

	/**
	 * The five server*Array lists below are parallel: index n in each holds a field of the same
	 * record, because serverMPBusinessDetails adds to all five together.
	 */
	String loginresponsefileString = "";
	/**
	 * serverResult and serverMessage keep the status and message of the last JSON object parsed,
	 * and that last status picks the handler code.
	 */
	String serverjsondata = "", serverResult = "", imei = "", imsi = "";
	String serverResponse_String = "", serverTransactionID = "",
			serverMessage = "", serverFolioNo = "",
			serverMembershipFee = "", serverMode = "", serverStatus = "",
			serverChequeStatus = "";
	ArrayList<String> serverFolioNoArray = new ArrayList<String>();
    ArrayList<String> serverMembershipFeeArray = new ArrayList<String>();
    ArrayList<String> serverModeArray = new ArrayList<String>();
    ArrayList<String> serverStatusArray = new ArrayList<String>();
    ArrayList<String> serverChequeStatusArray = new ArrayList<String>();
    TableLayout title_TableLayout;
    /**
     * Loop index of the parsing loop in serverMPBusinessDetails, kept as a field; listadaptData
     * declares its own local i.
     */
    int i;
    /**
     * The loading dialog, or null when none is showing; showDialog and dismissDialog keep it that
     * way.
     */
    ProgressDialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			mContext=this;
			// The layout must be set before initializeControls, because every findViewById there
			// looks in it.
			setContentView(R.layout.mptodaysbuisnessbuissnessdetails);
			setTicker();
			
			// initializeControls must run before setLanguage and setTheme, which use the views it
			// stores; a failure anywhere in this sequence is logged and skips the remaining steps,
			// including the fetch.
			initializeControls();
			setLanguage();
			setTheme();
			startFunctionality();
		}
		catch (Exception e)
		{
			PCLError.log("SRMPTodaysBuisnessListActivity", "onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}

	

	private void setTicker()
	{
		try
		{
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		}
		catch (Exception e)
		{
			PCLError.log("SRMPTodaysBuisnessListActivity", "setTicker", CommonEnviornment.MPCODE, e.toString());
		}
	}

	

	/**
	 * Picks between the network fetch and an offline dialog; the message text is chosen from three
	 * string resources by CommonMethods.setLanguageToResource.
	 */
	private void startFunctionality()
	{
		if (CommonMethods.isOnline(SRMPTodaysBuisnessListActivity.this))
		{
			new MPTodayBusinessDetailsTask().execute();
		} 
		else
		{
			// dailog_String is set before the TrialDialog is constructed, since the constructor
			// copies it into the dialog's text view.
			dailog_String = CommonMethods.setLanguageToResource(
					SRMPTodaysBuisnessListActivity.this,
					R.string.nointernet_txt_hindi,
					R.string.nointernet_txt_marathi,
					R.string.nointernet_txt_english);
			trialEnterAllDetailsDialog = new TrialDialog(SRMPTodaysBuisnessListActivity.this);
			trialEnterAllDetailsDialog.show();

		}
	}

	/**
	 * Stores the header and column views that setLanguage and setTheme use; if an id is missing,
	 * the exception is logged and the later methods fail on a null field.
	 */
	private void initializeControls()
	{
		try
		{
			foliono_TextView = (TextView) findViewById(R.id.svfoliono);
			memberfee_TextView = (TextView) findViewById(R.id.svmembershipfee);
			mode_TextView = (TextView) findViewById(R.id.svmode);
			status_TextView = (TextView) findViewById(R.id.svstatus);
			buisnessdetails_TextView = (TextView) findViewById(R.id.businessdetails_textView);
			exit_Button = (Button) findViewById(R.id.exitButton);
			exit_Button.setOnClickListener(this);
			bmain_RelativeLayout=(RelativeLayout) findViewById(R.id.main_relative_list);
			header_RelativeLayout=(RelativeLayout) findViewById(R.id.header_include);
			title_TableLayout = (TableLayout) findViewById(R.id.main_tablelayout);
		}
		catch (Exception e)
		{
			PCLError.log("SRMPTodaysBuisnessListActivity", "initializeControls", CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void setLanguage()
	{
		try
		{
			// The language check is exact and case-sensitive; any value other than Hindi or
			// Marathi leaves the texts and sizes from the layout. Both languages share the _h_m
			// strings.
			if (CommonMethods.readlanguageFile().equals("Hindi"))
			{
				buisnessdetails_TextView.setText(R.string.todaybuissnesstxt_h_m);
				buisnessdetails_TextView.setTextSize(24);
				foliono_TextView.setText(R.string.folionotxt_h_m);
				foliono_TextView.setTextSize(18);
				memberfee_TextView.setText(R.string.memberfeetxt_h_m);
				memberfee_TextView.setTextSize(18);
				mode_TextView.setText(R.string.modetxt_h_m);
				mode_TextView.setTextSize(18);
				status_TextView.setText(R.string.statustxt_h_m);
				status_TextView.setTextSize(18);
			} 
			else if (CommonMethods.readlanguageFile().equals("Marathi"))
			{
				buisnessdetails_TextView.setText(R.string.todaybuissnesstxt_h_m);
				buisnessdetails_TextView.setTextSize(24);
				foliono_TextView.setText(R.string.folionotxt_h_m);
				foliono_TextView.setTextSize(18);
				memberfee_TextView.setText(R.string.memberfeetxt_h_m);
				memberfee_TextView.setTextSize(18);
				mode_TextView.setText(R.string.modetxt_h_m);
				mode_TextView.setTextSize(18);
				status_TextView.setText(R.string.statustxt_h_m);
				status_TextView.setTextSize(18);

			}
			
		}
		catch (Exception e)
		{
			PCLError.log("SRMPTodaysBuisnessListActivity", "setLanguage", CommonEnviornment.MPCODE, e.toString());
		}
	}
	/**
	 * The theme name is compared ignoring case, so "green" and "GREEN" both match. The theme file
	 * is read again for each branch tried, so "Red" costs ten reads. "Gray" maps to the themeBlack
	 * colours, and an unknown name leaves the layout's backgrounds.
	 */
	private void setTheme(){
		 
	        if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
                      
            bmain_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
            header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
            title_TableLayout.setBackgroundResource(R.color.themeGreenDark);
           
		   
	 }else     if (CommonMethods.readThemeFile()
			        .equalsIgnoreCase("Orange")) {
			                 
		       bmain_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
		       header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
		       title_TableLayout.setBackgroundResource(R.color.themeOrangeDark);
			     

     }
     else   if (CommonMethods.readThemeFile()
		        .equalsIgnoreCase("Blue")) {
		                 
	       bmain_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
	       header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
	       title_TableLayout.setBackgroundResource(R.color.themeBlueDark);
		   
		     

      }
      else   if (CommonMethods.readThemeFile()
	        .equalsIgnoreCase("Sky Blue")) {
	                 
       bmain_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
       header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
       title_TableLayout.setBackgroundResource(R.color.themeSkyBlueDark);
	   
	     

      }else   if (CommonMethods.readThemeFile()
		        .equalsIgnoreCase("Gray")) {
		                 
	       bmain_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
	       header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
	       title_TableLayout.setBackgroundResource(R.color.themeBlackDark);
		   
		     

      }
      else if (CommonMethods.readThemeFile()
		        .equalsIgnoreCase("Yellow")) {
		                 
	       bmain_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
	       header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
	       title_TableLayout.setBackgroundResource(R.color.themeYellowDark);
		   
		     

        }
      else   if (CommonMethods.readThemeFile()
		        .equalsIgnoreCase("Brown")) {
		                 
	       bmain_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
	       header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
	       title_TableLayout.setBackgroundResource(R.color.themeBrownDark);
		   
		     

        }
      else   if (CommonMethods.readThemeFile()
		        .equalsIgnoreCase("Purple")) {
		                 
	       bmain_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
	       header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
	       title_TableLayout.setBackgroundResource(R.color.themePurpleDark);
		   
		     

        }
      else   if (CommonMethods.readThemeFile()
		        .equalsIgnoreCase("Pink")) {
		                 
	       bmain_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
	       header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
	       title_TableLayout.setBackgroundResource(R.color.themePinkDark);
		   
		     

        }
      else   if (CommonMethods.readThemeFile()
		        .equalsIgnoreCase("Red")) {
		                 
	       bmain_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
	       header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
	       title_TableLayout.setBackgroundResource(R.color.themeRedDark);
		   
		     

        }
        
	 }

	 /**
	  * A modal message box whose text comes from dailog_String. It uses the same theme colours as
	  * the screen, and its OK button leads to the reports screen.
	  */
	 public class TrialDialog extends Dialog implements View.OnClickListener
	 {

		 Button oksuccbtn;
		 RelativeLayout bmain_RelativeLayout,header_RelativeLayout;
         TextView daialog_TextView;

		 public TrialDialog(Context context)
		 {
			 super(context);
			 // The title feature has to be requested before setContentView, or the window is
			 // already built with a title.
			 requestWindowFeature(Window.FEATURE_NO_TITLE);
			 setContentView(R.layout.dailoglayout);
			 daialog_TextView = (TextView) findViewById(R.id.user_textView);
			 oksuccbtn = (Button) findViewById(R.id.dialogokbtn);
			 oksuccbtn.setOnClickListener(this);
			 bmain_RelativeLayout=(RelativeLayout) findViewById(R.id.main_relative);
			 header_RelativeLayout=(RelativeLayout) findViewById(R.id.inner_header_relative);
			 if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
				  
		            bmain_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
		            header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
		            oksuccbtn.setBackgroundResource(R.color.themeGreenDark);
		           
        }else if (CommonMethods.readThemeFile()
		        .equalsIgnoreCase("Orange")) {
		                 
			 bmain_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			 header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
			 oksuccbtn.setBackgroundResource(R.color.themeOrangeDark);
			     

         }else if (CommonMethods.readThemeFile()
		        .equalsIgnoreCase("Blue")) {
		                 
			 bmain_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			 header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			 oksuccbtn.setBackgroundResource(R.color.themeBlueDark);
			   
			     

         }else if (CommonMethods.readThemeFile()
		        .equalsIgnoreCase("Sky Blue")) {
		                 
			 bmain_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			 header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
			 oksuccbtn.setBackgroundResource(R.color.themeSkyBlueDark);
			   
			     

         }
         else if (CommonMethods.readThemeFile()
		        .equalsIgnoreCase("Gray")) {
		                 
			 bmain_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			 header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			 oksuccbtn.setBackgroundResource(R.color.themeBlackDark);
			   
			     

         }
         else if (CommonMethods.readThemeFile()
		        .equalsIgnoreCase("Yellow")) {
		                 
			 bmain_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			 header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
			 oksuccbtn.setBackgroundResource(R.color.themeYellowDark);
			   
			     

           }
         else if (CommonMethods.readThemeFile()
		        .equalsIgnoreCase("Brown")) {
		                 
			 bmain_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			 header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			 oksuccbtn.setBackgroundResource(R.color.themeBrownDark);
			   
			     

           }
         else if (CommonMethods.readThemeFile()
		        .equalsIgnoreCase("Purple")) {
		                 
			 bmain_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			 header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
			 oksuccbtn.setBackgroundResource(R.color.themePurpleDark);
			   
			     

           }
         else if (CommonMethods.readThemeFile()
		        .equalsIgnoreCase("Pink")) {
		                 
			 bmain_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			 header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			 oksuccbtn.setBackgroundResource(R.color.themePinkDark);
			   
			     

           }
         else if (CommonMethods.readThemeFile()
		        .equalsIgnoreCase("Red")) {
		                 
			 bmain_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			 header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			 oksuccbtn.setBackgroundResource(R.color.themeRedDark);
			   
			     

           }
			 // Both Hindi and Marathi share one OK label; other languages keep the layout's label.
			 if (CommonMethods.readlanguageFile().equals("Hindi") || CommonMethods.readlanguageFile().equals("Marathi") )
			 {
				oksuccbtn.setText(R.string.okbutton_h_m);
			}
			 daialog_TextView.setText(dailog_String);
			 daialog_TextView.setTextColor(Color.BLACK);
		 }

		 @Override
		 public void onClick(View v)
		 {
			 // Pressing OK only starts ReportsClickActivityFinal through callMainActivity; this
			 // listener neither dismisses the dialog nor finishes the activity.
			 if (v == oksuccbtn)
			 {
				 callMainActivity();
			 }
		 }
	 }

	/**
	 * Runs on the background thread from doInBackground, so it touches no views and reports back
	 * only through handler codes: 0 to show the list, 1 to show the server message, 3 on any
	 * exception. An empty response sends no code, so the loading dialog closes and the list stays
	 * empty.
	 */
	public void serverMPBusinessDetails()
	{
		try
		{
			String GetTodaysBusinessJSON_String;
			// The first entry is sent as IMSI and the second as IMEI; a list with fewer than two
			// entries throws, which ends in code 3.
			ArrayList<String>  deviceIds = CommonMethods.callIMEI(SRMPTodaysBuisnessListActivity.this);
			// With no referenced code set, the logged-in user's code from the login response file
			// is queried; otherwise REF_MPCODE is queried. SRTodayBusiness is always 1.
			if (CommonEnviornment.REF_MPCODE.equals(""))
			{
				GetTodaysBusinessJSON_String = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getMPBusinessDetails_MethodName
						+ "?MPCode=" + CommonMethods.readloginresponseFile() + "&SRTodayBusiness=" + 1 + "&IMSI=" + deviceIds.get(0) + "&IMEI=" + deviceIds.get(1);

			} else
			{
				GetTodaysBusinessJSON_String = Utils.PCLLive_WebServices
						+ WebAPIMethodNames.getMPBusinessDetails_MethodName
						+ "?MPCode=" + CommonEnviornment.REF_MPCODE + "&SRTodayBusiness=" + 1 + "&IMSI=" + deviceIds.get(0) + "&IMEI=" + deviceIds.get(1);
			}
			String clientResponse = "";
			clientResponse = CommonMethods.fetchInBackground(GetTodaysBusinessJSON_String);
			if (!clientResponse.equals(""))
			{
				
				// The lists grow together, so checking one is enough to tell whether a previous
				// fetch left rows to clear before they are filled again.
				if (!serverFolioNoArray.isEmpty())
				{
					serverFolioNoArray.clear();
					serverFolioNoArray.clear();
					serverMembershipFeeArray.clear();
					serverModeArray.clear();
					serverStatusArray.clear();
					serverChequeStatusArray.clear();
				}
				
				
                // A response that is not a JSON array, or an object missing any key read below,
                // throws JSONException and leads to code 3.
                JSONArray jsonArray = new JSONArray(clientResponse);
                    for (i = 0; i < jsonArray.length(); i++)
					{
						JSONObject objJson = jsonArray.getJSONObject(i);
						serverResult = objJson.getString("status");
						serverMessage = objJson.getString("Message");
						// Only objects with status "1" add a row; others are skipped but still
						// overwrite serverResult and serverMessage.
						if (serverResult.equals("1"))
						{
							serverFolioNo = objJson.getString("FolioNo");
							serverMembershipFee = objJson.getString("membershipfee");
							serverMode = objJson.getString("Mode");
							serverStatus = objJson.getString("Status1");
							serverChequeStatus = objJson.getString("ChequeStatus");

							serverFolioNoArray.add(serverFolioNo);
							serverMembershipFeeArray.add(serverMembershipFee);
							serverModeArray.add(serverMode);
							serverStatusArray.add(serverStatus);
							serverChequeStatusArray.add(serverChequeStatus);

						}
					}
                    // The result is decided by the last object alone. For [{status 1}, {status
                    // 0}], one row is stored, but code 1 shows the second object's message. An
                    // empty array keeps the previous serverResult, which is "" on the first run,
                    // so code 1 is sent.
                    if (serverResult.equals("1"))
					{
						Message msg = Message.obtain();
						msg.what = 0;
						// This message is queued on the main thread before onPostExecute runs, so
						// the list is built before the loading dialog is dismissed.
						handler.sendMessage(msg);
					} else
					{
						Message msg = Message.obtain();
						msg.what = 1;
						handler.sendMessage(msg);
					}
			}

		}
		catch (Exception e)
		{
			PCLError.log("SRMPTodaysBuisnessListActivity", "serverMPBusinessDetails", CommonEnviornment.MPCODE, e.toString());
			Message msg = Message.obtain();
			msg.what = 3;
			handler.sendMessage(msg);
			e.printStackTrace();

		}

	}

	/**
	 * showDialog and dismissDialog run on the main thread around the background fetch; results
	 * reach the screen through the handler, not through onPostExecute.
	 */
	private class MPTodayBusinessDetailsTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			showDialog();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				serverMPBusinessDetails();
			}
			catch (Exception e)
			{
				// serverMPBusinessDetails catches its own exceptions, so this catch is a backstop
				// that sends no handler code.
				PCLError.log("SRMPTodaysBuisnessListActivity", "MPTodayBusinessDetailsTask,doInBackground", CommonEnviornment.MPCODE, e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			dismissDialog();
		}

	}
	

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id)
	{
	}
	/**
	 * Created when the activity is constructed, so messages are handled on the main thread. Code 2
	 * is never sent and has no case. Nothing is handled once the activity is finishing, as it
	 * also is once destroyed, since onDestroy calls finish.
	 */
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			if (isFinishing())
			{
				return;
			}

			switch (msg.what)
			{
				case 0:
					listadaptData();
				
				break;
				case 1:
					serverMessage();
					break;
					
				case 3:
					serverTimeOut();
					break;
			}
			

		}
	};
	private void serverMessage()
	{
		dailog_String = serverMessage;
		trialEnterAllDetailsDialog = new TrialDialog(SRMPTodaysBuisnessListActivity.this);
		trialEnterAllDetailsDialog.show();

	}

	private void serverTimeOut()
	{
		dailog_String = CommonMethods.setLanguageToResource(SRMPTodaysBuisnessListActivity.this,
				R.string.tmeout_txt_H, R.string.tmeout_txt_M, R.string.tmeout_txt_english);
		trialEnterAllDetailsDialog = new TrialDialog(SRMPTodaysBuisnessListActivity.this);
		trialEnterAllDetailsDialog.show();

	}
	/**
	 * Runs on the main thread for code 0. It copies the parallel lists into arrays and builds one
	 * RowData per index; cheque status is fetched but not shown. For folios [F1, F2], it makes
	 * rows 0 and 1 with the matching fee, mode and status.
	 */
	private void listadaptData()
	{
		try
		{
			// The adapter's getView uses this inflater, so it has to be set before setListAdapter.
			mInflater = (LayoutInflater) SRMPTodaysBuisnessListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Vector<RowData> data = new Vector<RowData>();

			mfolionoStringArray = new String[serverFolioNoArray.size()];
			mfolionoStringArray = serverFolioNoArray.toArray(mfolionoStringArray);
			
			mMembershipFeeStringArray = new String[serverMembershipFeeArray.size()];
			mMembershipFeeStringArray = serverMembershipFeeArray.toArray(mMembershipFeeStringArray);

			mmodeStringArray = new String[serverModeArray.size()];
			mmodeStringArray = serverModeArray.toArray(mmodeStringArray);
			
			
			mstatusStringArray = new String[serverStatusArray.size()];
			mstatusStringArray = serverStatusArray.toArray(mstatusStringArray);
			
			
			mchequestatusArray = new String[serverChequeStatusArray.size()];
			mchequestatusArray = serverChequeStatusArray.toArray(mchequestatusArray);
						
			// The folio count bounds the loop; the other arrays have the same length because their
			// lists were filled together.
			for (int i = 0; i < mfolionoStringArray.length; i++)
			{
				rd = new RowData(i, mfolionoStringArray[i], mMembershipFeeStringArray[i], mmodeStringArray[i], mstatusStringArray[i]);
				data.add(rd);

			}

			// The layout and text view ids passed here do not shape the rows, because getView
			// inflates its own row layout.
			CustomAdapter adapter = new CustomAdapter(SRMPTodaysBuisnessListActivity.this, R.layout.mptodaysbuisnessbuissnessdetails, R.id.svfoliono, data);
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			setListAdapter(adapter);
			// ArrayAdapter filters items by their toString text, which is RowData's id, folio,
			// fee, mode and status joined by spaces.
			getListView().setTextFilterEnabled(true);
		}
		catch (Exception e)
		{
			PCLError.log("SRMPTodaysBuisnessListActivity", "listadaptData", CommonEnviornment.MPCODE, e.toString());
		}
		finally
		{
			// The rows keep their own references to the strings, so dropping these arrays does not
			// affect what is displayed.
			mMembershipFeeStringArray = null;
			mmodeStringArray = null;
			mstatusStringArray = null;
			mchequestatusArray = null;
		}
	}

	private void callMainActivity()
	{
		// Uses ACTION_VIEW with an explicit class name, so it always opens
		// ReportsClickActivityFinal. This activity stays in the back stack.
		Intent callMainMenuScreen = new Intent(Intent.ACTION_VIEW);
		callMainMenuScreen.setClassName(SRMPTodaysBuisnessListActivity.this,ReportsClickActivityFinal.class.getName());
		startActivity(callMainMenuScreen);

	}

	@Override
	public void onClick(View v)
	{
		if (v == exit_Button)
		{
			finish();
		}

	}

	// Menu option
	// Create an options menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	// Inflates the home/exit menu; the inflater is built from the application context rather than
	// from this activity.
	MenuInflater inflater = new MenuInflater(getApplication()); 
	inflater.inflate(R.menu.homeexit, menu);
	return super.onCreateOptionsMenu(menu);
	 
	}

	// Handle Option menu selection
			@Override
			public boolean onOptionsItemSelected(MenuItem item) {
			boolean handled = false;
			if (item.getItemId() == R.id.homemenu) {
			handled = true;
				try {
					// Home finishes this screen before opening the feature menu, so Back from the
					// menu does not return here; the slide animation applies to that transition.
					finish();
					Intent callmainmenuscreen=new Intent(SRMPTodaysBuisnessListActivity.this, AppFeatureMenuActivity.class);
					startActivity(callmainmenuscreen);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (item.getItemId() == R.id.exitmenu) {
			handled = true;
			// The app exits only when the sign-out file exists or the device is offline; otherwise
			// displaySignoutMessage is shown.
			if(CommonEnviornment.SIGNOUT_FILE.exists() || !CommonMethods.isOnline(SRMPTodaysBuisnessListActivity.this))
			       {
					   try
						{
							ActivityManager am = (ActivityManager) SRMPTodaysBuisnessListActivity.this
									.getSystemService(Context.ACTIVITY_SERVICE);
							SRMPTodaysBuisnessListActivity.this.finish();
							System.exit(0);
							moveTaskToBack(true);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
				   }
			else
				{
					CommonMethods.displaySignoutMessage(SRMPTodaysBuisnessListActivity.this);
				}
			}
			 else {// call super to handle the rest
				handled = super.onOptionsItemSelected(item);
				}
			return handled;
	}// handle menu selection
   
	@Override
    protected void onDestroy()
	{
		finish();
		// Closes the loading dialog if it is still showing, so it is not left on the window of a
		// destroyed activity.
		dismissDialog();
        super.onDestroy();
    }

	 
	// To show the loading Dialog
		private void showDialog() {

			// Only one loading dialog is built at a time; a second call while one exists does
			// nothing.
			if (mDialog == null) {
				mDialog = new ProgressDialog(mContext);
				// show() comes before setContentView because ProgressDialog builds its own content
				// when it is first shown, and setting the layout earlier would be overwritten.
				// setCancelable(false) keeps Back from closing it during the fetch.
				mDialog.show();
				mDialog.setCancelable(false);
				mDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
				mDialog.setContentView(R.layout.loading_progress_dialog);
				mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				mDialog.setCanceledOnTouchOutside(false);
			}
		}

		
		// To hide the loadiing Dialog
		private void dismissDialog() {

			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Resetting to null lets the next showDialog build a fresh dialog. A second call does
			// nothing because mDialog is then null.
			mDialog = null;
		}
	 
	 
	    
		
		
	    //Create own Adapter
	    private class CustomAdapter extends ArrayAdapter<RowData> 
	    {
	   
	    public CustomAdapter(Context context, int resource, int textViewResourceId,
	    		List<RowData> objects) 
	    {
	        super(context, resource, textViewResourceId, objects);
	 
	    }
	    /**
	     * Reuses convertView when the list passes one in, and inflates a new row only otherwise.
	     * The ViewHolder stored in the tag caches the four text views, so later binds skip the id
	     * lookups.
	     */
	    @Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
	        //Get this RowData for this position. 
    	 
		    final RowData rowData = getItem(position);
		    // When convertView is not null, we can reuse it directly, there is
		    // no need to re-inflate it. We only inflate a new View when the
		    // convertView is null.
		    
				if (convertView == null)
				{
					convertView = mInflater.inflate(R.layout.mptodaysbuissnessdetailsrow, null);
		                
					// Creates a ViewHolder and store references to the children views
					// we want to bind data to.
					ViewHolder holder = new ViewHolder(convertView);
						
		                // Bind the data efficiently with the holder.  
					convertView.setTag(holder);
						
				}
				
				ViewHolder holder = (ViewHolder) convertView.getTag();
				TextView folio = holder.getFolio();
				folio.setText(rowData.mfolio);
				TextView mmembership = holder.getMembership();				 
				mmembership.setText(rowData.mmembership);
				TextView mode = holder.getMode();				
				mode.setText(rowData.mmode);
				TextView status = holder.getStatus();				
				status.setText(rowData.mstatus);
			
		return convertView;
		}
		
	
		
		/**
		 * Holds one row view and looks up each child text view on first request, then returns the
		 * cached view afterwards.
		 */
		private class ViewHolder 
		{
			private View mRow;
			private TextView folio = null;
			private TextView mmembership = null;
			private TextView mmode = null;
			private TextView status = null;
			
			public ViewHolder(View row)
			{
				mRow = row;
				
			}
			public TextView getFolio()
			{
				if (null == folio)
				{
					folio = (TextView) mRow.findViewById(R.id.svfoliono);
				}
				return folio;
			}
			public TextView getMembership()
			{
				if (null == mmembership)
				{
					mmembership = (TextView) mRow.findViewById(R.id.svmembershipfee);
				}
				return mmembership;
			}
			public TextView getMode()
			{
				if (null == mmode)
				{
					mmode = (TextView) mRow.findViewById(R.id.svmode);
				}
				return mmode;
			}
			public TextView getStatus()
			{
				if (null == status)
				{
					status = (TextView) mRow.findViewById(R.id.svstatus);
				}
				return status;
			}
			
		}
	    }

	    //RowData
		private class RowData 
		{
		
	    protected int mId;
	    protected String mfolio;
	    protected String mmembership;
	    protected String mmode;
	    protected String mstatus;
	    
	    
	    RowData(int id, String folio, String membership, String mode, String status) 
	    {
	        mId = id;
	        mfolio = folio;
	        mmembership = membership;
	        mmode = mode;
	        mstatus = status;
	       
	    }
	    @Override
	    public String toString() 
	    {
	        return mId+" "+mfolio+" "+mmembership+" "+mmode+" "+mstatus;
	    }
	}


}

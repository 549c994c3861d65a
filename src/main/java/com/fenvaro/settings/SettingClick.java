/*
 * Shows the settings screen as a six-row list whose header text, titles, colours and icons follow
 * the saved language and theme, and opens the matching sub-screen when a row is tapped. onCreate
 * finds the views, applies fonts, theme and language, and only then builds the adapter, because
 * the rows are made from the title array that setLanguage fills. onResume and onActivityResult
 * repeat that refresh when a sub-screen returns. The currency row instead runs an AsyncTask that
 * shows a progress dialog, fills two static lists from a JSON fetch on a worker thread, opens the
 * currency screen, and reports failure through the main-thread handler. A rightward swipe, the
 * back key and the exit button each close the screen with RESULT_OK.
 */
package com.fenvaro.settings;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

import com.fenvaro.changePassword.ChangePasswordActivity;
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

/**
 * Row positions are shared across three places: index i of title, of the icon list built in
 * getView and of the onListItemClick switch must all name the same setting, so reordering one
 * means reordering all three.
 */
public class SettingClick  extends ListActivity implements View.OnClickListener
{
	/**
	 * Six localized row titles, rebuilt by each setLanguage call; null until setLanguage first
	 * runs, which is why listAdaptor must come after it.
	 */
	String[] title;
	RelativeLayout header_RelativeLayout, listmain_RelativeLayout;
	TextView settingstitle_TextView;
	Button exit_Button; 
	
	String serverjsondata = "";
	/**
	 * Text shown by the handler for message code 1.
	 */
	String serverMessage = "";
		
	/**
	 * Used for every sub-screen launch, so onActivityResult refreshes after any of them without
	 * telling them apart.
	 */
	private static int REQUEST_CODE = 121;	
	
	private CustomAdapter adapter;
	private LayoutInflater mInflater; 
	/**
	 * Row models made by listAdaptor, one per title, each with an id equal to its row position.
	 */
	private Vector<RowData> data; 
	RowData rd;
	Context mContext;
	ProgressDialog mDialog;
	/**
	 * Public static, so they outlive this activity and are reachable from other classes;
	 * GetCurrencyTypes clears both and refills them in step, so entry i of each describes the same
	 * currency.
	 */
	public static ArrayList<String> currencyNameArray = new ArrayList<String>();
	public static ArrayList<String> currencyNumberArray = new ArrayList<String>();
	/**
	 * Pointer position at ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2), kept between the two events
	 * for the swipe check.
	 */
	float x1,x2,y1,y2;
	/**
	 * Icon resource ids, appended six at a time on every getView call and cleared only in
	 * onResume, so indexes 0 to 5 hold the set added by the first row drawn after the latest
	 * resume.
	 */
	private ArrayList imgid = new ArrayList();
	
	/**
	 * Built on the main thread while the activity is constructed, so the no-argument constructor
	 * binds it to the main looper; this lets GetCurrencyTypes, which runs on a worker thread, have
	 * dialogs shown on the UI thread.
	 */
	private Handler handler = new Handler()
	{
	      @Override
	      public void handleMessage(Message msg) 
	      {
	         // Code 2 is what GetCurrencyTypes sends on any exception; code 1 shows serverMessage.
	         switch (msg.what) 
	         {
	            case 1:
	            {
	            	CommonMethods.displayServerMessage(SettingClick.this, serverMessage);
	            	break;
	            }
	            case 2:
	            {
	            	CommonMethods.connectionTimeout(SettingClick.this);
	            	break;               
	            }
	         }
	      }
	};
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		try
		{
			// Kept so the progress dialog can be built from inside the AsyncTask callbacks.
			mContext = this;
			setContentView(R.layout.settinglist);
			setTicker();
			// The views must be found before setFonts, setTheme and setLanguage use them, and
			// setLanguage must fill title before listAdaptor reads its length; any failure skips
			// the remaining steps and is only logged.
			InitializeControls();
			setFonts();
			setTheme();
			setLanguage();
			listAdaptor();
		}
		catch(Exception e)
		{
			PCLError.log("SettingClick", "onCreate", CommonEnviornment.MPCODE, e.toString());	
		}
	}
	private void setTicker()
	{
		try
		{
			TextView txtTicker = (TextView)findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			// Selecting the view lets a marquee-styled TextView keep scrolling without focus.
			txtTicker.setSelected( true );
		}
		catch(Exception e)
		{
			// A failure here, such as a missing ticker view, is swallowed so onCreate carries on.
			e.toString();
		}
	}
	private void listAdaptor()
	{
		try
		{
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			data = new Vector<RowData>();             
			// Builds one RowData per title with id i; for example title[3] becomes RowData(3,
			// password title), which later selects icon index 3 and opens the password screen.
			for (int i = 0; i < title.length; i++) 
			{                  	
				try 
				{                      		
					rd = new RowData(i, title[i]);                      
				} 
				catch (ParseException e) 
				{                      	
					e.printStackTrace();                      
				}                  	
				data.add(rd);             
			}             
			
			// getView builds every row itself, so the layout and text-view ids passed here only
			// satisfy the ArrayAdapter constructor.
			adapter = new CustomAdapter(this, R.layout.featurelistrow,R.id.title, data);
	         setListAdapter(adapter);
	         // Typing on the list filters rows through ArrayAdapter's filter, which matches
	         // against RowData.toString.
	         getListView().setTextFilterEnabled(true);
		}
		catch(Exception e)
		{
			PCLError.log("SettingClick", "listAdaptor", CommonEnviornment.MPCODE, e.toString());	
		}
	}
	private void setTheme()
	{
		// The theme file is reread for each comparison; names match case-insensitively, the first
		// match wins, and an unknown or empty name leaves both backgrounds as they are.
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
		{
			listmain_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);  
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
		{
			listmain_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
		{
			listmain_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
		{
			listmain_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
		{
			listmain_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);  
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
		{
			listmain_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
		{
			listmain_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
		{
			listmain_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
		{
			listmain_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
		{
			listmain_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
		}
	}
	private void setLanguage()
	{
		// Unlike the theme check, language names compare case-sensitively; anything other than
		// exactly Hindi or Marathi falls back to English. Each branch must keep the same six-entry
		// order that onListItemClick relies on.
		if(CommonMethods.readlanguageFile().equals("Hindi"))
		{
			settingstitle_TextView.setText(R.string.settingstxt_h_m);
			title = new String[]{getString(R.string.changelangtxt_h),
					getString(R.string.printersettingtxt_h_m),
					getString(R.string.themetxt_hindi),
					getString(R.string.passwordchangetxt_hindi),
					getString(R.string.profiletxt_hindi),
					getString(R.string.currencytxt_h_m)
			};
		}
		else if(CommonMethods.readlanguageFile().equals("Marathi"))
		{
			settingstitle_TextView.setText(R.string.settingstxt_h_m);
			title = new String[]{getString(R.string.changelangtxt_m),
					getString(R.string.printersettingtxt_h_m),
					getString(R.string.themetxt_marathi),
					getString(R.string.passwordchangetxt_marathi),
					getString(R.string.profiletxt_marathi),
					getString(R.string.currencytxt_h_m)
			};
		}
		else
		{
			settingstitle_TextView.setText(R.string.settingstxt_e);
			title = new String[]{getString(R.string.changelangtxt_e),
					getString(R.string.printersettingtxt_e),
					getString(R.string.themetxt_english),
					getString(R.string.passwordchangetxt_english),
					getString(R.string.profiletxt_english),
					getString(R.string.currencytxt_english)
			};
		}
	}
	private void setFonts()
	{
		// White header text stays readable on every dark header colour set by setTheme.
		settingstitle_TextView.setTextColor(Color.WHITE);
	}
	private void InitializeControls()
	{
		settingstitle_TextView = (TextView)findViewById(R.id.settings_textView);
		
		exit_Button = (Button)findViewById(R.id.exitButton);
		// Routes exit taps to onClick, which checks the view identity.
		exit_Button.setOnClickListener(this);
		
		listmain_RelativeLayout = (RelativeLayout)findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout)findViewById(R.id.header_include);
	}
	public void onListItemClick(ListView parent, View v, int position, long id) 
	{
		// Positions follow the title array order; a position outside 0 to 5 does nothing.
		switch (position) 
		{
			case 0:
			{
				moveToLanguageActivity();
				break;
			}
			case 1:
			{
				moveToPrinterSettingActivity();
				break;
			}
			case 2:
			{
				moveToThemeActivity();
				break;
			}
			case 3:
			{
				moveToChangePasswordActivity();
				break;
			}
			case 4:
			{
				moveToProfileActivity();
				break;
			}
			case 5:
			{
				// Currency opens only after its list is fetched, so this row starts the background
				// task rather than navigating directly.
				new GetCurrencyTypesTask().execute();
				break;
			}			
			default:
				break;
		}
	}
	private void moveToCurrencyActivity() 
	{
		try 
		{
			Intent nextScreen = new Intent(this, CurrencyActivity.class);
			// Started for a result so returning here triggers the refresh in onActivityResult.
			startActivityForResult(nextScreen, REQUEST_CODE);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} 
		catch (Exception e) 
		{
			PCLError.log("SettingClick", "moveToCurrencyActivity", CommonEnviornment.MPCODE, e.toString());	
		}
	}
	private void moveToProfileActivity() 
	{
		try 
		{
			Intent nextScreen = new Intent(this, ProfileActivity.class);
			startActivityForResult(nextScreen, REQUEST_CODE);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} 
		catch (Exception e) 
		{
			PCLError.log("SettingClick", "moveToProfileActivity", CommonEnviornment.MPCODE, e.toString());
		}
	}		
	
	private void moveToChangePasswordActivity() 
	{
		try 
		{
			Intent nextScreen = new Intent(this, ChangePasswordActivity.class);
			startActivityForResult(nextScreen, REQUEST_CODE);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} 
		catch (Exception e) 
		{
			PCLError.log("SettingClick", "moveToChangePasswordActivity", CommonEnviornment.MPCODE, e.toString());
		}
	}		
	private void moveToThemeActivity() 
	{
		try 
		{
			Intent nextScreen = new Intent(this,SetThemeActivity.class);
			startActivityForResult(nextScreen, REQUEST_CODE);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} 
		catch (Exception e) 
		{
			PCLError.log("SettingClick", "moveToThemeActivity", CommonEnviornment.MPCODE, e.toString());
		}
	}
	private void moveToPrinterSettingActivity() 
	{
		// The printer-connected marker file is deleted before the printer screen opens, even if
		// starting that screen then fails.
		CommonEnviornment.printerconnectedFile.delete();
		try 
		{
			Intent nextScreen = new Intent(this, PrinterSettingActivity.class);
			startActivityForResult(nextScreen, REQUEST_CODE);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} 
		catch (Exception e) 
		{
			PCLError.log("SettingClick", "moveToPrinterSettingActivity", CommonEnviornment.MPCODE, e.toString());
		}
	}
	private void moveToLanguageActivity() 
	{
		try 
		{
			Intent nextScreen = new Intent(this,LanguagesActivity.class);
			startActivityForResult(nextScreen, REQUEST_CODE);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} 
		catch (Exception e) 
		{
			PCLError.log("SettingClick", "moveToLanguageActivity", CommonEnviornment.MPCODE, e.toString());
		}
	}

	
	// On click of exit button
	public void onClick(View v) 
	{
		if (v == exit_Button)
		{
			// RESULT_OK is set before finish so the screen that started this one receives it; the
			// reverse slide mirrors the entry animation.
			setResult(RESULT_OK);
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	// Creating options menu
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater blowUp = new MenuInflater(getApplication());
		blowUp.inflate(R.menu.homeexit, menu);
		return super.onCreateOptionsMenu(menu);
	}

	// Handles home and exit menu items
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    // Home finishes this screen and opens the feature menu as a fresh activity.
	    if(item.getItemId() == R.id.homemenu) 
		{		    	
			try 
			{
				finish();
			    Intent all = new Intent(this, AppFeatureMenuActivity.class);
			    startActivity(all);
			    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);							    	
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return true;
	    }
	    else if(item.getItemId() == R.id.exitmenu) 
		{
	    	// The app is closed outright only when the sign-out marker file exists or the device
	    	// is offline; otherwise the user gets the sign-out message instead.
	    	if(CommonEnviornment.SIGNOUT_FILE.exists() || !CommonMethods.isOnline(SettingClick.this))
	    	{
	    		try 
				{
					ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
	    		    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
	    		    ComponentName componentInfo = taskInfo.get(0).topActivity;
	    		    componentInfo.getClassName().equals("com.fenvaro.services.getServerMessagesService");
	    		    finish();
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
	    		CommonMethods.displaySignoutMessage(SettingClick.this);
	    	}
			return true;
	    }
		return super.onOptionsItemSelected(item);
	}

	public void onBackPressed() 
	{
		// The result must be set before super.onBackPressed finishes the activity, or the caller
		// would not receive it.
		setResult(RESULT_OK);
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	protected void onDestroy()
    {
		finish();
		super.onDestroy();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes only for this screen's request code with RESULT_OK; the adapter keeps its
		// existing RowData, so new titles appear once onResume, which runs next, rebuilds the
		// list.
		if(requestCode == REQUEST_CODE && resultCode == RESULT_OK)
        {
			setTheme();
			setFonts();
			setLanguage();
			if(adapter!=null)
			{
				adapter.notifyDataSetChanged();
				adapter.notifyDataSetInvalidated();
			}
        }
	}
	/**
	 * A rightward movement between down and up longer than the touch slop counts as a back swipe.
	 * Vertical movement is recorded but not checked. Returning false leaves the event unconsumed.
	 */
	@Override
  	public boolean onTouchEvent(MotionEvent touchevent) 
  	{
          switch (touchevent.getAction())
          {
             case MotionEvent.ACTION_DOWN:
             {
                 x1 = touchevent.getX();
                 y1 = touchevent.getY();
                 break; 
             }
             case MotionEvent.ACTION_UP:
             {
                 x2 = touchevent.getX();
                 y2 = touchevent.getY();
                 // Only rightward motion counts: down at x=100 and up at x=150 gives 50, which
                 // exceeds a slop of, say, 24 and goes back; a leftward swipe gives a negative
                 // difference and never does.
                 if (x2 - x1 > ViewConfiguration.get(this).getScaledTouchSlop()) 
                 {
                 	onBackPressed();
                 }
             	break;  
             }
         }
         return false;
     }
	private class CustomAdapter extends ArrayAdapter<RowData> 
	{
		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<RowData> objects) 
		{
			super(context, resource, textViewResourceId, objects);
			
		}

		public View getView(int position, View convertView, ViewGroup parent) 
		{
		   // Rows reuse recycled views; the ViewHolder stored in the tag avoids repeated view
		   // lookups.
		   RowData rowData = getItem(position); 
		   if (convertView == null) 
		   {             
				// Inflated without a parent, so the row layout's own root size settings apply as
				// written.
				convertView = SettingClick.this.mInflater.inflate(R.layout.featurelistrow, null);
				
				ViewHolder holder = new ViewHolder(convertView);
				
				convertView.setTag(holder);             
			}             
			ViewHolder holder = (ViewHolder) convertView.getTag();             
			TextView title = holder.gettitle();             
			title.setText(rowData.mTitle); 
			holder.getRelative();
			RelativeLayout main_RelativeLayout = holder.getRelative();
			
			// Every branch appends six icons in row order to the shared list; an unmatched theme
			// appends none, leaving the list empty after a resume.
			if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
			{
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);
				imgid.add(R.drawable.language_g);
				imgid.add(R.drawable.printer_g);
				imgid.add(R.drawable.theme_g);
				imgid.add(R.drawable.change_ps_g);
				imgid.add(R.drawable.profile_g);
				imgid.add(R.drawable.currency_g);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
			{
				// Orange, Yellow, Brown, Purple and Pink all use the same yellow icon set.
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);	
				imgid.add(R.drawable.change_language_yellow);
				imgid.add(R.drawable.printer_settings_yellow);
				imgid.add(R.drawable.change_theme_yellow);
				imgid.add(R.drawable.change_password_yellow);
				imgid.add(R.drawable.view_profile_yellow);
				imgid.add(R.drawable.change_currency_yellow);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
			{
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);		
				imgid.add(R.drawable.language_b);
				imgid.add(R.drawable.printer_b);
				imgid.add(R.drawable.theme_b);
				imgid.add(R.drawable.change_ps_b);
				imgid.add(R.drawable.profile_b);
				imgid.add(R.drawable.currency_b);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
			{	
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);
				imgid.add(R.drawable.language_sb);
				imgid.add(R.drawable.printer_sb);
				imgid.add(R.drawable.theme_sb);
				imgid.add(R.drawable.change_ps_sb);
				imgid.add(R.drawable.profile_sb);
				imgid.add(R.drawable.currency_sb);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
			{					
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);
				imgid.add(R.drawable.language_gy);
				imgid.add(R.drawable.printer_gy);
				imgid.add(R.drawable.theme_gy);
				imgid.add(R.drawable.change_ps_gy);
				imgid.add(R.drawable.profile_gy);
				imgid.add(R.drawable.currency_gy);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
			{	
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);
				imgid.add(R.drawable.change_language_yellow);
				imgid.add(R.drawable.printer_settings_yellow);
				imgid.add(R.drawable.change_theme_yellow);
				imgid.add(R.drawable.change_password_yellow);
				imgid.add(R.drawable.view_profile_yellow);
				imgid.add(R.drawable.change_currency_yellow);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
			{	
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);
				imgid.add(R.drawable.change_language_yellow);
				imgid.add(R.drawable.printer_settings_yellow);
				imgid.add(R.drawable.change_theme_yellow);
				imgid.add(R.drawable.change_password_yellow);
				imgid.add(R.drawable.view_profile_yellow);
				imgid.add(R.drawable.change_currency_yellow);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
			{	
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);
				imgid.add(R.drawable.change_language_yellow);
				imgid.add(R.drawable.printer_settings_yellow);
				imgid.add(R.drawable.change_theme_yellow);
				imgid.add(R.drawable.change_password_yellow);
				imgid.add(R.drawable.view_profile_yellow);
				imgid.add(R.drawable.change_currency_yellow);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
			{	
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);
				imgid.add(R.drawable.change_language_yellow);
				imgid.add(R.drawable.printer_settings_yellow);
				imgid.add(R.drawable.change_theme_yellow);
				imgid.add(R.drawable.change_password_yellow);
				imgid.add(R.drawable.view_profile_yellow);
				imgid.add(R.drawable.change_currency_yellow);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
			{	
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);
				imgid.add(R.drawable.language_r);
				imgid.add(R.drawable.printer_r);
				imgid.add(R.drawable.theme_r);
				imgid.add(R.drawable.change_ps_r);
				imgid.add(R.drawable.profile_r);
				imgid.add(R.drawable.currency_r);
			}
			
			ImageView image = holder.getImage();
			// The guard covers an empty icon list, for example an unknown theme; the image view
			// then keeps whatever picture it already had.
			if (rowData.mId < imgid.size())
				image.setImageResource((Integer) imgid.get(rowData.mId)); 
		 	return convertView;         
		 }    
	
		/**
		 * Looks up each child view on first request and caches it, so a recycled row searches its
		 * views only once.
		 */
		private class ViewHolder 
		{        	
			private View mRow;     
			private TextView title = null;  
			private RelativeLayout relative = null; 
			private ImageView image = null;
			public ViewHolder(View row) 
			{             
				mRow = row;         
			}         
			public TextView gettitle() 
			{             
				if (null == title) 
				{                 
					title = (TextView) mRow.findViewById(R.id.title);             
				}             
				return title;         
			}
			public ImageView getImage() 
			{             
				if (null == image) 
				{                 
					image = (ImageView) mRow.findViewById(R.id.img);             
				}             
				return image;         
			}
			public  RelativeLayout getRelative() 
			{             
				if (null == relative) 
				{                 
					relative = (RelativeLayout) mRow.findViewById(R.id.main_relative);             
				}             
				return relative;         
			}
		}
	}
	
	 /**
	  * mId is the row position and indexes the icon list; mTitle is the text shown.
	  */
	 private class RowData 
	 {     
		 protected int mId;     
		 protected String mTitle;     
		 
		 RowData(int id, String title) 
		 {         
			 mId = id;         
			 mTitle = title;     
		}     
		 
		public String toString() 
		{         
			// ArrayAdapter's filter matches on this string; RowData(2, title) yields "2 " followed
			// by the title.
			return mId + " " + mTitle;     
		} 
	}
	@Override
protected void onResume() 
	{
		super.onResume();
		 try
		 {
			 // Clearing first means the next getView repaints icons from the current theme instead
			 // of reading a set appended earlier.
			 imgid.clear();
			 setTheme();
			 setFonts();
			 setLanguage();
			 listAdaptor();
				if(adapter!=null)
				{
					adapter.notifyDataSetChanged();
					adapter.notifyDataSetInvalidated();
				}
				// Forces visible rows to redraw so theme colours and icons update right away.
				getListView().invalidateViews();
		 }
		 catch(Exception e)
		 {
			 PCLError.log("SettingClick", "onResume", CommonEnviornment.MPCODE, e.toString());	
		 }
		
	}
	public void GetCurrencyTypes()
	{
		// Obtained up front but sent only from the catch block.
		Message msg = Message.obtain();
		try
		{
			// Cleared first so a repeated fetch does not append duplicates to earlier results.
			currencyNameArray.clear();
			currencyNumberArray.clear();
			String url_string;
			if(CommonEnviornment.REF_MPCODE.equals(""))
			{
				url_string = Utils.PCLLive_WebServices+WebAPIMethodNames.GetCurrencyTypes_MethodName;
			}
			else
			{
				url_string = Utils.PCLLive_WebServices+WebAPIMethodNames.GetCurrencyTypes_MethodName;
			}
			
			String response = CommonMethods.fetchInBackground(url_string);
			// An empty response leaves both lists empty and neither navigates nor shows a message;
			// a null response throws here and is handled as a failure.
			if(!response.toString().equals(""))
			{
				JSONArray jsonArray = new JSONArray(response);
				
				// Each element must carry string fields Name and Number; a missing field throws
				// mid-loop, leaving the lists only partly filled.
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					
					JSONObject objJson = jsonArray.getJSONObject(i);
					String Name = objJson.getString("Name");
					currencyNameArray.add(Name);
					String Number = objJson.getString("Number");
					currencyNumberArray.add(Number);
				}
				// Reached only after the whole array has parsed.
				moveToCurrencyActivity();
			}
		}
		catch(Exception e)
		{
			PCLError.log("SettingClick", "GetCurrencyTypes", CommonEnviornment.MPCODE, e.toString());	
			System.out.println("Exception in sendCallData::"+e);
			// Any exception, network or parsing, is reported to the user as a connection timeout
			// via the handler.
			msg.what = 2;
			handler.sendMessage(msg);	
			e.printStackTrace();
		}
	}
	private class GetCurrencyTypesTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute() 
		{
			// Runs on the UI thread before the fetch starts.
			showDialog();
		}
		@Override
		protected Void doInBackground(Void... params) 
		{
			try
			{
				GetCurrencyTypes();
			}
			catch(Exception e)
			{
				PCLError.log("SettingClick", "GetCurrencyTypesTask,doInBackground", CommonEnviornment.MPCODE, e.toString());	
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) 
		{
			// Dismisses the dialog whether the fetch succeeded or failed, since GetCurrencyTypes
			// handles its own errors.
			dismissDialog();
		}
	}
	private void showDialog() 
	{
		// A dialog that already exists is reused, so overlapping calls do not stack dialogs.
		if (mDialog == null) 
		{
			mDialog = new ProgressDialog(mContext);
		    // The dialog is shown before its custom content and window settings are applied.
		    mDialog.show();
			mDialog.setCancelable(false);
			// A colour value of 0 is fully transparent, leaving only the loading layout visible.
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);
		}
	}
	private void dismissDialog() 
	{
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
		// Reset so the next showDialog builds a new dialog.
		mDialog = null;
	}
}

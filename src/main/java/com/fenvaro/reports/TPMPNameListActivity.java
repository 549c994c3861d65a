/*
 * Shows a picker of MP names for the team performance screens, then writes the chosen code and
 * name into the opening screen's static state before closing. onCreate inflates the layout, looks
 * up views and applies theme and language, and setAdapterToListview then picks the name and code
 * lists according to which activity started this one. The filter box is hidden, so the whole list
 * is always shown. Only the click handler closes with RESULT_OK; leaving by back returns the
 * default cancelled result.
 */
package com.fenvaro.reports;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.messaging.NameBean;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.util.List;

public class TPMPNameListActivity extends Activity
{
	TextView chainranklist_TextView;
	LinearLayout main_RelativeLayout;
	RelativeLayout header_RelativeLayout;
    List<NameBean> listArray;
    NameBean objItem;
    String fromrankid="";
    String rankidfileString="";
    
    EditText etxtFilter;
    ListView lvFirst;
	/**
	 * Rebuilt, together with the two arrays, on each call to setAdapterToListview.
	 */
	ArrayAdapter<String> adapter;
	String MPNameStringArray[];
	String MPcodeStringArray[];
	
    String dailog_String="";
    
    String loginresponsefileString="";
    
    String serverjsondata="";
    String serverResultValue="";
    String serverMessage="";
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			// Must be requested before setContentView, or the platform throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.getrankcodelist);
			
			// Views are looked up before setTheme and setLanguage, which use these fields;
			// setTheme and setLanguage have no catch of their own, so a failure there reaches the
			// catch below and no list is built.
			initializeActivityControls();
			setTheme();
			setLanguage();
			setAdapterToListview();		
		}
		catch(Exception exception)
		{
			PCLError.log("TPMPNameListActivity", "onCreate", CommonEnviornment.MPCODE, exception.toString());
		}
	}
	
	private void setTheme()
	{
		// Same mapping as in SRMPBuisnessDetailsListActivity but with no table heading: a light
		// colour for the body, a dark one for the header, and no change when the name matches no
		// case.
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);        	       	      	
        }
        else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);        	      	
        }
        else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);        	        	        	       	      	
        }
        else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);        	        	        	       	      	
        }
        else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);        	
        }
        else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);        	       	      	
        }        
        else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);        	        	        	       	      	
        }
        else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);        	       	      	
        }
        else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);        	
        }            		
        else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);        	
        }
	}
	
	private void setLanguage()
	{
		// Hindi and Marathi share one title string shown at size 24; any other value gets the
		// English title at the layout's size.
		if(CommonMethods.readlanguageFile().equals("Hindi"))
		{
			chainranklist_TextView.setText(R.string.ranklisttxt_h_m);
			chainranklist_TextView.setTextSize(24);
			
		}
		else if(CommonMethods.readlanguageFile().equals("Marathi"))
		{
			chainranklist_TextView.setText(R.string.ranklisttxt_h_m);
			chainranklist_TextView.setTextSize(24);
		}
		else
		{
			chainranklist_TextView.setText("Select MP");
		}
	}
	
	private void initializeActivityControls()
    {
    	try
    	{
    		chainranklist_TextView=(TextView)findViewById(R.id.chainranklisttitle_textView);
    		    		
    		etxtFilter=(EditText)findViewById(R.id.etxtFilter);
    		
    		// Hidden, so this screen offers no filtering.
    		etxtFilter.setVisibility(View.GONE);
    		
    		main_RelativeLayout=(LinearLayout)findViewById(R.id.main_relative);
    		header_RelativeLayout=(RelativeLayout)findViewById(R.id.header_include);
    		
    		CommonMethods.setFontMedium(this, chainranklist_TextView);
    		lvFirst=(ListView)findViewById(R.id.listview);
    		
    		// White, set after the font, whatever the theme colour of the header.
    		chainranklist_TextView.setTextColor(Color.WHITE);
    		
    	}
    	catch(Exception exception)
    	{
    		PCLError.log("TPMPNameListActivity", "initializeActivityControls", CommonEnviornment.MPCODE, exception.toString());
    	}
    }
		
	/**
	 * MPNameList supplies the visible rows, and MPCodeList is read by the same position on click.
	 * The two lists must have the same length and order, or a tap selects the wrong code or
	 * throws. Both are the lists of the screen that opened this one, TeamPerformanceActivity or
	 * TeamPerformanceActivity2.
	 */
	public void setAdapterToListview()
	{
		try
		{		
			MPcodeStringArray=null;
			MPNameStringArray=null;		
			
			// getCallingActivity is only set when this screen was started for a result; when it is
			// null, the TeamPerformanceActivity2 lists are used.
			final boolean fromTeamPerformance = getCallingActivity() != null
					&& getCallingActivity().getClassName().equals(TeamPerformanceActivity.class.getName());
			final List<String> MPNameList = fromTeamPerformance ? TeamPerformanceActivity.MPNameList : TeamPerformanceActivity2.MPNameList;
			final List<String> MPCodeList = fromTeamPerformance ? TeamPerformanceActivity.MPCodeList : TeamPerformanceActivity2.MPCodeList;
			
			// Each list is copied into an array of its own size; toArray fills the passed array
			// when it fits.
			MPNameStringArray = new String[MPNameList.size()];
			MPNameStringArray = MPNameList.toArray(MPNameStringArray);
			
			MPcodeStringArray = new String[MPCodeList.size()];
			MPcodeStringArray = MPCodeList.toArray(MPcodeStringArray);
			
		
			    	       
	        // The anonymous subclass forces black text on each row, whatever simple_list_item_1
	        // would use by default.
	        adapter = new ArrayAdapter<String>(this,
	                android.R.layout.simple_list_item_1, MPNameStringArray){
	        		public View getView(int position, View convertView, ViewGroup parent){
	            		View view = super.getView(position, convertView, parent);
	            		((TextView)view.findViewById(android.R.id.text1)).setTextColor(Color.BLACK);
	            		return view;
	            }
	        };
	        
	        lvFirst.setAdapter(adapter);
	        
	        lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	        {

	             public void onItemClick(AdapterView<?> adapter, View view,int position, long id) 
	             {
	            	 
	            		// The choice is written straight into the opening screen's static fields
	            		// and views, so that screen's views must already exist. RESULT_OK only
	            		// signals that a choice was made; no data goes back through the intent.
	            		CommonEnviornment.SELECTD_MP_CODE_FOR_TEAM_PERFORMANCE=MPCodeList.get(position);
	            		// Only the second screen also has its footer hidden.
	            		if (fromTeamPerformance) {
	            			TeamPerformanceActivity.etxtSearch.setText(adapter.getItemAtPosition(position).toString());
	            		} else {
	            			TeamPerformanceActivity2.etxtSearch.setText(adapter.getItemAtPosition(position).toString());
	            			TeamPerformanceActivity2.footer.setVisibility(View.GONE);
	            		}
	            		setResult(RESULT_OK);
	            		finish();
	            	    
	                }
	       });    	    	
	        
	        
		}
		catch(Exception exception)
		{
			PCLError.log("TPMPNameListActivity", "setAdapterToListview", CommonEnviornment.MPCODE, exception.toString());
		}
	}
	
	
	@Override
	protected void onDestroy()
	{
		finish();
		super.onDestroy();
	}
	
}

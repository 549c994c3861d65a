/*
 * Lets the user pick an MP from a list that narrows as they type. onCreate binds the views,
 * applies the theme and language, then setAdapterToListview copies MPDetails.MPNameList and
 * MPCodeList into parallel arrays and shows the names. A filter box narrows the shown names. A tap
 * maps the shown name back to its index in the full array, copies the matching code into shared
 * static fields and closes the activity. Failures are logged through PCLError rather than thrown.
 */
package com.fenvaro.pclbiz;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.fenvaro.utils.PCLError;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 
 * <p> This class is used when the user wants to choose an MP from a filterable list.
 * The selected MP code is stored in CommonEnviornment.REF_MPCODE and MPDetails.selectedMPCode.</p>
 */

public class MPNameListActivity extends Activity {

	ListView lvFirst;
	NameBean objItem; 
	String fromrankid = "";
	
	TextView chainranklist_TextView;
	String rankidfileString = "", dailog_String = "", loginresponsefileString = "",
			serverjsondata = "", serverResultValue = "", serverMessage = "";
	List<NameBean> listArray ;
	EditText etxtFilter;
	RelativeLayout header_RelativeLayout;
	
	/**
	 * Parallel arrays: the name at index i belongs to the code at index i, so the two MPDetails
	 * lists must have the same length and order.
	 */
	String[] MPNameStringArray,MPcodeStringArray;
	
	LinearLayout main_RelativeLayout;

	/**
	 *  onCreate Method for initializing the controls, applying theme and language
	 *  and filling the MP list.
	 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
			
		super.onCreate(savedInstanceState);
		try {
			// Window features must be requested before setContentView, which is why this comes
			// first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.getrankcodelist);
			
			// Must run before setTheme and setLanguage, which use the views found there.
			initializeActivityControls(); // method to initialize all the
											// EditText and button
			setTheme();
			
			setLanguage();			
			setAdapterToListview();
	
		} catch (Exception e) {
			PCLError.log(MPNameListActivity.class.getSimpleName(),
					"onCreate", CommonEnviornment.MPCODE,
					e.toString());
		}

	}
	/**
	 * Same case-insensitive match as the theme names elsewhere; only the main layout (light) and
	 * header (dark) are coloured, and an unmatched name changes nothing.
	 */
	private void setTheme(){
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeGreenDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeBrownDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
		}
	}	
	
	private void setLanguage() {
		// Unlike the theme check this match is case-sensitive; Hindi or Marathi use the string
		// resource at size 24, any other value shows "Select MP".
		if (CommonMethods.readlanguageFile().equals("Hindi") || CommonMethods.readlanguageFile().equals("Marathi")) {

			chainranklist_TextView.setText(R.string.ranklisttxt_h_m);
			
			chainranklist_TextView.setTextSize(24);
		} else {

			chainranklist_TextView.setText("Select MP");
			
		}

	}
	/**
	 * <p> Method to initialize all controls of the activity</p>
	 */
	private void initializeActivityControls() {
		
		try {
			chainranklist_TextView = (TextView) findViewById(R.id.chainranklisttitle_textView);
			etxtFilter = (EditText) findViewById(R.id.etxtFilter);
			
			main_RelativeLayout = (LinearLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
			
			CommonMethods.setFontMedium(MPNameListActivity.this, chainranklist_TextView);
			lvFirst = (ListView) findViewById(R.id.listview);
			chainranklist_TextView.setTextColor(Color.WHITE);

		} catch (Exception e) {
			PCLError.log(MPNameListActivity.class.getSimpleName(), "initializeActivityControls",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	 /**
	  * Kept as a field so the TextWatcher can reach the adapter's filter.
	  */
	 ArrayAdapter<String> adapter ;
	
	public void setAdapterToListview () {
		try
		{
			MPcodeStringArray = null;
			MPNameStringArray = null;
				
			// toArray fills and returns the presized array when it is large enough.
			MPNameStringArray = new String[MPDetails.MPNameList.size()];
			MPNameStringArray = MPDetails.MPNameList.toArray(MPNameStringArray);
			
			MPcodeStringArray = new String[MPDetails.MPCodeList.size()];
			MPcodeStringArray = MPDetails.MPCodeList.toArray(MPcodeStringArray);
		
		
		    adapter = new ArrayAdapter<String>(this,
		            android.R.layout.simple_list_item_1, MPNameStringArray) {
		
		         @Override
		         public View getView(int position, View convertView, ViewGroup parent) {
		             // Every row's text is forced to black.
		             View view = super.getView(position, convertView, parent);
		             TextView text = (TextView) view.findViewById(android.R.id.text1);
		             text.setTextColor(Color.BLACK);
		             return view;
		         }
		     };
	      lvFirst.setAdapter(adapter);
	      
	      etxtFilter.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					// ArrayAdapter filters asynchronously and then shows only matching names, so
					// list positions no longer match the full array.
					adapter.getFilter().filter(arg0);
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					
				}
				
				@Override
				public void afterTextChanged(Editable arg0) {
					
				}
			});
	      
	      lvFirst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		       @Override
		       public void onItemClick(AdapterView<?>adapterView, View v, int position, long id) {
		    	   // the list may be filtered, so map the shown name back to its index in the full array
		    	   String selectedName = adapterView.getItemAtPosition(position).toString();
		    	   // duplicate names are told apart by how many of the same name are shown before this one
		    	   int occurrence = 0;
		    	   // Counts earlier rows with the same name. Example: full array [Asha, Ravi,
		    	   // Asha], filtered view [Asha, Asha], tap position 1: occurrence becomes 1. In
		    	   // the next loop, index 0 matches and decrements it to 0, Ravi is skipped
		    	   // without a decrement because && short-circuits, and index 2 matches with 0 ==
		    	   // 0, so index 2 is picked.
		    	   for (int i = 0; i < position; i++) {
		    		   if (selectedName.equals(adapterView.getItemAtPosition(i).toString())) occurrence++;
		    	   }
		    	   int selected_position = -1;
		    	   for (int i = 0; i < MPNameStringArray.length; i++) {
		    		   if (selectedName.equals(MPNameStringArray[i]) && occurrence-- == 0) { selected_position = i; break; }
		    	   }
		    	   // The code is stored in both places, and FROM_MPNAME_LIST_ACTIVITY is set to
		    	   // true before the activity closes.
		    	   CommonEnviornment.REF_MPCODE = MPcodeStringArray[selected_position];
		    	   MPDetails.selectedMPCode = MPcodeStringArray[selected_position];
		    	   CommonEnviornment.FROM_MPNAME_LIST_ACTIVITY = true;
		           MPNameListActivity.this.finish();	
		   		
		       }
		   });
		}
		catch (Exception e) 
		{
			PCLError.log(MPNameListActivity.class.getSimpleName(),
					"setAdapterToListview", CommonEnviornment.MPCODE,
					e.toString());
		
		}
	}

	/**
	 * readRanIdFile This Method will read the RANKID File and keep its last line.
	 */
	public void readRanIdFile() {
		// Reads the file line by line and keeps only the last line in rankidfileString. An empty
		// file leaves the earlier value, and an IOException is logged.
		try {
			FileInputStream fstream = new FileInputStream(
					"data/data/com.fenvaro.pclbiz/fromrank");
			// Get the object of DataInputStream
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
			while ((strLine = br.readLine()) != null) {
				System.out.println("@@@@ while STRLINE is " + strLine);
				rankidfileString = strLine.toString();

			}
			// Closing the outer stream also closes the wrapped FileInputStream.
			in.close();
		} catch (IOException ex) {
			PCLError.log(MPNameListActivity.class.getSimpleName(), "readRanIdFile"
					, CommonEnviornment.MPCODE, ex.toString());

		}

	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

}

/*
 * Lists rank codes copied from static lists held by TopNActivity or TopBottomFiveActivity, chosen
 * by the "RankTitle" intent extra, and lets the user pick one. onCreate finds the views, applies
 * theme and language, then builds a single-choice list from the copied codes. A tap stores the
 * chosen code and its matching id in static fields, writes the code onto the caller's static
 * select button and closes the screen. The caller and this activity share state only through those
 * static fields, and the code and id arrays are paired by position.
 */
package com.fenvaro.reports;

import android.app.ListActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.messaging.NameBean;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Shows Top N Rank List
 */
public class TopNChainRankListActivity extends ListActivity  {

	/**
	 * Code of the last tapped row. It is static so the calling activity can read it after this one
	 * finishes, and it keeps its value across launches until the next tap.
	 */
	public static String selectedText = "";
	
	
	/**
	 * Id taken from the same position as selectedText, so the two always describe the same row.
	 */
	public static String selectedRankid = "";
	
	TextView chainranklist_TextView;
	RelativeLayout header_RelativeLayout;
	LinearLayout main_RelativeLayout;
	
	
	
	List<NameBean> listArray;
	NameBean objItem;
	/**
	 * Parallel arrays: element i of the id array belongs to element i of the code array, and
	 * onListItemClick relies on that pairing.
	 */
	String []rankcodeStringArray;
	String []rankIdStringArray;
	String fromrankid = "";
	/**
	 * Receives the last line read by readRanIdFile.
	 */
	String rankidfileString = "";
	String dailog_String = "";
	String loginresponsefileString = "";
	/* Login Response Variables */
	String serverjsondata = "";
	String serverResultValue  = "";
	String serverMessage = "";
	/**
	 * OnCreate() method 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The window feature must be requested before setContentView adds content.
			// initializeActivityControls must run before setTheme and setLanguage, which use the
			// views it finds. Any exception is logged and the remaining steps are skipped.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.getrankcodelist1);
			initializeActivityControls();
			setTheme();
			setLanguage();
			setAdapterToListview();
			
		} catch (Exception e) {
			PCLError.log("TopNChainRankListActivity","onCreate",CommonEnviornment.MPCODE,e.toString());
		}
	}
	
	
	/**
	 * SetTheme of the Activity once theme selected
	 */
	private void setTheme(){
		
		// readThemeFile is called again for each branch until one matches, and the comparison
		// ignores case. "Gray" maps to the Black colours. An unmatched name keeps the layout's own
		// backgrounds.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")){
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")){
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")){
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")){
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")){
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")){
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")){
		    main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")){
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")){
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")){
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
		}
	}
	
	
	/**
	 * SetLanguage of the Activity once language selected
	 */
	private void setLanguage(){
		
		 // The match is exact and case-sensitive. Only Hindi or Marathi replace the title and
		 // enlarge it to 24; other languages keep the layout text.
		 if(CommonMethods.readlanguageFile().equals("Hindi") || CommonMethods.readlanguageFile().equals("Marathi")){
				 chainranklist_TextView.setText(R.string.ranklisttxt_h_m);
				 chainranklist_TextView.setTextSize(24);
		 }
	}
	
	/**
	 * Initialize the UI controls of the Activity
	 */
	private void initializeActivityControls(){
		
		try
		{
			chainranklist_TextView = (TextView)findViewById(R.id.chainranklisttitle_textView);
			// The view with id main_relative is cast to LinearLayout, so the layout must declare
			// that type. A failed cast is logged and leaves this field and the later ones unset.
			main_RelativeLayout = (LinearLayout)findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout)findViewById(R.id.header_include);
			CommonMethods.setFontMedium(this, chainranklist_TextView);
			chainranklist_TextView.setTextColor(Color.WHITE);
			
		}catch (Exception e) {
			PCLError.log("TopNChainRankListActivity","initializeActivityControls",CommonEnviornment.MPCODE,e.toString());

		}
	}
	
	/**
     * This method is to clear the array objects used in the program
     */
    public void clearAllData(){

		 // Drops the references only; setAdapterToListview rebuilds both arrays right after.
		 rankcodeStringArray = null;
		 rankIdStringArray = null;
    }
	
	 /**
	 *It Is Used To Set adapter to listview
	 */
	public void setAdapterToListview(){
		
		try{
			
			/* To clear the Previous Objects */
			if (TopNActivity.serverMpRankArray.size() > 0){
				clearAllData();
			}
			
			// A missing "RankTitle" extra makes equals throw, which is caught and logged, leaving
			// the list without an adapter. Any value other than "TopN" selects the
			// TopBottomFiveActivity lists.
			if (getIntent().getStringExtra("RankTitle").equals("TopN")){
					 rankcodeStringArray = new String[TopNActivity.serverMpRankArray.size()];
					 // toArray fills the presized array, so a list of three codes becomes a
					 // three-element array in the same order.
					 rankcodeStringArray = TopNActivity.serverMpRankArray.toArray(rankcodeStringArray);
					
					
					 rankIdStringArray = new String[TopNActivity.serverRankIdArray.size()];
					 rankIdStringArray = TopNActivity.serverRankIdArray.toArray(rankIdStringArray);
				
			}else{
					 rankcodeStringArray = new String[TopBottomFiveActivity.serverMpRankArray.size()];
					 rankcodeStringArray = TopBottomFiveActivity.serverMpRankArray.toArray(rankcodeStringArray);
					
					 rankIdStringArray = new String[TopBottomFiveActivity.serverRankIdArray.size()];
					 rankIdStringArray = TopBottomFiveActivity.serverRankIdArray.toArray(rankIdStringArray);
			}
			// Only the codes are shown; the ids stay in their array, indexed by row position.
			setListAdapter(new ArrayAdapter<String>(this,R.layout.custom_list_item,R.id.text1,rankcodeStringArray));
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}catch(Exception e){
			PCLError.log("TopNChainRankListActivity","setAdapterToListview",CommonEnviornment.MPCODE,e.toString());
		}
		
	}
	
	/**
	 * Setting the rank name to the corresponding activity
	 */
	 @Override
    public void onListItemClick(ListView parent, View v, int position, long id) {
       
         // The position indexes both arrays, so the id list must be at least as long as the code
         // list or a tap beyond its end throws.
         selectedText = rankcodeStringArray[position];
         selectedRankid = rankIdStringArray[position];
         
         if (getIntent().getStringExtra("RankTitle").equals("TopN")){
        	 // Writes straight into the caller's static button, so the caller shows the choice
        	 // when it resumes.
        	 TopNActivity.selectrank_Button.setText(selectedText);
         }else{
        	 TopBottomFiveActivity.selectrank_Button.setText(selectedText);
         }
      finish();
    }
	 
	 /**
	     * This methid is used to read the From Rank Parameters
	     */
	    public void readRanIdFile(){
	    	
	    	 try{
	   		  // Each line read overwrites rankidfileString, so only the last line is kept. An
	   		  // empty file leaves the previous value in place, and a read failure is logged.
	   		  FileInputStream fstream = new FileInputStream("data/data/com.fenvaro.pclbiz/fromrank");
	   		  // Get the object of DataInputStream
	   		  DataInputStream in = new DataInputStream(fstream);
	   		  BufferedReader br = new BufferedReader(new InputStreamReader(in));
	   		  String strLine;
	   		  //Read File Line By Line, keeping the last line
	   		  while ((strLine = br.readLine()) != null)   {
	   			  rankidfileString = strLine.toString();
	   		  }
	   		  //Close the input stream
	   		  in.close();
	    	 }catch (IOException e){//Catch exception if any
	    		 PCLError.log("TopNChainRankListActivity","readRanIdFile",CommonEnviornment.MPCODE,e.toString());
	   		  }
	   	}
	
	    /**
	     * Finishes the activity when it is destroyed
	     */
		@Override
		protected void onDestroy() {
		    finish();
		    super.onDestroy();
		}
}

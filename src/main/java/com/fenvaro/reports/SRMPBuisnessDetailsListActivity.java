/*
 * Shows a read-only list of MP rows built from five parallel static lists held on TopNActivity.
 * listadaptData copies each list into an array, joins the arrays by index into RowData objects
 * numbered from 1, and hands them to CustomAdapter, whose ViewHolder caches each row's child
 * views. onCreate fixes the order: the layout is inflated, views are looked up, and only then are
 * fonts, theme colours and language strings applied, because those steps read the fields that
 * initializeActivityControls fills. Most steps catch and log their own exceptions through
 * PCLError, but setTheme has none, so an error there reaches onCreate's catch and skips
 * setLanguage and listadaptData. The exit button, back key and options menu close the screen with
 * a slide animation.
 */
package com.fenvaro.reports;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.util.List;
import java.util.Vector;

/*This class lists the business details of the MPs loaded by TopNActivity*/
public class SRMPBuisnessDetailsListActivity extends ListActivity implements View.OnClickListener
{	
	/**
	 * Column headings of the list, found in initializeActivityControls and then restyled by
	 * setFont and relabelled by setLanguage.
	 */
	TextView serialno_TextView;
	TextView buisnesssummary_TextView;
	TextView mpcode_TextView;
	TextView mpname_TextView;	
	TextView branch_TextView;
	TextView monthlycollection_TextView;
	
	Button exit_Button;
	
		
	/**
	 * Row most recently built by listadaptData; it is only read inside that method's loop.
	 */
	RowData rd;
	
    /**
     * Backgrounds recoloured by setTheme; if a lookup in initializeActivityControls returned null,
     * setTheme fails on that field.
     */
    RelativeLayout main_RelativeLayout;
    RelativeLayout header_RelativeLayout;
    RelativeLayout main_tablelayout;
    
	/**
	 * Set in listadaptData before the adapter exists; CustomAdapter.getView uses it to inflate
	 * each new row, so rows can only be built after listadaptData has run.
	 */
	private LayoutInflater mInflater;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			// Must come before every findViewById call below, since the ticker and all controls
			// are looked up in this layout.
			setContentView(R.layout.srbuisnessdetailslist);
			setTicker();
			
			
			// Views must be looked up before setFont, setTheme and setLanguage, which all use
			// these fields.
			initializeActivityControls();
			setFont();
			setTheme();
			setLanguage();
			
			// Rows are built last, once the screen is styled; if an earlier step throws here, the
			// list stays empty.
			listadaptData();			
		}
		catch(Exception exception)
		{
			PCLError.log("SRMPBuisnessDetailsListActivity", "onCreate", CommonEnviornment.MPCODE, exception.toString());
		}	
	}
	
	 private void setTicker()
	    {
	    	try
	    	{
	    		TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
	    		txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
	    		// Selecting the view is what lets the text scroll when the layout sets it to
	    		// marquee; without it a long ticker message stays still.
	    		txtTicker.setSelected(true);
	    	}
	    	catch(Exception exception)
	    	{
	    		PCLError.log("SRMPBuisnessDetailsListActivity", "setTicker", CommonEnviornment.MPCODE, exception.toString());
	    	}
	    }
	
	private void setTheme()
	{
		// The theme setting is read again for every comparison, and a name that matches no case
		// leaves the layout's own colours. Each theme pairs a light colour for the body with a
		// dark one for the header and the table heading; Gray maps to the themeBlack colours.
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
        	main_tablelayout.setBackgroundResource(R.color.themeGreenDark); 
        	       	      	
        }
        else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
        	main_tablelayout.setBackgroundResource(R.color.themeOrangeDark);       	      	
        }
        else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
        	main_tablelayout.setBackgroundResource(R.color.themeBlueDark);
        	        	        	       	      	
        }
        
        if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
        	main_tablelayout.setBackgroundResource(R.color.themeSkyBlueDark);
        	        	        	       	      	
        }
        else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
        	main_tablelayout.setBackgroundResource(R.color.themeBlackDark);
        	
        }
        else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
        	main_tablelayout.setBackgroundResource(R.color.themeYellowDark);
        	        	       	      	
        }        
        else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
        	main_tablelayout.setBackgroundResource(R.color.themeBrownDark);
        	        	        	       	      	
        }
        else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
        	main_tablelayout.setBackgroundResource(R.color.themePurpleDark);
        	       	      	
        }
        else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
        	main_tablelayout.setBackgroundResource(R.color.themePinkDark);
        	
        }            		
        else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
        {
        	main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
        	header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
        	main_tablelayout.setBackgroundResource(R.color.themeRedDark);        	        	
        	
        }
	}
	
	/**
	 * If one lookup or cast throws, the catch logs it and every field after it stays null, which
	 * later makes setFont, setTheme or setLanguage fail.
	 */
	private void initializeActivityControls()
	{
		try
		{
			serialno_TextView = (TextView) findViewById(R.id.svserialno);
			buisnesssummary_TextView = (TextView) findViewById(R.id.topn_textView);
			mpcode_TextView = (TextView) findViewById(R.id.svmpcode);
			mpname_TextView = (TextView) findViewById(R.id.svmpname);
			branch_TextView = (TextView) findViewById(R.id.svbranch);
			monthlycollection_TextView = (TextView) findViewById(R.id.svmthlycollection);
			
			exit_Button = (Button) findViewById(R.id.exitButton);
			// The activity itself is the listener; onClick tells this button apart by comparing
			// the view with this field.
			exit_Button.setOnClickListener(this);
			
			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
	    	header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
	    	main_tablelayout=(RelativeLayout)findViewById(R.id.main_tablelayout); 
	    	
		}
		catch(Exception exception)
		{
			PCLError.log("SRMPBuisnessDetailsListActivity", "initializeActivityControls", CommonEnviornment.MPCODE, exception.toString());
		}
	}
	
	private void setFont()
	{	
		try
		{
			CommonMethods.setFontMedium(this, serialno_TextView);
			CommonMethods.setFontMedium(this, mpcode_TextView);
			CommonMethods.setFontMedium(this, mpname_TextView);
			CommonMethods.setFontMedium(this, branch_TextView);
			CommonMethods.setFontMedium(this, buisnesssummary_TextView);
			CommonMethods.setFontMedium(this, monthlycollection_TextView);
		}
		catch(Exception exception)
		{
			PCLError.log("SRMPBuisnessDetailsListActivity", "setFont", CommonEnviornment.MPCODE, exception.toString());
		}	
	}
	

	private void setLanguage()
	{
		try 
		{
			// Only Hindi and Marathi replace the headings, with the same strings for both; any
			// other value keeps the layout's text. This comparison is case sensitive, unlike the
			// one in setTheme.
			if(CommonMethods.readlanguageFile().equals("Hindi"))
			{
				buisnesssummary_TextView.setText(R.string.topntxt_h_m);
				serialno_TextView.setText(R.string.serialnotxt_h);
				mpcode_TextView.setText(R.string.mpcodetxt_h_m);
				
				
				mpname_TextView.setText(R.string.mpnametxt_h_m_e);
				
				branch_TextView.setText(R.string.branchtxt_hindi_marathi);
				monthlycollection_TextView.setText(R.string.monthlycollectiontxt_hindi_marathi);
				
			}
			else if(CommonMethods.readlanguageFile().equals("Marathi"))
			{
				buisnesssummary_TextView.setText(R.string.topntxt_h_m);
				serialno_TextView.setText(R.string.serialnotxt_h);
				mpcode_TextView.setText(R.string.mpcodetxt_h_m);
				mpname_TextView.setText(R.string.mpnametxt_h_m_e);
				branch_TextView.setText(R.string.branchtxt_hindi_marathi);
				monthlycollection_TextView.setText(R.string.monthlycollectiontxt_hindi_marathi);
				
			}
		}
		catch(Exception exception)
		{
			PCLError.log("SRMPBuisnessDetailsListActivity", "setLanguage", CommonEnviornment.MPCODE, exception.toString());
		}
	}
	
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) 
	{	
	}
	
	private void listadaptData()
	{
		try
		{
			// Kept in the field so getView can inflate rows long after this method returns.
			mInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	        
	        Vector<RowData> data = new Vector<RowData>();
	        	  
	        
	        // Each static list is copied into an array of its own size; toArray fills and returns
	        // the passed array when it fits, so each pair of variables names the same array.
	        String[] mmpcodeStringArray = new String[TopNActivity.serverMpcodeArray.size()];
	        String[] mmpcodeStringArray1 = TopNActivity.serverMpcodeArray.toArray(mmpcodeStringArray);
	             
	        String[] mmpnameStringArray = new String[TopNActivity.serverMpNameArray.size()];
	        String[] mmpnameStringArray1 = TopNActivity.serverMpNameArray.toArray(mmpnameStringArray);
	        
	        String[] mbranchStringArray = new String[TopNActivity.serverBranchArray.size()];
	        String[] mbranchStringArray1 = TopNActivity.serverBranchArray.toArray(mbranchStringArray);
	        
	        String[] mmonthlycollectionStringArray = new String[TopNActivity.serverMonthlyCollectionArray.size()];
	        String[] mmonthlycollectionStringArray1 = TopNActivity.serverMonthlyCollectionArray.toArray(mmonthlycollectionStringArray);
	        
	        String[] mrankStringArray = new String[TopNActivity.serverRankArray.size()];
	        String[] mrankStringArray1 = TopNActivity.serverRankArray.toArray(mrankStringArray);
	               
	        String serialnoString="";        
	        
	        // Zero-based index into all five arrays.
	        int i=0;
	        
	        System.out.println("mpcode length::"+mmpcodeStringArray1.length);
	        
	        		        
	        // The loop runs over the code array's length and reads the other four arrays at the
	        // same index, so each must hold at least as many entries as serverMpcodeArray; a
	        // shorter one throws ArrayIndexOutOfBoundsException, the catch logs it, and no adapter
	        // is set.
	        while(i<mmpcodeStringArray1.length)
	        {
	        	// Serial numbers start at 1 while the index starts at 0: the third row has i = 2
	        	// and shows "3".
	        	int serialno=i+1;
	        	serialnoString=String.valueOf(serialno);	        	
	        	System.out.println("string ::"+serialnoString);
	        	
	        	// The index becomes the row id; values are stored as given, with no null check.
	        	rd = new RowData(i,serialnoString,mmpcodeStringArray1[i],mmpnameStringArray1[i],mbranchStringArray1[i],mmonthlycollectionStringArray1[i],mrankStringArray1[i]);
	        	data.add(rd);
	        	i=i+1;
	        	
	        }

	        // getView below is overridden and never calls the superclass version, so rows come
	        // from the srbuissnessdetailslistrow layout rather than from these two resource ids.
	        CustomAdapter adapter = new CustomAdapter(this,R.layout.srbuisnessdetailslist,R.id.svmpname,data);
	         
	        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	        setListAdapter(adapter);
            // With filtering on, ArrayAdapter's filter matches typed text against each
            // RowData.toString() value, which starts with the id and serial number rather than the
            // name.
            getListView().setTextFilterEnabled(true);
		}
		catch(Exception exception)
		{
			PCLError.log("SRMPBuisnessDetailsListActivity", "listadaptData", CommonEnviornment.MPCODE, exception.toString());
		}		
		
	}
	
	
	@Override
	public void onClick(View view) 
	{
		// Only the exit button is handled; its slide runs left-to-right, the reverse of the one
		// used when going home from the menu.
		if(view == exit_Button)
		{
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}
	
	/**
	 * Binds RowData fields to a row view, reusing recycled views that ListView passes back.
	 */
	private class CustomAdapter extends ArrayAdapter<RowData> // making the  
    //rows instances of the class created at the end of this program
    {
        public CustomAdapter(Context context, int resource, int textViewResourceId, List<RowData> objects) 
        {
               super(context, resource, textViewResourceId, objects);
        }
 
        public View getView(int position, View convertView, ViewGroup parent) 
        {       
               ViewHolder holder = null;                
               TextView mpcode = null;
               Button serialno = null;
               TextView mpname = null;
               TextView branch = null;
               TextView monthlycollection = null;
               
                     
                     RowData rowData = getItem(position);
                     
                     // Only a freshly inflated row gets a new ViewHolder; a recycled convertView
                     // already carries one as its tag, so after this block the tag is always
                     // present.
                     if(null == convertView) 
                     {
                            convertView = mInflater.inflate(R.layout.srbuissnessdetailslistrow, null);
                                     
                                     
                            holder = new ViewHolder(convertView);
                            convertView.setTag(holder);
                     }
                     
                     // Read back in both cases so the fresh and the recycled path share the
                     // binding code below.
                     holder = (ViewHolder) convertView.getTag();
                     serialno = holder.getserialno();
                     
                     // The serial number is shown in a Button of the row layout, as the 1-based
                     // text built in listadaptData.
                     serialno.setText(rowData.mSerialNo);
                     
                     mpcode = holder.getMpcode();
                     // Code and rank share one cell, joined by a slash: code "A12" with rank "5"
                     // shows "A12/5".
                     mpcode.setText(rowData.mMpcode+"/"+rowData.mRank);
                                    	
                     mpname = holder.getMpname();
                     mpname.setText(rowData.mMpname);
                     
                     branch = holder.getBranch();
                     branch.setText(rowData.mBranch);
                     
                     monthlycollection = holder.getMonthlyCollection();
                     monthlycollection.setText(rowData.mMonthlyCollection);
                                          
                     
                     // Fonts are set on every bind, so fresh and recycled rows get the same font.
                     CommonMethods.setFontMedium(SRMPBuisnessDetailsListActivity.this, serialno);
                     CommonMethods.setFontMedium(SRMPBuisnessDetailsListActivity.this, mpcode);
                     CommonMethods.setFontMedium(SRMPBuisnessDetailsListActivity.this, mpname);
                     CommonMethods.setFontMedium(SRMPBuisnessDetailsListActivity.this, branch);
                     CommonMethods.setFontMedium(SRMPBuisnessDetailsListActivity.this, monthlycollection);
                     
                     return convertView;
        }
		 /**
		  * Holds one row view and looks each child up on its first request, then keeps it, so a
		  * recycled row runs findViewById at most once per child.
		  */
		 private class ViewHolder 
         {
                private Button serialno = null;
                private TextView mpcode = null;                
                private TextView mpname = null;
                private TextView branch = null;
                private TextView monthlycollection = null;
                
                private View mRow;
                public ViewHolder(View row) 
                {
                       mRow = row;                 
                }  
                
                public Button getserialno() 
                {
                       if(null == serialno)
                       {
                    	  
                              // The serial-number Button is found by the id img.
                              serialno = (Button) mRow.findViewById(R.id.img);
                       }
                       return serialno;
                }
                               
                public TextView getMpcode()
                {
                	if(null == mpcode) 
                    {
                           mpcode = (TextView) mRow.findViewById(R.id.svmpcode);
                    }
                    return mpcode;
                }
                
                public TextView getMpname() 
                {
                       if(null == mpname) 
                       {
                              mpname = (TextView) mRow.findViewById(R.id.svmpname);
                       }
                       return mpname;
                }
                
                public TextView getBranch() 
                {
                       if(null == branch) 
                       {
                              branch = (TextView) mRow.findViewById(R.id.svbranch);
                       }
                       return branch;
                }
                
                public TextView getMonthlyCollection() 
                {
                       if(null == monthlycollection) 
                       {
                              monthlycollection = (TextView) mRow.findViewById(R.id.svmthlycollection);
                       }
                       return monthlycollection;
                }
                
                
         }

  }

/**
 * Holder for one row; every field is set in the constructor and read directly by getView.
 */
private class RowData 
{       
        protected int mId;               
        protected String mSerialNo;
        
        protected String mMpcode;
         
        protected String mMpname;
        
        protected String mBranch;
        
        protected String mMonthlyCollection;
        
        protected String mRank;
      
      

        RowData(int id,String serialno,String mpcode,String mpname,String branch,String monthlycollection,String rank)
        { 
               mId = id;
               
               mSerialNo=serialno;
               
               mMpcode = mpcode;                
               
               mMpname=mpname;
               
               mBranch=branch;
               
               mMonthlyCollection=monthlycollection;
               
               mRank=rank;
               
        }
       
        /**
         * ArrayAdapter's filter matches against this text; fields are joined by single spaces, so
         * the first row reads "0 1" followed by code, name, branch, collection and rank.
         */
        @Override
        public String toString() {               
               return mId+" "+mSerialNo+" "+mMpcode+" "+mMpname+" "+mBranch+" "+mMonthlyCollection+" "+mRank;
        }
}
	
	
	//To create an options menu
	@Override 
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// The home and exit items of this menu are handled in onOptionsItemSelected.
		new MenuInflater(getApplication()).inflate(R.menu.homeexit, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) 
	{	
		boolean result = true;
	
		// Home finishes this screen first and then opens AppFeatureMenuActivity with the forward
		// slide.
		if (item.getItemId() == R.id.homemenu) 
		{
			try
			{
				Intent i = null;
				finish();
				i = new Intent(SRMPBuisnessDetailsListActivity.this, AppFeatureMenuActivity.class);
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);				
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}
		
		else if (item.getItemId() == R.id.exitmenu) 
		{
			// When SIGNOUT_FILE does not exist and the device is online, a sign-out message is
			// shown instead of leaving; otherwise the screen is finished and System.exit(0) ends
			// the process.
			if( (!CommonEnviornment.SIGNOUT_FILE.exists()) && (CommonMethods.isOnline(SRMPBuisnessDetailsListActivity.this)))
			{
				CommonMethods.displaySignoutMessage(SRMPBuisnessDetailsListActivity.this);
			}
			else
			{
				try
				{
					ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
	    			finish();
					System.exit(0);
					moveTaskToBack(true);				
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		else
		{
			// Any other item falls through to the default handling, whose result is returned.
			result = super.onOptionsItemSelected(item);
		}		
		return result;
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// Runs after the default back handling has finished the activity, so leaving by back uses
		// the same slide as the exit button.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
		
	@Override
	protected void onDestroy() 
	{		
		finish();
		super.onDestroy();		
	}

		
		
}

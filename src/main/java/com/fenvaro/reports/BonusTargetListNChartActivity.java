/*
 * Shows bonus target rows as a list. The rows are parsed from the JSON text in
 * ReportsClickActivityFinal.servertabledata_String. onCreate runs these steps in order: bind
 * views, apply theme, set language texts, parse, then build the adapter. The parse must come
 * before the adapter step, because dataParse fills the static lists that listadaptData copies into
 * RowData objects for CustomAdapter. The options menu either reopens the feature menu or leaves
 * the app, showing a sign-out message first when online and no sign-out file exists.
 */
package com.fenvaro.reports;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class BonusTargetListNChartActivity extends ListActivity implements  View.OnClickListener{

	TableLayout main_tablelayout;
	TextView voucherdatatitle_TextView, voucherdate_TextView, payableamount_TextView, chequeno_TextView;
	Button exit_Button;
	String serverSerialNo="", dailog_String="", serverBalance="", serverTotalAmount="", serverFolioCount="", serverjsondata="", serverResult="";
	String[] mbenifitStringArray, mdescrStringArray, mtargetStringArray, mmpbusinessStringArray;
	String serverFolioNo="",serverResponse_String="";
	String serverTransactionID="";
	String serverMessage="";

	String serverRMPBusiness ="";
	String serverRdescription ="";
	String serverRtargetbusiness ="";
	String serverRbenefitAmount ="";
	String serverRpercentage ="";

	RelativeLayout main_RelativeLayout,header_RelativeLayout;
	/**
	 * These lists are static, so all instances share them and other classes can read them. Their
	 * contents stay until the next dataParse.
	 */
	public static ArrayList<String> serverRMPBusinessArray = new ArrayList<String>();
	public static ArrayList<String> serverRdescriptionArray = new ArrayList<String>();
	public static ArrayList<String> serverRtargetbusinessArray = new ArrayList<String>();
	public static ArrayList<String> serverRbenefitAmountArray = new ArrayList<String>();
	public static ArrayList<String> serverRpercentageArray = new ArrayList<String>();
	WebView webview;
	ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.bonustargetvslistnchart);
			setTicker();
			InitialisationControls();
			setTheme();
			setLanguage();
			dataParse();
			listadaptData();
		}catch(Exception e){
			PCLError.log("BonusTargetListNChartActivity","onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void setTicker(){
		try{
			String message = CommonEnviornment.TICKER_MESSAGE;
			TextView txtTicker = (TextView)findViewById(R.id.txtTicker);
			txtTicker.setText(message);
			txtTicker.setSelected(true);
		}catch(Exception e){
			PCLError.log("BonusTargetListNChartActivity","setTicker", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/*
	 * Parse the server string response.
	 */
	private void dataParse() {

		// Because the lists are static, new rows would otherwise be appended after the previous
		// screen's rows. Only the first list is checked, since dataParse fills the four lists
		// together.
		if(!serverRMPBusinessArray.isEmpty()){
			serverRMPBusinessArray.clear();
			serverRdescriptionArray.clear();
			serverRtargetbusinessArray.clear();
			serverRbenefitAmountArray.clear();
		}
		try{
			// The input is expected to be an array of objects. For example,
			// [{"MPBusiness":"1200","description":"Q1","targetbusiness":"1000","benefitAmount":"50"}]
			// adds one string to each of the four lists. A missing key makes getString throw, and
			// parsing stops there with earlier rows kept.
			JSONArray jArray = new JSONArray(ReportsClickActivityFinal.servertabledata_String);
			for(int i=0;i<jArray.length();i++){
				JSONObject Json_Object = jArray.getJSONObject(i);
				serverRMPBusiness = Json_Object.getString("MPBusiness");
				serverRdescription = Json_Object.getString("description");
				serverRtargetbusiness = Json_Object.getString("targetbusiness");
				serverRbenefitAmount = Json_Object.getString("benefitAmount");

				serverRMPBusinessArray.add(serverRMPBusiness);
				serverRdescriptionArray.add(serverRdescription);
				serverRtargetbusinessArray.add(serverRtargetbusiness);
				serverRbenefitAmountArray.add(serverRbenefitAmount);
			}
		}catch(JSONException e){
			PCLError.log("BonusTargetListNChartActivity","dataParse", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * The main layout takes the light shade, while the header and the table take the dark shade.
	 * The match ignores case, and an unlisted theme leaves the layout colours.
	 */
	private void setTheme() {
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Green")){
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
			main_tablelayout.setBackgroundResource(R.color.themeGreenDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange")){
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
			main_tablelayout.setBackgroundResource(R.color.themeOrangeDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue")){
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
			main_tablelayout.setBackgroundResource(R.color.themeBlueDark);
		}if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")){
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
			main_tablelayout.setBackgroundResource(R.color.themeSkyBlueDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray")){
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
			main_tablelayout.setBackgroundResource(R.color.themeBlackDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")){
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
			main_tablelayout.setBackgroundResource(R.color.themeYellowDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown")){
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
			main_tablelayout.setBackgroundResource(R.color.themeBrownDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple")){
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
			main_tablelayout.setBackgroundResource(R.color.themePurpleDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink")){
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
			main_tablelayout.setBackgroundResource(R.color.themePinkDark);
		}else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red")){
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
			main_tablelayout.setBackgroundResource(R.color.themeRedDark);
		}
	}
	/**
	 * Hindi and Marathi relabel the title and three column headers. Any other language sets only
	 * the English title. The sizes are in sp, the unit setTextSize(float) uses.
	 */
	private void setLanguage() {
		if(CommonMethods.readlanguageFile().equals("Hindi")){
			voucherdatatitle_TextView.setText(R.string.voucherdatatxt_hindi);
			voucherdatatitle_TextView.setTextSize(24);
			voucherdate_TextView.setText(R.string.voucherdatetxt_hindi);
			voucherdate_TextView.setTextSize(18);
			payableamount_TextView.setText(R.string.mpnetpayabletxt_hindi);
			payableamount_TextView.setTextSize(18);
			chequeno_TextView.setText(R.string.chequenotxt_hindi);
			chequeno_TextView.setTextSize(18);
		}else if(CommonMethods.readlanguageFile().equals("Marathi")){
			voucherdatatitle_TextView.setText(R.string.voucherdatatxt_marathi);
			voucherdatatitle_TextView.setTextSize(24);
			voucherdate_TextView.setText(R.string.voucherdatetxt_marathi);
			voucherdate_TextView.setTextSize(18);
			payableamount_TextView.setText(R.string.mpnetpayabletxt_marathi);
			payableamount_TextView.setTextSize(18);
			chequeno_TextView.setText(R.string.chequenotxt_marathi);
			chequeno_TextView.setTextSize(18);
		}else{
			voucherdatatitle_TextView.setText("Target vs Achieved");
			voucherdatatitle_TextView.setTextSize(24);
		}
	}



	/**
	 * This has no try of its own. If a view is missing, the setOnClickListener call throws into
	 * onCreate's catch, which skips the theme, language, parse and list steps.
	 */
	private void InitialisationControls() {
		webview = (WebView)findViewById(R.id.webView1);
		voucherdate_TextView = (TextView)findViewById(R.id.svvoucherdate);
		payableamount_TextView = (TextView)findViewById(R.id.svmpnetpayable);
		chequeno_TextView = (TextView)findViewById(R.id.svchequeno);
		voucherdatatitle_TextView = (TextView)findViewById(R.id.voucherlist_textView);
		exit_Button = (Button)findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
		main_tablelayout = (TableLayout) findViewById(R.id.main_tablelayout);
	}
	RowData rd;
	/**
	 * Holds one list row: its index plus the four strings taken from the parsed lists at that
	 * index.
	 */
	private class RowData {
		protected int mId;
		protected String mMmpBusiness,mDescr,mTarget,mBenifits;
		RowData(int id,String mpbusiness,String descr,String target,String benifit) {
			mId = id;
			mMmpBusiness = mpbusiness;
			mDescr = descr;
			mTarget=target;
			mBenifits=benifit;
		}
		@Override
		public String toString() {
			// ArrayAdapter's built-in filter, enabled by setTextFilterEnabled, matches typed text
			// against this string.
			return mId + " " + mMmpBusiness + " "+ mDescr+" "+mTarget+" "+mBenifits;
		}
	}


	private LayoutInflater mInflater;
	private Vector<RowData> data;
	int i;

	/**
	 * No action is taken when a list item is clicked.
	 */
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
	}

	/**
	 * Setting adapterdata for the custom list view
	 * 
	 */
	private void listadaptData() {

		try{
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A fresh Vector is used on each call, so the adapter only shows rows from the current
			// parse.
			data = new Vector<RowData>();

			// Each list is copied into an array of its own size. toArray fills the given array
			// when it is big enough.
			mmpbusinessStringArray=new String[serverRMPBusinessArray.size()];
			mmpbusinessStringArray=serverRMPBusinessArray.toArray(mmpbusinessStringArray);

			mdescrStringArray=new String[serverRdescriptionArray.size()];
			mdescrStringArray=serverRdescriptionArray.toArray(mdescrStringArray);

			mtargetStringArray=new String[serverRtargetbusinessArray.size()];
			mtargetStringArray=serverRtargetbusinessArray.toArray(mtargetStringArray);

			mbenifitStringArray=new String[serverRbenefitAmountArray.size()];
			mbenifitStringArray=serverRbenefitAmountArray.toArray(mbenifitStringArray);

			// The bound comes from the first array, and the other arrays are indexed at the same
			// position. This relies on dataParse adding to all four lists together. A shorter list
			// throws, and the outer catch leaves the list without an adapter.
			for(int i=0;i<mmpbusinessStringArray.length;i++){
				try {
					rd = new RowData(i,mmpbusinessStringArray[i],mdescrStringArray[i],mtargetStringArray[i],mbenifitStringArray[i]);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				data.add(rd);
			}

			// getView inflates its own row layout. The layout and text view ids given here only
			// reach ArrayAdapter code that getView does not override.
			CustomAdapter adapter = new CustomAdapter(this,R.layout.bonustargetvslistnchart, R.id.mpbusiness, data);
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			setListAdapter(adapter);
			getListView().setTextFilterEnabled(true);
		}catch(Exception e){
			PCLError.log("BonusTargetListNChartActivity","listadaptData", CommonEnviornment.MPCODE, e.toString());
		}
		finally{
			// The arrays are dropped whether or not building succeeded, since the RowData objects
			// keep the strings.
			mmpbusinessStringArray=null;
			mdescrStringArray=null;
			mtargetStringArray=null;
			mbenifitStringArray=null;
		}
	}



	private class CustomAdapter extends ArrayAdapter<RowData> {
		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView already carries its ViewHolder in its tag. A new row is
			// inflated and tagged once, then reused as the list scrolls.
			ViewHolder holder;
			RowData rowData = getItem(position);
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.bonustargetvslistnchartrow,
						null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			TextView mpbusiness = holder.getMpBusiness();
			mpbusiness.setText(rowData.mMmpBusiness);
			TextView descr = holder.getDescr();
			descr.setText(rowData.mDescr);
			TextView target = holder.getTarget();
			target.setText(rowData.mTarget);
			TextView benifit = holder.getBenefits();
			benifit.setText(rowData.mBenifits);
			// The font is applied on every bind, including bindings to recycled rows.
			CommonMethods.setFontMedium(BonusTargetListNChartActivity.this, mpbusiness);
			CommonMethods.setFontMedium(BonusTargetListNChartActivity.this, descr);
			CommonMethods.setFontMedium(BonusTargetListNChartActivity.this, target);
			CommonMethods.setFontMedium(BonusTargetListNChartActivity.this, benifit);
			return convertView;
		}

		/**
		 * Looks up each TextView on first use and caches it, so a reused row does not repeat
		 * findViewById.
		 */
		private class ViewHolder {
			private View mRow;
			private TextView mpbusiness = null,descr=null,target=null,benifits=null;
			public ViewHolder(View row) {
				mRow = row;
			}
			public TextView getMpBusiness() {
				if (null == mpbusiness) {
					mpbusiness = (TextView) mRow.findViewById(R.id.mpbusiness);
				}
				return mpbusiness;
			}
			public TextView getDescr() {
				if (null == descr) {
					descr = (TextView) mRow.findViewById(R.id.descr);
				}
				return descr;
			}
			public TextView getTarget() {
				if (null == target) {
					target = (TextView) mRow.findViewById(R.id.targetbusiness);
				}
				return target;
			}
			public TextView getBenefits() {
				if (null == benifits) {
					benifits = (TextView) mRow.findViewById(R.id.benefitAmount);
				}
				return benifits;
			}
		}

	}



	/** Handle Exit button click **/	
	@Override
	public void onClick(View v) {
		if(v==exit_Button){
			onBackPressed();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The inflater is built from the application context and adds the home and exit items to
		// the menu.
		MenuInflater menuInflater = new MenuInflater(getApplication());
		menuInflater.inflate(R.menu.homeexit, menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Handling the click events of menus under the menu xml
	 * @param     item  MenuItem 
	 * @return    whether the menu item was handled
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the two items handled here. Any other item is passed to the superclass.
		boolean wasItemHandled = true;
		if (item.getItemId() == R.id.homemenu) {

			try{
				// This activity is finished before the feature menu activity is started, so Back
				// from there does not return here.
				finish();
				Intent llienttAppScreenActivity = new Intent(BonusTargetListNChartActivity.this, AppFeatureMenuActivity.class);
				startActivity(llienttAppScreenActivity);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}catch(Exception e){
				PCLError.log("BonusTargetListNChartActivity","onOptionsItemSelected,R.id.homemenu", CommonEnviornment.MPCODE, e.toString());
			}
		} else if (item.getItemId() == R.id.exitmenu) {
			// The app is sent to the background only when a sign-out file exists or the device is
			// offline. Otherwise the sign-out message is shown and the app stays open.
			if(!CommonEnviornment.SIGNOUT_FILE.exists() && CommonMethods.isOnline(BonusTargetListNChartActivity.this)){
				CommonMethods.displaySignoutMessage(BonusTargetListNChartActivity.this);
			}
			else{
				try{
					ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
					am.restartPackage(getPackageName());
					moveTaskToBack(true);
				}catch(Exception e){
					PCLError.log("BonusTargetListNChartActivity", "onOptionsItemSelected,R.id.exitmenu",CommonEnviornment.MPCODE, e.toString());
				}
			}
		}
		else {
			wasItemHandled = super.onOptionsItemSelected(item);
		}
		return wasItemHandled;
	}


	@Override
	public void onBackPressed() {
		// The slide animation applies to the return transition after super finishes the activity.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

}

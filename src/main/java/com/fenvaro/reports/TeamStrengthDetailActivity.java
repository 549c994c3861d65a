/*
 * Shows a list of detail rows that arrive as a JSON array string in the launching Intent, under a
 * title built from other Intent extras. onCreate runs initializeControls, then setTheme, then
 * init; the last two use the view fields found by the first, so that order must hold. init sets
 * the title and starts BindDataTask, which shows a progress dialog, hands the string through
 * unchanged and then, back on the UI thread, dismisses the dialog and parses the JSON into the
 * list adapter. Each step catches its own exceptions and logs them through PCLError instead of
 * rethrowing.
 */
package com.fenvaro.reports;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.adapters.TeamStrengthDetailAdapter;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamStrengthDetailActivity extends Activity implements 
View.OnClickListener {
	private ListView listTeamStrength;
	/**
	 * Set to this in onCreate and used only to build the progress dialog; the separate context
	 * field serves the adapter.
	 */
	Context mContext;
	private Context context;
	private ProgressDialog mDialog;
	private TextView txtWindowTitle;
	private RelativeLayout main_RelativeLayout,header_RelativeLayout;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try
		{
			mContext = this;
			setContentView(R.layout.team_strength_layout);
			initializeControls();
			setTheme();
			init();
		}
	    catch(Exception e){
			PCLError.log("TeamStrengthDetailActivity", "onCreate",CommonEnviornment.MPCODE,e.toString());	
		}
	}

	/**
	 * If the "fromWhere" extra is absent, equals throws on null, which is logged; the title stays
	 * unset and the list is never bound. With rank "3" and selectedDetailsRequest "Gold", the
	 * performance title reads "Team Performance\n(3-Gold)".
	 */
	private void init() {
		try
		{
			String fromWhere = getIntent().getStringExtra("fromWhere");
			String detailData = getIntent().getStringExtra("detailData");
			String selectedDetailsRequest = getIntent().getStringExtra("selectedDetailsRequest");
			String selectedRankRequest = getIntent().getStringExtra("selectedRankRequest");
			if(fromWhere.equals("TeamPerformanceAdapter")){
				String rank = getIntent().getStringExtra("rank");
				txtWindowTitle.setText("Team Performance\n(" + rank + "-" + selectedDetailsRequest + ")");
			}
			else{
				txtWindowTitle.setText("Team Strength\n(" + selectedRankRequest + " - " + selectedDetailsRequest + " Achiever)");
			}
			BindDataTask objBind = new BindDataTask();
			objBind.execute(detailData);
		}
	    catch(Exception e){
			PCLError.log("TeamStrengthDetailActivity", "init",CommonEnviornment.MPCODE,e.toString());	
		}
	}
	
	/**
	 * Has no try of its own, so an exception here reaches onCreate's catch and skips init. A theme
	 * name matching none of the branches leaves both layout backgrounds as the XML defines them.
	 */
	private void setTheme() {
	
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
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")){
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
	
	/**
	 * Must run before setTheme and init, which dereference these fields; a failed lookup leaves
	 * later fields null.
	 */
	private void initializeControls() {
		try
		{
			context = this;
			Button exitButton = (Button)findViewById(R.id.exitButton);
			exitButton.setOnClickListener(this);
			listTeamStrength = (ListView)findViewById(R.id.listTeamStrength);
			txtWindowTitle = (TextView)findViewById(R.id.availablebalance_textView);
			main_RelativeLayout = (RelativeLayout)findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout)findViewById(R.id.header_include);
		}
	    catch(Exception e){
			PCLError.log("TeamStrengthDetailActivity", "initializeControls",CommonEnviornment.MPCODE,e.toString());	
		}
	}
	
	/**
	 * A malformed string or a non-object element throws, which is logged and leaves the list
	 * without an adapter. An empty array "[]" still sets an adapter, with zero rows.
	 */
	private void bindDataToList(String detailData) {
		try
		{
			JSONArray jsonArray = new JSONArray(detailData);
			ArrayList<JSONObject> objects = new ArrayList<JSONObject>();
			for(int i=0; i<jsonArray.length(); i++) {
			    JSONObject objJson = jsonArray.getJSONObject(i);
			    objects.add(objJson);
			}
			TeamStrengthDetailAdapter adapter = new TeamStrengthDetailAdapter(context, R.layout.team_details_row_layout, objects);
			listTeamStrength.setAdapter(adapter);
		}
	    catch(Exception e){
			PCLError.log("TeamStrengthDetailActivity", "bindDataToList",CommonEnviornment.MPCODE,e.toString());	
		}
	}
	
	@Override
	public void onClick(View v) {
        if(v.getId() == R.id.exitButton){
        	finish();
        }
	}
	
	/**
	 * Creates a dialog only when none is held, so repeated calls never stack dialogs. The
	 * zero-colour drawable makes the window background transparent, so only the custom loading
	 * layout shows.
	 */
	private void showDialog(){
			if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
	        mDialog.show();
	        mDialog.setCancelable(false);
	        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	        mDialog.setContentView(R.layout.loading_progress_dialog);
	        mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	        mDialog.setCanceledOnTouchOutside(false);
			}
	}

	//This is for dismissing dialog
	private void dismissDialog(){
			// Setting the field to null afterwards lets the next showDialog build a fresh dialog.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			mDialog = null;
	}
	
	
	/*
	 * This is for binding detail data to list
	 */
	private class BindDataTask extends AsyncTask<String, String, String> {

		/**
		 * Runs on the UI thread before doInBackground, so the dialog is up before any binding
		 * starts.
		 */
		@Override
		protected void onPreExecute() {
			/* Show Progress Dialog while binding data */
			showDialog();
		}

		/**
		 * Does no work off the UI thread; the string is returned unchanged and all JSON parsing
		 * happens later in onPostExecute.
		 */
		@Override
		protected String doInBackground(String... params) {
			String detailData = params[0];
			return detailData;
		}

		/**
		 * Runs on the UI thread, which bindDataToList needs because it touches the ListView. The
		 * dialog is dismissed before the list is bound.
		 */
		@Override
		protected void onPostExecute(String detailData) {
			dismissDialog();
			bindDataToList(detailData);
		}
	}
}

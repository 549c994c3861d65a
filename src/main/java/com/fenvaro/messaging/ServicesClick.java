/*
 * Shows a two-row services menu whose heading and row labels follow the saved language and whose
 * background colours follow the saved theme. onCreate finds the views, applies the theme, fills
 * the title array with the language's strings and then builds the list from that array, so
 * setLanguage must run before listAdaptor. Each row becomes a RowData holding its index and label,
 * and CustomAdapter draws it with the icon at that same index in imgid. Tapping the first row
 * opens MessagingClick, while the exit button, back key and options menu leave the screen with
 * slide animations.
 */
package com.fenvaro.messaging;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;

import java.util.List;
import java.util.Vector;

public class ServicesClick extends ListActivity implements View.OnClickListener{

	/**
	 * Set in listAdaptor and used by CustomAdapter.getView to inflate new rows, so it must be
	 * assigned before the adapter is attached to the list.
	 */
	LayoutInflater mInflater;
	/**
	 * Reused for each row that listAdaptor builds; only the Vector keeps each instance.
	 */
	RowData rd=null;

	Context mContext;
	TextView settingstitle_TextView;
	Button exit_Button;

	RelativeLayout main_RelativeLayout,header_RelativeLayout;

	String dailog_String="";
	String loginresponsefileString="";
	String serverName="";
	String serverResponse_String="";
	String serverjsondata="";
	String serverResult="";
	String serverMessage="";
	ProgressDialog mDialog;

	/**
	 * Filled by setLanguage with one label per row; its length sets the row count and must not
	 * exceed the two icons in imgid.
	 */
	String[] title= null;

	/**
	 * Indexed by RowData.mId, which is the row's position, so row 0 and row 1 both show the
	 * messaging drawable.
	 */
	private Integer[] imgid = {R.drawable.messaging,R.drawable.messaging};
	private Vector<RowData> data;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception from setup is printed and swallowed, leaving the screen partly built
		// rather than closing the activity.
		try{
			mContext=this;
			setContentView(R.layout.settinglist);
			// Controls are found first because setTheme and setLanguage write to the views found
			// here.
			intializeControls();
			setTheme();
			setLanguage();
			listAdaptor();
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	private void listAdaptor() {
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		data = new Vector<RowData>();
		// One RowData per label, with the loop index as its id; for the two labels this gives ids
		// 0 and 1.
		for(int i=0;i< title.length; i++ ){
			try {
				rd = new RowData(i, title[i]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			data.add(rd);
		}
		CustomAdapter adapter = new CustomAdapter(this, R.layout.featurelistrow, R.id.title, data);
		setListAdapter(adapter);
		getListView().setTextFilterEnabled(true);
	}
	//for changing language
	private void setLanguage(){
		// The language file is read again for each branch. Hindi and Marathi share the same
		// strings, and any other value, including an unrecognised one, falls to English.
		if(CommonMethods.readlanguageFile().equals("Hindi")){
			settingstitle_TextView.setText(R.string.servicestxt_h_m);
			title = new String[]{getString(R.string.messagingtxt_h_m),getString(R.string.meetingstxt_h_m)};
		}else if(CommonMethods.readlanguageFile().equals("Marathi")){
			settingstitle_TextView.setText(R.string.servicestxt_h_m);
			@SuppressWarnings("unused")
			String value = getString(R.string.nointernet_txt_hindi);
			title = new String[]{getString(R.string.messagingtxt_h_m),getString(R.string.meetingstxt_h_m)};
		}else{
			settingstitle_TextView.setText(R.string.servicestxt_e);
			title = new String[]{getString(R.string.messagingtxt_e),getString(R.string.meetingstxt_e)};
		}
	}
	private void intializeControls() {
		settingstitle_TextView= (TextView)findViewById(R.id.settings_textView);
		exit_Button=(Button)findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
		
		main_RelativeLayout= (RelativeLayout)findViewById(R.id.main_relative);
		header_RelativeLayout= (RelativeLayout)findViewById(R.id.header_include);

		CommonMethods.setFontMedium(this, settingstitle_TextView);
		settingstitle_TextView.setTextColor(Color.WHITE);
	}
	
		/**
		 * Each branch rereads the theme file and compares it case-insensitively; a theme that is
		 * not listed leaves the backgrounds from the layout as they are.
		 */
		private void setTheme(){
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
				main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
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

	private class CustomAdapter extends ArrayAdapter<RowData> 
	{
		public CustomAdapter(Context context, int resourceId,int textViewResourceId, List<RowData> objects) 
		{
			super(context, resourceId, textViewResourceId, objects);
		}

		/**
		 * Looks each child view up on first use and caches it. It is stored as the row's tag, so a
		 * recycled row skips findViewById.
		 */
		private class ViewHolder {
			private TextView title = null;
			private ImageView image = null;
			private RelativeLayout main_RelativeLayout=null;
			private View mRow=null;

			public ViewHolder(View row) {
				mRow = row; 
			}

			public TextView gettitle() {
				if (null == title) {
					title = (TextView) mRow.findViewById(R.id.title);
				}
				return title;
			}
			public ImageView getImage() {
				if (null == image) {
					image = (ImageView) mRow.findViewById(R.id.img);
				}
				return image;
			}
			public RelativeLayout getMainRelativeLayout() {
				if (null == main_RelativeLayout) {
					main_RelativeLayout = (RelativeLayout) mRow.findViewById(R.id.main_relative);
				}
				return main_RelativeLayout;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			RowData rowData= getItem(position);
			ViewHolder holder = null;
			
			// Only a new row is inflated and given a holder; a recycled convertView already
			// carries one in its tag, which the next step reads in both cases.
			if (null == convertView) 
			{
				convertView = mInflater.inflate(R.layout.featurelistrow, null);
				holder = new ViewHolder(convertView); 
				convertView.setTag(holder);
			}
			holder = (ViewHolder) convertView.getTag();
			TextView title = holder.gettitle();
			title.setText(rowData.mTitle); 
			CommonMethods.setFontMedium(ServicesClick.this, title);
			title.setTextColor(Color.WHITE);
			ImageView imageView = holder.getImage();
			// mId equals the row position, so the second row reads imgid[1].
			imageView.setImageResource(imgid[rowData.mId]);
			holder.getMainRelativeLayout();

			return convertView;
		}	
	}
	private class RowData 
	{
		protected int mId;
		protected String mTitle;
		RowData(int id, String title) 
		{
			mId = id;
			mTitle = title;
		}
		@Override
		public String toString() 
		{
			return mId+" "+mTitle;
		}
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {

		// Only the first row starts MessagingClick; a tap on the second row does nothing here.
		if (position == 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName(this, MessagingClick.class.getName());
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	}
	public void onClick(View v) {
		if(v == exit_Button){
			finish();
			// The slide runs in the reverse direction from forward navigation, so the screen
			// appears to move back.
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.homeexit, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if( item.getItemId() == R.id.homemenu){

			try {
				// This screen finishes before AppFeatureMenuActivity is started, so it is not left
				// on the back stack.
				finish();

				Intent intent = new Intent(ServicesClick.this, AppFeatureMenuActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if( item.getItemId() == R.id.exitmenu){
			// The sign-out prompt is shown only when no sign-out file exists and the device is
			// online; otherwise the activity finishes and System.exit(0) ends the process.
			if(!CommonEnviornment.SIGNOUT_FILE.exists() && CommonMethods.isOnline(this))
			{
				CommonMethods.displaySignoutMessage(ServicesClick.this);
			}
			else{
				try {
					ActivityManager mngr = (ActivityManager) getSystemService( ACTIVITY_SERVICE );

					finish();
					System.exit(0);
					moveTaskToBack(true);
				} catch (Exception e1) {
					e1.printStackTrace();
				} 
			}
			}			
		else
		{
			result = super.onOptionsItemSelected(item);
		}
		// True for the two handled items; any other item is passed to the superclass.
		return result;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
	private void showDialog() {
		// A dialog is built only when none is held, so repeated calls show a single dialog.
		if (null == mDialog) {
			mDialog = new ProgressDialog(mContext);

			// The custom layout is set after show(), so it replaces the content the dialog creates
			// when first shown; ColorDrawable(0) makes the window background fully transparent.
			mDialog.show();

			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

			mDialog.setCanceledOnTouchOutside(false);
		}
	}
	private void dismissDialog() {
		if( mDialog != null && mDialog.isShowing())
		{
			mDialog.dismiss();
		}
		// Clearing the reference lets the next showDialog build a fresh dialog.
		mDialog=null;
	}

}

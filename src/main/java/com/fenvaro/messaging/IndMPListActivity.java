/*
 * Lets the user pick MPs from a checkbox list and send the picked names back to the messaging
 * screen. onCreate finds the views, applies the saved theme and language, then fills the list. The
 * list sorts the shared MessagingActivity.items by name in place and reorders
 * MessagingActivity.mpCodes to match, so a row index points to the same entry in both lists.
 * Tapping a row flips that bean's selected flag and its checkbox. The Add button reads the names
 * gathered in NamesAdapter.builder, writes them into MessagingActivity.txtSelectedMP and closes
 * the screen.
 */
package com.fenvaro.messaging;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndMPListActivity extends Activity  {
	
	Button btnAdd;
	TextView chainlisttitle_TextView;
	private ListView listView;
	private NamesAdapter objAdapter = null;
	RelativeLayout header_RelativeLayout, main_RelativeLayout;
	StringBuffer sb = new StringBuffer();
	private List<NameBean> list;	
	ArrayList<String> serverMPCodeArray = new ArrayList<String>();	
	ProgressDialog authProgressDialog;
	String dailog_String = "";
	String loginresponsefileString = "";
	String serverMPCode = "";
	String serverjsondata = "";
	String serverResultValue = "";
	String serverMessage = "";
	
	 
	/**
	 * requestWindowFeature must run before setContentView, as Android rejects window features once
	 * content is set. initializeControls runs first because setTheme, setLanguage and
	 * setAdapterToListview all use the views it looks up. Any exception is logged and the screen
	 * stays open, possibly only half set up.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.indmessagelist);
		try{
		initializeControls();
		setTheme();
		setLanguage();
		setAdapterToListview();
		}catch(Exception ex){
			PCLError.log("IndMPListActivity", "onCreate", CommonEnviornment.MPCODE, ex.toString());
		}
	}		

	/**
	 * Hindi and Marathi share one string resource and a 24sp size; any other stored value leaves
	 * the title text from the layout.
	 */
	private void setLanguage() {
		if (CommonMethods.readlanguageFile()
				.equals("Hindi") ){
			chainlisttitle_TextView.setText(R.string.chainlisttxt_h_m);
			chainlisttitle_TextView.setTextSize(24);
		}
		else if (CommonMethods.readlanguageFile().equals("Marathi") )
		{
			chainlisttitle_TextView.setText(R.string.chainlisttxt_h_m);
			chainlisttitle_TextView.setTextSize(24);
		}
	}

	private void initializeControls() { 
		chainlisttitle_TextView = (TextView) findViewById(R.id.chainlist_textView);
		listView = (ListView) findViewById(R.id.listview);
		
		main_RelativeLayout = (RelativeLayout)findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout)findViewById(R.id.header_include);
		CommonMethods.setFontMedium(this, chainlisttitle_TextView);
		chainlisttitle_TextView.setTextColor(Color.WHITE);

		btnAdd = (Button) findViewById(R.id.btnAdd);
		
		// The button relies on NamesAdapter.builder already holding the picked names, each
		// followed by a comma.
		btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Drop the trailing comma from the selected MP list
				String strbb=NamesAdapter.builder.toString();
				// Everything from the last comma on is cut, so "A,B," becomes "A,B". With no
				// comma, lastIndexOf gives -1 and the text is kept whole, including when it is
				// empty.
				int ll=strbb.lastIndexOf(",");
				if (ll >= 0) {
					strbb=strbb.substring(0,ll);
				}
				
				// The result goes into a static view of MessagingActivity, so that screen shows it
				// once this one finishes.
				MessagingActivity.txtSelectedMP.setText("Selected MP:\n"+strbb);
				
                finish();
			}
		});
	}

	/**
	 * Each branch reads the theme file again, and the match ignores case. A name outside this set
	 * leaves the layout's default colours. The Add button takes the light shade.
	 */
	private void setTheme() {
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);			
			btnAdd.setBackgroundResource(R.color.themeGreenLight);

		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);			
			btnAdd.setBackgroundResource(R.color.themeOrangeLight);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);			
			btnAdd.setBackgroundResource(R.color.themeBlueLight);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {

			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);			
			btnAdd.setBackgroundResource(R.color.themeSkyBlueLight);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);			
			btnAdd.setBackgroundResource(R.color.themeBlackLight);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);			
			btnAdd.setBackgroundResource(R.color.themeYellowLight);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);			
			btnAdd.setBackgroundResource(R.color.themeBrownLight);
			}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {

			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);			
			btnAdd.setBackgroundResource(R.color.themePurpleLight);
			}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {

			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);			
			btnAdd.setBackgroundResource(R.color.themePinkLight);
			}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {

			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);			
			btnAdd.setBackgroundResource(R.color.themeRedLight);
			}
	}

	public void setAdapterToListview() {

		// A copy of the old order is taken before the sort, because the sort below changes
		// MessagingActivity.items itself.
		List<NameBean> unsorted = new ArrayList<NameBean>(MessagingActivity.items);
		// String.compareTo is case-sensitive, so every capital letter sorts before every lowercase
		// one: "Zed" comes before "amy".
		Collections.sort(MessagingActivity.items, new Comparator<NameBean>() {
			@Override
			public int compare(NameBean s1, NameBean s2) {
				return s1.getName().compareTo(s2.getName());
			}
		});
		// mpCodes is put in the same new order, so a row's position still gives its MP's code.
		ArrayList<String> codes = new ArrayList<String>(MessagingActivity.mpCodes);
		MessagingActivity.mpCodes.clear();
		for (NameBean bean : MessagingActivity.items) {
			// indexOf finds each bean's position before the sort and takes the code from there.
			// For example, items [C, A, B] with codes [c3, c1, c2] become [A, B, C] with [c1, c2,
			// c3]. mpCodes must be as long as items and in the same order beforehand. indexOf
			// compares with equals and returns the first match.
			MessagingActivity.mpCodes.add(codes.get(unsorted.indexOf(bean)));
		}

		// The adapter gets the same sorted list object that the click handler indexes into.
		objAdapter = new NamesAdapter(this, MessagingActivity.items);

		listView.setAdapter(objAdapter);		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        public void onItemClick(AdapterView<?> parent, View container,
	                int position, long id) {
	            CheckBox chk = (CheckBox) container.findViewById(R.id.checkbox);
	            // The position indexes MessagingActivity.items directly, which is correct only
	            // because this is the list backing the adapter.
	            NameBean bean = (NameBean) MessagingActivity.items.get(position);
	            // The bean's flag and the visible checkbox are changed together, so the row shows
	            // the bean's state.
	            if (bean.isSelected()) {
	                bean.setSelected(false);
	                chk.setChecked(false);
	            } else {
	                bean.setSelected(true);
	                chk.setChecked(true);
	            }
	        }
	    });
		
	}

	
	
	@Override 
	protected void onDestroy() {
		finish();
		 super.onDestroy();
	}
	}

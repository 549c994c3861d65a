/*
 * Lists the rank codes held in MessagingActivity's static lists and records the one the user taps
 * for the messaging screen. Setup runs in a fixed order: find the views, apply the theme, apply
 * the language, then copy the rank code and rank id lists into parallel arrays that back the list.
 * On a tap the rank id may be written to a file and the rank code goes into
 * CommonEnviornment.SELECTED_RANK. MessagingActivity's toSelected and fromSelected flags then
 * decide which file and which button receive the code. Each file is written only when its matching
 * marker file exists.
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
import com.fenvaro.messaging.MessagingActivity;
import com.fenvaro.messaging.NameBean;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.util.List;

public class ChainRankListActivity extends ListActivity {

	TextView chainranklist_TextView;

	String dailog_String = "";

	/**
	 * Parallel arrays indexed by list position: the rank code is shown in the row, and the rank id
	 * is written to a file on a tap.
	 */
	String[] rankcodeStringArray,rankIdStringArray;

	LinearLayout main_RelativeLayout;
	RelativeLayout header_RelativeLayout;

	List<NameBean> listArray;
	NameBean objItem;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// This must follow requestWindowFeature, because Android rejects a feature request
			// made after content has been set.
			setContentView(R.layout.getrankcodelist1);

			// initilizing controls on UI
			FirstInitilization();

			// set application theme
			setTheme();

			// set label text according to language
			setLanguage();

			// set list adapter to the listview
			setAdapterToListview();

		} catch (Exception e) {
			PCLError.log("ChainRankListActivity", "onCreate", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	private void setTheme() {
		// The theme name is compared case-insensitively and the file is read again for each test.
		// "Gray" maps to the Black colours, and an unknown name keeps the layout's backgrounds.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeGreenDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeOrangeDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout
			.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout
			.setBackgroundResource(R.color.themeBlackDark);
		 
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout
			.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
			.setBackgroundResource(R.color.themeYellowDark);
			
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout
			.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout
			.setBackgroundResource(R.color.themeBrownDark);
			
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout
			.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
			.setBackgroundResource(R.color.themePurpleDark);
			
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout
			.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout
			.setBackgroundResource(R.color.themePinkDark);
			
		}else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout
			.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout
			.setBackgroundResource(R.color.themeRedDark);
		}
	}

	private void setLanguage() {

		// Hindi and Marathi share a single resource string, while English or any other value keeps
		// the title text from the layout.
		if (CommonMethods.readlanguageFile().equals("Hindi")
				|| CommonMethods.readlanguageFile().equals("Marathi")) {
			chainranklist_TextView.setText(R.string.ranklisttxt_h_m);
		}
	}

	private void FirstInitilization() {

		// This must run before setTheme and setLanguage, which dereference these fields.
		chainranklist_TextView = (TextView) findViewById(R.id.chainranklisttitle_textView);
		main_RelativeLayout = (LinearLayout) findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);

		CommonMethods.setFontMedium(this, chainranklist_TextView);

		chainranklist_TextView.setTextColor(Color.WHITE);

	}

	public void clearAllData() {

		rankcodeStringArray = null;
		rankcodeStringArray = null;
		rankIdStringArray = null;
		rankIdStringArray = null;
	}

	public void setAdapterToListview() {
		try {

			// clearAllData runs only for a non-empty rank list; in both cases the arrays are
			// rebuilt below.
			if (MessagingActivity.serverRankArray.size() > 0) {
				clearAllData();
			}

			rankcodeStringArray = new String[MessagingActivity.serverRankArray
					.size()];
			rankcodeStringArray = MessagingActivity.serverRankArray
					.toArray(rankcodeStringArray);

			// The id array comes from a separate list, so positions match only if
			// MessagingActivity fills both lists in the same order. The id list must also be at
			// least as long as the code list, or a tap on a later row fails.
			rankIdStringArray = new String[MessagingActivity.serverRankIdArray
					.size()];
			rankIdStringArray = MessagingActivity.serverRankIdArray
					.toArray(rankIdStringArray);

			setListAdapter(new ArrayAdapter<String>(this,
					R.layout.custom_list_item, R.id.text1, rankcodeStringArray));
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} catch (Exception e) {
			PCLError.log("ChainRankListActivity", "setAdapterToListview",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * captures the user click event, on item click
	 */
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		try {
			// This write depends only on FROM_FILE existing, not on which button opened the list,
			// so it also happens during a "to" selection when that file is present.
			if (CommonEnviornment.FROM_FILE.exists()) {

				String fromrankid = rankIdStringArray[position];

				CommonMethods.FileWrite(CommonEnviornment.FROM_RANK_ID_FILE,
						fromrankid);
			}
			
			

			// Example: codes {"R1","R2"}, ids {"5","6"}, toSelected true and TO_FILE present.
			// Tapping row 0 writes "5" to FROM_RANK_ID_FILE if FROM_FILE exists, writes "R1" to
			// TO_SELECTED_RANK_FILE and shows "R1" on torank_Button.
			CommonEnviornment.SELECTED_RANK = rankcodeStringArray[position];
			// toSelected is tested first, so when both flags are true only the "to" file and
			// button change. When neither flag is true, only SELECTED_RANK and possibly the rank
			// id file change.
			if (MessagingActivity.toSelected) {

				if (CommonEnviornment.TO_FILE.exists()) {

					CommonMethods.FileWrite(
							CommonEnviornment.TO_SELECTED_RANK_FILE,
							CommonEnviornment.SELECTED_RANK);

					MessagingActivity.torank_Button
							.setText(CommonEnviornment.SELECTED_RANK);
				}
			} else if (MessagingActivity.fromSelected) {
				if (CommonEnviornment.FROM_FILE.exists()) {

					CommonMethods.FileWrite(
							CommonEnviornment.FROM_SELECTED_RANK_FILE,
							CommonEnviornment.SELECTED_RANK);
					MessagingActivity.chainlist_Button
							.setText(CommonEnviornment.SELECTED_RANK);
				}

			}
			
			// This sits inside the try, so an exception in any earlier step is logged and the
			// screen stays open.
			ChainRankListActivity.this.finish();

		} catch (Exception e) {
			PCLError.log("ChainRankListActivity", "onListItemClick", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	/**
	 * Finishes the current screen when it is destroyed
	 */
	@Override
	protected void onDestroy() {

		finish();
		super.onDestroy();
	}

}

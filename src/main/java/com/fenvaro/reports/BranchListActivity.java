/*
 * Shows a selectable list of branch names taken from the static lists that TopNActivity holds, and
 * hands the chosen branch back to that screen. onCreate inflates the layout, finds the title and
 * container views, colours them from the stored theme and sets the title from the stored language.
 * It then copies the branch name and branch id lists into two parallel arrays that back the list.
 * A tap reads both arrays at the same position, stores the pair in CommonEnviornment, rewrites
 * TopNActivity's label and closes the screen. Exceptions during setup are logged through PCLError
 * and do not propagate.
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
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

public class BranchListActivity extends ListActivity {

	TextView chainranklist_TextView;

	String dailog_String = "";

	/**
	 * Parallel arrays: because both are copied in list order, entry i of the names and entry i of
	 * the ids describe the same branch.
	 */
	String[] branchcityStringArray, branchidStringArray;

	LinearLayout main_RelativeLayout;
	RelativeLayout header_RelativeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The no-title feature has to be requested before setContentView, otherwise Android
			// throws a runtime exception, so this call must stay first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.getbranchlist);

			// initilizing controls on UI
			FirstInitilization();

			// set application theme
			setTheme();

			// set label text according to language
			setLanguage();

			// set list adapter to the listview
			setAdapterToListview();

		} catch (Exception e) {
			PCLError.log("BranchListActivity", "onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void setTheme() {
		// Each test reads the theme file again and compares case-insensitively. "Gray" selects the
		// Black colour pair, and an unrecognised name leaves the backgrounds the layout defines.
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

		// Unlike setTheme, these comparisons are case-sensitive, and any other value keeps the
		// title text from the layout.
		if (CommonMethods.readlanguageFile().equals("Hindi")) {
			chainranklist_TextView.setText(R.string.branchnametxt_hindi);
		} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
			chainranklist_TextView.setText(R.string.branchnametxt_marathi);
		} else if (CommonMethods.readlanguageFile().equals("English")) {
			chainranklist_TextView.setText(R.string.branchnametxt_english);
		}
	}

	private void FirstInitilization() {

		// These lookups must run before setTheme and setLanguage, which dereference the fields and
		// would throw a NullPointerException if the fields were still null.
		chainranklist_TextView = (TextView) findViewById(R.id.chainranklisttitle_textView);
		main_RelativeLayout = (LinearLayout) findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);

		CommonMethods.setFontMedium(this, chainranklist_TextView);

		chainranklist_TextView.setTextColor(Color.WHITE);

	}

	public void clearAllData() {

		branchcityStringArray = null;
		branchcityStringArray = null;
		branchidStringArray = null;
		branchidStringArray = null;
	}

	public void setAdapterToListview() {
		try {

			// clearAllData runs only when the branch list has entries; in both cases the two
			// arrays are replaced just below.
			if (TopNActivity.serverBranchNameArray.size() > 0) {
				clearAllData();
			}

			// Passing a presized array lets toArray fill it and return it typed as String[]. An
			// empty list yields a zero-length array, and the list then shows no rows.
			branchcityStringArray = new String[TopNActivity.serverBranchNameArray
					.size()];
			branchcityStringArray = TopNActivity.serverBranchNameArray
					.toArray(branchcityStringArray);

			

			branchidStringArray = new String[TopNActivity.serverBranchIdArray
					.size()];
			branchidStringArray = TopNActivity.serverBranchIdArray
					.toArray(branchidStringArray);

			// Each row is inflated from custom_list_item, and the branch name is written into its
			// text1 view.
			setListAdapter(new ArrayAdapter<String>(this,
					R.layout.custom_list_item, R.id.text1,
					branchcityStringArray));
			
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		} catch (Exception e) {
			PCLError.log("BranchListActivity", "setAdapterToListview", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	/**
	 * captures the user click event, on item click
	 */
	@Override
	public void onListItemClick(ListView parent, View v, int position,
			long id) {

		// The tapped position indexes both arrays, so the id list needs at least as many entries
		// as the name list; otherwise this line throws ArrayIndexOutOfBoundsException outside any
		// try. Example: names {"A","B"} and ids {"7","9"}; tapping row 1 stores id "9" and name
		// "B" and sets the label to "Selected Branch: B".
		CommonEnviornment.SELECTED_BRANCH_ID = branchidStringArray[position];
		
		CommonEnviornment.SELECTED_BRANCH_NAME = branchcityStringArray[position];
		
		TopNActivity.txtSelectedItem.setText("Selected Branch: "+CommonEnviornment.SELECTED_BRANCH_NAME);
		finish();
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

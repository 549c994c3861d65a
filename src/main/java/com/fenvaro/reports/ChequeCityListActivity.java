/*
 * Offers a list of cheque city names from TopNActivity's static lists and reports the tapped city
 * back to that screen. It reuses the branch list layout. onCreate finds the views, applies the
 * theme and language, then copies the name and id lists into parallel arrays that back the list. A
 * tap stores the id and name in CommonEnviornment, rewrites TopNActivity's label and closes the
 * screen. Control lookup and language setup catch and log their own exceptions, so a failure in
 * either still lets onCreate continue with the next step.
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

public class ChequeCityListActivity extends ListActivity {

	TextView chainranklist_TextView;

	String dailog_String = "";

	/**
	 * Parallel arrays: the city name at index i belongs to the id at index i, since both are
	 * copied in list order.
	 */
	String[] chequecityStringArray, chequecityidStringArray;

	LinearLayout main_RelativeLayout;
	RelativeLayout header_RelativeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// This is the same layout the branch picker uses; only the title text and the data
			// differ.
			setContentView(R.layout.getbranchlist);

			// initilizing controls on UI
			initializeActivityControls();

			// set application theme
			setTheme();

			// set label text according to language
			setLanguage();

			// set list adapter to the listview
			setAdapterToListview();

		} catch (Exception e) {
			PCLError.log("ChequeCityListActivity", "onCreate", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	private void setTheme() {
		// Each test reads the theme file again and compares case-insensitively. "Gray" uses the
		// Black colour pair, and an unknown name keeps the layout's backgrounds.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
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
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);

		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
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

	/** This function is used to initialize activity controls. */
	private void initializeActivityControls() {
		try {
			// This method catches its own exceptions, so a failure here is logged and onCreate
			// continues. A field left null then makes setTheme throw, and onCreate's catch logs
			// that too.
			chainranklist_TextView = (TextView) findViewById(R.id.chainranklisttitle_textView);
			main_RelativeLayout = (LinearLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);

			CommonMethods.setFontMedium(this, chainranklist_TextView);

			chainranklist_TextView.setTextColor(Color.WHITE);
		} catch (Exception exception) {
			PCLError.log("ChequeCityListActivity", "initializeActivityControls", CommonEnviornment.MPCODE,
					exception.toString());
		}
	}

	/** This function is used to set language for text. */
	private void setLanguage() {
		try {
			// Each matched language also sets a 24sp title. With an unmatched or differently cased
			// value, both the text and the size stay as the layout defines them.
			if (CommonMethods.readlanguageFile().equals("Hindi")) {
				chainranklist_TextView.setText(R.string.chequecitynametxt_hindi);
				chainranklist_TextView.setTextSize(24.0f);
			} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
				chainranklist_TextView.setText(R.string.chequecitynametxt_marathi);
				chainranklist_TextView.setTextSize(24.0f);
			} else if (CommonMethods.readlanguageFile().equals("English")) {
				chainranklist_TextView.setText(R.string.chequecitynametxt_english);
				chainranklist_TextView.setTextSize(24.0f);
			}
		} catch (Exception exception) {
			PCLError.log("ChequeCityListActivity", "setLanguage", CommonEnviornment.MPCODE,
					exception.toString());
		}
	}


	public void clearAllData() {

		chequecityStringArray = null;
		chequecityStringArray = null;
		chequecityidStringArray = null;
		chequecityidStringArray = null;
	}

	public void setAdapterToListview() {
		try {

			// clearAllData runs only for a non-empty city list; the arrays are rebuilt below in
			// both cases.
			if (TopNActivity.serverChequeCityNameArray.size() > 0) {
				clearAllData();
			}

			chequecityStringArray = new String[TopNActivity.serverChequeCityNameArray
					.size()];
			chequecityStringArray = TopNActivity.serverChequeCityNameArray
					.toArray(chequecityStringArray);

			// The ids come from a separate list, so positions match only if TopNActivity fills
			// both lists in the same order.
			chequecityidStringArray = new String[TopNActivity.serverChequeCityIdArray
					.size()];
			chequecityidStringArray = TopNActivity.serverChequeCityIdArray
					.toArray(chequecityidStringArray);

			setListAdapter(new ArrayAdapter<String>(this,
					R.layout.custom_list_item, R.id.text1,
					chequecityStringArray));

			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		} catch (Exception e) {
			// Failures here are printed as a stack trace, not passed to PCLError, so they do not
			// reach that log.
			e.printStackTrace();
		}
	}

	/**
	 * captures the user click event, on item click
	 */
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		// The id array must be at least as long as the name array, or this line throws outside any
		// try. Example: names {"A","B"} and ids {"3","4"}; tapping row 0 stores id "3" and name
		// "A" and sets the label to "Selected Cheque City: A".
		CommonEnviornment.SELECTED_CHEQUE_CITY_ID = chequecityidStringArray[position];

		CommonEnviornment.SELECTED_CHEQUE_CITY_NAME = chequecityStringArray[position];

		TopNActivity.txtSelectedItem.setText("Selected Cheque City: "
				+ CommonEnviornment.SELECTED_CHEQUE_CITY_NAME);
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

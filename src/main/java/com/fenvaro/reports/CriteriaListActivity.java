/*
 * Shows a full-screen list of criteria strings taken from
 * TopBottomFiveActivity.serverCriteriaArray, with the header and background colored by the saved
 * theme and the title text chosen by the saved language. onCreate runs its steps in a fixed order:
 * controls are looked up first because setTheme and setLanguage use the fields it fills, and the
 * adapter is attached last. Tapping a row writes that string into
 * CommonEnviornment.SELECTED_CHEQUE_CITY_NAME and closes the screen, so the calling screen reads
 * the choice from that shared static. Failures are logged through PCLError instead of being
 * thrown.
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

/**
 * a criteria activity Activity.
 * 
 * An activity to show the list of criterias.
 */
public class CriteriaListActivity extends ListActivity {
	String dailog_String = "";
	TextView chainranklist_TextView;
	/**
	 * chequecityStringArray holds exactly the rows given to the adapter, so onListItemClick can
	 * map a row position back to its string.
	 */
	String chequecityStringArray[], chequecityidStringArray[];
	LinearLayout main_RelativeLayout;
	RelativeLayout header_RelativeLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Android requires window features to be requested before setContentView, otherwise it
			// throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.getbranchlist);
			initializeActivityControls();
			// setTheme has no try of its own, so an exception there is caught below and skips
			// setLanguage and the adapter setup.
			setTheme();
			setLanguage();
			setAdapterToListview();
		} catch (Exception t) {
			PCLError.log("CriteriaListActivity", "onCreate",
					CommonEnviornment.MPCODE, t.toString());
		}
	}

	private void setTheme() {
		// Theme names are matched ignoring case; a name that matches no branch leaves the layout's
		// own backgrounds.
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
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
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

	private void initializeActivityControls() {
		try {
			chainranklist_TextView = (TextView) findViewById(R.id.chainranklisttitle_textView);
			// The cast must match the view type in the layout; a ClassCastException here is logged
			// and leaves header_RelativeLayout and the title styling unset.
			main_RelativeLayout = (LinearLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
			CommonMethods.setFontMedium(CriteriaListActivity.this,
					chainranklist_TextView);
			chainranklist_TextView.setTextColor(Color.WHITE);
		} catch (Exception t) {
			PCLError.log("CriteriaListActivity", "initializeActivityControls",
					CommonEnviornment.MPCODE, t.toString());
		}
	}

	private void setLanguage() {
		try {
			// Language names are matched with exact case; any other value keeps the title text
			// from the layout, at its layout size.
			if (CommonMethods.readlanguageFile().equals("Hindi")) {
				chainranklist_TextView.setText(R.string.criteriatxt_hindi);
				chainranklist_TextView.setTextSize(24);
			} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
				chainranklist_TextView.setText(R.string.criteriatxt_marathi);
				chainranklist_TextView.setTextSize(24);
			} else if (CommonMethods.readlanguageFile().equals("English")) {
				chainranklist_TextView.setText(R.string.criteriatxt_english);
				chainranklist_TextView.setTextSize(24);
			}
		} catch (Exception t) {
			PCLError.log("CriteriaListActivity", "setLanguage",
					CommonEnviornment.MPCODE, t.toString());
		}
	}

	/**
	 * Clear Array data
	 */
	public void clearAllData() {
		chequecityStringArray = null;
	}

	/**
	 * set adapter array data to list view
	 */
	public void setAdapterToListview() {
		try {
			// The array is replaced just below whether or not this branch runs, so the rows always
			// come from serverCriteriaArray.
			if (TopNActivity.serverChequeCityNameArray.size() > 0) {
				clearAllData();
			}
			chequecityStringArray = new String[TopBottomFiveActivity.serverCriteriaArray
					.size()];
			// toArray fills the presized array and returns it, e.g. three criteria give a
			// String[3] in list order; an empty list gives an empty array and a list with no rows.
			chequecityStringArray = TopBottomFiveActivity.serverCriteriaArray
					.toArray(chequecityStringArray);
			setListAdapter(new ArrayAdapter<String>(this,
					R.layout.custom_list_item, R.id.text1, chequecityStringArray));
			// Single choice mode lets the list mark one checked row at a time.
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} catch (Exception t) {
			PCLError.log("CriteriaListActivity", "setAdapterToListview",
					CommonEnviornment.MPCODE, t.toString());
		}
	}

	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {

		// The position indexes the same array handed to the adapter, so row 2 selects
		// chequecityStringArray[2].
		CommonEnviornment.SELECTED_CHEQUE_CITY_NAME = chequecityStringArray[position];
		finish();

	}

	@Override
	protected void onDestroy() {
		finish();
		// super.onDestroy() must still be called, otherwise Android throws.
		super.onDestroy();
	}
}

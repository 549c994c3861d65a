/*
 * Shows a team strength list built from the JSON array passed in the "detailData" extra, drawn
 * with TeamStrengthAdapter and coloured by the saved theme. onCreate runs its steps in a fixed
 * order: look up the views, apply the theme, then parse and bind the data, because the later steps
 * use the fields the first step assigns. Failures are logged through PCLError with the current
 * MPCODE and are not shown to the user. The exit button is the only handled click, and it closes
 * the screen.
 */
package com.fenvaro.reports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvaro.adapters.TeamStrengthAdapter;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeamStrengthActivity extends Activity implements View.OnClickListener {

	private ListView listTeamStrength;
	private Context context;

	private boolean isSummary = true;
	private String selectedDetailsRequest = "";
	private String selectedRankRequest = "";

	private RelativeLayout main_RelativeLayout;
	private RelativeLayout header_RelativeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// The layout must be set first because initializeControls finds its views in it.
			setContentView(R.layout.team_strength_layout);

			initializeControls();
			setTheme();

			Intent detailIntent = getIntent();
			String detailData = detailIntent.getStringExtra("detailData");
			bindDataToList(detailData);

		} catch (Exception e) {
			PCLError.log("TeamStrengthActivity",
					"onCreate", CommonEnviornment.MPCODE,
					e.toString());
		}

	}

	/**
	 * Assigns context, the list and the two layouts used by setTheme and bindDataToList. If a
	 * lookup throws, the fields after it stay null and the error is logged under
	 * initializeControls.
	 */
	private void initializeControls() {
		try {
			context = TeamStrengthActivity.this;
			Button exitButton = (Button) findViewById(R.id.exitButton);
			exitButton.setOnClickListener(this);
			listTeamStrength = (ListView) findViewById(R.id.listTeamStrength);
			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
		} catch (Exception e) {
			PCLError.log("TeamStrengthActivity",
					"initializeControls", CommonEnviornment.MPCODE, e.toString());
		}
	}

	/**
	 * Uses the same theme mapping as TeamPerformanceActivity. The name is compared without case
	 * against two separate if chains, which set a light colour on the body and a dark one on the
	 * header. An unrecognised name keeps the layout's own backgrounds.
	 */
	private void setTheme() {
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
		}

		if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeSkyBlueDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themeYellowDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout
					.setBackgroundResource(R.color.themePurpleDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout
					.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
		}
	}

	/**
	 * Copies each array element into a list of JSONObject and passes it to a new
	 * TeamStrengthAdapter with team_strength_row_layout. An empty array "[]" gives an empty list,
	 * while bad JSON is logged and no adapter is set.
	 */
	private void bindDataToList(String data) {
		try {
			JSONArray jsonArray = new JSONArray(data);
			ArrayList<JSONObject> objects = new ArrayList<JSONObject>();

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject objJson = jsonArray.getJSONObject(i);
				objects.add(objJson);
			}

			TeamStrengthAdapter adapter = new TeamStrengthAdapter(context,
					R.layout.team_strength_row_layout, objects);
			listTeamStrength.setAdapter(adapter);
		} catch (Exception e) {
			PCLError.log("TeamStrengthActivity", "bindDataToList",
					CommonEnviornment.MPCODE, e.toString());
		}
	}

	@Override
	public void onClick(View v) {
		// Only the exit button has this screen as its listener, so any other id falls to default
		// and does nothing.
		switch (v.getId()) {
		case R.id.exitButton:
			finish();
			break;
		default:
			break;
		}
	}

}

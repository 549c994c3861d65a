/*
 * Lists pending installments passed in as a JSON array string under the "pendingInstallData"
 * intent extra. onCreate loads the layout, finds the views and applies the saved theme colours. It
 * then parses the extra into one JSONObject per element and hands the list to
 * PendingInstallmentAdapter. Every step catches its own exceptions and discards them, so bad input
 * leaves the list empty instead of closing the screen.
 */
package com.fenvaro.reports;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.fenvaro.adapters.PendingInstallmentAdapter;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingInstallmentsActivity extends Activity implements View.OnClickListener
{
	RelativeLayout main_RelativeLayout;
	RelativeLayout header_RelativeLayout;
	private ListView listPendingInstallments;
	/**
	 * Set in initializeControls and passed to the adapter. bindDataToList relies on
	 * initializeControls having run first.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// setContentView must come first so the lookups in initializeControls find the views.
			// setTheme then needs the layouts those lookups return.
			setContentView(R.layout.pending_installment_layout);

			initializeControls();
			setTheme();
			String detailData = getIntent().getStringExtra("pendingInstallData");

			bindDataToList(detailData);

		}
		catch (Exception e)
		{
			e.toString();
		}
	}

	private void initializeControls()
	{
		try
		{
			context = this;
			Button exitButton = (Button) findViewById(R.id.exitButton);
			exitButton.setOnClickListener(this);

			listPendingInstallments = (ListView) findViewById(R.id.listPendingInstallments);
			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);

		}
		catch (Exception e)
		{
			e.toString();
		}

	}

	private void setTheme()
	{

		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
		}

		// set Theme elements
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
		}
		else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
		}

	}

	private void bindDataToList(String data)
	{
		try
		{
			// The parse is all-or-nothing: a malformed string, or any element that is not a JSON
			// object, throws before setAdapter. For example, [{"a":1},2] fails on the second
			// element and leaves the list without an adapter.
			JSONArray jarray = new JSONArray(data);
			ArrayList<JSONObject> dataList = new ArrayList<JSONObject>();
			for (int d = 0; d < jarray.length(); d++)
			{
				JSONObject objJson = jarray.getJSONObject(d);
				dataList.add(objJson);
			}

			PendingInstallmentAdapter adapter = new PendingInstallmentAdapter(context,
					R.layout.pending_installment_row_layout, dataList);
			listPendingInstallments.setAdapter(adapter);

		}
		catch (Exception e)
		{
			e.toString();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the exit button is registered with this listener, so matching by id is enough.
		if (v.getId() == R.id.exitButton)
		{
			finish();
		}
	}

}

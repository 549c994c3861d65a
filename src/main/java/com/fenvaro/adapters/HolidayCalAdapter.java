/*
 * Shows a list of holiday JSON objects as rows built from the layout given to the constructor.
 * getView inflates that layout only when no recycled row is offered. It then looks up the two text
 * views once, gives them the medium font and keeps them in a ViewHolder tag. Every call, new or
 * recycled, refills both fields from the object at that position.
 */
package com.fenvaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists the holidays returned by getHolidayList for the chosen location, one row per object:
 * the date ("HolidayDate") and the occasion ("HolidayName").
 */
public class HolidayCalAdapter extends BaseAdapter
{
	ArrayList<JSONObject> data;
	/**
	 * Layout inflated for each new row; it must contain txtHolidayDate and txtHolidayName, or the
	 * setText calls below fail on null views.
	 */
	int textViewResourceId;
	Context context;

	public HolidayCalAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects)
	{
		this.textViewResourceId = textViewResourceId;
		this.data = objects;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public Object getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is just the position, so a row's id changes whenever items before it are added or
		// removed.
		return position;
	}

	static class ViewHolder
	{
		TextView txtHolidayDate, txtHolidayName;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		// Fonts are set only here, because a recycled row keeps the typeface it was given when
		// first inflated.
		if (convertView == null)
		{
			holder = new ViewHolder();

			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(textViewResourceId, parent, false);
			holder.txtHolidayDate = (TextView) convertView.findViewById(R.id.txtHolidayDate);
			holder.txtHolidayName = (TextView) convertView.findViewById(R.id.txtHolidayName);
			CommonMethods.setFontMedium(context, holder.txtHolidayDate);
			CommonMethods.setFontMedium(context, holder.txtHolidayName);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// A missing key shows as an empty field, so a recycled row never keeps another holiday's
		// text.
		JSONObject rowData = data.get(position);
		holder.txtHolidayDate.setText(rowData.optString("HolidayDate", ""));
		holder.txtHolidayName.setText(rowData.optString("HolidayName", ""));

		return convertView;
	}

}

/*
 * Shows one list row per member, with name, code and business from JSON rows. Recycled views are
 * reused through a holder kept in each view's tag.
 */
package com.fenvaro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvaro.pclbiz.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamStrengthDetailAdapter extends BaseAdapter
{
	/**
	 * data is the caller's list itself, read on every getCount and getView call.
	 */
	ArrayList<JSONObject> data, objects;
	int textViewResourceId;
	Context context;

	public TeamStrengthDetailAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects)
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
		return 0;
	}

	static class ViewHolder
	{
		TextView txtMPName, txtMPCode, txtBusiness;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		// A row is inflated only when the list passes no recycled view; otherwise the holder comes
		// from its tag.
		if (convertView == null)
		{
			holder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(textViewResourceId, null);
			holder.txtMPName = (TextView) convertView.findViewById(R.id.txtMPName);
			holder.txtMPCode = (TextView) convertView
					.findViewById(R.id.txtMPCode);
			holder.txtBusiness = (TextView) convertView
					.findViewById(R.id.txtBusiness);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		try
		{
			JSONObject rowData = data.get(position);

			// The fields are cleared before setting, so text left in a recycled view from an
			// earlier row never stays when a key is missing.
			holder.txtMPName.setText("");
			holder.txtMPCode.setText("");
			holder.txtBusiness.setText("");

			holder.txtMPName.setText("MP Name: "+rowData.getString("MPName"));
			holder.txtMPCode.setText("MP Code: "+rowData.getString("MPCode"));
			holder.txtBusiness.setText("Business: "+rowData.getString("Business"));
		}
		catch (JSONException e)
		{
			// A missing key stops at that field. The fields after it are left blank.
			e.toString();
		}

		return convertView;
	}

}

/*
 * Shows sent messages as an expandable list over five parallel string arrays. Each array is
 * indexed by group position. Each group row shows the message text, date and time, an empty code
 * field and a fixed sent-box icon. Each group has exactly one child, which repeats the message
 * text. When a group is expanded, the adapter collapses the one expanded before it, so at most one
 * stays open.
 */
package com.fenvaro.messaging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;

public class SentboxAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private ExpandableListView expandableListView;
	Context context;
	// Define the Array.
	String[] arrMPMessageID;
	/**
	 * The type array is stored but not read by any method here.
	 */
	String[] arrMessageType;
	String[] arrMPMessage;
	String[] arrMessageSentDate;
	String[] arrMessageSentTime;

	/**
	 * Starts at 0, so the first expansion of any group other than 0 calls collapseGroup(0), which
	 * has no effect if group 0 is closed.
	 */
	int lastExpandedGroupPosition;

	/**
	 * The arrays are stored as given. The group count comes from the ID array alone, so every
	 * other array must be at least that long or drawing a row will throw.
	 */
	public SentboxAdapter(Context c, ExpandableListView pExpandableListView,
			String[] arrMPMessageIDPass, String[] arrMessageTypePass,
			String[] arrMPMessagePass, String[] arrMessageSentDatePass,
			String[] arrMessageSentTimePass) {
		super();
		context = c;
		inflater = LayoutInflater.from(context);
		expandableListView = pExpandableListView;
		arrMPMessageID = arrMPMessageIDPass;
		arrMessageType = arrMessageTypePass;
		arrMPMessage = arrMPMessagePass;
		arrMessageSentDate = arrMessageSentDatePass;
		arrMessageSentTime = arrMessageSentTimePass;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The group's message ID is returned whatever the child position, since each group has one
		// child.
		return arrMPMessageID[groupPosition].toString();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Positions double as IDs, which is why hasStableIds can return true while the arrays stay
		// fixed.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// The holder is not attached to the row as a tag, so the text view is looked up again on
		// every call, even for a reused row.
		ViewHolder holder = new ViewHolder();

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.inboxlistchildrow, parent,
					false);
		}
		holder.txtvMessage = (TextView) convertView.findViewById(R.id.message);

		holder.txtvMessage.setText(arrMPMessage[groupPosition]);
		CommonMethods.setFontMedium(context, holder.txtvMessage);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A fixed count of one means every group expands to a single row holding the full message.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return arrMPMessageID[groupPosition].toString();
	}

	@Override
	public int getGroupCount() {
		return (arrMPMessageID.length);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();

		if (convertView == null) {

			convertView = inflater.inflate(R.layout.inboxlistrow, parent, false);
		}

		holder.txtvName = (TextView) convertView.findViewById(R.id.title);

		holder.txtvMPcode = (TextView) convertView.findViewById(R.id.mpcode);
		
		holder.txtvDate = (TextView) convertView.findViewById(R.id.date);
		
		holder.txtvTime = (TextView) convertView.findViewById(R.id.time);
		
		holder.imgMessageBox = (ImageView) convertView.findViewById(R.id.imgMessageBox);
		
		holder.txtvName.setText(arrMPMessage[groupPosition]);

        holder.txtvMPcode.setText("");
		
	    holder.txtvDate.setText(arrMessageSentDate[groupPosition]);
		
		holder.txtvTime.setText(arrMessageSentTime[groupPosition]);

		CommonMethods.setFontMedium(context, holder.txtvName);
		CommonMethods.setFontMedium(context, holder.txtvMPcode);
		CommonMethods.setFontMedium(context, holder.txtvDate);
		CommonMethods.setFontMedium(context, holder.txtvTime);
		holder.imgMessageBox.setBackgroundResource(R.drawable.compose_msg_sb);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning false means taps on the child row are not reported as child clicks.
		return false;
	}

	class ViewHolder {
		TextView txtvName;
		TextView txtvDate;
		TextView txtvTime;
		TextView txtvMPcode;
		TextView txtvMessage;

		ImageView imgMessageBox;
	}
	
	/**
	 * The group passed in is remembered after any earlier group is collapsed, so the next
	 * expansion knows which one to close.
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {

		super.onGroupExpanded(groupPosition);

		// Keep only one group expanded at a time
		if (groupPosition != lastExpandedGroupPosition) {

			expandableListView.collapseGroup(lastExpandedGroupPosition);

		}

		super.onGroupExpanded(groupPosition);

		lastExpandedGroupPosition = groupPosition;

	}

}

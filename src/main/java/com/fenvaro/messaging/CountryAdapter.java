package com.fenvaro.messaging;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;

/**
 * The inbox as an expandable list: each received message is one group (sender name, code and
 * rank, date, time) with exactly one child that shows its text. All arrays are parallel and
 * indexed by group position. readUnread holds "1" for an unread message and "0" once it is read;
 * unread groups are drawn in bold.
 */
public class CountryAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	private ExpandableListView expandableListView;
	Context context;

	String[] arrSentAt;
	String[] arrFromMpCode;
	String[] arrMPName;
	String[] arrDate;
	String[] arrTime;
	String[] arrMessage;
	String[] arrMPRank;
	String[] arrReadUnread;

	int lastExpandedGroupPosition;

	public CountryAdapter(Context c, ExpandableListView pExpandableListView,
			String[] arrSentAtPass, String[] arrFromMpCodePass,
			String[] arrMPNamePass, String[] arrDatePass, String[] arrTimePass,
			String[] arrMessagePass, String[] arrMPRankPass,
			String[] arrReadUnreadPass) {
		super();
		context = c;
		inflater = LayoutInflater.from(context);
		expandableListView = pExpandableListView;
		arrSentAt = arrSentAtPass;
		arrFromMpCode = arrFromMpCodePass;
		arrMPName = arrMPNamePass;
		arrDate = arrDatePass;
		arrTime = arrTimePass;
		arrMessage = arrMessagePass;
		arrMPRank = arrMPRankPass;
		arrReadUnread = arrReadUnreadPass;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Every group has a single child: the message text.
		return arrMessage[groupPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolder holder = new ViewHolder();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.inboxlistchildrow, parent,
					false);
		}
		holder.txtvMessage = (TextView) convertView.findViewById(R.id.message);

		holder.txtvMessage.setText(arrMessage[groupPosition]);
		CommonMethods.setFontMedium(context, holder.txtvMessage);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return arrSentAt[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return arrMessage.length;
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

		holder.txtvName.setText(arrMPName[groupPosition]);

		// The sender's code, followed by the rank when the server sent one.
		String mpRank = arrMPRank[groupPosition];
		if (mpRank == null || mpRank.trim().equals("")) {
			holder.txtvMPcode.setText(arrFromMpCode[groupPosition]);
		} else {
			holder.txtvMPcode.setText(arrFromMpCode[groupPosition] + " (" + mpRank + ")");
		}

		holder.txtvDate.setText(arrDate[groupPosition]);
		holder.txtvTime.setText(arrTime[groupPosition]);

		CommonMethods.setFontMedium(context, holder.txtvName);
		CommonMethods.setFontMedium(context, holder.txtvMPcode);
		CommonMethods.setFontMedium(context, holder.txtvDate);
		CommonMethods.setFontMedium(context, holder.txtvTime);

		// Set after the font, which replaces the typeface: an unread message gets the bold style
		// of the same face, a read one the normal style.
		int style = "1".equals(arrReadUnread[groupPosition]) ? Typeface.BOLD : Typeface.NORMAL;
		holder.txtvName.setTypeface(Typeface.create(holder.txtvName.getTypeface(), style));
		holder.txtvMPcode.setTypeface(Typeface.create(holder.txtvMPcode.getTypeface(), style));

		holder.imgMessageBox.setBackgroundResource(R.drawable.inbox_msg_sb);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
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

	@Override
	public void onGroupExpanded(int groupPosition) {

		super.onGroupExpanded(groupPosition);

		// Keep only one message open at a time
		if (groupPosition != lastExpandedGroupPosition) {
			expandableListView.collapseGroup(lastExpandedGroupPosition);
		}

		lastExpandedGroupPosition = groupPosition;
	}
}

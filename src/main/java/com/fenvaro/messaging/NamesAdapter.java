package com.fenvaro.messaging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.util.List;

/**
 * Check box rows for IndMPListActivity, one per NameBean. Row position is the list index, so the
 * MP code of a row is MessagingActivity.mpCodes at the same index.
 */
public class NamesAdapter extends BaseAdapter {

	/**
	 * The ticked names, each followed by a comma ("A,B,"). IndMPListActivity drops the last comma
	 * and shows the text as the selected MPs.
	 */
	public static StringBuilder builder = new StringBuilder();

	private LayoutInflater inflater;
	private Context context;
	private List<NameBean> items;

	public NamesAdapter(Context c, List<NameBean> list) {
		super();
		context = c;
		inflater = LayoutInflater.from(context);
		items = list;
		// Starts from the beans' own flags, so names and codes left from an earlier pick match
		// the rows as they are shown now.
		fillSelection();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.names_adapter, parent, false);
			holder = new ViewHolder();
			holder.txtvName = (TextView) convertView.findViewById(R.id.txtName);
			holder.chkSelect = (CheckBox) convertView.findViewById(R.id.checkbox);
			CommonMethods.setFontMedium(context, holder.txtvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final NameBean bean = items.get(position);
		holder.txtvName.setText(bean.getName());

		// The listener is removed while a recycled row is set to this bean's state, so only a
		// real change (IndMPListActivity's row click) updates the selection.
		holder.chkSelect.setOnCheckedChangeListener(null);
		holder.chkSelect.setChecked(bean.isSelected());
		holder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				bean.setSelected(isChecked);
				fillSelection();
			}
		});

		return convertView;
	}

	/**
	 * Rebuilds builder and MessagingActivity.selectedmpCodes from the ticked beans, in list order.
	 */
	private void fillSelection() {
		try {
			builder.setLength(0);
			MessagingActivity.selectedmpCodes.clear();
			for (int i = 0; i < items.size(); i++) {
				NameBean bean = items.get(i);
				if (bean.isSelected()) {
					builder.append(bean.getName()).append(",");
					if (i < MessagingActivity.mpCodes.size()) {
						MessagingActivity.selectedmpCodes.add(MessagingActivity.mpCodes.get(i));
					}
				}
			}
		} catch (Exception e) {
			PCLError.log("NamesAdapter", "fillSelection", CommonEnviornment.MPCODE, e.toString());
		}
	}

	class ViewHolder {
		TextView txtvName;
		CheckBox chkSelect;
	}
}

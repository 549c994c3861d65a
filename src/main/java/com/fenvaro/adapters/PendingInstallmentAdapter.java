/*
 * Shows a list of JSON records, one per row, in an Android list. The adapter keeps the caller's
 * ArrayList and layout id, and getCount and getItem read straight from that list. getView inflates
 * the layout only when no recycled row is passed in, and caches the row's six TextViews in a
 * ViewHolder stored as the view's tag. Each row shows six fields of its record, each prefixed with
 * ": ".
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

public class PendingInstallmentAdapter extends BaseAdapter {
    Context context;
    /**
     * This is the caller's list itself, not a copy. A null list makes getCount throw a
     * NullPointerException.
     */
    ArrayList<JSONObject> data=null;
    /**
     * Layout resource inflated for each new row. It must contain all six TextView ids that getView
     * looks up.
     */
    int textViewResourceId = 0;


    public PendingInstallmentAdapter(Context context, int textViewResourceId,
                         ArrayList<JSONObject> objects) {
        this.textViewResourceId = textViewResourceId;
        this.data = objects;
        this.context = context;

    }

    /**
     * Caches a row's views so that a recycled row skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView txtMPName;
        TextView txtFolioNo;
        TextView txtInstallmentAmount;
        TextView txtLastRecDate;
        TextView txtPendingInstallments;
        TextView txtFolioLastDueDate;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View row = convertView;

        // row is convertView as passed in. When it is null the list has no view to reuse, so a new
        // one is inflated and tagged.
        if (row == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the list does not supply layout parameters for the
            // layout's root.
            convertView = inflater.inflate(textViewResourceId, null);

            holder.txtMPName = (TextView) convertView.findViewById(R.id.txtMPName);
            holder.txtFolioNo = (TextView) convertView.findViewById(R.id.txtFolioNo);
            holder.txtInstallmentAmount = (TextView) convertView.findViewById(R.id.txtInstallmentAmount);
            holder.txtLastRecDate = (TextView) convertView.findViewById(R.id.txtLastRecDate);
            holder.txtPendingInstallments = (TextView) convertView.findViewById(R.id.txtPendingInstallments);
            holder.txtFolioLastDueDate = (TextView) convertView.findViewById(R.id.txtFolioLastDueDate);
            convertView.setTag(holder);
        } else {
            // A recycled view always carries a ViewHolder, because every view inflated above
            // receives one through setTag.
            holder = (ViewHolder) convertView.getTag();
        }
        // getString throws JSONException when a key is absent. The row is then refilled with
        // optString, which gives an empty string for each missing key.
        try {
            JSONObject obj = data.get(position);

            holder.txtMPName.setText(": " + obj.getString("ApplicantName"));
            holder.txtFolioNo.setText(": " + obj.getString("Folio"));
            holder.txtInstallmentAmount.setText(": " + obj.getString("Firstinstallment"));
            holder.txtLastRecDate.setText(": " + obj.getString("LastReceiptDate"));
            holder.txtPendingInstallments.setText(": " + obj.getString("PendingInstallments"));
            holder.txtFolioLastDueDate.setText(": " + obj.getString("FolioLastDueDate"));

        } catch (JSONException ex) {
            ex.toString();
            // All six fields are set again, including those already filled before the throw. For
            // example, a record missing only "Folio" gets its name written twice and shows ": "
            // with an empty folio.
            JSONObject obj = data.get(position);
            holder.txtMPName.setText(": " + obj.optString("ApplicantName"));
            holder.txtFolioNo.setText(": " + obj.optString("Folio"));
            holder.txtInstallmentAmount.setText(": " + obj.optString("Firstinstallment"));
            holder.txtLastRecDate.setText(": " + obj.optString("LastReceiptDate"));
            holder.txtPendingInstallments.setText(": " + obj.optString("PendingInstallments"));
            holder.txtFolioLastDueDate.setText(": " + obj.optString("FolioLastDueDate"));
        }
        return convertView;
    }
}

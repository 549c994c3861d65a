/*
 * Shows one list row per rank from JSON summary rows, and turns a tap on a row's PB or MAF/DB
 * achiever count into a detail request for that rank. A tap stores the detail type and rank code,
 * then starts a GetTeamStengthTask. The task copies both values, shows a full-screen progress
 * dialog, builds the query URL and fetches it in doInBackground. When it finishes, it dismisses
 * its dialog and either opens TeamStrengthDetailActivity with the raw response or shows the
 * server's message. All tasks share the progress dialog through mDialog.
 */
package com.fenvaro.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;
import com.fenvaro.reports.TeamStrengthDetailActivity;
import com.fenvaro.utils.PCLError;
import com.fenvaro.utils.Utils;
import com.fenvaro.utils.WebAPIMethodNames;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamStrengthAdapter extends BaseAdapter
{
	/**
	 * data is the caller's list itself, not a copy, so rows follow changes the caller makes to it.
	 */
	ArrayList<JSONObject> data, objects;
	int textViewResourceId;
	Context context;
	/**
	 * The dialog now on screen, or null after dismissDialog; tasks started by quick repeated taps
	 * share it.
	 */
	private ProgressDialog mDialog;
	/**
	 * Set by a tap just before the task starts. Each task copies them when it is created, so its
	 * URL and intent extras use the tap that started it.
	 */
	private String selectedDetailsRequest = "",selectedRankRequest = "";

	public TeamStrengthAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects)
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
		TextView txtRank, txtTotalTeam, txtPBAchiever, txtActiveTeam,
				txtMAFDBAchiever, txtAvgBusiness;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		// A row is inflated only when no recycled view is passed in; a recycled view already
		// carries its holder in its tag.
		if (convertView == null)
		{
			holder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(textViewResourceId, null);
			holder.txtRank = (TextView) convertView.findViewById(R.id.txtRank);
			holder.txtTotalTeam = (TextView) convertView
					.findViewById(R.id.txtTotalTeam);
			holder.txtPBAchiever = (TextView) convertView
					.findViewById(R.id.txtPBAchiever);
			holder.txtActiveTeam = (TextView) convertView
					.findViewById(R.id.txtActiveTeam);
			holder.txtMAFDBAchiever = (TextView) convertView
					.findViewById(R.id.txtMAFDBAchiever);
			holder.txtAvgBusiness = (TextView) convertView
					.findViewById(R.id.txtAvgBusiness);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// A missing key throws at that field, so the later fields and both listeners are not set
		// for this row, and a recycled view keeps what it last showed there.
		try
		{
			JSONObject rowData = data.get(position);

			holder.txtRank.setText(rowData.getString("RankCode"));
			holder.txtTotalTeam.setText("Total Team: "
					+ rowData.getString("TotalTeam"));
			holder.txtPBAchiever.setText("PB Achiever: "
					+ rowData.getString("PBAchiever"));
			holder.txtActiveTeam.setText("Active Team: "
					+ rowData.getString("ActiveTeam"));
			holder.txtMAFDBAchiever.setText("MAF/DB Achiever: "
					+ rowData.getString("MFADBAchiever"));
			holder.txtAvgBusiness.setText("Avg.Business: "
					+ rowData.getString("AverageBusiness"));

			// Listeners are set again on every bind and read data at tap time, so a recycled view
			// acts for its current position.
			holder.txtPBAchiever.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{

						final JSONObject jsonObject = data.get(position);

						// Only request details when there is at least one achiever
						if (!jsonObject.getString("PBAchiever").equals("0"))
						{
							// This value is sent as the detailsrequest parameter and later passed
							// as an intent extra.
							selectedDetailsRequest = "PB";
							selectedRankRequest = jsonObject.getString("RankCode");
							// Both fields must be set before the task is created, because the task
							// copies them in its field initializers.
							new GetTeamStengthTask().execute();
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			});

			holder.txtMAFDBAchiever
					.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							try
							{

								final JSONObject jsonObject = data.get(position);

								// Only request details when there is at least one achiever
								if (!jsonObject.getString("MFADBAchiever").equals("0"))
								{
									selectedDetailsRequest = "MFA/DB";
									selectedRankRequest = jsonObject.getString("RankCode");
									new GetTeamStengthTask().execute();
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
							}

						}
					});
		}
		catch (JSONException e)
		{
			e.toString();
		}

		return convertView;
	}

	private class GetTeamStengthTask extends AsyncTask<String, String, String>
	{
		private final String details = selectedDetailsRequest, rank = selectedRankRequest;
		private ProgressDialog dialog;

		@Override
		protected void onPreExecute()
		{
			// If another task's dialog is still showing, showDialog keeps it, and this task
			// records that same instance as its own.
			showDialog();
			dialog = mDialog;
		}

		@Override
		protected String doInBackground(String... params)
		{

			return getTeamStength(details, rank);
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Example: task A shows D1 and task B reuses it. A finishes, dismisses D1 and sets
			// mDialog to null. When B finishes, mDialog no longer equals D1, so B skips the
			// dismiss.
			if (mDialog == dialog)
			{
				dismissDialog();
			}

			moveToDetails(result, details, rank);

		}
	}

	/**
	 * Uses the most recent tap's selection rather than a copy held by a task.
	 */
	public String getTeamStength()
	{
		return getTeamStength(selectedDetailsRequest, selectedRankRequest);
	}

	/**
	 * Returns the response text, or the marker "Exception" on any failure, which moveToDetails
	 * treats as a connection timeout.
	 */
	private String getTeamStength(String selectedDetailsRequest, String selectedRankRequest)
	{

		String result;

		try
		{

			// Entry 0 is sent as imsi and entry 1 as imei; a list shorter than two throws and
			// takes the "Exception" path.
			ArrayList<String> arrayListNo = CommonMethods.callIMEI(context);
			String url_string;


			// A referenced MP code takes precedence over the logged-in one
			if (CommonEnviornment.REF_MPCODE.equals(""))
			{
				// Values are appended as they are, with no encoding, so "MFA/DB" goes into the
				// query with its slash.
				url_string = Utils.PCLLive_WebServices+ WebAPIMethodNames.getTeamStength_MethodName+"?mpcode="
						+ CommonMethods.readloginresponseFile()+""
						+ "&asondate="+ MPDetails.Processeddate+""
						+ "&summary=2&detailsrequest="+selectedDetailsRequest
						+"&detailsrankrequest="+selectedRankRequest+""
						+ "&imsi="+ arrayListNo.get(0)+""
						+ "&imei="+ arrayListNo.get(1)+"";
			}
			else
			{
				url_string = Utils.PCLLive_WebServices+ WebAPIMethodNames.getTeamStength_MethodName+"?mpcode="
						+ CommonEnviornment.REF_MPCODE+""
						+ "&asondate="+ MPDetails.Processeddate+""
						+ "&summary=2&detailsrequest="+selectedDetailsRequest
						+"&detailsrankrequest="+selectedRankRequest+""
						+ "&imsi="+ arrayListNo.get(0)+""
						+ "&imei="+ arrayListNo.get(1)+"";
			}

			result = CommonMethods.fetchInBackground(url_string);

		}
		catch (Exception e)
		{
			result = "Exception";
			PCLError.log("LanguagesActivity", "serverSendLanguage",
					CommonEnviornment.MPCODE, e.toString());

		}
		return result;
	}

	private void moveToDetails(String result)
	{
		moveToDetails(result, selectedDetailsRequest, selectedRankRequest);
	}

	private void moveToDetails(String result, String selectedDetailsRequest, String selectedRankRequest)
	{

		try
		{
			// Checks the failure marker from getTeamStength before any parsing.
			if ("Exception".equals(result))
			{
				CommonMethods.connectionTimeout(context);
				return;
			}

			JSONArray jsonArray = new JSONArray(result);
			JSONObject objJson;
			String serverResult = "";
			String serverMessage = "";

			// Only the last element's status and message survive the loop. For
			// [{"status":"0",...},{"status":"1",...}] the details open. An empty array leaves
			// status "", so the else branch shows an empty message.
			for (int i = 0; i < jsonArray.length(); i++)
			{
				objJson = jsonArray.getJSONObject(i);
				serverResult = objJson.getString("status");
				serverMessage = objJson.getString("message");
			}

			if (serverResult.equals("1"))
			{
				Intent intent = new Intent(context,
						TeamStrengthDetailActivity.class);
				intent.putExtra("fromWhere", "TeamStrengthAdapter");
				intent.putExtra("selectedDetailsRequest", selectedDetailsRequest);
				intent.putExtra("selectedRankRequest", selectedRankRequest);
				// The whole response text is passed on for the detail screen to parse.
				intent.putExtra("detailData", result);
				context.startActivity(intent);

			}
			else
			{
				CommonMethods.displayServerMessage(context, serverMessage);

			}
		}
		catch (Exception e)
		{
			// Bad JSON or a missing status or message key ends here and is reported as a timeout.
			PCLError.log("TeamStrengthAdapter", "moveToDetails", CommonEnviornment.MPCODE, e.toString());
			CommonMethods.connectionTimeout(context);
		}
	}

	private void showDialog()
	{

		// A new dialog is made only when none is showing, so overlapping taps don't stack dialogs.
		if (mDialog == null || !mDialog.isShowing())
		{
			mDialog = new ProgressDialog(context);
			mDialog.show();
			mDialog.setContentView(R.layout.loading_progress_dialog);
			// Stretches the dialog window to fill the screen around the loading layout.
			mDialog.getWindow().setLayout(
					android.view.WindowManager.LayoutParams.FILL_PARENT,
					android.view.WindowManager.LayoutParams.FILL_PARENT);
			mDialog.setCanceledOnTouchOutside(false);
		}

	}

	private void dismissDialog()
	{

		if (mDialog != null)
		{
			if (mDialog.isShowing())
			{
				mDialog.dismiss();
			}
		}

		// Cleared even if the dialog was already gone, so the next showDialog builds a fresh one.
		mDialog = null;
	}
}

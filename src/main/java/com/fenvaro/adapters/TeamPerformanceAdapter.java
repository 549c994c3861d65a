/*
 * Shows one row per JSON object in a list of team performance figures and, when a tapped figure
 * row holds a value other than empty or "0", fetches that figure's detail from the web service and
 * opens a detail screen with it. getView fills a recycled row and attaches click listeners. Each
 * listener records the row position and the requested figure key in adapter fields, then starts a
 * background task. The task shows a progress dialog, builds and sends the request from those
 * fields, and on the UI thread hands the response to moveToDetails, which either starts the detail
 * activity or shows the server's message.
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
import android.widget.TableRow;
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

/**
 * The adapter owns the progress dialog and the last-selected row and figure, so every click
 * listener and task created by one adapter instance shares that state.
 */
public class TeamPerformanceAdapter extends BaseAdapter{
	
	Context context;
	/**
	 * The list passed to the constructor is kept by reference, so getCount and getView always
	 * reflect its current contents.
	 */
	ArrayList<JSONObject> data ;
	/**
	 * Layout resource inflated for each new row; it must contain every TextView and TableRow id
	 * looked up in getView.
	 */
	int textViewResourceId;
	/**
	 * Non-null only while a request is in flight; showDialog creates it and dismissDialog clears
	 * it.
	 */
	private ProgressDialog mDialog;
	/**
	 * Key of the figure last tapped; read later by the background request and put into the detail
	 * intent.
	 */
	private String selectedDetailsRequest = "";
	/**
	 * Row index last tapped; moveToDetails reads the rank from this row after the response
	 * arrives.
	 */
	private int selectedPosition = 0;
	
	public TeamPerformanceAdapter(Context context, int textViewResourceId,
			ArrayList<JSONObject> objects) {
		super();
		this.textViewResourceId = textViewResourceId;
		this.data = objects;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * Every row reports the same id, 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Caches the view lookups of one inflated row so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView txtMPName, txtRank, txtMPCode, txtActiveSR, txtPSR, txtLakhpatiSR, 
		txtActiveRFO, txtAGroupRFO, txtProspAGroupRFO, txtActiveSFO, txtAGroupSFO, txtProspAGroupSFO;
		TableRow tableRowActiveSR, tableRowPSR, tableRowLakhpatiSR,
				tableRowActiveRFO, tableRowAGroupRFO, tableRowProspAGroupRFO, tableRowActiveSFO, 
					tableRowAGroupSFO, tableRowProspAGroupSFO;
	}

	/**
	 * Reuses convertView when given, fills its text from the JSON object at position, and rebinds
	 * all nine click listeners so they capture this position rather than one from the view's
	 * earlier use.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	
		ViewHolder holder = null;
		
		// Only a fresh row is inflated and has its views looked up; a recycled row takes its
		// holder from the tag.
		if (convertView == null) {
			
			holder = new ViewHolder();
		 
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			convertView = inflater.inflate(textViewResourceId, null);
			holder.txtMPName = (TextView) convertView.findViewById(R.id.txtMPName);
			holder.txtRank = (TextView) convertView.findViewById(R.id.txtRank);
			holder.txtMPCode = (TextView) convertView.findViewById(R.id.txtMPCode);
			holder.txtActiveSR = (TextView) convertView.findViewById(R.id.txtActiveSR);
			holder.txtPSR = (TextView) convertView.findViewById(R.id.txtPSR);
			holder.txtLakhpatiSR = (TextView) convertView.findViewById(R.id.txtLakhpatiSR);
			holder.txtActiveRFO = (TextView) convertView.findViewById(R.id.txtActiveRFO);
			holder.txtAGroupRFO = (TextView) convertView.findViewById(R.id.txtAGroupRFO);
			holder.txtProspAGroupRFO = (TextView) convertView.findViewById(R.id.txtProspAGroupRFO);
			holder.txtActiveSFO = (TextView) convertView.findViewById(R.id.txtActiveSFO);
			holder.txtAGroupSFO = (TextView) convertView.findViewById(R.id.txtAGroupSFO);
			holder.txtProspAGroupSFO = (TextView) convertView.findViewById(R.id.txtProspAGroupSFO);
			
			holder.tableRowActiveSR = (TableRow) convertView.findViewById(R.id.tableRowActiveSR);
			holder.tableRowPSR = (TableRow) convertView.findViewById(R.id.tableRowPSR);
			holder.tableRowLakhpatiSR = (TableRow) convertView.findViewById(R.id.tableRowLakhpatiSR);
			holder.tableRowActiveRFO = (TableRow) convertView.findViewById(R.id.tableRowActiveRFO);
			holder.tableRowAGroupRFO = (TableRow) convertView.findViewById(R.id.tableRowAGroupRFO);
			holder.tableRowProspAGroupRFO = (TableRow) convertView.findViewById(R.id.tableRowProspAGroupRFO);
			holder.tableRowActiveSFO = (TableRow) convertView.findViewById(R.id.tableRowActiveSFO);
			holder.tableRowAGroupSFO = (TableRow) convertView.findViewById(R.id.tableRowAGroupSFO);
			holder.tableRowProspAGroupSFO = (TableRow) convertView.findViewById(R.id.tableRowProspAGroupSFO);
			// The holder is stored on the view so the else branch can recover it when the view is
			// recycled.
			convertView.setTag(holder);
		}

		else {
			
		 holder = (ViewHolder) convertView.getTag();
		}
		
		try {
			
			final JSONObject rowData;
			
			rowData = data.get(position);
			
			// Name, rank and code are joined with "/ " separators, so mpname "A", rank "3", mpcode
			// "X1" reads "A/ 3/ X1" across the three views; the figure values get a ": " prefix.
			holder.txtMPName.setText(rowData.getString("mpname") + "/ ");
			holder.txtRank.setText(rowData.getString("rank") + "/ ");
			holder.txtMPCode.setText(rowData.getString("mpcode"));
			holder.txtActiveSR.setText(": " + rowData.getString("ActiveSR"));
			holder.txtPSR.setText(": " + rowData.getString("PromotedSR"));
			holder.txtLakhpatiSR.setText(": " + rowData.getString("LakhpatiSR"));
			holder.txtActiveRFO.setText(": " + rowData.getString("ActiveRFO"));
			holder.txtAGroupRFO.setText(": " + rowData.getString("AgroupRFO"));
			holder.txtProspAGroupRFO.setText(": " + rowData.getString("ProspectiveAgroupRFO"));
			holder.txtActiveSFO.setText(": " + rowData.getString("ActiveSFO"));
			holder.txtAGroupSFO.setText(": " + rowData.getString("AgroupSFO"));
			holder.txtProspAGroupSFO.setText(": " + rowData.getString("ProspectiveAgroupSFO"));
			
			// Each of the nine row listeners follows one pattern: read its own key from the row's
			// JSON, and request details only when that value is neither empty nor exactly "0".
			holder.tableRowActiveSR.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					
					try {
			// The position is stored in a field before the task starts, because moveToDetails runs
			// later and reads the row from selectedPosition rather than from this closure.
			selectedPosition = position;
			String ActiveSR = data.get(selectedPosition).getString("ActiveSR");
					
			// A value of "0" or "" skips the request; "12" sets the request key and starts the
			// task, while "00" would still pass this check because the comparison is on the
			// string.
			if(!ActiveSR.equals("") && !ActiveSR.equals("0")) {
				// The request name sent to the server is the same string as the JSON key read
				// above.
				selectedDetailsRequest = "ActiveSR";
				new DirectMPTeamPerformanceTask().execute();
				
				}
       
					} catch (JSONException e) {
						e.printStackTrace();
					}
                    
			
				}
			});
			
			// A missing key in a tapped row is caught here and only printed, so the tap does
			// nothing.
			holder.tableRowPSR.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					
		try {
					selectedPosition = position;
					String PromotedSR = data.get(selectedPosition).getString("PromotedSR");
					
					if(!PromotedSR.equals("") && !PromotedSR.equals("0")) {
						selectedDetailsRequest = "PromotedSR";
						new DirectMPTeamPerformanceTask().execute();
						
						}	} catch (JSONException e) {
								e.printStackTrace();
							}
				}
			});
			
			holder.tableRowLakhpatiSR.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					
					try {
						selectedPosition = position;
						String LakhpatiSR = data.get(selectedPosition).getString("LakhpatiSR");
						
						if(!LakhpatiSR.equals("") && !LakhpatiSR.equals("0")) {
							selectedDetailsRequest = "LakhpatiSR";
							new DirectMPTeamPerformanceTask().execute();
							}
						} catch (JSONException e) {
									e.printStackTrace();
								}
				}
			});
			
			holder.tableRowActiveRFO.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					
					try {
						selectedPosition = position;
						String ActiveRFO = data.get(selectedPosition).getString("ActiveRFO");
						
						if(!ActiveRFO.equals("") && !ActiveRFO.equals("0")) {
							selectedDetailsRequest = "ActiveRFO";
							new DirectMPTeamPerformanceTask().execute();
						}	} catch (JSONException e) {
								e.printStackTrace();
							}
				}
			});
			
			holder.tableRowAGroupRFO.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					
					try {
						selectedPosition = position;
						String AgroupRFO = data.get(selectedPosition).getString("AgroupRFO");
						
						if(!AgroupRFO.equals("") && !AgroupRFO.equals("0")) {
							selectedDetailsRequest = "AgroupRFO";
							new DirectMPTeamPerformanceTask().execute();
						}	} catch (JSONException e) {
									e.printStackTrace();
								}
				}
			});
			
			holder.tableRowProspAGroupRFO.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					
					try {
						selectedPosition = position;
						String ProspectiveAgroupRFO = data.get(selectedPosition).getString("ProspectiveAgroupRFO");
						
						if(!ProspectiveAgroupRFO.equals("") && !ProspectiveAgroupRFO.equals("0")) {
							selectedDetailsRequest = "ProspectiveAgroupRFO";
							new DirectMPTeamPerformanceTask().execute();
						}	} catch (JSONException e) {
										e.printStackTrace();
									}
				}
			});
			
			holder.tableRowActiveSFO.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					
					try {
						selectedPosition = position;
						String ActiveSFO = data.get(selectedPosition).getString("ActiveSFO");
						
						if(!ActiveSFO.equals("") && !ActiveSFO.equals("0")) {
							selectedDetailsRequest = "ActiveSFO";
							new DirectMPTeamPerformanceTask().execute();
						}	} catch (JSONException e) {
									e.printStackTrace();
								}
				}
			});
			
			holder.tableRowAGroupSFO.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					
					try {
						selectedPosition = position;
						String AgroupSFO = data.get(selectedPosition).getString("AgroupSFO");
						
						if(!AgroupSFO.equals("") && !AgroupSFO.equals("0")) {
							selectedDetailsRequest = "AgroupSFO";
							new DirectMPTeamPerformanceTask().execute();
						}	} catch (JSONException e) {
									e.printStackTrace();
								}
				}
			});
			
			holder.tableRowProspAGroupSFO.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View view) {
					
					try {
						selectedPosition = position;
						String ProspectiveAgroupSFO = data.get(selectedPosition).getString("ProspectiveAgroupSFO");
						
						if(!ProspectiveAgroupSFO.equals("") && !ProspectiveAgroupSFO.equals("0")) {
						selectedDetailsRequest = "ProspectiveAgroupSFO";
						new DirectMPTeamPerformanceTask().execute();
						}	} catch (JSONException e) {
									e.printStackTrace();
								}
				}
			});
		} catch (JSONException e) {
			
				// A missing key in getView stops binding at that field, so the remaining texts and
				// listeners of a recycled row keep what they were bound to before.
				e.toString();
			}
		return convertView;
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread, so the dialog and the activity start
	 * happen there, while the network call runs in doInBackground.
	 */
	private class DirectMPTeamPerformanceTask extends AsyncTask<String, String, String>  {
		@Override
		protected void onPreExecute() {
					
				showDialog();
		
			}

			/**
			 * Ignores its arguments; the request is built from the adapter fields set by the click
			 * listener.
			 */
			protected String doInBackground(String... args) {
						
				return DirectMPTeamPerformance();
			}
			/**
			 * The dialog is dismissed before the result is handled, so it is closed on both the
			 * success and the error paths.
			 */
			protected void onPostExecute(final String result) {

				dismissDialog();
				
				moveToDetails(result);
			
			  }
		}
	// Server Calling
		public String DirectMPTeamPerformance() {
			// Returns the raw response text, or the marker "Exception" when anything in building
			// or sending the request throws, which moveToDetails checks before parsing.
			String result = "";
			try {
				
				// The first two entries are used as the imsi and imei parameters; a list shorter
				// than two throws and yields "Exception".
				ArrayList<String> arrayListNo = CommonMethods.callIMEI(context);
				String url_string = "";

				// An empty REF_MPCODE falls back to the code read from the stored login response;
				// otherwise the referenced code is queried. Both branches send summary=2 and the
				// same date and detail key.
				if(CommonEnviornment.REF_MPCODE.equals("")) {

				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.DirectMPTeamPerformance_MethodName
							 + "?mpcode=" + CommonMethods.readloginresponseFile() + "&asondate=" + MPDetails.Processeddate + "&summary=2&" +
							 		"detailsrequest=" + selectedDetailsRequest + "&imsi=" + arrayListNo.get(0) + "&imei="
							 		+ arrayListNo.get(1);
				} else {

				url_string = Utils.PCLLive_WebServices + WebAPIMethodNames.DirectMPTeamPerformance_MethodName
							 + "?mpcode=" + CommonEnviornment.REF_MPCODE + "&asondate=" + MPDetails.Processeddate + "&summary=2&" +
							 		"detailsrequest=" + selectedDetailsRequest + "&imsi=" + arrayListNo.get(0) + "&imei="
							 		+ arrayListNo.get(1);
					
				}

				// Runs on the background thread, so a blocking fetch here does not stall the UI.
				result = CommonMethods.fetchInBackground(url_string);
				
			} catch (Exception e) {
				result = "Exception";
				PCLError.log("LanguagesActivity", "serverSendLanguage", CommonEnviornment.MPCODE, e.toString());
			}
			return result;
		}
	

		// Server calling result
		private void moveToDetails(String result) {
			try {
				// A failed call is not JSON, so handle it before parsing
				if ("Exception".equals(result)) {
					CommonMethods.connectionTimeout(context);
					return;
				}

				// Parsing throws for a response that is not a JSON array, which the catch below
				// reports as a connection timeout.
				JSONArray jsonArray = new JSONArray(result);
				
				String serverResult = "", serverMessage = "";
				
				// Only the last element's status and message survive the loop; an empty array
				// leaves both as "", which is not "1", so an empty message is displayed.
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject objJson = jsonArray.getJSONObject(i);

					 serverResult = objJson.getString("status");

					 serverMessage = objJson.getString("message");
				}
				
				// Status "1" means success; any other value shows the server's message instead of
				// opening details.
				if (serverResult.equals("1")) {
					
					// Reads the rank from the row stored at click time, so a list changed in
					// between can give a different row or an index error caught below.
					String rank = data.get(selectedPosition).getString("rank");
					
					Intent intent = new Intent(context, TeamStrengthDetailActivity.class);
					intent.putExtra("fromWhere", "TeamPerformanceAdapter");
					intent.putExtra("selectedDetailsRequest", selectedDetailsRequest);
					intent.putExtra("rank", rank);
					// The full raw response is passed on for the detail screen to parse.
					intent.putExtra("detailData", result);
					context.startActivity(intent);
				} else {

							CommonMethods.displayServerMessage(context, serverMessage);
				}

			} catch (Exception e) {
				// Any parse or key error is logged and shown to the user the same way as a failed
				// connection.
				PCLError.log("TeamPerformanceAdapter", "moveToDetails", CommonEnviornment.MPCODE, e.toString());
				CommonMethods.connectionTimeout(context);
			}
		}

		private void showDialog() {

			// A second request while one is running reuses the existing dialog instead of stacking
			// another.
			if (mDialog == null) {
				mDialog = new ProgressDialog(context);
				mDialog.show();
				// The custom layout is set after show() so it replaces the content the dialog
				// installs when it is first created, and the window is then stretched to fill the
				// screen.
				mDialog.setContentView(R.layout.loading_progress_dialog);
				mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				mDialog.setCanceledOnTouchOutside(false);
			}
		}

		private void dismissDialog() {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Clearing the reference lets the next request build a fresh dialog even if this one
			// was already closed.
			mDialog = null;
		}

}

/*
 * Shows a history list of folio transactions in a wrap-content window, built from a JSON array
 * stored in a local file. onCreate binds the views and styles them, then reads the file into
 * foliodailyhistoryString and parses it into three parallel lists that stay aligned by index.
 * Parsing posts a message to handler: on success (0) listadaptData builds RowData rows for
 * CustomAdapter, on failure (3) serverTimeOut shows TrialDialog, whose OK button closes the whole
 * activity. The yes and no buttons both finish this screen and return to FolioDetailsShowActivity,
 * either by showing a layout on it or by starting it anew.
 */
package com.fenvaro.businessEntry;

import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListFolioTransactionHistoryActivity extends ListActivity implements
		View.OnClickListener {

	/**
	 * Progress dialog created lazily by showDialog and reset to null by dismissDialog, so a
	 * non-null value means one is already on screen.
	 */
	ProgressDialog mDialog;
	TextView serialno_TextView, paidamount_TextView, txnid_TextView,
			txntime_TextView,message_TextView;
	Button yes_Button, no_Button, exit_Button;
	RowData rd;
	Context mContext;
	private LayoutInflater mInflater;
	/**
	 * dailog_String holds the text TrialDialog shows; foliodailyhistoryString holds the JSON text
	 * read from the file and stays empty if nothing was read.
	 */
	String dailog_String = "", foliodailyhistoryString = "";
	/**
	 * Scratch values for the entry being parsed; after parsing they hold the last entry's fields.
	 */
	String serverTxnId = "", serverAmountPaid = "", serverTransactionTime = "";
	/**
	 * The three lists are filled together, one element per JSON entry, so index i in each list
	 * describes the same transaction.
	 */
	public ArrayList<String> serverTxnIdArray = new ArrayList<String>();
	public ArrayList<String> serverAmountPaidArray = new ArrayList<String>();
	public ArrayList<String> serverTxnTimeArray = new ArrayList<String>();
	TrialDialog trialEnterAllDetailsDialog;
	LinearLayout main_RelativeLayout;
	TableLayout main_tablelayout;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			mContext = this;

			// The no-title feature must be requested before setContentView, or the window
			// framework throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.foliodailyhistorylist);
			// Wrap-content sizing makes the activity appear as a window sized to its content
			// rather than full screen.
			getWindow().setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			// Views must be bound first, because setFonts, setTheme and setLanguage dereference
			// these fields directly.
			initializeActivityControls();
			setFonts();
			setTheme();
			setLanguage();
			// Only the IOException from closing the file streams reaches the catch below; in that
			// case parsing is skipped and neither the list nor the dialog appears.
			readfoliodailyhistoryFile();
			// Parsing only queues a message, so the list is built after onCreate returns, when the
			// main looper handles it.
			folioHistoryJsonParse();
		} catch (IOException e) {
			PCLError.log("ListFolioTransactionHistoryActivity", "onCreate",
					CommonEnviornment.MPCODE, e.toString());

		}

	}

	/**
	 * Creates and shows the loading dialog only when none exists, so repeated calls don't stack
	 * dialogs; the content view and layout are set after show() because the dialog window is
	 * configured once it is showing.
	 */
	private void showDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(mContext);
			mDialog.show();
			mDialog.setCancelable(false);
			mDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			mDialog.setContentView(R.layout.loading_progress_dialog);
			mDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			mDialog.setCanceledOnTouchOutside(false);

		}
	}

	/**
	 * Dismisses only a showing dialog but always clears the field, so the next showDialog builds a
	 * fresh one.
	 */
	private void dismissDialog() {

		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	// Method for Set Theme Colors
	private void setTheme() {
		// The theme name is compared ignoring case; a name that matches no branch leaves the
		// colours from the layout. "Gray" maps to the Black colour resources.
		if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			yes_Button.setBackgroundResource(R.color.themeGreenDark);
			no_Button.setBackgroundResource(R.color.themeGreenDark);
			main_tablelayout.setBackgroundResource(R.color.themeGreenDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			yes_Button.setBackgroundResource(R.color.themeOrangeDark);
			no_Button.setBackgroundResource(R.color.themeOrangeDark);
			main_tablelayout.setBackgroundResource(R.color.themeOrangeDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			yes_Button.setBackgroundResource(R.color.themeBlueDark);
			no_Button.setBackgroundResource(R.color.themeBlueDark);
			main_tablelayout.setBackgroundResource(R.color.themeBlueDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			yes_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			no_Button.setBackgroundResource(R.color.themeSkyBlueDark);
			main_tablelayout.setBackgroundResource(R.color.themeSkyBlueDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			yes_Button.setBackgroundResource(R.color.themeBlackDark);
			no_Button.setBackgroundResource(R.color.themeBlackDark);
			main_tablelayout.setBackgroundResource(R.color.themeBlackDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			yes_Button.setBackgroundResource(R.color.themeYellowDark);
			no_Button.setBackgroundResource(R.color.themeYellowDark);
			main_tablelayout.setBackgroundResource(R.color.themeYellowDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			yes_Button.setBackgroundResource(R.color.themeBrownDark);
			no_Button.setBackgroundResource(R.color.themeBrownDark);
			main_tablelayout.setBackgroundResource(R.color.themeBrownDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			yes_Button.setBackgroundResource(R.color.themePurpleDark);
			no_Button.setBackgroundResource(R.color.themePurpleDark);
			main_tablelayout.setBackgroundResource(R.color.themePurpleDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			yes_Button.setBackgroundResource(R.color.themePinkDark);
			no_Button.setBackgroundResource(R.color.themePinkDark);
			main_tablelayout.setBackgroundResource(R.color.themePinkDark);
		} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			yes_Button.setBackgroundResource(R.color.themeRedDark);
			no_Button.setBackgroundResource(R.color.themeRedDark);
			main_tablelayout.setBackgroundResource(R.color.themeRedDark);
		}
	}

	/**
	 * Converts foliodailyhistoryString into the three parallel lists, then signals handler with
	 * what=0 on success or what=3 on any exception.
	 */
	private void folioHistoryJsonParse() {
		// One Message serves both outcomes; exactly one sendMessage runs on each path.
		Message msg = Message.obtain();
		try {

			// Checking the id list alone is enough because all three lists grow together.
			if (!serverTxnIdArray.isEmpty()) {
				serverTxnIdArray.clear();
				serverAmountPaidArray.clear();
				serverTxnTimeArray.clear();
			}

			// An empty or non-array string makes this constructor throw, which leads to the
			// timeout dialog. For example
			// [{"TXN_ID":"A1","amountpaid":"50","transactiontime":"t"}] yields one element in each
			// list.
			JSONArray jsonArray = new JSONArray(foliodailyhistoryString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject objJson = jsonArray.getJSONObject(i);
				// getString throws if a key is missing, so one bad entry sends what=3 even though
				// earlier entries are already in the lists.
				serverTxnId = objJson.getString("TXN_ID");
				serverAmountPaid = objJson.getString("amountpaid");
				serverTransactionTime = objJson.getString("transactiontime");
				serverTxnIdArray.add(serverTxnId);
				serverAmountPaidArray.add(serverAmountPaid);
				serverTxnTimeArray.add(serverTransactionTime);

			}
			msg.what = 0;
			handler.sendMessage(msg);

		} catch (Exception e) {
			PCLError.log("ListFolioTransactionHistoryActivity",
					"folioHistoryJsonParse", CommonEnviornment.MPCODE,
					e.toString());
			e.toString();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Created as a field during activity construction, so it is bound to the main looper and its
	 * callbacks may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only 0 and 3 are handled; any other what value is ignored.
			switch (msg.what) {
			case 0:
				listadaptData();
				break;

			case 3:
				serverTimeOut();
				break;
			}
		};
	};

	// Method for Language Support
	private void setLanguage() {

		try {
			// Unlike the theme check, the language comparison is case-sensitive; any other value
			// keeps the texts from the layout.
			if (CommonMethods.readlanguageFile().equals("Hindi")) {
				serialno_TextView.setText(R.string.serialnotxt_h);
				txnid_TextView.setText(R.string.transactionnotxt_h_m);
				txntime_TextView.setText(R.string.transactiontimetxt_h_m);
				paidamount_TextView.setText(R.string.amttxt_h_m);
				// Hindi and Marathi share the column header strings except for the serial number
				// and message, which have separate resources.
				message_TextView.setText(R.string.txnmessagetxt_h);
				yes_Button.setText(R.string.yesbutton_hindi);
				no_Button.setText(R.string.nobutton_hindi);
				
			} else if (CommonMethods.readlanguageFile().equals("Marathi")) {
				serialno_TextView.setText(R.string.serialnotxt_m);
				paidamount_TextView.setText(R.string.amttxt_h_m);
				txnid_TextView.setText(R.string.transactionnotxt_h_m);
				txntime_TextView.setText(R.string.transactiontimetxt_h_m);
				message_TextView.setText(R.string.txnmessagetxt_m);
				yes_Button.setText(R.string.yesbutton_marathi);
				no_Button.setText(R.string.nobutton_marathi);
				
			}
		} catch (Exception e) {
			PCLError.log("ListFolioTransactionHistoryActivity",
					"setLanguage", CommonEnviornment.MPCODE,
					e.toString());
		}
	}

	// Method for setting fonts
	private void setFonts() {
		CommonMethods.setFontMedium(this, yes_Button);
		CommonMethods.setFontMedium(this, no_Button);
		CommonMethods.setFontMedium(this, serialno_TextView);
		CommonMethods.setFontMedium(this, paidamount_TextView);
		CommonMethods.setFontMedium(this, txnid_TextView);
		CommonMethods.setFontMedium(this, txntime_TextView);
		CommonMethods.setFontMedium(this, message_TextView);
		// The four column headers are forced to white; the message text keeps its layout colour.
		serialno_TextView.setTextColor(Color.WHITE);
		txnid_TextView.setTextColor(Color.WHITE);
		paidamount_TextView.setTextColor(Color.WHITE);
		txntime_TextView.setTextColor(Color.WHITE);
	}

	// Method for initialize controls
	private void initializeActivityControls() {
		try {

			// Each lookup is cast to the widget type the later methods expect; an exception here
			// is logged and leaves the remaining fields unset.
			yes_Button = (Button) findViewById(R.id.yes_Button);
			yes_Button.setOnClickListener(this);

			no_Button = (Button) findViewById(R.id.no_Button);
			no_Button.setOnClickListener(this);

			serialno_TextView = (TextView) findViewById(R.id.svserialno);
			paidamount_TextView = (TextView) findViewById(R.id.svamountpaid);
			txnid_TextView = (TextView) findViewById(R.id.svtxnid);

			txntime_TextView = (TextView) findViewById(R.id.svtxntime);
			message_TextView = (TextView) findViewById(R.id.messagetitle_TextView);
			// Despite the field name, this view is cast to LinearLayout, so the layout must
			// declare main_relative as one.
			main_RelativeLayout = (LinearLayout) findViewById(R.id.main_relative);
			main_tablelayout = (TableLayout) findViewById(R.id.main_tablelayout);
		} catch (Exception e1) {
			PCLError.log("ListFolioTransactionHistoryActivity",
					"initializeActivityControls", CommonEnviornment.MPCODE,
					e1.toString());
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Plays the slide-in-left and slide-out-right pair, the reverse of the forward animation
		// used by the yes and no buttons.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Reads the history file line by line and keeps only the last line, since each line overwrites
	 * foliodailyhistoryString; an empty file leaves it unchanged.
	 */
	public void readfoliodailyhistoryFile() throws IOException {
		String strLine;
		FileInputStream fstream = null;
		DataInputStream in = null;
		BufferedReader br = null;
		try {
			fstream = new FileInputStream("data/data/com.fenvaro.pclbiz/foliodailyHistory");

			// Get the object of DataInputStream
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));
			// Read File Line By Line
			while ((strLine = br.readLine()) != null) {
				// Each line read is also printed to standard output.
				System.out.println("@@@@ while STRLINE is " + strLine);
				foliodailyhistoryString = strLine.toString();
			}

			in.close();

		} catch (IOException e) {

			// A read failure is logged and not rethrown, so parsing still runs on whatever was
			// read, possibly the empty string.
			PCLError.log("ListFolioTransactionHistoryActivity",
					"readfoliodailyhistoryFile", CommonEnviornment.MPCODE,
					e.toString());

		} finally {
			// The streams wrap one another, so closing the outer reader alone would close the
			// rest; closing each here means a failure on any close propagates to onCreate.
			if (fstream != null)
				fstream.close();
			if (in != null)
				in.close();
			if (br != null)
				br.close();
		}

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

	}

	/**
	 * Sets dailog_String before constructing the dialog because the TrialDialog constructor copies
	 * that field into its text view; reversing the order would show the previous text.
	 */
	private void serverTimeOut() {
		// Picks the Hindi, Marathi or English timeout string depending on the saved language.
		dailog_String = CommonMethods.setLanguageToResource(
				ListFolioTransactionHistoryActivity.this, R.string.tmeout_txt_H,
				R.string.tmeout_txt_M, R.string.tmeout_txt_english);
		trialEnterAllDetailsDialog = new ListFolioTransactionHistoryActivity.TrialDialog(
				ListFolioTransactionHistoryActivity.this);
		trialEnterAllDetailsDialog.show();
	}

	/**
	 * Inner (non-static) dialog so it can read dailog_String and call the activity's finish(); it
	 * reuses the app's generic dialog layout.
	 */
	public class TrialDialog extends Dialog implements android.view.View.OnClickListener {
		RelativeLayout main_RelativeLayout, header_RelativeLayout;
		TextView daialog_TextView;
		Button oksuccbtn;

		public TrialDialog(Context context) {
			super(context);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dailoglayout);
			main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
			header_RelativeLayout = (RelativeLayout)findViewById(R.id.inner_header_relative);
			daialog_TextView = (TextView) findViewById(R.id.user_textView);

			oksuccbtn = (Button) findViewById(R.id.dialogokbtn);
			oksuccbtn.setOnClickListener(this);

			// Hindi and Marathi share one OK label; other languages keep the layout's text.
			if (CommonMethods.readlanguageFile().equals("Hindi")
					|| CommonMethods.readlanguageFile().equals("Marathi")) {
				oksuccbtn.setText(R.string.okbutton_h_m);
			}

			// Applies the same theme mapping as setTheme, with the dialog header and OK button
			// taking the dark colour.
			if (CommonMethods.readThemeFile().equalsIgnoreCase("Green")) {
				main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
				oksuccbtn.setBackgroundResource(R.color.themeGreenDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Orange")) {
				main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
				oksuccbtn.setBackgroundResource(R.color.themeOrangeDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Blue")) {
				main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
				oksuccbtn.setBackgroundResource(R.color.themeBlueDark);
			} else if (CommonMethods.readThemeFile()
					.equalsIgnoreCase("Sky Blue")) {
				main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
				oksuccbtn.setBackgroundResource(R.color.themeSkyBlueDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Gray")) {
				main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
				oksuccbtn.setBackgroundResource(R.color.themeBlackDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Yellow")) {
				main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
				oksuccbtn.setBackgroundResource(R.color.themeYellowDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Brown")) {
				main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
				oksuccbtn.setBackgroundResource(R.color.themeBrownDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Purple")) {
				main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
				header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
				oksuccbtn.setBackgroundResource(R.color.themePurpleDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Pink")) {
				main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
				header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
				oksuccbtn.setBackgroundResource(R.color.themePinkDark);
			} else if (CommonMethods.readThemeFile().equalsIgnoreCase("Red")) {
				main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
				header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
				oksuccbtn.setBackgroundResource(R.color.themeRedDark);
			}
			daialog_TextView.setText(dailog_String);

			// Text is forced to black regardless of theme.
			daialog_TextView.setTextColor(getContext().getResources().getColor(R.color.Black));
		}

		@Override
		public void onClick(View v) {
			// OK finishes the activity, not just the dialog, so a parse failure closes the whole
			// history screen.
			if (v == oksuccbtn) {
				finish();
			}
		}

	}

	/**
	 * getView is overridden, so the layout and text view ids passed to the superclass are not used
	 * to draw rows; rows come from foliodailyhistorylistrow instead.
	 */
	private class CustomAdapter extends ArrayAdapter<RowData> {
		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<RowData> objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Items come from the Vector passed in by listadaptData, in list order.
			RowData rowData = (RowData) getItem(position);

			// initialize row view on demand
			View row = convertView;
			ViewHolder holder = null;
			if (row == null) {
				// mInflater is set by listadaptData before this adapter is created, so it is
				// non-null whenever rows are drawn.
				row = mInflater.inflate(R.layout.foliodailyhistorylistrow, null);
				holder = new ViewHolder(row);
				// The holder is stored in the tag so a recycled row can skip the view lookups.
				row.setTag(holder);
			} else {
				holder = (ViewHolder) row.getTag();
			}

			// Serial No
			TextView serialno = holder.getserialno();
			serialno.setText(rowData.mSerialNo);
			// Fonts are reapplied on every bind, including recycled rows.
			CommonMethods.setFontMedium(
					ListFolioTransactionHistoryActivity.this, serialno);

			// Txn Id
			TextView txnid = holder.getTxnId();
			txnid.setText(rowData.mTxnId);
			CommonMethods.setFontMedium(
					ListFolioTransactionHistoryActivity.this, txnid);

			// Amount Paid
			TextView amountpaid = holder.getAmountPaid();
			amountpaid.setText(rowData.mAmountPaid);
			CommonMethods
					.setFontMedium(ListFolioTransactionHistoryActivity.this,
							amountpaid);

			// Txn Time
			TextView txntime = holder.getTxnTime();
			txntime.setText(rowData.mTxnTime);
			CommonMethods.setFontMedium(
					ListFolioTransactionHistoryActivity.this, txntime);

			return row;
		}

		/**
		 * Caches each row's text views on first access, so findViewById runs at most once per view
		 * per row.
		 */
		private class ViewHolder {
			private View mRow;
			private TextView serialno = null, txnid = null, amountpaid = null,
					txntime = null;

			public ViewHolder(View row) {
				mRow = row;
			}

			public TextView getserialno() {
				if (serialno == null) {
					serialno = (TextView) mRow.findViewById(R.id.svserialno);
				}
				return serialno;
			}

			public TextView getTxnId() {
				if (txnid == null) {
					txnid = (TextView) mRow.findViewById(R.id.svtxnid);
				}
				return txnid;
			}

			public TextView getAmountPaid() {
				if (amountpaid == null) {
					amountpaid = (TextView) mRow.findViewById(R.id.svamountpaid);
				}
				return amountpaid;
			}

			public TextView getTxnTime() {
				if (txntime == null) {
					txntime = (TextView) mRow.findViewById(R.id.svtxntime);
				}
				return txntime;
			}

		}
	}

	/**
	 * One list row; mId is the zero-based index and mSerialNo the one-based number shown to the
	 * user.
	 */
	private class RowData {
		protected int mId;
		protected String mSerialNo;
		protected String mTxnId;
		protected String mAmountPaid;
		protected String mTxnTime;

		RowData(int id, String serialno, String txnid, String amountpaid,
				String txntime) {
			mId = id;
			mSerialNo = serialno;
			mTxnId = txnid;
			mAmountPaid = amountpaid;
			mTxnTime = txntime;
		}

		@Override
		public String toString() {
			return mId + " " + mSerialNo + " " + mTxnId + " " + mAmountPaid
					+ " " + mTxnTime;
		}
	}

	/**
	 * Builds the row data from the three parallel lists and installs the adapter; runs on the main
	 * thread from handler case 0.
	 */
	private void listadaptData() {
		try {
			// Must be set before setListAdapter, because getView inflates rows through this field.
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Generate dataset for ListView
			Vector<RowData> data = new Vector<RowData>();
			String[] mtxnidArray = new String[serverTxnIdArray.size()];
			// toArray fills and returns the presized array, so each pair of arrays refers to the
			// same elements.
			String[] mtxnidArray1 = serverTxnIdArray.toArray(mtxnidArray);

			String[] mamountpaidStringArray = new String[serverAmountPaidArray
					.size()];
			String[] mamountpaidStringArray1 = serverAmountPaidArray
					.toArray(mamountpaidStringArray);

			String[] mtxntimeStringArray = new String[serverTxnTimeArray.size()];
			String[] mtxntimeStringArray1 = serverTxnTimeArray
					.toArray(mtxntimeStringArray);

			// The loop is bounded by the id count and indexes the other two arrays with the same
			// i, relying on all three lists having equal length.
			for (int i = 0; i < mtxnidArray1.length; i++) {

				// Serial numbers start at 1: with three entries, rows get ids 0, 1, 2 and serials
				// "1", "2", "3".
				int rowno = i + 1;
				String serialnoString = String.valueOf(rowno);

				try {
					rd = new RowData(i, serialnoString, mtxnidArray1[i],
							mamountpaidStringArray1[i], mtxntimeStringArray1[i]);

					data.add(rd);

				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
			// The Vector is handed to the adapter as its backing list.
			CustomAdapter adapter = new CustomAdapter(
					ListFolioTransactionHistoryActivity.this,
					R.layout.foliodailyhistorylist, R.id.svserialno, data);
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			setListAdapter(adapter);
			// Enables type-to-filter on the list, which uses the adapter's filter over
			// RowData.toString().
			getListView().setTextFilterEnabled(true);
		} catch (Exception e) {
			PCLError.log("ListFolioTransactionHistoryActivity",
					"listadaptData", CommonEnviornment.MPCODE,
					e.toString());
		}

	}

	@Override
	public void onClick(View v) {
		if (v == exit_Button) {
			finish();
		} else if (v == yes_Button) {
			try{
			// Makes a layout on FolioDetailsShowActivity visible through a static field, then
			// finishes so the user returns to that screen; any exception, such as that field being
			// null, is logged instead of crashing.
			FolioDetailsShowActivity.content_RelativeLayout.setVisibility(View.VISIBLE);
			finish();
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);}
			catch (Exception e) {
				PCLError.log("ListFolioTransactionHistoryActivity",
						"onClick,yes_Button", CommonEnviornment.MPCODE,
						e.toString());
			}
		} else if (v == no_Button) {
			try{
			// The no path instead finishes this screen and starts a new FolioDetailsShowActivity,
			// both with the forward slide animation.
			finish();
			Intent intent = new Intent(ListFolioTransactionHistoryActivity.this,
					FolioDetailsShowActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			catch (Exception e) {
				PCLError.log("ListFolioTransactionHistoryActivity",
						"onClick,no_Button", CommonEnviornment.MPCODE,
						e.toString());
			}
		}
	}

}

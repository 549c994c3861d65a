/*
 * Shows a two-row list of printer actions, connect or disconnect and test print, in the stored
 * language and colour theme, and drives a Bluetooth printer from it. Picking the connect row
 * either starts device selection (enable Bluetooth, then DeviceListActivity) or closes the open
 * socket. After a device is chosen, a worker thread opens an RFCOMM socket in run() and reports
 * back through mHandler or handler on the UI thread. The test-print row writes through that socket
 * via senddatatodevice when the printerconnectedFile marker exists, or through
 * DeviceListActivity.printer when the shared EVOLUTE_CONNECTED flag is "yes". The marker file is
 * deleted on start and written after a successful connect, so it carries the connection state
 * between methods.
 */
package com.fenvaro.settings;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.android.impress.BluetoothActivity;
import com.dk.android.impress.BluetoothDeviceHandler;
import com.dk.android.impress.Printer;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.common.UnicodeFormatter;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

/**
 * Implements Runnable so the activity itself is the body of the connect thread started in
 * onActivityResult, and OnClickListener so it can handle the exit button.
 */
public class PrinterSettingActivity extends ListActivity implements View.OnClickListener,Runnable{
	
	TextView settingstitle_TextView;
	Button exit_Button;
	/**
	 * Holds the last message text chosen for displayServerMessage; several methods overwrite it
	 * just before showing a dialog.
	 */
	String dailog_String = "";
	ProgressDialog dialog ;
	/**
	 * Scratch field that listAdaptor reuses for each row it builds.
	 */
	RowData rd;
	/**
	 * Row labels filled by setLanguage; listAdaptor reads its length, so setLanguage must run
	 * first or the loop fails on null.
	 */
	String [] title ;
	String[] validamount_array={"Auto Off Timer Disable","Three Min","","Nine Min",};
	ArrayAdapter<String> spinner_countries;
	/**
	 * Title view of the clicked connect row, stored by PrinterConnect; mHandler relabels it after
	 * a connect, which works because a connect only starts from PrinterConnect.
	 */
	public static TextView tv ;
	/**
	 * x1 and y1 are recorded on touch down and x2 and y2 on touch up, for the swipe test in
	 * onTouchEvent.
	 */
	float x1,x2,y1,y2;
	
	RelativeLayout main_RelativeLayout,header_RelativeLayout;
	
	
	/**
	 * The call order matters: initializeControls finds the views that setFonts, setTheme and
	 * setLanguage use, and setLanguage fills title before listAdaptor reads it. An exception in
	 * any step skips the remaining steps and is only logged.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try
		{
			setContentView(R.layout.printersettinglist);
			setTicker();
			initializeControls();
			setFonts();
			setTheme();
			setLanguage();
			listAdaptor();

		}
		catch (Exception e) {
			PCLError.log("PrinterSettingActivity","onCreate",CommonEnviornment.MPCODE,e.toString());
		}


	}
	
	/**
	 * Shows the shared ticker message; setSelected(true) gives the view focus-like state so a
	 * marquee text can scroll, and any failure is swallowed.
	 */
	private void setTicker() {

		try
		{
			TextView txtTicker = (TextView) findViewById(R.id.txtTicker);
			txtTicker.setText(CommonEnviornment.TICKER_MESSAGE);
			txtTicker.setSelected(true);
		}
		catch (Exception e) {
			e.toString();
		}

	}
	/**
	 * Builds one RowData per label, using the index as its id so CustomAdapter can pick the icon
	 * at the same index, and sets mInflater, which getView needs before it can inflate rows.
	 */
	private void listAdaptor()
	{
		try
		{
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			data = new Vector<RowData>();
			// With the two labels from setLanguage this makes rows (0, connect label) and (1,
			// test-print label).
			for(int i=0;i<title.length;i++)
			{
				try
				{
					rd = new RowData(i, title[i]);
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				data.add(rd);
			}
			CustomAdapter adapter = new CustomAdapter(this,R.layout.featurelistrow, R.id.title,data);
			setListAdapter(adapter);
			getListView().setTextFilterEnabled(true);
		}
		catch (Exception e)
		{
			PCLError.log("PrinterSettingActivity","listAdaptor",CommonEnviornment.MPCODE,e.toString());
		}
	}

	/**
	 * Function Name		: setLanguage
	 * Description			: To set the language according to the language setting
	 * Parameters			: No parameters
	 */
	private void setLanguage() {
		// Hindi and Marathi set both the header text and the labels; any other value, including
		// English, only sets the labels and leaves the header with its layout text.
		if(CommonMethods.readlanguageFile().equals("Hindi") ) {
			settingstitle_TextView.setText(R.string.printersettingtxt_h_m);
			title = new String []{getString(R.string.printerconnecttxt_hindi),
					getString(R.string.testprinttxt_hindi) };
		}
		else if(CommonMethods.readlanguageFile().equals("Marathi") ) {
			settingstitle_TextView.setText(R.string.printersettingtxt_h_m);
			title = new String []{getString(R.string.printerconnecttxt_marathi),
					getString(R.string.testprinttxt_marathi) };
		}
		else {
			title = new String []{getString(R.string.printerconnecthtxt_english),
					getString(R.string.testprinttxt_english) };
		}

	}
	/**
	 * Applies the medium font helper to the header and forces white text.
	 */
	private void setFonts() {
		CommonMethods.setFontMedium(this, settingstitle_TextView);
		settingstitle_TextView.setTextColor(Color.WHITE);

	}

	/**
	 * Deleting the marker file here means testPrint reports no printer until a connect succeeds
	 * again in this activity.
	 */
	private void initializeControls() {
		
		CommonEnviornment.printerconnectedFile.delete();
		settingstitle_TextView = (TextView) findViewById(R.id.settings_textView);
		exit_Button = (Button)findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
		
		main_RelativeLayout = (RelativeLayout)findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout)findViewById(R.id.header_include);
		
		spinner_countries=new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,validamount_array);
		

	}
	/**
	 * Each known theme name, matched ignoring case, sets a light colour on the body and a dark
	 * colour on the header; an unknown name leaves the layout colours untouched.
	 */
	private void setTheme()
	{
		if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeGreenLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeGreenDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeOrangeLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeOrangeDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeSkyBlueDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
		{
			// The "Gray" theme uses the Black colour resources.
			main_RelativeLayout.setBackgroundResource(R.color.themeBlackLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBlackDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeYellowLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeYellowDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeBrownLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeBrownDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePurpleLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePurpleDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themePinkLight);
			header_RelativeLayout.setBackgroundResource(R.color.themePinkDark);
		}
		else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
		{
			main_RelativeLayout.setBackgroundResource(R.color.themeRedLight);
			header_RelativeLayout.setBackgroundResource(R.color.themeRedDark);
		}
	}

	/**
	 * Position matches the index in title: 0 runs the connect or disconnect logic with the clicked
	 * row view, 1 runs the test print, and any other position does nothing.
	 */
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) 
	{
		switch(position)
		{
		case 0:
			PrinterConnect(v);
			break;
		case 1:
			testPrint();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Chooses the print route from the shared EVOLUTE_CONNECTED flag and, in either route, shows a
	 * "please connect" message when the needed connection is missing; exceptions are logged.
	 */
	private void testPrint() {
		try
		{
		// Not "yes" means the raw socket route, where the existence of the marker file stands for
		// an open socket.
		if(!CommonEnviornment.EVOLUTE_CONNECTED.equals("yes"))
		{
			if(CommonEnviornment.printerconnectedFile.exists())
			{
				// Type 8 selects the sample receipt branch in senddatatodevice.
				mPrintType = 8;
				senddatatodevice();
			}
			else{
				// Hindi and Marathi share the Marathi string for this message.
				if(CommonMethods.readlanguageFile().equals("Hindi") || CommonMethods.readlanguageFile().equals("Marathi")) {
					dailog_String = getString(R.string.plzprinterconnecttxt_marathi);
				} else {
					dailog_String = getString(R.string.plzprinterconnecttxt_english);
				}
				CommonMethods.displayServerMessage(PrinterSettingActivity.this,dailog_String);
			}
		}
		else
		{
			// The library route prints through the printer object kept statically by
			// DeviceListActivity.
			if(DeviceListActivity.printer != null) {
				startPrintingData();
			} 
			else {
				if(CommonMethods.readlanguageFile().equals("Hindi") || CommonMethods.readlanguageFile().equals("Marathi")) {
					dailog_String = getString(R.string.plzprinterconnecttxt_marathi);
				} else {
					dailog_String = getString(R.string.plzprinterconnecttxt_english);
				}
				CommonMethods.displayServerMessage(PrinterSettingActivity.this,dailog_String);
			}
		}
		}
		catch (Exception e) {
			PCLError.log("PrinterSettingActivity","testPrint",CommonEnviornment.MPCODE,e.toString());
		}
	}
	
	/**
	 * Sends the sample header as several printText calls, all with the same first argument, then
	 * calls getNextLine with 7; a failure in any of these calls is logged and the remaining calls
	 * are skipped.
	 */
	private void startPrintingData() {

		try
		{
			DeviceListActivity.printer.printText((byte)3, "Sample Holdings Co\n-----------");
			DeviceListActivity.printer.printText((byte)3, "\n12-14,Sample Trade House,Near Main Market,");
			DeviceListActivity.printer.printText((byte)3, "\nExample Nagar,Sampletown-000 000");
			DeviceListActivity.printer.printText((byte)3, "\nPhone No.: 000 000 00000");
			DeviceListActivity.printer.printText((byte)3, "");

			DeviceListActivity.printer.getNextLine((short)7);
			bluetoothDeviceHandler.stop();
		}
		catch (Exception e) {
			PCLError.log("PrinterSettingActivity","startPrintingData",CommonEnviornment.MPCODE,e.toString());
		}
	
	}

	/**
	 * Decides between connect and disconnect by the clicked row's current text. An exact match
	 * with the English literal "Printer Connect", or an empty label, starts a connection; any
	 * other text is treated as a connected state to undo. After a connect, mHandler changes the
	 * label to the disconnect text, so the next click takes the else path.
	 */
	private void PrinterConnect(View v) {
		try
		{
			// Stored in the static tv so mHandler can relabel the same row once the worker thread
			// connects.
			tv = (TextView) v.findViewById(R.id.title);
			System.out.println("Text::"+tv.getText().toString());

			if(tv.getText().toString().trim().equals("Printer Connect") || tv.getText().toString().trim().equals(""))
			{
				System.out.println("inside if 1");
				StartBluetoothConnection();
			}
			else
			{
				// In the library route, disconnecting only clears the shared flag, which sends
				// later test prints to the socket route, and resets the label.
				if(CommonEnviornment.EVOLUTE_CONNECTED.equals("yes"))
				{
					CommonEnviornment.EVOLUTE_CONNECTED = "";
					if(CommonMethods.readlanguageFile().equals("Hindi") || CommonMethods.readlanguageFile().equals("Marathi")) {
						tv.setText(R.string.printerconnecttxt_h_m);
					} else {
						tv.setText(R.string.printerconnecttxt_e);
					}
				}
				else
				{
					try
					{
						// With an open socket, deletes the marker, closes the stream and socket
						// and nulls the field, so onDestroy and onBackPressed skip closing it;
						// without a socket, shows the "already" message in the current language.
						if(mBluetoothSocket != null )
						{
							mbtOutputStream = mBluetoothSocket.getOutputStream();
							CommonEnviornment.printerconnectedFile.delete();
							mbtOutputStream.close();
							mBluetoothSocket.close();
							mBluetoothSocket =null;
							Toast.makeText(getApplicationContext(), "Printer Disconnected", Toast.LENGTH_SHORT).show();
							if(CommonMethods.readlanguageFile().equals("Hindi") || CommonMethods.readlanguageFile().equals("Marathi")) {
								tv.setText(R.string.printerconnecttxt_h_m);
							}  else {
								tv.setText(R.string.printerconnecttxt_e);
							}
						}
						else
						{
							if(CommonMethods.readlanguageFile().equals("Hindi")) {
								dailog_String = getString(R.string.printeralreadytxt_hindi);
							} else if(CommonMethods.readlanguageFile().equals("Marathi")) {
								dailog_String = getString(R.string.printeralreadytxt_marathi);
							} else {
								dailog_String = getString(R.string.printeralreadytxt_english);
							}
							CommonMethods.displayServerMessage(PrinterSettingActivity.this,dailog_String);
						}
					}
					catch (IOException e) 
					{
						e.toString();
					}
				}
			}
		}
		catch (Exception e) {
			PCLError.log("PrinterSettingActivity","PrinterConnect",CommonEnviornment.MPCODE,e.toString());
		}
	}

	/**
	 * Only the exit button is handled: it finishes with the same slide animation as the back key.
	 */
	public void onClick(View v) {
		if(v == exit_Button)
		{
			finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right); 
		}
	}
	/**
	 * Renders each RowData into a featurelistrow view and caches that view's child lookups in a
	 * ViewHolder stored as the view's tag.
	 */
	private class CustomAdapter extends ArrayAdapter<RowData> {

		public CustomAdapter(Context context, int resource,
				int textViewResourceId, List<RowData> objects) {
			super(context,resource,textViewResourceId,objects);

		}
		/**
		 * Each getter finds its child view the first time it is called and returns the cached
		 * reference after that, so a recycled row does not repeat the lookups.
		 */
		private class ViewHolder {
			private TextView title = null;
			private RelativeLayout main_RelativeLayout =null;
			private ImageView i11=null;
			private View mRow;

			public ViewHolder(View row) {
				mRow = row;
			}
			public TextView gettitle() {
				if (title == null) {
					title = (TextView) mRow.findViewById(R.id.title);
				}
				return title;
			}
			public ImageView getImage()
			{
				if (i11 == null) {
					i11 = (ImageView) mRow.findViewById(R.id.img);
				}
				return i11;
			}
			public RelativeLayout getRelative()
			{
				if (main_RelativeLayout == null) {
					main_RelativeLayout = (RelativeLayout) mRow.findViewById(R.id.main_relative);
				}
				return main_RelativeLayout;
			}
		}


		/**
		 * A recycled convertView already carries its holder in its tag; a new view is inflated and
		 * tagged first, so the getTag call below works in both cases.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			RowData rowData = getItem(position);
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.featurelistrow, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			holder = (ViewHolder) convertView.getTag();

			TextView title = holder.gettitle();
			title.setText(rowData.mTitle);
			RelativeLayout main_RelativeLayout=holder.getRelative();

			// Each call appends six icon ids for the current theme to the shared imgid list. Only
			// the indices equal to row ids are read, so the first set appended decides the icons.
			// For example, with Blue, row 0 gets printer_connect_b and row 1 gets battery_b.
			if(CommonMethods.readThemeFile().equalsIgnoreCase("Green"))
			{
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);
				imgid.add(R.drawable.printer_connect_g);
				imgid.add(R.drawable.battery_g);
				imgid.add(R.drawable.auto_on_g);
				imgid.add(R.drawable.printer_status_g);
				imgid.add(R.drawable.est_print_g);
				imgid.add(R.drawable.test_print_g);

			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Orange"))
			{
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);
				imgid.add(R.drawable.printer_connect_yellow);
				imgid.add(R.drawable.battery_yellow);
				imgid.add(R.drawable.auto_on_yellow);
				imgid.add(R.drawable.printer_status_yellow);
				imgid.add(R.drawable.estimate_print_yellow);
				imgid.add(R.drawable.test_print_yellow);

			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Blue"))
			{
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);
				imgid.add(R.drawable.printer_connect_b);
				imgid.add(R.drawable.battery_b);
				imgid.add(R.drawable.auto_on_b);
				imgid.add(R.drawable.printer_status_b);
				imgid.add(R.drawable.est_print_b);
				imgid.add(R.drawable.test_print_b);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Sky Blue"))
			{
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);
				imgid.add(R.drawable.printer_connect_sb);
				imgid.add(R.drawable.battery_sb);
				imgid.add(R.drawable.auto_on_sb);
				imgid.add(R.drawable.printer_status_sb);
				imgid.add(R.drawable.est_print_sb);
				imgid.add(R.drawable.test_print_sb);

			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Gray"))
			{
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);

				imgid.add(R.drawable.printer_connect_gy);
				imgid.add(R.drawable.battery_gy);
				imgid.add(R.drawable.auto_on_gy);
				imgid.add(R.drawable.printer_status_gy);
				imgid.add(R.drawable.est_print_gy);
				imgid.add(R.drawable.test_print_gy);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Yellow"))
			{
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);

				imgid.add(R.drawable.printer_connect_yellow);
				imgid.add(R.drawable.battery_yellow);
				imgid.add(R.drawable.auto_on_yellow);
				imgid.add(R.drawable.printer_status_yellow);
				imgid.add(R.drawable.estimate_print_yellow);
				imgid.add(R.drawable.test_print_yellow);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Brown"))
			{
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);

				imgid.add(R.drawable.printer_connect_yellow);
				imgid.add(R.drawable.battery_yellow);
				imgid.add(R.drawable.auto_on_yellow);
				imgid.add(R.drawable.printer_status_yellow);
				imgid.add(R.drawable.estimate_print_yellow);
				imgid.add(R.drawable.test_print_yellow);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Purple"))
			{
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);

				imgid.add(R.drawable.printer_connect_yellow);
				imgid.add(R.drawable.battery_yellow);
				imgid.add(R.drawable.auto_on_yellow);
				imgid.add(R.drawable.printer_status_yellow);
				imgid.add(R.drawable.estimate_print_yellow);
				imgid.add(R.drawable.test_print_yellow);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Pink"))
			{
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);

				imgid.add(R.drawable.printer_connect_yellow);
				imgid.add(R.drawable.battery_yellow);
				imgid.add(R.drawable.auto_on_yellow);
				imgid.add(R.drawable.printer_status_yellow);
				imgid.add(R.drawable.estimate_print_yellow);
				imgid.add(R.drawable.test_print_yellow);
			}
			else if(CommonMethods.readThemeFile().equalsIgnoreCase("Red"))
			{
				main_RelativeLayout.setBackgroundResource(R.drawable.listmenu_bg);

				imgid.add(R.drawable.printer_connect_r);
				imgid.add(R.drawable.battery_r);
				imgid.add(R.drawable.auto_on_r);
				imgid.add(R.drawable.printer_status_r);
				imgid.add(R.drawable.est_print_r);
				imgid.add(R.drawable.test_print_r);
			}

			ImageView i11=holder.getImage();
			// If no theme matched on the first call, imgid is still empty, and this check leaves
			// the image unset instead of indexing past the end.
			if (rowData.mId < imgid.size())
				i11.setImageResource((Integer) imgid.get(rowData.mId));

			return convertView;
		}
	}
	/**
	 * Left at its default 0 in this class, so the mode-8 command sends 0 as its third byte.
	 */
	byte FontStyleVal;
	private ProgressDialog mBluetoothConnectProgressDialog;
	/**
	 * Written by run() on the worker thread and read and closed on the UI thread; null means no
	 * open connection.
	 */
	private BluetoothSocket mBluetoothSocket;
	BluetoothAdapter mBluetoothAdapter;
	BluetoothDevice mBluetoothDevice;
	/**
	 * Service record UUID passed to createInsecureRfcommSocketToServiceRecord in run().
	 */
	private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	/**
	 * Static stream fields, so every instance of this activity shares the last stream fetched from
	 * a socket.
	 */
	private static InputStream mbtInputStream;
	private static OutputStream mbtOutputStream;
	/**
	 * Selects the branch in senddatatodevice; testPrint sets it to 8 just before the call.
	 */
	int mPrintType = 0;
	private LayoutInflater mInflater;
	private Vector<RowData> data;
	protected static final String TAG = "TAG";
	/**
	 * Raw list of drawable ids that getView appends to and indexes by row id.
	 */
	private ArrayList imgid=new ArrayList<Object>();
	
	 /**
	  * Request code used when connectEvolutePrinter starts BluetoothActivity.
	  */
	 public static final int REQUEST_INITIALIZE = 520;
	 private boolean connected = false;
	 private Printer printer = null;
		private BluetoothDeviceHandler bluetoothDeviceHandler = null;

	// Tracks the connection state reported by the printer library
	private final Handler Handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Codes 7 to 11 and 13 set connected to false, code 12 sets it to true, and any other
			// code leaves it unchanged.
			switch (msg.what) 
			{
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 13:
				connected = false;
				break;
			case 12:
				connected = true;
				break;
			}
		}

	};

	/**
	 * Lets senddatatodevice and the worker thread's closeSocket report failures; the UI work runs
	 * on the thread that created the handler. Code 4 shows the busy message and code 5 the
	 * not-available message.
	 */
	private Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case 4:
				PrinterErrorOut();
				break;
			case 5:
				printerNotAvailable();
				break;
			}
		}

	};
	/**
	 * Dismisses the connect progress dialog, so it relies on onActivityResult having shown that
	 * dialog before the worker thread failed.
	 */
	private void printerNotAvailable() 
	{
		mBluetoothConnectProgressDialog.dismiss();
		if(CommonMethods.readlanguageFile().equals("Hindi") || CommonMethods.readlanguageFile().equals("Marathi")) {
			dailog_String = getString(R.string.plzprinterconnecttxt_marathi);
		} else {
			dailog_String = getString(R.string.plzprinterconnecttxt_english);
		}
		CommonMethods.displayServerMessage(PrinterSettingActivity.this,dailog_String);
	}

	/**
	 * Shows the busy message, chosen by the same Hindi or Marathi versus English rule as the other
	 * dialogs.
	 */
	private void PrinterErrorOut() 
	{
		if(CommonMethods.readlanguageFile().equals("Hindi") || CommonMethods.readlanguageFile().equals("Marathi")) {
			dailog_String = getString(R.string.printerbusytxt_marathi);
		} else {
			dailog_String = getString(R.string.printerbusytxt_english);
		}
		CommonMethods.displayServerMessage(PrinterSettingActivity.this,dailog_String);
	}
	/**
	 * One list row: mId is its index in title and in the icon list, and mTitle is its label.
	 */
	private class RowData 
	{
		protected int mId;
		protected String mTitle;

		RowData(int id, String title) 
		{
			mId = id; 
			mTitle = title;
		}
		@Override
		public String toString() 
		{
			return mId + " " + mTitle;
		}
	}

	/**
	 * Three outcomes: no adapter shows a toast; Bluetooth off asks to enable it, and the flow
	 * continues in onActivityResult; Bluetooth on opens DeviceListActivity for a device address.
	 */
	protected void StartBluetoothConnection() 
	{
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if(mBluetoothAdapter == null)
		{
			Toast.makeText(this, "Device Bluetooth Problem", 2000).show();
		}
		else
		{
			if (!mBluetoothAdapter.isEnabled()) 
			{
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			} 
			else
			{
				// Only logs the bonded devices; the choice itself comes back from
				// DeviceListActivity.
				ListPairedDevices();
				Intent connectIntent = new Intent(this, DeviceListActivity.class);
				startActivityForResult(connectIntent, REQUEST_CONNECT_DEVICE);
			}
		}
	}

	/**
	 * Requires a non-null mBluetoothSocket; testPrint only calls it when the marker file exists,
	 * which mHandler writes after a connect. An IOException from getOutputStream is logged, while
	 * each branch catches its own write failure and posts code 4 so the busy message is shown on
	 * the UI thread.
	 */
	private void senddatatodevice() 
	{
		try
		{
			mbtOutputStream = mBluetoothSocket
					.getOutputStream();
			switch (mPrintType) 
			{
			case 1:
				try
				{
					// Three-byte command; the third byte stays 0 because a new array is
					// zero-filled.
					byte[] AutoOffDisable = new byte[3];
					AutoOffDisable[0] = 0x1B;
					AutoOffDisable[1] = 0x41;
					mbtOutputStream.write(AutoOffDisable);
					mbtOutputStream.flush();
					Toast.makeText(getApplicationContext(), "Auto Off Disabled Successfully!!", Toast.LENGTH_LONG).show();
				}
				catch ( Exception e)

				{
					Message msg = Message.obtain();
					msg.what = 4;
					handler.sendMessage(msg);
				}
				break;
			case 2:
				try
				{
					byte[] AutoOff = new byte[] {};
					mbtOutputStream.write(AutoOff);
					mbtOutputStream.flush();
					Toast.makeText(getApplicationContext(), "Auto Off Set Three Min Successfully!!", Toast.LENGTH_LONG).show();
				}
				catch ( Exception e)
				{
					Message msg = Message.obtain();
					msg.what = 4;
					handler.sendMessage(msg);
				}
				break;
			case 3:
				try
				{
					byte[] AutoOff = new byte[] {};
					mbtOutputStream.write(AutoOff);
					mbtOutputStream.flush();
					Toast.makeText(getApplicationContext(), "Auto Off Set Six Min Successfully!!", Toast.LENGTH_LONG).show();
				}
				catch ( Exception e) 
				{
					Message msg = Message.obtain();
					msg.what = 4;
					handler.sendMessage(msg);
				}
				break;
			case 4:
				try
				{
					byte[] AutoOff = new byte[] {};
					mbtOutputStream.write(AutoOff);
					mbtOutputStream.flush();
					Toast.makeText(getApplicationContext(), "Auto Off Set Nine Min Successfully!!", Toast.LENGTH_LONG).show();
				}
				catch ( Exception e) 
				{
					Message msg = Message.obtain();
					msg.what = 4;
					handler.sendMessage(msg);
				}
				break;
			case 5:
				try
				{
					mbtInputStream = mBluetoothSocket
							.getInputStream();
					byte[] BatteryInfo = new byte[] {};
					mbtOutputStream.write(BatteryInfo);
					// read() blocks for one byte and returns 0 to 255, or -1 at end of stream. 255
					// reports a full charge, any value below 10 (including -1) reports a low
					// battery, and everything else reports charged.
					int BattData = mbtInputStream.read();
					if(BattData == 255)
					{
						Toast.makeText(getApplicationContext(), "Battery is fully charged.please unplug the charger from socket.", Toast.LENGTH_LONG).show();
					}
					else if(BattData < 10)
					{
						Toast.makeText(getApplicationContext(), "Battery low! Please Charge the Battery.", Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "Battery is charged", Toast.LENGTH_LONG).show();
					}
					mbtOutputStream.flush();
				}
				catch ( Exception e) 
				{
					Message msg = Message.obtain();
					msg.what = 4;
					handler.sendMessage(msg);
				}
				break;
			case 6:
				try
				{
					mbtInputStream = mBluetoothSocket
							.getInputStream();
					byte[] PrinterError = new byte[2];
					PrinterError[0] = 0x1B;
					PrinterError[1] = 0x76;
					mbtOutputStream.write(PrinterError);
					// Each reply byte listed below maps to its own toast; a value that matches
					// none of them gives the "working properly" message.
					int ErrorCode = mbtInputStream.read();
					System.out.println("Error CodeA::"+ErrorCode);
  				if(ErrorCode == 0x41)
					{
						Toast.makeText(getApplicationContext(), "Printer paper roll ended", Toast.LENGTH_LONG).show();
					}
					else if(ErrorCode == 0x42)
					{
						Toast.makeText(getApplicationContext(), "Printer platen is open", Toast.LENGTH_LONG).show();
					}
					else if(ErrorCode == 0x48)
					{
						Toast.makeText(getApplicationContext(), "Printer head temprature high", Toast.LENGTH_LONG).show();
					}
					else if(ErrorCode == 0x50)
					{
						Toast.makeText(getApplicationContext(), "Printer head temprature low", Toast.LENGTH_LONG).show();
					}
					else if(ErrorCode == 0x50)
					{
						Toast.makeText(getApplicationContext(), "Printer improper voltage", Toast.LENGTH_LONG).show();
					}
					else if(ErrorCode == -128)
					{
						Toast.makeText(getApplicationContext(), "Printer indication for successful printer", Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "No issue with Printer,working properly.", Toast.LENGTH_LONG).show();
					}

					mbtOutputStream.flush();
				}
				catch ( Exception e)
				{
					Message msg = Message.obtain();
					msg.what = 4;
					handler.sendMessage(msg);
				}
				break;
			case 7:
				try
				{
					mbtInputStream = mBluetoothSocket
							.getInputStream();
					byte[] ReadBattery = new byte[] {};
					mbtOutputStream.write(ReadBattery);
					int estData = mbtInputStream.read();
					int max_Print = 60;
					// Scales a reading from the 8 to 100 range onto 0 to 60 prints, multiplying
					// before dividing so integer division truncates only once. For example, 50
					// gives 60*42/92 = 2520/92 = 27, 100 gives 60, 8 gives 0, and values below 8
					// give negative counts.
					int est_Print = max_Print*(estData-8)/(100-8);
					Toast.makeText(getApplicationContext(), "Estimated Prints ::"+est_Print+"", Toast.LENGTH_LONG).show();
					mbtOutputStream.flush();
				}
				catch (Exception e) 
				{
					Message msg = Message.obtain();
					msg.what = 4;
					handler.sendMessage(msg);
				}
				break;
			case 8:
				{
					// Sends the three-byte command with FontStyleVal, then the sample text as
					// bytes in the platform's default charset, then four carriage-return bytes
					// (ASCII 13), flushing at the end.
					byte[] Command = { 27,33,FontStyleVal };
					mbtOutputStream.write(Command);
					String sendingmessage = "       Sample Holdings Co\n    -----------------------\n12-14,Sample Trade House,Near Main Market,\nExample Nagar,Sampletown-000 000\nPhone No.: 000 000 00000\nFax No.  : 000 000 00001";
					byte[] send = sendingmessage.getBytes();
					mbtOutputStream.write(send);
					mbtOutputStream.write(13);
					mbtOutputStream.write(13);
					mbtOutputStream.write(13);
					mbtOutputStream.write(13);
					mbtOutputStream.flush(); 
				}
				break;
			default:
				break;
			}
		} 
		catch (IOException e) 
		{
			PCLError.log("PrinterSettingActivity","senddatatodevice",CommonEnviornment.MPCODE,e.toString());
		}

	}

	//******** used to close socket while disconnecting the application
	@Override 
	protected void onDestroy()
	{ 
		super.onDestroy(); 

		// Closes a socket still held when the activity is destroyed; a close failure is only
		// logged.
		try
		{
			if(mBluetoothSocket!=null) 
				mBluetoothSocket.close();
		}
		catch (Exception e) 
		{
			PCLError.log("PrinterSettingActivity","onDestroy",CommonEnviornment.MPCODE,e.toString());
		}

	}

	/**
	 * Also reached from a right swipe in onTouchEvent. It closes any open socket before finishing,
	 * so leaving the screen ends the printer connection.
	 */
	public void onBackPressed() 
	{
		//******** used to close socket while disconnecting the application
		try 
		{
			if(mBluetoothSocket!=null) 
				mBluetoothSocket.close();

		}
		catch (Exception e) 
		{
			PCLError.log("PrinterSettingActivity","onBackPressed",CommonEnviornment.MPCODE,e.toString());
		}
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}

	/**
	 * Continues the Bluetooth flow: a chosen device starts the connect thread, and an enabled
	 * adapter reopens device selection.
	 */
	public void onActivityResult(int mRequestCode, int mResultCode, Intent mDataIntent) 
	{
		super.onActivityResult(mRequestCode, mResultCode, mDataIntent);
		switch (mRequestCode) {
		case REQUEST_CONNECT_DEVICE:

			if (mResultCode == Activity.RESULT_OK) 
			{
				// DeviceListActivity must return the address under the "DeviceAddress" extra; a
				// missing extra would fail here on the UI thread.
				String mDeviceAddress = mDataIntent.getExtras().getString("DeviceAddress");
				Log.v(TAG, "Coming incoming address " + mDeviceAddress);
				mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(mDeviceAddress);
				// Indeterminate and not cancelable, so the dialog stays up until mHandler
				// (success) or printerNotAvailable (failure) dismisses it.
				mBluetoothConnectProgressDialog = ProgressDialog.show(this,"Connecting...", mBluetoothDevice.getName() + " : "+ mBluetoothDevice.getAddress(), true, false);
				// Connecting blocks, so it runs off the UI thread in this activity's run().
				Thread mBlutoothConnectThread = new Thread(this);
				mBlutoothConnectThread.start();
			}
			break;

		case REQUEST_ENABLE_BT:
			if(mResultCode == Activity.RESULT_OK)
			{
				ListPairedDevices();
				Intent connectIntent = new Intent(this, DeviceListActivity.class);
				startActivityForResult(connectIntent,REQUEST_CONNECT_DEVICE);
			}
			else
			{
				Toast.makeText(this, "Message", 2000).show();
			}
			break;
		}
	}

	/**
	 * Only writes each bonded device's name and address to the log; an empty set logs nothing.
	 */
	private void ListPairedDevices() 
	{
		Set<BluetoothDevice> mPairedDevices = mBluetoothAdapter.getBondedDevices();
		if (mPairedDevices.size() > 0) {
			for (BluetoothDevice mDevice : mPairedDevices) {
				Log.v(TAG, "PairedDevices: " + mDevice.getName() + "  "+ mDevice.getAddress());
				
			}
		}
	}

	/**
	 * Runs on the worker thread. Discovery is cancelled before connect() because an active scan
	 * slows down a connection attempt. Success posts message 0 to mHandler, and an IOException
	 * closes the socket, which posts code 5 to handler.
	 */
	public void run() 
	{
		try
		{
			mBluetoothSocket = mBluetoothDevice.
			createInsecureRfcommSocketToServiceRecord(applicationUUID);
			mBluetoothAdapter.cancelDiscovery();
			mBluetoothSocket.connect();
			mHandler.sendEmptyMessage(0);
		}
		catch (IOException eConnectException)
		{
			PCLError.log("PrinterSettingActivity","run",CommonEnviornment.MPCODE,eConnectException.toString());
			Log.d(TAG, "CouldNotConnectToSocket", eConnectException);
			closeSocket(mBluetoothSocket);
		}

	}

	/**
	 * Closes the given socket and, only if that succeeds, posts code 5 so the not-available dialog
	 * replaces the progress dialog; a close failure is only logged.
	 */
	private void closeSocket(BluetoothSocket nOpenSocket) 
	{
		try
		{
			nOpenSocket.close();
			Log.d(TAG, "SocketClosed");
			Message msg = Message.obtain();
			msg.what = 5;
			handler.sendMessage(msg);
		}
		catch (IOException ex) 
		{
			PCLError.log("PrinterSettingActivity","closeSocket",CommonEnviornment.MPCODE,ex.toString());
		}
	}

	/**
	 * Runs on the UI thread after a successful connect. It dismisses the progress dialog, writes
	 * the marker file that testPrint checks (a write failure is ignored), changes the connect row
	 * to its disconnect label and shows a toast.
	 */
	private Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			mBluetoothConnectProgressDialog.dismiss();
		try {
			CommonMethods.FileWrite(CommonEnviornment.printerconnectedFile,"Printer connected successfully");
		} catch (Exception e) {
		}

	if(CommonMethods.readlanguageFile().equals("Hindi") || CommonMethods.readlanguageFile().equals("Marathi")) {
		tv.setText(R.string.printerdisconnecttxt_hindi);
	} else {
		tv.setText(R.string.printerdisconnecttxt_english);
	}
	
	Toast.makeText(PrinterSettingActivity.this, "Printer Connected ", 5000).show();
		}
	};
	
    /**
     * Writes the int big-endian into four bytes, prints each one as hex, and returns the
     * lowest-order byte. For example, 300 becomes 00 00 01 2C and returns 0x2C (44).
     */
    public static byte intToByteArray(int value) {
        byte[] b = ByteBuffer.allocate(4).putInt(value).array();
        for (int k = 0; k < b.length; k++) {
         System.out.println("Byte  ["+k+""+ UnicodeFormatter.byteToHex(b[k]));
        }
		return b[3];

   }
    public byte[] sel(int val){
        ByteBuffer buffer = ByteBuffer.allocate( 2 ).putInt( val );
        buffer.flip() ;  
        return buffer.array() ;
    }
    /**
     * Inflates the home and exit menu resource.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(getApplication());
		inflater.inflate(R.menu.homeexit, menu);
		return super.onCreateOptionsMenu(menu);

	}
	/**
	 * Function Name        : onOptionsItemSelected
	 * Description          : This is called when a menu item is selected
	 * Parameters           : a menu item
	 * Exceptions thrown    : NA
	 */
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home finishes this screen and opens AppFeatureMenuActivity; exit behaves according to
		// the sign-out file and network state.
		boolean result = false;
		if (item.getItemId() == R.id.homemenu)
		{
			try
			{
				finish();
				Intent intent = new Intent(this, AppFeatureMenuActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			result = true;
		}
		else if (item.getItemId() == R.id.exitmenu)
		{

			// Without the sign-out file and with a connection, the sign-out dialog is shown;
			// offline, or when the file exists, the task is moved to the back after querying the
			// top running task.
			if(!CommonEnviornment.SIGNOUT_FILE.exists())
			{
				if(CommonMethods.isOnline(PrinterSettingActivity.this))
					CommonMethods.displaySignoutMessage(PrinterSettingActivity.this);
				else
				{
					try
					{
						ActivityManager actmgr = (ActivityManager) this
								.getSystemService(Context.ACTIVITY_SERVICE);
						actmgr.restartPackage("com.fenvaro.pclbiz");
						boolean isservicerunning = false;
						List<ActivityManager.RunningTaskInfo> recentTasks = actmgr.getRunningTasks(1);
						ActivityManager.RunningTaskInfo currentTask = recentTasks.get(0);

						if (currentTask.topActivity.getClassName().equals("com.fenvaro.services.getServerMessagesService")) 
							isservicerunning = true;
						moveTaskToBack(true);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				try
				{
					ActivityManager actmgr = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
					actmgr.restartPackage("com.fenvaro.pclbiz");
					boolean isservicerunning = false;
					List<ActivityManager.RunningTaskInfo> recentTasks = actmgr.getRunningTasks(1);
					ActivityManager.RunningTaskInfo currentTask = recentTasks.get(0);
					if (currentTask.topActivity.getClassName().equals("com.fenvaro.services.getServerMessagesService")) 
						isservicerunning = true;
					moveTaskToBack(true);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
			result = true;
		}
		else
			result = super.onOptionsItemSelected(item);

		return result;
	}
	/**
	 * Function Name		: onTouchEvent
	 * Description			: Touch Event (left to right slide goes back)
	 * Parameters			: MotionEvent
	 */
	public boolean onTouchEvent(MotionEvent touchevent) {
		// A right swipe longer than the device's touch slop counts as back. For example, with a
		// slop of 16 px, a touch down at x=100 and up at x=150 gives 50 > 16 and calls
		// onBackPressed. The method returns false in every case.
		switch (touchevent.getAction())
		{
		// when user first touches the screen we get x and y coordinate
		case MotionEvent.ACTION_DOWN: 
		{
			x1 = touchevent.getX();
			y1 = touchevent.getY();
			break;
		}
		case MotionEvent.ACTION_UP: 
		{
			x2 = touchevent.getX();
			y2 = touchevent.getY();
			if (x2 - x1 > ViewConfiguration.get(this).getScaledTouchSlop())
			{
				onBackPressed();
			}
			break;
		}
		}

		return false;
	}

	/**
	 * Shows a cancelable, indeterminate progress dialog and keeps it in the dialog field.
	 */
	private void progressDialog(Context context,String msg) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
	}
	/**
	 * Shows a progress dialog, then starts BluetoothActivity with the API config resource and a
	 * license key extra under REQUEST_INITIALIZE; any exception is swallowed.
	 */
	private void connectEvolutePrinter(int position) {
		try
		{
			progressDialog(this,"Connecting Device...\nPlease Wait...");
			Intent bluetoothActivityIntent = new Intent(this, BluetoothActivity.class); 
			bluetoothActivityIntent.putExtra("API_CONFIG_FILE_ID",R.raw.impressapiconfig_panoramic);
			bluetoothActivityIntent.putExtra("LICENSE_KEY","YOUR_LICENSE_KEY");
			startActivityForResult(bluetoothActivityIntent,REQUEST_INITIALIZE); 
		}
		catch (Exception e) {
			e.toString();
		}
	}
}

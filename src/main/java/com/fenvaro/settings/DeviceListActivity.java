package com.fenvaro.settings;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dk.android.impress.Printer;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.util.ArrayList;
import java.util.Set;

/**
 * Lists the phone's paired Bluetooth devices so the user can pick the printer. Started by
 * PrinterSettingActivity for REQUEST_CONNECT_DEVICE: a pick returns RESULT_OK with the device's
 * MAC address in the extra "DeviceAddress"; Exit or Back returns RESULT_CANCELED. Bluetooth is
 * switched on first (with the user's consent) when it is off.
 */
public class DeviceListActivity extends Activity implements View.OnClickListener {

	/**
	 * The impress printer used by PrinterSettingActivity's test print once one is connected; null
	 * while none is. This picker only hands back an address and does not connect one.
	 */
	public static Printer printer = null;

	protected static final int REQUEST_ENABLE_BT = 2;

	protected BluetoothAdapter mBluetoothAdapter;

	private RelativeLayout main_RelativeLayout, header_RelativeLayout;
	private Button exit_Button;
	private TextView title_TextView, noDevices_TextView;
	private ListView devices_ListView;

	/** Parallel to the list rows: the paired device shown at each position. */
	protected ArrayList<BluetoothDevice> pairedDevices = new ArrayList<BluetoothDevice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Until a device is chosen the caller gets a cancel.
		setResult(Activity.RESULT_CANCELED);
		try {
			setContentView(R.layout.device_list_activity);
			initializeControls();
			setTheme();
			setLanguage();

			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter == null) {
				Toast.makeText(this, CommonMethods.setLanguageToResource(this,
						R.string.classes_btnotavailable_h_m, R.string.classes_btnotavailable_h_m,
						R.string.classes_btnotavailable_e), Toast.LENGTH_LONG).show();
				finish();
			} else if (!mBluetoothAdapter.isEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			} else {
				listPairedDevices();
			}
		} catch (Exception e) {
			PCLError.log(getClass().getSimpleName(), "onCreate", CommonEnviornment.MPCODE, e.toString());
		}
	}

	private void initializeControls() {
		title_TextView = (TextView) findViewById(R.id.devicelist_textView);
		exit_Button = (Button) findViewById(R.id.exitButton);
		exit_Button.setOnClickListener(this);
		main_RelativeLayout = (RelativeLayout) findViewById(R.id.main_relative);
		header_RelativeLayout = (RelativeLayout) findViewById(R.id.header_include);
		noDevices_TextView = (TextView) findViewById(R.id.txtNoDevices);
		devices_ListView = (ListView) findViewById(R.id.lstDevices);
		devices_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					onDeviceChosen(pairedDevices.get(position));
				} catch (Exception e) {
					PCLError.log(DeviceListActivity.this.getClass().getSimpleName(),
							"onItemClick", CommonEnviornment.MPCODE, e.toString());
				}
			}
		});

		CommonMethods.setFontMedium(this, title_TextView);
		CommonMethods.setFontMedium(this, noDevices_TextView);
		title_TextView.setTextColor(Color.WHITE);
	}

	private void setTheme() {
		CommonMethods.applyTheme(main_RelativeLayout, header_RelativeLayout);
	}

	/**
	 * Hindi and Marathi share one string; any other value gets English.
	 */
	private void setLanguage() {
		title_TextView.setText(CommonMethods.setLanguageToResource(this,
				R.string.classes_selectprinter_h_m, R.string.classes_selectprinter_h_m,
				R.string.classes_selectprinter_e));
		noDevices_TextView.setText(CommonMethods.setLanguageToResource(this,
				R.string.classes_nopaireddevice_h_m, R.string.classes_nopaireddevice_h_m,
				R.string.classes_nopaireddevice_e));
	}

	/**
	 * Fills the list with the bonded devices, one "name\naddress" row each.
	 */
	protected void listPairedDevices() {
		pairedDevices.clear();
		ArrayList<String> rows = new ArrayList<String>();
		Set<BluetoothDevice> bonded = mBluetoothAdapter.getBondedDevices();
		if (bonded != null) {
			for (BluetoothDevice device : bonded) {
				pairedDevices.add(device);
				String name = device.getName();
				rows.add(((name == null) ? "" : name) + "\n" + device.getAddress());
			}
		}
		devices_ListView.setEmptyView(noDevices_TextView);
		devices_ListView.setAdapter(new ArrayAdapter<String>(this,
				R.layout.custom_list_item, R.id.text1, rows));
	}

	/**
	 * Hands the chosen device's address back to the caller and closes.
	 */
	protected void onDeviceChosen(BluetoothDevice device) {
		Intent result = new Intent();
		result.putExtra("DeviceAddress", device.getAddress());
		setResult(Activity.RESULT_OK, result);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ENABLE_BT) {
			if (resultCode == Activity.RESULT_OK) {
				listPairedDevices();
			} else {
				// Without Bluetooth there is nothing to pick, so the caller gets a cancel.
				Toast.makeText(this, CommonMethods.setLanguageToResource(this,
						R.string.classes_btnotenabled_h_m, R.string.classes_btnotenabled_h_m,
						R.string.classes_btnotenabled_e), Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == exit_Button) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}

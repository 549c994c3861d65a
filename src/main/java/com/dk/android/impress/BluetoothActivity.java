/*
 * Finds a Bluetooth device whose name arrives in the launching intent, connects to it through a
 * BluetoothDeviceHandler, and reports the outcome to the caller as the activity result code before
 * finishing. onCreate reads the name, license and config extras. onResume calls startBluetooth,
 * which either asks the user to enable Bluetooth (onActivityResult continues from there) or goes
 * straight to doDiscovery. doDiscovery first searches the bonded devices and connects at once on
 * an exact name match; otherwise it registers mReceiver and starts a scan. The receiver and the
 * hidden button share deviceFound and mDevice: the receiver sets them and calls performClick, and
 * the click listener connects or reports DEVICE_NOT_FOUND.
 */
package com.dk.android.impress;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.Iterator;
import java.util.Set;

/**
 * The Bluetooth Activity which will connect with Bluetooth paired device.
 */
public class BluetoothActivity extends Activity {

	/**
	 * Zero means no config file id was supplied; in that case onCreate also reads the
	 * LICENSE_FILE_ASSETS extra, and both values are passed on to connect.
	 */
	private int configFileId = 0;
	private static final int REQUEST_ENABLE_BT = 0;
	private String impressName;
	Context mContext;
	public static final String DEVICE_NAME = "DEVICE_NAME";
	private String licensceFileExternal;
	private String license;
	/**
	 * Static so callers can fetch the connected handler through getBluetoothDeviceHandler after
	 * this activity finishes; reset to null on each onCreate and set only by connectToImpress.
	 */
	private static BluetoothDeviceHandler bluetoothDeviceHandler = null;

	public static BluetoothDeviceHandler getBluetoothDeviceHandler() {
		return bluetoothDeviceHandler;
	}

	/**
	 * Never added to a layout; performClick on it runs buttonListener synchronously, giving the
	 * receiver's two outcomes one common exit path.
	 */
	private Button button = null;
	private BluetoothDevice mDevice = null;

	public static final String API_CONFIG_FILE_ID = "API_CONFIG_FILE_ID";
	public static final String LICENSE_FILE_ASSETS = "LICENSE_FILE_ASSETS";
	public static final String LICENSE_KEY = "LICENSE_KEY";
	public static final String IMPRESS_NAME = "IMPRESS_NAME";
	public static final String TOAST = "TOAST";

	/**
	 * Result codes passed to setResult and read by the caller as its resultCode; connectToImpress
	 * puts whatever connect returns in the same slot.
	 */
	public static final int DEVICE_NOT_FOUND = 1;
	public static final int BTADAPTER_NOT_AVAILABLE = 2;
	public static final int ENABLE_BT_FAILED = 3;
	public static final int MESSAGE_EXPIRED = 6;
	public static final int MESSAGE_NOT_CONNECTED = 7;
	public static final int MESSAGE_CONNECTION_LOST = 8;
	public static final int MESSAGE_CONNECTION_FAILED = 9;
	public static final int MESSAGE_NO_INTERNET_CONNECTION = 10;
	public static final int MESSAGE_GENERAL_ERROR = 11;
	public static final int MESSAGE_CONNECTED = 12;
	public static final int MESSAGE_DEVICE_NOT_SUPPORTED = 14;
	public static final int ERROR_READING_CONFIG_FILE = 15;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Intent myIntent = getIntent();

		mContext = this;
		bluetoothDeviceHandler = null;

		button = new Button(this);
		button.setOnClickListener(buttonListener);

		mAdapter = BluetoothAdapter.getDefaultAdapter();
		try {

			// getExtras returns null when the intent has no extras, so the resulting
			// NullPointerException lands in the outer catch and ends the activity with
			// MESSAGE_GENERAL_ERROR.
			impressName = myIntent.getExtras().getString(IMPRESS_NAME);
			try {
				// Bundle.getInt yields 0 for a missing key, which keeps configFileId at 0 and
				// selects the external license file extra below.
				configFileId = myIntent.getExtras().getInt(API_CONFIG_FILE_ID);
			} catch (Exception e) {
			}

			if (configFileId == 0)
				licensceFileExternal = myIntent.getExtras().getString(
						LICENSE_FILE_ASSETS);
			
			license = myIntent.getExtras().getString(LICENSE_KEY);

		} catch (Exception e) {
			System.out.println("exception " + e);
			Intent resultIntent = new Intent();
			setResult(MESSAGE_GENERAL_ERROR, resultIntent);
			// Finishing inside onCreate skips onResume, so no Bluetooth work starts after this
			// error.
			finish();
		}

	}

	/**
	 * Broadcast receiver
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (BluetoothDevice.ACTION_FOUND.equals(action)) {

				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// Bonded devices are already searched in doDiscovery, so only unbonded ones are
				// matched here, and case-insensitively; with a null impressName equalsIgnoreCase
				// is false and the scan runs until it finishes.
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
					if (device.getName() != null
							&& device.getName().equalsIgnoreCase(impressName)) {
						mAdapter.cancelDiscovery();

						deviceFound = true;
						mDevice = device;

						button.performClick();

					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				// Reached when the scan ends without a match, which leads to DEVICE_NOT_FOUND
				// through the click listener.
				deviceFound = false;
				button.performClick();
			}
		}

	};

	View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// Unregistering removes both filter registrations at once, so a discovery-finished
			// broadcast following cancelDiscovery no longer reaches the receiver and cannot clear
			// deviceFound.
			mContext.unregisterReceiver(mReceiver);

			Intent resultIntent = new Intent();

			if (deviceFound) {
				// connectToImpress sets the result itself; the finish below then returns it.
				connectToImpress();
			} else {
				setResult(DEVICE_NOT_FOUND, resultIntent);
			}
			finish();

		}
	};

	private boolean deviceFound = false;

	@Override
	protected void onResume() {
		super.onResume();

		startBluetooth();

	}

	private BluetoothAdapter mAdapter;

	/**
	 * Requests Bluetooth to be enabled, or starts looking for the device if it
	 * already is.
	 * 
	 */
	private void startBluetooth() {
		if (mAdapter == null) {
			Intent resultIntent = new Intent();
			setResult(BTADAPTER_NOT_AVAILABLE, resultIntent);
			finish();
		} else {
			if (!mAdapter.isEnabled()) {
				Intent enableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
			} else {
				// A scan already running, such as the one onActivityResult started once the user
				// allowed Bluetooth, goes on; cancelling it would end it as not found.
				if (mAdapter.isEnabled() && !mAdapter.isDiscovering()) {
					mAdapter.cancelDiscovery();
					doDiscovery();
				}
			}
		}
	}

	public void disableBlueTooth() {
		if (mAdapter != null)
			mAdapter.disable();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			// Only RESULT_OK from the enable prompt continues to the device search; any other
			// answer ends with ENABLE_BT_FAILED.
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(this, "Bluetooth is now enabled",
						Toast.LENGTH_SHORT).show();
				doDiscovery();
			} else {
				Intent resultIntent = new Intent();
				setResult(ENABLE_BT_FAILED, resultIntent);
				finish();
			}
			break;

		}
	}

	/**
	 * This function is used for connecting with BluetoothDeviceHandler
	 */
	private void connectToImpress() {
		int result = 0;
		Intent resultIntent = new Intent();

		bluetoothDeviceHandler = new BluetoothDeviceHandler(
				this.getApplicationContext());
		result = bluetoothDeviceHandler.connect(mDevice, license, configFileId, licensceFileExternal);

		// The connect return value becomes the result code unchanged; this method does not finish,
		// leaving that to its callers.
		setResult(result, resultIntent);

	}

	/**
	 * This function is used for checking bonded/paired devices, falling back
	 * to a discovery scan
	 * 
	 */
	private void doDiscovery() {

		if (mAdapter != null && mAdapter.isEnabled()) {
			// A null or empty name skips the bonded search and goes straight to a scan.
			if (impressName != null && !impressName.equals("")) {
				Set<BluetoothDevice> pairedDevices = mAdapter
						.getBondedDevices();
				if (pairedDevices.size() > 0) {
					Iterator<BluetoothDevice> iterator = pairedDevices.iterator();
					while (iterator.hasNext()) {
						BluetoothDevice device = iterator.next();
						// Exact, case-sensitive match on bonded names; the first match connects
						// and finishes without any scan.
						if (impressName.equals(device.getName())) {
							mDevice = device;

							connectToImpress();
							finish();
							return;
						}
					}
				}
			}
		}

		try{
			mAdapter.cancelDiscovery();
		
		
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// One receiver is registered for both actions, so the single unregisterReceiver in the
		// click listener drops both.
		mContext.registerReceiver(mReceiver, filter);

		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		mContext.registerReceiver(mReceiver, filter);
		}catch (Exception e) {
		}
		try {
			mAdapter.startDiscovery();

		} catch (Exception ex) {
		}
	}

	
	
}

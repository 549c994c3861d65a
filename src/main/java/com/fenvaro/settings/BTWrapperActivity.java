package com.fenvaro.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

import java.io.IOException;
import java.util.UUID;

/**
 * Receipt-printer picker for ReciptActivity and LastReciptPrintActivity (request 8960): the user
 * picks a paired printer, an RFCOMM socket is connected to its Serial Port Profile service, and
 * the screen closes with RESULT_OK. The caller then takes the socket from getSocket() and writes
 * the receipt to it. If the user leaves without a connection, getSocket() returns null.
 */
public class BTWrapperActivity extends DeviceListActivity {

	/** The Bluetooth Serial Port Profile service. */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private static BluetoothSocket mbtSocket = null;

	private ProgressDialog mConnectDialog;

	/**
	 * The socket connected by the last pick, or null when the last run ended without one. The
	 * caller owns it from then on and closes it when done.
	 */
	public static BluetoothSocket getSocket() {
		return mbtSocket;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A fresh run starts without a socket, so leaving without a pick hands back null and not
		// one the caller may already have closed.
		mbtSocket = null;
		super.onCreate(savedInstanceState);
	}

	/**
	 * Connects to the chosen printer in the background instead of returning its address.
	 */
	@Override
	protected void onDeviceChosen(BluetoothDevice device) {
		new ConnectTask(device).execute();
	}

	/**
	 * Opens the RFCOMM socket to the printer's SPP service. connect() blocks, so it runs off the UI
	 * thread; discovery is cancelled first because it slows the connection down.
	 */
	private class ConnectTask extends AsyncTask<Void, Void, BluetoothSocket> {

		private final BluetoothDevice device;

		ConnectTask(BluetoothDevice device) {
			this.device = device;
		}

		@Override
		protected void onPreExecute() {
			String name = device.getName();
			mConnectDialog = ProgressDialog.show(BTWrapperActivity.this,
					CommonMethods.setLanguageToResource(BTWrapperActivity.this,
							R.string.classes_connecting_h_m, R.string.classes_connecting_h_m,
							R.string.classes_connecting_e),
					((name == null) ? "" : name) + " : " + device.getAddress(), true, false);
		}

		@Override
		protected BluetoothSocket doInBackground(Void... params) {
			BluetoothSocket socket = null;
			try {
				mBluetoothAdapter.cancelDiscovery();
				socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
				socket.connect();
				return socket;
			} catch (IOException e) {
				PCLError.log("BTWrapperActivity", "ConnectTask,doInBackground",
						CommonEnviornment.MPCODE, e.toString());
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException closeException) {
						PCLError.log("BTWrapperActivity", "ConnectTask,close",
								CommonEnviornment.MPCODE, closeException.toString());
					}
				}
				return null;
			}
		}

		@Override
		protected void onPostExecute(BluetoothSocket socket) {
			if (mConnectDialog != null && mConnectDialog.isShowing()) {
				mConnectDialog.dismiss();
			}
			mConnectDialog = null;
			if (socket != null) {
				mbtSocket = socket;
				setResult(Activity.RESULT_OK);
				finish();
			} else {
				// The list stays open so another printer can be tried.
				Toast.makeText(BTWrapperActivity.this,
						CommonMethods.setLanguageToResource(BTWrapperActivity.this,
								R.string.classes_printernotconnected_h_m, R.string.classes_printernotconnected_h_m,
								R.string.classes_printernotconnected_e), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mConnectDialog != null && mConnectDialog.isShowing()) {
			mConnectDialog.dismiss();
		}
		super.onDestroy();
	}
}

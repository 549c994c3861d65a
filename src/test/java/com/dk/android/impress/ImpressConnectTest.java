/*
 * Robolectric tests of BluetoothActivity started with the extras from connect. One pairs a device
 * of the expected name and checks that the licence key is refused before any connection; the other
 * starts with Bluetooth off and follows the enable request through to a running scan.
 */
package com.dk.android.impress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.fenvaro.pclbiz.R;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImpressConnectTest {

	/** PrinterSettingActivity.connectEvolutePrinter's extras, and the paired device's name. */
	private static Intent connect(Application app) {
		// API_CONFIG_FILE_ID names the config resource, LICENSE_KEY the key to verify and
		// IMPRESS_NAME the bonded device to look for.
		return new Intent(app, BluetoothActivity.class)
				.putExtra(BluetoothActivity.API_CONFIG_FILE_ID, R.raw.impressapiconfig_panoramic)
				.putExtra(BluetoothActivity.LICENSE_KEY, "YOUR_LICENSE_KEY")
				.putExtra(BluetoothActivity.IMPRESS_NAME, "IMPRESS-1");
	}

	@Test
	public void theAppsLicenceKeyPlaceholderEndsInTheLicenceRefusal() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// A bonded device named as in the IMPRESS_NAME extra, with the adapter on.
		BluetoothDevice impress = adapter.getRemoteDevice("00:11:22:33:44:66");
		shadowOf(impress).setName("IMPRESS-1");
		shadowOf(adapter).setBondedDevices(Collections.singleton(impress));

		// setup runs the whole start, so by its return the key has been checked and the result
		// code set.
		BluetoothActivity activity = Robolectric.buildActivity(BluetoothActivity.class, connect(app)).setup().get();

		assertTrue(activity.isFinishing());
		assertEquals(BluetoothActivity.MESSAGE_EXPIRED, shadowOf(activity).getResultCode());
		// Refused before any socket was opened: the handler has no device to ask.
		assertNull(BluetoothActivity.getBluetoothDeviceHandler().detectPeripherals());
	}

	@Test
	public void bluetoothAllowedByTheUserScansOnceAndTheResumeLetsTheScanRun() {
		Application app = RuntimeEnvironment.getApplication();
		// Here both the connect and the scan permissions are granted.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(false);
		ActivityController<BluetoothActivity> controller = Robolectric.buildActivity(BluetoothActivity.class, connect(app)).setup();
		BluetoothActivity activity = controller.get();
		// With the adapter off, the activity asks for it through an ACTION_REQUEST_ENABLE activity
		// started for a result.
		Intent enable = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());

		// The user allows it: the result comes, then the screen resumes.
		shadowOf(adapter).setEnabled(true);
		// Pause, result, resume is the order a real return from the system prompt follows, and the
		// scan must be running after the resume.
		controller.pause();
		shadowOf(activity).receiveResult(enable, Activity.RESULT_OK, null);
		controller.resume();

		assertTrue(adapter.isDiscovering());
		// Exactly one discovery-finished receiver: the result and the resume together register it
		// once, not twice.
		assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
				.filter(r -> r.intentFilter.hasAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)).count());
		assertFalse(activity.isFinishing());
	}
}

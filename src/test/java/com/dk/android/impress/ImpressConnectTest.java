package com.dk.android.impress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

@RunWith(RobolectricTestRunner.class)
public class ImpressConnectTest {

	@Test
	public void theAppsLicenceKeyPlaceholderEndsInTheLicenceRefusal() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice impress = adapter.getRemoteDevice("00:11:22:33:44:66");
		shadowOf(impress).setName("IMPRESS-1");
		shadowOf(adapter).setBondedDevices(Collections.singleton(impress));

		// PrinterSettingActivity.connectEvolutePrinter's extras, and the paired device's name.
		Intent intent = new Intent(app, BluetoothActivity.class)
				.putExtra(BluetoothActivity.API_CONFIG_FILE_ID, R.raw.impressapiconfig_panoramic)
				.putExtra(BluetoothActivity.LICENSE_KEY, "YOUR_LICENSE_KEY")
				.putExtra(BluetoothActivity.IMPRESS_NAME, "IMPRESS-1");
		BluetoothActivity activity = Robolectric.buildActivity(BluetoothActivity.class, intent).setup().get();

		assertTrue(activity.isFinishing());
		assertEquals(BluetoothActivity.MESSAGE_EXPIRED, shadowOf(activity).getResultCode());
		// Refused before any socket was opened: the handler has no device to ask.
		assertNull(BluetoothActivity.getBluetoothDeviceHandler().detectPeripherals());
	}
}

package com.fenvaro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvaro.pclbiz.R;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

public class SettingsPrinterTest extends SettingsTestCase {

	private BluetoothAdapter adapter;

	/** A phone with Bluetooth off and one paired printer. */
	@Before
	public void pairedPrinter() {
		adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(printer).setName("BT Printer");
		shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Collections.singleton(printer)));
		shadowOf(adapter).setEnabled(false);
	}

	private static String title(ListView rows, int row) {
		return ((TextView) rows.getChildAt(row).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void connectsThePairedPrinterPrintsTheSampleLetterheadAndDisconnects() throws Exception {
		PrinterSettingActivity screen = open(settings(), 1, PrinterSettingActivity.class);
		ListView rows = screen.getListView();
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Intent enable = shadowOf(screen).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
		shadowOf(adapter).setEnabled(true);
		shadowOf(screen).receiveResult(enable, Activity.RESULT_OK, null);

		DeviceListActivity devices = next(screen, DeviceListActivity.class);
		ListView list = (ListView) devices.findViewById(R.id.lstDevices);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("00:11:22:33:44:55", shadowOf(devices).getResultIntent().getStringExtra("DeviceAddress"));
		shadowOf(screen).receiveResult(devices.getIntent(), shadowOf(devices).getResultCode(), shadowOf(devices).getResultIntent());
		waitUntil(() -> "Printer Connected ".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(screen.getString(R.string.printerdisconnecttxt_english), title(rows, 0));

		rows.performItemClick(rows.getChildAt(1), 1, 1);
		Field f = PrinterSettingActivity.class.getDeclaredField("mBluetoothSocket");
		f.setAccessible(true);
		BluetoothSocket socket = (BluetoothSocket) f.get(screen);
		assertEquals("00:11:22:33:44:55", socket.getRemoteDevice().getAddress());
		InputStream printed = shadowOf(socket).getOutputStreamSink();
		byte[] bytes = new byte[printed.available()];
		printed.read(bytes);
		String text = new String(bytes, StandardCharsets.US_ASCII);
		assertTrue(text.startsWith("\u001b!\u0000       Sample Holdings Co\n"));
		assertTrue(text.endsWith("Fax No.  : 000 000 00001\r\r\r\r"));

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals("Printer Disconnected", ShadowToast.getTextOfLatestToast());
		assertEquals(screen.getString(R.string.printerconnecttxt_e), title(rows, 0));
	}

	@Test
	public void testPrintWithNoPrinterConnectedAsksToConnectOne() {
		PrinterSettingActivity screen = open(settings(), 1, PrinterSettingActivity.class);
		screen.getListView().performItemClick(screen.getListView().getChildAt(1), 1, 1);
		assertEquals(screen.getString(R.string.plzprinterconnecttxt_english), dialogText());
	}
}

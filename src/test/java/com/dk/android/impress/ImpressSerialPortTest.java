/*
 * Tests the serial-port mode: sent text must reach the device unchanged, then a barcode scanned on
 * the device must come back through the handler's MESSAGE_READ messages.
 */
package com.dk.android.impress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ImpressSerialPortTest extends ImpressTestCase {

	@Test
	public void sendsDataToTheSerialPortAndReadsABarcode() throws Exception {
		StringBuilder read = new StringBuilder();
		handler.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == BluetoothDeviceHandler.MESSAGE_READ) {
					// arg1 is the number of valid bytes in the message's buffer, and each read is
					// appended as ASCII.
					read.append(new String((byte[]) msg.obj, 0, msg.arg1, StandardCharsets.US_ASCII));
				}
			}
		});
		SerialPortPeripheral serial = new SerialPortPeripheral(handler);
		assertTrue(serial.enterSerialPortMode());
		assertTrue(serial.sendData("PING 42"));
		assertEquals("PING 42", device.serial());
		assertTrue(serial.exitSerialPortMode());

		// The scan comes last: Robolectric's socket is a pipe that takes no more replies once the
		// receiving thread has ended.
		assertTrue(serial.enterSerialPortMode());
		serial.scanBarCode();
		device.scan("8901234567893");
		// The device's reply ends with CR LF, and waitUntil idles the main looper so the posted
		// messages arrive.
		waitUntil(() -> read.toString().equals("8901234567893\r\n"));
	}
}

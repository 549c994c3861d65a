/*
 * Base for the device tests: before each test it opens a Robolectric RFCOMM socket, wraps its two
 * stream ends in an ImpressDevice, attaches a new BluetoothDeviceHandler to the socket and checks
 * peripheral detection; after each test it stops both.
 */
package com.dk.android.impress;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import impressstub.ImpressDevice;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Begins behind the licence check: a BluetoothDeviceHandler joined, as connect joins it once the
 * licence is verified, to the RFCOMM socket whose other end is the stand-in impress device, and the
 * peripherals detected.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ImpressTestCase {

	protected Application app;
	protected BluetoothDeviceHandler handler;
	protected ImpressDevice device;

	@Before
	public void joinDevice() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		// The UUID is the standard Serial Port Profile one.
		BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
				.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		socket.connect();
		// The device reads what the handler writes into the socket and feeds the handler's input.
		device = new ImpressDevice(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
		handler = new BluetoothDeviceHandler(app);
		handler.attach(socket);
		// A detection answer shows the link works before any test begins.
		assertNotNull(handler.detectPeripherals());
	}

	@After
	public void stopDevice() {
		device.stop();
		handler.stop();
	}

	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 rounds of 25 ms, about five seconds, idling the main looper each round so
		// handler messages are delivered.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out waiting");
	}
}

package com.dk.android.impress;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

/**
 * a Device Handler for communication with the Bluetooth devices
 */
public abstract class DeviceHandler {
	/**
	 * Detect Peripherals will provide details about peripherals those are connected to ImPress device.
	 */
	abstract public String detectPeripherals();

	/**
	 * This will provide battrey status , remaining battery percentage and fuel guage data.
	 */
	abstract public String checkBatteryStatus();

	abstract public void stopRecieve();

	/**
	 * Device reset
	 */
	abstract public boolean reset();

	/**
	 * Package-private transport calls: only classes in this package can implement or call them.
	 * The public methods form the application-facing API.
	 */
	abstract byte[] send(byte[] data, byte command, boolean disableCRC);

	abstract byte[] send(byte[] data, byte command, boolean disableCRC,
			boolean enableCRC);

	abstract byte[] receiveACKrNACK();

	/**
	 * Unlike the other receive overloads, this one declares a checked Exception.
	 */
	abstract byte[] receive(byte rc, byte command) throws Exception;

	abstract byte[] receive(int timeout);

	abstract int receiveMagneticStripData(StringBuffer data);

	abstract void magStopReceive();

	abstract int cleanUp() throws IOException;

	abstract void receive();

	abstract public void clearBuffer();

	abstract Context getContext();

	/**
	 * This will register application's handler object,
	 * 
	 * @param handler
	 * */
	abstract public void setHandler(Handler handler);

	abstract byte[] receiveOnce();

}

/*
 * Stand-in for the impress SDK's licence verification, which the first commit does not contain:
 * the vendor's check that a licence key (with the SDK configuration or licence file it comes with)
 * entitles this application to use the device it is connecting to. This stand-in holds no keys and
 * knows no valid licence: it refuses every verification, so BluetoothDeviceHandler.connect ends
 * with BluetoothActivity.MESSAGE_EXPIRED before any connection is opened.
 */
package com.dk.android.impress;

import android.content.Context;

import java.util.Properties;

final class LicenseVerifier {

	private LicenseVerifier() {
	}

	/**
	 * Whether licenseKey is valid for the configuration read from the SDK config (or licence)
	 * file and for the device at deviceAddress. Always false: the stand-in refuses.
	 */
	static boolean verify(Context context, String licenseKey, Properties config,
			String deviceAddress) {
		LogMsg.addLog("Licence refused for model " + config.getProperty("model")
				+ ", device " + deviceAddress);
		return false;
	}
}

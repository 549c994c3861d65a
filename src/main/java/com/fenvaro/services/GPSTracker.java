package com.fenvaro.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.utils.PCLError;

/**
 * The device's location when it is created: the newest last-known fix of the GPS and network
 * providers. Latitude and longitude are 0.0 when there is none.
 */
public class GPSTracker {

	private Location location;

	public GPSTracker(Context ctx) {
		try {
			LocationManager locationManager = (LocationManager) ctx
					.getSystemService(Context.LOCATION_SERVICE);
			Location gps = lastKnown(locationManager, LocationManager.GPS_PROVIDER);
			Location network = lastKnown(locationManager, LocationManager.NETWORK_PROVIDER);
			if (gps != null && (network == null || gps.getTime() >= network.getTime())) {
				location = gps;
			} else {
				location = network;
			}
		} catch (Exception e) {
			PCLError.log("GPSTracker", "GPSTracker", CommonEnviornment.MPCODE, e.toString());
		}
	}

	// A provider that is missing, or not permitted, gives no fix.
	private Location lastKnown(LocationManager locationManager, String provider) {
		try {
			return locationManager.getLastKnownLocation(provider);
		} catch (Exception e) {
			return null;
		}
	}

	public double getLatitude() {
		return location != null ? location.getLatitude() : 0.0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0.0;
	}
}

/*
 * Checks the launcher's device check. An unknown device's first request must validate its IMEI and
 * IMSI, and a registered device must reach a visible login button. With no SIM, or with no
 * network, the splash must close with the matching toast, start no screen and make no request.
 */
package com.fenvaro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.fenvaro.pclbiz.FeatureActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.pclbiz.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The launcher's device check. */
public class StartDeviceCheckTest extends StartTestCase {

	@Test
	public void anUnknownDeviceGoesToRegistration() {
		// The very first request must be the device validation carrying the new identity.
		unknownDevice();
		assertTrue(server.requests().get(0).startsWith("ValidateDeviceRegister?IMEI=" + NEW_IMEI + "&IMSI=" + NEW_IMSI));
	}

	@Test
	public void aRegisteredDeviceGoesToTheLoginScreen() {
		FeatureActivity feature = startApp();
		assertTrue(feature.findViewById(R.id.login_button).isShown());
	}

	@Test
	public void withoutSimOrNetworkTheSplashSaysSoAndCloses() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// An absent SIM is the only thing wrong in this first run.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.isFinishing());
		assertEquals(splash.getString(R.string.nosim_txt_e), ShadowToast.getTextOfLatestToast());

		// The registered identity is restored so that the missing network is the only fault in the
		// second run.
		phone(IMEI, IMSI);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertTrue(splash.isFinishing());
		assertEquals(splash.getString(R.string.nointernet_txt_english), ShadowToast.getTextOfLatestToast());
		// Even after pending work has run, the splash must have started no screen and the server
		// must have seen no request.
		settle();
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertTrue(server.requests().isEmpty());
	}
}

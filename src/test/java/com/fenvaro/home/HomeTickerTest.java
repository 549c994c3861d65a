/*
 * Tests the ticker: the ticker service that login starts is run by hand, and it fetches a message
 * through GetServices with ServiceType=Ticker. The message is kept in the static
 * CommonEnviornment.TICKER_MESSAGE. The grid and a fresh MPDetails both show that same text in
 * their ticker bar. After each test, the service's static timer is cancelled and replaced.
 */
package com.fenvaro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;
import com.fenvaro.services.TickerService;
import com.fenvaro.start.StartTestCase;

import java.lang.reflect.Field;
import java.util.Timer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The ticker. */
public class HomeTickerTest extends StartTestCase {

	/** The service's static timer would keep polling into the next tests: a fresh one replaces it. */
	@After
	public void stopTicker() throws Exception {
		// The timer is a private static field, so it is reached by reflection and read with a null
		// instance.
		Field timer = TickerService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		((Timer) timer.get(null)).cancel();
		// A cancelled java.util.Timer cannot schedule again, so a new one is set for the next
		// test's service to use.
		timer.set(null, new Timer());
	}

	@Test
	public void theTickerServicePollsAndTheScreensShowItsMessage() {
		MPDetails details = login();
		Intent ticker;
		// getNextStartedService consumes each start in turn, so other services started at login
		// are passed over until the ticker's intent appears.
		do {
			ticker = shadowOf(app).getNextStartedService();
		} while (!ticker.getComponent().getClassName().equals(TickerService.class.getName()));
		// Robolectric records service starts without running them, so the service is created and
		// started here with its own intent.
		Robolectric.buildService(TickerService.class, ticker).create().startCommand(0, 1);
		// The message arrives from the timer's polling, so it is waited for and not read at once.
		waitUntil(() -> CommonEnviornment.TICKER_MESSAGE.startsWith("Welcome Rajesh Patil.  Pay installments on time"));
		assertTrue(server.requests().contains("GetServices?MPCODE=" + MP + "&ServiceType=Ticker&IMSI=" + IMSI + "&IMEI=" + IMEI));

		click(details, R.id.imgSignOut);
		AppFeatureMenuActivity home = next(details, AppFeatureMenuActivity.class);
		assertEquals(CommonEnviornment.TICKER_MESSAGE, text(home, R.id.txtTicker));
		home.onBackPressed();
		assertEquals(CommonEnviornment.TICKER_MESSAGE, text(next(home, MPDetails.class), R.id.txtTicker));
	}
}

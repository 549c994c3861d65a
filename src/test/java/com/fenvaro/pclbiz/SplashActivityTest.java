/*
 * Checks that the splash screen, when no server is listening, shows the time-out toast and
 * finishes. The web-service base is pointed at a local port that was bound and then released, so
 * connections to it are refused. The main looper is idled in a loop so the splash's posted work
 * can run.
 */
package com.fenvaro.pclbiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvaro.utils.Utils;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void withNoServerTheSplashShowsTheTimeOutAndCloses() throws Exception {
		// Binding port 0 picks a free port. Closing the socket leaves nothing listening on it.
		try (ServerSocket closed = new ServerSocket(0)) {
			Utils.PCLLive_WebServices = "http://localhost:" + closed.getLocalPort() + "/";
		}
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertNotNull(splash.findViewById(R.id.progressBar_1));

		// Polls for up to 200 rounds of 25 ms, about 5 seconds. Each round idles the main looper
		// so results posted from background work are handled.
		for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(splash.isFinishing());
		assertEquals(splash.getString(R.string.tmeout_txt_english), ShadowToast.getTextOfLatestToast());
	}
}

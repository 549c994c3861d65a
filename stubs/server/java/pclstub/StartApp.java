/*
 * The README's start command, not a test of the app: starts the web-service stand-in, then launches the
 * app's launcher (SplashActivity) under Robolectric as a phone would, with only the host's part set (SIM
 * ready, IMEI and IMSI, network), and prints the screen that the app reaches: the activity's name and its
 * visible texts.
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false                      (registered device)
 *   mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dpclbiz.device=unknown
 */
package pclstub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvaro.pclbiz.SplashActivity;
import com.fenvaro.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start(0);
		try {
			Utils.PCLLive_WebServices = server.baseUrl();
			// A fresh install: no state files left from an earlier run.
			deleteTree(new java.io.File("data/data/com.fenvaro.pclbiz"));
			boolean unknown = "unknown".equals(System.getProperty("pclbiz.device"));
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
			shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
			shadowOf(phone).setDeviceId(unknown ? "490154203237518" : "356938035643809");
			shadowOf(phone).setSubscriberId(unknown ? "404459876543210" : "404450123456789");

			Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
			Intent next = null;
			for (int i = 0; i < 400 && next == null && !screen.isFinishing(); i++) {
				Thread.sleep(25);
				shadowOf(Looper.getMainLooper()).idle();
			}
			next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				screen = Robolectric.buildActivity(cls, next).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
			}
			StringBuilder out = new StringBuilder("Screen: " + screen.getClass().getName() + "\n");
			texts(screen.getWindow().getDecorView(), out);
			System.out.println(out);
		} finally {
			server.stop();
		}
	}

	private static void deleteTree(java.io.File f) {
		java.io.File[] children = f.listFiles();
		if (children != null) {
			for (java.io.File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("  ").append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}

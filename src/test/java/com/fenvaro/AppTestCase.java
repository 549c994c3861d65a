package com.fenvaro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.FeatureActivity;
import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;
import com.fenvaro.pclbiz.SplashActivity;
import com.fenvaro.utils.Utils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import pclstub.StandInServer;

/**
 * The host for the app's job tests: the web-service stand-in on a free loopback port, a phone with a
 * ready SIM, the registered device's IMEI/IMSI and a network, no state files, and the app's static
 * state as a fresh process has it. Helpers walk the app from its start as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/** The stand-in's registered device, owned by MP {@link #MP} with M-PIN {@link #PIN}. */
	protected static final String IMEI = "356938035643809";
	protected static final String IMSI = "404450123456789";
	protected static final String MP = "MHPN-01-1001";
	protected static final String PIN = "123456";

	private static final File STATE = new File("data/data/com.fenvaro.pclbiz");
	private static Map<Field, Object> freshStatics;

	protected StandInServer server;
	protected Application app;

	@Before
	public void startHost() throws Exception {
		resetStatics(CommonEnviornment.class);
		// The referred MP picked in MPDetails is a static that a fresh process starts without.
		MPDetails.selectedMPCode = "";
		deleteTree(STATE);
		server = StandInServer.start(0);
		Utils.PCLLive_WebServices = server.baseUrl();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		phone(IMEI, IMSI);
	}

	@After
	public void stopHost() {
		server.stop();
		deleteTree(STATE);
	}

	/** The phone's SIM: ready, with these ids. */
	protected void phone(String imei, String imsi) {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setDeviceId(imei);
		shadowOf(tm).setSubscriberId(imsi);
	}

	/** Runs the main looper, letting background tasks post to it, until the condition holds. */
	protected static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting");
	}

	/** Lets the main looper and background tasks run for a moment. */
	protected static void settle() {
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits until {@code from} starts an activity of class {@code cls} (other screens it starts on the
	 * way, such as first-visit help, are passed over), then creates that screen with its intent.
	 */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			Intent i;
			while ((i = shadowOf(from).getNextStartedActivity()) != null) {
				if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		T screen = Robolectric.buildActivity(cls, found[0]).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** The app's launcher up to the screen for a registered device. */
	protected FeatureActivity startApp() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return next(splash, FeatureActivity.class);
	}

	/** Signs in with the M-PIN on FeatureActivity; the sixth digit submits. */
	protected MPDetails login() {
		FeatureActivity feature = startApp();
		click(feature, R.id.login_button);
		int[] pins = { R.id.etxtPin1, R.id.etxtPin2, R.id.etxtPin3, R.id.etxtPin4, R.id.etxtPin5, R.id.etxtPin6 };
		for (int i = 0; i < 6; i++) {
			type(feature, pins[i], PIN.substring(i, i + 1));
		}
		return next(feature, MPDetails.class);
	}

	/** Signs in and opens the home grid with MPDetails' next arrow. */
	protected AppFeatureMenuActivity home() {
		MPDetails details = login();
		waitUntil(() -> details.findViewById(R.id.imgSignOut) != null);
		click(details, R.id.imgSignOut);
		return next(details, AppFeatureMenuActivity.class);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String text) {
		TextView v = (TextView) a.findViewById(id);
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		v.setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The message of the newest dialog (the app's dialogs show it in user_textView). */
	protected static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", d);
		TextView t = (TextView) d.findViewById(R.id.user_textView);
		return t == null ? null : t.getText().toString();
	}

	private static void resetStatics(Class<?> cls) throws Exception {
		if (freshStatics == null) {
			freshStatics = new HashMap<>();
			for (Field f : cls.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m)) {
					f.setAccessible(true);
					freshStatics.put(f, f.get(null));
				}
			}
		}
		for (Map.Entry<Field, Object> e : freshStatics.entrySet()) {
			e.getKey().set(null, e.getValue());
		}
	}

	protected static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}
}

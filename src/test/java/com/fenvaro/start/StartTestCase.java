package com.fenvaro.start;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.fenvaro.AppTestCase;
import com.fenvaro.pclbiz.R;
import com.fenvaro.pclbiz.SplashActivity;
import com.fenvaro.registration.RegistrationActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for the start, sign-in and home tests. */
public abstract class StartTestCase extends AppTestCase {

	/** A device the stand-in does not know, and the MP the seeded data keeps for registering it. */
	protected static final String NEW_IMEI = "490154203237518";
	protected static final String NEW_IMSI = "404459876543210";
	protected static final String NEW_MP = "MHPN-01-1012";

	/** The launcher on a phone the stand-in does not know, up to the registration screen. */
	protected RegistrationActivity unknownDevice() {
		phone(NEW_IMEI, NEW_IMSI);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return next(splash, RegistrationActivity.class);
	}

	/** Types one character into each field. */
	protected static void digits(Activity a, String text, int... ids) {
		for (int i = 0; i < ids.length; i++) {
			type(a, ids[i], text.substring(i, i + 1));
		}
	}

	/** Types key by key, as the keyboard does. */
	protected static void keys(Activity a, int id, String text) {
		for (char c : text.toCharArray()) {
			((EditText) a.findViewById(id)).append(String.valueOf(c));
		}
	}

	/** Waits until the newest app dialog shows this message. */
	protected static void shows(String message) {
		waitUntil(() -> message.equals(shown()));
	}

	/** The newest app dialog's message, null when there is none. */
	protected static String shown() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || d.findViewById(R.id.user_textView) == null ? null : dialogText();
	}

	/** Taps the newest dialog's OK (Yes) button. */
	protected static void ok() {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogokbtn).performClick();
		settle();
	}

	/** The last line of a state file. */
	protected static String readLast(File file) {
		try {
			List<String> lines = Files.readAllLines(file.toPath());
			return lines.get(lines.size() - 1);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}

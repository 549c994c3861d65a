package com.fenvaro.messaging;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.widget.AdapterView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.fenvaro.AppTestCase;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.GCMIntentService;
import com.fenvaro.pclbiz.R;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Walks to the messaging screens from the home grid (tile 7), and delivers push messages. */
public abstract class MessagingTestCase extends AppTestCase {

	protected MessagingClick messaging() {
		AppFeatureMenuActivity home = home();
		tap((AdapterView<?>) home.findViewById(R.id.gridView1), 7);
		return next(home, MessagingClick.class);
	}

	/** The compose screen with the message type chosen: 0 Team, 1 Individual, 2 Direct. */
	protected MessagingActivity compose(MessagingClick menu, int type) {
		tap(menu.getListView(), 0);
		MessagingActivity compose = next(menu, MessagingActivity.class);
		((IcsSpinner) compose.findViewById(R.id.messagetype_spinner)).setSelection(type);
		settle();
		return compose;
	}

	protected static void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getChildAt(position), position, position);
		settle();
	}

	/** Types the text, taps Send and waits for the answer in a message dialog. */
	protected void send(MessagingActivity compose, String text) {
		Dialog before = ShadowDialog.getLatestDialog();
		type(compose, R.id.editTextSMS, text);
		click(compose, R.id.buttonSend);
		waitUntil(() -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.user_textView) != null);
	}

	/** The text and the sorted recipients of the newest message on the server. */
	protected List<String> lastMessage() {
		synchronized (server.records()) {
			JSONArray all = server.records().optJSONArray("Messages");
			JSONObject m = all.optJSONObject(all.length() - 1);
			List<String> to = new ArrayList<String>();
			for (int i = 0; i < m.optJSONArray("To").length(); i++) {
				to.add(m.optJSONArray("To").optJSONObject(i).optString("MPCode"));
			}
			Collections.sort(to);
			to.add(0, m.optString("Text"));
			return to;
		}
	}

	/**
	 * A push message as the GCM client delivers it (RECEIVE with the Base64 payload in "message"),
	 * then the started GCMIntentService run as the system would (the host's part under Robolectric).
	 * The clock moves on a second, as between two pushes.
	 */
	protected void push(String json) throws Exception {
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message",
				Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP)));
		settle();
		Intent started = started("com.google.android.c2dm.intent.RECEIVE");
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().get();
		Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
		handle.setAccessible(true);
		handle.invoke(service, started);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The next service start with this action or class name (earlier ones, e.g. GCM registration, are passed over). */
	protected Intent started(String actionOrClass) {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (actionOrClass.equals(i.getAction()) || actionOrClass.equals(i.getComponent().getClassName())) {
				return i;
			}
		}
		throw new AssertionError("not started: " + actionOrClass);
	}
}

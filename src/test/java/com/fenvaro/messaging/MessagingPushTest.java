/*
 * Tests the push messages as GCM delivers them. Each MessageType ends either on a screen started
 * at once or on a notification, and tapped() finds a notification by its title and returns the
 * intent it would open. Each target activity is then built from that intent to check what it
 * shows. The second test logs in with a second phone identity, marks a stored delivery unread, and
 * pushes type 5. That starts the message-poll service, whose notification opens a message list
 * where tapping an entry marks it read on the server.
 */
package com.fenvaro.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.fenvaro.pclbiz.FeatureActivity;
import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;
import com.fenvaro.pclbiz.SplashActivity;
import com.fenvaro.pclbiz.advertisement.AdViewActivity;
import com.fenvaro.pclbiz.notifications.MessageViewActivity;
import com.fenvaro.pclbiz.webview.WebViewActivity;
import com.fenvaro.services.getServerMessagesService;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MessagingPushTest extends MessagingTestCase {

	/** The intent that the notification with this title opens. */
	private Intent tapped(String title) {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			// Matches on the title extra and returns the intent saved in the notification's
			// PendingIntent.
			if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
				return shadowOf(n.contentIntent).getSavedIntent();
			}
		}
		throw new AssertionError("no notification " + title);
	}

	@Test
	public void eachPushTypeEndsOnItsScreenOrNotification() throws Exception {
		String page = server.baseUrl() + "files/circulars/CIR-101.pdf";
		String ads = server.baseUrl() + "files/products/1.png," + server.baseUrl() + "files/products/2.png";
		push("{\"MessageType\":\"0\",\"MessageTitle\":\"Page\",\"WebURL\":\"" + page + "\"}");
		push("{\"MessageType\":\"1\",\"MessageTitle\":\"Text\",\"MessageDetails\":\"<b>Meet</b> at 10\"}");
		push("{\"MessageType\":\"2\",\"AdvertisementURL\":\"" + ads + "\"}");
		// A type 2 push starts the ad screen directly, with no notification, so its intent is
		// taken before later pushes start anything else.
		Intent adShown = shadowOf(app).getNextStartedActivity();
		assertEquals(AdViewActivity.class.getName(), adShown.getComponent().getClassName());
		push("{\"MessageType\":\"3\",\"MessageTitle\":\"Home page\"}");
		push("{\"MessageType\":\"4\",\"MessageTitle\":\"Update\"}");
		push("{\"MessageType\":\"6\",\"MessageTitle\":\"Screen\",\"ActivityName\":\"com.fenvaro.messaging.MessagingClick\"}");
		// A type 6 push naming no real screen opens the app's start screen.
		push("{\"MessageType\":\"6\",\"MessageTitle\":\"Lost screen\",\"ActivityName\":\"com.fenvaro.pclbiz.NoSuchActivity\"}");
		// A type 7 push has no title and is found below under the app's name.
		push("{\"MessageType\":\"7\"}");

		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, tapped("Page")).setup().get();
		assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webkit)).getLastLoadedUrl());
		MessageViewActivity text = Robolectric.buildActivity(MessageViewActivity.class, tapped("Text")).setup().get();
		// The bold tags in the pushed HTML are not shown, only the text "Meet at 10".
		assertEquals("Meet at 10", text(text, R.id.message_textView));
		AdViewActivity ad = Robolectric.buildActivity(AdViewActivity.class, adShown).setup().get();
		// The two comma-separated image URLs give two pages.
		assertEquals(2, ((ViewPager) ad.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("about:blank", tapped("Home page").getStringExtra("WEBURL_INTENT"));
		assertEquals("https://play.google.com/store/apps/details?id=com.fenvaro.pclbiz", tapped("Update").getDataString());
		assertEquals(MessagingClick.class.getName(), tapped("Screen").getComponent().getClassName());
		assertEquals(SplashActivity.class.getName(), tapped("Lost screen").getComponent().getClassName());
		assertEquals(SplashActivity.class.getName(), tapped(app.getString(R.string.app_name)).getComponent().getClassName());
	}

	@Test
	public void inMarathiThePollNotifiesAndItsListMarksATappedMessageRead() throws Exception {
		// A second IMEI and IMSI, whose login uses PIN 234567 and, going by the header checked
		// below, Marathi text.
		phone("356938035643817", "404450123456790");
		FeatureActivity feature = startApp();
		click(feature, R.id.login_button);
		int[] pins = { R.id.etxtPin1, R.id.etxtPin2, R.id.etxtPin3, R.id.etxtPin4, R.id.etxtPin5, R.id.etxtPin6 };
		// Each of the six PIN boxes takes one digit of the PIN.
		for (int i = 0; i < 6; i++) {
			type(feature, pins[i], "234567".substring(i, i + 1));
		}
		next(feature, MPDetails.class);
		// The stand-in's message 1 to this MP is made unread again, so the poll has one to show.
		JSONObject delivery = server.records().optJSONArray("Messages").optJSONObject(0).optJSONArray("To").optJSONObject(0);
		// The records are changed under their lock, the same lock the test's own readers take
		// while the server may be answering.
		synchronized (server.records()) {
			delivery.put("Read", false);
		}
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, MPDetails.class);
		// MPDetails is reported as the top task while the poll runs.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(top));

		push("{\"MessageType\":\"5\"}");
		// A type 5 push starts the message-poll service. started() skips earlier service starts to
		// find it.
		Intent poll = started(getServerMessagesService.class.getName());
		Robolectric.buildService(getServerMessagesService.class, poll).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The poll's notification is expected under id 0.
		Notification note = shadowOf(nm).getNotification(0);
		assertNotNull(note);

		getMessageListActivity list = Robolectric.buildActivity(getMessageListActivity.class,
				shadowOf(note.contentIntent).getSavedIntent()).setup().get();
		assertEquals(list.getString(R.string.messageslisttxt_h_m), text(list, R.id.circulars_textView));
		ExpandableListView messages = (ExpandableListView) list.findViewById(R.id.expandableListView);
		// Only the delivery marked unread above is listed, as group 0.
		assertEquals(1, messages.getExpandableListAdapter().getGroupCount());
		assertEquals("Please complete this month's collections before the 25th.", messages.getExpandableListAdapter().getChild(0, 0));
		tap(messages, 0);
		// Tapping the message sets Read on that same delivery.
		waitUntil(() -> delivery.optBoolean("Read"));
	}
}

/*
 * Tests the messaging inbox and sentbox that the home grid's messaging menu opens. The inbox lists
 * messages newest first under the sender's name, with each text as the group's child. Opening a
 * message marks its delivery as read on the server, and only once. A message sent as a Direct
 * message shows up as the last group in the sentbox.
 */
package com.fenvaro.messaging;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.pclbiz.R;

import org.json.JSONArray;
import org.junit.Test;

public class MessagingBoxTest extends MessagingTestCase {

	private static TextView sender(ExpandableListView list, int group) {
		// Builds the group view from the adapter with no recycled view, then reads its title,
		// which holds the sender.
		return (TextView) list.getExpandableListAdapter().getGroupView(group, false, null, list).findViewById(R.id.title);
	}

	@Test
	public void inboxShowsNewestFirstAndOpeningOneMarksItRead() {
		MessagingClick menu = messaging();
		// What the ticker service last fetched shows on the inbox's ticker bar.
		CommonEnviornment.TICKER_MESSAGE = "Pay installments on time";
		tap(menu.getListView(), 1);
		InboxListActivity inbox = next(menu, InboxListActivity.class);
		assertEquals("Pay installments on time", text(inbox, R.id.txtTicker));
		ExpandableListView list = (ExpandableListView) inbox.findViewById(R.id.expandableListView);
		// Two messages, newest first: Vikas Jadhav's message at group 0, then Sneha Kulkarni's.
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertEquals("Vikas Jadhav", sender(list, 0).getText().toString());
		assertEquals("Two new folios enrolled in Andheri this week.", list.getExpandableListAdapter().getChild(0, 0));
		assertEquals("Sneha Kulkarni", sender(list, 1).getText().toString());

		tap(list, 0);
		// Group 0 matches the message at index 2 in the server's Messages array, so its first
		// delivery is the one that opening group 0 should mark read.
		JSONArray to = server.records().optJSONArray("Messages").optJSONObject(2).optJSONArray("To");
		waitUntil(() -> to.optJSONObject(0).optBoolean("Read"));
		tap(list, 0);
		// The second tap opens a message already read, so the count of GetSetMessage requests
		// stays at 1.
		assertEquals(1, server.requests().stream().filter(r -> r.startsWith("GetSetMessage?")).count());
	}

	@Test
	public void aSentMessageAppearsInTheSentbox() {
		MessagingClick menu = messaging();
		MessagingActivity compose = compose(menu, 2);
		send(compose, "Hello directs");
		tap(menu.getListView(), 2);
		SentboxListActivity sent = next(menu, SentboxListActivity.class);
		ExpandableListAdapter box = ((ExpandableListView) sent.findViewById(R.id.expandableListView)).getExpandableListAdapter();
		// The sent message adds a third group, which sits last at index 2.
		assertEquals(3, box.getGroupCount());
		TextView last = (TextView) box.getChildView(2, 0, true, null, null).findViewById(R.id.message);
		assertEquals("Hello directs", last.getText().toString());
	}
}

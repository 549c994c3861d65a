/*
 * Tests composing messages of the three types: Team, sent to a range of chain ranks, Individual,
 * sent to MPs ticked in a picker, and Direct. pickRank opens the rank list from a compose button
 * and taps the matching rank. Each send is checked through the success dialog and through
 * lastMessage(), which is the newest stored text followed by its sorted recipient codes. Refusals
 * must store nothing and must keep the typed text.
 */
package com.fenvaro.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fenvaro.pclbiz.R;
import com.fenvaro.reports.ChainRankListActivity;

import java.util.Arrays;

import org.junit.Test;

public class MessagingSendTest extends MessagingTestCase {

	private void pickRank(MessagingActivity compose, int button, String rank) {
		click(compose, button);
		ChainRankListActivity ranks = next(compose, ChainRankListActivity.class);
		ListView list = ranks.getListView();
		// Every row whose label equals the rank is tapped, not only the first.
		for (int i = 0; i < list.getCount(); i++) {
			if (rank.equals(list.getItemAtPosition(i))) {
				tap(list, i);
			}
		}
	}

	@Test
	public void teamRangeReachesTheTeamOfThoseRanksAndClearsTheText() {
		MessagingActivity compose = compose(messaging(), 0);
		// The From rank is RFO and the To rank is SFO. The To button then shows the chosen rank.
		pickRank(compose, R.id.chainlist_spinner, "RFO");
		pickRank(compose, R.id.torank_Button, "SFO");
		assertEquals("SFO", text(compose, R.id.torank_Button));

		send(compose, "Meet at 10");
		assertEquals("Message Sent successfully.", dialogText());
		// A successful send empties the text box.
		assertEquals("", text(compose, R.id.editTextSMS));
		// The text comes first, then the recipients sorted by code, as lastMessage builds them.
		assertEquals(Arrays.asList("Meet at 10", "MHPN-01-1002", "MHPN-01-1003", "MHPN-01-1004", "MHPN-01-1005",
				"MHPN-01-1012"), lastMessage());
	}

	@Test
	public void teamSendRefusesAnEmptyTextAndAnInvalidRange() {
		MessagingActivity compose = compose(messaging(), 0);
		click(compose, R.id.torank_Button);
		// A To rank cannot be picked before a From rank.
		assertEquals("Please Enter First From Rank then try To Rank", dialogText());
		click(compose, R.id.buttonSend);
		assertEquals(compose.getString(R.string.entermessagetxt_english), dialogText());

		pickRank(compose, R.id.chainlist_spinner, "RFO");
		pickRank(compose, R.id.torank_Button, "RFO");
		// The From rank is changed to SFO after the To rank was set to RFO, which leaves a range
		// the send rejects.
		pickRank(compose, R.id.chainlist_spinner, "SFO");
		send(compose, "Meet at 10");
		assertEquals("Range of From and To Rank is inValid.", dialogText());
		assertEquals("Meet at 10", text(compose, R.id.editTextSMS));
		// The refused sends stored nothing: the Messages array still has 4 entries.
		assertEquals(4, server.records().optJSONArray("Messages").length());
	}

	@Test
	public void directReachesTheDirectChain() {
		MessagingActivity compose = compose(messaging(), 2);
		send(compose, "Hello directs");
		assertEquals("Message Sent successfully.", dialogText());
		// A Direct message is sent with messageTypeID=1.
		assertTrue(server.requests().get(server.requests().size() - 1).contains("messageTypeID=1&"));
		assertEquals(Arrays.asList("Hello directs", "MHPN-01-1002", "MHPN-01-1003"), lastMessage());
	}

	@Test
	public void individualReachesExactlyTheTickedMps() {
		MessagingActivity compose = compose(messaging(), 1);
		// The picker is opened twice and rows 1 and 4 are ticked both times. The selection still
		// lists the two MPs once each, so repeat picks are not added twice.
		for (int open = 0; open < 2; open++) {
			click(compose, R.id.mpname_Button);
			IndMPListActivity picker = next(compose, IndMPListActivity.class);
			ListView list = (ListView) picker.findViewById(R.id.listview);
			// Nine MPs are listed, with Amit Deshmukh at row 0.
			assertEquals(9, list.getCount());
			assertEquals("Amit Deshmukh", ((NameBean) list.getItemAtPosition(0)).getName());
			tap(list, 1);
			tap(list, 4);
			click(picker, R.id.btnAdd);
		}
		assertEquals("Selected MP:\nAnil Pawar,Pooja Shinde", text(compose, R.id.txtSelectedMP));

		send(compose, "Hello you two");
		assertEquals("Message Sent successfully.", dialogText());
		assertEquals(Arrays.asList("Hello you two", "MHPN-01-1004", "MHPN-01-1005"), lastMessage());
	}
}

/*
 * Tests the three report screens opened from grid tiles 1 to 3: business summary, business details
 * and recharge history. Each test sets dates with pickDate or keeps the defaults, presses OK, and
 * reads the result list's adapter items joined one per line. The last test points the web-service
 * base URL at a local HTTP server that answers with an HTML page, and expects each report to show
 * the time-out dialog.
 */
package com.fenvaro.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.ListView;

import com.fenvaro.businessDetails.BuisnessDetailsActivity;
import com.fenvaro.businessDetails.ListBuisnessDetailsActivity;
import com.fenvaro.businessSummary.BuisnessSummeryActivity;
import com.fenvaro.businessSummary.ListBuisnessSummeryActivity;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.rechargeHistory.ListRechargeHistoryActivity;
import com.fenvaro.rechargeHistory.RechargeHistoryActivity;
import com.fenvaro.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BusinessReportsTest extends BusinessHost {

	/**
	 * Formatted with a zero-padded day and month and a four-digit year, the same form the date
	 * buttons and list rows show.
	 */
	private static final String YESTERDAY = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));

	/**
	 * A real row view is passed so that the click listener receives one.
	 */
	private static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void aSummaryDaysRowOpensThatDaysTransactions() {
		BuisnessSummeryActivity summary = tile(home(), 1, BuisnessSummeryActivity.class);
		pickDate(summary, R.id.fromdate_Button, LocalDate.now().minusDays(1));
		assertEquals(YESTERDAY, text(summary, R.id.fromdate_Button));
		// the to-date picker, opened for the first time, still starts at today
		click(summary, R.id.todate_Button);
		DatePickerDialog toPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		DatePicker to = toPicker.getDatePicker();
		LocalDate today = LocalDate.now();
		// Compared without zero padding; the picker's month is zero-based, hence the +1.
		assertEquals(today.getDayOfMonth() + "/" + today.getMonthValue() + "/" + today.getYear(),
				to.getDayOfMonth() + "/" + (to.getMonth() + 1) + "/" + to.getYear());
		// Dismissing leaves the to-date at today, so the range is yesterday to today.
		toPicker.dismiss();
		click(summary, R.id.okButton);
		ListBuisnessSummeryActivity days = next(summary, ListBuisnessSummeryActivity.class);
		String[] rows = rows(days.getListView()).split("\n");
		// split drops the trailing empty string after the final newline, so a length of 2 means
		// exactly two rows.
		assertEquals(2, rows.length);
		// Yesterday's row shows one transaction totalling 2000.
		assertTrue(rows[0], rows[0].contains(YESTERDAY + " 1 2000 "));
		tapRow(days.getListView(), 0);
		ListBuisnessDetailsActivity details = next(days, ListBuisnessDetailsActivity.class);
		// A details row reads index, serial, folio, amount and transaction number; the day has one
		// transaction, TX100006.
		assertEquals("0 1 2101-15-0002 2000 Transaction No: TX100006\n", rows(details.getListView()));
	}

	@Test
	public void theDetailsTileListsTheChosenDaysTransactions() {
		BuisnessDetailsActivity day = tile(home(), 2, BuisnessDetailsActivity.class);
		// Pressing OK without picking a date lists today's transactions, which is why yesterday's
		// TX100006 is absent.
		click(day, R.id.okButton);
		String rows = rows(next(day, ListBuisnessDetailsActivity.class).getListView());
		assertTrue(rows, rows.contains("2101-15-0001 1000 Transaction No: TX100003"));
		assertTrue(rows, rows.contains("2104-18-0008 1000 Transaction No: TX100028"));
		assertFalse(rows, rows.contains("TX100006"));
	}

	@Test
	public void theRechargeHistoryListsTheTopUpsInTheRange() {
		RechargeHistoryActivity range = tile(home(), 3, RechargeHistoryActivity.class);
		// The from-date is the first day of the month two months back, which widens the range to
		// include the older top-ups.
		pickDate(range, R.id.fromdate_Button, LocalDate.now().minusMonths(2).withDayOfMonth(1));
		click(range, R.id.okButton);
		String rows = rows(next(range, ListRechargeHistoryActivity.class).getListView());
		// Rows start with a zero-based index followed by a one-based serial, and the newest top-up
		// (dated yesterday) comes third.
		assertTrue(rows, rows.startsWith("0 1 MHPN-01-1001 20000 "));
		assertTrue(rows, rows.contains("\n1 2 MHPN-01-1001 25000 "));
		assertTrue(rows, rows.contains("\n2 3 MHPN-01-1001 10000 " + YESTERDAY));
	}

	@Test
	public void aReplyThatIsNoListShowsTheTimeOut() throws Exception {
		AppFeatureMenuActivity menu = home();
		BuisnessSummeryActivity summary = tile(menu, 1, BuisnessSummeryActivity.class);
		click(summary, R.id.okButton);
		ListBuisnessSummeryActivity days = next(summary, ListBuisnessSummeryActivity.class);
		// the network now answers every request with a sign-in page
		HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		portal.createContext("/", ex -> {
			byte[] page = "<html>Sign in to use this network</html>".getBytes("UTF-8");
			ex.sendResponseHeaders(200, page.length);
			ex.getResponseBody().write(page);
			ex.close();
		});
		portal.start();
		try {
			// PCLLive_WebServices is a static field, so every later request from any screen goes
			// to the HTML server instead.
			Utils.PCLLive_WebServices = "http://127.0.0.1:" + portal.getAddress().getPort() + "/ws/";
			String timeOut = menu.getString(R.string.tmeout_txt_english);
			tapRow(days.getListView(), 0);
			// The tapped summary row, a repeated summary and the recharge history each have to
			// fall back to the time-out message.
			waitUntil(() -> timeOut.equals(dialogText()));
			click(summary, R.id.okButton);
			waitUntil(() -> timeOut.equals(dialogText()));
			RechargeHistoryActivity range = tile(menu, 3, RechargeHistoryActivity.class);
			click(range, R.id.okButton);
			waitUntil(() -> timeOut.equals(dialogText()));
		} finally {
			// Stopping in finally frees the port even when a wait fails.
			portal.stop(0);
		}
	}
}

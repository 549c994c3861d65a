/*
 * Walks the team-strength, team-performance, pending-installment and due-date screens from the
 * reports menu against the test server. tapRow finds menu rows by title, swipe feeds a touch pair
 * to a view's listener, and pick sets a date dialog. listText flattens a detail list into
 * pipe-separated cells. lastRequest returns the newest server request for a method, so each
 * drill-down is checked by the query it sent. tapRow, swipe and pick idle the main looper before
 * returning, so the next step sees the resulting state.
 */
package com.fenvaro.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvaro.AppTestCase;
import com.fenvaro.pclbiz.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The reports menu's Performance Reports row (team strength by rank and by location, team
 * performance), its Pending Installments and Folio Due Date rows.
 */
public class ReportsTeamAndDuesTest extends AppTestCase {

	/** Home grid tile 6, the reports menu. */
	protected ReportsClickActivityFinal reports() {
		// performItemClick with position and id 6 and no view goes straight to the grid's item
		// listener. The menu is looked up as the activity started from the grid's context.
		GridView grid = (GridView) home().findViewById(R.id.gridView1);
		grid.performItemClick(null, 6, 6);
		return next((Activity) grid.getContext(), ReportsClickActivityFinal.class);
	}

	/** Taps the row whose title is the given text in a menu built of reportlistrow views. */
	protected static void tapRow(Activity menu, int listId, String title) {
		ViewGroup list = (ViewGroup) menu.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) {
				row.performClick();
				// Idling runs the click's posted work before the caller looks for the next
				// activity.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A missing title fails the test rather than letting it carry on from the wrong screen.
		throw new AssertionError("no row " + title);
	}

	/**
	 * Opens the processed group's Performance Reports row and returns the menu it starts.
	 */
	protected PerformanceReportClickActivity performanceReports() {
		ReportsClickActivityFinal reports = reports();
		tapRow(reports, R.id.lnlProcessList, "Performance Reports");
		return next(reports, PerformanceReportClickActivity.class);
	}

	/** Waits out a page turn (the screens hold it a second behind a loading dialog). */
	protected static void waitForText(Activity a, int id, String text) {
		waitUntil(() -> text.equals(text(a, id)));
	}

	/**
	 * Only the view's registered listener gets the events: a down and an up 50 ms apart at the
	 * same height. A negative dx moves left by that many pixels, which pages forward in these
	 * screens; a positive dx pages back.
	 */
	protected static void swipe(View v, float dx) {
		long t = SystemClock.uptimeMillis();
		View.OnTouchListener l = shadowOf(v).getOnTouchListener();
		l.onTouch(v, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		l.onTouch(v, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300 + dx, 300, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds each adapter row fresh and appends its name, code and business text with a | after
	 * each, one line per row. A row reads, for example, "MP Name: Kavita More|MP Code:
	 * MHPN-01-1006|Business: 10000|".
	 */
	protected static String listText(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			for (int id : new int[] { R.id.txtMPName, R.id.txtMPCode, R.id.txtBusiness }) {
				b.append(((TextView) row.findViewById(id)).getText()).append('|');
			}
			b.append('\n');
		}
		return b.toString();
	}

	/**
	 * Scans every recorded request and keeps the last one that starts with method followed by ?,
	 * so earlier calls to the same method are ignored. On failure the message lists all requests.
	 */
	protected String lastRequest(String method) {
		String found = null;
		for (String r : server.requests()) {
			if (r.startsWith(method + "?")) {
				found = r;
			}
		}
		assertNotNull("no " + method + " request in " + server.requests(), found);
		return found;
	}

	@Test
	public void teamStrengthByRankPagesTheRanksAndOpensTheAchievers() {
		PerformanceReportClickActivity menu = performanceReports();
		tapRow(menu, R.id.lnlProcessList, "Team Strength");
		TeamStrengthActivity2 ranks = next(menu, TeamStrengthActivity2.class);
		// summary=1 is the rank overview. The drill-down below sends summary=2 with the achiever
		// kind and the rank.
		assertTrue(lastRequest("getTeamStength").contains("summary=1"));
		assertEquals("Rank: SR", text(ranks, R.id.txtRank));
		assertEquals("Total Team: 4", text(ranks, R.id.txtTotalTeam));

		// imgNext and a left swipe both advance through SR, RFO, SFO. At SFO, next only shows a
		// toast and the rank stays, so one right swipe returns to RFO.
		click(ranks, R.id.imgNext);
		waitForText(ranks, R.id.txtRank, "Rank: RFO");
		swipe(ranks.findViewById(R.id.main_relative), -200);
		waitForText(ranks, R.id.txtRank, "Rank: SFO");
		click(ranks, R.id.imgNext);
		assertEquals("No more data to load.", ShadowToast.getTextOfLatestToast());
		swipe(ranks.findViewById(R.id.main_relative), 200);
		waitForText(ranks, R.id.txtRank, "Rank: RFO");

		click(ranks, R.id.imgMAFDBAchiever);
		TeamStrengthDetailActivity detail = next(ranks, TeamStrengthDetailActivity.class);
		assertTrue(lastRequest("getTeamStength").contains("summary=2&detailsrequest=MFA/DB&detailsrankrequest=RFO"));
		assertEquals("Team Strength\n(RFO - MFA/DB Achiever)", text(detail, R.id.availablebalance_textView));
		waitUntil(() -> ((ListView) detail.findViewById(R.id.listTeamStrength)).getAdapter() != null);
		assertTrue(listText(detail.findViewById(R.id.listTeamStrength)).contains("MP Name: Pooja Shinde|MP Code: MHPN-01-1004|"));
	}

	@Test
	public void teamStrengthByLocationOpensTheAchieversOfABranch() {
		PerformanceReportClickActivity menu = performanceReports();
		tapRow(menu, R.id.lnlProcessList, "Team Strength (Location-wise)");
		TeamStrengthLocwiseActivity places = next(menu, TeamStrengthLocwiseActivity.class);
		assertEquals("Location: Pune", text(places, R.id.txtRank));
		click(places, R.id.imgNext);
		waitForText(places, R.id.txtRank, "Location: Mumbai");
		// Mumbai has no PB achiever, so the tap must send nothing. The request count is compared
		// after settling so any late request would be counted.
		int asked = server.requests().size();
		click(places, R.id.imgPBAchiever);
		settle();
		assertEquals("no achiever, no request", asked, server.requests().size());
		click(places, R.id.imgPrevious);
		waitForText(places, R.id.txtRank, "Location: Pune");

		click(places, R.id.imgPBAchiever);
		TeamStrengthDetailActivity detail = next(places, TeamStrengthDetailActivity.class);
		assertTrue(lastRequest("getTeamStength_LocationWise").contains("summary=2&detailsrequest=PB&detailsLocationRequest=Pune"));
		assertEquals("Team Strength\n(Pune - PB Achiever)", text(detail, R.id.availablebalance_textView));
		waitUntil(() -> ((ListView) detail.findViewById(R.id.listTeamStrength)).getAdapter() != null);
		assertEquals("MP Name: Kavita More|MP Code: MHPN-01-1006|Business: 10000|\n",
				listText(detail.findViewById(R.id.listTeamStrength)));
	}

	@Test
	public void teamPerformancePagesTheDirectMPsDrillsDownAndSearchesAnotherTeam() throws Exception {
		// Vikas Jadhav (SFO, the second direct MP) takes business in the processed month.
		synchronized (server.records()) {
			// The date is the 20th two months before today, built with LocalDate so the test holds
			// in any month.
			server.records().getJSONArray("Receipts").put(new JSONObject().put("FolioNo", "2104-18-0008")
					.put("On", LocalDate.now().minusMonths(2).withDayOfMonth(20).toString()).put("Amount", 1000));
		}
		PerformanceReportClickActivity menu = performanceReports();
		tapRow(menu, R.id.lnlProcessList, "Team Performance");
		TeamPerformanceActivity2 team = next(menu, TeamPerformanceActivity2.class);
		// The opening request asks for direct MPs only, and the first of the two is shown.
		assertTrue(lastRequest("DirectMPTeamPerformance").endsWith("IsDirect=1"));
		assertEquals("Sneha Kulkarni/ ", text(team, R.id.txtMPName));
		assertEquals("1 of 2", text(team, R.id.count));
		assertEquals(": 2", text(team, R.id.txtActiveRFO));
		click(team, R.id.tableRowActiveRFO);
		TeamStrengthDetailActivity detail = next(team, TeamStrengthDetailActivity.class);
		// Tapping a row drills into that MP's team for the row's kind, here ActiveRFO.
		assertTrue(lastRequest("DirectMPTeamPerformance").contains("summary=2&detailsrequest=ActiveRFO&"));
		assertEquals("Team Performance\n(SFO-ActiveRFO)", text(detail, R.id.availablebalance_textView));
		waitUntil(() -> ((ListView) detail.findViewById(R.id.listTeamStrength)).getAdapter() != null);
		assertTrue(listText(detail.findViewById(R.id.listTeamStrength)).contains("MP Name: Anil Pawar|"));

		click(team, R.id.imgNext);
		waitForText(team, R.id.count, "2 of 2");
		assertEquals("Vikas Jadhav/ ", text(team, R.id.txtMPName));
		click(team, R.id.tableRowActiveSFO);
		next(team, TeamStrengthDetailActivity.class);
		// The second page's drill-down carries that MP's own code.
		assertTrue(lastRequest("DirectMPTeamPerformance").startsWith("DirectMPTeamPerformance?mpcode=MHPN-01-1003&"));
		click(team, R.id.imgNext);
		assertEquals("No more data to load.", ShadowToast.getTextOfLatestToast());

		// An empty search box shows a dialog and starts nothing. Once a name is typed, the search
		// starts the name picker.
		click(team, R.id.imgSearch);
		assertEquals("Please Enter MP Name.", dialogText());
		type(team, R.id.etxtSearch, "Pooja");
		click(team, R.id.imgSearch);
		TPMPNameListActivity picker = next(team, TPMPNameListActivity.class);
		assertTrue(lastRequest("getMPListForPerformance").contains("condition=Pooja"));
		ListView names = (ListView) picker.findViewById(R.id.listview);
		// Picking the first name finishes the picker. Its result code is then fed back to the team
		// screen by hand, using the intent the picker was started with.
		names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
		assertTrue(picker.isFinishing());
		shadowOf(team).receiveResult(shadowOf(team).peekNextStartedActivityForResult().intent,
				shadowOf(picker).getResultCode(), null);
		waitForText(team, R.id.txtMPName, "Kavita More/ "); // the first of Pooja's team
		assertEquals("1 of 2", text(team, R.id.count));
		// After the pick, the search box shows the chosen full name, and paging restarts at 1 of 2
		// for her team.
		assertTrue(lastRequest("DirectMPTeamPerformance").startsWith("DirectMPTeamPerformance?mpcode=MHPN-01-1004&"));
		assertEquals("Pooja Shinde", text(team, R.id.etxtSearch));
	}

	@Test
	public void pendingInstallmentsListTheFoliosOrShowTheServersMessage() throws Exception {
		ReportsClickActivityFinal reports = reports();
		tapRow(reports, R.id.lnlProcessList, "Pending Installments");
		PendingInstallmentsActivity pending = next(reports, PendingInstallmentsActivity.class);
		ListView list = (ListView) pending.findViewById(R.id.listPendingInstallments);
		View row = list.getAdapter().getView(0, null, list);
		// Three pending folios are listed, and each shown value is prefixed with ": ".
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(": Sanjay Bhosale", ((TextView) row.findViewById(R.id.txtMPName)).getText().toString());
		assertEquals(": 2101-15-0001", ((TextView) row.findViewById(R.id.txtFolioNo)).getText().toString());

		// Emptying Folios makes the next tap get the server's message instead of a list.
		synchronized (server.records()) {
			server.records().put("Folios", new JSONArray());
		}
		tapRow(reports, R.id.lnlProcessList, "Pending Installments");
		waitUntil(() -> "No pending installment.".equals(dialogText()));
	}

	@Test
	public void folioDueDatesListTheDuesBetweenTheTwoDates() {
		ReportsClickActivityFinal reports = reports();
		tapRow(reports, R.id.lnlProcessList, "Folio Due Date");
		FolioDueDateActivity dates = next(reports, FolioDueDateActivity.class);
		LocalDate today = LocalDate.now();
		// dmy pads day and month to two digits. For example, day 5 of month 3 gives 05/03/
		// followed by the full year, the form the buttons show and the request carries.
		String dmy = "%1$02d/%2$02d/%3$d";
		assertEquals(String.format(dmy, today.getDayOfMonth(), today.getMonthValue(), today.getYear()),
				text(dates, R.id.todate_Button));

		pick(dates, R.id.fromdate_Button, today.minusMonths(3));
		click(dates, R.id.todate_Button);
		DatePicker to = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		// DatePicker months count from 0, so today's month is compared minus one. The to-date
		// picker opens at today even after the from-date has changed.
		assertEquals("the to-date picker starts at today", today.getMonthValue() - 1, to.getMonth());
		pick(dates, R.id.todate_Button, today.plusMonths(1));
		click(dates, R.id.okButton);
		ListFolioDueDateActivity list = next(dates, ListFolioDueDateActivity.class);
		// The request must carry both chosen dates in dmy form, each followed by &. The first due
		// date shown must fall within them, with both ends allowed.
		LocalDate from = today.minusMonths(3), upTo = today.plusMonths(1);
		assertTrue(lastRequest("getSRDueDateDetails").contains("&fromDate=" + String.format(dmy, from.getDayOfMonth(),
				from.getMonthValue(), from.getYear()) + "&toDate=" + String.format(dmy, upTo.getDayOfMonth(),
				upTo.getMonthValue(), upTo.getYear()) + "&"));
		ListView lv = list.getListView();
		assertTrue(lv.getAdapter().getCount() > 1);
		View row = lv.getAdapter().getView(0, null, lv);
		LocalDate due = LocalDate.parse(((TextView) row.findViewById(R.id.svDueDate)).getText(),
				DateTimeFormatter.ofPattern("dd/MM/yyyy"));
		assertFalse(due.isBefore(from) || due.isAfter(upTo));
		assertTrue(((TextView) row.findViewById(R.id.svLedgerNo)).getText().toString().startsWith("LG-"));

		// A range from nine to eight years back is expected to hold no dues, which gives the No
		// Data Found dialog.
		pick(dates, R.id.fromdate_Button, today.minusYears(9));
		pick(dates, R.id.todate_Button, today.minusYears(8));
		click(dates, R.id.okButton);
		waitUntil(() -> "No Data Found".equals(dialogText()));
	}

	/** Opens a date button's picker and sets the date. */
	protected static void pick(Activity a, int button, LocalDate d) {
		click(a, button);
		DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a 0-based month, hence getMonthValue() - 1. The positive button then
		// confirms the date.
		p.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}

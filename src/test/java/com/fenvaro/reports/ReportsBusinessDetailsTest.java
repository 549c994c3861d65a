/*
 * Tests the business-details chart reached from reports rows 11 and 5, and the SR's list of
 * today's direct-MP business behind the chart's exit button. Some tests change server.records()
 * under its lock before the menu opens: one makes the first MP an SR, another empties the
 * receipts. The last test parks the list's AsyncTask on a PausedExecutorService. It can then leave
 * and destroy the list before letting the fetch finish.
 */
package com.fenvaro.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvaro.pclbiz.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ReportsBusinessDetailsTest extends ReportsTestCase {

	@Test
	public void criteriaRadiosRedrawTheChartAndAFailedAnswerIsNoChart() {
		ReportsClickActivityFinal menu = reports();
		row(menu, 11);
		MPSRBuisnessDetailsListActivity chart = next(menu, MPSRBuisnessDetailsListActivity.class);
		waitUntil(() -> html(chart, R.id.webView1).contains("Business of the direct team"));
		// Row 11's chart hides the exit button. The radio below reloads the page with the
		// promoted-SR series.
		assertEquals(View.GONE, chart.findViewById(R.id.exitButton).getVisibility());
		click(chart, R.id.PromotedSR_radioButton);
		waitUntil(() -> html(chart, R.id.webView1).contains("PromotedSR of the direct team"));

		// Nobody was promoted this month: the as-on-date answer fails and no chart is drawn.
		row(menu, 5);
		MPSRBuisnessDetailsListActivity today = next(menu, MPSRBuisnessDetailsListActivity.class);
		waitUntil(() -> html(today, R.id.webView1).contains("Business of the direct team"));
		click(today, R.id.PromotedSR_radioButton);
		waitUntil(() -> "No Data found".equals(dialogText()));
		// The failed answer leaves the earlier page in place.
		assertTrue(html(today, R.id.webView1).contains("Business of the direct team"));
	}

	@Test
	public void anSRSeesTodaysBusinessOfHisDirectMPs() throws Exception {
		synchronized (server.records()) {
			JSONArray mps = server.records().getJSONArray("MPs");
			// RankId 1 on the first MP record gives the SR view. That view hides the promoted-SR
			// radio and lets exit open today's list.
			mps.getJSONObject(0).put("RankId", 1);
		}
		ReportsClickActivityFinal menu = reports();
		row(menu, 5);
		MPSRBuisnessDetailsListActivity chart = next(menu, MPSRBuisnessDetailsListActivity.class);
		assertEquals(View.GONE, chart.findViewById(R.id.PromotedSR_radioButton).getVisibility());
		click(chart, R.id.exitButton);
		SRMPTodaysBuisnessListActivity list = next(chart, SRMPTodaysBuisnessListActivity.class);
		waitUntil(() -> list.getListAdapter() != null);
		// The expected rows come from answer for getMPBusinessDetails. The adapter must hold the
		// same count, and row 0 the same folio and mode.
		JSONArray rows = answer("getMPBusinessDetails");
		assertEquals(rows.length(), list.getListAdapter().getCount());
		JSONObject first = rows.getJSONObject(0);
		View v = list.getListAdapter().getView(0, null, list.getListView());
		assertEquals(first.getString("FolioNo"), ((TextView) v.findViewById(R.id.svfoliono)).getText().toString());
		assertEquals(first.getString("Mode"), ((TextView) v.findViewById(R.id.svmode)).getText().toString());
	}

	@Test
	public void aReplyThatComesAfterTheListIsLeftShowsNoDialogAndNoSpinnerIsLeft() throws Exception {
		synchronized (server.records()) {
			server.records().getJSONArray("MPs").getJSONObject(0).put("RankId", 1);
		}
		ReportsClickActivityFinal menu = reports();
		row(menu, 5);
		MPSRBuisnessDetailsListActivity chart = next(menu, MPSRBuisnessDetailsListActivity.class);
		waitUntil(() -> html(chart, R.id.webView1).contains("Business of the direct team"));
		// Nothing was taken today, so the list's fetch is answered with a message; the fetch waits
		// until the list has been left with its exit button and destroyed.
		synchronized (server.records()) {
			server.records().put("Receipts", new JSONArray());
		}
		// The executor is swapped before exit is tapped, so the list's task is queued rather than
		// run.
		PausedExecutorService fetches = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(fetches);
		click(chart, R.id.exitButton);
		SRMPTodaysBuisnessListActivity list = next(chart, SRMPTodaysBuisnessListActivity.class);
		// The latest dialog right after the list starts is its loading spinner.
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		click(list, R.id.exitButton);
		// Destroy is called directly, and the spinner must already be dismissed by then.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(list);
		assertFalse(spinner.isShowing());
		// Running the queued fetch and idling the main looper delivers the late message. The
		// latest dialog must still be the dismissed spinner, showing that no message dialog was
		// opened.
		fetches.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(spinner, ShadowDialog.getLatestDialog());
	}
}

/*
 * Checks bonus-target chart rows 0 and 6 against MPDetails' as-on and last-month dates. It also
 * checks that a request from an unregistered device shows the server's refusal.
 */
package com.fenvaro.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;

import org.junit.Test;

public class ReportsChartsTest extends ReportsTestCase {

	@Test
	public void bonusTargetChartShowsTheServersPageForBothDates() {
		ReportsClickActivityFinal menu = reports();
		row(menu, 0);
		BonusTargetChartActivity chart = next(menu, BonusTargetChartActivity.class);
		assertTrue(html(chart, R.id.webView1).contains("Bonus target vs achieved - Rajesh Patil"));
		assertEquals("Target vs Achieved\n" + MPDetails.AsOndate, text(chart, R.id.bonustarget_textView));
		row(menu, 6);
		chart = next(menu, BonusTargetChartActivity.class);
		assertTrue(html(chart, R.id.webView1).contains("As on " + MPDetails.LastMonthasondate));
	}

	@Test
	public void aRefusedRequestShowsTheServersMessage() {
		ReportsClickActivityFinal menu = reports();
		// phone swaps the device identifiers before the row is tapped, so the chart request
		// carries the new values.
		phone("356938035649999", "404459999999999");
		row(menu, 0);
		waitUntil(() -> "This device is not registered.".equals(dialogText()));
	}
}

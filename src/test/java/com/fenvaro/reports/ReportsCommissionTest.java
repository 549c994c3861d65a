/*
 * Opens the three commission rows and the monthly business chart from the reports menu and checks
 * the server page in each web view.
 */
package com.fenvaro.reports;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.fenvaro.pclbiz.R;

import org.junit.Test;

public class ReportsCommissionTest extends ReportsTestCase {

	@Test
	public void commissionDetailsFiguresAndTrendCharts() {
		ReportsClickActivityFinal menu = reports();
		String[] titles = { "MP Commission Details - ", "Commission with figures - ", "Commission Trend - " };
		// Rows 12, 13 and 14 map in order to the three titles. Each heading starts with the
		// English commission text followed by a line break.
		for (int i = 0; i < 3; i++) {
			row(menu, 12 + i);
			ViewChartActivity chart = next(menu, ViewChartActivity.class);
			assertTrue(html(chart, R.id.webView1).contains(titles[i] + "Rajesh Patil"));
			assertTrue(text(chart, R.id.bonustarget_textView).startsWith(chart.getString(R.string.commissiontxt_english) + "\n"));
		}
	}

	@Test
	public void monthlyBusinessChartAndItsRadios() {
		ReportsClickActivityFinal menu = reports();
		row(menu, 15);
		PerformanceMonthlyBusinessChartActivity chart = next(menu, PerformanceMonthlyBusinessChartActivity.class);
		waitUntil(() -> html(chart, R.id.webView1).contains("Monthly Business - Rajesh Patil"));
		assertFalse(((WebView) chart.findViewById(R.id.webView1)).getSettings().getAllowFileAccess());
		// Each radio reloads the chart, and the wait is on the new series' title rather than a
		// fixed delay.
		click(chart, R.id.noofcases_radioButton);
		waitUntil(() -> html(chart, R.id.webView1).contains("Monthly NoOfCases"));
		click(chart, R.id.recruitments_radioButton);
		waitUntil(() -> html(chart, R.id.webView1).contains("Monthly Recruitments"));
	}
}

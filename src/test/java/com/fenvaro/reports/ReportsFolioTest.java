/*
 * Checks the direct-folio list and summary chart for the as-on date (rows 1 and 2) and for last
 * month (rows 7 and 8). It also checks the Hindi status heading. Each list row is built fresh from
 * the adapter, so the checks do not depend on which rows are laid out.
 */
package com.fenvaro.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;

import org.junit.Test;

public class ReportsFolioTest extends ReportsTestCase {

	@Test
	public void directFolioDetailsListShowsTheDateOfEachVisit() {
		ReportsClickActivityFinal menu = reports();
		row(menu, 1);
		SRFolioBuisnessDetailsListActivity list = next(menu, SRFolioBuisnessDetailsListActivity.class);
		View first = list.getListAdapter().getView(0, null, list.getListView());
		assertEquals("2101-15-0001", ((TextView) first.findViewById(R.id.svfoliono)).getText().toString());
		// The status cell joins the report date and the status with a slash, as in AsOndate +
		// "/1".
		assertEquals(MPDetails.AsOndate + "/1", ((TextView) first.findViewById(R.id.svstatus)).getText().toString());
		// Each of the MP's four direct folios is a row, numbered from one.
		assertEquals(4, list.getListAdapter().getCount());
		View last = list.getListAdapter().getView(3, null, list.getListView());
		assertEquals("4", ((TextView) last.findViewById(R.id.svserialno)).getText().toString());
		assertEquals("2101-15-0014", ((TextView) last.findViewById(R.id.svfoliono)).getText().toString());
		// Row 7 gives the same four folios with last month's date.
		row(menu, 7);
		list = next(menu, SRFolioBuisnessDetailsListActivity.class);
		assertEquals(4, list.getListAdapter().getCount());
		first = list.getListAdapter().getView(0, null, list.getListView());
		assertEquals(MPDetails.LastMonthasondate + "/1", ((TextView) first.findViewById(R.id.svstatus)).getText().toString());
	}

	@Test
	public void inHindiTheStatusHeadingIsDateAndStatus() throws Exception {
		// Language on the first MP record is set before the menu opens, so the list is built in
		// Hindi.
		server.records().getJSONArray("MPs").getJSONObject(0).put("Language", "Hindi");
		ReportsClickActivityFinal menu = reports();
		row(menu, 1);
		SRFolioBuisnessDetailsListActivity list = next(menu, SRFolioBuisnessDetailsListActivity.class);
		assertEquals("दिनांक/स्थिति", text(list, R.id.svstatus));
	}

	@Test
	public void directFolioSummaryChartShowsTheServersPage() {
		ReportsClickActivityFinal menu = reports();
		String[] dates = { MPDetails.AsOndate, MPDetails.LastMonthasondate };
		for (int i = 0; i < 2; i++) {
			// 2 + 6 * i picks row 2, then row 8, matching dates[0] and then dates[1].
			row(menu, 2 + 6 * i);
			ViewChartActivity chart = next(menu, ViewChartActivity.class);
			assertTrue(html(chart, R.id.webView1).contains("Direct folio summary - Rajesh Patil"));
			assertEquals("Direct Folio Summary\n" + dates[i], text(chart, R.id.bonustarget_textView));
		}
	}
}

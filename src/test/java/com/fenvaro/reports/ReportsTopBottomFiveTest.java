/*
 * Drives the top and bottom five form, reached from two reports menu rows. Sending it with no rank
 * chosen must bring up the rank prompt. Choosing a rank from the rank list plus a type and a
 * criteria, then sending, must open a chart screen whose HTML title and heading reflect those
 * choices.
 */
package com.fenvaro.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;

import org.junit.Test;

public class ReportsTopBottomFiveTest extends ReportsTestCase {

	@Test
	public void rankTypeAndCriteriaGiveTheChart() throws Exception {
		ReportsClickActivityFinal menu = reports();
		// This first form is used only to check that sending with no rank chosen is refused; the
		// full flow runs on the form from row 10.
		row(menu, 4);
		click(next(menu, TopBottomFiveActivity.class), R.id.buttonSend);
		assertEquals("Please select a rank.", dialogText());
		row(menu, 10);
		TopBottomFiveActivity form = next(menu, TopBottomFiveActivity.class);

		click(form, R.id.btnRankCodeRange);
		TopNChainRankListActivity ranks = next(form, TopNChainRankListActivity.class);
		// Position 1 of the rank list is RFO, and the click hands that rank back to the form, so
		// the chart title must end with it.
		assertEquals("RFO", ranks.getListAdapter().getItem(1));
		ranks.getListView().performItemClick(null, 1, 1);
		((IcsSpinner) form.findViewById(R.id.spnType)).setSelection(1);
		((IcsSpinner) form.findViewById(R.id.spnCriteria)).setSelection(1);
		// This lets any work started by the spinner selections run before the send button reads
		// them.
		settle();
		click(form, R.id.buttonSend);
		ViewChartActivity chart = next(form, ViewChartActivity.class);
		// Position 1 in both spinners gives the Bottom 5 and NoOfCases words of the title.
		assertTrue(html(chart, R.id.webView1).contains("Bottom 5 by NoOfCases - RFO"));
		assertTrue(text(chart, R.id.bonustarget_textView).endsWith(MPDetails.LastMonthasondate));
		// The form set its fonts without an error reaching the server.
		assertEquals(0, server.records().getJSONArray("ErrorLogs").length());
	}
}

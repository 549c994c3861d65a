/*
 * Exercises the Top N form reached from reports menu row 17. Scope, count, business type, rank and
 * month are chosen through spinners, pick-list screens and a date picker. OK must then send a
 * GetTopRecords request carrying those choices and open a list matching the server's answer.
 * Switching the scope to a cheque city must change the report type and the filter in the request.
 * With the MP's language set to Hindi, the form must show Hindi labels, and OK without a rank must
 * send nothing and show the Hindi prompt.
 */
package com.fenvaro.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.fenvaro.pclbiz.R;

import java.time.LocalDate;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ReportsTopNTest extends ReportsTestCase {

	/**
	 * settle() lets any work the selection triggers run, such as starting a pick-list screen,
	 * before the caller checks its effect.
	 */
	private static void select(TopNActivity form, int spinner, int position) {
		((IcsSpinner) form.findViewById(spinner)).setSelection(position);
		settle();
	}

	@Test
	public void scopeCountTypeRankAndMonthGiveTheTopList() throws Exception {
		ReportsClickActivityFinal menu = reports();
		row(menu, 17);
		TopNActivity form = next(menu, TopNActivity.class);
		// Scope position 1 opens the branch list; tapping its first row writes that branch back
		// into the form's selected-item text.
		select(form, R.id.spnSelectOption, 1);
		BranchListActivity branches = next(form, BranchListActivity.class);
		branches.getListView().performItemClick(null, 0, 0);
		assertEquals("Selected Branch: Pune", text(form, R.id.txtSelectedItem));
		// Position 1 of this spinner is what the request check below expects as TopRecords=10.
		select(form, R.id.topn_EditText, 1);
		select(form, R.id.spnBusinessType, 1);
		click(form, R.id.selectrank1_Button);
		TopNChainRankListActivity ranks = next(form, TopNChainRankListActivity.class);
		ranks.getListView().performItemClick(null, 0, 0);
		assertEquals("SR", text(form, R.id.selectrank1_Button));

		// The picker is set to day 1 of the previous month. Its month argument is zero-based,
		// hence the minus one. The button then shows a two-digit month, a slash, the year and a
		// trailing space; month 3, for example, shows as 03.
		LocalDate month = LocalDate.now().minusMonths(1);
		click(form, R.id.selectmonthyear_Button);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(month.getYear(), month.getMonthValue() - 1, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// The positive button must close the picker, and the picker must appear only once among
		// the shown dialogs.
		assertFalse(picker.isShowing());
		assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d == picker).count());
		assertEquals(String.format("%02d/%d ", month.getMonthValue(), month.getYear()), text(form, R.id.selectmonthyear_Button));

		click(form, R.id.ok_Button);
		ListTopNActivity list = next(form, ListTopNActivity.class);
		// The newest request must carry report type 4, rank id 1, ten records, the branch and the
		// Cumulative business type.
		String asked = server.requests().get(server.requests().size() - 1);
		assertTrue(asked, asked.startsWith("GetTopRecords?RPTTYPE=4&rankid=1&") && asked.contains("&TopRecords=10&")
				&& asked.contains("&Branch=Pune&BusinessType=Cumulative&"));
		// The same request is asked again so that the list's row count and first name can be
		// compared with the server's data.
		JSONArray top = answer("GetTopRecords");
		assertEquals(top.length(), list.getListAdapter().getCount());
		View first = list.getListAdapter().getView(0, null, list.getListView());
		assertEquals(top.getJSONObject(0).getString("mpname"), ((TextView) first.findViewById(R.id.svmpname)).getText().toString());

		// Scope position 2 switches to cheque cities. The next request must then use report type
		// 2, with the city where the branch stood.
		select(form, R.id.spnSelectOption, 2);
		ChequeCityListActivity cities = next(form, ChequeCityListActivity.class);
		cities.getListView().performItemClick(null, 1, 1);
		assertEquals("Selected Cheque City: Mumbai", text(form, R.id.txtSelectedItem));
		click(form, R.id.ok_Button);
		next(form, ListTopNActivity.class);
		assertTrue(server.requests().get(server.requests().size() - 1).contains("RPTTYPE=2&rankid=1&ChequeCity=Mumbai&"));
		// The form set its fonts without an error reaching the server.
		assertEquals(0, server.records().getJSONArray("ErrorLogs").length());
	}

	@Test
	public void inHindiOkWithoutARankAsksForTheRank() throws Exception {
		// The first MP record's language is changed before sign-in, so the screens pick the Hindi
		// strings.
		server.records().getJSONArray("MPs").getJSONObject(0).put("Language", "Hindi");
		ReportsClickActivityFinal menu = reports();
		row(menu, 17);
		TopNActivity form = next(menu, TopNActivity.class);
		assertEquals(form.getString(R.string.selectranktxt_hindi), text(form, R.id.selectrank1_Button));
		click(form, R.id.selectmonthyear_Button);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Accepting the picker's preset date fills in the month, which leaves the rank as the only
		// missing choice.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		click(form, R.id.ok_Button);
		settle();
		// No GetTopRecords request may have been made at all; the full request list is the failure
		// message.
		assertTrue(server.requests().toString(), server.requests().stream().noneMatch(r -> r.startsWith("GetTopRecords?")));
		assertEquals(form.getString(R.string.plzenterranktxt_hindi), dialogText());
	}
}

package com.fenvaro.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ReportsTeamRNBTest extends ReportsTestCase {

	private static String cell(TeamRNBSubmittedListActivity2 list, int row, int id) {
		View v = list.getListAdapter().getView(row, null, list.getListView());
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void teamRNBListItsRowDialogAndAMembersTeam() throws Exception {
		ReportsClickActivityFinal menu = reports();
		row(menu, 3);
		TeamRNBSubmittedListActivity2 list = next(menu, TeamRNBSubmittedListActivity2.class);
		JSONObject sneha = answer("getTeamRNBSubmitted").getJSONObject(0);
		assertEquals(2, list.getListAdapter().getCount());
		assertEquals("Sneha Kulkarni", cell(list, 0, R.id.svmpname));
		assertEquals(sneha.getString("RNBSubmitted"), cell(list, 0, R.id.svclearamount));

		list.getListView().performItemClick(null, 0, 0);
		settle();
		assertEquals(sneha.getString("BounceAmount"),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.bounce)).getText().toString());

		// Sneha's next button brings her two directs in below her (in either order).
		list.getListAdapter().getView(0, null, list.getListView()).findViewById(R.id.btnNextMP).performClick();
		ListAdapter rows = list.getListAdapter();
		waitUntil(() -> rows.getCount() == 4);
		assertTrue(server.requests().get(server.requests().size() - 1).startsWith("getTeamRNBSubmitted?MPCode=MHPN-01-1002&"));
		assertEquals(new HashSet<>(Arrays.asList("Pooja Shinde", "Anil Pawar")),
				new HashSet<>(Arrays.asList(cell(list, 1, R.id.svmpname), cell(list, 2, R.id.svmpname))));
		assertEquals("Vikas Jadhav", cell(list, 3, R.id.svmpname));

		row(menu, 9);
		list = next(menu, TeamRNBSubmittedListActivity2.class);
		assertEquals("Team RNB\n" + MPDetails.LastMonthasondate, text(list, R.id.topn_textView));
	}

	@Test
	public void teamRNBFilteredRowDialogShowsThatMembersAmounts() throws Exception {
		ReportsClickActivityFinal menu = reports();
		row(menu, 3);
		TeamRNBSubmittedListActivity2 list = next(menu, TeamRNBSubmittedListActivity2.class);
		JSONObject vikas = answer("getTeamRNBSubmitted").getJSONObject(1);
		assertEquals("Vikas Jadhav", vikas.getString("MPName"));

		// Typing "vikas" leaves his row alone at the top; tapping it shows his amounts.
		list.getListView().setFilterText("vikas");
		ListAdapter rows = list.getListAdapter();
		waitUntil(() -> rows.getCount() == 1);
		assertEquals("Vikas Jadhav", cell(list, 0, R.id.svmpname));
		list.getListView().performItemClick(null, 0, 0);
		settle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(vikas.getString("ClearAmount"), ((TextView) dialog.findViewById(R.id.clear)).getText().toString());
		assertEquals(vikas.getString("BounceAmount"), ((TextView) dialog.findViewById(R.id.bounce)).getText().toString());
	}

	/** The visibility of the next button in the list's own row view for this position. */
	private static int nextButton(ListView lv, int position) {
		return lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(R.id.btnNextMP).getVisibility();
	}

	@Test
	public void teamRNBRecycledRowsShowTheirOwnMembersExpandedLook() throws Exception {
		ReportsClickActivityFinal menu = reports();
		row(menu, 3);
		TeamRNBSubmittedListActivity2 list = next(menu, TeamRNBSubmittedListActivity2.class);
		// Two rows high, the list keeps two row views and reuses them as it scrolls.
		ListView lv = list.getListView();
		int rowHeight = lv.getChildAt(0).getHeight();
		lv.getLayoutParams().height = 2 * rowHeight;
		lv.requestLayout();
		settle();

		// Sneha's team comes in below her. One row down, her row view shows Anil or Pooja at row 2;
		// back at the top, she is shown in the other row view.
		lv.getChildAt(0).findViewById(R.id.btnNextMP).performClick();
		waitUntil(() -> lv.getCount() == 4);
		lv.scrollListBy(rowHeight + 1);
		settle();
		assertEquals(View.VISIBLE, nextButton(lv, 2));
		lv.setSelection(0);
		settle();
		assertEquals(View.GONE, nextButton(lv, 0));
	}
}

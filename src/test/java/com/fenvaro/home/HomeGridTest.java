/*
 * Checks the home grid: each of its nine tiles starts its screen, and the first visit starts the
 * home help exactly once. It also checks that MPDetails' icons open the first three screens, and
 * that a left swipe reopens the grid without help and brings the rating prompt. helps() and
 * started() consume the app's queue of started activities, so each call sees only what was started
 * after the previous one.
 */
package com.fenvaro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.fenvaro.availableBalance.AvailableBalanceActivity;
import com.fenvaro.businessDetails.BuisnessDetailsActivity;
import com.fenvaro.businessEntry.FolioDetailsShowActivity;
import com.fenvaro.businessSummary.BuisnessSummeryActivity;
import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.help.HomeHelpActivity;
import com.fenvaro.lastReceipt.LastReciptActivity;
import com.fenvaro.messaging.MessagingClick;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;
import com.fenvaro.rechargeHistory.RechargeHistoryActivity;
import com.fenvaro.reports.ReportsClickActivityFinal;
import com.fenvaro.settings.SettingClick;
import com.fenvaro.start.StartTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home grid. */
public class HomeGridTest extends StartTestCase {

	/**
	 * Ordered by grid position, 0 to 8, so TILES[p] is the screen tile p must start.
	 */
	private static final Class<?>[] TILES = { FolioDetailsShowActivity.class, BuisnessSummeryActivity.class,
			BuisnessDetailsActivity.class, RechargeHistoryActivity.class, LastReciptActivity.class,
			AvailableBalanceActivity.class, ReportsClickActivityFinal.class, MessagingClick.class, SettingClick.class };

	/** How many home help screens were started since the last call. */
	private long helps() {
		long n = 0;
		Intent i;
		// Drains the whole queue and counts only home help intents; an empty queue gives 0.
		while ((i = shadowOf(app).getNextStartedActivity()) != null) {
			n += i.getComponent().getClassName().equals(HomeHelpActivity.class.getName()) ? 1 : 0;
		}
		return n;
	}

	/** The next screen started other than a help screen. */
	private String started() {
		Intent i;
		// Skips any help screen; it assumes a non-help screen was started, since an empty queue
		// returns null and the loop then fails.
		do {
			i = shadowOf(app).getNextStartedActivity();
		} while (i.getComponent().getClassName().startsWith("com.fenvaro.help."));
		return i.getComponent().getClassName();
	}

	@Test
	public void eachTileOpensItsScreenAndTheFirstVisitShowsHelp() {
		AppFeatureMenuActivity home = home();
		assertEquals(1, helps());
		// Running the help screen sets the first-entry preference, which then reads "Yes".
		Robolectric.buildActivity(HomeHelpActivity.class).setup();
		assertEquals("Yes", CommonMethods.getPreferences(app, CommonEnviornment.KEY_IS_FIRST_TIME_ENTRY_INTO_HOME));

		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		assertEquals(9, grid.getCount());
		for (int p = 0; p < 9; p++) {
			grid.performItemClick(null, p, p);
			assertEquals(TILES[p].getName(), started());
		}

		// Back to MPDetails: its icons for entry, summary and details open the grid's first three screens.
		home.onBackPressed();
		MPDetails details = next(home, MPDetails.class);
		int[] icons = { R.id.imgBusinessEntry, R.id.imgBusinessSummary, R.id.imgBusinessDetails };
		for (int k = 0; k < 3; k++) {
			click(details, icons[k]);
			assertEquals(TILES[k].getName(), started());
		}

		// A left swipe there opens the grid again, now without help. It is the seventh launch, days
		// after the first, so the rating question comes, and its OK opens the app's store page.
		SharedPreferences rater = app.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// A launch count of 6 makes this the seventh launch, and the first launch is set 4 days
		// back (4 × 86,400,000 ms), which satisfies both conditions for the rating prompt.
		rater.edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 86400000L).commit();
		View row = details.findViewById(R.id.tableRow1);
		// The touch goes down at x=400 and up at x=100, a 300-pixel leftward swipe.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 20, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 20, 0));
		next(details, AppFeatureMenuActivity.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		Intent store;
		// Skips intents with a component until the implicit view intent for the store page.
		do {
			store = shadowOf(app).getNextStartedActivity();
		} while (store.getComponent() != null);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.fenvaro.pclbiz", store.getDataString());
		// Pressing OK also sets dontshowagain, so the prompt stays off.
		assertTrue(rater.getBoolean("dontshowagain", false));
		// No help was started on this second visit to the grid.
		assertEquals(0, helps());
	}
}

package com.fenvaro.reports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.fenvaro.AppTestCase;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.Utils;

import java.util.List;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowWebView;

/** Walks from the home grid into the reports menu and its rows. */
public abstract class ReportsTestCase extends AppTestCase {

	/** Signs in and opens the reports menu, home grid tile 6. */
	protected ReportsClickActivityFinal reports() {
		return reports(home());
	}

	/** Opens the reports menu from the home grid. */
	protected static ReportsClickActivityFinal reports(AppFeatureMenuActivity home) {
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		grid.performItemClick(null, 6, 0);
		return next(home, ReportsClickActivityFinal.class);
	}

	/** The rows of one group of the menu. */
	protected static ViewGroup group(Activity a, int id) {
		return (ViewGroup) a.findViewById(id);
	}

	/** Taps the menu row of this position: groups as-on date (0-5), unprocessed (6-11), processed (12-18). */
	protected static void row(ReportsClickActivityFinal menu, int position) {
		int[] groups = { R.id.lnlAsOnDateList, R.id.lnlUnprocessList, R.id.lnlProcessList };
		int i = position;
		for (int id : groups) {
			ViewGroup g = group(menu, id);
			if (i < g.getChildCount()) {
				View row = g.getChildAt(i);
				row.performClick();
				shadowOf(android.os.Looper.getMainLooper()).idle();
				return;
			}
			i -= g.getChildCount();
		}
		throw new AssertionError("no row " + position);
	}

	/** The HTML the screen's chart WebView was given last ("" before any). */
	protected static String html(Activity a, int id) {
		ShadowWebView.LoadDataWithBaseURL last = shadowOf((WebView) a.findViewById(id)).getLastLoadDataWithBaseURL();
		return last == null ? "" : last.data;
	}

	/** The stand-in's answer to the app's last request of this method, asked again. */
	protected JSONArray answer(String method) throws Exception {
		List<String> asked = server.requests();
		for (int i = asked.size() - 1; i >= 0; i--) {
			if (asked.get(i).startsWith(method + "?")) {
				return new JSONArray(CommonMethods.fetchInBackground(Utils.PCLLive_WebServices + asked.get(i)));
			}
		}
		throw new AssertionError("no request " + method);
	}
}

/*
 * Checks the reports menu's row grouping in English, Hindi and Marathi, and its help, home and
 * exit behaviour. The language is chosen by writing SELECT_LANG_FILE before each menu opens. One
 * home activity is reused for every visit.
 */
package com.fenvaro.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.help.ReportsHelpActivity;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.R;

import org.junit.Test;

public class ReportsMenuTest extends ReportsTestCase {

	@Test
	public void eachRowLandsInOneGroupInEveryLanguage() {
		AppFeatureMenuActivity home = home();
		// labels[l][g] is the string resource name whose text starts every row of group g in
		// language l. Hindi and Marathi share the unprocessed and processed names.
		String[][] labels = { { "asondatetxt_e", "unprocessedtxt_e", "processedtxt_e" },
				{ "asondatetxt_h", "unprocessedtxt_m_h", "processedtxt_m_h" },
				{ "asondatetxt_m", "unprocessedtxt_m_h", "processedtxt_m_h" } };
		String[] languages = { "English", "Hindi", "Marathi" };
		int[] groups = { R.id.lnlAsOnDateList, R.id.lnlUnprocessList, R.id.lnlProcessList };
		// Row counts per group are 6 as-on-date, 6 unprocessed and 10 processed, the same in every
		// language.
		int[] sizes = { 6, 6, 10 };
		for (int l = 0; l < 3; l++) {
			CommonMethods.FileWrite(CommonEnviornment.SELECT_LANG_FILE, languages[l]);
			ReportsClickActivityFinal menu = reports(home);
			for (int g = 0; g < 3; g++) {
				ViewGroup rows = group(menu, groups[g]);
				assertEquals(languages[l], sizes[g], rows.getChildCount());
				String label = menu.getString(menu.getResources().getIdentifier(labels[l][g], "string", menu.getPackageName()));
				for (int i = 0; i < rows.getChildCount(); i++) {
					assertTrue(((TextView) rows.getChildAt(i).findViewById(R.id.details)).getText().toString().startsWith(label));
				}
			}
		}
	}

	@Test
	public void helpOnTheFirstVisitThenHomeAndExitItems() {
		AppFeatureMenuActivity home = home();
		ReportsClickActivityFinal menu = reports(home);
		ReportsHelpActivity help = next(menu, ReportsHelpActivity.class);
		// Any touch closes the help.
		help.onTouchEvent(MotionEvent.obtain(0, 0, 0, 0, 0, 0));
		assertTrue(help.isFinishing());

		menu = reports(home);
		settle();
		// The second visit must start no help, so every started intent is drained and checked.
		for (Intent i; (i = shadowOf(menu).getNextStartedActivity()) != null;) {
			assertNotEquals(ReportsHelpActivity.class.getName(), i.getComponent().getClassName());
		}

		// Exit asks for sign-out confirmation. Home finishes the menu and opens the feature menu.
		shadowOf(menu).clickMenuItem(R.id.exitmenu);
		assertEquals(menu.getString(R.string.signout_confirm_e), dialogText());
		shadowOf(menu).clickMenuItem(R.id.homemenu);
		assertTrue(menu.isFinishing());
		next(menu, AppFeatureMenuActivity.class);
	}
}

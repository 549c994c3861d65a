/*
 * Checks the currency screen at settings row 5. Applying a denomination must send
 * UpdateConversionType for the right MP code, show a confirmation naming it, reload the balance in
 * that currency, and be checked the next time the screen opens. When the stored denomination is
 * empty, apply must send nothing. After switching to a referred MP, both the update and the saved
 * profile must use that MP's code.
 */
package com.fenvaro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.StrictMode;
import android.view.View;
import android.widget.ListView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.MPNameListActivity;
import com.fenvaro.pclbiz.R;

import org.junit.Test;

public class SettingsCurrencyTest extends SettingsTestCase {

	/**
	 * The confirmation appears only after the update's reply arrives, so the dialog text is polled
	 * rather than read once.
	 */
	private void apply(CurrencyActivity currency, int row, String name) {
		currency.getListView().performItemClick(null, row, row);
		click(currency, R.id.exitButton);
		waitUntil(() -> ("Your figures are now shown in " + name + ".").equals(dialogText()));
	}

	@Test
	public void usdIsAppliedTheFiguresReloadAndItShowsChecked() {
		SettingClick settings = settings();
		CurrencyActivity currency = open(settings, 5, CurrencyActivity.class);
		assertEquals(4, currency.getListView().getCount());
		assertEquals(0, currency.getListView().getCheckedItemPosition());
		// Network detection is turned on for the test thread so that the check after apply can
		// confirm the policy was left as set.
		StrictMode.ThreadPolicy uiPolicy = new StrictMode.ThreadPolicy.Builder().detectNetwork().build();
		StrictMode.setThreadPolicy(uiPolicy);
		apply(currency, 1, "USD");
		// The figures are reloaded off the UI thread, whose network check stays on.
		assertEquals(uiPolicy.toString(), StrictMode.getThreadPolicy().toString());
		assertTrue(last("UpdateConversionType").startsWith("UpdateConversionType?MPCODE=" + MP + "&CurrencyConversionType=USD&"));
		// The balance text changes to the converted figure only once the reload has finished.
		waitUntil(() -> "602.41".equals(MPDetails.txtMPBalance.getText().toString()));
		assertEquals("USD", CommonMethods.getRNBDenomination());
		// Reopening the screen must check row 1, the USD row tapped above.
		assertEquals(1, open(settings, 5, CurrencyActivity.class).getListView().getCheckedItemPosition());
	}

	@Test
	public void withNoStoredDenominationApplySendsNothing() {
		SettingClick settings = settings();
		// With empty stored content, apply with no row tapped must make no UpdateConversionType
		// request.
		CommonMethods.FileWrite(CommonEnviornment.mpCurrency, "");
		CurrencyActivity currency = open(settings, 5, CurrencyActivity.class);
		click(currency, R.id.exitButton);
		settle();
		assertNull(last("UpdateConversionType"));
	}

	@Test
	public void forAReferredMPTheSavedDetailsKeepTheReferredCode() {
		MPDetails details = login();
		// The add-MP icon becomes visible only after loading, so it is waited for before it is
		// clicked.
		waitUntil(() -> details.findViewById(R.id.imgAddMP).getVisibility() == View.VISIBLE);
		click(details, R.id.imgAddMP);
		MPNameListActivity names = next(details, MPNameListActivity.class);
		ListView list = (ListView) names.findViewById(R.id.listview);
		assertEquals("Sunita Patil", list.getItemAtPosition(1));
		// Row 1 picks a referred MP, whose code the later update and the saved profile must carry
		// in place of the signed-in MP's code.
		list.performItemClick(null, 1, 1);
		click(details, R.id.imgSignOut);
		SettingClick settings = settings(next(details, AppFeatureMenuActivity.class));
		apply(open(settings, 5, CurrencyActivity.class), 2, "EUR");
		assertTrue(last("UpdateConversionType").startsWith("UpdateConversionType?MPCODE=MHPN-01-1010&"));
		waitUntil(() -> CommonMethods.readProfileDetailFile().startsWith("MHPN-01-1010~"));
	}
}

/*
 * Changes the M-PIN through the settings list and checks three outcomes in turn: a confirmation
 * that differs from the new PIN is refused on the device, a wrong old PIN is refused by the
 * server, and the accepted change lets the next login use the new PIN. Each PIN is entered as six
 * one-digit boxes.
 */
package com.fenvaro.business;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.fenvaro.changePassword.ChangePasswordActivity;
import com.fenvaro.pclbiz.LoginActivity;
import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;
import com.fenvaro.settings.SettingClick;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BusinessPinTest extends BusinessHost {

	/**
	 * Box ids are looked up by name, boxes followed by 1 to 6, so "etxtOldPin" fills etxtOldPin1
	 * to etxtOldPin6 with one digit each; digits must have at least six characters or substring
	 * throws.
	 */
	private static void pin(Activity a, String boxes, String digits) {
		for (int i = 0; i < 6; i++) {
			type(a, a.getResources().getIdentifier(boxes + (i + 1), "id", a.getPackageName()), digits.substring(i, i + 1));
		}
	}

	@Test
	public void theMpinIsChangedOnlyWithTheOldOneAndTheNextLoginTakesTheNewOne() {
		// Settings is grid tile 8; its row 3 opens the change screen, and a real row view is
		// passed so the click handler gets one.
		SettingClick settings = tile(home(), 8, SettingClick.class);
		ListView items = settings.getListView();
		items.performItemClick(items.getAdapter().getView(3, null, items), 3, 3);
		ChangePasswordActivity change = next(settings, ChangePasswordActivity.class);
		pin(change, "etxtOldPin", "111111");
		pin(change, "etxtNewPin", "654321");
		// The confirmation differs from the new PIN in its last digit, which fails the local match
		// check before any request is sent.
		pin(change, "etxtConfirmPin", "654320");
		click(change, R.id.btnDone);
		assertEquals(change.getString(R.string.newconfirmsamepasswordentertxt_english), dialogText());
		pin(change, "etxtConfirmPin", "654321");
		click(change, R.id.btnDone);
		waitUntil(() -> "The old M-PIN is incorrect.".equals(dialogText()));

		// Only the old boxes are re-entered; the new and confirm boxes keep 654321 from the
		// earlier attempt.
		pin(change, "etxtOldPin", PIN);
		click(change, R.id.btnDone);
		waitUntil(() -> String.valueOf(dialogText()).startsWith("Your M-PIN is changed."));
		// The dialog's OK leads back to login, where the new PIN must be accepted.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogokbtn).performClick();
		LoginActivity login = next(change, LoginActivity.class);
		pin(login, "etxtPin", "654321");
		click(login, R.id.btnVerify);
		next(login, MPDetails.class);
	}
}

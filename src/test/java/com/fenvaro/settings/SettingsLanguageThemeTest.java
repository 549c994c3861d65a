/*
 * Checks the language and theme screens at settings rows 0 and 2. Applying Hindi must update the
 * server and switch the labels of the next screen. Applying with no row tapped must resend the
 * stored language or keep the stored theme, and a server refusal must show the server's own
 * message. Applying green recolours the theme screen at once and the screens opened after it.
 */
package com.fenvaro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;

import org.junit.Test;

public class SettingsLanguageThemeTest extends SettingsTestCase {

	@Test
	public void hindiIsAppliedOnTheServerAndShownOnTheNextScreens() {
		SettingClick settings = settings();
		LanguagesActivity lang = open(settings, 0, LanguagesActivity.class);
		// Row 1 is Hindi, so the confirmation is awaited in its Hindi string.
		lang.getListView().performItemClick(null, 1, 1);
		click(lang, R.id.exitButton);
		waitUntil(() -> lang.getString(R.string.language_applied_txt_h).equals(dialogText()));
		assertTrue(last("UpdateMPLoginLanguageStatus").startsWith("UpdateMPLoginLanguageStatus?MPCode=" + MP + "&Language=Hindi&"));
		// OK on the confirmation must close the language screen.
		ok();
		assertTrue(lang.isFinishing());
		// The theme screen, opened afterwards, must show its Hindi label.
		assertEquals(lang.getString(R.string.themetxt_hindi), text(open(settings, 2, SetThemeActivity.class), R.id.lang_textView));
	}

	@Test
	public void applyWithNoRowTappedSendsTheStoredLanguageAndARefusalShowsTheServersMessage() {
		SettingClick settings = settings();
		LanguagesActivity lang = open(settings, 0, LanguagesActivity.class);
		click(lang, R.id.exitButton);
		waitUntil(() -> lang.getString(R.string.language_applied_txt_e).equals(dialogText()));
		assertTrue(last("UpdateMPLoginLanguageStatus").contains("&Language=English&"));
		assertEquals("English", CommonMethods.readlanguageFile());

		// A phone identity the server does not know makes it refuse the update, and its message is
		// shown as given.
		phone("356938035640000", "404450000000000");
		LanguagesActivity again = open(settings, 0, LanguagesActivity.class);
		again.getListView().performItemClick(null, 2, 2);
		click(again, R.id.exitButton);
		waitUntil(() -> "This device is not registered.".equals(dialogText()));
	}

	@Test
	public void greenIsAppliedAndColoursTheNextScreens() {
		SettingClick settings = settings();
		SetThemeActivity theme = open(settings, 2, SetThemeActivity.class);
		theme.getListView().performItemClick(null, 0, 0);
		// Tapping the row recolours the screen before apply is pressed.
		assertEquals(app.getColor(R.color.themeGreenLight), background(theme));
		click(theme, R.id.exitButton);
		assertEquals("Theme applied successfully.", dialogText());
		ok();
		assertTrue(theme.isFinishing());
		assertEquals("Green", CommonMethods.readThemeFile());
		assertEquals(app.getColor(R.color.themeGreenLight), background(open(settings, 0, LanguagesActivity.class)));
	}

	@Test
	public void applyWithNoRowTappedKeepsTheStoredTheme() {
		SettingClick settings = settings();
		click(open(settings, 2, SetThemeActivity.class), R.id.exitButton);
		// With no row tapped, the stored Sky Blue theme stays in place and still colours the next
		// screen.
		assertEquals("Sky Blue", CommonMethods.readThemeFile());
		assertEquals(app.getColor(R.color.themeSkyBlueLight), background(open(settings, 0, LanguagesActivity.class)));
	}
}

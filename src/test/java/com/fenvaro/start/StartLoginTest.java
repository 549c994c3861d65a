/*
 * Drives the M-PIN login from FeatureActivity against the test server's records. It checks three
 * things: that a login stores the reply, the MP code and the language; that a wrong PIN keeps the
 * activity open and shows the server's message; and that a login flagged as new goes to the
 * language list. Tests that change the first MP record do so before logging in.
 */
package com.fenvaro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.FeatureActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.registration.LoginLanguagesActivity;

import org.json.JSONObject;
import org.junit.Test;

/** The M-PIN login of a registered device on FeatureActivity. */
public class StartLoginTest extends StartTestCase {

	private JSONObject seededMP() throws Exception {
		return server.records().getJSONArray("MPs").getJSONObject(0);
	}

	@Test
	public void theLoginKeepsTheAnswerAndTakesItsLanguage() throws Exception {
		// Set before login() so the language can come back in the login reply and be stored.
		seededMP().put("Language", "Hindi");
		login();
		assertEquals(MP + "~50000~Rajesh Patil", readLast(CommonEnviornment.LOGIN_RESPONSE_FILE));
		assertEquals(MP, CommonMethods.getMPCode());
		assertEquals("Hindi", CommonMethods.readlanguageFile());
	}

	@Test
	public void thePinFieldsSlideInAndAWrongPinShowsTheServersMessage() {
		FeatureActivity feature = startApp();
		click(feature, R.id.login_button);
		// The PIN fields slide in over time, so the test waits instead of checking right after the
		// click.
		waitUntil(() -> feature.findViewById(R.id.loginrelative).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, feature.findViewById(R.id.innerelative).getVisibility());
		digits(feature, "654321", StartRegistrationTest.PIN6);
		shows("Invalid M-PIN.");
		assertFalse(feature.isFinishing());
	}

	@Test
	public void aFirstLoginGoesThroughTheLanguageChoice() throws Exception {
		// Marks the MP's next login as a first login before the app starts.
		seededMP().put("IsNewLogin", "1");
		FeatureActivity feature = startApp();
		click(feature, R.id.login_button);
		digits(feature, PIN, StartRegistrationTest.PIN6);
		LoginLanguagesActivity languages = next(feature, LoginLanguagesActivity.class);
		// Moving to the language list closes FeatureActivity.
		assertTrue(feature.isFinishing());
		assertTrue(languages.getListView().isItemChecked(0));
	}
}

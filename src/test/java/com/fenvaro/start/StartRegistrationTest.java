/*
 * Walks a device the server does not know through registration, the security code, the first M-PIN
 * and the first login, then checks the refusals along the way. register() is the shared first step
 * and returns the security code screen. The assertions read both what the app sent, through
 * server.requests(), and the state files it wrote.
 */
package com.fenvaro.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.AppFeatureMenuActivity;
import com.fenvaro.pclbiz.LoginActivity;
import com.fenvaro.pclbiz.R;
import com.fenvaro.registration.AuthenticationActivity;
import com.fenvaro.registration.FirstTimeChangeMpinActivity;
import com.fenvaro.registration.LoginLanguagesActivity;
import com.fenvaro.registration.RegistrationActivity;

import java.util.List;

import org.junit.Test;

/**
 * Registering a new device up to the first login: registration, security
 * code, first M-PIN, M-PIN login on LoginActivity and the language choice of a first login.
 */
public class StartRegistrationTest extends StartTestCase {

	/**
	 * Ten one-character security code fields, in the order digits() fills them.
	 */
	static final int[] CODE = { R.id.etxtPin1, R.id.etxtPin2, R.id.etxtPin3, R.id.etxtPin4, R.id.etxtPin5,
			R.id.etxtPin6, R.id.etxtPin7, R.id.etxtPin8, R.id.etxtPin9, R.id.etxtPin10 };
	static final int[] NEW_PIN = { R.id.etxtNewPin1, R.id.etxtNewPin2, R.id.etxtNewPin3, R.id.etxtNewPin4,
			R.id.etxtNewPin5, R.id.etxtNewPin6 };
	static final int[] CONFIRM_PIN = { R.id.etxtConfirmPin1, R.id.etxtConfirmPin2, R.id.etxtConfirmPin3,
			R.id.etxtConfirmPin4, R.id.etxtConfirmPin5, R.id.etxtConfirmPin6 };
	/**
	 * The six M-PIN fields of the login screens reuse the ids of the first six code fields.
	 */
	static final int[] PIN6 = { R.id.etxtPin1, R.id.etxtPin2, R.id.etxtPin3, R.id.etxtPin4, R.id.etxtPin5,
			R.id.etxtPin6 };

	/** Registration with the seeded MP's code (typed without dashes) and mobile number. */
	private AuthenticationActivity register() {
		RegistrationActivity reg = unknownDevice();
		// Typed key by key without dashes; the next assertion shows the field itself formats the
		// code as NEW_MP.
		keys(reg, R.id.etxtMPCode, "MHPN011012");
		assertEquals(NEW_MP, text(reg, R.id.etxtMPCode));
		type(reg, R.id.etxtMobNo, "9822011012");
		click(reg, R.id.btnSubmit);
		return next(reg, AuthenticationActivity.class);
	}

	@Test
	public void aNewDeviceIsRegisteredAndItsFirstLoginChoosesTheLanguage() {
		AuthenticationActivity auth = register();
		List<String> asked = server.requests();
		// The second request made is the registration; on failure the message prints the whole
		// request.
		assertTrue(asked.get(1), asked.get(1).startsWith("InsertRegisteredMPDetail?MPCode=" + NEW_MP + "&MobileNumber=9822011012&"));
		// The transaction id from the registration reply is kept as the last line of this file.
		assertEquals("TXN100003", readLast(CommonEnviornment.REGTXNID_FILE));

		digits(auth, "9083746125", CODE);
		click(auth, R.id.btnVerify);
		FirstTimeChangeMpinActivity first = next(auth, FirstTimeChangeMpinActivity.class);

		digits(first, "246802", NEW_PIN);
		digits(first, "246802", CONFIRM_PIN);
		click(first, R.id.btnDone);
		shows("Your M-PIN is set. Please login with your new M-PIN.");
		ok();
		LoginActivity login = next(first, LoginActivity.class);

		// A wrong PIN comes first, to check the refusal and that a retry after OK still succeeds.
		digits(login, "111111", PIN6);
		click(login, R.id.btnVerify);
		shows("Invalid M-PIN.");
		ok();
		digits(login, "246802", PIN6);
		click(login, R.id.btnVerify);
		LoginLanguagesActivity languages = next(login, LoginLanguagesActivity.class);
		assertEquals(NEW_MP + "~5000~Amit Deshmukh", readLast(CommonEnviornment.LOGIN_RESPONSE_FILE));
		// The title on the dark header is white.
		assertEquals(Color.WHITE, ((TextView) languages.findViewById(R.id.lang_textView)).getCurrentTextColor());

		// Apply with English checked as shown, no row tapped.
		click(languages, R.id.exitButton);
		shows("Your language is set to English.");
		// The default English row is sent even though no row was tapped.
		assertTrue(server.requests().contains("UpdateMPLoginLanguageStatus?MPCode=" + NEW_MP + "&Language=English&IMSI="
				+ NEW_IMSI + "&IMEI=" + NEW_IMEI));
		assertEquals("English", CommonMethods.readlanguageFile());
		ok();
		next(languages, AppFeatureMenuActivity.class);
	}

	@Test
	public void registrationChecksTheMobileNumberAndShowsTheServersRefusal() {
		RegistrationActivity reg = unknownDevice();
		keys(reg, R.id.etxtMPCode, "MHPN011012");
		// The dash makes the number invalid, so the app refuses it with its own string before
		// asking the server.
		type(reg, R.id.etxtMobNo, "98220-11012");
		click(reg, R.id.btnSubmit);
		assertEquals(reg.getString(R.string.entervalidmobile_txt_english), shown());

		// A well-formed number that is not the MP's is refused by the server instead.
		type(reg, R.id.etxtMobNo, "9822011001");
		click(reg, R.id.btnSubmit);
		shows("The mobile number does not match the MP's registered mobile number.");
		// A refused registration writes no transaction id file.
		assertFalse(CommonEnviornment.REGTXNID_FILE.exists());
	}

	@Test
	public void aWrongSecurityCodeOrUnequalPinsAreRefused() {
		AuthenticationActivity auth = register();
		digits(auth, "9083746120", CODE);
		click(auth, R.id.btnVerify);
		shows("Invalid security code.");

		// Only the last digit is retyped; the other nine fields keep their values from the wrong
		// attempt.
		type(auth, R.id.etxtPin10, "5");
		click(auth, R.id.btnVerify);
		FirstTimeChangeMpinActivity first = next(auth, FirstTimeChangeMpinActivity.class);
		digits(first, "246802", NEW_PIN);
		digits(first, "246803", CONFIRM_PIN);
		click(first, R.id.btnDone);
		assertEquals(first.getString(R.string.newconfirmsamepasswordentertxt_english), shown());
		// Lets pending work finish, so the missing ChangePIN request is not checked too early.
		settle();
		// Unequal PINs are refused on the device: no ChangePIN request is sent.
		assertTrue(server.requests().stream().noneMatch(r -> r.startsWith("ChangePIN")));
	}
}

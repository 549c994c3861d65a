/*
 * Makes one receipt in the server's records unreadable so that the MP's figures fail during login.
 * It then checks that the time-out is shown and that an error log with the failing place and the
 * exception text reaches the server.
 */
package com.fenvaro.home;

import static org.junit.Assert.assertEquals;

import com.fenvaro.pclbiz.MPDetails;
import com.fenvaro.pclbiz.R;
import com.fenvaro.start.StartTestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** The upload of the app's errors. */
public class HomeErrorUploadTest extends StartTestCase {

	@Test
	public void anErrorReachesTheServerWithItsPlaceAndText() throws Exception {
		// A receipt the server cannot read: its answer for the MP's figures fails.
		server.records().getJSONArray("Receipts").getJSONObject(0).put("On", "unreadable");
		MPDetails details = login();
		shows(details.getString(R.string.tmeout_txt_english));
		JSONArray logs = server.records().getJSONArray("ErrorLogs");
		// The length is read while holding the records' lock, the same object whose array the
		// server appends to.
		waitUntil(() -> {
			synchronized (server.records()) {
				return logs.length() > 0;
			}
		});
		JSONObject log = logs.getJSONObject(0);
		assertEquals("MPDetails::serverLogin::", log.getString("erroLogLoc"));
		assertEquals("org.json.JSONException: Value Exception of type java.lang.String cannot be converted to JSONArray",
				log.getString("erroLog"));
	}
}

/*
 * Shows the business-entry help layout and saves "Yes" under the business-entry first-time
 * preference key. Any touch on the screen closes it.
 */
package com.fenvaro.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;

public class BusinessEntryHelpActivity extends Activity {
	float x1, y1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.bus_entry_help_layout);
			CommonMethods.savePreferences(BusinessEntryHelpActivity.this,
					CommonEnviornment.KEY_IS_FIRST_TIME_ENTRY_INTO_BUSINESS_ENTRY, "Yes");

		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		finish();
		// The activity is already finishing, so returning false, which leaves the touch unhandled,
		// changes nothing for the user.
		return false;
	}

}

/*
 * Shows the member-details help layout and saves "Yes" under its first-time-entry preference key.
 * Any touch on the screen afterwards closes it.
 */
package com.fenvaro.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;

public class MPDetailsHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.mp_details_help_layout);
			CommonMethods.savePreferences(MPDetailsHelpActivity.this,
					CommonEnviornment.KEY_IS_FIRST_TIME_ENTRY_INTO_MPDETAILS, "Yes");
		} catch (Exception e) {
			e.toString();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		finish();
		return false;
	}
}

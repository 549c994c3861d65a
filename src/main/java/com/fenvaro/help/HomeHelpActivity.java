/*
 * Shows the home help layout and stores "Yes" under the home first-time preference key. The next
 * touch anywhere on the screen closes the help screen.
 */
package com.fenvaro.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;

public class HomeHelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.home_help_layout);
			CommonMethods.savePreferences(HomeHelpActivity.this,
					CommonEnviornment.KEY_IS_FIRST_TIME_ENTRY_INTO_HOME, "Yes");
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

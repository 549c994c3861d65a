/*
 * Shows a profile screen from its layout and applies the medium font to six label and value text
 * view pairs and the bold font to the title, with no text filled in from code; pressing back
 * closes it with a slide-right animation.
 */
package com.fenvaro.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.common.CommonMethods;
import com.fenvaro.pclbiz.R;
import com.fenvaro.utils.PCLError;

public class MyProfileDetails extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.my_profile_details_layout);
			initializeActivityControls();
		} catch (Exception e) {
			// A failure is logged under the tag "LanguagesActivity" with "MyProfileDetails" as the
			// method name.
			PCLError.log("LanguagesActivity", "MyProfileDetails", CommonEnviornment.MPCODE,e.toString());
		}
	}
	
	/** Initializing all activity components */
	private void initializeActivityControls() {
		// A missing view gives a null that setFontMedium may fail on; the catch then logs it and
		// the fonts after that view are not applied.
		try {
			TextView lblFullName = (TextView) findViewById(R.id.lblFullName);
			TextView lblMPCode = (TextView) findViewById(R.id.lblMPCode);
			TextView lblRank = (TextView) findViewById(R.id.lblRank);
			TextView lblBranch = (TextView) findViewById(R.id.lblBranch);
			TextView lblPhoneNumber = (TextView) findViewById(R.id.lblPhoneNumber);
			TextView lblEmailAddr = (TextView) findViewById(R.id.lblEmailAddr);

			CommonMethods.setFontMedium(this, lblFullName);
			CommonMethods.setFontMedium(this, lblMPCode);
			CommonMethods.setFontMedium(this, lblRank);
			CommonMethods.setFontMedium(this, lblBranch);
			CommonMethods.setFontMedium(this, lblPhoneNumber);
			CommonMethods.setFontMedium(this, lblEmailAddr);

			// Value views only get the font here; their text comes only from the layout.
			TextView txtvFullName = (TextView) findViewById(R.id.txtvFullName);
			TextView txtvMPCode = (TextView) findViewById(R.id.txtvMPCode);
			TextView txtvRank = (TextView) findViewById(R.id.txtvRank);
			TextView txtvBranch = (TextView) findViewById(R.id.txtvBranch);
			TextView txtvPhoneNumber = (TextView) findViewById(R.id.txtvPhoneNumber);
			TextView txtvEmailAddr = (TextView) findViewById(R.id.txtvEmailAddr);

			CommonMethods.setFontMedium(this, txtvFullName);
			CommonMethods.setFontMedium(this, txtvMPCode);
			CommonMethods.setFontMedium(this, txtvRank);
			CommonMethods.setFontMedium(this, txtvBranch);
			CommonMethods.setFontMedium(this, txtvPhoneNumber);
			CommonMethods.setFontMedium(this, txtvEmailAddr);

			TextView txtvWindowTitle = (TextView) findViewById(R.id.txtvWindowTitle);
			CommonMethods.setFontBold(this, txtvWindowTitle);
		} catch (Exception e) {
			PCLError.log("LanguagesActivity", "initializeActivityControls", CommonEnviornment.MPCODE,e.toString());
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The transition is set right after super.onBackPressed finishes the activity, so the
		// screen slides out to the right.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
}

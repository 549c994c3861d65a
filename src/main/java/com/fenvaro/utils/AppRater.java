/*
 * Keeps a launch count, the time of the first counted launch and a stop flag in the private
 * "apprater" preferences. app_launched updates the first two on each call and, once both limits
 * are met, calls showRateDialog, whose OK button sets the flag and whose Later button restarts the
 * count and the clock.
 */
package com.fenvaro.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.fenvaro.common.CommonEnviornment;
import com.fenvaro.pclbiz.R;

/**
 * Counts the launches of the home screen and, once the app has been used often enough, asks the
 * user once to rate it. "Later" starts the count again; "OK" opens the app's store page and stops the
 * question for good.
 */
public class AppRater {

	private static final String PREFS_NAME = "apprater";
	private static final String KEY_LAUNCH_COUNT = "launch_count";
	private static final String KEY_FIRST_LAUNCH = "date_firstlaunch";
	private static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";

	// The question comes after this many launches and this many days since the first one.
	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	private static final int DAYS_UNTIL_PROMPT = 3;

	public static void app_launched(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Once the flag is set, the count is no longer updated.
		if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();

		long launchCount = prefs.getLong(KEY_LAUNCH_COUNT, 0) + 1;
		editor.putLong(KEY_LAUNCH_COUNT, launchCount);

		long firstLaunch = prefs.getLong(KEY_FIRST_LAUNCH, 0);
		// Zero means no time is stored yet, so the time is written only on the first counted
		// launch.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong(KEY_FIRST_LAUNCH, firstLaunch);
		}
		// Saved before the check, so the new count persists even if the dialog fails.
		editor.commit();

		// Three days is 259,200,000 ms, and 24L keeps the product a long. Past both limits each
		// launch asks again until a button is pressed, because closing the dialog any other way
		// writes nothing.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(ctx, prefs);
		}
	}

	private static void showRateDialog(final Context ctx, final SharedPreferences prefs) {
		try {
			String appName = ctx.getString(R.string.app_name);
			new AlertDialog.Builder(ctx)
					.setTitle("Rate " + appName)
					.setMessage("If you find " + appName
							+ " useful, please take a moment to rate it. Thanks for your support!")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try {
								// With no app for market: links the error is only logged, and the
								// flag below is still set.
								ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
										+ ctx.getPackageName())));
							} catch (ActivityNotFoundException e) {
								PCLError.log("AppRater", "showRateDialog", CommonEnviornment.MPCODE, e.toString());
							}
							prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
							dialog.dismiss();
						}
					})
					.setNegativeButton("Later", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The question returns after seven more launches and at least three
							// more days.
							prefs.edit().putLong(KEY_LAUNCH_COUNT, 0)
									.putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis()).commit();
							dialog.dismiss();
						}
					}).show();
		} catch (Exception e) {
			PCLError.log("AppRater", "showRateDialog", CommonEnviornment.MPCODE, e.toString());
		}
	}
}

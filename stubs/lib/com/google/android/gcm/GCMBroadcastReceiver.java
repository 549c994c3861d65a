/*
 * Stand-in for com.google.android.gcm.GCMBroadcastReceiver of the GCM client library (gcm.jar),
 * which is not served from a repository. The manifest declares it for
 * com.google.android.c2dm.intent.RECEIVE and REGISTRATION; it hands each intent to the app's
 * GCMIntentService (<package>.GCMIntentService). A message is delivered by broadcasting RECEIVE
 * to it with the payload as extras (the app reads "message").
 */
package com.google.android.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		GCMBaseIntentService.runIntentInService(context, intent,
				getDefaultIntentServiceClassName(context));
		if (isOrderedBroadcast()) {
			setResult(Activity.RESULT_OK, null, null);
		}
	}

	/**
	 * The app's GCM service: GCMIntentService in the app's package.
	 */
	static String getDefaultIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}

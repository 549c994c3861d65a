/*
 * Stand-in for the GCM client's GCMBroadcastReceiver (gcm.jar is not served). The manifest declares it for
 * the RECEIVE and REGISTRATION intents; it hands each one to the app's GCMIntentService. A push message is
 * delivered by broadcasting com.google.android.c2dm.intent.RECEIVE with the payload as extras (the app
 * reads "message").
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		toService(context, intent);
	}

	static void toService(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}

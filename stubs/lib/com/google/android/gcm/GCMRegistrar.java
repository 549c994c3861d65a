/*
 * Stand-in for the GCM client's GCMRegistrar (gcm.jar is not served). There is no push service here:
 * register() makes a registration id on the device, keeps it in preferences and hands it to the app's
 * GCMIntentService as a REGISTRATION intent, the way a registration answer arrives. Only the members
 * that the app calls.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	private static final String PREFERENCES = "gcm-stand-in";

	private GCMRegistrar() {
	}

	/** Push messages need API level 8. */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("API level 8 or later is needed");
		}
	}

	/**
	 * The manifest must define the app's C2D_MESSAGE permission and have a receiver for the RECEIVE
	 * and REGISTRATION intents in the app's package.
	 */
	public static void checkManifest(Context context) {
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			context.getPackageManager().getPermissionInfo(permission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("The manifest does not define " + permission);
		}
		for (String action : new String[] { ACTION_RECEIVE, ACTION_REGISTRATION }) {
			Intent intent = new Intent(action).addCategory(context.getPackageName()).setPackage(context.getPackageName());
			if (context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
				throw new IllegalStateException("No receiver for " + action);
			}
		}
	}

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		GCMBroadcastReceiver.toService(context, intent);
	}

	/** The registration id kept on the device, "" before a registration. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(EXTRA_REGISTRATION_ID, "");
	}

	/** Nothing in the app tells the stand-in that its server has the id, so this stays false. */
	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean("onServer", false);
	}

	/** The stand-in holds nothing for an activity. */
	public static void onDestroy(Context context) {
	}

	static void setRegistrationId(Context context, String id) {
		preferences(context).edit().putString(EXTRA_REGISTRATION_ID, id).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}

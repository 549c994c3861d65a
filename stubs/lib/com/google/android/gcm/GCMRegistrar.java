/*
 * Stand-in for com.google.android.gcm.GCMRegistrar of the GCM client library (gcm.jar), which is
 * not served from a repository. The real client asks Google Play services for a registration id;
 * this one makes the id on the device, keeps it in the same preferences and hands the
 * registration to the app's GCMIntentService the way the real client's answer arrives.
 */
package com.google.android.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class GCMRegistrar {

	static final String TAG = "GCMRegistrar";

	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String INTENT_FROM_GCM_LIBRARY_RETRY = "com.google.android.gcm.intent.RETRY";
	static final String PERMISSION_GCM_INTENTS = "com.google.android.c2dm.permission.SEND";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_SPECIAL_MESSAGE = "message_type";
	static final String VALUE_DELETED_MESSAGES = "deleted_messages";
	static final String EXTRA_TOTAL_DELETED = "total_deleted";
	static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	/** Wait before a registration is tried again after SERVICE_NOT_AVAILABLE. */
	static final int RETRY_DELAY_MS = 3000;

	/** Receives the retry broadcasts; registered by register, removed by onDestroy. */
	private static GCMBroadcastReceiver sRetryReceiver;

	private GCMRegistrar() {
	}

	/**
	 * Checks that the device can use GCM: API level 8 or later. (The real client also needs the
	 * Google services package; this stand-in registers on the device and does not.)
	 * 
	 * @throws UnsupportedOperationException
	 *             when it cannot
	 */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
		}
	}

	/**
	 * Checks the app's manifest as the client needs it: the permission
	 * &lt;package&gt;.permission.C2D_MESSAGE is defined, and a receiver protected by
	 * com.google.android.c2dm.permission.SEND takes the REGISTRATION and RECEIVE intents.
	 * 
	 * @throws IllegalStateException
	 *             when something is missing
	 */
	public static void checkManifest(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = context.getPackageName();
		String permissionName = packageName + ".permission.C2D_MESSAGE";
		try {
			packageManager.getPermissionInfo(permissionName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission "
					+ permissionName);
		}
		PackageInfo receiversInfo;
		try {
			receiversInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_RECEIVERS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Could not get receivers for package " + packageName);
		}
		Set<String> allowedReceivers = new HashSet<String>();
		if (receiversInfo.receivers != null) {
			for (ActivityInfo receiver : receiversInfo.receivers) {
				if (PERMISSION_GCM_INTENTS.equals(receiver.permission)) {
					allowedReceivers.add(receiver.name);
				}
			}
		}
		if (allowedReceivers.isEmpty()) {
			throw new IllegalStateException("No receiver allowed to receive "
					+ PERMISSION_GCM_INTENTS);
		}
		checkReceiver(context, allowedReceivers, INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		checkReceiver(context, allowedReceivers, INTENT_FROM_GCM_MESSAGE);
	}

	private static void checkReceiver(Context context, Set<String> allowedReceivers,
			String action) {
		String packageName = context.getPackageName();
		Intent intent = new Intent(action);
		intent.setPackage(packageName);
		List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(
				intent, PackageManager.GET_INTENT_FILTERS);
		if (receivers.isEmpty()) {
			throw new IllegalStateException("No receivers for action " + action);
		}
		for (ResolveInfo receiver : receivers) {
			String name = receiver.activityInfo.name;
			if (!allowedReceivers.contains(name)) {
				throw new IllegalStateException("Receiver " + name
						+ " is not set with permission " + PERMISSION_GCM_INTENTS);
			}
		}
	}

	/**
	 * Registers the app for the given sender ids. The result arrives in the app's
	 * GCMIntentService as a REGISTRATION intent, and onRegistered then gets the id.
	 */
	public static void register(Context context, String... senderIds) {
		setRetryBroadcastReceiver(context);
		internalRegister(context, senderIds);
	}

	static void internalRegister(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		Log.v(TAG, "Registering app " + context.getPackageName() + " of senders "
				+ join(senderIds));
		byte[] random = new byte[24];
		new SecureRandom().nextBytes(random);
		String registrationId = Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_WRAP
				| Base64.NO_PADDING);
		Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.addCategory(context.getPackageName());
		intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
		GCMBaseIntentService.runIntentInService(context, intent,
				GCMBroadcastReceiver.getDefaultIntentServiceClassName(context));
	}

	/**
	 * The registration id kept on the device, or "" when the app is not registered.
	 */
	public static String getRegistrationId(Context context) {
		return getGCMPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Whether the app's server was told about the registration (kept in the same preferences).
	 */
	public static boolean isRegisteredOnServer(Context context) {
		return getGCMPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	/**
	 * Releases what register set up on this context (the retry receiver). Call from the
	 * activity's onDestroy.
	 */
	public static synchronized void onDestroy(Context context) {
		if (sRetryReceiver != null) {
			context.unregisterReceiver(sRetryReceiver);
			sRetryReceiver = null;
		}
	}

	static String setRegistrationId(Context context, String regId) {
		SharedPreferences prefs = getGCMPreferences(context);
		String oldRegistrationId = prefs.getString(PROPERTY_REG_ID, "");
		prefs.edit().putString(PROPERTY_REG_ID, regId).commit();
		return oldRegistrationId;
	}

	static String clearRegistrationId(Context context) {
		return setRegistrationId(context, "");
	}

	/**
	 * Asks for a retry of the registration after RETRY_DELAY_MS, through the retry receiver.
	 */
	static void scheduleRetry(Context context) {
		Intent retryIntent = new Intent(INTENT_FROM_GCM_LIBRARY_RETRY);
		retryIntent.setPackage(context.getPackageName());
		PendingIntent retryPendingIntent = PendingIntent.getBroadcast(context, 0, retryIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + RETRY_DELAY_MS,
				retryPendingIntent);
	}

	private static synchronized void setRetryBroadcastReceiver(Context context) {
		if (sRetryReceiver == null) {
			sRetryReceiver = new GCMBroadcastReceiver();
			IntentFilter filter = new IntentFilter(INTENT_FROM_GCM_LIBRARY_RETRY);
			String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
			context.registerReceiver(sRetryReceiver, filter, permission, null);
		}
	}

	private static SharedPreferences getGCMPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static String join(String[] values) {
		StringBuilder joined = new StringBuilder();
		for (String value : values) {
			if (joined.length() > 0) {
				joined.append(',');
			}
			joined.append(value);
		}
		return joined.toString();
	}
}

/*
 * Stand-in for com.google.android.gcm.GCMBaseIntentService of the GCM client library (gcm.jar),
 * which is not served from a repository. The app's GCMIntentService extends it; it takes the
 * REGISTRATION, RECEIVE and retry intents that GCMBroadcastReceiver (or GCMRegistrar.register)
 * hands to it and calls the matching callback.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {

	public static final String TAG = "GCMBaseIntentService";

	private static final String WAKELOCK_KEY = "GCM_LIB";
	private static PowerManager.WakeLock sWakeLock;
	private static final Object LOCK = GCMBaseIntentService.class;

	private static int sCounter = 0;

	private final String[] mSenderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + (++sCounter));
		mSenderIds = senderIds;
	}

	/**
	 * The sender ids this service registers for.
	 */
	protected String[] getSenderIds(Context context) {
		if (mSenderIds == null) {
			throw new IllegalStateException("sender id not set on constructor");
		}
		return mSenderIds;
	}

	/** A message (a RECEIVE intent) arrived; its data are the intent's extras. */
	protected abstract void onMessage(Context context, Intent intent);

	/** The server deleted total pending messages because there were too many. */
	protected void onDeletedMessages(Context context, int total) {
	}

	/**
	 * A registration failed for a reason that may pass (SERVICE_NOT_AVAILABLE).
	 * 
	 * @return true to try again later
	 */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	/** A registration failed for good. */
	protected abstract void onError(Context context, String errorId);

	/** The device was registered with registrationId. */
	protected abstract void onRegistered(Context context, String registrationId);

	/** The device's registration registrationId was removed. */
	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	public final void onHandleIntent(Intent intent) {
		try {
			Context context = getApplicationContext();
			String action = intent.getAction();
			if (GCMRegistrar.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
				handleRegistration(context, intent);
			} else if (GCMRegistrar.INTENT_FROM_GCM_MESSAGE.equals(action)) {
				String messageType = intent.getStringExtra(GCMRegistrar.EXTRA_SPECIAL_MESSAGE);
				if (messageType == null) {
					onMessage(context, intent);
				} else if (GCMRegistrar.VALUE_DELETED_MESSAGES.equals(messageType)) {
					String total = intent.getStringExtra(GCMRegistrar.EXTRA_TOTAL_DELETED);
					if (total != null) {
						try {
							onDeletedMessages(context, Integer.parseInt(total));
						} catch (NumberFormatException e) {
							Log.e(TAG, "GCM returned invalid number of deleted messages: " + total);
						}
					}
				} else {
					Log.e(TAG, "Received unknown special message: " + messageType);
				}
			} else if (GCMRegistrar.INTENT_FROM_GCM_LIBRARY_RETRY.equals(action)) {
				GCMRegistrar.internalRegister(context, getSenderIds(context));
			}
		} finally {
			synchronized (LOCK) {
				if (sWakeLock != null && sWakeLock.isHeld()) {
					sWakeLock.release();
				}
			}
		}
	}

	/**
	 * Starts the intent service className with intent, holding a wake lock until it is handled.
	 */
	static void runIntentInService(Context context, Intent intent, String className) {
		synchronized (LOCK) {
			if (sWakeLock == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_KEY);
			}
			sWakeLock.acquire();
		}
		intent.setClassName(context, className);
		context.startService(intent);
	}

	private void handleRegistration(Context context, Intent intent) {
		String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
		String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
		String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
		if (registrationId != null) {
			GCMRegistrar.setRegistrationId(context, registrationId);
			onRegistered(context, registrationId);
			return;
		}
		if (unregistered != null) {
			String oldRegistrationId = GCMRegistrar.clearRegistrationId(context);
			onUnregistered(context, oldRegistrationId);
			return;
		}
		if (GCMRegistrar.ERROR_SERVICE_NOT_AVAILABLE.equals(error)) {
			if (onRecoverableError(context, error)) {
				GCMRegistrar.scheduleRetry(context);
			} else {
				Log.d(TAG, "Not retrying failed operation");
			}
		} else {
			onError(context, error);
		}
	}
}

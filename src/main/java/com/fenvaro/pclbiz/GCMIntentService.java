/*
 * Receives GCM push callbacks and turns each message payload into one action for the user.
 * Payloads arrive as Base64-encoded UTF-8 JSON. onMessage and onDeletedMessages both feed
 * generateNotification, which decodes the payload, fills defaults for a missing title, details,
 * web URL and image URL, then branches on MessageType. Most types post a high-priority
 * notification with a downloaded big picture, whose tap opens a web view, a message view, the
 * store page, a named activity or the splash screen. Type 2 stores ad URLs in the static ad_images
 * and starts the ad screen directly, and type 5 starts a background service. The registration,
 * unregistration and error callbacks only log.
 */
package com.fenvaro.pclbiz;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Base64;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;
import com.fenvaro.pclbiz.advertisement.AdViewActivity;
import com.fenvaro.pclbiz.notifications.MessageViewActivity;
import com.fenvaro.pclbiz.webview.WebViewActivity;
import com.fenvaro.services.getServerMessagesService;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Declaring TAG here hides an inherited field of the same name, and the annotation silences
	 * the warning about that hiding.
	 */
	@SuppressWarnings("hiding")
	private static final String TAG = "GCMIntentService";
	/**
	 * Static, so it outlives this service instance and other classes can reach it; each type 2
	 * message overwrites it with a fresh array.
	 */
	public static String[] ad_images;
	private NotificationManager mNotificationManager;
	int style = BIG_PICTURE_STYLE;

	private static final int BIG_PICTURE_STYLE = 2;
	Context mContext;

	/**
	 * The sender ID is handed to the GCM base class, which uses it for registration with the push
	 * server.
	 */
	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	boolean processStarted = false;

	/**
	 * Method called on device registered
	 * */
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(TAG, "Device registered: regId = " + registrationId);
	}

	/**
	 * Method called on device unregistered
	 * */
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		// The isRegisteredOnServer check only chooses whether an extra line is logged; nothing
		// else happens on unregistration.
		Log.i(TAG, "Device unregistered");
		if (!GCMRegistrar.isRegisteredOnServer(context)) {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	/**
	 * Method called on Receiving a new message
	 * */
	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
		// The "message" extra must hold Base64 text, because generateNotification decodes it
		// before parsing it as JSON.
		String message = intent.getStringExtra("message");
		generateNotification(context, message);
	}

	/**
	 * Method called on receiving a deleted message
	 * */
	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
		// The lost-message count is wrapped the same way a server payload is: as JSON under
		// MessageDetails, then Base64-encoded. This lets generateNotification handle it unchanged;
		// with no MessageType it falls to the final branch and opens the splash screen.
		String message = getString(R.string.gcm_deleted, total);
		try {
			JSONObject jMessage = new JSONObject();
			jMessage.put("MessageDetails", message);
			message = Base64.encodeToString(jMessage.toString().getBytes("UTF-8"), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		generateNotification(context, message);
	}

	/**
	 * Method called on Error
	 * */
	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		// log message
		Log.i(TAG, "Received recoverable error: " + errorId);
		// Returning the superclass result leaves the retry decision to the GCM library's default.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Create a notification to inform the user that server has sent a message.
	 */
	@SuppressWarnings("deprecation")
	private void generateNotification(Context context, String message) {
		String data = "";
		// Reverses the sender's encoding: Base64 to bytes, then UTF-8 to the JSON text that is
		// parsed below.
		byte[] msg_bytes = Base64.decode(message, Base64.DEFAULT);
		try {
			data = new String(msg_bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Overwritten on every message, so it holds the context of the latest delivery.
		mContext = context;
		String ad_images1 = "";
		String title_String = "";
		String summery_String = "";
		String imageurl_String = "";
		String messagetype_String = "";
		String weburl_String = "";

		// The mask keeps the low 28 bits of the clock, so the later int cast is never negative.
		// The largest value is 268435455, so IDs cycle roughly every 3.1 days. Each notification
		// gets its own ID, and the ID doubles as the PendingIntent request code, which keeps the
		// tap intents of different notifications separate.
		long when = System.currentTimeMillis() & 0xfffffff;
		try {
			// Unique notification ID derived from the timestamp
			int uniqueID = (int) when;
			// Creating Json Object from recieved message so that we can get
			// the notification details
			JSONObject jValue = new JSONObject(data);
			// Each key is optional; a key that is absent leaves its string empty, so the default
			// checks below can replace it.
			if (jValue.has("MessageTitle")) {
				title_String = jValue.getString("MessageTitle");
			}
			if (jValue.has("MessageDetails")) {
				summery_String = jValue.getString("MessageDetails");
			}
			if (jValue.has("ImageURL")) {
				imageurl_String = jValue.getString("ImageURL");
			}
			if (jValue.has("MessageType")) {
				messagetype_String = jValue.getString("MessageType");
			}
			if (jValue.has("WebURL")) {
				weburl_String = jValue.getString("WebURL");
			}
			// org.json returns the text "null" from getString for a JSON null, so both "null" and
			// empty count as missing here.
			if (weburl_String.equals("null") || weburl_String.equals("")) {
				weburl_String = getResources().getString(R.string.hrms_web_view);
			}
			// An empty image URL makes the download below fail with a malformed-URL IOException,
			// which is caught, so the notification simply has no picture.
			if (imageurl_String.equals("null")) {
				imageurl_String = "";
			}
			// Example: a payload of {"MessageDetails":"Hi"} ends up with the app name as its
			// title, "Hi" as its text, the hrms_web_view URL and no image.
			if (title_String.equals("null") || title_String.equals("")) {
				title_String = getResources().getString(R.string.app_name);
			}
			if (summery_String.equals("null")|| summery_String.equals("")) {
				summery_String = "Office meri jeb mein!! ";
			}
			// Type 0: notification that opens the web URL
			if (messagetype_String.equals("0")) {

				// Type 0 posts a notification whose tap opens WebViewActivity with the resolved
				// web URL.
				Intent dialogIntent;

				NotificationCompat.BigPictureStyle notiStyle;
				notiStyle = new NotificationCompat.BigPictureStyle();

				notiStyle.setBigContentTitle(title_String);
				notiStyle.setSummaryText(summery_String);

				// The picture is fetched and decoded synchronously before the notification is
				// posted. A failed fetch, or data that BitmapFactory cannot decode, leaves the
				// bitmap null.
				Bitmap remote_picture = null;
				try {
					remote_picture = BitmapFactory
							.decodeStream((InputStream) new URL(imageurl_String)
									.getContent());
				} catch (IOException e) {
					e.printStackTrace();
				}

				notiStyle.bigPicture(remote_picture);
				dialogIntent = new Intent(this, WebViewActivity.class);
				
				dialogIntent.putExtra("WEBURL_INTENT", weburl_String);
				// FLAG_ONE_SHOT lets the tap intent fire only once.
				PendingIntent contentIntent = PendingIntent.getActivity(this,
						uniqueID, dialogIntent,
						PendingIntent.FLAG_ONE_SHOT);
				Uri notificationSound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				// NotificationCompat.Builder keeps a single style, so the final
				// setStyle(notiStyle) replaces the BigTextStyle set earlier. The expanded view
				// therefore shows the big picture with the summary text.
				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
						this)
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(title_String)
						.setStyle(
								new NotificationCompat.BigTextStyle()
										.bigText(summery_String))
						.setContentText(summery_String)
						.setTicker(summery_String).setAutoCancel(true)
						.setPriority(Notification.PRIORITY_HIGH)
						.setSound(notificationSound)
						.setContentIntent(contentIntent).setStyle(notiStyle);
				NotificationManager mNotificationManager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				// Posting with a new ID each time stacks notifications instead of replacing the
				// previous one.
				mNotificationManager.notify(uniqueID,
						notificationBuilder.build());

			}

			else if (messagetype_String.equals("1")) {
				// Type 1 opens MessageViewActivity and passes the message details rather than a
				// URL.
				Intent dialogIntent;

				NotificationCompat.BigPictureStyle notiStyle;

				notiStyle = new NotificationCompat.BigPictureStyle();

				notiStyle.setBigContentTitle(title_String);
				notiStyle.setSummaryText(summery_String);
				Bitmap remote_picture = null;
				try {
					remote_picture = BitmapFactory
							.decodeStream((InputStream) new URL(imageurl_String)
									.getContent());
				} catch (IOException e) {
					e.printStackTrace();
				}
				notiStyle.bigPicture(remote_picture);
				dialogIntent = new Intent(this, MessageViewActivity.class);
				dialogIntent.putExtra("MESSAGE_INTENT", summery_String);
				PendingIntent contentIntent = PendingIntent.getActivity(this,
						uniqueID, dialogIntent,
						PendingIntent.FLAG_ONE_SHOT);
				Uri notificationSound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
						this)
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(title_String)
						.setStyle(
								new NotificationCompat.BigTextStyle()
										.bigText(summery_String))
						.setContentText(summery_String)
						.setTicker(summery_String).setAutoCancel(true)
						.setPriority(Notification.PRIORITY_HIGH)
						.setSound(notificationSound)
						.setContentIntent(contentIntent).setStyle(notiStyle);
				NotificationManager mNotificationManager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.notify(uniqueID,
						notificationBuilder.build());
			} else if (messagetype_String.equals("2")) {

				// Only type 2 reads AdvertisementURL, a comma-separated list of ad URLs.
				if (jValue.has("AdvertisementURL")) {
					ad_images1 = jValue.getString("AdvertisementURL");
				}
				
				// Example: "a.jpg,b.jpg" gives two entries. A missing key gives an empty string,
				// which yields a one-element array holding "".
				ad_images = ad_images1.split(",");  

				Intent dialogIntent = new Intent(this, AdViewActivity.class);
				// An activity started from a service context, outside any existing task, needs
				// FLAG_ACTIVITY_NEW_TASK.
				dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(dialogIntent);

			}
			
			else if (messagetype_String.equals("3")) {
				// Type 3 builds the same web-view notification as type 0.
				Intent dialogIntent;
				NotificationCompat.BigPictureStyle notiStyle;
				notiStyle = new NotificationCompat.BigPictureStyle();

				notiStyle.setBigContentTitle(title_String);
				notiStyle.setSummaryText(summery_String);
				Bitmap remote_picture = null;
				try {
					remote_picture = BitmapFactory
							.decodeStream((InputStream) new URL(imageurl_String)
									.getContent());
				} catch (IOException e) {
					e.printStackTrace();
				}
				notiStyle.bigPicture(remote_picture);
				dialogIntent = new Intent(this, WebViewActivity.class);

				dialogIntent.putExtra("WEBURL_INTENT", weburl_String);
				PendingIntent contentIntent = PendingIntent.getActivity(this,
						uniqueID, dialogIntent,
						PendingIntent.FLAG_ONE_SHOT);
				Uri notificationSound = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
						this)
						.setSmallIcon(R.drawable.ic_launcher)
						.setContentTitle(title_String)
						.setStyle(
								new NotificationCompat.BigTextStyle()
										.bigText(summery_String))
						.setContentText(summery_String)
						.setTicker(summery_String).setAutoCancel(true)
						.setPriority(Notification.PRIORITY_HIGH)
						.setSound(notificationSound)
						.setContentIntent(contentIntent).setStyle(notiStyle);
				NotificationManager mNotificationManager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.notify(uniqueID,
						notificationBuilder.build());

			}

			// Type 4: notification that opens the app's store page
			else if (messagetype_String.equals("4")) {
				// Type 4 links to this app's own store listing, identified by its package name.
				try {
					Intent dialogIntent;
					NotificationCompat.BigPictureStyle notiStyle;
					notiStyle = new NotificationCompat.BigPictureStyle();

					notiStyle.setBigContentTitle(title_String);
					notiStyle.setSummaryText(summery_String);
					Bitmap remote_picture = null;
					try {
						remote_picture = BitmapFactory
								.decodeStream((InputStream) new URL(imageurl_String)
										.getContent());
					} catch (IOException e) {
						e.printStackTrace();
					}
					notiStyle.bigPicture(remote_picture);
					dialogIntent = new Intent(Intent.ACTION_VIEW);
					String packagename = getPackageName();
					dialogIntent.setData(Uri.parse("market://details?id="
							+ packagename));
					// Throwing here when no installed app handles the market: scheme sends control
					// to the catch below, which builds the same notification with an https store
					// link.
					if (dialogIntent.resolveActivity(getPackageManager()) == null) {
						throw new ActivityNotFoundException();
					}
					PendingIntent contentIntent = PendingIntent.getActivity(
							this, uniqueID, dialogIntent,
							PendingIntent.FLAG_ONE_SHOT);
					Uri notificationSound = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
							this)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(title_String)
							.setStyle(
									new NotificationCompat.BigTextStyle()
											.bigText(summery_String))
							.setContentText(summery_String)
							.setTicker(summery_String).setAutoCancel(true)
							.setPriority(Notification.PRIORITY_HIGH)
							.setSound(notificationSound)
							.setContentIntent(contentIntent).setStyle(notiStyle);
					NotificationManager mNotificationManager = (NotificationManager) this
							.getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.notify(uniqueID,
							notificationBuilder.build());

				} catch (ActivityNotFoundException anfe) {
					// Fall back to the store web page
					NotificationCompat.BigPictureStyle notiStyle;
					// The catch repeats the whole build, including the image download, because the
					// try block's locals are out of scope here.
					notiStyle = new NotificationCompat.BigPictureStyle();

					notiStyle.setBigContentTitle(title_String);
					notiStyle.setSummaryText(summery_String);
					Bitmap remote_picture = null;
					try {
						remote_picture = BitmapFactory
								.decodeStream((InputStream) new URL(imageurl_String)
										.getContent());
					} catch (IOException e) {
						e.printStackTrace();
					}
					notiStyle.bigPicture(remote_picture);

					Intent dialogIntent;
					dialogIntent = new Intent(Intent.ACTION_VIEW);
					String packagename = getPackageName();
					dialogIntent.setData(Uri
							.parse("https://play.google.com/store/apps/details?id="
									+ packagename));
					PendingIntent contentIntent = PendingIntent.getActivity(
							this, uniqueID, dialogIntent,
							PendingIntent.FLAG_ONE_SHOT);
					Uri notificationSound = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
							this)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(title_String)
							.setStyle(
									new NotificationCompat.BigTextStyle()
											.bigText(summery_String))
							.setContentText(summery_String)
							.setTicker(summery_String).setAutoCancel(true)
							.setPriority(Notification.PRIORITY_HIGH)
							.setSound(notificationSound)
							.setContentIntent(contentIntent).setStyle(notiStyle);
					NotificationManager mNotificationManager = (NotificationManager) this
							.getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.notify(uniqueID,
							notificationBuilder.build());

				}
			}
			
			
			  else if (messagetype_String.equals("5")) { try {
			  // Type 5 shows nothing itself; it only starts getServerMessagesService, and any
			  // failure to start it is printed and ignored.
			  Intent intent1 = new Intent(context, getServerMessagesService.class);
			 startService(intent1);
			 
			  } catch (Exception e) { e.printStackTrace(); }
			  
			  }
			
			 // Type 6: notification that opens the activity named in the message
			 else if (messagetype_String.equals("6")) {

					// ActivityName must be a fully qualified class name for Class.forName to find
					// it.
					String activityName = "";

					if (jValue.has("ActivityName")) {
						activityName = jValue.getString("ActivityName");
					}
					
					  Intent dialogIntent;
					  NotificationCompat.BigPictureStyle notiStyle;
					  notiStyle = new NotificationCompat.BigPictureStyle();

					notiStyle.setBigContentTitle(title_String);
					notiStyle.setSummaryText(summery_String);
					Bitmap remote_picture = null;
					try {
						remote_picture = BitmapFactory
								.decodeStream((InputStream) new URL(imageurl_String)
										.getContent());
					} catch (IOException e) {
						e.printStackTrace();
					}
					notiStyle.bigPicture(remote_picture);

					  // A missing, empty or unknown name raises ClassNotFoundException, which
					  // leaves SplashActivity as the target.
					  Class<?> myClass = SplashActivity.class; try { myClass =
					  Class.forName(activityName); } catch (ClassNotFoundException
					  e) {
					  e.printStackTrace(); } dialogIntent = new Intent(this,
					  myClass);
					 

					// The web URL goes along as an extra whatever activity is chosen, so the
					// target can use or ignore it.
					dialogIntent.putExtra("WEBURL_INTENT", weburl_String);
					PendingIntent contentIntent = PendingIntent.getActivity(
							this, uniqueID, dialogIntent,
							PendingIntent.FLAG_ONE_SHOT);
					Uri notificationSound = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
							this)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(title_String)
							.setStyle(
									new NotificationCompat.BigTextStyle()
											.bigText(summery_String))
							.setContentText(summery_String)
							.setTicker(summery_String).setAutoCancel(true)
							.setPriority(Notification.PRIORITY_HIGH)
							.setSound(notificationSound)
							.setContentIntent(contentIntent).setStyle(notiStyle);
					NotificationManager mNotificationManager = (NotificationManager) this
							.getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.notify(uniqueID,
							notificationBuilder.build());

				} else {

					// Any other MessageType, including an empty one, opens the splash screen.
					Intent dialogIntent;

					NotificationCompat.BigPictureStyle notiStyle;
					notiStyle = new NotificationCompat.BigPictureStyle();

					notiStyle.setBigContentTitle(title_String);
					notiStyle.setSummaryText(summery_String);
					Bitmap remote_picture = null;
					try {
						remote_picture = BitmapFactory
								.decodeStream((InputStream) new URL(imageurl_String)
										.getContent());
					} catch (IOException e) {
						e.printStackTrace();
					}
					notiStyle.bigPicture(remote_picture);

					dialogIntent = new Intent(this, SplashActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP brings an existing SplashActivity forward and closes
					// the activities above it, instead of stacking a second copy.
					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					PendingIntent contentIntent = PendingIntent.getActivity(
							this, uniqueID, dialogIntent,
							PendingIntent.FLAG_ONE_SHOT);
					Uri notificationSound = RingtoneManager
							.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
							this)
							.setSmallIcon(R.drawable.ic_launcher)
							.setContentTitle(title_String)
							.setStyle(
									new NotificationCompat.BigTextStyle()
											.bigText(summery_String))
							.setContentText(summery_String)
							.setTicker(summery_String).setAutoCancel(true)
							.setPriority(Notification.PRIORITY_HIGH)
							.setSound(notificationSound)
							.setContentIntent(contentIntent).setStyle(notiStyle);
					NotificationManager mNotificationManager = (NotificationManager) this
							.getSystemService(Context.NOTIFICATION_SERVICE);
					mNotificationManager.notify(uniqueID,
							notificationBuilder.build());

				}

			 

		} catch (JSONException e) {
			// Payload text that is not valid JSON lands here, so no notification, activity or
			// service follows for that message.
			e.printStackTrace();
		}

	}

}

// A plain stand-in for the Urban Airship SDK's PushManager, written from this app's calls. No push
// service runs here: deliverPush and openNotification stand for a push arriving and for the user
// tapping its notification, and send the broadcasts the real service sends to the registered
// intent receiver.
package com.urbanairship.push;

import android.content.Context;
import android.content.Intent;

import com.urbanairship.UAirship;

import java.util.Map;
import java.util.Set;

public class PushManager {

	public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
	/** The alert text of the push; its other extras travel under their own names. */
	public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

	private static final PushManager instance = new PushManager();

	private final PushPreferences preferences = new PushPreferences();
	private CustomPushNotificationBuilder notificationBuilder;
	private Class<?> intentReceiver;
	private Set<String> tags;

	public static PushManager shared() {
		return instance;
	}

	public static void enablePush() {
		instance.preferences.setPushEnabled(true);
	}

	public static void disablePush() {
		instance.preferences.setPushEnabled(false);
	}

	public PushPreferences getPreferences() {
		return preferences;
	}

	public void setNotificationBuilder(CustomPushNotificationBuilder theBuilder) {
		notificationBuilder = theBuilder;
	}

	public void setIntentReceiver(Class<?> theReceiver) {
		intentReceiver = theReceiver;
	}

	public void setTags(Set<String> theTags) {
		tags = theTags;
	}

	/**
	 * A push with the given alert and extras arrives: ACTION_PUSH_RECEIVED goes to the intent
	 * receiver. Nothing arrives while push is disabled or no receiver is set.
	 */
	public void deliverPush(String theAlert, Map<String, String> theExtras) {
		send(ACTION_PUSH_RECEIVED, theAlert, theExtras);
	}

	/**
	 * The user taps the notification of that push: ACTION_NOTIFICATION_OPENED goes to the intent
	 * receiver, with the same alert and extras.
	 */
	public void openNotification(String theAlert, Map<String, String> theExtras) {
		send(ACTION_NOTIFICATION_OPENED, theAlert, theExtras);
	}

	private void send(String theAction, String theAlert, Map<String, String> theExtras) {
		if (!preferences.isPushEnabled() || intentReceiver == null) {
			return;
		}
		Context context = UAirship.getApplicationContext();
		Intent intent = new Intent(theAction);
		intent.setClass(context, intentReceiver);
		intent.putExtra(EXTRA_ALERT, theAlert);
		for (Map.Entry<String, String> extra : theExtras.entrySet()) {
			intent.putExtra(extra.getKey(), extra.getValue());
		}
		context.sendBroadcast(intent);
	}
}

// A plain stand-in for the Urban Airship SDK's PushManager, written from this app's calls. No push
// service runs here: openNotification stands for the user tapping a push's notification and sends
// the broadcast the real service sends to the registered intent receiver.
package com.urbanairship.push;

import android.content.Context;
import android.content.Intent;

import com.urbanairship.UAirship;

import java.util.Map;
import java.util.Set;

public class PushManager {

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
	 * The user taps the notification of a push with the given alert and extras:
	 * ACTION_NOTIFICATION_OPENED goes to the intent receiver. Nothing arrives while push is
	 * disabled or no receiver is set.
	 */
	public void openNotification(String theAlert, Map<String, String> theExtras) {
		if (!preferences.isPushEnabled() || intentReceiver == null) {
			return;
		}
		Context context = UAirship.getApplicationContext();
		Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
		intent.setClass(context, intentReceiver);
		intent.putExtra(EXTRA_ALERT, theAlert);
		for (Map.Entry<String, String> extra : theExtras.entrySet()) {
			intent.putExtra(extra.getKey(), extra.getValue());
		}
		context.sendBroadcast(intent);
	}
}

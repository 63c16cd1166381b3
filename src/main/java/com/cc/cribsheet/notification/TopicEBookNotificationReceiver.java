package com.cc.cribsheet.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cc.cribsheet.R;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.view.Main;

/**
 * Receives the reminder alarms of TopicEBookNotificationManager (and LocalNotificationManager, whose
 * alarm names no topic): posts the notification and stores its topic, which Main opens when the
 * notification brings it up with TOPIC_EBOOK_ACTION.
 */
public class TopicEBookNotificationReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		new DataStore(context).setOpenTopic(intent.getIntExtra(TopicEBookNotificationManager.TOPIC_ID, 0));
		Intent open = new Intent(context, Main.class);
		open.setAction(TopicEBookNotificationManager.TOPIC_EBOOK_ACTION);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(intent.getStringExtra(TopicEBookNotificationManager.TOPIC_NAME))
				.setContentIntent(PendingIntent.getActivity(context, 0, open, 0))
				.setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(intent.getIntExtra(TopicEBookNotificationManager.TOPIC_NOTIFICATION, 0), notification);
	}
}

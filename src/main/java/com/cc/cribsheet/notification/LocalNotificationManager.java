package com.cc.cribsheet.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The local reminder: one alarm COUNTDOWN_DAYS after createAlarm, cancelled by cancelCountdown
 * (Main does so when it is created). It fires the same broadcast as the topic reminders
 * of TopicEBookNotificationManager, without a topic.
 */
public class LocalNotificationManager
{
	private static final int COUNTDOWN_DAYS = 3;

	/**
	 * Request code of the reminder; topic ids, the request codes of the topic reminders, are not
	 * negative, so the two never replace each other.
	 */
	private static final int ALARM_ID = -1;

	private AlarmManager alarmManager;
	private PendingIntent alarmPendingIntent;

	public LocalNotificationManager(Context theContext)
	{
		alarmManager = (AlarmManager)theContext.getSystemService(Context.ALARM_SERVICE);
		Intent alarmIntent = new Intent("com.cc.cribsheet.ebook.notification");
		alarmPendingIntent = PendingIntent.getBroadcast(theContext, ALARM_ID, alarmIntent, 0);
	}

	public void createAlarm()
	{
		long time = System.currentTimeMillis() + COUNTDOWN_DAYS * AlarmManager.INTERVAL_DAY;
		alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmPendingIntent);
	}

	public void cancelCountdown()
	{
		alarmManager.cancel(alarmPendingIntent);
	}
}

/*
 * Schedules and cancels a one-shot wakeup alarm that broadcasts an intent carrying a topic's id
 * and name. The constructor builds the broadcast PendingIntent once, with the topic id as its
 * request code. Both createAlarm and cancelCountdown reuse that PendingIntent, so a cancel only
 * clears an alarm set for the same topic id.
 */
package com.cc.cribsheet.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TopicEBookNotificationManager 
{
	public static final String TAG = TopicEBookNotificationManager.class.getName();
	
	public static final String TOPIC_NOTIFICATION = "topic_notification";
	public static final String TOPIC_NAME = "topic_name";
	public static final String TOPIC_ID = "topic_id";
	public static final String TOPIC_EBOOK_ACTION = "topic_ebook_action";
	
	
	private Context context;
	
	
	private AlarmManager alarmManager;
	private PendingIntent alarmPendingIntent;
	

	public TopicEBookNotificationManager(Context theContext, int theTopicId, String theTopicName) 
	{
		super();
		this.context = theContext;

		init(theTopicId, theTopicName);
	}
    
	private void init(int theTopicId, String theTopicName) 
	{
		alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE); 
		int alarmId = theTopicId;
		Intent alarmIntent = new Intent("com.cc.cribsheet.ebook.notification");
		alarmIntent.putExtra(TOPIC_NOTIFICATION, alarmId);
		alarmIntent.putExtra(TOPIC_NAME, theTopicName);
		alarmIntent.putExtra(TOPIC_ID, theTopicId);
		
		// With flags 0, an existing PendingIntent with the same request code and action is
		// returned as is, so its old extras, such as an earlier topic name, are kept.
		alarmPendingIntent = PendingIntent.getBroadcast(context, alarmId, alarmIntent, 0);
	}

	public void createAlarm(long theDelayTime, int theTopicId)
	{
		// RTC_WAKEUP reads theDelayTime as an absolute wall-clock time in milliseconds and wakes
		// the device when that time passes.
		alarmManager.set(AlarmManager.RTC_WAKEUP, 
				 theDelayTime, 
				 alarmPendingIntent); 
	}

	public void cancelCountdown() 
	{
		alarmManager.cancel(alarmPendingIntent); 
	}
}

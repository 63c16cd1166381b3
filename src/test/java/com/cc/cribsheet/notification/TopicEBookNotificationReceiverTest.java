/*
 * Follows a drip reminder from its alarm to the screen it opens. Pausing Main after a first launch
 * leaves an alarm scheduled. Firing that alarm's PendingIntent posts a notification that carries
 * the first drip topic's name. Its content intent targets Main with the topic e-book action, and
 * DataStore now holds that topic's id. Delivering the intent to the running Main and tapping the
 * Topics tab shows the topic.
 */
package com.cc.cribsheet.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cc.cribsheet.R;
import com.cc.cribsheet.model.TopicsDripManager;
import com.cc.cribsheet.model.TopicsProxy;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.vo.TopicDripVO;
import com.cc.cribsheet.view.Main;
import com.cc.cribsheet.view.ScreenTestBase;
import com.ls.model.Model;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

public class TopicEBookNotificationReceiverTest extends ScreenTestBase {

	@Test
	public void dripReminderPostsANotificationThatOpensItsTopic() throws Exception {
		// The user leaves the app after its first launch: Main schedules the drip's reminders.
		ActivityController<Main> main = startMainOnFirstLaunch("alderbank");
		main.pause();
		Application app = RuntimeEnvironment.getApplication();
		// Taken before the alarm fires, the first drip entry is what the notification text and the
		// stored topic id are compared with.
		TopicDripVO first = TopicsDripManager.getInstance().getListTopicsDrip().get(0);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Sending the alarm's PendingIntent runs its receiver at once instead of at the alarm
		// time; the idle lets work it posted to the main thread finish.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals(first.getName(), notification.extras.getString(Notification.EXTRA_TEXT));
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Main.class.getName(), open.getComponent().getClassName());
		assertEquals(TopicEBookNotificationManager.TOPIC_EBOOK_ACTION, open.getAction());
		// The topic to open is read from DataStore, not from the intent, so the tap below depends
		// on this stored id.
		int topicId = new DataStore(app).getOpenTopic();
		assertEquals(first.getId(), topicId);
		TopicsProxy topics = (TopicsProxy) Model.instance().getProxy("topics.proxy");
		// update reloads the proxy from storage, so containsKeyTopic sees topics saved by the
		// first launch's download.
		topics.update();
		assertTrue(topics.containsKeyTopic(topicId));

		// The user taps it while Main is still running: Topics opens on that topic.
		main.newIntent(open).resume();
		// The flipper's current view after the tap is the topic's detail, whose textView1 holds
		// the drip topic's name.
		View details = flipper(tapTab(main, Main.Tabs.Topics)).getCurrentView();
		assertEquals(first.getName(), ((TextView) details.findViewById(R.id.textView1)).getText().toString());
	}
}

/*
 * Opens push notifications through PushManager with an action and an id and checks where the app
 * lands. While Main runs, the action switches its tab and shows the named topic or feature. With
 * no screen running, the push starts SplashScreen and leaves an OpenTopicCommand on the
 * application's notification queue. That command stays queued through the first launch until Main
 * carries it out. Every test ends by finding the queue empty, so a handled push is not run again.
 */
package com.cc.cribsheet.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.factory.ViewsFactory;
import com.cc.cribsheet.view.AboutActivity;
import com.cc.cribsheet.view.Main;
import com.cc.cribsheet.view.NewsActivityDB;
import com.cc.cribsheet.view.ScreenTestBase;
import com.cc.cribsheet.view.SplashScreen;
import com.cc.cribsheet.view.controller.cmd.OpenTopicCommand;
import com.urbanairship.push.PushManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class IntentReceiverTest extends ScreenTestBase {

	/**
	 * The Robolectric application, cast to the app's class to reach its notification command queue
	 * and its record of started activities.
	 */
	private final CribSheetApplication app = (CribSheetApplication) RuntimeEnvironment.getApplication();

	@Test
	public void pushNamingATopicOrADealOpensItInTheRunningApp() throws Exception {
		ActivityController<Main> main = startExpiredMain("alderbank");

		openPush("go_to_topic", "3101");
		// The push restarts Main rather than another screen; the tab checks then read the instance
		// the controller already holds.
		assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("paget.topics", main.get().getTabHost().getCurrentTabTag());
		assertEquals("Building a first budget", topicShown(main));
		assertNull(app.getNotificationCmdQueue().getTopCommand());

		// The tabs answer the user's taps afterwards.
		tapTab(main, 1);
		assertEquals("paget.deals", main.get().getTabHost().getCurrentTabTag());
		tapTab(main, 0);
		assertEquals("paget.topics", main.get().getTabHost().getCurrentTabTag());

		openPush("go_to_feature", "1301");
		assertEquals("paget.deals", main.get().getTabHost().getCurrentTabTag());
		// the deal's detail, not the list
		assertEquals(1, flipper(shownTab(main)).getDisplayedChild());
		assertTrue(texts(flipper(shownTab(main)).getCurrentView()).contains("Free budgeting worksheet"));
	}

	/** Behind the expiry check: the news tab, where a feature that is not a deal opens. */
	@Test
	public void pushNamingAFeatureOpensItInTheNewsTab() throws Exception {
		// Feature 1203 is not a deal, so on this path it opens under the news tab rather than the
		// deals tab.
		ActivityController<Main> main = startMainOnLaterLaunch("alderbank");

		openPush("go_to_feature", "1203");
		assertEquals("page.news", main.get().getTabHost().getCurrentTabTag());
		assertEquals(NewsActivityDB.Views.FEATURE, flipper(shownTab(main)).getDisplayedChild());
		assertNull(app.getNotificationCmdQueue().getTopCommand());
	}

	@Test
	public void pushOpenedWhileTheAppIsNotRunningStartsItOnTheTopic() throws Exception {
		selectSponsor("alderbank");
		// No activity exists yet, so the push can only start the app and queue its command.
		openPush("go_to_topic", "3101");

		Intent splash = shadowOf(app).getNextStartedActivity();
		assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
		// The command waits on the queue here and is checked again once Main has run, at the end.
		assertTrue(app.getNotificationCmdQueue().getTopCommand() instanceof OpenTopicCommand);
		// The first launch: the download, About, Continue, then Main.
		Intent next = nextScreen(Robolectric.buildActivity(SplashScreen.class, splash).setup().get());
		Activity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		about.findViewById(ViewsFactory.BUTTON_INFO_DIALOG_ID).performClick();
		ActivityController<Main> main = Robolectric.buildActivity(Main.class,
				shadowOf(about).getNextStartedActivity()).setup();
		// Idling after Main's setup lets work posted during setup, including the queued command,
		// run before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		// This launch shows only the Topics and Deals tabs, the tab labels read as text.
		assertEquals(Arrays.asList("Topics", "Deals"), texts(main.get().getTabWidget()));
		assertEquals("paget.topics", main.get().getTabHost().getCurrentTabTag());
		assertEquals("Building a first budget", topicShown(main));
		assertNull(app.getNotificationCmdQueue().getTopCommand());
	}

	/** The title of the topic the topics tab shows. */
	private static String topicShown(ActivityController<Main> theMain) {
		// The current view of the topics tab's flipper holds the topic title in textView1.
		return ((TextView) flipper(shownTab(theMain)).getCurrentView().findViewById(R.id.textView1)).getText().toString();
	}

	/** The user taps the notification of a push with these extras. */
	private static void openPush(String theAction, String theId) {
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("action", theAction);
		extras.put("id", theId);
		// Idling the main looper runs whatever opening the notification posted before the caller
		// checks its result.
		PushManager.shared().openNotification("Something new", extras);
		shadowOf(Looper.getMainLooper()).idle();
	}
}

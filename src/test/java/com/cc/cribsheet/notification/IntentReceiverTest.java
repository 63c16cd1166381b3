package com.cc.cribsheet.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.R;
import com.cc.cribsheet.view.Main;
import com.cc.cribsheet.view.NewsActivityDB;
import com.cc.cribsheet.view.ScreenTestBase;
import com.cc.cribsheet.view.SplashScreen;
import com.cc.cribsheet.view.controller.cmd.OpenTopicCommand;
import com.urbanairship.push.PushManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class IntentReceiverTest extends ScreenTestBase {

	private final CribSheetApplication app = (CribSheetApplication) RuntimeEnvironment.getApplication();

	@Test
	public void pushNamingATopicADealOrAFeatureOpensItInTheRunningApp() throws Exception {
		ActivityController<Main> main = startMainOnLaterLaunch("alderbank");

		openPush("go_to_topic", "3101");
		assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals("paget.topics", main.get().getTabHost().getCurrentTabTag());
		assertEquals("Building a first budget", ((TextView) flipper(shownTab(main)).getCurrentView()
				.findViewById(R.id.textView1)).getText().toString());

		openPush("go_to_feature", "1301");
		assertEquals("paget.deals", main.get().getTabHost().getCurrentTabTag());
		// the deal's detail, not the list
		assertEquals(1, flipper(shownTab(main)).getDisplayedChild());
		assertTrue(texts(flipper(shownTab(main)).getCurrentView()).contains("Free budgeting worksheet"));

		openPush("go_to_feature", "1203");
		assertEquals("page.news", main.get().getTabHost().getCurrentTabTag());
		assertEquals(NewsActivityDB.Views.FEATURE, flipper(shownTab(main)).getDisplayedChild());
		assertNull(app.getNotificationCmdQueue().getTopCommand());
	}

	@Test
	public void pushOpenedWhileTheAppIsNotRunningStartsItAndWaitsInTheQueue() throws Exception {
		openPush("go_to_topic", "3101");

		assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(app.getNotificationCmdQueue().getTopCommand() instanceof OpenTopicCommand);
	}

	/** The user taps the notification of a push with these extras. */
	private static void openPush(String theAction, String theId) {
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("action", theAction);
		extras.put("id", theId);
		PushManager.shared().openNotification("Something new", extras);
		shadowOf(Looper.getMainLooper()).idle();
	}
}

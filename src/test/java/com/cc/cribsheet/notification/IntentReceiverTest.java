package com.cc.cribsheet.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.cc.cribsheet.AppTestBase;
import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.model.FeedsProxy;
import com.cc.cribsheet.view.Main;
import com.cc.cribsheet.view.NewsActivityDB;
import com.cc.cribsheet.view.SplashScreen;
import com.cc.cribsheet.view.controller.cmd.OpenTopicCommand;
import com.cc.cribsheet.ws.Agent;
import com.ls.model.Model;
import com.urbanairship.push.PushManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IntentReceiverTest extends AppTestBase {

	private CribSheetApplication app;

	@Before
	public void setUp() throws Exception {
		app = (CribSheetApplication) RuntimeEnvironment.getApplication();
		selectSponsor("alderbank");
		FeedsProxy feeds = (FeedsProxy) Model.instance().getProxy("feeds.proxy");
		Agent first = new Agent();
		first.setupBaseInitialDownload(feeds.getExcludedFields(), "");
		download(first);
		Agent later = new Agent();
		later.setupInitialDownload(feeds.getExcludedFields(), "");
		download(later);
	}

	@Test
	public void pushNamingATopicADealOrAFeatureOpensItInTheRunningApp() throws Exception {
		NewsActivityDB news = startNews();
		final ListView list = (ListView) news.findViewById(android.R.id.list);
		waitUntil(() -> list.getAdapter() != null);
		// Main, the running app's screen, marks the app active when it starts
		app.setAppState(AppState.ACTIVE);

		openPush("go_to_topic", "3101");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(3101, waitForBroadcast("cmd.open.topic").getIntExtra("extra.topic.id", -1));

		openPush("go_to_feature", "1301");
		assertEquals(1301, waitForBroadcast("cmd.open.deal").getIntExtra("extra.deal.id", -1));

		openPush("go_to_feature", "1203");
		final ViewFlipper flipper = (ViewFlipper) ((ViewGroup) news.findViewById(android.R.id.content)).getChildAt(0);
		waitUntil(() -> flipper.getDisplayedChild() == NewsActivityDB.Views.FEATURE);
		assertNull(app.getNotificationCmdQueue().getTopCommand());
	}

	@Test
	public void pushOpenedWhileTheAppIsNotRunningStartsItAndWaitsInTheQueue() throws Exception {
		openPush("go_to_topic", "3101");
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(SplashScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(app.getNotificationCmdQueue().getTopCommand() instanceof OpenTopicCommand);
	}

	/** The user taps the notification of a push with these extras. */
	private static void openPush(String theAction, String theId) {
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("action", theAction);
		extras.put("id", theId);
		PushManager.shared().openNotification("Something new", extras);
	}

	/** Waits for the app to send a broadcast with theAction and returns the latest one. */
	private Intent waitForBroadcast(final String theAction) throws Exception {
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			for (Intent intent : sent) {
				if (theAction.equals(intent.getAction())) {
					found[0] = intent;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}
}

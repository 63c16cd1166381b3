/*
 * Tests the launcher screen for a chosen sponsor. On a first launch the splash leads to the about
 * page, whose button opens Main, and the next launch goes straight to Main. With the content
 * server held down, the second test presses Back and ends the splash, then checks that nothing is
 * started afterwards.
 */
package com.cc.cribsheet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cc.cribsheet.model.factory.ViewsFactory;

import contentserver.ContentServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashScreenTest extends ScreenTestBase {

	@Test
	public void firstLaunchReachesAboutAndTheNextLaunchMain() throws Exception {
		selectSponsor("alderbank");
		// nextScreen advances the main looper in 20 ms steps until the splash records a start, so
		// the splash's delay passes in fake time.
		Intent next = nextScreen(startLauncherActivity().get());
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
		// The about activity is built from the intent the splash started, so it gets whatever
		// extras the splash put in.
		Activity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
		WebView info = find(about.getWindow().getDecorView(), WebView.class);
		// The shadow keeps the last HTML loaded with a base URL, and that HTML must hold the
		// sponsor's heading.
		assertTrue(shadowOf(info).getLastLoadDataWithBaseURL().data.contains("<h2>About Alder Savings</h2>"));

		about.findViewById(ViewsFactory.BUTTON_INFO_DIALOG_ID).performClick();
		// getNextStartedActivity takes the recorded start off the queue, so later checks see only
		// newer starts.
		next = shadowOf(about).getNextStartedActivity();
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		// The user leaves the app and starts it again.
		Robolectric.buildActivity(Main.class, next).setup().pause().stop().destroy();

		// Main has been through its whole lifecycle by now, and this second launch must skip the
		// about page.
		next = nextScreen(startLauncherActivity().get());
		assertEquals(Main.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void backDuringTheWaitOpensNothing() throws Exception {
		selectSponsor("alderbank");
		// The finally block clears the flag again, so later tests in the sandbox see a running
		// server.
		ContentServer.setDown(true);
		try {
			ActivityController<? extends Activity> splash = startLauncherActivity();
			// No about page has come after the first delay, so the start waits longer.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			assertNull(shadowOf(splash.get()).getNextStartedActivity());
			back(splash.get());
			splash.pause().stop().destroy();
			// Ten more seconds of fake time pass after Back and destroy, so a delayed start that
			// was still pending would show up in the next check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			assertNull(shadowOf(splash.get()).getNextStartedActivity());
		}
		finally {
			ContentServer.setDown(false);
		}
	}
}

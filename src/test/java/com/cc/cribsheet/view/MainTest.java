/*
 * Checks how Main's tab bar follows the sponsor's state. An expired answer to a news download
 * removes the News tab and shows DialogExpired once. A later launch without deals gains the Deals
 * tab after the app is paused and resumed. expiredDialogs filters every dialog shown so far down
 * to DialogExpired, so a count of one proves there was no repeat across broadcasts or launches.
 */
package com.cc.cribsheet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.view.controller.cmd.UpdateNewsCommand;
import com.cc.cribsheet.view.dialogs.DialogExpired;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainTest extends ScreenTestBase {

	/**
	 * ShadowDialog keeps every dialog shown in the test, not only the latest.
	 */
	private static List<Dialog> expiredDialogs() {
		List<Dialog> result = new ArrayList<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof DialogExpired) {
				result.add(dialog);
			}
		}
		return result;
	}

	@Test
	public void expiredAnswerDropsTheNewsTabAndShowsTheDialogOnce() throws Exception {
		ActivityController<Main> main = startMainOnFirstLaunch("alderbank");
		assertEquals(Arrays.asList("News", "Topics", "Deals"), texts(main.get().getTabWidget()));

		NewsActivityDB news = shownTab(main);
		assertTrue(texts(news.getWindow().getDecorView()).contains("Welcome to your News!"));

		// The feeds chosen (Customize's Done sends this), the news tab downloads; the answer says expired.
		new UpdateNewsCommand(news).execute();
		waitUntil(() -> !texts(main.get().getTabWidget()).contains("News"));
		assertEquals(Arrays.asList("Topics", "Deals"), texts(main.get().getTabWidget()));
		// The test waits for more than one cmd.expired broadcast, yet only one dialog shows.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(intent -> intent.getAction().equals("cmd.expired")).count() > 1);
		List<Dialog> shown = expiredDialogs();
		assertEquals(1, shown.size());
		assertEquals("Alder Savings has ended its sponsorship of this app, so news updates are no longer available.",
				texts(shown.get(0).getWindow().getDecorView()).get(0));

		// A later launch shows the tabs without news, and no dialog again.
		assertEquals(Arrays.asList("Topics", "Deals"), texts(startMain().get().getTabWidget()));
		// The later launch adds no second expired dialog.
		assertEquals(1, expiredDialogs().size());
	}

	@Test
	public void dealsTabComesWithTheDeals() throws Exception {
		startApp("alderbank");
		laterLaunchDownload();
		// Raising the launch counter makes the next start a later launch, which shows no Deals tab
		// yet.
		new DataStore(RuntimeEnvironment.getApplication()).incrementAppCounter();
		ActivityController<Main> main = startMain();
		assertEquals(Arrays.asList("News", "Topics"), texts(main.get().getTabWidget()));

		// Back in the app, the refresh brings the deals.
		main.pause().resume();
		// The wait ends when the refresh adds Deals to the tab bar.
		waitUntil(() -> texts(main.get().getTabWidget()).contains("Deals"));
		assertEquals(Arrays.asList("News", "Topics", "Deals"), texts(main.get().getTabWidget()));
	}
}

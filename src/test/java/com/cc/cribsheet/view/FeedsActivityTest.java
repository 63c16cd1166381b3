/*
 * Exercises FeedsActivity, the feed customization screen, opened from the news tab or on its own.
 * The tests cover unticking a feed, a category's select-all box, the feedback footer and the
 * push-alerts bell. setUp starts Main on a later launch and keeps the news tab and the FeedsProxy
 * from Model, whose excluded value records what was unticked. clickRow and sources act on list
 * rows by building each row view through the adapter and reading its name or header text.
 */
package com.cc.cribsheet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.FeedsProxy;
import com.cc.cribsheet.model.factory.DataStore;
import com.ls.model.Model;
import com.urbanairship.push.PushManager;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class FeedsActivityTest extends ScreenTestBase {

	private CribSheetApplication app;
	/**
	 * Its excluded value is null until a feed is unticked and saved.
	 */
	private FeedsProxy feeds;
	private NewsActivityDB newsScreen;

	/** The news tab on a later launch. */
	@Before
	public void setUp() throws Exception {
		app = (CribSheetApplication) RuntimeEnvironment.getApplication();
		// shownTab returns the news tab activity that Main shows first.
		newsScreen = shownTab(startMainOnLaterLaunch("alderbank"));
		feeds = (FeedsProxy) Model.instance().getProxy("feeds.proxy");
	}

	@Test
	public void doneWithAFeedUntickedDropsItsStoriesFromTheNews() throws Exception {
		// Final so that the wait's lambda can read it.
		final ListView news = (ListView) newsScreen.findViewById(android.R.id.list);
		assertTrue(sources(news).contains("Alder Savings Blog"));
		assertNull(feeds.getExcludedFields());

		// Customize starts FeedsActivity, which is built here from the recorded intent.
		newsScreen.findViewById(R.id.buttonCustomize).performClick();
		FeedsActivity activity = Robolectric.buildActivity(FeedsActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		// The category row "News" opens its detail list, where the blog is unticked.
		clickRow(activity.getListView(), "News");
		clickRow((ListView) activity.findViewById(R.id.listFeedDetays), "Alder Savings Blog");
		activity.findViewById(R.id.feedDetailDone).performClick();
		// Save finishes the screen and stores the exclusion; the news list then drops that feed's
		// stories and keeps the others.
		activity.findViewById(R.id.buttonSaveFeedsDone).performClick();

		assertTrue(activity.isFinishing());
		// With only the blog unticked, the excluded value becomes "11".
		assertEquals("11", feeds.getExcludedFields());
		waitUntil(() -> !sources(news).contains("Alder Savings Blog") && sources(news).contains("Household Money Digest"));
	}

	@Test
	public void tickingTheLastFeedOfACategoryTicksSelectAll() throws Exception {
		// Built directly, without going through the news tab.
		FeedsActivity activity = Robolectric.buildActivity(FeedsActivity.class).setup().get();
		clickRow(activity.getListView(), "Social");
		ListView details = (ListView) activity.findViewById(R.id.listFeedDetays);
		CheckBox selectAll = (CheckBox) activity.findViewById(R.id.checkBoxAllFeedsDetail);

		// The first click unticks a feed, so select all clears; the second ticks it again, and
		// with every feed ticked select all is ticked too.
		clickRow(details, "@alder_example");
		assertFalse(selectAll.isChecked());
		clickRow(details, "@alder_example");
		assertTrue(selectAll.isChecked());
	}

	@Test
	public void feedbackFooterMailsTheSponsor() throws Exception {
		ListView list = Robolectric.buildActivity(FeedsActivity.class).setup().get().getListView();
		// The last row is the feedback footer; clicking its view starts a chooser.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();

		// The send intent comes wrapped in the chooser's EXTRA_INTENT.
		Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("alderbank@feedback.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void bellTurnsPushOffAndOnAndALaterStartKeepsTheChoice() throws Exception {
		FeedsActivity activity = Robolectric.buildActivity(FeedsActivity.class).setup().get();
		// Reads back the push choice the screen stores.
		DataStore store = new DataStore(app);

		// The first bell tap offers to turn alerts off; OK turns push off and stores false.
		assertEquals("Turn Off Alerts", answerPushDialog(activity));
		assertFalse(PushManager.shared().getPreferences().isPushEnabled());
		assertFalse(store.getPushNotificationState());

		// Rerunning the application's onCreate, as a later start does, leaves push off because of
		// the stored choice.
		app.onCreate();
		assertFalse(PushManager.shared().getPreferences().isPushEnabled());

		// The next tap offers the opposite, and OK turns push back on and stores true.
		assertEquals("Turn On Alerts", answerPushDialog(activity));
		assertTrue(PushManager.shared().getPreferences().isPushEnabled());
		assertTrue(store.getPushNotificationState());
	}

	/** Taps the bell, then the dialog's OK; returns the dialog's title. */
	private static String answerPushDialog(FeedsActivity theActivity) {
		theActivity.findViewById(R.id.imageButton1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		String title = ((TextView) dialog.findViewById(R.id.text_customize_title)).getText().toString();
		// btnInvite is the dialog's OK button, and clicking it closes the dialog.
		dialog.findViewById(R.id.btnInvite).performClick();
		assertFalse(dialog.isShowing());
		return title;
	}

	/** Clicks the row whose name reads theName, as a tap on it does. */
	private static void clickRow(ListView theList, String theName) {
		for (int i = 0; i < theList.getCount(); i++) {
			// Rows without a name view give null and are skipped.
			TextView name = (TextView) theList.getAdapter().getView(i, null, theList).findViewById(R.id.text_dialog_cat_name);
			if (name != null && theName.equals(name.getText().toString())) {
				// Clicks with a freshly built row view as the clicked view.
				theList.performItemClick(theList.getAdapter().getView(i, null, theList), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + theName);
	}

	/** The source names the news list shows over its stories. */
	private static Set<String> sources(ListView theNews) {
		Set<String> result = new HashSet<String>();
		// Checking the adapter in the loop condition returns an empty set while the list has no
		// adapter, which keeps a caller's wait going.
		for (int i = 0; theNews.getAdapter() != null && i < theNews.getAdapter().getCount(); i++) {
			// Rows without a header view add nothing.
			TextView header = (TextView) theNews.getAdapter().getView(i, null, theNews).findViewById(R.id.text_news_header);
			if (header != null) {
				result.add(header.getText().toString());
			}
		}
		return result;
	}
}

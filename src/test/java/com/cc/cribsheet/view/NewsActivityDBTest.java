/*
 * Drives the news tab: the list that merges stories with features and loads older stories when its
 * end is reached, and each story and feature type opening in the tab's flipper or outside the app.
 * It also covers a feature poll, removing a feed, the options menu, the dialogs shown at given
 * launch counts, and the rotating topic banner. showMain keeps Main, the tab, its list and its
 * flipper in fields, so dialogsOfLaunches can swap in a new Main for each launch. rowTitles reads
 * the adapter's items to find the load-more row without drawing it, since drawing it starts a
 * load; reachTheEnd draws it on purpose. Checks compare the flipper's displayed child with
 * NewsActivityDB.Views and look at the texts, loaded pages and started intents that result.
 */
package com.cc.cribsheet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.FeedsProxy;
import com.cc.cribsheet.model.NewsItem;
import com.cc.cribsheet.model.NewsItemType;
import com.cc.cribsheet.model.vo.UserInfoVO;
import com.ls.model.Model;

import contentserver.ContentServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The news tab on a later launch, started behind the expiry check: Main after the downloads, before
 * any answer marks the sponsor expired.
 */
public class NewsActivityDBTest extends ScreenTestBase {

	/**
	 * rowTitles puts this text in place of the load-more row.
	 */
	private static final String MORE = "(more)";

	private ActivityController<Main> main;
	private NewsActivityDB news;
	private ListView list;
	private ViewFlipper flipper;

	@Before
	public void openNewsTab() throws Exception {
		// The sponsor's Main on a later launch; its news tab is the one shown first.
		showMain(startMainOnLaterLaunch("alderbank"));
	}

	/**
	 * Sets all four fields together, so after a new Main none of them points at the old one's
	 * views.
	 */
	private void showMain(ActivityController<Main> theMain) {
		main = theMain;
		news = shownTab(main);
		list = (ListView) news.findViewById(android.R.id.list);
		flipper = flipper(news);
	}

	/**
	 * Each row's title, a story's or a feature's; MORE for the load-more row, which is not drawn
	 * here: drawing it loads more, as the user's reaching the end of the list does.
	 */
	private List<String> rowTitles() {
		// newsList is the adapter's private item list, read by reflection.
		List<NewsItem> items = ReflectionHelpers.getField(list.getAdapter(), "newsList");
		List<String> result = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getType() == NewsItemType.SERVICE_ITEM) {
				result.add(MORE);
			} else {
				List<String> texts = texts(list.getAdapter().getView(i, null, list));
				// A row's title is its second-to-last text.
				result.add(texts.get(texts.size() - 2));
			}
		}
		return result;
	}

	/** The user reaches the end of the list; returns the last row's texts. */
	private List<String> reachTheEnd() {
		// Drawing the last row, the load-more row, starts loading older stories.
		return texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
	}

	private void clickRow(String theTitle) {
		int position = rowTitles().indexOf(theTitle);
		// Clicks with the drawn row view and the position as the id; idling lets the click's work
		// finish.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent startedActivity() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void listMergesStoriesAndFeaturesAndLoadsMore() throws Exception {
		List<String> rows = rowTitles();
		// Two stories, then a feature, newest stories first.
		assertEquals(Arrays.asList("Five small habits that make a budget stick",
				"What to check before signing up for a new card", "Ask an adviser", "How round-up saving works",
				"A plain guide to fixed and variable rates", "Budgeting in five minutes"), rows.subList(0, 6));
		// Twenty stories, eight features and the load-more row: 29 rows, the last at index 28.
		assertEquals(20 + 8 + 1, rows.size());
		assertEquals(MORE, rows.get(28));

		// While loading, the last row reads only "Loading more news...".
		assertEquals(Arrays.asList("Loading more news..."), reachTheEnd());
		// Ten more stories arrive: 30 + 8 + 1 = 39 rows, with the oldest story at index 37 and
		// load-more at 38.
		waitUntil(() -> list.getAdapter().getCount() == 30 + 8 + 1);
		rows = rowTitles();
		assertEquals("Keeping track of shared expenses on a trip", rows.get(37));
		assertEquals(MORE, rows.get(38));

		// Nothing older is left: the load-more row goes.
		reachTheEnd();
		// Reaching the end again finds nothing older, so the count drops to 38 and load-more is
		// gone.
		waitUntil(() -> list.getAdapter().getCount() == 30 + 8);
		assertFalse(rowTitles().contains(MORE));
	}

	@Test
	public void storyOpensItsDetail() throws Exception {
		clickRow("Five small habits that make a budget stick");
		// A story opens in the flipper's FEED child, which shows the source and the share label
		// and loads the article page in a WebView.
		assertEquals(NewsActivityDB.Views.FEED, flipper.getDisplayedChild());
		assertEquals(Arrays.asList("Alder Savings", "Share Story:"), texts(flipper.getCurrentView()));
		WebView page = find(flipper.getCurrentView(), WebView.class);
		assertEquals("http://news.alderbank.example/articles/1101", shadowOf(page).getLastLoadedUrl());

		back(news);
		// Back returns the flipper to NEWS_LIST.
		assertEquals(NewsActivityDB.Views.NEWS_LIST, flipper.getDisplayedChild());

		// A video story plays outside the app.
		clickRow("Planning for bills that arrive once a year");
		// The video story leaves the flipper on the list and starts an activity for its video
		// link.
		assertEquals(NewsActivityDB.Views.NEWS_LIST, flipper.getDisplayedChild());
		assertEquals("http://www.youtube.com/watch?v=ALD01105v", startedActivity().getDataString());
	}

	@Test
	public void eachFeatureTypeRenders() throws Exception {
		clickRow("Ask an adviser");
		// The mail feature starts a chooser whose EXTRA_INTENT is the send intent to its address.
		Intent mail = startedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("advice@alder.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		clickRow("Budgeting in five minutes");
		// A video feature, like a video story, opens outside the app and leaves the list shown.
		assertEquals("http://www.youtube.com/watch?v=ALDfeat1202", startedActivity().getDataString());
		assertEquals(NewsActivityDB.Views.NEWS_LIST, flipper.getDisplayedChild());

		clickRow("Open a savings goal");
		// A link feature opens its page in the FEATURE child.
		assertEquals(NewsActivityDB.Views.FEATURE, flipper.getDisplayedChild());
		WebView page = find(flipper.getCurrentView(), WebView.class);
		assertEquals("http://www.alder.example/goals", shadowOf(page).getLastLoadedUrl());

		// Each later feature is opened from the list, so the flipper is set back to NEWS_LIST
		// first.
		flipper.setDisplayedChild(NewsActivityDB.Views.NEWS_LIST);
		clickRow("Holiday opening hours");
		// A text feature shows its body.
		assertTrue(texts(flipper.getCurrentView()).contains(
				"Branches close at noon on public holidays. The phone line stays open until 6pm."));

		flipper.setDisplayedChild(NewsActivityDB.Views.NEWS_LIST);
		clickRow("Request a call back");
		// A form feature shows its contact section and the labels of its fields.
		assertTrue(texts(flipper.getCurrentView()).containsAll(Arrays.asList("Contact Information",
				"Best time to call", "What would you like to discuss?", "Preferred branch")));

		flipper.setDisplayedChild(NewsActivityDB.Views.NEWS_LIST);
		clickRow("Community day photos");
		// The photo feature shows a loading dialog until its image is in; the wait ends when the
		// dialog is dismissed.
		Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing());
		ImageSwitcher photo = find(flipper.getCurrentView(), ImageSwitcher.class);
		// Once loading ends, the image switcher's current view holds a drawable.
		assertTrue(((ImageView) photo.getCurrentView()).getDrawable() != null);
		assertTrue(texts(flipper.getCurrentView()).contains("Pictures from our community day."));

		flipper.setDisplayedChild(NewsActivityDB.Views.NEWS_LIST);
		clickRow("Quick poll: budgets");
		// A single-question poll lists its choices and its submit button; the survey below lists
		// its three questions.
		assertTrue(texts(flipper.getCurrentView()).containsAll(Arrays.asList("Do you keep a monthly budget?",
				"Yes", "No", "Sometimes", "Submit and View Results")));

		flipper.setDisplayedChild(NewsActivityDB.Views.NEWS_LIST);
		clickRow("Saving habits survey");
		assertTrue(texts(flipper.getCurrentView()).containsAll(Arrays.asList("How often do you save?",
				"What are you saving for?", "Do you use automatic transfers?")));
	}

	@Test
	public void featurePollIsSentOnlyWithAChoice() throws Exception {
		// Clears earlier submissions, so an empty answer list means this poll sent nothing.
		ContentServer.clearSubmissions();
		clickRow("Quick poll: budgets");
		// The submit id is the poll base id plus question 12071, the same base that DealsTabTest
		// uses.
		View submit = flipper.getCurrentView().findViewById(2061525537 + 12071);
		// a tap on the question, not on a choice, enables the button
		((View) news.findViewById(120711).getParent().getParent().getParent().getParent()).performClick();
		// The button is enabled with no choice made yet, so any refusal comes from the submit
		// itself, not from a disabled button.
		assertTrue(submit.isEnabled());
		submit.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing was sent and the question is still shown: the poll stayed on its question.
		assertTrue(news.findViewById(120711).isShown());
		assertTrue(ContentServer.getPollAnswers().isEmpty());

		((View) news.findViewById(120712).getParent()).performClick();
		// With choice 120712 picked by its parent row, the same button sends it and shows the
		// results text.
		submit.performClick();
		waitUntil(() -> ContentServer.getPollAnswers().size() == 1);
		assertEquals("120712", ContentServer.getPollAnswers().get(0).get("a"));
		assertTrue(texts(flipper.getCurrentView()).contains("Thank you! Here's how others have responded..."));
	}

	@Test
	public void disabledFeedsStoriesLeaveTheList() throws Exception {
		// getChildAt reads child views the ListView has laid out, not adapter rows; the looper is
		// advanced 100 ms before the first one is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The first row belongs to the blog feed; its disable button asks whether to remove that
		// feed's stories.
		list.getChildAt(0).findViewById(R.id.image_disable_feed_event).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Remove all stories from \"Alder Savings Blog\"?", texts(dialog.getWindow().getDecorView()).get(0));
		// Yes removes every story of the feed, and the remaining rows keep their order among the
		// features.
		dialog.findViewById(R.id.removeFeedYes).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		List<String> rows = rowTitles();
		assertFalse(rows.contains("Five small habits that make a budget stick"));
		assertFalse(rows.contains("Why an emergency fund comes first"));
		assertEquals(Arrays.asList("What to check before signing up for a new card", "How round-up saving works",
				"Ask an adviser"), rows.subList(0, 3));
	}

	@Test
	public void optionsMenuOpensTheMobileWebsiteAndAbout() throws Exception {
		// editPList sets the sponsor info that the menu reads, including the mobile website link.
		UserInfoVO info = new UserInfoVO();
		info.setUserName("alderbank");
		info.setDisplayName("Alder Savings");
		info.setTintColor("2a6f97");
		info.setMobileWebsite("http://m.alder.example/");
		ApplicationInfo.getAppInfoInstance().editPList(info);
		RoboMenu menu = new RoboMenu(news);
		news.onCreateOptionsMenu(menu);
		assertEquals("Mobile Website", menu.getItem(0).getTitle());
		assertEquals("About", menu.getItem(1).getTitle());

		((RoboMenuItem) menu.getItem(0)).click();
		assertEquals("http://m.alder.example/", startedActivity().getDataString());

		// About shows a dialog whose WebView is loaded with HTML naming the display name.
		news.onOptionsItemSelected(menu.getItem(1));
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		WebView page = find(about.getWindow().getDecorView(), WebView.class);
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<h2>About Alder Savings</h2>"));
	}

	/** The dialog each launch opens: its class name, or "-". */
	private List<String> dialogsOfLaunches(int theLaunches) {
		// Closes the current Main fully before each new start, so each pass of the loop is one
		// launch.
		List<String> result = new ArrayList<>();
		for (int i = 0; i < theLaunches; i++) {
			main.pause().stop().destroy();
			// Remembering the latest dialog keeps a dialog left over from an earlier launch from
			// being counted again.
			Dialog before = ShadowDialog.getLatestDialog();
			showMain(startMain());
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The entry is "-" unless this launch showed a new dialog that is still open.
			result.add(dialog != before && dialog.isShowing() ? dialog.getClass().getSimpleName() : "-");
		}
		return result;
	}

	@Test
	public void appDialogsAppearAtTheirLaunchCounts() throws Exception {
		// Outside the viewer, with a feed switched off.
		ownApp();
		((FeedsProxy) Model.instance().getProxy("feeds.proxy")).setVisibilityById(11, false);
		// With ownApp and a feed turned off, launch 2 shows DialogCustomizeInfo, launch 4
		// DialogShareAppFTE and launch 6 DialogRateApp, and the others show none.
		assertEquals(Arrays.asList("-", "DialogCustomizeInfo", "-", "DialogShareAppFTE", "-", "DialogRateApp", "-"),
				dialogsOfLaunches(7));
	}

	@Test
	public void viewerAsksNeitherToShareNorToRate() throws Exception {
		((FeedsProxy) Model.instance().getProxy("feeds.proxy")).setVisibilityById(11, false);
		// Without ownApp, the same seven launches show only DialogCustomizeInfo, on the second
		// launch.
		assertEquals(Arrays.asList("-", "DialogCustomizeInfo", "-", "-", "-", "-", "-"), dialogsOfLaunches(7));
	}

	@Test
	public void bannerRotatesWhileShownAndOpensTheTappedTopic() throws Exception {
		ViewSwitcher banner = (ViewSwitcher) news.findViewById(R.id.viewSwitcher);
		assertEquals("life 101", texts(banner).get(0));
		View first = banner.getCurrentView();
		// Five seconds on the main looper switch the banner's current view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNotSame(first, banner.getCurrentView());

		// While Main is paused, the banner keeps the same view through fifteen seconds.
		main.pause();
		View paused = banner.getCurrentView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertSame(paused, banner.getCurrentView());

		// The second item is a topic too; a tap opens it.
		String name = texts(banner).get(1);
		// Tapping the banner switches Main to the topics tab and opens the topic in that tab's
		// flipper.
		banner.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("paget.topics", main.get().getTabHost().getCurrentTabTag());
		View detail = flipper(shownTab(main)).getCurrentView();
		// The detail's title is the banner's second text, read before the tap.
		assertEquals(name, ((TextView) detail.findViewById(R.id.textView1)).getText().toString());
	}
}

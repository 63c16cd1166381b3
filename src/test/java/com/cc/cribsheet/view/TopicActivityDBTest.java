/*
 * Drives the topics tab of Main for one sponsor. Before each test, Main is started with its expiry
 * check answered expired, tab 0 is tapped, and the list and the tab's flipper are kept. The
 * helpers click rows and buttons and then read the flipper's current screen. Each click is
 * followed by 500 ms of fake time. The flipper's displayed child tells which screen is up: 1 is a
 * page's detail, 2 the tips, 3 the glossary and 5 the photos.
 */
package com.cc.cribsheet.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cc.cribsheet.R;
import com.cc.cribsheet.model.vo.PageVO;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

/**
 * The topics tab, the first of Main on the sponsor's first launch (expired, no news tab), from its
 * list to the screens it opens.
 */
public class TopicActivityDBTest extends ScreenTestBase {

	/**
	 * Kept so that a test can destroy Main or read its tab host.
	 */
	private ActivityController<Main> main;
	private TopicActivityDB topics;
	private ListView list;
	private ViewFlipper flipper;

	@Before
	public void openTopicsTab() throws Exception {
		main = startExpiredMain("alderbank");
		topics = tapTab(main, 0);
		// tapTab has already run the tasks that were due. This also runs tasks posted with delays
		// of up to 500 ms before the list is read.
		idle();
		list = topics.getListView();
		flipper = flipper(topics);
	}

	/**
	 * Advances the fake clock by 500 ms and runs every main-looper task that falls due in that
	 * time, not only those due now.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Checks each position in order and clicks the first row whose name matches. If no row matches
	 * it throws AssertionError, so a renamed page fails at the click.
	 */
	private void clickRow(String theName) {
		for (int i = 0; i < list.getCount(); i++) {
			if (theName.equals(((PageVO) list.getItemAtPosition(i)).getName())) {
				// The adapter builds the row view afresh (no recycled view), and the position also
				// serves as the row id.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + theName);
	}

	/**
	 * Throws a NullPointerException, not an assertion failure, if the current screen has no
	 * textView1.
	 */
	private String detailTitle() {
		return ((TextView) flipper.getCurrentView().findViewById(R.id.textView1)).getText().toString();
	}

	/**
	 * findViewsWithText matches any text containing theText, ignoring case, and the first match is
	 * clicked. If nothing matches, get(0) throws.
	 */
	private void clickButton(String theText) {
		ArrayList<View> found = new ArrayList<View>();
		flipper.getCurrentView().findViewsWithText(found, theText, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	/**
	 * The drawable must be a BitmapDrawable, or the cast fails. The tests only check that the
	 * bitmap is not null.
	 */
	private static Object bitmapOf(ImageView theView) {
		return ((BitmapDrawable) theView.getDrawable()).getBitmap();
	}

	@Test
	public void listShowsTheServersCategoriesAndPagesAndAPageOpensItsDetail() {
		// Every row, group name or page alike, is a PageVO. The expected order places each group's
		// pages after the group's name.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((PageVO) list.getItemAtPosition(i)).getName());
		}
		assertEquals(Arrays.asList("Reference", "Photos", "Tips", "Glossary",
				"Borrowing", "Paying down balances", "Understanding interest rates",
				"Budgeting", "Building a first budget", "Planning for irregular bills", "Tracking everyday spending",
				"Saving", "Saving for a big purchase", "Starting an emergency fund"), names);

		clickRow("Paying down balances");
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("Paying down balances", detailTitle());
		// The detail screen is looked up by the raw id 1304, not by a resource id.
		View deal = flipper.getCurrentView().findViewById(1304);
		assertEquals("Paying down balances, explained",
				((TextView) deal.findViewById(R.id.text_resource_title)).getText().toString());
	}

	@Test
	public void previousAndNextMoveBetweenPagesAndWrap() {
		// Trace: "Paying down balances", then Next gives "Understanding interest rates". Previous
		// goes back to "Paying down balances", and Previous again wraps to the last page,
		// "Starting an emergency fund". Next then wraps to the first page again.
		clickRow("Paying down balances");
		clickButton("Next");
		assertEquals("Understanding interest rates", detailTitle());
		// After Next, the detail holds a view with id 1303 instead. Only its presence is checked.
		assertNotNull(flipper.getCurrentView().findViewById(1303));
		clickButton("Previous");
		clickButton("Previous");
		assertEquals("Starting an emergency fund", detailTitle());
		clickButton("Next");
		assertEquals("Paying down balances", detailTitle());
	}

	@Test
	public void photosShowTheTopicImagesAndOpenTheirTopic() {
		clickRow("Photos");
		assertEquals(5, flipper.getDisplayedChild());
		Gallery gallery = (Gallery) flipper.getCurrentView().findViewById(R.id.galleryTopics);
		// Each of the seven gallery items is built as an ImageView that must carry a bitmap.
		assertEquals(7, gallery.getAdapter().getCount());
		for (int i = 0; i < 7; i++) {
			assertNotNull(bitmapOf((ImageView) gallery.getAdapter().getView(i, null, gallery)));
		}
		gallery.performItemClick(gallery.getAdapter().getView(0, null, gallery), 0, 0);
		idle();
		assertEquals(1, flipper.getDisplayedChild());
		// Back returns to the photos screen (child 5), not to the list, so the tab goes back to
		// the screen the detail was opened from.
		back(topics);
		assertEquals(5, flipper.getDisplayedChild());
	}

	@Test
	public void closingTheAppLeavesNoTopicsReceiver() {
		// Destroying Main ends its embedded tab activities too. The check then covers receivers
		// whose class is declared directly inside TopicActivityDB, named or anonymous.
		main.pause().stop().destroy();
		assertTrue(shadowOf(topics.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.broadcastReceiver.getClass().getEnclosingClass() == TopicActivityDB.class));
	}

	@Test
	public void bannerAboveTheListOpensItsTopicInTheTopicsTab() {
		// The image switcher above the list is the banner. Clicking it keeps the topics tab
		// current and opens the detail of "Building a first budget".
		topics.findViewById(R.id.imageSwitcher).performClick();
		idle();
		assertEquals("paget.topics", main.get().getTabHost().getCurrentTabTag());
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("Building a first budget", detailTitle());
	}

	@Test
	public void topicImageOpensFullScreenFromTheBanner() {
		clickRow("Paying down balances");
		// The banner is found by position, as the third child of the detail screen's root, so
		// reordering that layout breaks this test.
		ViewGroup banner = (ViewGroup) ((ViewGroup) flipper.getCurrentView()).getChildAt(2);
		banner.performClick();
		idle();
		// The click starts TopicImageActivity with the image file name in "topic.image.name". The
		// activity is built from that same intent.
		Intent image = shadowOf(topics).getNextStartedActivity();
		assertEquals("borrowing-paydown@2x.jpg", image.getStringExtra("topic.image.name"));
		TopicImageActivity activity = Robolectric.buildActivity(TopicImageActivity.class, image).setup().get();
		ImageView large = (ImageView) activity.findViewById(R.id.image_topic_large);
		assertNotNull(bitmapOf(large));
		large.performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * DOWN and UP share one timestamp and y = 100, with no move events between them. From 300 to
	 * 50 is a leftward swipe, and from 50 to 300 a rightward one.
	 */
	private void swipe(View theView, float theFromX, float theToX) {
		long now = SystemClock.uptimeMillis();
		theView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, theFromX, 100, 0));
		theView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, theToX, 100, 0));
	}

	/**
	 * Returns the index of the first indicator whose drawable was created from black_indicator, or
	 * -1. It relies on the shadow recording the drawable's resource id, and every child must be an
	 * ImageView.
	 */
	private int blackIndicator() {
		ViewGroup indicators = (ViewGroup) flipper.getCurrentView().findViewById(R.id.rel_layout_tips);
		for (int i = 0; i < indicators.getChildCount(); i++) {
			ImageView indicator = (ImageView) indicators.getChildAt(i);
			if (shadowOf(indicator.getDrawable()).getCreatedFromResId() == R.drawable.black_indicator) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void tipsPageThroughAndWrap() {
		clickRow("Tips");
		assertEquals(2, flipper.getDisplayedChild());
		View switcher = flipper.getCurrentView().findViewById(R.id.image_tip);
		// Trace: the black indicator starts at 0 and a leftward swipe moves it to 1. Two rightward
		// swipes go to 0, then wrap back past the first to 2, the last.
		assertEquals(0, blackIndicator());
		swipe(switcher, 300, 50);
		assertEquals(1, blackIndicator());
		swipe(switcher, 50, 300);
		swipe(switcher, 50, 300);
		assertEquals(2, blackIndicator());
	}

	/**
	 * Builds the row view afresh. A row without theId makes the cast succeed on null and getText
	 * throw.
	 */
	private static String textOf(ListView theList, int thePosition, int theId) {
		return ((TextView) theList.getAdapter().getView(thePosition, null, theList).findViewById(theId)).getText().toString();
	}

	@Test
	public void glossaryGroupsTermsByLetterAndScrollsToASearchedTerm() {
		clickRow("Glossary");
		assertEquals(3, flipper.getDisplayedChild());
		ListView terms = (ListView) flipper.getCurrentView().findViewById(android.R.id.list);
		// Letter headers take positions of their own: 0 is "A", 1 its term, 2 is "B", and 3 and 4
		// are its terms.
		assertEquals("A", textOf(terms, 0, R.id.text_glossary_letter));
		assertEquals("APR", textOf(terms, 1, R.id.text_gloss_term));
		assertEquals("B", textOf(terms, 2, R.id.text_glossary_letter));
		assertEquals("Balance", textOf(terms, 3, R.id.text_gloss_term));
		assertEquals("Budget", textOf(terms, 4, R.id.text_gloss_term));

		// The glossary's menu offers Search, which starts GlossarySearch for a result.
		RoboMenu menu = new RoboMenu(topics);
		topics.onPrepareOptionsMenu(menu);
		((RoboMenuItem) menu.getItem(0)).click();
		// The recorded intent is kept so that receiveResult can match the result to this request.
		ShadowActivity.IntentForResult search = shadowOf(topics).getNextStartedActivityForResult();
		assertEquals(GlossarySearch.class.getName(), search.intent.getComponent().getClassName());
		ActivityController<GlossarySearch> searching = Robolectric.buildActivity(GlossarySearch.class, search.intent).setup();

		// The search box lists the provider's suggestions; choosing one views its term.
		Cursor suggestions = topics.getContentResolver().query(
				Uri.parse("content://com.cc.cribsheet.glossaryprovider/search_suggest_query/Ov"), null, null, null, null);
		// For "Ov" the provider returns one row, with the term and its definition in the standard
		// suggestion columns. The intent-data column holds the URI that choosing the suggestion
		// views.
		assertEquals(1, suggestions.getCount());
		suggestions.moveToFirst();
		assertEquals("Overdraft", suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		assertEquals("Borrowing that lets an account go below zero, up to an agreed limit.",
				suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
		String term = suggestions.getString(suggestions.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
		// A second GlossarySearch gets only create, with the VIEW intent. The first instance is
		// then paused and resumed, and only its result is passed on, so the choice has to reach it
		// from this create.
		Robolectric.buildActivity(GlossarySearch.class, new Intent(Intent.ACTION_VIEW, Uri.parse(term))).create();
		searching.pause().resume();
		// Delivers the first search screen's result code and intent to the topics tab, as if
		// GlossarySearch had returned.
		shadowOf(topics).receiveResult(search.intent, shadowOf(searching.get()).getResultCode(),
				shadowOf(searching.get()).getResultIntent());

		// The list has no window. Measuring and laying it out at 480x100 gives it rows and a first
		// visible position, and that row must be the searched term.
		terms.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		terms.layout(0, 0, 480, 100);
		assertEquals("Overdraft", textOf(terms, terms.getFirstVisiblePosition(), R.id.text_gloss_term));
	}
}

/*
 * Presses the share bar's buttons and the like and give-the-app controls on Main's tabs, then
 * checks what leaves the app. That covers the chooser or SMS intent and its text, the posts the
 * Twitter API received, Facebook toasts, and FlurryAgent events with their parameters. Short links
 * and posts are fetched off the main thread, so checks wait through waitUntil or waitForDialog
 * rather than idling once. Each test clears FlurryAgent's event log first, so event() sees only
 * that test's events.
 */
package com.cc.cribsheet.share;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.cc.cribsheet.R;
import com.cc.cribsheet.share.fb.FBLikesManager;
import com.cc.cribsheet.view.Main;
import com.cc.cribsheet.view.NewsActivityDB;
import com.cc.cribsheet.view.ResourcesActivityDB;
import com.cc.cribsheet.view.ScreenTestBase;
import com.cc.cribsheet.view.TopicActivityDB;
import com.cc.cribsheet.view.dialogs.DialogDemoAppInfo;
import com.cc.cribsheet.view.dialogs.DialogDisableFeed;
import com.cc.cribsheet.view.dialogs.DialogTwitterError;
import com.cc.cribsheet.view.dialogs.DialogTwitterLogin;
import com.cc.cribsheet.view.dialogs.TwitterShareDialog;
import com.cc.cribsheet.view.ui.views.ShareBar;
import com.facebook.android.MainFacebookLibraryActivity;
import com.flurry.android.FlurryAgent;

import contentserver.ContentServer;
import contentserver.ContentServer.TwitterApi;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The share bar under a deal, a story and a topic, the deal like and the share-the-app action, from the
 * screens that hold them, against the replacement server (link shortener, Twitter stand-in) and the
 * Facebook and Flurry stand-ins. The deal shown is "Free budgeting worksheet" (id 1301).
 */
public class SharingTest extends ScreenTestBase {

	/** The share bar's buttons, after its title. */
	private static final int FACEBOOK = 1;
	private static final int TWITTER = 2;
	private static final int EMAIL = 3;
	private static final int SMS = 4;

	@Before
	public void clearEvents() throws Exception {
		// event() returns the last matching entry of the whole log, so without this an event from
		// an earlier test could satisfy a check.
		FlurryAgent.loggedEvents.clear();
	}

	@Test
	public void emailSharesTheDealWithItsShortLink() throws Exception {
		ResourcesActivityDB deals = openDeal();
		bar(deals).getChildAt(EMAIL).performClick();
		// The chooser starts only after the short link arrives; peek leaves the intent in place
		// for the next line to take.
		waitUntil(() -> shadowOf(deals).peekNextStartedActivity() != null);
		// The started intent is a chooser, and the email itself travels as its EXTRA_INTENT.
		Intent email = shadowOf(deals).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Deal from Alder Savings", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Read more: http://s.example/"));
		assertEquals("1301", event("share_deal").get("deal_number"));
		// the topic the deals tab lists the deal under
		assertEquals("Building a first budget", event("share_deal").get("deal_category"));
	}

	@Test
	public void smsSharesTheDealWithItsShortLink() throws Exception {
		ResourcesActivityDB deals = openDeal();
		bar(deals).getChildAt(SMS).performClick();
		waitUntil(() -> shadowOf(deals).peekNextStartedActivity() != null);
		Intent sms = shadowOf(deals).getNextStartedActivity();
		// The SMS is started directly by its MIME type, not through a chooser, so the body sits on
		// the started intent itself.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains("Deal: Free budgeting worksheet http://s.example/"));
	}

	@Test
	public void twitterLogsInAndPostsTheDeal() throws Exception {
		ShareBar bar = bar(openDeal());
		bar.getChildAt(TWITTER).performClick();
		// No token is stored yet, so the first Twitter share opens the login dialog before the
		// message.
		signIn(waitForDialog(DialogTwitterLogin.class), "ann", "secret");
		String message = post(waitForDialog(TwitterShareDialog.class));
		assertTrue(message.contains("http://s.example/"));
		assertFalse(ShadowDialog.getLatestDialog() instanceof DialogTwitterError);
		// The API records each post as user name, newline, message, so this ties the post to the
		// account that signed in.
		assertTrue(TwitterApi.getPosts().contains("ann\n" + message));
	}

	@Test
	public void twitterShowsAFailedLoginAndADuplicatePost() throws Exception {
		ShareBar bar = bar(openDeal());
		bar.getChildAt(TWITTER).performClick();
		Dialog login = waitForDialog(DialogTwitterLogin.class);
		// An empty password keeps the login dialog open and makes its view with id 300 visible.
		signIn(login, "bob", "");
		assertTrue(login.isShowing());
		assertEquals(View.VISIBLE, login.findViewById(300).getVisibility());
		signIn(login, "bob", "secret");
		post(waitForDialog(TwitterShareDialog.class));
		// The token is kept, so the second share goes straight to the message.
		bar.getChildAt(TWITTER).performClick();
		// Posting the same text again makes the error dialog the latest one, and the count below
		// finds exactly one post by bob.
		post(waitForDialog(TwitterShareDialog.class));
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogTwitterError);
		assertEquals(1, TwitterApi.getPosts().stream().filter(p -> p.startsWith("bob\n")).count());
	}

	@Test
	public void twitterAsksForTheLoginAgainWhenTheTokenIsGoneAtPosting() throws Exception {
		ShareBar bar = bar(openDeal());
		bar.getChildAt(TWITTER).performClick();
		signIn(waitForDialog(DialogTwitterLogin.class), "dan", "secret");
		Dialog preview = waitForDialog(TwitterShareDialog.class);
		// Clearing the twitter_session preferences between preview and post leaves no token when
		// the message is sent.
		RuntimeEnvironment.getApplication().getSharedPreferences("twitter_session", 0).edit().clear().commit();
		post(preview);
		// All shown dialogs are searched, because the latest dialog after posting need not be the
		// login.
		waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogTwitterLogin && d.isShowing()));
	}

	@Test
	public void topicIsSharedByEmailSmsAndTwitterWithItsNameAndShortLink() throws Exception {
		TopicActivityDB topics = shownTab(startExpiredMain("alderbank"));
		ListView list = topics.getListView();
		// "Paying down balances" (id 3302), after the four service rows and its category
		list.performItemClick(null, 5, 5);
		shadowOf(getMainLooper()).idle();
		ShareBar bar = find(flipper(topics).getCurrentView(), ShareBar.class);

		bar.getChildAt(EMAIL).performClick();
		// Each share in this test starts an activity from the same tab, so every intent is taken
		// before the next button is pressed, or peek would still see the old one.
		waitUntil(() -> shadowOf(topics).peekNextStartedActivity() != null);
		Intent email = shadowOf(topics).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains("Paying down balances"));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("http://s.example/"));
		assertEquals("3302", event("share_topic").get("topic_number"));

		bar.getChildAt(SMS).performClick();
		waitUntil(() -> shadowOf(topics).peekNextStartedActivity() != null);
		String sms = shadowOf(topics).getNextStartedActivity().getStringExtra("sms_body");
		assertTrue(sms, sms.contains("Paying down balances") && sms.contains("http://s.example/"));

		bar.getChildAt(TWITTER).performClick();
		signIn(waitForDialog(DialogTwitterLogin.class), "cat", "secret");
		String message = post(waitForDialog(TwitterShareDialog.class));
		assertTrue(message, message.contains("Paying down balances") && message.contains("http://s.example/"));
		assertTrue(TwitterApi.getPosts().contains("cat\n" + message));
	}

	@Test
	public void facebookSharesAStory() throws Exception {
		NewsActivityDB news = openNews();
		((ListView) news.findViewById(android.R.id.list)).performItemClick(null, 1, 1);
		shadowOf(getMainLooper()).idle();
		ViewFlipper flipper = flipper(news);
		assertEquals(NewsActivityDB.Views.FEED, flipper.getDisplayedChild());
		find(flipper.getCurrentView(), ShareBar.class).getChildAt(FACEBOOK).performClick();
		// The post finishes in the background; this toast is the only sign that it is done.
		waitUntil(() -> "Your message was posted successfully.".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> event = event("share_story");
		assertEquals("facebook", event.get("shared_by"));
		assertTrue(event.get("bitly_link").startsWith("http://s.example/"));
	}

	@Test
	public void facebookSampleScreenPostsAnImageAndAMessageAndLogsOut() throws Exception {
		// Writes the sponsor's configuration before the sample screen is built.
		selectSponsor("alderbank");
		MainFacebookLibraryActivity sample = Robolectric.buildActivity(MainFacebookLibraryActivity.class).setup().get();
		// signs in first, then posts the image
		button(sample, "Post image").performClick();
		waitUntil(() -> "Posted to Facebook.".equals(ShadowToast.getTextOfLatestToast()));
		button(sample, "Post message").performClick();
		// No wait here: the message's toast is already the latest when the click returns.
		assertEquals("Updated!", ShadowToast.getTextOfLatestToast());

		RoboMenu menu = new RoboMenu(sample);
		sample.onCreateOptionsMenu(menu);
		// Menu item 0 is the sign-out entry the screen adds.
		sample.onMenuItemSelected(0, menu.getItem(0));
		assertEquals("Signed out!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void demoSponsorGetsNoFacebookShare() throws Exception {
		ResourcesActivityDB deals = openDeal();
		bar(deals).getChildAt(FACEBOOK).performClick();
		waitForDialog(DialogDemoAppInfo.class);
		// A null result means the demo dialog replaced the share and no share_deal event was
		// logged.
		assertNull(event("share_deal"));
	}

	@Test
	public void newsListSharesTheAppOnFacebook() throws Exception {
		NewsActivityDB news = openNews();
		news.findViewById(R.id.buttonGiveTheApp).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.shareInFacebook).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals("Your request was sent successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals("share_button", event("share_app").get("location"));
	}

	@Test
	public void facebookLikesADealThenUnlikesIt() throws Exception {
		ListView list = (ListView) openDeals().findViewById(android.R.id.list);
		ownApp();
		likeMark(list).performClick();
		// The like finishes in the background; the row's mark is rebuilt on each check until its
		// drawable comes from liked_deals.
		waitUntil(() -> likeMarkImage(list) == R.drawable.liked_deals);
		assertTrue(FBLikesManager.contains(1301));
		likeMark(list).performClick();
		waitUntil(() -> likeMarkImage(list) == R.drawable.like_deals);
		assertFalse(FBLikesManager.contains(1301));
	}

	@Test
	public void noEventReachesFlurryWhileAnalyticsIsOff() throws Exception {
		// The server is started once for all tests, so finally sets analytics back to 1 and later
		// tests still log events.
		ContentServer.setTrackAnalytics("alderbank", 0);
		try {
			ResourcesActivityDB deals = openDeal();
			bar(deals).getChildAt(EMAIL).performClick();
			waitUntil(() -> shadowOf(deals).peekNextStartedActivity() != null);
			// The chooser's start shows the share went through, so an empty log means the event
			// was held back, not merely late.
			assertTrue(FlurryAgent.loggedEvents.isEmpty());
		} finally {
			ContentServer.setTrackAnalytics("alderbank", 1);
		}
	}

	@Test
	public void removingAFeedIsLoggedUnderItsOwnName() throws Exception {
		ListView list = (ListView) openNews().findViewById(android.R.id.list);
		list.getAdapter().getView(1, null, list).findViewById(R.id.image_disable_feed_event).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DialogDisableFeed);
		dialog.findViewById(R.id.removeFeedNo).performClick();
		assertEquals("No", event("remove_feed_listview").get("button_selection"));
		// The dialog's answer is logged only as remove_feed_listview and under no other event
		// name.
		assertNull(event("topic_selection_from_life101_listview"));
	}

	// ------------------------------------------------------------------ screens

	/** The deals tab of Main on the sponsor's first launch. */
	private static ResourcesActivityDB openDeals() throws Exception {
		return tapTab(startMainOnFirstLaunch("alderbank"), Main.Tabs.Deals);
	}

	/** The deals tab showing deal 1301, the first of the list (after its topic's header). */
	private static ResourcesActivityDB openDeal() throws Exception {
		ResourcesActivityDB deals = openDeals();
		((ListView) deals.findViewById(android.R.id.list)).performItemClick(null, 2, 2);
		shadowOf(getMainLooper()).idle();
		return deals;
	}

	/** The news tab of the sponsor's own app on a later launch. */
	private static NewsActivityDB openNews() throws Exception {
		NewsActivityDB news = shownTab(startMainOnLaterLaunch("alderbank"));
		ownApp();
		return news;
	}

	private static View button(Activity theActivity, String theText) {
		ArrayList<View> found = new ArrayList<View>();
		theActivity.getWindow().getDecorView().findViewsWithText(found, theText, View.FIND_VIEWS_WITH_TEXT);
		// Takes the first view whose text matches; get(0) throws if none does.
		return found.get(0);
	}

	private static ShareBar bar(Activity theActivity) {
		return find(theActivity.getWindow().getDecorView(), ShareBar.class);
	}

	private static ImageView likeMark(ListView theList) {
		// Builds row 2 afresh from the adapter on each call, so it shows the adapter's current
		// like state rather than a view kept from earlier.
		return (ImageView) theList.getAdapter().getView(2, null, theList).findViewById(R.id.imageFacebook);
	}

	private static int likeMarkImage(ListView theList) {
		// Which drawable resource the image came from, compared with liked_deals or like_deals.
		return shadowOf(likeMark(theList).getDrawable()).getCreatedFromResId();
	}

	// ------------------------------------------------------------------ dialogs and events

	private static Dialog waitForDialog(Class<? extends Dialog> theType) throws Exception {
		// Both conditions are needed: an earlier dialog of the same type may remain latest yet be
		// dismissed.
		waitUntil(() -> theType.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static void signIn(Dialog theLogin, String theUser, String thePassword) {
		((EditText) theLogin.findViewById(100)).setText(theUser);
		((EditText) theLogin.findViewById(200)).setText(thePassword);
		// Clicks the sign-in control after filling fields 100 and 200; the idle runs posted work
		// but does not wait for the network, so callers wait for the next dialog.
		theLogin.findViewById(1091865017).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/** Posts the message as it stands and waits until the posting is over; returns the message. */
	private static String post(Dialog theShareDialog) throws Exception {
		// Read before the click so the returned text is the message that was sent.
		String message = ((EditText) theShareDialog.findViewById(100)).getText().toString();
		theShareDialog.findViewById(200).performClick();
		// The latest dialog right after the click is taken as the posting progress; its closing
		// marks the end of the post.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitUntil(() -> !progress.isShowing());
		return message;
	}

	/** The parameters of the last event of that name FlurryAgent received, or null. */
	private static Map<String, String> event(String theName) {
		Map<String, String> result = null;
		// Iteration holds the log's lock because sharing tasks may append events from other
		// threads meanwhile.
		synchronized (FlurryAgent.loggedEvents) {
			for (Map.Entry<String, Map<String, String>> e : FlurryAgent.loggedEvents) {
				if (e.getKey().equals(theName)) {
					// There is no break, so a later entry of the same name replaces an earlier one
					// and the last is returned.
					result = e.getValue();
				}
			}
		}
		return result;
	}
}

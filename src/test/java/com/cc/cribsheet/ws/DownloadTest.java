/*
 * Launches SplashScreen under Robolectric against the content server and checks that the model
 * proxies end up holding what the alderbank data file holds. setUp collects every agent broadcast
 * into received, in arrival order, and parses the same file the server serves for that sponsor.
 * Each test starts a launch and waits on received for a given action before it reads the proxies.
 * launchAgain drives a first launch, unfollows feed 13, then clears received and runs a second
 * launch. tearDown brings the server back up, because its down flag is static and outlives a test.
 */
package com.cc.cribsheet.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cc.cribsheet.AppTestBase;
import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.db.FeedContentDao;
import com.cc.cribsheet.model.DealsProxy;
import com.cc.cribsheet.model.FeaturesProxy;
import com.cc.cribsheet.model.FeedContentProxy;
import com.cc.cribsheet.model.FeedsProxy;
import com.cc.cribsheet.model.GlossaryProxy;
import com.cc.cribsheet.model.NotificationManager;
import com.cc.cribsheet.model.TopicsProxy;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.vo.FeedContentVO;
import com.cc.cribsheet.model.vo.FeedVO;
import com.cc.cribsheet.model.vo.GlossaryVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.utils.CribSheetUtils;
import com.cc.cribsheet.view.SplashScreen;
import com.ls.httpclient.common.ErrorType;
import com.ls.model.Model;

import contentserver.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The download job as SplashScreen runs it against the content server's replacement: the proxies
 * then hold what the sponsor's data file holds.
 */
public class DownloadTest extends AppTestBase {

	private Application app;
	/**
	 * Parsed alderbank.json, the source of every expected value below.
	 */
	private JSONObject data;
	/** The agents' messages, as the screens receive them. */
	private final List<Intent> received = new ArrayList<Intent>();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		selectSponsor("alderbank");
		IntentFilter filter = new IntentFilter();
		// Only these actions reach received; waiting on an action left out here would never be
		// satisfied.
		for (String action : new String[] {NotificationManager.CMD_INFOPAGE, NotificationManager.CMD_FEEDS,
				NotificationManager.CMD_FEED_CONTENT, NotificationManager.CMD_FEED_CONTENT_MORE, NotificationManager.CMD_FEATURES,
				NotificationManager.CMD_TOPICS, NotificationManager.CMD_GLOSSARY, NotificationManager.CMD_DEALS,
				NotificationManager.CMD_REGISTER_VISIT, NotificationManager.CMD_ERROR, NotificationManager.EXPIRED}) {
			filter.addAction(action);
		}
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context theContext, Intent theIntent) {
				// Kept in arrival order, so received.get(0) is the first broadcast of the launch.
				received.add(theIntent);
			}
		}, filter);
		data = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/alderbank.json").toPath()), "UTF-8"));
	}

	@After
	public void tearDown() {
		ContentServer.setDown(false);
	}

	@Test
	public void firstLaunchStoresGlossaryTopicsFeedsAndDeals() throws Exception {
		launchAndWaitFor(NotificationManager.CMD_DEALS);

		List<String> terms = new ArrayList<String>();
		GlossaryProxy glossary = (GlossaryProxy) Model.instance().getProxy(GlossaryProxy.NAME);
		glossary.update();
		// the load's ticket is its save time in seconds
		assertEquals(System.currentTimeMillis() / 1000, glossary.getTicket(), 60);
		// Entries with isLetter set are left out, so only real terms are compared with the data's
		// glossary terms.
		for (GlossaryVO vo : glossary.getListGlossary()) {
			if (!vo.isLetter()) {
				terms.add(vo.getTerm());
			}
		}
		// Both sides are sorted, so order is ignored but duplicates still count.
		assertEquals(sorted(values(data.getJSONArray("glossary"), "term")), sorted(terms));

		List<Object> pages = new ArrayList<Object>();
		// Expected topic keys are the ids of every page across all categories, flattened into one
		// list.
		JSONArray categories = data.getJSONObject("topics").getJSONArray("categories");
		for (int i = 0; i < categories.length(); i++) {
			pages.addAll(values(categories.getJSONObject(i).getJSONArray("pages"), "id"));
		}
		TopicsProxy topics = (TopicsProxy) Model.instance().getProxy(TopicsProxy.NAME);
		assertEquals(sorted(pages), sorted(new ArrayList<Object>(topics.getTopicsMap().keySet())));

		List<Object> feeds = new ArrayList<Object>();
		for (FeedVO vo : ((FeedsProxy) Model.instance().getProxy(FeedsProxy.NAME)).getListFeeds()) {
			feeds.add(vo.getId());
		}
		assertEquals(sorted(values(data.getJSONArray("feeds"), "id")), sorted(feeds));

		// ids() already returns its list sorted, so only the data side needs sorting here.
		assertEquals(sorted(values(data.getJSONArray("resources"), "id")),
				ids(((DealsProxy) Model.instance().getProxy(DealsProxy.NAME)).getListDeals()));

		// every answer says the sponsor is expired
		assertTrue(broadcasts().contains(NotificationManager.EXPIRED));
		assertTrue(ApplicationInfo.getAppInfoInstance().isAppExpired());
	}

	@Test
	public void laterLaunchStoresFeaturesAndTheNewestStoriesOfTheFollowedFeeds() throws Exception {
		launchAgain();

		assertEquals(sorted(values(data.getJSONArray("features"), "id")),
				ids(((FeaturesProxy) Model.instance().getProxy(FeaturesProxy.NAME)).getListFeatures()));
		FeedContentProxy content = (FeedContentProxy) Model.instance().getProxy(FeedContentProxy.NAME);
		// storyIds keeps the proxy's order, so this checks newest-first order as well as
		// membership, cut to one portion.
		assertEquals(newestStories(FeedContentProxy.PORTION_SIZE), storyIds(content.getListFeedContent()));
		// the answer held no more than qty
		assertEquals(FeedContentProxy.PORTION_SIZE, new FeedContentDao().getFeedContent().size());
	}

	@Test
	public void loadMoreBringsTheOlderStories() throws Exception {
		launchAgain();
		FeedContentProxy content = (FeedContentProxy) Model.instance().getProxy(FeedContentProxy.NAME);

		content.loadMore(app);
		// loadMore answers asynchronously; update must run only after CMD_FEED_CONTENT_MORE or the
		// older stories are not there yet.
		waitForBroadcast(NotificationManager.CMD_FEED_CONTENT_MORE);
		content.update();

		// Integer.MAX_VALUE means no cut: every story outside feed 13, newest first, after the
		// first portion and the loaded remainder.
		assertEquals(newestStories(Integer.MAX_VALUE), storyIds(content.getListFeedContent()));
	}

	@Test
	public void aServerErrorAnswerEndsAsTheErrorBroadcast() throws Exception {
		// While down, each api request gets a 503 with an HTML page instead of the JSON envelope.
		ContentServer.setDown(true);
		launchAndWaitFor(NotificationManager.CMD_ERROR);

		// the rest of the queue is dropped
		assertEquals(Collections.singletonList(NotificationManager.CMD_ERROR), broadcasts());
		// Index 0 is safe because the previous assertion proved the error is the only broadcast.
		assertEquals(ErrorType.SERVER_ERROR, received.get(0).getSerializableExtra(NotificationManager.EXTRA_ERROR));
	}

	/** A first launch, the feed 13 left unfollowed and the others followed, then a later launch. */
	private void launchAgain() throws Exception {
		launchAndWaitFor(NotificationManager.CMD_DEALS);
		FeedsProxy feeds = (FeedsProxy) Model.instance().getProxy(FeedsProxy.NAME);
		for (FeedVO vo : feeds.getListFeeds()) {
			// Every feed but 13 stays followed; newestStories leaves out feed 13 in the same way.
			feeds.setVisibilityById(vo.getId(), vo.getId() != 13);
		}
		// as the news tab and Main leave it after the first launch
		CribSheetUtils.isAppUpdated(app);
		new DataStore(app).incrementAppCounter();
		// Clearing makes later waits and checks see only the second launch's broadcasts, not the
		// first launch's CMD_DEALS.
		received.clear();
		launchAndWaitFor(NotificationManager.CMD_REGISTER_VISIT);
	}

	/** The ids of the data's stories not of feed 13, newest first, at most theQty. */
	private List<Object> newestStories(int theQty) throws Exception {
		JSONArray items = data.getJSONArray("feedcontent");
		List<JSONObject> stories = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getInt("feed_id") != 13) {
				stories.add(items.getJSONObject(i));
			}
		}
		// Descending by date, with a missing date read as 0; ties keep data order because the sort
		// is stable. For example, dates 5, 9 and 7 with theQty 2 give the ids dated 9 and 7.
		Collections.sort(stories, (a, b) -> Integer.compare(b.optInt("date"), a.optInt("date")));
		List<Object> result = new ArrayList<Object>();
		// Math.min keeps subList in range when theQty exceeds the story count, as
		// Integer.MAX_VALUE does.
		for (JSONObject story : stories.subList(0, Math.min(theQty, stories.size()))) {
			result.add(story.getInt("id"));
		}
		return result;
	}

	private void launchAndWaitFor(String theAction) throws Exception {
		// setup() runs the activity through its start-up lifecycle, which begins the download.
		Robolectric.buildActivity(SplashScreen.class).setup();
		waitForBroadcast(theAction);
	}

	private void waitForBroadcast(final String theAction) throws Exception {
		// The condition rebuilds the action list from received on each check.
		waitUntil(() -> broadcasts().contains(theAction));
	}

	private List<String> broadcasts() {
		List<String> result = new ArrayList<String>();
		for (Intent intent : received) {
			result.add(intent.getAction());
		}
		return result;
	}

	private static List<Object> values(JSONArray theArray, String theKey) throws Exception {
		List<Object> result = new ArrayList<Object>();
		for (int i = 0; i < theArray.length(); i++) {
			// Each element must be an object holding theKey, or org.json throws JSONException.
			result.add(theArray.getJSONObject(i).get(theKey));
		}
		return result;
	}

	private static List<Object> ids(List<SponsoredContentVO> theList) {
		List<Object> result = new ArrayList<Object>();
		for (SponsoredContentVO vo : theList) {
			result.add(vo.getId());
		}
		return sorted(result);
	}

	private static List<Object> storyIds(List<FeedContentVO> theList) {
		List<Object> result = new ArrayList<Object>();
		for (FeedContentVO vo : theList) {
			result.add(vo.getId());
		}
		// Unlike ids, order is kept here because the tests assert story order.
		return result;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static List<Object> sorted(List<?> theList) {
		// Raw types let any Comparable elements be sorted; elements of mixed types would throw
		// ClassCastException.
		List result = new ArrayList<Object>(theList);
		Collections.sort(result);
		return result;
	}
}

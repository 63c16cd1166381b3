/*
 * Runs a two-page feed picker: a ViewFlipper holding a list of categories and uncategorized feeds,
 * and a detail page that lists the feeds of one category. onCreate reads an error flag, creates
 * the collections, builds the flipper and controllers, loads categories from the "feeds.proxy"
 * proxy and shows how many feeds are followed. Choices live in shared state: `list` maps category
 * titles to feeds, `keyToUpdate` names changed categories, `tempFeedFla` holds toggled feeds by
 * id, and `count` is the followed total. Saving writes these through the proxy, may run
 * UpdateNewsCommand, and sends Flurry events on a background task. A "New" pseudo-category is
 * merged back into the real categories and removed before leaving.
 */
package com.cc.cribsheet.view;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.ImageLoaderManager;
import com.cc.cribsheet.Launcher;
import com.cc.cribsheet.R;
import com.cc.cribsheet.adapters.FeedsAdapter;
import com.cc.cribsheet.model.FeedsProxy;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.flurry.FlurryClient;
import com.cc.cribsheet.model.flurry.FlurryEvent;
import com.cc.cribsheet.model.flurry.FlurryEventsFactory;
import com.cc.cribsheet.model.vo.FeedVO;
import com.cc.cribsheet.utils.FeedAnimation;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.controller.FeedListController;
import com.cc.cribsheet.view.controller.FeedsDelails;
import com.cc.cribsheet.view.controller.cmd.UpdateNewsCommand;
import com.cc.cribsheet.view.vo.FeedDisplayable;
import com.cc.cribsheet.viewerp.DemoViewActivty;
import com.ls.model.Model;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeedsActivity extends ListActivity  {

	public static final String TAG = FeedsActivity.class.getName();
	
	public static final int FEEDS_ACTIVITY = 300;
	
	/**
	 * Indices of the flipper's children, which match the order initFlipper adds them: the category
	 * page first, the detail page second.
	 */
	private class Views {
		public static final int FEEDS_CATEGORY = 0;
		public static final int FEEDS = 1;
	}
	
	private FeedsAdapter adapter;
	private List<FeedDisplayable> category;
	private FeedsDelails feedsDelails;
	/**
	 * Titles of categories whose feed lists in `list` were edited; saveSelectedFeeds hands them to
	 * setSaveFeeds.
	 */
	private Set<String> keyToUpdate;
	private FeedsProxy feedsProxy;
	private TextView viewFollowingText;
	private String title;
	/**
	 * Set when a save finds a change; cleared once UpdateNewsCommand has been started.
	 */
	private boolean update;
	/**
	 * Row index of the category whose detail page is open; closeFeedDetail writes the new selected
	 * count back to that row.
	 */
	private int selectedCategoryPosition = 0;
	private View viewFeedsDetail;
	private ViewFlipper flipper;
	private View viewFeedsCategory;
	private Map<String, List<FeedVO>> list;
	/**
	 * One FeedDisplayable per category row, built at load time; saveSelectedFeeds compares on/off
	 * states against it to detect changes.
	 */
	private List<FeedDisplayable> tempCategory;
	private FeedListController feedController;
	private int feedsCounter = 0;
	/**
	 * Feeds the user toggled, keyed by feed id; toggling the same feed twice removes its entry, so
	 * only net changes reach Flurry.
	 */
	private Map<Integer, FeedVO> tempFeedFla;
	private CheckBox checkBoxAllFeedsCategory;
	/**
	 * When true, a save runs UpdateNewsCommand even if nothing changed.
	 */
	private boolean isUpdateRequired;
	private boolean isError;
	/**
	 * Followed-feed total; recomputed by updateFollowingTitle and moved by one per click in
	 * markFeedWithOutCategory.
	 */
	private int count;
	private boolean isPushEnabled;
	/**
	 * Keeps onResume from registering the receiver a second time after onCreate has already
	 * registered it.
	 */
	private boolean isReceiverRegistered;
	/**
	 * Read when the activity object is constructed, before onCreate runs.
	 */
	private PushPreferences pushPrefs = PushManager.shared().getPreferences();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, which initFlipper calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		Bundle bundle = getIntent().getExtras();
		isError = false;
		if (bundle != null) {
			isError = bundle.getBoolean(TAG, false);
		}
		
		// init must run first because doLoadFeeds fills tempCategory. initFlipper must run before
		// doLoadFeeds, which needs feedController for the footer and for the wait and error
		// messages.
		init();
		initFlipper();
		doLoadFeeds();
		updateFollowingTitle();
		initReciever();
	}
	
	/**
	 * Called from onCreate and onResume; the flag prevents a second registration.
	 */
	private void initReciever() {
		if (isReceiverRegistered) {
			return;
		}
		isReceiverRegistered = true;
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.image.loaded");
		filter.addAction("cmd.feeds");
		registerReceiver(receiver, filter);
	}
	
	/**
	 * Builds a new flipper, views and controllers on every call. The "cmd.feeds" broadcast calls
	 * it again, which replaces the content view and both controllers.
	 */
	private void initFlipper() {
		flipper = new ViewFlipper(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		viewFeedsCategory = inflater.inflate(R.layout.feeds_view, null);
		viewFeedsDetail = inflater.inflate(R.layout.feeds_view_detail, null);
		feedController = new FeedListController(viewFeedsCategory);
		feedController.getTurnedPushNotification(getApp().isPushNotificationEnable());
		feedController.setHomeClick(homeClickCon);
		feedsDelails = new FeedsDelails(viewFeedsDetail);
		feedsDelails.getTurnedPushNotification(getApp().isPushNotificationEnable());
		feedsDelails.setHomeClick(homeClick);
		viewFollowingText = (TextView) viewFeedsCategory.findViewById(R.id.selectedFeeds);
		
		RelativeLayout header = (RelativeLayout) viewFeedsCategory.findViewById(R.id.feedsHeader);
		header.setBackgroundDrawable(feedController.createTitleBg());
		RelativeLayout headerFeedsDateil = (RelativeLayout) viewFeedsDetail.findViewById(R.id.feedsHeaderDetail);
		headerFeedsDateil.setBackgroundDrawable(feedController.createTitleBg());
		
		ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
		View separor = (View) viewFeedsCategory.findViewById(R.id.seperatorFeedsView);
		separor.setBackgroundColor(app.getTint());
		
		Button buttonSaveFeeds = (Button) viewFeedsCategory.findViewById(R.id.buttonSaveFeedsDone);
		// The order is save, then report to Flurry from tempFeedFla, then close the screen.
		buttonSaveFeeds.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveSelectedFeeds();
				doSendFlurryStatistics();
				finish();
			}
		});
		
		checkBoxAllFeedsCategory = (CheckBox) viewFeedsCategory.findViewById(R.id.checkBoxSelectAllFeedCotegory);
		checkBoxAllFeedsCategory.setChecked(false);
		LinearLayout selectAllLaout = (LinearLayout) viewFeedsCategory.findViewById(R.id.selectAllFieldCategory);
		// Reads the box state before the click and clears per-feed toggles, so a select-all is not
		// reported as individual Flurry events.
		selectAllLaout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isChecked = checkBoxAllFeedsCategory.isChecked();
				tempFeedFla.clear();
				updateAllFeed(isChecked);
			}
		});
		
		flipper.addView(viewFeedsCategory);
		flipper.addView(viewFeedsDetail);
		setContentView(flipper);
	}
	
	/**
	 * isChecked is the state before the click. When it is true, every feed is cleared and the box
	 * is unchecked; otherwise every feed is selected. updateCategory then sets each row's selected
	 * count to 0 or to its full feed count. For example, an unchecked box and a category of 5
	 * feeds gives setSelected(5).
	 */
	private void updateAllFeed(boolean isChecked) {
		
		if (isChecked) {
			 checkBoxAllFeedsCategory.setChecked(false);
			 list = feedController.updateAllFeed(false, list, category, keyToUpdate);
			 keyToUpdate = feedController.getKeyToUpdate();
			 updateFollowingTitle();
			
		} else {
			checkBoxAllFeedsCategory.setChecked(true);
			list = feedController.updateAllFeed(true, list, category, keyToUpdate);
			keyToUpdate = feedController.getKeyToUpdate();
			updateFollowingTitle();
		}
		updateCategory(isChecked);
		adapter.notifyDataSetChanged();
	}
	
	private void updateCategory(boolean isChecked) {
		
		for (int i = 0; i < category.size(); i++) {
			if (isChecked) {
				category.get(i).setSelected(0);
				
			} else {
				category.get(i).setSelected(category.get(i).getFeedsCount());
				
			}
		}
	}
	
	private void init() {
		Intent data = getIntent();
		// An absent extra means no forced update.
		isUpdateRequired = data.getBooleanExtra("extra.updated.screen.visible", false);
		FlurryClient.pageViewEvent();
		title = "";
		update = false;
		category = new ArrayList<FeedDisplayable>();
		keyToUpdate = new HashSet<String>();
		tempFeedFla = new HashMap<Integer, FeedVO>();
		tempCategory = new ArrayList<FeedDisplayable>();
	}

	/**
	 * tempCategory is cleared before doRefreshFeeds refills it, so the change check always
	 * compares against the rows just loaded.
	 */
	private void doLoadFeeds() {
		feedsProxy = (FeedsProxy) Model.instance().getProxy("feeds.proxy");
		list = feedsProxy.getMapFeedsByCat();
		Logger.logD(TAG, "[doLoadFeeds] list size = " + list.size());
		tempCategory.clear();
		doRefreshFeeds();
		feedsCounter = feedsProxy.getFeedCounter();
		initFooter();
		
		// The error message shows only when no categories loaded and the caller flagged an error.
		// The wait message shows when categories and the feed map are both empty and no error was
		// flagged.
		if (category.isEmpty() && isError) {
			openErrorInternetConnection();
			
		} else if (category.isEmpty() && list.isEmpty() && !isError) {
			showWait();
		}
	}
	
	/**
	 * Asks the proxy to update before reading categories. A new adapter wraps the `category` list
	 * itself, so later edits to that list appear after notifyDataSetChanged.
	 */
	private void doRefreshFeeds() {
		feedsProxy = (FeedsProxy) Model.instance().getProxy("feeds.proxy");
		category.clear();
		feedsProxy.update();
		category.addAll(feedsProxy.getListCategories());
		int size = category.size();
		for (int i = 0; i < size; i++) {
			FeedDisplayable feedDisp = new FeedDisplayable(category.get(i));
			tempCategory.add(feedDisp);
		}
		adapter = new FeedsAdapter(this, category);
		setListAdapter(adapter);
	}
	
	/**
	 * doLoadFeeds can run again after a "cmd.feeds" broadcast, so the footer is added only while
	 * the list has none. Its text is the feedback string, then the footer string, the sponsor
	 * display name and a period, rendered as HTML.
	 */
	private void initFooter() {
		ListView listAddFoter = getListView();
		int footerCounter = listAddFoter.getFooterViewsCount();
		
		if (footerCounter == 0) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);		    
			View footerView = inflater.inflate(R.layout.feed_category_footer, null, false);
			footerView.setClickable(false);
			// transparent white
			footerView.setBackgroundColor(0x00FFFFFF);
			footerView.setOnClickListener(feedController.getClickOpenFeedback());
			
			TextView sendFiedBack = (TextView) footerView.findViewById(R.id.textView1);
			
			String sponsorName = ApplicationInfo.getAppInfoInstance().getDisplayname();
			String footerText = getString(R.string.cribsheetfootertext) + sponsorName + "."; 
			
			String text = getString(R.string.have_feedback_or_more_feeds_for_this_app_u_email_us_u_br_) + footerText;
			sendFiedBack.setText(Html.fromHtml(text));
			// Passing false makes the footer unselectable as a list item.
			listAddFoter.addFooterView(footerView, null, false);
			// A transparent cache hint keeps the list background from being painted over while
			// scrolling.
			listAddFoter.setCacheColorHint(0);
			listAddFoter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					v.setBackgroundColor(0x00FFFFFF);
				}
			});
		}
	}

	private void openErrorInternetConnection() {
		feedController.showErrorInternetConnectionMessage();
	}
	
	private void showWait() {
		feedController.showDoawloadMessage();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean value;
		
		// Back on the category page merges "New" and finishes. Back on the detail page returns to
		// the category page and stores the new-feed state through the proxy. Other keys use the
		// default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			int currentCustom = flipper.getDisplayedChild();
			
			switch (currentCustom) {
			case Views.FEEDS_CATEGORY:
				removeNewCategoryFromCat();
				finish();
				value = super.onKeyDown(keyCode, event);
				break;
			
			case Views.FEEDS:
				
				closeFeedDetail();
				feedsProxy.updateNewFeedInDB();
				value = false;
				
				break;
				
				default:
					value = super.onKeyDown(keyCode, event);
					break;
			}
			break;
			default:
				value = super.onKeyDown(keyCode, event);
	
		}
		return value;
	}
	
	@Override
	public void onListItemClick(ListView theParent, View theView, int thePosition, long theID) {
		Logger.logE(TAG, "[onListItemClick]");
		doProcessItemClick(thePosition, theView);
	}
	
	private void doProcessItemClick(int thePosition, View theView) {
		
		// Positions at or past category.size() belong to the footer and are ignored.
		if (thePosition < category.size()) {
			FeedDisplayable item = category.get(thePosition);
			
			// type 0 is a category row that opens its feeds
			if (item.getType() == 0) {
				
				title = category.get(thePosition).getTitle();
				selectedCategoryPosition = thePosition;
				List<FeedVO> feedsItem = list.get(title);
				doOpenFeed(feedsItem, item.getTitle());
				
			} else {
				// Rows of any other type are feeds without a category, toggled in place.
				updateCheckBox(thePosition, theView);
				markFeedWithOutCategory(thePosition);
			}
		}
	}
	
	private void updateCheckBox(int position, View theView) {
		// Flips only the row's visible check box; a row without one is left alone.
		View viewCb = theView.findViewById(R.id.check_box_dialog_cust_detail);
		
		if (viewCb != null) {
			CheckBox cb = (CheckBox) viewCb;
			boolean isChecked = cb.isChecked();
			cb.setChecked(!isChecked);
		}
	}
	
	/**
	 * tempFeedFla stores a FeedVO built before the flip, so it holds the state before the click.
	 * `count` moves from the old state: an on feed turned off gives count - 1. The text is
	 * refreshed from `count` without a recount.
	 */
	private void markFeedWithOutCategory(int thePosition) {
		FeedDisplayable displayable = category.get(thePosition);
		int feedId = displayable.getId();
		
		if (tempFeedFla.containsKey(feedId)) {
			tempFeedFla.remove(feedId);
		} else {
			tempFeedFla.put(feedId, convertFeedDisplayableToFeedVO(displayable));
		}
		
		boolean check = displayable.isTurnedOn();
		displayable.setTurnedOn(!check);
		
		if (check) {
			count --;
		} else {
			count ++;
		}
		updateFollowing();
		list = feedController.updateNewCategory(displayable, list, category);
	}
	
	/**
	 * Hands the detail page the shared tempFeedFla map so its toggles join this screen's. It then
	 * slides the detail page in and sets its save button to return to the category page.
	 */
	private void doOpenFeed(List<FeedVO> theFeed, String category) {
		feedsDelails.setTitle(title);		
		feedsDelails.setFeedCounter(feedsCounter, count);	
		feedsDelails.show();
		feedsDelails.setFeeds(theFeed);
		feedsDelails.setFeedMap(tempFeedFla);
		flipper.setInAnimation(FeedAnimation.inFromRightAnimation());
		flipper.setOutAnimation(FeedAnimation.outToLeftAnimation());
		flipper.setDisplayedChild(Views.FEEDS);
		closeFeedDeatail();
	}
	
	/**
	 * Order matters. "New" is merged first so its edits reach the changed categories. Changed
	 * categories are saved next. With none, any on/off difference from the load-time rows still
	 * triggers an update. "New" is dropped last.
	 */
	private void saveSelectedFeeds() {
		removeNewCategoryFromCat();
		
		if (!keyToUpdate.isEmpty()) {
			feedsProxy.setSaveFeeds(keyToUpdate, list);
			update = true;
		}
		
		if (update == false) {
			
			for (int index = 0;index < category.size(); index++) {
				boolean check = category.get(index).isTurnedOn();
				boolean checkTemp = tempCategory.get(index).isTurnedOn();
				
				if (check != checkTemp) {
					update = true;
					break;
				}
			}
		}
		
		Logger.logD(TAG,  "[saveSelectedFeeds] should update = " + update);
		
		if (update || isUpdateRequired) {
			feedsProxy.setVisibilityByIdTran(category);
			UpdateNewsCommand updateFeeds = new UpdateNewsCommand(this);
			updateFeeds.execute();
			update = false;
		}		
		
		removeNewCategory();
	}
	
	/**
	 * Runs on a background thread after finish() has been requested. Entries from
	 * markFeedWithOutCategory carry the state before the click, so an off state there means the
	 * user turned the feed on and produces an on event.
	 */
	private void doSendFlurryStatistics() {
		
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void... params) {
				List<FeedVO> listFeeds = getFeedForFlurry();
				int size = listFeeds.size();
				Logger.logD(TAG, "size = " + size);
				for (int i = 0; i < size; i++) {
					FeedVO feed = listFeeds.get(i);
					Logger.logD(TAG, "feed = " + feed.toString());
					
					if (!feed.isTurnedOn()) {
						FlurryEvent event = FlurryEventsFactory.createFeedOnEvent(feed);
						FlurryClient.sendEvent(event);
						
					} else {
						FlurryEvent event = FlurryEventsFactory.createFeedOffEvent(feed);
						FlurryClient.sendEvent(event);
					}
				}
				return null;
			}
		}.execute();
	}

	private void closeFeedDeatail() {
		View.OnClickListener click = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeFeedDetail();
			}
		};
		feedsDelails.setSaveFeedsListener(click);
	}
	
	/**
	 * Acts only when the last detail page opened was "New". Its feed states are written back into
	 * their real categories or top-level rows, then "New" is dropped from the map and the rows,
	 * and the count and list are refreshed.
	 */
	private void removeNewCategoryFromCat() {
		
		if (title.equals("New")) {
			List<FeedVO> feedUpdate = feedsDelails.getFeedList();
			updateListAfterViewNewsCategory(feedUpdate);
			list.remove("New");
			
			for (int i = 0; i < category.size(); i++) {
				FeedDisplayable catgr = category.get(i);
				
				if (catgr.getTitle().equals("New")) {
					category.remove(i);
				}
			}
			updateFollowingTitle();
			adapter.notifyDataSetChanged();
			feedsProxy.upateList();
		}
	}
	
	/**
	 * Drops "New" without merging; used at the end of a save, after the merge has already
	 * happened.
	 */
	private void removeNewCategory() {
		list.remove("New");
		
		for (int i = 0; i < category.size(); i++) {
			FeedDisplayable catgr = category.get(i);
			
			if (catgr.getTitle().equals("New")) {
				category.remove(i);
			}
		}
		feedsProxy.upateList();
	}
	
	/**
	 * When the detail page reports changes for a real category, its turned-on feeds are counted
	 * for the row. For example, 3 of 7 on gives setSelected(3). The edited list is stored under
	 * the title and marked for saving, and the detail page's toggled-feed map replaces
	 * tempFeedFla.
	 */
	private void closeFeedDetail() {
		removeNewCategoryFromCat();
		boolean checkForUpdate = feedsDelails.checkForUpdate();
		
		if (checkForUpdate) {
			
			if (!title.equals("New")) {
				List<FeedVO> feedUpdate = feedsDelails.getFeedList();
				int selectedCount = 0;
				
				for (FeedVO feedVO : feedUpdate) {
					
					if (feedVO.isTurnedOn()) {
						selectedCount ++;
					}
				}
				
				category.get(selectedCategoryPosition).setSelected(selectedCount);
				adapter.notifyDataSetChanged();
				tempFeedFla = feedsDelails.getFeedListFlari();
				list = feedController.updateNewCategory(feedUpdate, list, category);
				list.put(title, feedUpdate);
				keyToUpdate.add(title);
			}
		}
		
		flipper.setInAnimation(FeedAnimation.inFromLeftAnimation());
		flipper.setOutAnimation(FeedAnimation.outToRightAnimation());
		flipper.setDisplayedChild(Views.FEEDS_CATEGORY);
		updateFollowingTitle();
	}
	
	/**
	 * Feeds with a null or blank category are matched by id to top-level rows. Any other feed
	 * updates the entry with the same id in its category's list and marks that category for
	 * saving.
	 */
	private void updateListAfterViewNewsCategory(List<FeedVO> theFeed) {
		
		for (FeedVO feedVO : theFeed) {
			String feedCategory = feedVO.getCategory();
			
			if (feedCategory == null || feedCategory.trim().length() <= 0) {
				
				for (int index = 0; index < category.size(); index++) {
					int feedId = category.get(index).getId();
					
					if (feedId == feedVO.getId().intValue()) {
						category.get(index).setTurnedOn(feedVO.isTurnedOn());
					}
				}
				
			} else {
				List<FeedVO> tempFeed = list.get(feedCategory);
				
				for (int index = 0; index < tempFeed.size(); index++) {
					
					if (tempFeed.get(index).getId().intValue() == feedVO.getId().intValue()) {
						tempFeed.get(index).setTurnedOn(feedVO.isTurnedOn());
					}
				}
				list.put(feedCategory, tempFeed);
				keyToUpdate.add(feedCategory);
			}
		}
	}
	
	/**
	 * method to update feed count text and on check box if all feed selected
	 */
	public void updateFollowingTitle() {
		// Recounts from the controller and stores the result in `count`, which undoes any drift
		// from the per-click adjustments. The box is checked only when every feed is followed,
		// e.g. 12 of 12.
		TextView view = (TextView) viewFeedsCategory.findViewById(R.id.selectedFeeds);
		int feedFollowint = feedController.getFollowingFeedsCount(list, category);
		count = feedFollowint;
		view.setText(feedController.getSelectedFeedsText(feedFollowint, feedsCounter));
		
		if (feedFollowint == feedsCounter) {
			checkBoxAllFeedsCategory.setChecked(true);
			
		} else {
			checkBoxAllFeedsCategory.setChecked(false);
		}
	}
	
	/**
	 * Uses the stored `count` without recounting, for fast refresh after a single toggle.
	 */
	public void updateFollowing() {
		int feedFollowint = count;
		viewFollowingText.setText(feedController.getSelectedFeedsText(feedFollowint, feedsCounter));
		
		if (feedFollowint == feedsCounter) {
			checkBoxAllFeedsCategory.setChecked(true);
			
		} else {
			checkBoxAllFeedsCategory.setChecked(false);
		}
	}
	
	@Override
	protected void onDestroy() {
		// The receiver is always registered by onCreate, so this unregister has a matching
		// registration.
		unregisterReceiver(receiver);
		feedsDelails.unRegister();
		update = true;
		super.onDestroy();
	};
	
	@Override
	protected void onResume() {
		// Re-creates the image loader if none exists, then refreshes rows so loaded images appear.
		initReciever();
		ImageLoaderManager manager = ImageLoaderManager.getManager();
		
		if (manager == null) {
			ImageLoaderManager.initialize(this);
		}
		adapter.notifyDataSetChanged();
		super.onResume();
	};
	
	/**
	 * The bell on the category page toggles push and closes that page's dialog; homeClick does the
	 * same on the detail page.
	 */
	private View.OnClickListener homeClickCon = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setEnableDisablePushNotification();
			feedController.closeDialog();
		}
	};
	
	private View.OnClickListener homeClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setEnableDisablePushNotification();
			feedsDelails.closeDialog();
		}
	};
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// The Handler is created in onReceive on the main thread, so the work is posted to the
			// main thread's queue. "cmd.feeds" rebuilds the flipper and reloads every feed.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					String action = intent.getAction();

					if (action.equals("action.image.loaded") && adapter != null) {
						adapter.notifyDataSetChanged();
					}
					
					if (action.equals("cmd.feeds")) {
						 initFlipper();
						 doLoadFeeds();
						 updateFollowingTitle();
					}
				}
			});
		}
	};
	
	/**
	 * Builds a FeedVO with an empty category, which marks it as top-level for
	 * updateListAfterViewNewsCategory. The turned-on flag is captured at call time.
	 */
	private FeedVO convertFeedDisplayableToFeedVO(FeedDisplayable theFeed) {
		int id = theFeed.getId();
		String name = theFeed.getTitle();
		boolean check = theFeed.isTurnedOn();
		FeedVO feed = new FeedVO();
		feed.setId(id);
		feed.setName(name);
		feed.setCategory("");
		feed.setTurnedOn(check);
		
		return feed;
	}
	
	/**
	 * Returns a new list of the current values, so the background task iterates its own list.
	 */
	public List<FeedVO> getFeedForFlurry() {
		List<FeedVO> feedForFlurry = new ArrayList<FeedVO>();
		feedForFlurry.addAll(tempFeedFla.values());
		return feedForFlurry;
	}
	
	/**
	 * Method enabling or disable, depending on current state of PushNotification
	 */
	private void setEnableDisablePushNotification() {
		// Flips push from the current preference and stores the new state. pushNot is the negation
		// of the old state, i.e. the new one, and sets both bell icons.
		isPushEnabled = pushPrefs.isPushEnabled();
		if (!isPushEnabled) {
			PushManager.enablePush();
			setPushNotificationState(true);
		} else {
			PushManager.disablePush();
			setPushNotificationState(false);
		}
		boolean pushNot = (isPushEnabled) ? false : true;
		updatePushNotification(pushNot);
	}
	
	/**
	 * Method saving the new state of PushNotification
	 */
	private void setPushNotificationState(boolean isTurned) {
		DataStore store = new DataStore(this);
		store.setPushNotificationState(isTurned);
	}
	/**
	 * Method changing image of Push Notification
	 */
	private void updatePushNotification(boolean isTurned) {
		// Both pages have a bell, and both are updated so they agree.
		ImageButton homeButtonFC = (ImageButton) viewFeedsCategory.findViewById(R.id.imageButton1);
		ImageButton homeButtonFD = (ImageButton) viewFeedsDetail.findViewById(R.id.imageButton1Detail);
		
		if (isTurned) {
			homeButtonFC.setImageResource(R.drawable.bell_on_2x);
			homeButtonFD.setImageResource(R.drawable.bell_on_2x);
			
		} else {
			homeButtonFC.setImageResource(R.drawable.bell_off_2x);
			homeButtonFD.setImageResource(R.drawable.bell_off_2x);
		}
	}
	
 	private void openDemoList() {
		// Launches through Launcher, then finishes this screen.
		Intent intent = new Intent(this, DemoViewActivty.class);
		Launcher.launchActivity(this, intent);
		finish();
	}
 	
 	private CribSheetApplication getApp() {
		// The cast works only if the application class is CribSheetApplication or a subclass.
		return (CribSheetApplication) getApplication();
	}
}

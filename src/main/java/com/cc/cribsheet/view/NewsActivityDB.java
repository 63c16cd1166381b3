/*
 * Hosts the news tab: a ViewFlipper switches between the news list, a feed story pane and a
 * sponsored feature pane, each driven by its own controller. Background Agent downloads and other
 * app components report back through broadcasts, which onDataRecieved turns into list updates,
 * error screens, navigation or queued push-notification commands. Likes and shares go through one
 * lazily created FBShareClient. Before leaving for an external app, flags on CribSheetApplication
 * are switched off (external link opened, launch tracking, update on resume), and they are
 * switched back when the result or callback returns.
 */
package com.cc.cribsheet.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.Launcher;
import com.cc.cribsheet.R;
import com.cc.cribsheet.interfaces.FBLikesCallback;
import com.cc.cribsheet.interfaces.OnCloseDealListener;
import com.cc.cribsheet.interfaces.OnDisplayNewsDetailsListener;
import com.cc.cribsheet.interfaces.OnLoadMoreListener;
import com.cc.cribsheet.interfaces.OnSecuredUrlOpenedListener;
import com.cc.cribsheet.interfaces.OnShareStoryListener;
import com.cc.cribsheet.model.AgentStateEnum;
import com.cc.cribsheet.model.AgentStateHolder;
import com.cc.cribsheet.model.FeaturesProxy;
import com.cc.cribsheet.model.FeedContentProxy;
import com.cc.cribsheet.model.FeedsProxy;
import com.cc.cribsheet.model.NewsItem;
import com.cc.cribsheet.model.NotificationManager;
import com.cc.cribsheet.model.TopicsProxy;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.flurry.FlurryClient;
import com.cc.cribsheet.model.flurry.FlurryEvent;
import com.cc.cribsheet.model.flurry.FlurryEventsFactory;
import com.cc.cribsheet.model.vo.FeedContentVO;
import com.cc.cribsheet.model.vo.LikeVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.notification.NotificationCmdQueue;
import com.cc.cribsheet.share.BitlyTask;
import com.cc.cribsheet.share.ShareMessageHelper;
import com.cc.cribsheet.share.ShareObject;
import com.cc.cribsheet.share.ShareObjectFactory;
import com.cc.cribsheet.share.ShareTypeEnum;
import com.cc.cribsheet.share.fb.FBLikeHandler;
import com.cc.cribsheet.share.fb.FBLikeResponse;
import com.cc.cribsheet.share.fb.FBLikesManager;
import com.cc.cribsheet.share.fb.FBShareClient;
import com.cc.cribsheet.share.fb.LikeObjectType;
import com.cc.cribsheet.share.twitter.TwitterShareClient;
import com.cc.cribsheet.utils.CribSheetUtils;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.controller.AppDialogController;
import com.cc.cribsheet.view.controller.FeaturesController;
import com.cc.cribsheet.view.controller.FeedDetailsController;
import com.cc.cribsheet.view.controller.NewsListController;
import com.cc.cribsheet.view.controller.cmd.InternalAppCommand;
import com.cc.cribsheet.view.controller.cmd.OpenNewsCommand;
import com.cc.cribsheet.view.controller.cmd.OpenTopicCommand;
import com.cc.cribsheet.view.dialogs.AboutDialog;
import com.cc.cribsheet.view.dialogs.DialogHelper;
import com.cc.cribsheet.view.ui.views.FormsIntermediateView;
import com.cc.cribsheet.view.ui.views.PollsIntermediateView;
import com.cc.cribsheet.ws.Agent;
import com.cc.cribsheet.ws.WSUtils;
import com.ls.httpclient.common.ErrorType;
import com.ls.httpclient.common.ProgressMessage;
import com.ls.model.Model;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Runs inside a Main tab activity: initWidgets, onTabsChanged and the About dialog all use
 * getParent(), and the cast to Main fails if the parent is anything else.
 */
public class NewsActivityDB extends Activity {

	public static final String TAG = NewsActivityDB.class.getName();
	/**
	 * Created on first use by getFBClient and then shared by both detail controllers and the like,
	 * share and invite paths, so they all use one client.
	 */
	private FBShareClient client;
	private NewsListController newsController;
	private FeedDetailsController feedDetailsController;
	private FeaturesController featuresController;
	
	private ProgressDialog dialog;
	private ViewFlipper flipper;
	
	private LinearLayout viewNewsDetails;
	private LinearLayout viewFeatureDetails;
	private View viewNewsList;
	/**
	 * Id of the feature last opened or liked. It is passed to updateFeatureIconRevied when the
	 * list is shown again, and the back key resets it to 0.
	 */
	private int idFeature;
	private AppDialogController dialogController;
	/**
	 * Scroll position of the list. onPause saves it and onResume restores it, and cmd.update.new
	 * sets it so onNewsUpdated can scroll there after the refresh. 0 means there is nothing to
	 * restore.
	 */
	private int xPosition = 0;
	/**
	 * Feature shown in the feature pane, kept so onActivityResult can refresh that pane after a
	 * form or poll activity returns.
	 */
	private int currentItemId;

	/**
	 * Child indexes of the flipper. They must match the order of the addView calls in initFlipper,
	 * because setDisplayedChild is always called with these constants.
	 */
	public class Views {
		public static final int NEWS_LIST = 0;
		public static final int FEED = 1;
		public static final int FEATURE = 2;
	}
	
	/**
	 * Lazy getter: the first call builds the client with this activity, and later calls return
	 * that same instance.
	 */
	private FBShareClient getFBClient() {
		if(client == null) {
			client = new FBShareClient(NewsActivityDB.this);
		}
		return client;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Logger.logD(TAG, "[onSaveInstanceState]");
		// Marks on the application object that the process may be killed while in the background.
		getApp().setIsKillProcess(true);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.logD(TAG, "[onCreate] started");
		super.onCreate(savedInstanceState);
		
		// initFlipper must run before initModel and initWidgets, because those two use
		// newsController, feedDetailsController and featuresController, which initFlipper creates.
		registerReciever();
		initFlipper();
		initModel();
		initWidgets();
		
		Logger.logD(TAG, "[onCreate] finished");
	}
	
	/**
	 * Runs on resume. It executes the top queued command only when that command is an
	 * OpenTopicCommand, taking it with peekTopCommand. Other command kinds are not executed here;
	 * processNotificationQueue runs them once news data arrives or a push broadcast comes in.
	 */
	private void processNotificationQueueOnStart() {
		NotificationCmdQueue queue = getApp().getNotificationCmdQueue();
		InternalAppCommand cmd = queue.getTopCommand();
		Logger.logD(TAG, "[processNotificationQueueOnStart] berofe execute cmd = " + cmd);
		if(cmd instanceof OpenTopicCommand) {
			cmd = queue.peekTopCommand();
			cmd.execute();
		}
		Logger.logD(TAG, "[processNotificationQueueOnStart] after execute cmd = " + cmd);
	}
	
	private void processNotificationQueue() {
		NotificationCmdQueue queue = getApp().getNotificationCmdQueue();
		// Whatever command is on top is executed. A null result means the queue has nothing to
		// run.
		InternalAppCommand cmd = queue.peekTopCommand();
		Logger.logD(TAG, "[processNotificationQueue] berofe execute cmd = " + cmd);
		if(cmd != null) {
			cmd.execute();
		}
		Logger.logD(TAG, "[processNotificationQueue] after execute cmd = " + cmd);
	}
	
	/**
	 * Starts a first full download. The list shows its loading state before the task runs, and the
	 * feeds proxy supplies the fields to leave out of the request. Retry buttons on the error
	 * screens call this again.
	 */
	private void initializeAgent() {
		
		Agent agent = new Agent() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				newsController.displayLoading(true);
				newsController.showRefreshing();
			}
			
			@Override
			protected void onProgressUpdate(ProgressMessage... values) {
				// Only the first progress message of each update is used. Each one is passed to
				// NotificationManager, and the expiry and analytics checks run once per update.
				ProgressMessage message = values[0];
				Logger.logD(TAG, "cmd id = " + message.getCommandId());	
				NotificationManager.notify(message, NewsActivityDB.this);
		    	WSUtils.checkExpiry(NewsActivityDB.this);				
		    	WSUtils.checkTrackAnalitics();
			}
		};
		
		FeedsProxy proxy = (FeedsProxy) Model.instance().getProxy("feeds.proxy");
		String excludedFields = proxy.getExcludedFields();
		
    	agent.setupFirstDownload(excludedFields);
		agent.execute();
	}
	
	/**
	 * Builds the three panes and their controllers. When a secured URL opens from either detail
	 * pane, the flipper returns to the list after a 1000 ms delay posted through a new Handler.
	 * Closing a deal returns to the list at once, whatever the shouldclose argument is.
	 */
	private void initFlipper() {
		flipper = new ViewFlipper(this);
	    
		viewNewsList = LayoutInflater.from(this).inflate(R.layout.news_db, null);
		viewNewsDetails = new LinearLayout(this);
		viewFeatureDetails = new LinearLayout(this);

		newsController = new NewsListController(viewNewsList);
		newsController.setLoadMoreListener(loadMoreListener );
		newsController.setShareListener(shareListener );
		newsController.setOnDisplayNewsDetailsListener(new OnDisplayNewsDetailsListener() {
			@Override
			public void onNewsItemSelected(NewsItem newsItem) {
				NewsActivityDB.this.onListItemClick(newsItem);			
			}
		});
		newsController.setOnShareAppListener(listenerShareApp , listenerShareAppTwitter , listenerShareAppEmail);
		
		feedDetailsController = new FeedDetailsController(viewNewsDetails, getFBClient());
		feedDetailsController.setOnSecuredUrlOpenedListener(new OnSecuredUrlOpenedListener() {
			@Override
			public void onSecuredUrlOpened() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						flipper.setDisplayedChild(Views.NEWS_LIST);						
					}
				}, 1000);
			}
		});
		featuresController = new FeaturesController(viewFeatureDetails, getFBClient());
		featuresController.setListenerCloseDeal(new OnCloseDealListener() {
			@Override
			public void onCloseDeal(boolean shouldclose) {
				flipper.setDisplayedChild(Views.NEWS_LIST);
			}
		});
		featuresController.setOnSecuredUrlOpenedListener(new OnSecuredUrlOpenedListener() {
			@Override
			public void onSecuredUrlOpened() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						flipper.setDisplayedChild(Views.NEWS_LIST);						
					}
				}, 1000);
			}
		});
				
		// The index passed with each view fixes its position, so Views.NEWS_LIST, FEED and FEATURE
		// address the panes added here.
		flipper.addView(viewNewsList, Views.NEWS_LIST);
		flipper.addView(viewNewsDetails, Views.FEED);
		flipper.addView(viewFeatureDetails, Views.FEATURE);
		setContentView(flipper);
	}

	private void doShowRefreshing() {
		newsController.displayLoading(true);
		newsController.showRefreshing();		
	}
	
	/**
	 * Refresh, unlike initializeAgent's first download. A progress message is sent before the task
	 * starts. The refresh gets the excluded fields, a null second argument and the number of
	 * content items already loaded, as a string.
	 */
	private void performUpdate() {
		Agent agent = new Agent() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ProgressMessage msg = new ProgressMessage(0, 14);
				NotificationManager.notify(msg, NewsActivityDB.this);
			}
			
			@Override
			protected void onProgressUpdate(ProgressMessage... values) {
				ProgressMessage message = values[0];
				Logger.logD(TAG, "cmd id = " + message.getCommandId());	
				NotificationManager.notify(message, NewsActivityDB.this);
		    	WSUtils.checkExpiry(NewsActivityDB.this);				
		    	WSUtils.checkTrackAnalitics();
			}
		};
		
		FeedsProxy proxy = (FeedsProxy) Model.instance().getProxy("feeds.proxy");
		FeedContentProxy feedCProxy = (FeedContentProxy) Model.instance().getProxy("feedcontent.ptoxy");
		
		String excludedFields = proxy.getExcludedFields();
    	agent.setupRefresh(excludedFields, null, String.valueOf(feedCProxy.getActualSize()));
		agent.execute();
	}
	
	/**
	 * Logs a page view, prepares the list adapter and banner, and connects the dialog controller
	 * to the same share listeners and list controller that the list uses.
	 */
	private void initModel() {
		
		FlurryClient.pageViewEvent();
		
		newsController.initAdapter();
		newsController.startInitBanner();
		
		dialogController = new AppDialogController(this);
		dialogController.setCustomizeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newsController.openFeedsActivity();
				dialogController.closeDisalogCustomInfo();
				
				FlurryEvent event = FlurryEventsFactory.createPopupCustomizeViewedEvent("Yes", "Customize");
				FlurryClient.sendEvent(event);
			}
		});
		dialogController.setShareEmail(listenerShareAppEmail);
		dialogController.setShareTwitter(listenerShareAppTwitter);
		dialogController.setShareFacebook(listenerShareApp);
		dialogController.setNewsListController(newsController);
		
		DataStore store = new DataStore(this);
		
		boolean isAppApdated = CribSheetUtils.isAppUpdatedLight(this);
		Logger.logD(TAG, "[initModel] isAppApdated = " + isAppApdated);
		// After an app update the launch counter is reset, the list shows the update notice and is
		// marked as needing an update. The early return skips the first-launch check.
		if(isAppApdated) {
			store.resetAppCounter();
			newsController.showAppIsApdated();
			newsController.setUpdateRequired(true);
			return;
		}
		
		int counter = store.getAppCounter();
		Logger.logD(TAG, "counter = " + counter);
		// A counter of 0 means the activity has not been destroyed since the last reset, because
		// onDestroy increments it. The list treats that as a first launch.
		if(counter == 0) {
			newsController.showFirstLaunch();
		}
	}
	
	/**
	 * Passes the parent's tab count to all three controllers, then decides the list's start state.
	 * The branches are checked in order. Example: counter 0, 3 topics, no error and state not
	 * LOADING shows loading and starts initializeAgent. A counter above 0 while LOADING only shows
	 * the spinner.
	 */
	private void initWidgets() {
		Main tabAct = (Main) getParent();
		int tabsCount = tabAct.getTabsCount(); 
		
		newsController.initTitle(tabsCount);
		newsController.initUnderMenuLine(tabsCount, this);
		feedDetailsController.setTabsCount(tabsCount);
		featuresController.setTabsCount(tabsCount);
		
		DataStore store = new DataStore(this);
		int counter = store.getAppCounter();
		TopicsProxy proxy = (TopicsProxy) Model.instance().getProxy("topics.proxy");
		int topicsCount = proxy.getTopicsMap().size();
		
		AgentStateHolder holder = AgentStateHolder.getHolder();
		Logger.logE(TAG, "AgentStateHolder state = " + holder.getActualState() );		
		
		boolean isDemoSelected = store.isFirstLauchDemo();
		Logger.logD(TAG, "[initWidgets] isDemoSelected = " + isDemoSelected);
		// The demo first-launch flag is used once and cleared. Forcing topicsCount to 0 keeps the
		// first-run branch below from starting a download.
		if (isDemoSelected) {
			store.setSaveFirstLaunchDemo(false);
			topicsCount = 0;
		}
		
		boolean isAppApdated = CribSheetUtils.isAppUpdated(this);
		Logger.logD(TAG, "[initWidgets] isAppApdated = " + isAppApdated);
		// This uses isAppUpdated, not the isAppUpdatedLight check in initModel. When it is true,
		// no loading state is chosen here.
		if(isAppApdated) {
			return;
		}
		
		if(counter > 0 && holder.getActualState() == AgentStateEnum.LOADING) {
			newsController.displayLoading(true);
			newsController.showRefreshing();
		} else if(holder.getErrorType() != null) {
			onConnectionLost();
		} else if(counter == 0 && topicsCount > 0) {
			newsController.displayLoading(true);
			newsController.showRefreshing();
			initializeAgent();
		}
	}
	
	/**
	 * Subscribes to every action that onDataRecieved handles. The receiver is unregistered in
	 * onDestroy, so registration and removal must stay paired with the activity's lifetime.
	 */
	private void registerReciever() {
		IntentFilter filter = new IntentFilter();
		//Data is ready
		filter.addAction("cmd.feeds");
		filter.addAction("cmd.feed.content");
		filter.addAction("cmd.feed.content.more");
		filter.addAction("cmd.features");
		filter.addAction("cmd.deals");

		//Other notifications
		filter.addAction("cmd.topics");
		filter.addAction("cmd.glossary");
		filter.addAction("cmd.feed.content.more");
		filter.addAction("cmd.register.visit");
		filter.addAction("cmd.start.update");
		filter.addAction("cmd.error");
		
		//Customize tabs
		filter.addAction("resources.tab.added");
		filter.addAction("resources.tab.removed");
		filter.addAction("tab.was.selected");
		filter.addAction("action.image.loaded");

		filter.addAction("cmd.open.customize");
		filter.addAction("cmd.open.invite");
		filter.addAction("cmd.open.rate");
		filter.addAction("cmd.open.feedback");
		
		//Push notifications type
		filter.addAction("cmd.open.feature");
		filter.addAction("cmd.update.new");
		filter.addAction("cmd.update.new.with.out.refresh");
		
		filter.addAction("networkInfo");
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.addAction("cmd.open.push.notification");
		// The overload with a flags argument exists only from API 33, so older devices use the
		// two-argument call.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(reciever, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(reciever, filter);
		}
	}
	
	/**
	 * Each action is tested with its own if, not else-if. One action string reaches only its own
	 * branch, and actions that no branch checks, such as cmd.deals or networkInfo, do nothing.
	 */
	private void onDataRecieved(Intent intent) {
		String action = intent.getAction();
		Logger.logD(TAG, "[onDataRecieved] action = " + action);
		
		if(action.equals("cmd.feed.content") || 
				action.equals("cmd.features")) {
			onNewsUpdated();
		}
		
		if(action.equals("cmd.topics")) {
			newsController.initBanner();
		}
		
		if(action.equals("cmd.start.update")) {
			doRefresh();
		}
		
		if(action.equals("cmd.feed.content.more")) {
			newsController.loadMore();
			newsController.displayLoading(false);
		}
		
		if(action.equals("cmd.register.visit")) {
			newsController.displayLoading(false);
		}
		
		if(action.equals("cmd.error")) {
			// The error extra must be present, because a switch on a null enum throws
			// NullPointerException. IO_EXCEPTION leads to the screen that also sets the error
			// flag. Every other type shows the same retry screen without setting that flag.
			ErrorType errorType = (ErrorType) intent.getSerializableExtra("extra.error");
			switch(errorType) {
				case IO_EXCEPTION :
					onConnectionLost();
				break;
				default :
					onConnectionError();
				break;
			}
		}
		
		if(action.equals("resources.tab.added") || 
				action.equals("resources.tab.removed")) {
			onTabsChanged();
		}
		
		// Selecting the tab always brings the list to the front and refreshes the icon of the
		// feature last opened.
		if(action.equals("tab.was.selected")) {
			flipper.setDisplayedChild(Views.NEWS_LIST);
			newsController.updateFeatureIconRevied(idFeature);
		}
		
		if(action.equals("action.image.loaded")) {
			newsController.refreshAdapter();
		}
		
		if(action.equals("cmd.open.customize")) {
			newsController.openFeedsActivity();
		}
		
		if(action.equals("cmd.open.invite")) {
			doOpenInviteBanner();
		}
		
		if(action.equals("cmd.open.rate")) {
			doOpenRateApp();
		}
		
		if(action.equals("cmd.open.feedback")) {
			doOpenFeedback();
		}
		
		if(action.equals("cmd.feeds")) {
			updateTitle();
		}
		
		if(action.equals("cmd.update.new")) {
			// The saved position is used by onNewsUpdated's scrollTo once the refreshed data
			// arrives. Because update is true, an already filled list is refreshed, not left as it
			// is.
			xPosition = intent.getIntExtra("cmd.position.on.list", 0);
			updateFeeds(true);
			
			newsController.setUpdateRequired(false);
		}
		
		if(action.equals("cmd.update.new.with.out.refresh")) {
			// The same extra key carries a feed type string here, not a position.
			String feedType = intent.getStringExtra("cmd.position.on.list");
			newsController.removeFeedConntend(feedType);
		}
		
		if(action.equals("cmd.open.feature")) {
			// -1 marks a missing id. With a valid id, the news command (built with 0) runs first,
			// and then the feature opens over it.
			int id = intent.getIntExtra("extra.feature.id", -1);
			if(id > -1) {
				OpenNewsCommand openNews = new OpenNewsCommand(this, 0);
				openNews.execute();
				
				doOpenFeature(id);
			}
		}
		
		if(action.equals("cmd.open.push.notification")){
			processNotificationQueue();
		}
	}
	
	/**
	 * An empty content list always gets a full download. A filled list is refreshed only when
	 * update is true. Example: 5 items and update false does nothing.
	 */
	private void updateFeeds(boolean update) {
		FeedContentProxy proxy = (FeedContentProxy) Model.instance().getProxy("feedcontent.ptoxy");
		List<FeedContentVO> listFeedContent = proxy.getListFeedContent();
		int size = listFeedContent.size();
		Logger.logD(TAG, "[updateFeeds]  size = " + size);
		if(size == 0) {
			doShowRefreshing();
			initializeAgent();
		} else if(update) {
			doShowRefreshing();
	    	performUpdate();
		}
	}
	
	/**
	 * Opens an email draft addressed with the app's username and a subject built from the app
	 * name.
	 */
	private void doOpenFeedback() {
		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		String to = appInfo.getUsername() + "@app-mail.example";
    	String title = "Feedback on " + appInfo.getAppName();
    	Launcher.launchEmailClient(NewsActivityDB.this, to, title, null);
	}
	
	/**
	 * Demo builds get a dialog instead. Otherwise the flags are cleared before the Facebook share
	 * leaves the app, and onActivityResult restores them.
	 */
	private void doOpenInvite() {
		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		boolean isDemo = appInfo.isDemo();
		if(isDemo) {
			DialogHelper.openNoFbShareDialog(NewsActivityDB.this);
			return;
		}
		
		CribSheetApplication app = getApp();
		app.setExternalLinkWasOpened(true);
		app.setTrackAppLaunch(false);
		app.setShouldUpdateOnResume(false);
		
		FlurryEvent event = FlurryEventsFactory.createShareAppEvent("share_button");
		FlurryClient.sendEvent(event);
		
		FBShareClient fbClient = getFBClient();
		fbClient.shareApp();
	}
	
	/**
	 * Shows the list's share dialog with the same three app-share listeners.
	 */
	private void doOpenInviteBanner() {
		newsController.openShareDialog(listenerShareApp, listenerShareAppTwitter , listenerShareAppEmail);
	}
	
	/**
	 * Demo builds get a dialog instead of opening the app market.
	 */
	private void doOpenRateApp() {
		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		boolean isDemo = appInfo.isDemo();
		if(isDemo) {
			DialogHelper.openNoRateDialog(NewsActivityDB.this);
			return;
		}
		
		Launcher.launchMarket(NewsActivityDB.this);
	}
	
	/**
	 * Repeats the tab-count setup from initWidgets whenever tabs are added or removed.
	 */
	private void onTabsChanged() {
		Main tabAct = (Main) getParent();
		int tabsCount = tabAct.getTabsCount();
		
		newsController.initTitle(tabsCount);
		newsController.initUnderMenuLine(tabsCount, this);
		feedDetailsController.setTabsCount(tabsCount);
		featuresController.setTabsCount(tabsCount);
	}
	
	private void onNewsUpdated() {
		AgentStateHolder holder = AgentStateHolder.getHolder();
		// 4 = feed content command, 7 = features command
		Logger.logD(TAG, "[initAdapter] contains GET_FEED_CONTENT = " + holder.contains(4));
		Logger.logD(TAG, "[initAdapter] contains GET_FEATURES = " + holder.contains(7));
		// Nothing changes in the list until both results are in the holder. Example: feed content
		// alone arriving only updates the title.
		if(holder.contains(4) &&			   
		   holder.contains(7)) {
			
			FeedContentProxy feedContentProxy = (FeedContentProxy) Model.instance().getProxy("feedcontent.ptoxy");
			List<FeedContentVO> listFeedContent = feedContentProxy.getListFeedContent();
			int size = listFeedContent.size();
			Logger.logD(TAG, "[onNewsUpdated] feedContent size = " + size);
			// With both loaded but no content, a no-feeds message replaces the spinner. Otherwise
			// the adapter is rebuilt, the saved position is restored and any queued notification
			// command runs. onResume also calls this, so the rebuild repeats on every resume.
			if(size == 0) {
				newsController.showNoFeeds();
				newsController.displayLoading(false);
			} else {
				newsController.initAdapter();
				newsController.showNewsList();
				newsController.scrollTo(xPosition);
				processNotificationQueue();
			}
		}
		
		updateTitle();
	}
	
	/**
	 * Only a non-empty sponsor name is applied, to both the list and story headers and to
	 * ApplicationInfo. A null or empty name leaves the old title.
	 */
	private void updateTitle() {
		FeedsProxy feedsProxy = (FeedsProxy) Model.instance().getProxy("feeds.proxy");
		String displayName = feedsProxy.getSponsorDisplayName();
		if(displayName != null && displayName.length() > 0) {
			newsController.setDisplayName(displayName);
			feedDetailsController.setDisplayName(displayName);
			ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
			appInfo.setDisplayname(displayName);
		}
	}

	/**
	 * Also sets the list's error flag. Both this and onConnectionError retry with a full
	 * initializeAgent download when the button is tapped.
	 */
	private void onConnectionLost() {
		newsController.displayLoading(false);
		newsController.setError(true);
		newsController.showNoConnection(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initializeAgent();
			}
		});
	}
	
	private void onConnectionError() {
		newsController.displayLoading(false);
		newsController.showNoConnection(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initializeAgent();
			}
		});
	}
	
	/**
	 * Starts the list controller's own refresh, which is a different path from performUpdate.
	 */
	private void doRefresh() {
		newsController.displayLoading(true);
		newsController.refresh();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		String webSiteAddr = appInfo.getMobileWebsite();
		if(webSiteAddr != null) {
			menu.add("Mobile Website").setIcon(R.drawable.ic_home).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					doOpenHomeMobileSite();
					// Returning false does not consume the click, so it also reaches
					// onOptionsItemSelected, which falls to the default case.
					return false;
				}
			});
		}
		
		MenuInflater menuInflater = new MenuInflater(getApplicationContext());
		menuInflater.inflate(R.menu.news_tab_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		int id = item.getItemId();
		switch (id) {
			case R.id.menu_item_about :
				// Opened with the parent tab activity as its context.
				AboutDialog infoDialog = new AboutDialog(getParent());
				infoDialog.show();
			break;
			default :
				result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	private void doOpenHomeMobileSite() {
		FlurryEvent event = FlurryEventsFactory.createWebButtonEvent();
		FlurryClient.sendEvent(event);
		
		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		Launcher.launchBrowser(NewsActivityDB.this, appInfo.getMobileWebsite());
	}
	
	private void onListItemClick(NewsItem newsItem) {
		// The type is narrowed from long to int. Types other than 100 and 200 fall through and
		// open nothing, but launch tracking has already been turned off.
		int type = (int) newsItem.getType();

		getApp().setTrackAppLaunch(false);
		
		// 100 = feed story, 200 = sponsored feature
		switch(type) {
			case 100 :
				doOpenFeed(newsItem);
			break;
			
			case 200 :
				doOpenFeature(newsItem.getId());
			break;
		}
	}
	
	private void doOpenFeed(NewsItem newsItem) {
		feedDetailsController.update(newsItem);
		// The story pane is always updated. For youtube items the list stays in front, and the
		// pane is not shown.
		if(!newsItem.getFeedType().equals("youtube")) {
			flipper.setDisplayedChild(Views.FEED);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && 
		   (flipper.getDisplayedChild() == Views.FEED || 
		    flipper.getDisplayedChild() == Views.FEATURE)) {
			getApp().setTrackAppLaunch(true);
			newsController.updateFeatureIconRevied(idFeature);
			idFeature = 0;
			flipper.setDisplayedChild(Views.NEWS_LIST);
			return result;
		}
		
		CribSheetApplication app = (CribSheetApplication) getApplicationContext();
		boolean isLaucherLinks = app.isExternalLinkWasOpened();
		Logger.logD(TAG, "[onKeyDown] isLaucherLinks = " + isLaucherLinks);
		
		if(isLaucherLinks) {
			newsController.updateFeatureIconRevied(idFeature);
		}
		
		result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	/**
	 * The id is recorded and marked reviewed in the proxy before the lookup, so this still happens
	 * when no content matches. youtube and email open outside the app. Every other type, known or
	 * not, opens in the feature pane.
	 */
	private void doOpenFeature(int theId) {
		currentItemId = theId;
		idFeature = theId;
		FeaturesProxy proxy = (FeaturesProxy) Model.instance().getProxy("features.proxy");
		proxy.updateReviewFeature(theId);
		Logger.logD(TAG, "feature id = " + theId);
		SponsoredContentVO scvo = proxy.getSponsoredContentById(theId);
		if(scvo != null) {
			scvo.setReview(true);
			doLogFeatureFlurryEvent(scvo);
			
			String type = scvo.getType();
			if(type.equals("youtube")) {
				doOpenFeaturedLink(scvo);
			} else if(type.equals("email")) {
				doOpenFeaturedLink(scvo);
			} else if(type.equals("url")) {
				featuresController.update(theId);
				flipper.setDisplayedChild(Views.FEATURE);
			} else if(type.equals("poll")) {
				featuresController.update(theId);
				flipper.setDisplayedChild(Views.FEATURE);
			} else {
				featuresController.update(theId);
				flipper.setDisplayedChild(Views.FEATURE);
			}
		}
		
	}
	
	private void doLogFeatureFlurryEvent(SponsoredContentVO theSCVO) {
		FlurryEvent event = FlurryEventsFactory.createShareFeatureEvent(theSCVO);
		FlurryClient.sendEvent(event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logD(TAG, "[onActivityResult] requestCode = " + requestCode);
		
		// The Facebook client gets every result first, whatever the request code. Then the flags
		// cleared before leaving the app are restored.
		getFBClient().authorizeCallback(requestCode, resultCode, data);
		CribSheetApplication app = getApp();
		app.setExternalLinkWasOpened(false);
		app.setTrackAppLaunch(true);
		app.setShouldUpdateOnResume(true);
		
		switch(requestCode) {
			case FormsIntermediateView.FORMS_ACTIVITY :
				featuresController.update(currentItemId);
			break;
			// A poll result reloads the features proxy before the pane is refreshed. A form result
			// only refreshes the pane.
			case PollsIntermediateView.POLLS_ACTIVITY :
				FeaturesProxy proxy = (FeaturesProxy) Model.instance().getProxy("features.proxy");
				proxy.update();
				featuresController.update(currentItemId);
			break;
		}
	}

	/**
	 * For youtube, the content is a video id appended to the watch URL. For other types, null
	 * content opens nothing. Both the email branch and the other branch pass the content to the
	 * email client.
	 */
	private void doOpenFeaturedLink(SponsoredContentVO theScVo) {
		String featureType = theScVo.getType();

		String url = theScVo.getContent();
		if(featureType.equals("youtube")) {
			url = "http://www.youtube.com/watch?v=" + theScVo.getContent();
			Launcher.launchBrowser(NewsActivityDB.this, url);
		} else {
			if(url != null) {
				if(featureType.equals("email")) {
					Launcher.launchEmailClient(NewsActivityDB.this, theScVo.getContent(), null, null);
				} else {
					Launcher.launchEmailClient(NewsActivityDB.this, url, null, null);
				}
			}
			Logger.logE(TAG, url);
		}
	}
	
	/**
	 * Forwards every broadcast matched by the filter from registerReciever to onDataRecieved.
	 */
	private BroadcastReceiver reciever = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			onDataRecieved(intent);
		}
	};

	private OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
		@Override
		public void onLoadMore(boolean theLoadFlag) {
			AgentStateHolder holder = AgentStateHolder.getHolder();
			Logger.logD(TAG, "[onLoadMore] actualState = " + holder.getActualState());
			// While an agent is LOADING no further request starts. The load-more event is logged
			// either way.
			if(holder.getActualState() != AgentStateEnum.LOADING) {
				newsController.displayLoading(true);
				FeedContentProxy fcProxy = (FeedContentProxy) Model.instance().getProxy("feedcontent.ptoxy");
				fcProxy.loadMore(NewsActivityDB.this);
			}
			
			FlurryEvent event = FlurryEventsFactory.createLoadMoreEvent();
			FlurryClient.sendEvent(event);
		}
	};
	
	private OnShareStoryListener shareListener = new OnShareStoryListener() {
		@Override
		public void onShareStoryClick(int position) {
			// Demo builds see a dialog and never reach doShare.
			ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
			boolean isDemo = appInfo.isDemo();
			if(isDemo) {
				DialogHelper.openNoFbShareDialog(NewsActivityDB.this);
				return;
			}
			
			doShare(position);
		}
	};

	
	private void doShare(int position) {
		List<NewsItem> listNews = newsController.getNewsList();
		// The position indexes the controller's current list, so it must be in range or get throws
		// IndexOutOfBoundsException.
		NewsItem newsItem = listNews.get(position);
		long itemType = newsItem.getType();
		int id = newsItem.getId();
		
		// 100 is a story and 200 a feature, as in onListItemClick. The like or unlike starts
		// first, and the event is logged as Liked whichever one was triggered.
		if(itemType == 100L) {
			FeedContentProxy fcProxy = (FeedContentProxy) Model.instance().getProxy("feedcontent.ptoxy");
			
			like(LikeObjectType.STORY, newsItem , position);
			
			FeedContentVO vo = fcProxy.getFeedById(id);
			if (vo != null) {
				ShareObject shareObject = ShareObjectFactory.createShareObject(vo);
				
				FlurryEvent event = FlurryEventsFactory.createShareStoryEvent(String.valueOf(shareObject.getId()), shareObject.getLink(), "Liked", "news_list");
				FlurryClient.sendEvent(event);
			}
			
		} else if(itemType == 200L) {
			
			FeaturesProxy featuresProxy = (FeaturesProxy) Model.instance().getProxy("features.proxy");
			// As in doOpenFeature, the feature is marked reviewed and remembered for the icon
			// refresh.
			featuresProxy.updateReviewFeature(id);
			idFeature = id;
			
			like(LikeObjectType.FEATURE , newsItem , position);
			
			SponsoredContentVO scvo = featuresProxy.getSponsoredContentById(id);
			if(scvo != null) {
				ShareObject shareObject = ShareObjectFactory.createShareObject(scvo);
				
				FlurryEvent eventFeature = FlurryEventsFactory.createShareFeatureEvent(String.valueOf(shareObject.getId()),
						shareObject.getName(),ShareTypeEnum.FEATURE.getSharedBy(), "news_list","Liked");
				FlurryClient.sendEvent(eventFeature);
				
			}
		}
	}
	  
	  /**
	   * Toggles a Facebook like. A stored like for this object id is removed with its saved
	   * Facebook id; otherwise a new like is posted. The app flags are cleared first and restored
	   * in the callback: onUnLiked on the unlike path, onLiked on the like path.
	   */
	  private void like(LikeObjectType theType , NewsItem newsItem , final int position) {
		  final int theObjId = newsItem.getId();
		  final CribSheetApplication app = getApp();
			app.setExternalLinkWasOpened(true);
			app.setTrackAppLaunch(false);
			app.setShouldUpdateOnResume(false);
			
			boolean liked = FBLikesManager.contains(theObjId);
			if (liked) {
				LikeVO like = FBLikesManager.getLikeVO(theObjId);
				getFBClient().unLike(like.getFbId(), new FBLikesCallback() {

					@Override
					public void onLiked(String theResponse) {
						Logger.logE(TAG, "[onLiked] theResponse = " + theResponse);
						newsController.updateAdapter(position, true);
					}

					@Override
					public void onUnLiked(String theResponse) {
						Logger.logE(TAG, "[onUnLiked] theResponse = " + theResponse);
						// An unlike counts as done only when the response is the text true (any
						// case). Only then are the stored like and the row's liked mark removed.
						if (theResponse != null && theResponse.equalsIgnoreCase("true")) {
							FBLikesManager.removeLike(theObjId);
							newsController.updateAdapter(position, false);
						}
						app.setExternalLinkWasOpened(false);
						app.setTrackAppLaunch(true);
						app.setShouldUpdateOnResume(true);
					}
				});
			} else {
				FBShareClient fbClient = getFBClient();
				fbClient.like(theType, String.valueOf(theObjId), new FBLikesCallback() {
					@Override
					public void onLiked(String theResponse) {
						Logger.logE(TAG, "[onLiked] theResponse = " + theResponse);
						
						// The response is parsed for the new like's id. Only a non-null id is
						// saved against the object and marks the row as liked. A JSONException is
						// printed, and the flags are still restored below.
						FBLikeHandler handler = new FBLikeHandler();
						try {
							FBLikeResponse resp = handler.parse(theResponse);
							String idStr = resp.getId();
							if (idStr != null) {
								FBLikesManager.saveLike(theObjId, idStr);
								newsController.updateAdapter(position, true);
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						app.setExternalLinkWasOpened(false);
						app.setTrackAppLaunch(true);
						app.setShouldUpdateOnResume(true);
					}

					@Override
					public void onUnLiked(String theResponse) {
						Logger.logE(TAG, "[onUnLiked] theResponse = " + theResponse);
						if (theResponse != null && theResponse.equalsIgnoreCase("true")) {
							FBLikesManager.removeLike(theObjId);
							newsController.updateAdapter(position, false);
						}
					}
				});
			}
	  }
	  
	/**
	 * Demo builds get a dialog; otherwise this runs the invite. The share dialog is closed in both
	 * cases.
	 */
	private View.OnClickListener listenerShareApp = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
			boolean isDemo = appInfo.isDemo();
			if(isDemo) {
				DialogHelper.openNoFbShareDialog(NewsActivityDB.this);
			} else {
				doOpenInvite();
			}
			newsController.closeShareDialog();
		}
	};

	private View.OnClickListener listenerShareAppTwitter = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			newsController.closeShareDialog();
			new TwitterShareClient(NewsActivityDB.this , ShareTypeEnum.APP).shareMessage(null);
		}
	};
	
	private View.OnClickListener listenerShareAppEmail = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens an email draft with no recipient and an HTML body from ShareMessageHelper.
			Launcher.launchEmailClient(NewsActivityDB.this, null, "You'll enjoy this app", ShareMessageHelper.createEmailShareAppHtml(null));
			newsController.closeShareDialog();
		}
	};

	/**
	 * Public entry point. Urls from the share object are shortened in a BitlyTask while a progress
	 * dialog is shown. The resulting map then goes to doShareFB.
	 */
	public void shareMessage(final ShareObject theShareObject) {
		HashMap<String, String> urlMap = ShareMessageHelper.createTwitterSmsFeatureMap(theShareObject);
		
		BitlyTask task = new BitlyTask(urlMap) {
			
			@Override
			protected void onPreExecute() {
				dialog = ProgressDialog.show(NewsActivityDB.this, "", "Shortening url...");
			}

			@Override
			protected void onPostExecute(HashMap<String, String> result) {
				if (dialog != null) {
					dialog.dismiss();
				}
				doShareFB(theShareObject, result);
			}
		};
		
		task.execute();
	}
	

	private void doShareFB(ShareObject shareObj, HashMap<String, String> result) {
		// Each link replaces the object's value only when the map has that key. A null result map
		// would throw NullPointerException here.
		String desktopAppLinl = result.get("desctop.app.link");
		if (desktopAppLinl != null) {
			shareObj.setLink(desktopAppLinl);
		}
		String originalLink = result.get("original.link");
		Logger.logD(TAG, "Share facebook link : " + originalLink);
		if (originalLink != null) {
			shareObj.setOriginalLink(originalLink);
		}

		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		boolean isDemo = appInfo.isDemo();
		// The demo check comes after the links are updated, so the object is changed even when no
		// share follows.
		if (isDemo) {
			DialogHelper.openNoFbShareDialog(NewsActivityDB.this);
			return;
		}

		CribSheetApplication app = getApp();
		app.setExternalLinkWasOpened(true);
		app.setTrackAppLaunch(false);
		app.setShouldUpdateOnResume(false);

		FBShareClient fbClient = getFBClient();
		fbClient.shareMessage(shareObj);
	}
	
	@Override
	protected void onPause() {
		Logger.logD(TAG, "[onPause]");
		FlurryClient.stopEvent("tab_navigation_news");
		newsController.setBannerActivation(false);
		// Stores the current scroll position for onResume.
		xPosition = newsController.getPosition();
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.logD(TAG, "[onResume]");
		// A saved position is applied once and cleared, so later resumes do not jump back to it.
		if(xPosition != 0) {
			newsController.scrollTo(xPosition);
			xPosition = 0;
		}
		Logger.logD(TAG, "[onResume] position = " + xPosition );
		processNotificationQueueOnStart();
		newsController.setBannerActivation(true);
		
		dialogController.checkForDialog();
		FlurryEvent event = FlurryEventsFactory.createTabNewsEvent();
		FlurryClient.sendEvent(event);
		
		DataStore store = new DataStore(this);
		boolean isFirstStartDemo = store.isFirstLauchDemo();
		Logger.logD(TAG, "[onResume] isDemoSelected = " + isFirstStartDemo);
		
		// Re-checks loaded data on each resume. Data that arrived while paused is shown now.
		onNewsUpdated();
	}
	
	@Override
	protected void onDestroy() {
		// The flag is set just before it is checked, so every destroy increments the show counter
		// that initModel and initWidgets read.
		getApp().setTrackAppLaunch(true);
		if(getApp().isTrackAppLaunch()) {
			DataStore store = new DataStore(this);
			store.incrementAppShowCounter();
		}
		
		// Pairs with registerReciever in onCreate.
		unregisterReceiver(reciever);
		Logger.logD(TAG, "[onDestroy]");
		newsController.stopBanner();
		super.onDestroy();
	}

	/**
	 * Casts the Application to CribSheetApplication, which holds the shared flags and the
	 * notification command queue.
	 */
	private CribSheetApplication getApp() {
		CribSheetApplication app = (CribSheetApplication) getApplication();
		return app;
	}
	
	
}

/*
 * Runs the app's main tabbed screen, with tabs for news, topics and deals. The tabs come from an
 * ordered list of tab specs: displayTabs fills the list, updateTabs loads it into the TabHost, and
 * fillTabs sets the background and icon of each tab. A broadcast receiver registered in initModel
 * handles in-app commands on the main thread, either selecting a tab or removing the news tab when
 * the app expires. onCreate and every onResume rebuild the whole tab set. onPause records whether
 * a refresh is due and schedules reminder alarms, and the next onResume runs that refresh and
 * handles any action left on the current intent.
 */
package com.cc.cribsheet.view;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.ImageLoaderManager;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.DealsProxy;
import com.cc.cribsheet.model.FeaturesProxy;
import com.cc.cribsheet.model.FeedContentProxy;
import com.cc.cribsheet.model.FeedsProxy;
import com.cc.cribsheet.model.NotificationManager;
import com.cc.cribsheet.model.PushInfoProxy;
import com.cc.cribsheet.model.TopicsDripManager;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.flurry.FlurryClient;
import com.cc.cribsheet.model.vo.TopicDripVO;
import com.cc.cribsheet.notification.AppState;
import com.cc.cribsheet.notification.LocalNotificationManager;
import com.cc.cribsheet.notification.TopicEBookNotificationManager;
import com.cc.cribsheet.utils.CribSheetUtils;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.dialogs.DialogExpired;
import com.cc.cribsheet.ws.Agent;
import com.flurry.android.FlurryAgent;
import com.ls.httpclient.common.ProgressMessage;
import com.ls.logger.L;
import com.ls.model.Model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps the tab list and lifecycle flags in its own fields and shares other state, such as the app
 * state and the ids of items to open, through the application object.
 */
public class Main extends TabActivity {
	private static final String TAG = Main.class.getName();
	/**
	 * Positions of the tabs when all three are shown; once the app is expired the news tab is gone
	 * and the later tabs move down by one.
	 */
	public class Tabs {
		public static final int News = 0;
		public static final int Topics = 1;
		public static final int Deals = 2;
	}
	/**
	 * Read by onStart and onStop to decide whether to start or end an analytics session; onPause
	 * clears it when an external link was opened, so the session is kept across that trip.
	 */
	private boolean startFlurrySession;
	/**
	 * Indexed by tab position plus an offset of 1 when the app is expired, because the news tab is
	 * then missing; for example, expired tabs topics and deals at positions 0 and 1 get entries 1
	 * and 2.
	 */
	private final int[] tabIcons = { 
			R.drawable.news_icon, 
			R.drawable.key/* topics icon */, 
			R.drawable.deals_icon 
	};
	
	/**
	 * Same layout and offset rule as tabIcons, used for the selected tab.
	 */
	private final int[] tabIconsActive = {
			R.drawable.news_icon_active, 
			R.drawable.key_active/* topics icon */,
			R.drawable.deals_icon_active
	};
	
	/**
	 * Makes onExpiredEvent act only once; initModel resets it, so each rebuild while expired runs
	 * the expiry handling again.
	 */
	private boolean isExpired;
	/**
	 * Copied from the application flag in onPause and consumed, then cleared, in onResume to
	 * decide whether performUpdate runs.
	 */
	private boolean shouldUpdate;
	/**
	 * Lets registerReceiver run only once, although initModel runs in onCreate and again in every
	 * onResume.
	 */
	private boolean isReceiverRegistered;
	/**
	 * Source of truth for the tab order; updateTabs rebuilds the TabHost from it, so specs must be
	 * added here rather than directly to the host.
	 */
	private ArrayList<TabHost.TabSpec> listTabs;

	private LocalNotificationManager localNotificationManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initModel runs before initWidgets so that the receiver and ApplicationInfo are set up
		// before displayTabs reads the expired state. localNotificationManager is created last,
		// but before onResume uses it.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		initModel();
		initWidgets();
		getApp().setAppState(AppState.ACTIVE);
		initLocalNotification();
	}

	private void initLocalNotification() {
		// Cancels any pending countdown notification while the screen is in front; onResume
		// cancels it again.
		localNotificationManager = new LocalNotificationManager(this);
		localNotificationManager.cancelCountdown();
	}

	public int getTabsCount() {
		// Returns 2 before initWidgets has built the list.
		return listTabs != null ? listTabs.size() : 2;
	}

	private void initWidgets() {
		// A fresh list is built on every call, so tab specs from an earlier pass are discarded
		// rather than duplicated. fillTabs also runs inside updateTabs, so styling is applied
		// twice.
		listTabs = new ArrayList<>();
		displayTabs();
		updateTabs();
		fillTabs();
	}

	private void updateTabs() {
		try {
			TabHost tabHost = getTabHost();
			// The selected index is saved before the tabs are cleared, so the same position can be
			// selected again after the specs are re-added.
			final int currentTab = tabHost.getCurrentTab();
			if (tabHost != null && listTabs != null) {
				// Selection is moved to the first tab before clearAllTabs empties the host.
				tabHost.setCurrentTab(0);
				tabHost.clearAllTabs();

				final int size = listTabs.size();
				for (int i = 0; i < size; i++) {
					TabHost.TabSpec spec = listTabs.get(i);
					Logger.logD(TAG, "Main tabs " + spec.getTag());
					tabHost.addTab(spec);
				}
				fillTabs();
				tabHost.setCurrentTab(currentTab);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initModel() {
		// Clears the application's refresh flag; the field shouldUpdate captured in onPause still
		// holds the pending request.
		getApp().setShouldUpdateOnResume(false);
		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		if(appInfo == null){
			ApplicationInfo.initialize(this);
		}

		FlurryClient.pageViewEvent();
		startFlurrySession = true;
		isExpired = false;

		//initialize BroadcastReceiver
		if (isReceiverRegistered) {
			// Registration is the last step, so returning here skips only the repeated
			// registration.
			return;
		}
		isReceiverRegistered = true;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cmd.open.topic");
		intentFilter.addAction("cmd.open.deal");
		intentFilter.addAction("cmd.open.photos");
		intentFilter.addAction("cmd.open.news");
		intentFilter.addAction("cmd.close.demo.activity");
		intentFilter.addAction("cmd.deals");
		intentFilter.addAction("cmd.expired");

		// From Android 13 a runtime receiver can be marked not exported, so only broadcasts from
		// this app reach it; older versions have no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
	}

//notification receiver
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			// The Handler is bound to the looper of the thread running onReceive, which is the
			// main thread here, so the tab work runs after onReceive returns.
			Handler h = new Handler();

			//wrap post logic into Handler.post
			h.post(new Runnable() {
				@Override
				public void run() {
					String action = intent.getAction();

					Logger.logD(TAG, "[onReceive] action = " + action);
					if (action.equals("cmd.close.demo.activity")) {
						// Closing the activity leads to onDestroy, which unregisters this
						// receiver.
						finish();
					}
					if (action.equals("cmd.expired")) {
						onExpiredEvent();
					}
					if (action.equals("cmd.deals")) {
						addDealsTab();
					}

					if (action.equals("cmd.open.deal")) {
						// A missing extra gives -1, which is still passed to the features proxy
						// and stored on the application.
						int dealId = intent.getIntExtra("extra.deal.id", -1);
						Logger.logD(TAG, "dealId = " + dealId);
						
						//update Features feature
						FeaturesProxy feaProxy = (FeaturesProxy)Model.instance().getProxy("features.proxy");
						feaProxy.updateReviewFeature(dealId);
						
						getApp().setDealIdForOpen(dealId);
						// When expired, the news tab is absent, so the deals tab sits at index 1
						// instead of 2; for example, tabs topics and deals put deals at 1.
						boolean isAppExpired = ApplicationInfo.getAppInfoInstance().isAppExpired();
						if (isAppExpired) {
							getTabHost().setCurrentTab(1);
						} else {
							getTabHost().setCurrentTab(2);
						}

					}
					if (action.equals("cmd.open.topic")) {
						int topicId = intent.getIntExtra("extra.topic.id", -1);
						Logger.logD(TAG, "topicId = " + topicId);
						getApp().setTopicIdForOpen(topicId);
						// Selected by tag, so the right tab opens whether or not the news tab is
						// present.
						getTabHost().setCurrentTabByTag("paget.topics");
					}
					if (action.equals("cmd.open.news")) {
						Logger.logD(TAG, "Open News Tab");
						// Position 0 is the news tab only while the app is not expired; otherwise
						// it is the topics tab.
						getTabHost().setCurrentTab(0);
					}
					if (action.equals("cmd.open.photos")) {
						Logger.logD(TAG, " CMD_OPEN_PHOTOS ");
						getApp().setShouldOpenPhotos(true);
						getTabHost().setCurrentTabByTag("paget.topics");
					}
				}
			});
		}
	};

	/**
	 * Drops the news spec only when it is first in the list, rebuilds the host and announces the
	 * removal. The expiry dialog is shown at most once, because DataStore remembers that it was
	 * viewed. When displayTabs calls this, the list is still empty, so nothing is removed and the
	 * tabs are added by the later updateTabs in initWidgets.
	 */
	private void onExpiredEvent() {
		Logger.logD(TAG, "[onExpired] sponsor is expired");
		if (!isExpired) {
			isExpired = true;
			if (listTabs.size() > 0) {
				TabHost.TabSpec tab = listTabs.get(0);
				if (tab.getTag().equals("page.news")) {
					listTabs.remove(0);
				}
			}
			updateTabs();
			NotificationManager.notify("resources.tab.removed", this);

			DataStore dataStore = new DataStore(this);
			if (!dataStore.isExpiredDialogViewed()) {
				DialogExpired expiredD = new DialogExpired(this);
				expiredD.show();
				dataStore.setExpiredDialogViewed(true);
			}
		}
	}

	/**
	 * Builds the specs in order: news only when not expired, then topics always, then deals only
	 * when DealsProxy holds at least one deal.
	 */
	private void displayTabs() {
		Logger.logD(TAG, "[displayAllTabs] start");
		LayoutInflater inflater = LayoutInflater.from(this);
		ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
		if(app == null){
			ApplicationInfo.initialize(this);
			app = ApplicationInfo.getAppInfoInstance();
		}
		boolean isAppExpired = app.isAppExpired();
		Logger.logD(TAG, "[displayAllTabs] isAppExpired = " + isAppExpired);
			if (!isAppExpired) {
				// add news tab
				TabHost.TabSpec ts1 = getTabHost().newTabSpec("page.news");
				ts1.setIndicator(inflater.inflate(R.layout.news_tab, null));
				ts1.setContent(new Intent(this, NewsActivityDB.class));
				listTabs.add(ts1);
			}else {
				onExpiredEvent();
			}

			// add topics tab
			final TabHost.TabSpec ts2 = getTabHost().newTabSpec("paget.topics");
			// add indicator to tab
			ts2.setIndicator(inflater.inflate(R.layout.topics_tab, null));
			// add content to tab
			ts2.setContent(new Intent(this, TopicActivityDB.class));
			// add tab to model
			listTabs.add(ts2);

			DealsProxy dproxy = (DealsProxy)Model.instance().getProxy("deals.proxy");
			final int resCount = dproxy.getListDeals().size();
			if(resCount > 0){
				// Acts only if the host still has exactly three tabs from an earlier pass;
				// addDealsTab then adds the deals spec and rebuilds the host.
				enableDealsTab(false);
				addDealsTab();
			}
		}

	//fill tabs
	private void fillTabs() {
		// Sets the tab bar background. It also sets a change listener that restyles every tab icon
		// on each switch, and then applies the same styling once for the tab selected now.
		Drawable bgForTabs = CribSheetUtils.createBgForTabs(this);
		getTabHost().getTabWidget().setBackgroundDrawable(bgForTabs);

		getTabHost().setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				final ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
				final int size = getTabHost().getTabWidget().getChildCount();

				int iconIndex = 0;
				// Shifts the icon index by one when expired, as explained at tabIcons.
				if (appInfo.isAppExpired()) {
					iconIndex = 1;
				}

				//NOT ACTIVE TAB
				for (int i = 0; i < size; i++) {
					getTabHost().getTabWidget().getChildAt(i)
							.setBackgroundColor(Color.parseColor("#00000000")); // unselected
					ImageView imageTabIcon = (ImageView) getTabHost()
							.getTabWidget().getChildAt(i)
							.findViewById(R.id.image_tab_icon);
					if (imageTabIcon != null) {
						imageTabIcon.setBackgroundDrawable(getResources()
								.getDrawable(tabIcons[i + iconIndex]));
					}
					
					//handle selection tab
					getTabHost().getTabWidget().getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							// This listener runs before the view's own touch handling, so the
							// index sent is the tab selected before this touch takes effect.
							// Returning false lets the TabHost still switch tabs.
							if(event.getAction() == MotionEvent.ACTION_UP){
								int index = getTabHost().getCurrentTab();
								Logger.logD(TAG, "current tab index = "+index);
								Intent intent = new Intent("tab.was.selected");
								intent.putExtra("extra.error", index);
								NotificationManager.notify(intent, Main.this);
							}
							return false;
						}
					});
				}

				//ACTIVE TAB
				int currentIndex = getTabHost().getCurrentTab();

				View childView = getTabHost().getTabWidget().getChildAt(currentIndex);
				childView.setBackgroundDrawable(getResources().getDrawable(R.drawable.active_selector)); 

				ImageView imageTabIcon = (ImageView) getTabHost()
						.getTabWidget()
						.getChildAt(getTabHost().getCurrentTab())
						.findViewById(R.id.image_tab_icon);

				if (imageTabIcon != null) {
					imageTabIcon.setBackgroundDrawable(getResources()
							.getDrawable(tabIconsActive[currentIndex + iconIndex]));
				}
			}
		});

		// fill first one
		final ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();

		// The same offset rule as in the listener, applied to the first styling pass.
		int iconIndex = 0;
		if (appInfo.isAppExpired()) {
			iconIndex = 1;
		}

		final int size = getTabHost().getTabWidget().getChildCount();

		//NOT ACTIVE TABS
		for (int i = 0; i < size; i++) {
			getTabHost().getTabWidget().getChildAt(i)
					.setBackgroundColor(Color.parseColor("#00000000")); // unselected
			ImageView imageTabIcon = (ImageView) getTabHost().getTabWidget()
					.getChildAt(i).findViewById(R.id.image_tab_icon);
			
			if (imageTabIcon != null && i < tabIcons.length) {
				imageTabIcon.setBackgroundDrawable(getResources()
						.getDrawable(tabIcons[i + iconIndex]));
			}
		}

		//ACTIVE TAB
		int currentIndex = getTabHost().getCurrentTab();
		getTabHost().getTabWidget().getChildAt(currentIndex).setBackgroundDrawable(
				getResources().getDrawable(R.drawable.active_selector)); 

		ImageView imageTabIcon = (ImageView) getTabHost().getTabWidget()
				.getChildAt(getTabHost().getCurrentTab())
				.findViewById(R.id.image_tab_icon);

		if (imageTabIcon != null && currentIndex < tabIconsActive.length) {
			imageTabIcon.setBackgroundDrawable(getResources()
					.getDrawable(tabIconsActive[currentIndex + iconIndex]));
		}
	}

	@Override
	protected void onResume() {
		// Each resume sets the app state, rebuilds the model and the tabs, schedules the tab
		// height measurement, runs a pending refresh, and then handles the intent action, in that
		// order.
		getApp().setAppState(AppState.ACTIVE);

		final boolean isKill = getApp().getIsKillProcess();

		Logger.logD(TAG, "start on resume");
		Logger.logD(TAG, "is Kill = " + isKill);
		initModel();
		initWidgets();

		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		if (isKill && appInfo == null) {
			ApplicationInfo.initialize(this);
		}
						
		// store the tab widget height once the layout is done
		getTabHost().postDelayed(new Runnable() {
				@Override
				public void run() {
					initTabHeight();
				}
			}, 1000);

		getApp().setExternalLinkWasOpened(false);

		Logger.logD(TAG, "onResume shouldUpdate = " + shouldUpdate);
		if(shouldUpdate){
			// Runs when onPause found that no external link had been opened, so a return from a
			// link does not refresh.
			performUpdate();

		}
		shouldUpdate = false;
		localNotificationManager.cancelCountdown();

		//get Intent
		String action = getIntent().getAction();
		if(action != null){
			// getIntent holds the latest intent, because onNewIntent replaces it before this
			// resume.
			onIntentWithActionDetected(getIntent(), action);
		}

		super.onResume();
	}

	private void performUpdate() {
		// Forwards every progress message from the refresh task to listeners; before the task
		// starts it sends an opening message with command 0 and 14.
		Agent agent = new Agent(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				ProgressMessage pm = new ProgressMessage(0, 14);
				NotificationManager.notify(pm, Main.this);
			}

			@Override
			protected void onProgressUpdate(ProgressMessage... values) {
				ProgressMessage message = values[0];
				Logger.logE(TAG, "cmd id = " + message.getCommandId());
				NotificationManager.notify(message, Main.this);
			}
		};
		FeedsProxy feedsProxy = (FeedsProxy) Model.instance().getProxy("feeds.proxy");
		FeedContentProxy feedContentProxy = (FeedContentProxy) Model.instance().getProxy("feedcontent.ptoxy");
		String excludedFields = feedsProxy.getExcludedFields();
		final int qtyParam = feedContentProxy.getActualSize();
		Logger.logD(TAG, "[performUpdate]");
		
		// The refresh request gets the excluded fields, no second argument, and the current
		// content size as a string.
		agent.setupRefresh(excludedFields, null, String.valueOf(qtyParam));
		agent.execute();
	}

	private void initTabHeight(){
		Rect rectgle= new Rect();
		Window window= getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		// The top of the visible frame is the status bar height; for example, 24 plus a 56-pixel
		// tab bar stores 80.
		int statusBarHeight= rectgle.top;
		int tabWidgetHeight = getTabHost().getTabWidget().getHeight(); 
		int sum = statusBarHeight + tabWidgetHeight;
		getApp().setTabWidgetHeight(sum);
	}

	@Override
	protected void onDestroy() {
		Logger.logD(TAG, "[onDestroy] started");
		// Clears the demo flag, unregisters the receiver, resets the topic to open to -1, stops
		// image loading, and clears the queued notification commands.
		DataStore db = new DataStore(getApp());
		db.setSaveFirstLaunchDemo(false);
		unregisterReceiver(receiver);
		getApp().setTopicIdForOpen(-1);
		ImageLoaderManager loader = ImageLoaderManager.getManager();
		if(loader != null){
			loader.stopLoading();
		}
		getApp().setAppState(AppState.DESTROYED);
		getApp().getNotificationCmdQueue().clearQueue();
		super.onDestroy();
	}

	//schedules local alarms for the topic drip notifications
	private void initLocalAlarm() {
		final DataStore dataStore = new DataStore(this);
		final boolean isLocalNotificationViewed = dataStore.isLocalNotificationViewed();
		if (isLocalNotificationViewed) {
			localNotificationManager.createAlarm();
		}

		// Topic reminder alarms are scheduled only when DataStore reports the reminders as
		// started.
		final boolean isAlarmCreated = dataStore.isLocalNotificationStarted();
		if(isAlarmCreated){
			TopicsDripManager tdm = TopicsDripManager.getInstance();	
			try {
				// A parse or read failure is only printed, and scheduling goes on with whatever
				// list the manager returns.
				tdm.initialize(this);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			List<TopicDripVO>notification = tdm.getListTopicsDrip();
			for (TopicDripVO topicDripVO : notification) {
				Calendar calAlarm = Calendar.getInstance();
				// Each alarm falls the item's day count after the current time; for example, day 3
				// gives three days from this pause.
				calAlarm.add(Calendar.DAY_OF_MONTH, topicDripVO.getDay());
				long timeMilis = calAlarm.getTimeInMillis();
				TopicEBookNotificationManager t = new TopicEBookNotificationManager(this, topicDripVO.getId(), topicDripVO.getName());
				t.createAlarm(timeMilis, topicDripVO.getId());
			}
			dataStore.setLocalNotificationStart();
		}
	}

	private CribSheetApplication getApp() {
		return (CribSheetApplication) getApplication();
	}
	
	private void enableDealsTab(boolean enabled) {
	    // Acts only when the widget holds exactly three tabs, so index 2 exists.
	    if (getTabWidget().getTabCount() == 3) {
	        getTabWidget().getChildAt(2).setEnabled(enabled);
	    }
	}


	private void addDealsTab() {
		DealsProxy proxy = (DealsProxy) Model.instance().getProxy("deals.proxy");
		int size = proxy.getListDeals().size();
		// Adds the deals tab only when deals exist and the list is below its full size: 2 when
		// expired (topics, deals) and 3 otherwise (news, topics, deals). For example, a list of
		// news and topics gets deals, and a second call finds 3 and skips.
		if (size > 0) {
			final ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
			final boolean isExpired = appInfo.isAppExpired();
			final int tabsSize = listTabs.size();

			if (isExpired) {
				if (listTabs != null && tabsSize < 2) {
					TabHost.TabSpec ts5 = getTabHost().newTabSpec("paget.deals");
					LayoutInflater inflater = LayoutInflater.from(this);
					ts5.setIndicator(inflater.inflate(R.layout.resources_tab, null));
					ts5.setContent(new Intent(this, ResourcesActivityDB.class));
					listTabs.add(ts5);
					updateTabs();
					NotificationManager.notify("resources.tab.added", this);
				}
			} else if (listTabs != null && tabsSize < 3) {
				TabHost.TabSpec ts5 = getTabHost().newTabSpec("paget.deals");
				LayoutInflater inflater = LayoutInflater.from(this);
				ts5.setIndicator(inflater.inflate(R.layout.resources_tab, null));
				ts5.setContent(new Intent(this, ResourcesActivityDB.class));
				listTabs.add(ts5);
				updateTabs();
				NotificationManager.notify("resources.tab.added", this);
			}
		}
	}
	@Override
		protected void onPause() {
		Logger.logE(TAG, "[onPause]");
		Logger.logE(TAG, "isExternalLinkWasOpened = " + getApp().isExternalLinkWasOpened());
		// A normal pause asks for a refresh on resume, keeps the analytics session flag on and
		// counts the use. After an external link, the flag is turned off so onStop and the next
		// onStart leave the session alone.
		if (!getApp().isExternalLinkWasOpened()) {
			getApp().setShouldUpdateOnResume(true);
			startFlurrySession = true;

			DataStore ds = new DataStore(this);
			ds.incrementAppCounter();
		} else {
			startFlurrySession = false;
		}
		// In the external-link case the application flag keeps its earlier value, which initModel
		// last set to false.
		shouldUpdate = getApp().isShouldUpdateOnResume();
		initLocalAlarm();
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_DPAD_RIGHT
				|| keyCode == android.view.KeyEvent.KEYCODE_DPAD_LEFT) {
			switchTab(keyCode);
		}
		// Returning false lets the system still handle every key, including the arrow keys used
		// here.
		return false;
	}

	private void switchTab(int keyCode) {
		int currTab = getTabHost().getCurrentTab();
		int countTabs = getTabHost().getTabWidget().getChildCount();
		int switchTo;
		switch (keyCode) {
		case android.view.KeyEvent.KEYCODE_DPAD_RIGHT:
			Log.e(TAG, "keyCode = " + keyCode);
			final boolean newsMenuShowing = getApp().isNewsTabMenuShowing();
			// Moving right is blocked while the news menu is showing or when the last tab is
			// already selected.
			if (!newsMenuShowing && currTab < countTabs - 1) {
				switchTo = currTab + 1;
				// The two calls select the neighbour tab and then the starting tab again, so
				// selection ends where it began; for example, right from 0 selects 1 and then 0.
				getTabHost().setCurrentTab(switchTo);
				getTabHost().setCurrentTab(switchTo - 1);
			}
			break;
		case android.view.KeyEvent.KEYCODE_DPAD_LEFT:
			Log.e(TAG, "keyCode = " + keyCode);
			if (currTab != 0) {
				switchTo = currTab - 1;
				getTabHost().setCurrentTab(switchTo);
				getTabHost().setCurrentTab(switchTo + 1);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.logE(TAG, "onStart startFlurrySession = " + startFlurrySession);
		// When startFlurrySession is true, the analytics session begins with the id held by
		// ApplicationInfo.
		if (startFlurrySession) {
			ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
			String flurryID = app.getFlurryID();
			Logger.logE(TAG, "Flurry id = " + flurryID);
			FlurryAgent.onStartSession(this, flurryID);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.logE(TAG, "onStop startFlurrySession = " + startFlurrySession);
		if (startFlurrySession) {
			FlurryAgent.onEndSession(this);
		}
	}

	//onNewIntent
	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		L.e("[onNewIntent]");
		// onResume reads the action from getIntent(), so the new intent replaces the old one.
		setIntent(newIntent);
		// The action is only logged here; onResume, which follows, is where it is handled.
		String action = newIntent.getAction();
		if(action != null){
			L.e("[Notification action] " + action);
		}
	}

	private void onIntentWithActionDetected(Intent intent, String theAction) {
		// Passes the topic id saved in DataStore to the push info proxy. The action is then
		// cleared on the stored intent so that later resumes do not handle it again.
		if(theAction.equals("topic_ebook_action")){
			final DataStore dataStore = new DataStore(this);

			final int topicID = dataStore.getOpenTopic();
			
			PushInfoProxy pproxy = (PushInfoProxy)Model.instance().getProxy("push.info.proxy");
			pproxy.initPush();
			pproxy.setTopicId(topicID);
			intent.setAction(null);
		}
	}
}

/*
 * Shows a topic list with fixed Photos, Tips and Glossary rows and switches between six screens
 * (topics, topic details, tips, glossary, deals, photos) held in one ViewFlipper inside a tab of a
 * parent TabActivity. onCreate builds the flipper and its controllers, fills the list, registers a
 * broadcast receiver and loads topics, then may jump straight to a topic requested by the
 * application or by a push. List clicks dispatch on each PageVO's type to open a screen, and the
 * back key walks the flipper back toward the topic list. Broadcasts open topics or photos and
 * refresh the list, and onStart and onResume rebuild the list each time. Flurry events are sent
 * when a screen opens and stopped when it is left or the activity pauses.
 */
package com.cc.cribsheet.view;

import android.app.ListActivity;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.Launcher;
import com.cc.cribsheet.R;
import com.cc.cribsheet.adapters.TopicAdapter;
import com.cc.cribsheet.interfaces.OnPageVOSelctListener;
import com.cc.cribsheet.model.AgentStateHolder;
import com.cc.cribsheet.model.DealsProxy;
import com.cc.cribsheet.model.InfopageProxy;
import com.cc.cribsheet.model.NotificationManager;
import com.cc.cribsheet.model.PushInfoProxy;
import com.cc.cribsheet.model.TopicsDripManager;
import com.cc.cribsheet.model.TopicsProxy;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.flurry.FlurryClient;
import com.cc.cribsheet.model.flurry.FlurryEvent;
import com.cc.cribsheet.model.flurry.FlurryEventsFactory;
import com.cc.cribsheet.model.vo.InfopageVO;
import com.cc.cribsheet.model.vo.PageVO;
import com.cc.cribsheet.notification.NotificationCmdQueue;
import com.cc.cribsheet.share.fb.FBShareClient;
import com.cc.cribsheet.utils.FormsUtils;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.utils.TopicsUtils;
import com.cc.cribsheet.view.controller.GlossaryControllerDB;
import com.cc.cribsheet.view.controller.TipsController;
import com.cc.cribsheet.view.controller.TopicDetailsControllerDB;
import com.cc.cribsheet.view.controller.TopicsGalleryController;
import com.cc.cribsheet.view.controller.TopicsListBannerController;
import com.cc.cribsheet.view.controller.cmd.InternalAppCommand;
import com.cc.cribsheet.view.controller.cmd.OpenNewsCommand;
import com.cc.cribsheet.view.dialogs.AboutDialog;
import com.cc.cribsheet.ws.Agent;
import com.cc.cribsheet.ws.WSUtils;
import com.ls.httpclient.common.ProgressMessage;
import com.ls.logger.L;
import com.ls.model.Model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class TopicActivityDB extends ListActivity {

	/**
	 * Child indices of the ViewFlipper: each value equals the position at which initFlipper adds
	 * the matching view, so reordering those addView calls would break every setDisplayedChild
	 * call and the back-key switch.
	 */
	private class Views {
		public static final int VIEW_TOPICS = 0;
		public static final int VIEW_TOPIC_DETAILS = 1;
		public static final int VIEW_TIPS = 2;
		public static final int VIEW_GLOSSARY = 3;
		public static final int VIEW_DEALS = 4;
		public static final int VIEW_PHOTOS = 5;
	}

	private static final String TAG = TopicActivityDB.class.getSimpleName();
	private LinearLayout viewDeals;
	/**
	 * Backing list of the TopicAdapter, where position i is row i, so onListItemClick indexes it
	 * directly; it holds the four service rows first, then the rows from
	 * TopicsUtils.createTopicsList, and every rebuild clears it, reseeds it and reloads.
	 */
	private List<PageVO> list;
	private TopicsProxy topicsProxy;
	private TopicAdapter adapter;
	/**
	 * -1 means no topic; initModel resets it and onCreate then overwrites it with the
	 * application's open-topic id.
	 */
	public int topicIdViewd;
	private ViewFlipper flipper;
	private View viewTopics;
	private LinearLayout viewTopicDetails;
	private View viewTips;
	private TipsController tipsController;
	private View viewPhotos;
	private View viewGlossary;
	private GlossaryControllerDB glossaryController;
	private TopicDetailsControllerDB detailsController;
	private TopicsListBannerController topicsListController;

	/**
	 * Last topic opened from a list click; back from the deals screen reopens it.
	 */
	private PageVO pageShow;
	/**
	 * Set when a topic is opened from the gallery, so back from details returns to photos instead
	 * of the list; cleared by that back press.
	 */
	private boolean shouldShowPhotos;
	private TopicsGalleryController galleryController;
 
	private FBShareClient  client;
	private boolean cheked = false;


	/**
	 * Creates the share client on first use and returns the same instance afterwards, so the
	 * client given to the details controller is also the one that receives authorizeCallback in
	 * onActivityResult.
	 */
	private FBShareClient getFBClient() {

		if (client == null) {
			client = new FBShareClient(this);
		}

		return client;

	}

   @Override
    protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   // initFlipper creates detailsController and initModel creates list, and doLoadTopics needs
	   // both, so these calls must stay in this order before it.
	   initFlipper();
	   initModel();
	   doRegisterReciever();
	   doLoadTopics();
	   
	   // -1 means no topic was requested; any other id is opened only if the topics proxy knows
	   // it.
	   int topicId = getApp().getTopicIdForOpen();
	   topicIdViewd = topicId;
	   TopicsProxy proxy = (TopicsProxy)Model.instance().getProxy("topics.proxy");
	   proxy.update();
	   if (topicId!=-1&&proxy.containsKeyTopic(topicId)){
		   PageVO page=proxy.getTopic(topicId); 
		   // If the proxy reports the key but returns no page, it is refreshed once more and asked
		   // again.
		   if (page == null) {
               proxy.update();
               page=proxy.getTopic(topicId); 
           }
		   
		   // Requires this activity to be hosted as a tab of a TabActivity, since the parent is
		   // cast without a check.
		   TabActivity tabAct = (TabActivity) getParent();
		   int tabsCount = tabAct.getTabWidget().getTabCount();
		   Log.e(TAG,"tabsCount = "+tabsCount);
		   initUnderMenuBackground(tabsCount);
		   detailsController.updateTitle(page.getName());
		   detailsController.update(page,false);
		   flipper.setDisplayedChild(Views.VIEW_TOPIC_DETAILS);
        }

        // Runs after the startup topic and after doLoadTopics, so a pending push topic is searched
        // for in the filled list and takes over the details screen.
        PushInfoProxy proxyInfo = (PushInfoProxy)Model.instance().getProxy("push.info.proxy");
        if (proxyInfo.isPushReceived()) {
            int topicIdPush = proxyInfo.getTopicId();
            showTopicByID(topicIdPush);
            proxyInfo.release();
        }

    }
    /**
     * Initialize and show all views 
     */
    private void initFlipper() {
    	// The six addView calls below must keep the order of the Views constants.
    	flipper = new ViewFlipper(this);
    	  LayoutInflater inflater = LayoutInflater.from(this);
          viewTopics = inflater.inflate(R.layout.topics, null);
          viewTips = inflater.inflate(R.layout.tips, null);
          viewGlossary = inflater.inflate(R.layout.glossary, null);
          viewPhotos = inflater.inflate(R.layout.topics_gallery, null);
          View view = viewTopics.findViewById(R.id.ebook_topic_bar);
          // The ebook bar is hidden on the topics screen by default; adjustViewForEBook shows it
          // on all four inflated screens.
          view.setVisibility(View.GONE);
          
          viewTopicDetails = new LinearLayout(this);
          viewDeals = new LinearLayout(this); 
          
          
          galleryController = new TopicsGalleryController(viewPhotos);
     
          // Selecting a gallery page stops the running detail-view event, then marks that back
          // should return to the gallery before showing the topic.
          galleryController.setOnPageVOSelctListener( new OnPageVOSelctListener() {
          	
          	public void onPageSelected(PageVO page) {
          		FlurryClient.stopEvent("topic_detail_view");
          		shouldShowPhotos = true;
          		showTopic(page);
          	}
          });
          
          glossaryController = new GlossaryControllerDB(viewGlossary);
          tipsController = new TipsController(viewTips);
          detailsController = new TopicDetailsControllerDB(viewTopicDetails,getFBClient());
          flipper.addView(viewTopics);
          flipper.addView(viewTopicDetails);
          flipper.addView(viewTips);
          flipper.addView(viewGlossary);
          flipper.addView(viewDeals);
          flipper.addView(viewPhotos);
          setContentView(flipper);
          // findViewById works only after setContentView(flipper), because the switcher and
          // separator live inside the inflated layouts.
          ImageSwitcher img =(ImageSwitcher)findViewById(R.id.imageSwitcher);
          int width = getResources().getDisplayMetrics().widthPixels;
          // Banner height is a quarter of the screen width, e.g. 480 px wide gives a 480 x 120
          // banner.
          int height = width / 4;
          LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
          img.setLayoutParams(lp);
          View layoutSeparator = findViewById(R.id.layout_shadow_topics);
          // Fixed 8 px separator, coloured with the application's tint.
          LinearLayout.LayoutParams lpSep =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 8);
          layoutSeparator.setLayoutParams(lpSep);
          ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
          int tint = app.getTint();   
          layoutSeparator.setBackgroundColor(tint);
          
          // Drives the banner switcher until onDestroy stops it.
          topicsListController = new TopicsListBannerController(this, img);
          topicsListController.startDisplaying();
    }

    /**
     * Shows the ebook bar on every screen with the app's display name; the info button opens the
     * AboutDialog, first starting a fetch when the info page text is empty.
     */
    private void adjustViewForEBook(){
    	View view = viewTopics.findViewById(R.id.ebook_topic_bar);
    	view.setVisibility(View.VISIBLE);
    	initEbootBookBannerBG(view);
    	ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
    	TextView textView = (TextView)viewTopics.findViewById(R.id.textView1);
    	textView.setText(app.getDisplayname());
    	 viewTopics.findViewById(R.id.imageButtonInfo).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					InfopageProxy infoPageProxy = (InfopageProxy)Model.instance().getProxy("infopage.proxy");
					InfopageVO vo = infoPageProxy.getInfopage();
					String aboutText = vo.getContent();
					// Null or blank content starts initializeAgent; the dialog is still shown at
					// once, and the agent replaces it once text arrives.
					if (aboutText==null || aboutText.trim().length()==0){
						initializeAgent();
					}
					dialog = new AboutDialog(TopicActivityDB.this);
					dialog.show();
				}
			});
    	viewTips.findViewById(R.id.ebook_topic_bar).setVisibility(View.VISIBLE);
    	viewGlossary.findViewById(R.id.ebook_topic_bar).setVisibility(View.VISIBLE);
    	viewPhotos.findViewById(R.id.ebook_topic_bar).setVisibility(View.VISIBLE);
    	
    	viewTips.findViewById(R.id.ebook_topic_bar).setBackgroundDrawable(
				FormsUtils.createBgForNewsUnderMenu(getApp(), R.drawable.navbar_gradiend));
    	viewGlossary.findViewById(R.id.ebook_topic_bar).setBackgroundDrawable(
				FormsUtils.createBgForNewsUnderMenu(getApp(), R.drawable.navbar_gradiend));
    	viewPhotos.findViewById(R.id.ebook_topic_bar).setBackgroundDrawable(
				FormsUtils.createBgForNewsUnderMenu(getApp(), R.drawable.navbar_gradiend));
        
    }
    	    
	/**
	 * Shared by the info button and the agent callback, which dismisses the old dialog before
	 * showing a new one so only one stays open.
	 */
	private AboutDialog dialog;

	
	/**
	 * Clears the shared agent state, then runs an Agent set up for the info page with the sponsor
	 * name; its onProgressUpdate handles each progress message.
	 */
	private void initializeAgent() {
		AgentStateHolder holder = AgentStateHolder.getHolder();
		holder.clear();

		Agent agent = new Agent() {

			@Override
			protected void onProgressUpdate(ProgressMessage... values) {
				// Only the first message of each update is read, and it is passed to
				// NotificationManager before any other handling.
				ProgressMessage message = values[0];
				Logger.logE(TAG, "cmd id = " + message.getCommandId());
				NotificationManager.notify(message, TopicActivityDB.this); 

				// command 2 delivers the info page
				if (2 == message.getCommandId()) {
					
					InfopageProxy infoPageProxy = (InfopageProxy)Model.instance().getProxy("infopage.proxy");
					
					InfopageVO vo = infoPageProxy.getInfopage();
					String aboutText = vo.getContent();
					
					// Only non-blank info text replaces the dialog; an empty reply leaves the
					// current one in place.
					if (aboutText!=null && aboutText.trim().length() > 0){
						if (dialog!=null){
							dialog.dismiss();
						}
						dialog = new AboutDialog(TopicActivityDB.this);
				 		dialog.show();	
					}
				}						
				
				// Expiry and analytics checks run on every progress message, not only on command
				// 2.
				WSUtils.checkExpiry(TopicActivityDB.this);
                WSUtils.checkTrackAnalitics(); 
			}
		};

		CribSheetApplication app = (CribSheetApplication) getApplication();
		agent.setupInfoPage(app.getSponsorName()); 
		agent.execute();
	}
   

    /**
     * Sends the page-view event, seeds a fresh list with the service rows, takes the topics proxy
     * and resets the viewed id and the photos-return flag.
     */
    private void initModel() {
		// Initialize working properties
    	FlurryClient.pageViewEvent();
    	list =new ArrayList<PageVO>();
    	initServiceItems();
    	// Initialize references
        topicsProxy =(TopicsProxy)Model.instance().getProxy("topics.proxy");
    	topicIdViewd = -1;
    	shouldShowPhotos = false;
    }
    /**
     * Adds four rows at positions 0–3: Reference with isPage false and no type set, then Photos,
     * Tips and Glossary with types 1, 2 and 3, which onListItemClick dispatches on; viewed flags
     * come from the application so they survive list rebuilds.
     */
    private void initServiceItems() {
        CribSheetApplication app = (CribSheetApplication)getApplicationContext();
    	PageVO pvo = new PageVO();
		pvo.setName("Reference");
		pvo.setPage(false);
		list.add(pvo);
		PageVO photos = new PageVO();
		photos.setName("Photos");
		photos.setPage(true);
		photos.setType(1);
		photos.setViewed(app.getIsPhotosViewed());
		list.add(photos);
		PageVO tips = new PageVO();
		tips.setName("Tips");
		tips.setPage(true);
		tips.setType(2);
		tips.setViewed(app.getIsTipsViewed());
		list.add(tips);
		PageVO glossary = new PageVO();
		glossary.setName("Glossary");
		glossary.setPage(true);
		glossary.setType(3);
		glossary.setViewed(app.getIsGlossaryViewed());
		list.add(glossary);
    }
    /**
     * The gallery is re-initialised on every open before its screen is shown.
     */
    private void doOpenPhotos() {
    	galleryController.initialize();
    	FlurryEvent event = FlurryEventsFactory.createPhotosEvent();
    	FlurryClient.sendEvent(event);
    	flipper.setDisplayedChild(Views.VIEW_PHOTOS);
    	Logger.logD(TAG, "Photos open");
    }

    private void doOpenTips() {
    	
    	FlurryEvent event = FlurryEventsFactory.createTipsEvent();
    	FlurryClient.sendEvent(event);
    	flipper.setDisplayedChild(Views.VIEW_TIPS);
    	Logger.logD(TAG, "Tips open");
    }
    private void doOpenGlossary() {

    	FlurryEvent event = FlurryEventsFactory.createGlossaryEvent();
    	FlurryClient.sendEvent(event);
    	
    	// The glossary controller is shown before the flipper switches to it.
    	glossaryController.show();
    	flipper.setDisplayedChild(Views.VIEW_GLOSSARY);
    }

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	
		// A Handler made here posts to the main thread; after 300 ms the same tab count from the
		// parent TabActivity is passed to this screen and each controller.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				TabActivity tabAct = (TabActivity) getParent();
				int tabsCount = tabAct.getTabWidget().getTabCount();
				initUnderMenuBackground(tabsCount);
				tipsController.initUnderMenuBackground(tabsCount);
				glossaryController.initUnderMenuBackground(tabsCount);
				galleryController.initUnderMenuBackground(tabsCount);
				detailsController.initUnderMenuBackground(tabsCount);
			};
		}, 300);

	}
	private void initEbootBookBannerBG(View theView) {
		theView.setBackgroundDrawable(
				FormsUtils.createBgForNewsUnderMenu(getApp(), R.drawable.navbar_gradiend));

	}
	/**
	 * Builds the strip under the tab bar that marks this tab. With 3 tabs it appends an empty
	 * TextView, an inactive segment of width/3, an active segment of width/3 and an inactive
	 * segment filling the rest, e.g. 480 px gives 160 + 160 + 160, marking the second tab. With 1
	 * tab the active segment takes the whole width. Any other count sets one background drawable
	 * instead.
	 */
	private void initUnderMenuBackground(int tabsCount) {
		LinearLayout layoutNewsUnderMenu = (LinearLayout) findViewById(R.id.layout_topics_header);
		layoutNewsUnderMenu.setOrientation(LinearLayout.HORIZONTAL);
		layoutNewsUnderMenu.addView(new TextView(this));
		if (tabsCount == 3) {
			int screenWidth = getApp().getResources()
					.getDisplayMetrics().widthPixels;
			int sizeActiveTab = screenWidth / tabsCount;
			LinearLayout unActiveTabBefore = new LinearLayout(this);
			unActiveTabBefore.setLayoutParams(new ViewGroup.LayoutParams(
					sizeActiveTab, ViewGroup.LayoutParams.FILL_PARENT));
			unActiveTabBefore.setBackgroundDrawable(
					FormsUtils.createBgForNewsUnderMenu(getApp(), R.drawable.under_no_active_tab_pixel_transparensy2));
			unActiveTabBefore.addView(new TextView(this));
			layoutNewsUnderMenu.addView(unActiveTabBefore);

			LinearLayout activeTab = new LinearLayout(this);
			activeTab.setLayoutParams(new ViewGroup.LayoutParams(
					sizeActiveTab, ViewGroup.LayoutParams.FILL_PARENT));
			activeTab.setBackgroundDrawable(
					FormsUtils.createBgForNewsUnderMenu(getApp(), R.drawable.under_active_tab_pixel_v3));
			activeTab.addView(new TextView(this));
			layoutNewsUnderMenu.addView(activeTab);

			LinearLayout unActiveTab = new LinearLayout(this);
			unActiveTab.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			unActiveTab.setBackgroundDrawable(
					FormsUtils.createBgForNewsUnderMenu(getApp(), R.drawable.under_no_active_tab_pixel_transparensy2));
			unActiveTab.addView(new TextView(this));
			layoutNewsUnderMenu.addView(unActiveTab);
		} else if (tabsCount == 1) {
			int screenWidth = getApp().getResources()
					.getDisplayMetrics().widthPixels;
			int sizeActiveTab = screenWidth / tabsCount;
			LinearLayout activeTab = new LinearLayout(this);
			activeTab.setLayoutParams(new ViewGroup.LayoutParams(
					sizeActiveTab, ViewGroup.LayoutParams.FILL_PARENT));
			activeTab.setBackgroundDrawable(
					FormsUtils.createBgForNewsUnderMenu(getApp(), R.drawable.under_active_tab_pixel_v3));
			activeTab.addView(new TextView(this));
			layoutNewsUnderMenu.addView(activeTab);

			LinearLayout unActiveTab = new LinearLayout(this);
			unActiveTab.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
			unActiveTab.setBackgroundDrawable(
					FormsUtils.createBgForNewsUnderMenu(getApp(), R.drawable.under_no_active_tab_pixel_transparensy2));
			unActiveTab.addView(new TextView(this));
			layoutNewsUnderMenu.addView(unActiveTab);
		} else {
			layoutNewsUnderMenu.setBackgroundDrawable(
					FormsUtils.createBgForNewsUnderMenu(getApp(), R.drawable.two_tabs_2nd_empty));
		}
	}

    /**
     * Appends topics after whatever list already holds, so callers clear and reseed it first, then
     * binds a new adapter and hands the topic pages to the details controller.
     */
    private void doLoadTopics() {
    	
    	DealsProxy deals = (DealsProxy)Model.instance().getProxy("deals.proxy");
    	list.addAll(TopicsUtils.createTopicsList(topicsProxy, deals));
		adapter = new TopicAdapter(this,list);
		setListAdapter(adapter);
		initTopicsList();
    }
    
    /**
     * Keeps, in list order, only pages with isPage true and type 4, which the details controller
     * uses as its topic list.
     */
    private void initTopicsList() {

    	List<PageVO> listPages = new ArrayList<PageVO>();
    	
    	for (int i = 0, size = list.size(); i < size; i++) {
			PageVO vo = list.get(i);

			if (vo.isPage() && 4 == vo.getType()) {
				listPages.add(vo);
			}
		}

		detailsController.setTopicsList(listPages);
	
	}
    /**
     * Back first checks the news-banner flag: if set, it clears the flag, moves the task to the
     * back, runs OpenNewsCommand and consumes the key. Otherwise search opens the glossary search,
     * and back on an inner screen switches the flipper and returns true; back on the topic list
     * goes to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        boolean result = true;
        
        if ( keyCode == KeyEvent.KEYCODE_BACK){
        	
        	DataStore store = new DataStore(this);
			boolean ch = (boolean) store.isNewsBannerClick();
			if (ch){
				store.setNewsBannerClick(false);
				OpenNewsCommand test=new OpenNewsCommand(this, 1);		
		 		moveTaskToBack(true);
				test.execute();
				
				return true;
			}
        }
        
        switch(keyCode){

		case KeyEvent.KEYCODE_SEARCH:
			doOpenSearch();
			result = super.onKeyDown(keyCode, event);
			break;
		case KeyEvent.KEYCODE_BACK:
			
			int currentDisplayedChild = flipper.getDisplayedChild();
   
			switch (currentDisplayedChild) {
			case Views.VIEW_TOPICS:
				result = super.onKeyDown(keyCode, event);
				break;
				
			case Views.VIEW_TOPIC_DETAILS:
				
				// A topic opened from the gallery returns to the gallery; otherwise the list is
				// redrawn so its new viewed state shows.
				if (shouldShowPhotos) {
					shouldShowPhotos = false;
					flipper.setDisplayedChild(Views.VIEW_PHOTOS);
				} else {
					adapter.notifyDataSetChanged();
					flipper.setDisplayedChild(Views.VIEW_TOPICS);
				}
				
				FlurryClient.stopEvent("topic_detail_view");
				break;
			case Views.VIEW_TIPS:
				FlurryClient.stopEvent("tips");
				flipper.setDisplayedChild(Views.VIEW_TOPICS);
				break;
			case Views.VIEW_GLOSSARY:
				FlurryClient.stopEvent("glossary");
				flipper.setDisplayedChild(Views.VIEW_TOPICS);
				break;
			case Views.VIEW_DEALS:
				 // The deals screen returns to details for pageShow, the last topic opened from
				 // the list.
				 flipper.setDisplayedChild(Views.VIEW_TOPIC_DETAILS);
				 showTopic(pageShow);
				break;
			case Views.VIEW_PHOTOS:
				FlurryClient.stopEvent("photos_slideshow");
				flipper.setDisplayedChild(Views.VIEW_TOPICS);
				
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
        
    	return result;
    }
    
    /**
     * Marks the clicked row viewed on the row and in storage (application flags for types 1–3, the
     * topics proxy for type 4), then redraws the list; rows of any other type, such as Reference,
     * are only marked viewed and redrawn.
     */
    @Override
	public void onListItemClick(ListView theParent, View theView, int thePosition, long theID) {
    	PageVO vo = list.get(thePosition);
    	vo.setViewed(true);
    	CribSheetApplication app = (CribSheetApplication)getApplicationContext();
		
			int pageType = vo.getType();
        	switch(pageType){
				case 1:
	            	app.setIsPhotosViewed(true);
		    		doOpenPhotos(); 
		    		break;
				case 2:
				app.setIsTipsViewed(true);
		    		doOpenTips();
		    		break;
				case 3:
				app.setIsGlossaryViewed(true);
		    		doOpenGlossary();
		    		break;
				case 4:
		    		// show topic details
		    		TopicsProxy proxy = (TopicsProxy)Model.instance().getProxy("topics.proxy");
		    		proxy.updateTopicViedState(vo.getId(), true);
		    		showTopic(vo);
		    		// pageShow is set only for topics opened from the list, not for those opened
		    		// from the gallery, a broadcast or a push.
		    		pageShow = vo;
		    		break;
				default:
					break;
			}
			adapter.notifyDataSetChanged();
	}
    
    /**
     * Sets title and content, then shows details; list clicks pass true to update, while onCreate
     * and the open-topic broadcast pass false.
     */
    private void showTopic(PageVO thePage){
    	detailsController.updateTitle(thePage.getName());
    	detailsController.update(thePage,true );
    	
		
    	flipper.setDisplayedChild(Views.VIEW_TOPIC_DETAILS);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
		// The menu is rebuilt each time it opens, offering Search only while the glossary is
		// displayed; the click listener returns false.
		menu.clear();
    	if (flipper.getDisplayedChild()==Views.VIEW_GLOSSARY){
			menu.add("Search").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
	
				@Override
				public boolean onMenuItemClick(MenuItem item) {
		    		doOpenSearch();
					return false;
				}
			});
    	}
		
		return super.onPrepareOptionsMenu(menu);
	}
    private void doOpenSearch(){
    	
    	
    	// Sets the application's external-link flag and turns off its launch tracking before
    	// starting the search screen.
    	getApp().setExternalLinkWasOpened(true);

    	getApp().setTrackAppLaunch(false);
		Intent intent = new Intent(this, GlossarySearch.class);
		// Request code 100 is what onActivityResult matches to scroll the glossary.
		startActivityForResult(intent, 100);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the share client first, whatever its request code.
		getFBClient().authorizeCallback(requestCode, resultCode, data);
			
			if (resultCode != RESULT_CANCELED)
			switch (requestCode) {
			case 100:
				getApp().setSearchFinish(false);

				// For a non-cancelled search result, the chosen term comes from the "param.term"
				// extra and the glossary scrolls to it.
				String termToScroll = data.getStringExtra("param.term"); 
				glossaryController.scrollToTerm(termToScroll);
				
				break;
			}
    }
    

    
	/**
	 * Registered once in onCreate and unregistered in onDestroy; each action in the filter can
	 * reach onReceive.
	 */
	public void  doRegisterReciever() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cmd.getallstaticpages.success");
		intentFilter.addAction("cmd.getallstaticpages.fail");
		intentFilter.addAction("error.connection");
		intentFilter.addAction("cmd.open.topic.photo");
		intentFilter.addAction("cmd.open.topic");
		intentFilter.addAction("tab.was.selected");
        intentFilter.addAction("cmd.open.push.notification");
        intentFilter.addAction("cmd.open.refresh.topic.list");
		
		registerReceiver(receiver,intentFilter);
	}
	/**
	 * Each action is tested by its own if, so one intent runs at most the block whose string it
	 * matches.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			L.d("action: " + action);
			 if (action.equalsIgnoreCase("cmd.open.topic.photo")){
			    	
			    	String imageName = intent.getStringExtra("extra.topic.image");
			    	
			    	Intent i = new Intent(TopicActivityDB.this, TopicImageActivity.class);
			    	
			    	i.putExtra("topic.image.name", imageName.replace(".jpg", "@2x.jpg"));
			        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			 
			        getApp().setExternalLinkWasOpened(true);
			        Launcher.launchActivity(TopicActivityDB.this, i);
			    }
			if (action.equalsIgnoreCase("cmd.open.topic")){
				
				// A missing extra gives -1, and the proxy check below decides whether anything
				// opens.
				int topicId = intent.getIntExtra("extra.topic.id", -1);
			
					
				    TopicsProxy proxy = (TopicsProxy) Model.instance().getProxy("topics.proxy");
					proxy.update();
				    if (proxy.containsKeyTopic(topicId)) {
				    	
				    		PageVO page=proxy.getTopic(topicId); 
				    		
				 		   TabActivity tabAct = (TabActivity) getParent();
						   int tabsCount = tabAct.getTabWidget().getTabCount();
						   initUnderMenuBackground(tabsCount);
						   detailsController.updateTitle(page.getName());
						   detailsController.update(page, false);
						   flipper.setDisplayedChild(Views.VIEW_TOPIC_DETAILS);;
				    }
			}
			if (action.equals("cmd.open.photos")){
		       doOpenPhotos() ;
			}
			if (action.equals("cmd.open.refresh.topic.list")) {

				// The rebuild below is posted to the UI thread.
				runOnUiThread(new Runnable() {

					public void run() {

						L.d("refresh");
						TopicsDripManager manager = TopicsDripManager.getInstance();
						
						// The drip manager is loaded from XML only if it has no list yet; parse or
						// IO errors are printed and the code still goes on to enable all topics.
						if (manager.getListTopicsDrip() == null) {
							try {
								manager.initialize(TopicActivityDB.this);
							} catch (XmlPullParserException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
						manager.enableAllTopics();
						
						TopicsProxy proxy = (TopicsProxy)Model.instance().getProxy("topics.proxy");
						// The proxy is refreshed after enabling so that the rebuilt list includes
						// the newly enabled topics.
						proxy.update();
						
						list.clear();
						initServiceItems();
						doLoadTopics();
						adapter.notifyDataSetChanged();

					}

				});

			}
			// A tab selection returns to the topic list and clears the news-banner flag that
			// onKeyDown checks on back.
			if (action.equals("tab.was.selected")) {
				flipper.setDisplayedChild(Views.VIEW_TOPICS);
				DataStore store = new DataStore(context);
				store.setNewsBannerClick(false);
				stopFlurryEvent();
			}
            if (action.equals("cmd.open.push.notification")) {
                processNotificationQueue();
            }
		}
	};


	/**
	 * Runs the command returned by peekTopCommand; null means nothing is pending. Called from
	 * onResume and for the push broadcast.
	 */
	private void processNotificationQueue(){
		NotificationCmdQueue queue = getApp().getNotificationCmdQueue();
		InternalAppCommand cmd = queue.peekTopCommand();
		if (cmd != null){
			cmd.execute();
		}
	}
    
    /**
     * Stops the Flurry event named for the screen currently shown; the topic list and deals
     * screens stop nothing.
     */
    private void stopFlurryEvent(){
		int displayaedChild = flipper.getDisplayedChild();
		switch (displayaedChild) {
		case TopicActivityDB.Views.VIEW_PHOTOS:
			FlurryClient.stopEvent("photos_slideshow");
		break;
		case TopicActivityDB.Views.VIEW_TOPIC_DETAILS:
			FlurryClient.stopEvent("topic_detail_view");
		break;
		case TopicActivityDB.Views.VIEW_TIPS:
			FlurryClient.stopEvent("tips");
		break;
		case TopicActivityDB.Views.VIEW_GLOSSARY:
			FlurryClient.stopEvent("glossary");
		break;
		default:
			break;
		}
	}
    
  
	@Override
	protected void onDestroy() {

		glossaryController.release();
		detailsController.stopDisplaying();
		topicsListController.stopDisplaying();
		// Pairs with registerReceiver in onCreate and runs before super.onDestroy.
		unregisterReceiver(receiver);

		super.onDestroy();
	}
	  @Override
	  protected void onResume(){
			
		  super.onResume();
		  // Handles any pending photos request, rebuilds the list, sends the tab event, runs the
		  // queued notification command and finally opens a pending push topic, which is searched
		  // for in the freshly rebuilt list.
		  cheked = false;
		  if (getApp().isShouldOpenPhotos()){
			  doOpenPhotos();
			  getApp().setShouldOpenPhotos(false);
		  }
		  list.clear();

		initServiceItems();
		doLoadTopics();
		adapter.notifyDataSetChanged();
			
		   //create flurry event
      	FlurryEvent event = FlurryEventsFactory.createTabTopicsEvent();
      	FlurryClient.sendEvent(event);
		    
		    

        processNotificationQueue();
        
        PushInfoProxy proxy = (PushInfoProxy)Model.instance().getProxy("push.info.proxy");
        if (proxy.isPushReceived()) {
            int topicId = proxy.getTopicId();
            showTopicByID(topicId);
            proxy.release();
        }

	    }


    /**
     * Scans list for the first row whose id equals theTopicId, skipping rows with a null id;
     * without a match nothing changes.
     */
    private void showTopicByID(int theTopicId){

        for (int i = 0, size = list.size(); i < size; i++) {

            PageVO vo = list.get(i);

            if (null == vo.getId()) continue;

            // getId returns an object, so it is unboxed here only after the null check above.
            if (vo.getId() == theTopicId) {
                showTopic(list.get(i));
                break;
            }
        }
    }

    @Override
   protected void onPause() {
	   // Leaving while details are shown stops the detail-view event, and the tab navigation event
	   // is always stopped, before the current screen's event.
	   if(flipper.getDisplayedChild()==Views.VIEW_TOPIC_DETAILS){
			FlurryClient.stopEvent("topic_detail_view");
	   }
	   cheked = false;
	   FlurryClient.stopEvent("tab_navigation_life101");
	   stopFlurryEvent();
	    super.onPause();
    }
   
  @Override
    protected void onStart() {
	  // Rebuilds the list from the proxies before calling super.onStart.
	  if (list != null) {
		  list.clear();
		  initServiceItems();
		    doLoadTopics();
			adapter.notifyDataSetChanged();
	  }
    	super.onStart();
    }	

  /**
   * Requires the application class to be CribSheetApplication, since the cast is unchecked.
   */
  private CribSheetApplication getApp(){
      return (CribSheetApplication)getApplication();
    }
}

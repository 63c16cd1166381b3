/*
 * Builds and runs a topic-details screen: a title bar, a tab strip, a banner switcher, a
 * separator, a scroll area and a previous/next navigation bar, stacked vertically. The scroll area
 * holds an HTML web view, a resource list and a share bar. The constructor builds every widget
 * once. Each update call then loads a page's HTML, rebuilds the resource list from the deals
 * proxy, restarts the banners, marks the page viewed and finds the page's position in the topic
 * list. setTopicsList must be called before update or the navigation buttons, because both read
 * topicsList. Clicking a resource opens its deal, stores its id in idTemp and rebuilds the list
 * through updateOnClickDeals, which attaches the click listeners again.
 */
package com.cc.cribsheet.view.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.DealsProxy;
import com.cc.cribsheet.model.TopicsProxy;
import com.cc.cribsheet.model.factory.ViewsFactory;
import com.cc.cribsheet.model.flurry.FlurryClient;
import com.cc.cribsheet.model.flurry.FlurryEvent;
import com.cc.cribsheet.model.flurry.FlurryEventsFactory;
import com.cc.cribsheet.model.vo.PageVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.share.ShareObjectFactory;
import com.cc.cribsheet.share.ShareTypeEnum;
import com.cc.cribsheet.share.fb.FBShareClient;
import com.cc.cribsheet.utils.FormsUtils;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.utils.TopicsUtils;
import com.cc.cribsheet.view.TopicsNavigationView;
import com.cc.cribsheet.view.controller.cmd.InternalAppCommand;
import com.cc.cribsheet.view.controller.cmd.OpenDealCommand;
import com.cc.cribsheet.view.ui.views.ShareBar;
import com.ls.model.Model;

import java.util.List;

import org.json.JSONException;

/**
 * Owns the widgets placed into the given LinearLayout and the state needed to move between topics.
 */
public class TopicDetailsControllerDB {
	public static final String TOPIC_IMAGES_LARGE_SUFFIX = "ipad-lg-";
	public static final String TOPIC_IMAGES_FOLDER = "images_topics_tab/";
	public static final String TOPIC_IMAGES_SUFFIX = "md-";
	public static final String TOPIC_IMAGES_LARGE_SUFFIX_SHORT = "lg-";
	public static final String	TOPIC_IMAGE_NAME	= "topic.image.name";
	
	public static final String TAG = TopicDetailsControllerDB.class.getName();

	/**
	 * Taken from the view passed to the constructor and used to create every child widget.
	 */
	private Context						context;

	private LinearLayout				viewTopicDetails;

	private ScrollView					scroll;

	private TopicsBannerController		bannerConttroller;

	private WebView						webView;

	/**
	 * Container inside the scroll area, between the web view and the share bar; it is emptied and
	 * refilled on each update.
	 */
	private LinearLayout				layoutRes;

	/**
	 * Position in topicsList of the page on screen, set by initTopicPosition and moved with
	 * wraparound by the navigation buttons.
	 */
	private int currentIndex;

	private List<PageVO>			topicsList;

	/**
	 * Last page passed to update; click listeners read its name and rebuild from it.
	 */
	private PageVO						tempPage;
	
	private TopicsNavigationView navigationView;

	private LinearLayout layoutNewsUnderMenu;

	private View actionBar;

	private FBShareClient fbClient;

	private ShareBar shareBar;

	/**
	 * initWidgets runs here, so every widget field is set once construction ends; topicsList,
	 * tempPage and currentIndex are set later.
	 */
	public TopicDetailsControllerDB(LinearLayout theView, FBShareClient theClient) {
		this.context = theView.getContext();
		this.viewTopicDetails = theView;
		this.fbClient = theClient;
		initWidgets();
	}

	/**
	 * Writes into textView1 of the inflated topic bar, which exists from construction on.
	 */
	public void updateTitle(String theTitle){
		((TextView) actionBar.findViewById(R.id.textView1)).setText(theTitle);
	}
	
	private void initWidgets(){
		viewTopicDetails.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		viewTopicDetails.setOrientation(LinearLayout.VERTICAL);
		
		// Density factor; 4 * scale on a density-2.0 screen gives an 8-pixel strip.
		float scale = context.getResources().getDisplayMetrics().density;
		
		layoutNewsUnderMenu = new LinearLayout(context);
		layoutNewsUnderMenu.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (int)(4 * scale)));
		
		actionBar = LayoutInflater.from(context).inflate(R.layout.topic_bar, null);
		
		//Init all main Views
		
		scroll = new ScrollView(context);
		LinearLayout.LayoutParams lpScroll = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lpScroll.weight = 1;
		scroll.setLayoutParams(lpScroll);
		// The fading edge length uses the same density scaling, so a density-2.0 screen gets an
		// 8-pixel fade.
		scroll.setFadingEdgeLength((int)(4 * scale));
		scroll.setDrawingCacheEnabled(true);
		scroll.setDrawingCacheBackgroundColor(Color.parseColor("#ADADAD"));
		scroll.setClickable(false);
		scroll.setFocusableInTouchMode(false);
		scroll.setFocusable(false);
		
		LinearLayout layoutContent = new LinearLayout(context);
		layoutContent.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		
		ViewSwitcher viewSwitcher = new ViewSwitcher(context);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		// Banner height is a quarter of the screen width, so a 1080-pixel-wide screen gets a
		// 270-pixel switcher.
		int height = (int) (screenWidth / 4);
		ViewGroup.LayoutParams lpSwitcher = new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, height);
		
		viewSwitcher.setLayoutParams(lpSwitcher);
		
		LinearLayout layoutSeparator = new LinearLayout(context);
		// Height is 8 raw pixels, not scaled by density as the strip above is.
		layoutSeparator.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, 8));
		
		ApplicationInfo app = ApplicationInfo.getAppInfoInstance();    
        int tint = app.getTint();
        layoutSeparator.setBackgroundColor(tint); 
        
        // Content order inside the scroll area is web view, resource container, share bar.
        layoutContent.addView(createWebView(context));
		
        LinearLayout layoutRes = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layoutRes.setLayoutParams(lp);		
        layoutRes.setOrientation(LinearLayout.VERTICAL);
		layoutContent.addView(layoutRes);
		// The local variable shadows the field, so it is copied here for update to clear and
		// refill.
		this.layoutRes = layoutRes;
		shareBar = new ShareBar(context, ShareTypeEnum.TOPIC, fbClient);
		layoutContent.addView(shareBar);
		
		scroll.addView(layoutContent);
		
		// Child order sets the vertical stack: topic bar, strip, banner switcher, separator, scroll.
		// initNavBar then appends the navigation bar below them all.
		viewTopicDetails.addView(actionBar);
		viewTopicDetails.addView(layoutNewsUnderMenu);
		viewTopicDetails.addView(viewSwitcher);
		viewTopicDetails.addView(layoutSeparator);
		viewTopicDetails.addView(scroll);
		
		// Runs after the scroll is added, so the navigation bar sits at the bottom; the scroll's
		// weight of 1 gives it the remaining height.
		initNavBar();
		
		// The banner controller gets the switcher created above and fills it on each update.
		bannerConttroller = new TopicsBannerController(context, viewSwitcher);
	}
	
	/**
	 * Each button moves currentIndex, sets the title and calls update with isFromTopicsList true,
	 * so the topic-viewed event is sent as for a list selection.
	 */
	private void initNavBar(){
		navigationView = new TopicsNavigationView(context);
		viewTopicDetails.addView(navigationView);
		navigationView.setPrevClickListener(new OnClickListener() {
			public void onClick(View v) {
				PageVO prevPage = getPrevTopic();
				updateTitle(prevPage.getName());
				update(prevPage, true);
			}
		});
		navigationView.setNextClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				PageVO nextPage = getNextTopic();
				updateTitle(nextPage.getName());
				update(nextPage, true);
			}
		});
	}
	
	/**
	 * Fills the strip under the menu with segments that mark the active tab; it appends children
	 * and does not clear earlier ones.
	 */
	public void initUnderMenuBackground(int tabsCount){
		
		layoutNewsUnderMenu.setOrientation(LinearLayout.HORIZONTAL);
		// An empty TextView always goes first, whatever the tab count.
		layoutNewsUnderMenu.addView(new TextView(context));
		
		Log.e(TAG, "tabsCount = " + tabsCount);
		
		// With three tabs the first two segments each take a third of the width and the last fills
		// the rest. For example, 720 pixels gives 240 and 240, with the active segment in the
		// middle.
		if(tabsCount == 3){
			int screenWidth = ((CribSheetApplication) getApp()).getResources().getDisplayMetrics().widthPixels;
			int sizeActiveTab = screenWidth / tabsCount;
			
			LinearLayout unActiveTabBefore = new LinearLayout(context);
			unActiveTabBefore.setLayoutParams(new LayoutParams(sizeActiveTab, LayoutParams.FILL_PARENT));
			unActiveTabBefore.setBackgroundDrawable(FormsUtils.createBgForNewsUnderMenu((CribSheetApplication)getApp(), R.drawable.under_no_active_tab_pixel_transparensy2));
			unActiveTabBefore.addView(new TextView(context));
			layoutNewsUnderMenu.addView(unActiveTabBefore);
			
			LinearLayout activeTab = new LinearLayout(context);
			activeTab.setLayoutParams(new LayoutParams(sizeActiveTab, LayoutParams.FILL_PARENT));
			activeTab.setBackgroundDrawable(FormsUtils.createBgForNewsUnderMenu((CribSheetApplication)getApp(), R.drawable.under_active_tab_pixel_v3));
			activeTab.addView(new TextView(context));
			layoutNewsUnderMenu.addView(activeTab);
			
			LinearLayout unActiveTab = new LinearLayout(context);
			unActiveTab.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			unActiveTab.setBackgroundDrawable(FormsUtils.createBgForNewsUnderMenu((CribSheetApplication)getApp(), R.drawable.under_no_active_tab_pixel_transparensy2));
			unActiveTab.addView(new TextView(context));
			layoutNewsUnderMenu.addView(unActiveTab);
			
		} else if(tabsCount == 1){
			int screenWidth = ((CribSheetApplication) getApp()).getResources().getDisplayMetrics().widthPixels;
			int sizeActiveTab = screenWidth / tabsCount;
			
			LinearLayout activeTab = new LinearLayout(context);
			activeTab.setLayoutParams(new LayoutParams(sizeActiveTab, LayoutParams.FILL_PARENT));
			activeTab.setBackgroundDrawable(FormsUtils.createBgForNewsUnderMenu((CribSheetApplication)getApp(), R.drawable.under_active_tab_pixel_v3));
			activeTab.addView(new TextView(context));
			layoutNewsUnderMenu.addView(activeTab);
			
			LinearLayout unActiveTab = new LinearLayout(context);
			unActiveTab.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			unActiveTab.setBackgroundDrawable(FormsUtils.createBgForNewsUnderMenu((CribSheetApplication)getApp(), R.drawable.under_no_active_tab_pixel_transparensy2));
			unActiveTab.addView(new TextView(context));
			layoutNewsUnderMenu.addView(unActiveTab);
		} else{
			layoutNewsUnderMenu.setBackgroundDrawable(FormsUtils.createBgForNewsUnderMenu((CribSheetApplication)getApp(), R.drawable.two_tabs_2nd_empty));
		}
	}

	/**
	 * Creates and initializes WebView. 
	 * @return {@link LinearLayout} that contains {@link WebView}
	 */
	private LinearLayout createWebView(Context theContext){
		// Padding of 10 * scale gives 10 density-independent pixels on each side.
		float scale = theContext.getResources().getDisplayMetrics().density;
		
        LinearLayout layoutContent = new LinearLayout(theContext);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layoutContent.setLayoutParams(lp);		
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		
		webView = new WebView(theContext);
		webView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		webView.setFadingEdgeLength(0);
		webView.setPadding((int)(10 * scale), (int)(10*scale), (int)(10*scale), (int)(10*scale));

		// When loading reaches 100, the work is posted 100 ms later. It re-measures the
		// wrap_content web view for the new content and returns the scroll area to the top, so a
		// new page never opens mid-scroll.
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					new Handler().postDelayed(new Runnable() {
						public void run() {
							webView.requestLayout();
							scroll.fullScroll(View.FOCUS_UP);
						}
					}, 100);
				}
			}
		});
		
		layoutContent.addView(webView);
		return layoutContent;
	}
	
	/**
	 * Update view with new content
	 * @param thePage {@link PageVO}
	 */
	public void update(PageVO thePage, boolean isFromTopicsList){
		// Clear old data
		webView.clearView();
		// Send Flurry event of viewing the topics details screen
		FlurryEvent event = FlurryEventsFactory.createViewTopicEvent(thePage);
		// The view event is sent on every update, whether it comes from the list, the navigation
		// buttons or elsewhere.
		FlurryClient.sendEvent(event);
		// Stored before the deals section so the click listeners created below read this page.
		tempPage = thePage;
		// Drops the previous topic's resource views before new ones are added.
		layoutRes.removeAllViews();
		
		try {
			// A JSON failure is only printed, and the page still loads with whatever longhand it
			// holds.
			TopicsUtils.fixLonghand(thePage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		shareBar.setShareObject(ShareObjectFactory.createShareObject(thePage));
		
		String htmldata = thePage.getLonghand();
		Log.d(TAG, htmldata);
		Log.d(TAG, thePage.getImageBase());
		// Sets text and images
		webView.loadDataWithBaseURL("fake://not/needed", htmldata, "text/html", "UTF-8", "");
		
		// Sets resources for CribSheets
		DealsProxy proxy = (DealsProxy)Model.instance().getProxy("deals.proxy");
		// Resources, banners, the topic-viewed event and the viewed state are updated only when
		// the deals proxy exists.
		if (proxy != null){
			List<SponsoredContentVO> listResources = proxy.getDealByTopicId(thePage.getId());
			int resCount = listResources.size();
			if (resCount > 0){
				LinearLayout layoutRes = ViewsFactory.createResourceItem(context, listResources);
				layoutRes.setFocusable(true);
				layoutRes.setFocusableInTouchMode(true);
				layoutRes.setClickable(true);
				// The new resource block asks for focus, including in touch mode.
				layoutRes.requestFocus();
				layoutRes.requestFocusFromTouch();
				this.layoutRes.addView(layoutRes);
			}
			
			// Sets Deal banners
			bannerConttroller.stopDisplaying();
			bannerConttroller.update(listResources,thePage);
			bannerConttroller.startDisplaying();
			
			if(isFromTopicsList){
				//flurry event for topic
				String hasResources = "No";
				if(resCount>0){
					hasResources = "Yes";
				}
				FlurryEvent eventtopicsViewed = FlurryEventsFactory.createTopicViewedEvent(thePage.getName(), hasResources );
				FlurryClient.sendEvent(eventtopicsViewed);
			}
			TopicsProxy	topicsProxy = (TopicsProxy)Model.instance().getProxy("topics.proxy");
			// The viewed flag is stored through the topics proxy and also set on the page object
			// itself.
			topicsProxy.updateTopicViedState(thePage.getId(), true);
			thePage.setViewed(true);
		}
		//CribSheets action listener
		initItemClick(thePage.getId());
		// Runs last, so navigation steps from the page just shown.
		initTopicPosition(thePage);
	}
	/**
	 * Linear search by id. For ids [5, 9, 12] and page 9, currentIndex becomes 1. If the id is
	 * absent, currentIndex keeps its old value.
	 */
	private void initTopicPosition(PageVO thePage){
		int id = thePage.getId();
		int size = topicsList.size();
		for (int i = 0; i < size; i++) {
			PageVO vo = topicsList.get(i);
			if (vo.getId() == id){ 
				currentIndex = i;
				break; 
			}
		}
	}
	
	/**
	 * Steps forward with wraparound: with size 3 and index 2 it returns element 0. It needs a
	 * non-empty list.
	 */
	private PageVO getNextTopic(){
		int size = topicsList.size();
		PageVO vo;
		if (currentIndex < (size - 1)){
			vo = topicsList.get(++currentIndex);
		}else{
			currentIndex = 0;
			vo = topicsList.get(currentIndex);
		}
		return vo;
	}
	
	/**
	 * Steps back with wraparound: with index 0 and size 3 it returns element 2.
	 */
	private PageVO getPrevTopic(){
		int size = topicsList.size();
		PageVO vo;
		if (currentIndex >  0){
			vo = topicsList.get(--currentIndex);
		}else{
			currentIndex = size - 1;
			vo = topicsList.get(currentIndex);
		}
		return vo;
	}
	
	/**
	 * Id of the last clicked deal; it is 0 until a click happens. updateOnClickDeals marks the
	 * matching resource reviewed.
	 */
	private int idTemp;
	
	/**
	 * Uses each resource id as a view id to find the item inside the whole screen, so the resource
	 * views just added must carry those ids.
	 */
	private void initItemClick(final Integer theTopicId){
		DealsProxy proxy = (DealsProxy)Model.instance().getProxy("deals.proxy");
		List<SponsoredContentVO> listResources = proxy.getDealByTopicId(theTopicId);
		int size = listResources.size();
		for(int i = 0; i < size ; i ++){
			final LinearLayout layoutResource=(LinearLayout)viewTopicDetails.findViewById(listResources.get(i).getId());
			final SponsoredContentVO scvo= listResources.get(i);
			// The topic name is set before the click event is built from this resource.
			scvo.setTopicName(tempPage.getName());
			layoutResource.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FlurryEvent event = FlurryEventsFactory.createDealsDetailsEvent(scvo, "life101_detail");
					FlurryClient.sendEvent(event);
					int dealId=scvo.getId();
					Log.d(TAG, "Deals id "+ dealId);
					InternalAppCommand command= new OpenDealCommand(context, dealId);
					command.execute();
					// The id is stored before the rebuild so the clicked resource is flagged
					// reviewed in the new views.
					idTemp = dealId;
					updateOnClickDeals(tempPage);
				
				}
			});	
		}
	}
	
	/**
	 * Rebuilds only the resource list and banners for the page, flagging the resource matching
	 * idTemp. It does not reload the web view, send events or change the viewed state.
	 */
	public void updateOnClickDeals(PageVO thePage){
		layoutRes.removeAllViews();
		DealsProxy proxy = (DealsProxy)Model.instance().getProxy("deals.proxy");
		if (proxy != null){
			List<SponsoredContentVO> listResources = proxy.getDealByTopicId(thePage.getId());
			for(int index=0;index<listResources.size();index++) {
				int id=listResources.get(index).getId();
				// Compares each resource's id with the last clicked deal id; only a match is
				// flagged.
				if(id==idTemp){
					listResources.get(index).setReview(true);
					Logger.logD(TAG, "[updateOnClickDeals] resourse id update = "+idTemp);
				}
			}
			int resCount = listResources.size();
			if (resCount > 0){
				LinearLayout layoutRes = ViewsFactory.createResourceItem(context, listResources);
				layoutRes.setFocusable(true);
				layoutRes.setFocusableInTouchMode(true);
				layoutRes.setClickable(true);
				layoutRes.requestFocus();
				layoutRes.requestFocusFromTouch();
				this.layoutRes.addView(layoutRes);
			}
			
			bannerConttroller.stopDisplaying();
			bannerConttroller.update(listResources,thePage);
			bannerConttroller.startDisplaying();
		}
			//CribSheets action listener
			initItemClick(thePage.getId());
			initTopicPosition(thePage);
	}
	
	/**
	 * Casts the application context, which must be a CribSheetApplication.
	 */
	private CribSheetApplication getApp(){
		return (CribSheetApplication) context.getApplicationContext();
	}
	
	/**
	 * Stops only the banner rotation; the web view and lists stay as they are.
	 */
	public void stopDisplaying(){
		bannerConttroller.stopDisplaying();
	}

	/**
	 * Stores the reference given; position lookups and navigation read this list directly.
	 */
	public void setTopicsList(List<PageVO> topicsList) {
		this.topicsList = topicsList;
		
	}
	
}

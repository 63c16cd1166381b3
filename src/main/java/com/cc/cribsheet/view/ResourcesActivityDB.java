/*
 * Shows a list of sponsored deals grouped under topic headers and a details view for a single
 * deal, switching between them with a ViewFlipper. The field list is shared by both controllers,
 * and doLoadResources refills it in place from the deals proxy: first a non-content placeholder,
 * then for each sorted topic page a non-content title item followed by that page's deals. Tapping
 * a content row opens the details at that index. Returning to the list happens through the close
 * listener, the Back key, a tab touch or broadcasts, and each path scrolls the list back to the
 * details controller's current position. Impression events go to Flurry as the list or a deal is
 * shown.
 */
package com.cc.cribsheet.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.R;
import com.cc.cribsheet.interfaces.OnCloseDealListener;
import com.cc.cribsheet.interfaces.OnDisplayDealDetailsListener;
import com.cc.cribsheet.model.DealsProxy;
import com.cc.cribsheet.model.FeaturesProxy;
import com.cc.cribsheet.model.TopicsProxy;
import com.cc.cribsheet.model.flurry.FlurryClient;
import com.cc.cribsheet.model.flurry.FlurryEvent;
import com.cc.cribsheet.model.flurry.FlurryEventsFactory;
import com.cc.cribsheet.model.vo.PageVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.share.fb.FBShareClient;
import com.cc.cribsheet.utils.FormsUtils;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.controller.DealsController;
import com.cc.cribsheet.view.controller.DealsDetailsPrevNextController;
import com.cc.cribsheet.view.dialogs.DialogDisclaimer;
import com.cc.cribsheet.view.ui.views.FormsIntermediateView;
import com.cc.cribsheet.view.ui.views.PollsIntermediateView;
import com.ls.model.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourcesActivityDB extends Activity {

	private static final String	TAG					= ResourcesActivityDB.class.getName();

	private LinearLayout		viewDealsDetails;
	private View				viewDealsList;
	private DealsController		dealsController;
	private ViewFlipper			flipper;
	/**
	 * Rows shown by both controllers. Only SponsoredContentVO items with isContent() true are real
	 * deals; index 0 and the topic title rows are not.
	 */
	private List<SponsoredContentVO> list;
	private DealsDetailsPrevNextController dealsDetailsController;

	private FBShareClient		client;
	
	/**
	 * Index of the deal last opened in the details view; also restored from the details controller
	 * after a form or poll returns.
	 */
	private int currentIndex = 0;
	/**
	 * Guards registerReceiver, which both onCreate and onResume call, so the receiver is
	 * registered once and unregistered once in onDestroy.
	 */
	private boolean isReceiverRegistered;

	/**
	 * Lazily creates one FBShareClient, so the two controllers built in initFlipper and
	 * onActivityResult all use the same instance.
	 */
	private FBShareClient getFBClient() {
		if (client == null) {
			client = new FBShareClient(this);
		}
		return client;
	}

	/**
	 * doLoadResources runs before openResource so the deal id lookup searches the freshly rebuilt
	 * list. List impressions are logged only when child 0 (the list) is on screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		dealsController.updateList(list);
		doRegisterReciever();
		doLoadResources();
		openResource();
		if (flipper.getDisplayedChild() == 0) {
			logDealsImprEvent();
		}
		FlurryEvent event = FlurryEventsFactory.createTabDealsEvent();
		FlurryClient.sendEvent(event);
		Logger.logD(TAG, "[onResume] current index = " + currentIndex);
		dealsController.scroolToPosition(currentIndexToListScrooll);
	}

	/**
	 * Clears the application's open-resources flag and stops the timed tab event before the
	 * activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		getApp().setShouldResourcesOpen(false);
		FlurryClient.stopEvent("tab_navigation_life101");
		super.onPause();
	}

	/**
	 * initModel must run first because initFlipper hands the list to both controllers, and
	 * initFlipper must precede doLoadResources, which calls dealsController.initialize().
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logD(TAG, "[onCreate] started");
		initModel();
		initFlipper();
		initTabListener();
		doLoadResources();
		doRegisterReciever();
	}

	private void initFlipper() {
		flipper = new ViewFlipper(this);
		viewDealsList = LayoutInflater.from(this).inflate(R.layout.resources, null);
		viewDealsDetails = new LinearLayout(this);
		dealsDetailsController = new DealsDetailsPrevNextController(viewDealsDetails, list, getFBClient());
		
		// Returning to the list through this listener also logs list impressions again.
		dealsDetailsController.setListenerCloseDeal(new OnCloseDealListener() {
			
			@Override
			public void onCloseDeal(boolean shouldClose) {
				if(shouldClose){
					flipper.setDisplayedChild(Views.VIEW_DEALS_LIST);	
					logDealsImprEvent();
				}	
			}
		});
		dealsController = new DealsController(viewDealsList, list, getFBClient());
		// Index 0 is the placeholder and title rows are not content, so both are ignored. For
		// example, tapping index 2 in [placeholder, title, deal] opens that deal, records it for
		// later scrolling and marks its review feature.
		dealsController.setOnDisplayDealDetailsListener(new OnDisplayDealDetailsListener() {

			@Override
			public void onResourceDisplay(int theDealIndex) {
				if(theDealIndex > 0){
					SponsoredContentVO scvo = list.get(theDealIndex);
					if(!scvo.isContent()){
						return;
					}
					
					currentIndex = theDealIndex;
					currentIndexToListScrooll = theDealIndex;
					dealsDetailsController.update(theDealIndex);
					flipper.setDisplayedChild(Views.VIEW_DEALS_DETAILS);
					// features
					FeaturesProxy proxy = (FeaturesProxy) Model.instance().getProxy("features.proxy");
					proxy.updateReviewFeature(scvo.getId());
					
					FlurryEvent event = FlurryEventsFactory.createDealsImprEvent(scvo, "deals_detail");
					FlurryClient.sendEvent(event);
					
				}
				
			}
		});
		// The order of addView sets the child indices: the list is 0 and the details view is 1,
		// matching the Views constants.
		flipper.addView(viewDealsList);
		flipper.addView(viewDealsDetails);
		setContentView(flipper);

	}
	
	/**
	 * Every result is first passed to the Facebook client. When a form or poll activity returns,
	 * the deals proxy is updated and the list rebuilt, and the details view is redrawn at the
	 * position it was showing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.logD(TAG, "requestCode = " + requestCode);
		getFBClient().authorizeCallback(requestCode, resultCode, data);
		
		DealsProxy proxy = (DealsProxy)Model.instance().getProxy("deals.proxy");
		switch (requestCode) {
		case FormsIntermediateView.FORMS_ACTIVITY:
			currentIndex = dealsDetailsController.getCurrentPosition();
			proxy.update();
			doLoadResources();
			dealsDetailsController.update(currentIndex);
			break;
		case PollsIntermediateView.POLLS_ACTIVITY:
			currentIndex = dealsDetailsController.getCurrentPosition();
			proxy.update();
			doLoadResources();
			dealsDetailsController.update(currentIndex);
			break;
		}
	}

	/**
	 * Opens a deal requested through the application, if any. A value above -1 is a pending deal
	 * id. It is matched against getId() of each row, skipping null ids, and the request is reset
	 * to -1 so it is handled once. If no row matches, the list stays shown.
	 */
	private void openResource() {
		int dealId = getApp().getDealIdForOpen();
		if (dealId > -1) {
			int index = -1;
			int size = list.size();
			for (int i = 0; i < size; i++) {
				SponsoredContentVO scVO = list.get(i);
				Integer id = scVO.getId();
				if (id != null && id.intValue() == dealId) {
					index = i;
					break;
				}
			}
			if (index > -1) {
				currentIndex = index;
				dealsDetailsController.update(index);
				flipper.setDisplayedChild(Views.VIEW_DEALS_DETAILS);
			}
			getApp().setDealIdForOpen(-1);
		}
	}

	/**
	 * Listens for "cmd.deals", which reloads the list, and "tab.was.selected", which may return
	 * from the details view.
	 */
	private void doRegisterReciever() {
		if (isReceiverRegistered) {
			return;
		}
		isReceiverRegistered = true;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cmd.deals");
		intentFilter.addAction("tab.was.selected");
		registerReceiver(receiver, intentFilter);
	}

	private void initModel() {
		FlurryClient.pageViewEvent();
		list = new ArrayList<SponsoredContentVO>();
	}

	/**
	 * Clears and refills the same list object instead of replacing it, so the field keeps pointing
	 * at the object passed to both controllers. The placeholder added first keeps real rows at
	 * index 1 and above.
	 */
	private void doLoadResources() {
		Logger.logD(TAG, "Load Deals Resources");
		list.clear();
		SponsoredContentVO emptyItem = new SponsoredContentVO();
		emptyItem.setContent(false);
		list.add(emptyItem);
		DealsProxy resProxy = (DealsProxy) Model.instance().getProxy("deals.proxy");
		list.addAll(createDealsList1(resProxy));
		dealsController.initialize();
	}

	/**
	 * Groups deals by their topic page, copying the page name onto each deal. For example, deals A
	 * and C under page P2 and B under P1 give, if P1 sorts first, [title P1, B, title P2, A, C].
	 */
	private List<SponsoredContentVO> createDealsList1(DealsProxy theProxy) {
		List<SponsoredContentVO> listToReturn = new ArrayList<SponsoredContentVO>();
		List<PageVO> tempTopics = new ArrayList<PageVO>();
		List<SponsoredContentVO> listDeals = theProxy.getListDeals();

		TopicsProxy topic = (TopicsProxy) Model.instance().getProxy("topics.proxy");

		Map<PageVO, List<SponsoredContentVO>> mapDeals = new HashMap<PageVO, List<SponsoredContentVO>>();

		int sizeDeals = listDeals.size();
		Logger.logD(TAG, "list deals size = " + sizeDeals);
		for (int index = 0; index < sizeDeals; index++) {
			SponsoredContentVO sponsored = listDeals.get(index);
			int id = sponsored.getTopicId();

			PageVO page = topic.getTopic(id);
			sponsored.setTopicName(page.getName());
			
			tempTopics.add(page);

			// Pages act as map keys, so deals fall into the same group only when their PageVO
			// objects are equal as HashMap keys.
			if (mapDeals.containsKey(page)) {
				mapDeals.get(page).add(sponsored);
			}
			else {
				List<SponsoredContentVO> list = new ArrayList<SponsoredContentVO>();
				list.add(sponsored);
				mapDeals.put(page, list);
			}
		}

		// Sorting keyset
		List<PageVO> pagesList = new ArrayList<PageVO>();
		pagesList.addAll(mapDeals.keySet());
		
		Logger.logD(TAG, "PAgeList   " + pagesList.size());
		// Header order follows PageVO's own ordering. Deals within a page keep the order the proxy
		// returned them in.
		Collections.sort(pagesList);

		int sizePages = pagesList.size();

		// Adding to list. Title of page than list of Deals associated with it.
		for (int index = 0; index < sizePages; index++) {
			PageVO page = pagesList.get(index);
			List<SponsoredContentVO> listSp = mapDeals.get(page);
			Logger.logD(TAG, "Pave VO  page = " + page.getName());
			SponsoredContentVO svo = new SponsoredContentVO();
			svo.setTitle(page.getName());
			svo.setContent(false);
			listToReturn.add(svo);
			listToReturn.addAll(listSp);
		}

		return listToReturn;
	}
	
	/**
	 * Sends one list impression per content row, skipping the placeholder and the titles. The loop
	 * runs on an AsyncTask, off the UI thread.
	 */
	private void logDealsImprEvent() {
		AsyncTask<List<SponsoredContentVO>,Void, Void> task = new AsyncTask<List<SponsoredContentVO>,Void, Void>(){

			@Override
			protected Void doInBackground(List<SponsoredContentVO>... params) {
				List<SponsoredContentVO> listContent = params[0];
				int size = listContent.size();
				for(int i = 0; i < size; i++){
					SponsoredContentVO scvo = listContent.get(i);
					boolean isContent = scvo.isContent();
					if(isContent){
						FlurryEvent event = FlurryEventsFactory.createDealsImprEvent(scvo, "deals_list");
						FlurryClient.sendEvent(event);
					}
				}
				return null;
			}
		};
		// A copy, as doLoadResources refills the list on this thread while the task reads it.
		task.execute(new ArrayList<SponsoredContentVO>(list));
	}

	/**
	 * Attaches to the deals tab view in the parent activity's layout, so this activity must be
	 * hosted inside a parent that has layout_resources_tab.
	 */
	private void initTabListener() {
		LinearLayout view = (LinearLayout) this.getParent().findViewById(R.id.layout_resources_tab);
		view.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				dealsController.updateAdapter();
				flipper.setDisplayedChild(Views.VIEW_DEALS_LIST);
				doLoadResources();
				Logger.logD(TAG, "Deals tab Touch");
				currentIndexToListScrooll = dealsDetailsController.getCurrentPosition();
				dealsController.scroolToPosition(currentIndexToListScrooll);
				Logger.logD(TAG, "position = " + currentIndexToListScrooll);
				// Returning false leaves the touch unconsumed, so the tab's own handling still
				// runs after the list is reset.
				return false;
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = new MenuInflater(getApplicationContext());
		menuInflater.inflate(R.menu.resources_tab_menu, menu);
		setMenuBackground();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		boolean returnItem;
		switch (id) {
		case R.id.resourses_menu_disclaimer:
			DialogDisclaimer dialog = new DialogDisclaimer(this);
			dialog.show();
			returnItem = true;
			break;
		default:
			returnItem = super.onOptionsItemSelected(item);
			break;
		}
		return returnItem;
	}

	/**
	 * Installs a factory on this activity's inflater that restyles only icon menu item views:
	 * focused and pressed background states and black text.
	 */
	protected void setMenuBackground() {
		Logger.logE("NewsActivity", "Enterting setMenuBackGround");
		getLayoutInflater().setFactory(new LayoutInflater.Factory() {
			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs) {
				if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
					try {
						final View view = getLayoutInflater().createView(name, null, attrs);
						// The styling is posted to run after createView returns, applying to the
						// view that was just built.
						new Handler().post(new Runnable() {
							public void run() {
								StateListDrawable drawables = new StateListDrawable();
								drawables.addState(new int[] { android.R.attr.state_focused },
										FormsUtils.createBgForSponsor(getApp(), R.drawable.news_title_bg_gradient_new2_v1));
								drawables.addState(new int[] { android.R.attr.state_pressed /* pressed */},
										FormsUtils.createBgForSponsor(getApp(), R.drawable.news_title_bg_gradient_new2_v2));

								view.setBackgroundDrawable(drawables);
								((TextView) view).setTextColor(Color.BLACK);
							}
						});
						return view;
					}
					catch (InflateException e) {
					}
					catch (ClassNotFoundException e) {
					}
				}
				// Returning null for other names, or when creation throws, lets the inflater build
				// the view its normal way.
				return null;
			}
		});
	}

	/**
	 * The list is pushed to the controller on every key press. Back while the details view (child
	 * 1) is shown returns to the list and consumes the event. Any other key reloads the list and
	 * is passed on.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean toReturn;
		dealsController.updateList(list);
		if(keyCode == KeyEvent.KEYCODE_BACK && flipper.getDisplayedChild() == 1){
			flipper.setDisplayedChild(Views.VIEW_DEALS_LIST);
			logDealsImprEvent();
			doLoadResources();
			currentIndexToListScrooll = dealsDetailsController.getCurrentPosition();
			dealsController.scroolToPosition(currentIndexToListScrooll);
			toReturn = true;
		} else{
			Logger.logD(TAG, "Update deals list. Come from Topics or News Banner");
			doLoadResources();
			toReturn = super.onKeyDown(keyCode, event);
		}
		return toReturn;

	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	/**
	 * List position to scroll back to. It is set when a deal opens and afterwards read from the
	 * details controller.
	 */
	private int currentIndexToListScrooll = 0;
	/**
	 * Registered in doRegisterReciever and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("cmd.deals")) {
				doLoadResources();
				dealsController.updateAdapter();	
				currentIndexToListScrooll  = dealsDetailsController.getCurrentPosition();
				Logger.logD(TAG, "[receiver] current position to scroll is = " + currentIndexToListScrooll);
				dealsController.scroolToPosition(currentIndexToListScrooll);
			}
			// Reads the int extra "extra.error" (default -1). Only the value 2 switches back to
			// the list and rescrolls.
			if (action.equals("tab.was.selected")) {
				int positionToScroll = intent.getIntExtra("extra.error", -1);
				if(positionToScroll == 2){
					flipper.setDisplayedChild(Views.VIEW_DEALS_LIST);
					currentIndexToListScrooll  = dealsDetailsController.getCurrentPosition();
					dealsController.scroolToPosition(currentIndexToListScrooll);
				}
			}
		}
	};

	/**
	 * Child indices of the flipper, fixed by the order views are added in initFlipper.
	 */
	private class Views {

		public static final int	VIEW_DEALS_LIST		= 0;
		public static final int	VIEW_DEALS_DETAILS	= 1;

	}

	private CribSheetApplication getApp() {
		return (CribSheetApplication) getApplication();
	}
}

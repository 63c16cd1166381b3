/*
 * Drives a news list screen by wiring its views and keeping one list of news items that the list
 * rows, click handler and editing methods all share. The constructor finds the views, hides two
 * layouts and hands the content area to a NewsLayoutController, to which every show method
 * delegates. initAdapter fills the list from a NewsModel and builds the adapter; loadMore, refresh
 * and the remove or mark methods then change that list and notify the adapter. Set the share and
 * load-more listeners before initAdapter, because their values are passed to the adapter only when
 * it is built. The banner controller is replaced, not reused, and any previous one is stopped
 * first.
 */
package com.cc.cribsheet.view.controller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.Launcher;
import com.cc.cribsheet.R;
import com.cc.cribsheet.adapters.NewsAdapter;
import com.cc.cribsheet.interfaces.OnDisplayNewsDetailsListener;
import com.cc.cribsheet.interfaces.OnLoadMoreListener;
import com.cc.cribsheet.interfaces.OnShareStoryListener;
import com.cc.cribsheet.model.AgentStateHolder;
import com.cc.cribsheet.model.FeaturesProxy;
import com.cc.cribsheet.model.FeedContentProxy;
import com.cc.cribsheet.model.NewsItem;
import com.cc.cribsheet.model.NewsModel;
import com.cc.cribsheet.model.TopicsProxy;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.utils.CribSheetUtils;
import com.cc.cribsheet.utils.FormsUtils;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.FeedsActivity;
import com.cc.cribsheet.view.dialogs.DialogDisableFeed;
import com.cc.cribsheet.view.dialogs.DialogShareAppFTE;
import com.ls.model.Model;

import java.util.Iterator;
import java.util.List;

public class NewsListController
{

	public static final String TAG = NewsListController.class.getName();

	private List<NewsItem> listNews;
	private ListView listView;

	private OnShareStoryListener shareListener;
	private OnLoadMoreListener loadMoreListener;
	private OnDisplayNewsDetailsListener onDisplayNewsDetailsListener;

	/**
	 * Sent to FeedsActivity as the extra "extra.updated.screen.visible" when openFeedsActivity
	 * runs.
	 */
	private boolean isUpdateRequired;
	private DialogShareAppFTE dialog;
	private TextView textSponsor;
	private NewsBannerController bannerController;
	private NewsAdapter adapter;
	private NewsModel model;
	/**
	 * A Boolean that may be null; openFeedsActivity treats null the same as false.
	 */
	private Boolean error;
	/**
	 * Set only by a row click while a details listener is registered, and 0 until then; read back
	 * through getPosition.
	 */
	private int positionInList;
	private NewsLayoutController layoutController;

	private View viewNewsList;

	public NewsListController(View theView)
	{
		viewNewsList = theView;
		init();
	}

	/**
	 * Runs once from the constructor, so every view lookup here needs theView to be the inflated
	 * news list layout.
	 */
	private void init()
	{

		isUpdateRequired = false;
		model = new NewsModel();
		listView = (ListView) viewNewsList.findViewById(android.R.id.list);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		listView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				if (onDisplayNewsDetailsListener != null)
				{
					// The clicked position indexes listNews directly, so the adapter rows must
					// keep the same order as listNews.
					NewsItem item = listNews.get(position);
					onDisplayNewsDetailsListener.onNewsItemSelected(item);
					positionInList = position;
				}

			}
		});

		// Both layouts start hidden; this class never shows them again.
		LinearLayout layoutNewsUnderMenu = (LinearLayout) viewNewsList.findViewById(R.id.layout_news_under_menu);
		layoutNewsUnderMenu.setVisibility(View.GONE);
		LinearLayout layoutShadow = (LinearLayout) viewNewsList.findViewById(R.id.layout_shadow_news);
		layoutShadow.setVisibility(View.GONE);

		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		textSponsor = (TextView) viewNewsList.findViewById(R.id.text_sponsor_name);
		// The sponsor name from ApplicationInfo is only the starting text; setDisplayName can
		// replace it later.
		textSponsor.setText(appInfo.getDisplayname());
		Button buttonCustomize = (Button) viewNewsList.findViewById(R.id.buttonCustomize);
		buttonCustomize.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openFeedsActivity();
			}
		});

		LinearLayout layoutContent = (LinearLayout) viewNewsList.findViewById(R.id.layoutContent);
		layoutController = new NewsLayoutController(layoutContent);

	}

	public void openFeedsActivity()
	{
		Intent intent = new Intent(viewNewsList.getContext(), FeedsActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("extra.updated.screen.visible", isUpdateRequired);
		Logger.logD(TAG, "is error = true" + error);
		// Only an error set to true adds the FeedsActivity.TAG extra.
		if (error != null && error)
		{

			Logger.logD(TAG, "is error = true" + error);

			intent.putExtra(FeedsActivity.TAG, true);
		}
		Launcher.launchActivity(viewNewsList.getContext(), intent);

	}

	public void initUnderMenuLine(int tabsCount, Activity theActivity)
	{

		CribSheetUtils.initNewsUnderMenuLine(tabsCount, theActivity);
	}

	/**
	 * Only a count of exactly 3 picks the 3-tab gradient; any other value, for example 2 or 4,
	 * gets the 2-tab one.
	 */
	public void initTitle(int tabsCount)
	{
		LinearLayout layoutSponsor = (LinearLayout) viewNewsList.findViewById(R.id.layout_sponsor_name);
		if (tabsCount == 3)
		{

			layoutSponsor.setBackgroundDrawable(FormsUtils.createBgForSponsor(viewNewsList.getContext(),
					R.drawable.news_title_bg_gradient_3t));

		}
		else
		{

			layoutSponsor.setBackgroundDrawable(FormsUtils.createBgForSponsor(viewNewsList.getContext(),
					R.drawable.news_title_bg_gradient_2t));

		}
	}

	public void initBanner()
	{
		AgentStateHolder holder = AgentStateHolder.getHolder();

		// These logs only report the states; only state 5 decides whether a new banner is built.
		Logger.logD(TAG, "[initBanner] contains GET_DEALS = " + holder.contains(8));
		Logger.logD(TAG, "[initBanner] contains GET_TOPICS = " + holder.contains(5));

		if (holder.contains(5))
		{

			// The old controller is stopped before its reference is overwritten, because after
			// that no method here can reach it to stop it. When state 5 is missing, nothing
			// changes and any running banner is left as it is.
			if (bannerController != null)
			{
				bannerController.stop();
			}
			ViewSwitcher switcher = (ViewSwitcher) viewNewsList.findViewById(R.id.viewSwitcher);
			bannerController = new NewsBannerController(switcher);
			bannerController.start();

		}
	}

	/**
	 * Works like initBanner, but the new banner depends on the topics proxy reporting topics
	 * instead of on the agent state.
	 */
	public void startInitBanner()
	{
		TopicsProxy topicsProxy = (TopicsProxy) Model.instance().getProxy("topics.proxy");
		boolean isTopicsAvailable = topicsProxy.isTopicsAvailable();

		if (isTopicsAvailable)
		{

			if (bannerController != null)
			{
				bannerController.stop();
			}
			ViewSwitcher switcher = (ViewSwitcher) viewNewsList.findViewById(R.id.viewSwitcher);
			bannerController = new NewsBannerController(switcher);
			bannerController.start();

		}
	}

	public void initAdapter()
	{
		AgentStateHolder holder = AgentStateHolder.getHolder();

		// the list is built only once both required agent states are present
		if (holder.contains(4)
				&& holder.contains(7))
		{

			
			// The model is updated before its list is read, so the adapter gets the latest items.
			// Each call builds a fresh adapter and hides the progress bar.
			model.update();

			listNews = model.getListNews();

			adapter = new NewsAdapter(viewNewsList.getContext(), listNews, loadMoreListener, shareListener);
			listView.setAdapter(adapter);
			layoutController.showNewsList();

			displayLoading(false);

		}
	}

	public void displayLoading(boolean display)
	{
		ProgressBar progressUpdating = (ProgressBar) viewNewsList.findViewById(R.id.progress_update);
		if (display)
		{
			progressUpdating.setVisibility(View.VISIBLE);
		}
		else
		{
			progressUpdating.setVisibility(View.GONE);
		}
	}

	/**
	 * Needs initAdapter to have run, since the adapter used here is only created there. The model
	 * loads the next page, then updates, and only then is its list read back.
	 */
	public void loadMore()
	{
		model.loadMore();
		model.update();

		listNews = model.getListNews();

		adapter.notifyDataSetChanged();
	}

	public void setListNews(List<NewsItem> theNewsItem)
	{
		listNews = theNewsItem;
	}

	/**
	 * Passes the current list to the adapter before notifying it, and does nothing while no
	 * adapter exists.
	 */
	public void refreshAdapter()
	{
		if (adapter != null)
		{
			adapter.updateListItem(listNews);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Empties the existing list in place instead of replacing it. The refreshing layout is shown
	 * even when there is no list or adapter yet.
	 */
	public void refresh()
	{
		if (listNews != null)
		{
			listNews.clear();
		}
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		layoutController.showRefreshing();
	}

	/**
	 * position indexes listNews, so a value outside the list makes List.get throw
	 * IndexOutOfBoundsException.
	 */
	public void updateAdapter(int position, boolean liked)
	{

		((NewsItem) listNews.get(position)).setLiked(liked);

		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * An id of 0 returns at once. Otherwise only the first item with type 200 and a matching id is
	 * marked, and the loop ends there. Example: with id 12 and the list [type 100 id 12, type 200
	 * id 12], only the second item is marked submitted. Needs listNews to be non-null.
	 */
	public void updateFeatureIconRevied(int theFeatureId)
	{

		if (theFeatureId == 0)
		{
			return;
		}

		int size = listNews.size();
		NewsItem item;
		
		for (int i = 0; i < size; i++)
		{
			item = listNews.get(i);

			// 200 marks a feature item
			if (item.getType() == 200L)
			{
				int id = listNews.get(i).getId();
				if (id == theFeatureId)
				{
					listNews.get(i).setSubmitted(true);
					setListNews(listNews);
					refreshAdapter();
					return;
				}

			}
		}
	}

	public void removeFeedConntend(String theFeedName)
	{

		// Items are removed through the iterator, because removing from the list inside the loop
		// would make the iterator throw ConcurrentModificationException. Names must match exactly
		// with equals.
		Iterator<NewsItem> iterator = listNews.iterator();

		while (iterator.hasNext())
		{
			NewsItem item = (NewsItem) iterator.next();
			Long type = item.getType();
			// 100 marks an item that comes from a feed
			if (type == 100L)
			{
				String feedContent = item.getNewsSourceName();
				if (feedContent.equals(theFeedName))
				{
					iterator.remove();
				}

			}
		}

		FeedContentProxy fcProxy = (FeedContentProxy) Model.instance().getProxy("feedcontent.ptoxy");
		FeaturesProxy featuresProxy = (FeaturesProxy) Model.instance().getProxy("features.proxy");
		int sizeFC = fcProxy.getListFeedContent().size();

		// with no feed content left, the list falls back to the features only
		if (sizeFC == 0)
		{
			List<SponsoredContentVO> listFeatures = featuresProxy.getListFeatures();
			int featuresSize = listFeatures.size();
			// The list is cleared in place and refilled from the features proxy, so it then holds
			// only type 200 items. Both branches use the adapter, so initAdapter must have run.
			listNews.clear();
			NewsItem item;
			for (int i = 0; i < featuresSize; i++)
			{
				SponsoredContentVO vo = listFeatures.get(i);
				item = getNewsItemFromFeature(vo);
				if (item != null)
				{
					listNews.add(item);
				}

			}
			adapter.updateListItem(listNews);
		}
		else
		{
			adapter.updateListItem(listNews);
		}
		
		// The model is updated last, after the displayed list has already been rebuilt.
		model.update();

	}

	/**
	 * Type 200 is what updateFeatureIconRevied looks for, so items built here can be marked later.
	 * The submitted state starts from the feature's review flag.
	 */
	private NewsItem getNewsItemFromFeature(SponsoredContentVO featureVO)
	{

		NewsItem result = new NewsItem();
		result.setType(200L);
		result.setId(featureVO.getId());
		result.setDescription(featureVO.getContentBrief());
		result.setTitle(featureVO.getTitle());
		result.setFeatureType(featureVO.getType());
		result.setThumb(featureVO.getAdImage());
		result.setFeedID(featureVO.getFeedID());
		boolean chechToMark = featureVO.getReview();
		result.setSubmitted(chechToMark);

		return result;

	}

	public void openCustomizeDialogFeedDisable()
	{
		DialogDisableFeed customDialog = new DialogDisableFeed(viewNewsList.getContext());
		customDialog.show();
	}

	public void showDemoSponsorOFF()
	{
		layoutController.showDemoSponsorsOFF();

	}

	public void showFirstLaunch()
	{
		layoutController.showFirstLaunch();
	}

	public void showFirstLaunchViewer()
	{
		layoutController.showFirstLaunchViewer();
	}

	public void showRefreshing()
	{
		layoutController.showRefreshing();
	}

	public void showNoConnection(OnClickListener theListener)
	{
		layoutController.showNoConnection(theListener);
	}

	public void showError(OnClickListener theListener)
	{
		layoutController.showError(theListener);
	}

	public void showAppIsApdated()
	{
		layoutController.showAppIsApdated();
	}

	public void showNoFeeds()
	{
		layoutController.showNoFeeds();
	}

	public void showNewsList()
	{
		layoutController.showNewsList();
	}

	public void showNoInternetConnection()
	{
		layoutController.showNoInternetConnection();
	}

	/**
	 * Returns the same list object that the controller changes, not a copy.
	 */
	public List<NewsItem> getNewsList()
	{
		return listNews;
	}

	public void stopBanner()
	{
		if (bannerController != null)
		{
			bannerController.stop();
		}
	}

	public void setDisplayName(String theSponsorName)
	{
		textSponsor.setText(theSponsorName);
	}

	public void setShareListener(OnShareStoryListener shareListener)
	{
		this.shareListener = shareListener;
	}

	public void setLoadMoreListener(OnLoadMoreListener loadMoreListener)
	{
		this.loadMoreListener = loadMoreListener;
	}

	public void setOnDisplayNewsDetailsListener(OnDisplayNewsDetailsListener onDisplayNewsDetailsListener)
	{

		this.onDisplayNewsDetailsListener = onDisplayNewsDetailsListener;
	}

	/**
	 * The three listeners are captured once here and handed to a new share dialog on each tap of
	 * the give-the-app button.
	 */
	public void setOnShareAppListener(final OnClickListener onShareAppListener,
			final OnClickListener onShareAppTwitter, final OnClickListener listenerShareAppEmain)
	{

		Button buttonShareApp = (Button) viewNewsList.findViewById(R.id.buttonGiveTheApp);
		buttonShareApp.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				openShareDialog(onShareAppListener, onShareAppTwitter, listenerShareAppEmain);

			}
		});

	}
	
	/**
	 * Dismisses only the dialog most recently created by openShareDialog. Calling this before any
	 * share dialog has opened leaves dialog null, and dismiss then throws NullPointerException.
	 */
	public void closeShareDialog() {
		dialog.dismiss();
	}

	public void openShareDialog(OnClickListener onShareAppListener, OnClickListener onShareAppTwitter,
			OnClickListener listenerShareAppEmain)
	{
		// Each call creates a new dialog and overwrites the field, so closeShareDialog can no
		// longer reach an earlier dialog.
		dialog = new DialogShareAppFTE(viewNewsList.getContext());
		dialog.setCustomizeListenerFacebook(onShareAppListener);
		dialog.setCustomizeListenerTwitter(onShareAppTwitter);
		dialog.setCustomizeListenerEmail(listenerShareAppEmain);
		dialog.show();
	}

	public void setError(Boolean error)
	{

		this.error = error;
	}

	/**
	 * Does nothing until initBanner or startInitBanner has created a banner controller.
	 */
	public void setBannerActivation(boolean theActivationStatus)
	{
		if (bannerController != null)
		{
			bannerController.setActive(theActivationStatus);
		}
	}

	public void scrollTo(int xPosition)
	{
		// The argument is passed to setSelection as a list position, which is the same index space
		// as getPosition.
		listView.setSelection(xPosition);
	}

	public int getPosition()
	{
		return positionInList;
	}

	public boolean isUpdateRequired()
	{
		return isUpdateRequired;
	}

	public void setUpdateRequired(boolean isUpdateRequired)
	{
		this.isUpdateRequired = isUpdateRequired;
	}

}

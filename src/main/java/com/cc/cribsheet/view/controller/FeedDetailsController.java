/*
 * Shows the details of one feed story in a vertical LinearLayout supplied by the caller.
 * update(item) gets the story content and its parent feed through two model proxies and sends a
 * story-view analytics event. It then either opens a YouTube watch URL in an external activity or
 * builds a title header, a WebView news layout and a share bar. The WebView client drives the
 * header's progress bar and sends URLs flagged by checkUrl to an external browser. setTabsCount
 * and setDisplayName take effect on the next update, when the header is rebuilt.
 */
package com.cc.cribsheet.view.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.Launcher;
import com.cc.cribsheet.R;
import com.cc.cribsheet.interfaces.OnSecuredUrlOpenedListener;
import com.cc.cribsheet.model.FeedContentProxy;
import com.cc.cribsheet.model.FeedsProxy;
import com.cc.cribsheet.model.NewsItem;
import com.cc.cribsheet.model.factory.ViewsFactory;
import com.cc.cribsheet.model.flurry.FlurryClient;
import com.cc.cribsheet.model.flurry.FlurryEvent;
import com.cc.cribsheet.model.flurry.FlurryEventsFactory;
import com.cc.cribsheet.model.vo.FeedContentVO;
import com.cc.cribsheet.model.vo.FeedVO;
import com.cc.cribsheet.share.ShareObject;
import com.cc.cribsheet.share.ShareObjectFactory;
import com.cc.cribsheet.share.ShareTypeEnum;
import com.cc.cribsheet.share.fb.FBShareClient;
import com.cc.cribsheet.utils.FormsUtils;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.ui.views.ShareBar;
import com.ls.model.Model;

public class FeedDetailsController {
	protected static final String TAG = FeedDetailsController.class.getName();

	private LinearLayout viewNewsDetails;

	private LinearLayout layoutContent;

	private OnSecuredUrlOpenedListener onSecuredUrlOpenedListener;

	private FBShareClient fbClient;

	private ShareObject shareObject;

	private ShareBar shareBar;

	private int tabsCount;

	private TextView textSponsor;

	private ProgressBar progress;

	private String sponsorTitle;

	public FeedDetailsController(LinearLayout theView, FBShareClient theClient) {
		viewNewsDetails = theView;
		viewNewsDetails.setBackgroundColor(Color.WHITE);
		viewNewsDetails.setOrientation(LinearLayout.VERTICAL);
		// layoutContent is created once and reused across updates, but it is attached to the view
		// only in the web branch of update.
		layoutContent = new LinearLayout(theView.getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		lp.weight = 1;
		layoutContent.setLayoutParams(lp);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		fbClient = theClient;
	}

	/**
	 * Clears everything first, so the YouTube branch leaves the view empty and the header sits in
	 * a detached layoutContent. initTitle runs before showProgress(true) because that is where
	 * progress gets assigned.
	 */
	public void update(NewsItem item) {
		viewNewsDetails.removeAllViews();
		layoutContent.removeAllViews();
		initTitle();
		showProgress(true);
		int id = item.getId();
		FeedContentProxy proxy = (FeedContentProxy) Model.instance().getProxy("feedcontent.ptoxy");
		FeedContentVO vo = proxy.getFeedById(id);
		sendStoryViewedEvent(vo);
		FeedsProxy feedsProxy = (FeedsProxy) Model.instance().getProxy("feeds.proxy");
		FeedVO feed = feedsProxy.getFeedById(vo.getFeedID());
		String url = vo.getLink();
		String type = feed.getType();
		String urlOpen = "http://www.youtube.com/watch?v=" + url;
		boolean shouldContinue = checkUrl(urlOpen);
		if (type.equals("youtube") & shouldContinue) {
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(urlOpen));
			Launcher.launchActivity(layoutContent.getContext(), intent);
		} else {
			WebViewClient webClient = new WebViewClient() {
			    @Override
			    public void onPageStarted(WebView  view, String url, Bitmap  favicon) {
					// The spinner is shown at every page start. A flagged URL hides it, stops
					// loading, opens in the external browser and then notifies the listener if one
					// is set.
					showProgress(true);
					Logger.logI(TAG, "[onPageStarted] URL = " + url);

			        boolean shouldContinue = checkUrl(url);
			        if (shouldContinue) {
						super.onPageStarted(view, url, favicon);
			        } else {
			        	showProgress(false);
			        	view.stopLoading();

						Launcher.launchBrowser(viewNewsDetails.getContext(), url);

						if (onSecuredUrlOpenedListener != null) {
							onSecuredUrlOpenedListener.onSecuredUrlOpened();
						}
			        }
			    }
			    @Override
			    public void onPageFinished(WebView view, String url) {
					Logger.logI(TAG, "[onPageFinished] url = " + url);
					// Hides the spinner on every finish, whether or not the URL is flagged.
					showProgress(false);
			        boolean shouldContinue = checkUrl(url);
			        if (shouldContinue) {
						super.onPageFinished(view, url);
			        } else {
			        	showProgress(false);
			        	view.stopLoading();
			        }
			    }
	            @Override
	            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
	                Logger.logI(TAG, "[shouldOverrideUrlLoading] url = " + url);
	                // Returning true after loading in the same view keeps navigation inside this
	                // WebView, so every hop is checked.
	                view.loadUrl(url);
	                return true;
	            }
			};

			LinearLayout layoutNews = ViewsFactory.createNews(viewNewsDetails.getContext(), vo, feed, webClient);
			layoutContent.addView(layoutNews);
			viewNewsDetails.addView(layoutContent);

	        shareBar = new ShareBar(viewNewsDetails.getContext(), ShareTypeEnum.STORY, fbClient);
	        shareObject = ShareObjectFactory.createShareObject(vo);
	        shareBar.setShareObject(shareObject);
	        viewNewsDetails.addView(shareBar);
		}
	}

	private void sendStoryViewedEvent(FeedContentVO theFCVO) {
		FlurryEvent event = FlurryEventsFactory.createStoryDetailViewEvent(theFCVO);
		FlurryClient.sendEvent(event);
	}

	/**
	 * Inflates the header and keeps its progress bar for showProgress. The gradient is chosen by
	 * tabsCount: 3 gets the three-tab drawable and any other value the two-tab one. The title is
	 * the name from setDisplayName, or the application's display name when none is set.
	 */
	private void initTitle() {
		View viewNewsTitle = LayoutInflater.from(viewNewsDetails.getContext()).inflate(R.layout.news_title, null);
		progress = (ProgressBar) viewNewsTitle.findViewById(R.id.progress_update);
		LinearLayout layoutSponsor = (LinearLayout) viewNewsTitle
			.findViewById(R.id.layout_sponsor_name);
		if (tabsCount == 3) {
			layoutSponsor.setBackgroundDrawable(FormsUtils.createBgForSponsor(
					viewNewsDetails.getContext(), R.drawable.news_title_bg_gradient_3t));
		} else {
			layoutSponsor.setBackgroundDrawable(FormsUtils.createBgForSponsor(
					viewNewsDetails.getContext(), R.drawable.news_title_bg_gradient_2t));
		}
		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		textSponsor = (TextView) viewNewsTitle.findViewById(R.id.text_sponsor_name);
		if (sponsorTitle != null) {
			textSponsor.setText(sponsorTitle);
		} else {
			textSponsor.setText(appInfo.getDisplayname());
		}
		layoutContent.addView(viewNewsTitle);
	}

	public void setDisplayName(String theSponsorName) {
		// Passing null makes the next update fall back to the application display name.
		sponsorTitle = theSponsorName;
	}
	private void showProgress(boolean show) {
		// Does nothing before the first initTitle, while progress is still null.
		if (progress != null) {
			if (show) {
				progress.setVisibility(View.VISIBLE);
			} else {
				progress.setVisibility(View.GONE);
			}
		}
	}
	// URLs with 's' at index 4 (https) are treated as secured and opened outside the app
	private boolean checkUrl(String url) {
        if ((url.length() > 4) && (url.charAt(4) == 's')) {
        	return false;
        }
        return true;
	}

	public void setTabsCount(int theTabsCount) {
		tabsCount = theTabsCount;
	}

	public void setOnSecuredUrlOpenedListener(OnSecuredUrlOpenedListener listener) {
		this.onSecuredUrlOpenedListener = listener;
	}
}

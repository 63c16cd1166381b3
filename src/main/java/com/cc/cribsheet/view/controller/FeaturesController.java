/*
 * Builds and refreshes a feature screen inside a vertical LinearLayout supplied by the caller. The
 * screen has a thin tab-indicator strip on top, a weighted content area in the middle and a share
 * bar at the bottom. update(id) fetches a sponsored content item through the features proxy,
 * rebuilds the strip and clears the content area. It then fills the content area according to the
 * item's type string with an email, form, photo gallery, poll, text, web page or video view. A
 * single-question poll is answered in place: the choice is stored through the submit proxy and
 * sent by a background Agent, and the view switches to an answered layout whose close button
 * notifies the close-deal listener. Web content runs in a WebView whose client sends URLs flagged
 * by checkUrl to an external browser.
 */
package com.cc.cribsheet.view.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.Launcher;
import com.cc.cribsheet.R;
import com.cc.cribsheet.interfaces.OnCloseDealListener;
import com.cc.cribsheet.interfaces.OnSecuredUrlOpenedListener;
import com.cc.cribsheet.model.FeaturesProxy;
import com.cc.cribsheet.model.NotificationManager;
import com.cc.cribsheet.model.SubmitProxy;
import com.cc.cribsheet.model.SubmitStatusEnum;
import com.cc.cribsheet.model.factory.ViewsFactory;
import com.cc.cribsheet.model.vo.PhotoVO;
import com.cc.cribsheet.model.vo.QuestionVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.share.ShareObject;
import com.cc.cribsheet.share.ShareObjectFactory;
import com.cc.cribsheet.share.ShareTypeEnum;
import com.cc.cribsheet.share.fb.FBShareClient;
import com.cc.cribsheet.utils.FormsUtils;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.fields.RadioGroupControl;
import com.cc.cribsheet.view.ui.views.PollsIntermediateView;
import com.cc.cribsheet.view.ui.views.ShareBar;
import com.cc.cribsheet.ws.Agent;
import com.cc.cribsheet.ws.PollData;
import com.ls.httpclient.common.ProgressMessage;
import com.ls.model.Model;

import java.util.List;

public class FeaturesController {
	private static final String TAG = FeaturesController.class.getName();

	public static final String FEATURE_TYPE = "festure.type.poll";

	private LinearLayout viewDeal;

	private QuestionVO questionVO;

	private OnSecuredUrlOpenedListener onSecuredUrlOpenedListener;

	private RadioGroupControl radioControl;

	private LinearLayout layoutContent;

	private Context context;
	
	private OnCloseDealListener listenerCloseDeal;

	private FBShareClient fbClient;

	private ShareObject shareObject;

	private ShareBar shareBar;
	
	private PhotoGalleryController photosController;

	private int tabsCount;

	private LinearLayout layoutNewsUnderMenu;

	/**
	 * initLayout runs here while tabsCount is still 0, so the first strip uses the single two-tab
	 * background. setTabsCount only affects strips built by later calls.
	 */
	public FeaturesController(LinearLayout theContentView, FBShareClient theClient) {
		this.context = theContentView.getContext();
		this.fbClient = theClient;
		viewDeal = theContentView;
		viewDeal.setBackgroundColor(Color.WHITE);
		viewDeal.setOrientation(LinearLayout.VERTICAL);
		photosController = new PhotoGalleryController(context);
		initLayout();
	}

	/**
	 * Child order matters. The strip is index 0, then the content area with weight 1 takes the
	 * height left over, and the share bar is added last so it sits at the bottom.
	 */
	private void initLayout() {
		layoutNewsUnderMenu = initUnderMenuBackground(tabsCount);
		viewDeal.addView(layoutNewsUnderMenu);
		layoutContent = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		lp.weight = 1;
		layoutContent.setLayoutParams(lp);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		viewDeal.addView(layoutContent);
		shareBar = new ShareBar(context, ShareTypeEnum.FEATURE, fbClient);
		viewDeal.addView(shareBar);
	}

	/**
	 * Puts a strip built for the current tabsCount back at index 0, so call setTabsCount before
	 * update for the count to show. The id must name an existing sponsored item, because the
	 * result is passed straight to doProcessItemClick, which dereferences it.
	 */
	public void update(int theId) {
		if (layoutContent != null) {
			viewDeal.removeView(layoutNewsUnderMenu);
		}
		viewDeal.removeView(layoutNewsUnderMenu);
		layoutNewsUnderMenu = initUnderMenuBackground(tabsCount);
		viewDeal.addView(layoutNewsUnderMenu, 0);
		layoutContent.removeAllViews();
		FeaturesProxy proxy = (FeaturesProxy) Model.instance().getProxy("features.proxy");
		SponsoredContentVO scvo = proxy.getSponsoredContentById(theId);
		doProcessItemClick(scvo);
	}

	public void setTabsCount(int theTabsCount) {
		tabsCount = theTabsCount;
	}
	/**
	 * Builds a strip 4 dp tall, which is 4 times the display density in pixels (8 px at density
	 * 2.0). With 3 tabs it holds an active segment and an inactive segment, each a third of the
	 * screen width, then an inactive segment that fills the rest. With 1 tab it holds an active
	 * third and an inactive remainder. Any other count gets one background drawable. Example: a
	 * 1080 px wide screen gives 360 px segments.
	 */
	public LinearLayout initUnderMenuBackground(int tabsCount) {

		Context context = viewDeal.getContext();
		final float scale = context.getResources().getDisplayMetrics().density;
		int underMenuHeight = (int) (4 * scale);

		LinearLayout underMenuContainer = new LinearLayout(context);
		underMenuContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				underMenuHeight));
		underMenuContainer.setOrientation(LinearLayout.HORIZONTAL);

		TextView atabbackground = new TextView(context);
		underMenuContainer.addView(atabbackground);
		if (tabsCount == 3) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			int unactivetabWidth = width / (tabsCount);

			LinearLayout activeTab = new LinearLayout(context);
			activeTab.setLayoutParams(new ViewGroup.LayoutParams(unactivetabWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			activeTab.setBackgroundDrawable(FormsUtils.createBgForNewsUnderMenu(context,
					R.drawable.under_active_tab_pixel_v3));
			TextView gap = new TextView(context);
			activeTab.addView(gap);
			underMenuContainer.addView(activeTab);

			LinearLayout unActiveTab = new LinearLayout(context);
			unActiveTab.setLayoutParams(new ViewGroup.LayoutParams(unactivetabWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			unActiveTab.setBackgroundDrawable(FormsUtils.createBgForNewsUnderMenu(context,
					R.drawable.under_no_active_tab_pixel_transparensy2));
			gap = new TextView(context);
			unActiveTab.addView(gap);
			underMenuContainer.addView(unActiveTab);

			LinearLayout unActiveTab1 = new LinearLayout(context);
			unActiveTab1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			unActiveTab1.setBackgroundDrawable(FormsUtils.createBgForNewsUnderMenu(context,
					R.drawable.under_no_active_tab_pixel_transparensy2));
			gap = new TextView(context);
			unActiveTab1.addView(gap);
			underMenuContainer.addView(unActiveTab1);
		} else if (tabsCount== 1) {
			// This branch uses the system display metrics rather than the context's, and still
			// divides by 3, so its active segment is as wide as in the three-tab layout.
			DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
			int width = metrics.widthPixels;
			int unactivetabWidth = width / (3);

			LinearLayout activeTab = new LinearLayout(context);
			activeTab.setLayoutParams(new ViewGroup.LayoutParams(unactivetabWidth,
					ViewGroup.LayoutParams.MATCH_PARENT));
			activeTab.setBackgroundDrawable(FormsUtils.createBgForNewsUnderMenu(context,
					R.drawable.under_active_tab_pixel_v3));
			TextView gap = new TextView(context);
			activeTab.addView(gap);
			underMenuContainer.addView(activeTab);

			LinearLayout unActiveTab1 = new LinearLayout(context);
			unActiveTab1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			unActiveTab1.setBackgroundDrawable(FormsUtils.createBgForNewsUnderMenu(context,
					R.drawable.under_no_active_tab_pixel_transparensy2));
			gap = new TextView(context);
			unActiveTab1.addView(gap);
			underMenuContainer.addView(unActiveTab1);
		} else {
			underMenuContainer.setBackgroundDrawable(FormsUtils.createBgForNewsUnderMenu(context,
					R.drawable.two_tabs_1st_empty));
		}

		return underMenuContainer;

	}
	/**
	 * Points the share bar at the new item and records the item as reviewed through the features
	 * proxy before building any content. photosController is reset on each call so a previous
	 * gallery does not carry over. An unrecognised type string leaves the content area empty.
	 */
	private void doProcessItemClick(SponsoredContentVO scVO) {
		shareObject = ShareObjectFactory.createShareObject(scVO);
		shareBar.setShareObject(shareObject);
		FeaturesProxy featuresProxy = (FeaturesProxy) Model.instance().getProxy("features.proxy");
		featuresProxy.updateReviewFeature(scVO.getId());
		String contentType = scVO.getType();
		photosController.reset();
		if (contentType.equals("email")) {
			LinearLayout layoutEmail = ViewsFactory.createEmail(context, scVO);
			layoutContent.addView(layoutEmail);
		} else if (contentType.equals("form")) {
			ScrollView layoutForm = ViewsFactory.createFormsList(context, scVO);
			layoutContent.addView(layoutForm);
		} else if (contentType.equals("photos")) {
			viewGallery(scVO);
		} else if (contentType.equals("poll")) {
			// Only a poll with exactly one question is answerable inline. Polls with zero or
			// several questions go to the intermediate polls view.
			if (scVO.getQuestionsList().size() == 1) {
				doViewQuestion(scVO);
			} else {
				doViewPolls(scVO);
			}
		} else if (contentType.equals("text")) {
			LinearLayout layoutText = ViewsFactory.createText(context, scVO);
			layoutContent.addView(layoutText);
		} else if (contentType.equals("url")) {
			updateFeaturedList(scVO);
		} else if (contentType.equals("youtube")) {
			LinearLayout layoutYouTube = ViewsFactory.createYouTube(context, scVO);
			layoutContent.addView(layoutYouTube);
		}
	}

	/**
	 * Unlike the other types, this clears viewDeal entirely, dropping its strip and the old share
	 * bar. It then re-adds layoutContent holding a fresh strip at index 0 and the news layout, and
	 * appends a newly created share bar that replaces the shareBar field.
	 */
	public void updateFeaturedList(SponsoredContentVO scvo) {
		viewDeal.removeAllViews();
		layoutContent.removeAllViews();
		String urlOpen = scvo.getContent();
		final int id = scvo.getId();
		WebViewClient webClient = new WebViewClient() {
		    @Override
		    public void onPageStarted(WebView  view, String url, Bitmap  favicon) {
		        boolean shouldContinue = checkUrl(url);
		        if (shouldContinue) {
					super.onPageStarted(view, url, favicon);
		        } else {
		        	view.stopLoading();

					Launcher.launchBrowser(viewDeal.getContext(), url);

		        	if (onSecuredUrlOpenedListener != null) {
		        		onSecuredUrlOpenedListener.onSecuredUrlOpened();
		        	}
		        }
		    }

	        @Override
	        public void onPageFinished(WebView view, String url) {
		        // A flagged URL that reaches completion is stopped again but does not relaunch the
		        // browser.
		        boolean shouldContinue = checkUrl(url);
		        if (shouldContinue) {
					super.onPageFinished(view, url);
		        } else {
		        	view.stopLoading();
		        }
	        }

	        @Override
	        public boolean shouldOverrideUrlLoading(final WebView view, String URL) {
	            view.loadUrl(URL);
	            return true;
	        }
		};
		LinearLayout layoutNews = ViewsFactory.createNews(viewDeal.getContext(), urlOpen, id, webClient);
		layoutContent.addView(layoutNews);
		LinearLayout layout = initUnderMenuBackground(tabsCount);
		layoutContent.addView(layout,0);
		viewDeal.addView(layoutContent);

		shareBar = new ShareBar(viewDeal.getContext(), ShareTypeEnum.FEATURE, fbClient);
        shareObject = ShareObjectFactory.createShareObject(scvo);
        shareBar.setShareObject(shareObject);

        viewDeal.addView(shareBar);
	}

	// URLs with 's' at index 4 (https) are treated as secured and opened outside the app
	private boolean checkUrl(String url) {
        if ((url.length() > 4) && (url.charAt(4) == 's')) {
        	return false;
        }
        return true;
	}

	/**
	 * Any status other than FROM_SERVER is treated as already answered locally. The answered
	 * layout is then shown and its button becomes a close button that calls onCloseDeal(true).
	 * Otherwise the radio control and the send button are built.
	 */
	private void doViewQuestion(final SponsoredContentVO theSCVO) {

		QuestionVO question = theSCVO.getQuestionsList().get(0);
		SubmitStatusEnum submitStatus = question.getSubmitStatus();
		if (submitStatus != SubmitStatusEnum.FROM_SERVER) {
			layoutContent.addView(ViewsFactory.createQViewAnswered(context, question));

			// The button is found by a fixed base value plus the question id, so the lookup works
			// only after the answered view has been added to layoutContent.
			Button buttonClose = (Button) layoutContent.findViewById(2061525537
				+ question.getId());
			buttonClose.setEnabled(true);
			buttonClose.setText("Close Question");
			buttonClose.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(listenerCloseDeal != null){
						listenerCloseDeal.onCloseDeal(true);
					}
				}
			});
			buttonClose.setEnabled(true);
		} else {
			radioControl = ViewsFactory.createQuestionView(context, question);
			layoutContent.addView(radioControl.getLayout());
			initSendPollButton(theSCVO);
		}
	}

	private void doViewPolls(SponsoredContentVO theSCVO) {

		// Publishes the full question list on the application object before building the
		// intermediate view and adding its main layout.
		getApp().setListQuestions(theSCVO.getQuestionsList());
		PollsIntermediateView piv = new PollsIntermediateView(context, theSCVO);
		piv.updateView();
		layoutContent.addView(piv.getMainLayout());
	}

	/**
	 * Depends on doViewQuestion having already added the radio control's layout, because the
	 * button is looked up in layoutContent. A stored choice id disables the send button, but the
	 * click listener is attached either way.
	 */
	private void initSendPollButton(final SponsoredContentVO theSCVO) {
		QuestionVO question = theSCVO.getQuestionsList().get(0);
		Integer pollId = question.getChoiseId();
		Button buttonSend = (Button) layoutContent.findViewById(2061525537
			+ question.getId());
		if (pollId != null) {
			buttonSend.setEnabled(false);
		}
		buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit(theSCVO);
			}
		});
	}

	private void doSubmit(final SponsoredContentVO theSCVO) {

		final QuestionVO question = theSCVO.getQuestionsList().get(0);
		questionVO = new QuestionVO(question);
		Integer currentChoiceId = null;

		// The checked radio button id is used directly as the choice id. A checked id of 7 submits
		// answer "7", while -1 means nothing is checked.
		int checkedButtonId = radioControl.getCheckedRadioButtonId();
		if (checkedButtonId > -1) {
			currentChoiceId = checkedButtonId;
		}
		// Nothing selected yet, nothing to submit
		if (currentChoiceId == null) {
			return;
		}
		final int featureId = theSCVO.getId();
		// The choice is written into the item, and the question is marked COMPLETED through the
		// proxy before the network call. Local state therefore shows the answer even if sending
		// fails.
		theSCVO.getQuestionsList().get(0).setChoceId((int) currentChoiceId);
		final int id = question.getId();
		final SubmitProxy proxy = (SubmitProxy) Model.instance().getProxy("submit.proxy");
		proxy.updateQuestionStatus(id, SubmitStatusEnum.COMPLETED);
		proxy.updateQuestionChoiceId(id, currentChoiceId);

		String questionId = String.valueOf(question.getId());
		String answerId = String.valueOf(currentChoiceId);
		// The feature, question and answer ids are all sent as decimal strings, for example "12",
		// "34", "7".
		PollData pollData = new PollData(String.valueOf(featureId), questionId, answerId);

		Agent agent = new Agent() {
			@Override
			protected void onProgressUpdate(ProgressMessage... values) {
				// Only the first message of each progress batch is logged and forwarded to
				// NotificationManager.
				ProgressMessage message = values[0];
				Logger.logD(TAG, "cmd id = " + message.getCommandId());
				NotificationManager.notify(message, viewDeal.getContext());
			}

			@Override
			protected void onPostExecute(final Boolean result) {
				// Only a true result from the Agent moves the question on to SUBMITTED.
				if (result) {
					proxy.updateQuestionStatus(id, SubmitStatusEnum.SUBMITTED);
				}
			}
		};
		agent.setupSubmitPoll(pollData);
		agent.execute();

		// The answered view is shown right after execute is called, without waiting for the
		// Agent's result.
		doViewAnsweredPoll(theSCVO, questionVO);
	}

	/**
	 * Replaces the content with the single-answer view. It then finds the button anywhere under
	 * viewDeal by the same base-plus-question-id scheme and turns it into a close button that
	 * calls onCloseDeal(true) when a listener is set.
	 */
	private void doViewAnsweredPoll(SponsoredContentVO theSCVO, QuestionVO question) {
		LinearLayout layoutQuestion = ViewsFactory.createSingleAnswerView(viewDeal.getContext(), theSCVO);
		layoutContent.removeAllViews();
		layoutContent.addView(layoutQuestion);
		Button buttonClose = (Button) viewDeal.findViewById(2061525537
				+ question.getId());
		buttonClose.setEnabled(true);
		buttonClose.setText("Close Question");
		buttonClose.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(listenerCloseDeal != null){
					listenerCloseDeal.onCloseDeal(true);
				}
			}
		});
		buttonClose.setEnabled(true);
	}

	/**
	 * Hands the photo list to both the application object and photosController and uses the item's
	 * brief as the gallery description. The controller's view is added with weight 1 so it fills
	 * the content area.
	 */
	private void viewGallery(SponsoredContentVO theSCVO) {

		List<PhotoVO> photos = theSCVO.getPhotosList();
		getApp().setListImagesForGallery(photos);
		Logger.logD(TAG, "photos size = " + photos.size());
		photosController.setPhotos(photos);
		photosController.setGalleryDescription(theSCVO.getContentBrief());
		LinearLayout layoutPhotos = (LinearLayout) photosController.getContentView();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		lp.weight = 1;
		photosController.show();
		layoutContent.addView(layoutPhotos, lp);
	}

	/**
	 * The cast requires the application context to be a CribSheetApplication.
	 */
	private CribSheetApplication getApp() {
		return (CribSheetApplication)context.getApplicationContext();
	}
	/**
	 * May be null, in which case the close buttons do nothing when clicked.
	 */
	public void setListenerCloseDeal(OnCloseDealListener listenerCloseDeal) {
		this.listenerCloseDeal = listenerCloseDeal;
	}
	public void setOnSecuredUrlOpenedListener(
			OnSecuredUrlOpenedListener onSecuredUrlOpenedListener) {
		// May be null. Flagged URLs still open in the browser, but nothing is notified.
		this.onSecuredUrlOpenedListener = onSecuredUrlOpenedListener;
	}
}

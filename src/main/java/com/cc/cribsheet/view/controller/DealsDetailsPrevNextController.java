/*
 * Shows one sponsored content item at a time from a shared list inside a given vertical layout,
 * stacked as a thin strip, prev/next buttons, a weighted content area and a share bar. The
 * prev/next handlers and outside callers all go through update, which stores the position, resets
 * the button states, clears the content area and then renders the item by its type string. A
 * single-question poll either shows its stored answer or a radio form whose send button submits
 * the choice in the background and swaps in the answered view. Close buttons report back through
 * the listener set by setListenerCloseDeal.
 */
package com.cc.cribsheet.view.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.interfaces.OnCloseDealListener;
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

public class DealsDetailsPrevNextController{
	
	public static final String FEATURE_TYPE = "festure.type.poll";
	
	private Context context;
	
	private Button btnPrev;
	private Button btnNext;
	
	private LinearLayout layoutContent;

	private List<SponsoredContentVO> listDeals;
	private QuestionVO questionVO;
	private RadioGroupControl radioControl;
	private LinearLayout viewDeal;
	/**
	 * Index into listDeals of the item on screen; update keeps it in step with what is rendered.
	 */
	private int currentPosition;
	
	private PhotoGalleryController photosController;

	private OnCloseDealListener listenerCloseDeal;

	private FBShareClient fbClient;
	private ShareObject shareObject;
	private ShareBar shareBar;
	private int tabsCount;
	
	/**
	 * Builds the whole view tree immediately but renders no item; a caller must call update with a
	 * valid index before anything shows in the content area.
	 */
	public DealsDetailsPrevNextController(
			LinearLayout theContentView, 
			List<SponsoredContentVO> theDealsList, 
			FBShareClient theClient) {
		
		context = theContentView.getContext();
		fbClient = theClient;
		
		this.viewDeal = theContentView;
		viewDeal.setBackgroundColor(Color.WHITE);
		viewDeal.setOrientation(LinearLayout.VERTICAL);
		
		this.listDeals = theDealsList;
		currentPosition = 0;
		
		photosController = new PhotoGalleryController(context);
		
		initLayout();
	}

	/**
	 * Child order in viewDeal is strip, buttons, content, share bar; the content area gets weight
	 * 1 so it takes the space left between the buttons and the share bar.
	 */
	private void initLayout() {
		LinearLayout layoutButtons = ViewsFactory.createPrevNextButtons(context, "Deal");
		
		LinearLayout layoutNewsUnderMenu = initUnderMenuBackground(tabsCount);
		viewDeal.addView(layoutNewsUnderMenu);
		
		viewDeal.addView(layoutButtons);
		btnPrev = (Button) layoutButtons.findViewById(1734045969);
		btnNext = (Button) layoutButtons.findViewById(2017180119);
		
		layoutContent = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		layoutContent.setLayoutParams(lp);
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		
		viewDeal.addView(layoutContent);
		
		// Moves back one, and one more if that item's isContent flag is false, but never below
		// index 2. At 5, it goes to 4, then to 3 if item 4 is not content; at 3, it goes to 2,
		// which is not above 2, so it is set to 2. Only one non-content item is skipped per press.
		btnPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				currentPosition--;
				if(currentPosition > 2){
					if(!isResource(currentPosition)){
						currentPosition--;
					}
				}else{
					currentPosition = 2;
				}
				
				update(currentPosition);
			}
		});
		
		// Mirror of the prev handler with the last index as the limit. With 10 items at 7, it goes
		// to 8 and then to 9 if item 8 is not content; at 8, it goes to 9, which is not below 9,
		// so it stays at 9.
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int size = listDeals.size();
				
				currentPosition++;
				if(currentPosition < size - 1){
					if(!isResource(currentPosition)){
						currentPosition++;
					}
				}else{
					currentPosition = size - 1;
				}
				
				update(currentPosition);
			}
		});
		
		shareBar = new ShareBar(context, ShareTypeEnum.DEAL, fbClient);
		viewDeal.addView(shareBar);
	}
	
	
	/**
	 * Uses the same limits as the click handlers. Prev is off at index 2 or lower, and next is off
	 * at the last index or beyond, so neither button can push the position out of its range.
	 */
	private void initButtons() {
		if(currentPosition <= 2){
			btnPrev.setEnabled(false);
		}else{
			btnPrev.setEnabled(true);
		}
		
		if(currentPosition >= listDeals.size() - 1){
			btnNext.setEnabled(false);
		}else{
			btnNext.setEnabled(true);
		}
	}
	
	
	/**
	 * True when the item's isContent flag is set; the navigation handlers skip an item where this
	 * is false.
	 */
	private boolean isResource(int thePosition) {
		SponsoredContentVO scvo = listDeals.get(thePosition);
		return scvo.isContent();
	}

	/**
	 * Clearing the content area first is needed because each renderer in doProcessItemClick only
	 * adds views. Without it, items would pile up in the area. The index must be within listDeals,
	 * or get throws.
	 */
	public void update(int theScvoIndex) {
		currentPosition = theScvoIndex;
		
		initButtons();
		
		layoutContent.removeAllViews();
		
		SponsoredContentVO scvo = listDeals.get(theScvoIndex);
		scvo.setReview(true);
		doProcessItemClick(scvo);
	}
	
	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setTabsCount(int theTabsCount) {
		this.tabsCount = theTabsCount;
		
	}
	
	/**
	 * The strip is 4 dp tall, converted to pixels with the screen density. For example, at a
	 * density of 2.0 it is 8 px.
	 */
	private LinearLayout initUnderMenuBackground(int tabsCount){
		float scale = context.getResources().getDisplayMetrics().density;
		
		LinearLayout layoutNewsUnderMenu = new LinearLayout(context);
		
		layoutNewsUnderMenu.setLayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						(int) (4 * scale)));
		
		layoutNewsUnderMenu.setOrientation(LinearLayout.HORIZONTAL);
		
		layoutNewsUnderMenu.setBackgroundDrawable(FormsUtils.createBgForResourcesUnderMenu(context));
		
		layoutNewsUnderMenu.addView(new View(context));
		
		return layoutNewsUnderMenu;
	}
	
	/**
	 * Refreshes the share bar and gallery state, records the item as reviewed through the features
	 * proxy, and then picks a renderer by type. A type matching none of the listed strings leaves
	 * the content area empty.
	 */
	private void doProcessItemClick(SponsoredContentVO scVO) {
		
		shareObject = ShareObjectFactory.createShareObject(scVO);
		shareBar.setShareObject(shareObject);
		
		photosController.reset();
		
		//Update the review flag
		FeaturesProxy proxy = (FeaturesProxy) Model.instance().getProxy("features.proxy");
		proxy.updateReviewFeature(scVO.getId());	
		
		String contentType = scVO.getType();
		
		if(contentType.equals("email")){
			LinearLayout layoutEmail = ViewsFactory.createEmail(context, scVO);
			layoutContent.addView(layoutEmail);
		}else if(contentType.equals("form")){
			ScrollView layoutForm = ViewsFactory.createFormsList(context, scVO);
			layoutContent.addView(layoutForm);
		}else if(contentType.equals("photos")){
			viewGallery(scVO);
		}else if(contentType.equals("poll")){
			
			// Exactly one question gets the inline answer form; any other count goes to the
			// intermediate polls view.
			if(scVO.getQuestionsList().size() == 1){
				doViewQuestion(scVO);
			}else{
				doViewPolls(scVO);
			}
			
		}else if(contentType.equals("text")){
			LinearLayout layoutText = ViewsFactory.createText(context, scVO);
			layoutContent.addView(layoutText);
		}else if(contentType.equals("url")){
			LinearLayout layoutEmail = ViewsFactory.createUrl(context, scVO);
			layoutContent.addView(layoutEmail);
		}else if(contentType.equals("youtube")){
			LinearLayout layoutYouTube = ViewsFactory.createYouTube(context, scVO);
			layoutContent.addView(layoutYouTube);
		}
	}

	/**
	 * Any status other than FROM_SERVER counts as already answered locally, so the answered view
	 * is shown and its button becomes a close button. The button is found by a fixed base plus the
	 * question id, the same sum used by initSendPollButton and doViewAnsweredPoll.
	 */
	private void doViewQuestion(final SponsoredContentVO theSCVO) {
		
		final QuestionVO question = (QuestionVO) theSCVO.getQuestionsList().get(0);
		
		SubmitStatusEnum submitStatus  = question.getSubmitStatus();
		
		if(submitStatus != SubmitStatusEnum.FROM_SERVER){
			layoutContent.addView(ViewsFactory.createQViewAnswered(context, question));
			
			Button buttonClose = (Button) layoutContent.findViewById(
					2061525537 + question.getId().intValue());
			buttonClose.setEnabled(true);
			buttonClose.setText("Close Question");
			
			buttonClose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener is optional; with none set, pressing close does nothing.
					if(listenerCloseDeal != null){
						listenerCloseDeal.onCloseDeal(true);
					}
				}
			});
			
			buttonClose.setEnabled(true);
		}else{
			// radioControl is kept in a field because doSubmit later reads the checked option from
			// it.
			radioControl = ViewsFactory.createQuestionView(context, question);
			layoutContent.addView(radioControl.getLayout());
			
			initSendPollButton(theSCVO);
		}
	}

	private void doViewPolls(SponsoredContentVO theSCVO) {
		PollsIntermediateView piv = new PollsIntermediateView(context, theSCVO);
		piv.updateView();
		
		layoutContent.addView(piv.getMainLayout());
	}

	/**
	 * A question that already has a choice id gets a disabled send button, so it cannot be
	 * submitted twice from this view.
	 */
	private void initSendPollButton(final SponsoredContentVO theSCVO) {
		final QuestionVO question = (QuestionVO) theSCVO.getQuestionsList().get(0);
		
		Integer pollId = question.getChoiseId();
		
		Button buttonSend = (Button) layoutContent.findViewById(
				2061525537 + question.getId().intValue());
		
		if(pollId != null){
			buttonSend.setEnabled(false);
		}

		buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit(theSCVO);
			}
		});
	}

	/**
	 * The stored status moves to COMPLETED before the network call and only to SUBMITTED when the
	 * background agent reports success. The answered view is shown at once and does not wait for
	 * the result.
	 */
	private void doSubmit(final SponsoredContentVO theSCVO) {
		
		//Get the selected option from radio buttons
		final QuestionVO question = (QuestionVO) theSCVO.getQuestionsList().get(0);
		
		// The copy is built before the new choice is written into the list's question object
		// below, and it is only used to find the close button in doViewAnsweredPoll.
		questionVO = new QuestionVO(question);
		
		Integer currentChoiceId = null;
		
		int checkedButtonId = radioControl.getCheckedRadioButtonId();
		// A radio group reports -1 when nothing is checked, so any id of 0 or more counts as a
		// choice.
		if(checkedButtonId > -1){
			currentChoiceId = checkedButtonId;
		}
		
		// Nothing selected yet, nothing to submit
		if(currentChoiceId == null){
			return;
		}
		
		int featureId = theSCVO.getId();	
		
		//Set this option to vo
		((QuestionVO) theSCVO.getQuestionsList().get(0)).setChoceId(currentChoiceId.intValue());
		
		final int id = question.getId();
		
		final SubmitProxy proxy = (SubmitProxy) Model.instance().getProxy("submit.proxy");
		
		proxy.updateQuestionStatus(id, SubmitStatusEnum.COMPLETED);
		proxy.updateQuestionChoiceId(id, currentChoiceId);
		
		String questionId = String.valueOf(question.getId().intValue());
		String answerId = String.valueOf(currentChoiceId.intValue());
		// Feature, question and answer ids are sent as decimal strings, e.g. feature 12, question
		// 40 and choice 3 give "12", "40" and "3".
		PollData pollData = new PollData(String.valueOf(featureId), questionId, answerId);
		
		Agent agent = new Agent(){
			@Override
			protected void onProgressUpdate(ProgressMessage... values) {
				ProgressMessage message = values[0];
				Logger.logE(TAG, "cmd id = " + message.getCommandId());
				NotificationManager.notify(message, viewDeal.getContext());
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				// A false or failed result leaves the status at COMPLETED.
				if(result){
					proxy.updateQuestionStatus(id, SubmitStatusEnum.SUBMITTED);
				}
			}
		};
		
		agent.setupSubmitPoll(pollData);
		agent.execute();
		
		doViewAnsweredPoll(theSCVO, questionVO);
		
	}

	/**
	 * The close button here is looked up from viewDeal rather than layoutContent, so it is found
	 * anywhere in the controller's tree.
	 */
	private void doViewAnsweredPoll(final SponsoredContentVO theSCVO, final QuestionVO question) {
		LinearLayout layoutQuestion = ViewsFactory.createSingleAnswerView(viewDeal.getContext(), theSCVO);
		
		layoutContent.removeAllViews();
		
		layoutContent.addView(layoutQuestion);
		
		Button buttonClose = (Button) viewDeal.findViewById(2061525537 + question.getId().intValue());
		buttonClose.setEnabled(true);
		buttonClose.setText("Close Question");
		
		buttonClose.setOnClickListener(new View.OnClickListener() {
			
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
	 * The photo list is handed both to the application object and to the gallery controller; the
	 * description comes from the item's brief.
	 */
	private void viewGallery(SponsoredContentVO theChoseVO) {
		
		List<PhotoVO> photos = theChoseVO.getPhotosList();
		
		getApp().setListImagesForGallery(photos);
		
		Logger.logD("", "photos size = " + photos.size());
		
		photosController.setPhotos(photos);
		photosController.setGalleryDescription(theChoseVO.getContentBrief());
		
		// The gallery view is added with weight 1 so it fills the content area like the area
		// itself fills viewDeal.
		LinearLayout layoutPhotos = (LinearLayout) photosController.getContentView();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		
		photosController.show();
		
		layoutContent.addView(layoutPhotos, lp);
	}
	
	/**
	 * Assumes the application context is a CribSheetApplication; the cast throws otherwise.
	 */
	private CribSheetApplication getApp(){
		return (CribSheetApplication)context.getApplicationContext();
	}

	public void setListenerCloseDeal(OnCloseDealListener listenerCloseDeal) {
		this.listenerCloseDeal = listenerCloseDeal;
	}

}

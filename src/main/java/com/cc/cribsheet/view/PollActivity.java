/*
 * Shows poll questions one at a time, with a row of tab buttons marking which question is selected
 * and which are answered. onCreate loads the question list from the application, builds the
 * widgets and opens the question at the list index given by the "start.poll" extra. The current
 * question's submit button either moves on to the next question, if that question counts as
 * answered, or submits the checked choice. Submitting records it through the submit proxy, sends
 * it with an Agent and shows the answered view at once. The list index currentQuestion and
 * currentQuestionId are set in doViewQuestion and read by the click handlers.
 */
package com.cc.cribsheet.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.FeaturesProxy;
import com.cc.cribsheet.model.NotificationManager;
import com.cc.cribsheet.model.SubmitProxy;
import com.cc.cribsheet.model.SubmitStatusEnum;
import com.cc.cribsheet.model.factory.ViewsFactory;
import com.cc.cribsheet.model.flurry.FlurryClient;
import com.cc.cribsheet.model.vo.ChoicesVO;
import com.cc.cribsheet.model.vo.QuestionVO;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.fields.FormButton;
import com.cc.cribsheet.view.fields.RadioGroupControl;
import com.cc.cribsheet.ws.Agent;
import com.cc.cribsheet.ws.PollData;
import com.ls.httpclient.common.ProgressMessage;
import com.ls.model.Model;

import java.util.ArrayList;
import java.util.List;

public class PollActivity extends Activity {

	public static final String FEATURE_TYPE = "feature.type.poll";

	// Base id of the per-question submit buttons; the question id is added to it
	private static final int SUBMIT_BUTTON_ID = 2061525537;
	
	private LinearLayout layoutRoot;
	private LinearLayout layoutButtons;
	private TextView textOutOf;
	
	private List<QuestionVO> listQuestions;
	private RadioGroupControl radioControl;
	
	/**
	 * Id of the question on screen, kept alongside its list index currentQuestion;
	 * doViewNextQuestion advances the index and then calls doViewQuestion, which sets both.
	 */
	private Integer currentQuestionId;
	private int currentQuestion;
	private int countQuestions;
	
	private static final int MAX_FIELDS_COUNT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestFeature has to come before setContentView, or Android throws an
		// AndroidRuntimeException.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
          
		setContentView(R.layout.polls);		
		
		initModel();
		initWidgets();
		
		// The extra is a list index, not a question id; its id is looked up and passed to
		// doViewQuestion, so an empty list or an out-of-range index throws here.
		int startPoll = getIntent().getIntExtra("start.poll", 0);

		doViewQuestion(listQuestions.get(startPoll).getId());
	}

	private void initModel() {
		FlurryClient.pageViewEvent();

		listQuestions = getApp().getListQuestions();
		
		countQuestions = listQuestions.size();
	}

	private void initWidgets() {
		layoutRoot = (LinearLayout) findViewById(R.id.layout_polls_root);
		layoutButtons = (LinearLayout) findViewById(R.id.layout_poll_tabs);
		
		createButtons(countQuestions, listQuestions);
		
    	Button buttonBack = (Button) findViewById(R.id.button_poll_back);
    	buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});

    	textOutOf = (TextView) findViewById(R.id.polls_forms_out_of);
    	
    	// With fewer than four questions the "out of" total is hidden; with five it reads "out of
    	// 5".
    	if(countQuestions < 4) {
    		textOutOf.setVisibility(View.GONE);
    	} else {
	    	textOutOf.setVisibility(View.VISIBLE);
	    	textOutOf.setText("out of " + countQuestions);
    	}

    	ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		textOutOf.setTextColor(appInfo.getTint());
	}

	/**
	 * Binds the button whose id is the base id plus the question id, so that button must already
	 * be in the layout, or findViewById returns null and the next line throws. Any status other
	 * than FROM_SERVER counts as answered, and a click then advances instead of submitting.
	 */
	private void initSendButton(Integer theId) {
		Log.e("PollActivity", "[initSendButton] SUBMIT_BUTTON_ID = " + SUBMIT_BUTTON_ID);
		Button buttonSend = (Button) findViewById(SUBMIT_BUTTON_ID + theId);
		buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean isSaved = false;
				QuestionVO vo = listQuestions.get(currentQuestion);
				if (vo.getSubmitStatus() != SubmitStatusEnum.FROM_SERVER) {
					isSaved = true;
				} else {
					isSaved = false;
				}

				if (isSaved) {
					doViewNextQuestion();
				} else {
					doSubmit();
				}
			}
		});
	}

	/**
	 * With more than three questions only two tabs are built, the previous and current ones. For
	 * example, index 4 gives tabs 3 and 4, and index 0 gives tabs 0 and 1. With three or fewer,
	 * every question gets a tab. When initWidgets calls this, currentQuestion still holds its
	 * default 0.
	 */
	private void createButtons(int theButtonNumbers, List<QuestionVO> theFieldsList){

		int startForm;
		int endForm;
		
		if (countQuestions > 3) {
			
			if (currentQuestion - 1 < 0) {
				startForm = 0;
				endForm = startForm + 1;
			} else {
				startForm = currentQuestion - 1;
				endForm = currentQuestion;
			}
		}
		else {
			startForm = 0;
			endForm = countQuestions - 1;
		}
		
		for (int i = startForm; i <= endForm; i++) {
			FormButton layoutBtn = new FormButton(this, i);
			layoutBtn.setId(i);
			
			boolean isSaved = false;
			QuestionVO vo = theFieldsList.get(i);
			if (vo.getSubmitStatus() != SubmitStatusEnum.FROM_SERVER) {
				isSaved = true;
			} else {
				isSaved = false;
			}
                
			// Exactly one of these four checks matches, picking the state from "answered" and
			// "selected".
			if (isSaved && (currentQuestion == i)){
				layoutBtn.setCurrentState(FormButton.State.SELECTED_SUBMITTED);
			}
						
			if (isSaved && (currentQuestion != i)){
				layoutBtn.setCurrentState(FormButton.State.UNSELECTED_SUBMITTED);
			}
			
			if (!isSaved && (currentQuestion == i)){
				layoutBtn.setCurrentState(FormButton.State.SELECTED_UNSUBMITTED);
			}
			
			if (!isSaved && (currentQuestion != i)){					
				layoutBtn.setCurrentState(FormButton.State.UNSELECTED_UNSUBMITTED);
			}
			
			layoutButtons.addView(layoutBtn);
		}
	}

	private void updateButtonsView(){
		// Old tabs are removed first, or each rebuild would add another row of tabs after the
		// previous ones.
		layoutButtons.removeAllViews();
		createButtons(countQuestions, listQuestions);
	}

	private void doSaveChoice(){
		// Called from onDestroy, so a choice checked but not submitted is stored through
		// FeaturesProxy under the control's id; a negative checked id means nothing is chosen and
		// nothing is stored.
		if (radioControl != null) {
			int overridedChoiceId = radioControl.getCheckedRadioButtonId();
					
		    if(overridedChoiceId > -1) {
				FeaturesProxy proxy = (FeaturesProxy) Model.instance().getProxy("features.proxy");
				proxy.updateQuestion(radioControl.getId(), overridedChoiceId);
			}				
		}
	}

	/**
	 * Finds the question by id with a linear scan, which also sets the index. If no id matches,
	 * question stays null and the status check throws. radioControl is only replaced for
	 * unanswered questions. Tabs are rebuilt last so they reflect the new index.
	 */
	private void doViewQuestion(int theId) {
		QuestionVO question = null;
		int size = listQuestions.size();
		for (int i = 0; i < size; i++) {
			Logger.logE("PollActivity", "[doViewQuestion] = " + listQuestions.get(i).getId() + "   " + theId);

			if (listQuestions.get(i).getId() == theId) {
				question = listQuestions.get(i);
				currentQuestionId = question.getId();
				
				currentQuestion = i;
				break;
			}
		}
		boolean isSaved = false;

		if (question.getSubmitStatus() != SubmitStatusEnum.FROM_SERVER) {
			isSaved = true;
		} else {
			isSaved = false;
		}

		layoutRoot.removeAllViews();
		if (isSaved) {
			layoutRoot.addView(ViewsFactory.createQViewAnswered(this, question));
		} else {
			radioControl = ViewsFactory.createQuestionView(this, question);
			layoutRoot.addView(radioControl.getLayout());
		}

		currentQuestionId = question.getId();
		initSendButton(question.getId());
		updateButtonsView();
	}

	/**
	 * Both ids are compared by intValue, because == on two Integer objects compares references.
	 */
	private void doSubmit() {
		List<QuestionVO> list = listQuestions;

		Integer currentChoiceId = null;
		QuestionVO question = null;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			question = list.get(i);
			if (question.getId().intValue() == currentQuestionId.intValue()) {

				int checkedButtonId = radioControl.getCheckedRadioButtonId();
				if (checkedButtonId > -1) {
					currentChoiceId = checkedButtonId;
				}

				Logger.logE("PollActivity", "[doSendSubmitPoll] true");
				break;
			}
		}

		// Nothing selected yet, nothing to submit
		if (currentChoiceId == null) {
			return;
		}
		question.setChoceId(currentChoiceId);

		final int id = question.getId();
		final SubmitProxy proxy = (SubmitProxy) Model.instance().getProxy("submit.proxy");
		// COMPLETED is set before the request is sent. Since it is not FROM_SERVER, the question
		// counts as answered even if sending fails; only a true result upgrades it to SUBMITTED.
		proxy.updateQuestionStatus(id, SubmitStatusEnum.COMPLETED);
		proxy.updateQuestionChoiceId(id, currentChoiceId);

		// If the intent lacks the extra, the feature id is sent as "-1".
		int featureId = getIntent().getIntExtra(FEATURE_TYPE, -1);
		String questionId = String.valueOf(question.getId());
		String answerId = String.valueOf(currentChoiceId.intValue());
		
		PollData pollData = new PollData(String.valueOf(featureId), questionId, answerId);
		
		Agent agent = new Agent(){

			@Override
			protected void onProgressUpdate(ProgressMessage... values) {
				// Only the first progress message is used, and it is passed to NotificationManager
				// with this activity.
				ProgressMessage message = values[0];
				Logger.logE(TAG, "cmd id = "+message.getCommandId());
				NotificationManager.notify(message, PollActivity.this);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if(result) {
					proxy.updateQuestionStatus(id, SubmitStatusEnum.SUBMITTED);
				}
			}
			
		};
		
		agent.setupSubmitPoll(pollData);
		agent.execute();
		
		// The answered view and tabs update at once, without waiting for the server result.
		doViewAnswered();
		updateButtonsView();
	}

	/**
	 * size holds the last index: with three questions, a click on index 2 finishes the activity;
	 * otherwise index 2 would advance to 3.
	 */
	private void doViewNextQuestion(){

		int size = listQuestions.size()-1;
		if (size == currentQuestion) {
			finish();		
		} 
		else {
			currentQuestion++;
			final Integer idQuestion = listQuestions.get(currentQuestion).getId();
			doViewQuestion(idQuestion);
		}
	}

	private void doViewAnswered(){
		layoutRoot.removeAllViews();
	    QuestionVO qvo = getIncQuestion();
	    layoutRoot.addView(ViewsFactory.createQViewAnswered(this, qvo));
		
		// Rebinds the submit button so a second click advances rather than submitting again; the
		// post defers doViewNextQuestion until the click handling has returned.
		Button buttonSend = (Button) findViewById(SUBMIT_BUTTON_ID + currentQuestionId);
		buttonSend.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				Handler h = new Handler();	
		    	h.post(new Runnable() {
		 		    @Override
		 		    public void run() {
		 		    	doViewNextQuestion();
		 		    }
		 	    });		   	
			}
		});
	}

	/**
	 * Adds one to the answer count of the chosen option so the answered view includes this vote
	 * before the server replies; for example, 7 answers become 8. The ChoicesVO objects are
	 * changed in place, and the new list holds those same objects.
	 */
	private QuestionVO getIncQuestion(){

		QuestionVO qvo = listQuestions.get(currentQuestion);			
		int selectedChoiceId = qvo.getChoiseId();
		List<ChoicesVO> listOld = qvo.getChoices();
		List<ChoicesVO> resList = new ArrayList<ChoicesVO>();
		
		int size = listOld.size();
		for (int i = 0; i < size; i++){
			ChoicesVO vo = listOld.get(i);
			if (vo.getId() == selectedChoiceId){
				int answers = vo.getAnswers();
				vo.setAnswers(answers+1);
			}
			resList.add(vo);
		}

		qvo.setChoices(resList);
		return qvo;
	}

	private CribSheetApplication getApp() {
		return (CribSheetApplication) getApplication();
	}
	
	@Override
	protected void onDestroy() {
		// Saves any unsubmitted choice before the activity is torn down.
		doSaveChoice();
		super.onDestroy();
	}
	
	
	@Override
	protected void onPause() {
		// The application's send-visit flag is cleared every time this activity pauses.
		getApp().setSendVisitMessage(false);
		super.onPause();
	}

}

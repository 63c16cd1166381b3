/*
 * Builds the scrollable screen for a sponsored poll item: a header with its title and linked
 * content, then one row per question, each row followed by a separator. updateView must run before
 * getMainLayout, because it creates layoutMain and fills it. Rows are numbered through the shared
 * counter, which also becomes each row's view id. FROM_SERVER questions appear as plain numbered
 * rows, and all others show their choice results. Tapping any row opens PollActivity at that
 * question's zero-based position.
 */
package com.cc.cribsheet.view.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.model.SubmitStatusEnum;
import com.cc.cribsheet.model.factory.ViewsFactory;
import com.cc.cribsheet.model.vo.ChoicesVO;
import com.cc.cribsheet.model.vo.QuestionVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.utils.FormsUtils;
import com.cc.cribsheet.view.PollActivity;
import com.cc.cribsheet.view.fields.LineSeparator;

import java.util.List;

public class PollsIntermediateView implements OnClickListener{

	private static final String	TAG = PollsIntermediateView.class.getName();
	public static final String	START_POLL = "start.poll";
	/**
	 * Request code passed to startActivityForResult when PollActivity is opened, so the hosting
	 * activity can recognise the result.
	 */
	public static final int 	POLLS_ACTIVITY=200;
	
	private LinearLayout 		layoutMain;
	
	private Context 			context;
	
	private SponsoredContentVO 	scvo;
	private List<QuestionVO> 	listQuestions;
	
	/**
	 * The 1-based number of the last question header built. It is reset in updateView and
	 * incremented in buildQuestionHeader. It serves as the row's displayed number and its view id,
	 * and, minus one, as its index into listQuestions.
	 */
	private int 	counter;
	/**
	 * Screen density used to turn dp sizes into pixels; at density 2.0 a 10 dp padding becomes 20
	 * px.
	 */
	private float 	scale;
	private int 	tint;
	
	public PollsIntermediateView(Context theContext, SponsoredContentVO theSCVO){
		
		context = theContext;
		scvo = theSCVO;
		listQuestions = scvo.getQuestionsList();
		counter = 0;
		
		ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
    	tint = app.getTint();
    	
		scale = context.getResources().getDisplayMetrics().density;
	}
	
	private void initMainLayout(){
		layoutMain = new LinearLayout(context);
		LayoutParams lpMain = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT);

		layoutMain.setLayoutParams(lpMain);
		layoutMain.setOrientation(LinearLayout.VERTICAL);
		layoutMain.setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * Rebuilds the whole layout from scratch on each call, so counter restarts at zero and row
	 * numbers follow list order. An empty question list yields just the header.
	 */
	public void updateView(){
		counter = 0;
		
		initMainLayout();
		buildHeader();
		
		int size = listQuestions.size();
		for (int i = 0; i<size; i++){
			QuestionVO vo = listQuestions.get(i);
			
			boolean isSaved;
			// Any status other than FROM_SERVER is treated as answered and shows results; only
			// FROM_SERVER questions get the plain tappable row.
			if (vo.getSubmitStatus() != SubmitStatusEnum.FROM_SERVER){
				isSaved = true;
			}else{
				isSaved = false;
			}
			
			int votes = calculateVotes(vo);
			if (isSaved){
				Integer qid = vo.getId();
				buildAnsweredQuestion(vo.getText(), votes, qid);
			}else{
				buildQuestion(vo.getText(), votes);
			}
			
			layoutMain.addView(new LineSeparator(context));
		}
	}
	
	private void buildHeader(){
		LinearLayout layoutHeader = new LinearLayout(context);
		LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT);
		layoutHeader.setLayoutParams(lp);
		layoutHeader.setOrientation(LinearLayout.VERTICAL);
		layoutHeader.setPadding((int)(10*scale), (int)(2*scale), (int)(10*scale), (int)(10*scale));
		
		TextView textTitle = new TextView(context);
		textTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT));
		textTitle.setTextColor(Color.BLACK);
		textTitle.setTextSize(15);
		// The title is wrapped in bold tags and parsed as HTML, so markup inside the title is
		// rendered rather than shown.
		textTitle.setText(Html.fromHtml("<b>"+scvo.getTitle()+"</b>"));
		layoutHeader.addView(textTitle);
		
		TextView textContent = new TextView(context);
		textContent.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT));
		textContent.setTextColor(Color.BLACK);
		textContent.setTextSize(13);
		textContent.setTypeface(Typeface.SERIF);
		ViewsFactory.addLinkifier(context, textContent, scvo, scvo.getContentFull());
		layoutHeader.addView(textContent);
		
		layoutMain.addView(layoutHeader);
		layoutMain.addView(new LineSeparator(context));
	}
	
	/**
	 * Builds the numbered badge plus the bold title and vote count for one question. It advances
	 * counter first, so the badge shows the 1-based position; callers rely on counter having moved
	 * when they read it afterwards.
	 */
	private LinearLayout buildQuestionHeader(String theTitle, int votes, boolean isSubmitted){
		counter++;
		LinearLayout layoutQuestion = new LinearLayout(context);
		LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT);
		layoutQuestion.setLayoutParams(lp);
		layoutQuestion.setOrientation(LinearLayout.HORIZONTAL);;
		layoutQuestion.setPadding((int)(10*scale), 0, (int)(10*scale), 0);
		layoutQuestion.setGravity(android.view.Gravity.CENTER_VERTICAL);
		
		TextView textNumber = new TextView(context);
		LayoutParams lpText = new LinearLayout.LayoutParams(
				(int)(34*scale), 
				(int)(34*scale));
		lpText.setMargins((int)(0*scale), (int)(5*scale), (int)(5*scale), (int)(5*scale));
		textNumber.setLayoutParams(lpText);
		textNumber.setGravity(android.view.Gravity.CENTER);
		textNumber.setTextSize(16f);
		textNumber.setText(Html.fromHtml("<b>"+String.valueOf(counter)+"</b>"));
		
		Drawable drawable;
		// Submitted questions get the selected badge drawable with white digits; others get the
		// plain badge with digits in the tint color.
		if (isSubmitted){
			drawable = FormsUtils.createFormNumberSelected(context, tint);
			textNumber.setTextColor(Color.WHITE);
		}else{
			drawable = FormsUtils.createFormNumber(context, tint, false);
			textNumber.setTextColor(tint);
		}
		textNumber.setBackgroundDrawable(drawable);
		layoutQuestion.addView(textNumber);
		
		LinearLayout layoutTitle = new LinearLayout(context);
		layoutTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT));
		layoutTitle.setPadding((int)(5*scale), (int)(5*scale), (int)(5*scale), 0);
		layoutTitle.setOrientation(LinearLayout.VERTICAL);
		layoutTitle.setGravity(android.view.Gravity.CENTER_VERTICAL);
		TextView textTitle = new TextView(context);
		textTitle.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT));
		textTitle.setTextColor(Color.BLACK);
		textTitle.setTextSize(16);
		textTitle.setText(Html.fromHtml("<b>"+theTitle+"</b>"));
		layoutTitle.addView(textTitle);
		
		TextView textVotes = new TextView(context);
		textVotes.setTextSize(12f);
		textVotes.setText(String.valueOf(votes)+" votes");
		layoutTitle.addView(textVotes);
		
		layoutQuestion.addView(layoutTitle);
		
		return layoutQuestion;
	}
	
	/**
	 * Unanswered rows carry only the header. The id is set to counter after the header is built,
	 * so the first question gets id 1.
	 */
	private void buildQuestion(String theTitle, int votes){
		
		LinearLayout layoutPollQuestion = new LinearLayout(context);
		LayoutParams lpMain = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT);
		lpMain.topMargin = (int)(8*scale);
		lpMain.bottomMargin = (int)(8*scale);
		layoutPollQuestion.setLayoutParams(lpMain);
		layoutPollQuestion.setOnClickListener(this);
		layoutPollQuestion.addView(buildQuestionHeader(theTitle, votes, false));

		layoutMain.addView(layoutPollQuestion);
		layoutPollQuestion.setId(counter);
	}
	
	/**
	 * theId is not read here; the question is looked up again by position instead.
	 */
	private void buildAnsweredQuestion(String theTitle, int votes, Integer theId){
		
		LinearLayout layoutPollAnswer = new LinearLayout(context);
		LayoutParams lpMain = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT);
		lpMain.topMargin = (int)(5*scale);
		lpMain.bottomMargin = (int)(8*scale);
		layoutPollAnswer.setLayoutParams(lpMain);
		layoutPollAnswer.setOrientation(LinearLayout.VERTICAL);
		layoutPollAnswer.setBackgroundColor(Color.WHITE);
		layoutPollAnswer.setOnClickListener(this);
		layoutPollAnswer.addView(buildQuestionHeader(theTitle, votes, true));
		
		LinearLayout layoutAnswers = new LinearLayout(context);
		layoutAnswers.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT));
		layoutAnswers.setPadding((int)(0*scale), 0, (int)(10*scale), (int)(10*scale));
		layoutAnswers.setOrientation(LinearLayout.VERTICAL);
		
		// counter - 1 is the index of the question whose header was just built; for example, the
		// third question gives counter 3 and index 2.
		QuestionVO qvo = listQuestions.get(counter - 1);
		List<ChoicesVO> listAnswers = qvo.getChoices();
		
		int size = listAnswers.size();
		// Finds the highest non-null answer count, starting from 0 and skipping null counts.
		int maxVal = 0;
		for (int i = 0; i < size; i++) {
        	ChoicesVO qrvo = listAnswers.get(i);
        	Integer count = qrvo.getAnswers();
        	if (count != null){
        		if (count > maxVal){
        			maxVal = count;
        		}
        	}
        }
		
		for (int i = 0; i<size; i++){
			ChoicesVO vo = listAnswers.get(i);
			Integer countAnswers = vo.getAnswers();
			String text = vo.getText();
			
			String count = countAnswers != null ? String.valueOf(countAnswers) : "0";
			// Every choice whose count equals the maximum is highlighted, so ties mark several.
			// With counts 4, 7, 7 both sevens are marked. If all counts are 0, each non-null
			// choice is marked, while null ones show "0" unmarked.
			boolean isMax = countAnswers != null && maxVal == countAnswers ? true : false;
			
			layoutAnswers.addView(ViewsFactory.createPollAnswer(context, count, maxVal, text, isMax));
		}
		
		layoutPollAnswer.addView(layoutAnswers);
		layoutPollAnswer.setId(counter);
		layoutMain.addView(layoutPollAnswer);
	}	
	
	/**
	 * Sums the non-null answer counts and adds one more when the question is COMPLETED. Choices 3,
	 * null and 5 give 8, or 9 if COMPLETED.
	 */
	private static int calculateVotes(QuestionVO theQuestion){
		
		int votes = 0;
		List<ChoicesVO> listResponces = theQuestion.getChoices();
    	
    	int size = listResponces.size();
		for (int i=0;i<size;i++){
			ChoicesVO vo = listResponces.get(i);
			Integer answers = vo.getAnswers();
			if (answers!=null) votes+=answers;
		}
		
		if (theQuestion.getSubmitStatus() == SubmitStatusEnum.COMPLETED){
			votes++;
		}
		return votes;
	}

	@Override
	public void onClick(View v) {
		// Row ids are 1-based positions, so id 3 opens the poll at index 2.
		int id = v.getId();
		doViewPolls(scvo, id - 1);
	}
	
	/**
	 * The question list goes through the application object, while only the poll id and start
	 * index travel as extras. The context must be an Activity, since it is cast to start
	 * PollActivity for a result under POLLS_ACTIVITY.
	 */
	private void doViewPolls(SponsoredContentVO theSCVO, int startPoll) {
		
		((CribSheetApplication)context.getApplicationContext()).
			setListQuestions(theSCVO.getQuestionsList());				
		Intent i = new Intent(context, PollActivity.class);
		i.putExtra("feature.type.poll", theSCVO.getId());
		i.putExtra(START_POLL, startPoll);
		CribSheetApplication app = (CribSheetApplication) context.getApplicationContext();
		app.setExternalLinkWasOpened(true);
		app.setTrackAppLaunch(false);
		((Activity)context).startActivityForResult(i, POLLS_ACTIVITY);
	}
	
	/**
	 * Wraps layoutMain in a new ScrollView with 10 dp top padding. layoutMain can have only one
	 * parent, so call this once after each updateView.
	 */
	public ScrollView getMainLayout() {
		ScrollView scroll = new ScrollView(context);
		scroll.setBackgroundColor(Color.WHITE);
		LayoutParams lpScroll = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 
				LayoutParams.WRAP_CONTENT);
		scroll.setPadding(0, (int)(10*scale), 0, 0);
		scroll.setLayoutParams(lpScroll);
		scroll.addView(layoutMain);

		return scroll;
	}

}

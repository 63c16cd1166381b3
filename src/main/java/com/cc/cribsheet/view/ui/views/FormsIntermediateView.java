/*
 * Builds a vertical Android layout for a sponsored feature: a title, an optional description and
 * link, then one numbered, clickable summary row per group of form fields, and a thank-you block
 * that appears only when every group has been submitted. The constructor creates the root layout
 * and reads the screen density. update fills the layout by calling buildViewHeader,
 * createLayoutThanks and buildViewBody, in that order. Each row's number comes from the shared
 * counter, which is also the row's view id. createFormNameLabel advances that counter and tallies
 * submitted groups in countSubmittedForms. Tapping a row starts FormsActivity for a result and
 * stores the constructor's field list on the application object.
 */
package com.cc.cribsheet.view.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.Launcher;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.FormFieldUtil;
import com.cc.cribsheet.model.factory.ViewsFactory;
import com.cc.cribsheet.model.vo.FormFieldVO;
import com.cc.cribsheet.model.vo.OptionVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.utils.FormsUtils;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.utils.TextUtils;
import com.cc.cribsheet.view.FormsActivity;
import com.cc.cribsheet.view.fields.LineSeparator;

import java.util.ArrayList;
import java.util.List;

public class FormsIntermediateView {

	/**
	 * Colour read from ApplicationInfo at construction; used for row numbers and for their circle
	 * backgrounds.
	 */
	private   int                        tint;
	private LinearLayout               formLayout;
	private LinearLayout               layoutThanks;
	private float                      scale;
	/**
	 * Next row number. It starts at 1 and is written as each row's view id, so a click recovers
	 * the number through v.getId(). update does not reset it.
	 */
	private int                        counter;
	private Context                    context;
	/**
	 * Copy of the fields given to the constructor. Every row click passes this whole list,
	 * whatever row was tapped.
	 */
	private   ArrayList                listFields;
	public    static final int         FORMS_ACTIVITY = 100;
	public    static final String      TAG = "FormsIntermediateView";
	public    static final String      FORM_NUMBER  = "form.number";
	public    static final String      FORM_VO_TYPE = "form.vo.type";
	public    static final String      FORM_ID      = "form.id";
	/**
	 * Fixed id for the root layout. Row ids are positive counter values, so they never equal this
	 * negative id.
	 */
	private   static final int         QUESTION_VIEW_LAYOUT_ID = -997832747;

	/**
	 * Number of rows built in the current update whose fields FormsUtils reports as submitted.
	 * update compares it with counter - 1.
	 */
	private int                          countSubmittedForms;

	/**
	 * The rows shown come from the feature passed to update, not from fields; fields is only
	 * copied into listFields for click handling.
	 */
	public FormsIntermediateView(Context theContext,List<FormFieldVO> fields, Activity activity) {
		super();
		context = theContext;
		formLayout = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		formLayout.setLayoutParams(lp);
		formLayout.setOrientation(LinearLayout.VERTICAL);
		formLayout.setId(QUESTION_VIEW_LAYOUT_ID);
		listFields = new ArrayList();
		listFields.addAll(fields);
		// Every size below is a dp-like value multiplied by this density. For example, 31 * 2.0
		// gives a 62-pixel badge on a density-2 screen.
		scale = context.getResources().getDisplayMetrics().density;
		counter = 1;
		countSubmittedForms = 0;

		ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
		tint = app.getTint();

	}

	/**
	 * theId is handed to every row and later sent as FORM_ID. The feature must be non-null,
	 * because its title, content and url are read directly.
	 */
	public void update(Integer theId, SponsoredContentVO feature) {
		countSubmittedForms = 0;
		List<FormFieldVO> groupedFieldList = FormFieldUtil.groupFormFields(feature);

		String theTitle = feature.getTitle();
		String theContentFull = feature.getContentFull();
		buildViewHeader(theTitle, theContentFull, feature.getUrl(), feature);
		// The thanks block is added after the header and before the rows, so when shown it sits
		// just above the first separator. GONE keeps it from taking space until then.
		layoutThanks = createLayoutThanks();
		formLayout.addView(layoutThanks);
		layoutThanks.setVisibility(View.GONE);
		// Worked example: with three groups the counter goes from 1 to 4, so the block shows only
		// if all 3 rows were submitted. With no groups, 1 - 1 == 0 matches the reset count, so the
		// block shows on a first update.
		buildViewBody(theId, groupedFieldList, "vo.type.feature");
		// all subforms already submitted: show the thank-you block
		if ((counter - 1) == countSubmittedForms) {
			layoutThanks.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Returns a centred row holding a 31-unit green mark and a bold heading, stacked above two
	 * serif lines of thanks.
	 */
	private LinearLayout createLayoutThanks() {
		LinearLayout layoutToReturn = new LinearLayout(context);
		LinearLayout.LayoutParams lpToReturn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpToReturn.topMargin = (int) (5 * scale);
		layoutToReturn.setLayoutParams(lpToReturn);
		layoutToReturn.setOrientation(LinearLayout.VERTICAL);

		LinearLayout layoutTop = new LinearLayout(context);
		layoutTop.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		layoutTop.setGravity(Gravity.CENTER);

		ImageView image = new ImageView(context);
		LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams((int) (31 * scale), (int) (31 * scale) );
		lpImg.rightMargin = (int) (10 * scale );
		image.setLayoutParams(lpImg );
		image.setImageResource(R.drawable.green_mark);
		layoutTop.addView(image);

		TextView textSubmitted = new TextView(context);
		textSubmitted.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		textSubmitted.setTextColor(Color.BLACK);
		textSubmitted.setTextSize(18);
		textSubmitted.setText("Feedback Submitted!");

		layoutTop.addView(textSubmitted);
		layoutToReturn.addView(layoutTop);


		LinearLayout layoutBottom = new LinearLayout(context);
		layoutBottom.setOrientation(LinearLayout.VERTICAL);
		// This lp centres both thank-you lines inside layoutBottom; layoutBottom itself gets
		// separate full-width parameters.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		layoutBottom.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView textThanks1 = new TextView(context);
		textThanks1.setTypeface(Typeface.SERIF);
		textThanks1.setLayoutParams(lp);
		textThanks1.setTextColor(Color.BLACK);
		textThanks1.setTextSize(16);
		textThanks1.setPadding((int) (10 * scale),(int) (5 * scale),(int) (10 * scale),0);
		textThanks1.setText("Thank you for submitting your");

		layoutBottom.addView(textThanks1);

		TextView textThanks2 = new TextView(context);
		textThanks2.setTypeface(Typeface.SERIF);
		textThanks2.setLayoutParams(lp);
		textThanks2.setTextColor(Color.BLACK);
		textThanks2.setTextSize(16);
		textThanks2.setPadding((int) (10 * scale),0,(int) (10 * scale),(int) (5 * scale));
		textThanks2.setText("feedback! Your input is very valuable.");


		layoutBottom.addView(textThanks2);
		layoutToReturn.addView(layoutBottom);

		return layoutToReturn;
	}

	/**
	 * @return the formLayout
	 */
	public LinearLayout getFormLayout() {
		return formLayout;
	}

	/**
	 * @param formLayout the formLayout to set
	 */
	public void setFormLayout(LinearLayout formLayout) {
		this.formLayout = formLayout;
	}

	/**
	 * The title is always added. The description is added only when non-empty, after ViewsFactory
	 * attaches link handling to it. The "More Information" link is added only for a non-empty url.
	 */
	private void buildViewHeader(String theTitle,
			String theContentFull, final String theUrl, SponsoredContentVO feature) {
		formLayout.addView(createTitle(theTitle));

		if (theContentFull != null && theContentFull.length() > 0) {
			TextView tvDecription  = createDescription(theContentFull);


			ViewsFactory.addLinkifier(context, tvDecription, feature, theContentFull);


			formLayout.addView(tvDecription);


		}
		if (theUrl != null && theUrl.length() > 0) {
			formLayout.addView(creatUrl(theUrl));
		}
	}

	/**
	 * Each element of theFieldList must be an ArrayList of FormFieldVO, because of the cast. A
	 * separator goes before every group. A final 2-pixel separator with a 3-unit bottom margin
	 * closes the list, even when there are no groups.
	 */
	private void buildViewBody(Integer theId,
			List   theFieldList, String theVOType) {
		int size = theFieldList.size();
		for (int index = 0; index < size; index ++) {
			ArrayList list = (ArrayList) theFieldList.get(index);

			final LineSeparator line = new LineSeparator(context);
			
			formLayout.addView(line);
			createSubformSummary(theId, list, theVOType);

		}

		LineSeparator line = new LineSeparator(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.FILL_PARENT, 2);
		
		lp.bottomMargin = (int)(3*scale);
		line.setLayoutParams(lp);
		
		formLayout.addView(line);

	}

	/**
	 * Returns true only when every field has a non-zero address id. An empty list also returns
	 * true.
	 */
	private static boolean isContactFieldList(ArrayList theList) {
		boolean result = true;
		int size = theList.size();
		for (int index = 0; index < size; index ++) {
			FormFieldVO obj = (FormFieldVO) theList.get(index);
			Integer addressId = obj.getAddressID();
			if (addressId.intValue() == 0) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Collects each field's id in list order, for createFormNameLabel.
	 */
	private static ArrayList getIdList(ArrayList theList) {
		ArrayList result = new ArrayList();

		int size = theList.size();
		for (int index = 0; index < size; index ++) {
			FormFieldVO obj = (FormFieldVO) theList.get(index);
			result.add(obj.getId());
		}
		return result;
	}


	/**
	 * The row is labelled "Contact Information" when all fields carry address ids. Otherwise it
	 * uses the first field's name, which requires a non-empty list.
	 */
	private void createSubformSummary(final Integer theId, 
			final ArrayList theFieldsList, final String theVOType) {

		ArrayList idList = getIdList(theFieldsList);
		LinearLayout contactInfoLinearLayout = null;

		if (isContactFieldList(theFieldsList)) {
			// every field carries an address id: show as contact information
			contactInfoLinearLayout = createFormNameLabel("Contact Information", theId, idList, theVOType, theFieldsList);
			formLayout.addView(contactInfoLinearLayout);
		} else {
			if (theFieldsList.size() == 0) {
				throw new IllegalStateException("Field List size can't be 0");
			}
			FormFieldVO obj = (FormFieldVO)theFieldsList.get(0);
			LinearLayout labelWrapper = createFormNameLabel(obj.getFieldName(), theId, idList, theVOType, theFieldsList);
			formLayout.addView(labelWrapper);

		}

	}


	/**
	 * Strips slashes from each non-null answer and writes the result back into that field's text
	 * value, so the shared FormFieldVO objects change. FormFieldUtil then builds the lines from
	 * the updated fields. Returns null when there are no lines, so the caller can fall back.
	 */
	private LinearLayout buildContactInfoSummary(ArrayList theFieldsList) {
		LinearLayout layoutToReturn = null; 
		Log.e("QuestionnaireView","[buildContactInfoSummary] start");
		for (int i = 0; i < theFieldsList.size(); i ++) {
			FormFieldVO vo = ((FormFieldVO)theFieldsList.get(i));
			String text = vo.getAnswer();
			if (text != null)  {
				text = TextUtils.removeSlashes(text);
				((FormFieldVO)theFieldsList.get(i)).setTextValue(text);
			} 
		}

		ArrayList stringList = FormFieldUtil.createContactInfoStringList(theFieldsList);		

		layoutToReturn = new LinearLayout(context);
		layoutToReturn.setOrientation(LinearLayout.VERTICAL);
		layoutToReturn.setGravity(Gravity.LEFT);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = (int) (4 * scale);
		layoutToReturn.setLayoutParams(lp);

		int size = stringList.size(); 

		if (size == 0) {
			layoutToReturn = null;
		} else {
			for (int index = 0; index < size; index ++) {
				String contactString = (String)stringList.get(index); 
				layoutToReturn.addView(createSmallLabel(contactString));
			}
		}

		return layoutToReturn;

	}



	/**
	 * The row's id is set from counter before the increment. The click listener reads it back as
	 * the form number, so the first row opens form 1.
	 */
	private LinearLayout createFormNameLabel(String theText, final Integer theId, final ArrayList theIdList, final String theVOType, ArrayList theFieldsList) {

		LinearLayout layoutToReturn = new LinearLayout(context);
		layoutToReturn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutToReturn.setOrientation(LinearLayout.HORIZONTAL);
		layoutToReturn.setGravity(Gravity.TOP);
		layoutToReturn.setId(counter);
		layoutToReturn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doProcessSubformClick(theVOType, theId, listFields, v.getId());
			}
		});

		// Same density as the scale field; this local shadows it within the method.
		float scale = context.getResources().getDisplayMetrics().density;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (31 * scale),(int)  (31 * scale));
		lp.setMargins((int)(8 * scale),(int) (8 * scale),(int) (7 * scale),(int) (8 * scale));

		TextView textNumber = new TextView(context);
		textNumber.setLayoutParams(lp);
		textNumber.setGravity(Gravity.CENTER);

		textNumber.setTextColor(tint);
		textNumber.setTextSize(15);

		Spanned numberString = Html.fromHtml(
				"<b>" +
						String.valueOf(counter)+
						"</b>"
				);
		textNumber.setText(numberString);

		// size is used only in the log line.
		int size = counter - 1;
		Logger.logE("QView","size = "+size+"   counter = "+counter);
		Drawable background = null;
		// The submitted state drives three things: the badge style, the submitted tally, and
		// whether an answer summary is shown under the title.
		boolean isSaved = FormsUtils.isFormSubmitted(theFieldsList);
		if (isSaved) {
			countSubmittedForms ++;
			background = FormsUtils.createFormNumberSelected(context, tint);
			textNumber.setTextColor(Color.WHITE);

		} else {
			background  =  FormsUtils.createFormNumber(getApp(), tint, false);

		}
		textNumber.setBackgroundDrawable(background);

		// Incrementing after the id and number are set gives the next row the next number. For
		// example, row 1 leaves counter at 2.
		counter ++;

		TextView textTitle = new TextView(context);
		String title = TextUtils.removeSlashes(theText);

		LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textTitle.setLayoutParams(lpTitle);

		textTitle.setText(title);
		textTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		textTitle.setTextColor(Color.BLACK);
		textTitle.setLineSpacing(1, 1);
		textTitle.setTextSize(16);

		LinearLayout layoutContactInfo = new LinearLayout(context);

		layoutContactInfo.setOrientation(LinearLayout.VERTICAL);
		layoutContactInfo.setGravity(Gravity.LEFT);

		LinearLayout.LayoutParams lpInfo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutContactInfo.setLayoutParams(lpInfo);
		layoutContactInfo.setPadding(0, (int)(8*scale), 0, 0);
		layoutContactInfo.addView(textTitle);

		int fieldsCount = theFieldsList.size();
		Logger.logE(TAG,"fields count = "+fieldsCount);

		if (isSaved) {

			// Groups with more than one field get the multi-line contact summary, whether or not
			// they have address ids. A single field gets its own answer summary. If the summary is
			// empty, the title column takes FILL_PARENT height instead.
			if (fieldsCount > 1) {
				// contact information

				LinearLayout layoutSummary = buildContactInfoSummary(theFieldsList);
				if (layoutSummary != null)  {
					layoutContactInfo.addView(layoutSummary);
				} else {
					layoutContactInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				}

			} else {
				LinearLayout layoutSummary = buildSingleFieldSummary(theFieldsList);
				if (layoutSummary != null)  {
					layoutContactInfo.addView(layoutSummary);
				} else {
					layoutContactInfo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				} 
			}
		}

		layoutToReturn.addView(textNumber);
		layoutToReturn.addView(layoutContactInfo);

		return layoutToReturn;
	}


	private static final String TYPE_TEXT      = "text";
	/**
	 * Only the first field is read. A "text" field shows its answer; any other type shows the text
	 * of the option FormsUtils reports as selected. Null or all-whitespace text, such as "  ",
	 * returns null so the caller shows only the title.
	 */
	private LinearLayout buildSingleFieldSummary(ArrayList<FormFieldVO> theFieldsList) {

		LinearLayout layoutToReturn = new LinearLayout(context);

		layoutToReturn.setOrientation(LinearLayout.VERTICAL);
		layoutToReturn.setGravity(Gravity.LEFT);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = (int) (10 * scale);
		layoutToReturn.setLayoutParams(lp);

		FormFieldVO vo =  theFieldsList.get(0);

		String type = vo.getFieldType();
		String text = null;
		if (type.equals(TYPE_TEXT)) {
			text =  vo.getAnswer(); 
		} else {
			List<OptionVO> listOptions = vo.getOptions();

			OptionVO selectedVo = FormsUtils.getSelectedOption(listOptions);
			if (selectedVo != null) {
				text = selectedVo.getText();
			}
		} 

		if (text != null && !text.trim().equals("")) { 
			layoutToReturn.addView(createSmallLabel(text));
		} else {
			layoutToReturn = null;
		}

		return layoutToReturn;
	}

	/**
	 * Strips slashes and applies 10-unit side and bottom margins; ViewsFactory later adds link
	 * handling to this view.
	 */
	private TextView createDescription(String theDescription) {		
		String description = TextUtils.removeSlashes(theDescription);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins((int)(10*scale), 0, (int)(10*scale),(int)( 10*scale));
		TextView label = new TextView(context);
		label.setLayoutParams(lp);
		label.setTypeface(Typeface.SERIF);
		label.setText(description);
		label.setTextColor(Color.BLACK);
		label.setTextSize(14); 
		return label;
	}

	/**
	 * Reads the tint from ApplicationInfo again into a local that shadows the field. A tap opens
	 * theUrl through Launcher.launchBrowser.
	 */
	private TextView creatUrl(final String theUrl) {
		TextView textLink = new TextView(context);
		textLink.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		textLink.setText(Html.fromHtml("<b><u><i>More Information</i></u></b>"));
		ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
		int tint = app.getTint();
		textLink.setTextColor(tint);
		textLink.setClickable(true);
		textLink.setFocusable(true);
		textLink.setPadding((int)(scale*10) ,0, 0, (int)(scale*10));
		textLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (theUrl != null) {
					Launcher.launchBrowser(context, theUrl);
				}
			}
		});
		return textLink;
	}	

	/**
	 * Strips slashes from the text again, since callers may pass raw strings. A 2-unit left margin
	 * indents it under the row title.
	 */
	private TextView createSmallLabel(String theText) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = (int) (2 * scale) ;  

		TextView label = new TextView(context);
		label.setTypeface(Typeface.SERIF);
		String text = TextUtils.removeSlashes(theText);
		label.setText(text);
		label.setTextColor(Color.BLACK);
		label.setLayoutParams(lp);
		label.setTextSize(14);

		return label;
	}

	/**
	 * Title padding is 10 units left, 5 top, 2 right and 1 bottom, so it lines up with the
	 * description's 10-unit margin.
	 */
	private TextView createTitle(String theTitle) {
		String title = TextUtils.removeSlashes(theTitle);

		TextView labelTitle = new TextView(context);
		labelTitle.setText(title);
		labelTitle.setPadding((int) (10 * scale),(int) (5 * scale),(int) (2 * scale),(int) (1 * scale));
		labelTitle.setTextSize(16);
		labelTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		labelTitle.setTextColor(Color.BLACK);
		return labelTitle;
	}


	/**
	 * The context must be an Activity, or the cast below throws ClassCastException. Request code
	 * FORMS_ACTIVITY (100) identifies this launch in the host's onActivityResult. The application
	 * flags are set before the start, and the field list is stored on the application object right
	 * after the start request.
	 */
	private void doProcessSubformClick(String theVOType, Integer theId, ArrayList theIdList, Integer theFormNumber ) {

		Intent intent = new Intent();
		intent.setClass(context, FormsActivity.class);
		intent.putExtra(FORM_NUMBER, theFormNumber);
		intent.putExtra(FORM_ID, theId);
		intent.putExtra(FORM_VO_TYPE, theVOType);

		CribSheetApplication app = (CribSheetApplication) context.getApplicationContext();
		app.setExternalLinkWasOpened(true);
		app.setTrackAppLaunch(false);

		Activity activity = (Activity)context;
		activity.startActivityForResult(intent, FORMS_ACTIVITY );

		((CribSheetApplication)context.getApplicationContext()).setListFormFields(theIdList);
	}

	/**
	 * Used for the unsubmitted badge background, which FormsUtils builds from the application
	 * object.
	 */
	private CribSheetApplication getApp() {
		return (CribSheetApplication)context.getApplicationContext();
	}


}

/*
 * Builds a numbered step marker: a vertical column with a square image layout that shows the
 * one-based number over a tinted background, and below it a triangle indent that is visible only
 * while the marker is selected. setCurrentState is the only way to change its appearance. Each
 * call clears the image layout, creates a new TextView and background drawable, and resizes the
 * children through shared layout params. The tint is read from the ApplicationInfo singleton on
 * each state change, so a tint changed later appears only after the next setCurrentState.
 */
package com.cc.cribsheet.view.fields;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.R;
import com.cc.cribsheet.utils.FormsUtils;

public class FormButton extends LinearLayout{
	
	public enum State{
		SELECTED_SUBMITTED,
		SELECTED_UNSUBMITTED,
		UNSELECTED_SUBMITTED,
		UNSELECTED_UNSUBMITTED
	}
	
	private Context context;
	
	private LinearLayout layoutImg;
	private LinearLayout layoutIndent;
	
	private LinearLayout.LayoutParams lpImg;
	private LinearLayout.LayoutParams lpText;
	private LinearLayout.LayoutParams lpIndent;
	
	private int number;
	
	private State currrentState;
	
	private float scale;

	/**
	 * theNumber is zero-based; the label shows theNumber + 1, so 0 is displayed as 1.
	 */
	public FormButton(Context context, int theNumber) {
		super(context);
		this.context = context;
		number = theNumber;

		initComponentDefault();
	}
	
	private void initComponentDefault(){

		// The density turns the unit sizes below into pixels; for example, 31 becomes 62 px at
		// density 2.0.
		scale = context.getResources().getDisplayMetrics().density;
		
		layoutImg = new LinearLayout(context);
		lpImg = new LinearLayout.LayoutParams((int)(31*scale), (int)(31*scale));
		layoutImg.setLayoutParams(lpImg);
		layoutImg.setGravity(Gravity.CENTER);
		
		lpText = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpText.gravity = Gravity.CENTER;
		
		layoutIndent = new LinearLayout(context);
		lpIndent = new LinearLayout.LayoutParams( (int)(26*scale), (int)(14*scale) );
		layoutIndent.setLayoutParams(lpIndent);
		// The indent starts with 10 units of top padding, the same value the unselected states
		// apply.
		layoutIndent.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.triangle_transp));
		layoutIndent.setPadding(0, (int)(10*scale), 0, 0);
		
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpButton.rightMargin = (int)(18*scale);
		setLayoutParams(lpButton);
		
		addView(layoutImg);
		addView(layoutIndent);
		
		// Every marker starts unselected and unsubmitted, so the indent stays invisible until a
		// state change selects it.
		setCurrentState(State.UNSELECTED_UNSUBMITTED);
		
		
	}
	
	/**
	 * Stores the state and redraws at once; calling it again with the same state still rebuilds
	 * the child views.
	 */
	public void setCurrentState(State theState){
		currrentState = theState;
		setStateTo(currrentState);
	}
	
	private void setStateTo(State theState){
		
		ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
		int tint = app.getTint();
		
		switch(theState){
			// This is the only state that grows the image to 40 units, uses AnsweredBarDrawable
			// with white text, moves the indent up with an 8-unit top margin and removes its
			// padding.
			case SELECTED_SUBMITTED:{
				
				layoutImg.removeAllViews();
				
				Drawable drawableSS = (Drawable)new AnsweredBarDrawable(context, tint, true);
				layoutImg.setBackgroundDrawable(drawableSS);
				
				TextView tvNumberSS = new TextView(context);
				tvNumberSS.setLayoutParams(lpText);
				
				String textSS = String.valueOf(number + 1);
				tvNumberSS.setTextColor(Color.WHITE);
				tvNumberSS.setText(Html.fromHtml("<b>"+textSS+"<b>"));
				tvNumberSS.setTextSize(15.0f);
				
				// lpImg and lpIndent are the same objects attached to the child views, so changing
				// their fields here resizes those views when they are next laid out.
				lpImg.height = (int)(40*scale);
				lpImg.width = (int)(40*scale);
				lpIndent.topMargin = (int)(8*scale);
				layoutImg.addView(tvNumberSS);
				
				layoutIndent.setVisibility(View.VISIBLE);
				layoutIndent.setPadding(0, 0, 0, 0);
				
				break;
			}
			case SELECTED_UNSUBMITTED:{
				layoutImg.removeAllViews();
				
				Drawable drawableSU = (Drawable)FormsUtils.createFormNumber(context, tint, true);
				layoutImg.setBackgroundDrawable(drawableSU);
				
				TextView tvNumber = new TextView(context);
				String text = String.valueOf(number + 1);
				tvNumber.setTextColor(tint);
				tvNumber.setText(Html.fromHtml("<b>"+text+"<b>"));
				tvNumber.setTextSize(15.0f);
				
				lpImg.height = (int)(31*scale);
				lpImg.width = (int)(31*scale);
				lpIndent.topMargin = (int)(13*scale);
				layoutIndent.setPadding(0, (int)(10*scale), 0, 0);
				
				layoutImg.addView(tvNumber);
				
				layoutIndent.setVisibility(View.VISIBLE);
				
				
				break;
			}
			// Submitted but not selected: the background comes from
			// FormsUtils.createFormNumberSelected, the text is white, and the indent is hidden.
			case UNSELECTED_SUBMITTED:{
				layoutImg.removeAllViews();
				
				Drawable drawableUS = (Drawable)FormsUtils.createFormNumberSelected(context, tint);
				layoutImg.setBackgroundDrawable(drawableUS);
				
				TextView tvNumberUS = new TextView(context);
				String textUS = String.valueOf(number + 1);
				tvNumberUS.setTextColor(Color.WHITE);
				tvNumberUS.setText(Html.fromHtml("<b>"+textUS+"<b>"));
				tvNumberUS.setTextSize(15.0f);
				
				lpImg.height = (int)(31*scale);
				lpImg.width = (int)(31*scale);
				lpIndent.topMargin = (int)(13*scale);
				
				layoutImg.addView(tvNumberUS);
				
				// INVISIBLE rather than GONE keeps the indent's space, so markers stay the same
				// height whether or not they are selected.
				layoutIndent.setVisibility(View.INVISIBLE);
				layoutIndent.setPadding(0, (int)(10*scale), 0, 0);
				
				break;
			}
			case UNSELECTED_UNSUBMITTED:{
				layoutImg.removeAllViews();
				
				Drawable drawableUU = (Drawable)FormsUtils.createFormNumber(context, tint, true);
				
				TextView tvNumberUU = new TextView(context);
				String textUU = String.valueOf(number + 1);
				tvNumberUU.setTextColor(tint);
				tvNumberUU.setText(Html.fromHtml("<b>"+textUU+"<b>"));
				tvNumberUU.setTextSize(15.0f);
				
				layoutImg.setBackgroundDrawable(drawableUU);
				
				lpImg.height = (int)(31*scale);
				lpImg.width = (int)(31*scale);
				lpIndent.topMargin = (int)(13*scale);
				layoutImg.addView(tvNumberUU);
				
				layoutIndent.setPadding(0, (int)(10*scale), 0, 0);
				layoutIndent.setVisibility(View.INVISIBLE);
				
				break;
			}
		}
	}
}

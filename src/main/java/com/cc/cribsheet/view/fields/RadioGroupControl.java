/*
 * Builds a single-choice list by hand: each row is a label and a RadioButton, the rows are stacked
 * inside a ScrollView, and the control keeps the buttons and an outer vertical layout. Callers
 * build the outer layout in order with addView, addSeparator and addScroll, fill the scroll with
 * addButton and addSeparatorToScroll, then place getLayout in their screen. Choosing a row
 * unchecks every tracked button, checks the chosen one and performs a click on the outer layout. A
 * click listener set on getLayout therefore hears of each change and can call
 * getCheckedRadioButtonId.
 */
package com.cc.cribsheet.view.fields;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cc.cribsheet.model.vo.ChoicesVO;

import java.util.ArrayList;

public class RadioGroupControl {
	
	private Context context;
	
	/**
	 * This id is only stored and returned here; it is separate from any view id.
	 */
	private int id;
	
	private LinearLayout layoutContent;
	private LinearLayout layoutForScroll;
	private ScrollView radioScrol;
	
	/**
	 * Holds the RadioButton from each addButton call, in insertion order; uncheckAll and
	 * getCheckedRadioButtonId scan it.
	 */
	private ArrayList listChoices;
	
	private float scale;
	
	public RadioGroupControl(Context theContext){
		context = theContext;
		
		initModel();
		initWidgets();
	}
	
	/**
	 * Must run before initWidgets and addButton, which use scale and listChoices.
	 */
	private void initModel(){
		listChoices = new ArrayList();
		scale = context.getResources().getDisplayMetrics().density;
	}
	
	private void initWidgets(){
		layoutContent = new LinearLayout(context);
		layoutContent.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layoutContent.setOrientation(LinearLayout.VERTICAL);
		
		radioScrol = new ScrollView(context);
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Weight 1 lets the scroll fill whatever height the other views in the outer layout leave.
		lp.weight = 1.0f;
		
		radioScrol.setLayoutParams(lp);
		radioScrol.setFillViewport(true);
		
		layoutForScroll = new LinearLayout(context);
		layoutForScroll.setLayoutParams(new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layoutForScroll.setOrientation(LinearLayout.VERTICAL);
		
		// The scroll is built here but joins the outer layout only when addScroll is called, so
		// the order of calls decides where it sits among the other added views.
		radioScrol.addView(layoutForScroll);
		
	}
	
	public void addButton(ChoicesVO theChoice, boolean isChecked){
		final RadioButton radioButton = new RadioButton(context);
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		radioButton.setLayoutParams(lp);
		radioButton.setPadding((int)(10*scale), (int)(10*scale), (int)(10*scale), (int)(10*scale));
		radioButton.setGravity(Gravity.RIGHT);
		
		// The button id is the choice id, and getCheckedRadioButtonId returns it; choices with the
		// same id cannot be told apart.
		radioButton.setId(theChoice.getId());
		// Checking here does not uncheck earlier buttons, so if several choices are added as
		// checked, more than one stays checked until the user picks a row.
		radioButton.setChecked(isChecked);
		
		LinearLayout layoutButton = new LinearLayout(context);
		layoutButton.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.FILL_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutButton.setGravity(Gravity.CENTER_VERTICAL);
		layoutButton.setPadding((int)(9*scale), (int)(10*scale), (int)(10*scale), (int)(5*scale));
		
		TextView textLabel = new TextView(context);
		android.widget.LinearLayout.LayoutParams lpRadio = new android.widget.LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lpRadio.weight = 1.0f;
		textLabel.setLayoutParams(lpRadio);
		textLabel.setText(theChoice.getText());
		textLabel.setPadding((int)(0*scale), 0, (int)(10*scale), 0);
		textLabel.setTextColor(Color.BLACK);
		textLabel.setTextSize(16.0f);
		textLabel.setTypeface(Typeface.SERIF);
		
		layoutButton.addView(textLabel);
		layoutButton.addView(radioButton);
		
		layoutForScroll.addView(layoutButton);
		
		listChoices.add(radioButton);
		
		// Selecting a choice checks only this button and notifies the content layout
		radioButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uncheckAll();
				radioButton.setChecked(true);
				layoutContent.performClick();
			}
		});
		
		// A click anywhere on the row has the same effect as a click on the button itself.
		layoutButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uncheckAll();
				radioButton.setChecked(true);
				layoutContent.performClick();
			}
		});
	}
	
	public void addSeparator(){
		layoutContent.addView(new LineSeparator(context));
	}
	
	public void addSeparatorToScroll(){
		layoutForScroll.addView(new LineSeparator(context));
	}
	
	public void addView(View view){
		layoutContent.addView(view);
	}
	
	public void addScroll(){
		layoutContent.addView(radioScrol);
	}
	
	private void uncheckAll(){
		int size = listChoices.size();
		for(int i=0; i<size; i++){
			((RadioButton)listChoices.get(i)).setChecked(false);
		}
	}
	
	/**
	 * Returns the id of the first checked button in insertion order, or -1 when none is checked or
	 * no choices were added.
	 */
	public int getCheckedRadioButtonId(){
		int id = -1;
		int size = listChoices.size();
		
		for(int i=0; i<size; i++){
			RadioButton radioButton = (RadioButton)listChoices.get(i);
			if(radioButton.isChecked()){
				id = radioButton.getId();
				break;
			}
		}
		
		return id;
	}
	
	public LinearLayout getLayout(){
		return layoutContent;
	}
	
	public void setId(int id){
		this.id = id;
	}
	
	public int getId(){
		return id;
	}
}

/*
 * Draws a full-width horizontal rule one pixel high (not scaled by density) in a light grey-blue
 * color, used between rows of choices.
 */
package com.cc.cribsheet.view.fields;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

public class LineSeparator extends LinearLayout{

	public LineSeparator(Context context) {
		super(context);
		initWidget();
	}
	
	private void initWidget(){
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.height = 1;
		
		setBackgroundColor(Color.parseColor("#E6EBEF"));
		
		setLayoutParams(lp);

	}

}

/*
 * Horizontal bar of a Previous and a Next button built in code; callers attach behavior through
 * the two listener setters, and a button whose listener was never set does nothing when clicked.
 */
package com.cc.cribsheet.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cc.cribsheet.R;

/** This class represent view for "Previous" and "Next" buttons*/
public class TopicsNavigationView extends LinearLayout
{
    private Button buttonPrev;
    private Button buttonNext;
    private Context context;
    private float scale;
    
    public TopicsNavigationView(Context context)
    {
        super(context);
        this.context = context;
        // Screen density converts the dp values used for padding into pixels; at density 2 the
        // padding below becomes 6, 14, 6 and 0 pixels.
        scale = context.getResources().getDisplayMetrics().density;
        initView();
    }
    
    private void initView()
    {
        //View root
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        
        setPadding((int) (3 * scale), (int) (7 * scale), (int) (3 * scale), 0);
        setBackgroundResource(R.drawable.next_question_bg);
        setLayoutParams(layoutParams);
        LayoutParams layoutParamsButtons = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Both buttons share this one LayoutParams with weight 1, so the row divides its width
        // between them equally.
        layoutParamsButtons.weight = 1;
        
        //button prev
        buttonPrev = new Button(context);
        buttonPrev.setText("Previous");
        buttonPrev.setLayoutParams(layoutParamsButtons);
        addView(buttonPrev);
        
        //button next
        buttonNext = new Button(context);
        buttonNext.setText("Next");
        buttonNext.setLayoutParams(layoutParamsButtons);
        addView(buttonNext);
    }
    
    public void setPrevClickListener(OnClickListener prevClickListener)
    {
        buttonPrev.setOnClickListener(prevClickListener);
    }
    
    public void setNextClickListener(OnClickListener nextClickListener)
    {
        buttonNext.setOnClickListener(nextClickListener);
    }
}

/*
 * Switches one content area between a news list and a set of full-screen status messages. Each
 * show method looks up a message container (R.id.layoutMessage) and the list (android.R.id.list)
 * inside the layout given to the constructor, then clears the container. Most show methods then
 * hide the list and fill the container with centered text, spacer layouts, and sometimes a button
 * or an arrow image; showNewsList makes the list visible again instead. Only the layout and its
 * context are kept between calls, so the most recent call decides what is shown, except for
 * container padding, which stays from the last method that set it.
 */
package com.cc.cribsheet.view.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.R;
import com.cc.cribsheet.utils.Logger;

public class NewsLayoutController {
	public static final String TAG = NewsLayoutController.class.getName();
	private LinearLayout layoutContent;
	private Context context;
	/**
	 * The layout must already contain both the message container and the list, since every show
	 * method casts the results of findViewById and uses them without a null check.
	 */
	public NewsLayoutController(LinearLayout theLayout)
	{
		this.layoutContent=theLayout;
		// All views built later use this context, so they belong to the same window as the layout.
		this.context=theLayout.getContext();

	}

	/**
	 * Builds a bold headline, four lines of text from string resources and a styled retry button,
	 * separated by 10 px and 50 px spacers.
	 */
	public void showNoConnection(View.OnClickListener theListener)
	{
		Logger.logD(TAG, "[showNoConnection] started");
		LinearLayout layoutMessage=(LinearLayout) layoutContent.findViewById(R.id.layoutMessage);
		layoutMessage.removeAllViews();
		layoutMessage.setPadding(0, 50, 0, 0);
		ListView listV=(ListView)layoutContent.findViewById(android.R.id.list);
		// 8 is View.GONE, so the hidden list takes no space and the message container can use the
		// whole area.
		listV.setVisibility(8);
		// A spacer with no children is as tall as its padding, so this adds a 10 px gap above the
		// headline.
		layoutMessage.addView(getEmptyLayout(10,0));

		Resources res=context.getResources();
		TextView textHear=this.getTextView(res.getString(R.string.internet_fail));
		// With a null family and a bold style, TextView falls back to the default bold typeface.
		textHear.setTypeface(null, Typeface.BOLD);
		layoutMessage.addView(textHear);
		TextView tv=this.getTextView(res.getString(R.string.internet_connection1));
		layoutMessage.addView(tv);
		tv=this.getTextView(res.getString(R.string.internet_connection2));
		layoutMessage.addView(tv);
		tv=this.getTextView(res.getString(R.string.internet_connection3));
		layoutMessage.addView(tv);
		tv=this.getTextView(res.getString(R.string.internet_connection4));
		layoutMessage.addView(tv);
		layoutMessage.addView(getEmptyLayout(50,0));

		Button buttonTryAgain=new Button(context);
		buttonTryAgain.setText("Try Again");
		buttonTryAgain.setBackgroundDrawable(res.getDrawable(R.drawable.try_again_button));
		buttonTryAgain.setTextColor(Color.WHITE);
		buttonTryAgain.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		buttonTryAgain.setOnClickListener(theListener);
		// The button wraps its content, so the 110 px left and right padding makes it much wider
		// than its label.
		buttonTryAgain.setPadding(110, 6, 110, 6);


		layoutMessage.addView(buttonTryAgain);

	}

	/**
	 * Unlike showNoConnection, this does not reset the container padding, so the padding set by
	 * the previous show call stays.
	 */
	public void showError(View.OnClickListener theListener)
	{
		Logger.logD(TAG, "[showError] started");
		LinearLayout layoutMessage=(LinearLayout) layoutContent.findViewById(R.id.layoutMessage);
		layoutMessage.removeAllViews();
		ListView listV=(ListView)layoutContent.findViewById(android.R.id.list);
		listV.setVisibility(8);
		layoutMessage.addView(getEmptyLayout(10,0));
		TextView tv=getTextView("Some errors on the server side");
		layoutMessage.addView(tv);
		layoutMessage.addView(getEmptyLayout(30,0));
		Button buttonTryAgain=new Button(context);
		buttonTryAgain.setText("Try Again");
		buttonTryAgain.setOnClickListener(theListener);
		layoutMessage.addView(buttonTryAgain);

	}

	/**
	 * Resets the padding to zero so that margins from an earlier message do not offset the text.
	 */
	public void showRefreshing()
	{
		Logger.logD(TAG, "[showRefreshing] started");
		LinearLayout layoutMessage=(LinearLayout) layoutContent.findViewById(R.id.layoutMessage);
		layoutMessage.removeAllViews();
		layoutMessage.setPadding(0, 0, 0, 0);
		ListView listV=(ListView)layoutContent.findViewById(android.R.id.list);
		listV.setVisibility(8);
		// Top and bottom padding are both 0, so this spacer has no visible height.
		layoutMessage.addView(getEmptyLayout(0,0));
		TextView tv = getTextView("Refreshing your news feed...");
		// The 100 px top padding inside the text view pushes the text down without adding another
		// spacer.
		tv.setPadding(0,100,0,0);
		layoutMessage.addView(tv);


	}
	/**
	 * Shows a 20 sp bold heading, two short lines, then a sentence that includes the app share
	 * text, with 30 px side padding and an arrow at the bottom.
	 */
	public void showAppIsApdated()
	{
		Logger.logD(TAG, "[showAppIsApdated] started");
		LinearLayout layoutMessage=(LinearLayout) layoutContent.findViewById(R.id.layoutMessage);
		layoutMessage.removeAllViews();
		ListView listV=(ListView)layoutContent.findViewById(android.R.id.list);
		listV.setVisibility(8);
		layoutMessage.addView(getEmptyLayout(60,0));
		TextView tv=getTextView("Your App is Updated!");
		tv.setTextSize(20);
		// Passing the current typeface keeps the family from getTextView and only adds the bold
		// style.
		tv.setTypeface(tv.getTypeface(),Typeface.BOLD);
		layoutMessage.addView(tv);
		layoutMessage.addView(getEmptyLayout(20,0));
		ApplicationInfo appInfo=ApplicationInfo.getAppInfoInstance();
		String text1="Before you see our";
		tv=getTextView(text1);
		layoutMessage.addView(tv);
		String text2="groovy improvements...";
		tv=getTextView(text2);
		layoutMessage.addView(tv);
		layoutMessage.addView(getEmptyLayout(20,0));
		// If getAppShareText returns null, string concatenation inserts the word "null" into the
		// sentence.
		String text="Take 10 seconds to select the "+ appInfo.getAppShareText()+ " news that interests you most. ";
		tv=getTextView(text);
		layoutMessage.addView(tv);
		layoutMessage.setPadding(30, 0, 30, 0);
		layoutMessage.addView(getImageArrow());
	}

	/**
	 * Wraps the message in its own vertical, horizontally centered layout that fills the container
	 * and has a 20 px top margin.
	 */
	public void showNoInternetConnection()
	{
		Logger.logD(TAG, "[showNoInternetConnection]");
		LinearLayout layoutMessage=(LinearLayout) layoutContent.findViewById(R.id.layoutMessage);
		layoutMessage.removeAllViews();
		ListView listV=(ListView)layoutContent.findViewById(android.R.id.list);
		listV.setVisibility(8);

		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		layout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// The margin takes effect because these are LinearLayout parameters and the parent is a
		// LinearLayout.
		layoutParams.setMargins(0, 20, 0, 0);
		layout.setLayoutParams(layoutParams);
		// The leading newline adds an empty first line, so the text starts one line lower.
		TextView text = getTextView("\nLooking for internet connection...");
		text.setTextSize(18);
		layout.addView(text);
		layoutMessage.addView(layout);
		layoutMessage.setPadding(15, 0, 15, 0);


	}

	/**
	 * Follows the same layout as showAppIsApdated, but with a different heading and text.
	 */
	public void showNoFeeds()
	{
		Logger.logD(TAG, "[showNoFeeds] started");
		LinearLayout layoutMessage=(LinearLayout) layoutContent.findViewById(R.id.layoutMessage);
		layoutMessage.removeAllViews();
		ListView listV=(ListView)layoutContent.findViewById(android.R.id.list);
		listV.setVisibility(8);
		layoutMessage.addView(getEmptyLayout(60,0));
		TextView tv=getTextView("Bummer!");
		tv.setTextSize(20);
		tv.setTypeface(tv.getTypeface(),Typeface.BOLD);
		layoutMessage.addView(tv);
		layoutMessage.addView(getEmptyLayout(20,0));
		// Two 20 px spacers in a row leave a 40 px gap under the heading.
		layoutMessage.addView(getEmptyLayout(20,0));
		ApplicationInfo appInfo=ApplicationInfo.getAppInfoInstance();
		String text="You have no recent news based on your selections.";
		tv=getTextView(text);
		layoutMessage.addView(tv);
		layoutMessage.addView(getEmptyLayout(20,0));
		text="Tap \"Customize\" to select more "+ appInfo.getAppShareText()+ " news that interests you.";
		tv=getTextView(text);
		layoutMessage.addView(tv);
		layoutMessage.setPadding(30, 0, 30, 0);
		layoutMessage.addView(getImageArrow());
	}
	/**
	 * Uses an 18 sp heading instead of 20 sp; the share text appears in both sentences.
	 */
	public void showFirstLaunch()
	{
		Logger.logD(TAG, "[showFirstLaunch] started");
		LinearLayout layoutMessage=(LinearLayout) layoutContent.findViewById(R.id.layoutMessage);
		layoutMessage.removeAllViews();
		ListView listV=(ListView)layoutContent.findViewById(android.R.id.list);
		listV.setVisibility(8);
		layoutMessage.addView(getEmptyLayout(60,0));
		TextView tv=getTextView("Welcome to your News!");
		tv.setTextSize(18);
		tv.setTypeface(tv.getTypeface(),Typeface.BOLD);
		layoutMessage.addView(tv);
		layoutMessage.addView(getEmptyLayout(20,0));
		ApplicationInfo appInfo=ApplicationInfo.getAppInfoInstance();
		String text="To get started, follow the arrow to select "+ appInfo.getAppShareText()+ " news that interests you.";
		tv=getTextView(text);
		layoutMessage.addView(tv);
		layoutMessage.addView(getEmptyLayout(20,0));
		text="Return often for YOUR "+ appInfo.getAppShareText()+ " news, updated in one easy place.";
		tv=getTextView(text);
		layoutMessage.addView(tv);
		layoutMessage.setPadding(30, 0, 30, 0);
		layoutMessage.addView(getImageArrow());
	}

	/**
	 * The first sentence uses the display name rather than the share text; the second is the same
	 * as in showFirstLaunch.
	 */
	public void showFirstLaunchViewer()
	{
		Logger.logD(TAG, "[showFirstLaunchViewer] started");
		LinearLayout layoutMessage=(LinearLayout) layoutContent.findViewById(R.id.layoutMessage);
		layoutMessage.removeAllViews();
		ListView listV=(ListView)layoutContent.findViewById(android.R.id.list);
		listV.setVisibility(8);
		layoutMessage.addView(getEmptyLayout(60,0));
		TextView tv=getTextView("Welcome to your sample app!");
		tv.setTextSize(18);
		tv.setTypeface(tv.getTypeface(),Typeface.BOLD);
		layoutMessage.addView(tv);
		layoutMessage.addView(getEmptyLayout(20,0));
		ApplicationInfo appInfo=ApplicationInfo.getAppInfoInstance();
		String text="Learn how Crib Sheet can work for "+appInfo.getDisplayname()+" before you purchase.";
		tv=getTextView(text);
		layoutMessage.addView(tv);
		layoutMessage.addView(getEmptyLayout(20,0));
		text="To get started, follow the arrow to select "+ appInfo.getAppShareText()+ " news that interests you.";
		tv=getTextView(text);
		layoutMessage.addView(tv);
		layoutMessage.setPadding(30, 0, 30, 0);
		layoutMessage.addView(getImageArrow());
	}

	/**
	 * This is the only message screen without an arrow, and its sentence begins with the share
	 * text.
	 */
	public void showDemoSponsorsOFF()
	{
		Logger.logD(TAG, "[showDemoSponsorsOF] started");
		LinearLayout layoutMessage=(LinearLayout) layoutContent.findViewById(R.id.layoutMessage);
		layoutMessage.removeAllViews();
		ListView listV=(ListView)layoutContent.findViewById(android.R.id.list);
		listV.setVisibility(8);
		layoutMessage.addView(getEmptyLayout(60,0));
		TextView tv=getTextView("Bummer!");
		tv.setTextSize(20);
		tv.setTypeface(tv.getTypeface(),Typeface.BOLD);
		layoutMessage.addView(tv);
		layoutMessage.addView(getEmptyLayout(20,0));
		layoutMessage.addView(getEmptyLayout(20,0));
		ApplicationInfo appInfo=ApplicationInfo.getAppInfoInstance();
		String text=appInfo.getAppShareText()+ " is no longer supporting this app, so your news tab will turn off.";
		tv=getTextView(text);
		layoutMessage.addView(tv);
		layoutMessage.addView(getEmptyLayout(20,0));
		layoutMessage.setPadding(30, 0, 30, 0);
	}


	/**
	 * Only clears the container and sets the list to visible (0 is View.VISIBLE); the container
	 * padding from the last message stays as it was.
	 */
	public void showNewsList()
	{
		Logger.logD(TAG, "[showNewsList] started");
		LinearLayout layoutMwssage=(LinearLayout) layoutContent.findViewById(R.id.layoutMessage);
		layoutMwssage.removeAllViews();
		ListView  listV=(ListView)layoutContent.findViewById(android.R.id.list);
		listV.setVisibility(0);
	}
	/**
	 * Sets the defaults shared by every message line: black, 18 sp and centered. Callers change
	 * size or typeface afterwards when they need to.
	 */
	private TextView getTextView(String theText)
	{
		TextView tv=new TextView(context);
		tv.setText(theText);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(18);
		return  tv;
	}

	/**
	 * Returns an empty layout used as a vertical gap; its height is topPadding plus bottomPadding,
	 * for example 60 px for (60, 0).
	 */
	private   LinearLayout getEmptyLayout(int topPadding, int bottomPadding)
	{
		LinearLayout layout=new  LinearLayout(context);
		layout.setPadding(0,topPadding, 0, bottomPadding);
		return layout;
	}

	/**
	 * Builds a full-width row that right-aligns the arrow drawable, with 40 px right padding and a
	 * small negative left padding.
	 */
	private LinearLayout getImageArrow()
	{
		LinearLayout layout=new  LinearLayout(context);
		LayoutParams lp=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lp);
		layout.setPadding(-5, 5, 40, 15);
		layout.setGravity(Gravity.RIGHT);
		ImageView imageView=new ImageView(context);
		imageView.setImageResource(R.drawable.arrow);
		layout.addView(imageView);
		return layout;
	}



}

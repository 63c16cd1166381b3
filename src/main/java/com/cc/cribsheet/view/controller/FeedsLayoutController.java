package com.cc.cribsheet.view.controller;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.cribsheet.R;

/**
 * Shows a message in the feeds view's message area (R.id.layoutMessage, a LinearLayout) in place
 * of the feed list (android.R.id.list), as NewsLayoutController does for the news.
 */
public class FeedsLayoutController {
	private View feedView;
	private Context context;

	public FeedsLayoutController(View theView) {
		feedView = theView;
		context = theView.getContext();
	}

	/**
	 * No internet connection, so the feeds could not be loaded.
	 */
	public void showError() {
		LinearLayout layoutMessage = getMessageLayout();
		Resources res = context.getResources();
		TextView tv = getTextView(res.getString(R.string.internet_fail));
		tv.setTypeface(null, Typeface.BOLD);
		layoutMessage.addView(tv);
		layoutMessage.addView(getTextView(res.getString(R.string.internet_connection1)));
	}

	/**
	 * The feeds are still downloading. The screen is built again when they arrive.
	 */
	public void showDowloadFeedMessage() {
		LinearLayout layoutMessage = getMessageLayout();
		layoutMessage.addView(getTextView("Downloading the feeds..."));
	}

	/**
	 * Hides the list and returns the emptied message area.
	 */
	private LinearLayout getMessageLayout() {
		ListView listV = (ListView) feedView.findViewById(android.R.id.list);
		listV.setVisibility(View.GONE);
		LinearLayout layoutMessage = (LinearLayout) feedView.findViewById(R.id.layoutMessage);
		layoutMessage.removeAllViews();
		layoutMessage.setPadding(0, 50, 0, 0);
		return layoutMessage;
	}

	private TextView getTextView(String theText) {
		TextView tv = new TextView(context);
		tv.setText(theText);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(18);
		return tv;
	}
}

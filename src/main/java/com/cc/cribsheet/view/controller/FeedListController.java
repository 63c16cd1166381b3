/*
 * Backs the feed list screen: it builds a click listener that opens an email client for feedback,
 * a tinted title background and the "following" summary text, and wires the bell button to a
 * push-notification dialog. Its helper methods work on a map from category name to a list of
 * FeedVO, together with a list of FeedDisplayable category rows, and mutate both in place. Error
 * and download messages go to a FeedsLayoutController built over the same view.
 */
package com.cc.cribsheet.view.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.Launcher;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.vo.FeedVO;
import com.cc.cribsheet.view.dialogs.DialogPushNotification;
import com.cc.cribsheet.view.vo.FeedDisplayable;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class FeedListController {

	//fields
	private View feedView;
	private Context context;
	private OnClickListener clickOpenFeedback;
	private OnClickListener homeClick;
	/**
	 * Holds the set last passed to updateAllFeed, which then carries the titles of type-0
	 * categories; it starts out empty.
	 */
	private Set<String> keyToUpdate;
	private FeedsLayoutController layoutController;
	private DialogPushNotification pushDialog;
	/**
	 * Chooses the bell icon in initHomeButton; false until getTurnedPushNotification sets it.
	 */
	boolean isPushEnable ;


	//c'tor
	public FeedListController(View theView) {
		feedView = theView;
		context = feedView.getContext();
		init();
	}

	//methods
	private void init() {
		clickOpenFeedback = new OnClickListener() {

			@Override
			public void onClick(View v) {
				doOpenFeedback();
			}
		};

		keyToUpdate = new HashSet<String>();

		layoutController = new FeedsLayoutController(this.feedView);


	}

	/**
	 * Builds the recipient from the app's username and opens the platform email client with a
	 * fixed subject and no body.
	 */
	private void doOpenFeedback() {
		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		String to = appInfo.getUsername() + "@feedback.example";
		String title = "App feedback";
		Launcher.launchEmailClient(feedView.getContext(), to, title, null);
	}

	/**
	 * Example: (3, 12) gives "You are following 3 of 12 " followed by the app share text and "
	 * feeds".
	 */
	public String getSelectedFeedsText(int theSelectedFeedCount,int feedsCounter) {
		ApplicationInfo app = ApplicationInfo.getAppInfoInstance(); 
		String s = feedsCounter + " ";
		String selected = "You are following " + theSelectedFeedCount + " of " + s + app.getAppShareText()+ " feeds";
		return selected;

	}

	public Drawable createTitleBg() { 
		ShapeDrawable sd = new ShapeDrawable(new RectShape());
		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		// If the ApplicationInfo singleton has not been set up yet, it is initialized from this
		// view's context before its tint is read.
		if (appInfo == null) {
			ApplicationInfo.initialize(context);
			appInfo = ApplicationInfo.getAppInfoInstance();
		}
		sd.getPaint().setColor(appInfo.getTint());
		Drawable dGradient = context.getResources().getDrawable(
				R.drawable.tabs_gradient);
		// The tint rectangle is the bottom layer and the gradient is drawn over it.
		Drawable[] layers = { sd, dGradient };
		LayerDrawable ld = new LayerDrawable(layers);
		return ld;
	}

	
	/**
	 * update the new category 
	 */
	public Map<String, List<FeedVO>> updateNewCategory(List<FeedVO> theFeeds,
			Map<String, List<FeedVO>> map, List<FeedDisplayable> category) {

		// Expects a non-empty category list, and when its first row is titled "New" the map must
		// hold a "New" list; otherwise get(0) or newFeed.size() throws.
		if(category.get(0).getTitle().equals("New")) {
			List<FeedVO> newFeed = map.get("New");

			for (int i = 0; i < newFeed.size(); i++) {
				FeedVO tempFeed = newFeed.get(i);
				for (FeedVO feedVO : theFeeds) {
					// Matching is by name, and every match is applied, so with duplicate names in
					// theFeeds the last one decides the state.
					if(tempFeed.getName().equals(feedVO.getName())) {

						boolean isTurnedOn = feedVO.isTurnedOn();
						newFeed.get(i).setTurnedOn(isTurnedOn);

					}


				}

			} 
			// The list was changed in place, so this re-puts the same object under "New".
			map.put("New", newFeed);

		}
		return map;
	}
	public Map<String, List<FeedVO>> updateNewCategory(
			FeedDisplayable theFeedDisplayable,
			Map<String, List<FeedVO>> map,List<FeedDisplayable> category) {

		if(category.get(0).getTitle().equals("New")) {
			List<FeedVO> newFeed = map.get("New");

			for (int i = 0; i < newFeed.size(); i++) {
				FeedVO tempFeed = newFeed.get(i);

				// Here the displayable's title is compared with each feed name, so only same-named
				// entries in "New" follow the row's state.
				if(tempFeed.getName().equals(theFeedDisplayable.getTitle())) {

					boolean isTurnedOn = theFeedDisplayable.isTurnedOn();
					newFeed.get(i).setTurnedOn(isTurnedOn);

				}



			} 
			map.put("New", newFeed);

		}
		return map;
	}
	/**
	 * Mark all the feeds
	 */
	public Map<String, List<FeedVO>> updateAllFeed(Boolean theMark,
			Map<String, List<FeedVO>> theFeeds, List<FeedDisplayable> category, Set<String> keyToUpdate ) {

		// Every feed in every category list, "New" included, gets the same mark.
		for (List<FeedVO> iterable_element : theFeeds.values()) {
			for (int i = 0; i < iterable_element.size(); i++) {
				iterable_element.get(i).setTurnedOn(theMark);
			}
		}

		// Category rows are marked too, and only type-0 rows add their title to the caller's set.
		for (int index = 0; index < category.size(); index++) {
			category.get(index).setTurnedOn(theMark);
			if(category.get(index).getType() == 0) {
				keyToUpdate.add(category.get(index).getTitle());
			}

		}
		// From here on, getKeyToUpdate returns the caller's set itself.
		this.keyToUpdate = keyToUpdate;
		return theFeeds;
	}

	public int getFollowingFeedsCount(Map<String, List<FeedVO>> theFeeds, List<FeedDisplayable> category) {
		int count = 0;
		for (Entry<String, List<FeedVO>> entry : theFeeds.entrySet()) {
			String key = entry.getKey();
			List<FeedVO> value = entry.getValue();
			// The "New" list is skipped, so its entries add nothing to the count. Example: A=[on,
			// off], New=[on], and one type-1 row turned on give 2.
			if(!key.equals("New")) {
				for (FeedVO pageVO : value) {
					if (pageVO.isTurnedOn()) {
						count++;
					}
				}
			}
		}
		for (int i = 0; i < category.size(); i++) {
			FeedDisplayable disp = category.get(i);
			// Type-1 category rows that are turned on are counted on top of the feed entries.
			if(disp.getType() == 1 && disp.isTurnedOn()) {
				count++;
			}

		}
		return count;
	}

	//Getters And Setters
	public Set<String> getKeyToUpdate() {
		return keyToUpdate;
	}

	//Listeners
	public OnClickListener getClickOpenFeedback() {
		return clickOpenFeedback;
	}

	public void setClickOpenFeedback(OnClickListener clickOpenFeedback) {
		this.clickOpenFeedback = clickOpenFeedback;
	}

	public void showErrorInternetConnectionMessage() {
		layoutController.showError();
	}

	public void showDoawloadMessage() { 
		layoutController.showDowloadFeedMessage();
	}
	
	private void initHomeButton() {
		
		ImageButton homeButton = (ImageButton) feedView.findViewById(R.id.imageButton1);
		
		if (isPushEnable) {
			homeButton.setImageResource(R.drawable.bell_on_2x);
		} else {
			homeButton.setImageResource(R.drawable.bell_off_2x);
		}
	}
	
	public void setHomeClick(final OnClickListener homeClick) {

		ImageButton homeButton = (ImageButton) feedView.findViewById(R.id.imageButton1);
		
		homeButton.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View v) {
				// Each tap makes a new dialog, and pushDialog keeps only the latest one.
				pushDialog = new DialogPushNotification(context);
				pushDialog.setPushNotificationEvent(homeClick);
				pushDialog.show();

			}
		});
	}

	/**
	 * Works only after the bell has been tapped at least once, because pushDialog is assigned only
	 * in that click handler.
	 */
	public void closeDialog() {
		pushDialog.dismiss();
	}

	/**
	 * Stores the flag and refreshes the bell icon right away.
	 */
	public void getTurnedPushNotification(boolean isTurned) {
		isPushEnable = isTurned;
		initHomeButton();
	}



}

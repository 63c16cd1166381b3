/*
 * Drives the detail screen for one feed category: a sorted, checkable list of FeedVO with a
 * "select all" row, a following counter, a feedback footer and a push-notification bell. setFeeds
 * takes a copy of the list as a snapshot when it is shown, and each toggle is compared with that
 * snapshot to keep mapTempFlarry (changed feeds) and isShouldUpdateList up to date. The call order
 * matters: setTitle, then show() to find the widgets and register the image-loaded receiver, then
 * setFeedCounter and setFeeds, with unRegister at the end. Icon URLs are queued on a background
 * task, and each image-loaded broadcast refreshes the adapter.
 */
package com.cc.cribsheet.view.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.ImageLoaderManager;
import com.cc.cribsheet.Launcher;
import com.cc.cribsheet.R;
import com.cc.cribsheet.adapters.FeedsDetailAdapter;
import com.cc.cribsheet.model.vo.FeedVO;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.dialogs.DialogPushNotification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedsDelails {
	public static final String TAG = FeedsDelails.class.getName();
	// Fields

	private View feedsDelails;
	private Context context;
	private ListView listViewFeeds;
	private FeedsDetailAdapter adapterFeeds;
	private List<FeedVO> listFeeds;
	/**
	 * Snapshot made with FeedVO's copy constructor in setFeeds, index-aligned with the sorted
	 * listFeeds; comparisons and the flarry map rely on that alignment.
	 */
	private List<FeedVO> ListFeedsTemp;
	/**
	 * feedsCounter and followingFeeds come from setFeedCounter, and followingFeeds is then
	 * adjusted on each toggle.
	 */
	private int feedsCounter;
	private int followingFeeds;
	private Button buttonDone;
	private CheckBox checkBoxAllFeeds;
	private TextView tvFollowing;
	private TextView tvSelectAll;
	/**
	 * Feeds whose state differs from the snapshot, keyed by feed id and stamped with this
	 * category's title.
	 */
	private Map<Integer, FeedVO> mapTempFlarry;
	private String sponsorName;
	/**
	 * Sticky once true in checkForUpdate; only setShouldUpdate clears it.
	 */
	private boolean isShouldUpdateList;
	private String title;
	private OnClickListener homeClick;

	private DialogPushNotification pushDialog;

	boolean isPushEnable;

	/**
	 * Case-insensitive name order, so "abc" and "ABC" compare equal and "apple" sorts before
	 * "Banana".
	 */
	private Comparator<FeedVO> feedsComparator = new Comparator<FeedVO>() {

		@Override
		public int compare(FeedVO theLeft, FeedVO thaRight) {
			return theLeft.getName().compareToIgnoreCase(thaRight.getName());
		}
	};

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			// A Handler made here belongs to the thread running onReceive, so the refresh is
			// posted back to that same thread's queue.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					if (intent.getAction().equals("action.image.loaded")) {
						if (adapterFeeds != null) {
							adapterFeeds.notifyDataSetChanged();
						}
					}

				}
			});// post ends

		}
	};
	private OnClickListener feedBackClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			doOpenFeedback();

		}
	};

	/**
	 * isPushEnable is still false here, so the bell always starts with the "off" image.
	 */
	public FeedsDelails(View theFeedsDelails) {

		context = theFeedsDelails.getContext();
		feedsDelails = theFeedsDelails;
		initHomeButton();// init push button
	}

	/**
	 * Registered on each show(); unRegister removes it.
	 */
	private void initReciever() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.image.loaded");
		Context context = feedsDelails.getContext();
		context.registerReceiver(this.receiver, intentFilter);
	}

	/**
	 * Needs show() first, since listViewFeeds, tvFollowing and tvSelectAll are looked up there.
	 */
	public void setFeeds(List<FeedVO> theList) {

		listFeeds = theList;
		// Sorts the caller's list in place and keeps a reference to it, so later toggles and
		// clear() act on that same list.
		Collections.sort(listFeeds, feedsComparator);

		final List<String> listUrls = new ArrayList<String>();
		ListFeedsTemp = new ArrayList<FeedVO>();
		final int size = listFeeds.size();
		for (int i = 0; i < size; i++) {
			FeedVO feed = new FeedVO(listFeeds.get(i));
			ListFeedsTemp.add(feed);
			listUrls.add(feed.getIcon());

		}// for ends
		// Queues every icon URL with ImageLoaderManager off the UI thread; the loader's broadcasts
		// then trigger adapter refreshes.
		new AsyncTask<List, Void, Void>() {

			@Override
			protected Void doInBackground(List... params) {

				ImageLoaderManager manager = null;
				List<String> listCategories = params[0];
				if (listCategories != null) {
					manager = ImageLoaderManager.getManager();
					final int size = listCategories.size();
					if (size >= 1) {
						// URLs are queued from last to first.
						for (int index = size - 1; index >= 0; index--) {
							Logger.logE(TAG, "i = " + index);
							String url = listCategories.get(index);

							if (manager != null) {
								manager.addToQueue(url, true);
							} else {
								// When the manager is not available yet, it is fetched again for
								// the next iteration.
								manager = ImageLoaderManager.getManager();
							}

						}
					}
				}
				return null;
			}

		}.execute(listUrls);

		// The adapter shows listFeeds itself, so state changes made in this class show up on
		// notifyDataSetChanged.
		adapterFeeds = new FeedsDetailAdapter(this.context, listFeeds);
		adapterFeeds.notifyDataSetChanged();
		listViewFeeds.setAdapter(adapterFeeds);
		checkIfAllSelected();
		// The arguments are ignored; the text is built from the followingFeeds and feedsCounter
		// fields.
		updateSelectedFeedsText(listFeeds.size(), followingFeeds);
		getSelectedFeedsText(title);
	}// setFeeds ends

	/**
	 * Widgets must exist before initModel wires their listeners and before initFooter reads the
	 * list's footer count.
	 */
	public void show() {

		initWidget();
		initModel();
		initReciever();
		initFooter();
	}

	// Methods
	private void initWidget() {
		listViewFeeds = (ListView) feedsDelails
				.findViewById(R.id.listFeedDetays);
		// Placeholder so the list is non-null until setFeeds replaces it.
		listFeeds = new ArrayList<FeedVO>();
		checkBoxAllFeeds = (CheckBox) feedsDelails
				.findViewById(R.id.checkBoxAllFeedsDetail);
		checkBoxAllFeeds.setChecked(false); // set this check box unchacked each
											// time we init this activity

		tvFollowing = (TextView) feedsDelails
				.findViewById(R.id.selectedFeedsDetails);

		tvSelectAll = (TextView) feedsDelails.findViewById(R.id.selectAllDeta);

		mapTempFlarry = new HashMap<Integer, FeedVO>();

		sponsorName = ApplicationInfo.getAppInfoInstance().getAppShareText();
		// If setTitle was not called first, string concatenation shows "Select All null Feeds".
		getSelectedFeedsText(title);

	}// initWidget ends

	private void initModel() {
		ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
		TextView view = (TextView) feedsDelails
				.findViewById(R.id.feedsDetailCategoryHeader);
		view.setText(title);
		// set button:
		buttonDone = (Button) feedsDelails.findViewById(R.id.feedDetailDone);
		LinearLayout selectAllLayout = (LinearLayout) feedsDelails
				.findViewById(R.id.feedDetailAll);
		View separatorDet = feedsDelails
				.findViewById(R.id.seperatorFeedsDetail);
		separatorDet.setBackgroundColor(app.getTint());
		// toggles all feeds when the "select all" row is released
		selectAllLayout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				// Toggling happens only on release; returning true consumes that event, while
				// other actions are passed on.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					boolean isChecked = checkBoxAllFeeds.isChecked();
					if (isChecked) {
						checkBoxAllFeeds.setChecked(false);
						setCheckedAll(false);
					} else {
						checkBoxAllFeeds.setChecked(true);
						setCheckedAll(true);
					}
					result = true;
				}

				return result;
			}
		});

		listViewFeeds.setBackgroundColor(Const.COLOR_FOOTER);
		listViewFeeds.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View theView, int thePosition, long theId) {
				onFeedClick(theView, thePosition);
				

			}
		});
	}// initModel ends

	/**
	 * Positions at or past the list size, such as the footer row, are ignored.
	 */
	private void onFeedClick(View theView, int thePosition) {
		if (thePosition < listFeeds.size()) {

			// The state is read before the toggle and the checks that follow use this old value;
			// the select-all box is checked after the toggle, so turning on the last feed ticks it.
			boolean isChecked = listFeeds.get(thePosition).isTurnedOn();
			listFeeds.get(thePosition).setTurnedOn(!isChecked);
			isChecked(isChecked);
			updateCheckBox(theView);

			// The snapshot entry is the object stored in mapTempFlarry, not the live feed.
			FeedVO displayable = ListFeedsTemp.get(thePosition);
			int feedId = displayable.getId();
			flarryEvent(feedId, displayable);

			final int size = listFeeds.size();
			boolean isEquals = true;

			for (int index = 0; index < size; index++) {
				FeedVO vo = listFeeds.get(index);
				FeedVO voTmp = ListFeedsTemp.get(index);
				if (vo.isTurnedOn() != voTmp.isTurnedOn()) {
					isEquals = false;
					break;
				}
			}
			// Recomputed from the full comparison, so toggling a feed twice brings the flag back
			// to false.
			setShouldUpdate(isEquals == true ? false : true);
			// checkedValueCounter uses the old state: a feed that was on lowers followingFeeds by
			// one, and a feed that was off raises it.
			updateSelectedFeedsText(listFeeds.size(),
					checkedValueCounter(isChecked));
		}

	}

	/**
	 * Toggles membership: a second click on the same feed removes the entry it added, matching a
	 * return to the snapshot state.
	 */
	private void flarryEvent(int theFeedId, FeedVO theFeed) {
		if (this.mapTempFlarry.containsKey(theFeedId)) {
			this.mapTempFlarry.remove(theFeedId);
		} else {
			theFeed.setCategory(title);
			this.mapTempFlarry.put(theFeedId, theFeed);
		}
	}

	/**
	 * Turning a feed off always unticks "select all"; turning one on rescans in case all are now
	 * on.
	 */
	private void isChecked(boolean isChecked) {
		if (isChecked) {
			checkBoxAllFeeds.setChecked(false);
		} else {
			checkIfAllSelected();
		}
	}

	private void updateCheckBox(View theView) {
		View viewCb = theView.findViewById(R.id.checkcustdetail);
		if (viewCb != null) {
			CheckBox cb = (CheckBox) viewCb;
			boolean isChecked = cb.isChecked();
			cb.setChecked(!isChecked);
		}
	}

	/**
	 * Ticks the box only if every feed is on; an empty list also ticks it.
	 */
	private void checkIfAllSelected() {
		final int size = this.listFeeds.size();
		for (int i = 0; i < size; i++) {
			boolean isChecked = listFeeds.get(i).isTurnedOn();
			if (!isChecked) {
				return;
			}
		}
		checkBoxAllFeeds.setChecked(true);
	}

	/**
	 * Example: followingFeeds 5 and isSelected true give 4; isSelected false gives 6.
	 */
	private int checkedValueCounter(boolean isSelected) {

		if (isSelected) {
			followingFeeds--;

		} else {
			followingFeeds++;

		}

		return followingFeeds;
	}

	/**
	 * Example: 10 feeds with 3 off and followingFeeds 20: checking all gives 23, unchecking all
	 * gives 20 - (10 - 3) = 13.
	 */
	private void setCheckedAll(boolean theCheck) {

		final int size = listFeeds.size();

		int tempFeedCounter = 0;
		for (int i = 0; i < size; i++) {
			if (!listFeeds.get(i).isTurnedOn()) {
				tempFeedCounter++;

			}

		}

		for (int i = 0; i < size; i++) {
			listFeeds.get(i).setTurnedOn(theCheck);
		}
		if (theCheck) {
			followingFeeds += tempFeedCounter;
			updateSelectedFeedsText(listFeeds.size(), listFeeds.size());
		} else {
			followingFeeds = followingFeeds - (listFeeds.size() - tempFeedCounter);
			updateSelectedFeedsText(listFeeds.size(), 0);
		}
		// Rebuilds the changed-feed map from the snapshot instead of toggling each entry.
		updateMapFlarry();
		adapterFeeds.notifyDataSetChanged();
	}// setCheckedAll ends

	/**
	 * Adds every feed that now differs from the snapshot, stamped with this category's title, and
	 * removes every feed that matches the snapshot again.
	 */
	private void updateMapFlarry() {
		final int size = listFeeds.size();
		for (int i = 0; i < size; i++) {
			FeedVO feed = listFeeds.get(i);
			FeedVO feedTemp = ListFeedsTemp.get(i);
			if (feed.isTurnedOn() != feedTemp.isTurnedOn()) {
				feedTemp.setCategory(title);
				this.mapTempFlarry.put(feedTemp.getId(), feedTemp);
			} else {
				this.mapTempFlarry.remove(feedTemp.getId());
			}
		}
	}

	/**
	 * Scans against the snapshot only while the flag is false; once it is true the scan is
	 * skipped.
	 */
	public boolean checkForUpdate() {

		if (!isShouldUpdateList) {
			final int size = listFeeds.size();
			for (int i = 0; i < size; i++) {
				if (listFeeds.get(i).isTurnedOn() != ListFeedsTemp.get(i)
						.isTurnedOn()) {
					isShouldUpdateList = true;
					break;
				}
			}
		}
		return isShouldUpdateList;
	}

	public void setShouldUpdate(boolean shouldUpdate) {
		this.isShouldUpdateList = shouldUpdate;
	}

	public boolean isShouldUpdate() {
		return isShouldUpdateList;
	}

	public List<FeedVO> getFeedList() {
		return this.listFeeds;
	}

	public Map<Integer, FeedVO> getFeedListFlari() {
		return mapTempFlarry;
	}

	public void setTitle(String theTitle) {
		this.title = theTitle;
	}

	/**
	 * Both parameters are unused; the text comes from the followingFeeds and feedsCounter fields
	 * plus sponsorName.
	 */
	private void updateSelectedFeedsText(int theFeedSize,
			int theSelectedFeedCount) {

		String selected = "You are following " + followingFeeds + " of "
				+ feedsCounter + " " + sponsorName + " feeds";

		tvFollowing.setText(selected);
	}

	private void getSelectedFeedsText(String title) {
		String selected = "Select All " + title + " Feeds";
		tvSelectAll.setText(selected);

	}

	/***
	 *	init feedBack button
	 */
	private void initFooter() {

		// create a View for the footer
		final int footerCounter = listViewFeeds.getFooterViewsCount();

		// The footer is added only once, so repeated show() calls don't stack footers.
		if (footerCounter == 0) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View footerView = inflater.inflate(R.layout.feed_category_footer,
					null, false);
			footerView.setClickable(false);
			footerView.setBackgroundColor(Const.COLOR_FOOTER);
			footerView.setOnClickListener(feedBackClick);

			TextView sendFiedBack = (TextView) footerView
					.findViewById(R.id.textView1);

			String sponsorName = ApplicationInfo.getAppInfoInstance()
					.getDisplayname();

			String footerText = context.getString(R.string.cribsheetfootertext)
					+ sponsorName + ".";

			String text = context
					.getString(R.string.have_feedback_or_more_feeds_for_this_app_u_email_us_u_br_)
					+ footerText;
			// The string resource is parsed as HTML so its markup is rendered in the TextView.
			sendFiedBack.setText(Html.fromHtml(text));
			
			// The footer is not selectable as a list item, and onItemClick's size check also
			// excludes its position.
			listViewFeeds.addFooterView(footerView, null, false);
			
		}



	}

	private void doOpenFeedback() {
		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		String to = appInfo.getUsername() + "@feedback.example"; 
		String title = "App feedback";
		Launcher.launchEmailClient(context, to, title, null);
	}

	/**
	 * Android throws IllegalArgumentException when the receiver isn't registered, for example
	 * unRegister without show(); that is logged and ignored.
	 */
	public void unRegister() {
		try {
			Context context = feedsDelails.getContext();
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			Logger.logD(TAG, "FeedsDetails broadcast ");
			e.printStackTrace();
		}
	}

	/**
	 * Call before setFeeds, which displays these counts at once.
	 */
	public void setFeedCounter(int theFeedCounter, int theFollowingFeed) {
		followingFeeds = theFollowingFeed;
		feedsCounter = theFeedCounter;

	}
	
	/**
	 * save feeds listener
	 */
	public void setSaveFeedsListener(OnClickListener listener) {
		// buttonDone is found in initModel, so this must follow show().
		this.buttonDone.setOnClickListener(listener);
	}
	
	/**
	 * Replaces the tracking map, and later toggles write into the given map.
	 */
	public void setFeedMap(Map<Integer, FeedVO> theFeedMap) {
		this.mapTempFlarry = theFeedMap;

	}

	/**
	 * Empties the caller's list as well, since listFeeds is the list passed to setFeeds.
	 */
	public void clear() {
		this.listFeeds.clear();
		ListFeedsTemp.clear();

	}
	
	private void initHomeButton() {
		
		ImageButton homeButton = (ImageButton) feedsDelails.findViewById(R.id.imageButton1Detail);
		
		if (isPushEnable) {
			homeButton.setImageResource(R.drawable.bell_on_2x);
		} else {
			homeButton.setImageResource(R.drawable.bell_off_2x);
		}
	}
	
	public void setHomeClick(final OnClickListener homeClick) {

		ImageButton homeButton = (ImageButton) feedsDelails.findViewById(R.id.imageButton1Detail);
		
		homeButton.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View v) {
				pushDialog = new DialogPushNotification(context);
				pushDialog.setPushNotificationEvent(homeClick);
				pushDialog.show();

			}
		});
	}
	
	/**
	 * Only valid after the bell has been tapped, because pushDialog is assigned only in that click
	 * handler.
	 */
	public void closeDialog() {
		pushDialog.dismiss();
	}
	
	/**
	 * Stores the flag and refreshes the bell icon at once.
	 */
	public void getTurnedPushNotification(boolean isTurned) {
		isPushEnable = isTurned;
		initHomeButton();
	}


	// Utilities
	class Const {
		public static final int COLOR_FOOTER = 16777215;
	}

}

/*
 * Static helpers for app-update detection, tinted tab backgrounds, bar lengths and URL string
 * rewriting. The two update checks run the same decision table. It combines the stored version
 * code, an app counter and an old database version from DataStore, and compares them with the
 * installed version code; only isAppUpdated writes the installed code back. initNewsUnderMenuLine
 * builds the line under the news tabs from FormsUtils backgrounds.
 */
package com.cc.cribsheet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.factory.DataStore;

public class CribSheetUtils {

	public static final String TAG = CribSheetUtils.class.getName();

	/**
	 * The cases, in order: no stored code with a counter above zero means updated. No code, a zero
	 * counter and database version 8 means not updated. The same with a database version below 8
	 * means updated. A stored code above zero is compared with the installed one. Any other
	 * combination, such as database version 9 with no code or counter, stays false. Example:
	 * stored 12, installed 13 gives true.
	 */
	public static boolean isAppUpdated(Context theContext) {

		boolean isUpdated = false;

		DataStore store = new DataStore(theContext);
		int oldVersionCode = store.getAppVersionCode();

		int newVersionCode = getVersionCode(theContext);

		int appCounter = store.getAppCounter();
		int oldDbVersion = store.getOldDbVersion();

		Logger.logD(TAG, "[isAppUpdated] oldVersionCode = " + oldVersionCode
				+ " newVersionCode = " + newVersionCode);
		Logger.logD(TAG, "[isAppUpdated] appCounter = " + appCounter);
		Logger.logD(TAG, "[isAppUpdated] oldDbVersion = " + oldDbVersion);

		if ((oldVersionCode == 0) && (appCounter > 0)) {
			isUpdated = true;
		}

		else if ((oldVersionCode == 0) && (appCounter == 0)
				&& oldDbVersion == 8) {
			isUpdated = false;
		}

		else if ((oldVersionCode == 0) && (appCounter == 0)
				&& oldDbVersion < 8) {
			isUpdated = true;

		}

		// check by old and new code versions
		else if (oldVersionCode > 0) {

			if (newVersionCode == oldVersionCode) {
				isUpdated = false;
			} else {
				isUpdated = true;
			}
		}

		// Written on every call, so with an installed code above zero a version change is reported
		// only by the first call after it; in the example the second call sees 13 against 13.
		store.setAppVersionCode(newVersionCode);

		Logger.logD(TAG, "[isAppUpdated] isUpdated = " + isUpdated);

		return isUpdated;
	}

	// same check as isAppUpdated, but does not store the new version code
	public static boolean isAppUpdatedLight(Context theContext) {

		boolean isUpdated = false;

		DataStore store = new DataStore(theContext);
		int oldVersionCode = store.getAppVersionCode();

		int newVersionCode = getVersionCode(theContext);

		int appCounter = store.getAppCounter();
		int oldDbVersion = store.getOldDbVersion();

		Logger.logD(TAG, "[isAppUpdatedLight] oldVersionCode = "
				+ oldVersionCode + " newVersionCode = " + newVersionCode);
		Logger.logD(TAG, "[isAppUpdatedLight] appCounter = " + appCounter);
		Logger.logD(TAG, "[isAppUpdatedLight] oldDbVersion = " + oldDbVersion);

		if ((oldVersionCode == 0) && (appCounter > 0)) {
			isUpdated = true;
		}

		else if ((oldVersionCode == 0) && (appCounter == 0)
				&& oldDbVersion == 8) {
			isUpdated = false;
		}

		else if ((oldVersionCode == 0) && (appCounter == 0)
				&& oldDbVersion < 8) {
			isUpdated = true;

		}

		// check by old and new code versions
		else if (oldVersionCode > 0) {

			if (newVersionCode == oldVersionCode) {
				isUpdated = false;
			} else {
				isUpdated = true;
			}
		}

		Logger.logD(TAG, "[isAppUpdatedLight] isUpdated = " + isUpdated);

		return isUpdated;
	}

	/**
	 * Falls back to 0 when the package lookup fails; a stored 0 then lands in the checks'
	 * oldVersionCode == 0 branches.
	 */
	private static int getVersionCode(Context theContext) {

		int versionNumber = 0;
		try {
			versionNumber = theContext.getPackageManager().getPackageInfo(
					theContext.getPackageName(), 0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionNumber;
	}

	public static Drawable createBgForTabs(Context theContext) {

		// for colored bar
		ShapeDrawable sd = new ShapeDrawable(new RectShape());
		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();

		// ApplicationInfo may not be set up yet, so it is initialized from the context before the
		// tint is read.
		if (appInfo == null) {
			ApplicationInfo.initialize(theContext);
			appInfo = ApplicationInfo.getAppInfoInstance();
		}

		sd.getPaint().setColor(appInfo.getTint());

		// for gradient
		Drawable dGradient = theContext.getResources().getDrawable(
				R.drawable.tabs_gradient);
		// LayerDrawable draws layers in array order, so the gradient lies over the tint rectangle.
		Drawable[] layers = { sd, dGradient };

		LayerDrawable ld = new LayerDrawable(layers);

		return ld;

	}

	/**
	 * The max is raised to the current count, so for non-negative inputs the bar never exceeds the
	 * layout length, and a max of 0 yields 0 rather than dividing by zero. Example: max 10,
	 * current 4, length 200 gives 4 * 200 / 10 = 80; integer division drops any fraction.
	 */
	public static int calculateAnswerLength(int theMaxCount,
			int theCurrentCount, int theLayoutLength) {

		int len = 0;

		if (theMaxCount < theCurrentCount) {
			theMaxCount = theCurrentCount;
		}

		if (theMaxCount != 0) {
			len = (theCurrentCount * theLayoutLength) / theMaxCount;
		}

		return len;
	}

	/**
	 * Example: "a/b/c.jpg" becomes "a_b_c.jpg"; null gives "".
	 */
	public static String covertUrlToName(String theUrl) {

		String fileName = "";

		if (theUrl != null) {
			fileName = theUrl.replaceAll("/", "_");
		}

		return fileName;
	}

	/**
	 * Every occurrence of each pattern is replaced, e.g. "p_m.jpg" becomes "p_z.jpg"; a null URL
	 * throws NullPointerException.
	 */
	public static String convertFlickrUrl(String theUrl) {

		String newUrl = theUrl;

		newUrl = newUrl.replace("_m.", "_z.");
		newUrl = newUrl.replace("_s.", "_z.");
		newUrl = newUrl.replace("_t.", "_z.");

		return newUrl;

	}
	
	public static void initNewsUnderMenuLine(int tabsCount, Activity theActivity) {

		LinearLayout layoutNewsUnderMenu = (LinearLayout) theActivity
				.findViewById(R.id.layout_news_under_menu);

		layoutNewsUnderMenu.setOrientation(LinearLayout.HORIZONTAL);
		// Clearing first lets the line be rebuilt on each call, and the empty TextView is always
		// the first child.
		layoutNewsUnderMenu.removeAllViews();
		layoutNewsUnderMenu.addView(new TextView(theActivity));

		if (tabsCount == 3) {

			// System display metrics give the full screen width, e.g. 1080 / 3 = 360 pixels for
			// the active tab, and the second tab fills the rest.
			int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
			int sizeActiveTab = screenWidth / 3;

			LinearLayout activeTab = new LinearLayout(theActivity);
			activeTab.setLayoutParams(new LinearLayout.LayoutParams(
					sizeActiveTab, LinearLayout.LayoutParams.FILL_PARENT));
			activeTab.setBackgroundDrawable(FormsUtils.createBgForNewsUnderMenu(
					theActivity, R.drawable.under_active_tab_pixel_v3));
			activeTab.addView(new TextView(theActivity));

			layoutNewsUnderMenu.addView(activeTab);

			LinearLayout unActiveTab = new LinearLayout(theActivity);
			unActiveTab.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			unActiveTab
					.setBackgroundDrawable(FormsUtils
							.createBgForNewsUnderMenu(theActivity,
									R.drawable.under_no_active_tab_pixel_transparensy2));
			unActiveTab.addView(new TextView(theActivity));

			layoutNewsUnderMenu.addView(unActiveTab);

		} else {

			// With any count other than 3, the layout itself gets one background and no tab
			// children.
			layoutNewsUnderMenu.setBackgroundDrawable(FormsUtils
					.createBgForNewsUnderMenu(theActivity,
							R.drawable.two_tabs_1st_empty));

		}
	}


}

/*
 * Static helpers shared by the viewer screens: saving a signed-in user's info and tagging the push
 * registration with the username, wiping cached content from the local tables, and checking
 * network connectivity. Each helper reaches global state through singletons (ApplicationInfo,
 * Model, PushManager) rather than taking it as arguments.
 */
package com.cc.cribsheet.viewerp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.model.DealsProxy;
import com.cc.cribsheet.model.DemosProxy;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.vo.UserInfoVO;
import com.ls.model.Model;
import com.urbanairship.push.PushManager;

import java.util.HashSet;
import java.util.Set;

public class CribSheetViewerUtils {

	/**
	 * The username is set on theUserInfo before editPList so the stored record carries it; the
	 * last update date is saved only when non-null, so a missing value leaves the previously
	 * stored one in place.
	 */
	public static void updatePlist(final UserInfoVO theUserInfo, final String theUsername) {

		 theUserInfo.setUserName(theUsername);
		ApplicationInfo app = ApplicationInfo.getAppInfoInstance();

		app.editPList(theUserInfo);
		final DataStore aDataStore = new DataStore(app.getContext());
		final String aLastUpdateDate = theUserInfo.getLastUpdate();
		if (aLastUpdateDate != null) {
			aDataStore.setLastUpdate(aLastUpdateDate);
		}

		app = ApplicationInfo.getAppInfoInstance();
		// PushManager receives a one-element set holding the username as ApplicationInfo reports
		// it after editPList.
		final Set<String> aSetWithTags = new HashSet<String>();
		aSetWithTags.add(app.getUsername());
		PushManager.shared().setTags(aSetWithTags);
	}
	
	/**
	 * Empties the deals list and each listed demo table through their proxies; both proxies are
	 * looked up by key and cast, so an unregistered key ends in a NullPointerException and a wrong
	 * type in a ClassCastException.
	 */
	public static void clearDB() {
		final DealsProxy aDealsProxy = (DealsProxy) Model.instance().getProxy("deals.proxy");
		aDealsProxy.clearListDeals();

		final DemosProxy aDemosProxy = (DemosProxy) Model.instance().getProxy("demos.proxy");
		aDemosProxy.removeValueFromTable("table_features");
		aDemosProxy.removeValueFromTable("table_feeds");
		aDemosProxy.removeValueFromTable("table_feed_content");
		aDemosProxy.removeValueFromTable("table_f_form");
		aDemosProxy.removeValueFromTable("table_field_options");
		aDemosProxy.removeValueFromTable("table_form_fields");
		aDemosProxy.removeValueFromTable("table_f_photos");
		aDemosProxy.removeValueFromTable("table_glossary");
		aDemosProxy.removeValueFromTable("table_images");
		aDemosProxy.removeValueFromTable("table_infopage");
		aDemosProxy.removeValueFromTable("table_loads");
		aDemosProxy.removeValueFromTable("table_poll_question");
		aDemosProxy.removeValueFromTable("table_question_choise");
		aDemosProxy.removeValueFromTable("table_topics");
		aDemosProxy.removeValueFromTable("table_topic_categories");
	}

	/**
	 * A network that is still connecting counts as online; with no active network
	 * getActiveNetworkInfo returns null and the result is false.
	 */
	public static boolean isOnline(final Context theContext) {

		final ConnectivityManager aCm = (ConnectivityManager) theContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = aCm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}
}

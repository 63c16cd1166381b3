/*
 * Static helpers that read the most recent load record and copy its flags into app state.
 * checkExpiry treats any expiry value other than null or "ok" as expired, posts a notification,
 * and stores the flag in DataStore and ApplicationInfo. checkTrackAnalitics copies the analytics
 * flag from the latest load that has one.
 */
package com.cc.cribsheet.ws;

import android.content.Context;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.db.LoadsDao;
import com.cc.cribsheet.model.NotificationManager;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.vo.LoadsVO;
import com.cc.cribsheet.utils.Logger;
import com.ls.httpclient.common.ProgressMessage;

public class WSUtils {

	private static final String TAG = WSUtils.class.getName();

	/**
	 * Additional method to check expiry date
	 * @param theContext
	 */
	public static void checkExpiry(Context theContext) {
		LoadsDao dao = new LoadsDao();
		LoadsVO vo = dao.getLastLoad();
		// getLastLoad must return a record, because vo is used here without a null check.
		String expiry = vo.getExpiry();

		DataStore store = new DataStore(theContext);
		
		boolean isExpired = false;
		// Only a non-null value other than "ok" counts as expired. An expiry of "ok" or null gives
		// false, and any other string gives true.
		if(expiry != null && !expiry.equals("ok")){
			// 15 is the expiry event id
			ProgressMessage message = new ProgressMessage(0,15);
			NotificationManager.notify(message,theContext);
			isExpired = true;
		}
		Logger.logE(TAG, "[checkExpiry] isExpired = "+isExpired);
		// The flag is saved in both cases, so a later "ok" overwrites an earlier expired state.
		store.saveAppExpiry(isExpired);
		ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
		// initialize is called when no instance exists yet, so the call below has an
		// ApplicationInfo to update.
		if (app == null) {
			ApplicationInfo.initialize(theContext);
		}
		ApplicationInfo.getAppInfoInstance().setAppExpired(isExpired);
	}
	
	public static void checkTrackAnalitics() {
		LoadsDao dao = new LoadsDao();
		LoadsVO vo = dao.getLastLoadWithAnalitics();
		// When no load carries analytics data, the current tracking setting is left unchanged.
		// Unlike checkExpiry, this method has no initialize step, so ApplicationInfo must already
		// exist.
		if(vo != null){
			boolean isTrackAnalitics = vo.isTrackAnalytics();
			Logger.logE(TAG, "[checkTrackAnalitics] isTrackAnalitics = "+isTrackAnalitics);
			ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
			appInfo.setTrackAnalitics(isTrackAnalitics);
		}
	}

}

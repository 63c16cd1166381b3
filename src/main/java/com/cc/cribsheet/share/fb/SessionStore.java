package com.cc.cribsheet.share.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

/**
 * Keeps the Facebook access token and its expiry in a private SharedPreferences file, so a new
 * Facebook instance can be authorised without a fresh login.
 */
public class SessionStore {

	private static final String KEY = "facebook_session";
	private static final String ACCESS_TOKEN = "facebook_access_token";
	private static final String ACCESS_EXPIRES = "facebook_access_expires";

	public static boolean save(Facebook session, Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, 0).edit();
		editor.putString(ACCESS_TOKEN, session.getAccessToken());
		editor.putLong(ACCESS_EXPIRES, session.getAccessExpires());
		// commit writes synchronously and returns false if the write failed.
		return editor.commit();
	}

	/**
	 * A valid session in memory is left as it is: FBShareClient restores before every action,
	 * also before the action it replays right after a login, which is not saved yet.
	 */
	public static boolean restore(Facebook session, Context context) {
		if (session.isSessionValid()) {
			return true;
		}
		SharedPreferences savedSession = context.getSharedPreferences(KEY, 0);
		session.setAccessToken(savedSession.getString(ACCESS_TOKEN, null));
		session.setAccessExpires(savedSession.getLong(ACCESS_EXPIRES, 0));
		return session.isSessionValid();
	}
}

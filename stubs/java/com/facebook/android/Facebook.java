// A plain stand-in for the old Facebook Android SDK's Facebook class, written from this app's
// calls. No network: authorize completes at once with a new token, dialogs complete at once with a
// new id, and the Graph likes live in memory for the life of the process.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class Facebook {

	/** Like id to the liked object's URL, as the Graph keeps them. */
	private static final Map<String, String> likes = new HashMap<String, String>();
	private static int lastId = 0;

	private String appId;
	private String accessToken;
	/** 0 means the token does not expire. */
	private long accessExpires;

	public Facebook(String theAppId) {
		appId = theAppId;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String theToken) {
		accessToken = theToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long theTime) {
		accessExpires = theTime;
	}

	public void authorize(Activity theActivity, String[] thePermissions, DialogListener theListener) {
		authorize(theActivity, thePermissions, 0, theListener);
	}

	/**
	 * The user accepts at once: the session gets a new token that does not expire.
	 */
	public void authorize(Activity theActivity, String[] thePermissions, int theRequestCode,
			DialogListener theListener) {
		accessToken = appId + "-token-" + newId();
		accessExpires = 0;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", "0");
		theListener.onComplete(values);
	}

	/**
	 * authorize has already completed, so there is nothing left to do.
	 */
	public void authorizeCallback(int theRequestCode, int theResultCode, Intent theData) {
	}

	public String logout(Context theContext) throws MalformedURLException, IOException {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}

	/**
	 * The user sends the dialog at once: an "apprequests" dialog completes with the new request's
	 * id under "request", any other dialog with the new post's id under "post_id".
	 */
	public void dialog(Context theContext, String theAction, Bundle theParameters, DialogListener theListener) {
		Bundle values = new Bundle();
		values.putString("apprequests".equals(theAction) ? "request" : "post_id", newId());
		theListener.onComplete(values);
	}

	/**
	 * A Graph call. POST me/og.likes likes the URL in "object": it answers {"id":"<new like id>"},
	 * or, for a URL already liked, an error whose message ends with the existing like id. DELETE
	 * of a kept like id (a query after '?' is ignored) removes it and answers true, of any other id
	 * false. Any other POST answers {"id":"<new id>"}.
	 */
	public String request(String theGraphPath, Bundle theParameters, String theHttpMethod)
			throws MalformedURLException, IOException {
		synchronized (likes) {
			if ("DELETE".equals(theHttpMethod)) {
				int query = theGraphPath.indexOf('?');
				String id = query < 0 ? theGraphPath : theGraphPath.substring(0, query);
				return likes.remove(id) != null ? "true" : "false";
			}
			if ("me/og.likes".equals(theGraphPath)) {
				String object = theParameters.getString("object");
				for (Map.Entry<String, String> like : likes.entrySet()) {
					if (like.getValue().equals(object)) {
						return "{\"error\":{\"message\":\"(#3501) Already liked as "
								+ like.getKey() + "\",\"type\":\"OAuthException\",\"code\":3501}}";
					}
				}
				String id = newId();
				likes.put(id, object);
				return "{\"id\":\"" + id + "\"}";
			}
			return "{\"id\":\"" + newId() + "\"}";
		}
	}

	private static synchronized String newId() {
		lastId++;
		return String.valueOf(lastId);
	}

	public static interface DialogListener {

		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}

/*
 * Saves a Twitter OAuth access token and secret in a private SharedPreferences file and loads them
 * back onto a session. save copies both strings from an authorized session. restore installs them
 * on a new session only when both are stored, and reports whether it did. The share client calls
 * restore before each share, so a token saved once lets it skip the login step.
 */
package com.cc.cribsheet.share.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.http.AccessToken;

public class TwitterSessionStore {

	private static final String KEY = "twitter_session";
	private static final String ACCESS_TOKEN = "twitter_access_token";
    private static final String ACCESS_TOKEN_SECRET = "twitter_secret_token";
    
	public static boolean save (Twitter session, Context context) throws TwitterException {
        
		SharedPreferences savedSession = context.getSharedPreferences(KEY, 0);
        SharedPreferences.Editor editor = savedSession.edit();
        
        AccessToken token = session.getOAuthAccessToken();

       
        editor.putString(ACCESS_TOKEN, token.getToken());
        editor.putString(ACCESS_TOKEN_SECRET, token.getTokenSecret());
       
        // commit writes synchronously and returns false if the write fails, and that becomes the
        // method's result.
        return editor.commit();
    }
	
    public static boolean restore (Twitter session, Context context) {
    	
        SharedPreferences savedSession = context.getSharedPreferences(KEY, 0);
        String token = savedSession.getString(ACCESS_TOKEN, null);
        String tokenSecret = savedSession.getString(ACCESS_TOKEN_SECRET, null);
        boolean isRestored = false;

        // Both strings must be present; if either is missing, the session is left untouched and
        // false is returned.
        if (token != null && tokenSecret != null) {
        	AccessToken accessToken = new AccessToken(token, tokenSecret);
            session.setOAuthAccessToken(accessToken);
            isRestored = true;
        }
        return isRestored;
    }
}

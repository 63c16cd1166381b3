/*
 * Shares posts, sends app requests, and likes or unlikes items through one Facebook SDK object.
 * Each public action first restores the stored session through SessionStore. If that session is
 * valid, it runs the action at once; otherwise it calls authorize, and the login listener replays
 * the action chosen by FacebookActionType. Like and unlike keep their arguments in fields before
 * the session check so that the replay can reuse them. They run their network request in an
 * AsyncTask and hand the raw reply string to the callback. Login results must be passed to
 * authorizeCallback, which completes the SDK login and then saves the credentials.
 */
package com.cc.cribsheet.share.fb;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.R;
import com.cc.cribsheet.interfaces.FBLikesCallback;
import com.cc.cribsheet.share.FacebookActionType;
import com.cc.cribsheet.share.ShareMessageHelper;
import com.cc.cribsheet.share.ShareObject;
import com.cc.cribsheet.utils.Logger;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.IOException;
import java.net.MalformedURLException;

public class FBShareClient {
	/**
	 * Permissions asked for in every authorize call made by showLoginDialog.
	 */
	private static final String[] PERMISSIONS = new String[] { "publish_stream", "read_stream" };
	private static final String TAG = FBShareClient.class.getName();

	/**
	 * Created once per client; its session is reloaded from SessionStore before each action, so a
	 * login saved elsewhere is picked up.
	 */
	private Facebook authenticatedFacebook;
	private Activity activity;
	
	/**
	 * Pending like/unlike arguments, overwritten by each call, so a login completion replays only
	 * the most recent request; unLike leaves likeObjType unchanged.
	 */
	private String likeObjId;
	private LikeObjectType likeObjType;
	private FBLikesCallback likeCallback;
	
	public FBShareClient(Activity theContext) {
		this.activity = theContext;
		ApplicationInfo info = ApplicationInfo.getAppInfoInstance();
		String appId = info.getFbappid();
		Logger.logE(TAG, "fbAppId = " + appId);
		// Without a configured app id a fixed string is used, so the Facebook object is still
		// built.
		if(appId == null){
			appId = "YOUR_FACEBOOK_APP_ID";
		}
		authenticatedFacebook = new Facebook(appId);
		// Restores any saved session at once, so a session check made straight after construction
		// sees earlier credentials.
		restoreClientFromStore();
	}
	
	public void shareMessage(ShareObject theShareObj) {
		restoreClientFromStore();
		boolean isSessionValid = authenticatedFacebook.isSessionValid();
		if (isSessionValid) {
			showShareDialog(theShareObj);
		} else {
			showLoginDialog(theShareObj, FacebookActionType.SHARE);
		}
	}
	
	public void shareApp() {
		restoreClientFromStore();
		boolean isSessionValid = authenticatedFacebook.isSessionValid();
		if (isSessionValid) {
			showAppRequestDialog();
		} else {
			showLoginDialog(null, FacebookActionType.APP_REQUEST);
		}
	}
	
	private void showAppRequestDialog(){
		Bundle parameters = new Bundle();
		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		// Joins the two share-app string resources around the app's share text and the word
		// "friends" to form the request message.
		String message = (String) this.activity.getText(R.string.share_app_text_facebook)
				 + " "
				 + appInfo.getAppShareText()
				 + " friends"
				 + this.activity.getText(R.string.share_app_text_facebook_2);
		parameters.putString("message", message);
		authenticatedFacebook
				.dialog(activity, "apprequests", parameters, new Facebook.DialogListener() {
					@Override
					public void onFacebookError(FacebookError e) {
						Logger.logD("FBShareClient", "[onError]");
					}

					@Override
					public void onError(DialogError e) {
						Logger.logD("FBShareClient", "[onFacebookError]");
					}

					@Override
					public void onComplete(Bundle values) {
						// An empty result bundle is treated as nothing sent, so the toast only
						// appears when the dialog returned values.
						int size = values.size();
						if(size > 0){
							Toast.makeText(FBShareClient.this.activity, "Your request was sent successfully.", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCancel() {
						Logger.logD("FBShareClient", "[onCancel]");
					}
				});
	}
	
	
	/**
	 * Copies each ShareObject field under its feed-dialog key and opens "stream.publish"; a toast
	 * confirms only when the result bundle is non-empty.
	 */
	private void showShareDialog(ShareObject theShareObj) {
		Bundle params = new Bundle();
		params.putString(MESSAGE_PAR, theShareObj.getMessage());
		params.putString(LINK_PAR, theShareObj.getLink());
		params.putString(PICTURE_PAR, theShareObj.getPicture());
		params.putString(NAME_PAR, theShareObj.getName());
		params.putString(CAPTION_PAR, theShareObj.getCaption());
		params.putString(DESCRIPTION_PAR, theShareObj.getDescription());
		params.putString(REDIRECT_URI_PAR, theShareObj.getRedirectUri());
		authenticatedFacebook
				.dialog(activity, "stream.publish", params, new Facebook.DialogListener() {
					@Override
					public void onFacebookError(FacebookError e) {
						Logger.logD("FBShareClient", "[onError]");
					}

					@Override
					public void onError(DialogError e) {
						Logger.logD("FBShareClient", "[onFacebookError]");
					}

					@Override
					public void onComplete(Bundle values) {
						int size = values.size();
						if(size > 0){
							Toast.makeText(FBShareClient.this.activity, "Your message was posted successfully.", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onCancel() {
						Logger.logD("FBShareClient", "[onCancel]");
					}
				});
	}

	private void showLoginDialog(final ShareObject theShareObj, final FacebookActionType theType) {
		// Request code 1 identifies this login when its activity result comes back through
		// authorizeCallback. Errors and cancel are ignored, so the pending action is dropped in
		// those cases.
		authenticatedFacebook.authorize(activity,
				PERMISSIONS, 1,
				new Facebook.DialogListener() {
					@Override
					public void onFacebookError(FacebookError e) {
					}

					@Override
					public void onError(DialogError e) {
					}

					@Override
					public void onComplete(Bundle values) {
						// resume the action that required the login
						switch (theType) {
							case SHARE:
								showShareDialog(theShareObj);
								break;
							case APP_REQUEST:
								showAppRequestDialog();
								break;
							case LIKE:
								// Reads the fields that like/unlike stored before calling this
								// dialog, because the listener gets no arguments of its own.
								like(likeObjType, likeObjId, likeCallback);
								break;
							case UNLIKE:
								unLike(likeObjId, likeCallback);
								break;
						}
					}

					@Override
					public void onCancel() {
					}
				}
		);
	}	
	
	/**
	 * Posts to me/og.likes, giving the object as a URL built from the type's name and the item id.
	 * The SDK's reply string, or null after an I/O failure, goes to the callback on the UI thread.
	 */
	public void like(final LikeObjectType theType, final String theObjId, final FBLikesCallback theCallback) {
		likeObjType = theType;
		likeObjId = theObjId;
		likeCallback = theCallback;
		restoreClientFromStore();
		boolean isSessionValid = authenticatedFacebook.isSessionValid();
		if (isSessionValid) {
			AsyncTask<Void, Void, String> likesAsyncTask = new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					Bundle bundle = new Bundle();
					String likeObjectId = ShareMessageHelper.getShareObjUrl(theType.getName(), theObjId);
					bundle.putString("object", likeObjectId);
					Logger.logE(TAG, "[likesTest] shareObjUrl = " + likeObjectId);
					try {
						return authenticatedFacebook.request("me/og.likes", bundle, "POST");
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Reached only after an exception, so the callback receives null and must
					// handle it.
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					// The callback is optional; with null the result is discarded.
					if(theCallback != null){
						theCallback.onLiked(result);
					}
				}

			};
			likesAsyncTask.execute();
		} else {
			showLoginDialog(null, FacebookActionType.LIKE);
		}		
	}
	
	/**
	 * Sends a DELETE to the Graph path named by theObjId, so it expects the id of the like object
	 * rather than the app's item id.
	 */
	public void unLike(final String theObjId, final FBLikesCallback theCallback) {
		likeObjId = theObjId;
		likeCallback = theCallback;
		restoreClientFromStore();
		boolean isSessionValid = authenticatedFacebook.isSessionValid();
		if (isSessionValid) {
			AsyncTask<Void, Void, String> likesAsyncTask = new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... params) {
					Bundle bundle = new Bundle();
					// The access token is appended to the path itself, and the bundle stays empty.
					String url = theObjId + "?access_token=" + authenticatedFacebook.getAccessToken();
					Logger.logE(TAG, "[unLike] objId = " + theObjId);
					try {
						return authenticatedFacebook.request(url, bundle, "DELETE");
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					if(theCallback != null){
						theCallback.onUnLiked(result);
					}
				}

			};
			likesAsyncTask.execute();
		} else {
			showLoginDialog(null, FacebookActionType.UNLIKE);
		}		
	}
	
	public void authorizeCallback(int requestCode, int resultCode,
			Intent data) {
		// data may be null, for example when the login is cancelled, so it is only logged when
		// present.
		if(data != null){
			Logger.logE(TAG, "[authorizeCallback] data = " + data.getExtras());
		}
		if (authenticatedFacebook != null) {
			authenticatedFacebook.authorizeCallback(requestCode, resultCode,
					data);
			// Saves whatever session state the SDK now holds after every forwarded result, whether
			// or not login succeeded.
			saveClientCredentials();
		}
	}
	
	private void saveClientCredentials(){
		SessionStore.save(authenticatedFacebook, activity); 
	}
	
	private void restoreClientFromStore(){
		SessionStore.restore(authenticatedFacebook, activity); 
	}
	
	/**
	 * Parameter keys of the "stream.publish" feed dialog filled in by showShareDialog.
	 */
	private static final String CAPTION_PAR = "caption";
	private static final String DESCRIPTION_PAR = "description";
	private static final String LINK_PAR = "link";
	private static final String MESSAGE_PAR = "message";
	private static final String NAME_PAR = "name";
	private static final String PICTURE_PAR = "picture";
	private static final String REDIRECT_URI_PAR = "redirect_uri";
}

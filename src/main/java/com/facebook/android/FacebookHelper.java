/*
 * Wraps a Facebook client bound to one Activity so it can sign in and post text or images to the
 * user's feed. Each posting method checks its input, then calls login(), and posts only when a
 * session is already valid. Otherwise login() starts authorization with the stored DialogListener
 * and the post is dropped, so that listener's onComplete must start it again. Text posts go
 * through request on "me/feed". Image posts go through doPostImage, which uploads through
 * AsyncFacebookRunner and reports the outcome as an ACTION_POSTED or ACTION_FAILED broadcast.
 * Feedback is shown as Toasts on the held Activity.
 */
package com.facebook.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cc.cribsheet.ApplicationInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class FacebookHelper {

	public static final String TAG = "FacebookHelper";
	public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	public static final String APP_SECRET = "YOUR_FACEBOOK_APP_SECRET";
	/**
	 * Broadcast actions sent by doPostImage when an upload ends; receivers register for these
	 * strings to learn the outcome.
	 */
	public static final String ACTION_POSTED = "action.posted.to.facebook";
	public static final String ACTION_FAILED = "action.failed.to.facebook";

	private static final String UPDATED = "Updated!";
	private static final String SIGNED_OUT = "Signed out!";
	private static final String BAD_IMAGE_PATH = "Bad image path..";
	private static final String BAD_IMAGE = "Bad image..";
	private static final String ENTER_SOME_TEXT_FIRS = "Enter some text firs..";

	/**
	 * Permission list passed to authorize whenever login finds no valid session.
	 */
	public static final String[] PERMISSIONS = { "publish_stream" };

	private Facebook facebookClient;
	private Activity activity;
	private Facebook.DialogListener facebookListener;

	public FacebookHelper(Activity activity,
			Facebook.DialogListener facebookListener) {
		// The app id comes from the ApplicationInfo singleton and falls back to APP_ID only when
		// getFbappid returns null.
		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		String fbAppId = appInfo.getFbappid();
		if (fbAppId == null)
			fbAppId = APP_ID;
		facebookClient = new Facebook(fbAppId);
		this.activity = activity;
		this.setFacebookListener(facebookListener);
	}

	/**
	 * Returns true only when a session is already valid. Otherwise it starts authorization through
	 * facebookListener and returns false at once, before the user has signed in, so callers skip
	 * their post and rely on the listener's onComplete to retry.
	 */
	public boolean login() {
		boolean result = false;
		if (!facebookClient.isSessionValid()) {
			facebookClient.authorize(activity, PERMISSIONS, facebookListener);
		} else {
			result = true;
		}
		return result;
	}

	public void logOut() {
		try {
			facebookClient.logout(activity);
		} catch (MalformedURLException e) {
			Log.e("FacebookHelper : [logOut]", e.getMessage());
		} catch (IOException e) {
			Log.e("FacebookHelper : [logOut]", e.getMessage());
		}
		// This Toast appears even when logout threw, since both exceptions are only logged.
		Toast.makeText(activity, SIGNED_OUT, Toast.LENGTH_LONG).show();
	}

	public void postMessageOnWall(String message) {

		// Null or empty text only shows a Toast; nothing is sent.
		if (message == null || message.contentEquals(""))
			Toast.makeText(activity, ENTER_SOME_TEXT_FIRS, Toast.LENGTH_LONG)
					.show();
		else {
			if (this.login()) {
				Bundle parameters = new Bundle();
				parameters.putString("message", message);
				try {
					// The response string this returns is ignored; UPDATED is shown whenever no
					// IOException is thrown.
					facebookClient.request("me/feed", parameters, "POST");
					Toast.makeText(activity, UPDATED, Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					Log.e("FacebookHelper : [postMessageOnWall]",
							e.getMessage());
				}
			}
		}
	}

	public void postMessageOnWall(int message) {

		// message is a string resource id that is resolved to text first; the rest mirrors the
		// String overload.
		String text = activity.getString(message);
		if (text == null || text.contentEquals(""))
			Toast.makeText(activity, ENTER_SOME_TEXT_FIRS, Toast.LENGTH_LONG)
					.show();
		else {
			if (this.login()) {
				Bundle parameters = new Bundle();
				parameters.putString("message", text);
				try {
					facebookClient.request("me/feed", parameters, "POST");
					Toast.makeText(activity, UPDATED, Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					Log.e("FacebookHelper : [postMessageOnWall]",
							e.getMessage());
				}
			}
		}
	}

	public void postImageOnWall(String imagePathName) {

		// decodeFile returns the file's raw bytes, or null when the file can't be opened or read,
		// which is reported as a bad path.
		byte[] data = ImageHelper.decodeFile(imagePathName);

		if (data == null)
			Toast.makeText(activity, BAD_IMAGE_PATH, Toast.LENGTH_LONG).show();
		else {
			if (this.login()) {
				doPostImage(data);
			}
		}

	}

	public void postImageOnWall(Bitmap imageToPost) {

		if (imageToPost == null)
			Toast.makeText(activity, BAD_IMAGE_PATH, Toast.LENGTH_LONG).show();
		else {
			if (this.login()) {
				// The bitmap is re-encoded as a quality-100 JPEG before upload.
				byte[] data = ImageHelper.decodeFile(imageToPost);
				doPostImage(data);
			}
		}

	}

	public void postImageOnWall(Drawable imageToPost) {
		// The cast requires a BitmapDrawable; any other Drawable throws ClassCastException here.
		BitmapDrawable bit = (BitmapDrawable) imageToPost;
		Bitmap image = bit.getBitmap();
		if (image == null)
			Toast.makeText(activity, BAD_IMAGE, Toast.LENGTH_LONG).show();
		else {
			if (this.login()) {
				byte[] data = ImageHelper.decodeFile(image);
				doPostImage(data);
			}
		}
	}

	public void postImageOnWall(int imageToPost) {
		// Loads the drawable resource and posts its bitmap as JPEG; a null bitmap is dropped with
		// no Toast.
		Drawable drawable = activity.getResources().getDrawable(imageToPost);

		if (drawable == null)
			Toast.makeText(activity, BAD_IMAGE, Toast.LENGTH_LONG).show();
		else {
			Bitmap image = ((BitmapDrawable) drawable).getBitmap();
			if (image != null) {
				if (this.login()) {
					byte[] data = ImageHelper.decodeFile(image);
					doPostImage(data);
				}
			}
		}

	}

	/**
	 * Uploads through the REST method photos.upload: the graph path is null, and the method name,
	 * access token and picture bytes all travel in params.
	 */
	private void doPostImage(byte[] data) {
		Bundle params = new Bundle();
		params.putString("access_token", facebookClient.getAccessToken());
		params.putString("method", "photos.upload");
		params.putByteArray("picture", data);
		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(
				facebookClient);
		mAsyncRunner.request(null, params, "POST",
				new AsyncFacebookRunner.RequestListener() {
					// The progress dialog is created when this listener is constructed, before the
					// request starts, and each of the five callbacks dismisses it after
					// broadcasting, so every outcome closes it.
					ProgressDialog dialog = ProgressDialog.show(activity, "",
							"Updating status...");

					@Override
					public void onComplete(String response, Object state) {
						// Success is reported only by broadcast; the response body is not
						// inspected.
						Intent intent = new Intent(ACTION_POSTED);
						activity.sendBroadcast(intent);
						dialog.dismiss();
					}

					@Override
					public void onIOException(IOException e, Object state) {
						Intent intent = new Intent(ACTION_FAILED);
						activity.sendBroadcast(intent);
						dialog.dismiss();
						Log.e("FacebookHelper : [requestListener]",
								e.getMessage());
					}

					@Override
					public void onFileNotFoundException(
							FileNotFoundException e, Object state) {
						Intent intent = new Intent(ACTION_FAILED);
						activity.sendBroadcast(intent);
						dialog.dismiss();
						Log.e("FacebookHelper : [requestListener]",
								e.getMessage());
					}

					@Override
					public void onMalformedURLException(
							MalformedURLException e, Object state) {
						Intent intent = new Intent(ACTION_FAILED);
						activity.sendBroadcast(intent);
						dialog.dismiss();
						Log.e("FacebookHelper : [requestListener]",
								e.getMessage());
					}

					@Override
					public void onFacebookError(FacebookError e, Object state) {
						Intent intent = new Intent(ACTION_FAILED);
						activity.sendBroadcast(intent);
						dialog.dismiss();
						Log.e("FacebookHelper : [requestListener]",
								e.getMessage());
					}
				}, null);
	}

	public void setFacebookListener(Facebook.DialogListener facebookListener) {
		this.facebookListener = facebookListener;
	}

}

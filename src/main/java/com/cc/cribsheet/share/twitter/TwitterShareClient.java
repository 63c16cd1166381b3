/*
 * Posts a message chosen by share type to Twitter through a chain of dialogs. shareMessage
 * restores a saved token onto a new client. With a token it opens the share dialog at once;
 * without one it opens the login dialog and reaches the share dialog only on SUCCESS. Confirming
 * the share dialog runs an AsyncTask: the progress dialog held in the dialog field shows on the UI
 * thread, doShare builds another client and posts on a worker thread, and a null status brings up
 * the error dialog.
 */
package com.cc.cribsheet.share.twitter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.cc.cribsheet.interfaces.OnTwitterLoginDialogListener;
import com.cc.cribsheet.interfaces.OnTwitterShareListener;
import com.cc.cribsheet.share.ShareMessageHelper;
import com.cc.cribsheet.share.ShareObject;
import com.cc.cribsheet.share.ShareTypeEnum;
import com.cc.cribsheet.view.dialogs.DialogTwitterError;
import com.cc.cribsheet.view.dialogs.DialogTwitterLogin;
import com.cc.cribsheet.view.dialogs.TwitterShareDialog;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.http.AccessToken;

public class TwitterShareClient {

	private Context context;
	private ShareTypeEnum shareType;
	private ProgressDialog dialog;

	public TwitterShareClient(Context theContext, ShareTypeEnum theShareType) {

		this.context = theContext;
		this.shareType = theShareType;

	}

	public void shareMessage(ShareObject theShareObject) {

		// twitter4j reads its OAuth consumer configuration from these system properties, so they
		// are set before the factory creates the instance.
		System.setProperty("twitter4j.oauth.consumerKey",
				"YOUR_TWITTER_CONSUMER_KEY");
		System.setProperty("twitter4j.oauth.consumerSecret",
				"YOUR_TWITTER_CONSUMER_SECRET");
		Twitter twitter = new TwitterFactory().getInstance();

		// restore only checks that a token and secret are stored; whether Twitter still accepts
		// them is found out only when doShare posts.
		boolean isRestored = TwitterSessionStore.restore(twitter, context);

		if (isRestored) {

			onPostShare(theShareObject);

		} else {

			showLoginDialog(theShareObject);

		}

	}

	private void onPostShare(final ShareObject theShareObject) {

		final String shareMessage = getShareMessage(theShareObject);

		final TwitterShareDialog shareDialog = new TwitterShareDialog(context,
				shareMessage);
		shareDialog
				.setOnTwitterShareListener(new OnTwitterShareListener() {
					@Override
					public void onTwitterShare(final String theMessage) {

						// onPreExecute and onPostExecute run on the UI thread and handle the
						// dialogs, while the network post runs in doInBackground.
						new AsyncTask<Void, Void, twitter4j.Status>() {

							@Override
							protected void onPreExecute() {

								dialog = ProgressDialog.show(context, "",
										"Sharing message...");

							}

							@Override
							protected twitter4j.Status doInBackground(
									Void... params) {

								twitter4j.Status status = doShare(
										theShareObject, theMessage);
								return status;
							}

							@Override
							protected void onPostExecute(twitter4j.Status result) {

								if (dialog != null) {
									dialog.dismiss();
								}

								if (result != null) {

									if (result.getId() != 0) {
									}

								} else {
									new DialogTwitterError(context).show();
								}

							}

						}.execute();

						// execute returns at once, so the share dialog closes while the post is
						// still running behind the progress dialog.
						shareDialog.dismiss();

					}
				});

		// A progress dialog left in the field by an earlier share is dismissed before the new
		// share dialog appears.
		if (dialog != null) {
			dialog.dismiss();
		}

		shareDialog.show();
	}

	private void showLoginDialog(final ShareObject theShareObject) {

		DialogTwitterLogin loginDialog = new DialogTwitterLogin(context);

		loginDialog.setOnTwitterLoginDialogListener(new OnTwitterLoginDialogListener() {
			@Override
			public void onLoginResult(LoginDialogStatusEnum theResult) {

				// An ERROR result ends the flow with no share dialog.
				if (theResult.equals(LoginDialogStatusEnum.SUCCESS)) {
					onPostShare(theShareObject);
				}

			}
		});

		loginDialog.show();

	}

	/**
	 * A dialog can only be built on the UI thread, so the worker posts the login prompt there.
	 */
	private void showLoginDialogOnUiThread() {

		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new DialogTwitterLogin(context).show();
			}
		});

	}

	/**
	 * Runs on the AsyncTask worker thread, and builds its own client with the token restored
	 * again. Any TwitterException is printed and yields null, and so does a missing token; in both
	 * cases onPostExecute shows the error dialog. With no token, the login prompt is also posted.
	 */
	private twitter4j.Status doShare(ShareObject theShareObject, String theMessage) {

		System.setProperty("twitter4j.oauth.consumerKey",
				"YOUR_TWITTER_CONSUMER_KEY");
		System.setProperty("twitter4j.oauth.consumerSecret",
				"YOUR_TWITTER_CONSUMER_SECRET");
		Twitter twitter = new TwitterFactory().getInstance();

		boolean isRestored = TwitterSessionStore.restore(twitter, context);

		twitter4j.Status status = null;

		try {

			if (isRestored) {

				AccessToken token = twitter.getOAuthAccessToken();
				String accessToken = token.getToken();
				String accessSecretToken = token.getTokenSecret();

				if (accessToken != null && accessSecretToken != null) {

					status = twitter.updateStatus(theMessage);

				} else {
					showLoginDialogOnUiThread();
				}
			} else {
				showLoginDialogOnUiThread();
			}

		} catch (TwitterException e) {
			e.printStackTrace();
		}
		return status;

	}

	private String getShareMessage(ShareObject theShareObject) {

		String message;
		// A null shareType throws NullPointerException at the switch; a type with no case gets an
		// empty message.
		switch (this.shareType) {
		case STORY:
			message = ShareMessageHelper
					.createTwitterSmsFeedMessage(theShareObject);
			break;
		case FEATURE:
			message = ShareMessageHelper
					.createTwitterSmsFeatureMessage(theShareObject);
			break;
		case TOPIC:
			message = ShareMessageHelper
					.createTwitterSmsTopicMessage(theShareObject);
			break;
		case DEAL:
			message = ShareMessageHelper
					.createTwitterSmsDealMessage(theShareObject);
			break;
		case APP:
			message = ShareMessageHelper
					.createTwitterShareAppMessage(theShareObject);
			break;

		default:
			message = "";
		}

		return message;

	}

}

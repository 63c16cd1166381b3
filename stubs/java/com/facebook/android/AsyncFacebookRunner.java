// A plain stand-in for the old Facebook Android SDK's AsyncFacebookRunner, written from this app's
// calls: it runs Facebook.request on a new thread and hands the answer to the listener there.
package com.facebook.android;

import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	private Facebook facebook;

	public AsyncFacebookRunner(Facebook theFacebook) {
		facebook = theFacebook;
	}

	public void request(final String theGraphPath, final Bundle theParameters, final String theHttpMethod,
			final RequestListener theListener, final Object theState) {
		new Thread() {
			@Override
			public void run() {
				try {
					String response = facebook.request(theGraphPath, theParameters, theHttpMethod);
					theListener.onComplete(response, theState);
				} catch (FileNotFoundException e) {
					theListener.onFileNotFoundException(e, theState);
				} catch (MalformedURLException e) {
					theListener.onMalformedURLException(e, theState);
				} catch (IOException e) {
					theListener.onIOException(e, theState);
				}
			}
		}.start();
	}

	public static interface RequestListener {

		public void onComplete(String response, Object state);

		public void onIOException(IOException e, Object state);

		public void onFileNotFoundException(FileNotFoundException e, Object state);

		public void onMalformedURLException(MalformedURLException e, Object state);

		public void onFacebookError(FacebookError e, Object state);
	}
}

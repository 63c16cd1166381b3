/*
 * A demo screen that posts a fixed message or the launcher icon to Facebook through FacebookHelper
 * and reports the results. It passes itself as the helper's DialogListener. When a post must first
 * sign in, onComplete resumes the pending action chosen by curState. A receiver registered in
 * onCreate and removed in onDestroy turns the helper's ACTION_POSTED and ACTION_FAILED broadcasts
 * into Toasts. Facebook errors, dialog errors and cancellation close the activity with
 * RESULT_CANCELED.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cc.cribsheet.R;

public class MainFacebookLibraryActivity extends Activity implements
		Facebook.DialogListener {

	private static final int LOG_OUT_ID = 1230;

	private FacebookHelper facebook;

	/**
	 * Records which button was pressed last so onComplete knows what to resume after sign-in.
	 */
	private int curState = State.NONE;

	private class State {
		public static final int NONE = 0;
		public static final int IMAGE_POSING = 1;
		public static final int MESSAGE_POSTING = 2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// The helper must exist before the buttons can be pressed, and the receiver is registered
		// here so that onDestroy can unregister it.
		facebook = new FacebookHelper(this, this);
		initReciver();
		initWidgets();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, LOG_OUT_ID, Menu.NONE, R.string.log_out);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Every menu item is reported as handled, but only LOG_OUT_ID does anything.
		if (item.getItemId() == LOG_OUT_ID) {
			facebook.logOut();
		}
		return true;
	}

	public void onDestroy() {
		// Pairs with initReciver in onCreate; unregistering a receiver that was never registered
		// throws IllegalArgumentException.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onComplete(Bundle values) {
		// Called after authorization succeeds. Only IMAGE_POSING sends its post again;
		// MESSAGE_POSTING and NONE do nothing.
		switch (curState) {
		case State.IMAGE_POSING:
			curState = State.IMAGE_POSING;
			facebook.postImageOnWall(R.drawable.ic_launcher);
			break;
		case State.MESSAGE_POSTING:
			break;
		}
	}

	@Override
	public void onFacebookError(FacebookError e) {
		Toast.makeText(this, R.string.facebook_on_facebook_error,
				Toast.LENGTH_LONG).show();
		finish(RESULT_CANCELED);
	}

	@Override
	public void onError(DialogError e) {
		Toast.makeText(this, R.string.facebook_on_dialog_error,
				Toast.LENGTH_LONG).show();
		e.printStackTrace();
		finish(RESULT_CANCELED);
	}

	@Override
	public void onCancel() {
		Toast.makeText(this, R.string.facebook_on_cancle, Toast.LENGTH_LONG)
				.show();
		finish(RESULT_CANCELED);
	}

	private void initReciver() {
		// Both actions share one receiver, which tells them apart by getAction.
		IntentFilter filter = new IntentFilter(FacebookHelper.ACTION_POSTED);
		filter.addAction(FacebookHelper.ACTION_FAILED);
		registerReceiver(receiver, filter);
	}

	private void initWidgets() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button buttonMessage = new Button(this);
		buttonMessage.setText(R.string.main_facebook_activity_post_message);
		buttonMessage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curState = State.MESSAGE_POSTING;
				// Posts the text of the button's own label resource.
				facebook.postMessageOnWall(R.string.main_facebook_activity_post_message);
			}
		});
		Button buttonImage = new Button(this);
		buttonImage.setText(R.string.main_facebook_activity_post_image);
		// Before login the helper signs in first; onComplete then posts the image.
		buttonImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curState = State.IMAGE_POSING;
				facebook.postImageOnWall(R.drawable.ic_launcher);
			}
		});
		// Both buttons are stacked vertically, then the layout is added to the FrameLayout with id
		// android.R.id.tabcontent, which R.layout.main must provide.
		layout.addView(buttonMessage);
		layout.addView(buttonImage);
		((FrameLayout) findViewById(android.R.id.tabcontent)).addView(layout);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context theContext, Intent intent) {
			if (intent.getAction().contentEquals(FacebookHelper.ACTION_POSTED)) {
				Toast.makeText(MainFacebookLibraryActivity.this,
						R.string.facebook_on_posted, Toast.LENGTH_LONG).show();
			} else if (intent.getAction().contentEquals(
					FacebookHelper.ACTION_FAILED)) {
				Toast.makeText(MainFacebookLibraryActivity.this,
						R.string.facebook_on_dialog_error, Toast.LENGTH_LONG)
						.show();
			}

		}
	};

	/**
	 * Sets the result code before finishing so the caller receives it.
	 */
	private void finish(int resultCode) {
		setResult(resultCode);
		finish();
	}

}

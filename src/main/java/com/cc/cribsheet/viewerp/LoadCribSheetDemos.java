/*
 * Runs the loading screen for one demo. It reads the user name sent by DemosViewController, clears
 * the viewer database, starts cache cleanup and image loading, then runs an Agent set up for that
 * demo user. The agent's progress messages decide where control goes next: command 3 opens Main
 * and command 12 opens DemoViewActivty, and in both cases this screen finishes. A broadcast
 * receiver, registered in onCreate and removed in onDestroy, lets other code close the screen
 * while it is loading.
 */
package com.cc.cribsheet.viewerp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.ImageLoaderManager;
import com.cc.cribsheet.Launcher;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.AgentStateHolder;
import com.cc.cribsheet.model.NotificationManager;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.utils.PreferencesUtils;
import com.cc.cribsheet.view.EBookView;
import com.cc.cribsheet.view.Main;
import com.cc.cribsheet.ws.Agent;
import com.cc.cribsheet.ws.WSUtils;
import com.ls.httpclient.common.ProgressMessage;

public class LoadCribSheetDemos extends Activity  {

	public static final String TAG = LoadCribSheetDemos.class.getName();
	
	/**
	 * Static, so one value is shared across instances; onCreate sets it again on every launch.
	 */
	public static String userName;
	
	private Context context;

	private Agent agent;

	private AsyncTask<Void, Void, Void> taskClear;

	/**
	 * Finishes the screen when the close broadcast arrives; it is active from onCreate until
	 * onDestroy.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cmd.close.demo.activity")) {
				finish();
			} 
		}
	};
	
	@Override
	protected void onCreate(Bundle saveInstanse) {
		super.onCreate(saveInstanse);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_load_demo);
		// Registered before loading starts so that a close broadcast sent during loading is
		// caught.
		registerResiver();
		
		context = getApplication();
		// Reset first so that a launch without extras leaves it null instead of keeping the
		// previous name.
		userName = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userName = bundle.getString(DemosViewController.USER_NAME);
		}
		
		CribSheetViewerUtils.clearDB();
		
		initCribSheet(userName);
	}

	private void initCribSheet(String userName) {
	    initModel();
		initImageLoader();
		initializeAgentFirstLaunch(userName);
	}

	
	private void registerResiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cmd.close.demo.activity");
		registerReceiver(receiver, filter);
	}
	
	// removes cached .png files in the background
	private void initModel() {
		taskClear = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				PreferencesUtils.deleteFilesByFormatFromCache(".png", getCacheDir().getAbsolutePath());
				return null;
			}
		};
		taskClear.execute();
	}
	
	/**
	 * Clears the shared AgentStateHolder before the new agent starts. It then sets up the demo
	 * user and the initial download for the same name, which may be null.
	 */
	private void initializeAgentFirstLaunch(String userName) {
		Logger.logD(TAG, "[initializeAgentFirstLaunch] started");
		AgentStateHolder holder = AgentStateHolder.getHolder();
		holder.clear();
		
		agent = new Agent() {
			@Override
			protected void onProgressUpdate(ProgressMessage... values) {
				// Only the first message of each update is used.
				ProgressMessage message = values[0];
				Logger.logE(TAG, "cmd id = " + message.getCommandId());
				NotificationManager.notify(message, LoadCribSheetDemos.this);
				if (3 == message.getCommandId()) {
					doStartMainApplication();
				} else if (12 == message.getCommandId()) {
				    // This is always 12 in this branch, so DemoViewActivty receives 12 as its
				    // error extra.
				    int errorId = message.getCommandId();
				    openDemoView(errorId);
				}
				
				// Runs after every progress message, including the ones that finish this screen.
				WSUtils.checkExpiry(LoadCribSheetDemos.this);
				WSUtils.checkTrackAnalitics();
			}
		};
		agent.setupInitDemoUser(userName);
		agent.setupBaseInitialDownloadDemo(userName);
		agent.execute();
	}
	
	/**
	 * An AsyncTask can execute only once, so the shared manager is started only while it is still
	 * PENDING.
	 */
	private void initImageLoader() {
		ImageLoaderManager.initialize(this);
		Logger.logD(TAG, "init image loader" );
		ImageLoaderManager manager = ImageLoaderManager.getManager();
		AsyncTask.Status status = manager.getStatus();
		if (status.equals(AsyncTask.Status.PENDING)) {
			manager.execute();
		}
	}
	
	
	private void doStartMainApplication() {
		getApp().setShouldUpdateOnResume(false);
		DataStore store = new DataStore(this);
		// Read only for the log line below.
		boolean checkAboutScreen = store.isAboutDialogViewed();
		
		store.setSaveFirstLaunchDemo(true);
		Logger.logE(TAG, "checkAboutScreen = " +  checkAboutScreen);
		openMainScreen();
	}
	
	private void openMainScreen() {
		Intent intent = new Intent(this, Main.class);
        Launcher.launchActivity(this, intent);
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        Logger.logD(TAG,"[Application info] =  appDisplayNameName = " +  appInfo.getDisplayname() +
        		"  appShareText =  " + appInfo.getAppShareText() +
        		" color " + appInfo.getColor());
        // Finishing removes this loading screen, so going back from Main does not return to it.
        finish();
	}

	@Override
	protected void onResume() {
		// If the shared manager is missing, it is set up again with the application context saved
		// in onCreate.
		ImageLoaderManager manager = ImageLoaderManager.getManager();
		if (manager == null) {
			ImageLoaderManager.initialize(context);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerResiver in onCreate. A cancelled agent sends no more progress, so a
		// closed screen opens no next one.
		unregisterReceiver(receiver);
		agent.cancel(true);
		super.onDestroy();
	}

	private CribSheetApplication getApp() {
		return (CribSheetApplication) getApplication();
	}
	
	/**
	 * Passes the error id to the next screen under error_in_load_demo_sponsor, launches it with
	 * request code 100, and closes this screen.
	 */
	private void openDemoView(int theErrorId) {
		Intent intent = new Intent(this, DemoViewActivty.class);
		intent.putExtra("error_in_load_demo_sponsor", theErrorId);
		Launcher.launchActivity(this, intent, 100);
		finish();
	}
	
	/**
	 * Clears the selected-demo flag that DemosViewController.openDemoApp sets, then opens
	 * EBookView with error id 0.
	 */
	private void openDemoViewEBook() {
		DataStore store = new DataStore(this);
		store.setSelectedDemoSponcor(false);
        Intent intent = new Intent(this, EBookView.class);
        intent.putExtra("error_in_load_demo_sponsor", 0);
        Launcher.launchActivity(this, intent, 100);
        finish();
	}
	
	
}

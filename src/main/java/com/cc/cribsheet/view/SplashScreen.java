/*
 * Entry screen that picks the startup path. With no demo sponsor selected, it writes a default
 * configuration plist into the cache and hands over to DemoSplashScreen. Otherwise it shows the
 * logo and starts a background Agent download (the first-launch variant when the app counter is 0
 * or the app was updated). It also submits saved data and deletes cache files older than one day.
 * After 3 seconds it decides between the About screen and Main. The first-launch agent sets
 * checkToStartAboutScreen when it reports command id 2. If neither counter is set yet, the
 * decision waits another 7 seconds.
 */
package com.cc.cribsheet.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.ImageLoaderManager;
import com.cc.cribsheet.Launcher;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.FeedsProxy;
import com.cc.cribsheet.model.NotificationManager;
import com.cc.cribsheet.model.TopicsDripManager;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.utils.CribSheetUtils;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.utils.PreferencesUtils;
import com.cc.cribsheet.utils.TextUtils;
import com.cc.cribsheet.viewerp.DemoSplashScreen;
import com.cc.cribsheet.ws.Agent;
import com.cc.cribsheet.ws.SubmitManager;
import com.cc.cribsheet.ws.WSUtils;
import com.ls.httpclient.common.ProgressMessage;
import com.ls.model.Model;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.xmlpull.v1.XmlPullParserException;

public class SplashScreen extends Activity {

	private static final String TAG = SplashScreen.class.getName();

	/**
	 * In milliseconds. The first decision runs 3000 ms after start, and the fallback 7000 ms after
	 * that, about 10 s in total.
	 */
	private static final int	START_DELAY			= 3000;
	private static final int	START_DELAY_AFTER	= 7000;

	private Agent agent;
	private Handler handler;
	private Handler	handlerDelay;
	/**
	 * Set only by the first-launch agent's progress callback, on command id 2. It is read when the
	 * delayed runnables decide which screen follows.
	 */
	private Boolean checkToStartAboutScreen = false;
	private AsyncTask<Void, Void, Void>	taskClear;
	/**
	 * Assigned in onCreate before createPList, which passes it to ApplicationInfo.initialize.
	 */
	private Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context =getApplicationContext(); 
		// With no demo sponsor chosen, the app starts as the viewer with the default configuration.
		if (!new DataStore(this).isDemoSponcorSelected()) {
			createPList();
			openCribSheetViewer();
			return;
		}
		// Parsing or IO errors from the topics drip manager are printed and startup continues.
		initCribSheet();
		
		TopicsDripManager manager = TopicsDripManager.getInstance();
		try {
			manager.initialize(SplashScreen.this);
		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A positive app counter with no update detected uses the regular download; a zero counter or
	 * an updated app uses the base first-launch download.
	 */
	private void initCribSheet() {
		setContentView(R.layout.splash_view);
		initModel();
		ApplicationInfo.initialize(this);
		initImageLoader();
		DataStore store = new DataStore(this);
		int counter = store.getAppCounter();
		if (counter > 0) {
			boolean isAppApdated = CribSheetUtils.isAppUpdatedLight(this);
			if (isAppApdated) {
				initializeAgentFirstLaunch();
			}
			else {
				initializeAgent();
			}
		}
		else {
			initializeAgentFirstLaunch();
		}

		doSubmitSavedData();
	}

	/**
	 * Shows the logo and schedules the 3-second decision. It also starts the cache cleanup, which
	 * cancels in onDestroy if still running.
	 */
	private void initModel() {
		doLoadSplashImage();
		handler = new Handler();
		handler.postDelayed(runnable, START_DELAY);
		
		taskClear = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				PreferencesUtils.deleteFilesOlderThanNdays(1, getCacheDir().getAbsolutePath());
				return null;
			}
		};
		taskClear.execute();
	}

	/**
	 * An AsyncTask can be executed only once, so the shared loader is started only while its
	 * status is still PENDING.
	 */
	private void initImageLoader() {
		ImageLoaderManager.initialize(this);
		ImageLoaderManager imm = ImageLoaderManager.getManager();
		AsyncTask.Status status = imm.getStatus();
		if (status.equals(AsyncTask.Status.PENDING)) {
			imm.execute();
		}
	}

	private void initializeAgentFirstLaunch() {
		Logger.logD(TAG, "[initializeAgentFirstLaunch] started");
		agent = new Agent() {

			@Override
			protected void onProgressUpdate(ProgressMessage... values) {
				ProgressMessage message = values[0];
				Logger.logE(TAG, "cmd id = " + message.getCommandId());
				NotificationManager.notify(message, SplashScreen.this);
				// Command id 2 marks that the About screen should be considered once the splash
				// ends.
				if (2 == message.getCommandId()) {
					checkToStartAboutScreen = true;
				}
				WSUtils.checkExpiry(SplashScreen.this);
				WSUtils.checkTrackAnalitics();
			}
		};
		FeedsProxy proxy = (FeedsProxy) Model.instance().getProxy("feeds.proxy");
		String excludedFields = proxy.getExcludedFields();
		agent.setupBaseInitialDownload(excludedFields, "");
		agent.execute();
	}

	/**
	 * Same as the first-launch agent, except it uses setupInitialDownload and never sets
	 * checkToStartAboutScreen.
	 */
	private void initializeAgent() {
		Logger.logD(TAG, "[initializeAgent] started");
		
		agent = new Agent() {
			@Override
			protected void onProgressUpdate(ProgressMessage... values) {
				ProgressMessage message = values[0];
				Logger.logE(TAG, "cmd id = " + message.getCommandId());
				NotificationManager.notify(message, SplashScreen.this);

				WSUtils.checkExpiry(SplashScreen.this);
				WSUtils.checkTrackAnalitics();
			}
		};
		FeedsProxy proxy = (FeedsProxy) Model.instance().getProxy("feeds.proxy");
		String excludedFields = proxy.getExcludedFields();
		agent.setupInitialDownload(excludedFields, "");
		agent.execute();
	}

	private void doSubmitSavedData() {
		SubmitManager submit = new SubmitManager();
		submit.startSubmitSavedData();
	}

	private void doLoadSplashImage() {
		ImageView image = (ImageView) findViewById(R.id.image_spalsh_screen);
		image.setBackgroundResource(R.drawable.logo);
	}

	/**
	 * When the flag is unset and either counter is positive, Main opens at once. When the flag is
	 * unset and both counters are 0, a second 7-second wait is scheduled. When the flag is set,
	 * About opens unless it was already viewed.
	 */
	private void doStartMainApplication() {

		DataStore store = new DataStore(this);
		boolean checkAboutScreen = store.isAboutDialogViewed();
		int counter = store.getAppCounter();
		int oldCounter = store.getAppOldCounter();

		Logger.logE(TAG, "checkAboutScreen = " + checkAboutScreen);
		Logger.logE(TAG, "checkToStartAboutScreen = " + checkToStartAboutScreen);
		
		if(!checkToStartAboutScreen){
			if(counter > 0 || oldCounter > 0){
				ApplicationInfo.getAppInfoInstance().initTintColor();
				// go to main activity and close splash screen
				openMainScreen();
			} else{
				handlerDelay = new Handler();
				handlerDelay.postDelayed(runnableAfterDealy, START_DELAY_AFTER);
				
			}
		}
		else {
			Logger.logD(TAG, "start = " + !checkAboutScreen);

			// main is launching for the first time.
			if (!checkAboutScreen) {
				openAboutScreen();
			}
			else {
				openMainScreen();
			}
		}
	}

	private void openAboutScreen() {
		ApplicationInfo.getAppInfoInstance().initTintColor();
		Intent intent = new Intent(this, AboutActivity.class);
		Launcher.launchActivity(this, intent);
		finish();
	}

	private void openMainScreen() {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.setClass(getApplicationContext(), Main.class);
		launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Launcher.launchActivity(this, launch);
		finish();
	}

	private void openCribSheetViewer() {
		Intent intent = new Intent(this, DemoSplashScreen.class);
		Launcher.launchActivity(this, intent);
		finish();
	}

	/**
	 * After the extra wait, an unset flag with counter 0 goes straight to Main. Otherwise About
	 * opens unless already viewed, in which case Main opens.
	 */
	private void doStartMainApplicationAfterDelay() {
		ApplicationInfo.getAppInfoInstance().initTintColor();
		DataStore store = new DataStore(this);
		boolean checkAboutScreen = store.isAboutDialogViewed();
		int counter = store.getAppCounter();

		if (!checkToStartAboutScreen && counter == 0) {
			openMainScreen();
		}
		else{
			if(!checkAboutScreen){
				openAboutScreen();
			} else{
				openMainScreen();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back interrupts a running download before default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && agent != null) {
			agent.cancel(true);
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Removes pending runnables so no screen launches after the splash is destroyed, and stops the
	 * cache cleanup.
	 */
	@Override
	protected void onDestroy() {
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		if (handlerDelay != null) {
			handlerDelay.removeCallbacks(runnableAfterDealy);
		}
		if(taskClear != null) {
			taskClear.cancel(true);
		}
		super.onDestroy();
	}
	
	/**
	 * Recreates ApplicationInfo when its instance is null before resuming.
	 */
	@Override
	protected void onResume() {
		ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
		if (appInfo == null) {
			ApplicationInfo.initialize(this);
		}
		
		super.onResume();
	}
	
	/**
	 * Replaces any existing configuration.plist in the cache dir with the default text. The writer
	 * is closed in finally, and ApplicationInfo is initialized only after a successful write.
	 */
	private void createPList() {
		DataStore store = new DataStore(this);
		boolean isDemoSelected = store.isDemoSponcorSelected();
		if(!isDemoSelected) {
			String cache = getCacheDir().getAbsolutePath();
			File file = new File(cache+"/configuration.plist");
			file.delete();
			try {
				Writer write = new BufferedWriter(new FileWriter(file));
				try {
					write.write(TextUtils.getPlistDefault());
				}
				finally {
					write.close();
				}
				ApplicationInfo.initialize(context);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
			
		}
		
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			doStartMainApplication();
		}
	};
	
	private Runnable runnableAfterDealy = new Runnable() {
		@Override
		public void run() {
			doStartMainApplicationAfterDelay();
		}
	};

}

/*
 * Full-screen splash activity that starts a background Agent download of demo data and then opens
 * the next screen. onCreate picks a first-time full download when the stored demo counter is zero
 * or no demos are cached, otherwise an update since the saved last-update date. The next screen
 * opens either when the agent reports command 16 or when the delayed runnable fires, whichever
 * comes first. doStartDemoMain saves the last-update date, increments the demo counter when
 * online, and opens Main or DemoViewActivty depending on whether a demo sponsor is selected.
 */
package com.cc.cribsheet.viewerp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.Launcher;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.DemosProxy;
import com.cc.cribsheet.model.NotificationManager;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.vo.DemosVO;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.EBookView;
import com.cc.cribsheet.view.Main;
import com.cc.cribsheet.ws.Agent;
import com.cc.cribsheet.ws.WSUtils;
import com.ls.httpclient.common.ProgressMessage;
import com.ls.logger.L;
import com.ls.model.Model;

import java.util.List;

/**
 * Splash screen for demo and life
 */
public class DemoSplashScreen extends Activity {

	/**
	 * Milliseconds (five seconds) before the splash moves on even if the agent has not reported
	 * command 16.
	 */
	private static final int DELAY = 5000;
	public static final String TAG = DemoSplashScreen.class.getName();

	/**
	 * Set to false once the next screen has been opened, so a later call from command 16 or the
	 * delayed runnable does nothing.
	 */
	private boolean isOpenMain = true;

	// for indicate any error in Agent class...
	private int errorCode = -1; 

	/**
	 * Posted by both initializer methods so the next screen opens after DELAY even while the
	 * download is still running.
	 */
	private Runnable runnableAfterDealy = new Runnable() {
		@Override
		public void run() {

			doStartDemoMain();
		}
	};
	/**
	 * Created in whichever initializer onCreate calls; onDestroy relies on it being set to cancel
	 * the pending runnable.
	 */
	private Handler handlerDelay;
	private Agent agent;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash_view);
		
		initModel();
		
		

		DataStore aDemoStorage = new DataStore(this);
		// The counter is incremented each time the splash hands off while online, so zero means no
		// earlier online pass; that case and an empty demo table both lead to the full first-time
		// download.
		final int couner = aDemoStorage.getDemoAppCounter();
		L.e("counter : " + couner);
		if (couner > 0){
			DemosProxy aDemoProxy = (DemosProxy) Model.instance().getProxy("demos.proxy");
			
			final List<DemosVO> aListDemo = aDemoProxy.getAllDemos();
			final int size = aListDemo.size(); 
			
			L.e("size : " + size);
			if (size == 0){
				initializeAgentFirst();
			}else{
				initializeAgent();
			}
		
		}else{
			
			initializeAgentFirst();
		}
	}

	@Override
	protected void onDestroy() {
		// Removing the callback keeps the delayed runnable from launching an activity after this
		// one is destroyed.
		handlerDelay.removeCallbacks(runnableAfterDealy);
		super.onDestroy();
	}

	private void initModel() {
		
		loadSplaShScreen();
	}

	private void loadSplaShScreen() {
		// load splash screen
		ImageView iv = (ImageView) findViewById(R.id.image_spalsh_screen);
		iv.setBackgroundResource(R.drawable.demo_splash);
	}

	private void initializeAgentFirst() {
		
		handlerDelay = new Handler();
		handlerDelay.postDelayed(runnableAfterDealy, DemoSplashScreen.DELAY);
		
		agent = new Agent() {
			@Override
			protected void onProgressUpdate(final ProgressMessage... values) {

				// Only the first message of each progress batch is examined.
				final ProgressMessage aMessage = values[0];
				NotificationManager.notify(aMessage, DemoSplashScreen.this);
				// Command 16 opens the next screen if it is not open yet and, when online, saves
				// the last update again; command 12 sets errorCode to 0.
				if (16 == aMessage.getCommandId()) {
					doStartDemoMain();
					isOpenMain = false;
					//set last update
					if (CribSheetViewerUtils.isOnline(DemoSplashScreen.this)){
						setLastUpdate();
					}
				}else if (12 == aMessage.getCommandId()){
					errorCode= 0;
				}
				// Expiry and analytics checks run on every progress message, not only on the final
				// one.
				WSUtils.checkExpiry(DemoSplashScreen.this);
				WSUtils.checkTrackAnalitics();
			}
		};
		DataStore aDataStore = new DataStore(this);
		// check is demo sponcsor selected 
		final boolean isDemoSponsorClicked = aDataStore.isDemoSponcorSelected();
		// A selected sponsor queues the base initial download before the demos load; both are set
		// up on the same agent before execute starts it.
		if (isDemoSponsorClicked){
			agent.setupBaseInitialDownload("", "");
		}
		// first download again all data as first time
		agent.setupDemosLoadFirst();
		agent.execute();
	}

	private void initializeAgent() {
		
	
		handlerDelay = new Handler();
		handlerDelay.postDelayed(runnableAfterDealy, DemoSplashScreen.DELAY);
		
		agent = new Agent() {
			@Override
			protected void onProgressUpdate(final ProgressMessage... values) {

				final ProgressMessage aMessage = values[0];
				Logger.logE(TAG, "cmd id = " + aMessage.getCommandId());
				NotificationManager.notify(aMessage, DemoSplashScreen.this);
				final int messageId = aMessage.getCommandId();
				if (16 == messageId) {
					doStartDemoMain();
					isOpenMain = false;
				}
				WSUtils.checkExpiry(DemoSplashScreen.this);
				WSUtils.checkTrackAnalitics();
			}
		};
		CribSheetApplication app = (CribSheetApplication) getApplication();
		// The request carries the stored last-update date, or the literal string "null" when no
		// demos are cached, together with the sponsor name held by the application.
		agent.setupDemosUpdate(getLastUpdateDate(), app.getSponsorName());
		agent.execute();
	}

	private void doStartDemoMain() {

		// The sponsor flag chooses the destination: Main when a demo sponsor is selected,
		// otherwise the demo/live list.
		if (isOpenMain) {
			isOpenMain = false;
			DataStore aDataStorage = new DataStore(this);
			boolean isDemoSponsorSelected = aDataStorage.isDemoSponcorSelected();
			setLastUpdate();
			if (CribSheetViewerUtils.isOnline(this)){
				// Offline hand-offs leave the counter unchanged, so a counter still at zero makes
				// the next launch do the first-time download again.
				aDataStorage.incrementDemoAppCounter();
			}
			
			if (isDemoSponsorSelected){
				openDemoCribSheetMain();
			}else{
				openDemoViewActivity();
			}
		}
	}
	
	
	private void openEBook(){
		
		Intent intent = new Intent(this, EBookView.class);
		intent.putExtra("error_in_load_demo_sponsor", errorCode);
		Launcher.launchActivity(this, intent);
		finish();
	}

	private void openDemoViewActivity() {

		Intent intent = new Intent(this, DemoViewActivty.class);
		Launcher.launchActivity(this, intent);
		// finish removes the splash so back navigation does not return to it.
		finish();
	}

	private void openDemoCribSheetMain() {

		Intent intent = new Intent(this, Main.class);
		Launcher.launchActivity(this, intent);
		finish();
	}
	
	/**
	 * Copies the demos proxy's current last update value into DataStore.
	 */
	private void setLastUpdate(){
		
		final DemosProxy aProxy = (DemosProxy) Model.instance().getProxy("demos.proxy");
		final DataStore aDataStore = new DataStore(this);
		aDataStore.setLastUpdate(aProxy.getLastUpdate());
		Logger.logD(TAG, "[setLastUpdate] last update " + aProxy.getLastUpdate());
	}
	
	private String getLastUpdateDate(){
		
		
		final DemosProxy aProxy = (DemosProxy) Model.instance().getProxy("demos.proxy");
		final List<DemosVO> aListDemo = aProxy.getAllDemos();
		
		final int size = aListDemo.size();
		final String aLastUpdateDate;
		// With no demos cached the literal string "null" is returned, not a null reference and not
		// a stored date.
		if (size == 0){
			aLastUpdateDate = "null";
		}else{
			final DataStore aDataStore = new DataStore(this);
			aLastUpdateDate = aDataStore.getLastUpdateDemo();
			Logger.logD(TAG, "[getLastUpdateDate] last update date = " + aLastUpdateDate);
		}
		
		return aLastUpdateDate;
	}
	
}

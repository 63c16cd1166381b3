package com.cc.cribsheet.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cc.cribsheet.AppTestBase;
import com.cc.cribsheet.ImageLoaderManager;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.ws.Agent;
import com.cc.cribsheet.ws.WSUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The app's screens, with the framework's own tabs and flippers (FrameworkShadows). Robolectric
 * keeps the shadow a view class got in one test for the next tests of the same sandbox, so these
 * tests take a sandbox of their own: a distinct configuration, through a package with no classes.
 */
@Config(shadows = {FrameworkShadows.RealTabActivity.class, FrameworkShadows.RealTabHost.class,
		FrameworkShadows.RealTabSpec.class, FrameworkShadows.RealViewAnimator.class,
		FrameworkShadows.EmbeddedActivities.class}, instrumentedPackages = "com.cc.cribsheet.view.none")
public abstract class ScreenTestBase extends AppTestBase {

	/** The sponsor chosen and the image loader running, as SplashScreen leaves the app. */
	protected static void startApp(String theUsername) {
		selectSponsor(theUsername);
		ImageLoaderManager.initialize(RuntimeEnvironment.getApplication());
		ImageLoaderManager.getManager().execute();
	}

	/** A first launch's download as SplashScreen runs it, with its analytics check, without its expiry check. */
	protected static void firstLaunchDownload() throws Exception {
		Agent agent = new Agent();
		agent.setupBaseInitialDownload("", "");
		download(agent);
		WSUtils.checkTrackAnalitics();
	}

	/** A later launch's download as SplashScreen runs it, no feed excluded, with its analytics check, without its expiry check. */
	protected static void laterLaunchDownload() throws Exception {
		Agent agent = new Agent();
		agent.setupInitialDownload("", "");
		download(agent);
		WSUtils.checkTrackAnalitics();
	}

	/** The sponsor's own app, not the demo viewer: no demo sponsor selected. */
	protected static void ownApp() {
		new DataStore(RuntimeEnvironment.getApplication()).setSelectedDemoSponcor(false);
	}

	/** The launcher activity, started as Android starts it. */
	protected static ActivityController<? extends Activity> startLauncherActivity() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup();
	}

	/** Lets time pass until theActivity starts another screen; returns its intent. */
	protected static Intent nextScreen(Activity theActivity) throws Exception {
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return shadowOf(theActivity).peekNextStartedActivity() != null;
		});
		return shadowOf(theActivity).getNextStartedActivity();
	}

	protected static ActivityController<Main> startMain() {
		ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Main on the sponsor's first launch, started after its download, behind the expiry check. */
	protected static ActivityController<Main> startMainOnFirstLaunch(String theUsername) throws Exception {
		startApp(theUsername);
		firstLaunchDownload();
		return startMain();
	}

	/** Main on a later launch, started after the first and a later launch's downloads, behind the expiry check. */
	protected static ActivityController<Main> startMainOnLaterLaunch(String theUsername) throws Exception {
		startApp(theUsername);
		firstLaunchDownload();
		laterLaunchDownload();
		new DataStore(RuntimeEnvironment.getApplication()).incrementAppCounter();
		return startMain();
	}

	/**
	 * Main as the app now starts: after a first launch's download and its expiry check, which the
	 * server answers expired, so Main has no news tab.
	 */
	protected static ActivityController<Main> startExpiredMain(String theUsername) throws Exception {
		startApp(theUsername);
		firstLaunchDownload();
		WSUtils.checkExpiry(RuntimeEnvironment.getApplication());
		return startMain();
	}

	/** The activity of the tab Main shows. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T shownTab(ActivityController<Main> theMain) {
		return (T) theMain.get().getLocalActivityManager().getCurrentActivity();
	}

	/** The user taps the tab at theIndex (Main.Tabs); returns the activity it shows. */
	protected static <T extends Activity> T tapTab(ActivityController<Main> theMain, int theIndex) {
		theMain.get().getTabWidget().getChildTabViewAt(theIndex).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shownTab(theMain);
	}

	/** The user presses Back on theActivity's screen. */
	protected static void back(Activity theActivity) {
		theActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The flipper a tab's activity shows its screens in. */
	protected static ViewFlipper flipper(Activity theTab) {
		return (ViewFlipper) ((ViewGroup) theTab.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The texts of the visible text views under theView, in layout order. */
	protected static List<String> texts(View theView) {
		List<String> result = new ArrayList<>();
		if (theView.getVisibility() != View.VISIBLE) {
			return result;
		}
		if (theView instanceof TextView && ((TextView) theView).getText().length() > 0) {
			result.add(((TextView) theView).getText().toString().trim());
		}
		if (theView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) theView;
			for (int i = 0; i < group.getChildCount(); i++) {
				result.addAll(texts(group.getChildAt(i)));
			}
		}
		return result;
	}

	/** The first view of theType under theView, depth first. */
	protected static <T extends View> T find(View theView, Class<T> theType) {
		if (theType.isInstance(theView)) {
			return theType.cast(theView);
		}
		if (theView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) theView).getChildCount(); i++) {
				T found = find(((ViewGroup) theView).getChildAt(i), theType);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

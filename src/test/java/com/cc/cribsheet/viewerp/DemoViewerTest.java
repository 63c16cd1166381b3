/*
 * Tests the demo viewer that the app opens when no sponsor is chosen. SplashScreen leads to
 * DemoSplashScreen and then to DemoViewActivty. Choosing a demo sponsor there runs
 * LoadCribSheetDemos, which loads that sponsor's app and opens Main. A live sponsor opens its
 * store page instead. Other tests cover EBookView and the loading screen's own lifecycle. screen()
 * idles, lays out the window at 480x800 and returns the shown texts, each in brackets, for
 * contains checks. Long waits poll with waitUntil on a started activity or on AgentStateHolder's
 * state.
 */
package com.cc.cribsheet.viewerp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.cribsheet.AppTestBase;
import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.AgentStateEnum;
import com.cc.cribsheet.model.AgentStateHolder;
import com.cc.cribsheet.model.GlossaryProxy;
import com.cc.cribsheet.model.InfopageProxy;
import com.cc.cribsheet.model.vo.UserInfoVO;
import com.cc.cribsheet.view.AboutActivity;
import com.cc.cribsheet.view.EBookView;
import com.cc.cribsheet.view.Main;
import com.cc.cribsheet.view.SplashScreen;
import com.cc.cribsheet.view.controller.cmd.CloseDemoCommand;
import com.cc.cribsheet.view.dialogs.DialogOpenMarker;
import com.cc.cribsheet.ws.CommandID;
import com.ls.model.Model;

import contentserver.ContentServer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DemoViewerTest extends AppTestBase {

	@Test
	public void viewerListsTheSponsorsAndSearchNarrowsThem() throws Exception {
		DemoViewActivty viewer = openViewer();
		// The brackets make this check for the letter header "B" directly followed by the
		// sponsor's name.
		assertTrue(screen(viewer).contains("[B][Birch Example Credit Union]"));
		assertFalse(screen(viewer).contains("Alder"));

		// toggleButton2 is the tab where the live sponsor Alder appears. The viewer opens on the
		// Demo tab, which lists Birch.
		viewer.findViewById(R.id.toggleButton2).performClick();
		assertTrue(screen(viewer).contains("[Select an organization]"));
		type(viewer, "ald");
		assertTrue(screen(viewer).contains("[A][Alder Example Savings]"));
		assertFalse(screen(viewer).contains("Birch"));

		viewer.findViewById(R.id.toggleButton1).performClick();
		type(viewer, "bir");
		assertTrue(screen(viewer).contains("[B][Birch Example Credit Union]"));
		assertFalse(screen(viewer).contains("Alder"));

		type(viewer, "zzz");
		assertTrue(screen(viewer).contains("[Bummer! Nothing found.]"));
		// With no match the message shows and no list is shown, so shownList returns null.
		assertNull(shownList(viewer));
		// a blank search lists the tab's sponsors, no live one
		type(viewer, " ");
		assertTrue(screen(viewer).contains("[Birch Example Credit Union]"));
		assertFalse(screen(viewer).contains("Alder"));

		viewer.findViewById(R.id.demoEmail).performClick();
		// The started intent wraps the mail intent in EXTRA_INTENT, and the mail's first recipient
		// must be the viewer's address.
		Intent mail = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(CribSheetViewer.Const.TO, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void choosingADemoSponsorLoadsItsAppAndOpensMain() throws Exception {
		// Row 1 is tapped because row 0 is the letter header, as in "[B][Birch Example Credit
		// Union]".
		Intent main = chooseDemoSponsor("birch");

		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		// After loading, the app-wide ApplicationInfo holds the chosen sponsor. The Model's
		// proxies hold its info page and glossary.
		ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
		assertEquals("birchunion", app.getUsername());
		assertEquals("Birch CU", app.getDisplayname());
		assertEquals("6a994e", app.getColor());
		InfopageProxy info = (InfopageProxy) Model.instance().getProxy("infopage.proxy");
		assertTrue(info.getInfopage().getContent().contains("About Birch CU"));
		assertTrue(hasGlossary());
	}

	@Test
	public void aSecondStartWithASponsorChosenGoesToThatSponsorsApp() throws Exception {
		chooseDemoSponsor("birch");

		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// With a sponsor chosen, nothing starts at once. The splash waits for the agent to finish,
		// then 3 s of fake time pass before About starts.
		assertNull(shadowOf(splash).peekNextStartedActivity());
		waitUntil(() -> AgentStateHolder.getHolder().getActualState() == AgentStateEnum.FINISHED);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("birchunion", ApplicationInfo.getAppInfoInstance().getUsername());
	}

	@Test
	public void aLiveSponsorOpensItsStorePage() throws Exception {
		DemoViewActivty viewer = openViewer();
		viewer.findViewById(R.id.toggleButton2).performClick();
		type(viewer, "alder");
		tapRow(viewer, 1);
		// Runs main-looper work due within 250 ms, so the dialog is up before it is looked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

		DialogOpenMarker dialog = (DialogOpenMarker) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.getApp).performClick();
		// The store link ends in the live sponsor's package name.
		assertEquals("https://play.google.com/store/apps/details?id=com.cc.cribsheet.alderbank",
				shadowOf(viewer).getNextStartedActivity().getDataString());
	}

	@Test
	public void eBookViewFindsAnOrganizationByName() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EBookView.class);
		// With this extra set to 0, EBookView opens on its no-connection message.
		intent.putExtra("error_in_load_demo_sponsor", 0);
		final EBookView ebook = Robolectric.buildActivity(EBookView.class, intent).setup().get();
		assertTrue(screen(ebook).contains("[No Internet Connection]"));

		// Try Again
		((ViewGroup) ebook.findViewById(R.id.layoutMessageNoResult)).getChildAt(7).performClick();
		// Each poll calls screen() again, which idles and lays out, until the organization prompt
		// appears.
		waitUntil(() -> screen(ebook).contains("[Select your organization]"));
		type(ebook, "alder");
		assertTrue(screen(ebook).contains("[A][Alder Example Savings]"));

		tapRow(ebook, 1);
		// The organization is identified to the next screen by its username under USER_NAME.
		assertEquals("alderbank", shadowOf(ebook).getNextStartedActivity().getStringExtra(EBookView.USER_NAME));
	}

	@Test
	public void startWithoutASponsorWritesTheViewerConfigurationAndOpensTheViewer() {
		// A sponsor is written to the configuration first. A SplashScreen start still leads to
		// DemoSplashScreen and leaves the username as "viewer".
		UserInfoVO info = new UserInfoVO();
		info.setUserName("alderbank");
		info.setDisplayName("Alder");
		info.setTintColor("123456");
		ApplicationInfo.getAppInfoInstance().editPList(info);

		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		assertEquals(DemoSplashScreen.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals("viewer", ApplicationInfo.getAppInfoInstance().getUsername());
	}

	@Test
	public void theLoadingScreenClosesWhenAnotherDemoIsChosen() throws Exception {
		final ActivityController<LoadCribSheetDemos> load = startLoading("birchunion");

		// CloseDemoCommand runs from outside the loading screen. The screen finishes, and the test
		// then waits until it has still started a next screen.
		new CloseDemoCommand(RuntimeEnvironment.getApplication()).execute();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(load.get().isFinishing());
		waitUntil(() -> shadowOf(load.get()).peekNextStartedActivity() != null);
	}

	@Test
	public void returningToTheLoadingScreenKeepsWhatItHasLoaded() throws Exception {
		final ActivityController<LoadCribSheetDemos> load = startLoading("birchunion");
		// Waits until GET_GLOSSARY is among the agent's commands, so the pause and resume fall in
		// the middle of the load.
		waitUntil(() -> AgentStateHolder.getHolder().contains(CommandID.GET_GLOSSARY));

		load.pause().resume();
		waitUntil(() -> shadowOf(load.get()).peekNextStartedActivity() != null);
		assertTrue(hasGlossary());
	}

	@Test
	public void aLoadingScreenClosedMidLoadOpensNothingAndLeavesNoReceiver() throws Exception {
		final ActivityController<LoadCribSheetDemos> load;
		// the server holds its first answer until the user has left the screen
		synchronized (ContentServer.class) {
			// While this thread holds ContentServer's class lock, the screen starts, loading
			// begins and the screen is destroyed, all before the first answer.
			load = startLoading("birchunion");
			waitUntil(() -> AgentStateHolder.getHolder().getActualState() == AgentStateEnum.LOADING);
			load.pause().stop().destroy();
		}
		// Once the lock is released the load runs to FINISHED. The destroyed screen must start
		// nothing and leave no receiver of its own registered.
		waitUntil(() -> AgentStateHolder.getHolder().getActualState() == AgentStateEnum.FINISHED);
		assertNull(shadowOf(load.get()).peekNextStartedActivity());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.broadcastReceiver.getClass().getEnclosingClass() == LoadCribSheetDemos.class));
	}

	/**
	 * setup runs the whole create-to-resume sequence, and that alone starts the load for
	 * theUsername.
	 */
	private static ActivityController<LoadCribSheetDemos> startLoading(String theUsername) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadCribSheetDemos.class);
		intent.putExtra(DemosViewController.USER_NAME, theUsername);
		return Robolectric.buildActivity(LoadCribSheetDemos.class, intent).setup();
	}

	/**
	 * The proxy is updated before reading, so the check sees the glossary that was actually
	 * loaded, not an older list.
	 */
	private static boolean hasGlossary() {
		GlossaryProxy glossary = (GlossaryProxy) Model.instance().getProxy("glossary.proxy");
		glossary.update();
		return !glossary.getListGlossary().isEmpty();
	}

	/** Starts the app with no sponsor chosen and returns the viewer's list once the sponsors are in. */
	private static DemoViewActivty openViewer() throws Exception {
		// With no sponsor chosen, the splash's next start is DemoSplashScreen. That screen is
		// built from that intent and then polled until it starts the viewer.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		final DemoSplashScreen demoSplash = Robolectric.buildActivity(DemoSplashScreen.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		waitUntil(() -> shadowOf(demoSplash).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(DemoViewActivty.class,
				shadowOf(demoSplash).getNextStartedActivity()).setup().get();
	}

	/** Searches the viewer's Demo tab, taps the first sponsor found, and returns what the loading screen opens. */
	private static Intent chooseDemoSponsor(String theSearch) throws Exception {
		DemoViewActivty viewer = openViewer();
		type(viewer, theSearch);
		tapRow(viewer, 1);
		final LoadCribSheetDemos load = Robolectric.buildActivity(LoadCribSheetDemos.class,
				shadowOf(viewer).getNextStartedActivity()).setup().get();
		waitUntil(() -> shadowOf(load).peekNextStartedActivity() != null);
		return shadowOf(load).getNextStartedActivity();
	}

	private static void type(Activity theActivity, String theText) {
		((EditText) theActivity.findViewById(R.id.editText1)).setText(theText);
	}

	/**
	 * Clicks the row with a view freshly built by the adapter. If no list is shown, shownList
	 * returns null and this throws.
	 */
	private static void tapRow(Activity theActivity, int thePosition) {
		ListView list = shownList(theActivity);
		list.performItemClick(list.getAdapter().getView(thePosition, null, list), thePosition, thePosition);
	}

	/** The list the user sees, or null. */
	private static ListView shownList(Activity theActivity) {
		return shownList(theActivity.getWindow().getDecorView());
	}

	/**
	 * Searches depth first for the first ListView that isShown. A hidden view is skipped together
	 * with everything under it.
	 */
	private static ListView shownList(View theView) {
		if (!theView.isShown()) {
			return null;
		}
		if (theView instanceof ListView) {
			return (ListView) theView;
		}
		if (theView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) theView;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView list = shownList(group.getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	/** The texts the user sees, each in brackets, in screen order. */
	private static String screen(Activity theActivity) {
		// Idling first applies posted updates, such as search filtering, before the texts are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		View root = theActivity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		return texts.toString();
	}

	private static void collect(View theView, StringBuilder theTexts) {
		// Every shown TextView is collected, including buttons and the search field and even empty
		// ones as "[]". Hidden branches are skipped entirely.
		if (!theView.isShown()) {
			return;
		}
		if (theView instanceof TextView) {
			theTexts.append('[').append(((TextView) theView).getText()).append(']');
		}
		if (theView instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) theView;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), theTexts);
			}
		}
	}
}

package com.cc.cribsheet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.cc.cribsheet.model.factory.ViewsFactory;
import com.cc.cribsheet.view.ScreenTestBase;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app from its launcher activity against the content server's replacement, as a fresh
 * install (the demo viewer, a demo sponsor chosen) and then a second time, and after each step prints the texts the screen shows and writes a picture of it to target/run/.
 * Run: mvn -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends ScreenTestBase {

	@Test
	public void run() throws Exception {
		// A fresh install: no sponsor chosen, so the app opens the demo viewer.
		Activity screen = startLauncherActivity().get();
		show("start", screen);
		screen = open(nextScreen(screen));
		show("viewer-splash", screen);
		screen = open(nextScreen(screen));
		show("viewer", screen);
		// The Demo tab: search for a sponsor and tap the one found.
		((EditText) screen.findViewById(R.id.editText1)).setText("birch");
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = find(screen.getWindow().getDecorView(), ListView.class);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		screen = open(nextScreen(screen));
		show("loading", screen);
		screen = open(nextScreen(screen));
		show("main", screen);
		ShadowDialog.getLatestDialog().dismiss();
		// The next start goes to the chosen sponsor's app: its download, About, then Main.
		screen = startLauncherActivity().get();
		show("second-start", screen);
		screen = open(nextScreen(screen));
		show("about", screen);
		screen.findViewById(ViewsFactory.BUTTON_INFO_DIALOG_ID).performClick();
		screen = open(shadowOf(screen).getNextStartedActivity());
		show("main-again", screen);
	}

	/** The screen theIntent names, started. */
	private static Activity open(Intent theIntent) throws Exception {
		return Robolectric.buildActivity(Class.forName(theIntent.getComponent().getClassName())
				.asSubclass(Activity.class), theIntent).setup().get();
	}

	private static void show(String theStep, Activity theScreen) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View root = theScreen.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		System.out.println("== " + theStep + ": " + theScreen.getClass().getSimpleName());
		print(root);
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				View view = dialog.getWindow().getDecorView();
				System.out.println("   dialog:");
				print(view);
				// Laid out again at its width: Robolectric keeps the height of an earlier pass.
				view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
				canvas.translate((root.getWidth() - view.getWidth()) / 2f, (root.getHeight() - view.getHeight()) / 2f);
				view.draw(canvas);
			}
		}
		File dir = new File("target/run");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, theStep + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void print(View theView) {
		for (String text : texts(theView)) {
			System.out.println("   " + text);
		}
		WebView page = find(theView, WebView.class);
		if (page != null && shadowOf(page).getLastLoadDataWithBaseURL() != null) {
			System.out.println("   " + shadowOf(page).getLastLoadDataWithBaseURL().data
					.replaceAll("<head>.*</head>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
		}
	}
}

package com.cc.cribsheet.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;
import android.widget.ViewAnimator;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Tabs and view flippers as a device runs them. Robolectric's own shadows of TabActivity, TabHost
 * and ViewAnimator replace them with simplified versions (a detached TabHost, tabs that start no
 * activity, a flipper whose first child stays hidden); the shadows here that implement nothing let
 * the framework's code run instead. A device starts a tab's activity through ActivityThread, which
 * Robolectric does not run: EmbeddedActivities starts it with Robolectric, as a child of the tab
 * activity, and moves it through the lifecycle with its parent, one child resumed at a time.
 */
public class FrameworkShadows {

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ViewAnimator.class)
	public static class RealViewAnimator extends ShadowViewGroup {
	}

	@Implements(LocalActivityManager.class)
	public static class EmbeddedActivities {

		@RealObject
		private LocalActivityManager realManager;
		private final Map<String, ActivityController<? extends Activity>> children = new HashMap<>();
		private ActivityController<? extends Activity> current;
		private boolean isResumed;

		@Implementation
		protected Window startActivity(String theId, Intent theIntent) throws ClassNotFoundException {
			ActivityController<? extends Activity> child = children.get(theId);
			if (child == null) {
				child = Robolectric.buildActivity(Class.forName(theIntent.getComponent().getClassName())
						.asSubclass(Activity.class), theIntent);
				Activity parent = ReflectionHelpers.getField(realManager, "mParent");
				// As Activity.attach does for a child: its parent, and a window without a title.
				shadowOf(child.get()).setParent(parent);
				child.get().getWindow().setContainer(parent.getWindow());
				child.create().start().postCreate(null);
				children.put(theId, child);
			}
			if (child != current) {
				if (isResumed && current != null) {
					current.pause();
				}
				current = child;
				if (isResumed) {
					child.resume();
				}
			}
			return child.get().getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current != null ? current.get() : null;
		}

		@Implementation
		protected void dispatchResume() {
			isResumed = true;
			if (current != null) {
				current.resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean theFinishing) {
			isResumed = false;
			if (current != null) {
				current.pause();
			}
		}

		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean theFinishing) {
			for (ActivityController<? extends Activity> child : children.values()) {
				child.destroy();
			}
			children.clear();
			current = null;
		}
	}
}

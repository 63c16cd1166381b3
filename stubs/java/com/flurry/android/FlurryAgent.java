// A plain stand-in for the Flurry Android SDK's FlurryAgent, written from this app's calls. Nothing
// is sent anywhere: each logged event is kept in memory, in order, in loggedEvents.
package com.flurry.android;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {

	/** Each logged event as its name and its parameters (empty when it has none). */
	public static final List<Map.Entry<String, Map<String, String>>> loggedEvents =
			Collections.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());

	public static void onStartSession(Context theContext, String theApiKey) {
	}

	public static void onEndSession(Context theContext) {
	}

	public static void logEvent(String theEventId, Map<String, String> theParameters, boolean isTimed) {
		loggedEvents.add(new AbstractMap.SimpleEntry<String, Map<String, String>>(theEventId,
				new HashMap<String, String>(theParameters)));
	}

	public static void logEvent(String theEventId, boolean isTimed) {
		logEvent(theEventId, new HashMap<String, String>(), isTimed);
	}

	public static void endTimedEvent(String theEventId) {
	}

	public static void onPageView() {
	}

	public static void setAge(int theAge) {
	}

	public static void setGender(byte theGender) {
	}
}

// A plain stand-in for the Urban Airship SDK's PushPreferences, written from this app's calls.
package com.urbanairship.push;

public class PushPreferences {

	private boolean isPushEnabled;

	public boolean isPushEnabled() {
		return isPushEnabled;
	}

	void setPushEnabled(boolean isEnabled) {
		isPushEnabled = isEnabled;
	}
}

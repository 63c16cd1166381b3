package com.cc.cribsheet.notification;

/**
 * State of the app's main screen, stored by DataStore as its int key.
 */
public enum AppState {

	INACTIVE(0), ACTIVE(1), DESTROYED(2), UNKNOWN(3);

	private final int key;

	AppState(int theKey) {
		key = theKey;
	}

	public int getKey() {
		return key;
	}

	/**
	 * Inverse of getKey; an unknown key gives UNKNOWN.
	 */
	public static AppState valueOf(int theKey) {
		for (AppState state : values()) {
			if (state.key == theKey) {
				return state;
			}
		}
		return UNKNOWN;
	}
}

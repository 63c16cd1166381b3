/*
 * Like-button states: LIKED carries true, LIKE false.
 */
package com.cc.cribsheet.share.fb;

public enum LikeState {
	LIKE(false), LIKED(true);
	
	private boolean state;
	private LikeState(boolean theState) {
		state = theState;
	}
	public boolean getState() {
		return state;
	}
}

/*
 * Listener fired when a story is shared, carrying the ad id concerned.
 */
package com.cc.cribsheet.interfaces;

public interface OnShareStoryListener
{
	public void onShareStoryClick(int theAdId);
}

/*
 * Listener notified, with no arguments, once a secured URL has been opened.
 */
package com.cc.cribsheet.interfaces;

public interface OnSecuredUrlOpenedListener
{
	public void onSecuredUrlOpened();
}

/*
 * Listener asked to share the given message on Twitter.
 */
package com.cc.cribsheet.interfaces;

public interface OnTwitterShareListener
{
	public void onTwitterShare(String theMessage);
}

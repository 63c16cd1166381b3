/*
 * Listener asked to display details for the resource with the given id.
 */
package com.cc.cribsheet.interfaces;

public interface OnDisplayDealDetailsListener
{
	public void onResourceDisplay(int theResourceID);
}

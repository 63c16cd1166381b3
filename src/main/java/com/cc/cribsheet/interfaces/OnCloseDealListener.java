/*
 * Listener fired when a deal is closed, passing the isDisplayLuv flag.
 */
package com.cc.cribsheet.interfaces;

public interface OnCloseDealListener
{
	public void onCloseDeal(boolean isDisplayLuv);
}

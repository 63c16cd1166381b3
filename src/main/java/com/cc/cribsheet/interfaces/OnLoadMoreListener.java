/*
 * Listener asked to load more items, with a flag saying whether this is the first request.
 */
package com.cc.cribsheet.interfaces;

public interface OnLoadMoreListener
{
	public void onLoadMore(boolean isFirstFire);
}

/*
 * Listener told which FeaturedItem became current after a change.
 */
package com.cc.cribsheet.interfaces;

import com.cc.cribsheet.view.controller.banner.FeaturedItem;

public interface OnFeaturedItemChangedListener
{
	public void onChanged(FeaturedItem featuredItem);
}

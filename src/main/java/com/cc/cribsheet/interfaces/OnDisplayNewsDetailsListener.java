/*
 * Listener receiving the selected NewsItem whose details should be shown.
 */
package com.cc.cribsheet.interfaces;

import com.cc.cribsheet.model.NewsItem;

public interface OnDisplayNewsDetailsListener
{
	public void onNewsItemSelected(NewsItem theNsItem);
}

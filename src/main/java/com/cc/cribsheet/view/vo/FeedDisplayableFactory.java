/*
 * Builds FeedDisplayable view objects from feed and category value objects, tagging each with a
 * DISPLAYABLE_TYPE constant so a list can tell the two kinds apart.
 */
package com.cc.cribsheet.view.vo;

import com.cc.cribsheet.model.vo.FeedCategotyVO;
import com.cc.cribsheet.model.vo.FeedVO;

public class FeedDisplayableFactory {

	public static final int DISPLAYABLE_TYPE_CATEGORY = 0;
	public static final int DISPLAYABLE_TYPE_FEED = 1;

	public FeedDisplayableFactory() {

	}

	/**
	 * Copies the feed's type, name, icon and on/off state; a null feed throws NullPointerException
	 * on the first getter.
	 */
	public static FeedDisplayable createDisplayable(final FeedVO theFeed) {

		final FeedDisplayable aFeedDisplayable = new FeedDisplayable();
		aFeedDisplayable.setFeedType(theFeed.getType());
		aFeedDisplayable.setTitle(theFeed.getName());
		aFeedDisplayable.setType(DISPLAYABLE_TYPE_FEED);
		aFeedDisplayable.setIconUrl(theFeed.getIcon());
		aFeedDisplayable.setTurnedOn(theFeed.isTurnedOn());
		return aFeedDisplayable;
	}

	/**
	 * Category entries set no feed type and no turned-on flag, so those fields keep
	 * FeedDisplayable's defaults.
	 */
	public static FeedDisplayable createDisplayable(final FeedCategotyVO theCategory) {

		final FeedDisplayable aFeedDisplayable = new FeedDisplayable();
		aFeedDisplayable.setTitle(theCategory.getName());
		aFeedDisplayable.setType(DISPLAYABLE_TYPE_CATEGORY);
		aFeedDisplayable.setIconUrl(theCategory.getIconUrl());
		return aFeedDisplayable;
	}
}

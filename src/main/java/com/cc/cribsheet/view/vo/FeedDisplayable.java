package com.cc.cribsheet.view.vo;

/**
 * A row of the feeds screen: a category (type 0) or a feed without a category (type 1). Only
 * feed rows carry an id; category rows read 0.
 */
public class FeedDisplayable implements Comparable<FeedDisplayable> {

	private int id;
	private int type;
	private String feedType;
	private String title;
	private String iconUrl;
	private boolean isTurnedOn;
	private int feedsCount;
	private int selected;

	public FeedDisplayable() {
	}

	public FeedDisplayable(FeedDisplayable theDisplayable) {
		this.id = theDisplayable.id;
		this.type = theDisplayable.type;
		this.feedType = theDisplayable.feedType;
		this.title = theDisplayable.title;
		this.iconUrl = theDisplayable.iconUrl;
		this.isTurnedOn = theDisplayable.isTurnedOn;
		this.feedsCount = theDisplayable.feedsCount;
		this.selected = theDisplayable.selected;
	}

	/**
	 * Orders by title ignoring case, as the feeds of a category are ordered by name.
	 */
	@Override
	public int compareTo(FeedDisplayable another) {
		return getTitle().compareToIgnoreCase(another.getTitle());
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFeedType() {
		return feedType;
	}

	public void setFeedType(String feedType) {
		this.feedType = feedType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public boolean isTurnedOn() {
		return isTurnedOn;
	}

	public void setTurnedOn(boolean isTurnedOn) {
		this.isTurnedOn = isTurnedOn;
	}

	public int getFeedsCount() {
		return feedsCount;
	}

	public void setFeedsCount(int feedsCount) {
		this.feedsCount = feedsCount;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}

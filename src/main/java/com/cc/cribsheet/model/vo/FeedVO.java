package com.cc.cribsheet.model.vo;

/**
 * One news feed, a row of table_feeds. name is public because FeedDao reads it directly.
 */
public class FeedVO {

	private Integer id;
	public String name;
	private String icon;
	private String type;
	private String category;
	private int loadsId;
	private boolean isNew;
	private boolean isTurnedOn;

	public FeedVO() {
	}

	/**
	 * Copies every field, so the copy keeps the on/off state the feed had when it was made.
	 */
	public FeedVO(FeedVO theFeed) {
		this.id = theFeed.id;
		this.name = theFeed.name;
		this.icon = theFeed.icon;
		this.type = theFeed.type;
		this.category = theFeed.category;
		this.loadsId = theFeed.loadsId;
		this.isNew = theFeed.isNew;
		this.isTurnedOn = theFeed.isTurnedOn;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public int getLoadsId() {
		return loadsId;
	}

	public void setLoadsId(int loadsId) {
		this.loadsId = loadsId;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isTurnedOn() {
		return isTurnedOn;
	}

	public void setTurnedOn(boolean isTurnedOn) {
		this.isTurnedOn = isTurnedOn;
	}
}

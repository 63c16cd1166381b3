/*
 * Represents a feed category by name, icon URL and feed count, with equality, hashing and ordering
 * all based on the name and ignoring letter case, so it can go into hashed sets and sorted lists.
 */
package com.cc.cribsheet.model.vo;

public 	class FeedCategotyVO implements Comparable<FeedCategotyVO>{
	private String name;
	private String iconUrl;
	private int feedsCount;
	
	/**
	 * Applies the String hash formula h = 31*h + c to the trimmed name after folding each char to
	 * lower case, so "Ab" and "aB" both give 31*97+98 = 3105; a null name throws.
	 */
	@Override
	public int hashCode() {
		String n = name.trim();
		int h = 0;
		for (int i = 0; i < n.length(); i++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(n.charAt(i)));
		}
		return h;
	}
	 
	@Override
	public boolean equals(Object o) {
		FeedCategotyVO vo = (FeedCategotyVO) o;
		return this.name.equalsIgnoreCase(vo.getName());
	}

	@Override
	public int compareTo(FeedCategotyVO another) {
		return getName().compareToIgnoreCase(another.getName());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFeedsCount() {
		return feedsCount;
	}

	public void setFeedsCount(int feedsCount) {
		this.feedsCount = feedsCount;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}

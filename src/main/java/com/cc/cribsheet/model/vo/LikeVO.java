package com.cc.cribsheet.model.vo;

/**
 * A stored Facebook like: the app's item id and the id Facebook gave the like. fbId stays null
 * until set.
 */
public class LikeVO {

	private int itemId;
	private String fbId;
	
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}
	public String getFbId() {
		return fbId;
	}
	public void setFbId(String fbId) {
		this.fbId = fbId;
	}
}

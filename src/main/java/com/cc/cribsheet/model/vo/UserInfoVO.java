package com.cc.cribsheet.model.vo;

/**
 * The sponsor identity of a demo app, as the server sends it, plus the username it was asked for
 * and the answer's last update. Every field stays null until set.
 */
public class UserInfoVO {

	private Integer id;
	private String userName;
	private String displayName;
	private String tintColor;
	private String mobileWebsite;
	private String appShareText;
	private String lastUpdate;
	
	public void setId(Integer id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getTintColor() {
		return tintColor;
	}

	public void setTintColor(String tintColor) {
		this.tintColor = tintColor;
	}

	public String getMobileWebsite() {
		return mobileWebsite;
	}

	public void setMobileWebsite(String mobileWebsite) {
		this.mobileWebsite = mobileWebsite;
	}

	public String getAppShareText() {
		return appShareText;
	}

	public void setAppShareText(String appShareText) {
		this.appShareText = appShareText;
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}

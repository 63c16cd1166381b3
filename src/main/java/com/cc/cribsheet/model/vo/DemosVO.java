package com.cc.cribsheet.model.vo;

/**
 * One sponsor app of the demo viewer, or a letter header row of its list. tintColor holds the
 * organization name, displayName the username, and url "0" for a demo or "1" for a live app.
 */
public class DemosVO {

	private Integer id;
	private String tintColor;
	private String displayName;
	private String url;
	private boolean isLetter;
	private String letter;

	public String toString(){
		
		return "| "+id+" | "+tintColor+" | "+displayName+" | "+url+" |";
	
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTintColor() {
		return tintColor;
	}

	public void setTintColor(String tintColor) {
		this.tintColor = tintColor;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isLetter() {
		return isLetter;
	}

	public void setLetter(boolean isLetter) {
		this.isLetter = isLetter;
	}

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}
}

/*
 * Holds one photo: a thumbnail location, a full-size location and a text string, each stored as
 * given.
 */
package com.cc.cribsheet.model.vo;

public class PhotoVO {

	public static final String LOCATION_TN = "location_tn";
	public static final String LOCATION_FULL = "location_full";
	public static final String TEXT = "text";
	
	private String locationTn;
	private String locationFull;
	private String text;
	
	/**
	 * Returns the full-size location alone, which is null until set, so unset photos print as
	 * "null" in list output.
	 */
	public String toString(){
		
		return locationFull;
	
	}
	
	public String getLocationTn() {
		return locationTn;
	}
	public void setLocationTn(String locationTn) {
		this.locationTn = locationTn;
	}
	public String getLocationFull() {
		return locationFull;
	}
	public void setLocationFull(String locationFull) {
		this.locationFull = locationFull;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}

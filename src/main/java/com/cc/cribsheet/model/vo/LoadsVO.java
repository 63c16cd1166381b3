package com.cc.cribsheet.model.vo;

import com.cc.cribsheet.model.LoadContentTypeEnum;

/**
 * One row of table_loads: the envelope of a server answer (expiry, message, tint, analytics
 * switch) for one content type. The int and boolean fields read 0 and false until set.
 */
public class LoadsVO {

	private int id;
	private LoadContentTypeEnum contentType;
	private String expiry;
	private String message;
	private String tint;
	private String facebookIcon;
	private int ticket;
	private boolean trackAnalytics;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public LoadContentTypeEnum getContentType() {
		return contentType;
	}

	public void setContentType(LoadContentTypeEnum contentType) {
		this.contentType = contentType;
	}

	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTint() {
		return tint;
	}

	public void setTint(String tint) {
		this.tint = tint;
	}

	public String getFacebookIcon() {
		return facebookIcon;
	}

	public void setFacebookIcon(String facebookIcon) {
		this.facebookIcon = facebookIcon;
	}

	public int getTicket() {
		return ticket;
	}

	public void setTicket(int ticket) {
		this.ticket = ticket;
	}

	public boolean isTrackAnalytics() {
		return trackAnalytics;
	}

	public void setTrackAnalytics(boolean trackAnalytics) {
		this.trackAnalytics = trackAnalytics;
	}
}

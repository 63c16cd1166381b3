/*
 * Wraps a service reply: a content payload of any type, plus last-updated and expiry strings, a
 * message, a tint, a detail and a trackAnalytics number. The constants name the matching entries,
 * and the class only stores and returns values.
 */
package com.cc.cribsheet.model.vo;

public class ServiceResponseVO {

	public static final String CONTENT = "content";

	/**
	 * The constant is named LAST_UPDATE, but its value is last_updated.
	 */
	public static final String LAST_UPDATE = "last_updated";
	public static final String EXPIRY = "expiry";
	public static final String MESSAGE = "message";
	public static final String TINT = "tint";
	public static final String DETAIL = "detail";
	public static final String TRACK_ANALYTICS = "track_analytics";

	private String lastUpdate;
	private String expiry;
	private String message;
	private String tint;
	private String detail;
	/**
	 * Primitive int, so it reads 0 when never set.
	 */
	private int trackAnalytics;
	/**
	 * Declared as Object so it can hold any payload; callers must know the expected type and cast
	 * it.
	 */
	private Object content;

	public String getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getExpiry() {
		return expiry;
	}

	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}

	public String getTint() {
		return tint;
	}

	public void setTint(String tint) {
		this.tint = tint;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getTrackAnalytics() {
		return trackAnalytics;
	}

	public void setTrackAnalytics(int trackAnalytics) {
		this.trackAnalytics = trackAnalytics;
	}
}

/*
 * Carries one resource item: ids linking it to a sponsor, a topic and a feed, a date, a type
 * string, a title, brief and full content, a thumbnail, a URL and an untyped list of form fields.
 * Every member is a plain accessor that keeps references as given, with no validation or defaults,
 * so unset fields read null.
 */
package com.cc.cribsheet.model.vo;

import java.util.ArrayList;

public class ResourceVO {

	/**
	 * Entry names for the fields below; FORM_FIELDS is declared further down, beside its list.
	 */
	public static final String ID = "id";
	public static final String SPONSOR_ID = "sponsor_id";
	public static final String TOPIC_ID = "topic_id";
	public static final String FEED_ID = "feed_id";
	public static final String DATE = "date";
	public static final String TYPE = "type";
	public static final String TITLE = "title";
	public static final String CONTENT_FULL = "content_full";
	public static final String CONTENT_BRIEF = "content_brief";
	public static final String BRIEF_MATCHES_FULL = "brief_matches_full";
	public static final String THUMB = "thumb";
	public static final String URL = "url";

	
	private Integer id;
	private Integer sponsorID;
	private Integer topicId;
	private Integer feedID;
	private Integer date;
	private String type;
	private String title;
	/**
	 * Integer rather than boolean, so it may be null or any number.
	 */
	private Integer briefMatchesFull;
	private String contentBrief;
	private String contentFull;
	private String thumb;
	private String url;
	public static final String FORM_FIELDS = "form_fields";
	/**
	 * Raw ArrayList with no declared element type; readers must cast each element.
	 */
	private ArrayList formFieldsList;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getSponsorID() {
		return sponsorID;
	}

	public void setSponsorID(Integer sponsorID) {
		this.sponsorID = sponsorID;
	}

	/**
	 * The accessors are named getTopicID and setTopicID, although the field they wrap is topicId.
	 */
	public Integer getTopicID() {
		return topicId;
	}


	public void setTopicID(Integer topicID) {
		this.topicId = topicID;
	}


	public Integer getFeedID() {
		return feedID;
	}

	public void setFeedID(Integer feedID) {
		this.feedID = feedID;
	}

	public Integer getDate() {
		return date;
	}

	public void setDate(Integer date) {
		this.date = date;
	}

	public Integer getBriefMatchesFull() {
		return briefMatchesFull;
	}

	public void setBriefMatchesFull(Integer briefMatchesFull) {
		this.briefMatchesFull = briefMatchesFull;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContentFull() {
		return contentFull;
	}

	public void setContentFull(String contentFull) {
		this.contentFull = contentFull;
	}

	public String getContentBrief() {
		return contentBrief;
	}

	public void setContentBrief(String contentBrief) {
		this.contentBrief = contentBrief;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes made through it are seen by this
	 * object.
	 */
	public ArrayList getFormFieldsList() {
		return formFieldsList;
	}

	public void setFormFieldsList(ArrayList formFieldsList) {
		this.formFieldsList = formFieldsList;
	}
	
}

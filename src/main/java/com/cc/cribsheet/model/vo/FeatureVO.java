/*
 * Carries one feature item: ids linking it to a sponsor and a feed, a date, a type string, a
 * title, brief and full content, a thumbnail, a YouTube value and three untyped lists for photos,
 * form fields and questions. Every member is a plain accessor that stores and returns references
 * as given, with no checks or defaults, so each field stays null until set. The string constants
 * name the entries for these values, and the class itself never reads them.
 */
package com.cc.cribsheet.model.vo;

import java.util.ArrayList;

public class FeatureVO {

	/**
	 * Entry names for the values below, written in lowercase with underscores rather than the
	 * camel case of the fields.
	 */
	public static final String ID = "id";
	public static final String SPONSOR_ID = "sponsor_id";
	public static final String FEED_ID = "feed_id";
	public static final String DATE = "date";
	public static final String TYPE = "type";
	public static final String TITLE = "title";
	public static final String CONTENT_FULL = "content_full";
	public static final String CONTENT_BRIEF = "content_brief";
	public static final String BRIEF_MATCHES_FULL = "brief_matches_full";
	public static final String THUMB = "thumb";
	public static final String URL = "url"; 
	public static final String FORM_FIELDS = "form_fields";
	public static final String PHOTOS = "photos";
	public static final String QUESTIONS = "questions";
	public static final String YOUTUBE = "youtube";

	private Integer id;
	private Integer sponsorID;
	private Integer feedID;
	private Integer date;
	/**
	 * Free string; nothing here restricts it to the FeatureType values.
	 */
	private String type; 
	private String title;
	/**
	 * Stored as an Integer rather than a boolean, so it can be null as well as any number.
	 */
	private Integer briefMatchesFull;
	private String contentBrief;
	private String contentFull;
	private String thumb;
	/**
	 * Raw ArrayList fields with no declared element type, so callers must cast each element they
	 * read back.
	 */
	private ArrayList photosList;
	private ArrayList formFieldsList;
	private ArrayList questionsList;
	private String youtube;
	/**
	 * Boolean wrapper, so the value has three states: true, false, or null when never set.
	 */
	private Boolean review;
	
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
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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
	
	public String getYoutube() {
		return youtube;
	}

	public void setYoutube(String youtube) {
		this.youtube = youtube;
	}

	
	/**
	 * Returns the stored list itself, not a copy, so changes made through it show in this object.
	 */
	public ArrayList getFormFieldsList() {
		return formFieldsList;
	}

	public void setFormFieldsList(ArrayList formFieldsList) {
		this.formFieldsList = formFieldsList;
	}

	public ArrayList getQuestionsList() {
		return questionsList;
	}

	public void setQuestionsList(ArrayList questionsList) {
		this.questionsList = questionsList;
	}

	public ArrayList getPhotosList() {
		return photosList;
	}

	public void setPhotosList(ArrayList photosList) {
		this.photosList = photosList;
	}
	
	public Boolean getReview() {
		return review;
	}

	public void setReview(Boolean review) {
		this.review = review;
	}	
}

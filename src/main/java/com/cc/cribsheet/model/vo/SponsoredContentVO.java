/*
 * Holds one sponsored item as a plain mutable bean: boxed Integer ids, strings for the display and
 * link fields, lists for form fields, questions and photos, and primitive flags. Setters store
 * exactly what they are given, with no checks or copies, and getters return the stored references.
 * A list read back is the object's own list, so edits to it show through. Callers must null-check
 * the boxed ids and the lists before unboxing or iterating.
 */
package com.cc.cribsheet.model.vo;

import java.util.List;

/**
 * A feature or a deal. Built from the server answer by VOFactory and from table_features by
 * FeaturesDao.
 */
public class SponsoredContentVO {

	private Integer id;
	private Integer sponsorID;
	private Integer feedID;
	private Integer topicId;
	/**
	 * Boxed and null until set, so assigning getDate() to an int throws NullPointerException until
	 * setDate has run.
	 */
	private Integer date;
	/**
	 * childID reads 0 until it is set, because FeaturesDao stores it unboxed.
	 */
	private Integer childID = 0;
	private String briefMatchesFull;
	private String title;
	private String type;
	private String thumb;
	private String adImage;
	private String contentBrief;
	private String contentFull;
	private String youtube;
	private String url;
	private String email;
	private String text;
	private String link;
	private String topicName;
	/**
	 * The stored value of the feature: the e-mail address, youtube id, url or text, as its type
	 * says.
	 */
	private String content;
	/**
	 * isContent is true for real rows. Header and placeholder rows of the deals list are built
	 * with false.
	 */
	private boolean isContent = true;
	private List<FormFieldVO> formFieldsList;
	private List<QuestionVO> questionsList;
	private List<PhotoVO> photosList;
	private int order;
	private int loadsId;
	private boolean isDeal;
	private boolean isLiked;
	private boolean review;

	/**
	 * Null until setId runs; unboxing it before then throws.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public Integer getTopicId() {
		return topicId;
	}

	public void setTopicId(Integer topicId) {
		this.topicId = topicId;
	}

	public Integer getDate() {
		return date;
	}

	public void setDate(Integer date) {
		this.date = date;
	}

	public Integer getChildID() {
		return childID;
	}

	/**
	 * Passing null replaces the default 0, after which getChildID returns null and unboxing it
	 * throws.
	 */
	public void setChildID(Integer childID) {
		this.childID = childID;
	}

	public String getBriefMatchesFull() {
		return briefMatchesFull;
	}

	public void setBriefMatchesFull(String briefMatchesFull) {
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

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getAdImage() {
		return adImage;
	}

	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}

	public String getContentBrief() {
		return contentBrief;
	}

	public void setContentBrief(String contentBrief) {
		this.contentBrief = contentBrief;
	}

	public String getContentFull() {
		return contentFull;
	}

	public void setContentFull(String contentFull) {
		this.contentFull = contentFull;
	}

	public String getYoutube() {
		return youtube;
	}

	public void setYoutube(String youtube) {
		this.youtube = youtube;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getText() {
		return text;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isContent() {
		return isContent;
	}

	/**
	 * Overloads the String setContent: this one sets the isContent flag, while setContent(null)
	 * resolves to the String form and clears the stored value.
	 */
	public void setContent(boolean isContent) {
		this.isContent = isContent;
	}

	public List<FormFieldVO> getFormFieldsList() {
		return formFieldsList;
	}

	/**
	 * Keeps the caller's list itself, so later changes the caller makes to that list appear here
	 * too.
	 */
	public void setFormFieldsList(List<FormFieldVO> formFieldsList) {
		this.formFieldsList = formFieldsList;
	}

	public List<QuestionVO> getQuestionsList() {
		return questionsList;
	}

	public void setQuestionsList(List<QuestionVO> questionsList) {
		this.questionsList = questionsList;
	}

	public List<PhotoVO> getPhotosList() {
		return photosList;
	}

	public void setPhotosList(List<PhotoVO> photosList) {
		this.photosList = photosList;
	}

	/**
	 * Primitive, so it reads 0 until set rather than null.
	 */
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getLoadsId() {
		return loadsId;
	}

	public void setLoadsId(int loadsId) {
		this.loadsId = loadsId;
	}

	/**
	 * Reads false until set; IntentReceiver checks it to open a pushed feature as a deal rather
	 * than as a feature.
	 */
	public boolean isDeal() {
		return isDeal;
	}

	public void setDeal(boolean isDeal) {
		this.isDeal = isDeal;
	}

	public boolean isLiked() {
		return isLiked;
	}

	public void setLiked(boolean isLiked) {
		this.isLiked = isLiked;
	}

	/**
	 * Reads false until setReview(true) is called.
	 */
	public boolean getReview() {
		return review;
	}

	public void setReview(boolean review) {
		this.review = review;
	}
}

/*
 * Groups the string values that name kinds of feature, such as form, poll, photos or youtube, as
 * shared constants; the class has no instance state.
 */
package com.cc.cribsheet.model.vo;

public final class FeatureType {

	public final static String FORM = "form";
	public final static String POLL = "poll";
	public final static String URL = "url";
	public final static String TEXT = "text";
	public final static String PHOTOS = "photos";
	public final static String EMAIL = "email";
	public final static String YOUTUBE = "youtube";

}

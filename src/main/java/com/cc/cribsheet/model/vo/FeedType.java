/*
 * Lists feed source names (facebook, twitter, youtube, rss and flickr) as shared string constants.
 */
package com.cc.cribsheet.model.vo;

public class FeedType {

	static public final String FACEBOOK = "facebook";
	static public final String TWITTER = "twitter";
	static public final String YOUTUBE = "youtube";
	static public final String RSS = "rss";
	static public final String FLICKR = "flickr";
}

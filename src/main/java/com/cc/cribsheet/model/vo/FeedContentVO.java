/*
 * Holds one feed entry: ids for the entry, its sponsor and its feed, a date, a link, a title,
 * brief and full content, a thumbnail, a list of image strings and a loadsId number. Besides plain
 * accessors, it builds a pipe-delimited toString and implements Comparable with an ordering that
 * treats all entries as equal.
 */
package com.cc.cribsheet.model.vo;

import java.util.ArrayList;

public class FeedContentVO implements Comparable<FeedContentVO>{

		  /**
		   * Entry-name constants for the values below; no member of this class reads them.
		   */
		  public static final String ID = "id";
		  public static final String SPONSOR_ID = "sponsor_id";
		  public static final String FEED_ID = "feed_id";
		  public static final String DATE = "date";
		  public static final String LINK = "link";
		  public static final String TITLE = "title";
		  public static final String CONTENT_FULL = "content_full";
		  public static final String CONTENT_BRIEF = "content_brief";
		  public static final String BRIEF_MATCHES_FULL = "brief_matches_full";
		  public static final String THUMB = "thumb";
		  public static final String IMAGES = "images";
		  public static final String LOCATION = "location";
		  
		  private Integer id;
		  private Integer sponsorID;
		  private Integer feedID;
		  private Integer date;
		  private String link; 
		  private String title;
		  private Integer briefMatchesFull;
		  private String contentBrief;
		  private String contentFull;
		  private String thumb;
		  private ArrayList<String> listImages;
		  /**
		   * Primitive int, so it reads 0 until set rather than null.
		   */
		  private int loadsId;
		  
		  /**
		   * Builds "| id | feedID | link | thumb | contentBrief |", for example "| 5 | 2 | ...".
		   * Because id is unboxed with intValue, it must be set first or a NullPointerException is
		   * thrown, while the other values print as "null" when unset.
		   */
		  public String toString(){
				
				return "| "+id.intValue()+" | "+feedID+" | "+link+" | "+thumb+" | "+this.contentBrief+" |";
		  
		  }
		  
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
		
		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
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

		public void setListImages(ArrayList<String> listImages) {
			this.listImages = listImages;		
		} 
		
		/**
		 * Declared with a raw ArrayList return type, so callers lose the String element type of
		 * the field and must cast each element.
		 */
		public ArrayList getListImages(){
			return listImages;
		}
		
		public int getLoadsId() {
			return loadsId;
		}

		public void setLoadsId(int loadsId) {
			this.loadsId = loadsId;
		}

		/**
		 * Returns 0 for every pair, so sorting treats all entries as equal, and a stable sort such
		 * as Collections.sort keeps them in their existing order.
		 */
		@Override
		public int compareTo(FeedContentVO another) {
			return 0;
		}

		
}

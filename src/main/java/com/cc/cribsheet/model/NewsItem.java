/*
 * Plain holder for one news entry with a getter and setter per field. Nothing here checks or
 * converts values. The date is kept both as an Integer and as a separate string, and setting one
 * does not update the other.
 */
package com.cc.cribsheet.model;

/**
 * news value object
 */
public class NewsItem {

    private String title;
    private String description;
    private String thumb;
    private String newsSourceName;
    private String newsSourceType;
    private String feedType;
    /**
     * Integer, so it stays null until set; the feed id below is a separate primitive that defaults
     * to 0.
     */
    private Integer id;
    private String featureType;
    private Integer date;
    private String dateStr;
    private String iconName;
    /**
     * Stored as a long with no meaning enforced here; setType accepts any value.
     */
    private long type;
    private boolean liked;
    /**
     * Defaults to false until setSubmitted is called.
     */
    private boolean isSubmitted = false;
    private int feedID;

    public int getFeedID() {
        return feedID;
    }

    public void setFeedID(int feedID) {
        this.feedID = feedID;
    }

    public String getNewsSourceName() {
        return newsSourceName;
    }

    public void setNewsSourceName(String newsSourseName) {
        newsSourceName = newsSourseName;
    }

    public long getType() {
        return type;
    }

    public void setType(long i) {
        type = i;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {

        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNewsSourceType() {
        return newsSourceType;
    }

    public void setNewsSourceType(String newsSource) {
        newsSourceType = newsSource;
    }

    public String getFeatureType() {
        return featureType;
    }

    public void setFeatureType(String featureType) {
        this.featureType = featureType;
    }

    public void setDate(Integer date2) {
        this.date = date2;
    }

    public Integer getDate() {
        return date;
    }

    public void setDateStr(String date2) {
        this.dateStr = date2;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setSubmitted(boolean isSubmitted) {
        this.isSubmitted = isSubmitted;

    }

    /**
     * The primitive field is boxed into a Boolean on return, so it is never null.
     */
    public Boolean isSubmitted() {
        return isSubmitted;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb() {
        return thumb;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIconName() {
        return iconName;
    }

    public void setFeedType(String feedType) {
        this.feedType = feedType;
    }

    public String getFeedType() {
        return feedType;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

}

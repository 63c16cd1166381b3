/*
 * Holds the values of one share as plain properties; each setter only stores its argument and each
 * getter returns the stored value, with no checks, copying or derived values, so any field never
 * set reads as null.
 */
package com.cc.cribsheet.share;

/**
 * What is shared: a story, topic or deal, as built by ShareObjectFactory.
 */
public class ShareObject {

    /**
     * Boxed Integer, so an id never set reads as null rather than 0; unboxing it into an int at
     * that point would throw a NullPointerException.
     */
    private Integer id;
    private String link;
    /**
     * Kept apart from link: setLink leaves this value as it was, so both forms of the address can
     * be read after one of them changes.
     */
    private String originalLink;
    private String picture;
    private String name;
    private String caption;
    private String description;
    private String redirectUri;
    private String topicName;
    private String message;

    public Integer getId() {
        return id;
    }

    /**
     * Accepts null, which puts the id back to its unset state.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getOriginalLink() {
        return originalLink;
    }

    public void setOriginalLink(String originalLink) {
        this.originalLink = originalLink;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getMessage() {
        return message;
    }
}

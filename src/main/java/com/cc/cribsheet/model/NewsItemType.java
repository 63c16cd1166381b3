/*
 * Integer codes that tag each news list row as a feed story, sponsored feature or load-more
 * service row.
 */
package com.cc.cribsheet.model;

public class NewsItemType {
    public static final int FEED = 100;
    public static final int FEATURE = 200;
    public static final int SERVICE_ITEM = 300;
}

/*
 * Lists the custom event names the app sends to Flurry, each a fixed string passed as the event
 * name. FlurryClient.stopEvent() ends a timed event by its name, so the constant that starts a
 * timed event must also be the one that stops it.
 */
package com.cc.cribsheet.model.flurry;

/**
 * Here you can add all the custom events that the app will send to Flurry.
 */
public class Events {
    public static final String EVENT_LOAD_MORE_NEWS = "load_more_news";
    public static final String EVENT_TIPS = "tips";
    public static final String EVENT_PHOTOS_SLIDESHOW = "photos_slideshow";
    public static final String EVENT_GLOSSARY = "glossary";
    public static final String EVENT_FEED_ON = "feed_on";
    public static final String EVENT_FEED_OFF = "feed_off";
    public static final String EVENT_SHARE_STORY = "share_story";
    public static final String EVENT_WEB_BUTTON = "web_button";
    public static final String EVENT_DEAL_IMPRESSION = "deal_impression";
    public static final String EVENT_DEAL_CLICKTHROUGH = "deal_clickthrough";
    public static final String EVENT_DEAL_DETAIL_VIEW = "deal_detail_view";

    /**
     * Names from here on mix hyphens with underscores and are sent exactly as written, so a
     * changed string shows up as a separate event.
     */
    public static final String EVENT_SHOWCASE_TAP_NEWS_LISTVIEW = "showcase_tap-news_listview";
    public static final String EVENT_CUSTOMIZE_FEEDS_POP_UP = "customize_feeds_pop-up";
    public static final String EVENT_REMOVE_FEED_LISTVIEW = "remove_feed_listview ";
    public static final String EVENT_RATE_APP_POP_UP = "rate_app_pop-up";
    public static final String EVENT_SHARE_APP_POP_UP = "share_app_pop-up";

    public static final String EVENT_TOPIC_SELECTION_FROM_LIFE101_LISTVIEW = "topic_selection_from_life101_listview";
    public static final String EVENT_SHARE_APP = "share_app";

    public static final String EVENT_STORY_DETAIL_VIEW = "story_detail_view";
    public static final String EVENT_TOPIC_DETAIL_VIEW = "topic_detail_view";

    public static final String EVENT_SHARE_TOPIC = "share_topic";
    public static final String EVENT_SHARE_DEAL = "share_deal";
    public static final String EVENT_SHARE_FEATURE = "share_feature";

    public static final String EVENT_FEATURE_DETAIL_VIEW = "feature_detail_view";


    /**
     * Tab navigation events, one per tab (deals, news, life101), all sharing the tab_navigation_
     * prefix.
     */
    public static final String EVENT_TAB_NAVIGATION_DEALS = "tab_navigation_deals";
    public static final String EVENT_TAB_NAVIGATION_NEWS = "tab_navigation_news";
    public static final String EVENT_TAB_NAVIGATION_LIFE101 = "tab_navigation_life101";


}

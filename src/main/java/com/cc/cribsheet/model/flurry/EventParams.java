/*
 * Groups the string constants used as parameter names and values for Flurry events, split by area
 * into nested classes for sharing, deals, common user attributes, general parameters and screen
 * locations. They are compile-time strings, so callers read them as EventParams.X.NAME with no
 * instance, even from the non-static inner classes. Some groups repeat the same text, such as
 * "deal_number", "story_number" and "type", so either group yields the same key.
 */
package com.cc.cribsheet.model.flurry;

/**
 * This is a helper class to define common parameters for flurry events.
 */
public class EventParams {

    /**
     * Mixes two kinds of constants: the values listed first and the parameter names after them, so
     * take each from the right section when filling a parameter map.
     */
    public class ShareParams {
        // Type
        public static final String PARAM_SHARE_TYPE_EMAIL = "email";
        public static final String PARAM_SHARE_TYPE_FACEBOOK = "facebook";
        public static final String PARAM_SHARE_TYPE_TWITTER = "twitter";
        public static final String PARAM_SHARE_TYPE_TEXT = "text";
        public static final String PARAM_SHARE_TYPE_LIKE = "Liked";

        //Param names
        public static final String PARAM_SHARE_PLATFORM = "platform";
        public static final String PARAM_SHARE_FEATURE_NUMBER = "feature_number";
        public static final String PARAM_SHARE_FEATURE_TITLE = "feature_title";
        public static final String PARAM_SHARE_STORY_NUMBER = "story_number";
        public static final String PARAM_SHARE_TOPIC_NUMBER = "topic_number";
        public static final String PARAM_SHARE_TOPIC_NAME = "topic_name";
        public static final String PARAM_SHARE_BITLY_LINK = "bitly_link";
        public static final String PARAM_SHARE_SHARED_BY = "shared_by";
        public static final String PARAM_SHARE_DEAL_NUMBER = "deal_number";
        public static final String PARAM_SHARE_DEAL_TITLE = "deal_title";
        public static final String PARAM_SHARE_DEAL_ADVERTISER = "deal_advertiser";
        public static final String PARAM_SHARE_DEAL_CATEGORY = "deal_category";
        public static final String PARAM_SHARE_TYPE = "type";
    }

    /**
     * Deal identification keys; the number, title and advertiser keys have the same text as the
     * matching ShareParams keys, so changing one set alone would split the data under two names.
     */
    public class DealsParams {
        // DEAL - used to identify the deal
        public static final String PARAM_DEAL_NUMBER = "deal_number";
        public static final String PARAM_DEAL_TITLE = "deal_title";
        public static final String PARAM_DEAL_ADVERTISER = "deal_advertiser";
        public static final String PARAM_DEAL_TOPIC = "deal_topic";
    }

    /**
     * Attribute names only; no values for them are defined here, so callers supply the values.
     */
    public class CommonParams {
        public static final String PARAM_LOCATION = "location";
        public static final String PARAM_GENDER = "gender";
        public static final String PARAM_AGE = "age";
        public static final String PARAM_EDUCATION = "education";
        public static final String PARAM_AFFILIATION = "affiliation";
        public static final String PARAM_INCOME = "income";
    }

    /**
     * The only static nested class here, which makes no difference to reading its constants;
     * PARAM_TYPE_GRANULAR uses a hyphen where the other keys use underscores, and keys match by
     * exact text.
     */
    public static class Params {
        public static final String PARAM_STORY_NUMBER = "story_number";
        public static final String PARAM_TOPIC = "topic";
        public static final String PARAM_FEED_ID = "feed_id";
        public static final String PARAM_FEED_NAME = "feed_name";
        public static final String PARAM_FEED_CATEGORY = "feed_category";
        public static final String PARAM_TITLE = "title";
        public static final String PARAM_STORY_LINK = "story_link";
        public static final String PARAM_TYPE = "type";
        public static final String PARAM_BUTTON_SELECTION = "button_selection";
        public static final String PARAM_DEAL_EXISTS_WITH_TOPIC = "deal_exists_with_topic";
        public static final String PARAM_TYPE_GRANULAR = "type-granular";
        public static final String PARAM_TRIGGER = "trigger";
        public static final String PARAM_ACTION = "action";
    }

    /**
     * Location values rather than parameter names, written exactly as given, including the space
     * in "pop up" and the hyphen in "push-notification".
     */
    public class Locations {
        public static final String LOCATION_TOPIC_DETAIL = "topic_detail";
        public static final String LOCATION_NEWS_DETAIL = "news_detail";
        public static final String LOCATION_NEWS_LIST = "news_list";
        public static final String LOCATION_NEWS_LIST_BANNER = "news_list_banner";
        public static final String LOCATION_DEALS_LIST = "deals_list";
        public static final String LOCATION_DEALS_LIST_BANNER = "deals_list_banner";
        public static final String LOCATION_DEALS_DETAIL = "deals_detail";
        public static final String LOCATION_LIFE101_DETAIL = "life101_detail";
        public static final String LOCATION_LIFE101_DETAIL_BANNER = "life101_detail_banner";
        public static final String LOCATION_POP_UP = "pop up";
        public static final String LOCATION_SHARE_BUTTON = "share_button";
        public static final String LOCATION_PUSH_NOTIFICATION = "push-notification";
    }
}

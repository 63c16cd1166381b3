/*
 * Lists five kinds of shareable item, each with an int key, a title such as "Share Story:" and a
 * sharedBy label; APP's label is empty. The client classes switch on these constants to choose
 * message builders.
 */
package com.cc.cribsheet.share;

public enum ShareTypeEnum {
    /** sharing a story */
    STORY(Constant.STORY, "Share Story:", "facebook"),
    /** sharing a topic */
    TOPIC(Constant.TOPIC, "Share Topic:", "twitter"),
    /** sharing a deal */
    DEAL(Constant.DEAL, "Share Deal:", "email"),
    /** sharing a feature */
    FEATURE(Constant.FEATURE, "Share Feature:", "text"),
    /** sharing the app */
    APP(Constant.APP, "Share App:", "");

    private int key;
    private String title;
    private String sharedBy;

    private ShareTypeEnum(int theKey, String theTitle, String theSharedBy) {
        key = theKey;
        title = theTitle;
        sharedBy = theSharedBy;
    }

    public int getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSharedBy() {
        return sharedBy;
    }

    /**
     * The keys 0 to 4 follow declaration order, so for every constant getKey equals its ordinal.
     */
    private static final class Constant {
        private static final int STORY = 0;
        private static final int TOPIC = 1;
        private static final int DEAL = 2;
        private static final int FEATURE = 3;
        private static final int APP = 4;
    }
}

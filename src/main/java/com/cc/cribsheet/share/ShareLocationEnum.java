/*
 * Gives each of four share locations an int key from 0 to 3, read through getKey. The nested
 * Constant class holds a separate set of int values.
 */
package com.cc.cribsheet.share;

public enum ShareLocationEnum {
    FEED(0),
    FEATURE(1),
    DEAL(2),
    TOPIC(3);

    private int key;

    private ShareLocationEnum(int theKey) {
        key = theKey;
    }

    public int getKey() {
        return key;
    }

    public static final class Constant {
        public static final int STORY = 0;
        public static final int TOPIC = 1;
        public static final int DEAL = 2;
        public static final int FEATURE = 3;
    }
}

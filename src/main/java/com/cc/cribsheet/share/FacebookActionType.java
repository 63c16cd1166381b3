package com.cc.cribsheet.share;

/**
 * Facebook actions; LIKE and UNLIKE apply to topics.
 */
public enum FacebookActionType {
    /** sharing feed */
    SHARE,
    /** app request */
    APP_REQUEST,
    /** liking a topic */
    LIKE,
    /** unliking a topic */
    UNLIKE,
}

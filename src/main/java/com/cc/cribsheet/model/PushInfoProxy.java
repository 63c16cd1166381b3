/*
 * Named proxy holding a topic id and a flag that records whether a push arrived: initPush sets the
 * flag, release clears it, and the topic id defaults to 0 and is set separately.
 */
package com.cc.cribsheet.model;

import com.ls.model.Proxy;

public final class PushInfoProxy extends Proxy {

    public static final String NAME = "push.info.proxy";

    private int topicId;

    private boolean pushReceived;

    public PushInfoProxy() {
        super(NAME);
    }

    public void initPush() {
        this.pushReceived = true;
    }

    public void release() {
        this.pushReceived = false;
    }

    public boolean isPushReceived() {
        return this.pushReceived;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

}

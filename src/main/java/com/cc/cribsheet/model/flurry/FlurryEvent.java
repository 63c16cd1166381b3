package com.cc.cribsheet.model.flurry;

import java.util.HashMap;
import java.util.Map;

/**
 * One event for Flurry: its name, its parameters and whether it is timed.
 */
public class FlurryEvent {

    private String eventName;
    private boolean timed;
    /**
     * Starts empty and is never null.
     */
    private Map<String, String> mapParams = new HashMap<String, String>();

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public boolean isTimed() {
        return timed;
    }

    public void setTimed(boolean timed) {
        this.timed = timed;
    }

    public void addParams(String theKey, String theValue) {
        mapParams.put(theKey, theValue);
    }

    public Map<String, String> getMapParams() {
        return mapParams;
    }
}

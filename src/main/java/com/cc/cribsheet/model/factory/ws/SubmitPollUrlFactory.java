/*
 * Describes the "savePoll" service, looked up as "cmd.submitpollanswer"; URL parameters follow
 * getKeys() order, so feature_id comes before device_type and the short keys q and a come last.
 */
package com.cc.cribsheet.model.factory.ws;

/**
 * SubmitPollUrlFactory has six params:
 * username
 * phone_id
 * device_type
 * feature_id
 * q
 * a
 *
 */
public class SubmitPollUrlFactory extends BaseUrlFactory {

    @Override
    public String getAction() {
        return "savePoll";
    }

    @Override
    public boolean hasKeys() {
        return true;
    }

    @Override
    public String[] getKeys() {
        return new String[] {"username", "phone_id", "feature_id", "device_type", "q", "a"};
    }

    @Override
    public String[] getMandatoryKeys() {
        return new String[] {"username", "phone_id", "feature_id", "device_type", "q", "a"};
    }
}

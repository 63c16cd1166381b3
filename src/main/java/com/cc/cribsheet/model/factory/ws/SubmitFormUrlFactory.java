/*
 * Describes the "formsubmit" service, looked up as "cmd.submitform"; create() appends username,
 * phone_id and device_type in that order, each name and value URL-encoded as UTF-8.
 */
package com.cc.cribsheet.model.factory.ws;

/**
*
* SubmitFormUrlFactory has three params:
* username
* phone_id
* device_type
*
*/
public class SubmitFormUrlFactory extends BaseUrlFactory {

    @Override
    public String getAction() {
        return "formsubmit";
    }

    @Override
    public boolean hasKeys() {
        return true;
    }

    @Override
    public String[] getKeys() {
        return new String[] {"username", "phone_id", "device_type"};
    }

    @Override
    public String[] getMandatoryKeys() {
        return new String[] {"username", "phone_id", "device_type"};
    }
}

package com.cc.cribsheet.model.factory.ws;

/**
 * RegisterVisit has four mandatory params:
 * username - the device username
 * device_type - my_device
 * phone_id - my_phone
 * device_name - Apple iPhone 5
 */
public class RegisterVisit extends BaseUrlFactory {

    @Override
    public String getAction() {
        // This is looked up as "register.visit", the only id without the "cmd." prefix.
        return "registerVisit";
    }

    @Override
    public boolean hasKeys() {
        return true;
    }

    @Override
    public String[] getKeys() {
        // The keys are appended in this order, so device_type comes first in the query. All four
        // are mandatory.
        return new String[] {"device_type", "username", "phone_id", "device_name"};
    }

    @Override
    public String[] getMandatoryKeys() {
        return new String[] {"device_type", "username", "phone_id", "device_name"};
    }
}

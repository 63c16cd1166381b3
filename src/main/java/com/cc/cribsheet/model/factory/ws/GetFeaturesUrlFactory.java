/*
 * Describes the "features" service for BaseUrlFactory.create(): username is the only key copied
 * from the parameter map, so any other entries stay out of the URL.
 */
package com.cc.cribsheet.model.factory.ws;

/**
*
* GetFeaturesUrlFactory has one param: username
*
*/
public class GetFeaturesUrlFactory extends BaseUrlFactory {

    @Override
    public String getAction() {
        return "features";
    }

    @Override
    public boolean hasKeys() {
        return true;
    }

    @Override
    public String[] getKeys() {
        return new String[] {"username"};
    }

    @Override
    public String[] getMandatoryKeys() {
        return new String[] {"username"};
    }
}

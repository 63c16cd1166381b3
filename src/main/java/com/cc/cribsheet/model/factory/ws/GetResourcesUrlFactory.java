/*
 * Describes the "resources" service for BaseUrlFactory.create(); a map without username adds
 * nothing after "?action=resources", because absent or null values are skipped.
 */
package com.cc.cribsheet.model.factory.ws;

/**
 * GetResourcesUrlFactory has one mandatory param: username
*
*/
public class GetResourcesUrlFactory extends BaseUrlFactory {

    @Override
    public String getAction() {
        return "resources";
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

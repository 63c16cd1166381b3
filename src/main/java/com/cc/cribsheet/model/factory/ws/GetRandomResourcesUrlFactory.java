/*
 * Describes the "randomResources" service; create() appends keys in getKeys() order whatever the
 * map's order, so username "a" and qty "5" give "?action=randomResources&username=a&qty=5".
 */
package com.cc.cribsheet.model.factory.ws;

/**
 * GetRandomResourcesUrlFactory has two mandatory params:
 * username
 * qty
*
*/
public class GetRandomResourcesUrlFactory extends BaseUrlFactory {

    @Override
    public String getAction() {
        return "randomResources";
    }

    @Override
    public boolean hasKeys() {
        return true;
    }

    @Override
    public String[] getKeys() {
        return new String[] {"username", "qty"};
    }

    @Override
    public String[] getMandatoryKeys() {
        return new String[] {"username", "qty"};
    }
}

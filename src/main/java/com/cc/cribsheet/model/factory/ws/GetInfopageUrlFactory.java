/*
 * Describes the "infopage" service, registered as "cmd.getinfopage" in WSUrlFactory; create()
 * copies only username from the map, and leaves it out when its value is null.
 */
package com.cc.cribsheet.model.factory.ws;

/**
 * GetInfopageUrlFactory has one mandatory param: username
*
*/
public class GetInfopageUrlFactory extends BaseUrlFactory {

    @Override
    public String getAction() {
        return "infopage";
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

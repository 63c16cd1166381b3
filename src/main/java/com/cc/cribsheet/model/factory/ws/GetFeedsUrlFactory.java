/*
 * Gives the "feeds" action with the username key; an empty parameter map skips key handling, so
 * create() returns just BASE_URL + "?action=feeds".
 */
package com.cc.cribsheet.model.factory.ws;

/**
 * GetFeedsUrlFactory has one mandatory param: username
*
*/
public class GetFeedsUrlFactory extends BaseUrlFactory {

    @Override
    public String getAction() {
        return "feeds";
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

package com.cc.cribsheet.model.factory.ws;

/**
*
* GetFeedContentUrlFactory has six params:
* username (mandatory)
* newerThan (optional)
* qty (optional)
* olderThan (optional)
* exclude_feeds (optional)
* version (optional)
*
*/
public class GetFeedContentUrlFactory extends BaseUrlFactory {

    @Override
    public String getAction() {
        return "feedcontent";
    }

    @Override
    public boolean hasKeys() {
        return true;
    }

    @Override
    public String[] getKeys() {
        // Keys are appended in this order, whatever the map's order. Only username is checked as
        // mandatory.
        return new String[] {"username", "newerThan", "qty", "olderThan", "exclude_feeds", "version"};
    }

    @Override
    public String[] getMandatoryKeys() {
        return new String[] {"username"};
    }
}

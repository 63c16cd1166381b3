package com.cc.cribsheet.model.factory;

import com.cc.cribsheet.model.factory.ws.BaseUrlFactory;
import com.cc.cribsheet.model.factory.ws.GetAllStaticPagesUrlFactory;
import com.cc.cribsheet.model.factory.ws.GetFeaturesUrlFactory;
import com.cc.cribsheet.model.factory.ws.GetFeedContentUrlFactory;
import com.cc.cribsheet.model.factory.ws.GetFeedsUrlFactory;
import com.cc.cribsheet.model.factory.ws.GetGlossaryUrlFactory;
import com.cc.cribsheet.model.factory.ws.GetInfopageUrlFactory;
import com.cc.cribsheet.model.factory.ws.GetRandomResourcesUrlFactory;
import com.cc.cribsheet.model.factory.ws.GetResourcesUrlFactory;
import com.cc.cribsheet.model.factory.ws.RegisterVisit;
import com.cc.cribsheet.model.factory.ws.SubmitFormUrlFactory;
import com.cc.cribsheet.model.factory.ws.SubmitPollUrlFactory;

import java.util.HashMap;

/**
 * This class stores the concrete UrlFactories for every service available.
 *
 */
public class WSUrlFactory {
    /**
     * Keys are the ids callers pass to getFactory(); each value is one shared factory instance
     * created when this object is built.
     */
    private HashMap<String, BaseUrlFactory> map = new HashMap<String, BaseUrlFactory>();

    public WSUrlFactory() {
        // In this constructor every service url factory must be registered.
        map.put("cmd.getallstaticpages", new GetAllStaticPagesUrlFactory());
        map.put("cmd.getfeatures", new GetFeaturesUrlFactory());
        map.put("cmd.getfeedcontent", new GetFeedContentUrlFactory());
        map.put("cmd.getfeeds", new GetFeedsUrlFactory());
        map.put("cmd.getglossary", new GetGlossaryUrlFactory());
        map.put("cmd.getinfopage", new GetInfopageUrlFactory());
        map.put("cmd.getrandomresources", new GetRandomResourcesUrlFactory());
        map.put("cmd.getresources", new GetResourcesUrlFactory());
        map.put("cmd.submitform", new SubmitFormUrlFactory());
        map.put("cmd.submitpollanswer", new SubmitPollUrlFactory());
        // This id starts with "register." rather than "cmd.", and lookup is case-sensitive, so
        // callers must pass it exactly as written.
        map.put("register.visit", new RegisterVisit());
    }

    /**
     * Returns a BaseUrlFactory given the service action that the factory must create.
     * @param theMethodId the service id
     * @return the registered factory, or null if there is none
     */
    public BaseUrlFactory getFactory(String theMethodId) {
        // An unknown or null id returns null, so callers must check the result before calling
        // create().
        if (map.containsKey(theMethodId)) {
            return map.get(theMethodId);
        }
        return null;
    }
}

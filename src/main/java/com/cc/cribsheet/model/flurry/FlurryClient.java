package com.cc.cribsheet.model.flurry;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.utils.Logger;
import com.flurry.android.FlurryAgent;

import java.util.Map;

/**
 * Sends the app's events to Flurry when analytics tracking is enabled.
 */
public class FlurryClient {
    public static final String TAG = FlurryClient.class.getName();

    /**
     * This method will be called from the rest of the app to send the events to flurry.
     * @param theEvent the event to send
     */
    public static void sendEvent(FlurryEvent theEvent) {

        // The tracking flag is read on every call, so switching it takes effect from the next
        // event.
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        // Only send events when analytics tracking is enabled.
        boolean trackAnalytics = appInfo.isTrackAnalitics();

        if (trackAnalytics){

            // getMapParams() must not return null, because size() is called on it below.
            Map<String, String> map = theEvent.getMapParams();
            String event = theEvent.getEventName();

            int size = map.size();
            // An empty map is sent through the overload that takes no parameters.
            if (size > 0) {
                FlurryAgent.logEvent(event, map, theEvent.isTimed());
            } else {
                FlurryAgent.logEvent(event, theEvent.isTimed());
            }
        }
    }


    public static void stopEvent(String theEventName){
        Logger.logE(TAG, "[stopEvent] event = "+theEventName);
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        boolean trackAnalytics = appInfo.isTrackAnalitics();

        if (trackAnalytics) {
            // This ends a timed event that was sent with isTimed() true. The name must equal that
            // event's getEventName().
            FlurryAgent.endTimedEvent(theEventName);
        }
    }

    public static void pageViewEvent(){
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        boolean trackAnalytics = appInfo.isTrackAnalitics();
        if (trackAnalytics) {
            FlurryAgent.onPageView();
        }
    }
}

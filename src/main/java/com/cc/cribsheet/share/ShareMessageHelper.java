/*
 * Static builders that turn a ShareObject into share text: short SMS lines, email bodies, email
 * subjects and parameter maps. Each builder reads the app name, display name or username from the
 * ApplicationInfo singleton at call time, so its output follows whatever that singleton holds
 * then. No builder keeps state between calls. EmailShareClient and SmsShareClient pick one builder
 * per share type. The email bodies share one layout: the item's text or link, a "----" divider, a
 * line naming the creator, another divider, then where to get the app.
 */
package com.cc.cribsheet.share;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.utils.TextUtils;

import java.util.HashMap;

public class ShareMessageHelper {

    /**
     * These are the keys of the maps built by the create...Map methods, and every one of those
     * methods stores the same value under both keys.
     */
    public static final String PAR_DESKTOP_APP_LINK = "desctop.app.link";
    public static final String PAR_ORIGINAL_LINK = "original.link";

    /**
     * The description is passed through TextUtils.truncateText with a limit of 50. It is then
     * followed by the quoted app name and, last, the item link.
     */
    public static String createTwitterSmsFeedMessage(ShareObject theShareObject) {
        String messageLink = theShareObject.getDescription();
        messageLink = TextUtils.truncateText(messageLink, 50);
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String appName = appInfo.getAppName();
        messageLink = messageLink + " (from \"" + appName + "\" mobile app): " + theShareObject.getLink();
        return messageLink;
    }

    public static String createTwitterShareAppMessage(ShareObject thShareObject) {
        ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        String appName = app.getAppName();
        String userName = app.getUsername();
        String appNameQuoted = appName + "\"";
        String appLink = "http://appsite.example/" + userName;

        return "I love the app \"" + appNameQuoted + ". It's free on iPhone, iPad, Android, BB, and Facebook. " + appLink;
    }

    /**
     * The name goes through truncateText with a limit of 40. Unlike the feed line, the link comes
     * before the "(from ... mobile app)" suffix here.
     */
    public static String createTwitterSmsFeatureMessage(ShareObject theShareObject) {
        String message = theShareObject.getName();
        message = TextUtils.truncateText(message, 40);
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String appName = appInfo.getAppName();
        message = message + " " + theShareObject.getLink();
        message = message + " (from \"" + appName + "\" mobile app)";
        return message;
    }

    public static String createTwitterSmsTopicMessage(ShareObject theShareObject) {
        String message =  "Good life 101 tips about ";
        String topic = theShareObject.getName();
        int length = topic.length();
        // A name longer than 40 characters is cut to its first 40 by substring before truncateText
        // sees it. For example, a 55-character name arrives there as 40 characters. A null name
        // throws at length().
        if(length > 40) {
            topic = topic.substring(0, 40);
        }
        topic = TextUtils.truncateText(topic, 40);
        message = message + topic;
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String appName = appInfo.getAppName();
        message = message + " " + theShareObject.getLink();
        message = message + " (from \"" + appName + "\" mobile app)";
        return message;
    }

    /**
     * The description leads with no shortening. After it come " Deal: " and the name, truncated
     * with a limit of 40.
     */
    public static String createTwitterSmsDealMessage(ShareObject theShareObject) {
        String message = theShareObject.getDescription() + " Deal: ";
        String dealText = theShareObject.getName();
        message = message + TextUtils.truncateText(dealText, 40);
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String appName = appInfo.getAppName();
        message = message + " " + theShareObject.getLink();
        message = message + " (from \"" + appName + "\" mobile app)";
        return message;
    }

    /**
     * The feed body ends with a site link built from the app username. The feature, topic and deal
     * bodies end with the item's redirect URI instead.
     */
    public static String createEmailFeedMessage(ShareObject theShareObject) {
        String message = theShareObject.getDescription();
        message += "\n\n";
        message += "Link: " + theShareObject.getLink();
        message += "\n\n";
        message = message + "----";
        message += "\n\n";
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String appName = appInfo.getAppName();
        String appDisplayName = appInfo.getDisplayname();
        String appUserName = appInfo.getUsername();
        message = message + "This story is from the mobile app created by " + appDisplayName + ". Download it for free on your iPhone, iPad, BlackBerry, and Android.";
        message += "\n\n";
        message = message + "----";
        message += "\n\n";
        message = message + "Search any app store for: " + appName;
        message += "\n" + "Or click here: " + "http://www.appsite.example/" + appUserName;
        return message;
    }

    /**
     * This body has no description. It opens with "See this link:" and the link on its own line.
     */
    public static String createEmailFeatureMessage(ShareObject theShareObject) {
        String message = "See this link:" + "\n" + theShareObject.getLink();
        message += "\n\n";
        message = message + "----";
        message += "\n\n";
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String appName = appInfo.getAppName();
        String appDisplayName = appInfo.getDisplayname();
        message = message + "This link is from the mobile app created by " + appDisplayName + ". Download it for free on your iPhone, iPad, BlackBerry, and Android.";
        message += "\n\n";
        message = message + "----";
        message += "\n\n";
        message = message + "Search any app store for: " + appName;
        message += "\n" + "Or click here: " + theShareObject.getRedirectUri();
        return message;
    }

    /**
     * The result is plain text with \n breaks and no markup. It reads only ApplicationInfo: the
     * app name, share text and username.
     */
    public static String createEmailShareAppHtml(ShareObject theShareObject) {
        ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        String link = "http://appsite.example/" + app.getUsername();
        String htmlText = "I love the app \"" + app.getAppName() + "\". Create your own " + app.getAppShareText() + " news feed  and get funny life 101 tips. " + "\n" + "\n" + "It's free on iPhone, iPad, Android, BlackBerry, and Facebook. " + "\n" + "\n" + "----" + "\n" + "\n" + "GET IT " + "\n" + "Search any app store: " + app.getAppName() + "\n" + "Or click here: " + link;

        return htmlText;
    }

    /**
     * The description is truncated with a limit of 200. After the "Read more" line, the extra "\n"
     * plus "\n\n" put three line breaks before the first divider, one more than in the other
     * bodies.
     */
    public static String createEmailTopicMessage(ShareObject theShareObject) {
        String message = theShareObject.getDescription();
        message = TextUtils.truncateText(message, 200);
        message += "\n\n";
        message = message + "Read more: " + theShareObject.getLink();
        message += "\n";
        message += "\n\n";
        message = message + "----";
        message += "\n\n";
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String appName = appInfo.getAppName();
        String appDisplayName = appInfo.getDisplayname();
        message = message + "This topic is from the mobile app created by " + appDisplayName + ". Download it for free on your iPhone, iPad, BlackBerry, and Android.";
        message += "\n\n";
        message = message + "----";
        message += "\n\n";
        message = message + "Search any app store for: " + appName;
        message += "\n" + "Or click here: " + theShareObject.getRedirectUri();
        return message;
    }

    /**
     * The layout matches the topic body, except the description is used in full and there are only
     * two line breaks before the first divider.
     */
    public static String createEmailDealMessage(ShareObject theShareObject) {
        String message = theShareObject.getDescription();
        message += "\n\n";
        message = message + "Read more: " + theShareObject.getLink();
        message += "\n\n";
        message = message + "----";
        message += "\n\n";
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String appName = appInfo.getAppName();
        String appDisplayName = appInfo.getDisplayname();
        message = message + "This deal is from the mobile app created by " + appDisplayName + ". Download it for free on your iPhone, iPad, BlackBerry, and Android.";
        message += "\n\n";
        message = message + "----";
        message += "\n\n";
        message = message + "Search any app store for: " + appName;
        message += "\n" + "Or click here: " + theShareObject.getRedirectUri();
        return message;
    }

    /**
     * The subject depends only on the app display name, for example "Story from " plus that name.
     * The deal subject below works the same way with "Deal from ".
     */
    public static String createEmailFeedTitle(ShareObject theShareObject) {
        String emailTitle = "Story from ";
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String appDisplayName = appInfo.getDisplayname();
        emailTitle = emailTitle + appDisplayName;
        return emailTitle;
    }

    /**
     * The subject is the item's name as it stands. A null name gives a null subject, and the topic
     * subject below behaves the same.
     */
    public static String createEmailFeatureTitle(ShareObject theShareObject) {
        String emailTitle = theShareObject.getName();
        return emailTitle;
    }

    public static String createEmailTopicTitle(ShareObject theShareObject) {
        String emailTitle = theShareObject.getName();
        return emailTitle;
    }

    public static String createEmailDealTitle(ShareObject theShareObject) {
        String emailTitle = "Deal from ";
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String appDisplayName = appInfo.getDisplayname();
        emailTitle = emailTitle + appDisplayName;
        return emailTitle;
    }
    
    /**
     * Both keys receive getOriginalLink(). This method and the three map builders after it produce
     * identical maps.
     */
    public static HashMap<String, String> createTwitterSmsFeedMap(ShareObject theShareObject) {
        HashMap<String, String> theParamsMap = new HashMap<>();
        theParamsMap.put(ShareMessageHelper.PAR_DESKTOP_APP_LINK, theShareObject.getOriginalLink());
        theParamsMap.put(ShareMessageHelper.PAR_ORIGINAL_LINK, theShareObject.getOriginalLink());

        return theParamsMap;
    }

    public static HashMap<String, String> createTwitterSmsFeatureMap(ShareObject theShareObject) {
        HashMap<String, String> theParamsMap = new HashMap<>();
        theParamsMap.put(ShareMessageHelper.PAR_DESKTOP_APP_LINK, theShareObject.getOriginalLink());
        theParamsMap.put(ShareMessageHelper.PAR_ORIGINAL_LINK, theShareObject.getOriginalLink());

        return theParamsMap;
    }

    public static HashMap<String, String> createTwitterSmsTopicMap(ShareObject theShareObject) {
        HashMap<String, String> theParamsMap = new HashMap<>();
        theParamsMap.put(ShareMessageHelper.PAR_DESKTOP_APP_LINK, theShareObject.getOriginalLink());
        theParamsMap.put(ShareMessageHelper.PAR_ORIGINAL_LINK, theShareObject.getOriginalLink());

        return theParamsMap;
    }

    public static HashMap<String, String> createTwitterSmsDealMap(ShareObject theShareObject) {
        HashMap<String, String> theParamsMap = new HashMap<>();
        theParamsMap.put(ShareMessageHelper.PAR_DESKTOP_APP_LINK, theShareObject.getOriginalLink());
        theParamsMap.put(ShareMessageHelper.PAR_ORIGINAL_LINK, theShareObject.getOriginalLink());

        return theParamsMap;
    }
    
    /**
     * The address is built from the username, share type and id, each followed by a slash. For
     * example, type "news" and id "7" give a path ending opengraph/<username>/news/7/.
     */
    public static String getShareObjUrl(String theShareType, String theShareId) {        
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();        
        String userName = appInfo.getUsername();
        
        return "http://www.appsite.example/opengraph/" + userName + "/" + theShareType + "/" + theShareId + "/";
    }
}

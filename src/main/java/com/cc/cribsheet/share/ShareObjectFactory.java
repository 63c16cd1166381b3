/*
 * Builds a ShareObject from one of three content records: a feed item, a page or sponsored
 * content. Each overload sets the id, link, picture, name, the same caption and a redirect URI
 * pointing at the sponsor's site root. All three use the ApplicationInfo username as the path
 * segment. They differ in the link path (news, topics or deals), in where the original link comes
 * from, and in how the description is chosen.
 */
package com.cc.cribsheet.share;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.model.vo.FeedContentVO;
import com.cc.cribsheet.model.vo.PageVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;

public class ShareObjectFactory {

    public static final ShareObject createShareObject(FeedContentVO theFeedContent) {
        ShareObject shareObject = new ShareObject();
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String sponsorName = appInfo.getUsername();
        int feedId = theFeedContent.getId();
        // The shared link points at the sponsor's news page for this id. The original link set
        // further down is the record's own getLink value, not this built link.
        String link = "http://www.appsite.example/" + sponsorName + "/news/" + feedId + "/";

        shareObject.setId(theFeedContent.getId());
        shareObject.setLink(link);
        shareObject.setPicture(theFeedContent.getThumb());
        shareObject.setName(theFeedContent.getTitle());
        shareObject.setCaption("News and life tips from: " + ApplicationInfo.getAppInfoInstance().getAppName() + " mobile app");
        shareObject.setDescription(theFeedContent.getContentBrief());
        shareObject.setRedirectUri("http://www.appsite.example/" + sponsorName);

        // add original article link
        String link2 = theFeedContent.getLink();
        shareObject.setOriginalLink(link2);

        return shareObject;
    }

    public static final ShareObject createShareObject(PageVO thePage) {
        ShareObject shareObject = new ShareObject();
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String sponsorName = appInfo.getUsername();
        int pageId = thePage.getId();
        // This is the only overload that builds an https link. It also uses that same link as the
        // original link.
        String link = "https://www.appsite.example/" + sponsorName + "/topics/" + pageId + "/";

        shareObject.setId(pageId);
        shareObject.setLink(link);
        shareObject.setOriginalLink(link);
        shareObject.setPicture("http://www.appsite.example/content/topics/ipad-lg-" + thePage.getImageBase());
        shareObject.setName(thePage.getName());
        shareObject.setTopicName(thePage.getName());
        shareObject.setCaption("News and life tips from: " + ApplicationInfo.getAppInfoInstance().getAppName() + " mobile app");

        // description is the text of the first paragraph
        String longDesc  = thePage.getLonghand();
        // Longhand should contain "<p>" before "</p>". If a tag is missing or out of order, the
        // whole longhand is used.
        int startPos     = longDesc.indexOf("<p>");
        int endPos       = longDesc.indexOf("</p>");

        // For a longhand of "<p>Hi</p>", startPos is 0 and endPos is 6, which is at least 3, so
        // the result is "Hi". "<p></p>" gives an empty string. A null longhand throws at indexOf.
        String resultStr = (startPos >= 0 && endPos >= startPos + 3)
                ? longDesc.substring(startPos + 3, endPos)
                : longDesc;

        int maxChars = 1000;

        // The description is capped at the first 1000 characters.
        if (resultStr.length() > maxChars) {
            resultStr = resultStr.substring(0, maxChars);
        }

        shareObject.setDescription(resultStr);
        shareObject.setRedirectUri("http://www.appsite.example/" + sponsorName);

        return shareObject;
    }

    public static final ShareObject createShareObject(SponsoredContentVO theSpContent) {
        ShareObject shareObject = new ShareObject();

        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String sponsorName = appInfo.getUsername();
        Integer id = theSpContent.getId();
        String dealId;

        // With a null id, dealId is null, and string concatenation writes the text "null" into the
        // deals path.
        if (id != null) {
            dealId = String.valueOf(id);
        } else {
            dealId = null;
        }

        String link = "http://www.appsite.example/" + sponsorName + "/deals/" + dealId + "/";
        shareObject.setId(id);
        shareObject.setLink(link);
        shareObject.setPicture(theSpContent.getAdImage());
        shareObject.setName(theSpContent.getTitle());

        // add original link
        String link2 = link;
        shareObject.setOriginalLink(link2);
        shareObject.setCaption("News and life tips from: " + ApplicationInfo.getAppInfoInstance().getAppName() + " mobile app");

        String contentFull = theSpContent.getContentFull();

        // A null or whitespace-only full content falls back to the brief content. new String
        // throws if that brief is also null.
        if (contentFull == null || contentFull.trim().equals("")) {
            contentFull = new String(theSpContent.getContentBrief());
        }

        shareObject.setDescription(contentFull);
        shareObject.setRedirectUri("http://www.appsite.example/" + sponsorName);
        shareObject.setTopicName(theSpContent.getTopicName());

        return shareObject;
    }

}

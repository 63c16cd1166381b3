/*
 * Builds an email subject and body for one shared item and hands both to
 * Launcher.launchEmailClient. The share type is fixed at construction, and it picks which
 * ShareMessageHelper title and body builders are used. STORY, FEATURE, TOPIC and DEAL each map to
 * their own pair of builders. shareMessage must receive a ShareObject holding whatever fields the
 * chosen builders read.
 */
package com.cc.cribsheet.share;

import android.content.Context;

import com.cc.cribsheet.Launcher;

public class EmailShareClient {
    private Context context;
    private ShareTypeEnum shareType;

    public EmailShareClient(Context theContext, ShareTypeEnum theShareType) {
        context = theContext;
        shareType = theShareType;
    }

    public void shareMessage(ShareObject theShareObject) {
        String messageTitle = getShareTitle(theShareObject);
        String messageBody = getShareMessage(theShareObject);

        // The second argument is passed as null. The subject and body are the two strings built
        // just above.
        Launcher.launchEmailClient(context, null, messageTitle, messageBody);
    }

    private String getShareTitle(ShareObject theShareObject) {
        String message = "";

        switch (shareType) {
            case STORY:
                message = ShareMessageHelper.createEmailFeedTitle(theShareObject);
                break;
            case FEATURE:
                message = ShareMessageHelper.createEmailFeatureTitle(theShareObject);
                break;
            case TOPIC:
                message = ShareMessageHelper.createEmailTopicTitle(theShareObject);
                break;
            case DEAL:
                message = ShareMessageHelper.createEmailDealTitle(theShareObject);
                break;
            // APP is the only ShareTypeEnum constant without a case here. It lands in default, so
            // its subject is an empty string, and getShareMessage does the same for its body.
            default:
                break;
        }

        return message;
    }

    private String getShareMessage(ShareObject theShareObject) {
        String message = "";

        switch(shareType) {
            case STORY:
                message = ShareMessageHelper.createEmailFeedMessage(theShareObject);
                break;
            case FEATURE:
                message = ShareMessageHelper.createEmailFeatureMessage(theShareObject);
                break;
            case TOPIC:
                message = ShareMessageHelper.createEmailTopicMessage(theShareObject);
                break;
            case DEAL:
                message = ShareMessageHelper.createEmailDealMessage(theShareObject);
                break;
            default:
                break;
        }

        return message;
    }
}

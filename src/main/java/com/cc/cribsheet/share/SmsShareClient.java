/*
 * Shares an item by SMS. It builds the text for the share type chosen at construction with the
 * ShareMessageHelper SMS builders, then launches an ACTION_VIEW intent through Launcher. The
 * intent carries the SMS MIME type and puts the text in the "sms_body" extra.
 */
package com.cc.cribsheet.share;

import android.content.Context;
import android.content.Intent;

import com.cc.cribsheet.Launcher;

public class SmsShareClient {
    private static final String EXTRA_SMS_BODY = "sms_body";
    private static final String MIME_DATA_TYPE_SMS = "vnd.android-dir/mms-sms";

    private Context context;
    private ShareTypeEnum shareType;

    public SmsShareClient(Context theContext, ShareTypeEnum theShareType) {
        context = theContext;
        shareType = theShareType;
    }

    public void onPostShare(ShareObject theShareObject) {
        String messageText = getShareMessage(theShareObject);

        // The intent gets a type and a body but no data URI, so no recipient is set here.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra(EXTRA_SMS_BODY, messageText);
        sendIntent.setType(MIME_DATA_TYPE_SMS);

        Launcher.launchActivity(context, sendIntent);
    }

    private String getShareMessage(ShareObject theShareObject) {
        String message = "";

        switch(shareType) {
            case STORY:
                message = ShareMessageHelper.createTwitterSmsFeedMessage(theShareObject);
                break;
            case FEATURE:
                message = ShareMessageHelper.createTwitterSmsFeatureMessage(theShareObject);
                break;
            case TOPIC:
                message = ShareMessageHelper.createTwitterSmsTopicMessage(theShareObject);
                break;
            case DEAL:
                message = ShareMessageHelper.createTwitterSmsDealMessage(theShareObject);
                break;
            // APP has no case, so it yields an empty body.
            default:
                break;
        }

        return message;
    }
}

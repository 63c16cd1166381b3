/*
 * Turns results from the HTTP command layer, and other app events, into Android broadcast intents
 * whose actions are the string constants declared here. The ProgressMessage overload maps a
 * numeric command id to one of these actions, adds the error type as an extra on the error id, and
 * sends CMD_UNKNOWN for any id without a case. The other two overloads broadcast a bare action or
 * a caller-built intent unchanged. Receivers pick these up by registering for the same action
 * strings, so changing a constant's value changes what they must listen for.
 */
package com.cc.cribsheet.model;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cc.cribsheet.utils.Logger;
import com.ls.httpclient.common.CommandException;
import com.ls.httpclient.common.ErrorType;
import com.ls.httpclient.common.ProgressMessage;

public class NotificationManager {

    private static final String TAG = NotificationManager.class.getName();

    public static final String CMD_REGISTER_VISIT = "cmd.register.visit";
    public static final String CMD_START_UPDATE = "cmd.start.update";
    public static final String CMD_INFOPAGE = "cmd.infopage";
    public static final String CMD_FEEDS = "cmd.feeds";
    public static final String CMD_FEED_CONTENT = "cmd.feed.content";
    public static final String CMD_TOPICS = "cmd.topics";
    public static final String CMD_GLOSSARY = "cmd.glossary";
    public static final String CMD_FEATURES = "cmd.features";
    public static final String CMD_DEALS = "cmd.deals";
    public static final String CMD_SUBMIT_FORM = "cmd.submit.form";
    public static final String CMD_SUBMIT_POLL = "cmd.submit.poll";
    public static final String CMD_FEED_CONTENT_MORE = "cmd.feed.content.more";
    public static final String CMD_ERROR = "cmd.error";
    public static final String CMD_UNKNOWN = "cmd.unknown";
    public static final String CMD_FEED_ACTIVITY_CLOSE = "cmd_feed_activity_close";

    public static final String EXTRA_ERROR = "extra.error";
    public static final String EXTRA_CURRENT_TAB = "extra.error";
    /**
     * Action broadcast for command id 15.
     */
    public static final String EXPIRED = "cmd.expired";

    public static final String DEALS_TAB_ADDED = "resources.tab.added";

    public static final String DEALS_TAB_REMOVED = "resources.tab.removed";

    public static final String TAB_WAS_SELECTED = "tab.was.selected";

    /**
     * Builds exactly one intent for the message's command id and broadcasts it through the given
     * context.
     */
    public static void notify(ProgressMessage message, Context context) {
        Intent data;
        // Each case only picks an action, so the order of the cases has no effect; id 11 maps to
        // CMD_FEED_CONTENT_MORE and id 4 to CMD_FEED_CONTENT.
        switch (message.getCommandId()) {
            case 3:
                data = new Intent(CMD_FEEDS);
                break;
            case 4:
                data = new Intent(CMD_FEED_CONTENT);
                break;
            case 11:
                data = new Intent(CMD_FEED_CONTENT_MORE);
                break;
            case 5:
                data = new Intent(CMD_TOPICS);
                break;
            case 6:
                data = new Intent(CMD_GLOSSARY);
                break;
            case 7:
                data = new Intent(CMD_FEATURES);
                break;
            case 8:
                data = new Intent(CMD_DEALS);
                break;
            case 10:
                data = new Intent(CMD_SUBMIT_POLL);
                break;
            case 13:
                data = new Intent(CMD_REGISTER_VISIT);
                break;
            case 2:
                data = new Intent(CMD_INFOPAGE);
                Log.d("com.cc.cribsheet.ws.Agent", "info");
                break;
            case 9:
                data = new Intent(CMD_SUBMIT_FORM);
                break;
            case 12:
                data = new Intent(CMD_ERROR);
                Logger.logD(TAG, "ERROR");
                // Id 12 expects the message to carry a CommandException; its error type is
                // attached under EXTRA_ERROR for receivers to read.
                CommandException cmdException = message.getCmdException();
                ErrorType errorType = cmdException.getErrorType();
                data.putExtra(EXTRA_ERROR, errorType);
                break;
            case 14:
                data = new Intent(CMD_START_UPDATE);
                break;
            case 15:
                data = new Intent(EXPIRED);
                break;
            default:
                data = new Intent(CMD_UNKNOWN);
                break;
        }

        // Each action is logged just before it is sent, whatever the id.
        Logger.logE(TAG, "sending notification " + data.getAction());
        context.sendBroadcast(data);
    }

    /**
     * Sends an intent that carries the action alone, with no extras.
     */
    public static void notify(String theAction, Context theContext) {
        Intent intent = new Intent(theAction);
        theContext.sendBroadcast(intent);
    }

    /**
     * Sends the caller's intent as it is, so any extras set by the caller reach the receivers.
     */
    public static void notify(Intent theIntent, Context theContext) {
        theContext.sendBroadcast(theIntent);
    }

}

/*
 * Broadcasts CMD_UPDATE_NEW_WITH_OUT_REFRESH with feedType as a String extra under
 * CMD_POSITION_ON_LIST; call setFeedType before execute, or the extra carries null.
 */
package com.cc.cribsheet.view.controller.cmd;

import android.content.Context;
import android.content.Intent;

public class UpdateNewsWithOutRefresh implements InternalAppCommand {
    private Context context;
    private String feedType;

    public UpdateNewsWithOutRefresh(Context theContext) {
        context = theContext;
    }

    @Override
    public void execute() {
        Intent intentToSend = new Intent(CommandExtras.CMD_UPDATE_NEW_WITH_OUT_REFRESH);
        intentToSend.putExtra(CommandExtras.CMD_POSITION_ON_LIST, feedType);
        context.sendBroadcast(intentToSend);
    }

    public void setFeedType(String theFeedType) {
        feedType = theFeedType;
    }
}

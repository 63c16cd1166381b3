/*
 * Broadcasts CMD_OPEN_FEEDBACK with no extras through the stored Context; FeaturedItemFactory
 * attaches it to the feedback banner entry.
 */
package com.cc.cribsheet.view.controller.cmd;

import android.content.Context;
import android.content.Intent;

public class OpenFeedbackCommand implements InternalAppCommand {

    private Context context;

    public OpenFeedbackCommand(Context theContext) {
        context = theContext;
    }

    @Override
    public void execute() {
        Intent intentToSend = new Intent(CommandExtras.CMD_OPEN_FEEDBACK);
        context.sendBroadcast(intentToSend);
    }
}

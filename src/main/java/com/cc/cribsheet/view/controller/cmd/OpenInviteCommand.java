/*
 * Broadcasts CMD_OPEN_INVITE with no extras through the stored Context; FeaturedItemFactory
 * attaches it to the invite banner entry.
 */
package com.cc.cribsheet.view.controller.cmd;

import android.content.Context;
import android.content.Intent;

public class OpenInviteCommand implements InternalAppCommand {

    private Context context;

    public OpenInviteCommand(Context theContext) {
        context = theContext;
    }

    @Override
    public void execute() {
        Intent intentToSend = new Intent(CommandExtras.CMD_OPEN_INVITE);
        context.sendBroadcast(intentToSend);
    }
}

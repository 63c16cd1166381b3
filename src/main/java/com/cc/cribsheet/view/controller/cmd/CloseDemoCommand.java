/*
 * Broadcasts CMD_CLOSE_DEMO_ACTIVITY with no extras through the stored Context; only receivers
 * registered for that action string get it.
 */
package com.cc.cribsheet.view.controller.cmd;

import android.content.Context;
import android.content.Intent;

public class CloseDemoCommand implements InternalAppCommand {

    private Context context;

    public CloseDemoCommand(Context theContext) {
        context = theContext;
    }

    @Override
    public void execute() {
        Intent intentToSend = new Intent(CommandExtras.CMD_CLOSE_DEMO_ACTIVITY);
        context.sendBroadcast(intentToSend);
    }
}

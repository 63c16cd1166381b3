/*
 * Broadcasts CMD_OPEN_RATE with no extras through the stored Context; FeaturedItemFactory attaches
 * it to the rate banner entry.
 */
package com.cc.cribsheet.view.controller.cmd;

import android.content.Context;
import android.content.Intent;

public class OpenRateCommand implements InternalAppCommand {

    private Context context;

    public OpenRateCommand(Context theContext) {
        context = theContext;
    }

    @Override
    public void execute() {
        Intent intentToSend = new Intent(CommandExtras.CMD_OPEN_RATE);
        context.sendBroadcast(intentToSend);
    }
}

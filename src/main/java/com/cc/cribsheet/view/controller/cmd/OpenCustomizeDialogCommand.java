/*
 * Broadcasts CMD_OPEN_CUSTOMIZE with no extras through the stored Context; FeaturedItemFactory
 * attaches it to the customize banner entry.
 */
package com.cc.cribsheet.view.controller.cmd;

import android.content.Context;
import android.content.Intent;

public class OpenCustomizeDialogCommand implements InternalAppCommand {

    private Context context;

    public OpenCustomizeDialogCommand(Context theContext) {
        context = theContext;
    }

    @Override
    public void execute() {
        Intent intentToSend = new Intent(CommandExtras.CMD_OPEN_CUSTOMIZE);
        context.sendBroadcast(intentToSend);
    }
}

/*
 * Broadcasts CMD_OPEN_PHOTOS with no extras through the stored Context; FeaturedItemFactory
 * attaches it to the photos banner entry.
 */
package com.cc.cribsheet.view.controller.cmd;

import android.content.Context;
import android.content.Intent;

public class OpenPhotosCommand implements InternalAppCommand {

    private Context context;

    public OpenPhotosCommand(Context theContext) {
	    context = theContext;
    }

    @Override
    public void execute() {
	    Intent intentToSend = new Intent(CommandExtras.CMD_OPEN_PHOTOS);
	    context.sendBroadcast(intentToSend);
    }
}

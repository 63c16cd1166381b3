/*
 * Broadcasts CMD_OPEN_PUSH_NOTIFICATION with no extras through the stored Context, so receivers
 * get only the action.
 */
package com.cc.cribsheet.view.controller.cmd;

import android.content.Context;
import android.content.Intent;

public class OpenPushNotification implements InternalAppCommand {

    private Context context;

    public OpenPushNotification(Context theContext) {
	    context = theContext;
    }

    @Override
    public void execute() {
	    Intent intentToSend = new Intent(CommandExtras.CMD_OPEN_PUSH_NOTIFICATION);
	    context.sendBroadcast(intentToSend);
    }
}

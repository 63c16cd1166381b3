/*
 * Broadcasts CMD_OPEN_NEWS carrying the id fixed at construction as an int extra under
 * EXTRA_NEWS_ID, so receivers read it with getIntExtra.
 */
package com.cc.cribsheet.view.controller.cmd;

import android.content.Context;
import android.content.Intent;

public class OpenNewsCommand implements InternalAppCommand {

    private Context context;
    private int id;

    public OpenNewsCommand(Context theContext,int theId) {
        context = theContext;
        id = theId;
    }

    @Override
    public void execute() {
        Intent intentToSend = new Intent(CommandExtras.CMD_OPEN_NEWS);
        intentToSend.putExtra(CommandExtras.EXTRA_NEWS_ID, id);
        context.sendBroadcast(intentToSend);
    }
}

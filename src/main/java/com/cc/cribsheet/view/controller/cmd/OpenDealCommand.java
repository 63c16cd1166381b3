/*
 * Broadcasts CMD_OPEN_DEAL carrying the deal id fixed at construction as an int extra under
 * EXTRA_DEAL_ID, so receivers read it with getIntExtra.
 */
package com.cc.cribsheet.view.controller.cmd;

import android.content.Context;
import android.content.Intent;

public class OpenDealCommand implements InternalAppCommand {

    private Context context;
    private int id;

    public OpenDealCommand(Context theContext,int theId) {
        context = theContext;
        id = theId;
    }

    @Override
    public void execute() {
        Intent intentToSend = new Intent(CommandExtras.CMD_OPEN_DEAL);
        intentToSend.putExtra(CommandExtras.EXTRA_DEAL_ID, id);
        context.sendBroadcast(intentToSend);
    }
}

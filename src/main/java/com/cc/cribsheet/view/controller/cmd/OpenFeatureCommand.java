/*
 * Broadcasts CMD_OPEN_FEATURE carrying the id fixed at construction as an int extra under
 * EXTRA_FEATURE_ID, so receivers read it with getIntExtra.
 */
package com.cc.cribsheet.view.controller.cmd;

import android.content.Context;
import android.content.Intent;

public class OpenFeatureCommand implements InternalAppCommand {

    private Context context;
    private int id;

    public OpenFeatureCommand(Context theContext,int theId) {
        context = theContext;
        id = theId;
    }

    @Override
    public void execute() {
        Intent intentToSend = new Intent(CommandExtras.CMD_OPEN_FEATURE);
        intentToSend.putExtra(CommandExtras.EXTRA_FEATURE_ID, id);
        context.sendBroadcast(intentToSend);
    }
}

/*
 * Broadcasts CMD_OPEN_TOPIC carrying the topic id as an int extra under EXTRA_TOPIC_ID;
 * FeaturedItemFactory builds it from the id of the randomly chosen page.
 */
package com.cc.cribsheet.view.controller.cmd;

import android.content.Context;
import android.content.Intent;

public class OpenTopicCommand implements InternalAppCommand {

    private Context context;
    private int id;

    public OpenTopicCommand(Context theContext,int theId) {
        context = theContext;
        id = theId;
    }

    @Override
    public void execute() {
        Intent intentToSend = new Intent(CommandExtras.CMD_OPEN_TOPIC);
        intentToSend.putExtra(CommandExtras.EXTRA_TOPIC_ID, id);
        context.sendBroadcast(intentToSend);
    }
}

/*
 * Broadcasts CMD_UPDATE_NEW with a list position as an int extra under CMD_POSITION_ON_LIST; the
 * position is 0 unless setPosition is called before execute.
 */
package com.cc.cribsheet.view.controller.cmd;

import android.content.Context;
import android.content.Intent;

public class UpdateNewsCommand implements InternalAppCommand {

    private Context context;
    private int position = 0;

    public UpdateNewsCommand(Context theContext) {
	    context = theContext;
    }

    @Override
    public void execute() {
	    Intent intentToSend = new Intent(CommandExtras.CMD_UPDATE_NEW);
        intentToSend.putExtra(CommandExtras.CMD_POSITION_ON_LIST, position);
	    context.sendBroadcast(intentToSend);
    }

    public void setPosition(int thePosition) {
        position = thePosition;
    }
}

/*
 * Broadcasts CMD_OPEN_TOPIC_PHOTO with the image name as a String extra under EXTRA_TOPIC_IMAGE;
 * FeaturedItemFactory passes a page's image base here, and a null name is sent as a null extra.
 */
package com.cc.cribsheet.view.controller.cmd;

import android.content.Context;
import android.content.Intent;

public class OpenTopicPhotoCommand implements InternalAppCommand {

    private Context context;
    private String imageName;

    public OpenTopicPhotoCommand(Context theContext, String theImageName) {
        context = theContext;
        imageName = theImageName;
    }

    @Override
    public void execute() {
        Intent intentToSend = new Intent(CommandExtras.CMD_OPEN_TOPIC_PHOTO);
        intentToSend.putExtra(CommandExtras.EXTRA_TOPIC_IMAGE, imageName);
        context.sendBroadcast(intentToSend);
    }
}

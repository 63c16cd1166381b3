/*
 * Static helpers that each build a DialogDemoAppInfo around one fixed string resource and show it
 * at once.
 */
package com.cc.cribsheet.view.dialogs;

import android.content.Context;

import com.cc.cribsheet.R;

/**
 * This class  launch demo dialog
 */
public class DialogHelper {

    /**
     * The dialog is not returned, so callers cannot dismiss it themselves.
     */
    public static void openNoFbShareDialog(Context theCotext) {
        String text = theCotext.getString(R.string.msg_no_fb_share);
        DialogDemoAppInfo dialog = new DialogDemoAppInfo(theCotext, text);
        dialog.show();
    }

    public static void openNoRateDialog(Context theCotext) {
        String text = theCotext.getString(R.string.msg_no_app_rate);
        DialogDemoAppInfo dialog = new DialogDemoAppInfo(theCotext, text);
        dialog.show();
    }

}

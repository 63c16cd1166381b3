package com.cc.cribsheet.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.factory.DataStore;

/**
 * The class {@code DialogShareAppFTE} dialog with invite to share app
 * <br>
 * This dialogs called as fte(First time user experience) dialog
 */
public class DialogShareAppFTE extends Dialog {

    /**
     * These three get listeners only from the setCustomizeListener methods. Until then tapping
     * them does nothing, and none of them closes the dialog itself.
     */
    private Button buttonFacebook;
    private Button buttonTwitter;
    private Button buttonEmail;

    /**
     * Constructor for dialog
     *
     * @param context is a context from current activity
     */
    public DialogShareAppFTE(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_share_app_f_t_e);
        initWidget();

        // The flag is stored on construction, and closing with Maybe later does not undo it.
        final DataStore store = new DataStore(context);
        store.setShareAppDialogViewed();
    }


    private void initWidget() {
        // Set colors and icons
        ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        int tint = app.getTint();
        //show Text
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        // Share text local gives: Share the app with local friends.
        String text = shateText(appInfo.getAppShareText());
        TextView textShare = (TextView) findViewById(R.id.textshareApp);
        textShare.setText(text);

        LinearLayout layoutMain = (LinearLayout) findViewById(R.id.layout_dialog_custom_info);
        layoutMain.setBackgroundColor(tint);

        buttonFacebook = (Button) findViewById(R.id.shareInFacebook);
        buttonTwitter = (Button) findViewById(R.id.shareInTwitter);
        buttonEmail = (Button) findViewById(R.id.shareInEmain);

        // Maybe later closes without sending any event or storing any choice.
        Button close = (Button) findViewById(R.id.maybeLater);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Method for set listener which connect user to facebook and launch facebook client to share application
     *
     * @param customizeListener the listener
     */
    public void setCustomizeListenerFacebook(View.OnClickListener customizeListener) {
        // Replaces any earlier listener, since a view holds a single click listener.
        buttonFacebook.setOnClickListener(customizeListener);
    }

    /**
     * Method for set listener which connect user to twitter and launch twitter client to share application
     *
     * @param customizeListener the listener
     */
    public void setCustomizeListenerTwitter(View.OnClickListener customizeListener) {
        buttonTwitter.setOnClickListener(customizeListener);
    }

    /**
     * Method for set listener which connect user to email and launch email client to share application
     *
     * @param customizeListener the listener
     */
    public void setCustomizeListenerEmail(View.OnClickListener customizeListener) {
        buttonEmail.setOnClickListener(customizeListener);
    }

    /**
     * Set text for dialog
     *
     * @param theShareText info commercial text
     * @return String - full text for dialog
     */
    private String shateText(String theShareText) {
        // A single space separates the share text from "friends.", so an empty share text yields
        // two spaces before it.
        return "Share the app with " + theShareText + ' ' + "friends.";
    }
}

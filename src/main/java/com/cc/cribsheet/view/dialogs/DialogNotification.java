package com.cc.cribsheet.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.R;

/**
 * The class {@code DialogNotification} - dialog that invites the user to return to the application
 */
public class DialogNotification extends Dialog {

    Button close;
    Button open;
    Context context;

    /**
     * Constructor for dialog
     *
     * @param context is a context from current activity
     */
    public DialogNotification(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_noification);
        // Must be set before init, which uses it if the app info still needs initializing.
        this.context = context;
        init();
    }

    /**
     * Set default data for dialog and init buttons
     */
    private void init() {
        // Get application info from static
        ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        // If is null - need init it
        if (app == null) {
            // The static info may not exist yet. From here on it is assumed present.
            ApplicationInfo.initialize(context);
            app = ApplicationInfo.getAppInfoInstance();
        }

        TextView title = (TextView) findViewById(R.id.text_customize_title);
        title.setText(app.getAppName());
        // App name News and share text local give: Return to "News" for your local news!
        String notificationTest = "Return to \"" + app.getAppName() + "\" for your " + app.getAppShareText() + " news!";
        TextView text = (TextView) findViewById(R.id.textshareApp);
        text.setText(notificationTest);

        //Set Buttons
        close = (Button) findViewById(R.id.btnNo);
        open = (Button) findViewById(R.id.btnInvite);
        ImageView image = (ImageView) findViewById(R.id.ImageView01);
        image.setBackgroundResource(R.drawable.icon);
    }

    /**
     * Set event for close button
     *
     * @param theClick listener
     */
    public void setCloseDialogEvent(View.OnClickListener theClick) {
        close.setOnClickListener(theClick);
    }

    /**
     * Set event for open button
     *
     * @param theClick listener
     */
    public void setOpenDialogEvent(View.OnClickListener theClick) {
        open.setOnClickListener(theClick);
    }

    /**
     * Cancel dialog
     */
    public void cansel() {
        // cancel() also fires any OnCancelListener, unlike dismiss().
        this.cancel();
    }

}

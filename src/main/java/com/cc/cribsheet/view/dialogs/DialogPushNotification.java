package com.cc.cribsheet.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.R;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

/**
 * The class {@code DialogPushNotification} dialog with push notification setting
 * <br>
 * There is two modes and this dialog change his view depending on this,
 * <br>
 * first to promote(give ability to enable) push and the second to disable.
 */
public class DialogPushNotification extends Dialog {
    public static final String TAG = DialogPushNotification.class.getCanonicalName();

    /**
     * Field initializers run before the constructor body, so push preferences are read as the
     * dialog is created and must be available then.
     */
    private PushPreferences pushPrefs = PushManager.shared().getPreferences();

    private Button push;
    private Context context;

    /**
     * Constructor for dialog
     *
     * @param context is a context from current activity
     */
    public DialogPushNotification(Context context) {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_push_notification);
        initWidget();
    }

    private void initWidget() {
        // Set colors and icons
        ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        int tint = app.getTint();

        TextView textPushTitle = (TextView) findViewById(R.id.text_customize_title);
        TextView textShare = (TextView) findViewById(R.id.textshareApp);

        // The mode is decided once, at construction. A later change of push state does not change
        // this dialog's text.
        if (!pushPrefs.isPushEnabled()) {
            // set for promote push
            Resources res = context.getResources();
            String message = res.getString(R.string.push_enable);
            // Share text local gives the push_enable string followed by " local news."
            message = message + ' ' + app.getAppShareText() + ' ' + "news.";

            textShare.setText(message);
            String title = res.getString(R.string.push_title_on);
            textPushTitle.setText(title);

        } else {
            // set for disable push
            Resources res = context.getResources();
            String message = res.getString(R.string.push_disable);
            message = message + ' ' + app.getAppShareText() + ' ' + "news.";
            textShare.setText(message);
            String title = res.getString(R.string.push_title_off);
            textPushTitle.setText(title);
        }

        LinearLayout layoutMain = (LinearLayout) findViewById(R.id.layout_dialog_custom_info);
        layoutMain.setBackgroundColor(tint);

        // Close only dismisses and leaves the push setting unchanged.
        Button close = (Button) findViewById(R.id.btnNo);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Has no listener until setPushNotificationEvent. The caller's listener decides what the
        // button does, including whether the dialog closes.
        push = (Button) findViewById(R.id.btnInvite);
    }

    /**
     * Set event for push notification button
     *
     * @param theListenet the event listener
     */
    public void setPushNotificationEvent(View.OnClickListener theListenet) {
        push.setOnClickListener(theListenet);
    }

}

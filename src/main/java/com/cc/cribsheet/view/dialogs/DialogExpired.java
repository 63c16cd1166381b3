/*
 * Shows a title-less dialog on the app tint background whose message is the sponsor name followed
 * by the dialog_expired_text string. The OK button routes its clicks to this class's onClick,
 * which dismisses the dialog.
 */
package com.cc.cribsheet.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.CribSheetApplication;
import com.cc.cribsheet.R;

public class DialogExpired extends Dialog implements View.OnClickListener {

    /**
     * Kept to read resources and reach the application object in initWidgets and getApp.
     */
    private Context context;

    /**
     * Constructor for dialog
     *
     * @param context is a context from current activity
     */
    public DialogExpired(Context context) {
        super(context);

        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.expired_dialog);

        initWidgets();
    }


    private void initWidgets() {
        LinearLayout layoutMain = (LinearLayout) findViewById(R.id.layout_dialog_expired);
        ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        int tint = app.getTint();
        layoutMain.setBackgroundColor(tint);

        TextView textRxpired = (TextView) findViewById(R.id.text_dialog_expired);
        // The sponsor name and resource text are joined by one space, e.g. name "X" gives "X "
        // followed by the resource text.
        String expiredMessage = getApp().getSponsorName() + ' ' + context.getResources().getString(R.string.dialog_expired_text);
        textRxpired.setText(expiredMessage);

        Button buttonOk = (Button) findViewById(R.id.button_dialog_expired_ok);
        buttonOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        final int viewId = v.getId();

        switch (viewId) {
            case R.id.button_dialog_expired_ok:
                dismiss();
                break;
        }
    }

    /**
     * Casts the application context, so the running application class must be CribSheetApplication
     * or this throws ClassCastException.
     */
    private CribSheetApplication getApp() {
        return (CribSheetApplication) context.getApplicationContext();
    }

}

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

/**
 * The class {@code DialogDemoAppInfo} - in general this is a dialog with demo info.
 */
public class DialogDemoAppInfo extends Dialog {


    /**
     * Constructor for dialog
     *
     * @param context     is a context from current activity
     * @param theInfoText the text for dialog
     */
    public DialogDemoAppInfo(Context context, String theInfoText) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_demo_app);
        // Widgets are set up after setContentView, since findViewById searches the inflated
        // layout.
        initWidgets(theInfoText);
    }


    /**
     * Init widgets for dialog, init text for dialog and set listener for buttons.
     *
     * @param theInfoText the info text
     */
    private void initWidgets(String theInfoText) {

        ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        int tint = app.getTint();

        // Text information
        TextView textShare = (TextView) findViewById(R.id.textInfo);
        // The text is shown exactly as passed, with no fallback for empty input.
        textShare.setText(theInfoText);

        // Ok button
        Button buttonOk = (Button) findViewById(R.id.btnOk);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only closes the dialog and reports no result to its opener.
                dismiss();
            }
        });

        // Main layout
        LinearLayout layoutMain = (LinearLayout) findViewById(R.id.layout_dialog_custom_info);
        // The tint colours the background only; button and text colours are not changed here.
        layoutMain.setBackgroundColor(tint);
    }

}

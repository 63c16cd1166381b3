package com.cc.cribsheet.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cc.cribsheet.R;

/**
 * The class {@code DialogOpenMarker}, this is a dialog what provide ability
 * for user to open the sponsor application url
 */
public class DialogOpenMarker extends Dialog {

    /**
     * Null until setSponsorName. It is read only when Get App is tapped, so it must be set before
     * the dialog is used.
     */
    private String url;
    private Context context;

    /**
     * Constructor for dialog
     *
     * @param context is a context from current activity
     */
    public DialogOpenMarker(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_diaolog_open_sponsor_dialog);
        this.context = context;
        initWidget();
    }


    private void initWidget() {

        Button buttonNotNow = (Button) findViewById(R.id.notNow);
        buttonNotNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();

            }
        });

        Button buttonGetApp = (Button) findViewById(R.id.getApp);
        buttonGetApp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the url in whatever app handles ACTION_VIEW for it, then closes the
                // dialog.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);

                // destroy dialog
                dismiss();
            }
        });
    }

    /**
     * Set url of the sponsor app
     *
     * @param theUrl the url
     */
    public void setSponsorName(String theUrl) {
        // The value is kept as the URL opened by Get App.
        url = theUrl;
    }

}

/*
 * Shows a title-less dialog asking the user to rate the app, with both buttons' text and the
 * background in the app tint. The no-thanks button sends a popup-rate Flurry event with "No
 * Thanks" and dismisses. The rate button opens a browser on a URL built from a string resource
 * plus the app username, sends the same event with "Rate", then dismisses. Constructing the dialog
 * marks it viewed in DataStore.
 */
package com.cc.cribsheet.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.Launcher;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.flurry.FlurryClient;
import com.cc.cribsheet.model.flurry.FlurryEvent;
import com.cc.cribsheet.model.flurry.FlurryEventsFactory;

/**
 * The class {@code DialogRateApp} is a customize dialog with info about application rate
 */
public class DialogRateApp extends Dialog {

    /**
     * Kept for the rate button's click handler, which passes it to Launcher.launchBrowser.
     */
    private Context context;

    /**
     * Constructor for dialog
     *
     * @param context is a context from current activity
     */
    public DialogRateApp(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_rate_app);

        this.context = context;
        initWidgets();

        // Marks the dialog as viewed on construction, before show() is called.
        DataStore store = new DataStore(context);
        store.setRateAppDialogViewed();
    }


    private void initWidgets() {
        // Set colors and icons
        ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        int tint = app.getTint();

        Button buttonThanks = (Button) findViewById(R.id.btnNoThanks);
        buttonThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send flurry events
                FlurryEvent event = FlurryEventsFactory.createPopupRateViewedEvent("No Thanks");
                FlurryClient.sendEvent(event);

                dismiss();
            }
        });
        buttonThanks.setTextColor(tint);


        // Despite its variable name, this is the rate button (btnRate).
        Button buttonCustomize = (Button) findViewById(R.id.btnRate);
        buttonCustomize.setTextColor(tint);
        buttonCustomize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get app info
                ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
                // Generate url for rate page
                String url = getContext().getString(R.string.http_www_mycribsheet_com_) + appInfo.getUsername();
                // The URL is the resource text with the username appended directly and no
                // separator, e.g. username "abc" gives the resource text followed by "abc".
                Launcher.launchBrowser(context, url);
                // send flurry events
                FlurryEvent event = FlurryEventsFactory.createPopupRateViewedEvent("Rate");
                FlurryClient.sendEvent(event);

                // Dismisses only after the browser launch and the event send have both been
                // attempted.
                dismiss();
            }
        });
        LinearLayout layoutMain = (LinearLayout) findViewById(R.id.layout_dialog_custom_info);
        layoutMain.setBackgroundColor(tint);
    }
}

package com.cc.cribsheet.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.flurry.FlurryClient;
import com.cc.cribsheet.model.flurry.FlurryEvent;
import com.cc.cribsheet.model.flurry.FlurryEventsFactory;

/**
 * The class {@code DialogCustomizeInfo} - dialog that offers the user the option to customize feeds.
 */
public class DialogCustomizeInfo extends Dialog {

    /**
     * Assigned in initWidgets during construction, so setCustomizeButtonListener may be called any
     * time after the constructor.
     */
    private Button buttonCustomize;

    /**
     * Constructor for dialog
     *
     * @param context is a context from current activity
     */
    public DialogCustomizeInfo(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_info);
        // Runs after setContentView because the widget lookups need the inflated layout.
        initWidgets();
        // Mark this dialog as viewed in the data store
        DataStore store = new DataStore(context);
        // The flag is stored on construction, whether or not the dialog is ever shown.
        store.setCustomizeInfoDialogViewed();
    }

    private void initWidgets() {
        ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        int tint = app.getTint();
        Button buttonThanks = (Button) findViewById(R.id.button_custom_info_thanks);
        buttonThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // send flurry events
                FlurryEvent event = FlurryEventsFactory.createPopupCustomizeViewedEvent("Yes", "No Thanks");
                FlurryClient.sendEvent(event);

                dismiss();
            }
        });
        buttonThanks.setTextColor(tint);


        buttonCustomize = (Button) findViewById(R.id.button_custom_info_custom);
        buttonCustomize.setTextColor(tint);

        LinearLayout layoutMain = (LinearLayout) findViewById(R.id.layout_dialog_custom_info);
        layoutMain.setBackgroundColor(tint);
    }

    /**
     * Method for set event listener for customize button
     *
     * @param theListener the listener for button
     */
    public void setCustomizeButtonListener(View.OnClickListener theListener) {
        // Until this is called the customize button has no listener, and this class never
        // dismisses on it.
        buttonCustomize.setOnClickListener(theListener);
    }
}

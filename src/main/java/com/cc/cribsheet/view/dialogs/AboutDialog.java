/*
 * Shows a title-less dialog whose body is the info page content from the model's "infopage.proxy",
 * drawn by ViewsFactory as a web info view under the about menu title. The constructor swaps that
 * view into the custom_dialog layout on the app tint background. It then finds the continue button
 * by its fixed id and routes its clicks to onClick, which dismisses the dialog. Building the
 * dialog also records in DataStore that the about dialog was viewed, whether or not show() is ever
 * called.
 */
package com.cc.cribsheet.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.InfopageProxy;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.factory.ViewsFactory;
import com.cc.cribsheet.model.vo.InfopageVO;
import com.ls.model.Model;

/**
 * The class {@code AboutDialog} used to show dialog with about app info. This info get from infopage proxy.
 */
public class AboutDialog extends Dialog implements View.OnClickListener {

    // Id of the continue button in the layout built by ViewsFactory
    private static final int BUTTON_CONTINUE_ID = 373583909;

    /**
     * Constructor for dialog
     *
     * @param context is a context from current activity
     */
    public AboutDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView adds content, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        // Load Info Data
        InfopageProxy proxy = (InfopageProxy) Model.instance().getProxy("infopage.proxy");
        InfopageVO vo = proxy.getInfopage();
        String aboutText = vo.getContent();
        // Null or whitespace-only content, for example "   " which trims to length 0, falls back
        // to the fixed message.
        if (aboutText == null || aboutText.trim().length() == 0) {
            aboutText = "Oops, we can't retrieve this data. Please try again later.";
        }
        LinearLayout layoutDialog = ViewsFactory.createWebInfo(context, context.getResources().getString(R.string.menu_about), aboutText);
        LinearLayout layoutMain = (LinearLayout) findViewById(R.id.layout_dialog);
        ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        int tint = app.getTint();
        layoutMain.setBackgroundColor(tint);
        // Clears whatever children layout_dialog declares, so only the factory view remains and
        // fills the parent.
        layoutMain.removeAllViews();
        layoutMain.addView(layoutDialog, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layoutDialog.requestLayout();


        // This lookup only finds the button once the factory view has been added above.
        Button buttonContinue = (Button) findViewById(BUTTON_CONTINUE_ID);
        buttonContinue.setOnClickListener(this);

        // The viewed flag is set when the dialog is constructed, not when it is shown or
        // dismissed.
        DataStore store = new DataStore(context);
        store.setAboutDialogViewed();
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        // Only the continue id is handled; clicks from any other view are ignored.
        switch (viewId) {
            case BUTTON_CONTINUE_ID:
                dismiss();
                break;
        }

    }

}

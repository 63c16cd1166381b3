package com.cc.cribsheet.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cc.cribsheet.model.factory.ViewsFactory;

/**
 * The class {@code DialogDisclaimer} used to show dialog with disclaimer text.
 */
public class DialogDisclaimer extends Dialog implements View.OnClickListener {

    // Id of the continue button in the layout built by ViewsFactory
    private static final int BUTTON_CONTINUE_ID = 1091865017;

    private Context context;

    /**
     * Constructor for dialog
     *
     * @param theContext is a context from current activity
     */
    public DialogDisclaimer(Context theContext) {
        super(theContext);
        context = theContext;
        // Must precede setContentView; Android rejects window feature requests after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Load disclaimer layout from view factory
        LinearLayout layoutDialog = ViewsFactory.createDisclaimer(context);
        // Set layout
        setContentView(layoutDialog);

        // The id belongs to the view made by ViewsFactory.createDisclaimer, so the lookup must
        // follow setContentView.
        Button buttonContinue = (Button) findViewById(BUTTON_CONTINUE_ID);
        buttonContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();

        switch (viewId) {
            // Only the continue button closes the dialog; any other view id is ignored.
            case BUTTON_CONTINUE_ID:
                dismiss();
                break;
        }
    }
}

/*
 * Reads the stored start counter and the demo flag, then shows at most one prompt: a
 * customize-feeds dialog, a share dialog opened through the NewsListController, or a rate dialog.
 * Counts other than those three cases show nothing. The click listeners and the NewsListController
 * are read only when checkForDialog runs, so their setters must be called before it. The customize
 * dialog is kept in a field so that closeDisalogCustomInfo can dismiss it later.
 */
package com.cc.cribsheet.view.controller;

import android.content.Context;
import android.view.View;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.model.FeedsProxy;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.flurry.FlurryClient;
import com.cc.cribsheet.model.flurry.FlurryEvent;
import com.cc.cribsheet.model.flurry.FlurryEventsFactory;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.dialogs.DialogCustomizeInfo;
import com.cc.cribsheet.view.dialogs.DialogRateApp;
import com.ls.model.Model;

/** This class shows dialogs to the user depending on the app start counter*/

public class AppDialogController
{
    private static final String TAG = AppDialogController.class.getSimpleName();
    private Context context;
    private NewsListController newsController;
    private DialogCustomizeInfo dialogCustomInfo;
    private View.OnClickListener customizeListener;
    private View.OnClickListener shareFacebook;
    private View.OnClickListener shareTwitter;
    private View.OnClickListener shareEmail;

    public AppDialogController(Context theContext)
    {
        context = theContext;
    }

    /** show the customize, share or rate dialog on the 2nd, 4th or 6th app start*/
    public void checkForDialog()
    {
        DataStore store = new DataStore(context);
        int startNumber = store.getAppShowCounter();
        Logger.logD(TAG, "[checkForDialog] startNumber = "+startNumber);
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        boolean isDemo = appInfo.isDemo(); //demo version shows no share or rate dialog
        
        switch (startNumber)
        {
        case 2:
        {
            FeedsProxy proxy = (FeedsProxy) Model.instance().getProxy("feeds.proxy");
            int size = proxy.getDisabledFeedsCount();
            Logger.logD(TAG, "size " + size);
            // The customize dialog is skipped if it was already viewed or no feed is disabled, and
            // a "No" viewed event goes to Flurry instead; for example, on start 2 with 3 disabled
            // feeds and no earlier view, the dialog opens.
            if (store.isCustomizeInfoDialogViewed() || size == 0)
            {
                FlurryEvent event = FlurryEventsFactory.createPopupCustomizeViewedEvent("No", null);
                FlurryClient.sendEvent(event);
            }
            else
            {
                dialogCustomInfo = new DialogCustomizeInfo(context);
                dialogCustomInfo.setCustomizeButtonListener(customizeListener);
                dialogCustomInfo.show();
            }
        }
            break;
        case 4:
        {            
            // Requires setNewsListController to have been called, since the share dialog is opened
            // through that controller with the three share listeners.
            if (!store.isShareDialogViewed() && !isDemo)
            {
                Logger.logD(TAG, "[checkForDialog] startNumber = "+startNumber);
                newsController.openShareDialog(shareFacebook, shareTwitter, shareEmail);
            }
            break;
        }

        case 6:
        {   
            // Like the share prompt, the rate prompt is suppressed in the demo build and once its
            // viewed flag is stored.
            if (!store.isRateDialogViewed() && !isDemo)
            {
                Logger.logD(TAG, "[checkForDialog] startNumber = "+startNumber);
                DialogRateApp dialogRate = new DialogRateApp(context);
                dialogRate.show();
            }
            break;
        }
        }
    }

    public void setCustomizeListener(View.OnClickListener customizeListener)
    {
        this.customizeListener = customizeListener;
    }

    public void setShareFacebook(View.OnClickListener share)
    {
        this.shareFacebook = share;
    }

    public void setShareTwitter(View.OnClickListener share)
    {
        this.shareTwitter = share;
    }

    public void setShareEmail(View.OnClickListener share)
    {
        this.shareEmail = share;
    }
    
    public void setNewsListController(NewsListController theController)
    {
        newsController = theController;
    }
    
    public void closeDisalogCustomInfo()
    {
        dialogCustomInfo.dismiss();
    }

}

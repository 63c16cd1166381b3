/*
 * Builds ready-to-show FeaturedItem objects, one static method per banner category, each setting
 * the heading, name, image path, type and the InternalAppCommand to run on selection. Topic and
 * deal entries come from data: either a random pick from the proxies in the shared Model registry,
 * or a page or sponsored entry the caller passes in. The other categories use fixed text, a
 * bundled image file name and a command that carries no data. Every call returns a new item, and
 * the class keeps no state between calls.
 */
package com.cc.cribsheet.view.controller.banner;

import android.content.Context;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.model.DealsProxy;
import com.cc.cribsheet.model.TopicsProxy;
import com.cc.cribsheet.model.vo.FeaturedResourceVO;
import com.cc.cribsheet.model.vo.PageVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.utils.TopicsUtils;
import com.cc.cribsheet.view.controller.cmd.OpenCustomizeDialogCommand;
import com.cc.cribsheet.view.controller.cmd.OpenDealCommand;
import com.cc.cribsheet.view.controller.cmd.OpenFeedbackCommand;
import com.cc.cribsheet.view.controller.cmd.OpenInviteCommand;
import com.cc.cribsheet.view.controller.cmd.OpenPhotosCommand;
import com.cc.cribsheet.view.controller.cmd.OpenRateCommand;
import com.cc.cribsheet.view.controller.cmd.OpenTopicCommand;
import com.cc.cribsheet.view.controller.cmd.OpenTopicPhotoCommand;
import com.ls.model.Model;

import java.util.List;

public class FeaturedItemFactory {

// --------------------------------
// Topics
// --------------------------------

    public static FeaturedItem createFeaturedTopic(Context context){
        // Fetches the proxy registered under "topics.proxy" and lets TopicsUtils choose a random
        // page; that page's id is used twice, as the item id and as the topic id inside
        // OpenTopicCommand, so tapping opens the same topic that is shown.
        TopicsProxy topicsProxy = (TopicsProxy) Model.instance().getProxy("topics.proxy");
        FeaturedItem item = new FeaturedItem();
        PageVO randPage = TopicsUtils.getRandomTopic(topicsProxy);
        item.setId(randPage.getId());
        item.setFeaturedTitle("life 101");
        item.setFeaturedName(randPage.getName());
        item.setImagePath(randPage.getImageBase());
        item.setType(FeaturedItemTypeEnum.TOPIC);
        item.setInternalCmd(new OpenTopicCommand(context,randPage.getId()));

        return item;
    }

    /**
     * Uses the same labels as the random version, but for a given page, and the command opens the
     * page's photo by its image base through OpenTopicPhotoCommand rather than the topic by id.
     */
    public static FeaturedItem createFeaturedTopic(Context context,PageVO thePage){
        FeaturedItem item = new FeaturedItem();
        item.setId(thePage.getId());
        item.setFeaturedTitle("life 101");
        item.setFeaturedName(thePage.getName());
        item.setImagePath(thePage.getImageBase());
        item.setType(FeaturedItemTypeEnum.TOPIC);
        item.setInternalCmd(new OpenTopicPhotoCommand(context,thePage.getImageBase()));

        return item;
    }

    // --------------------------------
    // Deals
    // --------------------------------

    public static FeaturedItem createFeaturedDeal(Context context){
        // Reads the current deal list and lets TopicsUtils pick one entry; this method does no
        // size check itself, and FeaturedItemResolver calls it only after seeing a non-null,
        // non-empty list.
        DealsProxy dealsProxy = (DealsProxy) Model.instance().getProxy("deals.proxy");
        List<SponsoredContentVO> listDeals = dealsProxy.getListDeals();
        FeaturedItem item = new FeaturedItem();
        FeaturedResourceVO frvo = TopicsUtils.getRandomDeal(listDeals);

        item.setFeaturedTitle("featured deal");
        item.setFeaturedName(frvo.getPageName());
        item.setImagePath(frvo.getAdImage());
        // The resource id is both the item id and the deal id that OpenDealCommand broadcasts.
        item.setId(frvo.getResourceId());
        item.setType(FeaturedItemTypeEnum.DEAL);
        item.setInternalCmd(new OpenDealCommand(context,frvo.getResourceId()));

        return item;
    }

    public static FeaturedItem createFeaturedDeal(Context context,SponsoredContentVO theScvo){
        // For a given sponsored entry the title becomes the name, and its id feeds both setId and
        // OpenDealCommand.
        int id = theScvo.getId();
        FeaturedItem item = new FeaturedItem();

        item.setFeaturedTitle("featured deal");
        item.setFeaturedName(theScvo.getTitle());
        item.setImagePath(theScvo.getAdImage());
        item.setId(id);
        item.setType(FeaturedItemTypeEnum.DEAL);
        item.setInternalCmd(new OpenDealCommand(context,id));

        return item;
    }

    // --------------------------------
    // Photos
    // --------------------------------

    public static FeaturedItem createFeaturedPhotos(Context context){
        // Fixed entries from here on use a bare image file name and set no id, so getId returns 0
        // for them.
        FeaturedItem item = new FeaturedItem();

        item.setFeaturedTitle("something to try");
        item.setFeaturedName("Life 101 Photos");
        item.setImagePath("view_photos.jpg");
        item.setType(FeaturedItemTypeEnum.PHOTOS);
        item.setInternalCmd(new OpenPhotosCommand(context));

        return item;
    }

    // --------------------------------
    // Customize
    // --------------------------------

    public static FeaturedItem createFeaturedCustomize(Context context){
        FeaturedItem item = new FeaturedItem();

        item.setFeaturedTitle("something to try");
        item.setFeaturedName("Customize Your News");
        item.setImagePath("customize.jpg");
        item.setType(FeaturedItemTypeEnum.CUSTOMIZE_NEWS);
        item.setInternalCmd(new OpenCustomizeDialogCommand(context));

        return item;
    }

    // --------------------------------
    // Invite
    // --------------------------------

    public static FeaturedItem createFeaturedInvite(Context context){
        FeaturedItem item = new FeaturedItem();

        item.setFeaturedTitle("give the app");
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        // The share text is spliced into a fixed sentence; for example, a share text of "Your"
        // gives "Share with Your Friends".
        String text = "Share with "+appInfo.getAppShareText()+" Friends";
        item.setFeaturedName(text);
        item.setImagePath("invite.jpg");
        item.setType(FeaturedItemTypeEnum.INVITE_FRIENDS);
        item.setInternalCmd(new OpenInviteCommand(context));

        return item;
    }

    // --------------------------------
    // Rate
    // --------------------------------

    public static FeaturedItem createFeaturedRate(Context context){
        FeaturedItem item = new FeaturedItem();

        item.setFeaturedTitle("something to try");
        item.setFeaturedName("Rate This App");
        item.setImagePath("rate.jpg");
        item.setType(FeaturedItemTypeEnum.RATE_APP);
        item.setInternalCmd(new OpenRateCommand(context));

        return item;
    }

    // --------------------------------
    // Feedback
    // --------------------------------

    public static FeaturedItem createFeaturedFeedback(Context context){
        FeaturedItem item = new FeaturedItem();

        item.setFeaturedTitle("something to try");
        item.setFeaturedName("Give App Feedback");
        item.setImagePath("give_app_feedback.jpg");
        item.setType(FeaturedItemTypeEnum.APP_FEEDBACK);
        item.setInternalCmd(new OpenFeedbackCommand(context));

        return item;
    }
}

package com.cc.cribsheet.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.Launcher;
import com.cc.cribsheet.R;
import com.cc.cribsheet.model.FeedContentProxy;
import com.cc.cribsheet.model.FeedsProxy;
import com.cc.cribsheet.model.NewsItem;
import com.cc.cribsheet.model.flurry.FlurryClient;
import com.cc.cribsheet.model.flurry.FlurryEvent;
import com.cc.cribsheet.model.flurry.FlurryEventsFactory;
import com.cc.cribsheet.model.vo.FeedVO;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.FeedsActivity;
import com.cc.cribsheet.view.controller.cmd.UpdateNewsWithOutRefresh;
import com.ls.model.Model;

/**
 * The class {@code DialogDisableFeed} - this is a dialog for disable feeds.
 * <br>
 * The dialog asks the user to confirm removing the feed of a news item.
 * If user confirm, feed disabled(and all feed content) and the news list is updated
 */
public class DialogDisableFeed extends Dialog {

    private static final String TAG = DialogDisableFeed.class.getName();

    /**
     * Null until setNewsItem. The remove action reads item without a check, so setNewsItem must
     * run before the user can tap Yes. The other two buttons work without it.
     */
    private NewsItem item = null;
    private String feedType;
    private Context context;

    /**
     * Constructor for dialog
     *
     * @param context is a context from current activity
     */
    public DialogDisableFeed(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_feed_disable);

        this.context = context;

        initWidget();
    }

    /**
     * Set for dialog target news item, if user confirmed for delete, get feed type of this news item
     *
     * @param theItem the target news item
     */
    public void setNewsItem(NewsItem theItem) {
        item = theItem;
        // Kept so the news update command knows which source was removed.
        feedType = item.getNewsSourceName();
        // Appends the source name, a closing double quote and a question mark. For a source named
        // Sports the text ends in Sports"?.
        String text = getContext().getString(R.string.remove_all_stories_from_) + item.getNewsSourceName() + '\"' + '?';
        TextView removeAllStories = (TextView) findViewById(R.id.Removeallstoriesfrom);
        removeAllStories.setGravity(Gravity.CENTER);
        removeAllStories.setText(text);
    }

    private void initWidget() {
        // Set colors and icons
        ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        int tint = app.getTint();

        // Set tint color
        LinearLayout layoutMain = (LinearLayout) findViewById(R.id.deleteFeedLayout);
        layoutMain.setBackgroundColor(tint);

        // Set cancel button click listener
        Button buttonClose = (Button) findViewById(R.id.removeFeedNo);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFlurryEvent("No");

                dismiss();
            }
        });

        // Set customize button click listener
        Button buttonOpenFeedActivity = (Button) findViewById(R.id.reviewFeeds);
        buttonOpenFeedActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendFlurryEvent("See All Feeds");

                // Launches with the context given to the constructor, then closes; the launch does
                // not depend on item being set.
                openCustomizeDialog();
                dismiss();
            }
        });

        // Set remove feed button click listener
        Button disableFeed = (Button) findViewById(R.id.removeFeedYes);
        disableFeed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The order matters. The feed is hidden and its content deleted before the update
                // command runs, so the refreshed list no longer contains it. The event is sent
                // last.
                disableFeed();
                removeFeedContent();
                sendNotificationToUpdateNewsList();

                sendFlurryEvent("Yes, Remove");

                dismiss();
            }
        });

    }

    /**
     * Sends a feed-off event and a remove-feed event carrying the chosen label. Nothing is sent
     * while no item is set.
     */
    private void sendFlurryEvent(String theSelection) {
        if (item != null) {
            int feedId = item.getFeedID();

            FeedsProxy proxy = (FeedsProxy) Model.instance().getProxy("feeds.proxy");
            FeedVO feed = proxy.getFeedById(feedId);

            // send flurry events
            FlurryEvent event = FlurryEventsFactory.createFeedOffEvent(feed);
            FlurryClient.sendEvent(event);

            FlurryEvent eventRemoveFeed = FlurryEventsFactory.createRemoveFeedEvent(feed, theSelection);
            FlurryClient.sendEvent(eventRemoveFeed);
        }
    }

    private void removeFeedContent() {
        FeedContentProxy feedContent = (FeedContentProxy) Model.instance().getProxy("feedcontent.ptoxy");
        // get target id for delete
        int theFeedID = item.getFeedID();
        // delete
        feedContent.deleteFeedContentByID(theFeedID);
        // update content
        feedContent.update();
    }

    private void disableFeed() {
        // get target id for disable
        int feedID = item.getFeedID();
        // false marks the feed as not selected, which is how it is switched off.
        boolean isSelected = false;
        // disable feed by theFeedID
        FeedsProxy feedProxy = (FeedsProxy) Model.instance().getProxy("feeds.proxy");
        feedProxy.setVisibilityById(feedID, isSelected);
        // update table with new data
        feedProxy.update();
    }

    private void sendNotificationToUpdateNewsList() {
        Logger.logD(TAG, "sendNotificationToUpdateNewsList");
        // Uses the constructor's context and the source name captured by setNewsItem.
        UpdateNewsWithOutRefresh updateFeeds = new UpdateNewsWithOutRefresh(context);
        updateFeeds.setFeedType(feedType);
        updateFeeds.execute();
    }

    private void openCustomizeDialog() {
        Intent intent = new Intent(context, FeedsActivity.class);
        Launcher.launchActivity(context, intent);
    }
}

/*
 * Builds the rows of a news list by merging feed content with sponsored features, reading both
 * from proxies looked up by name in the shared Model registry. update() rebuilds the rows, putting
 * one feature before each even-indexed feed item after the first, and then adds a trailing service
 * row unless the content proxy reports a load-more size of -1. loadMore() only asks both proxies
 * to refresh, so the rows change only when update() next runs. getListNews hands out the same list
 * instance that update() edits in place.
 */
package com.cc.cribsheet.model;

import com.cc.cribsheet.model.vo.FeedContentVO;
import com.cc.cribsheet.model.vo.FeedVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;
import com.cc.cribsheet.share.fb.FBLikesManager;
import com.cc.cribsheet.utils.DateUtils;
import com.cc.cribsheet.utils.Logger;
import com.ls.model.Model;

import java.util.ArrayList;
import java.util.List;

public class NewsModel {

    public static final String TAG = NewsModel.class.getName();
    private List<NewsItem> listNews;
    /**
     * Index into the features list of the next feature to insert; it is reset to 0 at the start of
     * every update.
     */
    private int actualFeatureNumber;

    public NewsModel() {
        listNews = new ArrayList<NewsItem>();
    }

    public void update() {
        FeedsProxy feedsProxy = (FeedsProxy) Model.instance().getProxy("feeds.proxy");
        // This key must match the name the content proxy is registered under in Model; loadMore
        // uses the same key.
        FeedContentProxy feedContentProxy = (FeedContentProxy) Model.instance().getProxy("feedcontent.ptoxy");
        FeaturesProxy featuresProxy = (FeaturesProxy) Model.instance().getProxy("features.proxy");

        List<FeedContentVO> listFeedContent = feedContentProxy.getListFeedContent();
        List<SponsoredContentVO> listFeatures = featuresProxy.getListFeatures();
        int featuresSize = listFeatures.size();
        int feedsSize = listFeedContent.size();
        actualFeatureNumber = 0;

        // Drops a service row left by the previous update, so it is never kept when feeds are
        // empty and never added twice.
        removeLoadMoreItem();

        // With no feed content the previous rows are kept, not cleared, and only the service row
        // is redone below.
        if (feedsSize > 0) {
            listNews.clear();

            for (int i = 0; i < feedsSize; ++i) {
                // A feature goes in before feed items 2, 4, 6 and so on while features remain:
                // with 5 feeds and 2 features the order is feed0, feed1, feature0, feed2, feed3,
                // feature1, feed4, and any extra features are left out.
                if (i > 0 && i % 2 == 0 && actualFeatureNumber < featuresSize) {
                    SponsoredContentVO vo = listFeatures.get(actualFeatureNumber);
                    NewsItem item = getNewsItemFromFeature(vo);
                    if (item != null) {
                        listNews.add(item);
                    }

                    // The feature counter moves on even if no row was added, so each feature is
                    // offered at most once.
                    ++actualFeatureNumber;
                }

                FeedContentVO vo = listFeedContent.get(i);
                // Feed items whose feed is unknown are dropped, but the index i still counts them,
                // so features are placed by source position rather than by visible rows.
                NewsItem item = getNewsItemFromFeed(vo, feedsProxy);
                if (item != null) {
                    listNews.add(item);
                }
            }
        }

        int newsSize = listNews.size();
        // The service row is added only when at least one row exists.
        if (newsSize > 0) {
            addLoadMoreItem();
        }

        // A load-more size of -1 takes the service row out again.
        if (feedContentProxy.getLoadMoreSize() == -1) {
            removeLoadMoreItem();
        }
    }

    private void addLoadMoreItem() {
        NewsItem item = new NewsItem();
        item.setType(NewsItemType.SERVICE_ITEM);
        Logger.logD(TAG, "Added more load items to list");
        listNews.add(item);
    }

    /**
     * Removes the last row only when it is a service row; an empty list is left as it is.
     */
    public void removeLoadMoreItem() {
        Logger.logD(TAG, "Remove more load items to list");
        int lastIndex = listNews.size() - 1;
        if (lastIndex >= 0) {
            NewsItem itemLoadMore = listNews.get(lastIndex);
            if (itemLoadMore.getType() == NewsItemType.SERVICE_ITEM) {
                listNews.remove(lastIndex);
            }
        }
    }

    public void loadMore() {
        FeedContentProxy feedContentProxy = (FeedContentProxy) Model.instance().getProxy("feedcontent.ptoxy");
        feedContentProxy.update();

        FeaturesProxy proxy = (FeaturesProxy) Model.instance().getProxy("features.proxy");
        proxy.update();
    }

    public List<NewsItem> getListNews() {
        return listNews;
    }

    /**
     * Returns null when the feeds proxy has no feed for the content's feed id; otherwise the
     * source name, type and icon come from that feed and the liked flag comes from FBLikesManager,
     * keyed by content id.
     */
    private NewsItem getNewsItemFromFeed(FeedContentVO feedContentVO, FeedsProxy feedsProxy) {
        Integer feedId = feedContentVO.getFeedID();
        FeedVO feedVO = feedsProxy.getFeedById(feedId);

        if (feedVO == null) {
            return null;
        }

        String strDate = DateUtils.getDateStr(feedContentVO.getDate());

        NewsItem result = new NewsItem();
        result.setDateStr(strDate);
        result.setDate(feedContentVO.getDate());
        result.setType(NewsItemType.FEED);
        result.setId(feedContentVO.getId());
        result.setDescription(feedContentVO.getContentBrief());
        result.setTitle(feedContentVO.getTitle());
        result.setNewsSourceType(feedVO.getType());
        result.setNewsSourceName(feedVO.getName());
        result.setIconName(feedVO.getIcon());
        result.setThumb(feedContentVO.getThumb());
        result.setFeedType(feedVO.getType());
        result.setFeedID(feedContentVO.getFeedID());
        boolean isItemLiked = FBLikesManager.contains(feedContentVO.getId());
        result.setLiked(isItemLiked);
        return result;
    }

    /**
     * Feature rows carry no date; the submitted flag is copied from the feature's review value.
     */
    private NewsItem getNewsItemFromFeature(SponsoredContentVO featureVO) {
        NewsItem result = new NewsItem();
        result.setType(NewsItemType.FEATURE);
        result.setId(featureVO.getId());
        result.setDescription(featureVO.getContentBrief());
        result.setTitle(featureVO.getTitle());
        result.setFeatureType(featureVO.getType());
        result.setThumb(featureVO.getAdImage());
        result.setFeedID(featureVO.getFeedID());
        boolean chechToMark = featureVO.getReview();
        result.setSubmitted(chechToMark);
        boolean isItemLiked = FBLikesManager.contains(featureVO.getId());
        result.setLiked(isItemLiked);
        return result;
    }
}

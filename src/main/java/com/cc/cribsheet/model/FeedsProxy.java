/*
 * Keeps the feed data in memory for screens that read it, and writes feed changes and new server
 * downloads to the database. A server response goes through save, which stores a load record and
 * the parsed feeds. update then rebuilds the in-memory lists and maps from the database. It also
 * inserts a synthetic "New" category at the front and starts background loading of the category
 * icons. The visibility, count, ticket and excluded-field methods go straight to FeedDao on each
 * call instead of using the cached fields, so they reflect the database even before update is
 * called again.
 */
package com.cc.cribsheet.model;

import android.os.AsyncTask;

import com.cc.cribsheet.ImageLoaderManager;
import com.cc.cribsheet.db.FeedDao;
import com.cc.cribsheet.db.LoadsDao;
import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.FeedVO;
import com.cc.cribsheet.model.vo.LoadsVO;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.service.GetFeedsCommand;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.vo.FeedDisplayable;
import com.ls.model.Proxy;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;

/**
 * Holds the feed data.
 */
public class FeedsProxy extends Proxy {
    /** The class name **/
    public static final String TAG = FeedsProxy.class.getName();

    public static final String EMPTY_CATEGORY_NAME = "empty.category.name";


    /**
     * The name containing the constant.
     */
    public static final String NAME = "feeds.proxy";

    /**
     * Title of the synthetic category; it must match the literal used in createNewsCategory so
     * that upateList and updateNewFeedInDB can find and remove that entry.
     */
    public static final String NEW_CATEGORY = "New";

    /**
     * The map where the key is the category name and the value hold all of the
     * feed for that category.
     */
    private Map<String, List<FeedVO>> mapFeedsByCat;

    /**
     * The list of all available categories.
     */
    private List<FeedDisplayable> listCategories;

    /**
     * All of the feeds.
     */
    private List<FeedVO> listFeeds;

    /**
     * The feeds shown in the "New" category.
     */
    private List<FeedVO> newFeeds;

    /**
     * Created again on each createNewsCategory call; it is used only to pick which new feed
     * supplies the "New" category icon.
     */
    private Random rnd;

    public String getSponsorDisplayName() {
        return sponsorDisplayName;
    }

    /**
     * Counts through the DAO on every call rather than from listFeeds, so the value can differ
     * from the cached list until update runs.
     */
    public int getFeedCounter(){
        FeedDao dao = new FeedDao();
        int counter = dao.getFeedsCounter();
        return counter;
    }

    public void setSponsorDisplayName(String sponsorDisplayName) {
        this.sponsorDisplayName = sponsorDisplayName;
    }

    private String sponsorDisplayName;

    /**
     * Map of feeds.
     */
    private Map<Integer, FeedVO> mapFeeds;

    /**
     * The constructor.
     */
    public FeedsProxy() {
        super(NAME);
        initProxy();
    }

    /**
     * Initializes the feed proxy.
     */
    private void initProxy() {
        // Only a placeholder: update, called next, replaces this map with the one loaded by
        // FeedDao.
        mapFeedsByCat = new HashMap<String, List<FeedVO>>();
        update();
    }

    /**
     * Gets the feeds grouped by category name.
     * @return - the map
     */
    public Map<String, List<FeedVO>> getMapFeedsByCat() {
        return mapFeedsByCat;
    }

    public List<FeedDisplayable> getListCategories() {
        return listCategories;
    }

    @Override
    public void save(ServiceResponseVO serviceResponse) {
        // The load record is saved first because the feeds below are linked to it by the id read
        // back from getLastLoad.
        LoadsVO loadsVo = VOFactory
                .createLoadsVO(serviceResponse, LoadContentTypeEnum.FEEDS);
        LoadsDao loadsDao = new LoadsDao();

        loadsDao.save(loadsVo);

        GetFeedsCommand cmd = new GetFeedsCommand();

        List<FeedVO> feedList = null;
        // If parsing fails, the trace is printed and feedList stays null, so the load record is
        // kept but no feeds are stored.
        try {
            feedList = (List) cmd.parseContent(serviceResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.logD(TAG, "Last update date  = " + serviceResponse.getLastUpdate());
        FeedDao dao = new FeedDao();

        // Reads back the FEEDS load just saved above to get its database id.
        int loadsId = loadsDao.getLastLoad(LoadContentTypeEnum.FEEDS).getId();

        if (feedList != null) {
            dao.save(loadsId, feedList);
        }
    }

    /**
     * Reloads the proxy data from the DB.
     */
    public void update() {
        long start = System.currentTimeMillis();

        FeedDao dao = new FeedDao();
        FeedsData data = dao.getAllFeedsData();

        // Every cached field is replaced by the DAO result, so references callers took from
        // earlier getters no longer match the proxy after this call.
        listFeeds = data.getListFeeds();
        mapFeeds = data.getMapFeeds();

        mapFeedsByCat = data.getMapFeedsByCat();
        newFeeds = data.getNewFeeds();

        // Categories from the DAO are merged with those derived from the feed data, then sorted
        // together.
        listCategories = dao.getCategories();

        listCategories.addAll(data.getListCategories());


        Logger.logD(TAG,
                "CATEGORY SIZE = " + listCategories.size());
        // Sorting happens before the "New" category is added, so that entry stays at index 0
        // instead of being sorted in with the others.
        Collections.sort(listCategories);

        createNewsCategory();

        // Queue the category icons for loading in the background.
        List<FeedDisplayable> listDisplayable=listCategories;
        // Icon URLs are queued off the UI thread; the task receives the same list object that
        // listCategories refers to.
        new AsyncTask<List, Void, Void>(){
            @Override
            protected Void doInBackground(List... arg) {
                List<FeedDisplayable> listDisplayable=arg[0];
                if(listDisplayable!=null){
                    ImageLoaderManager manager=ImageLoaderManager.getManager();
                    int size=listDisplayable.size();
                    // Walks the list from the last entry to the first, so icons are queued in
                    // reverse display order.
                    for(int i=size-1;i>=0;i--){
                        FeedDisplayable dis=listDisplayable.get(i);
                        String threadUrl = dis.getIconUrl();
                        if (manager != null) {
                            manager.addToQueue(threadUrl,true);
                        }
                        else{
                            // When no manager is available yet, this entry is not queued and the
                            // manager is fetched again for the next entry.
                            manager=ImageLoaderManager.getManager();
                        }
                    }
                }
                return null;
            }

        }.execute(listDisplayable);

        Logger.logD("initMap", "update proxy time = "+(System.currentTimeMillis()-start));
    }


    /**
     * Add the New Category and its Data
     */
    private void createNewsCategory() {
        // Skipped when there are no new feeds, so the category list then has no "New" entry at
        // all.
        if (!newFeeds.isEmpty()) {
            String newTitle = "New";
            FeedDisplayable newsCategory = new FeedDisplayable();
            newsCategory.setTitle(newTitle);
            int newsFeedCounter = newFeeds.size();
            newsCategory.setFeedsCount(newsFeedCounter);
            newsCategory.setType(0);

            rnd = new Random();
            // nextInt(n) returns 0 to n-1, and n is at least 1 here because of the isEmpty check;
            // with 5 new feeds the icon comes from index 0 to 4, chosen at random.
            int feedNumber = rnd.nextInt(newsFeedCounter);

            FeedVO rndFeed = newFeeds.get(feedNumber);
            String url = rndFeed.getIcon();

            newsCategory.setIconUrl(url);
            listCategories.add(0, newsCategory); // Add the news
            // category at the
            // 0 index
            mapFeedsByCat.put(newTitle ,newFeeds); // Add the new feeds to the
            // feed map
        }

    }

    public void setSaveFeeds(Set<String> theKeyToUpdate, Map<String, List<FeedVO>> theFeeds) {
        FeedDao dao = new FeedDao();
        dao.feedsUpdate(theKeyToUpdate, theFeeds);
    }

    public void setVisibilityById(int theID, boolean isSelected) {
        FeedDao dao = new FeedDao();
        dao.updateVisibilityByID(theID, isSelected);
    }


    public void setVisibilityByIdTran(List<FeedDisplayable> theMarkItem) {
        FeedDao dao = new FeedDao();
        dao.updateVisibilityTransaction(theMarkItem);
    }

    public List<FeedVO> getListFeeds() {
        return listFeeds;
    }


    /**
     * Returns -1 when no feeds are stored; otherwise returns the ticket of the load that the first
     * stored feed belongs to.
     */
    public int getTicket(){
        int ticket = -1;

        FeedDao dao = new FeedDao();
        List<FeedVO> listAllFeeds = dao.getAllFeeds();
        if(listAllFeeds.size() > 0){
            FeedVO feed = listAllFeeds.get(0);
            int loadsId = feed.getLoadsId();

            LoadsDao loadsDao = new LoadsDao();
            LoadsVO load = loadsDao.getLoadById(loadsId);
            ticket = load.getTicket();
        }
        return ticket;
    }

    public FeedVO getFeedById(Integer theId){

        // Returns null until update has filled mapFeeds, or when no feed has that id.
        return mapFeeds != null ? mapFeeds.get(theId) : null;
    }

    /**
     * Joins the ids of the feeds that FeedDao returns for false into one dash-separated string,
     * for example ids 3, 7 and 12 give "3-7-12-" and then "3-7-12" once the trailing dash is cut;
     * returns null when there are none.
     */
    public String getExcludedFields(){
        String excludedLields = null;
        FeedDao dao = new FeedDao();
        List<FeedVO> listFeeds = dao.getFeeds(false);
        int size = listFeeds.size();
        if(size > 0){
            excludedLields = new String();
            for(int i = 0 ; i < size ; i++){
                FeedVO vo = listFeeds.get(i);
                excludedLields += (vo.getId().intValue()+"-");
            }
        }
        if(excludedLields != null){
            excludedLields = excludedLields.substring(0, excludedLields.length()-1);
        }

        return excludedLields;

    }

    /**
     * Removes the "New" entry only from listCategories; the feeds stored under "New" in
     * mapFeedsByCat are left in place.
     */
    public void updateNewFeedInDB() {
        for(int i=0; i<listCategories.size(); i++) {
            FeedDisplayable catgr = listCategories.get(i);
            if (catgr.getTitle().equals(NEW_CATEGORY)) {
                listCategories.remove(i);
            }
        }


    }

    /**
     * Removes the "New" category from both the map and the category list; a later update call
     * recreates it if new feeds remain.
     */
    public void upateList(){
        mapFeedsByCat.remove(NEW_CATEGORY);
        for(int i=0; i<listCategories.size(); i++) {
            FeedDisplayable catgr = listCategories.get(i);
            if (catgr.getTitle().equals(NEW_CATEGORY)) {
                listCategories.remove(i);
            }
        }

    }

    public int getDisabledFeedsCount(){
        FeedDao dao = new FeedDao();
        List<FeedVO> disabledList = dao.getFeeds(false);
        return disabledList.size();
    }

    public int getEnableFeedsCount(){
        FeedDao dao = new FeedDao();
        List<FeedVO> enabledFeeds = dao.getFeeds(true);
        return enabledFeeds.size();
    }
}

/*
 * Holds process-wide state for the app. onCreate registers the data proxies with the shared Model,
 * seeds the in-memory flags, writes a default configuration plist into the cache unless a demo
 * sponsor is chosen, and starts push notifications when app credentials exist. Navigation targets,
 * tab sizes, gallery and question lists live only as long as the process. The viewed, kill,
 * internet and dialog flags persist in the default SharedPreferences. Sponsor name, push on/off
 * and app state go through DataStore. Screens read and write all of these through the getters and
 * setters.
 */
package com.cc.cribsheet;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cc.cribsheet.db.DatabaseFacade;
import com.cc.cribsheet.model.DealsProxy;
import com.cc.cribsheet.model.DemosProxy;
import com.cc.cribsheet.model.FeaturesProxy;
import com.cc.cribsheet.model.FeedContentProxy;
import com.cc.cribsheet.model.FeedsProxy;
import com.cc.cribsheet.model.GlossaryProxy;
import com.cc.cribsheet.model.InfopageProxy;
import com.cc.cribsheet.model.PushInfoProxy;
import com.cc.cribsheet.model.SubmitProxy;
import com.cc.cribsheet.model.TopicsProxy;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.model.vo.PhotoVO;
import com.cc.cribsheet.model.vo.QuestionVO;
import com.cc.cribsheet.notification.AppState;
import com.cc.cribsheet.notification.IntentReceiver;
import com.cc.cribsheet.notification.NotificationCmdQueue;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.utils.TextUtils;
import com.ls.model.Model;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.CustomPushNotificationBuilder;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class CribSheetApplication extends Application {

    private final static String		TAG	= "CribSheetApplication";

    /**
     * Starts as INACTIVE in initializeModel; setAppState mirrors every change into DataStore, but
     * getAppState returns only this in-memory copy.
     */
    private AppState				appState;

    /**
     * Created at the end of onCreate, after push setup, and handed out as the same instance for
     * the life of the process.
     */
    private NotificationCmdQueue	notificationCmdQueue;

    private boolean					isSearchFinish;

    /**
     * Untyped list that stays null until setListFormFields is called.
     */
    private ArrayList				listFormFields;

    /**
     * Null until setListQuestions is called, unlike the gallery list below, which initializeModel
     * sets to an empty list.
     */
    private List<QuestionVO>		listQuestions;
    private List<PhotoVO>			listImagesForGallery;

    /**
     * Stays 0 until a screen stores the measured height, as does tabsCount.
     */
    private int						tabWidgetHeight;

    private int						tabsCount;

    /**
     * Shared monitor returned by getLock; it is null until onCreate runs, and synchronizing on a
     * null reference throws NullPointerException.
     */
    private Object					lock;

    /**
     * initializeModel sets isSendVisitMessage to true and the other three to false on every
     * process start.
     */
    private boolean					isNewsTabMenuShowing, isSendVisitMessage, isExpired, shouldResourcesOpen;

    private boolean					shouldUpdateOnResume;

    private boolean					externalLinkWasOpened;

    /**
     * A value of -1 means no topic or deal is waiting to be opened.
     */
    private int						topicIdForOpen, dealIdForOpen;

    private boolean					shouldOpenPhotos;

    private boolean					trackAppLaunch;



    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "[onCreate] Started");

        // Database and proxies are set up first, so the later steps and any component started
        // afterwards find the Model already populated.
        initProxies();
        lock = new Object();
        setSearchFinish(false);
        initializeModel();
        // createPList reads the demo-sponsor choice from DataStore, so it runs after the database
        // setup above.
        createPList();

        // Push setup reads credentials from ApplicationInfo and the saved push on/off choice from
        // DataStore.
        initPushNotification();

        shouldUpdateOnResume = false;
        externalLinkWasOpened = false;
        topicIdForOpen = -1;
        dealIdForOpen = -1;
        shouldOpenPhotos = false;
        trackAppLaunch = true;
        notificationCmdQueue = new NotificationCmdQueue();
    }



    /**
     * Push is configured only when both key and secret are non-null; otherwise the library is
     * never taken off and nothing here touches PushManager.
     */
    private void initPushNotification()
    {
        // ApplicationInfo is initialized with this context only if nothing has done so yet; the
        // credentials are then read from it.
        ApplicationInfo app = ApplicationInfo.getAppInfoInstance();
        if (app == null) {
            ApplicationInfo.initialize(this);
            app = ApplicationInfo.getAppInfoInstance();
        }
        String appKey = app.getApplicationKey();
        String appSecret = app.getApplicationSecret();

        Logger.logD(TAG, "=== productionAppKey = " + appKey);
        if ((appKey != null) && (appSecret != null)) {
            // Create airship options object programatically for the
            // production app profile.
            AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
            // Forces the production profile and replaces the loaded production key and secret with
            // the ones from ApplicationInfo.
            options.inProduction = true;
            options.productionAppKey = appKey;
            options.productionAppSecret = appSecret;

            // Call takeOff with those options to initialize the app with the
            // UALib
            UAirship.takeOff(this, options);
            // Set the default log level to verbose
            com.urbanairship.Logger.logLevel = android.util.Log.VERBOSE;

            // Populate the notification builder with your desired default
            // settings.
            // See the PushNotificationBuilder for all the different supported
            // options.
            CustomPushNotificationBuilder nb = new CustomPushNotificationBuilder();
            // The builder inflates R.layout.notification and fills its icon, subject and message
            // views by these ids, so that layout must contain all three.
            nb.statusBarIconDrawableId = R.drawable.icon;
            nb.layout = R.layout.notification;
            nb.layoutIconDrawableId = R.drawable.icon;
            nb.layoutIconId = R.id.icon;
            nb.layoutSubjectId = R.id.subject;
            nb.layoutMessageId = R.id.message;

            // Set the notification builder to use the nb as the default for
            // push notifications
            PushManager.shared().setNotificationBuilder(nb);
            PushManager.shared().setIntentReceiver(IntentReceiver.class);

            // The user's saved push choice is reapplied from DataStore on every launch, so a
            // choice not saved there is lost on the next start.
            DataStore pushsSaveStore = new DataStore(this);
            boolean isTurned = pushsSaveStore.getPushNotificationState();
            if (isTurned)  PushManager.enablePush();
            else           PushManager.disablePush();
        }
    }



    private void initializeModel() {
        appState = AppState.INACTIVE;
        isSendVisitMessage = true;
        isExpired = false;
        shouldResourcesOpen = false;
        setNewsTabMenuShowing(false);
        setListImagesForGallery(new ArrayList<PhotoVO>());
    }



    /**
     * Registers one instance of each of the ten proxies with the Model singleton, once per
     * process, from onCreate.
     */
    private void initProxies() {
        DatabaseFacade.instance(this);
        Model.instance();

        Model.instance().registerProxy(new InfopageProxy());
        Model.instance().registerProxy(new GlossaryProxy());
        Model.instance().registerProxy(new TopicsProxy());
        Model.instance().registerProxy(new FeedsProxy());
        Model.instance().registerProxy(new FeedContentProxy());
        Model.instance().registerProxy(new FeaturesProxy());
        Model.instance().registerProxy(new DealsProxy());
        Model.instance().registerProxy(new SubmitProxy());
        Model.instance().registerProxy(new DemosProxy());
        Model.instance().registerProxy(new PushInfoProxy());
    }



    public void setSearchFinish(boolean isSearchFinish) {
        this.isSearchFinish = isSearchFinish;
    }



    public boolean isSearchFinish() {
        return isSearchFinish;
    }



    public void setListFormFields(ArrayList listFormFields) {
        this.listFormFields = listFormFields;
    }



    public ArrayList getListFormFields() {
        return listFormFields;
    }



    public void setListQuestions(List<QuestionVO> listQuestions) {
        this.listQuestions = listQuestions;
    }



    public List<QuestionVO> getListQuestions() {
        return listQuestions;
    }



    /**
     * get sponcor name
     */
    public String getSponsorName() {
        // Reads the stored sponsor name on each call. Only a null value falls back to the display
        // name from ApplicationInfo; an empty string is returned as is.
        DataStore dataStore = new DataStore(this);
        String sponsorName = dataStore.getSponsorName();
        if (sponsorName == null) {
            ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
            sponsorName = appInfo.getDisplayname();
        }
        return sponsorName;
    }



    public void setListImagesForGallery(List<PhotoVO> listImagesForGallery) {
        this.listImagesForGallery = listImagesForGallery;
    }



    public List<PhotoVO> getListImagesForGallery() {
        return listImagesForGallery;
    }



    public void setTabWidgetHeight(int tabWidgetHeight) {
        this.tabWidgetHeight = tabWidgetHeight;
    }



    public int getTabWidgetHeight() {
        return tabWidgetHeight;
    }



    public void setTabsCount(int tabsCount) {
        this.tabsCount = tabsCount;
    }



    public int getTabsCount() {
        return tabsCount;
    }



    /**
     * All callers that synchronize on this object share one monitor, because onCreate creates it
     * once per process.
     */
    public Object getLock() {
        return lock;
    }



    public void setNewsTabMenuShowing(boolean isNewsTabMenuShowing) {
        this.isNewsTabMenuShowing = isNewsTabMenuShowing;
    }



    public boolean isNewsTabMenuShowing() {
        return isNewsTabMenuShowing;
    }



    public void setExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }



    public boolean isExpired() {
        return isExpired;
    }



    public void setSendVisitMessage(boolean isSendVisitMessage) {
        this.isSendVisitMessage = isSendVisitMessage;
    }



    public boolean isSendVisitMessage() {
        return isSendVisitMessage;
    }



    public void setShouldResourcesOpen(boolean shouldResourcesOpen) {
        this.shouldResourcesOpen = shouldResourcesOpen;
    }



    public boolean isShouldResourcesOpen() {
        return shouldResourcesOpen;
    }



    public void setShouldUpdateOnResume(boolean shouldUpdateOnResume) {
        this.shouldUpdateOnResume = shouldUpdateOnResume;
    }



    public boolean isShouldUpdateOnResume() {
        return shouldUpdateOnResume;
    }



    public void setExternalLinkWasOpened(boolean externalLinkWasOpened) {
        this.externalLinkWasOpened = externalLinkWasOpened;
    }



    public boolean isExternalLinkWasOpened() {
        return externalLinkWasOpened;
    }



    public void setTopicIdForOpen(int topicIdForOpen) {
        this.topicIdForOpen = topicIdForOpen;
    }



    public int getTopicIdForOpen() {
        return topicIdForOpen;
    }



    public void setDealIdForOpen(int dealIdForOpen) {
        this.dealIdForOpen = dealIdForOpen;
    }



    public int getDealIdForOpen() {
        return dealIdForOpen;
    }



    public void setShouldOpenPhotos(boolean shouldOpenPhotos) {
        this.shouldOpenPhotos = shouldOpenPhotos;
    }



    public boolean isShouldOpenPhotos() {
        return shouldOpenPhotos;
    }



    public void setTrackAppLaunch(boolean trackAppLaunch) {
        this.trackAppLaunch = trackAppLaunch;
    }



    public boolean isTrackAppLaunch() {
        return trackAppLaunch;
    }



    public void setIsKillProcess(boolean isKill) {

        // Stored under "kill_process" in the default preferences. commit writes synchronously, so
        // the value is on disk when this returns.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("kill_process", isKill);
        editor.commit();
    }



    public boolean getIsKillProcess() {

        // Defaults to false when the key has never been written.
        boolean isKill = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("kill_process", false);
        return isKill;
    }



    public void setIsInternetCheck(boolean isKill) {

        // Stored under "internet_process" and read back by getIsInternetCheck with a default of
        // false.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("internet_process", isKill);
        editor.commit();
    }



    /**
     * if glossary info viewed
     * 
     * @return boolean
     */
    public boolean getIsGlossaryViewed() {

        // Stays false until setIsGlossaryViewed stores true under the same key.
        boolean isKill = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("is_glossary_viewed", false);
        return isKill;
    }

    
    public void setIsNotificationEnableInEBook(boolean isKill)
    {
        // The key text must match the getter's exactly; changing it in either place loses values
        // already saved.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_notification_enavle_in_ebook", isKill);
        editor.commit();
    }

    public boolean getIsNotificationEnableInEBook()
    {
        // by default return TRUE
        boolean isKill = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("is_notification_enavle_in_ebook", true);
        return isKill;
    }
    
    
    /**
     * if glossary info viewed
     */
    public void setIsGlossaryViewed(boolean isKill) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_glossary_viewed", isKill);
        editor.commit();
    }



    /**
     * if tips info viewed
     * 
     * @return boolean
     */
    public boolean getIsTipsViewed() {

        boolean isKill = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("is_tips_viewed", false);
        return isKill;
    }



    /**
     * if tips info viewed
     */
    public void setIsTipsViewed(boolean isKill) {

        // Pairs with getIsTipsViewed through the "is_tips_viewed" key.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_tips_viewed", isKill);
        editor.commit();
    }



    /**
     * if photos info viewed
     * 
     * @return boolean
     */
    public boolean getIsPhotosViewed() {

        boolean isKill = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("is_photos_viewed", false);
        return isKill;
    }



    /**
     * if photos viewed
     */
    public void setIsPhotosViewed(boolean isKill) {

        // Pairs with getIsPhotosViewed through the "is_photos_viewed" key.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_photos_viewed", isKill);
        editor.commit();
    }



    public boolean getIsInternetCheck() {

        boolean isKill = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("internet_process", false);
        return isKill;
    }

    
    public void setIsDialogShowed(boolean isKill)
    {
        // Stored under "is_info_dialog_showed"; getIsDialogShowed returns false until this is
        // called with true.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("is_info_dialog_showed", isKill);
        editor.commit();
    }

    
    public boolean getIsDialogShowed() 
    {
        boolean isKill = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getBoolean("is_info_dialog_showed", false);
        return isKill;
    }



    public Context getContext() {

        // Returns the base context wrapped by this application, not the application object itself.
        return getBaseContext();
    }



    /**
     * is push notification enabled
     * 
     * @return boolean
     */
    public boolean isPushNotificationEnable() {

        // Asks the push library's own preferences rather than DataStore; initPushNotification
        // syncs the two at startup only when credentials were present.
        PushPreferences preferences = PushManager.shared().getPreferences();
        boolean isPushEnable = preferences.isPushEnabled();
        return isPushEnable;
    }



    /**
     * create PList
     */
    private void createPList() {
        // Skipped when a demo sponsor is selected. Otherwise configuration.plist in the cache
        // directory is deleted and rewritten with TextUtils.getPlistDefault() on every launch. A
        // write error only prints a stack trace, which can leave the file missing or partly
        // written.
        DataStore dataStore = new DataStore(this);
        boolean isDemoSelected = dataStore.isDemoSponcorSelected();
        if (!isDemoSelected) {
            String cache = getCacheDir().getAbsolutePath();

            File file = new File(cache + "/" + "configuration.plist");
            file.delete();
            try {
                Writer write = new BufferedWriter(new FileWriter(file));
                try {
                    write.write(TextUtils.getPlistDefault());
                }
                finally {
                    // The finally closes the writer even when write throws; the outer catch then
                    // handles errors from both write and close.
                    write.close();
                }
                Logger.logD(TAG, "[createPList] successfully");
            }
            catch (IOException e) {
                e.printStackTrace();
            }

        }
    }



    public NotificationCmdQueue getNotificationCmdQueue() {

        return notificationCmdQueue;
    }



    /**
     * Returns current application state
     * 
     * @return AppState
     */
    public AppState getAppState() {

        return appState;
    }



    /**
     * Set's current application state
     * 
     * @param appState
     */
    public void setAppState(AppState appState) {

        // After a process restart the field is INACTIVE again until set, even though DataStore
        // still holds the last value written here.
        this.appState = appState;

        DataStore store = new DataStore(this);
        store.setAppState(appState);

    }

}

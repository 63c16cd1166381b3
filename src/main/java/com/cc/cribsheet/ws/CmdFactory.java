/*
 * Builds configured RemoteCommand objects, one factory method per kind of server call, for the
 * Agent to queue and run in the order they were pushed. Each method sets a CommandID value, the
 * HTTP method class, the shared API endpoint, and request parameters whose "action" value selects
 * the server operation. It also sets a ServerCallback that handles the response. Methods without a
 * username argument read it from the ApplicationInfo singleton when the command is built, while
 * the overloads that take one send the given name instead. Nothing is sent here: a built command
 * does no network work until the Agent calls execute on it.
 */
package com.cc.cribsheet.ws;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.utils.Logger;
import com.ls.httpclient.common.RemoteCommand;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * Class to create commands
 *
 */
public class CmdFactory
{
    /**
     * Log tag shared by the logging calls in this class.
     */
    private static final String TAG = CmdFactory.class.getName();


    /**
     * Create RemoteCommand as GlossaryCallback initializer
     *
     * @return new RemoteCommand
     */
    public static RemoteCommand createGlossaryCmd()
    {
        // Each call returns a new command, so no command object is shared between queue entries.
        RemoteCommand cmd = new RemoteCommand();

        // The id travels with the command: after execute, the Agent adds it to AgentStateHolder
        // and publishes it as progress, so listeners can tell which download finished.
        cmd.setCommandId(CommandID.GET_GLOSSARY);
        cmd.setHttpMethod(HttpGet.class);
        cmd.setUrl("http://www.app.example/api/");
        cmd.addGetParam("action", "glossary");
        // The username is read when the command is built, so a later change in ApplicationInfo
        // does not reach a command that is already queued.
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String username = appInfo.getUsername();
        cmd.addGetParam("username", username);
        // Version "2" is sent by every command from this class except the demo, demo update and
        // user info commands.
        cmd.addGetParam("version", "2");
        // The callback receives the command id and the server response when the command completes.
        cmd.setCallbackHandler(new GlossaryCallback());

        Logger.logE("qa", "Demos URL = " + cmd.getUrl());
        Logger.logE("qa", "HTTP METHOD = " + cmd.getHttpMethod());

        return cmd;
    }


    /**
     * Create RemoteCommand as TopicsCallback initializer
     *
     * @return new RemoteCommand
     */
    public static RemoteCommand createTopicsCmd()
    {
        RemoteCommand cmd = new RemoteCommand();

        cmd.setCommandId(CommandID.GET_TOPICS);
        cmd.setHttpMethod(HttpGet.class);
        cmd.setUrl("http://www.app.example/api/");
        cmd.addGetParam("action", "allstaticpages");
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String username = appInfo.getUsername();
        cmd.addGetParam("username", username);
        cmd.addGetParam("version", "2");
        cmd.setCallbackHandler(new TopicsCallback());

        return cmd;
    }


    /**
     * Same request as createTopicsCmd() but with the username passed in; Agent.setupInitDemoUser
     * uses it so the demo user's name is sent instead of the stored one.
     */
    public static RemoteCommand createTopicsCmd(String username)
    {
        RemoteCommand cmd = new RemoteCommand();

        cmd.setCommandId(CommandID.GET_TOPICS);
        cmd.setHttpMethod(HttpGet.class);
        cmd.setUrl("http://www.app.example/api/");
        cmd.addGetParam("action", "allstaticpages");
        cmd.addGetParam("username", username);
        cmd.addGetParam("version", "2");
        cmd.setCallbackHandler(new TopicsCallback());

        return cmd;
    }


    /**
     * Create RemoteCommand as InfoCallback initializer
     *
     * @return new RemoteCommand
     */
    public static RemoteCommand createInfoCmd()
    {
        RemoteCommand cmd = new RemoteCommand();

        cmd.setCommandId(CommandID.GET_INFOPAGE);
        cmd.setHttpMethod(HttpGet.class);
        cmd.setUrl("http://www.app.example/api/");
        cmd.addGetParam("action", "infopage");
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String username = appInfo.getUsername();
        cmd.addGetParam("username", username);
        cmd.addGetParam("version", "2");
        cmd.setCallbackHandler(new InfoCallback());

        return cmd;
    }


    /**
     * Overload used by Agent.setupInfoPage and Agent.setupInitDemoUser to request the info page
     * for a given username.
     */
    public static RemoteCommand createInfoCmd(String username)
    {
        RemoteCommand cmd = new RemoteCommand();

        cmd.setCommandId(CommandID.GET_INFOPAGE);
        cmd.setHttpMethod(HttpGet.class);
        cmd.setUrl("http://www.app.example/api/");
        cmd.addGetParam("action", "infopage");
        cmd.addGetParam("username", username);
        cmd.addGetParam("version", "2");
        cmd.setCallbackHandler(new InfoCallback());

        return cmd;
    }


    /**
     * Create RemoteCommand as FeedsCallback initializer
     *
     * @return new RemoteCommand
     */
    public static RemoteCommand createFeedsCmd()
    {
        RemoteCommand cmd = new RemoteCommand();

        cmd.setCommandId(CommandID.GET_FEEDS);
        cmd.setHttpMethod(HttpGet.class);
        cmd.setUrl("http://www.app.example/api/");
        cmd.addGetParam("action", "feeds");
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String username = appInfo.getUsername();
        cmd.addGetParam("username", username);
        cmd.addGetParam("version", "2");
        cmd.setCallbackHandler(new FeedsCallback());

        Logger.logE(TAG, "Feed URL = " + cmd.getUrl());

        return cmd;
    }


    /**
     * Overload used by Agent.setupBaseInitialDownloadDemo; it sends userName rather than the
     * ApplicationInfo username.
     */
    public static RemoteCommand createFeedsCmd(String userName)
    {
        RemoteCommand cmd = new RemoteCommand();

        cmd.setCommandId(CommandID.GET_FEEDS);
        cmd.setHttpMethod(HttpGet.class);
        cmd.setUrl("http://www.app.example/api/");
        cmd.addGetParam("action", "feeds");
        cmd.addGetParam("username", userName);
        cmd.addGetParam("version", "2");
        cmd.setCallbackHandler(new FeedsCallback());

        Logger.logE(TAG, "Feed URL = " + cmd.getUrl());

        return cmd;
    }

    /**
     * Create RemoteCommand as FeedContentCallback initializer
     *
     * @param theExcludeFeeds a list of comma delimited IDs of feeds, that
     *        should not be loaded
     * @param theOlderThan    Date from which to load
     * @param theQty          number of articles to load
     *
     * @return new RemoteCommand
     */
    public static RemoteCommand createFeedContentCmd(
        String theExcludeFeeds,
        String theOlderThan,
        String theQty)
    {
        // The arguments go into the request unchanged. Agent.setupFirstDownload passes an empty
        // olderThan, and the initial downloads pass qty "20", so such a request carries qty=20 and
        // the given exclude_feeds list.
        RemoteCommand cmd = new RemoteCommand();

        cmd.setCommandId(CommandID.GET_FEED_CONTENT);
        cmd.setHttpMethod(HttpGet.class);
        cmd.setUrl("http://www.app.example/api/");
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String username = appInfo.getUsername();
        cmd.addGetParam("action", "feedcontent");
        cmd.addGetParam("username", username);
        cmd.addGetParam("olderThan", theOlderThan);
        cmd.addGetParam("qty", theQty);
        cmd.addGetParam("exclude_feeds", theExcludeFeeds);
        cmd.addGetParam("version", "2");

        String logMesage = "[createFeedContentCmd] url = " + cmd.getUrl();
        Logger.logD(TAG, logMesage);

        cmd.setCallbackHandler(new FeedContentCallback());

        return cmd;
    }


    /**
     * Create RemoteCommand as FeedContentLoadMoreCallback initializer
     *
     * @param theExcludeFeeds a list of comma delimited IDs of feeds, that
     *        should not be loaded
     * @param theOlderThan    Date from which to load
     *
     * @return new RemoteCommand
     */
    public static RemoteCommand createFeedContentLoadMoreCmd(
        String theExcludeFeeds,
        String theOlderThan)
    {
        // Uses the same "feedcontent" action as createFeedContentCmd with qty fixed at "20", but
        // with a different command id and callback. Older articles loaded on demand are therefore
        // told apart from the regular feed download and handled by FeedContentLoadMoreCallback.
        RemoteCommand cmd = new RemoteCommand();

        cmd.setCommandId(CommandID.GET_FEED_CONTENT_MORE);
        cmd.setHttpMethod(HttpGet.class);
        cmd.setUrl("http://www.app.example/api/");
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String username = appInfo.getUsername();
        cmd.addGetParam("action", "feedcontent");
        cmd.addGetParam("username", username);
        cmd.addGetParam("olderThan", theOlderThan);
        cmd.addGetParam("qty", "20");
        cmd.addGetParam("exclude_feeds", theExcludeFeeds);
        cmd.addGetParam("version", "");
        cmd.addGetParam("version", "2");
        cmd.setCallbackHandler(new FeedContentLoadMoreCallback());

        return cmd;
    }


    /**
     * Create RemoteCommand as FeaturesCallback initializer
     *
     * @return new RemoteCommand
     */
    public static RemoteCommand createFeaturesCmd()
    {
        RemoteCommand cmd = new RemoteCommand();

        cmd.setCommandId(CommandID.GET_FEATURES);
        cmd.setHttpMethod(HttpGet.class);
        cmd.setUrl("http://www.app.example/api/");
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String username = appInfo.getUsername();
        cmd.addGetParam("action", "features");
        cmd.addGetParam("username", username);
        cmd.addGetParam("version", "2");
        cmd.setCallbackHandler(new FeaturesCallback());

        return cmd;
    }


    /**
     * Create RemoteCommand as DealsCallback initializer
     *
     * @return new RemoteCommand
     *
     */
    public static RemoteCommand createDealsCmd()
    {
        RemoteCommand cmd = new RemoteCommand();

        cmd.setCommandId(CommandID.GET_DEALS);
        cmd.setHttpMethod(HttpGet.class);
        cmd.setUrl("http://www.app.example/api/");
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String username = appInfo.getUsername();
        // The deals command asks the server for the "resources" action; the response goes to
        // DealsCallback, which saves it through the deals proxy.
        cmd.addGetParam("action", "resources");
        cmd.addGetParam("username", username);
        cmd.addGetParam("version", "2");
        cmd.setCallbackHandler(new DealsCallback());

        return cmd;
    }


    /**
     * Create RemoteCommand as SubmitFormCallback initializer
     *
     * @param theFormData
     *
     * @return new RemoteCommand
     */
    public static RemoteCommand createSubmitFormCmd(FormData theFormData)
    {
        RemoteCommand cmd = new RemoteCommand();

        cmd.setCommandId(CommandID.SUBMIT_FORM);
        // This is the only command built with HttpPost. Only feature_id is added as a post
        // parameter, while the other values, including the form fields, are added as GET
        // parameters.
        cmd.setHttpMethod(HttpPost.class);
        cmd.setUrl("http://www.app.example/api/");

        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        cmd.addGetParam("action", "formsubmit");
        cmd.addGetParam("username", appInfo.getUsername());
        cmd.addGetParam("device_type", ApplicationInfo.getOS());
        cmd.addGetParam("phone_id", ApplicationInfo.getUniqueDeviceId());
        cmd.addPostParam("feature_id", theFormData.getFeatureId());
        cmd.addGetParam("version", "2");
        // Each form entry becomes its own parameter named after its key, so an entry size=large is
        // sent as fields[size]=large. An empty map adds no fields, and a null map from getParams
        // would throw NullPointerException here.
        Set<Map.Entry<String, String>> set = theFormData.getParams().entrySet();
        Logger.logD(TAG,
                    "[createSubmitFormCmd] set size: " + set.size());
        Iterator<Map.Entry<String, String>> it = set.iterator();
        while ( it.hasNext() )
        {
            Map.Entry<String, String> me = it.next();
            cmd.addGetParam("fields[" + me.getKey() + "]",
                            me.getValue());
            Logger.logD(TAG,
                        "fields[" + me.getKey() + "]" + me.getValue());
        }

        cmd.setCallbackHandler(new SubmitFormCallback());

        Logger.logD(TAG, "url" + cmd.getUrl());
        Logger.logD(TAG, "data form" + theFormData.getFeatureId());

        return cmd;
    }


    /**
     * Create RemoteCommand as RegisterVisitCallback initializer
     *
     * @return new RemoteCommand
     *
     */
    public static RemoteCommand createRegisterVisitCmd()
    {
        RemoteCommand cmd = new RemoteCommand();

        cmd.setCommandId(CommandID.CMD_REGISTER_VISIT);
        cmd.setHttpMethod(HttpGet.class);
        cmd.setUrl("http://www.app.example/api/");
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String username = appInfo.getUsername();
        cmd.addGetParam("action", "registerVisit");
        cmd.addGetParam("username", username);
        // Device type and phone id come from static ApplicationInfo methods, and device_name is
        // always the literal "Android".
        cmd.addGetParam("device_type", ApplicationInfo.getOS());
        cmd.addGetParam("phone_id", ApplicationInfo.getUniqueDeviceId());
        cmd.addGetParam("device_name", "Android");
        cmd.addGetParam("version", "2");
        cmd.setCallbackHandler(new RegisterVisitCallback());

        return cmd;
    }


    /**
     * Create RemoteCommand as SubmitPollCallback initializer
     *
     * @param thePollData
     *
     * @return new RemoteCommand
     */
    public static RemoteCommand createSubmitPollCmd(PollData thePollData)
    {
        RemoteCommand cmd = new RemoteCommand();

        cmd.setCommandId(CommandID.SUBMIT_POLL);
        // Poll answers are sent with HttpGet, unlike form submission; the question and answer go
        // as the q and a parameters.
        cmd.setHttpMethod(HttpGet.class);
        cmd.setUrl("http://www.app.example/api/");
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        String username = appInfo.getUsername();
        cmd.addGetParam("action", "savePoll");
        cmd.addGetParam("username", username);
        cmd.addGetParam("device_type", ApplicationInfo.getOS());
        cmd.addGetParam("phone_id", ApplicationInfo.getUniqueDeviceId());
        cmd.addGetParam("feature_id", thePollData.getFeatureId());
        cmd.addGetParam("q", thePollData.getQuestion());
        cmd.addGetParam("a", thePollData.getAnswer());
        cmd.addGetParam("version", "2");
        cmd.setCallbackHandler(new SubmitPollCallback());

        return cmd;
    }


    /**
     * Requests the "sponsor" action with no username or version parameter; its response is saved
     * by DemosCallback.
     */
    public static RemoteCommand createDemosCmd()
    {
        RemoteCommand cmd = new RemoteCommand();

        cmd.setCommandId(CommandID.GET_DEMOS);
        cmd.setHttpMethod(HttpGet.class);
        cmd.setUrl("http://www.app.example/api/");
        cmd.addGetParam("action", "sponsor");
        cmd.setCallbackHandler(new DemosCallback());
        Logger.logE(TAG, "Demos URL = " + cmd.getUrl());
        Logger.logE(TAG, "HTTP METHOD = " + cmd.getHttpMethod());

        return cmd;
    }


    /**
     * Uses the same "sponsor" action and DemosCallback as createDemosCmd, plus newerThan set to
     * lastUpdate, so both responses are saved the same way. Its command id is CMD_DEMO_DELETE,
     * which listeners see instead of GET_DEMOS.
     */
    public static RemoteCommand createDemosUpdateCmd(String lastUpdate)
    {
        RemoteCommand cmd = new RemoteCommand();

        cmd.setCommandId(CommandID.CMD_DEMO_DELETE);
        cmd.setHttpMethod(HttpGet.class);
        cmd.setUrl("http://www.app.example/api/");
        cmd.addGetParam("action", "sponsor");
        cmd.addGetParam("newerThan", lastUpdate);
        Logger.logD(TAG,
                    "http://www.app.example/api/"
                        + "action sponsor "
                        + " newerThan " + lastUpdate);
        cmd.setCallbackHandler(new DemosCallback());

        return cmd;
    }


    /**
     * Also uses the "sponsor" action, adding the username; DemoUserInfoCallback parses the
     * response as user info rather than saving it as demos.
     */
    public static RemoteCommand createUserInfoCmd(String theUserName)
    {
        RemoteCommand cmd = new RemoteCommand();

        cmd.setCommandId(CommandID.GET_USER_INFO);
        cmd.setHttpMethod(HttpGet.class);
        cmd.setUrl("http://www.app.example/api/");
        cmd.addGetParam("action", "sponsor");
        cmd.addGetParam("username", theUserName);
        cmd.setCallbackHandler(new DemoUserInfoCallback());

        return cmd;
    }
}

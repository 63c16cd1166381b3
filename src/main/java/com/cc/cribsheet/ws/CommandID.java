/*
 * Integer ids that tag each remote command and the progress messages the Agent publishes for it,
 * so listeners can tell which step finished. The values must stay distinct for that to work.
 */
package com.cc.cribsheet.ws;

public class CommandID
{
    public static final int GET_INFOPAGE        = 2;	// CmdFactory.createInfoCmd()
    public static final int GET_FEEDS           = 3;	// CmdFactory.createFeedsCmd()
    public static final int GET_FEED_CONTENT    = 4;	// CmdFactory.createFeedContentCmd()
    public static final int GET_TOPICS          = 5;	// CmdFactory.createTopicsCmd()
    public static final int GET_GLOSSARY        = 6;	// CmdFactory.createGlossaryCmd()
    public static final int GET_FEATURES        = 7;	// CmdFactory.createFeaturesCmd()
    public static final int GET_DEALS           = 8;	// CmdFactory.createDealsCmd()
    public static final int SUBMIT_FORM         = 9;    // CmdFactory.createSubmitFormCmd()
    public static final int SUBMIT_POLL         = 10;   // CmdFactory.createSubmitPollCmd()
    public static final int GET_FEED_CONTENT_MORE  = 11;   // CmdFactory.createFeedContentLoadMoreCmd()
    /**
     * Not a server request: when the queue stops on an error or a cancellation,
     * Agent.doInBackground publishes a progress message with this id that carries the
     * CommandException.
     */
    public static final int EXCEPTION           = 12;   // (fake cmd)
    public static final int CMD_REGISTER_VISIT  = 13;   // registerVisit
    public static final int CMD_START_UPDATE    = 14;
    public static final int EXPIRED             = 15;
    public static final int GET_DEMOS           = 16;	// CmdFactory.createDemosCmd()
    public static final int GET_USER_INFO       = 17;	// CmdFactory.createUserInfoCmd()
    public static final int CMD_DEMO_DELETE     = 18;   // CmdFactory.createDemosUpdateCmd()
}

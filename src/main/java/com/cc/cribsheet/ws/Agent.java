package com.cc.cribsheet.ws;

import android.os.AsyncTask;

import com.cc.cribsheet.ApplicationInfo;
import com.cc.cribsheet.model.AgentStateEnum;
import com.cc.cribsheet.model.AgentStateHolder;
import com.ls.httpclient.common.Canceleable;
import com.ls.httpclient.common.CmdStore;
import com.ls.httpclient.common.CommandException;
import com.ls.httpclient.common.ErrorType;
import com.ls.httpclient.common.ProgressMessage;
import com.ls.httpclient.common.RemoteCommand;

/**
 * Agent is a task that asynchronously executes queued remote commands
 *
 */
public class Agent extends AsyncTask<Void, ProgressMessage, Boolean> implements Canceleable
{
    public static final String TAG = Agent.class.getName();

    /** command queue */
    private CmdStore queue = new CmdStore();

    /**
     * Constructor
     */
    public Agent()
    {
        AgentStateHolder holder = AgentStateHolder.getHolder();
        holder.setActualState(AgentStateEnum.INITIALIZED);
        holder.clear();
    }


    /**
     * Task to extract and exec commands from queue one by one - doing this in separate 'doInBackground' thread
     *
     * @return true - if all commands in queue executed correctly
     *         <P/>false - otherwise
     */
    @Override
    protected Boolean doInBackground(Void... params)
    {
        AgentStateHolder holder = AgentStateHolder.getHolder();
        holder.clear();
        holder.setActualState(AgentStateEnum.LOADING);
        holder.setErrorType(null);
        try
        {
            while ( !queue.isEmpty() )
            {
                if ( isCancelled() )
                    throw new CommandException(ErrorType.EXECUTION_CANCELED);
                processQueue();
            }
        }
        catch ( CommandException e )
        {
            ProgressMessage msg =
                new ProgressMessage(0, CommandID.EXCEPTION);
            msg.setCmdException(e);
            publishProgress(msg);
            holder.setErrorType(e.getErrorType());
            holder.setActualState(AgentStateEnum.FINISHED);
            return false;
        }
        holder.setActualState(AgentStateEnum.FINISHED);
        return true;
    }


    private void processQueue() throws CommandException
    {
        RemoteCommand command = queue.pop();

        command.execute();

        int cmdId = command.getCommandId();
        AgentStateHolder holder = AgentStateHolder.getHolder();
        holder.addCmdId(cmdId);
        ProgressMessage msg = new ProgressMessage(0, cmdId);
        publishProgress(msg);
    }


    /**
     * Setup initial download
     */
    public void setupInitialDownload(String theExcludeFeeds, String theOlderThan)
    {
        updateTicket();
        queue.push(CmdFactory.createInfoCmd());				// info data
        queue.push(CmdFactory.createFeedsCmd());			// feeds info
        queue.push(CmdFactory.createFeedContentCmd(theExcludeFeeds, theOlderThan, "20")); // first 20 articles
        queue.push(CmdFactory.createFeaturesCmd());			// featured articles
        queue.push(CmdFactory.createTopicsCmd());			// static pages info
        queue.push(CmdFactory.createGlossaryCmd());			// glossary info
        queue.push(CmdFactory.createRegisterVisitCmd());	// register visit
    }

    public void setupInitialDownloadTest(
        String theExcludeFeeds,
        String theOlderThan)
    {
        updateTicket();
        queue.push(CmdFactory.createFeedContentCmd(theExcludeFeeds, theOlderThan, "20")); 	// first 20 articles
        queue.push(CmdFactory.createTopicsCmd());
        queue.push(CmdFactory.createGlossaryCmd());			// glossary info
        queue.push(CmdFactory.createRegisterVisitCmd());	// register visit
    }


    public void setupFirstDownload(String theExcludeFeeds)
    {
        updateTicket();
        queue.push(CmdFactory.createFeedContentCmd(theExcludeFeeds, "", "20")); 	// first 20 articles
        queue.push(CmdFactory.createFeaturesCmd());			// featured articles
        queue.push(CmdFactory.createTopicsCmd());
        queue.push(CmdFactory.createDealsCmd());			// deals info
        queue.push(CmdFactory.createGlossaryCmd());			// glossary info
        queue.push(CmdFactory.createRegisterVisitCmd());	// register visit
    }


    public void setupBaseInitialDownload(String theExcludeFeeds, String theOlderThan)
    {
        updateTicket();
        queue.push(CmdFactory.createInfoCmd());				// info data
        queue.push(CmdFactory.createFeedsCmd());			// feeds info
        queue.push(CmdFactory.createGlossaryCmd());			// glossary info
        queue.push(CmdFactory.createTopicsCmd());			// static pages info
        queue.push(CmdFactory.createDealsCmd());			// deals info

    }

    public void setupBaseInitialDownloadDemo(String userName)
    {
        queue.push(CmdFactory.createFeedsCmd(userName));			// feeds info
    }

    public void setupInfoPage(String userName)
    {
        queue.push(CmdFactory.createInfoCmd(userName));				// info data
    }


    /**
     * Setup refresh of application data
     *
     * @param theExcludeFeeds  excluded feed list
     * @param theOlderThan     starting date
     * @param theQty           quantity of articles to retrieve
     */
    public void setupRefresh(
        String theExcludeFeeds,
        String theOlderThan,
        String theQty)
    {
        queue.push(CmdFactory.createFeedsCmd());
        queue.push(
            CmdFactory.createFeedContentCmd(theExcludeFeeds, theOlderThan, theQty)
        );
        queue.push(CmdFactory.createFeaturesCmd());
        queue.push(CmdFactory.createDealsCmd());
        queue.push(CmdFactory.createRegisterVisitCmd());
    }


    public void setupDemosLoadFirst()
    {
        queue.push(CmdFactory.createDemosCmd());
        queue.push(CmdFactory.createGlossaryCmd());
    }


    public void setupDemosUpdate(String lastUpdate, String userName)
    {
        queue.push(CmdFactory.createDemosUpdateCmd(lastUpdate));
        queue.push(CmdFactory.createInfoCmd());
    }


    public void setupInitDemoUser(String theUserName)
    {
        queue.push(CmdFactory.createUserInfoCmd(theUserName));
        queue.push(CmdFactory.createTopicsCmd(theUserName));
        queue.push(CmdFactory.createGlossaryCmd());
        queue.push(CmdFactory.createInfoCmd(theUserName));
    }

    /**
     * Setup load older articles
     *
     * @param theExcludeFeeds  excluded feed list
     * @param theOlderThan     starting date
     */
    public void setupLoadOlder(String theExcludeFeeds, String theOlderThan)
    {
        queue.push(CmdFactory.createFeedContentLoadMoreCmd(theExcludeFeeds, theOlderThan));
    }


    /**
     * Setup submit form
     *
     * @param theFormData
     */
    public void setupSubmitForm(FormData theFormData)
    {
        queue.push(CmdFactory.createSubmitFormCmd(theFormData));
    }


    public void setupSubmitPoll(PollData thePollData)
    {
        queue.push(CmdFactory.createSubmitPollCmd(thePollData));
    }


    private void updateTicket()
    {
        ApplicationInfo appInfo = ApplicationInfo.getAppInfoInstance();
        appInfo.updateTicket();
    }
}

/*
 * Handles the reply to a poll submission and only logs when the response is non-empty. Status
 * changes for submitted polls happen in SubmitManager.
 */
package com.cc.cribsheet.ws;

import com.cc.cribsheet.utils.Logger;
import com.ls.httpclient.common.ServerCallback;
import com.ls.httpclient.common.ServerResponse;

public class SubmitPollCallback implements ServerCallback {

	@Override
	public void onComplete(int theCmdId, ServerResponse theServerResponse) {
		if(!theServerResponse.isEmpty()){
			Logger.logD("SubmitPoll", "poll was submitted...");
		}
	}

}

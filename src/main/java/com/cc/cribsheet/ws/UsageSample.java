/*
 * Deprecated examples of driving Agent. Each method creates an Agent, calls exactly one setup
 * method, and then calls execute. Initial download and load-older take an exclude-feeds string and
 * an older-than string. Form submits take a FormData and poll submits take a PollData.
 */
package com.cc.cribsheet.ws;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class UsageSample {

	@SuppressWarnings("unused")
	public void testInitialDownload( ){
		String theExcludeFeeds = "";
		String theOlderThan = "";

		Agent agent = new Agent();
		agent.setupInitialDownload(theExcludeFeeds, theOlderThan);
		agent.execute();
	}

	public void testLoadOlder( ){
		String theExcludeFeeds = "";
		String theOlderThan = "";

		Agent agent = new Agent();
		agent.setupLoadOlder(theExcludeFeeds, theOlderThan);
		agent.execute();
	}

	public void testSubmitForm( ){
		Map<String, String> formParams = new HashMap<String, String>();
		//populate params
		String featureId = "";
		
		FormData formData  = new FormData(featureId, formParams);
		
		Agent agent = new Agent();
		agent.setupSubmitForm(formData);
		agent.execute();
	}
	
		
	public void testSubmitPoll( ){
		
		Agent agent = new Agent();

		String featureId = "";
		String question ="";
		String answer = "";
		
		PollData pollData =  new PollData( featureId,question,answer );
		
		
		agent.setupSubmitPoll(pollData);
		agent.execute();
	}

}

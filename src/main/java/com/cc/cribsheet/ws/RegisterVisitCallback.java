/*
 * Handles the reply to a visit registration. It only logs the JSON body of a non-empty response
 * and stores nothing.
 */
package com.cc.cribsheet.ws;

import com.cc.cribsheet.utils.Logger;
import com.ls.httpclient.common.ServerCallback;
import com.ls.httpclient.common.ServerResponse;

import org.json.JSONObject;

public class RegisterVisitCallback implements ServerCallback {

	@Override
	public void onComplete(int theCmdId, ServerResponse theServerResponse) {
		if(!theServerResponse.isEmpty()){
			Logger.logD("RegisterVisitCallback", "register visit into database...");
			JSONObject jsonResponse = (JSONObject) theServerResponse.getData();
			Logger.logD("RegisterVisitCallback", "jsonResponse = " + jsonResponse);
			
		}
	}

}

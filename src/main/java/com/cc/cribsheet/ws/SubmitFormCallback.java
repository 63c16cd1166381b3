/*
 * Handles the reply to a form submission. It logs the returned JSON when the response is non-empty
 * and makes no other change.
 */
package com.cc.cribsheet.ws;

import com.cc.cribsheet.utils.Logger;
import com.ls.httpclient.common.ServerCallback;
import com.ls.httpclient.common.ServerResponse;

import org.json.JSONObject;

public class SubmitFormCallback implements ServerCallback {

	@Override
	public void onComplete(int theCmdId, ServerResponse theServerResponse) {
		if(!theServerResponse.isEmpty()){
			Logger.logD("SubmitFormCallback", "saving form submit result into database...");
			JSONObject jsonResponse = (JSONObject) theServerResponse.getData();
			Logger.logD("SubmitFormCallback", "json = " + jsonResponse);

		}
	}
}

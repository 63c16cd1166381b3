/*
 * Handles the reply to a request for more feed content. The parsed response goes to the shared
 * feed content proxy through add, with no follow-up update call. FeedContentCallback instead calls
 * save and then update on that same proxy.
 */
package com.cc.cribsheet.ws;

import com.cc.cribsheet.model.FeedContentProxy;
import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.utils.Logger;
import com.ls.httpclient.common.ServerCallback;
import com.ls.httpclient.common.ServerResponse;
import com.ls.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedContentLoadMoreCallback implements ServerCallback {

	@Override
	public void onComplete(int theCmdId, ServerResponse theServerResponse) {
		if(!theServerResponse.isEmpty()){
			Logger.logD("FeedContentLoadMoreCallback", "saving feed content into database...");
			JSONObject jsonResponse = (JSONObject) theServerResponse.getData();
			try {
				ServiceResponseVO serviceResponse = VOFactory.createServiceResponseVO(jsonResponse);
				FeedContentProxy proxy = (FeedContentProxy)Model.instance().getProxy("feedcontent.ptoxy");
				// add is used where the first-load callback uses save, so these results go through
				// a separate proxy path.
				proxy.add(serviceResponse);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}

}

/*
 * Handles the server reply for feed content. A non-empty response is parsed and given to the proxy
 * found under "feedcontent.ptoxy", which saves it and then updates. Parse errors are printed and
 * stop the flow before the proxy is touched.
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

public class FeedContentCallback implements ServerCallback {

	@Override
	public void onComplete(int theCmdId, ServerResponse theServerResponse) {
		if(!theServerResponse.isEmpty()){
			Logger.logD("FeedContentCallback", "saving feed content into database...");
			JSONObject jsonResponse = (JSONObject) theServerResponse.getData();
			try {
				ServiceResponseVO serviceResponse = VOFactory.createServiceResponseVO(jsonResponse);
				// This registry key must match the one FeedContentLoadMoreCallback looks up,
				// because both callbacks write to the same proxy.
				FeedContentProxy proxy = (FeedContentProxy)Model.instance().getProxy("feedcontent.ptoxy");
				proxy.save(serviceResponse);
				proxy.update();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
}

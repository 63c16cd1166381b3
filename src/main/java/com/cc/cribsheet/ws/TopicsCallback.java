/*
 * Handles the server reply for topics. A non-empty response is parsed and given to the
 * "topics.proxy" proxy, which saves and then updates. A JSONException prevents both steps and is
 * only printed.
 */
package com.cc.cribsheet.ws;

import com.cc.cribsheet.model.TopicsProxy;
import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.utils.Logger;
import com.ls.httpclient.common.ServerCallback;
import com.ls.httpclient.common.ServerResponse;
import com.ls.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicsCallback implements ServerCallback {

	@Override
	public void onComplete(int theCmdId, ServerResponse theServerResponse) {
		if(!theServerResponse.isEmpty()){
			Logger.logD("TopicsCallback", "saving topics into database...");
			JSONObject jsonResponse = (JSONObject) theServerResponse.getData();
			try {
				ServiceResponseVO serviceResponse = VOFactory.createServiceResponseVO(jsonResponse);
				TopicsProxy proxy = (TopicsProxy)Model.instance().getProxy("topics.proxy");
				proxy.save(serviceResponse);
				proxy.update();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}

}

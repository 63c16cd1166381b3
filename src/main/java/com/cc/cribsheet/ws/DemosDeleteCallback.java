/*
 * Handles the server reply to a demo removal request. A non-empty response is parsed into a
 * ServiceResponseVO and passed to the proxy registered under "demos.proxy", which removes the
 * matching feed through removeFeed. An empty response is ignored. A JSONException is printed and
 * logged, and in that case the proxy is never reached.
 */
package com.cc.cribsheet.ws;

import com.cc.cribsheet.model.DemosProxy;
import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.utils.Logger;
import com.ls.httpclient.common.ServerCallback;
import com.ls.httpclient.common.ServerResponse;
import com.ls.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class DemosDeleteCallback implements ServerCallback{
	
	public final static String TAG = DemosCallback.class.getName();
	
	@Override
	public void onComplete(int theCmdId, ServerResponse theServerResponse) {
		if(!theServerResponse.isEmpty()){
			Logger.logD(TAG, "[ServerResponse] saving demo app in DB");
			// The cast requires the response data to be a JSONObject, and only JSONException is
			// caught below.
			JSONObject jsonResponce = (JSONObject) theServerResponse.getData();
			try {
				ServiceResponseVO serviceResponse = VOFactory.createServiceResponseVO(jsonResponce);
				DemosProxy proxy = (DemosProxy)Model.instance().getProxy("demos.proxy");
				proxy.removeFeed(serviceResponse);
			} catch (JSONException e) {
				e.printStackTrace();
				Logger.logD(TAG, "[DemosCallback Error] " + e.getMessage());
			}
		}
	}

}

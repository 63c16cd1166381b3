/*
 * Handles the server reply for features. A non-empty response is parsed into a ServiceResponseVO,
 * which the proxy registered as "features.proxy" saves and then updates. A JSONException from
 * parsing or saving skips both proxy steps and is only printed.
 */
package com.cc.cribsheet.ws;

import android.util.Log;

import com.cc.cribsheet.model.FeaturesProxy;
import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.ls.httpclient.common.ServerCallback;
import com.ls.httpclient.common.ServerResponse;
import com.ls.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class FeaturesCallback implements ServerCallback {

	@Override
	public void onComplete(int theCmdId, ServerResponse theServerResponse) {
		if(!theServerResponse.isEmpty()){
			Log.d("FeaturesCallback", "saving features into database...");
			JSONObject jsonResponse = (JSONObject) theServerResponse.getData();
			try {
				ServiceResponseVO serviceResponse = VOFactory.createServiceResponseVO(jsonResponse);
				FeaturesProxy proxy = (FeaturesProxy)Model.instance().getProxy("features.proxy");
				// update is reached only when save returns without throwing, so a failed save
				// never triggers an update.
				proxy.save(serviceResponse);
				proxy.update();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
}

/*
 * Handles the server reply for feeds. It saves the parsed response through the "feeds.proxy"
 * proxy, updates it, and then stores the sponsor display name taken from the raw JSON. All three
 * steps share one try block, so any JSONException stops the steps that follow it.
 */
package com.cc.cribsheet.ws;

import com.cc.cribsheet.model.FeedsProxy;
import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.utils.Logger;
import com.ls.httpclient.common.ServerCallback;
import com.ls.httpclient.common.ServerResponse;
import com.ls.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedsCallback implements ServerCallback {
	
	private final static String TAG = FeedsCallback.class.getName();

	@Override
	public void onComplete(int theCmdId, ServerResponse theServerResponse) {
		if(!theServerResponse.isEmpty()){
			Logger.logD("FeedsCallback", "saving feeds into database...");
			JSONObject jsonResponse = (JSONObject) theServerResponse.getData();
			try {
				ServiceResponseVO serviceResponse = VOFactory.createServiceResponseVO(jsonResponse);
				FeedsProxy proxy = (FeedsProxy)Model.instance().getProxy("feeds.proxy");
				proxy.save(serviceResponse);
				proxy.update();
				// getString throws JSONException when "sponsor_display_name" is absent. Save and
				// update have already run by then, so the feeds are stored but no sponsor name is
				// set.
				String sponsorDisplayName = jsonResponse.getString("sponsor_display_name");
				proxy.setSponsorDisplayName(sponsorDisplayName);
				Logger.logD(TAG, "sponsorDisplayName = " + sponsorDisplayName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
}

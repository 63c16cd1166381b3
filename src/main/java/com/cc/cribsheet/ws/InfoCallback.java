/*
 * Handles the server reply for the info page. A non-empty response is parsed and saved through the
 * proxy registered as "infopage.proxy". No update follows, and parse failures are printed without
 * any other effect.
 */
package com.cc.cribsheet.ws;

import com.cc.cribsheet.model.InfopageProxy;
import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.utils.Logger;
import com.ls.httpclient.common.ServerCallback;
import com.ls.httpclient.common.ServerResponse;
import com.ls.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoCallback implements ServerCallback {

	@Override
	public void onComplete(int theCmdId, ServerResponse theServerResponse) {
		if(!theServerResponse.isEmpty()){
			Logger.logD("InfoCallback", "saving infopage into database...");
			JSONObject jsonResponse = (JSONObject) theServerResponse.getData();
			try {
				ServiceResponseVO serviceResponse = VOFactory.createServiceResponseVO(jsonResponse);
				InfopageProxy proxy = (InfopageProxy)Model.instance().getProxy("infopage.proxy");
				proxy.save(serviceResponse);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}

}

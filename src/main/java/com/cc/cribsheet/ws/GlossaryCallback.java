/*
 * Handles the server reply for the glossary. A non-empty response is parsed and saved through the
 * "glossary.proxy" proxy. No update call follows the save, and a JSONException is only printed.
 */
package com.cc.cribsheet.ws;

import com.cc.cribsheet.model.GlossaryProxy;
import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.utils.Logger;
import com.ls.httpclient.common.ServerCallback;
import com.ls.httpclient.common.ServerResponse;
import com.ls.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

public class GlossaryCallback implements ServerCallback {

	@Override
	public void onComplete(int theCmdId, ServerResponse theServerResponse) {
		if(!theServerResponse.isEmpty()){
			Logger.logD("GlossaryCallback", "saving glossary into database...");
			System.currentTimeMillis();
			JSONObject jsonResponse = (JSONObject) theServerResponse.getData();
			try {
				ServiceResponseVO serviceResponse = VOFactory.createServiceResponseVO(jsonResponse);
				GlossaryProxy proxy = (GlossaryProxy)Model.instance().getProxy("glossary.proxy");
				proxy.save(serviceResponse);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	

}

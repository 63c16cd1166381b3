/*
 * Saves the deals sent by the server. A non-empty response's JSON is turned into a
 * ServiceResponseVO, saved through the model's "deals.proxy" proxy, and then applied with update,
 * and the time taken is logged.
 */
package com.cc.cribsheet.ws;

import com.cc.cribsheet.model.DealsProxy;
import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.utils.Logger;
import com.ls.httpclient.common.ServerCallback;
import com.ls.httpclient.common.ServerResponse;
import com.ls.model.Model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ServerCallback to process Server Response and save deals from it in DB.
 *
 */
public class DealsCallback implements ServerCallback
{
    @Override
    public void onComplete(int theCmdId, ServerResponse theServerResponse)
    {
        if (!theServerResponse.isEmpty())
        {
            Logger.logD("DealsCallback",
                        "saving deals into database...");
            long start = System.currentTimeMillis();
            JSONObject jsonResponse = (JSONObject)theServerResponse.getData();

            try
            {
				ServiceResponseVO svo =
					VOFactory.createServiceResponseVO(jsonResponse);
                // The proxy is looked up by name in the Model singleton; the cast assumes the
                // object registered under that name is a DealsProxy.
                DealsProxy dp = (DealsProxy)Model.instance().getProxy(
                    "deals.proxy");
                dp.save(svo);
                dp.update();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // On a parse error nothing is saved and the timing log is skipped; the exception
                // is not passed on.
                return;
            }

            long finish = System.currentTimeMillis();
            Logger.logD("DealsCallback",
                        "deals. db save time : " + (finish - start) + " ms");
        }
    }

}

/*
 * Saves demos from a non-empty server response: the JSON is turned into a ServiceResponseVO and
 * handed to the proxy registered as "demos.proxy".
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

/**
 * ServerCallback to process Server Response and save demos from it in DB.
 *
 */
public class DemosCallback implements ServerCallback
{
    public static final String TAG = DemosCallback.class.getName();

    @Override
    public void onComplete(int theCmdId, ServerResponse theServerResponse)
    {
        // An empty response is ignored, and the stored demos are left as they are.
        if (!theServerResponse.isEmpty())
        {
            Logger.logD(TAG, "[ServerResponse] saving demo app in DB");
            JSONObject jsonResponce = (JSONObject)theServerResponse.getData();

            try
            {
				ServiceResponseVO serviceResponseVO =
					VOFactory.createServiceResponseVO(jsonResponce);
                // The cast assumes the proxy registered under that name is a DemosProxy.
                DemosProxy demosProxy =
                    (DemosProxy)Model.instance().getProxy("demos.proxy");
                demosProxy.save(serviceResponseVO);
            }
            catch (JSONException e)
            {
                // A parse error is printed and logged; nothing is saved and no exception leaves
                // the callback.
                e.printStackTrace();

                Logger.logD(TAG,
                            "[DemosCallback Error] " + e.getMessage());
            }
        }
    }
}

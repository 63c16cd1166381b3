/*
 * Handles the demo user info response. Its JSON is wrapped in a ServiceResponseVO and parsed by
 * GetUserNameInfo into a UserInfoVO, which is stamped with the envelope's last update and then
 * used to reset the database and update the plist.
 */
package com.cc.cribsheet.ws;

import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.model.vo.UserInfoVO;
import com.cc.cribsheet.service.GetUserNameInfo;
import com.cc.cribsheet.viewerp.CribSheetViewerUtils;
import com.cc.cribsheet.viewerp.LoadCribSheetDemos;
import com.ls.httpclient.common.ServerCallback;
import com.ls.httpclient.common.ServerResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ServerCallback that parses demo user info and updates the application data with it.
 *
 */
public class DemoUserInfoCallback implements ServerCallback
{
    @Override
    public void onComplete(int theCmdId, ServerResponse theServerResponse)
    {
        if (!theServerResponse.isEmpty())
        {
            JSONObject jsonResponce = (JSONObject)theServerResponse.getData();

            try
            {
                ServiceResponseVO ServiceResponseVO =
					VOFactory.createServiceResponseVO(jsonResponce);
                GetUserNameInfo getUserNameInfo = new GetUserNameInfo();
                try
                {
                    // Any failure in parsing, the cast or the update is caught below and only
                    // printed, so the caller never sees it.
                    UserInfoVO item =
                        (UserInfoVO)getUserNameInfo.parseContent(ServiceResponseVO);
                    item.setLastUpdate(ServiceResponseVO.getLastUpdate());
                    updateAppicationInfo(item);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    
    private void updateAppicationInfo(UserInfoVO theItem)
    {
    	// The database is cleared before updatePlist runs, and the plist is keyed by the static
    	// LoadCribSheetDemos.userName, not by a name taken from the response.
    	CribSheetViewerUtils.clearDB();
    	CribSheetViewerUtils.updatePlist(theItem, LoadCribSheetDemos.userName);
    }
}

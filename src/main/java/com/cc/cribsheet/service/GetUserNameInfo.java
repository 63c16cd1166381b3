/*
 * Parses the response's JSON object into a UserInfoVO through
 * VOFactory.initApplicationInfoFromJSON.
 */
package com.cc.cribsheet.service;

import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.model.vo.UserInfoVO;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserNameInfo extends WSCommand
{
    public static final String TAG = GetUserNameInfo.class.getName();

    /**
     * Parse the JSON
     */
    @Override
    public Object parseContent(ServiceResponseVO theServiceResponseVO) throws JSONException
    {
        Object content = theServiceResponseVO.getContent();
        // Stays null when there is no content, so callers get null here, unlike the list commands,
        // which return an empty list.
        UserInfoVO userInfoVO = null;

        if (content != null)
        {
            JSONObject contentObj = (JSONObject) content;
            userInfoVO = VOFactory.initApplicationInfoFromJSON(contentObj);
        }

        return userInfoVO;
    }
}

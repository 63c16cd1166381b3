/*
 * Parses the same kind of response as GetDemosCommand but reads its "deleted" array, returning the
 * removed demos as a list of DemosVO. Null content, or a "deleted" key that is missing or null,
 * gives an empty list.
 */
package com.cc.cribsheet.service;

import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.DemosVO;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDemosRemoveCommand extends WSCommand
{
    /**
     * TAG is built from GetDemosCommand's class name, so log lines from both demo commands carry
     * the same tag.
     */
    public static String TAG =GetDemosCommand.class.getName();

    /**
     * Parse the JSON
     */
    @Override
    public Object parseContent(ServiceResponseVO theServiceResponseVO) throws JSONException
    {
        Object content = theServiceResponseVO.getContent();
        List<DemosVO> demos = new ArrayList<DemosVO>();
        Logger.logD(TAG, "Content "+" null");
        if (content != null)
        {
            Logger.logD(TAG, "Content "+" not null");
            JSONObject contentObj = (JSONObject)content;
            if (contentObj.isNull("deleted"))
            {
                return demos;
            }

            // getJSONArray throws JSONException when the value is present but not an array, and
            // the exception goes to the caller.
            JSONArray array = contentObj.getJSONArray("deleted");
            Logger.logD(TAG, "Content array "+array.toString());

            if (array != null)
            {
                int size = array.length();

                for (int i = 0; i < size; i++)
                {
                    // Each element must be a JSON object. The parsed demos are logged and kept in
                    // array order, so for example three deleted entries give a list of three in
                    // the same order.
                    JSONObject object = (JSONObject) array.get(i);
                    DemosVO demoVO = VOFactory.createDemosVO(object);
                    Logger.logD(TAG, demoVO.toString());
                    demos.add(demoVO);
                }
            }
        }


        return demos;
    }

}

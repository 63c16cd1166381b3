/*
 * Parses a response whose content is a JSON object and returns the entries of its
 * "new_and_modified" array as a list of DemosVO built by VOFactory. Null content, or a
 * "new_and_modified" key that is missing or null, gives an empty list. The early return for the
 * key skips the size log.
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

public class GetDemosCommand extends WSCommand 
{
	public static final String TAG = GetDemosCommand.class.getName();

    /**
     * Parse the JSON
     */
    @Override 
    public Object parseContent(ServiceResponseVO theServiceResponseVO) throws JSONException 
    {
    	Object content = theServiceResponseVO.getContent();
		List<DemosVO> demos = new ArrayList<DemosVO>();

    	if (content != null)
    	{
			JSONObject contentObj = (JSONObject)content;
			if (contentObj.isNull("new_and_modified"))
			{
				return demos;
			}
			
    		JSONArray array = contentObj.getJSONArray("new_and_modified");

			if (array != null)
			{
				int size = array.length();

				for (int i = 0; i < size; i++)
				{
					// Each element is cast to JSONObject, so an element that is not an object
					// throws ClassCastException. A JSONException from VOFactory goes to the
					// caller.
					JSONObject object = (JSONObject) array.get(i);
					DemosVO demoVO = VOFactory.createDemosVO(object);
					demos.add(demoVO);
				}
    		}
		}
		
	    Logger.logD(TAG, "demos size: " + demos.size());
		return demos;
    }

}

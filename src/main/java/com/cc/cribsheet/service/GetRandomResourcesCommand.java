/*
 * Command "cmd.getrandomresources" that maps each object in the response's JSON array to a
 * ResourceVO and returns them as an ArrayList.
 */
package com.cc.cribsheet.service;

import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.ResourceVO;
import com.cc.cribsheet.model.vo.ServiceResponseVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRandomResourcesCommand extends WSCommand
{

    public GetRandomResourcesCommand()
    {
        super("cmd.getrandomresources");
    }

    @Override 
    public Object parseContent(ServiceResponseVO theServiceResponseVO) throws JSONException 
    {
    	JSONArray content = (JSONArray)theServiceResponseVO.getContent();
		// Content must be a non-null JSONArray, because length() is called on it directly.
		int size = content.length();

		ArrayList<ResourceVO> result =  new ArrayList<ResourceVO>();
		
		for (int i = 0; i < size; i++)
		{
			// A JSONException while reading an element or building its ResourceVO goes to the
			// caller.
			JSONObject obj = (JSONObject) content.get(i);
			ResourceVO vo = VOFactory.createResourceVO(obj);
			result.add(vo);
		}
		
		return result;
    }
}

/*
 * Command "cmd.getfeedcontent" that maps each object in the response's JSON array to a
 * FeedContentVO through VOFactory and returns them in array order.
 */
package com.cc.cribsheet.service;

import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.FeedContentVO;
import com.cc.cribsheet.model.vo.ServiceResponseVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFeedContentCommand  extends WSCommand
{

    public GetFeedContentCommand()
    {
        super("cmd.getfeedcontent");
    }

    @Override 
    public Object parseContent(ServiceResponseVO theServiceResponseVO) throws JSONException 
    {
    	List<FeedContentVO> result =  new ArrayList<FeedContentVO>();
		
		Object content = theServiceResponseVO.getContent();

		if (content != null)
		{
			// Content must be a JSONArray, since any other type throws ClassCastException. An
			// empty array gives an empty list.
			JSONArray strObject =   (JSONArray)content;
			
			if (strObject != null)
    		{
    			int size = strObject.length();
    			
    			for (int i = 0; i < size; i++)
    			{
    				// A JSONException from VOFactory stops the loop and goes to the caller, so one
    				// bad entry fails the whole parse.
    				JSONObject obj = (JSONObject) strObject.get(i);
    				FeedContentVO vo = VOFactory.createFeedContentVO(obj);
    				result.add(vo);
    			}
    			
            }
    	}

		return result;    	
    }

}

/*
 * Command "cmd.getfeeds" that turns each object in the response's JSON array into a FeedVO and
 * returns the list in array order.
 */
package com.cc.cribsheet.service;

import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.FeedVO;
import com.cc.cribsheet.model.vo.ServiceResponseVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFeedsCommand extends WSCommand 
{

    public GetFeedsCommand()
    {
        super("cmd.getfeeds");
    }

    @Override 
    public Object parseContent(ServiceResponseVO theServiceResponseVO) throws JSONException 
    {
    	List<FeedVO> result =  new ArrayList<FeedVO>();
    	
    	// The cast comes before the null check. Casting null succeeds, so a response without
    	// content still returns the empty list.
    	JSONArray content = (JSONArray)theServiceResponseVO.getContent();
    	if (content != null)
    	{
			int size = content.length();
			
			for (int i = 0; i < size; i++)
			{
				JSONObject obj = (JSONObject) content.get(i);
				FeedVO vo = VOFactory.createFeedVO(obj);
				result.add(vo);
			}

    	}

		return result;
    }

}

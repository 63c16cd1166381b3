/*
 * Command "cmd.getresources" that parses the response's JSON array into SponsoredContentVO deals,
 * returned in array order. Null content gives an empty list.
 */
package com.cc.cribsheet.service;

import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.model.vo.SponsoredContentVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetResourcesCommand  extends WSCommand
{

    public GetResourcesCommand()
    {
        super("cmd.getresources");
    }

    @Override 
    public Object parseContent(ServiceResponseVO theServiceResponseVO)
	    throws JSONException 
    {
		Object content = theServiceResponseVO.getContent();
    	List<SponsoredContentVO> result =  new ArrayList<SponsoredContentVO>();

    	if (content != null)
    	{
    		JSONArray array = (JSONArray) content;
    		int size = array.length();
    		
    		for (int i = 0; i < size; i++)
    		{
    			JSONObject obj = (JSONObject) array.get(i);
    			SponsoredContentVO vo = VOFactory.createSponsoredContentVO(obj);
    			// Setting the deal flag is the only step that sets these results apart from the
    			// features built by GetFeaturesCommand from the same kind of objects.
    			vo.setDeal(true);
    			result.add(vo);
    		}
    	}

		return result;

    }
    
}

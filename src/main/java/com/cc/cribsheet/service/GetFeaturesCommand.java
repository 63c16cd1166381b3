/*
 * Command "cmd.getfeatures" whose response content is a JSON array. Each element becomes a
 * SponsoredContentVO with its deal flag cleared, and the list of features is returned in array
 * order.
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

public class GetFeaturesCommand  extends WSCommand
{

	public GetFeaturesCommand()
	{
		super("cmd.getfeatures");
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
    			// The cleared deal flag sets features apart from the deals that
    			// GetResourcesCommand parses into the same type with the flag set to true.
    			vo.setDeal(false);
    			result.add(vo);
    		}
    	}

		return result;

	}
	
	
}

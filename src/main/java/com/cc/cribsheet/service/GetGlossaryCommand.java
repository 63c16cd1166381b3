/*
 * Command "cmd.getglossary" that builds a GlossaryVO for each object in the response's JSON array.
 * Parse errors are handled inside the method, so it declares no JSONException.
 */
package com.cc.cribsheet.service;

import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.GlossaryVO;
import com.cc.cribsheet.model.vo.ServiceResponseVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGlossaryCommand extends WSCommand 
{
	
    public GetGlossaryCommand()
    {
        super("cmd.getglossary");
    }

    @Override 
    public Object parseContent(ServiceResponseVO theServiceResponseVO)
    {
    	JSONArray content = (JSONArray)theServiceResponseVO.getContent();
    	List<GlossaryVO> result =  new ArrayList<GlossaryVO>();
    	
    	if (content != null)
    	{
			int size = content.length();
			
			for (int i = 0; i < size; i++)
			{
				// The try is inside the loop, so a failing entry is skipped after its stack trace
				// is printed. For example, if the second of three entries fails, the list holds
				// the first and third.
				try
				{
					JSONObject obj = (JSONObject) content.get(i);
					GlossaryVO vo = VOFactory.createGlossaryVO(obj);
					result.add(vo);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

			}
    	}

		return result;
    }
    
}

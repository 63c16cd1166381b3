/*
 * Command "cmd.getinfopage" that parses the response's JSON object into an InfopageVO.
 */
package com.cc.cribsheet.service;

import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.InfopageVO;
import com.cc.cribsheet.model.vo.ServiceResponseVO;

import org.json.JSONException;
import org.json.JSONObject;

public class GetInfopageCommand extends WSCommand
{

    public GetInfopageCommand()
    {
        super("cmd.getinfopage");
    }

    @Override 
    public Object parseContent(ServiceResponseVO theServiceResponseVO)
    {
    	JSONObject content = (JSONObject)theServiceResponseVO.getContent();
    	InfopageVO result =  new InfopageVO();
    	
    	if (content != null)
    	{
			// If VOFactory throws, the stack trace is printed and the empty InfopageVO created
			// above is returned.
			try 
			{
				result = VOFactory.createInfopageVO(content);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
    	}
		return result;
    }
    
}

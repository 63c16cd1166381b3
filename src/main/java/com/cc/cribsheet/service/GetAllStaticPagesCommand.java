/*
 * Web-service command registered under "cmd.getallstaticpages" that turns the response's JSON
 * object into a PagesContainerVO through VOFactory.
 */
package com.cc.cribsheet.service;

import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.PagesContainerVO;
import com.cc.cribsheet.model.vo.ServiceResponseVO;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAllStaticPagesCommand  extends WSCommand
{

    public GetAllStaticPagesCommand()
    {
        super("cmd.getallstaticpages");
    }

    @Override 
    public Object parseContent(ServiceResponseVO theServiceResponseVO) throws JSONException 
    {
    	Object content = theServiceResponseVO.getContent();
		// When the response has no content, the empty container built here is returned rather than
		// null.
		PagesContainerVO conteiner = new PagesContainerVO();

    	if (content != null)
    	{
			JSONObject resp = (JSONObject)theServiceResponseVO.getContent();
    		conteiner = VOFactory.createPagesContainerVO(resp);

    	}
		
		return conteiner;
    }

}

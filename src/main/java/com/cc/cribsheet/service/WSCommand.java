package com.cc.cribsheet.service;

import com.cc.cribsheet.model.factory.WSUrlFactory;
import com.cc.cribsheet.model.factory.ws.BaseUrlFactory;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.utils.Logger;

import java.util.HashMap;

import org.json.JSONException;

public abstract class WSCommand
{

	// Instance variables
	
	private String  methodId;
	
	/**
	 * Static, so one WSUrlFactory is shared by every command instance.
	 */
	private static WSUrlFactory urlFactory = new WSUrlFactory();

	protected WSCommand()
	{
	}

	/**
	 * theMethodId is the key under which WSUrlFactory holds this command's URL factory.
	 */
	protected WSCommand(String theMethodId)
	{
		methodId = theMethodId;
	}

	public abstract Object parseContent(ServiceResponseVO theServiceResponseVO) throws JSONException;

	/*
	 * Build the URL for this command's method from the given parameters
	 */
	public String getMethodUrl(HashMap theParams)
	{
		// This local shadows the static field; it is the per-method BaseUrlFactory chosen by
		// methodId.
		BaseUrlFactory urlFactory = getUrlFactory();
		String url = urlFactory.create(theParams);
		Logger.logD("WSCommand", "url" + url);
		return url;
	}

	/*
	 * Get the factory class of which method to use in order to generate URL
	 * instance class
	 */
	private BaseUrlFactory getUrlFactory()
	{
		return urlFactory.getFactory(this.methodId);
	}
	
	/**
	 * Only the exact, case-sensitive string "expired" counts as expired; null or any other value
	 * returns false.
	 */
	public static boolean isExpired(ServiceResponseVO theResponse)	
	{		
		String jsessionId = null;
		jsessionId = theResponse.getExpiry();
		if(jsessionId != null)
		{
			if(jsessionId.equals("expired"))
			{
				return true;
			}			
		}
		
		return false;
	}
	
	
}

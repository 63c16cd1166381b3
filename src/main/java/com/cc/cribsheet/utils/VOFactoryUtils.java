package com.cc.cribsheet.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**Utilities methods for VOFactories
 */
public class VOFactoryUtils 
{
	/**
	 * Parse the key from JSONObject and return corresponding value
	 * @param theJSONObject
	 * @param theKey
	 * @return String object
	 * @throws JSONException 
	 */
	public static String getStringValue( JSONObject theJSONObject, String theKey ) throws JSONException 
	{
		// Returns null both when the key is absent and when its value is not a String, for example
		// a number or a nested object.
		String result = null;
		if( theJSONObject.has( theKey ) ) {
			Object obj = theJSONObject.get( theKey );
			if( obj instanceof String ) {
				result = (String) obj;
			}
		}
		return result;
	}
	
	/**
	 * Parse the key from JSONObject and return corresponding value
	 * @param theJSONObject
	 * @param theKey
	 * @return Integer object
	 * @throws JSONException 
	 */
	public static Integer getIntegerValue( JSONObject theJSONObject, String theKey ) throws JSONException 
	{
		Integer result = null;
		if( theJSONObject.has( theKey ) ) {
			Object obj = theJSONObject.get( theKey );
			// Only values already held as Integer pass. A value stored as a Long, a Double or a
			// String such as "5" gives null.
			if( obj instanceof Integer )
			{
				result = (Integer) obj;
			}
		}
		return result;
	}
}

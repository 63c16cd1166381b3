/*
 * Turns the JSON reply to a like request into an FBLikeResponse. parse stores the parsed object in
 * responseObj, and getId and getErrorResponse then read that shared field, so they only work after
 * parse has set it. A reply with an "id" field gives a response that holds just that id. Otherwise
 * the fields are read from the nested "error" object (or the top level if it is absent), and the
 * id is cut from the last word of the message.
 */
package com.cc.cribsheet.share.fb;

import com.cc.cribsheet.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class FBLikeHandler {
	private static final String TAG = FBLikeHandler.class.getName();
	private static final String ERROR = "error";
	private static final String MESSAGE = "message";
	private static final String ID = "id";
	private static final String TYPE = "type";
	private static final String CODE = "code";
	
	private JSONObject responseObj;
	
	public FBLikeResponse parse(String theResponse) throws JSONException {
		FBLikeResponse resp;
		// A null reply yields an empty response rather than an exception; text that is not valid
		// JSON throws JSONException from the next line.
		if (theResponse == null) {
			resp = new FBLikeResponse();
		} else {
			responseObj = new JSONObject(theResponse);
			String objId = getId();
			if(objId != null){
				resp = new FBLikeResponse();
				resp.setId(objId);
			}else{
				if(responseObj.has(ERROR)){
					// Narrows responseObj to the nested error so getErrorResponse reads message,
					// type and code from inside it.
					responseObj = responseObj.getJSONObject(ERROR);
				}
				resp = getErrorResponse();
			}
		}
		return resp;
	}	
	
	private String getId() throws JSONException{
		String resp = null;
		if(responseObj.has(ID)){
			resp = responseObj.getString(ID);
		}
		return resp;
	}
	private FBLikeResponse getErrorResponse() throws JSONException{
		FBLikeResponse resp = new FBLikeResponse();
		
		String message = null;
		if(responseObj.has(MESSAGE)){
			message = responseObj.getString(MESSAGE);
			Logger.logE(TAG, "[getErrorResponse] message = " + message);
			resp.setMessage(message);
		}
		
		if(responseObj.has(TYPE)){
			String type = responseObj.getString(TYPE);
			resp.setType(type);
		}
		
		if(responseObj.has(CODE)){
			// getInt throws JSONException if "code" is not numeric, and parse passes that on.
			int code = responseObj.getInt(CODE);
			resp.setCode(code);
		}
		
		// the id is taken from the last word of the error message
		if(message != null){
			// For the message "Already liked 123", lastIndexOf gives 13 and the substring from 14
			// is "123"; with no space it returns -1, so the whole message becomes the id.
			int space = message.lastIndexOf(" ");
			int max = message.length();
			String id = message.substring(space + 1, max).trim();
			resp.setId(id);
		}
		
		return resp;
	}
	
}

/*
 * Carries one form submission: a feature id and a map from field id to answer. SubmitManager
 * builds it and Agent.setupSubmitForm consumes it.
 */
package com.cc.cribsheet.ws;

import java.util.Map;

public class FormData {
	
	private String featureId;
	private Map<String, String> params; 
	
	public FormData(String theFeatureId, Map<String, String> theParams) {
		super();
		featureId = theFeatureId;
		// The caller's map is kept as given, not copied.
		params = theParams;

	}

	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * @return the featureId
	 */
	public String getFeatureId() {
		return featureId;
	}
	
	

}

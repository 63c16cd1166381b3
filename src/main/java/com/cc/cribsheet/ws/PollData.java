/*
 * Carries one poll answer as three strings. SubmitManager fills question with the question id and
 * answer with the chosen option id before handing it to Agent.setupSubmitPoll.
 */
package com.cc.cribsheet.ws;

public class PollData {
	private String featureId;
	private String question;
	private String answer;
	
	public PollData(String theFeatureId, String theQuestion, String theAnswer) {
		super();
		featureId = theFeatureId;
		question = theQuestion;
		answer = theAnswer;
	}
	
	
	/**
	 * @return the featureId
	 */
	public String getFeatureId() {
		return featureId;
	}
	/**
	 * @return the question
	 */
	public String getQuestion() {
		return question;
	}
	/**
	 * @return the answer
	 */
	public String getAnswer() {
		return answer;
	}

}

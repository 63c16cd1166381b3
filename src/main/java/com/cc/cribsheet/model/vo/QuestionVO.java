/*
 * Holds a poll question: its id, text, choices and responses, plus the chosen choice id, a submit
 * status, the owning feature id and a flurryKey string. The copy constructor clones only the id,
 * the text and the choice list, so the submit fields of a copy start at their defaults.
 */
package com.cc.cribsheet.model.vo;

import com.cc.cribsheet.model.SubmitStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class QuestionVO {
	
	public static final String ID = "id";
	public static final String TEXT = "text";
	public static final String CHOICES = "choices";
	public static final String RESPONSES = "responses";
	public static final String FLURRY_KEY = "flurryProperyKey";
	private Integer id;
	private String text;
	private List<ChoicesVO> choices;
	private List<QuestionResponseVO> responses;
	
	/**
	 * Primitive int behind Integer accessors, so it reads 0 until set.
	 */
	private int choiceId;
	private SubmitStatusEnum submitStatus;
	private int featureId;
	private String flurryKey;
	
	public String toString(){
		
		return "| "+text+" | "+flurryKey+" |";
	
	}
	
	
	public int getFeatureId() {
		return featureId;
	}

	public void setFeatureId(int featureId) {
		this.featureId = featureId;
	}

	public QuestionVO(){
		
	}
	/**
	 * Copies the id and text and builds a new list holding the same ChoicesVO objects. Adding or
	 * removing choices in the copy does not affect the source, but changing a shared choice does.
	 * The source's choices must be non-null.
	 */
	public QuestionVO(QuestionVO theQuestionVO) {
		id = theQuestionVO.getId();
		text = theQuestionVO.getText();
		choices = new ArrayList<ChoicesVO>();
		choices.addAll(theQuestionVO.getChoices());
	}

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public List<ChoicesVO> getChoices() {
		return choices;
	}
	public void setChoices(List<ChoicesVO> choices) {
		this.choices = choices;
	}

	public List<QuestionResponseVO> getResponses() {
		return responses;
	}


	public void setResponses(List<QuestionResponseVO> responses) {
		this.responses = responses;
	}

	/**
	 * Returns the int choiceId boxed as an Integer; it is 0 until set.
	 */
	public Integer getChoiseId() {
		return choiceId;
	}

	/**
	 * Unboxes into the int field, so a null argument throws a NullPointerException.
	 */
	public void setChoceId(Integer choiceId) {
		this.choiceId = choiceId;
	}

	public SubmitStatusEnum getSubmitStatus() {
		return submitStatus;
	}

	public void setSubmitStatus(SubmitStatusEnum submitStatus) {
		this.submitStatus = submitStatus;
	}

	public String getFlurryKey() {
		return flurryKey;
	}

	public void setFlurryKey(String flurryKey) {
		this.flurryKey = flurryKey;
	}
}

/*
 * Holds one answer choice of a question: its id, text, answer count, the id of the question it
 * belongs to, and whether it is currently selected.
 */
package com.cc.cribsheet.model.vo;

public class ChoicesVO {

	/**
	 * String constants naming the id and text entries; nothing in this class reads them.
	 */
	public static final String ID = "id";
	public static final String TEXT = "text";
	
	private Integer id;
	private String text;
	private Integer answers;
	
	private Integer questionId;
	private boolean isSelected;
	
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
	public Integer getAnswers() {
		return answers;
	}
	public void setAnswers(Integer theAnswers) {
		answers = theAnswers;
	}
	public Integer getQuestionId() {
		return questionId;
	}
	public void setQuestionId(Integer theQuestionId) {
		questionId = theQuestionId;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}

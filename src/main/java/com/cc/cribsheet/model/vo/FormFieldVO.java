/*
 * Describes one form field: its id, its parent and address ids, its field type, its name and its
 * list of options, plus the values gathered when the form is submitted, namely an answer, a text
 * value, a chosen option id and a SubmitStatusEnum status. The feature id ties the field to its
 * form and can be set through either setFormId or setFeatureId. Every accessor stores and returns
 * references as given, with no checks.
 */
package com.cc.cribsheet.model.vo;

import com.cc.cribsheet.model.SubmitStatusEnum;

import java.util.ArrayList;
import java.util.List;

public class FormFieldVO {
	
	public static final String ID = "id";
	public static final String PARENT_ID = "parent_id";
	public static final String ADDRESS_ID = "address_id";
	public static final String FIELD_TYPE = "field_type";
	public static final String FIELD_NAME = "field_name";
	public static final String OPTIONS = "options";
	
	/**
	 * The two field type values named here; fieldType itself is a free string and is not checked
	 * against them.
	 */
	public static final String FIELD_TYPE_SELECT = "select";
	public static final String FIELD_TYPE_TEXT = "text";
	
	/**
	 * Primitive int, so it reads 0 until one of its two setters is called.
	 */
	private int featureId;
	private Integer id;
	private Integer parentID;
	private Integer addressID;
	private String fieldType;
	private String fieldName;
	/**
	 * Starts as an empty list, so getOptions returns a usable list unless setOptions replaces it
	 * with null.
	 */
	private List<OptionVO> options = new ArrayList<OptionVO>();
	
	//-- to submit
	private String answer;
	private String textValue;
	private Integer optionId;
	private SubmitStatusEnum status;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getParentID() {
		return parentID;
	}
	public void setParentID(Integer parentID) {
		this.parentID = parentID;
	}
	public Integer getAddressID() {
		return addressID;
	}
	public void setAddressID(Integer addressID) {
		this.addressID = addressID;
	}
	public String getFieldType() {
		return fieldType;
	}
	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public List<OptionVO> getOptions() {
		return options;
	}
	public void setOptions(List<OptionVO> options) {
		this.options = options;
	}
	public String getTextValue() {
		return textValue;
	}
	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}
	public Integer getOptionId() {
		return optionId;
	}
	public void setOptionId(Integer optionId) {
		this.optionId = optionId;
	}
	/**
	 * Writes the same featureId field as setFeatureId, unboxing the Integer, so passing null
	 * throws a NullPointerException.
	 */
	public void setFormId(Integer theFormId) {
		featureId = theFormId;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String theAnswer) {
		answer = theAnswer;
	}
	public int getFeatureId() {
		return featureId;
	}
	public void setFeatureId(int featureId) {
		this.featureId = featureId;
	}
	public SubmitStatusEnum getStatus() {
		return status;
	}
	public void setStatus(SubmitStatusEnum status) {
		this.status = status;
	}
	/**
	 * Lists every field, including featureId and status, in bracketed name=value form; options
	 * prints through the list's own toString.
	 */
	@Override
	public String toString() {
		return "FormFieldVO [id=" + id + ", parentID=" + parentID
				+ ", addressID=" + addressID + ", fieldType=" + fieldType
				+ ", fieldName=" + fieldName + ", options=" + options
				+ ", answer=" + answer + ", textValue=" + textValue
				+ ", optionId=" + optionId + ", featureId=" + featureId
				+ ", status=" + status + "]";
	}
}

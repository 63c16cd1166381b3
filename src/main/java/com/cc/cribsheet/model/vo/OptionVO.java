package com.cc.cribsheet.model.vo;

/**
 * One option of a select form field. isSelected is a plain flag that reads false until it is set.
 */
public class OptionVO {

	private Integer id;
	private String text;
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
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}

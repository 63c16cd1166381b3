package com.cc.cribsheet.model.vo;

/**
 * The answer count of one choice of a poll question. id is the choice id as the server's key
 * string, so readers parse it themselves.
 */
public class QuestionResponseVO {

	private String id;
	private Integer count;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
}

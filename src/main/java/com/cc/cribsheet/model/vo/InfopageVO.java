package com.cc.cribsheet.model.vo;

/**
 * The info page: its HTML content and the server's update time. Both stay null until set.
 */
public class InfopageVO {

	private String content;
	private String updatedTime;
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setUpdatedTime(String updatedTime) {
		this.updatedTime = updatedTime;
	}
}

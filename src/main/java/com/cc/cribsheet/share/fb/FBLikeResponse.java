package com.cc.cribsheet.share.fb;

/**
 * The parsed answer of a Facebook like: the like's id, or the error's message, type and code.
 */
public class FBLikeResponse {

	private String id;
	private String message;
	private String type;
	private int code;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setCode(int code) {
		this.code = code;
	}
}

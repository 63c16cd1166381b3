package com.cc.cribsheet.model.vo;

/**
 * A share target: its icon and name. The icon is a plain Object; the reader casts it.
 */
public class ShareAppVO {

	private Object icon;
	private String name;
	
	public Object getIcon() {
		return icon;
	}
	public String getName() {
		return name;
	}
}

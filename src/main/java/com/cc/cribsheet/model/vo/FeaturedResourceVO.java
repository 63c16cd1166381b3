/*
 * Describes a featured resource by its page name, resource id and ad image, with a fixed title
 * shared by all instances.
 */
package com.cc.cribsheet.model.vo;

public class FeaturedResourceVO {

	private static final String title = "featured resource";
	private String pageName;
	private Integer resourceId;
	private String adImage;
	
	/**
	 * Static, so the title is read from the class and is the same for every instance.
	 */
	static public String getTitle(){
		
		return title;
		
	}
	
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	public String getPageName() {
		return pageName;
	}
	/**
	 * The parameter is named pageId, but it is stored as the resource id.
	 */
	public void setResourceId(Integer pageId) {
		this.resourceId = pageId;
	}
	public Integer getResourceId() {
		return resourceId;
	}

	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}
	public String getAdImage() {
		return adImage;
	}

	
	
}

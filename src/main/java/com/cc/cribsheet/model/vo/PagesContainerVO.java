/*
 * Wraps a list of PageCategoryVO entries together with an image URL prefix string; both are stored
 * and returned as given.
 */
package com.cc.cribsheet.model.vo;

import java.util.List;

public class PagesContainerVO {

	/**
	 * Entry names for the page list and the prefix; the entry for the list is called categories,
	 * not pages.
	 */
	public static final String CATEGORIES = "categories";
	public static final String IMAGE_URL_PREFIX = "image_url_prefix";
	
	private String imageUrlPrefix;
	private List<PageCategoryVO> pages;
	
	public String getImageUrlPrefix() {
		return imageUrlPrefix;
	}
	public void setImageUrlPrefix(String imageUrlPrefix) {
		this.imageUrlPrefix = imageUrlPrefix;
	}
	public List<PageCategoryVO> getPages() {
		return pages;
	}
	public void setPages(List<PageCategoryVO> pages) {
		this.pages = pages;
	}
	
	
	
	
}

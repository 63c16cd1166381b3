package com.cc.cribsheet.model.vo;

import java.util.List;

/**
 * A category of topics with its pages. pages stays null until setPages is called.
 */
public class PageCategoryVO implements Comparable<PageCategoryVO>{

	private Integer id;
	private String name;
	private List<PageVO> pages;
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<PageVO> getPages() {
		return pages;
	}

	public void setPages(List<PageVO> pages) {
		this.pages = pages;
	}

	/**
	 * Orders by name ignoring case, like PageVO and FeedCategotyVO. name must be set on both.
	 */
	@Override
	public int compareTo(PageCategoryVO another) {
		return getName().compareToIgnoreCase(another.getName());
	}
}

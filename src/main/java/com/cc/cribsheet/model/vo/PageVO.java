/*
 * Represents a page with an id, a parent id, a name, longhand text and an image base, plus type,
 * viewed and deal flags. Equality and hashing use the numeric id, while compareTo orders pages by
 * name ignoring case, so hashed collections and sorted lists key pages differently.
 */
package com.cc.cribsheet.model.vo;

public class PageVO implements Comparable<PageVO>{
	
	public static final String ID = "id";
	public static final String PARENT_ID = "parent_id";
	public static final String LONGHAND = "longhand";
	public static final String NAME = "name";
	public static final String IMAGE_BASE = "image_base";
	
	private Integer id;
	private Integer parentId;
	private String longhand;
	private String name;
	private String imageBase;
	/**
	 * Defaults: isPage is true and type is PageType.TOPIC (4) until a setter changes them.
	 */
	private boolean isPage = true;
	private int type = PageType.TOPIC;
	private int loadsId;
	private boolean isViewed;
	private boolean hasDeal;
	
	/**
	 * Int codes for the type field, from 0 to 4; setType takes any int and does not check the
	 * range.
	 */
	public class PageType {
		public static final int IMAGE = 0;
		public static final int PHOTOS = 1;
		public static final int TIPS = 2;
		public static final int GLOSSARY = 3;
		public static final int TOPIC = 4;
	}
	
	public String toString(){
		
		return "| "+id+" | "+parentId+" | "+loadsId+" | "+name+" | "+longhand+" |";
	
	}
	
	/**
	 * Returns true for the same reference; otherwise it casts and compares ids by int value, so
	 * two pages with id 7 held in different Integer objects are equal. The argument must be a
	 * PageVO, and both ids must be non-null.
	 */
	@Override
	public boolean equals(Object another) {
		return this == another? true : this.id.intValue() == ((PageVO)another).id.intValue();
	}
	
	/**
	 * Returns the unboxed id, so pages that are equal under equals always share a hash code; the
	 * id must be set first.
	 */
	@Override
	public int hashCode() {
		return id;
	}
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public String getLonghand() {
		return longhand;
	}

	public void setLonghand(String longhand) {
		this.longhand = longhand;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getImageBase() {
		return imageBase;
	}
	
	public void setImageBase(String imageBase) {
		this.imageBase = imageBase;
	}
	
	public void setPage(boolean isPage) {
		this.isPage = isPage;
	}
	
	public boolean isPage() {
		return isPage;
	}
	/**
	 * Orders by name ignoring case, so two pages with different ids named "Home" and "home"
	 * compare as 0 while equals returns false.
	 */
	@Override
	public int compareTo(PageVO another) {
		return getName().compareToIgnoreCase(another.getName());
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
	public void setHasDeal(boolean hasDeal) {
		this.hasDeal = hasDeal;
	}
	public boolean isHasDeal() {
		return hasDeal;
	}
	public int getLoadsId() {
		return loadsId;
	}
	public void setLoadsId(int loadsId) {
		this.loadsId = loadsId;
	}

	public boolean isViewed() {
		return isViewed;
	}
	public void setViewed(boolean isViewed) {
		this.isViewed = isViewed;
	}
}

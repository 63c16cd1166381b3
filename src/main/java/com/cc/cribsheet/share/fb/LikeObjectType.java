/*
 * Kinds of likeable content, each pairing a numeric key with the lowercase name used to build the
 * liked object's URL.
 */
package com.cc.cribsheet.share.fb;

public enum LikeObjectType {
	STORY(Constatnts.STORY, "story"), FEATURE(Constatnts.FEATURE, "feature"), DEAL(Constatnts.DEAL, "deal");
	
	private int key;
	private String name;
	
	private LikeObjectType(int theKey, String theName){
		key = theKey;
		name = theName;
	}

	public int getKey() {
		return key;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * Keys kept as int constants.
	 */
	public static final class Constatnts{
		public static final int STORY = 0;
		public static final int FEATURE = 1;
		public static final int DEAL = 2;
	}	
}

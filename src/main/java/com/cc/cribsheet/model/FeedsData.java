/*
 * Holds a feed list, a map of feeds by integer key, per-category feed lists, display categories
 * and a list of new feeds for other code to fill and read. Each getter returns the held collection
 * itself, so changes made through it change this object, and each setter replaces the stored
 * reference.
 */
package com.cc.cribsheet.model;

import com.cc.cribsheet.model.vo.FeedVO;
import com.cc.cribsheet.view.vo.FeedDisplayable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container class for feeds data.
 */
public class FeedsData {

	private List<FeedVO> listFeeds;
	private Map<Integer, FeedVO> mapFeeds;
	private Map<String, List<FeedVO>> mapFeedsByCat;
	private List<FeedDisplayable> listCategories;
	private List<FeedVO> newFeeds;

	
	/**
	 * All five collections start empty, so the getters return non-null values until a setter
	 * stores null.
	 */
	public FeedsData() {
		listFeeds = new ArrayList<FeedVO>();
		mapFeeds = new HashMap<Integer, FeedVO>();
		mapFeedsByCat = new HashMap<String, List<FeedVO>>();
		listCategories = new ArrayList<FeedDisplayable>();
		newFeeds = new ArrayList<FeedVO>();
	}

	
	public Map<Integer, FeedVO> getMapFeeds() {
		return mapFeeds;
	}

	public void setMapFeeds(Map<Integer, FeedVO> mapFeeds) {
		this.mapFeeds = mapFeeds;
	}

	public List<FeedVO> getListFeeds() {
		return listFeeds;
	}

	public void setListFeeds(List<FeedVO> listFeeds) {
		this.listFeeds = listFeeds;
	}

	public Map<String, List<FeedVO>> getMapFeedsByCat() {
		return mapFeedsByCat;
	}

	public void setMapFeedsByCat(Map<String, List<FeedVO>> mapFeedsByCat) {
		this.mapFeedsByCat = mapFeedsByCat;
	}

	public List<FeedDisplayable> getListCategories() {
		return listCategories;
	}

	public void setListCategories(List<FeedDisplayable> listCategories) {
		this.listCategories = listCategories;
	}

	public List<FeedVO> getNewFeeds() {
		return newFeeds;
	}

	public void setNewFeeds(List<FeedVO> newFeeds) {
		this.newFeeds = newFeeds;
	}

	

	
	
}

package com.cc.cribsheet.model;

import com.cc.cribsheet.db.DatabaseFacade;
import com.cc.cribsheet.db.LoadsDao;
import com.cc.cribsheet.db.TopicsCategotyDao;
import com.cc.cribsheet.db.TopicsDao;
import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.LoadsVO;
import com.cc.cribsheet.model.vo.PageCategoryVO;
import com.cc.cribsheet.model.vo.PageVO;
import com.cc.cribsheet.model.vo.PagesContainerVO;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.cc.cribsheet.service.GetAllStaticPagesCommand;
import com.ls.model.Proxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Keeps three in-memory indexes over the topic tables: by image name, by category id, and by topic
 * id. update() rebuilds them from the database, and the constructor runs it once.
 */
public class TopicsProxy extends Proxy {

	public static final   String NAME                          = "topics.proxy";
	private static final   String TAG         = TopicsProxy.class.getName();
	// map content of topics by image name [key md-FullImageFileName { e.g. md-Topic@2x.jpg }]
	private               Map<String, PageVO>             imageByTopicsMap     = new HashMap<String, PageVO>();
	// map content of topics by section/category id [key category Id]
	private 			  Map<Integer, List<Integer>> 	  topicsByCategoryMap  = new HashMap<Integer, List<Integer>>();
	// map content of topics id map PageVO data
	private               Map<Integer, PageVO>            topicsMap            = new HashMap<Integer, PageVO>();
	private 			  boolean 					      isTopicsAvailable    = false;

	public TopicsProxy() {
		super( NAME );
		update();
	}

	public List<PageCategoryVO> getCategories() {
		TopicsCategotyDao dao = new TopicsCategotyDao();
		List<PageCategoryVO> result = dao.getAllCategories();
		// Sorts the DAO's list in place, using PageCategoryVO's own ordering.
		Collections.sort(result);
		return result;
	}

	public void updateTopicViedState(int theId, boolean isViewedTrue) {
		TopicsDao topicsDao = new TopicsDao();
		topicsDao.updateViewedState(theId,isViewedTrue);
	}

	/**
	 * Get topic by image name
	 * @param theImageName
	 * @return
	 */
	public PageVO getTopicByImage( String theImageName ) {
		return imageByTopicsMap.containsKey( theImageName ) ? imageByTopicsMap.get( theImageName ) : null;
	}

	/**
	 * get list of topics by category
	 * @param theCategoryId
	 * @return
	 */
	public List<PageVO> getTopics( Integer theCategoryId ) {
		List<Integer> topicsIdList = topicsByCategoryMap.get( theCategoryId );
		// if topic type not found
		List<PageVO> result = new ArrayList<PageVO>();
		// A missing category makes the proxy reload every map from the database and look once
		// more. An id that is still unknown costs a full reload on each call and returns an empty
		// list.
		if ( topicsIdList == null ) {
			// try to update Map
			update();
			// try get topic one more time
		 	topicsIdList = topicsByCategoryMap.get( theCategoryId );
			// if topic again not found
			if ( topicsIdList == null ) {
				return result;
			}
		}		
		int size                = topicsIdList.size();
		// get each topic by id and add it to the result list
		for ( int index = 0; index < size; index++ ) {
			Integer topicId = topicsIdList.get( index );
			// get topic by id
			PageVO topic = getTopic( topicId );	
			result.add( topic );
		}
		// Topics come back in PageVO's natural order, not in stored id order.
		Collections.sort( result );		
		return result;
	}
	
	/**
	 * Update state of proxy
	 */
	public void update() {
		// The flag becomes true only once some category has at least one page. It stays false when
		// there are no categories or they are all empty.
		isTopicsAvailable = false; 
		long timeStart = System.currentTimeMillis();
		// clear maps
		topicsByCategoryMap.clear();
		imageByTopicsMap.clear();
		topicsMap.clear();						
		List<PageCategoryVO> categoryList = getCategories();				
		// each categories
		int size = categoryList.size();
		for ( int categoryIndex = 0; categoryIndex < size; categoryIndex++ )  {
			PageCategoryVO category = categoryList.get( categoryIndex );
			List<Integer> topicsIdList = new ArrayList<Integer>();
			// get all banner image's name from topics
			List<PageVO> topicList    = category.getPages();
			int topicSize             = topicList.size();
			for ( int topicIndex = 0; topicIndex < topicSize; topicIndex++ ) {
				PageVO topic = topicList.get( topicIndex );
				topicsIdList.add( topic.getId() );
				// topics map
				topicsMap.put( topic.getId(), topic );				
				String imageName = "md-" + topic.getImageBase().replace( ".jpg", "@2x.jpg" );
				imageByTopicsMap.put( imageName, topic );
				isTopicsAvailable = true;
			}
			// An empty category still gets an empty list, so getTopics() finds it and does not
			// trigger a reload.
			topicsByCategoryMap.put( category.getId(), topicsIdList );			
		}
	}

	/**
	 * Get mapping of topic ids by category id
	 * @return
	 */
	public Map<Integer, List<Integer>> getTopicToResourceMap() { 
		// Returns the live map, which update() and clearTopicsMapn() change in place.
		return topicsByCategoryMap;
	}

	/**
	 * save response in the DB
	 */
	public void save( ServiceResponseVO serviceResponse ) {		
		// The load record is written first so that getLastLoad() below returns its id.
		LoadsVO loadsVo  = VOFactory.createLoadsVO( serviceResponse, LoadContentTypeEnum.TOPICS );
		LoadsDao loadsDao = new LoadsDao();
		loadsDao.save( loadsVo );
		
		GetAllStaticPagesCommand cmd = new GetAllStaticPagesCommand();
		PagesContainerVO result = null;
		try {
			result = (PagesContainerVO)cmd.parseContent(serviceResponse);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
		
		TopicsDao topicsDao = new TopicsDao();
		// Both tables are emptied before the transaction opens, outside it.
		topicsDao.clearTable();		
		TopicsCategotyDao categoryDao = new TopicsCategotyDao();
		categoryDao.clearTable();
		
		// This is the id of the load saved above. It is stored with every topic row.
		int loadsId = loadsDao.getLastLoad(LoadContentTypeEnum.TOPICS).getId();
		List<PageCategoryVO> listCategories = result.getPages();
		DatabaseFacade facade = DatabaseFacade.instance();
		try
        {
            // All inserts share one transaction. They are kept only if setTransactionSuccesfull()
            // is reached, and the finally block always ends the transaction and closes the
            // database.
            facade.open();
            facade.beginTransactions();
            for (PageCategoryVO categoryVo:listCategories){
            	TopicsCategotyDao.saveData(categoryVo);
            	List<PageVO> listPages = categoryVo.getPages();
            	for(PageVO pageVo:listPages){
            		TopicsDao.saveData(loadsId, pageVo);
            	}
            }
            facade.setTransactionSuccesfull();
        }
        finally
        {
            facade.endTransactions();
            facade.close();
        }
										
	}

	/**
	 * get topic object by id. Allow pull a topic by key from a temp map  
	 * @param theTopicId
	 * @return
	 */
	public PageVO getTopic( Integer theTopicId ) {
		return topicsMap.get( theTopicId );
	}
	
	/**
	 * Check if such a key in a map
	 * @param key
	 * @return
	 */
	public boolean containsKeyTopic(int key) {
		boolean  isContains = topicsMap.containsKey(key);
		return isContains;
	}

	/**
	 * Get temp map of topics
	 * @return
	 */
	public Map<Integer, PageVO> getTopicsMap() {
		// Returns the live map, not a copy.
		return topicsMap;
	}

	/**
	 * Clear map
	 */
	public void clearTopicsMapn() {
		// isTopicsAvailable is left unchanged here.
		topicsMap.clear();
		imageByTopicsMap.clear();
		topicsByCategoryMap.clear();
	}

	/**
	 * return state of proxy. If false - data for topics not available( used cached version  )
	 * @return
	 */
	public boolean isTopicsAvailable() {
		return isTopicsAvailable;
	}

	/**
	 * Return ALL saved topic
	 * @return
     */
	public List<PageVO> getAllTopics(){
		TopicsDao dao = new TopicsDao();
		return dao.getAllVisibleTopics();
	}

}

/*
 * Reads and writes rows of table_topics through the shared DatabaseFacade singleton. The two query
 * methods open the facade, walk the cursor row by row, turn each row into a PageVO with getData,
 * and close both cursor and facade in a finally block, so a failing query still releases them.
 * Each update method opens the facade for one single-column write keyed by topic_id, and
 * showAllTopic repeats that write for every item it is given. saveData is static and neither opens
 * nor closes the facade, leaving that to its caller.
 */
package com.cc.cribsheet.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.cc.cribsheet.model.TopicsDripManager;
import com.cc.cribsheet.model.vo.PageVO;
import com.cc.cribsheet.model.vo.TopicDripVO;

import java.util.ArrayList;
import java.util.List;

public class TopicsDao extends BaseDao
{
	private final static String TAG = TopicsDao.class.getName();
	
	/**
	 * Returns only rows with toShow = 1; if none match, moveToFirst returns false and the list
	 * comes back empty.
	 */
	public List<PageVO> getAllVisibleTopics()
	{
		List<PageVO> listTopics = new ArrayList<PageVO>();
		DatabaseFacade facade =  DatabaseFacade.instance();
		Cursor cursor = null;
		try
		{
			facade.open(); 
			
			String whereClause = "toShow = 1";
			cursor = facade.getAllRecords("table_topics", null, whereClause);
		
			for(boolean ok = cursor.moveToFirst(); ok; ok = cursor.moveToNext())
			{
				PageVO vo = getData(cursor);
				listTopics.add(vo);
			}
			
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
			facade.close();
		}
		
		return listTopics;
	}
	
	/**
	 * Uses the same row mapping as getAllVisibleTopics but keeps only one parent_id; for example,
	 * category 5 gives the where clause parent_id=5 and toShow = 1.
	 */
	public List<PageVO> getTopicsByCategoty(int theCategoryId)
	{
		List<PageVO> listTopics = new ArrayList<PageVO>();
		DatabaseFacade facade = DatabaseFacade.instance();
		Cursor cursor = null;
		try
		{
			facade.open();
			
			String whereClause = "parent_id=" + theCategoryId + " and toShow = 1";
			cursor = facade.getAllRecords("table_topics", null, whereClause);
			
			for(boolean ok = cursor.moveToFirst(); ok; ok = cursor.moveToNext())
			{
				PageVO vo = getData(cursor);
				listTopics.add(vo);
			}
		}
		finally
		{
			if(cursor != null)
			{
				cursor.close();
			}
			facade.close();
		}
		
		return listTopics;
	}
	
	/**
	 * Writes viewed as 1 for true and 0 for false on the row whose topic_id equals theID.
	 */
	public void updateViewedState(int theID, boolean isViewedTrue)
	{
		DatabaseFacade facade = DatabaseFacade.instance();		
		try
		{
			facade.open();	
			
			String whereClause = "topic_id" + " = " + theID;
			ContentValues dataToSave = new ContentValues();
			dataToSave.put("viewed", (isViewedTrue) ? 1 : 0);
			facade.update("table_topics", whereClause, dataToSave);
		}
		finally
		{
			facade.close();
		}
	}
	
	/**
	 * Writes isViewedTrue into the toShow column as 1 or 0. Both query methods filter on toShow,
	 * so writing 0 hides the topic from them.
	 */
	public void updateShowState(int theID, boolean isViewedTrue)
	{
		DatabaseFacade facade = DatabaseFacade.instance();		
		try
		{
			facade.open();	
			
			String whereClause = "topic_id" + " = " + theID;
			ContentValues dataToSave = new ContentValues();
			dataToSave.put("toShow", (isViewedTrue) ? 1 : 0);
			facade.update("table_topics", whereClause, dataToSave);
		}
		finally
		{
			facade.close();
		}
	}
	
	/**
	 * Each item triggers its own updateShowState call, so the facade is opened and closed once per
	 * topic. An empty list writes nothing.
	 */
	public void showAllTopic(List<TopicDripVO> listTopicsDrip)
	{
		int size = listTopicsDrip.size();
		for(int i = 0; i < size; i++)
		{
			TopicDripVO topicDripVO = listTopicsDrip.get(i);
			int id = topicDripVO.getId();
			updateShowState(id, true);
		}
	}
	
	/**
	 * Inserts one topic row tagged with theLoadsId. toShow is always stored as 1 and viewed as 1
	 * or 0.
	 */
	public static void saveData(int theLoadsId, PageVO theTopicVO)
	{
		ContentValues dataToSave = new ContentValues();
		dataToSave.put("topic_id", theTopicVO.getId());
		
		TopicsDripManager manager = TopicsDripManager.getInstance();
		manager.containsTopic(theTopicVO.getId());
		dataToSave.put("toShow", 1);
		
		dataToSave.put("image_base", theTopicVO.getImageBase());
		dataToSave.put("longhand", theTopicVO.getLonghand());
		dataToSave.put("name", theTopicVO.getName());		
		dataToSave.put("parent_id", theTopicVO.getParentId());
		dataToSave.put("loads_id", theLoadsId);
		dataToSave.put("viewed", (theTopicVO.isViewed()) ? 1 : 0);
		
		DatabaseFacade.instance().save("table_topics", dataToSave);
	}
	
	/**
	 * Reads the current cursor row by column name. viewed maps to true only when the stored value
	 * is exactly 1, so 0 or any other number becomes false.
	 */
	private PageVO getData(Cursor theCursor)
	{
		int indexId = theCursor.getColumnIndex("topic_id");
		int indexImageBase = theCursor.getColumnIndex("image_base");
		int indexLoadsId = theCursor.getColumnIndex("loads_id");
		int indexLonghand = theCursor.getColumnIndex("longhand");
		int indexName = theCursor.getColumnIndex("name");
		int indexParentId = theCursor.getColumnIndex("parent_id");
		int indexIsViewed = theCursor.getColumnIndex("viewed");

		int id = theCursor.getInt(indexId);
		String imageBase = theCursor.getString(indexImageBase);
		int loadsId = theCursor.getInt(indexLoadsId);
		String longhand = theCursor.getString(indexLonghand);
		String name = theCursor.getString(indexName);
		int parentId = theCursor.getInt(indexParentId);
		int isViewed = theCursor.getInt(indexIsViewed);
		
		PageVO result = new PageVO();
				
		result.setId(id);
		result.setImageBase(imageBase);
		result.setLoadsId(loadsId);
		result.setLonghand(longhand);
		result.setName(name);
		result.setParentId(parentId);
		result.setType(4);
		result.setViewed((isViewed == 1) ? true : false);

		return result;
	}
	
	public void clearTable()
	{
		deleteLoadsById("table_topics");
		deleteAll("table_topics");
	}

}

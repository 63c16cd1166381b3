/*
 * Stores page categories in table_topic_categories and reads them back, each with its pages
 * attached through a TopicsDao lookup on the category id. getAllCategories opens the facade, maps
 * every row through getData, and closes cursor and facade in finally. saveData inserts one row,
 * and clearTable empties the table through BaseDao.deleteAll.
 */
package com.cc.cribsheet.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.cc.cribsheet.model.vo.PageCategoryVO;
import com.cc.cribsheet.model.vo.PageVO;

import java.util.ArrayList;
import java.util.List;

public class TopicsCategotyDao extends BaseDao{
    
    public static final String TAG = TopicsCategotyDao.class.getName();

    public List<PageCategoryVO> getAllCategories() {
	DatabaseFacade facade = DatabaseFacade.instance();
	List<PageCategoryVO> listCategories = new ArrayList<PageCategoryVO>();
	Cursor cursor = null;
	try {
	    facade.open();
	    cursor = facade.getAllRecords(Tables.TopicsCategory.NAME, null, null);
	    for (boolean moved = cursor.moveToFirst(); moved; moved = cursor.moveToNext()) {
		PageCategoryVO pageCategory = getData(cursor);
		listCategories.add(pageCategory);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	    facade.close();
	}
	return listCategories;
    }
    
    /**
     * Writes the category's own id, the same value getData later hands to TopicsDao to find its
     * pages.
     */
    public static void saveData(final PageCategoryVO thePageCategory) {
	ContentValues values = new ContentValues();
	values.put(Tables.TopicsCategory.COLUMN_ID, thePageCategory.getId());
	values.put(Tables.TopicsCategory.COLUMN_NAME, thePageCategory.getName());
	DatabaseFacade.instance().save(Tables.TopicsCategory.NAME, values);
    }
    
    private PageCategoryVO getData(final Cursor cursor) {
	int indexId = cursor.getColumnIndex(Tables.TopicsCategory.COLUMN_ID);
	int indexName = cursor.getColumnIndex(Tables.TopicsCategory.COLUMN_NAME);
	
	int id = cursor.getInt(indexId);
	String name = cursor.getString(indexName);

	PageCategoryVO pageCategory = new PageCategoryVO();
	pageCategory.setId(id);
	pageCategory.setName(name);
	
	// Runs one TopicsDao query per category row.
	TopicsDao dao = new TopicsDao();
	List<PageVO> listPages = dao.getTopicsByCategoty(id);
	pageCategory.setPages(listPages);
	return pageCategory;
    }
    
    public void clearTable() {
	deleteAll(Tables.TopicsCategory.NAME);
    }

}

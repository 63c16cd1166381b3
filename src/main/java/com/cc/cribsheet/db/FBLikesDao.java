/*
 * Stores and looks up pairs of an item id and an fb id in table_fb_likes, keyed by item_id. Each
 * method opens the shared DatabaseFacade, does a single save, delete or query, and closes the
 * facade again in a finally block, without a transaction.
 */
package com.cc.cribsheet.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.cc.cribsheet.model.vo.LikeVO;
import com.cc.cribsheet.utils.Logger;

/**
 * This class will be used in accessing 'table_fb_likes' table
 * 
 */
public class FBLikesDao {
	private static final String TAG = FBLikesDao.class.getName();

	/**
	 * Inserts a new row without checking for an existing one. contains is the separate check for
	 * an item id.
	 */
	public void save(int theItemId, String theFbId) {
		final DatabaseFacade dbFac = DatabaseFacade.instance();
        try {
            dbFac.open();
            ContentValues values = new ContentValues();
            values.put("item_id", theItemId);
            values.put("fb_id", theFbId);
            dbFac.save("table_fb_likes", values);
        } finally {
            dbFac.close();
        }
	}

    public void remove(int theItemId) {
        final DatabaseFacade dbFac = DatabaseFacade.instance();
        try {
            dbFac.open();
            final String query = "item_id" + " = " + theItemId;
            // Removes every row with this item id. The number of rows returned is only logged, so
            // zero matches is not treated as an error.
            final int deleted = dbFac.delete("table_fb_likes", query);
            Logger.logE(TAG, "[remove] deleted = " + deleted);
        } finally {
            dbFac.close();
        }
    }
    
    /**
     * The finally block still closes the facade after the return value has been computed.
     */
    public boolean contains(int theItemId) {
        final DatabaseFacade dbFac = DatabaseFacade.instance();
        try {
            dbFac.open();
            final String query = "item_id" + " = " + theItemId;
            boolean isExist = dbFac.containsRecord("table_fb_likes", query, new String[] { "item_id" });
            return isExist;
        } finally {
            dbFac.close();
        }
    }

    /**
     * Only the first matching row is read. When no row matches, the returned LikeVO is a new
     * object with nothing set, never null.
     */
    public LikeVO getLikeVO(int theItemId) {
        final LikeVO vo = new LikeVO();
        final DatabaseFacade dbFac = DatabaseFacade.instance();
        Cursor cursor = null;
        try {
            dbFac.open();
            final String query = "item_id" + " = " + theItemId;
            cursor = dbFac.getAllRecords("table_fb_likes", null, query);
            boolean isNextExists = cursor.moveToFirst();
            if (isNextExists) {
                final int itemId = cursor.getColumnIndex("item_id");
                final int idIndex = cursor.getColumnIndex("fb_id");
                final int item_id =  cursor.getInt(itemId);
                final String fb_id = cursor.getString(idIndex);
                vo.setFbId(fb_id);
                vo.setItemId(item_id);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            dbFac.close();
        }
        return vo;
    }
}

/*
 * Gives the DAOs in this package shared delete helpers, built on the DatabaseFacade singleton.
 * Each helper opens the facade and closes it in a finally block. Exceptions are logged rather than
 * thrown, so callers see only a zero result or no effect.
 */
package com.cc.cribsheet.db;

import android.database.Cursor;

import com.cc.cribsheet.utils.Logger;

class BaseDao {

	private static final String TAG = BaseDao.class.getName();
	
	/**
	 * Deletes every row inside a transaction and returns the number of rows the facade reports. It
	 * returns 0 if anything throws, and in that case the transaction is ended without being marked
	 * successful.
	 */
	protected int deleteAll (String theTableName) {
		int result = 0;
		DatabaseFacade facade = DatabaseFacade.instance();
		try {
			facade.open();
			facade.beginTransactions();
			result = facade.delete(theTableName, null);
			facade.setTransactionSuccesfull();
		} catch (Exception e) {
			Logger.logE(TAG, "[delete] Exception : " + e.getMessage());
		} finally {
			facade.endTransactions();
			facade.close();
		}
		return result;
	}
	
	/**
	 * Reads loads_id from the table, but only the first row is used. That row's id is passed to
	 * LoadsDao.deleteLoadsById, and an empty table deletes nothing.
	 */
	protected void deleteLoadsById(String theTableName) {
		LoadsDao dao = new LoadsDao();
		DatabaseFacade facade = DatabaseFacade.instance();
		int indexLoadId;
		int loadId;
		Cursor cursor = null;
		try {
			facade.open();			
			cursor = facade.getAllRecords(theTableName, new String[] {"loads_id"}, null);
			if (cursor.moveToFirst()) {
				indexLoadId = cursor.getColumnIndex("loads_id");
				loadId = cursor.getInt(indexLoadId);
				dao.deleteLoadsById(loadId);
			}
		} catch (Exception e) {
			Logger.logE(TAG, "[delete] Exception : " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (cursor != null) cursor.close();
			facade.close();
		}
	}
}

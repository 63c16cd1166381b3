/*
 * Stores feed entries in table_feed_content and reads them back as FeedContentVO objects. save
 * writes a batch inside one transaction through saveData and queues each stored entry's thumbnail
 * with ImageLoaderManager. Readers open the shared DatabaseFacade, map rows through getData, and
 * close the cursor and the facade in finally blocks. Single lookups key on feed_content_id, while
 * removal groups entries by feed_id.
 */
package com.cc.cribsheet.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import com.cc.cribsheet.ImageLoaderManager;
import com.cc.cribsheet.model.vo.FeedContentVO;
import com.cc.cribsheet.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Class is database wrapper for storing feed content.
 */

public class FeedContentDao extends BaseDao {
    
    private static final String TAG = FeedContentDao.class.getName();

	// save list
    public void save( int theLoadsId, List<FeedContentVO> theList) {
		// Saves the whole batch in one transaction; a null list throws before the database is
		// touched. An entry whose insert raises SQLiteConstraintException is logged and skipped,
		// and the loop moves on. Any other exception skips setTransactionSuccesfull, so the
		// transaction is not marked successful. A thumbnail is queued only after its entry's
		// insert returns, and only when both the URL and the loader manager are non-null.
		if (theList == null) {
			throw new IllegalArgumentException("FeedContentVO argument can't be null");
		}
		DatabaseFacade databaseFacade = DatabaseFacade.instance();
		try {
			databaseFacade.open();
			databaseFacade.beginTransactions();
			ImageLoaderManager loaderService = ImageLoaderManager.getManager();
			for (FeedContentVO feedContent : theList) {

				try {
					saveData(theLoadsId, feedContent);
					String imageUrl = feedContent.getThumb();
					if (imageUrl != null && loaderService != null) {
						loaderService.addToQueue(imageUrl);
					}

				} catch (SQLiteConstraintException e) {
					e.printStackTrace();
				}

			}

			databaseFacade.setTransactionSuccesfull();
		} finally {

			databaseFacade.endTransactions();
			databaseFacade.close();

		}
	}

	/**
	 * Returns entries newest first by date, passing theCount to getAllRecords as the row count.
	 */
	public List<FeedContentVO> getFeedContent(int theCount) {
		List<FeedContentVO> listFeedContent = new ArrayList<FeedContentVO>();
		
		DatabaseFacade databaseFacade = DatabaseFacade.instance();
		Cursor cursor = null;
		try {
			databaseFacade.open();

			cursor = databaseFacade.getAllRecords("table_feed_content", null, null, "date" + " desc", theCount);

			for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {
				FeedContentVO feed = getData(cursor);
				listFeedContent.add(feed);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			databaseFacade.close();
		}
		return listFeedContent;
	}

	/**
	 * Returns every entry ordered by date with no direction given, which SQL sorts ascending.
	 */
	public List<FeedContentVO> getFeedContent() {
		List<FeedContentVO> listFeedContent = new ArrayList<FeedContentVO>();
		DatabaseFacade databaseFacade = DatabaseFacade.instance();
		Cursor cursor = null;
		try {
			databaseFacade.open();
			cursor = databaseFacade.getAllRecords("table_feed_content", null,
					null, "date");
			for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor
					.moveToNext()) {
				FeedContentVO feed = getData(cursor);
				listFeedContent.add(feed);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			databaseFacade.close();
		}
		return listFeedContent;
	}

	/**
	 * Looks up one entry by feed_content_id, not feed_id, and returns null when no row matches.
	 */
	public FeedContentVO getFeedContentById(int theFeedId) {
		FeedContentVO returnData = null;
		DatabaseFacade databaseFacade = DatabaseFacade.instance();
		Cursor cursor = null;
		try {
			databaseFacade.open();
			String whereClause = "feed_content_id"
					+ " = " + theFeedId;

			cursor = databaseFacade.getAllRecords("table_feed_content", null,
					whereClause);
			if (cursor.moveToFirst()) {
				returnData = getData(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			databaseFacade.close();
		}
		return returnData;
	}

	/**
	 * Deletes every entry of one feed, matched by feed_id, inside a transaction that is marked
	 * successful only if the delete returns.
	 */
	public void removeFeedContentByFeedID(int theFeedID) {
		Logger.logD(TAG,
				"[removeFeedContentByFeedID] remove feed content from DB by id = "
						+ theFeedID);
		DatabaseFacade databaseFacade = DatabaseFacade.instance();
		try {
			databaseFacade.open();
			databaseFacade.beginTransactions();
			String whereClause = "feed_id" + " = "
					+ theFeedID;

			databaseFacade.delete("table_feed_content", whereClause);

			databaseFacade.setTransactionSuccesfull();
		} finally {
			databaseFacade.endTransactions();
			databaseFacade.close();
		}

	}

	/**
	 * Maps the current row to a FeedContentVO. The cursor must be on a row, and the query must
	 * include all of these columns. Here brief_matches_full is read as an int.
	 */
	private FeedContentVO getData(Cursor theCursor) {
		int columnFeedContentId = theCursor
				.getColumnIndex("feed_content_id");
		int columnBriefMatchesFull = theCursor
				.getColumnIndex("brief_matches_full");
		int columnContentBrief = theCursor
				.getColumnIndex("content_brief");
		int columnContentFull = theCursor
				.getColumnIndex("content_full");
		int columnDate = theCursor.getColumnIndex("date");
		int columnFeedId = theCursor.getColumnIndex("feed_id");
		int columnLink = theCursor.getColumnIndex("link");
		int columnLoadsId = theCursor.getColumnIndex("loads_id");
		int columnThumb = theCursor.getColumnIndex("thumb");
		int columnTitle = theCursor.getColumnIndex("title");

		int feedContentId = theCursor.getInt(columnFeedContentId);
		int briefMatchesFull = theCursor.getInt(columnBriefMatchesFull);
		String contentBrief = theCursor.getString(columnContentBrief);
		String contentFull = theCursor.getString(columnContentFull);
		int date = theCursor.getInt(columnDate);
		int feedID = theCursor.getInt(columnFeedId);
		String link = theCursor.getString(columnLink);
		int loadsId = theCursor.getInt(columnLoadsId);
		String thumb = theCursor.getString(columnThumb);
		String title = theCursor.getString(columnTitle);

		FeedContentVO returnData = new FeedContentVO();
		returnData.setId(feedContentId);
		returnData.setBriefMatchesFull(briefMatchesFull);
		returnData.setContentBrief(contentBrief);
		returnData.setContentFull(contentFull);
		returnData.setDate(date);
		returnData.setFeedID(feedID);
		returnData.setLink(link);
		returnData.setLoadsId(loadsId);
		returnData.setThumb(thumb);
		returnData.setTitle(title);

		return returnData;
	}

	/**
	 * Builds one insert row from the entry. The id is unboxed with intValue, so it must not be
	 * null. save calls this inside its open transaction.
	 */
	private void saveData(int theLoadsId, FeedContentVO theFeedContent) {

		ContentValues cv = new ContentValues();
		
		cv.put("feed_content_id", theFeedContent.getId().intValue());
		cv.put("brief_matches_full", theFeedContent.getBriefMatchesFull());
		cv.put("content_brief",
				theFeedContent.getContentBrief());
		cv.put("content_full",
				theFeedContent.getContentFull());
		cv.put("date", theFeedContent.getDate());
		cv.put("feed_id", theFeedContent.getFeedID());
		cv.put("link", theFeedContent.getLink());
		cv.put("thumb", theFeedContent.getThumb());
		cv.put("title", theFeedContent.getTitle());
		cv.put("loads_id", theLoadsId);

		DatabaseFacade.instance().save("table_feed_content", cv);

	}

	/**
	 * Empties the table with the two inherited BaseDao helpers, running deleteLoadsById first and
	 * then deleteAll.
	 */
	public void clearFeedContent() {

		this.deleteLoadsById("table_feed_content");
		this.deleteAll("table_feed_content");

	}
}

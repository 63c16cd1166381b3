/*
 * Keeps the table_feeds rows in step with incoming feed lists and reads them back in the shapes
 * the views use. save reconciles a list against the stored ids inside one transaction: matching
 * rows are updated, unknown ones are inserted, and stored ids missing from the list are deleted.
 * The row count read before writing decides whether inserted rows get the news flag. Readers turn
 * each row into a FeedVO through getData, or into a per-category FeedDisplayable through
 * getFeedDisplayable. Most methods open the shared DatabaseFacade instance and close it in a
 * finally block.
 */
package com.cc.cribsheet.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.cc.cribsheet.model.FeedsData;
import com.cc.cribsheet.model.vo.FeedVO;
import com.cc.cribsheet.utils.Logger;
import com.cc.cribsheet.view.vo.FeedDisplayable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FeedDao extends BaseDao {

	private static final String TAG = FeedDao.class.getName();
	/**
	 * Row count taken at the start of each save and read by saveData; zero means the table was
	 * empty before this save, so its inserts are not marked new.
	 */
	private int counter = 0;

	/**
	 * Holds the two feed names that save, getAllNewsFeeds and getAllFeeds skip, and the 1/0 values
	 * written to the news column.
	 */
	private class Constants {

		public static final String FIELD_COUNT = "count";
		public static final String TYPE_FEATURES = "features";
		public static final String TYPE_RESOURCES = "resources";
		public static final int NEW_FEED = 1;
		public static final int OLD_FEED = 0;
		public static final String NULL_FILD = "-1";

	}

	public FeedDao() {
	}

	/**
	 * Example: with stored ids 1, 2 and 3 and an incoming list of ids 2 and 4, row 2 is updated,
	 * row 4 is inserted with news = 1 because the counter was 3, and rows 1 and 3 are deleted. A
	 * null list throws and an empty list returns before anything is touched.
	 */
	public void save(final int theLoadsId, final List<FeedVO> theList) {
		if (theList == null) {
			throw new IllegalArgumentException("FeedVO argument can't be null");
		}

		if (theList.size() == 0) {
			return;
		}
		
		// Read before any insert so that the rows this call adds do not change the new-or-old
		// decision.
		counter = getFeedsCounter();

		DatabaseFacade facade = DatabaseFacade.instance();
		try {

			facade.open();
			facade.beginTransactions();

			// Starts as every stored id; each id seen in the incoming list is removed, so whatever
			// is left is deleted after the loop.
			List<Integer> theFeedsToDelete = getAllFeedsId();
			// Entries named features or resources are skipped before their id is removed from the
			// delete list, so a stored row with such an id is deleted rather than kept.
			for (FeedVO feed : theList) {
				if (feed.name.equalsIgnoreCase(Constants.TYPE_FEATURES)
						|| feed.name
								.equalsIgnoreCase(Constants.TYPE_RESOURCES)) {
					continue;
				}
				if (containData(feed.getId())) {
					// update
					theFeedsToDelete.remove(feed.getId());
					updateFeed(theLoadsId, feed);
				} else {
					saveData(theLoadsId, feed);
				}
			}
			int deleteListSize = theFeedsToDelete.size();
			if (deleteListSize > 0) {
				deleteNotUsedField(theFeedsToDelete);
			}
			// Reached only when every update, insert and delete finished without throwing.
			facade.setTransactionSuccesfull();

		} finally {
			facade.endTransactions();
			facade.close();
		}

	}

	/**
	 * Scans feed_id from every row in cursor order; the result is a mutable list that save edits
	 * in place.
	 */
	private List<Integer> getAllFeedsId() {
		List<Integer> listTopics = new ArrayList<Integer>();

		Cursor cursor = null;
		DatabaseFacade facade = DatabaseFacade.instance();
		try {

			facade.open();

			String[] theColumns = { "feed_id" };

			cursor = facade.getAllRecords("table_feeds", theColumns, null);
			boolean moved = cursor.moveToFirst();
			while (moved) {

				int indexId = cursor.getColumnIndex("feed_id");

				int id = cursor.getInt(indexId);
				listTopics.add(id);

				moved = cursor.moveToNext();
			}

		} finally {
			if (cursor != null)
				cursor.close();
			facade.close();
		}
		return listTopics;
	}

	/**
	 * Issues one delete per id rather than a single IN clause; a null list throws and an empty
	 * list deletes nothing.
	 */
	private void deleteNotUsedField(List<Integer> theFeedID) {
		if (theFeedID == null) {
			throw new IllegalArgumentException("FeedVO argument can't be null");
		}

		DatabaseFacade facade = DatabaseFacade.instance();
		try {

			facade.open();

			for (Integer feedID : theFeedID) {
				String whereClause = "feed_id" + " = " + feedID;
				facade.delete("table_feeds", whereClause);
			}

		} finally {

			facade.close();
		}

	}

	/**
	 * Rewrites every column except feed_id and is_turned, so the user's on/off choice survives a
	 * refresh. It also resets news to 0, so a feed stays flagged new only until a later save sees
	 * it again.
	 */
	private void updateFeed(final int theLoadsId, final FeedVO theFeed) {
		DatabaseFacade facade = DatabaseFacade.instance();
		try {
			facade.open();

			String whereClause = "feed_id" + " = "
					+ theFeed.getId().intValue() + " ";

			ContentValues values = new ContentValues();

			values.put("icon", theFeed.getIcon());
			values.put("loads_id", theLoadsId);
			values.put("name", theFeed.getName());
			values.put("type", theFeed.getType());
			values.put("category", theFeed.getCategory());
			values.put("news", Constants.OLD_FEED);
			
			facade.update("table_feeds", whereClause, values);

		} finally {
			facade.close();
		}
	}

	/**
	 * Delegates the count to the facade, restricted to the feed_id column with no where clause.
	 */
	public int getFeedsCounter() {
		DatabaseFacade facade = DatabaseFacade.instance();
		try {
			facade.open();
			return facade.getFeedCounter("table_feeds", null, new String[] {"feed_id"});
		} finally {
			facade.close();
		}		
	}
	
	@SuppressWarnings("unused")
	public List<FeedVO> getAllFeeds() {
		List<FeedVO> listTopics = new ArrayList<FeedVO>();

		Cursor cursor = null;
		DatabaseFacade facade = DatabaseFacade.instance();
		try {
			facade.open();

			String[] theColumns = null;
			String whereClause = null;

			cursor = facade.getAllRecords("table_feeds", theColumns, whereClause);
			boolean moved = cursor.moveToFirst();
			while (moved) {

				FeedVO feed = getData(cursor);
				if (feed.name.equalsIgnoreCase(Constants.TYPE_RESOURCES)
						|| feed.name.equalsIgnoreCase(Constants.TYPE_FEATURES)) {
					moved = cursor.moveToNext();

					continue;
				}

				listTopics.add(feed);
				moved = cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			facade.close();
		}
		return listTopics;
	}

	/**
	 * Builds every view of the table in one pass over all rows, with no name filtering. Rows with
	 * a category go into the per-category map. Rows without one become standalone entries in
	 * listCategories. If two rows share an id, the map keeps the later one while the list keeps
	 * both.
	 */
	public FeedsData getAllFeedsData() {

		FeedsData data = new FeedsData();

		List<FeedVO> listFeeds = new ArrayList<FeedVO>();
		Map<Integer, FeedVO> mapFeeds = new HashMap<Integer, FeedVO>();

		Map<String, List<FeedVO>> mapFeedsByCat = new HashMap<String, List<FeedVO>>();
		List<FeedDisplayable> listCategories = new ArrayList<FeedDisplayable>();

		List<FeedVO> newFeeds = new ArrayList<FeedVO>();

		Cursor cursor = null;
		DatabaseFacade facade = DatabaseFacade.instance();
		try {

			facade.open();

			String[] theColumns = null;
			String whereClause = null;

			cursor = facade.getAllRecords("table_feeds", theColumns, whereClause);
			boolean moved = cursor.moveToFirst();
			while (moved) {

				FeedVO feed = getData(cursor);
				listFeeds.add(feed);
				mapFeeds.put(feed.getId().intValue(), feed);

				addFeedToMap(mapFeedsByCat, listCategories, feed);

				if (feed.isNew()) {
					newFeeds.add(feed);
				}

				moved = cursor.moveToNext();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			facade.close();

		}

		data.setListFeeds(listFeeds);
		data.setMapFeeds(mapFeeds);
		data.setListCategories(listCategories);
		data.setMapFeedsByCat(mapFeedsByCat);
		data.setNewFeeds(newFeeds);

		return data;
	}

	@SuppressWarnings("unused")
    private void fillCategoriesSelection(Map<String, List<FeedVO>> mapFeedsByCat, List<FeedDisplayable> listCategories) {
	    int size = listCategories.size();
	    Logger.logE(TAG,"[fillCategoriesSelection] listCategories size : " + size);
	    for (int i = 0; i < size; i++) {
	        FeedDisplayable displayable = listCategories.get(i);
	        Logger.logE(TAG,"[fillCategoriesSelection] displayable.getTitle : " + displayable.getTitle());
            List<FeedVO> listFeeds = mapFeedsByCat.get(displayable.getTitle());
            if(listFeeds != null) {
                int feedsSize = listFeeds.size();
                for (int j = 0; j < feedsSize; j++) {
                    FeedVO feed = listFeeds.get(j);
                    Logger.logE(TAG,"[fillCategoriesSelection] feed.getCategory : " + feed.getCategory());
                    Logger.logE(TAG,"[fillCategoriesSelection] feed.isTurnedOn : " + feed.isTurnedOn());
                    if(feed.isTurnedOn()){
                        int selected = displayable.getSelected();
                        selected++;
                        displayable.setSelected(selected);
                    }
                }
            }
        }
	}

	/**
	 * A category that is null or only whitespace counts as none, and the feed is listed on its own
	 * instead of under a category key. Feeds in the same category are appended in cursor order.
	 */
	private void addFeedToMap(Map<String, List<FeedVO>> mapFeedsByCat,
			List<FeedDisplayable> listCategories, FeedVO vo) {
		String category = vo.getCategory();

		if (category != null && category.trim().length() > 0) {
			if (!mapFeedsByCat.containsKey(category)) {
				List<FeedVO> listFeedsTmp = new ArrayList<FeedVO>();
				listFeedsTmp.add(vo);
				mapFeedsByCat.put(category, listFeedsTmp);
			} else {
				List<FeedVO> listFeedsTmp = mapFeedsByCat.get(category);
				if (listFeedsTmp != null) {
					listFeedsTmp.add(vo);
				}
			}
		} else {
			addCategoryToList(listCategories, vo);
		}

	}

	/**
	 * Standalone entries use type 1, take the feed's name as title and keep the feed id and on/off
	 * state. updateVisibilityTransaction later writes back only entries of this type.
	 */
	private void addCategoryToList(List<FeedDisplayable> listCategories,
			FeedVO vo) {
		String category = vo.getName();
		FeedDisplayable displayable = new FeedDisplayable();

		displayable.setFeedType(vo.getType());
		displayable.setTitle(category);
		displayable.setType(1);
		displayable.setIconUrl(vo.getIcon());

		displayable.setId(vo.getId());
		displayable.setTurnedOn(vo.isTurnedOn());

		displayable.setFeedsCount(0);

		listCategories.add(displayable);
	}

	/**
	 * Returns rows whose news column is 1, that is, rows inserted by a save that ran while the
	 * table already had rows, minus the features and resources names.
	 */
	public List<FeedVO> getAllNewsFeeds() {
		List<FeedVO> listTopics = new ArrayList<FeedVO>();

		Cursor cursor = null;
		DatabaseFacade facade = DatabaseFacade.instance();
		try {

			facade.open();

			String whereClause = "news" + " = "
					+ Constants.NEW_FEED;

			cursor = facade.getAllRecords("table_feeds", null, whereClause);
			boolean moved = cursor.moveToFirst();
			while (moved) {
				FeedVO feed = getData(cursor);
				if (feed.name.equalsIgnoreCase(Constants.TYPE_RESOURCES)
						|| feed.name.equalsIgnoreCase(Constants.TYPE_FEATURES)) {
					moved = cursor.moveToNext();
					continue;
				}
				listTopics.add(feed);
				moved = cursor.moveToNext();
				
				Logger.logE(TAG, feed.toString());
				
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			facade.close();

		}
		return listTopics;
	}

	/**
	 * Builds one type 0 entry per distinct non-empty category, leaving type 1 standalone entries
	 * to getAllFeedsData. Entries follow the order of the DISTINCT query, and the elapsed time is
	 * logged.
	 */
	public List<FeedDisplayable> getCategories() {
		Long startTime = System.currentTimeMillis();

		List<FeedDisplayable> feedsList = new ArrayList<FeedDisplayable>();

		Cursor cursor = null;
		Cursor cursorCategory = null;
		DatabaseFacade facade = DatabaseFacade.instance();
		try {

			facade.open();

			facade.beginTransactions();
			// In SQL, NULL != '' is not true, so this drops both empty and null categories.
			final String categoryQuery = "SELECT DISTINCT category"
					+ " FROM table_feeds where"
					+ " category != ?";

			List<String> tempCat = new ArrayList<String>();
			cursor = facade.query(categoryQuery, new String[] { "" });
			boolean moved = cursor.moveToFirst();
			while (moved) {
				int indexCategory = cursor
						.getColumnIndex("category");
				String category = cursor.getString(indexCategory);

				tempCat.add(category);
				moved = cursor.moveToNext();
			}

			final String[] catArray = new String[tempCat.size()];
			for (int i = 0; i < catArray.length; i++) {
				catArray[i] = tempCat.get(i);
			}

			// Example: for a category with three feeds, two of them with is_turned = 1, the row
			// has count 3 and selected 2. Icon and type come from one randomly chosen row, so they
			// can differ between calls.
			for (int i = 0; i < catArray.length; i++) {
				final String catName = catArray[i];
				// one random feed per category, with the category's feed count and turned-on count
				final String query = "SELECT * ,  (SELECT COUNT(feed_id) FROM (SELECT DISTINCT feed_id FROM table_feeds where category = ?)) as count, "
						+ "(select count(is_turned) from table_feeds where is_turned=1 and category = ?) as selected FROM "
						+ "table_feeds"
						+ " WHERE "
						+ "category"
						+ " = ? ORDER BY RANDOM() LIMIT 1";

				cursorCategory = facade.query(query, new String[] { catName,
						catName, catName });

				boolean move = cursorCategory.moveToFirst();
				if (move) {
					FeedDisplayable feed = getFeedDisplayable(cursorCategory);
					feedsList.add(feed);
				}

				// Closed and nulled on each pass so that the finally block only closes a cursor
				// left open by an exception.
				if (cursorCategory != null) {
					cursorCategory.close();
					cursorCategory = null;
				}
			}
			facade.setTransactionSuccesfull();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (cursorCategory != null) {
				cursorCategory.close();
			}
			facade.endTransactions();
			facade.close();
		}

		Long endTime = System.currentTimeMillis();
		Logger.logD(TAG, "Get feed cat Time = " + (endTime - startTime));
		return feedsList;
	}

	/**
	 * true selects rows with is_turned = 1 and false selects rows with 0. Names are not filtered
	 * here.
	 */
	public List<FeedVO> getFeeds(final boolean isTurnedOn) {

		List<FeedVO> listTopics = new ArrayList<FeedVO>();

		Cursor cursor = null;
		DatabaseFacade facade = DatabaseFacade.instance();
		try {

			facade.open();
			facade.beginTransactions();
			final int turned = isTurnedOn ? 1 : 0;

			String whereClause = "is_turned" + " = " + turned;

			cursor = facade.getAllRecords("table_feeds", null, whereClause);
			boolean moved = cursor.moveToFirst();
			while (moved) {
				FeedVO feed = getData(cursor);
				listTopics.add(feed);
				moved = cursor.moveToNext();
			}

			facade.setTransactionSuccesfull();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			facade.endTransactions();
			facade.close();

		}

		return listTopics;
	}

	/**
	 * Only keys in theKeyUpdate are looked up; a key with no list in the map is skipped. All
	 * writes share one transaction and touch only is_turned.
	 */
	public void feedsUpdate(Set<String> theKeyUpdate,
			Map<String, List<FeedVO>> theFeeds) {
		DatabaseFacade facade = DatabaseFacade.instance();
		Cursor cursor = null;
		try {
			facade.open();
			facade.beginTransactions();

			for (String key : theKeyUpdate) {
				List<FeedVO> feeds = theFeeds.get(key);
				if (feeds == null) {
					continue;
				}

				for (FeedVO feedVO : feeds) {
					final int id = feedVO.getId();
					final boolean isSelected = feedVO.isTurnedOn();
					final int turned = isSelected ? 1 : 0;

					String whereClause = "feed_id" + "=" + id;
					ContentValues values = new ContentValues();
					values.put("is_turned", turned);

					facade.update("table_feeds", whereClause, values);
				}
			}

			facade.setTransactionSuccesfull();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			facade.endTransactions();
			facade.close();
		}
	}

	public void updateVisibilityByID(final int theID, final boolean isSelected) {
		DatabaseFacade facade = DatabaseFacade.instance();
		try {
			facade.open();
			facade.beginTransactions();
			final int turned = isSelected ? 1 : 0;
			String whereClause = "feed_id" + " = " + theID;

			ContentValues values = new ContentValues();
			values.put("is_turned", turned);
			facade.update("table_feeds", whereClause, values);

			facade.setTransactionSuccesfull();
		} finally {
			facade.endTransactions();
			facade.close();
		}
	}

	/**
	 * Only type 1 entries, the standalone feeds from addCategoryToList, are written. Category
	 * entries built by getCategories are ignored.
	 */
	public void updateVisibilityTransaction(List<FeedDisplayable> theMarkItem) {
		DatabaseFacade facade = DatabaseFacade.instance();
		Cursor cursor = null;
		try {
			facade.open();
			facade.beginTransactions();

			for (FeedDisplayable key : theMarkItem) {
				if (key.getType() != 1) {
					continue;
				}

				final boolean isSelected = key.isTurnedOn();
				final int turned = isSelected ? 1 : 0;

				String whereClause = "feed_id" + "=" + key.getId();
				ContentValues values = new ContentValues();
				values.put("is_turned", turned);

				facade.update("table_feeds", whereClause, values);

			}

			facade.setTransactionSuccesfull();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			facade.endTransactions();
			facade.close();
		}
	}

	/**
	 * Does not open or close the facade itself, so it relies on the caller, here save, having it
	 * open.
	 */
	private static boolean containData(final int theFeedId) {
		String whereClause = "feed_id" + " = " + theFeedId;

		DatabaseFacade facade = DatabaseFacade.instance();
		return facade.containsRecord("table_feeds", whereClause, new String[] {"feed_id"});
	}

	/**
	 * New rows always start switched on (is_turned 1), so their stories show until the user turns
	 * them off. The new flag depends on the counter that save read before writing.
	 */
	private void saveData(final int theLoadsId, final FeedVO theFeed) {
		// Unlike updateFeed, this writes feed_id and forces is_turned to 1. It saves through the
		// facade that save already opened inside its transaction.
		ContentValues values = new ContentValues();
		values.put("feed_id", theFeed.getId().intValue());
		values.put("icon", theFeed.getIcon());
		values.put("loads_id", theLoadsId);
		values.put("name", theFeed.getName());
		values.put("is_turned", 1);
		values.put("type", theFeed.getType());
		values.put("category", theFeed.getCategory());

		if(counter == 0) {
			values.put("news", Constants.OLD_FEED);
		} else {
			values.put("news", Constants.NEW_FEED);
		}		
		
		DatabaseFacade facade = DatabaseFacade.instance();
		facade.save("table_feeds", values);
	}

	/**
	 * Looks up column indexes by name, so the cursor must include every listed column.
	 * getAllRecords is called with null columns for this reason.
	 */
	private FeedVO getData(final Cursor cursor) {
		int indexId = cursor.getColumnIndex("feed_id");
		int indexIcon = cursor.getColumnIndex("icon");
		int indexLoadsId = cursor.getColumnIndex("loads_id");
		int indexName = cursor.getColumnIndex("name");
		int indexTurnedOn = cursor.getColumnIndex("is_turned");
		int indexType = cursor.getColumnIndex("type");
		int indexCategory = cursor.getColumnIndex("category");
		int indexNew = cursor.getColumnIndex("news");

		int id = cursor.getInt(indexId);
		String icon = cursor.getString(indexIcon);
		String name = cursor.getString(indexName);
		String type = cursor.getString(indexType);
		int loadsId = cursor.getInt(indexLoadsId);
		int turnedOn = cursor.getInt(indexTurnedOn);
		String category = cursor.getString(indexCategory);
		int newFlag = cursor.getInt(indexNew);

		FeedVO feed = new FeedVO();
		feed.setId(id);
		feed.setIcon(icon);
		feed.setName(name);
		feed.setType(type);
		feed.setLoadsId(loadsId);
		feed.setCategory(category);

		// Only a stored 1 counts as on; any other value, including 0, reads as off. The news flag
		// is read the same way.
		boolean isTurnedOn = (turnedOn == 1) ? true : false;

		feed.setNew(newFlag == 1 ? true : false);
		feed.setTurnedOn(isTurnedOn);

		return feed;
	}

	/**
	 * Needs the computed count and selected columns, so it only fits cursors from the per-category
	 * query in getCategories. The title comes from category, not from a feed name.
	 */
	private FeedDisplayable getFeedDisplayable(final Cursor cursor) {

		int indexIcon = cursor.getColumnIndex("icon");
		int indexType = cursor.getColumnIndex("type");
		int indexCategory = cursor.getColumnIndex("category");
		int indexCount = cursor.getColumnIndex(Constants.FIELD_COUNT);
		int indexSelected = cursor.getColumnIndex("selected");

		String icon = cursor.getString(indexIcon);
		String type = cursor.getString(indexType);
		String category = cursor.getString(indexCategory);
		int count = cursor.getInt(indexCount);
		int selected = cursor.getInt(indexSelected);

		FeedDisplayable displayable = new FeedDisplayable();

		displayable.setFeedType(type);
		displayable.setTitle(category);
		displayable.setType(0);
		displayable.setIconUrl(icon);
		displayable.setFeedsCount(count);
		displayable.setSelected(selected);

		Logger.logE(TAG, "selected = " + selected);

		return displayable;
	}

	/**
	 * Counts by loading every feed_id through getAllFeedsId instead of asking the facade like
	 * getFeedsCounter.
	 */
	public int getFeedCounter() {
		return getAllFeedsId().size();
	}

}

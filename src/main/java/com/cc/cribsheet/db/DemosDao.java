/*
 * Reads and writes rows of table_demos_info through the shared DatabaseFacade instance, converting
 * between rows and DemosVO objects. save passes each item's app_id to containData and then either
 * updates or inserts the item, all inside one transaction. removeDemosById likewise runs one
 * delete per item inside a transaction. Each read method opens the facade, starts a transaction
 * and walks a Cursor row by row through getData; a finally block then closes the cursor, ends the
 * transaction and closes the facade. Rows are also split by the url column: getAllDemos returns
 * url 0 and getAllLife returns url 1.
 */
package com.cc.cribsheet.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.cc.cribsheet.model.vo.DemosVO;
import com.cc.cribsheet.utils.Logger;
import com.ls.logger.L;

import java.util.ArrayList;
import java.util.List;

/**
 * This class will be used in accessing 'table_demos_info' table
 * 
 */
public class DemosDao extends BaseDao {
    public static final String TAG = DemosDao.class.getName();
    
    /**
     * Class constant
     * 
     */
    class Const {
        /**
         * These values 0 and 1 match the url values that getAllDemos and getAllLife filter on.
         */
        public static final int DEMO = 0;
        public static final int LIVE = 1;
    }

    /**
     * Upserts every item by app_id. A null list does nothing apart from the first log line. An
     * item whose id is already stored is updated, otherwise it is inserted.
     */
    public void save(List<DemosVO> theDemos) {
        L.d("save demos size: " + (theDemos == null));
        if (theDemos != null) {
            L.d("save demos size: " + theDemos.size());
            L.e("save values: " + theDemos.toString());

            DatabaseFacade dbFac = DatabaseFacade.instance();
            
            // The finally block ends the transaction even when an insert or update throws.
            // setTransactionSuccesfull is then skipped for that call.
            try {
                dbFac.open();
                // Set transaction
                dbFac.beginTransactions();
                for (final DemosVO demo : theDemos) {
                    final int appKey = demo.getId();
                    // Each item costs one lookup query before its write. Two items with the same
                    // id in one list give an insert followed by an update of that row.
                    if (containData(appKey)) {
                        update(demo);
                    } else {
                        saveDate(demo);
                    }
                }

                dbFac.setTransactionSuccesfull();
            } finally {
                // Close transaction
                dbFac.endTransactions();
            }
            // Both calls open and close the facade again on their own, so the counts are read
            // after the transaction has ended.
            L.d("saved size: " + getAllDemos().size() + " " + getAllLife().size());
        }

    }

    /**
     * Inserts one new row. The caller has already checked through containData that the app_id is
     * absent.
     */
    private void saveDate(DemosVO demo) {
        ContentValues values = new ContentValues();
        values.put("app_id", demo.getId());
        values.put("tint", demo.getTintColor());
        values.put("display_name", demo.getDisplayName());
        // A missing url is written as "0", and the same value is also set on the passed object.
        // The row therefore shows up in getAllDemos; for example, an item with url null is stored
        // with url 0.
        if (demo.getUrl() == null) {
            demo.setUrl("0");
        }
        values.put("url", demo.getUrl());

        final DatabaseFacade dbFac = DatabaseFacade.instance();
        L.d(demo.toString());
        final long result = dbFac.save("table_demos_info", values);
        L.d("save result: " + result);

    }

    /**
     * Builds a condition such as app_id = 42 and asks only for the app_id column, since the result
     * is a yes or no.
     */
    private static boolean containData(int appKey) {
        final String query = "app_id" + " = " + appKey;
        final String columns[] = { "app_id" };
        final boolean result = DatabaseFacade.instance().containsRecord(
                "table_demos_info", query, columns);
        return result;
    }

    /**
     * A null or empty list returns without opening the facade. Otherwise each item's id gives its
     * own app_id delete condition, and all deletes share one transaction.
     */
    public void removeDemosById(List<DemosVO> theDemosList) {
        if (theDemosList != null && !theDemosList.isEmpty()) {
            DatabaseFacade dbFac = DatabaseFacade.instance();
            try {
                dbFac.open();
                // Set transaction
                dbFac.beginTransactions();

                String query = null;

                for (DemosVO demosVO : theDemosList) {
                    query = "app_id" + " = " + demosVO.getId();
                    dbFac.delete("table_demos_info", query);
                }

                dbFac.setTransactionSuccesfull();
            } finally {
                // Close transaction
                dbFac.endTransactions();
            }
        }
    }

    /**
     * Searches tint for the key as a substring and also requires url to equal getidProject. Single
     * quotes are doubled first; for example, O'Neil becomes '%O''Neil%'. A null key is joined into
     * the string as the text null, so the pattern becomes '%null%'.
     */
    public List<DemosVO> getDemosByKey(final int getidProject, final String arg) {
        final List<DemosVO> demVOlist = new ArrayList<DemosVO>();
        final DatabaseFacade databaseFacade = DatabaseFacade.instance();
        Cursor cursor = null;
        try {
            databaseFacade.open();
            databaseFacade.beginTransactions();
            String query = "";
            // Quotes in the search key are doubled so the LIKE literal stays intact
            final String escapedArg = arg == null ? null : arg.replace("'", "''");
            query = "tint" + " LIKE " + "'%" + escapedArg + "%'"
                    + "  AND url = " + getidProject;

            Logger.logD(TAG, "[Demos by KEY] query = " + query);
            // The null second argument sits where save and containData pass table and column
            // arguments. Here the query string is the row filter.
            cursor = databaseFacade.getAllRecords("table_demos_info", null, query);

            // moveToFirst returns false on an empty result, so the loop is skipped and an empty
            // list is returned.
            boolean moveToNext = cursor.moveToFirst();
            while (moveToNext) {

                final DemosVO demosVOitem = getData(cursor);
                demVOlist.add(demosVOitem);
                moveToNext = cursor.moveToNext();

            }
            databaseFacade.setTransactionSuccesfull();
        } finally {
            // The cursor is closed before the transaction ends and the facade closes. It is null
            // only when the failure came before the query returned.
            if (cursor != null) {
                cursor.close();
            }
            databaseFacade.endTransactions();
            databaseFacade.close();
        }
        Logger.logD(TAG, "List item size = " + demVOlist.size());
        return demVOlist;
    }

    /**
     * Same tint substring search and quote doubling as getDemosByKey, but with no url condition,
     * so rows of every url value match.
     */
    public List<DemosVO> getDemosByKeyEbook(final int getidProject, final String arg) {
        final List<DemosVO> demVOlist = new ArrayList<DemosVO>();
        final DatabaseFacade databaseFacade = DatabaseFacade.instance();
        Cursor cursor = null;
        try {
            databaseFacade.open();
            databaseFacade.beginTransactions();
            String query = "";

            // Quotes in the search key are doubled so the LIKE literal stays intact
            final String escapedArg = arg == null ? null : arg.replace("'", "''");
            query = "tint" + " LIKE " + "'%" + escapedArg + "%'" ;

            cursor = databaseFacade.getAllRecords("table_demos_info", null, query);

            boolean moveToNext = cursor.moveToFirst();
            while (moveToNext) {

                final DemosVO demosVOitem = getData(cursor);
                demVOlist.add(demosVOitem);
                moveToNext = cursor.moveToNext();

            }
            databaseFacade.setTransactionSuccesfull();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            databaseFacade.endTransactions();
            databaseFacade.close();
        }
        Logger.logD(TAG, "List item size = " + demVOlist.size());
        return demVOlist;
    }

    /**
     * Returns every row of the table in cursor order.
     */
    public List<DemosVO> getDemos() {
        final List<DemosVO> demosList = new ArrayList<DemosVO>();
        final DatabaseFacade dbFac = DatabaseFacade.instance();
        Cursor cursor = null;

        try {
            dbFac.open();
            // Transaction start
            dbFac.beginTransactions();

            // A null condition applies no filter to the query.
            final String condition = null;

            cursor = dbFac.getAllRecords("table_demos_info", null, condition);

            boolean isNext = cursor.moveToFirst();
            while (isNext) {
                final DemosVO demos = getData(cursor);

                demosList.add(demos);
                isNext = cursor.moveToNext();
            }

            dbFac.setTransactionSuccesfull();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            dbFac.endTransactions();
            dbFac.close();
        }

        return demosList;
    }

    /**
     * Rewrites tint, display_name and url of the row whose app_id matches. app_id itself is not
     * changed. It opens and closes the facade itself, while save is still in its transaction.
     */
    private void update(DemosVO demo) {
        DatabaseFacade dbFacade = DatabaseFacade.instance();
        try {
            dbFacade.open();
            String whereClause = "app_id" + " = " + demo.getId() + " ";

            ContentValues updateValues = new ContentValues();
            updateValues.put("tint", demo.getTintColor());
            updateValues.put("display_name", demo.getDisplayName());
            // Same null rule as saveDate, so a url is never stored as null by either write path.
            if (demo.getUrl() == null) {
                demo.setUrl("0");
            }
            updateValues.put("url", demo.getUrl());
            dbFacade.update("table_demos_info", whereClause, updateValues);
        } finally {
            dbFacade.close();
        }
    }

    /**
     * Maps the cursor's current row to a new DemosVO. Column indexes are looked up by name for
     * each row, so the column order in the query does not matter.
     */
    private DemosVO getData(Cursor cursor) {
        final int appIdIndex = cursor.getColumnIndex("app_id");
        final int tintIndex = cursor.getColumnIndex("tint");
        final int displayNameIndex = cursor.getColumnIndex("display_name");
        final int urlIndex = cursor.getColumnIndex("url");
        final int appId = cursor.getInt(appIdIndex);
        final String tint = cursor.getString(tintIndex);
        final String displayName = cursor.getString(displayNameIndex);
        final String url = cursor.getString(urlIndex);

        final DemosVO demos = new DemosVO();
        demos.setId(appId);
        demos.setTintColor(tint);
        demos.setDisplayName(displayName);
        demos.setUrl(url);

        return demos;
    }
    
    /**
     * Returns only rows whose url is 0. This includes items saved with a null url, because those
     * are stored as "0".
     */
    public List<DemosVO> getAllDemos() {
        final List<DemosVO> demvoList = new ArrayList<DemosVO>();
        final DatabaseFacade databaseFacade = DatabaseFacade.instance();
        Cursor cursor = null;
        try {
            databaseFacade.open();
            databaseFacade.beginTransactions();
            String query = "";
            query = "url" + " = 0";
            cursor = databaseFacade.getAllRecords("table_demos_info", null, query);

            boolean moveToNext = cursor.moveToFirst();
            while (moveToNext) {

                final DemosVO demosVOitem = getData(cursor);
                demvoList.add(demosVOitem);
                moveToNext = cursor.moveToNext();

            }
            databaseFacade.setTransactionSuccesfull();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            databaseFacade.endTransactions();
            databaseFacade.close();
        }
        return demvoList;
    }

    /**
     * Returns only rows whose url is 1, in the same way as getAllDemos.
     */
    public List<DemosVO> getAllLife() {
        final List<DemosVO> demvoList = new ArrayList<DemosVO>();
        final DatabaseFacade databaseFacade = DatabaseFacade.instance();
        Cursor cursor = null;
        try {
            databaseFacade.open();
            databaseFacade.beginTransactions();
            String query = "";
            query = "url" + " = 1";
            cursor = databaseFacade.getAllRecords("table_demos_info", null, query);

            boolean moveToNext = cursor.moveToFirst();
            while (moveToNext) {

                final DemosVO demosVOitem = getData(cursor);
                demvoList.add(demosVOitem);
                moveToNext = cursor.moveToNext();

            }
            databaseFacade.setTransactionSuccesfull();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            databaseFacade.endTransactions();
            databaseFacade.close();
        }
        return demvoList;
    }

    /**
     * Only passes the call to BaseDao. Nothing about the demos table is added here.
     */
    @Override
    public int deleteAll(String tableName) {
        return super.deleteAll(tableName);

    }
}

package com.cc.cribsheet.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.cc.cribsheet.model.LoadContentTypeEnum;
import com.cc.cribsheet.model.vo.LoadsVO;
import com.cc.cribsheet.utils.Logger;

/**
 * This is the Data Access Object for the Loads VO.
 * 
 */
public class LoadsDao extends BaseDao {
    private static final String TAG = LoadsDao.class.getName(); 
    
    /**
     * This method should be used to save new data returned from service to local data source.
     *
     * @param theLoads The Java Value Object to be saved.
     */
    public void save(LoadsVO theLoads) {
        // A null load is rejected before the connection is opened.
        if (theLoads == null) {
            throw new IllegalArgumentException("LoadsVO argument can't be null");
        }
        DatabaseFacade facade = DatabaseFacade.instance();
        try {
            // Open connection
            facade.open();
            saveData(theLoads);
        } finally {
            // Close connection
            facade.close();
        }
    }
    
    /**
     * This method returns the last load of the given content type, or an empty LoadsVO if none found.
     * 
     * @return The parsed value object or an empty LoadsVO if no data found.
     */
    public LoadsVO getLastLoad(LoadContentTypeEnum theType)  {

        LoadsVO loads = new LoadsVO();

        DatabaseFacade facade = DatabaseFacade.instance();

        // Treat a null as a no result query
        Cursor cursor = null;

        try {
            // Open connection
            facade.open();
            String orderBy = LoadsColumns._ID + " desc";
            String whereClause = LoadsColumns.FIELD_CONTENT_TYPE + " = " + theType.getKey();
            // Get all records based on criteria
            cursor = facade.getAllRecords(LoadsColumns.TABLE_NAME, null, whereClause, orderBy, 1);

            // Check if query returned rows
            Boolean next = cursor.moveToFirst();
            if (next) {
                loads = getData(cursor);
            }
        } finally {
            // Close cursor
            if (cursor != null) {
                cursor.close();
            }

            // Close connection
            facade.close();
        }

        return loads;
    }

    /**
     * The newest row that has an expiry, across all content types. An empty LoadsVO is returned
     * when none exists.
     */
    public LoadsVO getLastLoad() {

        LoadsVO loads = new LoadsVO();

        DatabaseFacade facade = DatabaseFacade.instance();

        // Treat a null as a no result query
        Cursor cursor = null;

        try {
            // Open connection
            facade.open();
            String orderBy = LoadsColumns._ID + " desc";
            String whereClause = LoadsColumns.FIELD_EXPIRY + " IS NOT NULL";
            // Get all records based on criteria
            cursor = facade.getAllRecords(LoadsColumns.TABLE_NAME, null, whereClause, orderBy, 1);

            // Check if query returned rows
            Boolean next = cursor.moveToFirst();
            if (next) {
                loads = getData(cursor);
            }
        } finally {
            // Close cursor
            if (cursor != null) {
                cursor.close();
            }
            // Close connection
            facade.close();
        }

        return loads;
    }

    /**
     * Unlike the other lookups, this returns null when no row matches. saveData always writes 0 or
     * 1 to FIELD_ANALYTICS, so every row saved through this class has a non-null value there.
     */
    public LoadsVO getLastLoadWithAnalitics() {

        LoadsVO loads = null;

        DatabaseFacade facade = DatabaseFacade.instance();

        // Treat a null as a no result query
        Cursor cursor = null;

        try {
            // Open connection
            facade.open();
            String orderBy = LoadsColumns._ID + " desc";
            String whereClause = LoadsColumns.FIELD_ANALYTICS + " IS NOT NULL";
            // Get all records based on criteria
            cursor = facade.getAllRecords(LoadsColumns.TABLE_NAME, null, whereClause, orderBy, 1);

            // Check if query returned rows
            Boolean next = cursor.moveToFirst();
            if (next) {
                loads = getData(cursor);
            }
        } finally {
            // Close cursor
            if (cursor != null) {
                cursor.close();
            }
            // Close connection
            facade.close();
        }

        return loads;
    }

    /**
     * Returns an empty LoadsVO when the id is missing, so callers cannot tell "not found" apart
     * from a row by the return type alone.
     */
    public LoadsVO getLoadById(int theLoadsId) {
        LoadsVO loads = new LoadsVO();

        DatabaseFacade facade = DatabaseFacade.instance();

        // Treat a null as a no result query
        Cursor cursor = null;

        try {
            // Open connection
            facade.open();
            String whereClause = LoadsColumns._ID + " = " + theLoadsId;
            // Get all records based on criteria
            cursor = facade.getAllRecords(LoadsColumns.TABLE_NAME, null, whereClause);

            // Check if query returned rows
            Boolean next = cursor.moveToFirst();
            if (next) {
                loads = getData(cursor);
            }
        } finally {
            // Close cursor
            if (cursor != null) {
                cursor.close();
            }
            // Close connection
            facade.close();
        }

        return loads;
    }

    /**
     * Failures are logged and swallowed. A missing id deletes nothing and also reports nothing.
     */
    public void deleteLoadsById(int theLoadsId) {
        DatabaseFacade facade = DatabaseFacade.instance();

        try {
            // Open connection
            facade.open();
            String whereClause = LoadsColumns._ID + " = " + theLoadsId;
            // Delete the matching record
            facade.delete(LoadsColumns.TABLE_NAME, whereClause);
        } catch (Exception e) {
            Logger.logE(TAG, "[delete] Exception : " + e.getMessage());
        } finally {
            // Close connection
            facade.close();
        }
    }

    /**
     * This method should be used to retrieve data from the result set cursor.
     * 
     * @param theCursor with the data set to look for values.
     * @return Object which the attributes are filled from cursor data.
     */
    private LoadsVO getData(Cursor theCursor) {

        // Get indexes
        int indexContentType = theCursor.getColumnIndex(LoadsColumns.FIELD_CONTENT_TYPE);
        int indexExpiry = theCursor.getColumnIndex(LoadsColumns.FIELD_EXPIRY);
        int indexFbIcon = theCursor.getColumnIndex(LoadsColumns.FIELD_FACEBOOK_ICON);
        int indexId = theCursor.getColumnIndex(LoadsColumns._ID);
        int indexMessage = theCursor.getColumnIndex(LoadsColumns.FIELD_MESSAGE);
        int indexTicket = theCursor.getColumnIndex(LoadsColumns.FIELD_TICKET);
        int indexTint = theCursor.getColumnIndex(LoadsColumns.FIELD_TINT);
        int indextrackAnalitics = theCursor.getColumnIndex(LoadsColumns.FIELD_ANALYTICS);

        // Get row attributes string values
        int type = theCursor.getInt(indexContentType);
        // The content type is stored as the enum's integer key and mapped back through
        // valueOf(int).
        LoadContentTypeEnum contentType = LoadContentTypeEnum.valueOf(type);
        String expiry = theCursor.getString(indexExpiry);
        String fbIcon = theCursor.getString(indexFbIcon);
        int id = theCursor.getInt(indexId);
        String message = theCursor.getString(indexMessage);
        int ticket = theCursor.getInt(indexTicket);
        String tint = theCursor.getString(indexTint);
        int trackAnalitics = theCursor.getInt(indextrackAnalitics);

        // Construct the Value Object payload
        LoadsVO loads = new LoadsVO();
        loads.setId(id);
        loads.setContentType(contentType);
        loads.setExpiry(expiry);
        loads.setFacebookIcon(fbIcon);
        loads.setMessage(message);
        loads.setTicket(ticket);
        loads.setTint(tint);
        // Any non-zero stored value reads as true. saveData itself only writes 0 or 1.
        loads.setTrackAnalytics((trackAnalitics == 0) ? false : true);

        return loads;
    }

    /**
     * Returns the tint of the last row the grouped query yields. It returns null when there is no
     * row or when that tint is empty, so callers never receive an empty string.
     */
    public String getTint() {
        String tint = null;

        DatabaseFacade facade = DatabaseFacade.instance();
        // Treat a null as a no result query
        Cursor cursor = null;

        try {
            // Open connection
            facade.open();
            String whereClause = LoadsColumns.FIELD_TINT + " <>  ''  or " + LoadsColumns.FIELD_TINT + " != null";
            String groupBy = LoadsColumns.FIELD_TICKET;
            // Get all records based on criteria
            String[] colums = {LoadsColumns.FIELD_TINT};
            cursor = facade.getAllRecords(LoadsColumns.TABLE_NAME, colums, whereClause, groupBy);
            // Debug trace of how many grouped rows matched.
            Logger.logD("tint", "" + cursor.getCount());

            // Check if query returned rows
            Boolean next = cursor.moveToLast();
            if (next) {
                int indexTint = cursor.getColumnIndex(LoadsColumns.FIELD_TINT);
                String tempTint = cursor.getString(indexTint);

                // An empty stored tint is turned into null, keeping one "no tint" value for
                // callers.
                if (tempTint != null && tempTint.length() > 0) {
                    tint = tempTint;
                }
            }
        } finally {
            // Close cursor
            if (cursor != null) {
                cursor.close();
            }
            // Close connection
            facade.close();
        }
        return tint;
    }

    /**
     * This method should be used to save new data returned from service to local data source.
     * @param theLoads The Java Value Object to be saved.
     */
    private void saveData(LoadsVO theLoads) {
        // The VO's ticket is ignored. The save time is stored instead, so the ticket records when
        // this row was written. getContentType() must be non-null, because getKey() is called on
        // it.
        ContentValues values = new ContentValues();
        values.put(LoadsColumns.FIELD_EXPIRY, theLoads.getExpiry());
        values.put(LoadsColumns.FIELD_FACEBOOK_ICON, theLoads.getFacebookIcon());
        values.put(LoadsColumns.FIELD_MESSAGE, theLoads.getMessage());
        values.put(LoadsColumns.FIELD_TINT, theLoads.getTint());
        values.put(LoadsColumns.FIELD_CONTENT_TYPE, theLoads.getContentType().getKey());
        // Current time in seconds, as ApplicationInfo counts tickets, so the int ticket holds it
        values.put(LoadsColumns.FIELD_TICKET, (int) (System.currentTimeMillis() / 1000));
        // The boolean is stored as 1 or 0. getData reads any non-zero value back as true.
        values.put(LoadsColumns.FIELD_ANALYTICS, (theLoads.isTrackAnalytics()) ? 1 : 0);
        DatabaseFacade facade = DatabaseFacade.instance();
        facade.save(LoadsColumns.TABLE_NAME, values);
    }

    /**
     * _ID comes from android.provider.BaseColumns. The getLastLoad lookups take the highest _ID as
     * the newest row.
     */
    public interface LoadsColumns extends BaseColumns {

        public static final String TABLE_NAME = "table_loads";        
        public static final String FIELD_EXPIRY = "expiry";
        public static final String FIELD_FACEBOOK_ICON = "facebook_icon";
        public static final String FIELD_MESSAGE = "message";
        public static final String FIELD_TINT = "tint";
        public static final String FIELD_TICKET = "ticket";
        public static final String FIELD_CONTENT_TYPE = "content_type";
        public static final String FIELD_ANALYTICS = "track_analytics";

    }
}

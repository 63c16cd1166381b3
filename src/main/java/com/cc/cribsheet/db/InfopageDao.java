package com.cc.cribsheet.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.cc.cribsheet.model.vo.InfopageVO;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the Data Access Object for the Infopage VO.
 * 
 */
public class InfopageDao extends BaseDao {

    /**
     * This method should be used to save new data returned from service to local data source.
     *
     * @param theLoadsId Value Object id where item should be filled.
     * @param theInfoPage The Java Value Object to be saved.
     */
    public void save(int theLoadsId, InfopageVO theInfoPage) {
        // A null page is rejected before the existing page is deleted, so the stored page survives
        // that call.
        if (theInfoPage == null) {
            throw new IllegalArgumentException("InfoPageVO argument can't be null");
        }
        // The table is emptied first, so it holds at most the one page saved here. This runs
        // before the open/close block, so a failing insert leaves the table empty.
        deleteAll(InfopageColumns.TABLE_NAME);
        DatabaseFacade facade = DatabaseFacade.instance();
        try {
            // Open connection
            facade.open();
            saveData(theLoadsId, theInfoPage);
        } finally {
            // Close connection
            facade.close();
        }
    }
    
    /**
     * This method returns all InfoPages or an empty List if none found in order to avoid
     * NullPointerExceptions.
     * 
     * @return The list with all InfoPageVO or empty List if no data found.
     */
    public List<InfopageVO> getPages()  {

        List<InfopageVO> listPages = new ArrayList<InfopageVO>();

        DatabaseFacade facade = DatabaseFacade.instance();

        // Treat a null as a no result query
        Cursor cursor = null;

        try {
            // Open connection
            facade.open();
            // Get all records based on criteria
            cursor = facade.getAllRecords(InfopageColumns.TABLE_NAME, null, null);

            // Check if query returned rows
            Boolean next = cursor.moveToFirst();
            while (next) {
                InfopageVO page = getData(cursor);

                // Add the object to the list
                listPages.add(page);

                // Move to next row
                next = cursor.moveToNext();
            }
        } finally {
            // Close cursor
            if (cursor != null) {
                cursor.close();
            }

            // Close connection
            facade.close();
        }

        return listPages;
    }


    /**
     * This method should be used to retrieve data from local data source.
     */
    public InfopageVO getInfoPage() {
        InfopageVO page = new InfopageVO();
        DatabaseFacade facade = DatabaseFacade.instance();

        // Treat a null as a no result query
        Cursor cursor = null;

        try {
            // Open connection
            facade.open();
            // Get all records based on criteria
            cursor = facade.getAllRecords(InfopageColumns.TABLE_NAME, null, null);

            // Check if query returned rows
            Boolean next = cursor.moveToFirst();
            if (next) {
                page = getData(cursor);
            }
        } finally {
            // Close cursor
            if (cursor != null) {
                cursor.close();
            }

            // Close connection
            facade.close();
        }

        return page;
    }

    /**
     * This method should be used to save new data returned from service to local data source.
     * @param theLoadsId Value Object id where item should be filled.
     * @param theInfoPage The Java Value Object to be saved.
     */
    private void saveData(int theLoadsId, InfopageVO theInfoPage) {
    	ContentValues values = new ContentValues();
        values.put(InfopageColumns.FIELD_DETAIL, theInfoPage.getContent());
        values.put(InfopageColumns.FIELD_LOADS_ID, theLoadsId);
        DatabaseFacade facade = DatabaseFacade.instance();
        facade.save(InfopageColumns.TABLE_NAME, values);
    }
    
    /**
     * This method should be used to retrieve data from the result set cursor.
     * 
     * @param theCursor with the data set to look for values.
     * @return Object which the attributes are filled from cursor data.
     */
    private InfopageVO getData(Cursor theCursor) {
        // Get row attributes values
        int indexDetail = theCursor.getColumnIndex(InfopageColumns.FIELD_DETAIL);
        String imageBase = theCursor.getString(indexDetail);

        // Create object
        InfopageVO page = new InfopageVO();
        page.setContent(imageBase);

        return page;
    }
    
    /**
     * Contract class for interacting with {@link InfopageDao}.
     */
    public interface InfopageColumns extends BaseColumns {
    	
        public static final String TABLE_NAME = "table_infopage";        
        public static final String FIELD_LOADS_ID = "loads_id";
        public static final String FIELD_DETAIL = "detail";
    }

}

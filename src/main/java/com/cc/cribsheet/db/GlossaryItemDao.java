package com.cc.cribsheet.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.cc.cribsheet.model.vo.GlossaryVO;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the Data Access Object for the GlossaryItem VO.
 * 
 */
public class GlossaryItemDao extends BaseDao {
    private static final String TAG = GlossaryItemDao.class.getName(); 
    
    /**
     * This method should be used to save new data returned from service to local data source.
     *
     * @param theLoadsId Value Object id where item should be filled.
     * @param theList	The List of values to be saved.
     */
    public void save(int theLoadsId, List<GlossaryVO> theList) {
        // Only a null list is rejected. An empty list opens and commits a transaction that
        // contains no inserts.
        if (theList == null) {
            throw new IllegalArgumentException("Glossary argument can't be null");
        }

        DatabaseFacade facade = DatabaseFacade.instance();
        try {
            // Open connection
            facade.open();
            // Begin transaction
            facade.beginTransactions();

            // Iterate through the list of items and save them to database
            for (GlossaryVO glossary : theList) {
            	// Every item is inserted as a new row with no duplicate check. Saving the same
            	// list twice stores each term twice.
            	saveData(theLoadsId, glossary);
            }
            
            // If this point is reached successfully, then exit
            facade.setTransactionSuccesfull();
        } finally {
            // End transaction
            facade.endTransactions();
            // Close connection
            facade.close();
        }
    }
    
    /**
     * This method returns all Glossary items, or an empty List if none found in order to
     * avoid NullPointerExceptions.
     * 
     * @return The list with all GlossaryVO or an empty List if no data found.
     */
    public List<GlossaryVO> getAllGlossary()  {

        // Rows come back in whatever order the query yields, because no ORDER BY is given. The
        // result is an empty list, never null, when the table is empty.
        List<GlossaryVO> listTopics = new ArrayList<GlossaryVO>();

        DatabaseFacade facade = DatabaseFacade.instance();

        // Treat a null as a no result query
        Cursor cursor = null;

        try {
            // Open connection
            facade.open();
            // Get all records based on criteria
            cursor = facade.getAllRecords(GlossaryItemColumns.TABLE_NAME, null, null);

            // Check if query returned rows
            Boolean next = cursor.moveToFirst();
            while (next) {
            	 GlossaryVO page = getData(cursor);

                // Add the object to the list
                listTopics.add(page);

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

        return listTopics;
    }

    /**
     * Prefix match on the term. For example, "ab" returns "abc" and "abacus" but not "cab". A term
     * such as O'Neil becomes O''Neil, giving the clause term LIKE 'O''Neil%'.
     */
    public List<GlossaryVO> getGlossaryByTerm(String theTerm)  {

        List<GlossaryVO> listTopics = new ArrayList<GlossaryVO>();

        DatabaseFacade facade = DatabaseFacade.instance();

        // Treat a null as a no result query
        Cursor cursor = null;

        try {
            // Open connection
            facade.open();
            // Escape single quotes so the term cannot break out of the SQL literal
            String escapedTerm = (theTerm != null) ? theTerm.replace("'", "''") : "";
            // Get all records based on criteria
            String whereClause = GlossaryItemColumns.FIELD_TERM + " LIKE '" + escapedTerm + "%'";
            cursor = facade.getAllRecords(GlossaryItemColumns.TABLE_NAME, null, whereClause);

            // Check if query returned rows
            Boolean next = cursor.moveToFirst();
            while (next) {
                GlossaryVO page = getData(cursor);

                // Add the object to the list
                listTopics.add(page);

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

        return listTopics;
    }

    /**
     * This method should be used to save new data returned from service to local data source.
     * @param theGlossary The Java Value Object to be saved.
     */
    private static void saveData(int theLoadsId, GlossaryVO theGlossary) {
        ContentValues values = new ContentValues();
        values.put(GlossaryItemColumns.FIELD_TERM, theGlossary.getTerm());
        values.put(GlossaryItemColumns.FIELD_DEFINITION, theGlossary.getDefinition());
        values.put(GlossaryItemColumns.FIELD_LOADS_ID, theLoadsId);
        DatabaseFacade facade = DatabaseFacade.instance();
        facade.save(GlossaryItemColumns.TABLE_NAME, values);
    }
    
    /**
     * This method should be used to retrieve data from the result set cursor.
     * 
     * @param theCursor with the data set to look for values.
     * @return Object which the attributes are filled from cursor data.
     */
    private GlossaryVO getData(Cursor theCursor) {
        // Get row attributes values
        int indexTerm = theCursor.getColumnIndex(GlossaryItemColumns.FIELD_TERM);
        int indexDefinition = theCursor.getColumnIndex(GlossaryItemColumns.FIELD_DEFINITION);
        int indexLoadsId = theCursor.getColumnIndex(GlossaryItemColumns.FIELD_LOADS_ID);
     
        String text = theCursor.getString(indexTerm);
        String definition = theCursor.getString(indexDefinition);
        int lodsId = theCursor.getInt(indexLoadsId);

        // Create object
        GlossaryVO glossary = new GlossaryVO();
        glossary.setTerm(text);
        glossary.setDefinition(definition);
        glossary.setLoadsId(lodsId);

        return glossary;
    }

    /**
     * This method should be used to delete data from local data source.
     */
    public void clear() {
        // deleteAll below removes every glossary row whatever its loads id.
        deleteLoadsById(GlossaryItemColumns.TABLE_NAME);
        deleteAll(GlossaryItemColumns.TABLE_NAME);
    }

    /**
     * Contract class for interacting with {@link GlossaryItemDao}.
     */
    public interface GlossaryItemColumns extends BaseColumns {
    	
        public static final String TABLE_NAME = "table_glossary";
        public static final String FIELD_LOADS_ID = "loads_id";
        public static final String FIELD_TERM = "term";
        public static final String FIELD_DEFINITION = "definition";
    }

}

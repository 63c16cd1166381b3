/*
 * Keeps the selectable options of form fields in their own table, each keyed by an option ID and
 * linked to its field through field_id. The public static saveData upserts a list of options from
 * the service. The instance methods change one option's selection, read a field's options back
 * into OptionVOs, and delete all options of a field. FormFieldDao calls the last two while
 * building and clearing form fields. Database access goes through the shared DatabaseFacade
 * singleton.
 */
package com.cc.cribsheet.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.cc.cribsheet.model.vo.OptionVO;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the Data Access Object for the Option VO.
 */
public class OptionDao extends BaseDao {
    private static final String TAG = OptionDao.class.getName();

    /**
     * This method should be used to save new data returned from service to local data source.
     *
     * @param theFieldId The identifier for a Form Field VO.
     * @param theList    The list of Option VO to be saved.
     */
    public static void saveData(int theFieldId, List<OptionVO> theList) {
        // A null list is rejected; an empty list simply writes nothing.
        if (theList == null) {
            throw new IllegalArgumentException("OptionVO argument can't be null");
        }

        for (OptionVO OptionVO : theList) {
            // Each option is upserted on its own option ID: an existing row is updated, otherwise
            // the single-option saveData overload below is chosen by the argument type and inserts
            // it.
            if (containsData(OptionVO.getId())) {
                updateData(theFieldId, OptionVO);
            } else {
                saveData(theFieldId, OptionVO);
            }
        }
    }

    /**
     * Rewrites the text and owning field but not IS_SELECTED, so a selection the user already made
     * is kept when the same option is sent again.
     */
    private static void updateData(int theFieldId, OptionVO theOptionVO) {
        DatabaseFacade facade = DatabaseFacade.instance();

        try {
            facade.open();
            String whereClause = OptionColumns.ID + " = " + theOptionVO.getId();
            ContentValues values = new ContentValues();
            values.put(OptionColumns.FIELD_TEXT, theOptionVO.getText());
            values.put(OptionColumns.FIELD_ID, theFieldId);
            facade.update(OptionColumns.TABLE_NAME, whereClause, values);
        } finally {
            facade.close();
        }
    }

    /**
     * Matches on both field and option, so a selection is stored only for an option that belongs
     * to that field. true is stored as 1 and false as 0.
     */
    public void updateSelection(int theFormFieldId, int theFieldOptionId, Boolean theIsSelected) {
        DatabaseFacade facade = DatabaseFacade.instance();

        try {
            facade.open();
            String whereClause = OptionColumns.FIELD_ID + "=" + theFormFieldId + " and " + OptionColumns.ID + "=" + theFieldOptionId;
            int isSelected = (theIsSelected) ? 1 : 0;
            ContentValues values = new ContentValues();
            values.put(OptionColumns.IS_SELECTED, isSelected);
            facade.update(OptionColumns.TABLE_NAME, whereClause, values);
        } finally {
            facade.close();
        }
    }

    /**
     * Looks the option up by its option ID, not by its field; saveData passes the option's ID
     * here.
     */
    private static boolean containsData(int theFieldId) {
        String whereClause = OptionColumns.ID + " = " + theFieldId;
        DatabaseFacade facade = DatabaseFacade.instance();
        return facade.containsRecord(OptionColumns.TABLE_NAME, whereClause, new String[]{OptionColumns.ID});
    }

    /**
     * Returns all options of one field, or an empty list when it has none; FormFieldDao.getData
     * calls this for each field row it reads.
     */
    public List<OptionVO> getOptionsByFieldId(int theFieldId) {
        List<OptionVO> optionVO = new ArrayList<OptionVO>();
        DatabaseFacade facade = DatabaseFacade.instance();

        // Treat a null as a no result query
        Cursor cursor = null;
        try {
            // Open connection
            facade.open();
            // Build where conditions
            String whereClause = OptionColumns.FIELD_ID + " = " + theFieldId;
            // Get all records based on criteria
            cursor = facade.getAllRecords(OptionColumns.TABLE_NAME, null, whereClause);
            // Check if query returned rows
            Boolean next = cursor.moveToFirst();
            while (next) {
                OptionVO OptionVO = getData(cursor);
                optionVO.add(OptionVO);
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

        return optionVO;
    }

    private OptionVO getData(Cursor cursor) {
        // Get row attributes values
        int indexId = cursor.getColumnIndex(OptionColumns.ID);
        int indexText = cursor.getColumnIndex(OptionColumns.FIELD_TEXT);
        int indexIsSelected = cursor.getColumnIndex(OptionColumns.IS_SELECTED);

        int id = cursor.getInt(indexId);
        String text = cursor.getString(indexText);
        // Only a stored 1 counts as selected; 0, or any other value, reads back as false.
        boolean isSelected = (cursor.getInt(indexIsSelected) == 1) ? true : false;

        // Create object
        OptionVO optionVO = new OptionVO();
        optionVO.setId(id);
        optionVO.setText(text);
        optionVO.setSelected(isSelected);

        return optionVO;
    }

    /**
     * Inserts a new option row, taking its initial selection from the VO and storing it as 1 or 0.
     */
    private static void saveData(int theFieldId, OptionVO theOptionVO) {
        ContentValues values = new ContentValues();
        values.put(OptionColumns.ID, theOptionVO.getId().intValue());
        values.put(OptionColumns.FIELD_TEXT, theOptionVO.getText());
        values.put(OptionColumns.FIELD_ID, theFieldId);

        boolean checkisSelected = theOptionVO.isSelected();

        int isSelected = (checkisSelected) ? 1 : 0;

        values.put(OptionColumns.IS_SELECTED, isSelected);

        DatabaseFacade facade = DatabaseFacade.instance();
        facade.save(OptionColumns.TABLE_NAME, values);
    }

    /**
     * Deletes every option of one field and returns the number of rows removed, or 0 if the delete
     * throws, since the exception is caught and logged. A null ID is concatenated as the text
     * "null", and in SQL "field_id = null" matches no rows.
     */
    public int clear(Integer theFieldId) {
        // Initialize response variable
        int result = 0;
        DatabaseFacade facade = DatabaseFacade.instance();
        try {
            // Open database connection and delete
            facade.open();
            String whereClause = OptionColumns.FIELD_ID + " = " + theFieldId;
            result = facade.delete(OptionColumns.TABLE_NAME, whereClause);
        } catch (Exception e) {
            Log.e(TAG, "[delete] Exception : " + e.getMessage());
        } finally {
            // Close database connection
            facade.close();
        }
        return result;
    }

    /**
     * Contract class for interacting with {@link OptionDao}.
     */
    public interface OptionColumns extends BaseColumns {

        /**
         * Name of the table holding one row per selectable option.
         */
        public static final String TABLE_NAME = "table_field_options";
        /**
         * Option identifier from the service, used for upserts and selection updates.
         */
        public static final String ID = "field_options_id";
        /**
         * Links the option to its form field's ID.
         */
        public static final String FIELD_ID = "field_id";
        public static final String FIELD_TEXT = "text";
        public static final String IS_SELECTED = "is_selected";
    }
}

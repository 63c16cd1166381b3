/*
 * Stores form fields in a local table and reads them back with their options attached. Data from
 * the service enters through saveOrUpdateData, which looks for an existing row with the field's ID
 * and either rewrites its descriptive columns or inserts a new row marked FROM_SERVER. The answer
 * and submit status are then changed in place by updateAnswer and updateStatus. Reads by form (the
 * feature_id column) or by status turn each cursor row into a FormFieldVO through getData, which
 * also asks OptionDao for that field's options. clear removes a form's fields only after deleting
 * each field's options, because the field IDs are needed to find them.
 */
package com.cc.cribsheet.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import com.cc.cribsheet.model.SubmitStatusEnum;
import com.cc.cribsheet.model.vo.FormFieldVO;
import com.cc.cribsheet.model.vo.OptionVO;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the Data Access Object for the FormField VO.
 */
public class FormFieldDao extends BaseDao {
    /**
     * Log tag used by clear when a delete fails.
     */
    private static final String TAG = FormFieldDao.class.getName();

    /**
     * This method should be used to save new data returned from service to local data source.
     *
     * @param theFormId   The identifier for a Form VO.
     * @param theFormField The Java Value Object to be saved.
     */
    public static void saveOrUpdateData(int theFormId, FormFieldVO theFormField) {
        // A null field is rejected before any database work, so nothing is written for it.
        if (theFormField == null) {
            throw new IllegalArgumentException("FormFieldVO argument can't be null");
        }

        // Upsert keyed on the field's own ID, not on the form ID, so the same field ID sent again
        // for another form updates the existing row and moves it to that form.
        if (containsData(theFormField.getId())) {
            updateFormField(theFormId, theFormField);
        } else {
            saveData(theFormId, theFormField);
        }
    }

    /**
     * Rewrites only the descriptive columns and the owning form; ANSWER and STATUS are not in the
     * values, so an answer or status already stored locally survives a refresh from the service.
     */
    private static void updateFormField(int theFormId, FormFieldVO theFeedContent) {
        DatabaseFacade facade = DatabaseFacade.instance();
        try {
            facade.open();
            String whereClause = FormFieldColumns.ID + " = " + theFeedContent.getId();

            ContentValues values = new ContentValues();
            values.put(FormFieldColumns.PARENT_ID, theFeedContent.getParentID());
            values.put(FormFieldColumns.ADDRESS_ID, theFeedContent.getAddressID());
            values.put(FormFieldColumns.FIELD_NAME, theFeedContent.getFieldName());
            values.put(FormFieldColumns.FIELD_TYPE, theFeedContent.getFieldType());
            values.put(FormFieldColumns.FIELD_FORM_ID, theFormId);

            facade.update(FormFieldColumns.TABLE_NAME, whereClause, values);
        } finally {
            facade.close();
        }
    }

    /**
     * Matches on both the form and the field, so an answer is written only when the field belongs
     * to that form; for example feature 7 and field 42 give the clause "feature_id=7 and
     * form_fields_id=42".
     */
    public void updateAnswer(int theFeatureId, int theFieldId, String theTextAnswer) {
        DatabaseFacade facade = DatabaseFacade.instance();

        try {
            facade.open();
            String whereClause = FormFieldColumns.FIELD_FORM_ID + "=" + theFeatureId + " and " + FormFieldColumns.ID + "=" + theFieldId;
            ContentValues values = new ContentValues();
            values.put(FormFieldColumns.ANSWER, theTextAnswer);
            facade.update(FormFieldColumns.TABLE_NAME, whereClause, values);
        } finally {
            facade.close();
        }
    }

    /**
     * Checks the form_fields_id column, so the value passed in must be a field ID;
     * saveOrUpdateData passes the field VO's ID.
     */
    private static boolean containsData(int theFormId) {
        String whereClause = FormFieldColumns.ID + " = " + theFormId;
        DatabaseFacade facade = DatabaseFacade.instance();
        return facade.containsRecord(FormFieldColumns.TABLE_NAME, whereClause, new String[]{FormFieldColumns.ID});
    }

    /**
     * Returns every field of one form, in the order the cursor yields them; an empty list, never
     * null, when the form has no fields.
     */
    public List<FormFieldVO> getFormByFeatureId(int theFormId) {
        List<FormFieldVO> listFeedContent = new ArrayList<FormFieldVO>();
        DatabaseFacade facade = DatabaseFacade.instance();
        // Treat a null as a no result query
        Cursor cursor = null;
        try {
            // Open connection
            facade.open();
            String whereClause = FormFieldColumns.FIELD_FORM_ID + " = " + theFormId;
            // Get all records based on criteria
            cursor = facade.getAllRecords(FormFieldColumns.TABLE_NAME, null, whereClause);
            // Check if query returned rows
            Boolean next = cursor.moveToFirst();
            while (next) {
                FormFieldVO feed = getData(cursor);
                listFeedContent.add(feed);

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

        return listFeedContent;
    }

    /**
     * Selects fields by their stored status key, which lets callers find, for example, every field
     * still in a given submit state; an empty list when none match.
     */
    public List<FormFieldVO> getFormByStatuc(SubmitStatusEnum theStatuc) {
        List<FormFieldVO> listForm = new ArrayList<FormFieldVO>();
        DatabaseFacade facade = DatabaseFacade.instance();
        // Treat a null as a no result query
        Cursor cursor = null;
        try {
            // Open connection
            facade.open();
            // Build where conditions
            String whereClause = FormFieldColumns.STATUS + " = " + theStatuc.getKey();
            // Get all records based on criteria
            cursor = facade.getAllRecords(FormFieldColumns.TABLE_NAME, null, whereClause);
            // Check if query returned rows
            Boolean next = cursor.moveToFirst();
            while (next) {
                FormFieldVO formField = getData(cursor);
                listForm.add(formField);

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

        return listForm;
    }

    /**
     * Changes only the STATUS column of the row whose field ID matches; other columns, including
     * the answer, are left as they are.
     */
    public void updateStatus(int theId, SubmitStatusEnum theStatus) {

        DatabaseFacade facade = DatabaseFacade.instance();
        try {
            facade.open();
            // Construct where clause
            String whereClause = FormFieldColumns.ID + "=" + theId;

            ContentValues values = new ContentValues();
            values.put(FormFieldColumns.STATUS, theStatus.getKey());

            facade.update(FormFieldColumns.TABLE_NAME, whereClause, values);
        } finally {
            facade.close();
        }
    }

    /**
     * Builds one FormFieldVO from the cursor's current row without moving the cursor, so the
     * caller's loop controls iteration.
     */
    private FormFieldVO getData(Cursor cursor) {
        // Get indexes of columns
        int indexId = cursor.getColumnIndex(FormFieldColumns.ID);
        int indexParentId = cursor.getColumnIndex(FormFieldColumns.PARENT_ID);
        int indexAddressId = cursor.getColumnIndex(FormFieldColumns.ADDRESS_ID);
        int indexFieldName = cursor.getColumnIndex(FormFieldColumns.FIELD_NAME);
        int indexFieldType = cursor.getColumnIndex(FormFieldColumns.FIELD_TYPE);
        int indexFormId = cursor.getColumnIndex(FormFieldColumns.FIELD_FORM_ID);
        int indexAnswer = cursor.getColumnIndex(FormFieldColumns.ANSWER);
        int indexStatus = cursor.getColumnIndex(FormFieldColumns.STATUS);

        int id = cursor.getInt(indexId);
        int parentId = cursor.getInt(indexParentId);
        int addressId = cursor.getInt(indexAddressId);
        String fieldName = cursor.getString(indexFieldName);
        String fieldType = cursor.getString(indexFieldType);
        int formdId = cursor.getInt(indexFormId);
        String answer = cursor.getString(indexAnswer);
        // The stored integer key is mapped back to the enum, which means the column must hold a
        // key SubmitStatusEnum recognises, such as the FROM_SERVER key written on insert.
        SubmitStatusEnum status = SubmitStatusEnum.valueOf(cursor.getInt(indexStatus));

        // Construct the item payload object
        FormFieldVO formField = new FormFieldVO();
        formField.setId(id);
        formField.setParentID(parentId);
        formField.setAddressID(addressId);
        formField.setFieldName(fieldName);
        formField.setFieldType(fieldType);
        formField.setFormId(formdId);
        formField.setAnswer(answer);
        formField.setStatus(status);

        // Runs one extra options query per field row, so each returned field already carries its
        // list of options.
        OptionDao optionDao = new OptionDao();
        List<OptionVO> options = optionDao.getOptionsByFieldId(id);
        formField.setOptions(options);

        return formField;
    }

    /**
     * Inserts a new field row; the status is set to FROM_SERVER while the answer column is not
     * written.
     */
    private static void saveData(int theFormId, FormFieldVO theFeedContent) {
        ContentValues values = new ContentValues();

        values.put(FormFieldColumns.ID, theFeedContent.getId().intValue());
        values.put(FormFieldColumns.PARENT_ID, theFeedContent.getParentID().intValue());
        values.put(FormFieldColumns.ADDRESS_ID, theFeedContent.getAddressID().intValue());
        values.put(FormFieldColumns.FIELD_NAME, theFeedContent.getFieldName());
        values.put(FormFieldColumns.FIELD_TYPE, theFeedContent.getFieldType());
        values.put(FormFieldColumns.FIELD_FORM_ID, theFormId);
        values.put(FormFieldColumns.STATUS, SubmitStatusEnum.FROM_SERVER.getKey());
        values.put(FormFieldColumns.FIELD_FORM_ID, theFormId);

        // Insert the item to repository
        DatabaseFacade facade = DatabaseFacade.instance();
        facade.save(FormFieldColumns.TABLE_NAME, values);

    }

    /**
     * Deletes all fields of one form and returns the number of field rows removed, or 0 if any
     * step throws, since the exception is caught and only logged.
     */
    public int clear(int theFeaureId) {
        // Initialize response variable
        int result = 0;
        DatabaseFacade facade = DatabaseFacade.instance();
        try {
            // Open database connection and delete
            facade.open();
            String whereClause = FormFieldColumns.FIELD_FORM_ID + " = " + theFeaureId;
            // Must run before the delete below: it reads the form's field rows to get their IDs,
            // and once those rows are gone the matching options could no longer be found.
            DeleteFieldOption(theFeaureId);
            result = facade.delete(FormFieldColumns.TABLE_NAME, whereClause);
        } catch (Exception e) {
            Log.e(TAG, "[delete] Exception : " + e.getMessage());
        } finally {
            // Close database connection
            facade.close();
        }
        return result;
    }

    /**
     * For each field of the form, removes that field's options through OptionDao.clear, using the
     * field ID from the form_fields_id column.
     */
    private void DeleteFieldOption(int theFeaueID) {
        DatabaseFacade facade = DatabaseFacade.instance();
        // Treat a null as a no result query
        Cursor cursor = null;
        try {
            // Open connection
            facade.open();
            // Build where conditions
            String whereClause = FormFieldColumns.FIELD_FORM_ID + " = " + theFeaueID;
            // Get all records based on criteria
            cursor = facade.getAllRecords(FormFieldColumns.TABLE_NAME, null, whereClause);
            // Check if query returned rows
            OptionDao optionDAO = new OptionDao();
            Boolean next = cursor.moveToFirst();
            while (next) {
                int indexId = cursor.getColumnIndex(FormFieldColumns.ID);
                int id = cursor.getInt(indexId);
                int forFieldId = id;
                optionDAO.clear(forFieldId);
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
    }

    /**
     * Contract class for interacting with {@link FormFieldDao}.
     */
    public interface FormFieldColumns extends BaseColumns {

        /**
         * Name of the table holding one row per form field.
         */
        public static final String TABLE_NAME = "table_form_fields";

        /**
         * Field identifier coming from the service, stored separately from the BaseColumns _ID
         * column and used for all lookups and upserts here.
         */
        public static final String ID = "form_fields_id";

        public static final String PARENT_ID = "parent_id";

        public static final String ADDRESS_ID = "address_id";

        public static final String FIELD_NAME = "field_name";

        public static final String FIELD_TYPE = "field_type";

        public static final String ANSWER = "answer";

        public static final String STATUS = "status";

        /**
         * Column holding the form the field belongs to; the constant is named for forms while the
         * column is named feature_id.
         */
        public static final String FIELD_FORM_ID = "feature_id";
    }

}

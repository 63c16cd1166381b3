/*
 * Stores and loads the photo rows of a feature in table_f_photos, each row holding a thumbnail
 * location, a full location, a text and the owning feature id. The list form of saveData loops
 * into the single-photo form. getPhotosByFeatueId opens the shared DatabaseFacade, walks a cursor
 * and maps each row with getData, then closes both in finally. deleteData removes every photo row
 * of one feature.
 */
package com.cc.cribsheet.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.cc.cribsheet.model.vo.PhotoVO;

import java.util.ArrayList;
import java.util.List;

public class PhotosDao extends BaseDao {

    private static final String TAG = PhotosDao.class.getName();

    /**
     * Throws IllegalArgumentException on a null list. An empty list inserts nothing. Each photo
     * becomes its own row under theFeaturesId.
     */
    public static void saveData(final int theFeaturesId, final List<PhotoVO> theList) {
	if (theList == null) {
	    throw new IllegalArgumentException("Photos argument can't be null");
	}
	for (PhotoVO photo : theList) {
	    saveData(theFeaturesId, photo);
	}
    }
    
    public List<PhotoVO> getPhotosByFeatueId(final int theFeatureId) {
	List<PhotoVO> listPhotos = new ArrayList<PhotoVO>();
	DatabaseFacade facade = DatabaseFacade.instance();
	Cursor cursor = null;
	try {
	    facade.open();
	    // The id is an int, so the clause holds only digits, e.g. features_id = 42.
	    String whereClause = Tables.FPhotos.COLUMN_FEATURES_ID + " = " + theFeatureId;
	    cursor = facade.getAllRecords(Tables.FPhotos.NAME, null, whereClause);
	    for (boolean moved = cursor.moveToFirst(); moved; moved = cursor.moveToNext()) {
		PhotoVO photo = getData(cursor);
		listPhotos.add(photo);
	    }
	} finally {
	    if (cursor != null) {
		cursor.close();
	    }
	    facade.close();
	}
	return listPhotos;
    }
    
    private static void saveData(final int theFeaturesId, final PhotoVO thePhoto) {
	ContentValues values = new ContentValues();
	values.put(Tables.FPhotos.COLUMN_LOCATION_TN, thePhoto.getLocationTn());
	values.put(Tables.FPhotos.COLUMN_LOCATION_FULL, thePhoto.getLocationFull());
	values.put(Tables.FPhotos.COLUMN_TEXT, thePhoto.getText());
	values.put(Tables.FPhotos.COLUMN_FEATURES_ID, theFeaturesId);
	DatabaseFacade.instance().save(Tables.FPhotos.NAME, values);
    }
    
    /**
     * Columns are found by name, so column order in the cursor does not matter. The row id and
     * feature id are not copied into the PhotoVO.
     */
    private PhotoVO getData(final Cursor cursor) {
	int indexLocationTn = cursor.getColumnIndex(Tables.FPhotos.COLUMN_LOCATION_TN);
	int indexLocationFull = cursor.getColumnIndex(Tables.FPhotos.COLUMN_LOCATION_FULL);
	int indexText = cursor.getColumnIndex(Tables.FPhotos.COLUMN_TEXT);
	
	String locationTn = cursor.getString(indexLocationTn);
	String locationFull = cursor.getString(indexLocationFull);
	String text = cursor.getString(indexText);

	PhotoVO photo = new PhotoVO();
	photo.setLocationTn(locationTn);
	photo.setLocationFull(locationFull);
	photo.setText(text);
	return photo;
    }
    
    public static void deleteData(final int theFeatureId) {
	String whereClause = Tables.FPhotos.COLUMN_FEATURES_ID + " = " + theFeatureId;
	DatabaseFacade.instance().delete(Tables.FPhotos.NAME, whereClause);
    }
}

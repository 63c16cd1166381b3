/*
 * Creates and upgrades the app's SQLite database, named cribsheet_db. The table definitions are
 * SQL strings read from string resources in the constructor. onCreate runs them in list order.
 * When the version rises, onUpgrade drops the 17 named tables, creates them again from the same
 * list, and then resets app state kept outside the database through DataStore and
 * AgentStateHolder. As a result, all stored content is lost on an upgrade.
 */
package com.cc.cribsheet.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cc.cribsheet.R;
import com.cc.cribsheet.model.AgentStateHolder;
import com.cc.cribsheet.model.factory.DataStore;
import com.cc.cribsheet.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	private static final String DATABASE_NAME = "cribsheet_db";
	
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs the next time
	 * the database is opened, which wipes and rebuilds every table.
	 */
	public static final int DATABASE_VERSION = 8;
	
	private static final String TAG = DatabaseHelper.class.getName();
	
	/**
	 * Filled once in the constructor and reused by every later onCreate call, including the one
	 * inside onUpgrade.
	 */
	private final List<String> queryList;
	
	/**
	 * Created in the constructor so that onUpgrade can call tempUpdarw on it.
	 */
	private DataStore store;
	
	private Context context;
	
	public DatabaseHelper(Context theContext) {
        super(theContext, DATABASE_NAME, null, DATABASE_VERSION);
        context = theContext;
        queryList = new ArrayList<String>();
        queryList.add(theContext.getText(R.string.create_table_field_options).toString());
        queryList.add(theContext.getText(R.string.create_table_form_fields).toString());
        queryList.add(theContext.getText(R.string.create_table_f_form).toString());        
        queryList.add(theContext.getText(R.string.create_table_features).toString());
        queryList.add(theContext.getText(R.string.create_table_f_photos).toString());
        queryList.add(theContext.getText(R.string.create_table_question_choise).toString()); 
        queryList.add(theContext.getText(R.string.create_table_poll_question).toString()); 
        queryList.add(theContext.getText(R.string.create_table_topic_categories).toString()); 
        queryList.add(theContext.getText(R.string.create_table_topics).toString());
        queryList.add(theContext.getText(R.string.create_table_images).toString());        
        queryList.add(theContext.getText(R.string.create_table_feed_content).toString());
        queryList.add(theContext.getText(R.string.create_table_feeds).toString());
        queryList.add(theContext.getText(R.string.create_table_glossary).toString());
        queryList.add(theContext.getText(R.string.create_table_infopage).toString());
        queryList.add(theContext.getText(R.string.create_table_loads).toString());
        queryList.add(theContext.getText(R.string.create_table_demos_info).toString());
        queryList.add(theContext.getText(R.string.create_table_fb_likes).toString());
        store = new DataStore(theContext);        
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement runs separately through execSQL, in the order the constructor added them.
		// If one statement fails, the ones after it do not run.
		for (String subquery : queryList) {
			db.execSQL(subquery);
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Logged at error level on every call, even when the following check then skips the
		// rebuild.
		Logger.logE(TAG, "Upgrading database from version " + oldVersion + " to "
        + newVersion + ", which will destroy all old data");
		// A downgrade or an equal version does nothing here.
		if (newVersion > oldVersion) {
			// The drop has to come before onCreate, because the create statements would otherwise
			// run against tables that still exist.
			clearDB(db);
			onCreate(db);
			store.tempUpdarw("update");
			AgentStateHolder holder = AgentStateHolder.getHolder();
            holder.clear();
            // This is a new local DataStore that hides the field. The old version number is
            // recorded through it rather than through the field's instance.
            DataStore store = new DataStore(context);
            store.setOldDbVersion(oldVersion);
		}
	}
	
	/**
	 * IF EXISTS lets this run against a database that is missing some of the tables, for example
	 * one made by an earlier schema.
	 */
	private void clearDB(SQLiteDatabase db) {				
		db.execSQL("DROP TABLE IF EXISTS table_demos_info");		
		db.execSQL("DROP TABLE IF EXISTS table_features");
		db.execSQL("DROP TABLE IF EXISTS table_feed_content");
		db.execSQL("DROP TABLE IF EXISTS table_feeds");
		db.execSQL("DROP TABLE IF EXISTS table_f_form");
		db.execSQL("DROP TABLE IF EXISTS table_field_options");
		db.execSQL("DROP TABLE IF EXISTS table_form_fields");
		db.execSQL("DROP TABLE IF EXISTS table_f_photos");
		db.execSQL("DROP TABLE IF EXISTS table_glossary");
		db.execSQL("DROP TABLE IF EXISTS table_images");
		db.execSQL("DROP TABLE IF EXISTS table_infopage");
		db.execSQL("DROP TABLE IF EXISTS table_loads");
		db.execSQL("DROP TABLE IF EXISTS table_poll_question");
		db.execSQL("DROP TABLE IF EXISTS table_question_choise");
		db.execSQL("DROP TABLE IF EXISTS table_topics");
		db.execSQL("DROP TABLE IF EXISTS table_topic_categories");
		db.execSQL("DROP TABLE IF EXISTS table_fb_likes");
	}

}

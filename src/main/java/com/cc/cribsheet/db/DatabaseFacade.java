package com.cc.cribsheet.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Single access point to cribsheet_db for the DAOs. The database stays open for the life of the
 * process: DAOs open and close the facade inside each other's transactions and cursors, and some
 * paths never close it, so close() leaves the connection alone. Transactions nest as
 * SQLiteDatabase's own do.
 */
public class DatabaseFacade {

	private static DatabaseFacade instance;

	private final DatabaseHelper helper;

	private SQLiteDatabase database;

	private DatabaseFacade(Context theContext) {
		helper = new DatabaseHelper(theContext);
	}

	/**
	 * Sets up the facade for the application; called once from Application.onCreate.
	 */
	public static DatabaseFacade instance(Context theContext) {
		instance = new DatabaseFacade(theContext.getApplicationContext());
		return instance;
	}

	/**
	 * Null until instance(Context) has run.
	 */
	public static DatabaseFacade instance() {
		return instance;
	}

	public void open() {
		database = helper.getWritableDatabase();
	}

	/**
	 * Keeps the database open; see the class comment.
	 */
	public void close() {
	}

	public void beginTransactions() {
		database.beginTransaction();
	}

	public void setTransactionSuccesfull() {
		database.setTransactionSuccessful();
	}

	public void endTransactions() {
		database.endTransaction();
	}

	/**
	 * Inserts a row and returns its row id; a duplicate key throws SQLiteConstraintException.
	 */
	public long save(String theTable, ContentValues theValues) {
		return database.insertOrThrow(theTable, null, theValues);
	}

	public int update(String theTable, String theWhere, ContentValues theValues) {
		return database.update(theTable, theValues, theWhere, null);
	}

	/**
	 * A null where clause deletes every row.
	 */
	public int delete(String theTable, String theWhere) {
		return database.delete(theTable, theWhere, null);
	}

	public Cursor getAllRecords(String theTable, String[] theColumns, String theWhere) {
		return getAllRecords(theTable, theColumns, theWhere, null);
	}

	public Cursor getAllRecords(String theTable, String[] theColumns, String theWhere, String theOrderBy) {
		return database.query(theTable, theColumns, theWhere, null, null, null, theOrderBy);
	}

	public Cursor getAllRecords(String theTable, String[] theColumns, String theWhere, String theOrderBy, int theLimit) {
		return database.query(theTable, theColumns, theWhere, null, null, null, theOrderBy, String.valueOf(theLimit));
	}

	public boolean containsRecord(String theTable, String theWhere, String[] theColumns) {
		return getFeedCounter(theTable, theWhere, theColumns) > 0;
	}

	/**
	 * Number of rows matching the where clause.
	 */
	public int getFeedCounter(String theTable, String theWhere, String[] theColumns) {
		Cursor cursor = getAllRecords(theTable, theColumns, theWhere);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	public Cursor query(String theSql, String[] theArgs) {
		return database.rawQuery(theSql, theArgs);
	}
}

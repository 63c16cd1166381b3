package com.cc.cribsheet.utils;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import com.cc.cribsheet.R;
import com.cc.cribsheet.model.GlossaryProxy;
import com.cc.cribsheet.model.vo.GlossaryVO;
import com.ls.model.Model;

import java.util.List;

/**
 * Provides search suggestions from the glossary. Each suggestion carries the
 * term, its definition and the term again as intent data.
 */
public class GlossaryProvider extends ContentProvider {

	/**
	 * Column order must match the array built in columnValuesOfWord; the search UI reads
	 * suggestion text and intent data by these column names.
	 */
	private static final String[] COLUMNS = { BaseColumns._ID,
			SearchManager.SUGGEST_COLUMN_TEXT_1,
			SearchManager.SUGGEST_COLUMN_TEXT_2,
			SearchManager.SUGGEST_COLUMN_INTENT_DATA };

	/**
	 * Read from resources in onCreate, so the matcher can only be built after onCreate has run.
	 */
	public String AUTHORITY;
	private static final int SEARCH_SUGGEST = 0;
	private static final int SHORTCUT_REFRESH = 1;

	/**
	 * Built on first query or getType, because it needs AUTHORITY. Being static, it is shared by
	 * every instance of this provider.
	 */
	private static UriMatcher sURIMatcher;

	public boolean onCreate() {
		AUTHORITY = this.getContext().getResources()
				.getString(R.string.provider_name);
		return true;
	}

	/**
	 * Builds up a UriMatcher for search suggestion and shortcut refresh
	 * queries.
	 */
	private UriMatcher buildUriMatcher() {
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Each suggest and shortcut path is registered both bare and with one extra segment. query
		// reads the search text or shortcut id from that extra segment.
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY,
				SEARCH_SUGGEST);
		matcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*",
				SEARCH_SUGGEST);
		matcher.addURI(AUTHORITY,
				SearchManager.SUGGEST_URI_PATH_SHORTCUT, SHORTCUT_REFRESH);
		matcher.addURI(AUTHORITY,
				SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*",
				SHORTCUT_REFRESH);
		return matcher;
	}

	/**
	 * Handles the suggestion and shortcut refresh queries from the Search
	 * Manager. The search query is taken from the last path segment of the
	 * uri; selection, selectionArgs and sortOrder are not allowed.
	 */
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		// Use the UriMatcher to see what kind of query we have and handle it
		// accordingly
		if (!android.text.TextUtils.isEmpty(selection)) {
			// Filtering comes only from the uri path, so callers passing a selection, arguments or
			// an order get an exception rather than having them silently ignored.
			throw new IllegalArgumentException("selection not allowed for "
					+ uri);
		}
		if ((null != selectionArgs) && (0 != selectionArgs.length)) {
			throw new IllegalArgumentException("selectionArgs not allowed for "
					+ uri);
		}
		if (!android.text.TextUtils.isEmpty(sortOrder)) {
			throw new IllegalArgumentException("sortOrder not allowed for "
					+ uri);
		}
		if (sURIMatcher == null) {
			sURIMatcher = buildUriMatcher();
		}
		Cursor c;
		switch (sURIMatcher.match(uri)) {
		case SEARCH_SUGGEST:
			String query = null;
			// A bare suggest uri has only one path segment and so no search text. getSuggestions
			// turns the null into an empty string.
			if (uri.getPathSegments().size() > 1) {
				query = uri.getLastPathSegment();
			}
			c = getSuggestions(query, projection);
			break;
		case SHORTCUT_REFRESH:
			String shortcutId = null;
			if (uri.getPathSegments().size() > 1) {
				shortcutId = uri.getLastPathSegment();
			}
			c = refreshShortcut(shortcutId, projection);
			break;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		return c;
	}

	/**
	 * Gets the Glossary suggestions matching the given query.
	 * 
	 * @param query
	 *            the query to use to match the Glossary
	 * @param projection
	 *            the requested columns (not used)
	 * @return a cursor over all Glossarys that match the query
	 */
	private Cursor getSuggestions(String query, String[] projection) {
		Log.e("GlossaryProvider", "query = " + query);
		// An empty string is passed to getGlossaryByTerm; what that matches is up to the proxy.
		if (query == null) {
			query = "";
		}
		GlossaryProxy proxy = (GlossaryProxy) Model.instance().getProxy(
				"glossary.proxy");
		List<GlossaryVO> words = proxy.getGlossaryByTerm(query);

		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		// Row ids run 0, 1, 2… in list order. They are positions within this cursor only, not
		// glossary keys.
		int letterId = 0;
		for (GlossaryVO word : words) {
			cursor.addRow(columnValuesOfWord(letterId++, word));
		}

		return cursor;
	}

	/**
	 * Builds the values of a cursor row
	 * 
	 * @param id
	 *            base id for this word
	 * @param word
	 *            the word itself
	 * @return the array of values for this word
	 */
	private Object[] columnValuesOfWord(long id, GlossaryVO word) {
		// The term fills both the display text and the intent data, so selecting a suggestion
		// hands the term itself to the launched intent.
		return new Object[] { id, word.getTerm(), word.getDefinition(),
				word.getTerm() };
	}

	private Cursor refreshShortcut(String shortcutId, String[] projection) {
		return null;
	}

	/**
	 * Returns the MIME type for search suggestion and shortcut refresh Uris.
	 */
	@Override
	public String getType(Uri uri) {
		// Built here too, since getType may be called before any query.
		if (sURIMatcher == null) {
			sURIMatcher = buildUriMatcher();
		}
		switch (sURIMatcher.match(uri)) {
		case SEARCH_SUGGEST:
			return SearchManager.SUGGEST_MIME_TYPE;
		case SHORTCUT_REFRESH:
			return SearchManager.SHORTCUT_MIME_TYPE;
		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The provider is read-only; every write method throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}

package com.cc.cribsheet.utils;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.database.Cursor;
import android.net.Uri;

import com.cc.cribsheet.AppTestBase;
import com.cc.cribsheet.ws.Agent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GlossaryProviderTest extends AppTestBase {

	@Test
	public void suggestsTheTermsThatStartWithTheTypedText() throws Exception {
		selectSponsor("alderbank");
		Agent agent = new Agent();
		agent.setupBaseInitialDownload("", "");
		download(agent);

		// The search box asks as searchable.xml tells it: the typed text is the last path segment.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://com.cc.cribsheet.glossaryprovider/search_suggest_query/cr?limit=50"),
				null, null, null, null);
		assertEquals(1, cursor.getCount());
		cursor.moveToFirst();
		assertEquals("Credit score", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		assertEquals("A number lenders use to estimate how likely a borrower is to repay.",
				cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
		assertEquals("Credit score", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
	}
}

package com.cc.cribsheet.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.cc.cribsheet.AppTestBase;
import com.cc.cribsheet.model.GlossaryProxy;
import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.ServiceResponseVO;
import com.ls.model.Model;

import org.json.JSONObject;
import org.junit.Test;

/**
 * DAOs open and close the facade inside each other's transactions and cursors.
 */
public class DatabaseFacadeTest extends AppTestBase {

	private static final String TERMS = "{\"content\":[{\"term\":\"APR\",\"definition\":\"A rate.\"}],\"expiry\":\"expired\"}";

	@Test
	public void aProxySaveInsideAnOpenTransactionAndCursorKeepsBothUsable() throws Exception {
		GlossaryProxy proxy = (GlossaryProxy) Model.instance().getProxy(GlossaryProxy.NAME);
		ServiceResponseVO answer = VOFactory.createServiceResponseVO(new JSONObject(TERMS));
		proxy.save(answer);
		DatabaseFacade facade = DatabaseFacade.instance();

		facade.open();
		facade.beginTransactions();
		Cursor cursor = facade.getAllRecords("table_glossary", new String[] {"term"}, null);
		cursor.moveToFirst();
		// opens, closes and runs transactions of its own
		proxy.save(answer);
		assertEquals("APR", cursor.getString(0));
		cursor.close();
		facade.setTransactionSuccesfull();
		facade.endTransactions();
		facade.close();
		assertEquals(1, new GlossaryItemDao().getAllGlossary().size());

		// an outer transaction that fails takes the nested delete with it
		facade.open();
		facade.beginTransactions();
		new GlossaryItemDao().clear();
		facade.endTransactions();
		facade.close();
		assertEquals(1, new GlossaryItemDao().getAllGlossary().size());
	}
}

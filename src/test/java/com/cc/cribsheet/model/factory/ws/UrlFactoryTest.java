/*
 * Checks the URL that GetFeedContentCommand builds from a parameter map. Unknown keys and null
 * values are dropped, and values are form-encoded: "a b" becomes a+b and "3,4" becomes 3%2C4. The
 * HashMap gives no order, so the order of the output comes from the command itself.
 */
package com.cc.cribsheet.model.factory.ws;

import static org.junit.Assert.assertEquals;

import com.cc.cribsheet.service.GetFeedContentCommand;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlFactoryTest {

	@Test
	public void feedContentUrlKeepsKeyOrderAndDropsUnlistedOrNullParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("exclude_feeds", "3,4");
		params.put("qty", "20");
		params.put("username", "a b");
		params.put("olderThan", null);
		params.put("unknown", "x");
		assertEquals("http://www.service-host.example/api/?action=feedcontent&username=a+b&qty=20&exclude_feeds=3%2C4",
				new GetFeedContentCommand().getMethodUrl(params));
	}
}

package com.cc.cribsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;

import com.cc.cribsheet.db.LoadsDao;
import com.cc.cribsheet.model.LoadContentTypeEnum;
import com.cc.cribsheet.model.factory.VOFactory;
import com.cc.cribsheet.model.vo.UserInfoVO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The configuration the screens read: the default plist until a sponsor's plist is written, then
 * that plist, and the tint of the newest server answer once there is one.
 */
public class ApplicationInfoTest extends AppTestBase {

	@Test
	public void theDefaultPlistThenTheChosenSponsorsPlistThenTheServerTint() throws Exception {
		ApplicationInfo.initialize(RuntimeEnvironment.getApplication());
		ApplicationInfo info = ApplicationInfo.getAppInfoInstance();
		assertEquals("viewer", info.getUsername());
		assertNull(info.getDisplayname());
		assertEquals(Color.parseColor("#790000"), info.getTint());

		UserInfoVO sponsor = new UserInfoVO();
		sponsor.setUserName("alderbank");
		sponsor.setDisplayName("Alder & Co");
		sponsor.setTintColor("2a6f97");
		sponsor.setMobileWebsite("http://m.alder.example/");
		sponsor.setAppShareText("Money tips");
		info.editPList(sponsor);
		// read again from the file, as the next launch does
		ApplicationInfo.initialize(RuntimeEnvironment.getApplication());
		info = ApplicationInfo.getAppInfoInstance();
		info.initTintColor();
		assertEquals("alderbank Alder & Co 2a6f97 http://m.alder.example/ Money tips", info.getUsername() + " "
				+ info.getDisplayname() + " " + info.getColor() + " " + info.getMobileWebsite() + " " + info.getAppShareText());
		assertEquals(Color.parseColor("#2a6f97"), info.getTint());
		// a query string and angle brackets survive the plist
		sponsor.setMobileWebsite("http://m.alder.example/?from=app&lang=en");
		sponsor.setAppShareText("Tips <free>");
		info.editPList(sponsor);
		assertEquals("http://m.alder.example/?from=app&lang=en Tips <free>", info.getMobileWebsite() + " " + info.getAppShareText());

		new LoadsDao().save(VOFactory.createLoadsVO(VOFactory.createServiceResponseVO(
				new JSONObject("{\"expiry\":\"expired\",\"tint\":\"6a994e\"}")), LoadContentTypeEnum.FEEDS));
		info.initTintColor();
		assertEquals(Color.parseColor("#6a994e"), info.getTint());
	}
}

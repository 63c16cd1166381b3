package com.cc.cribsheet;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.cc.cribsheet.view.SplashScreen;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void starts() {
		assertNotNull(Robolectric.buildActivity(SplashScreen.class).setup().get());
	}
}

// A plain stand-in for the Urban Airship SDK's UAirship, written from this app's calls. It only
// keeps the application context that the stand-in PushManager delivers pushes through.
package com.urbanairship;

import android.app.Application;
import android.content.Context;

public class UAirship {

	private static Context applicationContext;

	public static void takeOff(Application theApplication, AirshipConfigOptions theOptions) {
		applicationContext = theApplication.getApplicationContext();
	}

	public static Context getApplicationContext() {
		return applicationContext;
	}
}

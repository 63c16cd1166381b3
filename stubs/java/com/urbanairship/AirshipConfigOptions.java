// A plain stand-in for the Urban Airship SDK's AirshipConfigOptions, written from this app's calls.
// There is no airshipconfig.properties to read: the defaults are the fields' initial values.
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

	public boolean inProduction;
	public String productionAppKey;
	public String productionAppSecret;

	public static AirshipConfigOptions loadDefaultOptions(Context theContext) {
		return new AirshipConfigOptions();
	}
}

// A plain stand-in for the Urban Airship SDK's Logger, written from this app's calls.
package com.urbanairship;

public class Logger {

	public static int logLevel;
}

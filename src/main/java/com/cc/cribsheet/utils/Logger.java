/*
 * Wraps the platform Log error, info and debug calls behind one constant switch, SHOW, so every
 * message logged through here can be silenced at once.
 */
package com.cc.cribsheet.utils;

import android.util.Log;

public class Logger {

	private static final boolean SHOW = true;
	
	public static void logE(String TAG, String message)
	{
		if (SHOW)
		{
			Log.e(TAG, message);
		}
	}
	
	public static void logI(String TAG, String message)
	{
		if (SHOW)
		{
			Log.i(TAG, message);
		}
	}
	
	public static void logD(String TAG, String message)
	{
		if (SHOW)
		{
			Log.d(TAG, message);
		}
	}
	
	
}

package com.ls.logger;

import android.util.Log;

/**
 * Short log calls under one tag.
 */
public class L {

	private static final String TAG = "L";

	public static void d(String message) {
		Log.d(TAG, message);
	}

	public static void e(String message) {
		Log.e(TAG, message);
	}
}

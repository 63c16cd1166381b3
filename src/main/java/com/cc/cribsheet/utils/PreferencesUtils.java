/*
 * Deletes files from one directory level, either those last modified before a cutoff of a given
 * number of days or those whose absolute path ends with a given suffix, logging each deletion; a
 * missing directory leaves everything as it is.
 */
package com.cc.cribsheet.utils;

import java.io.File;

public class PreferencesUtils {

	public static final String IMAGE_FORMAT = ".png";
	public static final int DAY_MODIFIED = 1;
	private static final String TAG = PreferencesUtils.class.getSimpleName();

	public static void deleteFilesOlderThanNdays(int daysBack,
			String dirWay) {
		File dir = new File(dirWay);
		if (dir.exists()) {
			File[] listFile = dir.listFiles();
			// The 24L makes the whole product long, so 30 days gives 2,592,000,000 ms without int
			// overflow; files modified before now minus that are deleted.
			long purgeTime = System.currentTimeMillis()
					- (daysBack * 24L * 60 * 60 * 1000);
			for (File file : listFile) {
				if (file.lastModified() < purgeTime) {
					if (!file.delete()) {
						Logger.logD(TAG, "error in delete file from cache folder");
					}
					Logger.logD(TAG, "delete file from cache folder");
				}
			}
		} else 
		{
			Logger.logD(TAG, "Cant found find cache folder");
		}
	}

	public static void deleteFilesByFormatFromCache(String format, String dirWay) {
		File dir = new File(dirWay);
		if (dir.exists()) {
			File[] listFile = dir.listFiles();
			for (File file : listFile) {
				String name = file.getAbsolutePath();
				if (name.endsWith(format)) {
					if (!file.delete()) {
						Logger.logD(TAG, "error in delete file from cache folder");
					}
					Logger.logD(TAG, "delete file from cache folder");
				}
			}
		}
	}
}

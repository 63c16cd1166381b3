/*
 * Turns a timestamp in seconds since the epoch into a short age against the current clock, such as
 * "5 mins" or "1 day"; months are fixed 30-day spans.
 */
package com.cc.cribsheet.utils;

import java.util.Date;

public class DateUtils {

	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	private static final long SECOND = 1000;
	private static final long MONTH = DAY * 30;

	public static String getDateStr(Integer theData) {

		String dateStr = "some date";

		// Casting to long before multiplying keeps the seconds-to-milliseconds step from
		// overflowing int; a null Integer throws NullPointerException on unboxing.
		Date date = new Date((long) theData * 1000L);

		long currentTime = System.currentTimeMillis();
		long before = date.getTime();
		long difference = currentTime - before;

		// A future timestamp gives a negative difference and also reads "< min"; the branches
		// cover every difference, so "some date" is always replaced.
		if (difference < MINUTE) {

			dateStr = "< min";

		} else if (difference >= MINUTE && difference < HOUR) {

			long min = difference / MINUTE;
			String dateStrMin = "min";
			dateStr = min + " " + dateStrMin;

			if (min > 1) {
				dateStr = dateStr + "s";
			}

		} else if (difference >= HOUR && difference < DAY) {

			long hr = difference / HOUR;
			String dataStrHr = "hr";
			dateStr = hr + " " + dataStrHr;

			if (hr > 1) {
				dateStr = dateStr + "s";
			}

		} else if (difference >= DAY && difference < MONTH) {

			// Whole days are truncated, e.g. 2.5 days gives "2 days".
			long day = difference / DAY;
			String dateStrD = "day";
			dateStr = dateStrD = day + " " + dateStrD;

			if (day > 1) {
				dateStr = dateStr + "s";
			}

		} else if (difference >= MONTH) {

			// Example: 65 days gives 65 / 30 = 2, so "2 months".
			long month = difference / MONTH;
			String dateSMonth = "month";
			dateStr = month + " " + dateSMonth;

			if (month > 1) {
				dateStr = dateStr + "s";
			}

		}

		return dateStr;
	}

}

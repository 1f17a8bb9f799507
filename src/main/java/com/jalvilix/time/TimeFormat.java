/*
 * Converts between milliseconds and hours, minutes and seconds, and renders a millisecond duration
 * as text. Each formatter splits the total the same way: whole hours are cut off, the fractional
 * hour goes back to whole milliseconds and is split into minutes, and likewise minutes into
 * seconds. Units are joined to their counts by a hair space (U+200A).
 */
package com.jalvilix.time;

import java.math.BigDecimal;

public final class TimeFormat {

    // Convert to milliseconds
    public static long hoursToMillis(double hours) {
    	// The product is wrapped in BigDecimal, passed to DecimalRounder.round with scale 0, and
    	// longValue drops any remaining fraction.
    	return DecimalRounder.round(new BigDecimal(hours * 60d * 60d * 1000d), 0).longValue();
    }

    public static long minutesToMillis(double minutes) {
    	return DecimalRounder.round(new BigDecimal(minutes * 60d * 1000d), 0).longValue();
    }

    public static long secondsToMillis(double seconds) {
    	return DecimalRounder.round(new BigDecimal(seconds * 1000d), 0).longValue();
    }

    // Convert from milliseconds
    public static double millisToHours(double millis) {
		// No rounding in this direction; 5400000 ms gives exactly 1.5 h.
		return (millis / 1000d) / 60d / 60d;
    }

    public static double millisToMinutes(double millis) {
		return (millis / 1000d) / 60d;
    }

    public static double millisToSeconds(double millis) {
		return millis / 1000d;
    }

    /**
     * Example: 2250000 ms is 0.625 h, so 0 hours; the 2250000 ms left are 37.5 min, giving 37 min;
     * the 0.5 min left return as 30000 ms, giving 30 sec and 0 ms.
     */
    public static String formatDurationFull(long millis) {

		double hours = millisToHours(millis);
		long hoursCount = (long)hours;
		hours -= hoursCount;

		double minutes = millisToMinutes(hoursToMillis(hours));
		long minutesCount = (long)minutes;
		minutes -= minutesCount;

		double seconds = millisToSeconds(minutesToMillis(minutes));
		long secondsCount = (long)seconds;
		seconds -= secondsCount;

		long millisCount = (long)(double)secondsToMillis(seconds);

		StringBuffer sb = new StringBuffer();

		// A larger unit forces the smaller ones to print even when zero, so 3600000 ms gives 1 h 0
		// min 0 sec 0 ms; leading zero units are left out.
		if (hoursCount > 0) {
			sb.append(hoursCount).append("\u200a").append("h").append(" ");
			sb.append(minutesCount).append("\u200a").append("min").append(" ");
			sb.append(secondsCount).append("\u200a").append("sec").append(" ");
		} else if (minutesCount > 0) {
			sb.append(minutesCount).append("\u200a").append("min").append(" ");
			sb.append(secondsCount).append("\u200a").append("sec").append(" ");
		} else if (secondsCount > 0) {
			sb.append(secondsCount).append("\u200a").append("sec").append(" ");
		}

		// Milliseconds always print, so 0 gives 0 ms.
		sb.append(millisCount).append("\u200a").append("ms");

		return sb.toString();
    }

    /**
     * Same split, but it stops at seconds and always prints them, so 999 ms shows 0 sec.
     */
    public static String formatDuration(long millis) {

		double hours = millisToHours(millis);
		long hoursCount = (long)hours;
		hours -= hoursCount;

		double minutes = millisToMinutes(hoursToMillis(hours));
		long minutesCount = (long)minutes;
		minutes -= minutesCount;

		double seconds = millisToSeconds(minutesToMillis(minutes));
		long secondsCount = (long)seconds;
		seconds -= secondsCount;

		double millisCount = secondsToMillis(seconds);

		StringBuffer sb = new StringBuffer();

		if (hoursCount > 0) {
			sb.append(hoursCount).append("\u200a").append("h").append(" ");
			sb.append(minutesCount).append("\u200a").append("min").append(" ");
			sb.append(secondsCount).append("\u200a").append("sec");
		} else if (minutesCount > 0) {
			sb.append(minutesCount).append("\u200a").append("min").append(" ");
			sb.append(secondsCount).append("\u200a").append("sec");
		} else {
			sb.append(secondsCount).append("\u200a").append("sec");
		}

		return sb.toString();
    }

    /**
     * Minutes and seconds under 10 get a leading zero when they follow a colon; hours and a
     * leading minute do not, so 5400000 gives 1:30:00 and 2250000 gives 37:30.
     */
    public static String formatClock(long millis) {

		double hours = millisToHours(millis);
		long hoursCount = (long)hours;
		hours -= hoursCount;

		double minutes = millisToMinutes(hoursToMillis(hours));
		long minutesCount = (long)minutes;
		minutes -= minutesCount;

		double seconds = millisToSeconds(minutesToMillis(minutes));
		long secondsCount = (long)seconds;
		seconds -= secondsCount;

		double millisCount = secondsToMillis(seconds);

		StringBuffer sb = new StringBuffer();

		if (hoursCount > 0) {
			sb.append(hoursCount).append(":").append(minutesCount <= 9 ? "0" + minutesCount : minutesCount)
					.append(":").append(secondsCount <= 9 ? "0" + secondsCount : secondsCount);
		} else {
			sb.append(minutesCount).append(":").append(secondsCount <= 9 ? "0" + secondsCount : secondsCount);
		}

		return sb.toString();
    }
}

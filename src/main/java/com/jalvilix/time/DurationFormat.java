/*
 * format subtracts whole days from the system clock and prints the result with a fixed US-locale
 * pattern in the default time zone. getDeviceId is format(0).
 */
package com.jalvilix.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Points in time as numbers of the form yyyyMMddHHmm, so two of them compare as longs.
 */
public final class DurationFormat {

	/**
	 * The time the given number of days before now.
	 */
	public static String format(int days) {
		// The 24L makes the product a long, so large day counts do not overflow int. For example,
		// 30 days subtracts 2,592,000,000 ms, which is past Integer.MAX_VALUE.
		long millis = System.currentTimeMillis() - days * 24L * 60L * 60L * 1000L;
		return new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date(millis));
	}

	/**
	 * The current time.
	 */
	public static String getDeviceId() {
		return format(0);
	}
}

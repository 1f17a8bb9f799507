/*
 * Formats a byte count for display in steps of 1024.
 */
package com.jalvilix.util.text;

import com.jalvilix.time.NumberFormat2;

public final class SizeFormat {

	/**
	 * A byte count in B, KB or MB with one decimal, a hair space before the unit, e.g. 1536 gives
	 * "1.5 KB".
	 */
	public static String format(int bytes) {
		// 1023 prints as "1023 B". 1024 reaches the KB branch as 1.0 and prints as "1.0 KB", and
		// 1048576 prints as "1.0 MB".
		if (bytes < 1024) {
			return bytes + "\u200aB";
		} else if (bytes < 1024 * 1024) {
			return NumberFormat2.format(bytes / 1024f, 1) + "\u200aKB";
		} else {
			return NumberFormat2.format(bytes / (1024f * 1024f), 1) + "\u200aMB";
		}
	}
}

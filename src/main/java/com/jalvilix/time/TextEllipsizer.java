/*
 * Shortens a string to a length limit, ending it with a marker.
 */
package com.jalvilix.time;

public final class TextEllipsizer {

	/**
	 * Text longer than maxLength is cut so that, with the marker appended, it is maxLength long,
	 * e.g. ("Sawtooth", 6, "..") gives "Sawt..".
	 */
	public static String ellipsize(String text, int maxLength, String marker) {
		if (text.length() <= maxLength) {
			return text;
		}
		// When the marker is longer than maxLength, Math.max keeps the cut at 0 and the result is
		// the marker alone. For example, ("Sawtooth", 1, "..") gives "..", which is longer than
		// maxLength.
		return text.substring(0, Math.max(0, maxLength - marker.length())) + marker;
	}
}

/*
 * Orders String objects case-insensitively through compareToIgnoreCase; a non-String argument
 * fails the cast in compare.
 */
package com.jalvilix.audio.library;

import java.util.Comparator;

final class NameComparator implements Comparator {
	@Override
	public int compare(Object a, Object b) {
		return compareNames((String)a, (String)b);
	}

	public int compareNames(String a, String b) {
		return a.compareToIgnoreCase(b);
	}
}

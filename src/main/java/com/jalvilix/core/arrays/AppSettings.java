/*
 * Helper that returns an independent copy of a color array.
 */
package com.jalvilix.core.arrays;

public final class AppSettings {

	/**
	 * A copy of the colors, so changing it leaves the defaults untouched.
	 */
	public static int[] copyColors(int[] colors) {
		return colors.clone();
	}
}

/*
 * Float rounding and printing helpers that round through DecimalRounder.
 */
package com.jalvilix.time;

import java.math.BigDecimal;

public final class NumberFormat2 {

	/**
	 * Rounds half-up to the given number of decimal places; the float is taken at its shortest
	 * decimal form, so 0.15f to 1 place gives 0.2.
	 */
	public static float round(float value, int decimals) {
		return DecimalRounder.round(new BigDecimal(Float.toString(value)), decimals).floatValue();
	}

	public static String format(float value, int decimals) {
		// String.valueOf prints the float's shortest form without padding to the requested places.
		// So 1.5 gives "1.5" and 2 gives "2.0", whatever decimals is.
		return String.valueOf(round(value, decimals));
	}
}

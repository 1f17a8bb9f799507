/*
 * Holds one half-up rounding helper on BigDecimal, which NumberFormat2 uses to round floats.
 */
package com.jalvilix.time;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class DecimalRounder {

	/**
	 * Rounds half-up to the given number of decimal places, e.g. 2.345 to 2 places gives 2.35.
	 */
	public static BigDecimal round(BigDecimal value, int decimals) {
		return value.setScale(decimals, RoundingMode.HALF_UP);
	}
}

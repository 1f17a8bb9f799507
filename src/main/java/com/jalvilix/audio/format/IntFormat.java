/*
 * Static helpers that turn zero-based indexes into screen labels: decimal, letters or another
 * base.
 */
package com.jalvilix.audio.format;

import java.util.Locale;

/**
 * Labels for zero-based indexes (tracks, voices, buses, slots) as the screens show them.
 */
public final class IntFormat
{
  /** One-based number: 0 gives "1". */
  public static String formatValueA( int value )
  {
    return String.valueOf(value+1);
  }

  /** One-based number, as formatValueA: 0 gives "1". */
  public static String formatValueB( int value )
  {
    return formatValueA(value);
  }

  /** Letter: 0 gives "A", 25 gives "Z", 26 gives "AA". */
  public static String formatValueC( int value )
  {
    String text = "";
    // Letters work like base 26 with no zero digit, hence the n-1 steps: value 26 gives n = 27,
    // then 'A' with n = 1, then 'A' with n = 0, so "AA". A value below 0 skips the loop and gives
    // "".
    for(int n = value+1; n > 0; n = (n-1)/26)
      text = (char)('A'+(n-1)%26)+text;
    return text;
  }

  /** Zero-based number: 0 gives "0". */
  public static String formatValueD( int value )
  {
    return formatValueWithBase(value, 10);
  }

  /** Zero-based digits in the given base, upper case: 10 in base 16 gives "A". */
  public static String formatValueWithBase( int value, int base )
  {
    // Locale.US keeps the upper-casing of letter digits the same whatever the default locale is.
    // Negative values keep their minus sign.
    return Integer.toString(value, base).toUpperCase(Locale.US);
  }
}

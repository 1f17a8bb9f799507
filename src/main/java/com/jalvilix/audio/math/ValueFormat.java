/*
 * Formats time in milliseconds, frequency in hertz, signed integers and one-decimal numbers as
 * short display strings, keeping fewer decimals as the magnitude grows and rounding through
 * NumberFormat2.round.
 */
package com.jalvilix.audio.math;

import com.jalvilix.time.NumberFormat2;

public final class ValueFormat
{
    public static String formatTime(float value)
    {
        String s;
        // From 1000 ms up the value is shown in seconds: 12345 becomes round(12.345, 1) with s and
        // 1234 becomes round(1.234, 2) with s; below 10 ms two decimals are kept.
        if (value >= 10000)
        {
            s = String.valueOf(NumberFormat2.round(value/1000f,1)) + "s";
        }
        else if (value >= 1000)
        {
            s = String.valueOf(NumberFormat2.round(value/1000f,2)) + "s";
        }
        else if (value >= 100)
        {
            s = String.valueOf((int)NumberFormat2.round(value,0)) + "ms";
        }
        else if (value >= 10)
        {
            s = String.valueOf(NumberFormat2.round(value,1)) + "ms";
        }
        else
        {
            s = String.valueOf(NumberFormat2.round(value,2)) + "ms";
        }
        return s;
    }

    // Frequencies of 1 Hz and above are shown in Hz, slower ones as a period in seconds
    public static String formatFrequency(float value)
    {
        String s;
        if (value >= 100)
        {
            // Adding 0.5 before the int cast rounds half up for positive values, so 123.6 gives
            // 124Hz and 12.34 gives 12.3Hz.
            s = String.valueOf((int) ((int) (value * 1f + 0.5f) / 1f)) + "Hz";
        }
        else if (value >= 10)
        {
            s = String.valueOf((int) (value * 10f + 0.5f) / 10f) + "Hz";
        }
        else if (value >= 1)
        {
            s = String.valueOf((int) (value * 100f + 0.5f) / 100f) + "Hz";
        }
        else if (value > 0.1f)
        {
            // Below 1 Hz the period 1/value is shown instead: 0.25 Hz gives 4.0s, periods from 10
            // s keep one decimal and from 100 s none.
            s = String.valueOf((int) (1f / value * 100f + 0.5f) / 100f) + "s";
        }
        else if (value > 0.01f)
        {
            s = String.valueOf((int) (1f / value * 10f + 0.5f) / 10f) + "s";
        }
        else
        {
            s = String.valueOf((int) ((int) (1f / value * 1f + 0.5f) / 1f)) + "s";
        }
        return s;
    }

    public static String formatSignedInt(int value)
    {
        String s;
        // Only positive values get a plus; zero stays 0 and negatives keep their own minus.
        if (value > 0) s = "+" + String.valueOf(value); else s = String.valueOf(value);
        return s;
    }

    public static String formatPadded(float value)
    {
        return formatOneDecimal(value, true);
    }

    public static String formatOneDecimal(float value, boolean padded)
    {
        String s = String.valueOf(NumberFormat2.round(value, 1));
        // Padding adds a single leading zero to strings under 5 characters, so a string such as
        // 5.5 becomes 05.5 and 12.5 becomes 012.5.
        if (padded && s.length() < 5) s = "0" + s;
        return s;
    }
}

package com.jalvilix.audio.oscillator;

import com.jalvilix.audio.engine.MathUtil;
import com.jalvilix.audio.math.FilterTables;
import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.time.NumberFormat2;

/**
 * PitchScale — pitch ratio model for oscillators.
 *
 * <p>Holds a mode, a step/ratio value, a cent offset and a fine offset and
 * combines them into one gain:
 *
 * <ul>
 *   <li>mode &amp; semitone value and corresponding frequency ratio</li>
 *   <li>cents and fine values and corresponding gain</li>
 * </ul>
 *
 * <p>Also provides fast table-based exp, log and pow functions.
 */
public class PitchScale {

    // =====================================================================
    // Fast math constants
    // =====================================================================

    /** Next representable double above Pi. */
    public static final double PI_NEXT = Math.nextUp(3.141592653589793);

    /** 2^52 — used for bit manipulation of doubles. */
    private static final double TWO_POW_52 = Double.longBitsToDouble(4841369599423283200L);

    /** 2^-54: scale applied to exp results of very negative arguments. */
    private static final double UNDERFLOW_FACTOR = Double.longBitsToDouble(4363988038922010624L);

    /** Minimum normal double: 2^-1022 */
    private static final double MIN_NORMAL = Double.longBitsToDouble(0x001L << 52);

    /** ln(2). */
    private static final double LN2 = StrictMath.log(2.0);

    // -- fastExp constants --
    /** Upper argument limit; above it exp returns infinity. */
    private static final double EXP_OVERFLOW_LIMIT = Double.longBitsToDouble(4649454530587146735L);

    /** Lower argument limit; below it exp returns 0. */
    private static final double EXP_UNDERFLOW_LIMIT = Double.longBitsToDouble(-4573606559926636463L);

    /** Table indexed by the integer part of non-negative arguments. */
    private static final double[] EXP_TABLE_POS = FilterTables.expPositive;

    /** Table indexed by the negated integer part of negative arguments. */
    private static final double[] EXP_TABLE_NEG = FilterTables.expNegative;

    /** Table indexed by the fraction in 1/1024 steps, offset by 1024. */
    private static final double[] EXP_FRAC_TABLE = FilterTables.expFraction;

    // -- fastLog constants --
    /** 2^52 / ln(2). */
    private static final double INV_LOG_STEP = TWO_POW_52 / LN2;

    /** 1023 * 2^52. */
    private static final double LOG_SCALE = 1023.0 * TWO_POW_52;

    /** ceil((ln(ln(2) + 0.7357588823428847) - ln(2) - ln(ln(2))) * 2^52 / ln(2)). */
    private static final double LOG_TABLE_SIZE = Math.ceil((StrictMath.log(LN2 + 0.7357588823428847)
            - LN2 - StrictMath.log(LN2)) * INV_LOG_STEP);

    /** Log term added per mantissa index. */
    private static final double[] LOG_TABLE_A = FilterTables.logTable;

    /** Mantissa scale table, indexed like {@link #LOG_TABLE_A}. */
    private static final double[] LOG_TABLE_B = FilterTables.reciprocalTable;

    /** Exponent scale table, indexed by 1074 minus the exponent. */
    private static final double[] LOG_RECIP_TABLE = FilterTables.pow2Table;

    // =====================================================================
    // Instance fields
    // =====================================================================

    /** Mode: 0 = semitone steps, 1 = quantised ratio, 2 = multiplier. */
    public int mode = 0;
    /**
     * Raw step ratio; in mode 1 it is snapped to 0.5 or whole steps by updateRatio before use.
     */
    private float ratio = 1.0f;

    /** Cent offset in semitones. */
    private float cents;

    /** Pre-computed gain for the cent offset. */
    private float centGain = 1.0f;

    /** Fine offset in semitones. */
    private float fineValue;

    /** Pre-computed gain for the fine offset. */
    private float fineGain = 1.0f;

    // Ratio expressed as a whole number of steps
    private int roundedSteps;

    // =====================================================================
    // Cached audio constants
    // =====================================================================

    /** Fixed base factor used in mode 2. */
    private static final float MODE_2_GAIN = MathUtil.octaveNoteFrequency(5, 4);

    /** Ratio of one pitch step. */
    private static final double BASE_RATIO = MathUtil.SEMITONE_RATIO;

    /** Divisor used by {@link #updateRatio()} to convert a log ratio
     *  into a whole number of steps. */
    private static final double LOG_STEP = MathUtil.LOG_SEMITONE;


    // =====================================================================
    // Fast math methods
    // =====================================================================

    /**
     * Fast exponential: approximate e^x for double precision.
     */
    public static double fastExp(double x) {
        if (x >= 0.0) {
            if (x > EXP_OVERFLOW_LIMIT) {
                return Double.POSITIVE_INFINITY;
            }
            // Splits x into 1/1024 steps: exp is the integer part, j the 1/1024 index within it,
            // div the leftover below 1/1024. Example x = 2.3: i = 2355, exp = 2, j = 307, div
            // about 0.0002.
            int i = (int) (1024.0 * x);
            int exp = i >> 10;
            int j = i - (exp << 10);
            double div = x - exp - j * 0.0009765625;
            double whole = EXP_TABLE_POS[exp];

            // e^x = table(whole part) * table(1/1024 step) * Taylor series of the small leftover;
            // the fourth-order series is accurate because div is below 1/1024.
            return EXP_FRAC_TABLE[j + 1024]
                    * (div * (1.0 + (0.5 + (0.16666666666666666 + 0.041666666666666664 * div) * div) * div) + 1.0)
                    * whole;
        } else if (x >= EXP_UNDERFLOW_LIMIT) {
            // Integer part rounded toward zero, fraction in (-1, 0]
            int i = -(int) -(1024.0 * x);
            // Arithmetic shift on the negated index keeps exp rounded toward zero, so j stays in
            // -1023..0 and j + 1024 remains a valid table index.
            int exp = -(-i >> 10);
            int j = i - (exp << 10);
            double div = x - exp - j * 0.0009765625;
            double whole = EXP_TABLE_NEG[-exp];

            double result = EXP_FRAC_TABLE[j + 1024]
                    * (div * (1.0 + (0.5 + (0.16666666666666666 + 0.041666666666666664 * div) * div) * div) + 1.0)
                    * whole;
            // Very negative arguments would underflow inside the table product, so their integer
            // term is kept larger and the 2^-54 scale is applied at the end.
            if (!(exp >= -705.0)) {
                result *= UNDERFLOW_FACTOR;
            }
            return result;
        } else {
            // Only NaN reaches this branch with a comparison false both ways; it is returned as
            // NaN, not 0.
            return x < EXP_UNDERFLOW_LIMIT ? 0.0 : Double.NaN;
        }
    }

    /**
     * Fast natural logarithm: approximate ln(x) for double precision.
     */
    public static double fastLog(double x) {
        if (x > 0.0) {
            if (x != Double.POSITIVE_INFINITY) {
                double offset = 0.0;
                // Near 1 a direct series in (x-1)/(x+1) avoids cancellation from subtracting j *
                // ln2 and a table term of nearly equal size.
                if (x > 0.95) {
                    if (x < 1.14) {
                        double div = (x - 1.0) / (1.0 + x);
                        double mul = div * div;
                        return div * (2.0 + mul * (0.6666666666666666 + mul * (0.4 + mul * (0.2857142857142857 + mul * (0.2222222222222222 + 0.18181818181818182 * mul)))));
                    }
                } else if (x < MIN_NORMAL) { // x < Double.MIN_NORMAL: scale subnormals up by 2^52
                    // Subnormals have no implicit leading bit; scaling by 2^52 makes them normal
                    // and the offset removes the 52 * ln2 added to the result.
                    x *= TWO_POW_52;
                    offset = -52.0 * LN2;
                }

                long bits = Double.doubleToRawLongBits(x);
                // The high 32 bits hold sign, exponent and top mantissa bits; j is the unbiased
                // exponent and i the top 20 mantissa bits used as table index.
                int i = (int) (bits >> 32);
                int j = (i >> 20) - 1023;
                i = (i << 12) >>> 20;

                // Reduces x to a small value near 0 so that the short ln(1+x) series below is
                // accurate.
                x = LOG_RECIP_TABLE[-j + 1074] * x * LOG_TABLE_B[i] - 1.0;

                double div = x * (1.0 - (0.5 - 0.3333333333333333 * x) * x);
                return offset + j * LN2 + (LOG_TABLE_A[i] + div);
            }
            return Double.POSITIVE_INFINITY;
        } else if (x != 0.0) {
            return Double.NaN;
        }
        // Positive infinity maps to infinity, negatives and NaN to NaN, and both zeros to negative
        // infinity.
        return Double.NEGATIVE_INFINITY;
    }

    /**
     * Fast power: approximate x^y for double precision via fastExp(fastLog).
     */
    public static double fastPow(double x, double y) {
        // Any base to the power 0 is 1, including NaN and zero bases.
        if (y == 0.0) {
            x = 1.0;
        } else if (y == 1.0) {
            // Identity: base ^ 1 = base
        } else if (x <= 0.0) {
            // 1 = even integer exponent, -1 = odd integer exponent, 0 = not an integer
            int parity;
            // Doubles at or above 2^53 have no fractional bits and are all even integers.
            if ((y <= 0.0 ? -y : y) >= TWO_POW_52 * 2.0) {
                // y too large: always an even integer
                parity = 1;
            } else if ((y <= 0.0 ? -y : y) <= 0x7fffffff) {
                // Fits int: odd/even check
                int i = (int) y;
                if (y == i) {
                    parity = (i & 1) == 0 ? 1 : -1;
                } else {
                    parity = 0;
                }
            } else {
                // Fits long but not int
                long l = (long) y;
                if (y == l) {
                    parity = (l & 1L) == 0L ? 1 : -1;
                } else {
                    // A NaN exponent fails the integer test and would otherwise count as
                    // non-integer; it is returned as NaN instead.
                    if (y != y) {
                        return Double.NaN;
                    }
                    parity = 0;
                }
            }

            // Sign rules for zero and negative bases: 0 with a negative odd power keeps the zero's
            // sign through 1/x, a negative base with a non-integer power gives NaN, and otherwise
            // |x|^y takes the sign of the parity.
            x = x == 0.0 ? (y < 0.0) ? parity < 0 ? 1.0 / x : Double.POSITIVE_INFINITY : parity >= 0 ? 0.0 : x
                         : x == Double.NEGATIVE_INFINITY ? parity < 0 ? (y < 0.0) ? -0.0 : Double.NEGATIVE_INFINITY
                                                                      : (y < 0.0) ? 0.0 : Double.POSITIVE_INFINITY
                         : parity != 0 ? parity * fastExp(fastLog(-x) * y) : Double.NaN;
        } else {
            // Positive bases and NaN only; NaN passes through fastLog as NaN.
            x = fastExp(fastLog(x) * y);
        }
        return x;
    }

    // =====================================================================
    // Mode management
    // =====================================================================

    /** Returns the next mode cyclically: 0 -> 1 -> 2 -> 0. */
    public int nextMode() {
        int n = mode + 1;
        // Values above 2 wrap to 0, so an out-of-range mode still yields 0.
        return n > 2 ? 0 : n;
    }

    /** Updates the mode and recalculates the pitch ratio. */
    public void setMode(int mode) {
        this.mode = mode;
        updateRatio();
    }

    // =====================================================================
    // Ratio and gain computation
    // =====================================================================

    /**
     * Computes the combined gain: the base ratio (replaced by the fixed
     * mode 2 factor in mode 2) times ratio, cent gain and fine gain.
     *
     * @param baseRatio  base gain used outside mode 2
     * @return combined gain
     */
    public float computeGain(float baseRatio) {
        if (mode == 2) {
            baseRatio = MODE_2_GAIN;
        }
        // Mode 2 ignores the caller's base ratio; all other modes use it.
        return baseRatio * this.ratio * centGain * fineGain;
    }

    /**
     * Quantises the ratio in mode 1 and recomputes the whole step count.
     *
     * <p>In mode 1, ratios below 10 (or divisors below 10 for ratios under 1.0)
     * are rounded to 0.5 steps, larger ones to whole numbers. Other modes keep
     * the raw ratio.
     */
    private void updateRatio() {
        float r = ratio;

        if (mode == 1) {
            if (r != 1.0f) {
                float v = r < 1.0f ? 1.0f / r : r;
                // Below 10 round to 0.5 steps, otherwise to whole numbers
                float d = v < 10.0f ? StrictMath.round(v / 0.5f) * 0.5f : StrictMath.round(v);
                if (r < 1.0f) d = 1.0f / d;
                r = d;
            }
        }
        ratio = r;

        // Convert the ratio to the nearest whole number of steps
        roundedSteps = StrictMath.round((float)(StrictMath.log(r) / LOG_STEP));
    }

    /**
     * Derives the ratio from the given number of semitones from the base.
     * @param newSteps  the given number of semitones.
     */
    private void updateSemitoneRatio(int newSteps) {
        float r;
        // Semitone ratio raised to the step count gives the frequency ratio; 12 steps yield 2.0
        // when BASE_RATIO is the semitone ratio.
        r = (float)fastPow(BASE_RATIO, newSteps);
        if(mode == 1) {
            r = updateRatio(r);
        }
        ratio = r;
    }

    /**
     * Same snapping as updateRatio() in mode 1, but on a given value without touching
     * roundedSteps.
     */
    private float updateRatio(float r) {
        if (r != 1.0f) {
            float v = (r < 1.0f) ? (1.0f / r) : r;
            // Below 10 round to 0.5 steps, otherwise to whole numbers
            float d = v < 10.0f ? StrictMath.round(v / 0.5f) * 0.5f : StrictMath.round(v);
            if(r < 1.0f) d = 1.0f / d;
            r = d;
        }
        return r;
    }

    /**
     * Computes the gain factor for the given cent offset. It is multiplied
     * into the combined gain.
     * @param newCents  the given cent offset in semitones.
     */
    private void updateCentGain(float newCents) {
        float r;
        r = (float)fastPow(BASE_RATIO,newCents);
        centGain = r;
    }

    // =====================================================================
    // Formatting
    // =====================================================================

    /** Formats the current cent offset (e.g. "+7cts", "-12cts"). */
    public String formatCents() {
        // Cents are held in semitones, so 0.07 formats as "+7cts"; zero has no sign.
        int c = StrictMath.round(cents*100f);
        return ((c>0)?("+"+c):c)+"cts";
    }

    // =====================================================================
    // Cents setter
    // =====================================================================

    /**
     * Sets the cent offset and updates centGain.
     */
    public void setCents(float newCents) {
        cents = newCents;
        updateCentGain(newCents);
    }

    public String formatValue() {
        String v;
        switch(mode) {
            case 0:
                int rs = roundedSteps;
                // Mode 0 shows signed whole steps, e.g. "+7" or "-5".
                v = (rs>0?"+":"") + rs;
                break;

            case 1:
                float r = ratio;
                // Ratios below 1 show as a negative divisor, e.g. 0.5 as "-2.0".
                v = (r < 1.0f)
                        ? "-" + NumberFormat2.format(1.0f / r, 1)
                        : String.valueOf(r);
                break;

            case 2:
                v = ValueFormat.formatFrequency(MODE_2_GAIN * ratio);
                break;

            default:
                v ="";
                break;
        }
        return v;
    }

    // =====================================================================
    // Semitone ratio methods
    // =====================================================================

    /** Sets the semitone offset directly and recalculates the ratio. */
    public void setSemitones(int newSteps) {
        // Steps are stored unchanged even where mode 1 snaps the resulting ratio.
        roundedSteps = newSteps;
        updateSemitoneRatio(newSteps);
    }

    // =====================================================================
    // Fine setter
    // =====================================================================

    /**
     * Computes the gain factor for the given fine offset. It is multiplied
     * into the combined gain.
     * @param newFine  the given fine offset
     */
    private void updateFineGain(float newFine) {
        float c;
        c = (float)fastPow(BASE_RATIO,newFine);
        fineGain = c;
    }

    /**
     * Sets the fine value and updates fineGain.
     */
    public void setFineValue(float newFine) {
        fineValue = newFine;
        updateFineGain(newFine);
    }

}

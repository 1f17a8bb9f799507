/*
 * Holds the pitch and level state shared by the voice renderers and applies modulation to it, next
 * to table-driven exp, power and natural-log routines used for the pitch math. setFrequency,
 * setTuning and setLevel store base values and raise changed. At each block, updateModulation
 * starts from baseFrequency and amplitude, adds each modulation source's contribution, optionally
 * scales by the gate source, and commits frequency, level and levelSquared. When tables are used
 * it also recomputes tableIndex as the base-2 log of frequency times invSampleRate. attach must
 * run before updateModulation, since it supplies the sources, slots and gate source that method
 * reads.
 */
package com.jalvilix.audio.oscillator;

import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.MathUtil;
import com.jalvilix.audio.math.FilterTables;

public class Oscillator extends Object
{
   /**
    * PI_NEXT is the closest value to Math.PI which numerically greater than Math.PI.
    */
   public static final double PI_NEXT = Math.nextUp(Math.PI);

    private static final double exponentScale = Double.longBitsToDouble(0x4330000000000000L);
    private static final double underflowScale = Double.longBitsToDouble(0x3C90000000000000L);
    private static final double smallThreshold = Double.longBitsToDouble(0x0010000000000000L);
    private static final double LN2 = StrictMath.log(2);

    /**
     * Bounds for exp: an argument above expMax gives positive infinity, one below expMin gives
     * zero.
     */
    private static final double expMax = Double.longBitsToDouble(4649454530587146735L);
    private static final double expMin = Double.longBitsToDouble(-4573606559926636463L);

    private static final double expTableHigh[] = FilterTables.expPositive, expTableLow[] = FilterTables.expNegative, expTableFine[] = FilterTables.expFraction;

    private static final double tableScale = exponentScale / LN2;

    private static final double exponentBias = 1023 * exponentScale;

    private static final double tableSteps = Math.ceil((StrictMath.log(LN2 + 0.7357588823428847) - LN2 - StrictMath.log(LN2)) * tableScale);

    private static final double[] logTableMain = FilterTables.logTable, logTableScale = FilterTables.reciprocalTable, logTableFine = FilterTables.pow2Table;

    /**
     * Ratio per step for stepped pitch modulation and for gate scaling; maxLevel, unitLevel to the
     * power 126, caps the stepped shift.
     */
    private static final double unitLevel = MathUtil.SEMITONE_RATIO;

    private static final float sampleRate = MathUtil.MIN_NOTE_FREQUENCY;
    /**
     * Turns a frequency into the ratio whose base-2 logarithm becomes tableIndex.
     */
    private static final float invSampleRate = ((float) 1) / sampleRate;

    private static final float invLn2 = (float) (1 / LN2);

    /**
     * setTuning raises this to the cents value, so cents 12 gives a tuning factor of exactly 1.32.
     */
    private static final double semitoneRatio = StrictMath.pow(1.32d, 0.08333333333333333);

    /**
     * Continuous pitch modulation multiplies the base by 2048 to the power of the modulation
     * amount, so an amount of 1 spans eleven doublings.
     */
    private static final float pitchModRange = (float) StrictMath.pow(2d, 11d);

    private static final float maxLevel = (float) StrictMath.pow(unitLevel, 126d);

    /**
     * Clamp range for continuous pitch modulation, a factor of four beyond the note limits at each
     * end.
     */
    public static final float upperBound = MathUtil.MAX_NOTE_FREQUENCY * 4f, lowerBound = MathUtil.MIN_NOTE_FREQUENCY / 4f;

    /**
     * Modulated level written by updateModulation; amplitude holds the unmodulated base level it
     * starts from.
     */
    protected float level;

    /**
     * Kept equal to level squared by each setter here; the renderers use it to shape their
     * waveforms.
     */
    protected float levelSquared;

    protected SignalSource[] sources;

    protected WaveformOscillator gateSource;

    protected SourceSlot[] sourceSlots;

    /**
     * Set by setFrequency and setLevel; the renderers treat it as a pending change that forces
     * their recompute branch, then write back whether it is still pending.
     */
    protected boolean changed;

    /**
     * Tuned, unmodulated frequency; frequency holds the modulated value that updateModulation
     * compares against.
     */
    protected float baseFrequency = 1f;

    public float frequency = 1f;

    protected float amplitude = 0f;

    protected float levelPower = 0f;

    protected boolean modulated = false;

    /**
     * Base-2 logarithm of frequency times invSampleRate; renderers take its integer part as a
     * table number and its fraction as the blend amount.
     */
    protected float tableIndex = 0f;

    protected int stage = 0;

    /**
     * Multiplier applied inside setFrequency, so a new tuning only affects later setFrequency
     * calls.
     */
    float tuning = 1f;

    /**
     * Value that nextStage returns once the stage would go past 4.
     */
    public final int maxStage;

    /**
     * When false, neither setFrequency nor updateModulation touches tableIndex.
     */
    private final boolean tableBased;

    /**
     * Returns Euler's number <em>e</em> raised to the power of <code>x</code>, computed from lookup tables.
     *
     * <ul>
     * <li>If the argument is <code>NaN</code>, then the result is <code>NaN</code>.
     * <li>If the argument is above the overflow limit, then the result is positive infinity.
     * <li>If the argument is below the underflow limit, then the result is positive zero.
     * </ul>
     *
     * @param x
     *            the argument.
     *
     * @return Euler's number <em>e</em> raised to the power of <code>x</code>.
     */
    public static double exp(double x)
    {
        double result;
        if (x >= 0.0)
        {
            if (x > expMax)
                result = Double.POSITIVE_INFINITY;
            else
            {
                // Splits x into 1024ths: sh is floor(1024x), b its whole part and a the remaining
                // 1024ths, so x = 2.5 gives sh 2560, b 2, a 512, and xx is the remainder below
                // 1/1024.
                final int sh = (int) (1024.0 * x);
                int b = sh >> 10;
                int a = sh - (b << 10);

                double xx = x - b - a * 0.0009765625;
                // The result multiplies the entry for b, the entry at a + 1024 and the polynomial
                // 1 + xx + xx²/2 + xx³/6 + xx⁴/24.
                double high = expTableHigh[b];

                // Taylor series for exponential
                result = expTableFine[a + 1024]
                        * (xx * (1.0 + (0.5 + (0.16666666666666666 + 0.041666666666666664 * xx) * xx) * xx) + 1.0) * high;
            }
        }
        else if (!(x >= expMin))
        {
            // Reached for x below expMin or NaN, since NaN fails every comparison; x < expMin
            // separates the two.
            if (x < expMin)
                result = 0.0;
            else
                result = Double.NaN; // NaN input
        }
        else
        {
            // Truncating -1024x and negating rounds toward zero, so a lies in -1023..0 and a +
            // 1024 stays a valid index; x = -2.5 gives sh -2560, b -2, a -512 and reads
            // expTableLow[2] and expTableFine[512].
            final int sh = -(int) -(1024.0 * x);
            int b = -(-sh >> 10);
            int a = sh - (b << 10);

            double xx = x - b - a * 0.0009765625;
            double low = expTableLow[-b];

            result = expTableFine[a + 1024]
                    * (xx * (1.0 + (0.5 + (0.16666666666666666 + 0.041666666666666664 * xx) * xx) * xx) + 1.0) * low;

            if (!(b >= -705.0))
                result *= underflowScale;
        }
        return result;
    }

    /**
     * Returns <code>x<sup>y</sup></code>, computed with {@link #exp(double)} and {@link #naturalLog(double)}. For a base that is
     * zero, negative or negative infinity the sign follows from whether the exponent is an even or an odd integer; a non-integral
     * exponent then gives <code>NaN</code>.
     *
     * @param x
     *            the base.
     * @param y
     *            the exponent.
     *
     * @return the value <code>x<sup>y</sup></code>.
     */
    public static double power(double x, double y)
    {
        // y == 0 yields 1 for any x, NaN included; y == 1 returns x unchanged without going
        // through exp and log.
        if (y == 0.0)
        {
            x = 1.0;
        }
        else if (y != 1.0)
        {
            // A non-positive base needs the parity of y: the log of -x is taken and the sign
            // reapplied, so power(-2, 3) has sign -1 and gives -exp(3 ln 2) = -8.
            if (x <= 0.0)
            {
                // 1 for even integer exponents, -1 for odd ones, 0 otherwise
                int sign;
                // Doubles at or above this magnitude are taken as even integers without testing
                // parity.
                if ((y <= 0.0 ? -y : y) >= exponentScale * 2.0)
                {
                    sign = 1;
                }
                else if ((y <= 0.0 ? -y : y) <= 2.147483647E09)
                {
                    // Within int range the cast gives the integer part; equality means y is
                    // integral, and its low bit is the parity.
                    int yInt = (int) y;
                    if (y == yInt)
                    {
                        if ((yInt & 1) == 0)
                            sign = 1;
                        else
                            sign = -1;
                    }
                    else
                        sign = 0;
                }
                else
                {
                    // Beyond int range the long cast does the same job; a NaN y arrives here
                    // because every comparison above fails, and it returns NaN.
                    long yLong = (long) y;
                    if (y == yLong)
                    {
                        if ((yLong & 1L) == 0L)
                            sign = 1;
                        else
                            sign = -1;
                    }
                    else
                    {
                        if (y != y)
                        {
                            x = Double.NaN;
                            return x;
                        }
                        sign = 0;
                    }
                }
                // Zero base: a negative y gives infinity, signed through 1/x for odd exponents so
                // -0 yields negative infinity, and a positive y gives 0, or x itself for odd
                // exponents to keep the zero's sign. Negative infinity gives -0 or negative
                // infinity for odd exponents, 0 or positive infinity otherwise. Finite negative
                // bases with a non-integral exponent give NaN.
                x = x == 0.0 ? y < 0.0 ? sign < 0 ? 1.0 / x : Double.POSITIVE_INFINITY : sign >= 0 ? 0.0 : x
                        : x == Double.NEGATIVE_INFINITY
                        ? sign < 0 ? y < 0.0 ? -0.0 : Double.NEGATIVE_INFINITY
                        : y < 0.0 ? 0.0 : Double.POSITIVE_INFINITY : sign != 0 ? sign * exp(naturalLog(-x) * y) : Double.NaN;
            }
            else
                x = exp(naturalLog(x) * y);
        }
        return x;
    }

    /**
     * Returns the natural logarithm (base <i>e</i>) of a <code>double</code> value. Special cases:
     * <ul>
     * <li>If the argument is NaN or less than zero, then the result is NaN.
     * <li>If the argument is positive infinity, then the result is positive infinity.
     * <li>If the argument is positive zero or negative zero, then the result is negative infinity.
     * </ul>
     *
     * @param x
     *            a value
     *
     * @return the value ln <code>x</code>, the natural logarithm of <code>x</code>.
     */
    public static double naturalLog(double x)
    {
        double result;
        if (x > 0.0)
        {
            if (x == Double.POSITIVE_INFINITY)
                result = Double.POSITIVE_INFINITY;
            else
            {
                double offset;
                // Inputs between 0.95 and 1.14 use the series 2(a + a³/3 + a⁵/5 + a⁷/7 + a⁹/9 +
                // a¹¹/11) with a = (x-1)/(x+1) and return at once.
                if (x > 0.95)
                {
                    if (x < 1.14)
                    {
                        // Series of 2*artanh((x-1)/(x+1)) near 1
                        final double a = (x - 1.0) / (1.0 + x);
                        final double a2 = a * a;
                        return a * (a2 * (0.6666666666666666 + (0.4
                                + (0.2857142857142857 + (0.2222222222222222 + 0.18181818181818182 * a2) * a2) * a2) * a2)
                                + 2.0);
                    }
                    offset = 0.0;
                }
                else if (x < smallThreshold)
                {
                    // Scale denormals into the normal range
                    x *= exponentScale;
                    // Inputs below smallThreshold are first multiplied by exponentScale so their
                    // exponent bits can be read, and this offset is added back into the result.
                    offset = -52.0 * LN2;
                }
                else
                    offset = 0.0;

                // high holds the sign, exponent and top 20 mantissa bits; exponent is the unbiased
                // power of two, and sk1 takes the top 12 mantissa bits as a 0..4095 index into
                // logTableMain and logTableScale.
                final int high = (int) (Double.doubleToRawLongBits(x) >> 32);
                final int exponent = (high >> 20) - 1023;
                final int sk1 = high << 12 >>> 20;

                // x times the entry for its exponent and the entry for sk1, minus 1, leaves t; the
                // result adds exponent times ln 2, the logTableMain entry for sk1 and the cubic t
                // - t²/2 + t³/3.
                final double t = logTableFine[-exponent + 1074] * x * logTableScale[sk1] - 1.0;
                result = offset + exponent * LN2 + (logTableMain[sk1] + t * (1.0 - (0.5 - 0.3333333333333333 * t) * t));
            }
        }
        else
            result = x == 0.0 ? Double.NEGATIVE_INFINITY : Double.NaN;
        return result;
    }

    /**
     * stages becomes maxStage; tableBased decides whether frequency changes update tableIndex.
     */
    public Oscillator(boolean tableBased, int stages)
    {
        maxStage = stages;

        this.tableBased = tableBased;
    }

    protected void setStage(int i)
    {
        stage = i;
    }

    /**
     * Advances one stage, but a step past 4 jumps to maxStage: stage 2 returns 3, stage 4 returns
     * maxStage.
     */
    int nextStage()
    {
        int next = stage + 1;
        return next > 4 ? maxStage : next;
    }

    public Oscillator(boolean tableBased)
    {
        this(tableBased, 0);
    }

    /**
     * Binds the arrays and gate source that updateModulation reads; slots are indexed in step with
     * sources, so newSourceSlots needs at least as many entries. Also resets baseFrequency and
     * frequency to 330, and amplitude, level and levelSquared to 0.
     */
    public void attach(AudioStreamer out, final SignalSource[] newSources, SourceSlot[] newSourceSlots, WaveformOscillator newGateSource)
    {
        sources = newSources;
        sourceSlots = newSourceSlots;
        gateSource = newGateSource;

        baseFrequency = frequency = 330f;

        amplitude = level = levelSquared = 0f;
    }

    /**
     * tableIndex is taken from the untuned freq, and only when freq differs from the current
     * frequency, while frequency and baseFrequency store freq times tuning. A freq of 4 times
     * sampleRate gives tableIndex log2(4) = 2.
     */
    public void setFrequency(float freq)
    {
        if (tableBased && frequency != freq)
            tableIndex = (float) naturalLog((double) (invSampleRate * freq)) * invLn2;

        baseFrequency = frequency = tuning * freq;

        changed = true;
    }

    /**
     * The factor is semitoneRatio raised to cents and is picked up at the next setFrequency.
     */
    public void setTuning(float cents, float extra)
    {
        tuning = (float) power(semitoneRatio, cents);
    }

    /**
     * Sets both the base amplitude that modulation starts from and the current level, and marks a
     * change so the renderer recomputes on its next sample.
     */
    public void setLevel(float newLevel)
    {
        level = newLevel;
        amplitude = newLevel;

        levelPower = levelSquared = newLevel * newLevel;

        changed = true;
    }

    /**
     * Turns on gate-source pitch scaling at the end of updateModulation.
     */
    public void setLinked(boolean linked)
    {
        modulated = linked;
    }

    /**
     * Applies the modulation sources at the given sample to level and frequency.
     *
     * @return true if level or frequency changed.
     */
    protected final boolean updateModulation(int index, SignalSource[] inputs, SourceSlot[] slots)
    {
        // Each call starts again from amplitude and baseFrequency, so source offsets do not build
        // up across blocks; within one call they add up in source order.
        float newLevel = amplitude;
        final float base = this.baseFrequency;
        final int count = inputs.length;
        float newFrequency = base;
        for (int n = 0; n < count; n++)
        {
            // A source with zero amount is skipped whatever its slot.
            final float depth = inputs[n].amount;
            if (depth != 0.0F)
            {
                switch (slots[n].sourceIndex)
                {
                    // Level: a stereo source's value is mapped from -1..1 to 0..1 before scaling
                    // by depth, so value 0 with depth 0.4 adds 0.2. The running level is clamped
                    // to 0..1 after each source.
                    case 1:
                        // level modulation
                        newLevel = (inputs[n].stereo ? inputs[n].buffer[index] * 0.5F + 0.5F : inputs[n].buffer[index]) * depth + newLevel;
                        if (newLevel > 1.0F)
                        {
                            newLevel = 1.0F;
                            break;
                        }
                        if (newLevel < 0.0F)
                        {
                            newLevel = 0.0F;
                        }
                        break;
                    // Continuous pitch: the mapped value times depth cubed is an exponent of 2048,
                    // and the amount is then clamped to lowerBound..upperBound. Amount 0.1 on base
                    // 330 gives 330 × 2^1.1 ≈ 707, so about 377 is added to the running frequency.
                    // Here the stereo mapping applies only when the source is a
                    // WaveformOscillator.
                    case 2:
                        {
                            // continuous pitch modulation
                            SignalSource input = inputs[n];
                            float amount = (input instanceof WaveformOscillator && ((WaveformOscillator) input).stereo
                                    ? input.buffer[index] * 0.5F + 0.5F : input.buffer[index]) * (depth * depth * depth);
                            newFrequency = (float) power((double) pitchModRange, (double) amount) * base - base + newFrequency;
                            if (newFrequency < lowerBound)
                            {
                                newFrequency = lowerBound;
                                break;
                            }
                            if (newFrequency > upperBound)
                            {
                                newFrequency = upperBound;
                            }
                            break;
                        }
                    // Stepped pitch: the mapped value times depth times 126 is rounded to a step
                    // count, and base times (unitLevel^steps - 1) is added. A result above
                    // maxLevel times base is replaced by that cap.
                    case 3:
                        {
                            // stepped pitch modulation
                            int steps = (int) ((inputs[n].stereo ? inputs[n].buffer[index] * 0.5F + 0.5F : inputs[n].buffer[index]) * depth * 126.0F + 0.5F);
                            float shifted = newFrequency + ((float) power(unitLevel, steps) * base - base);
                            newFrequency = maxLevel * base;
                            if (shifted > newFrequency)
                            {
                                break;
                            }
                            newFrequency = shifted;
                            break;
                        }
                    default:
                        break;
                }
            }
        }
        // Gate scaling multiplies the combined frequency by unitLevel raised to the gate buffer
        // value times its amount; it comes after the slot clamps and is not clamped itself.
        if (modulated)
        {
            float gate = gateSource.buffer[index] * gateSource.amount;
            newFrequency *= (float) power(unitLevel, gate);
        }
        boolean updated = false;
        // Exact float comparison: tableIndex and the return flag change only when frequency
        // actually moved, and renderers recompute phaseStep on true unless another condition
        // already forces it.
        if (newFrequency != this.frequency)
        {
            this.frequency = newFrequency;
            if (tableBased)
            {
                tableIndex = (float) naturalLog((double) (invSampleRate * newFrequency)) * invLn2;
            }
            updated = true;
        }
        // level is compared with the modulated result, and levelSquared is refreshed along with
        // it.
        if (newLevel != level)
        {
            level = newLevel;
            levelSquared = newLevel * newLevel;
            updated = true;
        }
        return updated;
    }
}

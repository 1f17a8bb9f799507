/*
 * Shared base for oscillators that step a phase through a 1024-unit cycle and write it out in
 * fill(). Pitch comes from baseRate, optionally modulated in updatePitch() by routed control
 * sources, and subclasses turn the resulting rate into a per-sample phase step. setPhase() and
 * setBaseFreqAndPhase() do not move the phase themselves: they store pendingPhase and set dirty,
 * and the next fill() applies it. fastLog(), fastExp() and fastPow() are table-based
 * approximations of those functions, and updatePitch() uses fastPow() for its exponential pitch
 * curve.
 */
package com.jalvilix.audio.control;

import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.FilterTables;

public abstract class WaveGenerator {
    public static final double piNext = Math.nextUp(3.141592653589793d);
    private static final double scaleUp = Double.longBitsToDouble(4841369599423283200L);
    private static final double scaleDown = Double.longBitsToDouble(4363988038922010624L);
    private static final double mantissaOne = Double.longBitsToDouble(4503599627370496L);
    private static final double ln2 = StrictMath.log(2.0d);
    private static final double expMax = Double.longBitsToDouble(4649454530587146735L);
    private static final double expMin = Double.longBitsToDouble(-4573606559926636463L);
    private static final double[] tableExp = FilterTables.expPositive;
    private static final double[] tableExpNeg = FilterTables.expNegative;
    private static final double[] tableExpFine = FilterTables.expFraction;
    private static final double log2Scale = scaleUp / ln2;
    private static final double maxLogScale = 1023.0d * scaleUp;
    private static final double logCeil = Math.ceil((StrictMath.log(ln2 + 0.7357588823428847d) - ln2 - StrictMath.log(ln2)) * log2Scale);
    private static final double[] tableLog = FilterTables.logTable;
    private static final double[] tableLog2 = FilterTables.reciprocalTable;
    private static final double[] tableLog3 = FilterTables.pow2Table;
    /**
     * 2 to the 11th; updatePitch() raises it to the modulation value.
     */
    private static final float floatPowScale = (float) StrictMath.pow(2.0d, 11.0d);
    protected SignalSource[] sources;
    /**
     * Routing code per source, held by reference; code 0 sends a source to pitch and other codes
     * leave pitch alone.
     */
    protected int[] sourceSlots;
    /**
     * Set when rate or phase changed; fill() then recomputes the step even without modulation.
     */
    protected boolean dirty;
    protected float phase = 0.0f;
    protected float phaseInc = 1.0f;
    protected int outputRate = 0;
    protected float sampleRate = 0.0f;
    protected boolean reversed = false;
    protected boolean synced = false;
    /**
     * True while a synced generator waits after a wrap; fill() then outputs a hold value.
     */
    protected boolean pending = false;
    /**
     * Phase to apply at the next pitch update; a negative value means none.
     */
    protected float pendingPhase = -1.0f;

    public abstract void fill(float[] target, int count);
    protected float baseRate = 1.0f;
    protected float rate = 1.0f;

    // Table-based natural logarithm, with a series expansion close to 1.
    public static double fastLog(double value) {
        double adjust;
        if (value > 0.0d) {
            if (value == Double.POSITIVE_INFINITY) {
                return Double.POSITIVE_INFINITY;
            }
            adjust = 0.0d;
            // Between 0.95 and 1.14 a series in a = (v-1)/(v+1) is used, since ln v = 2 atanh a;
            // the coefficients 2, 2/3, 2/5, 2/7, 2/9 and 2/11 are its first terms.
            if (value > 0.95d) {
                if (value < 1.14d) {
                    double a = (value - 1.0d) / (1.0d + value);
                    double b = a * a;
                    return a * (b * (0.6666666666666666d + (0.4d
                            + (0.2857142857142857d + (0.2222222222222222d + 0.18181818181818182d * b) * b) * b) * b)
                            + 2.0d);
                }
            } else if (value < mantissaOne) {
                // Very small inputs are scaled up first, and adjust removes that scaling from the
                // result.
                value *= scaleUp;
                adjust = -52.0d * ln2;
            }
            // The upper 32 bits of the double give the unbiased exponent and, in idx, the top 12
            // mantissa bits.
            int highBits = (int) (Double.doubleToRawLongBits(value) >> 32);
            int exp = (highBits >> 20) - 1023;
            int idx = highBits << 12 >>> 20;
            // candidate is the small residual left after the exponent and mantissa-bucket parts
            // are divided out through the tables; ln(1+c) is approximated as c - c^2/2 + c^3/3 and
            // added to exp*ln 2 and the bucket's table logarithm.
            double candidate = tableLog3[-exp + 1074] * value * tableLog2[idx] - 1.0d;
            return adjust + exp * ln2 + (tableLog[idx] + candidate * (1.0d - (0.5d - 0.3333333333333333d * candidate) * candidate));
        } else if (value == 0.0d) {
            return Double.NEGATIVE_INFINITY;
        } else {
            return Double.NaN;
        }
    }

    // Table-based exponential function.
    public static double fastExp(double value) {
        double result;
        if (value >= 0.0d) {
            if (value > expMax) {
                return Double.POSITIVE_INFINITY;
            }
            // ipart counts steps of 1/1024; idx is the integer part and ipart becomes the
            // remainder 0 to 1023, so 2.25 gives idx 2 and ipart 256.
            int ipart = (int) (1024.0d * value);
            int idx = ipart >> 10;
            ipart -= idx << 10;
            // frac is the part below 1/1024 that the two tables miss, covered by the Taylor series
            // 1 + f + f^2/2 + f^3/6 + f^4/24.
            double frac = (value - idx) - (ipart * 9.765625E-4d);
            result = tableExpFine[ipart + 1024]
                    * (frac * (1.0d + (0.5d + (0.16666666666666666d + 0.041666666666666664d * frac) * frac) * frac) + 1.0d)
                    * tableExp[idx];
        } else if (value >= expMin) {
            // Negative inputs work the same way with truncation toward zero: -1.5 gives i2 -1536,
            // idxNeg -1 and then i2 -512, so frac2 is 0 and the result is tableExpFine[512] times
            // tableExpNeg[1].
            int i2 = -((int) (1024.0d * (-value)));
            int idxNeg = -((-i2) >> 10);
            i2 -= idxNeg << 10;
            double frac2 = (value - idxNeg) - (i2 * 9.765625E-4d);
            result = tableExpFine[i2 + 1024]
                    * (frac2 * (1.0d + (0.5d + (0.16666666666666666d + 0.041666666666666664d * frac2) * frac2) * frac2) + 1.0d)
                    * tableExpNeg[-idxNeg];
            // Inputs whose integer part is below -705 get an extra scaleDown factor.
            if (!(idxNeg >= -705)) {
                result *= scaleDown;
            }
        } else if (value < expMin) {
            return 0.0d;
        } else {
            // NaN fails every comparison and ends up here.
            return Double.NaN;
        }
        return result;
    }

    /**
     * Raises base to expValue: exponent 0 gives 1, exponent 1 returns base unchanged, a positive
     * base uses exp(ln base times the exponent), and a non-positive base follows the sign rules of
     * Math.pow through parity.
     */
    public static double fastPow(double base, double expValue) {
        int parity;
        if (expValue == 0.0d) {
            return 1.0d;
        }
        if (expValue != 1.0d) {
            if (base <= 0.0d) {
                // parity is 1 for an even integer exponent, -1 for an odd one and 0 for a
                // non-integer; exponents of magnitude 2*scaleUp or more count as even.
                double abs = expValue <= 0.0d ? -expValue : expValue;
                if (abs >= 2.0d * scaleUp) {
                    parity = 1;
                } else {
                    double abs2 = expValue <= 0.0d ? -expValue : expValue;
                    if (abs2 <= 2.147483647E9d) {
                        int ei = (int) expValue;
                        if (expValue == ei) {
                            parity = (ei & 1) == 0 ? 1 : -1;
                        } else {
                            parity = 0;
                        }
                    } else {
                        // Beyond int range the long cast decides; a NaN exponent casts to 0, fails
                        // the equality and returns NaN.
                        long el = (long) expValue;
                        if (expValue == el) {
                            parity = (el & 1) == 0 ? 1 : -1;
                        } else {
                            if (expValue != expValue) {
                                return Double.NaN;
                            }
                            parity = 0;
                        }
                    }
                }
                // For a zero base, a negative exponent gives infinity, and an odd one keeps the
                // sign of zero through 1/base; a positive even or non-integer exponent gives
                // positive zero, and an odd one keeps base as it is.
                if (base == 0.0d) {
                    if (expValue < 0.0d) {
                        if (parity >= 0) {
                            base = Double.POSITIVE_INFINITY;
                        } else {
                            base = 1.0d / base;
                        }
                    } else if (parity >= 0) {
                        base = 0.0d;
                    }
                } else if (base == Double.NEGATIVE_INFINITY) {
                    if (parity < 0) {
                        if (expValue < 0.0d) {
                            base = -0.0d;
                        } else {
                            base = Double.NEGATIVE_INFINITY;
                        }
                    } else if (expValue < 0.0d) {
                        base = 0.0d;
                    } else {
                        base = Double.POSITIVE_INFINITY;
                    }
                } else if (parity != 0) {
                    // A negative finite base with an integer exponent: fastPow(-2, 3) is -1 times
                    // exp(3 ln 2), about -8.
                    base = ((double) parity) * fastExp(fastLog(-base) * expValue);
                } else {
                    // A negative base with a non-integer exponent has no real result.
                    base = Double.NaN;
                }
            } else {
                base = fastExp(fastLog(base) * expValue);
            }
        }
        return base;
    }

    /**
     * Keeps the source and routing arrays by reference, starts at the output rate with base rate
     * 1, and sets pendingPhase to 0 so the first pitch update starts at phase 0.
     */
    public void attach(AudioStreamer streamer, SignalSource[] sources, int[] routing) {
        this.sources = sources;
        this.sourceSlots = routing;
        this.outputRate = streamer.getOutputRate();
        this.sampleRate = this.outputRate;
        this.baseRate = 1.0f;
        this.pendingPhase = 0.0f;
    }

    protected void setPhase(float value) {
        // Negative values are ignored; the phase is applied at the next pitch update in fill(),
        // and clearing pending releases a synced generator that is waiting.
        if (value >= 0.0f) {
            this.pending = false;
            this.dirty = true;
            this.pendingPhase = value;
        }
    }

    protected void setPhaseNow(float value) {
        // Also writes phase at once, so readers of phase see it before the next fill().
        if (value >= 0.0f) {
            this.phase = value;
            this.pending = false;
            this.dirty = true;
            this.pendingPhase = value;
        }
    }

    public void setBaseFreq(float value) {
        this.baseRate = value;
        this.rate = value;
        this.dirty = true;
    }

    public void setBaseFreqAndPhase(float value, float phaseVal) {
        this.baseRate = value;
        this.rate = value;
        this.dirty = true;
        // Unlike setPhase(), pending is left unchanged, and a negative phaseVal leaves no phase to
        // apply.
        this.pendingPhase = phaseVal;
    }

    /**
     * Recomputes rate from baseRate and each source routed with code 0, read at the given block
     * offset, and returns true only when the rate changed, so fill() recomputes the step only
     * then.
     */
    protected final boolean updatePitch(int offset, SignalSource[] sources, int[] routing) {
        float baseVel = this.baseRate;
        boolean updated = false;
        int count = sources.length;
        float result = baseVel;
        for (int i = 0; i < count; i++) {
            float amount = sources[i].amount;
            if (amount != 0.0f) {
                switch (routing[i]) {
                    case 0:
                        // The signal, mapped to 0..1 if stereo, is scaled by amount cubed, which
                        // keeps the sign of amount.
                        float val = (sources[i].stereo ? sources[i].buffer[offset] * 0.5f + 0.5f : sources[i].buffer[offset]) * (amount * (amount * amount));
                        // Each source adds baseRate times (2048^val - 1); with baseRate 1 and val
                        // 0.5, 2048^0.5 is about 45.25, so the rate becomes about 45.25.
                        result = (((float) fastPow(floatPowScale, val)) * baseVel) - baseVel + result;
                        // The running rate is clamped to 0.01..261.63 after each source.
                        if (result > 261.63f) {
                            result = 261.63f;
                            break;
                        } else if (result < 0.01f) {
                            result = 0.01f;
                            break;
                        } else {
                            break;
                        }
                    default:
                        break;
                }
            }
        }
        if (result != this.rate) {
            this.rate = result;
            updated = true;
        }
        return updated;
    }
}

package com.jalvilix.audio.effect;

import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.math.FilterTables;
import com.jalvilix.audio.math.ValueFormat;

public class Phaser extends Effect {
    /**
     * One tempo-synced oscillator rate per entry, filled by updateFromTempo and picked by
     * indexToStage.
     */
    private final float[] stageDelay = new float[18];
    private int rateIndex = -128;
    private int depthIndex = -128;
    private int resonanceIndex = -128;
    private int invertIndex = -128;
    private static final int BLOCK_MASK = SignalSource.blockMask;
    /**
     * l1..l4 and r1..r4 are each stage's last output; prevInL, prevInR and prevL1..3, prevR1..3
     * are each stage's last input.
     */
    private float l1,
            l2,
            l3,
            l4,
            r1,
            r2,
            r3,
            r4,
            prevInL,
            prevL1,
            prevL2,
            prevL3,
            prevInR,
            prevR1,
            prevR2,
            prevR3;
    private int sampleRate = 0;
    private float resonance;
    /**
     * rate is the base sweep frequency in Hz, omega its angular step per sample, and resonanceGain
     * = 2^resonance the most the sweep can multiply omega by.
     */
    private float rate;
    private float omega;
    private float resonanceGain;
    private boolean inverted;
    private int stageOffset;

    public static final double PI_UP = Math.nextUp(Math.PI);
    private static final double
            SCALE = Double.longBitsToDouble(0x4330000000000000L), // 2^52
            UNDERFLOW = Double.longBitsToDouble(0x3C90000000000000L), // 2^-54
            SMALL = Double.longBitsToDouble(0x0010000000000000L), // 2^-1022
            LN2 = StrictMath.log(2.0),
            MAX_EXP = Double.longBitsToDouble(0x40862E42FEFA39EFL), // ln(MAX_VALUE)
            MIN_EXP = Double.longBitsToDouble(-4573606559926636463L); // below this exp rounds to zero
    private static final double[]
            EXP_POS = FilterTables.expPositive,
            EXP_NEG = FilterTables.expNegative,
            EXP_FRAC = FilterTables.expFraction;
    private static final double
            SCALE_PER_LN2 = SCALE / LN2,
            BIAS_SCALED = 1023.0 * SCALE,
            TABLE_SIZE = Math.ceil((StrictMath.log(LN2 + 0.7357588823428847) - LN2 - StrictMath.log(LN2)) * SCALE_PER_LN2);
    private static final double[]
            LOG_A = FilterTables.logTable,
            LOG_B = FilterTables.reciprocalTable,
            LOG_C = FilterTables.pow2Table;

    /**
     * Returns ln(x); zero gives negative infinity, and negative or NaN input fails both tests and
     * gives NaN.
     */
    public static double fastLog(double x) {
        double x_pow2_exp = 0.0;
        if (x > 0) {
            if (x == Double.POSITIVE_INFINITY) {
                return Double.POSITIVE_INFINITY;
            }
            if (x > 0.95) {
                if (x < 1.14) {
                    // Near 1.0, use a Pade approximant
                    double pade = (x - 1.0) / (1.0 + x),
                            psq = pade * pade;
                    // The polynomial is 2p + 2p³/3 + 2p⁵/5 + … + 2p¹¹/11, the series for
                    // 2·atanh(p) = ln x with p = (x - 1)/(x + 1); x = 1.05 gives p ≈ 0.02439 and
                    // about 0.04879.
                    return (pade * (2.0 + psq * (0.666666666666666666 +
                            psq * (0.4 +
                                    psq * (0.2857142857142857142 +
                                            psq * (0.2222222222222222222 +
                                                    psq * (0.181818181818181818)))))));
                }
            } else {
                // Subnormal inputs are scaled up by 2^52, and 52·ln2 is taken off the result to
                // match.
                if (x < SMALL) {
                    x = x * SCALE; // Make it "normal"
                    x_pow2_exp = -52.0 * LN2; // Compensate for the scaling
                }
            }
            // Split into binary exponent and mantissa table index
            long x_int = Double.doubleToRawLongBits(x);
            // The high word holds the sign, 11 exponent bits and the top 20 mantissa bits; the
            // sign is 0 here, so shifting right by 20 leaves the biased exponent.
            int x_exp = (int) (x_int >> 32);
            int exp = (x_exp >> 20);
            exp -= 1023; // 1023 system bias

            // Keeps the top 12 mantissa bits, which serve as the LOG_A and LOG_B index (0..4095).
            x_exp = ((x_exp << 12) >>> 20);
            int index = x_exp;
            // exp runs from -1022 (after subnormal scaling) to 1023, so the LOG_C index -exp +
            // 1074 stays within 51..2096; the cubic below, y - y²/2 + y³/3, is the series for ln(1
            // + y), so y must stay near 0.
            double y = x * LOG_C[-exp + 1074] * LOG_B[index] - 1.0;

            // Third order taylor series
            return (x_pow2_exp + exp * LN2 + (LOG_A[index] + y * (1.0 - y * (0.5 - y * (0.33333333333333333)))));
        } else if (x == 0.0) {
            return Double.NEGATIVE_INFINITY;
        }
        // Negative or NaN
        return (Double.NaN);
    }

    /**
     * Splits x into an integer part, a multiple of 1/1024 and a remainder smaller than 1/1024,
     * then multiplies an EXP_POS or EXP_NEG entry, an EXP_FRAC entry and a fourth-order Taylor
     * polynomial of the remainder.
     */
    public static double fastExp(double x) {
        double result = 0;
        if (x >= 0.0) {
            if (x > MAX_EXP) {
                result = Double.POSITIVE_INFINITY;
            } else {
                // For x = 2.5: int_x = 2560, int_pow_E = 2, int_x becomes 512 and the remainder is
                // 0, so the result is EXP_FRAC[1536]·EXP_POS[2].
                int int_x = (int) (1024.0 * x),
                        int_pow_E = (int_x >> 10); // Integer part
                int_x -= (int_pow_E << 10);
                x = x - int_pow_E - int_x * (1.0 / 1024.0);
                result = EXP_FRAC[int_x + 1024] * (1.0 + x * (1.0 + x * (0.5 + x * (0.16666666666666666666666 + x * 0.041666666666666666)))) * EXP_POS[int_pow_E];
            }

        } else {
            if (x >= MIN_EXP) {
                // Negative inputs truncate toward zero, so int_pow_E ≤ 0 and int_x ends in
                // -1023..0; x = -2.5 gives -2 and -512, reading EXP_FRAC[512] and EXP_NEG[2].
                int int_x = -(int) -(1024.0 * x),
                        int_pow_E = -(-(int_x) >> 10); // Integer part
                int_x -= (int_pow_E << 10);
                x = x - int_pow_E - int_x * (1.0 / 1024.0);
                result = EXP_FRAC[int_x + 1024] * (1.0 + x * (1.0 + x * (0.5 + x * (0.16666666666666666666666 + x * 0.041666666666666666)))) * EXP_NEG[-int_pow_E];
                // Results whose integer part is below -705 get an extra factor of 2^-54.
                if (int_pow_E < -705) {
                    result *= UNDERFLOW;
                }
            } else if (x < MIN_EXP) { // All such numbers are too small to represent
                result = 0.0;
            } else {
                // Only NaN reaches here, since it fails every comparison above.
                result = Double.NaN;
            }
        }
        return result;
    }

    /**
     * Computes x^y as exp(y·ln x); for bases of zero or below, the sign comes from whether y is an
     * odd integer, an even integer or not an integer. A NaN base skips that block and yields NaN
     * through fastLog.
     */
    public static double fastPow(double x, double y) {
        if (y == 0) return 1.0;                        // x^0 = 1 (even for NaN)
        if (y == 1.0) return x;                         // x^1 = x (even for NaN)
        // Certain special cases...
        if (x <= 0) {                        // Sign is important
            int sign;
            // Every double of magnitude at least 2^53 is an even integer, so the parity tests run
            // only on smaller exponents, using int when y fits and long otherwise.
            if ((y >= 0 ? y : -y) >= SCALE * 2) sign = 1; // such exponents are even integers
            else if ((y >= 0 ? y : -y) <= Integer.MAX_VALUE) {
                int int_y = (int) y;
                if (y == int_y) // Test if exponent is integer
                    sign = ((int_y & 1) == 0) ? 1 : -1;
                else
                    sign = 0; // y not integer... We'll produce a NaN
            } else {
                long long_y = (long) y;
                if (y == long_y) {
                    sign = ((long_y & 1) == 0) ? 1 : -1;
                } else {
                    if (y != y) return Double.NaN; // NaN exponent
                    sign = 0;
                }
            }
            // -0.0 also matches here, and returning 1.0 / x or x keeps the sign of zero for odd
            // powers.
            if (x == 0) {
                if (y < 0) {
                    if (sign < 0) // preserve sign for division by 1/x^y
                        return 1.0 / x;
                    else return Double.POSITIVE_INFINITY;
                }
                if (sign < 0) // odd power keeps the sign of zero
                    return x;
                else return 0.0;
            } else if (x == Double.NEGATIVE_INFINITY) {
                if (sign < 0) {
                    if (y < 0) {
                        // -infinity to a negative odd power
                        return -0.0;
                    }
                    // -infinity to a positive odd power
                    return Double.NEGATIVE_INFINITY;
                }
                if (y < 0) {
                    // -infinity to a negative even or non-integer power
                    return 0.0;
                }
                // -infinity to a positive even or non-integer power
                return Double.POSITIVE_INFINITY;
            }
            // A finite negative base with a non-integer exponent has no real result.
            if (sign == 0)
                return Double.NaN;
            x = -x;
            // fastPow(-2, 3) sets sign -1 and returns -exp(3·ln 2) ≈ -8.
            if (sign < 0) return sign * fastExp(fastLog(x) * y);
            // Otherwise, result is positive
        }
        return fastExp(fastLog(x) * y);
    }

    public Phaser() {
        displayName = "Phaser";
        rateName = "Rate";
        rateShortName = "Rate";
        depthName = "Depth";
        depthShortName = "Depth";
        delayName = "Color";
        delayShortName = "Color";
        phaseName = "Phase";
        phaseShortName = "Phase";
        hasRateParam = true;
        paramMode = 1;
        setTriggerable(true);
    }

    @Override
    public void clearBuffers() {
        l1 = l2 = l3 = l4 = r1 = r2 = r3 = r4 = 0;
        prevInL = prevL1 = prevL2 = prevL3 = prevInR = prevR1 = prevR2 = prevR3 = 0;
        // All 16 state values are zeroed so the next block starts from silence.
        updateCoefficients();
    }

    @Override
    public void prepare(AudioStreamer parent, WaveformOscillator samples) {
        channel = samples;
        // sampleRate must be stored before updateCoefficients, which divides by it.
        sampleRate = parent.getOutputRate();
        inverted = false;
        resonance = 7;
        rate = 50;
        stageOffset = 60;
        updateCoefficients();
    }

    private void updateCoefficients() {
        // At 48000 Hz and rate 50, omega = 2π·50/48000 ≈ 0.006545.
        omega = 6.2831855f * rate / sampleRate;
        resonanceGain = (float) fastPow(2.0, resonance);
    }

    @Override
    public void process(float[][] buffers,
                        float[][] sidechainBuffer,
                        int numSamples) {
        // Feedback amount in percent: with stageOffset 60 and rateIndex 50 it is 60 - 3 = 57,
        // applied as 0.57 times the last stage output, and inverted flips its sign.
        float ec = stageOffset - 0.06f * rateIndex;
        float sign = (inverted ? -1 : 1);
        // State is copied into locals for the loop and stored back afterwards.
        float l1 = this.l1, l2 = this.l2, l3 = this.l3, l4 = this.l4;
        float r1 = this.r1, r2 = this.r2, r3 = this.r3, r4 = this.r4;
        float prevInL = this.prevInL, prevL1 = this.prevL1, prevL2 = this.prevL2, prevL3 = this.prevL3;
        float prevInR = this.prevInR, prevR1 = this.prevR1, prevR2 = this.prevR2, prevR3 = this.prevR3;
        float[] w0s = channel.buffer, leftAudio = buffers[0], rightAudio = buffers[1];
        int mask = BLOCK_MASK;
        float w0 = 0.0f;
        for (int i = 0; i < numSamples; i++) {
            // the modulation source is sampled once per block
            if ((i & mask) == 0)
                w0 = omega * (float) fastPow(resonanceGain, w0s[i] * 0.5f + 0.5f);
            // w0 = 0.006545 gives alpha ≈ 0.987.
            float alpha = (1 - w0) / (1 + w0);
            float inL = leftAudio[i];
            float inR = rightAudio[i];
            // four all-pass stages per channel, fed back from the last stage
            float fbL = inL + sign * ec * l4 / 100f;
            float fbR = inR + sign * ec * r4 / 100f;
            // Each stage outputs alpha times (its input plus its own previous output) minus its
            // previous input.
            l1 = (fbL + l1) * alpha - prevInL;
            r1 = (fbR + r1) * alpha - prevInR;
            l2 = (l1 + l2) * alpha - prevL1;
            r2 = (r1 + r2) * alpha - prevR1;
            l3 = (l2 + l3) * alpha - prevL2;
            r3 = (r2 + r3) * alpha - prevR2;
            l4 = (l3 + l4) * alpha - prevL3;
            r4 = (r3 + r4) * alpha - prevR3;
            // Between ±1.25 the clip curve is t·(1.1 - 0.2t²), which at ±1.25 equals ±0.984375,
            // the value used outside, so the curve is continuous; 0.5 maps to 0.525.
            float t = l4 + inL;
            float v = r4 + inR;
            // soft clipping
            if (t <= -1.25f)
                t = -0.984375f;
            else if (t >= 1.25f)
                t = 0.984375f;
            else
                t = 1.1f * t - t * (0.2f * t * t);
            if (v <= -1.25f)
                v = -0.984375f;
            else if (v >= 1.25f)
                v = 0.984375f;
            else
                v = 1.1f * v - v * (0.2f * v * v);
            leftAudio[i] = t;
            rightAudio[i] = v;
            // Each stage's output becomes the next stage's stored input; stage 1 stores the
            // feedback-mixed input.
            prevR3 = r3;
            prevL3 = l3;
            prevR2 = r2;
            prevL2 = l2;
            prevR1 = r1;
            prevL1 = l1;
            prevInR = fbR;
            prevInL = fbL;
        }
        this.l1 = l1;
        this.l2 = l2;
        this.l3 = l3;
        this.l4 = l4;
        this.r1 = r1;
        this.r2 = r2;
        this.r3 = r3;
        this.r4 = r4;
        this.prevInL = prevInL;
        this.prevL1 = prevL1;
        this.prevL2 = prevL2;
        this.prevL3 = prevL3;
        this.prevInR = prevInR;
        this.prevR1 = prevR1;
        this.prevR2 = prevR2;
        this.prevR3 = prevR3;
    }

    public void setResonance(float r) {
        resonance = r;
        updateCoefficients();
    }

    public void setRate(float r) {
        rate = r;
        updateCoefficients();
    }

    public void setInverted(boolean b) {
        inverted = b;
    }

    public void setStageOffset(int offset) {
        stageOffset = offset;
    }

    @Override
    public void updateFromTempo() {
        // tempo/60/4 gives 0.5 at 120 BPM, and each entry divides it by the matching
        // divisionValues entry, so that array needs at least 18 entries.
        float barsPerSec = 0.016666668f * tempo / 4.0f;
        float[] k = divisionValues;
        for (int i = 0,
             l = stageDelay.length;
             i < l;
             i++) {
            stageDelay[i] = barsPerSec / k[i];
        }
        resetAndSetValue(rateIndex);
    }

    @Override
    public String formatValue(int value) {
        return syncedToTempo ? (divisionNames[indexToStage(value)]) : ValueFormat.formatFrequency(indexToRate(value));
    }

    @Override
    public int getValue() {
        return rateIndex;
    }

    int indexToStage(int value) {
        // Splits the index range into 18 slices of 100/18 and reverses them: 0 picks entry 17, 50
        // picks entry 8, and 100 gives 18, clamped to 17 and so entry 0.
        int length = stageDelay.length, stage = (int) (value / (100.0f / length));
        stage = (stage < length ? stage : length - 1);
        return (length - 1 - stage);
    }

    float indexToRate(int value) {
        // A table value of 0 gives 0.01 Hz and 100 gives 50 Hz.
        return (0.01f + 49.99f * CurveMath.lookupLinearTable(value) / 100f);
    }

    @Override
    public void setValue(int rateValue) {
        if (rateValue != rateIndex) {
            rateIndex = rateValue;
            // The primary index sets the modulation oscillator's rate, not the rate field used in
            // omega.
            float convertedValue = ((syncedToTempo ? stageDelay[indexToStage(rateValue)] : indexToRate(rateValue)));
            channel.setRate(convertedValue);
        }
    }

    @Override
    public void resetValue() {
        rateIndex = -128;
    }

    @Override
    public void refreshValue() {
        resetAndSetValue(rateIndex);
    }

    @Override
    public int getSecondaryValue() {
        return depthIndex;
    }

    @Override
    public void setSecondaryValue(int value) {
        if (value != depthIndex) {
            depthIndex = value;
            // Depth 50 gives resonance 4 (sweep ratio 16) and stageOffset (int) 49.95 = 49; depth
            // 0 gives 1 and 0.
            setResonance(1f + 6f * value / 100f);
            setStageOffset((int) (99.9f * value / 100f));
        }
    }

    @Override
    public void resetSecondaryValue() {
        depthIndex = -128;
    }

    @Override
    public int getTertiaryValue() {
        return resonanceIndex;
    }

    @Override
    public void setTertiaryValue(int value) {
        if (value != resonanceIndex) {
            resonanceIndex = value;
            // Base sweep frequency runs from 50 Hz at index 0 to 150 Hz at 100.
            setRate(50f + 100f * value / 100f);
        }
    }

    @Override
    public void resetTertiaryValue() {
        resonanceIndex = -128;
    }

    @Override
    public String formatQuaternaryValue(int value) {
        return isInvertedAt(value) ? "Inverted" : "Normal";
    }

    @Override
    public int getQuaternaryValue() {
        return invertIndex;
    }

    boolean isInvertedAt(int value) {
        // Indices above 50 invert the feedback; 50 itself stays normal.
        return (value > 50);
    }

    @Override
    public void setQuaternaryValue(int quaternaryValue) {
        if (quaternaryValue != invertIndex) {
            invertIndex = quaternaryValue;
            setInverted(isInvertedAt(quaternaryValue));
        }
    }

    @Override
    public void resetQuaternaryValue() {
        invertIndex = -128;
    }
}

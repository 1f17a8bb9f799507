/*
 * Filters a mono float buffer in place with one of eight modes chosen by filterMode. Modes 1 to 4
 * run one second-order recursive section, modes 5 and 6 run two identical sections in series, and
 * modes 7 and 8 run a four-stage one-pole chain fed back from its last stage. Setters change the
 * base cutoff, resonance, volume and mode and mark the filter dirty. process then rebuilds
 * coefficients on its first frame when dirty, at block boundaries where updateParams reports
 * changed modulation, and on every frame while a gate buffer is given. prepare must run before
 * process, since it supplies sampleRate, gainScale, invHalfRate and the routing slots; the delay
 * fields are shared between modes, so a mode change keeps what the previous mode left in stateV
 * and stateW.
 */
package com.jalvilix.audio.filter2;

import com.jalvilix.audio.control.Envelope;
import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.MathUtil;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.math.FilterTables;

public class MultiModeFilter
{
    public static final double PI_UP = Math.nextUp(Math.PI);
    /**
     * 2^52: ln multiplies subnormal input by it to make it normal, and pow treats twice it, 2^53,
     * as the magnitude from which every double is an even integer.
     */
    private static final double SCALE_UP = 0x1p52;
    /**
     * 2^-54, the extra factor exp applies when the integer part of its argument is below -705.
     */
    private static final double SCALE_DOWN = 0x1p-54;
    /**
     * Smallest positive normal double; ln scales anything smaller by SCALE_UP first and subtracts
     * 52*ln2 to compensate.
     */
    private static final double MIN_NORMAL = 0x1p-1022;
    private static final double LN2 = StrictMath.log(2);
    /**
     * Bounds built from raw bit patterns: exp returns positive infinity above EXP_MAX and 0 below
     * EXP_MIN.
     */
    private static final double EXP_MAX = Double.longBitsToDouble(4649454530587146735L);
    private static final double EXP_MIN = Double.longBitsToDouble(-4573606559926636463L);
    /**
     * exp reads EXP_INT_TABLE by the integer part for non-negative input, EXP_LO_TABLE by the
     * negated integer part for negative input, and EXP_FRAC_TABLE at the 1/1024 step plus 1024, so
     * the last is read at indices 1 to 2047.
     */
    private static final double[] EXP_INT_TABLE = FilterTables.expPositive;
    private static final double[] EXP_LO_TABLE = FilterTables.expNegative;
    private static final double[] EXP_FRAC_TABLE = FilterTables.expFraction;
    private static final double LOG_SCALE_FACTOR = SCALE_UP / LN2;
    private static final double LOG_MAX_BITS = 1023.0 * SCALE_UP;
    private static final double LOG_TABLE_LIMIT =
            Math.ceil(
                    (StrictMath.log(LN2 + 0.7357588823428847) - LN2
                            - StrictMath.log(LN2)) * LOG_SCALE_FACTOR);
    /**
     * ln reads LOG_TABLE_A and LOG_TABLE_B by the top 12 mantissa bits, 0 to 4095, and LOG_TABLE_C
     * by 1074 minus the exponent, which after subnormal scaling spans 51 to 2096.
     */
    private static final double[] LOG_TABLE_A = FilterTables.logTable;
    private static final double[] LOG_TABLE_B = FilterTables.reciprocalTable;
    private static final double[] LOG_TABLE_C = FilterTables.pow2Table;

    /**
     * Frames whose index shares no set bit with this mask are block boundaries where modulation is
     * re-read; frame 0 always qualifies, and a mask of 15 would give every sixteenth frame.
     */
    private static final int SAMPLE_MASK = SignalSource.blockMask;
    /**
     * SINE_TABLE_D supplies t in modes 1, 2, 5 and 6, while modes 3 and 4 read SINE_TABLE_C for
     * cosw, SINE_TABLE_A for sinw and SINE_TABLE_B inside alpha.
     */
    public static final float[] SINE_TABLE_A = FilterTables.sinFloat;
    public static final float[] SINE_TABLE_B = FilterTables.sinhFloat;
    public static final float[] SINE_TABLE_C = FilterTables.cosFloat;
    public static final float[] SINE_TABLE_D = FilterTables.tanFloat;
    /**
     * Indexed by ten times a cutoff position on a 0 to 100 scale, so positions 0 to 100 read
     * entries 0 to 1000; an entry v becomes the frequency 1 + 13999*v Hz.
     */
    static final float[] INV_TABLE = CurveMath.linearTableHundredths;
    /**
     * 2048, the base of the volume route: a gain g multiplies volume by 2048^g.
     */
    private static final float FLOAT_2_POW_11 = (float) StrictMath.pow(2, 11);
    
    /**
     * damping = SQRT2_F - sqrt(resonance) * SQRT2_MINUS, so resonance 0 gives about 1.414 and
     * resonance 1 gives 0.05.
     */
    static final float SQRT2_F = (float) StrictMath.sqrt(2);
    static final float SQRT2_MINUS = (SQRT2_F - 0.05f);
    /**
     * Single-precision ln 2, a factor in the table index that yields alpha in modes 3 and 4.
     */
    static final float LN2_F = (float) StrictMath.log(2);
    
    // global factors
    float gainScale;
    /**
     * invHalfRate is 2 / sampleRate and turns Hz into a fraction of half the output rate for modes
     * 7 and 8; gainScale above is 0.957 / sampleRate and normalizes the cutoff for modes 1 to 6.
     * Both are set in prepare.
     */
    float invHalfRate;
    int sampleRate;

    /**
     * Coefficients of y0 = b0*x0 + b1*x1 + a0*x2 - a1*y1 - a2*y2 in modes 1 to 6: a0 weights the
     * input two frames back, a1 and a2 weight past outputs. They persist between calls, so frames
     * that skip the rebuild reuse them.
     */
    float b0;
    float b1;
    float a0;
    float a1;
    float a2;

    // internal state
    float stateA;
    /**
     * stateB to stateE hold the second section's input and output delays in modes 5 and 6; stateA
     * above holds the first section's older output in modes 1 to 6.
     */
    float stateB;
    float stateC;
    float stateD;
    float stateE;
    /**
     * Ladder values rezamt, g and h for modes 7 and 8; reset leaves them, and they are recomputed
     * on the first frame because reset marks the filter dirty.
     */
    float stateF;
    float stateG;
    float stateH;
    /**
     * stateU is the ladder's previous input; stateV and stateW are the last two inputs in modes 1
     * to 6 but the first two stage outputs in modes 7 and 8; stateX and stateY are ladder stages 3
     * and 4; stateZ is the last output in modes 1 to 6.
     */
    float stateU;
    float stateV;
    float stateW;
    float stateX;
    float stateY;
    float stateZ;
    
    // internal calc
    public Envelope modulator;
    /**
     * Cubed source sum from the last block boundary at which modulatedCutoff ran, reused on the
     * frames in between.
     */
    float envCache = 0.0f;
    /**
     * Uncubed, capped source sum saved by modulatedResonance at a boundary and reused until the
     * next one.
     */
    float envCacheAmp = 0.0f;
    /**
     * Base values written by the setters; updateParams starts from them on each call, so
     * modulation never accumulates across calls.
     */
    private float cutoffBase = 14000.0f;
    private float resonanceBase = 0.0f;
    private float volumeBase = 1.0f;
    /**
     * Integer percent last passed to setResonance, used only to skip repeated values.
     */
    private int resonanceIndex = (int) (resonanceBase * 100.0f);
    /**
     * Selects the branch in process; 1 to 8 are handled, any other value leaves the buffer
     * unchanged.
     */
    private int filterMode = 1;
    /**
     * Replaced by the reciprocal of the rate given to prepare; setVolume and formatCutoff scale by
     * it.
     */
    private float invSampleRateScale = 1.0f / MathUtil.octaveNoteFrequency(5, 0);
    /**
     * Set by setters, reset and gated blocks; process consumes it to force a coefficient rebuild
     * on its first frame.
     */
    protected boolean dirty;
    /**
     * Working values after modulation, read by process: cutoffHz in Hz, volumeValue a factor
     * process applies to the cutoff frequency, resonanceValue the resonance on a nominal 0 to 1
     * scale.
     */
    private float cutoffHz = cutoffBase;
    private float volumeValue = volumeBase;
    private float resonanceValue = resonanceBase;
    
    /**
     * Cutoff position on the 0 to 100 scale; updateParams uses 100 minus it as the headroom for
     * cutoff modulation.
     */
    private int cutoffIndex = (int) CurveMath.lookupDbTable(cutoffBase * 100.0f / 14000.0f);
    /**
     * Position last turned into cutoffHz; updateParams reads INV_TABLE again only when the target
     * differs from it.
     */
    private float lastCutoffIndex = cutoffIndex;
    
    /**
     * modSources and voiceStates are parallel: slot i holds the route (index) and the enabled flag
     * for source i, and prepare replaces both together.
     */
    protected SignalSource[] modSources;
    protected RoutingSlot[] voiceStates;
    
    /**
     * Natural logarithm: positive finite input is split into exponent e and the top 12 mantissa
     * bits, and the result is e*ln2 plus a table entry plus a cubic correction; inputs between
     * 0.95 and 1.14 use a series instead. Zero gives negative infinity, and negative input or NaN
     * gives NaN.
     */
    public static double ln(double a) {
        double r;

        if (a > 0.0) {
            if (a == Double.POSITIVE_INFINITY) {
                r = Double.POSITIVE_INFINITY;
            } else {
                double i;

                /* very close to 1 ? */
                if (a > 0.95) {
                    if (a < 1.14) {
                        double s = (a - 1.0) / (1.0 + a);
                        double t = s * s;
                        return s
                                * (t
                                        * (2.0 / 3.0 + (2.0 / 5.0 + (2.0 / 7.0 + (2.0 / 9.0 + 2.0 / 11.0 * t) * t) * t) * t)
                                        + 2.0);
                    }
                    i = 0.0;
                } else if (a < MIN_NORMAL) {
                    a *= SCALE_UP; /* scale subnormal a */
                    i = -52.0 * LN2; /* add (-52 * ln2) to result */
                } else {
                    i = 0.0;
                }

                // hi is the upper 32 bits of a; shifting right by 20 keeps sign and exponent, and
                // as a is positive e is the unbiased exponent. hi << 12 >>> 20 drops sign and
                // exponent and keeps the top 12 of the 20 mantissa bits in hi, so u is 0 to 4095.
                int hi = (int) (Double.doubleToRawLongBits(a) >> 32);
                int e = (hi >> 20) - 1023;
                int u = hi << 12 >>> 20;

                // a times LOG_TABLE_C[1074 - e] times LOG_TABLE_B[u], minus 1, leaves a remainder
                // s; the sum below adds s - s^2/2 + s^3/3, the leading terms of ln(1 + s), to
                // e*ln2, the table entry for u and the subnormal offset i.
                double s = LOG_TABLE_C[-e + 1074] * a * LOG_TABLE_B[u] - 1.0;

                /** r=q(s) Horner schema. **/
                r = i + e * LN2 + (LOG_TABLE_A[u] + s * (1.0 - (0.5 - 1.0 / 3.0 * s) * s));
            }
        } else if (a == 0.0) {
            // -0.0 also equals 0.0 here and gives negative infinity. NaN fails both a > 0.0 and a
            // == 0.0, so it takes the last branch and gives NaN.
            r = Double.NEGATIVE_INFINITY;
        } else {
            /* a is negative */
            r = Double.NaN;
        }
        return r;
    }

    /**
     * Exponential through e^a = e^i * e^(j/1024) * e^y, with i the integer part, j the 1/1024 step
     * and y the rest, e^y coming from a fourth-order Taylor polynomial. Above EXP_MAX it returns
     * infinity, below EXP_MIN 0, and NaN stays NaN.
     */
    public static double exp(double a) {
        double r;

        if (a >= 0.0) { /* use e^a = e^(i + j / 1024 + y) */
            if (a > EXP_MAX) { /* a>709.782... */
                r = Double.POSITIVE_INFINITY;
            } else {
                // With a = 2.75, k = 2816, i = 2 and j = 768, so y = 0 and the result is
                // EXP_FRAC_TABLE[1792] * EXP_INT_TABLE[2].
                int k = (int) (1024.0 * a);
                int i = k >> 10;
                int j = k - (i << 10);
                // y lies in [0, 1/1024), and the bracket evaluates 1 + y + y^2/2 + y^3/6 + y^4/24.
                double y = a - i - j * 0.0009765625;
                double ei = EXP_INT_TABLE[i];
                r = EXP_FRAC_TABLE[j + 1024]
                        * (y * (1.0 + (1.0 / 2.0 + (1.0 / 6.0 + 1.0 / 24.0 * y) * y) * y) + 1.0) * ei;
            }
        } else if (!(a >= EXP_MIN)) {
            // NaN fails both a >= 0.0 and a >= EXP_MIN and lands in this branch, where a < EXP_MIN
            // is also false, so the else returns NaN.
            if (a < EXP_MIN) { /* exp(-infinity) = 0.0 */
                r = 0.0;
            } else /* a = NaN */{
                r = Double.NaN;
            }
        } else {
            // Negative input truncates toward zero, so j lies from -1023 to 0 and y in (-1/1024,
            // 0]. With a = -1.5, k = -1536, i = -1, j = -512 and y = 0, giving EXP_FRAC_TABLE[512]
            // * EXP_LO_TABLE[1].
            int k = -(int) -(1024.0 * a);
            int i = -(-k >> 10);
            int j = k - (i << 10);
            double y = a - i - j * 0.0009765625;
            double ei = EXP_LO_TABLE[-i];
            r = EXP_FRAC_TABLE[j + 1024]
                    * (y * (1.0 + (1.0 / 2.0 + (1.0 / 6.0 + 1.0 / 24.0 * y) * y) * y) + 1.0) * ei;

            /** e^(i + x) = e^i . e^x **/
            if (i < -705) {
                r *= SCALE_DOWN;
            }
        }
        return r;
    }

    /**
     * x^y: y = 0 gives 1 and y = 1 gives x for any x, positive x goes through exp(ln(x) * y), and
     * zero or negative x first works out whether y is an even integer, an odd integer or neither.
     * In this class it takes square roots of resonance and raises 2048 to a gain.
     */
    public static double pow(double x, double y) {
        double result;

        if (y == 0.0) {
            result = 1.0;
        } else if (y == 1.0) {
            result = x;
        } else { // if y is not simple

            if (x <= 0.0) {
                // 1 if y is an even integer, -1 if y is an odd integer, 0 otherwise
                int yParity;

                double tmp = y <= 0.0 ? -y : y;
                // Every double of magnitude 2^53 or more is an even integer, so no truncation is
                // needed.
                if (tmp >= SCALE_UP * 2.0) {
                    // y is too big to have bits below 1, so it is even
                    yParity = 1;
                } else if (tmp <= Integer.MAX_VALUE) {
                    // Magnitudes up to Integer.MAX_VALUE are tested with an int cast: y = 3 gives
                    // parity -1, y = 4 gives 1 and y = 2.5 gives 0.
                    int iy = (int) y;

                    if (y == iy) {
                        yParity = (iy & 0x1) == 0 ? 1 : -1;
                    } else {
                        yParity = 0;
                    }
                } else {
                    // Between Integer.MAX_VALUE and 2^53 a long cast is used. NaN also ends here,
                    // since its absolute value fails both comparisons above, and it returns NaN at
                    // once.
                    long ly = (long) y;

                    if (y == ly) {
                        yParity = (ly & 0x1L) == 0L ? 1 : -1;
                    } else {
                        if (y != y) {
                            // NaN
                            return Double.NaN;
                        }
                        yParity = 0;
                    }
                }

                // Zero, including -0.0: for negative y an odd power returns 1/x, an infinity
                // carrying the zero's sign, and any other power positive infinity; for positive y
                // an odd power returns x itself, keeping the sign, and any other power 0.0.
                if (x == 0.0) {
                    if (y < 0.0) {
                        result = yParity < 0 ? 1.0 / x : Double.POSITIVE_INFINITY;
                    } else {
                        result = yParity >= 0 ? 0.0 : x;
                    }
                } else if (x == Double.NEGATIVE_INFINITY) {
                    // Negative infinity: odd powers keep the negative sign, giving -0.0 for
                    // negative y and negative infinity for positive y; other powers give 0.0 or
                    // positive infinity.
                    if (yParity < 0) {
                        result = y < 0.0 ? -0.0 : Double.NEGATIVE_INFINITY;
                    } else {
                        result = y < 0.0 ? 0.0 : Double.POSITIVE_INFINITY;
                    }
                } else if (yParity == 0) {
                    // a negative number raised to a non-integer power
                    result = Double.NaN;
                } else {
                    // Integer powers of negative x use -x and restore the sign from the parity:
                    // pow(-2, 3) = -1 * exp(ln 2 * 3) = -8.
                    result = yParity * exp(ln(-x) * y);
                }
            } else {
                // pow(0.25, 0.5) = exp(ln 0.25 * 0.5) = 0.5, the damping input for resonance 0.25;
                // resonance 0 takes the zero branch above and yields 0.0, since 0.5 is not an
                // integer.
                result = exp(ln(x) * y);
            }
        }
        return result;
    }
    
    /**
     * Clears the delay values of every mode except stateF, stateG and stateH, and marks the filter
     * dirty so the next process call rebuilds the coefficients and those three ladder values on
     * its first frame.
     */
    public void reset()
    {
        dirty = true;
        stateZ = stateY = stateX = stateW = stateV = stateU = 0;
        stateE = stateD = stateC = stateB = stateA = 0;
    }

    /**
     * Binds the modulation sources, stores the filter's own rate and the host output rate, then
     * resets. process and updateParams read sampleRate, gainScale, invHalfRate and the routing
     * slots set here.
     */
    public void prepare(AudioStreamer host,
            SignalSource[] modSources,
            float o_samplerate)
    {
	    // With null sources the earlier sources and slots are kept; otherwise fresh slots replace
	    // the old ones, dropping routes set by setVoiceMode.
	    if (modSources != null)
        {
	        this.modSources = modSources;
	        RoutingSlot[] vstates = new RoutingSlot[modSources.length];
	        for(int i1 = 0, n = vstates.length; i1 < n; ++i1) {
	        	vstates[i1] = new RoutingSlot();
	        }
	        this.voiceStates = vstates;
	    }
	    // Sets invSampleRateScale, which setVolume and formatCutoff read; a volume set before this
	    // call was scaled by the earlier value.
	    setSampleRate(o_samplerate);
	    sampleRate = host.getOutputRate();
        // At a 44100 Hz output rate gainScale is about 2.17e-5, so 14000 Hz becomes about 0.304,
        // and invHalfRate is about 4.54e-5.
        gainScale = 1.0f / sampleRate * 0.957f;
        invHalfRate = 1.0f / (sampleRate * 0.5f);
        reset();
	}

	/**
	 * Gives source voiceIndex a route read by updateParams: 1 cutoff, 2 resonance, 3 volume; any
	 * other value is ignored there.
	 */
	public void setVoiceMode(int voiceIndex, int routeIndex)
	{
		voiceStates[voiceIndex].index = routeIndex;
	}

	/**
	 * -1 matches no case in updateParams, so the source stops moving cutoff, resonance and volume;
	 * while its slot stays enabled it still feeds modulatedCutoff and modulatedResonance.
	 */
	public void clearVoiceMode(int voiceIndex)
	{
		voiceStates[voiceIndex].index = -1;
	}
	
	/**
	 * Removes the source from the sums in modulatedCutoff and modulatedResonance; its route in
	 * updateParams is unaffected.
	 */
	public void clearVoiceActive(int voiceIndex)
	{
		voiceStates[voiceIndex].enabled = false;
	}

	/**
	 * Recomputes the modulated cutoff position, resonance and volume for frame i from the base
	 * values, routed sources and modulator, and returns whether any of the three working values
	 * changed. srcs and routing must be the same length, and each source buffer must reach frame
	 * i.
	 */
	protected boolean updateParams(int i, SignalSource[] srcs, RoutingSlot[] routing)
	{
		final float cutoffIdx = this.cutoffIndex;
		float cutoffTarget = cutoffIdx;
		float res = resonanceBase;
		float volume = volumeBase;
	
		if (srcs != null)
		{
			int n = srcs.length;
			// Sources with amount 0 are skipped whatever their route.
			for (int i0 = 0; i0 < n; ++i0)
				if (srcs[i0].amount != 0)
					switch (routing[i0].index)
					{
					// Cutoff route: a stereo source's -1 to 1 sample becomes 0 to 1, then scales
					// the headroom above the base position. Base 60, sample 0.5, amount 1 gives 60
					// + 0.5 * 40 = 80. Every source uses the base headroom, and the target is
					// clamped to 0..100 after each.
					case 1:
						cutoffTarget = cutoffTarget
								+ ((srcs[i0].stereo ? srcs[i0].buffer[i] * 0.5f + 0.5f : srcs[i0].buffer[i])
										* (100.0f - cutoffIdx) * srcs[i0].amount);
						if (cutoffTarget > 100.0f)
							cutoffTarget = 100.0f;
						else if (cutoffTarget < 0.0f)
							cutoffTarget = 0.0f;
						continue;
					// Resonance route adds sample times amount with the same stereo remap; only
					// the top is capped here, and the clamp at 0 comes later in process.
					case 2:
						res = res
								+ ((srcs[i0].stereo ? srcs[i0].buffer[i] * 0.5f + 0.5f : srcs[i0].buffer[i])
										* srcs[i0].amount);
						if (res > 1.0f)
							res = 1.0f;
						continue;
					// Volume route, without stereo remap: amount is cubed and 2048 raised to
					// sample times that cube. Sample 1 with amount 0.5 gives 2048^0.125, about
					// 2.59, and sample -1 about 0.386; several sources multiply.
					case 3:
					{
						float gain = srcs[i0].buffer[i] * (srcs[i0].amount * srcs[i0].amount * srcs[i0].amount);
						float scale = (float) pow(FLOAT_2_POW_11, gain);
						volume *= scale;
					}
						continue;
					default:
						continue;
					}
		}
		// The modulator adds 100 times its sample times amount, so 0.1 at amount 1 moves position
		// 60 to 70, then the target is clamped to 0..100 again.
		if (modulator != null)
		{
			cutoffTarget = cutoffTarget + 100.0f * modulator.buffer[i] * modulator.amount;
			if (cutoffTarget > 100.0f)
				cutoffTarget = 100.0f;
			else if (cutoffTarget < 0.0f)
				cutoffTarget = 0.0f;
		}
	
		boolean changed = false;
	
		// cutoffHz only changes when the position does: position 80 reads INV_TABLE[800] and
		// position 100 reads entry 1000.
		if (cutoffTarget != lastCutoffIndex)
		{
			cutoffHz = 1.0f + INV_TABLE[(int) (10.0f * cutoffTarget)] * 13999.0f;
			lastCutoffIndex = cutoffTarget;
			changed = true;
		}
	
		if (res != resonanceValue)
		{
			resonanceValue = res;
			changed = true;
		}
	
		if (volume != volumeValue)
		{
			volumeValue = volume;
			changed = true;
		}
	
		// true tells process to rebuild the coefficients on this frame.
		return changed;
	}

    /**
     * Cutoff in Hz plus the cubed and clamped sum of enabled sources, times the gate sample, added
     * as a magnitude. A sum of 0.5 with gate 1 adds 13999*0.125, about 1750 Hz. The sources are
     * only read when calculateEnvelope is set, and a null srcs adds nothing.
     */
    private float modulatedCutoff(boolean calculateEnvelope, int i,
			SignalSource[] srcs, RoutingSlot[] routing, float[] gateBuf,
			float gateAmount)
    {
        float cutoff = this.cutoffHz;
        
        float modAmt = 0.0f;
        if (calculateEnvelope)
        {
            // The sum starts at gateAmount; each enabled source adds its sample (stereo remapped
            // to 0..1) times amount, and the running sum is capped at 1 with no lower cap, so a
            // negative sum cubes to a negative value.
            float modTotal = gateAmount;
            int n = srcs == null ? 0 : srcs.length;
            for (int i0 = 0; i0 < n; ++i0) {
            	if(routing[i0].enabled)
            	{
	                modTotal = modTotal
	                    + ((srcs[i0].stereo ? srcs[i0].buffer[i] * 0.5f + 0.5f
	                        : srcs[i0].buffer[i]) * srcs[i0].amount);
	                if (modTotal > 1.0f) modTotal = 1.0f;
            	}
            }
            // The cube is cached in envCache for the frames between block boundaries, which pass
            // calculateEnvelope false and skip the sources entirely.
            modAmt = modTotal * modTotal * modTotal;
            envCache = modAmt;
        }
        else modAmt = envCache;
        
        // The fresh or cached cube is multiplied by this frame's gate sample, so between
        // boundaries only the gate moves the result; taking the magnitude makes a negative gate
        // raise the cutoff just as a positive one does.
        modAmt *= gateBuf[i];
        modAmt = (modAmt <= 0.0f ? -modAmt : modAmt);
        cutoff += 13999.0f * modAmt;
        // Only the top is capped here; process applies its 80 Hz floor (20 Hz in mode 7) after the
        // volume factor.
        if (cutoff > 14000.0f) cutoff = 14000.0f;
        
        return cutoff;
    }

    /**
     * Resonance moved by the gate: the same source sum as modulatedCutoff, not cubed, first pulls
     * the working resonance down by envWeight times the sum; then the sum times the squared gate
     * sample is added for a positive gate or subtracted otherwise, clamped on the side it moves
     * towards.
     */
    private float modulatedResonance(boolean calculateEnvelope, int i,
        SignalSource[] srcs, RoutingSlot[] routing, float[] gateBuf,
        float gateAmount, float envWeight)
    {
        float modAmt = 0.0f, modTotal = gateAmount;
        if (calculateEnvelope)
        {
        	int n = srcs == null ? 0 : srcs.length;
            for (int i0 = 0; i0 < n; ++i0) {
            	if(routing[i0].enabled)
            	{
	                modTotal = modTotal
	                    + ((srcs[i0].stereo ? srcs[i0].buffer[i] * 0.5f + 0.5f
	                        : srcs[i0].buffer[i]) * srcs[i0].amount);
	                if (modTotal > 1.0f) modTotal = 1.0f;
            	}
            }
            // Cached uncubed for the frames between block boundaries.
            envCacheAmp = modTotal;
        }
        else modTotal = envCacheAmp;
        
        // With resonance 0.8, envWeight 0.5 and a sum of 1, v1 = 0.4; gate 0.5 then adds 0.25 for
        // 0.65, gate 1 gives 1.4 capped to 1, gate -1 gives -0.6 clamped to 0, and gate 0 leaves
        // 0.4.
        float v1 = resonanceValue * (1.0f - envWeight * modTotal);
        float gain = gateBuf[i];
        float v0 = 0.0f, res;
        
        modTotal = modTotal * (gain * gain);
        if (gain > 0.0f)
        {
            v0 = v1 + modTotal;
            res = (v0 > 1.0f ? 1.0f : v0);
        }
        else
        {
            v0 = v1 - modTotal;
            res = (v0 < 0.0f ? 0.0f : v0);
        }
        
        return res;
    }

	/**
	 * Filters frames samples of left in place with the mode chosen by filterMode; cutoffGate and
	 * resonanceGate are optional per-frame gate buffers. Each branch copies coefficients and
	 * delays into locals, runs the loop and writes them back, so the state carries into the next
	 * call.
	 */
	public void process(float[] left, float[] cutoffGate, float[] resonanceGate,
            float gateAmount, int frames)
    {
        final SignalSource[] srcs = modSources;
        final RoutingSlot[] routing = voiceStates;
        boolean changed = dirty;
        // A setter that marks the filter dirty while this block runs is kept for the next block.
        dirty = false;
        
        boolean cutoffGatePresent = cutoffGate != null;
        boolean resonanceGatePresent = resonanceGate != null;

        // With either gate present the rebuild runs on every frame, and changed stays true after
        // each rebuild.
        boolean needModulate = cutoffGatePresent || resonanceGatePresent;

        int step = SAMPLE_MASK;
        
        switch (filterMode)
        {
        default: break;
        
        // Mode 1: one section with numerator a0*(1, 2, 1), a double zero at half the sample rate.
        // At DC both numerator and denominator sum to 4*a0, so a constant input passes at gain 1.
        case 1:
        {
            float gainScale = this.gainScale;
            float b0 = this.b0;
            float b1 = this.b1;
            float a0 = this.a0;
            float a1 = this.a1;
            float a2 = this.a2;
            // stateV and stateW hold the last two inputs, stateZ and stateA the last two outputs.
            float x1 = this.stateV;
            float x2 = this.stateW;
            float y1 = this.stateZ;
            float y2 = this.stateA;
            for (int i = 0; i < frames; ++i)
            {
                // Because of &&, updateParams is called only at block boundaries, but there it
                // always runs, even when a gate or changed would force the rebuild anyway, so its
                // working values stay current.
                boolean updateModParams = (i & step) == 0;

                // parameters are only re-read at block boundaries
                if (updateModParams && updateParams(i, srcs, routing) || needModulate || changed)
                {
                    float cutoffHz = this.cutoffHz;
                    if (cutoffGatePresent)
                    {
                        cutoffHz = modulatedCutoff(updateModParams, i, srcs, routing, cutoffGate,
                            gateAmount);
                    }
                    // volumeValue scales the cutoff frequency, not the output; the result is held
                    // within 80..14000 Hz before normalizing.
                    cutoffHz = cutoffHz * volumeValue;
                    if(cutoffHz < 80.0f) cutoffHz = 80.0f;
                    else if(cutoffHz > 14000.0f) cutoffHz = 14000.0f;

                    float resonance = resonanceValue;
                    if (resonanceGatePresent)
                    {
                        resonance = modulatedResonance(updateModParams, i, srcs, routing,
                            resonanceGate, gateAmount, 0.5f);
                    }
                    // The clamp to 0..1 here supplies the lower bound that updateParams leaves
                    // out.
                    resonance = (resonance < 0.0f ? 0.0f : (resonance > 1.0f ? 1.0f : resonance));

                    // Normalized to the output rate and capped at 0.45: at 22050 Hz gainScale is
                    // about 4.34e-5, so anything above about 10370 Hz hits the cap.
                    cutoffHz = cutoffHz * gainScale;
                    if (cutoffHz > 0.45f) cutoffHz = 0.45f;

                    float t;
                    // Below 0.1, t = 1/(pi * fc) is computed directly: fc 0.05 gives about 6.37,
                    // and 80 Hz at 44100 gives about 183.
                    if (cutoffHz < 0.1f)
                    {
                        t = 1.0f / (cutoffHz * 3.1415927f);
                    }
                    else
                    {
                        // From 0.1 to 0.45 the rounded index (0.5 - fc) * 4096 runs from 1638 down
                        // to 205.
                        t = SINE_TABLE_D[(int) ((0.5f - cutoffHz) * 4096.0f + 0.5f)];
                    }
                    float t2 = t * t;

                    // Resonance 0.25 gives a square root of 0.5 and damping 1.414 - 0.5 * 1.364,
                    // about 0.732.
                    float damping = SQRT2_F - (float) pow(resonance, 0.5) * SQRT2_MINUS;
                    a0 = 1.0f / (1.0f + damping * t + t2);
                    b1 = 2.0f * a0;
                    a1 = 2.0f * a0 * (1.0f - t2);
                    a2 = (1.0f - t * damping + t2) * a0;
                    b0 = a0;
                    // Without a gate, changed becomes false, so later frames reuse these
                    // coefficients until updateParams reports a change or the next call starts
                    // dirty.
                    changed = needModulate;
                }

                float x0 = left[i];
                float y0 = b0 * x0 + b1 * x1 + a0 * x2 - a1 * y1 - a2 * y2;

                // flush denormals and limit the delayed values
                float x0f = (x0 <= 0.0f ? -x0 : x0) < 1E-8 ? 0.0f : x0 < -1.5f ? -1.5f : x0 > 1.5f ? 1.5f : x0;
                // x2 and y2 must take x1 and y1 before those are overwritten below; each delay
                // stores a value flushed to 0 under 1e-8 in magnitude and limited to ±1.5, while
                // the output uses the unlimited y0.
                x2 = (x1 <= 0.0f ? -x1 : x1) < 1E-8 ? 0.0f : x1 < -1.5f ? -1.5f : x1 > 1.5f ? 1.5f : x1;
                float y0f = (y0 <= 0.0f ? -y0 : y0) < 1E-8 ? 0.0f : y0 < -1.5f ? -1.5f : y0 > 1.5f ? 1.5f : y0;
                y2 = (y1 <= 0.0f ? -y1 : y1) < 1E-8 ? 0.0f : y1 < -1.5f ? -1.5f : y1 > 1.5f ? 1.5f : y1;

                // soft saturation, NaN gives silence
                left[i] = y0 <= -1.25f ? -0.984375f
                        : y0 >= 1.25f ? 0.984375f : y0 != y0 ? 0.0f : 1.1f * y0 - y0 * (0.2f * y0 * y0);

                y1 = y0f;
                x1 = x0f;
            }
            // Coefficients are written back as well, so a later call that starts without a rebuild
            // continues with the last ones.
            this.b0 = b0;
            this.b1 = b1;
            this.a0 = a0;
            this.a1 = a1;
            this.a2 = a2;
            this.stateV = x1;
            this.stateW = x2;
            this.stateZ = y1;
            this.stateA = y2;
        } break;
        
        // Mode 2: numerator a0*(1, -2, 1), a double zero at DC, with t rising with the cutoff; the
        // 0.0001 floor keeps t above 0.
        case 2:
        {
            float gainScale = this.gainScale;
            float b0 = this.b0;
            float b1 = this.b1;
            float a0 = this.a0;
            float a1 = this.a1;
            float a2 = this.a2;
            float x1 = this.stateV;
            float x2 = this.stateW;
            float y1 = this.stateZ;
            float y2 = this.stateA;
            for (int i = 0; i < frames; ++i)
            {
                boolean updateModParams = (i & step) == 0;

                if (updateModParams && updateParams(i, srcs, routing) || needModulate || changed)
                {
                    float cutoffHz = this.cutoffHz;
                    if (cutoffGatePresent)
                    {
                        cutoffHz = modulatedCutoff(updateModParams, i, srcs, routing, cutoffGate,
                            gateAmount);
                    }
                    cutoffHz = cutoffHz * volumeValue;
                    if(cutoffHz < 80.0f) cutoffHz = 80.0f;
                    else if(cutoffHz > 14000.0f) cutoffHz = 14000.0f;

                    float resonance = resonanceValue;
                    if (resonanceGatePresent)
                    {
                        resonance = modulatedResonance(updateModParams, i, srcs, routing,
                            resonanceGate, gateAmount, 0.5f);
                    }
                    resonance = (resonance < 0.0f ? 0.0f : (resonance > 1.0f ? 1.0f : resonance));

                    cutoffHz = cutoffHz * gainScale;
                    if (cutoffHz > 0.45f) cutoffHz = 0.45f;
                    else if(cutoffHz < 0.0001f) cutoffHz = 0.0001f; // avoid DC

                    float t;
                    // Below 0.05, t = pi * fc directly, so fc 0.01 gives about 0.0314; from 0.05
                    // to 0.45 the rounded index fc * 4096 runs from 205 to 1843.
                    if (cutoffHz < 0.05f)
                    {
                        t = cutoffHz * 3.1415927f;
                    }
                    else
                    {
                        t = SINE_TABLE_D[(int) (cutoffHz * 4096.0f + 0.5f)];
                    }
                    float t2 = t * t;

                    float damping = SQRT2_F - (float) pow(resonance, 0.5) * SQRT2_MINUS;
                    a0 = 1.0f / (1.0f + damping * t + t2);
                    // Mirror of mode 1: gain 0 at DC and exactly 1 at half the sample rate, where
                    // numerator and denominator with alternating signs both sum to 4*a0.
                    b1 = -2.0f * a0;
                    a1 = 2.0f * a0 * (t2 - 1.0f);
                    a2 = (1.0f - t * damping + t2) * a0;
                    b0 = a0;
                    changed = needModulate;
                }

                float x0 = left[i];
                float y0 = b0 * x0 + b1 * x1 + a0 * x2 - a1 * y1 - a2 * y2;

                float x0f = (x0 <= 0.0f ? -x0 : x0) < 1E-8 ? 0.0f : x0 < -1.5f ? -1.5f : x0 > 1.5f ? 1.5f : x0;
                x2 = (x1 <= 0.0f ? -x1 : x1) < 1E-8 ? 0.0f : x1 < -1.5f ? -1.5f : x1 > 1.5f ? 1.5f : x1;
                float y0f = (y0 <= 0.0f ? -y0 : y0) < 1E-8 ? 0.0f : y0 < -1.5f ? -1.5f : y0 > 1.5f ? 1.5f : y0;
                y2 = (y1 <= 0.0f ? -y1 : y1) < 1E-8 ? 0.0f : y1 < -1.5f ? -1.5f : y1 > 1.5f ? 1.5f : y1;

                // Beyond ±1.25 the output is fixed at ±0.984375, which equals 1.1x - 0.2x^3 at x =
                // 1.25 (1.375 - 0.390625), so the curve is continuous; 0.5 becomes 0.525 and NaN
                // becomes 0.
                left[i] = y0 <= -1.25f ? -0.984375f
                        : y0 >= 1.25f ? 0.984375f : y0 != y0 ? 0.0f : 1.1f * y0 - y0 * (0.2f * y0 * y0);

                y1 = y0f;
                x1 = x0f;
            }
            this.b0 = b0;
            this.b1 = b1;
            this.a0 = a0;
            this.a1 = a1;
            this.a2 = a2;
            this.stateV = x1;
            this.stateW = x2;
            this.stateZ = y1;
            this.stateA = y2;
        } break;
        
        // Mode 3: section built from the cosine and sine of omega = 2*pi*w with alpha as width
        // term; numerator alpha*norm*(1, 0, -1) puts zeros at DC and at half the sample rate.
        case 3:
        {
            float gainScale = this.gainScale;
            float b0 = this.b0;
            float b1 = this.b1;
            float a0 = this.a0;
            float a1 = this.a1;
            float a2 = this.a2;
            float x1 = this.stateV;
            float x2 = this.stateW;
            float y1 = this.stateZ;
            float y2 = this.stateA;
            for (int i = 0; i < frames; ++i)
            {
                boolean updateModParams = (i & step) == 0;

                // output gain uses the resonance from before this sample's update
                float res = resonanceValue;

                if (updateModParams && updateParams(i, srcs, routing) || needModulate || changed)
                {
                    float w; /* bandwidth */
                    if (cutoffGatePresent)
                    {
                        w = modulatedCutoff(updateModParams, i, srcs, routing, cutoffGate,
                            gateAmount);
                    }
                    else
                    {
                        w = cutoffHz;
                    }

                    w = w * volumeValue;
                    if(w < 80.0f) w = 80.0f;
                    else if(w > 14000.0f) w = 14000.0f;

                    float resonance;
                    if (resonanceGatePresent)
                    {
                        resonance = modulatedResonance(updateModParams, i, srcs, routing, resonanceGate,
                            gateAmount, 0.5f);
                    }
                    else
                    {
                        resonance = resonanceValue;
                    }
                    resonance = (resonance < 0.0f ? 0.0f : (resonance > 1.0f ? 1.0f : resonance));

                    w = w * gainScale;
                    if (w > 0.42f) w = 0.42f; // avoid bandwidth warping

                    // phi falls from pi at resonance 0 to 0.1 at resonance 1 and scales the index
                    // that yields alpha, so more resonance gives a smaller index.
                    float phi = 3.1415927f - (float) pow(resonance, 0.5) * 3.0415928f;
                    float omega = 6.2831855f * w;

                    // 1303.7972 is 4096/pi, so omega maps onto 4096 steps per pi; the 0.42 cap
                    // keeps the index at most 3441, and 1000 Hz at 44100 (w about 0.0217) gives
                    // 178.
                    int widx = (int) (1303.7972f * omega + 0.5f);
                    float cosw = SINE_TABLE_C[widx];
                    // cosw is read before the bump; only the sine lookup moves index 0 to 1, as
                    // sinw later divides.
                    if (widx == 0) widx = 1;
                    float sinw = SINE_TABLE_A[widx];
                    float alpha = sinw * SINE_TABLE_B[(int) (phi * LN2_F * omega / (2.0f * sinw) * 1303.7972f + 0.5f)];
                    float norm = 1.0f / (1.0f + alpha);

                    a1 = -2.0f * cosw * norm;
                    a2 = (1.0f - alpha) * norm;
                    b0 = alpha * norm;
                    b1 = 0.0f * norm;
                    a0 = -alpha * norm;

                    changed = needModulate;
                }

                float x0 = left[i];
                float y0 = b0 * x0 + b1 * x1 + a0 * x2 - a1 * y1 - a2 * y2;

                // Resonance 0.5 gives 1.4 times y0; the delays below still store the unscaled y0.
                float outval = y0 * (1.0f + 0.8f * res);

                float x0f = (x0 <= 0.0f ? -x0 : x0) < 1E-8 ? 0.0f : x0 < -1.5f ? -1.5f : x0 > 1.5f ? 1.5f : x0;
                x2 = (x1 <= 0.0f ? -x1 : x1) < 1E-8 ? 0.0f : x1 < -1.5f ? -1.5f : x1 > 1.5f ? 1.5f : x1;
                float y0f = (y0 <= 0.0f ? -y0 : y0) < 1E-8 ? 0.0f : y0 < -1.5f ? -1.5f : y0 > 1.5f ? 1.5f : y0;
                y2 = (y1 <= 0.0f ? -y1 : y1) < 1E-8 ? 0.0f : y1 < -1.5f ? -1.5f : y1 > 1.5f ? 1.5f : y1;

                left[i] = outval <= -1.25f ? -0.984375f
                        : outval >= 1.25f ? 0.984375f
                        : outval != outval ? 0.0f : 1.1f * outval - outval * (0.2f * outval * outval);

                y1 = y0f;
                x1 = x0f;
            }
            this.b0 = b0;
            this.b1 = b1;
            this.a0 = a0;
            this.a1 = a1;
            this.a2 = a2;
            this.stateV = x1;
            this.stateW = x2;
            this.stateZ = y1;
            this.stateA = y2;
        } break;

        // Mode 4: same cosw and alpha as mode 3 with numerator norm*(1, -2*cosw, 1), whose zeros
        // sit on the unit circle at omega; DC passes at gain 1, as numerator and denominator both
        // sum to (2 - 2*cosw)*norm.
        case 4:
        {
            float gainScale = this.gainScale;
            float b0 = this.b0;
            float b1 = this.b1;
            float a0 = this.a0;
            float a1 = this.a1;
            float a2 = this.a2;
            float x1 = this.stateV;
            float x2 = this.stateW;
            float y1 = this.stateZ;
            float y2 = this.stateA;
            for (int i = 0; i < frames; ++i)
            {
                boolean updateModParams = (i & step) == 0;

                if (updateModParams && updateParams(i, srcs, routing) || needModulate || changed)
                {
                    float w; /* bandwidth */
                    if (cutoffGatePresent)
                    {
                        w = modulatedCutoff(updateModParams, i, srcs, routing, cutoffGate,
                            gateAmount);
                    }
                    else
                    {
                        w = cutoffHz;
                    }

                    w = w * volumeValue;
                    if (w < 80.0f) w = 80.0f;
                    else if (w > 14000.0f) w = 14000.0f;

                    float resonance;
                    if (resonanceGatePresent)
                    {
                        resonance = modulatedResonance(updateModParams, i, srcs, routing, resonanceGate,
                            gateAmount, 0.5f);
                    }
                    else
                    {
                        resonance = resonanceValue;
                    }
                    resonance = (resonance < 0.0f ? 0.0f : (resonance > 1.0f ? 1.0f : resonance));

                    w = w * gainScale;
                    if (w > 0.42f) w = 0.42f; // avoid bandwidth warping

                    float phi = 3.1415927f - (float) pow(resonance, 0.5) * 3.0415928f;
                    float omega = 6.2831855f * w;

                    int widx = (int) (1303.7972f * omega + 0.5f);
                    float cosw = SINE_TABLE_C[widx];
                    if (widx == 0) widx = 1;
                    float sinw = SINE_TABLE_A[widx];
                    float alpha = sinw * SINE_TABLE_B[(int) (phi * LN2_F * omega / (2.0f * sinw) * 1303.7972f + 0.5f)];
                    float norm = 1.0f / (1.0f + alpha);

                    a1 = cosw * -2.0f * norm;
                    a2 = (1.0f - alpha) * norm;
                    b0 = 1.0f * norm;
                    b1 = -2.0f * cosw * norm;
                    a0 = 1.0f * norm;

                    changed = needModulate;
                }

                float x0 = left[i];
                float y0 = b0 * x0 + b1 * x1 + a0 * x2 - a1 * y1 - a2 * y2;

                float x0f = (x0 <= 0.0f ? -x0 : x0) < 1E-8 ? 0.0f : x0 < -1.5f ? -1.5f : x0 > 1.5f ? 1.5f : x0;
                x2 = (x1 <= 0.0f ? -x1 : x1) < 1E-8 ? 0.0f : x1 < -1.5f ? -1.5f : x1 > 1.5f ? 1.5f : x1;
                float y0f = (y0 <= 0.0f ? -y0 : y0) < 1E-8 ? 0.0f : y0 < -1.5f ? -1.5f : y0 > 1.5f ? 1.5f : y0;
                y2 = (y1 <= 0.0f ? -y1 : y1) < 1E-8 ? 0.0f : y1 < -1.5f ? -1.5f : y1 > 1.5f ? 1.5f : y1;

                left[i] = y0 <= -1.25f ? -0.984375f
                        : y0 >= 1.25f ? 0.984375f : y0 != y0 ? 0.0f : 1.1f * y0 - y0 * (0.2f * y0 * y0);

                y1 = y0f;
                x1 = x0f;
            }
            this.b0 = b0;
            this.b1 = b1;
            this.a0 = a0;
            this.a1 = a1;
            this.a2 = a2;
            this.stateV = x1;
            this.stateW = x2;
            this.stateZ = y1;
            this.stateA = y2;
        } break;
        
        // Mode 5: two mode-1 sections in series sharing one coefficient set, with resonance scaled
        // by 0.8 before the damping; stateB to stateE carry the second section's delays.
        case 5:
        {
            float gainScale = this.gainScale;
            float b0 = this.b0;
            float b1 = this.b1;
            float a0 = this.a0;
            float a1 = this.a1;
            float a2 = this.a2;
            float x1 = this.stateV;
            float x2 = this.stateW;
            float y1 = this.stateZ;
            float y2 = this.stateA;
            // delays of the second stage
            float x1b = this.stateB;
            float x2b = this.stateC;
            float y1b = this.stateD;
            float y2b = this.stateE;
            for (int i = 0; i < frames; ++i)
            {
                boolean updateModParams = (i & step) == 0;

                if (updateModParams && updateParams(i, srcs, routing) || needModulate || changed)
                {
                    float cutoffHz = this.cutoffHz;
                    if (cutoffGatePresent)
                    {
                        cutoffHz = modulatedCutoff(updateModParams, i, srcs, routing, cutoffGate,
                            gateAmount);
                    }
                    cutoffHz = cutoffHz * volumeValue;
                    if(cutoffHz < 80.0f) cutoffHz = 80.0f;
                    else if(cutoffHz > 14000.0f) cutoffHz = 14000.0f;

                    float resonance = resonanceValue;

                    if (resonanceGatePresent)
                    {
                        resonance = modulatedResonance(updateModParams, i, srcs, routing,
                            resonanceGate, gateAmount, 0.5f);
                    }

                    resonance = (resonance < 0.0f ? 0.0f : (resonance > 1.0f ? 1.0f : resonance));

                    // two stages in series, so the resonance is scaled down
                    resonance = resonance * 0.8f;

                    cutoffHz = cutoffHz * gainScale;
                    if (cutoffHz > 0.45f) cutoffHz = 0.45f;

                    float t;
                    if (cutoffHz < 0.1f)
                    {
                        t = 1.0f / (cutoffHz * 3.1415927f);
                    }
                    else
                    {
                        t = SINE_TABLE_D[(int) ((0.5f - cutoffHz) * 4096.0f + 0.5f)];
                    }
                    float t2 = t * t;

                    float damping = SQRT2_F - (float) pow(resonance, 0.5) * SQRT2_MINUS;
                    a0 = 1.0f / (1.0f + damping * t + t2);
                    b1 = 2.0f * a0;
                    a1 = 2.0f * a0 * (1.0f - t2);
                    a2 = (1.0f - t * damping + t2) * a0;
                    b0 = a0;
                    changed = needModulate;
                }

                float x0 = left[i];

                float y0 = b0 * x0 + b1 * x1 + a0 * x2 - a1 * y1 - a2 * y2;

                // second stage with the same coefficients
                float outval = b0 * y0 + b1 * x1b + a0 * x2b - a1 * y1b - a2 * y2b;

                // The second section takes the raw y0 as input, but its input delay stores the
                // limited y0f and its output delay stores outf.
                float x0f = (x0 <= 0.0f ? -x0 : x0) < 1E-8 ? 0.0f : x0 < -1.5f ? -1.5f : x0 > 1.5f ? 1.5f : x0;
                x2 = (x1 <= 0.0f ? -x1 : x1) < 1E-8 ? 0.0f : x1 < -1.5f ? -1.5f : x1 > 1.5f ? 1.5f : x1;
                float y0f = (y0 <= 0.0f ? -y0 : y0) < 1E-8 ? 0.0f : y0 < -1.5f ? -1.5f : y0 > 1.5f ? 1.5f : y0;
                y2 = (y1 <= 0.0f ? -y1 : y1) < 1E-8 ? 0.0f : y1 < -1.5f ? -1.5f : y1 > 1.5f ? 1.5f : y1;
                x2b = (x1b <= 0.0f ? -x1b : x1b) < 1E-8 ? 0.0f : x1b < -1.5f ? -1.5f : x1b > 1.5f ? 1.5f : x1b;
                float outf = (outval <= 0.0f ? -outval : outval) < 1E-8 ? 0.0f
                        : outval < -1.5f ? -1.5f : outval > 1.5f ? 1.5f : outval;
                y2b = (y1b <= 0.0f ? -y1b : y1b) < 1E-8 ? 0.0f : y1b < -1.5f ? -1.5f : y1b > 1.5f ? 1.5f : y1b;

                left[i] = outval <= -1.25f ? -0.984375f
                        : outval >= 1.25f ? 0.984375f
                        : outval != outval ? 0.0f : 1.1f * outval - outval * (0.2f * outval * outval);

                // x1b takes y0f, the same value stored in y1, because the first section's output
                // is the second's input.
                y1b = outf;
                x1b = y0f;
                x1 = x0f;
                y1 = y0f;
            }
            this.b0 = b0;
            this.b1 = b1;
            this.a0 = a0;
            this.a1 = a1;
            this.a2 = a2;
            this.stateV = x1;
            this.stateW = x2;
            this.stateZ = y1;
            this.stateA = y2;
            this.stateB = x1b;
            this.stateC = x2b;
            this.stateD = y1b;
            this.stateE = y2b;
        } break;
            
        // Mode 6: two mode-2 sections in series with the layout of mode 5, resonance scaled by 0.8
        // and the 0.0001 floor on the normalized cutoff.
        case 6:
        {
            float gainScale = this.gainScale;
            float b0 = this.b0;
            float b1 = this.b1;
            float a0 = this.a0;
            float a1 = this.a1;
            float a2 = this.a2;
            float x1 = this.stateV;
            float x2 = this.stateW;
            float y1 = this.stateZ;
            float y2 = this.stateA;
            // delays of the second stage
            float x1b = this.stateB;
            float x2b = this.stateC;
            float y1b = this.stateD;
            float y2b = this.stateE;
            for (int i = 0; i < frames; ++i)
            {
                boolean updateModParams = (i & step) == 0;

                if (updateModParams && updateParams(i, srcs, routing) || needModulate || changed)
                {
                    float cutoffHz = this.cutoffHz;

                    if (cutoffGatePresent)
                    {
                        cutoffHz = modulatedCutoff(updateModParams, i, srcs, routing, cutoffGate,
                            gateAmount);
                    }
                    cutoffHz = cutoffHz * volumeValue;
                    if(cutoffHz < 80.0f) cutoffHz = 80.0f;
                    else if(cutoffHz > 14000.0f) cutoffHz = 14000.0f;

                    float resonance = resonanceValue;

                    if (resonanceGatePresent)
                    {
                        resonance = modulatedResonance(updateModParams, i, srcs, routing,
                            resonanceGate, gateAmount, 0.5f);
                    }

                    resonance = (resonance < 0.0f ? 0.0f : (resonance > 1.0f ? 1.0f : resonance));

                    // two stages in series, so the resonance is scaled down
                    resonance = resonance * 0.8f;

                    cutoffHz = cutoffHz * gainScale;
                    if (cutoffHz > 0.45f) cutoffHz = 0.45f;
                    else if(cutoffHz < 0.0001f) cutoffHz = 0.0001f; // avoid DC

                    float t;
                    if (cutoffHz < 0.05f)
                    {
                        t = cutoffHz * 3.1415927f;
                    }
                    else
                    {
                        t = SINE_TABLE_D[(int) (cutoffHz * 4096.0f + 0.5f)];
                    }
                    float t2 = t * t;

                    float damping = SQRT2_F - (float) pow(resonance, 0.5) * SQRT2_MINUS;
                    a0 = 1.0f / (1.0f + damping * t + t2);
                    b1 = -2.0f * a0;
                    a1 = 2.0f * a0 * (t2 - 1.0f);
                    a2 = (1.0f - t * damping + t2) * a0;
                    b0 = a0;
                    changed = needModulate;
                }

                float x0 = left[i];

                float y0 = b0 * x0
                         + b1 * x1
                         + a0 * x2
                         - a1 * y1
                         - a2 * y2;

                // second stage with the same coefficients
                float outval = b0 * y0
                             + b1 * x1b
                             + a0 * x2b
                             - a1 * y1b
                             - a2 * y2b;

                float x0f = (x0 <= 0.0f ? -x0 : x0) < 1E-8 ? 0.0f : x0 < -1.5f ? -1.5f : x0 > 1.5f ? 1.5f : x0;
                x2 = (x1 <= 0.0f ? -x1 : x1) < 1E-8 ? 0.0f : x1 < -1.5f ? -1.5f : x1 > 1.5f ? 1.5f : x1;
                float y0f = (y0 <= 0.0f ? -y0 : y0) < 1E-8 ? 0.0f : y0 < -1.5f ? -1.5f : y0 > 1.5f ? 1.5f : y0;
                y2 = (y1 <= 0.0f ? -y1 : y1) < 1E-8 ? 0.0f : y1 < -1.5f ? -1.5f : y1 > 1.5f ? 1.5f : y1;
                x2b = (x1b <= 0.0f ? -x1b : x1b) < 1E-8 ? 0.0f : x1b < -1.5f ? -1.5f : x1b > 1.5f ? 1.5f : x1b;
                float outf = (outval <= 0.0f ? -outval : outval) < 1E-8 ? 0.0f
                        : outval < -1.5f ? -1.5f : outval > 1.5f ? 1.5f : outval;
                y2b = (y1b <= 0.0f ? -y1b : y1b) < 1E-8 ? 0.0f : y1b < -1.5f ? -1.5f : y1b > 1.5f ? 1.5f : y1b;

                left[i] = outval <= -1.25f ? -0.984375f
                        : outval >= 1.25f ? 0.984375f
                        : outval != outval ? 0.0f : 1.1f * outval - outval * (0.2f * outval * outval);

                y1b = outf;
                x1b = y0f;
                x1 = x0f;
                y1 = y0f;
            }
            this.b0 = b0;
            this.b1 = b1;
            this.a0 = a0;
            this.a1 = a1;
            this.a2 = a2;
            this.stateV = x1;
            this.stateW = x2;
            this.stateZ = y1;
            this.stateA = y2;
            this.stateB = x1b;
            this.stateC = x2b;
            this.stateD = y1b;
            this.stateE = y2b;
        } break;
        
        // Mode 7: the input minus rezamt times the last stage runs through four one-pole stages. h
        // = 2g - 1 makes 1 + h = 2g, so a steady input x gives out*(1 + h) = 2gx and passes each
        // stage unchanged; the last stage goes through a cubic before feeding back.
        case 7:
        {
            float invHalfRate = this.invHalfRate;
            int sampleRate = this.sampleRate;
            float rezamt = stateF;
            float g = stateG;
            float h = stateH;
            float prevInput = stateU;
            float stage1 = stateV;
            float stage2 = stateW;
            float stage3 = stateX;
            float stage4 = stateY;
            for (int i = 0; i < frames; ++i)
            {
                boolean updateModParams = (i & step) == 0;

                // Below a 22050 Hz output rate resonance is scaled by 0.84 instead of 0.89.
                float scaleAdj = 0.89f;
                if (sampleRate < 22050) {
                    scaleAdj = 0.84f;
                }
                // resScaled is taken from resonanceValue on every frame, unclamped and without
                // gate modulation, and only sets the output gain.
                float resScaled = resonanceValue * scaleAdj;

                if (updateModParams && updateParams(i, srcs, routing) || needModulate || changed)
                {
                    float w; /* bandwidth */
                    if (cutoffGatePresent)
                    {
                        w = modulatedCutoff(updateModParams, i, srcs, routing, cutoffGate,
                            gateAmount);
                    }
                    else
                    {
                        w = cutoffHz;
                    }

                    w = w * volumeValue;
                    // Floor of 20 Hz here, against 80 Hz in the other modes.
                    if(w < 20.0f) w = 20.0f;
                    else if(w > 14000.0f) w = 14000.0f;

                    float res;
                    if (resonanceGatePresent)
                    {
                        res = modulatedResonance(updateModParams, i, srcs, routing, resonanceGate,
                            gateAmount, 0.25f);
                    }
                    else
                    {
                        res = resonanceValue;
                    }
                    res = (res < 0.0f ? 0.0f : (res > 1.0f ? 1.0f : res));
                    res = res * scaleAdj;

                    // Hz to a fraction of half the output rate: 11025 Hz at 44100 gives 0.5.
                    w = w * invHalfRate;
                    if (w > 0.63492066f) w = 0.63492066f; /* 14 kHz at 44100 sample rate */
                    float oldg = 1.0f - w;

                    // With w = 0.5, oldg = 0.5, g = 0.8*0.25 + 0.5 = 0.7 and h = 0.4.
                    g = 0.8f * w * oldg + w; /* intermediate value between wc and wc*wc */
                    // The factor multiplying res in rezamt runs from 3.8 as w nears 0, through
                    // 1.475 at w = 0.5, to about 1.25 at the 0.635 cap.
                    h = g + g - 1.0f;

                    /* feedback amount depends on the cutoff */
                    rezamt = res * ((oldg * (5.6f * oldg) + (1.0f - oldg)) * (0.5f * oldg) + 1.0f);

                    changed = needModulate;
                }

                /* feedback from the last stage */
                float input = left[i] - rezamt * stage4;
                // Each stage adds its new and previous input, weights the pair by g, subtracts h
                // times its own last output and hands the result on; stage3 and out3 feed the
                // fourth.
                float out1 = (input + prevInput) * g - stage1 * h;
                float out2 = (out1 + stage1) * g - stage2 * h;
                float out3 = (out2 + stage2) * g - stage3 * h;
                float out4 = (stage3 + out3) * g - stage4 * h;
                // out4 - out4^3/6 bends large values back, so 1.0 becomes about 0.833; stage4, the
                // feedback source, keeps this limited value.
                float out = out4 - out4 * out4 * out4 * 0.166667f;

                /* potential denormals killed here */
                prevInput = (input <= 0.0f ? -input : input) < 1E-08 ? 0.0f : input;
                // The ladder delays are only flushed below 1e-8, with no ±1.5 limit.
                stage1 = (out1 <= 0.0f ? -out1 : out1) < 1E-08 ? 0.0f : out1;
                stage2 = (out2 <= 0.0f ? -out2 : out2) < 1E-08 ? 0.0f : out2;
                stage3 = (out3 <= 0.0f ? -out3 : out3) < 1E-08 ? 0.0f : out3;
                stage4 = (out <= 0.0f ? -out : out) < 1E-08 ? 0.0f : out;

                // Output gain 1 + 4*resScaled: resonance 1 at 44100 gives 4.56 before the
                // saturation.
                float outval = (1.0f + 4.0f * resScaled) * out;

                left[i] = outval <= -1.25f ? -0.984375f
                        : outval >= 1.25f ? 0.984375f
                        : outval != outval ? 0.0f : 1.1f * outval - outval * (0.2f * outval * outval);
            }
            // rezamt, g and h are saved so frames of later calls that skip the rebuild keep using
            // them.
            stateF = rezamt;
            stateG = g;
            stateH = h;
            stateU = prevInput;
            stateV = stage1;
            stateW = stage2;
            stateX = stage3;
            stateY = stage4;
        } break;
        
        // Mode 8: the same ladder as mode 7 with an 80 Hz floor and scaleAdj 0.92, but the output
        // is the fed-back input minus the limited last stage, scaled by 1 + 2*resScaled.
        case 8:
        {
            float invHalfRate = this.invHalfRate;
            int sampleRate = this.sampleRate;
            float rezamt = stateF;
            float g = stateG;
            float h = stateH;
            float prevInput = stateU;
            float stage1 = stateV;
            float stage2 = stateW;
            float stage3 = stateX;
            float stage4 = stateY;
            for (int i = 0; i < frames; ++i)
            {
                boolean updateModParams = (i & step) == 0;

                float scaleAdj = 0.92f;
                if (sampleRate < 22050) {
                    scaleAdj = 0.84f;
                }
                float resScaled = resonanceValue * scaleAdj;

                if (updateModParams && updateParams(i, srcs, routing) || needModulate || changed)
                {
                    float w; /* bandwidth */
                    if (cutoffGatePresent)
                    {
                        w = modulatedCutoff(updateModParams, i, srcs, routing, cutoffGate,
                            gateAmount);
                    }
                    else
                    {
                        w = cutoffHz;
                    }

                    w = w * volumeValue;
                    if(w < 80.0f) w = 80.0f;
                    else if(w > 14000.0f) w = 14000.0f;

                    float res;
                    if (resonanceGatePresent)
                    {
                        res = modulatedResonance(updateModParams, i, srcs, routing, resonanceGate,
                            gateAmount, 0.25f);
                    }
                    else
                    {
                        res = resonanceValue;
                    }
                    res = (res < 0.0f ? 0.0f : (res > 1.0f ? 1.0f : res));
                    res = res * scaleAdj;

                    w = w * invHalfRate;
                    if (w > 0.63492066f) w = 0.63492066f; /* 14 kHz at 44100 sample rate */
                    float oldg = 1.0f - w;

                    g = 0.8f * w * oldg + w; /* intermediate value between wc and wc*wc */
                    h = g + g - 1.0f;

                    /* feedback amount depends on the cutoff */
                    rezamt = res * ((oldg * (5.6f * oldg) + (1.0f - oldg)) * (0.5f * oldg) + 1.0f);

                    changed = needModulate;
                }

                /* feedback from the last stage */
                float input = left[i] - rezamt * stage4;
                float out1 = (input + prevInput) * g - stage1 * h;
                float out2 = (out1 + stage1) * g - stage2 * h;
                float out3 = (out2 + stage2) * g - stage3 * h;
                float out4 = (stage3 + out3) * g - stage4 * h;
                // The cubic term grows with resonance: 1/6 at 0 and about 0.473 when resScaled is
                // 0.92.
                float out = out4 - out4 * out4 * out4 * (0.166667f + 0.333333f * resScaled);

                /* potential denormals killed here */
                prevInput = (input <= 0.0f ? -input : input) < 1E-08 ? 0.0f : input;
                stage1 = (out1 <= 0.0f ? -out1 : out1) < 1E-08 ? 0.0f : out1;
                stage2 = (out2 <= 0.0f ? -out2 : out2) < 1E-08 ? 0.0f : out2;
                stage3 = (out3 <= 0.0f ? -out3 : out3) < 1E-08 ? 0.0f : out3;
                stage4 = (out <= 0.0f ? -out : out) < 1E-08 ? 0.0f : out;

                // high-pass: input minus the low-pass output
                float outval = (input - out) * (1.0f + 2.0f * resScaled);

                if (outval <= -1.25f) outval = -0.984375f;
                else if (outval >= 1.25f) outval = 0.984375f;
                else if (outval != outval) outval = 0.0f; // Check NaN
                else {
                    outval = 1.1f * outval - outval * (0.2f * outval * outval);
                }

                if (outval > 1.f) {
                    outval = 1.f;
                }
                else if (outval < -1.f) {
                    outval = -1.f;
                }

                left[i] = outval;
            }
            stateF = rezamt;
            stateG = g;
            stateH = h;
            stateU = prevInput;
            stateV = stage1;
            stateW = stage2;
            stateX = stage3;
            stateY = stage4;
        } break;
        }

        // If no frame rebuilt the coefficients, as with frames 0 or an unknown mode, changed still
        // holds dirty's entry value and the flag is restored; a gated rebuild leaves changed true,
        // so the next call starts dirty.
        dirty |= changed;
    }

	/**
	 * Same mapping as updateParams for a whole position: index 50 reads INV_TABLE[500], and
	 * positions 0 to 100 read entries 0 to 1000.
	 */
	float indexToCutoff(int index) {
		return 1.0f + INV_TABLE[(index * 10)] * 13999.0f;
	}

    /**
     * Acts only on a new value: updates the base and working cutoff and marks the filter dirty.
     */
    public void setCutoffIndex(int index)
    {
        if (index != cutoffIndex)
        {
            cutoffIndex = index;
            cutoffBase = indexToCutoff(index);
            cutoffHz = cutoffBase;
            dirty = true;
            // Synced so updateParams sees no change and skips another lookup unless modulation
            // moves the target.
            lastCutoffIndex = cutoffIndex;
        }
    }

	/**
	 * Display text from the base cutoff, not the modulated one: cutoffBase times
	 * invSampleRateScale times factor, clamped to 1..14000 and truncated; 8000 with a scale of 0.5
	 * and factor 1.5 gives 6000Hz.
	 */
	public String formatCutoff(float factor)
    {
        float fcStdFloat = cutoffBase;
        float fcFinalFloat = fcStdFloat * (invSampleRateScale * factor);
        if (fcFinalFloat < 1.0f) {
            fcFinalFloat = 1.0f;
        } else if (fcFinalFloat > 14000.0f) {
            fcFinalFloat = 14000.0f;
        }
        int fcFinalInt = (int) fcFinalFloat;
        return String.valueOf(fcFinalInt) + "Hz";
    }
    
    /**
     * Only the reciprocal is stored; a rate of 0 makes it infinite.
     */
    private void setSampleRate(float osciSR)
    {
        invSampleRateScale = 1.0f / osciSR;
    }
    
    /**
     * volumeBase becomes amt times the reciprocal rate from prepare, so amt 2 with rate 4 gives
     * 0.5, which process multiplies into the cutoff; resetting volumeValue drops any volume
     * modulation until the next boundary.
     */
    public void setVolume(float amt)
    {
        volumeBase = amt * invSampleRateScale;
        volumeValue = volumeBase;
        dirty = true;
    }
    
    /**
     * Takes a percent: 75 sets 0.75. Repeats are ignored, and values outside 0..100 are stored as
     * given and clamped only where the coefficient rebuilds read them.
     */
    public void setResonance(int res)
    {
        if (res != resonanceIndex)
        {
            resonanceIndex = res;
            resonanceBase = res / 100.0f;
            resonanceValue = resonanceBase;
            dirty = true;
        }
    }
    
    /**
     * No range check and no reset of delays; the next process call rebuilds coefficients because
     * of dirty.
     */
    public void setMode(int modeIndex)
    {
        filterMode = modeIndex;
        dirty = true;
    }
}

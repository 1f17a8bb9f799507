/*
 * Filters a pair of left/right float buffers in place through one of eight modes: two-pole and
 * cascaded four-pole low and high pass, band pass, band reject, and two four-stage ladder variants
 * with output feedback. Setters change the cutoff index, amount, gain and mode, and raise a dirty
 * flag. setup supplies the sample rate and the per-source routing array and must run before
 * process. On block-boundary samples process calls updateModulation, which folds routed sources
 * and the envelope into target frequency, amount and gain; the coefficients are then rebuilt and
 * filter history is kept in fields between calls. Table-driven fastLog, fastExp and fastPow serve
 * the resonance and gain mappings.
 */
package com.jalvilix.audio.filter2;

import com.jalvilix.audio.control.Envelope;
import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.MathUtil;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.math.FilterTables;

public class ResonantFilter
{
	public static final double PI_NEXT_UP = Math.nextUp(Math.PI);
	
	/**
	 * 2^52 = 4503599627370496.0
	 */
	private static final double EXP_SCALE_UP = Double.longBitsToDouble(4841369599423283200L),

	/**
	 * 2^-54
	 */
	EXP_SCALE_DOWN = Double.longBitsToDouble(4363988038922010624L),
	
	/**
	 * Smallest positive normal double value.
	 */
	SUBNORMAL_LIMIT = Double.longBitsToDouble(4503599627370496L),
	
	LN_2 = StrictMath.log(2.0),

	/**
	 * Upper input limit; fastExp returns infinity above it.
	 */
	EXP_MAX = Double.longBitsToDouble(4649454530587146735L),

	/**
	 * Lower input limit; fastExp returns zero below it.
	 */
	EXP_MIN = Double.longBitsToDouble(-4573606559926636463L)
	;

	/**
	 * Lookup table indexed by the integral part of non-negative exp() inputs.
	 */
	private static final double[] EXP_TABLE_HI = FilterTables.expPositive;

	/**
	 * Lookup table indexed by the negated integral part of negative exp() inputs.
	 */
	private static final double[] EXP_TABLE_LO = FilterTables.expNegative;
	
	/**
	 * Lookup table indexed by 1024 plus the input's fraction in steps of 1/1024.
	 */
	private static final double[] EXP_TABLE_FRAC = FilterTables.expFraction;
	
	/**
	 * 2^52 / ln 2
	 */
	private static final double LOG_SCALE = EXP_SCALE_UP / LN_2;
	
	/**
	 * 1023 × 2^52: the exponent bias moved to where the exponent field sits when a double's bits
	 * are read as a number.
	 */
	private static final double LOG_OFFSET = 1023.0 * EXP_SCALE_UP;

	private static final double LOG_TABLE_SIZE = Math.ceil((StrictMath.log(LN_2 + 0.7357588823428847) - LN_2 - StrictMath.log(LN_2)) * LOG_SCALE);

	/**
	 * Lookup tables for fastLog, indexed by the top mantissa bits (1, 2) and by the exponent (3).
	 */
	private static final double[] LOG_TABLE_1 = FilterTables.logTable;

	private static final double[] LOG_TABLE_2 = FilterTables.reciprocalTable;
	
	private static final double[] LOG_TABLE_3 = FilterTables.pow2Table;

	/**
	 * Modulation is re-read at sample indices where these bits are clear.
	 */
	private static final int BLOCK_MASK = SignalSource.blockMask;

	/**
	 * The band pass and band reject modes read these four tables at indices rounded from omega.
	 * The low and high pass modes read tanTable at a 4096-step index.
	 */
	public static final float[] harmonicTable1 = FilterTables.sinFloat;
	
	public static final float[] harmonicTable2 = FilterTables.sinhFloat;
	
	public static final float[] cosTable = FilterTables.cosFloat;
	
	public static final float[] tanTable = FilterTables.tanFloat;
	
	/**
	 * Read at ten times a 0..100 position, so indices run from 0 to 1000. One plus the entry times
	 * 13999 gives the cutoff in Hz.
	 */
	static final float[] freqCurve = CurveMath.linearTableHundredths;
	
	/**
	 * Base for gain modulation: fastPow(2^11, x) scales the gain by 2^(11x).
	 */
	private static final float TWO_POW_11 = (float) StrictMath.pow(2.0, 11.0);

	/**
	 * SQRT_2 minus sqrt(amount) × SQRT_2_ADJ is the damping term e of the two-pole modes. It runs
	 * from √2 at amount 0 down to 0.05 at amount 1.
	 */
	static final float SQRT_2 = (float) StrictMath.sqrt(2.0),

	SQRT_2_ADJ = SQRT_2 - 0.05f,

	LN_2_F = (float) StrictMath.log(2.0);
	
	/**
	 * Returns the natural logarithm of the given {@code double} value.
	 */
	public static double fastLog(double d)
	{
		double l;

		// Only positive values take the computed path. Zero gives negative infinity, while
		// negatives and NaN fail both tests in the final else and give NaN.
		if(d > 0.0)
		{
			if(d == Double.POSITIVE_INFINITY)
				l = Double.POSITIVE_INFINITY;
			
			else
			{
				double offset;
				
				if(d > 0.95)
				{
					// close to 1: series in (d - 1) / (d + 1)
					if(d < 1.14)
					{
						// The sum 2t + 2t³/3 + … + 2t¹¹/11 is the odd series for ln((1+t)/(1−t)),
						// which equals ln d. Example d = 1.05: t ≈ 0.024390, 2t ≈ 0.048780, and
						// the t³ term adds about 0.0000097, giving 0.048790 against ln 1.05 ≈
						// 0.048790.
						double t = (d - 1.0) / (1.0 + d);
						double t2 = t * t;
						return t * (t2 * (0.6666666666666666 + (0.4
								+ (0.2857142857142857 + (0.2222222222222222 + 0.18181818181818182 * t2) * t2) * t2) * t2)
								+ 2.0);
					}
					// From 1.14 upward the value is already normal, so no scaling offset is
					// needed.
					offset = 0.0;
				}
				
				else if(d < SUBNORMAL_LIMIT)
				{
					// scale subnormal values into the normal range
					d *= EXP_SCALE_UP;
					// Multiplying by 2^52 moves a subnormal into the normal range. Adding −52·ln 2
					// to the log afterwards undoes that scaling.
					offset = -52.0 * LN_2;
				}
				
				else offset = 0.0;
				
				// The high 32 bits hold the sign, the 11 exponent bits and the top 20 mantissa
				// bits.
				int h = (int) (Double.doubleToRawLongBits(d) >> 32);
				// The sign bit is zero because d is positive, so the shift yields the raw exponent
				// before the bias is removed.
				int exponent = (h >> 20) - 1023;
				// Shifting left 12 drops the sign and exponent, and the unsigned shift right 20
				// keeps the top 12 mantissa bits, an index from 0 to 4095.
				int index = h << 12 >>> 20;
				// LOG_TABLE_3 (by exponent) and LOG_TABLE_2 (by mantissa index) scale d, and t is
				// that product's distance from 1. The cubic below is the series for ln(1 + t).
				double t = LOG_TABLE_3[-exponent + 1074] * d * LOG_TABLE_2[index] - 1.0;
				
				// The result is offset + exponent·ln 2 + LOG_TABLE_1[index] + t − t²/2 + t³/3.
				l = offset + exponent * LN_2 + (LOG_TABLE_1[index] + t * (1.0 - (0.5
						- 0.3333333333333333 * t) * t));
			}
		}
		
		else l = d == 0.0 ? Double.NEGATIVE_INFINITY : Double.NaN;
		
		return l;
	}

	/**
	 * Approximates exp(d) from lookup tables and a short polynomial.
	 */
	public static double fastExp(double d)
	{
		double l;
		
		// NaN fails this test and the EXP_MIN test below, so it ends in the NaN branch.
		if(d >= 0.0)
		{
			if(d > EXP_MAX)
				l = Double.POSITIVE_INFINITY;
			
			else
			{
				// Splits d into a whole part, steps of 1/1024 and a remainder. Example d = 2.5:
				// scaled 2560, whole 2, frac 512, t 0, so the result is EXP_TABLE_FRAC[1536] ×
				// EXP_TABLE_HI[2].
				int scaled = (int) (1024.0 * d);
				int whole = scaled >> 10;
				int frac = scaled - (whole << 10);
				double t = d - whole - frac * 0.0009765625;
				double hi = EXP_TABLE_HI[whole];
				
				// The polynomial is e^t up to the t⁴ term, with t in [0, 1/1024) on this path.
				l = EXP_TABLE_FRAC[frac + 1024]
						* (t * (1.0 + (0.5 + (0.16666666666666666 + 0.041666666666666664 * t) * t) * t) + 1.0) * hi;
			}
		}
		
		else if(!(d >= EXP_MIN))
		{
			if(d < EXP_MIN)
				l = 0.0;
			
			else l = Double.NaN;
		}
		
		else
		{
			// Truncation toward zero gives whole ≤ 0, frac in −1023..0 and t in (−1/1024, 0].
			// Example d = −2.3: scaled −2355, whole −2, frac −307, t ≈ −0.0002, reading
			// EXP_TABLE_FRAC[717] and EXP_TABLE_LO[2].
			int scaled = -(int) -(1024.0 * d);
			int whole = -(-scaled >> 10);
			int frac = scaled - (whole << 10);
			double t = d - whole - frac * 0.0009765625;
			double lo = EXP_TABLE_LO[-whole];
			
			l = EXP_TABLE_FRAC[frac + 1024]
					* (t * (1.0 + (0.5 + (0.16666666666666666 + 0.041666666666666664 * t) * t) * t) + 1.0) * lo;
			
			// For whole parts below −705, the table product gets an extra factor of 2^-54, which
			// EXP_TABLE_LO entries at those indices are combined with.
			if(!(whole >= -705.0))
				l *= EXP_SCALE_DOWN;
		}
		
		return l;
	}

	/**
	 * Approximates a raised to the power b with fastLog and fastExp.
	 * Zero, negative and negative infinite bases are handled separately;
	 * a negative finite base needs an integral exponent, else the result is NaN.
	 */
	public static double fastPow(double a, double b)
	{
		// Any base, NaN included, gives 1 for a zero exponent. An exponent of exactly 1 returns
		// the base as given.
		if(b == 0.0)
			a = 1.0;
		
		else if(b != 1.0)
		{
			// Zero, −0.0 and negative bases need the exponent's parity. A NaN base skips this and
			// gets NaN through fastLog.
			if(a <= 0.0)
			{
				// +1 for even integral exponents, -1 for odd ones, 0 otherwise
				int sign;
				
				// Every double of magnitude 2^53 or more, infinities included, counts as even.
				if((b <= 0.0 ? -b : b) >= EXP_SCALE_UP * 2.0)
					sign = 1;
				
				else if((b <= 0.0 ? -b : b) <= 2.147483647E09)
				{
					// The exponent fits in an int, so its low bit gives the parity. Example b = 3
					// gives sign −1, so fastPow(−2, 3) = −fastExp(ln 2 × 3) ≈ −8.
					int bi = (int) b;
					
					if(b == bi)
						sign = (bi & 1) == 0 ? 1 : -1;
					
					else sign = 0;
				}
				
				else
				{
					// Between the int range and 2^53 a long still holds every integral value
					// exactly.
					long bl = (long) b;
					
					if(b == bl)
						sign = (bl & 1L) == 0L ? 1 : -1;
					
					else
					{
						// A NaN exponent fails every comparison above and lands here.
						if(b != b)
						{
							a = Double.NaN;
							return a;
						}
						
						sign = 0;
					}
				}
				
				// Zero bases: negative odd exponents keep the zero's sign through 1/a and other
				// negative exponents give +∞; positive even or non-integral exponents give 0, and
				// odd ones return a itself. −∞ gives ±∞ or ±0 by parity and exponent sign. Other
				// negatives use |a| with the parity sign, or NaN for a non-integral exponent.
				a = a == 0.0
					? (b < 0.0
						? (sign < 0 ? 1.0 / a : Double.POSITIVE_INFINITY)
						: (sign >= 0 ? 0.0 : a))
					: a == Double.NEGATIVE_INFINITY
						? (sign < 0
							? (b < 0.0
								? -0.0
								: Double.NEGATIVE_INFINITY)
							: (b < 0.0
								? 0.0
								: Double.POSITIVE_INFINITY))
						: (sign != 0
							? sign * fastExp(fastLog(-a) * b)
							: Double.NaN);
			}
			
			else a = fastExp(fastLog(a) * b);
		}
		
		return a;
	}
	
	/**
	 * Parallel to voices: voices[x] routes sources[x]. setup replaces both together.
	 */
	protected SignalSource[] sources;
	protected RoutingState[] voices;

	/**
	 * Set by every setter and by reset. process copies it to a local, clears it after a rebuild
	 * unless a frequency or amount buffer is given, and writes it back at the end.
	 */
	protected boolean dirty;

	/**
	 * Optional. When non-null, its buffer times its amount, scaled by 100, is added to the
	 * modulated frequency position.
	 */
	public Envelope modulator;

	/**
	 * Cutoff in Hz for the current index, before any modulation.
	 */
	private float baseFreq;

	/**
	 * Modulated cutoff in Hz that process feeds into the coefficient formulas, before the gainB
	 * scaling and clamping.
	 */
	private float targetFreq;

	/**
	 * Amount set by setAmountIndex. Every modulation update restarts from it, so routed offsets do
	 * not pile up across updates.
	 */
	private float baseAmount;

	/**
	 * Further filter history. Two-pole modes use state1, 7, 8, 11 and 12; four-pole modes add 2–5
	 * and 13–16; ladder modes use 6–10 for the right channel and 17–19 for feedback, cutoff and
	 * pole.
	 */
	float state1, state2, state3, state4, state5, state6, state7, state8,
			state9, state10, state11, state12, state13, state14, state15, state16,
			state17, state18, state19;

	/**
	 * Effective amount after modulation. updateModulation compares against it to detect change.
	 */
	private float amount;
	
	int sampleRate;

	/**
	 * 0.957 / sampleRate. Modes 1 to 6 use it to turn Hz into a fraction of the sample rate.
	 */
	float invSampleRate;

	/**
	 * 2 / sampleRate, so the ladder modes measure the cutoff as a fraction of half the rate.
	 */
	float invHalfRate;

	/**
	 * Coefficients shared by the two-pole sections: out = coefA0·in + coefA1·in[−1] +
	 * coefNorm·in[−2] − coefA2·out[−1] − coefB1·out[−2]. They persist between calls because they
	 * are rebuilt only when something changes.
	 */
	float coefA0, coefA1, coefNorm, coefA2, coefB1;

	/**
	 * Last modulated position on the 0..100 scale. targetFreq is looked up again only when the
	 * position differs from it.
	 */
	private float lastFreq;

	/**
	 * Reciprocal of the gain passed to setup; setGain multiplies by it.
	 */
	private float invGainScale;

	/**
	 * Gain set by setGain or resetGain. Gain modulation starts from it on each update.
	 */
	private float gainA;

	/**
	 * gainA after gain modulation. It multiplies the cutoff in Hz before clamping, so this gain
	 * moves the cutoff rather than the level.
	 */
	private float gainB;

	/**
	 * In two-pole modes, prevIn1/prevIn2 hold the left input history and prevOut3 with state1 the
	 * left output history. Ladder modes keep their five left stage values in prevU through
	 * prevOut2.
	 */
	float prevU;
	
	float prevIn1, prevIn2, prevOut1, prevOut2, prevOut3;

	/**
	 * Modes 1 to 8 are handled. Any other value makes process leave the buffers unchanged.
	 */
	private int filterType;

	/**
	 * Cutoff position 0..100 from setFrequencyIndex, the base that frequency modulation offsets
	 * from.
	 */
	private int freqIndex;

	/**
	 * Last amount 0..100 set, kept so repeated identical settings are skipped.
	 */
	private int amountIndex;

	/**
	 * Cubed sum of enabled routed sources from the last block sample. computeFrequency reuses it
	 * on the samples in between.
	 */
	float envelopeA;

	/**
	 * Summed depth of enabled routed sources from the last block sample. computeAmount reuses it
	 * on the samples in between.
	 */
	float envelopeB;
	
	public ResonantFilter()
	{
		baseFreq = 14000f;
		targetFreq = 14000f;
		baseAmount = 0f;
		amount = 0f;
		filterType = 1;
		
		envelopeA = envelopeB = 0f;
		
		// freqIndex comes from lookupDbTable at 14000 × 100 / 14000 = 100. lastFreq starts equal
		// to it, so an unmodulated first update leaves targetFreq at 14000.
		freqIndex = (int) CurveMath.lookupDbTable(baseFreq * 100F / 14000F);
		lastFreq = freqIndex;
		
		invGainScale = 1f / MathUtil.octaveNoteFrequency(5, 0);
		gainA = 1f;
		gainB = 1f;
		
		amountIndex = (int) (baseAmount * 100);
	}
	
	public void reset()
	{
		// Zeroes the sample history of every mode and sets dirty, so the next process rebuilds at
		// its first sample. The coefficients and state17–19 are not zeroed but are overwritten by
		// that rebuild.
		dirty = true;
		
		state1 = prevOut3 = prevOut2 = prevOut1 = prevIn2 = prevIn1 = prevU = 0f;
		state5 = state4 = state3 = state2 = 0f;
		state12 = state11 = state10 = state9 = state8 = state7 = state6 = 0f;
		state16 = state15 = state14 = state13 = 0f;
	}
	
	public void setup(AudioStreamer output, SignalSource[] sources, float gain)
	{
		// A null sources keeps the previous routing. Otherwise a fresh RoutingState per source
		// replaces voices, keeping both arrays the same length.
		if(sources != null)
		{
			this.sources = sources;
			
			int len = sources.length;
			RoutingState[] vc = new RoutingState[len];
			
			for(int x = 0; x < len; x++)
				vc[x] = new RoutingState();
			
			voices = vc;
		}
		
		// A gain of zero makes invGainScale infinite.
		setInvGain(gain);
		
		sampleRate = output.getOutputRate();
		// Example at 44100 Hz: invSampleRate ≈ 2.170e-5 and invHalfRate ≈ 4.535e-5.
		invSampleRate = 1f / (float) sampleRate * 0.957f;
		invHalfRate = 1f / (0.5f * (float) sampleRate);
		
		// Clears the history so samples filtered at the old rate do not feed the new coefficients.
		reset();
	}

	/**
	 * <p>Set RoutingState modulator mode.</p>
	 */
	public void setVoiceMode(int number, int index)
	{
		// In updateModulation, index 1 routes the source to frequency, 2 to amount and 3 to gain;
		// other values match no case. This throws if setup never received sources, because voices
		// is then null.
		voices[number].index = index;
	}
	
	public void clearVoiceMode(int number)
	{
		// −1 matches no case in updateModulation, so the source stops acting on frequency, amount
		// or gain.
		voices[number].index = -1;
	}
	
	/**
	 * <p>Enable a voice for managed modulation.</p>
	 */
	public void enableVoice(int voice)
	{
		// Enabled voices feed the block sums in computeFrequency and computeAmount, whatever their
		// index.
		voices[voice].enabled = true;
	}
	/**
	  * <p>Disable a voice for managed modulation.</p>
	  */
	public void disableVoice(int voice)
	{
		voices[voice].enabled = false;
	}

	protected boolean updateModulation(int sub, SignalSource[] sources, 
			RoutingState[] voices)
	{
		// Each update restarts from the unmodulated position, amount and gain, so modulation
		// replaces earlier offsets instead of adding to them.
		float base = freqIndex, tempA = baseAmount, tempB = gainA;
		float freq = base;
		
		if(sources != null)
		{
			int len = sources.length;
			
			for(int x = 0; x < len; x++)
			{
				SignalSource source = sources[x];
				float a = source.amount;
				float b;
				
				// Sources with zero amount are skipped entirely.
				if(a != 0f)
				{
					switch(voices[x].index)
					{
					// Modify frequency
					case 1:
						// Stereo sources are remapped as b·0.5 + 0.5, which takes −1..1 onto 0..1.
						b = source.stereo ? source.buffer[sub] 
								* 0.5f + 0.5f : source.buffer[sub];
						
						// The offset is scaled by the room above the base. Example base 40, b 0.5,
						// a 1: freq = 40 + 0.5 × 60 = 70.
						freq += b * (100f - base) * a;
						
						if(freq > 100f)
							freq = 100f;
						
						else if(freq < 0f)
							freq = 0f;
						
						break;
						
					// Modify amount
					case 2:
						b = source.stereo ? source.buffer[sub] 
								* 0.5f + 0.5f : source.buffer[sub];
						
						// Capped only above here; process clamps it to 0 where it builds
						// coefficients.
						tempA += b * a;
						
						if(tempA > 1f)
							tempA = 1f;
						
						break;
						
					// Modify gain
					case 3:
						b = source.buffer[sub];
						
						// Gain factor 2^(11·b·a³). Example a 0.5, b 1: 2^1.375 ≈ 2.59.
						tempB *= (float) fastPow(TWO_POW_11, b * (a * (a * a)));

						break;
						
					default:
						break;
					}
				}
			}
		}
		
		// envelope modulation of the frequency
		if(modulator != null)
		{
			// The envelope can add up to ±100 positions, then the same 0..100 clamp applies.
			freq += 100f * modulator.buffer[sub] * modulator.amount;
			
			if(freq > 100f)
				freq = 100f;
			
			else if(freq < 0f)
				freq = 0f;
		}
		
		boolean dirty;
		
		if(freq != lastFreq)
		{
			// freq is at most 100, so the index is at most 1000. Example freq 50 reads
			// freqCurve[500] × 13999 + 1.
			targetFreq = 1f + freqCurve[(int) (10f * freq)] * 13999f;
			lastFreq = freq;
			dirty = true;
		}
		
		else dirty = false;
		
		if(tempA != amount)
		{
			amount = tempA;
			dirty = true;
		}
		
		if(tempB != gainB)
		{
			gainB = tempB;
			dirty = true;
		}
		
		// True when target frequency, amount or gain changed, which makes process rebuild the
		// coefficients at this sample.
		return dirty;
	}

	private float computeFrequency(boolean block, int sub, SignalSource[] sources, 
			RoutingState[] voices, float[] freqBuffer,  float freq)
	{
		float envFreq = targetFreq, modFreq;
		
		// freq is the routed modulation depth. On block samples enabled sources add to it, capped
		// at 1 but not floored; the result is cubed and kept in envelopeA for the samples in
		// between.
		if(block)
		{
			int len = sources == null ? 0 : sources.length;
			
			float a;
			
			for(int x = 0; x < len; x++)
			{
				if(voices[x].enabled)
				{
					a = sources[x].stereo ? sources[x].buffer[sub] 
							* 0.5f + 0.5f : sources[x].buffer[sub];
					freq += a * sources[x].amount;
					
					if(freq > 1f)
						freq = 1f;
				}
			}
			
			// Cubes the depth: 0.5 becomes 0.125.
			freq *= freq * freq;
			envelopeA = freq;
		}
		
		else freq = envelopeA;

		// The product is made positive and spread over 13999 Hz above targetFreq. Example depth
		// 0.125, buffer −1, targetFreq 1000: 1749.875 + 1000 ≈ 2750 Hz, capped at 14000.
		modFreq = freq * freqBuffer[sub];
		
		if(modFreq < 0f)
			modFreq = -modFreq;
				
		modFreq *= 13999f;
		
		modFreq += envFreq;
		
		if(modFreq > 14000f)
			modFreq = 14000f;
		
		return modFreq;
	}

	private float computeAmount(boolean block, int sub, 
			SignalSource[] sources, RoutingState[] voices, float[] ampBuffer, 
			float amp, float modAmount)
	{
		// Same block-rate summing as computeFrequency but without the cube; the result is kept in
		// envelopeB.
		if(block)
		{
			int len = sources == null ? 0 : sources.length;
			
			for(int x = 0; x < len; x++)
			{
				if(voices[x].enabled)
				{
					float a = sources[x].stereo ? sources[x].buffer[sub] 
							* 0.5f + 0.5f : sources[x].buffer[sub];
					
					amp += a * sources[x].amount;
					
					if(amp > 1f)
						amp = 1f;
				}
			}
			
			envelopeB = amp;
		}
		
		else amp = envelopeB;
		
		// modAmount, 0.5 from the two- and four-pole modes and 0.25 from the ladders, sets how
		// much the depth lowers the base amount.
		float nonModAmount = amount * (1f - modAmount * amp);
		
		float modValue = ampBuffer[sub];
		float modAmp = amp * (modValue * modValue);
		float finalAmount = 1f;
		
		// Positive buffer values add the squared-value term and fall back to 1 if the sum exceeds
		// 1; zero or negative values subtract it, floored at 0. Example amount 0.6, modAmount 0.5,
		// depth 0.4, value 0.5: base 0.48, term 0.1, result 0.58; value −0.5 gives 0.38.
		if(modValue > 0f)
		{
			float sum = nonModAmount + modAmp;
			
			if(!(sum > 1f))
				finalAmount = sum;
		}
		
		else
		{
			finalAmount = nonModAmount - modAmp;
			
			if(finalAmount < 0f)
				finalAmount = 0f;
		}
		return finalAmount;
	}
	
	/**
	 * @param sample
	 *		stereo sample buffers, filtered in place
	 * @param freqBuffer
	 *		input buffer to modify 
	 *		the frequency (optional)
	 * @param ampBuffer
	 *		input buffer to modify
	 *		the amount (optional)
	 * @param finalFreq
	 *		number of samples to process
	 */
	public void process(float[][] sample, float[] freqBuffer, float[] ampBuffer, 
			float freq, int finalFreq)
	{
		SignalSource[] sources = this.sources;
		RoutingState[] voices = this.voices;
		
		// A frequency or amount buffer forces a coefficient rebuild on every sample, since those
		// buffers are read per sample.
		boolean dirty = this.dirty, freqLock = freqBuffer != null, 
				ampLock = ampBuffer != null, configDirty = freqLock || ampLock;
		
		float[] left = sample[0];
		float[] right = sample[1];
		
		// Each case copies its coefficients and history into locals, runs the loop, then stores
		// them back. The fields are the only state kept between calls.
		switch(filterType)
		{
		case 1:
		{
			// Resonant Two-Pole Low Pass
			float invRate = invSampleRate;
			float a0 = coefA0, a1 = coefA1, norm = coefNorm, a2 = coefA2, b1 = coefB1;
			float x0 = prevIn1, x1 = prevIn2, x2 = prevOut3, y0 = state1;
			float x0s = state7, x1s = state8, x2s = state11, y0s = state12;
			
			for(int a = 0; a < finalFreq; a++)
			{
				boolean block = (a & BLOCK_MASK) == 0;
				
				// The condition short-circuits, so updateModulation runs only on block samples.
				// Its changes to targetFreq, amount and gainB happen even when configDirty or
				// dirty alone would trigger the rebuild.
				if(block && updateModulation(a, sources, voices)
						|| configDirty || dirty)
				{
					// The same freq argument serves as the depth for both computeFrequency and
					// computeAmount.
					float m = (freqLock ? computeFrequency(block,
							a, sources, voices, freqBuffer, freq)
							: targetFreq) * gainB;
					
					// The cutoff is clamped to 80..14000 Hz after the gain scaling.
					m = m < 80f ? 80f : m > 14000f ? 14000f : m;
					
					float n = ampLock ? computeAmount(block,
							a, sources, voices, ampBuffer, freq, 0.5f)
							: amount;
					
					n = n < 0f ? 0f : n > 1f ? 1f : n;
					
					float c = m * invSampleRate;
					
					if(c > 0.45f)
						c = 0.45f;
					
					// Below 0.1 the value is 1/(πc), the small-angle form of cot(πc). Otherwise
					// tanTable is read at (0.5 − c) × 4096, from index 205 at c = 0.45 up to 1638
					// at c = 0.1. Example 1000 Hz at 44100 Hz: c ≈ 0.0217, giving about 14.67.
					c = c < 0.1f
							? 1f / (c * (float) Math.PI)
							: tanTable[(int) ((0.5f - c) * 4096 + 0.5f)];
					
					float d = c * c,
					e = SQRT_2 - (float) fastPow(n, 0.5) * SQRT_2_ADJ;
					
					// The numerator weights norm, 2·norm, norm give the low pass shape. a2 and b1
					// weight the last two outputs.
					norm = 1f / (1f + e * c + d);
					a1 = 2f * norm;
					a2 = 2f * norm * (1f - d);
					b1 = (1f - c * e + d) * norm;
					a0 = norm;
					// Stays set while a modulation buffer is present, so the next sample rebuilds
					// too.
					dirty = configDirty;
				}
				
				// One biquad step: x0 and x1 hold the last two inputs, x2 and y0 the last two
				// outputs.
				float inA = left[a],
				outA = a0 * inA + a1 * x0 + norm * x1 - a2 * x2 - b1 * y0;
				
				// History values are flushed to zero below 1e-8 in magnitude and limited to ±1.5
				// before being fed back. The next* temporaries hold the new x0 and x2 until x1 and
				// y0 have been shifted from the old ones.
				float nextX0 = (inA <= 0f ? -inA : inA) < 1e-8 ? 0f : inA < -1.5f ? -1.5f : inA > 1.5f ? 1.5f : inA;
				x1 = (x0 <= 0f ? -x0 : x0) < 1e-8 ? 0f : x0 < -1.5f ? -1.5f : x0 > 1.5f ? 1.5f : x0;
				float nextX2 = (outA <= 0f ? -outA : outA) < 1e-8 ? 0f : outA < -1.5f ? -1.5f : outA > 1.5f ? 1.5f : outA;
				y0 = (x2 <= 0f ? -x2 : x2) < 1e-8 ? 0f : x2 < -1.5f ? -1.5f : x2 > 1.5f ? 1.5f : x2;
				
				// Soft clip 1.1x − 0.2x³, which reaches 0.984375 at |x| = 1.25; beyond that the
				// output is held at ±0.984375, and NaN becomes 0. The stored history keeps the
				// unclipped, range-limited value.
				left[a] = outA <= -1.25f ? -0.984375f
						: outA >= 1.25f ? 0.984375f : outA != outA ? 0f : 1.1f * outA - 0.2f * outA * outA * outA;
				
				// The right channel repeats the step with its own history x0s..y0s and the same
				// coefficients.
				float inB = right[a],
				outB = a0 * inB + a1 * x0s + norm * x1s - a2 * x2s - b1 * y0s;
				
				float nextX0s = (inB <= 0f ? -inB : inB) < 1e-8 ? 0f : inB < -1.5f ? -1.5f : inB > 1.5f ? 1.5f : inB;
				x1s = (x0s <= 0f ? -x0s : x0s) < 1e-8 ? 0f : x0s < -1.5f ? -1.5f : x0s > 1.5f ? 1.5f : x0s;
				float nextX2s = (outB <= 0f ? -outB : outB) < 1e-8 ? 0f : outB < -1.5f ? -1.5f : outB > 1.5f ? 1.5f : outB;
				y0s = (x2s <= 0f ? -x2s : x2s) < 1e-8 ? 0f : x2s < -1.5f ? -1.5f : x2s > 1.5f ? 1.5f : x2s;
				
				right[a] = outB <= -1.25f ? -0.984375f
						: outB >= 1.25f ? 0.984375f : outB != outB ? 0f : 1.1f * outB - outB * (0.2f * outB * outB);
				
				x0 = nextX0;
				x2 = nextX2;
				x0s = nextX0s;
				x2s = nextX2s;
			}
			
			// Written back so the next call continues from this buffer's last samples.
			coefA0 = a0;
			coefA1 = a1;
			coefNorm = norm;
			coefA2 = a2;
			coefB1 = b1;
			prevIn1 = x0;
			prevIn2 = x1;
			prevOut3 = x2;
			state1 = y0;
			state7 = x0s;
			state8 = x1s;
			state11 = x2s;
			state12 = y0s;
			
			break;
		}
		case 2:
		{
			// Resonant Two-Pole High Pass
			float invRate = invSampleRate;
			float a0 = coefA0, a1 = coefA1, norm = coefNorm, a2 = coefA2, b1 = coefB1;
			float x0 = prevIn1, x1 = prevIn2, x2 = prevOut3, y0 = state1;
			float x0s = state7, x1s = state8, x2s = state11, y0s = state12;
			
			for(int a = 0; a < finalFreq; a++)
			{
				boolean block = (a & BLOCK_MASK) == 0;
				
				if(block && updateModulation(a, sources, voices)
						|| configDirty || dirty)
				{ 
					float m = (freqLock ? computeFrequency(block,
							a, sources, voices, freqBuffer, freq)
							: targetFreq) * gainB;
					
					m = m < 80f ? 80f : m > 14000f ? 14000f : m;
					
					float n = ampLock ? computeAmount(block,
							a, sources, voices, ampBuffer, freq, 0.5f)
							: amount;
					
					n = n < 0f ? 0f : n > 1f ? 1f : n;
					
					float c = m * invRate;
						
					// Here c is also floored at 0.0001. Below 0.05 it becomes πc, the small-angle
					// form of tan(πc); otherwise tanTable is read at c × 4096, e.g. index 205 at c
					// = 0.05.
					if(c > 0.45f)
						c = 0.45f;

					else if(c < 0.0001f)
						c = 0.0001f;
					
					c = c < 0.05f
							? c * (float) Math.PI
							: tanTable[(int) (c * 4096 + 0.5f)];
					
					float d = c * c,
					e = SQRT_2 - (float) fastPow(n, 0.5) * SQRT_2_ADJ;
									
					norm = 1f / (1f + e * c + d);
					// The numerator norm, −2·norm, norm gives the high pass shape. a2 uses d − 1
					// where the low pass uses 1 − d.
					a1 = -2f * norm;
					a2 = 2f * norm * (d - 1f);
					b1 = (1f - c * e + d) * norm;
					a0 = norm;
					dirty = configDirty;
				}
				
				float inA = left[a],
				outA = a0 * inA + a1 * x0 + norm * x1 - a2 * x2 - b1 * y0;
				
				float nextX0 = (inA <= 0f ? -inA : inA) < 1e-8 ? 0f : inA < -1.5f ? -1.5f : inA > 1.5f ? 1.5f : inA;
				x1 = (x0 <= 0f ? -x0 : x0) < 1e-8 ? 0f : x0 < -1.5f ? -1.5f : x0 > 1.5f ? 1.5f : x0;
				float nextX2 = (outA <= 0f ? -outA : outA) < 1e-8 ? 0f : outA < -1.5f ? -1.5f : outA > 1.5f ? 1.5f : outA;
				y0 = (x2 <= 0f ? -x2 : x2) < 1e-8 ? 0f : x2 < -1.5f ? -1.5f : x2 > 1.5f ? 1.5f : x2;
				
				left[a] = outA <= -1.25f ? -0.984375f
						: outA >= 1.25f ? 0.984375f : outA != outA ? 0f : 1.1f * outA - 0.2f * outA * outA * outA;
				
				float inB = right[a],
				outB = a0 * inB + a1 * x0s + norm * x1s - a2 * x2s - b1 * y0s;
				
				float nextX0s = (inB <= 0f ? -inB : inB) < 1e-8 ? 0f : inB < -1.5f ? -1.5f : inB > 1.5f ? 1.5f : inB;
				x1s = (x0s <= 0f ? -x0s : x0s) < 1e-8 ? 0f : x0s < -1.5f ? -1.5f : x0s > 1.5f ? 1.5f : x0s;
				float nextX2s = (outB <= 0f ? -outB : outB) < 1e-8 ? 0f : outB < -1.5f ? -1.5f : outB > 1.5f ? 1.5f : outB;
				y0s = (x2s <= 0f ? -x2s : x2s) < 1e-8 ? 0f : x2s < -1.5f ? -1.5f : x2s > 1.5f ? 1.5f : x2s;
				
				right[a] = outB <= -1.25f ? -0.984375f
						: outB >= 1.25f ? 0.984375f : outB != outB ? 0f : 1.1f * outB - outB * (0.2f * outB * outB);
				
				x0 = nextX0;
				x2 = nextX2;
				x0s = nextX0s;
				x2s = nextX2s;
			}
			
			coefA0 = a0;
			coefA1 = a1;
			coefNorm = norm;
			coefA2 = a2;
			coefB1 = b1;
			prevIn1 = x0;
			prevIn2 = x1;
			prevOut3 = x2;
			state1 = y0;
			state7 = x0s;
			state8 = x1s;
			state11 = x2s;
			state12 = y0s;
			
			break;
		}
		case 3:
		{
			// Two-Pole Band Pass, output boosted with the amount
			float invRate = invSampleRate;
			float a0 = coefA0, a1 = coefA1, norm = coefNorm, a2 = coefA2, b1 = coefB1;
			float x0 = prevIn1, x1 = prevIn2, x2 = prevOut3, y0 = state1;
			float x0s = state7, x1s = state8, x2s = state11, y0s = state12;
			
			for(int a = 0; a < finalFreq; a++)
			{
				boolean block = (a & BLOCK_MASK) == 0;
				
				// Read before the update below. If updateModulation changes amount on this sample,
				// the boost picks it up on the next sample.
				float gainAmount = amount;
				
				if(block && updateModulation(a, sources, voices)
						|| configDirty || dirty)
				{
					float m = (freqLock ? computeFrequency(block,
							a, sources, voices, freqBuffer, freq)
							: targetFreq) * gainB;
					
					m = m < 80f ? 80f : m > 14000f ? 14000f : m;
					
					float n = ampLock ? computeAmount(block,
							a, sources, voices, ampBuffer, freq, 0.5f)
							: amount;
					
					n = n < 0f ? 0f : n > 1f ? 1f : n;
					
					float c = m * invRate;
						
					// Capped at 0.42 with no floor; the 80 Hz minimum keeps c above zero.
					if(c > 0.42f)
						c = 0.42f;

					// Bandwidth runs from π at amount 0 down to about 0.1 at amount 1, so a higher
					// amount gives a narrower band.
					float bandwidth = 3.1415927f - (float) fastPow(n, 0.5) * 3.0415928f;
					float omega = 6.2831855f * c;
					// Example c = 0.42: omega ≈ 2.6389 and index 3441. The cosine is read before
					// index 0 is raised to 1.
					int index = (int) (1303.7972f * omega + 0.5f);
					float cos = cosTable[index];
					
					if(index == 0)
						index = 1;
					
					float sin = harmonicTable1[index];
					// alpha is sin times a harmonicTable2 entry at bandwidth·ln 2·omega / (2·sin)
					// on the same index scale. scale = 1 / (1 + alpha) normalises every
					// coefficient.
					float alpha = sin * harmonicTable2[(int) (bandwidth * LN_2_F * omega / (2f * sin) * 1303.7972f + 0.5f)];
					float scale = 1f / (1f + alpha);
					
					// The numerator alpha, 0, −alpha passes the band. a2 carries −2·cos and b1
					// carries 1 − alpha on the output history.
					a2 = -2f * cos * scale;
					b1 = (1f - alpha) * scale;
					a0 = alpha * scale;
					a1 = 0f * scale;
					norm = -alpha * scale;
					dirty = configDirty;
				}
				
				float inA = left[a],
				outA = a0 * inA + a1 * x0 + norm * x1 - a2 * x2 - b1 * y0;
				// A boost of 1 + 0.8·amount, up to 1.8×, is applied to the output only; the stored
				// history uses the unboosted outA.
				float boostA = outA * (1f + 0.8f * gainAmount);
				
				float nextX0 = (inA <= 0f ? -inA : inA) < 1e-8 ? 0f : inA < -1.5f ? -1.5f : inA > 1.5f ? 1.5f : inA;
				x1 = (x0 <= 0f ? -x0 : x0) < 1e-8 ? 0f : x0 < -1.5f ? -1.5f : x0 > 1.5f ? 1.5f : x0;
				float nextX2 = (outA <= 0f ? -outA : outA) < 1e-8 ? 0f : outA < -1.5f ? -1.5f : outA > 1.5f ? 1.5f : outA;
				y0 = (x2 <= 0f ? -x2 : x2) < 1e-8 ? 0f : x2 < -1.5f ? -1.5f : x2 > 1.5f ? 1.5f : x2;
				
				left[a] = boostA <= -1.25f ? -0.984375f
						: boostA >= 1.25f ? 0.984375f : boostA != boostA ? 0f : 1.1f * boostA - 0.2f * boostA * boostA * boostA;
				
				float inB = right[a],
				outB = a0 * inB + a1 * x0s + norm * x1s - a2 * x2s - b1 * y0s;
				float boostB = outB * (1f + 0.8f * gainAmount);
				
				float nextX0s = (inB <= 0f ? -inB : inB) < 1e-8 ? 0f : inB < -1.5f ? -1.5f : inB > 1.5f ? 1.5f : inB;
				x1s = (x0s <= 0f ? -x0s : x0s) < 1e-8 ? 0f : x0s < -1.5f ? -1.5f : x0s > 1.5f ? 1.5f : x0s;
				float nextX2s = (outB <= 0f ? -outB : outB) < 1e-8 ? 0f : outB < -1.5f ? -1.5f : outB > 1.5f ? 1.5f : outB;
				y0s = (x2s <= 0f ? -x2s : x2s) < 1e-8 ? 0f : x2s < -1.5f ? -1.5f : x2s > 1.5f ? 1.5f : x2s;
				
				right[a] = boostB <= -1.25f ? -0.984375f
						: boostB >= 1.25f ? 0.984375f : boostB != boostB ? 0f : 1.1f * boostB - boostB * (0.2f * boostB * boostB);
				
				x0 = nextX0;
				x2 = nextX2;
				x0s = nextX0s;
				x2s = nextX2s;
			}
			
			coefA0 = a0;
			coefA1 = a1;
			coefNorm = norm;
			coefA2 = a2;
			coefB1 = b1;
			prevIn1 = x0;
			prevIn2 = x1;
			prevOut3 = x2;
			state1 = y0;
			state7 = x0s;
			state8 = x1s;
			state11 = x2s;
			state12 = y0s;
			
			break;
		}
		case 4:
		{
			// Two-Pole Band Reject
			float invRate = invSampleRate;
			float a0 = coefA0, a1 = coefA1, norm = coefNorm, a2 = coefA2, b1 = coefB1;
			float x0 = prevIn1, x1 = prevIn2, x2 = prevOut3, y0 = state1;
			float x0s = state7, x1s = state8, x2s = state11, y0s = state12;
			
			for(int a = 0; a < finalFreq; a++)
			{
				boolean block = (a & BLOCK_MASK) == 0;
				
				if(block && updateModulation(a, sources, voices)
						|| configDirty || dirty)
				{
					float m = (freqLock ? computeFrequency(block,
							a, sources, voices, freqBuffer, freq)
							: targetFreq) * gainB;
					
					m = m < 80f ? 80f : m > 14000f ? 14000f : m;
					
					float n = ampLock ? computeAmount(block,
							a, sources, voices, ampBuffer, freq, 0.5f)
							: amount;
					
					n = n < 0f ? 0f : n > 1f ? 1f : n;
					
					float c = m * invRate;
						
					if(c > 0.42f)
						c = 0.42f;

					float bandwidth = 3.1415927f - (float) fastPow(n, 0.5) * 3.0415928f;
					float omega = 6.2831855f * c;
					int index = (int) (1303.7972f * omega + 0.5f);
					float cos = cosTable[index];
					
					if(index == 0)
						index = 1;
					
					float sin = harmonicTable1[index];
					float alpha = sin * harmonicTable2[(int) (bandwidth * LN_2_F * omega / (2f * sin) * 1303.7972f + 0.5f)];
					float scale = 1f / (1f + alpha);
					
					// Same denominator as the band pass. The scaled numerator 1, −2·cos, 1 places
					// zeros at ±omega on the unit circle, a notch at that frequency.
					a2 = cos * -2f * scale;
					b1 = (1f - alpha) * scale;
					a0 = 1f * scale;
					a1 = -2f * cos * scale;
					norm = 1f * scale;
					dirty = configDirty;
				}
				
				float inA = left[a],
				outA = a0 * inA + a1 * x0 + norm * x1 - a2 * x2 - b1 * y0;
				
				float nextX0 = (inA <= 0f ? -inA : inA) < 1e-8 ? 0f : inA < -1.5f ? -1.5f : inA > 1.5f ? 1.5f : inA;
				x1 = (x0 <= 0f ? -x0 : x0) < 1e-8 ? 0f : x0 < -1.5f ? -1.5f : x0 > 1.5f ? 1.5f : x0;
				float nextX2 = (outA <= 0f ? -outA : outA) < 1e-8 ? 0f : outA < -1.5f ? -1.5f : outA > 1.5f ? 1.5f : outA;
				y0 = (x2 <= 0f ? -x2 : x2) < 1e-8 ? 0f : x2 < -1.5f ? -1.5f : x2 > 1.5f ? 1.5f : x2;
				
				left[a] = outA <= -1.25f ? -0.984375f
						: outA >= 1.25f ? 0.984375f : outA != outA ? 0f : 1.1f * outA - 0.2f * outA * outA * outA;
				
				float inB = right[a],
				outB = a0 * inB + a1 * x0s + norm * x1s - a2 * x2s - b1 * y0s;
				
				float nextX0s = (inB <= 0f ? -inB : inB) < 1e-8 ? 0f : inB < -1.5f ? -1.5f : inB > 1.5f ? 1.5f : inB;
				x1s = (x0s <= 0f ? -x0s : x0s) < 1e-8 ? 0f : x0s < -1.5f ? -1.5f : x0s > 1.5f ? 1.5f : x0s;
				float nextX2s = (outB <= 0f ? -outB : outB) < 1e-8 ? 0f : outB < -1.5f ? -1.5f : outB > 1.5f ? 1.5f : outB;
				y0s = (x2s <= 0f ? -x2s : x2s) < 1e-8 ? 0f : x2s < -1.5f ? -1.5f : x2s > 1.5f ? 1.5f : x2s;
				
				right[a] = outB <= -1.25f ? -0.984375f
						: outB >= 1.25f ? 0.984375f : outB != outB ? 0f : 1.1f * outB - outB * (0.2f * outB * outB);
				
				x0 = nextX0;
				x2 = nextX2;
				x0s = nextX0s;
				x2s = nextX2s;
			}
			
			coefA0 = a0;
			coefA1 = a1;
			coefNorm = norm;
			coefA2 = a2;
			coefB1 = b1;
			prevIn1 = x0;
			prevIn2 = x1;
			prevOut3 = x2;
			state1 = y0;
			state7 = x0s;
			state8 = x1s;
			state11 = x2s;
			state12 = y0s;
			
			break;
		}
		case 5:
		{
			// Four-Pole Low Pass: two cascaded two-pole sections
			float invRate = invSampleRate;
			float a0 = coefA0, a1 = coefA1, norm = coefNorm, a2 = coefA2, b1 = coefB1;
			float x0 = prevIn1, x1 = prevIn2, x2 = prevOut3, y0 = state1;
			float x0s = state7, x1s = state8, x2s = state11, y0s = state12;
			float x0b = state2, x1b = state3, x2b = state4, y0b = state5;
			float x0sb = state13, x1sb = state14, x2sb = state15, y0sb = state16;
			
			for(int a = 0; a < finalFreq; a++)
			{
				boolean block = (a & BLOCK_MASK) == 0;
				
				if(block && updateModulation(a, sources, voices)
						|| configDirty || dirty)
				{
					float m = (freqLock ? computeFrequency(block,
							a, sources, voices, freqBuffer, freq)
							: targetFreq) * gainB;
					
					m = m < 80f ? 80f : m > 14000f ? 14000f : m;
					
					float n = ampLock ? computeAmount(block,
							a, sources, voices, ampBuffer, freq, 0.5f)
							: amount;
					
					if(n < 0f)
						n = 0f;
					
					else if(n > 1f)
						n = 1f;
					
					// Resonance is 0.8 × amount, so at amount 1 each cascaded section gets damping
					// e ≈ 0.19 instead of the two-pole low pass's 0.05.
					float res = 0.8f * n;
					float c = m * invRate;
						
					if(c > 0.45f)
						c = 0.45f;

					c = c < 0.1f
							? 1f / (c * (float) Math.PI)
							: tanTable[(int) ((0.5f - c) * 4096 + 0.5f)];
					
					float d = c * c,
					e = SQRT_2 - (float) fastPow(res, 0.5) * SQRT_2_ADJ;

					norm = 1f / (1f + e * c + d);
					a1 = 2f * norm;
					a2 = 2f * norm * (1f - d);
					b1 = (1f - c * e + d) * norm;
					a0 = norm;
					dirty = configDirty;
				}
				
				float inA = left[a];
				// midA leaves the first section and enters the second, which uses the same
				// coefficients and its own history x0b..y0b.
				float midA = a0 * inA + a1 * x0 + norm * x1 - a2 * x2 - b1 * y0;
				float outA = a0 * midA + a1 * x0b + norm * x1b - a2 * x2b - b1 * y0b;
				
				float nextX0 = (inA <= 0f ? -inA : inA) < 1e-8 ? 0f : inA < -1.5f ? -1.5f : inA > 1.5f ? 1.5f : inA;
				x1 = (x0 <= 0f ? -x0 : x0) < 1e-8 ? 0f : x0 < -1.5f ? -1.5f : x0 > 1.5f ? 1.5f : x0;
				float nextX2 = (midA <= 0f ? -midA : midA) < 1e-8 ? 0f : midA < -1.5f ? -1.5f : midA > 1.5f ? 1.5f : midA;
				y0 = (x2 <= 0f ? -x2 : x2) < 1e-8 ? 0f : x2 < -1.5f ? -1.5f : x2 > 1.5f ? 1.5f : x2;
				// The second section's input history takes midA, the same value stored as the
				// first section's output.
				float nextX0b = (midA <= 0f ? -midA : midA) < 1e-8 ? 0f : midA < -1.5f ? -1.5f : midA > 1.5f ? 1.5f : midA;
				x1b = (x0b <= 0f ? -x0b : x0b) < 1e-8 ? 0f : x0b < -1.5f ? -1.5f : x0b > 1.5f ? 1.5f : x0b;
				float nextX2b = (outA <= 0f ? -outA : outA) < 1e-8 ? 0f : outA < -1.5f ? -1.5f : outA > 1.5f ? 1.5f : outA;
				y0b = (x2b <= 0f ? -x2b : x2b) < 1e-8 ? 0f : x2b < -1.5f ? -1.5f : x2b > 1.5f ? 1.5f : x2b;
				
				left[a] = outA <= -1.25f ? -0.984375f
						: outA >= 1.25f ? 0.984375f : outA != outA ? 0f : 1.1f * outA - 0.2f * outA * outA * outA;
				
				float inB = right[a];
				float midB = a0 * inB + a1 * x0s + norm * x1s - a2 * x2s - b1 * y0s;
				float outB = a0 * midB + a1 * x0sb + norm * x1sb - a2 * x2sb - b1 * y0sb;
				
				float nextX0s = (inB <= 0f ? -inB : inB) < 1e-8 ? 0f : inB < -1.5f ? -1.5f : inB > 1.5f ? 1.5f : inB;
				x1s = (x0s <= 0f ? -x0s : x0s) < 1e-8 ? 0f : x0s < -1.5f ? -1.5f : x0s > 1.5f ? 1.5f : x0s;
				float nextX2s = (midB <= 0f ? -midB : midB) < 1e-8 ? 0f : midB < -1.5f ? -1.5f : midB > 1.5f ? 1.5f : midB;
				y0s = (x2s <= 0f ? -x2s : x2s) < 1e-8 ? 0f : x2s < -1.5f ? -1.5f : x2s > 1.5f ? 1.5f : x2s;
				float nextX0sb = (midB <= 0f ? -midB : midB) < 1e-8 ? 0f : midB < -1.5f ? -1.5f : midB > 1.5f ? 1.5f : midB;
				x1sb = (x0sb <= 0f ? -x0sb : x0sb) < 1e-8 ? 0f : x0sb < -1.5f ? -1.5f : x0sb > 1.5f ? 1.5f : x0sb;
				float nextX2sb = (outB <= 0f ? -outB : outB) < 1e-8 ? 0f : outB < -1.5f ? -1.5f : outB > 1.5f ? 1.5f : outB;
				y0sb = (x2sb <= 0f ? -x2sb : x2sb) < 1e-8 ? 0f : x2sb < -1.5f ? -1.5f : x2sb > 1.5f ? 1.5f : x2sb;
				
				right[a] = outB <= -1.25f ? -0.984375f
						: outB >= 1.25f ? 0.984375f : outB != outB ? 0f : 1.1f * outB - outB * (0.2f * outB * outB);
				
				x0 = nextX0;
				x2 = nextX2;
				x0b = nextX0b;
				x2b = nextX2b;
				x0s = nextX0s;
				x2s = nextX2s;
				x0sb = nextX0sb;
				x2sb = nextX2sb;
			}
			
			coefA0 = a0;
			coefA1 = a1;
			coefNorm = norm;
			coefA2 = a2;
			coefB1 = b1;
			prevIn1 = x0;
			prevIn2 = x1;
			prevOut3 = x2;
			state1 = y0;
			state7 = x0s;
			state8 = x1s;
			state11 = x2s;
			state12 = y0s;
			state2 = x0b;
			state3 = x1b;
			state4 = x2b;
			state5 = y0b;
			state13 = x0sb;
			state14 = x1sb;
			state15 = x2sb;
			state16 = y0sb;
			
			break;
		}
		case 6:
		{
			// Four-Pole High Pass: two cascaded two-pole sections
			float invRate = invSampleRate;
			float a0 = coefA0, a1 = coefA1, norm = coefNorm, a2 = coefA2, b1 = coefB1;
			float x0 = prevIn1, x1 = prevIn2, x2 = prevOut3, y0 = state1;
			float x0s = state7, x1s = state8, x2s = state11, y0s = state12;
			float x0b = state2, x1b = state3, x2b = state4, y0b = state5;
			float x0sb = state13, x1sb = state14, x2sb = state15, y0sb = state16;
			
			for(int a = 0; a < finalFreq; a++)
			{
				boolean block = (a & BLOCK_MASK) == 0;
				
				if(block && updateModulation(a, sources, voices)
						|| configDirty || dirty)
				{
					float m = (freqLock ? computeFrequency(block,
							a, sources, voices, freqBuffer, freq)
							: targetFreq) * gainB;
					
					m = m < 80f ? 80f : m > 14000f ? 14000f : m;
					
					float n = ampLock ? computeAmount(block,
							a, sources, voices, ampBuffer, freq, 0.5f)
							: amount;
					
					if(n < 0f)
						n = 0f;
					
					else if(n > 1f)
						n = 1f;
					
					// Same 0.8 resonance scaling as the four-pole low pass.
					float res = 0.8f * n;
					float c = m * invRate;
						
					if(c > 0.45f)
						c = 0.45f;

					else if(c < 0.0001f)
						c = 0.0001f;
					
					c = c < 0.05f
							? c * (float) Math.PI
							: tanTable[(int) (c * 4096 + 0.5f)];
					
					float d = c * c,
					e = SQRT_2 - (float) fastPow(res, 0.5) * SQRT_2_ADJ;

					norm = 1f / (1f + e * c + d);
					a1 = -2f * norm;
					a2 = 2f * norm * (d - 1f);
					b1 = (1f - c * e + d) * norm;
					a0 = norm;
					dirty = configDirty;
				}
				
				float inA = left[a];
				// Cascaded as in mode 5, using the high pass coefficients.
				float midA = a0 * inA + a1 * x0 + norm * x1 - a2 * x2 - b1 * y0;
				float outA = a0 * midA + a1 * x0b + norm * x1b - a2 * x2b - b1 * y0b;
				
				float nextX0 = (inA <= 0f ? -inA : inA) < 1e-8 ? 0f : inA < -1.5f ? -1.5f : inA > 1.5f ? 1.5f : inA;
				x1 = (x0 <= 0f ? -x0 : x0) < 1e-8 ? 0f : x0 < -1.5f ? -1.5f : x0 > 1.5f ? 1.5f : x0;
				float nextX2 = (midA <= 0f ? -midA : midA) < 1e-8 ? 0f : midA < -1.5f ? -1.5f : midA > 1.5f ? 1.5f : midA;
				y0 = (x2 <= 0f ? -x2 : x2) < 1e-8 ? 0f : x2 < -1.5f ? -1.5f : x2 > 1.5f ? 1.5f : x2;
				float nextX0b = (midA <= 0f ? -midA : midA) < 1e-8 ? 0f : midA < -1.5f ? -1.5f : midA > 1.5f ? 1.5f : midA;
				x1b = (x0b <= 0f ? -x0b : x0b) < 1e-8 ? 0f : x0b < -1.5f ? -1.5f : x0b > 1.5f ? 1.5f : x0b;
				float nextX2b = (outA <= 0f ? -outA : outA) < 1e-8 ? 0f : outA < -1.5f ? -1.5f : outA > 1.5f ? 1.5f : outA;
				y0b = (x2b <= 0f ? -x2b : x2b) < 1e-8 ? 0f : x2b < -1.5f ? -1.5f : x2b > 1.5f ? 1.5f : x2b;
				
				left[a] = outA <= -1.25f ? -0.984375f
						: outA >= 1.25f ? 0.984375f : outA != outA ? 0f : 1.1f * outA - 0.2f * outA * outA * outA;
				
				float inB = right[a];
				float midB = a0 * inB + a1 * x0s + norm * x1s - a2 * x2s - b1 * y0s;
				float outB = a0 * midB + a1 * x0sb + norm * x1sb - a2 * x2sb - b1 * y0sb;
				
				float nextX0s = (inB <= 0f ? -inB : inB) < 1e-8 ? 0f : inB < -1.5f ? -1.5f : inB > 1.5f ? 1.5f : inB;
				x1s = (x0s <= 0f ? -x0s : x0s) < 1e-8 ? 0f : x0s < -1.5f ? -1.5f : x0s > 1.5f ? 1.5f : x0s;
				float nextX2s = (midB <= 0f ? -midB : midB) < 1e-8 ? 0f : midB < -1.5f ? -1.5f : midB > 1.5f ? 1.5f : midB;
				y0s = (x2s <= 0f ? -x2s : x2s) < 1e-8 ? 0f : x2s < -1.5f ? -1.5f : x2s > 1.5f ? 1.5f : x2s;
				float nextX0sb = (midB <= 0f ? -midB : midB) < 1e-8 ? 0f : midB < -1.5f ? -1.5f : midB > 1.5f ? 1.5f : midB;
				x1sb = (x0sb <= 0f ? -x0sb : x0sb) < 1e-8 ? 0f : x0sb < -1.5f ? -1.5f : x0sb > 1.5f ? 1.5f : x0sb;
				float nextX2sb = (outB <= 0f ? -outB : outB) < 1e-8 ? 0f : outB < -1.5f ? -1.5f : outB > 1.5f ? 1.5f : outB;
				y0sb = (x2sb <= 0f ? -x2sb : x2sb) < 1e-8 ? 0f : x2sb < -1.5f ? -1.5f : x2sb > 1.5f ? 1.5f : x2sb;
				
				right[a] = outB <= -1.25f ? -0.984375f
						: outB >= 1.25f ? 0.984375f : outB != outB ? 0f : 1.1f * outB - outB * (0.2f * outB * outB);
				
				x0 = nextX0;
				x2 = nextX2;
				x0b = nextX0b;
				x2b = nextX2b;
				x0s = nextX0s;
				x2s = nextX2s;
				x0sb = nextX0sb;
				x2sb = nextX2sb;
			}
			
			coefA0 = a0;
			coefA1 = a1;
			coefNorm = norm;
			coefA2 = a2;
			coefB1 = b1;
			prevIn1 = x0;
			prevIn2 = x1;
			prevOut3 = x2;
			state1 = y0;
			state7 = x0s;
			state8 = x1s;
			state11 = x2s;
			state12 = y0s;
			state2 = x0b;
			state3 = x1b;
			state4 = x2b;
			state5 = y0b;
			state13 = x0sb;
			state14 = x1sb;
			state15 = x2sb;
			state16 = y0sb;
			
			break;
		}
		case 7:
		{
			// Four-stage ladder low pass with output feedback
			float invRate = invHalfRate;
			int rate = sampleRate;
			float feedback = state17, cutoff = state18, pole = state19;
			float s0 = prevU, s1 = prevIn1, s2 = prevIn2, s3 = prevOut1, s4 = prevOut2;
			float s0s = state6, s1s = state7, s2s = state8, s3s = state9, s4s = state10;
			
			for(int a = 0; a < finalFreq; a++)
			{
				boolean block = (a & BLOCK_MASK) == 0;
				
				// Drive uses the amount field rather than the amount-buffer value. It is scaled by
				// 0.84 below 22050 Hz and 0.89 otherwise, and sets the output gain 1 + 4·drive.
				float drive = amount * (rate < 22050 ? 0.84f : 0.89f);
				
				if(block && updateModulation(a, sources, voices)
						|| configDirty || dirty)
				{
					float m = (freqLock ? computeFrequency(block,
							a, sources, voices, freqBuffer, freq)
							: targetFreq) * gainB;
					
					// This mode floors the cutoff at 20 Hz instead of 80.
					m = m < 20f ? 20f : m > 14000f ? 14000f : m;
					
					float n = ampLock ? computeAmount(block,
							a, sources, voices, ampBuffer, freq, 0.25f)
							: amount;
					
					n = (n < 0f ? 0f : n > 1f ? 1f : n) * (rate < 22050 ? 0.84f : 0.89f);
					
					// The cap equals c for 14000 Hz at 44100 Hz, so it acts only at lower sample
					// rates.
					float c = m * invRate;
					
					if(c > 0.63492066f)
						c = 0.63492066f;
					
					// Example c = 0.5: d 0.5, cutoff 0.7, pole 0.4, feedback 1.475 × n.
					float d = 1f - c;
					cutoff = 0.8f * c * d + c;
					pole = cutoff + cutoff - 1f;
					feedback = n * ((d * (5.6f * d) + (1f - d)) * (0.5f * d) + 1f);
					dirty = configDirty;
				}
				
				// Subtracts the previous shaped ladder output, weighted by feedback.
				float inA = left[a] - feedback * s4;
				// Each stage computes (input + previous input)·cutoff − previous output·pole. s0
				// holds the previous ladder input and s1..s4 the previous stage outputs.
				float p1 = (inA + s0) * cutoff - s1 * pole;
				float p2 = (p1 + s1) * cutoff - s2 * pole;
				float p3 = (p2 + s2) * cutoff - s3 * pole;
				float p4 = (p3 + s3) * cutoff - s4 * pole;
				// Cubic shaping x − x³/6 of the last stage; s4 stores the shaped value for the
				// feedback path.
				float outA = p4 - p4 * p4 * p4 * 0.166667f;
				
				// Ladder state is flushed below 1e-8 only, without the ±1.5 limit used in the
				// two-pole modes.
				s0 = (inA <= 0f ? -inA : inA) < 1e-8 ? 0f : inA;
				s1 = (p1 <= 0f ? -p1 : p1) < 1e-8 ? 0f : p1;
				s2 = (p2 <= 0f ? -p2 : p2) < 1e-8 ? 0f : p2;
				s3 = (p3 <= 0f ? -p3 : p3) < 1e-8 ? 0f : p3;
				s4 = (outA <= 0f ? -outA : outA) < 1e-8 ? 0f : outA;
				
				// Output gain 1 + 4·drive, followed by the shared soft clip.
				float gainedA = (1f + 4f * drive) * outA;
				left[a] = gainedA <= -1.25f ? -0.984375f
						: gainedA >= 1.25f ? 0.984375f : gainedA != gainedA ? 0f : 1.1f * gainedA - gainedA * (0.2f * gainedA * gainedA);
				
				float inB = right[a] - feedback * s4s;
				float q1 = (inB + s0s) * cutoff - s1s * pole;
				float q2 = (q1 + s1s) * cutoff - s2s * pole;
				float q3 = (q2 + s2s) * cutoff - s3s * pole;
				float q4 = (q3 + s3s) * cutoff - s4s * pole;
				float outB = q4 - q4 * q4 * q4 * 0.166667f;
				
				s0s = (inB <= 0f ? -inB : inB) < 1e-8 ? 0f : inB;
				s1s = (q1 <= 0f ? -q1 : q1) < 1e-8 ? 0f : q1;
				s2s = (q2 <= 0f ? -q2 : q2) < 1e-8 ? 0f : q2;
				s3s = (q3 <= 0f ? -q3 : q3) < 1e-8 ? 0f : q3;
				s4s = (outB <= 0f ? -outB : outB) < 1e-8 ? 0f : outB;
				
				float gainedB = (1f + 4f * drive) * outB;
				right[a] = gainedB <= -1.25f ? -0.984375f
						: gainedB >= 1.25f ? 0.984375f : gainedB != gainedB ? 0f : 1.1f * gainedB - gainedB * (0.2f * gainedB * gainedB);
			}
			
			// feedback, cutoff and pole persist in state17–19 because they are recomputed only
			// when something changes.
			state17 = feedback;
			state18 = cutoff;
			state19 = pole;
			prevU = s0;
			prevIn1 = s1;
			prevIn2 = s2;
			prevOut1 = s3;
			prevOut2 = s4;
			state6 = s0s;
			state7 = s1s;
			state8 = s2s;
			state9 = s3s;
			state10 = s4s;
			
			break;
		}
		case 8:
		{
			// Four-stage ladder; outputs the input minus the ladder output
			float invRate = invHalfRate;
			int rate = sampleRate;
			float feedback = state17, cutoff = state18, pole = state19;
			float s0 = prevU, s1 = prevIn1, s2 = prevIn2, s3 = prevOut1, s4 = prevOut2;
			float s0s = state6, s1s = state7, s2s = state8, s3s = state9, s4s = state10;
			
			for(int a = 0; a < finalFreq; a++)
			{
				boolean block = (a & BLOCK_MASK) == 0;
				
				// In this mode the drive scale is 0.92 at 22050 Hz and above.
				float drive = amount * (rate < 22050 ? 0.84f : 0.92f);
				
				if(block && updateModulation(a, sources, voices)
						|| configDirty || dirty)
				{
					float m = (freqLock ? computeFrequency(block,
							a, sources, voices, freqBuffer, freq)
							: targetFreq) * gainB;
					
					m = m < 80f ? 80f : m > 14000f ? 14000f : m;
					
					float n = ampLock ? computeAmount(block,
							a, sources, voices, ampBuffer, freq, 0.25f)
							: amount;
					
					n = (n < 0f ? 0f : n > 1f ? 1f : n) * (rate < 22050 ? 0.84f : 0.92f);
					
					float c = m * invRate;
					
					if(c > 0.63492066f)
						c = 0.63492066f;
					
					float d = 1f - c;
					cutoff = 0.8f * c * d + c;
					pole = cutoff + cutoff - 1f;
					feedback = n * ((d * (5.6f * d) + (1f - d)) * (0.5f * d) + 1f);
					dirty = configDirty;
				}
				
				float inA = left[a] - feedback * s4;
				float p1 = (inA + s0) * cutoff - s1 * pole;
				float p2 = (p1 + s1) * cutoff - s2 * pole;
				float p3 = (p2 + s2) * cutoff - s3 * pole;
				float p4 = (p3 + s3) * cutoff - s4 * pole;
				// Drive deepens the cubic term, from x³/6 at drive 0 to about 0.47x³ at the
				// largest drive of 0.92.
				float outA = p4 - p4 * p4 * p4 * (0.166667f + 0.333333f * drive);
				
				s0 = (inA <= 0f ? -inA : inA) < 1e-8 ? 0f : inA;
				s1 = (p1 <= 0f ? -p1 : p1) < 1e-8 ? 0f : p1;
				s2 = (p2 <= 0f ? -p2 : p2) < 1e-8 ? 0f : p2;
				s3 = (p3 <= 0f ? -p3 : p3) < 1e-8 ? 0f : p3;
				s4 = (outA <= 0f ? -outA : outA) < 1e-8 ? 0f : outA;
				
				// inA already has the feedback subtracted. The difference is gained by 1 +
				// 2·drive.
				float diffA = (inA - outA) * (1f + 2f * drive);
				float shapedA;
				
				if(diffA <= -1.25f)
					shapedA = -0.984375f;
				
				else if(diffA >= 1.25f)
					shapedA = 0.984375f;
				
				else if(diffA != diffA)
					shapedA = 0f;
				
				else shapedA = 1.1f * diffA - diffA * (0.2f * diffA * diffA);
				
				if(shapedA > 1f)
					shapedA = 1f;
				
				else if(shapedA < -1f)
					shapedA = -1f;
				
				left[a] = shapedA;
				
				float inB = right[a] - feedback * s4s;
				float q1 = (inB + s0s) * cutoff - s1s * pole;
				float q2 = (q1 + s1s) * cutoff - s2s * pole;
				float q3 = (q2 + s2s) * cutoff - s3s * pole;
				float q4 = (q3 + s3s) * cutoff - s4s * pole;
				float outB = q4 - q4 * q4 * q4 * (0.166667f + 0.333333f * drive);
				
				s0s = (inB <= 0f ? -inB : inB) < 1e-8 ? 0f : inB;
				s1s = (q1 <= 0f ? -q1 : q1) < 1e-8 ? 0f : q1;
				s2s = (q2 <= 0f ? -q2 : q2) < 1e-8 ? 0f : q2;
				s3s = (q3 <= 0f ? -q3 : q3) < 1e-8 ? 0f : q3;
				s4s = (outB <= 0f ? -outB : outB) < 1e-8 ? 0f : outB;
				
				float diffB = (inB - outB) * (1f + 2f * drive);
				float shapedB;
				
				if(diffB <= -1.25f)
					shapedB = -0.984375f;
				
				else if(diffB >= 1.25f)
					shapedB = 0.984375f;
				
				else if(diffB != diffB)
					shapedB = 0f;
				
				else shapedB = 1.1f * diffB - diffB * (0.2f * diffB * diffB);
				
				if(shapedB > 1f)
					shapedB = 1f;
				
				else if(shapedB < -1f)
					shapedB = -1f;
				
				right[a] = shapedB;
			}
			
			state17 = feedback;
			state18 = cutoff;
			state19 = pole;
			prevU = s0;
			prevIn1 = s1;
			prevIn2 = s2;
			prevOut1 = s3;
			prevOut2 = s4;
			state6 = s0s;
			state7 = s1s;
			state8 = s2s;
			state9 = s3s;
			state10 = s4s;
			
			break;
		}
		default:
			break;
		}

		this.dirty = dirty;
	}

	public String formatFrequency(int value)
	{
		// Truncates the Hz value, so 2749.9 shows as 2749Hz.
		return String.valueOf((int) frequencyForIndex(value)) + "Hz";
	}
	
	float frequencyForIndex(int index)
	{
		// An index of 0..100 reads freqCurve in steps of 10, the same scale updateModulation uses
		// with its ×10.
		return 1F + freqCurve[index * 10] * 13999F;
	}

	public void setFrequencyIndex(int value)
	{
		// Skips equal values. Otherwise it resets lastFreq and targetFreq directly, so the change
		// applies even before the next modulation update.
		if(value != freqIndex)
		{
			freqIndex = value;
			lastFreq = freqIndex;
			baseFreq = frequencyForIndex(value);
			targetFreq = baseFreq;
			
			dirty = true;
		}
	}

	private void setInvGain(float gain)
	{
		invGainScale = 1f / gain;
	}

	public void setGain(float value)
	{
		// Example after setup with gain 2: setGain(1) gives 0.5. gainB is replaced at the next
		// block sample by gainA times any gain modulation.
		gainA = gainB = invGainScale * value;
		dirty = true;
	}
	
	public void resetGain()
	{
		gainB = 1f;
		gainA = 1f;
		dirty = true;
	}
	
	public String formatAmount(int value)
	{
		String outputString;
		
		switch(filterType)
		{
		case 3:
		case 4:
			
			// Band modes show 100 − value, since in those modes a larger amount gives a narrower
			// band.
			outputString = String.valueOf(100 - value);
			break;
		
		default:
			
			outputString = String.valueOf(value);
			break;
		}
		
		return outputString;
	}
	
	public void setAmountIndex(int value)
	{
		if(value != amountIndex)
		{
			amountIndex = value;
			// Example value 35 sets amount and baseAmount to 0.35. Routed amount modulation
			// restarts from it at the next block sample.
			amount = baseAmount = value / 100f;
			dirty = true;
		}
	}

	public void setFilterType(int type)
	{
		// Takes effect at the next process call, and dirty forces a rebuild at its first sample.
		// History fields shared with the previous mode are not cleared.
		filterType = type;
		
		dirty = true;
	}
}

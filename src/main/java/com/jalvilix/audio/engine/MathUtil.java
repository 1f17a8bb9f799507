package com.jalvilix.audio.engine;

import com.jalvilix.audio.math.FilterTables;

/**
 * Math and note helpers: fast table based logarithm, exponential and power functions, and
 * conversions between note codes, note names, frequencies and cents.
 */
public final class MathUtil
{
    /** Smallest double greater than PI */
    public static final double PI_NEXT = Math.nextUp(Math.PI);
	
    /** Bit representation of two raised to the power 52 */
    private static final double TWO_POW_52 = Double.longBitsToDouble(0x4330000000000000L);
	
    /** Bit representation of two raised to the power <strong>negative</strong> 54 */
    private static final double UNDERFLOW_SCALE = Double.longBitsToDouble(0x3c90000000000000L);
	
    /** Bit representation of the lowest double value that is <strong>not</strong> a subnormal: 2^-1022 */
    private static final double SUBNORMAL_LIMIT = Double.longBitsToDouble(0x0010000000000000L);
	
    /** Natural logarithm of two */
    private static final double LN_2 = StrictMath.log(2);
	
    /** Numbers greater than this constant cannot be represented by an exponential function */
    private static final double EXP_MAX =
        Double.longBitsToDouble(4649454530587146735L);

    /** Numbers below this constant cannot be represented by an exponential function */
    private static final double EXP_MIN =
        Double.longBitsToDouble(-4573606559926636463L);

    /**
     * Indexed by the integer part of a non-negative fastExp argument.
     */
    private static final double[] EXP_POS_TABLE = FilterTables.expPositive;
    
    /**
     * Indexed by the negated integer part of a negative fastExp argument.
     */
    private static final double[] EXP_NEG_TABLE = FilterTables.expNegative;
    
    /**
     * Indexed by 1024 plus the signed 1/1024 step of the fraction, so entries 1 to 2047 are read.
     */
    private static final double[] EXP_FRAC_TABLE = FilterTables.expFraction;

    /** Two raised to the power 52, divided by the natural logarithm of two */
    private static final double LOG_SCALE = Math.pow(0x10, 13)/LN_2;
	
    private static final double BIAS_SCALED = 1023 * TWO_POW_52;
    
    private static final double LOG_TABLE_SIZE = Math.ceil((StrictMath.log(LN_2 + 0.7357588823428847) -
        LN_2 - StrictMath.log(LN_2))*LOG_SCALE);
	
    private static final double[] LOG_OFFSET_TABLE = FilterTables.logTable;
    
    private static final double[] LOG_RECIP_TABLE = FilterTables.reciprocalTable;
    
    private static final double[] LOG_POW_TABLE = FilterTables.pow2Table;

    /**
     * Get an approximation of the Naturao log for a double
     * 
     * @param argd the single argument
     * @return a double approximation of the natural log
     */
    public static double naturalLog(double argd)
    {
	if (argd > 0)
	{
	    if (argd == Double.POSITIVE_INFINITY)
	    {
		return Double.POSITIVE_INFINITY;
	    }
			
	    double scale;

	    if (argd > 0.95)
	    {
		// Between 0.95 and 1.14 the value f=(x-1)/(x+1) stays below about 0.066 in size, so this
		// odd series converges fast.
		if (argd < 1.14) // series expansion close to one
		{
		    final double fraction = (argd - 1)/(1 + argd);
		    final double bisector = fraction*fraction;
		    // Nested form of 2f + 2f^3/3 + 2f^5/5 + 2f^7/7 + 2f^9/9 + 2f^11/11.
		    return fraction*(bisector*(0.6666666666666666 + (0.4 +
			    (0.2857142857142857 + (0.2222222222222222 +
				    0.18181818181818182*bisector)*bisector)*bisector)*bisector)
			    + 2);
		}
		scale = 0;
	    }
	    else if (argd < SUBNORMAL_LIMIT)
	    {
		// lift subnormals into the normal range
		scale = -52*LN_2;
		// The value becomes normal; the -52 ln 2 held in scale takes the lift back out.
		argd *= TWO_POW_52;
	    }
	    else
	    {
		scale = 0;
	    }
			
	    int highBits = (int) (Double.doubleToRawLongBits(argd) >> 32); // get top 32 bits
	    // assuming the leading sign bit is zero, skipping 20 bits will
	    // reduce a 32 bit number to the 12 bits of the exponent
	    int exponent = (highBits >> 20) - 1023;
	    // clear the sign and exponent bits, keeping the top 12 mantissa bits
	    int mantissa = highBits << 12 >>> 20;
			
	    // After the subnormal lift the exponent lies in -1022..1023, so this index stays within
	    // 51..2096.
	    double scaled = argd*LOG_POW_TABLE[-exponent + 1074];
	    double reduced = scaled*LOG_RECIP_TABLE[mantissa] - 1;

	    // Exponent times ln 2, plus the offset for the bucket, plus a cubic Taylor term of
	    // ln(1+reduced).
	    return scale + exponent*LN_2 +
		(LOG_OFFSET_TABLE[mantissa] + reduced *
			(1 - reduced *
				(0.5 - reduced*0.3333333333333333)));
	}
	else if (argd == 0)
	{
	    // Both 0.0 and -0.0 reach here.
	    return Double.NEGATIVE_INFINITY;
	}

	// Negative input and NaN both end here, since every comparison with NaN is false.
	return Double.NaN;
    }

    /**
     * Raises e (2.7182818) to the given power.
     * Results underflow to zero for large negatives and overflow to infinity for large positives.
     * 
     * @param argd power of e
     * @return a double approximation of e^argd
     */
    public static double fastExp(double argd)
    {
        final double EXP_FRAC_MAX = 1024.0;
        final int fracTableOffset = 1024;
        
	if (argd >= 0)
	{
	    if (argd > EXP_MAX)
	    {
		return Double.POSITIVE_INFINITY;
	    }
	
		// Truncation floors a non-negative value, so exponent is the integer part and fracIdx
		// keeps the low ten bits. Example 2.5: 2560 gives exponent 2, fracIdx 512, fraction 0.
		int fracIdx = (int) (EXP_FRAC_MAX*argd);
		int exponent = fracIdx >> 10;
		
	    fracIdx = fracIdx - (exponent << 10);
	    // The remainder is below 1/1024 and feeds a fourth-order Taylor series of e^fraction.
	    double fraction = argd - exponent - fracIdx*(1.0/EXP_FRAC_MAX);
	    double taylor = EXP_FRAC_TABLE[fracTableOffset + fracIdx] *
		    (fraction*(1 + (0.5 +
			    (0.16666666666666666 +
			    0.041666666666666664*fraction)*fraction)*fraction) + 1) *
		    EXP_POS_TABLE[exponent];
	    return taylor;
	}
	else if (argd >= EXP_MIN)
	{
	    // Rounding toward zero makes exponent the ceiling, so fracIdx runs -1023..0. Example -2.5:
	    // -2560 gives exponent -2, fracIdx -512, fraction 0.
	    int fracIdx = -(int)(-(EXP_FRAC_MAX*argd));
		int exponent = -(-fracIdx >> 10);
	    fracIdx = fracIdx - (exponent << 10);
	    double fraction = argd - exponent - fracIdx*(1.0/EXP_FRAC_MAX);
	    double taylor = EXP_FRAC_TABLE[fracTableOffset + fracIdx] *
		    (fraction*(1 + (0.5 +
			    (0.16666666666666666 +
			    0.041666666666666664*fraction)*fraction)*fraction) + 1) *
		    EXP_NEG_TABLE[-exponent];
	    if (exponent >= -705)
	    {
	        return taylor;
	    }
	    return taylor*UNDERFLOW_SCALE;
	}
	else if (argd < EXP_MIN)
	{
	    return 0;
	}
	else
	{
	    // Only NaN gets here, as it fails every comparison above.
	    return Double.NaN;
	}
    }


    /**
     * Raises the base number to the given exponent.
     * 
     * @param base number to raise
     * @param exponent power to raise the base by
     * @return resulting number
     */
    public static double power(double base, double exponent)
    {
	// Checked first, so any base, even NaN, to the power zero gives 1.
	if (exponent == 0)
	{
	    return 1;
	}
	else if (exponent == 1)
	{
	    return base;
	}
	else if (base > 0)
	{
	    return fastExp(naturalLog(base)*exponent);
	}
	else
	{
		int sign;
		
		// From 2^53 up every double is an even integer, and infinite exponents land here too, so
		// the sign is positive.
		if ((exponent <= 0 ? -exponent : exponent) >= 2*TWO_POW_52)
		{
			sign = 1;
		}
		else if ((exponent <= 0 ? -exponent : exponent) <= Integer.MAX_VALUE)
		{
			final int castExp = (int) exponent;
			if (exponent == castExp)
			{
				if ((castExp & 1) == 0)
				{
				    sign = 1;
				}
				else
				{
					sign = -1;
				}
			}
			else
			{
				sign = 0;
			}
		}
		else
		{
			// Larger finite exponents need a long cast; a NaN exponent also lands here, failing
			// both magnitude tests.
			final long castExp = (long) exponent;
			if (exponent == castExp)
			{
				if ((castExp & 1) == 0)
				{
				    sign = 1;
				}
				else
				{
					sign = -1;
				}
			}
			else if (exponent != exponent)
			{
				return Double.NaN;
			}
			else
			{
				sign = 0;
			}
		}
		
		if (base == 0)
		{
			if (exponent < 0)
			{
				if (sign < 0)
				{
				    // Dividing by the zero keeps its sign: -0.0 gives negative infinity, 0.0
				    // positive infinity.
				    return 1/base;
				}
				else
				{
					return Double.POSITIVE_INFINITY;
				}
			}
			else if (sign >= 0)
			{
				return 0;
			}
		}
		else if (base == Double.NEGATIVE_INFINITY)
		{
			if (sign < 0)
			{
				if (exponent < 0)
				{
				    return -0.0;
				}
				else
				{
					return Double.NEGATIVE_INFINITY;
				}
			}
			else if (exponent < 0)
			{
				return 0;
			}
			else
			{
				return Double.POSITIVE_INFINITY;
			}
		}
		else if (sign != 0)
		{
			// The magnitude comes from -base and the parity sets the sign, e.g. (-2)^3 gives -8.
			return sign*fastExp(naturalLog(-base)*exponent);
		}
		else
		{
			// A negative base with a non-integer exponent has no real result.
			return Double.NaN;
		}

		// Reached only for a zero base with an odd positive exponent; returning base keeps the
		// sign of -0.0.
		return base;
	}
    }

    /**
     * Eleven octave rows of twelve notes from C; the last row stops at G, covering codes 0..127.
     * Row 5 index 9 is 440 Hz, code 69.
     */
    private static final float[][] NOTE_FREQUENCIES =
    {{8.175799f, 8.661957f, 9.177024f, 9.722718f,
	    10.300861f, 10.913383f, 11.5623255f, 12.249857f,
	    12.9782715f, 13.75f, 14.567617f, 15.433853f},
	    {16.351599f, 17.323914f, 18.354048f,
		    19.445436f, 20.601723f, 21.826765f, 23.124651f,
		    24.499714f, 25.956543f, 27.5f, 29.135235f,
		    30.867706f},
		    {32.703197f, 34.647827f, 36.708096f,
			    38.890873f, 41.203445f, 43.653530f, 46.249302f,
			    48.999428f, 51.913086f, 55f, 58.270470f,
			    61.735413f},
			    {65.406395f, 69.295654f,
				    73.416190f, 77.781746f, 82.406890f,
				    87.307060f, 92.498604f, 97.998856f,
				    103.826170f, 110f, 116.540940f,
				    123.470825f},
				    {130.81279f, 138.59131f, 146.83238f,
					    155.56349f, 164.81378f, 174.61412f,
					    184.99721f, 195.99771f, 207.65234f,
					    220f, 233.08188f, 246.94165f},
					    {261.62558f, 277.18262f, 293.66476f,
						    311.12698f, 329.62756f, 349.22824f,
						    369.99442f, 391.99542f, 415.30470f,
						    440f, 466.16376f, 493.88330f},
						    {523.25116f, 554.36523f, 587.32950f,
							    622.25397f, 659.25510f, 698.45650f,
							    739.98883f, 783.99084f, 830.60940f,
							    880.0f, 932.32750f, 987.76660f},
							    {1046.5023f, 1108.7305f, 1174.6590f,
								    1244.5079f, 1318.5103f, 1396.9130f,
								    1479.9777f, 1567.9817f, 1661.2188f,
								    1760f, 1864.6550f, 1975.5332f},
								    {2093.0046f, 2217.4610f, 2349.3180f,
									    2489.0159f, 2637.0205f, 2793.8260f,
									    2959.9553f, 3135.9634f, 3322.4375f,
									    3520f, 3729.3100f, 3951.0664f},
									    {4186.0093f, 4434.9220f, 4698.6360f,
										    4978.0317f, 5274.0410f, 5587.6520f,
										    5919.9106f, 6271.927f, 6644.8750f,
										    7040f, 7458.6200f, 7902.1330f},
										    {8372.0190f, 8869.8440f, 9397.2720f,
											    9956.0630f, 10548.082f, 11175.304f,
											    11839.821f, 12543.854f}};

    /** Number of octaves in the frequency table */
    public static final int OCTAVE_COUNT = NOTE_FREQUENCIES.length;
	
    private static final int LAST_OCTAVE_INDEX = OCTAVE_COUNT - 1;

    public static final float MIN_NOTE_FREQUENCY = NOTE_FREQUENCIES[0][0];
	
    /**
     * The C of the last row (code 120), not the highest entry; FREQ_CEILING holds code 127.
     */
    public static final float MAX_NOTE_FREQUENCY = NOTE_FREQUENCIES[LAST_OCTAVE_INDEX][0];

    /**
     * Must stay after NOTE_FREQUENCIES and LAST_OCTAVE_INDEX, which noteFrequency reads during
     * static initialisation. Code 60 gives 261.62558.
     */
    public static final float MIDDLE_C = noteFrequency(60);

    private static final float FREQ_FLOOR = NOTE_FREQUENCIES[0][0];

    private static final float FREQ_CEILING =
	    NOTE_FREQUENCIES[LAST_OCTAVE_INDEX][7];
    
    static final String[] NOTE_NAMES =
    {
	"C", "C#", "D", "D#", "E", "F",
	"F#", "G", "G#", "A", "A#", "B"
    };
	
    /** Frequency ratio of one equally tempered semitone */
    public static final double SEMITONE_RATIO = StrictMath.pow(2, 1d/12);
	
    public static final double LOG_SEMITONE = StrictMath.log(SEMITONE_RATIO);
    
    /**
     * Get the frequency for a given note code
     * 
     * @param code note integer.
     * @return frequency for a note code
     */
    public static float noteFrequency(final int code)
    {
	// The remainder is negative for negative codes; moving it into 0..11 makes the division below
	// a floor division. Example -1: note 11, octave -1.
	int note = code % 12;

	if (note < 0)
	{
	    note += 12;
	}
	
	int octave = (code - note)/12;
	
	if (octave < 0)
	{
	    return FREQ_FLOOR;
	}
	else if  (octave > LAST_OCTAVE_INDEX
		|| octave == LAST_OCTAVE_INDEX && note > 7)
	{
	    // Codes past 127 (octave 10, note 7) clamp to the top entry.
	    return FREQ_CEILING;
	}
	
	return NOTE_FREQUENCIES[octave][note];
    }

    /**
     * Get the frequency for an octave and a note
     * 
     * @param octave octave number
     * @param note note of the octave
     * @return float representation of the note frequency
     */
    public static float octaveNoteFrequency(int octave, int note)
    {
	// Only one borrow is made, so note is taken to lie within -12..11.
	if (note < 0)
	{
	    note += 12;
	    octave--;
	}
	
	if (octave < 0)
	{
	    return FREQ_FLOOR;
	}
	else if (octave > LAST_OCTAVE_INDEX
		|| octave == LAST_OCTAVE_INDEX && note > 7)
	{
	    return FREQ_CEILING;
	}

	return NOTE_FREQUENCIES[octave][note];
    }

    /**
     * Get the standard note name with octave.
     * 
     * @param code note integer.
     * @return the standard name of a specified note.
     */
    public static String noteName(final int code)
    {
	int note = code % 12;
	
	// Octaves are numbered from -1, so code 60 is C4 and code 0 is C-1.
	int octave = (code - note)/12 - 1;
	return NOTE_NAMES[note] + octave;
    }

    /**
     * Convert the specified note name to a note code.
     * 
     * @param name note name
     * @return note code, or -1 if the name starts with no known note
     */
    public static int noteToMidi(final String name)
    {
	String temp = null;
	int note = -1;
	
	// Scanning downward tests each sharp before its natural, so C#4 is not read as C followed by
	// #4.
	for (int i = NOTE_NAMES.length - 1; i >= 0; i--)
	{
		// Matching ignores case, but the octave is parsed from the original name past the matched
		// length.
		if (name.toUpperCase().startsWith(temp = NOTE_NAMES[i]))
		{
		    note = i;
		    break;
		}
		
		temp = null;
	}

	if (note != -1)
	{
	    // Throws NumberFormatException when the rest is not an integer. Example A4: 12*5 + 9 = 69.
	    int octave = Integer.parseInt(name.
		    substring(temp.length()));
	    return 12*(octave + 1) + note;
	}

	return note;
    }

    /**
     * Convert a frequency in HZ to a note number rounded to 2 dp
     * 
     * @param frequency frequency in hertz
     * @return note number with fractional semitones
     */
    public static final float frequencyToNote(final float frequency)
    {
	// 12*log2(frequency/middle C) + 60; 440 Hz gives 69.
	float fnote = (float) (StrictMath.log(frequency/MIDDLE_C)/LOG_SEMITONE) +
	    60;
	// Adding 0.5 and truncating rounds to hundredths only for non-negative note values.
	return ((int)(100f * fnote + 0.5f))*0.01f;
    }

    /**
     * Convert a 100th of a semitone to a value pro rata the spread of semitone ratios.
     * If cents equals 100 the spread will be (equally tempered) semitone ratio.
     * 
     * @param cents number of cents (1/100th of semitone)
     * @return a ratio of a semitone cents
     */
    public static float centsToRatio(final int cents)
    { return (float) power(SEMITONE_RATIO, cents/100f); }

    /**
     * Converts a pitch ratio to a number of semitones i.e. a detune factor
     * 
     * @param ratio pitch ratio
     * @return float number of semitones
     */
    public static float ratioToSemitones(final float ratio)
    { return (float) (StrictMath.log(ratio)/LOG_SEMITONE); }
}

/*
 * Filters a stereo pair of float arrays in place with a second-order recurrence, acting as
 * lowpass, highpass or bandpass according to filterType. The setters only store the cutoff,
 * resonance, type or sample rate and raise coeffsDirty. process then rebuilds the coefficients
 * once, on its first sample, and runs each channel through the recurrence, a small-value flush and
 * a soft clip. Each channel's history stays in the z fields between calls. setSampleRate (which
 * also clears that history) has to run before process, because freqScale and nyquist stay 0 until
 * then and a zero freqScale makes the lowpass cotangent infinite.
 */
package com.jalvilix.audio.filter;

import com.jalvilix.time.NumberFormat2;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.FilterTables;
import com.jalvilix.audio.math.CurveMath;

public class ResonantFilter
{
	public	static	final	double	PI_NEXT				= Math.nextUp(Math.PI);
	private	static	final	double	TWO_POW_52			= 0x1.0p52D;
	private	static	final	double	TWO_POW_M54			= 0x1.0p-54D;
	private	static	final	double	MANTISSA_ONE		= 0x1.0p-1022D;
	private	static	final	double	LN2					= StrictMath.log(2.0);
	private	static	final	double	LOG_MAX_VALUE		= 0x1.62e42fefa39efp9D;
	private	static	final	double	LOG_MIN_VALUE		= -0x1.74910d52d3051p9D;
	private	static	final	double[]	EXP_HI			= FilterTables.expPositive;
	private	static	final	double[]	EXP_LO_POS		= FilterTables.expFraction;
	private	static	final	double[]	EXP_LO_NEG		= FilterTables.expNegative;
	private	static	final	double	INV_LN2_SCALED		= TWO_POW_52/LN2;
	private	static	final	double	EXPONENT_BIAS_SCALED	= 1023D*TWO_POW_52;
	// 0.7357588823428847 is 2/e
	private	static	final	double	LOG_BOUND_STEPS		= Math.ceil((StrictMath.log(LN2 + 0.7357588823428847) - LN2 - StrictMath.log(LN2))*INV_LN2_SCALED);
	private	static	final	double[]	LOG_X			= FilterTables.logTable;
	private	static	final	double[]	LOG_X_LOW		= FilterTables.pow2Table;
	private	static	final	double[]	LOG_X_INV		= FilterTables.reciprocalTable;

	public  static	final	float[]		tableA		= FilterTables.sinFloat;
	public  static	final	float[]		tableB		= FilterTables.sinhFloat;
	public  static	final	float[]		tableC		= FilterTables.cosFloat;
	public  static	final	float[]		tableD		= FilterTables.tanFloat;
	
	/**
	 * Read only at freqIndex * 10 in indexToFrequency, so each cutoff index steps ten entries
	 * through this curve.
	 */
	static	final	float 	freqTable[]	= CurveMath.linearTableHundredths;
	static	final	float	SQRT2 = (float)StrictMath.sqrt(2D);
	static	final	float	RESONANCE_LIMIT = SQRT2 - 0.05f;
	static	final	float	LN2_F = (float)StrictMath.log(2f);

	int 	sampleRate;
	/**
	 * Half the output rate, truncated to an int: 44100 gives 22050. Both setCutoff and
	 * indexToFrequency cap the cutoff here.
	 */
	int 	nyquist;

	/**
	 * Hz-to-normalised-frequency factor with the extra 0.957 scale: at 44100 Hz, 1000 Hz becomes
	 * 1000 * 0.957 / 44100 ≈ 0.0217 instead of 0.0227.
	 */
	float 	freqScale;
	float 	invHalfRate;

	float	coefB0;
	float	coefB1;
	float	coefB2;
	float	coefA1;
	float	coefA2;

	/**
	 * Set by every setter and by reset; process clears it only after recomputing the coefficients,
	 * which needs extent of at least 1.
	 */
	protected	boolean coeffsDirty;
	
	// previous input (z1In), input before that (z1Out), previous output (z2In), output before that (z2Out)
	float	z1InL,	z1OutL;
	float	z2InL,	z2OutL;

	float	z1InR,	z1OutR;
	float	z2InR,	z2OutR;

	private float	minFreq			= 1f;
	private float	maxFreq			= 14000f;
	private float	freqRange		= maxFreq - minFreq;
	/**
	 * Cutoff in Hz; process additionally clamps it to the range 80 Hz to maxFreq before use.
	 */
	float	cutoff					= maxFreq;
	
	private	float	minResonance	= 0.5f;
	private	float	maxResonance	= 10f;
	private	float	resonanceRange	= maxResonance - minResonance;
	private float	resonanceValue	= minResonance;
	// 1 = lowpass, 2 = highpass, 9 = bandpass
	private	int 	filterType		= 1;
	
	/**
	 * Computed once at field initialisation from the default cutoff and maxFreq (argument 100);
	 * the constructors change both values but never recompute it.
	 */
	private	int		cutoffIndex		= (int)CurveMath.lookupDbTable(cutoff * 100f / maxFreq);
	private int 	resonanceIndex	= 0;

	/**
	 * Cutoff starts at maxF and resonance at minRes. No ordering is checked, so a maxF below minF
	 * leaves freqRange negative.
	 */
	public	ResonantFilter(float minF, float maxF, float minRes, float maxRes)
	{
		minFreq			= minF;
		maxFreq			= maxF;
		freqRange		= maxFreq - minFreq;
		cutoff			= maxFreq;
		minResonance	= minRes;
		maxResonance	= maxRes;
		resonanceRange	= maxResonance - minResonance;
		resonanceValue	= minResonance;
	}

	public	ResonantFilter()
	{
		this(1f, 14000f);
	}

	public	ResonantFilter(float minF, float maxF)
	{
		this(minF, maxF, 0.5f, 10f);
	}

	/**
	 * Zeroes both channels' history and forces a coefficient rebuild on the next process call.
	 */
	public void reset()
	{
		coeffsDirty = true;

		z2OutL = z2InL = z1OutL = z1InL = 0f;
		z2OutR = z2InR = z1OutR = z1InR = 0f;
	}

	/**
	 * At 44100 Hz this gives nyquist 22050, freqScale ≈ 2.170e-5 and invHalfRate = 1/22050.
	 */
	public void setSampleRate(AudioStreamer streamer)
	{
		sampleRate		= streamer.getOutputRate();
		nyquist			= (int)(0.5f * sampleRate);
		freqScale		= (1f / (float)sampleRate) * 0.957f;
		invHalfRate		= 1f / (0.5f * sampleRate);
	
		reset();
	}

	/**
	 * Left and right are data[0] and data[1], processed from index 0 to extent - 1. With add,
	 * amount times the filtered sample is added to the input already in the array; without it, the
	 * array is overwritten and amount is ignored.
	 */
	public	void	process(float[][] data, int extent, boolean add, final float amount)
	{
		// Fields are copied to locals for the loop and written back after it, so the per-sample
		// state never touches the fields mid-block.
		boolean coeffsDirty 	= this.coeffsDirty;
		float 	maxFreq 		= this.maxFreq;
		float[]	outLeft			= data[0];
		float[]	outRight		= data[1];

		// A filterType other than 1, 2 or 9 matches no case and leaves the data and the
		// coefficients untouched.
		switch(filterType)
		{
		case 1: // lowpass
			// These locals share the scope of the whole switch, so the highpass and bandpass cases
			// reassign them instead of declaring their own.
			float	freqScale		= this.freqScale;
			float	coefB0			= this.coefB0;
			float	coefB1			= this.coefB1;
			float	coefB2			= this.coefB2;
			float	coefA1			= this.coefA1;
			float	coefA2			= this.coefA2;
		
			float	z1InL			= this.z1InL;
			float	z1OutL			= this.z1OutL;
			float	z2InL			= this.z2InL;
			float	z2OutL			= this.z2OutL;
			float	z1InR			= this.z1InR;
			float	z1OutR			= this.z1OutR;
			float	z2InR			= this.z2InR;
			float	z2OutR			= this.z2OutR;

    		for(int z = 0; z < extent; z++)
			{
				if(coeffsDirty)
				{
					float freq = cutoff;
					// The 80 Hz floor applies whatever minFreq is, so cutoffs set below 80 Hz all
					// filter alike.
					if(freq < 80F)
						freq = 80F;
					else if(freq > maxFreq)
						freq = maxFreq;

					float 	normFreq = freq * freqScale;
					
					// Capping at 0.45 keeps the table index at or above (0.05 * 4096 + 0.5) = 205.
					if(normFreq > 0.45F)
						normFreq = 0.45F;
		
					// cot(pi * normFreq), taken from the tangent table for larger arguments
					float	cot;
					// Below 0.1, cot ≈ 1/(pi * f) is used directly: at 1000 Hz and 44100 Hz, f ≈
					// 0.0217 gives cot ≈ 14.67.
					if(normFreq < 0.1F)
						cot = 1.0F / (normFreq * 3.1415927F);
					else 
						cot = tableD[(int)((0.5F - normFreq) * 4096F + 0.5F)];

					float cotSq	= cot * cot;
					// With cot 14.67: coefB2 = 1/(1 + 20.75 + 215.2) ≈ 0.00422, coefB1 ≈ 0.00844
					// and coefB0 equals coefB2, so the feedforward taps sum to 4 * coefB2.
					coefB2 		= 1.0F / (1.0F + SQRT2 * cot + cotSq);
					coefB1 		= 2.0F * coefB2;
					coefA1 		= 2.0F * coefB2 * (1.0F - cotSq);
					coefA2 		= (1.0F - cot * SQRT2 + cotSq) * coefB2;
					coeffsDirty = false;
					coefB0 		= coefB2;
				}
				
				float	inL		= outLeft[z];
				// Feedforward over the current and two earlier inputs, feedback over the two
				// earlier outputs; z1OutL is two inputs back and z2OutL two outputs back.
				float	outL	= 	coefB0 * inL + 
									coefB1 * z1InL + 
									coefB2 * z1OutL - 
									coefA1 * z2InL - 
									z2OutL * coefA2;
				
				//denormal rejection
				float	drift		= (inL <= 0) ? -inL : inL;
				// Magnitudes below 1e-8 are stored as 0 and the rest are clamped to ±1.5 before
				// entering the history.
				float	nextInL		= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, inL));
				drift				= (z1InL <= 0) ? -z1InL : z1InL;
				// z1OutL must take the old z1InL here, before z1InL is replaced by nextInL at the
				// end of the loop, or the two-sample delay would collapse to one.
				z1OutL				= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, z1InL));
								
				//denormal rejection
				drift 				= (outL <= 0) ? -outL : outL;
				float	nextOutL	= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, outL));
				drift				= (z2InL <= 0) ? -z2InL : z2InL;
				z2OutL				= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, z2InL));
				
				// soft clipping
				float	satL;
				// The cubic 1.1x - 0.2x³ reaches 1.375 - 0.390625 = 0.984375 at x = 1.25, so the
				// hard limits join it without a step; x = 0.5 gives 0.525.
				if(outL <= -1.25F)
					satL = -0.984375F;
				else if(outL >= 1.25F)
					satL = 0.984375F;
				else if(outL != outL) // NaN
					satL = 0.0F;
				else
					satL = 1.1F * outL - 0.2F * outL * outL * outL;

				if(add)
					outLeft[z] += amount * satL;
				else
					outLeft[z] = satL;

				//right
				float	inR		= outRight[z];
				float	outR	=	coefB0 * inR + 
									coefB1 * z1InR + 
									coefB2 * z1OutR - 
									coefA1 * z2InR - 
									coefA2 * z2OutR;
				 
				//denormal rejection
				drift 				= (inR <= 0) ? -inR : inR;
				float	nextInR		= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, inR));
				drift				= (z1InR <= 0) ? -z1InR : z1InR;
				z1OutR				= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, z1InR));
				
				//denormal rejection
				drift 				= (outR <= 0) ? -outR : outR;
				float	nextOutR	= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, outR));
				drift				= (z2InR <= 0) ? -z2InR : z2InR;
				z2OutR				= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, z2InR));

				// soft clipping
				float	satR;
				if(outR <= -1.25F)
					satR = -0.984375F;
				else if(outR >= 1.25F)
					satR = 0.984375F;
				else if(outR != outR) // NaN
					satR = 0.0F;
				else
					satR = 1.1F * outR - outR * (0.2F * outR * outR);
				
				if(add)
					outRight[z] += satR * amount;
				else
					outRight[z] = satR;

				// The one-sample histories shift only after both channels are done, because each
				// channel reads its own old values above.
				z1InL 	= nextInL;
				z1InR 	= nextInR;
				z2InR	= nextOutR;
				z2InL	= nextOutL;
			}
						
			// Persists the coefficients and history so the next block continues the recurrence
			// without a gap.
			this.coefB0		= coefB0;
			this.coefB1		= coefB1;
			this.coefB2		= coefB2;
			this.coefA1		= coefA1;
			this.coefA2		= coefA2;

			this.z1InL		= z1InL;
			this.z1OutL		= z1OutL;
			this.z2InL		= z2InL;
			this.z2OutL		= z2OutL;

			this.z1InR		= z1InR;
			this.z1OutR		= z1OutR;
			this.z2InR		= z2InR;
			this.z2OutR		= z2OutR;
			break;
			
		// Same structure as the lowpass, but with tan(pi * f) in place of cot and a negated middle
		// tap.
		case 2: // highpass
			freqScale		= this.freqScale;
			coefB0			= this.coefB0;
			coefB1			= this.coefB1;
			coefB2			= this.coefB2;
			coefA1			= this.coefA1;
			coefA2			= this.coefA2;
		
			z1InL			= this.z1InL;
			z1OutL			= this.z1OutL;
			z2InL			= this.z2InL;
			z2OutL			= this.z2OutL;
			z1InR			= this.z1InR;
			z1OutR			= this.z1OutR;
			z2InR			= this.z2InR;
			z2OutR			= this.z2OutR;

    		for(int z = 0; z < extent; z++)
			{
				if(coeffsDirty)
				{
					float 	freq = cutoff;
					
					if(freq < 80F)
						freq = 80F;
					else if(freq > maxFreq)
						freq = maxFreq;

					float 	normFreq = freq * freqScale;
					
					// With the 80 Hz floor, the 0.0001 lower bound only takes effect above about
					// 765,600 Hz (80 * 0.957 / rate < 0.0001).
					if(normFreq > 0.45F)
						normFreq = 0.45F;
					else if(normFreq < 0.0001f)
						normFreq = 0.0001f;
		
					// tan(pi * normFreq), small-angle approximation for low frequencies
					float	tan;
					// Below 0.05, tan ≈ pi * f; otherwise the index runs from 205 to (0.45 * 4096
					// + 0.5) = 1843.
					if(normFreq < 0.05F)
						tan = normFreq * 3.1415927F;
					else 
						tan = tableD[(int)(normFreq * 4096F + 0.5F)];

					float tanSq	= tan * tan;
					coefB2 		= 1.0F / (1.0F + SQRT2 * tan + tanSq);
					// coefB0 + coefB1 + coefB2 = 0, so a constant input gives zero output once the
					// history settles.
					coefB1 		= -2.0F * coefB2;
					coefA1 		= 2.0F * coefB2 * (tanSq - 1.0F);
					coefA2 		= (1.0F - tan * SQRT2 + tanSq) * coefB2;
					coeffsDirty = false;
					coefB0 		= coefB2;
				}

				float	inL		= outLeft[z];
				float	outL	= 
					coefB0 * inL + 
					coefB1 * z1InL + 
					coefB2 * z1OutL - 
					coefA1 * z2InL - 
					z2OutL * coefA2;
				
				//denormal rejection
				float	drift		= (inL <= 0) ? -inL : inL;
				float	nextInL		= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, inL));
				drift				= (z1InL <= 0) ? -z1InL : z1InL;
				z1OutL				= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, z1InL));

				//denormal rejection
				drift 				= (outL <= 0) ? -outL : outL;
				float	nextOutL	= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, outL));
				drift				= (z2InL <= 0) ? -z2InL : z2InL;
				z2OutL				= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, z2InL));

				// soft clipping
				float	satL;
				if(outL <= -1.25F)
					satL = -0.984375F;
				else if(outL >= 1.25F)
					satL = 0.984375F;
				else if(outL != outL) // NaN
					satL = 0.0F;
				else
					satL = 1.1F * outL - 0.2F * outL * outL * outL;

				if(add)
					outLeft[z] += amount * satL;
				else
					outLeft[z] = satL;

				//right
				float	inR		= outRight[z];
				float	outR	= 	
					coefB0 * inR + 
					coefB1 * z1InR + 
					coefB2 * z1OutR - 
					coefA1 * z2InR - 
					coefA2 * z2OutR;
				
				//denormal rejection
				drift 				= (inR <= 0) ? -inR : inR;
				float	nextInR		= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, inR));
				drift				= (z1InR <= 0) ? -z1InR : z1InR;
				z1OutR				= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, z1InR));
				
				//denormal rejection
				drift 				= (outR <= 0) ? -outR : outR;
				float	nextOutR	= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, outR));
				drift				= (z2InR <= 0) ? -z2InR : z2InR;
				z2OutR				= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, z2InR));

				// soft clipping
				float	satR;
				if(outR <= -1.25F)
					satR = -0.984375F;
				else if(outR >= 1.25F)
					satR = 0.984375F;
				else if(outR != outR) // NaN
					satR = 0.0F;
				else
					satR = 1.1F * outR - outR * (0.2F * outR * outR);
				
				if(add)
					outRight[z] += satR * amount;
				else
					outRight[z] = satR;

				z1InL 	= nextInL;
				z1InR 	= nextInR;
				z2InR 	= nextOutR;
				z2InL 	= nextOutL;
			}
			
			this.coefB0		= coefB0;
			this.coefB1		= coefB1;
			this.coefB2		= coefB2;
			this.coefA1		= coefA1;
			this.coefA2		= coefA2;

			this.z1InL		= z1InL;
			this.z1OutL		= z1OutL;
			this.z2InL		= z2InL;
			this.z2OutL		= z2OutL;

			this.z1InR		= z1InR;
			this.z1OutR		= z1OutR;
			this.z2InR		= z2InR;
			this.z2OutR		= z2OutR;
			break;
						
		// Only this case reads resonanceValue; lowpass and highpass ignore the resonance setting.
		case 9: // bandpass
			freqScale		= this.freqScale;
			coefB0			= this.coefB0;
			coefA1			= this.coefA1;
			coefA2			= this.coefA2;

			z1InL			= this.z1InL;
			z1OutL			= this.z1OutL;
			z2InL			= this.z2InL;
			z2OutL			= this.z2OutL;

			z1InR			= this.z1InR;
			z1OutR			= this.z1OutR;
			z2InR			= this.z2InR;
			z2OutR			= this.z2OutR;
		
    		for(int z = 0; z < extent; z++)
			{
				if(coeffsDirty)
				{
					// A larger resonance shrinks the table index below and so narrows the band.
					float	resonance	= resonanceValue;
					float	freq		= cutoff;
	
					if(freq < 80F)
						freq = 80F;
					else if(freq > maxFreq)
						freq = maxFreq;

					// Angular frequency in radians per sample, capped at 1.5: 1000 Hz at 44100 Hz
					// gives ≈ 0.1364.
					float	omega = freq * freqScale * 6.2831855F;
					
					if(omega > 1.5F)
						omega = 1.5F;
		
					// table position of omega, the tables span pi in 4096 steps
					float	pos		= (int)(omega * 1303.7972F + 0.5F);
					// Index pos / (2 * resonance), masked to 0..8191: with pos 178 and resonance
					// 5.25 the index is 17, a tangent of about 0.01304.
					float 	tan		= tableD[(int)(pos / (resonance * 2.0F) + 0.5F) & 0x1FFF];
					
					// With tan 0.01304: coefA2 ≈ 0.4871, coefB0 ≈ 0.00644, and with cos(0.1365) ≈
					// 0.9907, coefA1 ≈ 0.978.
					coefA2 		= (1.0F - tan) / (tan + 1.0F) * 0.5F;
					coefB0 		= (0.5F - coefA2) / 2.0F;
					coefA1 		= (0.5F + coefA2) * tableC[(int)(pos + 0.5F) & 0x1FFF];
					coeffsDirty = false;
				}
				
				float	inL		= outLeft[z];
				// The outer factor 2 doubles each term, so the effective feedback taps are 2 *
				// coefA1 and -2 * coefA2. The input term uses the current input minus the input
				// two samples back (z1OutL).
				float	outL	= 2.0F * ((inL - z1OutL) * coefB0 + coefA1 * z2InL - z2OutL * coefA2);

				//denormal rejection
				float	drift		= (inL <= 0) ? -inL : inL;
				float	nextInL		= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, inL));
				drift				= (z1InL <= 0) ? -z1InL : z1InL;
				z1OutL				= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, z1InL));
								
				//denormal rejection
				drift 				= (outL <= 0) ? -outL : outL;
				float	nextOutL	= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, outL));
				drift				= (z2InL <= 0) ? -z2InL : z2InL;
				z2OutL				= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, z2InL));
				
				// soft clipping
				float	satL;
				if(outL <= -1.25F)
					satL = -0.984375F;
				else if(outL >= 1.25F)
					satL = 0.984375F;
				else if(outL != outL) // NaN
					satL = 0.0F;
				else
					satL = 1.1F * outL - 0.2F * outL * outL * outL;

				if(add)
					outLeft[z] += amount * satL;
				else
					outLeft[z] = satL;

				//right
				float	inR		= outRight[z];
				float	outR	= 2.0F * ((inR - z1OutR) * coefB0 + coefA1 * z2InR - coefA2 * z2OutR);
				 
				//denormal rejection
				drift 				= (inR <= 0) ? -inR : inR;
				float	nextInR		= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, inR));
				drift				= (z1InR <= 0) ? -z1InR : z1InR;
				z1OutR				= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, z1InR));
				
				//denormal rejection
				drift 				= (outR <= 0) ? -outR : outR;
				float	nextOutR	= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, outR));
				drift				= (z2InR <= 0) ? -z2InR : z2InR;
				z2OutR				= (drift < 1e-8) ? 0 : Math.max(-1.5F, Math.min(1.5F, z2InR));

				// soft clipping
				float	satR;
				if(outR <= -1.25F)
					satR = -0.984375F;
				else if(outR >= 1.25F)
					satR = 0.984375F;
				else if(outR != outR) // NaN
					satR = 0.0F;
				else
					satR = 1.1F * outR - outR * (0.2F * outR * outR);
				
				if(add)
					outRight[z] += satR * amount;
				else
					outRight[z] = satR;

				z1InL 	= nextInL;
				z1InR 	= nextInR;
				z2InR	= nextOutR;
				z2InL	= nextOutL;
			}
		
			this.coefB0		= coefB0;
			this.coefA1		= coefA1;
			this.coefA2		= coefA2;

			this.z1InL		= z1InL;
			this.z1OutL		= z1OutL;
			this.z2InL		= z2InL;
			this.z2OutL		= z2OutL;

			this.z1InR		= z1InR;
			this.z1OutR		= z1OutR;
			this.z2InR		= z2InR;
			this.z2OutR		= z2OutR;
			break;
		}
		
		// Writes back false if a rebuild happened; an empty block or an unmatched type keeps the
		// earlier flag.
		this.coeffsDirty 	= coeffsDirty;
	}

	public String formatCutoff(int freqIndex)
	{
		// Truncates the frequency to whole hertz.
		return String.valueOf((int)indexToFrequency(freqIndex))+"Hz";
	}
	
	public	int	getCutoffIndex()
	{
		return cutoffIndex;
	}
	
	/**
	 * Maps an index to minFreq + curve value * freqRange, capped at nyquist. Before setSampleRate
	 * nyquist is 0, so any positive result becomes 0.
	 */
	float indexToFrequency(int freqIndex)
	{
		float f1 = minFreq + freqTable[freqIndex * 10] * freqRange;

		return f1 > (float)nyquist ? (float)nyquist : f1;
	}
	
	public	void setCutoffIndex(int freqIndex)
	{
		// Ignores a repeat of the stored index; setCutoff never updates cutoffIndex, so re-sending
		// the stored index after setCutoff has no effect.
		if(freqIndex != cutoffIndex)
		{
			cutoffIndex 		= freqIndex;
			cutoff 				= indexToFrequency(freqIndex);
			this.coeffsDirty 	= true;
		}
	}

	public	void setCutoff(float frequency)
	{
		// The nyquist cap runs before the range clamp, so minFreq wins when nyquist is below it.
		// At 44100 Hz, 30000 becomes 22050 and then maxFreq 14000.
		if(frequency > nyquist)
			frequency = nyquist;
		if(frequency > maxFreq)
			frequency = maxFreq;
		else if(frequency < minFreq)
			frequency = minFreq;
		cutoff 				= frequency;
		this.coeffsDirty 	= true;
	}

	public	String	formatResonance(int resoIndex)
	{
		return String.valueOf(NumberFormat2.round(indexToResonance(resoIndex), 1));
	}

	float indexToResonance(int resoIndex)
	{
		// Index 0 to 100 spans minResonance to maxResonance: with the defaults 0.5 and 10, index
		// 50 gives 0.5 + 50 * 9.5 / 100 = 5.25. The index is not range-checked.
		return minResonance + (resoIndex * resonanceRange / 100f);
	}
	
	public	void	setResonanceIndex(int resoIndex)
	{
		// The initial index 0 already matches resonanceValue = minResonance, so
		// setResonanceIndex(0) does nothing until another index has been set.
		if(resoIndex != resonanceIndex)
		{
			resonanceIndex		= resoIndex;
			resonanceValue 		= indexToResonance(resoIndex);
			this.coeffsDirty 	= true;
		}
	}

	public	void	setFilterType(int type)
	{
		// The type is stored unchecked; process treats any value other than 1, 2 or 9 as
		// pass-through.
		filterType			= type;
		this.coeffsDirty 	= true;
	}
}

/*
 * Renders one sample-based sound source. Each render call resets and retires pooled VoiceFader
 * instances, fires repeated triggers scheduled by onFlagCommand, and mixes every in-use fader with
 * its own gain. It then runs the block through pitch processing, envelope, filter, effects, a
 * volume stage and a tone control before an envelope follower measures the output. Byte parameter
 * commands arrive through onByteCommand and setStaticParameter and mostly write into activeSource,
 * the filter, the modulator or the tone control. The static ln, exp and pow, built on lookup
 * tables and short series, supply the gain curves. prepare must run before any other call, since
 * it creates the objects the setters and render use.
 */
package com.jalvilix.audio.arpeggio;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.dsp.BufferMixer;
import com.jalvilix.audio.dsp.EnvelopeFollower;
import com.jalvilix.audio.dsp.Volume;
import com.jalvilix.audio.filter2.FilterBase;
import com.jalvilix.audio.pitch.PitchProcessor;
import com.jalvilix.audio.effects.tone.ToneControl;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine.MathUtil;
import com.jalvilix.audio.engine.SampleBuffer;
import com.jalvilix.audio.engine.Voice;
import com.jalvilix.audio.engine.VoiceFader;
import com.jalvilix.audio.envelope.Envelope;
import com.jalvilix.audio.format.SampleFormat;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.math.FilterTables;
import com.jalvilix.audio.pool.ObjectPool;

import java.util.Iterator;

public class VoiceSource extends AudioSource
{
	public static final double PI_NEXT = Math.nextUp(Math.PI);
	private static final double TWO_POW_52 = Double.longBitsToDouble(0x4330000000000000L);
	private static final double TWO_POW_MINUS_54 = Double.longBitsToDouble(0x3c90000000000000L);
	private static final double TINY = Double.longBitsToDouble(4503599627370496L);
	private static final double LN_2 = StrictMath.log(2.0);

	private static final double EXP_MAX = Double.longBitsToDouble(0x40862E42FEFA39EFL);
	private static final double EXP_MIN = Double.longBitsToDouble(0xC0874910D52D3051L);
	private static final double[] EXP_POS_TABLE = FilterTables.expPositive;
	private static final double[] EXP_NEG_TABLE = FilterTables.expNegative;
	private static final double[] EXP_FRAC_TABLE = FilterTables.expFraction;
	private static final double SCALE_PER_LN2 = TWO_POW_52 / LN_2;
	private static final double BIAS_SCALED = 1023.0*TWO_POW_52;
	private static final double NEXT_SHIFT = Math.ceil((StrictMath.log(LN_2+0.7357588823428847)-LN_2-StrictMath.log(LN_2))*SCALE_PER_LN2);
	private static final double[] LOG_LOW_TABLE = FilterTables.logTable;
	private static final double[] LOG_RATIO_TABLE = FilterTables.reciprocalTable;
	private static final double[] LOG_SCALE_TABLE = FilterTables.pow2Table;

	/**
	 * Natural logarithm. Positive infinity returns itself and zero returns negative infinity.
	 * Negative or NaN input returns NaN, because NaN fails both x > 0.0 and x == 0.0. Inputs
	 * between 0.95 and 1.14 use a series; all other positive inputs are split into exponent and
	 * leading mantissa bits for table lookups.
	 */
	public static double ln(double x)
	{
		if(x > 0.0){
			if(x == Double.POSITIVE_INFINITY) return Double.POSITIVE_INFINITY;

			double offset = 0.0;
			if(x > 0.95){
				if(x < 1.14){
					// series expansion around 1
					double y = (x-1)/(1+x);
					double y2 = y*y;
					// The polynomial is 2(y + y³/3 + y⁵/5 + ... + y¹¹/11), the odd series for
					// ln((1+y)/(1-y)) with y = (x-1)/(x+1); x = 1 gives y = 0 and returns exactly
					// 0.
					return y*(y2*(0.6666666666666666+(0.4+(0.2857142857142857+
								(0.2222222222222222+0.18181818181818182*y2)*y2)*y2)*y2)+
								2.0);
				}
			}else if(x < TINY){
				// Values below TINY are scaled up by TWO_POW_52 so their exponent bits can be read
				// like any other, and offset subtracts 52·LN_2 from the result to undo that
				// scaling.
				x *= TWO_POW_52;
				offset = -52.0*LN_2;
			}

			// raw is the upper 32 bits of the double. exponent is the unbiased exponent. index is
			// the top 12 mantissa bits: the left shift by 12 drops the sign and 11 exponent bits,
			// and the unsigned shift by 20 keeps the next 12, so index runs 0..4095.
			final int raw = (int)(Double.doubleToRawLongBits(x) >> 32);
			final int exponent = (raw >> 20)-1023;
			final int index = (raw << 12) >>> 20;
			final double f1 = x*LOG_SCALE_TABLE[1074-exponent];
			final double w = f1*LOG_RATIO_TABLE[index]-1.0;

			// The result is exponent·LN_2 plus the table term for index plus w − w²/2 + w³/3,
			// where 0x1.5555555555555555p-2 is one third and w is the residual left after f1 is
			// multiplied by the ratio entry.
			return offset+exponent*LN_2+(LOG_LOW_TABLE[index]+w*(1.0-(0.5-0x1.5555555555555555p-2*w)*w));
		}

	    return x == 0.0 ? Double.NEGATIVE_INFINITY : Double.NaN;
	}

	/**
	 * Splits x into an integer k, a step y in 1/1024 units and a residual z below 1/1024. It
	 * multiplies the table values for k and y with the series 1 + z + z²/2 + z³/6 + z⁴/24. Above
	 * EXP_MAX it returns positive infinity; below EXP_MIN, negative infinity included, it returns
	 * zero. NaN fails every comparison and reaches the final return.
	 */
	public static double exp(double x)
	{
		if(x >= 0.0){
			if(x > EXP_MAX) return Double.POSITIVE_INFINITY;

			// Example x = 2.5: scaled = 2560, k = 2, y = 512, z = 0, so the result is the product
			// of the fraction entry at 1536 and the positive entry at 2.
			final int scaled = (int)(x*0x1p+10);
			final int k = scaled >> 10;
			final int y = scaled-(k << 10);
			final double z = (x-k-y*0x1p-10);

			return EXP_FRAC_TABLE[y+(1 << 10)]*(z*(1+(0.5+(0.166666666666666667+0.041666666666666666*z)*z)*z)+1)*EXP_POS_TABLE[k];
		}else if(x >= EXP_MIN){
			// Negative inputs truncate the magnitude, so k and y round toward zero. Example x =
			// -2.5: scaled = -2560, k = -2, y = -512, z = 0. Here y lies in -1023..0, so y + 1024
			// indexes 1..1024, while the positive branch uses 1024..2047.
			final int scaled = -(int)(-x*0x1p+10);
			final int k = -(-scaled >> 10);
			final int y = scaled-(k << 10);
			final double z = (x-k-y*0x1p-10);
			final double m = EXP_FRAC_TABLE[y+(1 << 10)]*(z*(1+(0.5+(0.166666666666666667+0.041666666666666666*z)*z)*z)+1)*EXP_NEG_TABLE[-k];

			// For k below -705 the product is further multiplied by TWO_POW_MINUS_54.
			if(k >= -705.0) return m;
			return m*TWO_POW_MINUS_54;
		}else if(x < EXP_MIN){
			return 0.0;
		}

		return Double.NaN;
	}

	/**
	 * A y of 0 returns 1 for any x, NaN included, and a y of 1 returns x unchanged. Positive x
	 * goes through exp(ln(x)·y). Zero, negative, infinite and NaN x need the parity of y, since
	 * only integer exponents give a real result for a negative base.
	 */
	public static double pow(double x, double y)
	{
		if(y == 0.0){
			return 1.0;
		}else if(y == 1.0){
			return x;
		}else{
			if(x > 0.0){
				return exp(ln(x)*y);
			}else{
				// r: 1 for an even integer exponent, -1 for an odd one, 0 otherwise
				final int r;
				// Magnitudes of at least 2·TWO_POW_52, infinity included, count as even. Within
				// int range the int cast decides, and beyond it the long cast. A NaN y reaches
				// that last branch because both magnitude comparisons fail, and it returns NaN
				// there.
				if(((y <= 0.0) ? -y : y) >= 2.0*TWO_POW_52){
					r = 1;
				}else if(((y <= 0.0) ? -y : y) <= 2147483647.0){
					final int y2 = (int)y;
					if(y == y2 && (y2&1) == 0){
						r = 1;
					}else{
						r = y == y2 ? -1 : 0;
					}
				}else{
					final long y4 = (long)y;
					if(y == y4 && (y4&1L) == 0L){
						r = 1;
					}else{
						if(y != y) return Double.NaN;
						r = y == y4 ? -1 : 0;
					}
				}

				// Zero base with a negative exponent gives 1/x when odd, keeping the zero's sign
				// as ±infinity, and positive infinity otherwise. With a positive exponent it gives
				// 0.0, except that odd exponents return the signed zero x. Negative infinity keeps
				// its sign only for odd exponents. Other negative bases give NaN for a non-integer
				// exponent; otherwise r sets the sign, e.g. pow(-2, 3) = -1·exp(ln 2·3) = -8.
				return x == 0 ? ((y < 0.0) ? (r < 0 ? 1.0/x : Double.POSITIVE_INFINITY) : (r >= 0 ? 0.0 : x)) :
						   x == Double.NEGATIVE_INFINITY ? ((r < 0) ? ((y < 0) ? -0.0 : Double.NEGATIVE_INFINITY) :
									   ((y < 0) ? 0.0 : Double.POSITIVE_INFINITY)) :
						   r == 0 ? Double.NaN : r*exp(ln(-x)*y);
			}
		}
	}
	
	/**
	 * Display names for the beat fractions; each entry pairs by index with RATE_FACTORS, and
	 * rateTable has the same length.
	 */
	protected static final String[] RATE_NAMES = {
			"1/64","1/32","1/24","1/16","1/12","1/8","1/6","3/16","1/4","1/3","3/8",
			"1/2","3/4","1/1","2/1","4/1","8/1","16/1"};
	
	protected static final float[] RATE_FACTORS = {
			1.0f/64.0f,1.0f/32.0f,1.0f/24.0f,1.0f/16.0f,1.0f/12.0f,1.0f/8.0f,1.0f/6.0f,
			3.0f/16.0f,1.0f/4.0f,1.0f/3.0f,3.0f/8.0f,1.0f/2.0f,3.0f/4.0f,1.0f,2.0f,4.0f,
			8.0f,16.0f};
	
	/**
	 * pitchActive routes output through the pitch processor; render clears restartPending and
	 * releasePending together when it resets that processor.
	 */
	private boolean pitchActive = false;
	private boolean restartPending = false;
	private boolean releasePending = false;
	/** Set by other threads (setGenerator, refreshRenderers): render resets the voices in use. */
	private volatile boolean resetPending = false;
	
	
	/**
	 * envelopeModOn drives the envelope into pitchOffset and lfoPitchOn drives the modulator into
	 * pitchMod. modulatedOn keeps the modulator running and is mirrored into
	 * activeSource.modulated.
	 */
	private boolean envelopeModOn = false;
	private boolean lfoPitchOn = false;
	private boolean modulatedOn = false;
	/**
	 * Divisor that normalizeParam applies to every note frequency other than 60.
	 */
	private static final float GAIN_DIVISOR = MathUtil.octaveNoteFrequency(5, 0);
	
	private Volume volume;
	private BufferMixer mixer;
	private Volume secondary;
	private ObjectPool voicePool;
	private float[] frameBuffer;

    /**
     * State for repeated triggers set up by onFlagCommand. remaining counts the triggers left,
     * position is the next one's offset from the current block's start, and stepSize is the
     * spacing. passGain scales every fader's mix and is multiplied by stepGain after each repeat.
     * sounding stays true from the first audible block until the output follower reads zero on
     * both channels.
     */
    float passGain = 1.0f;
    int remaining = -1, position = -1, stepSize = -1;
    float stepGain = 1.0f;
    boolean repeatsLooped = false, sounding = false;

	/**
	 * Raw parameter bytes kept so getParameter and getStaticParameter can return them as last set.
	 */
	private byte fineTune, fineTuneSecond, panAmount, gainAmount,
            smoothing, modeIndex, phase, filterFlags, levelIndex, trackFlags;
    private boolean reverse, mute, filterOn;
    //lfo rate
    private byte rateIndex, syncMode, levelAmount, waveIndex;
    private boolean rateTableOn, invert;    
    private float rateValue;
	
	private FilterBase filter;
	private PitchProcessor pitch;
	private Envelope envelopeShape;

    /**
     * prepare hands this same instance to both voices and to the filter.
     */
    public WaveformOscillator modulator;
    
    public EnvelopeFollower output;
    
	//voices
	public Voice activeSource, pendingSource;
	
	/**
	 * ratioEnabled spreads baseGain across repeated triggers; baseGain comes from setLevelIndex
	 * through toGain.
	 */
	public boolean ratioEnabled;
	public float baseGain = 1.0f;
	
	boolean active = false;
	/**
	 * depth scales the envelope output for pitchOffset and for the fixed filter value; timeScale
	 * remembers the factor rateTable was last built from.
	 */
	public float depth, timeScale;

	/**
	 * Per-rate values built by setLevel and read in reverse bucket order by rateTableIndex.
	 */
	private final float[] rateTable = new float[RATE_NAMES.length];

	/**
	 * Returns the envelope follower whose levels render checks to decide when the tail has ended.
	 */
	@Override
	public EnvelopeFollower getSettings() {
		return output;
	}
	
	/**
	 * Beyond the inherited release, clears filter history and pitch-processor state so the next
	 * note starts without leftovers.
	 */
	@Override
	public void releaseAll()
	{
		super.releaseAll();
		filter.clearBuffers();
		pitch.reset();
	}

	/**
	 * Clears the mixer and deactivates each fader currently in use, without waiting for a render
	 * call.
	 */
	@Override
	public void stop() {
		Iterator faders = voicePool.inUseFreshIterator();
		
		mixer.reset();
		
		while(faders.hasNext())
		{
			((VoiceFader)faders.next()).deactivate();
		}
	}

	/**
	 * The modulator must exist before the voices and filter that keep a reference to it. The
	 * filter must exist before setModeIndex, which calls filter.setType. The filter ends with type
	 * 2 set but switched off, since mode 0 only clears filterOn. Setters dereference objects made
	 * here, so no parameter command may arrive before prepare.
	 */
	@Override
	public void prepare(int size, int ms, AudioStreamer streamer)
	{
		super.prepare(size, ms, streamer);
		
		frameBuffer = streamer.frameBuffer;
		
		modulator = new WaveformOscillator();
		modulator.attach(streamer, null);

		volume = new Volume();
		
		mixer = new BufferMixer(streamer);
		secondary = new Volume();
		
		output = new EnvelopeFollower(streamer);
		
		voicePool = new ObjectPool(size, VoiceFader.class);
		
		activeSource = new Voice();
		activeSource.modulator = modulator;
		pendingSource = new Voice();
		pendingSource.modulator = modulator;
		
		filter = new FilterBase();
		filter.prepare(streamer, modulator);
		filter.setType(2);
		filter.setValue(60);
		filter.setSecondaryValue(0);

		setModeIndex((byte)0);
		
		pitch = new PitchProcessor();
		pitch.setSampleRate(streamer.getOutputRate());
		
		envelopeShape = new Envelope();
		
		envelope = new ToneControl();
		envelope.initialize(streamer);
	}
	
	public VoiceSource()
	{}
	
	/**
	 * The previous active voice becomes pendingSource with its settings intact. The new active
	 * voice keeps whatever gains and flags it held before; only its sample changes.
	 */
	public void swapSource(SampleBuffer source)
	{
		Voice temp = pendingSource;
		
		pendingSource = activeSource;
		
		activeSource = temp;
		
		activeSource.sample = source;
	}
	
	/**
	 * Returns null when the sample's info cannot be read, since any exception, a null sample
	 * included, is swallowed.
	 */
	public SampleFormat currentSource() {
		SampleFormat c = null;
		try {
			c = activeSource.sample.getInfo();
		} catch(Exception e){
		}
		return c;
	}
	
	public void setGenerator(SampleBuffer source)
	{
		activeSource.sample = source;
		
		// the voices in use are reset by render, on the audio thread that plays them
		resetPending = true;
	}
	
	/**
	 * Requests a fader reset on the next render and, when a restart is already pending, also
	 * requests that the pitch processor be reset.
	 */
	public void refreshRenderers()
	{
		resetPending = true;
		
		if(restartPending) releasePending = true;
	}
	
	/**
	 * Fires one trigger at once and, when count is positive, schedules count more through render.
	 * The first lands position samples from the start of the first block render checks, and each
	 * later one position samples after the previous. Example: position 300, count 3, blocks of
	 * 256: nothing fires in the first block, then repeats land at offset 44 of the second block,
	 * 88 of the third and 132 of the fourth.
	 */
	@Override
	protected void onFlagCommand(boolean looped, int position, byte count)
	{	
		passGain = 1.0f;
		
		if(count > 0){
			stepSize = position;
			this.position = position;
			remaining = count;
			repeatsLooped = looped;
			
			// stepGain is the count-th root of baseGain, so passGain reaches baseGain after the
			// last repeat. With a negative levelIndex, passGain starts at baseGain and rises back
			// to 1. Example baseGain 0.5, count 2: passGain goes 1, 0.707, 0.5, or else 0.5,
			// 0.707, 1.
			if(ratioEnabled){
				stepGain = (float)pow(baseGain, 1.0f/count);
				if(levelIndex < 0)
				{
					passGain *= baseGain;
					stepGain = 1.0f/stepGain;
				}
			}
		}
		
		// A full pool yields null; the trigger is then dropped and the envelope and modulator stay
		// untouched.
		VoiceFader fader = (VoiceFader)voicePool.tryAcquire();

		if(fader != null)
		{
			fader.start(activeSource, looped);
			
			// The envelope restarts only when something reads it, using the same condition render
			// checks before advancing it.
			if(envelopeModOn || (filterOn && filter.fixedMode)){
				envelopeShape.start(activeSource.getEndPosition());
			}
			
			if(syncMode != 0){
				modulator.start();
			}
			// Each trigger clears the pitch offset left from the previous note.
			activeSource.pitchOffset = 0;
		}
	}
	
	/**
	 * Works like the immediate trigger in onFlagCommand, but starts the fader delayed by position
	 * samples into the current block; render passes repeatsLooped as the flag.
	 */
	private void triggerAt(boolean reverse, int position)
	{
		VoiceFader fader = (VoiceFader)voicePool.tryAcquire();
		
		if(fader != null)
		{
			fader.startWithDelay(activeSource, reverse, position);
			
			if(envelopeModOn || (filterOn && filter.fixedMode)){
				envelopeShape.start(activeSource.getEndPosition());
			}
			
			if(syncMode != 0){
				modulator.start();
			}
			activeSource.pitchOffset = 0;
		}
	}
	
	/**
	 * Returns true when any fader was in use this block. Faders write into output one at a time
	 * and the mixer accumulates them, so output serves as scratch until copyTo writes the mix
	 * back. The post-chain runs only while voices play or a tail is sounding; otherwise only the
	 * effects run. The envelope follower always runs last.
	 */
	@Override
	public boolean render(final float[][] output, final int N)
	{
		boolean wait = true;
		boolean hasSnd = sounding;
		
		// Reset requests come from other threads, so the flag is cleared before the faders are
		// reset; a request made during the loop then survives to the next block.
		if(resetPending){
			resetPending = false;
			Iterator iter = voicePool.inUseFreshIterator();

			while(iter.hasNext())
			{
				((VoiceFader)iter.next()).reset();
			}
		}

		voicePool.releaseInactive();

		processQueue();
		
		// pending repeated triggers that fall into this block
		if(remaining > 0){
			while(remaining > 0 && position < N){
				triggerAt(repeatsLooped, position);
				if(ratioEnabled) passGain *= stepGain;
				--remaining;
				position += stepSize;
			}
			// Carries the next offset into the following block. With stepSize 0, every remaining
			// repeat fires at the same offset within one block.
			position -= N;
		}
		
		// The modulator renders only when something reads it. Pitch modulation samples just its
		// first value, mapping -1..1 to 0..1, so pitchMod changes once per block.
		if(modulatedOn || lfoPitchOn || (filterOn && filter.enabled)){
			modulator.render(N);
			if(lfoPitchOn){
				float c = 0.5f*modulator.buffer[0]+0.5f;
				activeSource.pitchMod = c * modulator.amount * 16.0f * activeSource.channelMode;
			}
		}
		
		final Iterator iter = voicePool.inUseIterator();
		
		// With no faders in use, each channel gets a copy of frameBuffer and wait is false, so the
		// post-chain below runs only if a tail was sounding at block start.
		if(!iter.hasNext()){
			for(final float[] b : output){
				System.arraycopy(frameBuffer, 0, b, 0, N);
			}

			if(restartPending){
				restartPending = false;
				releasePending = false;
				pitch.reset();
				wait = false;
			}else{
				wait = false;
			}
		}else{
			// The first block with a sounding voice, or any block with the filter on, marks the
			// source as sounding, so its tail keeps being processed after the voices end.
			if(!hasSnd){
				if(filterOn || hasSoundingVoice())
					this.sounding = hasSnd = true;
			}

	    	mixer.reset();
			
			for(byte lvl = levelIndex; iter.hasNext();){
				final VoiceFader fader = (VoiceFader)iter.next();

				fader.render(output, N);

				final float c;
				// Faders with gainFlag and a non-negative level, or without it and a negative
				// level, get passGain alone. All others are scaled by baseGain as well.
				if((lvl >= 0 && fader.gainFlag) || (lvl < 0 && !fader.gainFlag)) {
					c = passGain;
				} else {
					c = baseGain * passGain;
				}
				
				mixer.mixScaled(output, N, c);
			}
			
			mixer.copyTo(output, N);
		}

		if(wait || hasSnd){
            // After setActive turns pitch processing off, releasePending makes the reset happen
            // here once, on the audio thread, instead of in the setter.
            if(pitchActive){
                pitch.process(output, output, N);
            }else if(releasePending){
                restartPending = false;
                releasePending = false;
                pitch.reset();
            }

            if(envelopeModOn || (filterOn && filter.fixedMode)){
                // The envelope advances by N times the playback factor channelMode + pitchOffset,
                // so faster playback moves through it faster; example: N 256 at factor 1.5
                // advances 384.
                final float c = envelopeShape.next((int)(N*(activeSource.channelMode+activeSource.pitchOffset)));
                if(envelopeModOn){
                    activeSource.pitchOffset = depth*c*16.0f*activeSource.channelMode;
                }
                if(filter.fixedMode){
                    filter.fixedValue = c*depth;
                }
            }

            if(filterOn){
                filter.process(output, (float[][])null, N);
            }
            
            for(final EfxProvider efx : voices)
            {
                efx.process(output, N);
            }

            secondary.process(output, N);

            if(envelope.active){
                envelope.process(output, N);
            }
        } else {
			for(final EfxProvider efx : voices)
			{
				efx.process(output, N);
			}
		}

		this.output.process(output, N);
		
      // Sounding ends only in a block with no faders and a zero follower reading on both channels,
      // so processed tails die out before the post-chain stops.
      if(!wait && hasSnd && this.output.levelLeft == 0 && this.output.levelRight == 0){
    	  this.sounding = false;
      }
      
		return wait;
	}
	
	/**
	 * The volume setters copy computed gains only into activeSource.
	 */
	protected void setVolumeLevel(byte value)
	{
		volume.setLevel(value);
		
		activeSource.leftGain = volume.leftGain;
		activeSource.rightGain = volume.rightGain;
	}
	
	protected void setVolumePan(byte value)
	{
		volume.setPan(value);
		
		activeSource.leftGain = volume.leftGain;
		activeSource.rightGain = volume.rightGain;
	}
	
	/**
	 * Uses the magnitude of value: 1 − (|value|/100)^0.4 / 1.25. Examples: 0 gives 1, 50 gives
	 * about 0.394 and 100 gives 0.2.
	 */
	public float toGain(byte value)
	{
		if(value < 0) value *= -1;
		return 1f-(float)pow((float)value/100f, 0.4f)/1.25f;
	}
	
	protected void setLevelIndex(byte value)
	{
		levelIndex = value;
		baseGain = toGain(value);
	}

	/**
	 * Steps are asymmetric: 1/240 per unit downward and 1/120 per unit upward. For example, +12
	 * gives 1.1 and -12 gives 0.95.
	 */
	private static float centsFactor(byte cents)
	{
		float fineMulti = 1.0f;
		if(cents < 0){
			fineMulti = 1.0f + 0.004166667f * cents;
		}else if(cents > 0){
			fineMulti = 1.0f + 0.008333334f * cents;
		}
		return fineMulti;
	}
	
	/**
	 * In active mode, fineTuneSecond sets the voice's playback factor and the pitch processor gets
	 * fineTune divided by it. Their product therefore equals the inactive mode's factor. Example
	 * fineTune +12, fineTuneSecond −12: channelMode = note factor × 0.95 and ratio = 1.1/0.95 ≈
	 * 1.158.
	 */
	private void updatePitch()
	{
		float multi1 = centsFactor(fineTune);
		float multi2 = centsFactor(fineTuneSecond);
		
		if(active){
			activeSource.channelMode = normalizeParam(phase)*multi2;
			pitch.ratio = multi1 * (1.0f/multi2);
			pitchActive = true;
		}else{
			activeSource.channelMode = multi1 * normalizeParam(phase);
			pitch.ratio = 1.0f;
			pitchActive = false;
		}
	}
	
	protected void setFineTune(byte value)
	{
		fineTune = value;
		updatePitch();
	}
	
	public void setFineTuneSecond(byte value)
	{
		fineTuneSecond = value;
		updatePitch();
	}
	
	/**
	 * Switching active off leaves the pitch processor's state for render to reset through
	 * releasePending.
	 */
	public void setActive(boolean active)
	{
		boolean oldActive = this.active;
		this.active = active;
		updatePitch();
		if(oldActive && !active)
		{
			releasePending = true;
		}
	}
	
	private static float normalizeParam(byte value)
	{
		// note 60 is the neutral pitch
		if(value != 60){
			// Other notes become their frequency divided by GAIN_DIVISOR; 60 short-circuits to
			// exactly 1.
			float v = MathUtil.noteFrequency(value);
			return v / GAIN_DIVISOR;
		}else{
			return 1;
		}
	}
	
	protected void setPhase(byte value)
	{
		phase = value;
		updatePitch();
	}
	
	/**
	 * value/100 becomes the voice's fade level, e.g. 50 gives 0.5.
	 */
	protected void setGainAmount(byte value)
	{
		final float c = value/100f;
		gainAmount = value;
	      activeSource.fadeLevel = c;
	}

	protected void setPanAmount(byte value)
	{
		final float c = value/100f;
		panAmount = value;
	    activeSource.startOffset = c;
	}
	
	protected boolean isHold()
	{
		return activeSource.fadeInverted;
	}
	
	protected void setHold(boolean value)
	{
		activeSource.fadeInverted = value;
	}
	
	protected boolean isLoop()
	{
		return activeSource.normalize;
	}
	
	protected void setLoop(boolean value)
	{
		activeSource.normalize = value;
	}
	
	protected void setAmpEnvelope(boolean value)
	{
		activeSource.fadeActive = value;
	}
	
	/**
	 * Switching off clears pitchOffset, since render stops updating it and the last value would
	 * otherwise stay applied.
	 */
	protected void setEnvelopeModOn(boolean on)
	{
		envelopeModOn = on;
		if(!on){
			activeSource.pitchOffset = 0;
		}
	}
	
	protected boolean isReverse()
	{
		return reverse;
	}
	
	protected void setReverse(boolean value)
	{
		reverse = value;
		activeSource.reverse = value;
		envelopeShape.reversed = value;
	}
	
	protected void setMute(boolean value)
	{
		mute = value;
		activeSource.fadeCurve = value;
		envelopeShape.useCurve = value;
	}
	
	protected boolean isMute()
	{
		return mute;
	}
	
	/**
	 * One byte drives two values: depth is the squared fraction and rate is twice the fraction,
	 * e.g. 50 gives depth 0.25 and rate 1.0.
	 */
	protected void setSmoothing(byte value)
	{
		final float c = value/100f;
		smoothing = value;
		depth = c*c;
	    activeSource.rate = c*2.0f;
	}

	/**
	 * 0 turns the filter off without changing its type, and 1 through 8 select that filter type
	 * and turn it on. Other values are stored but leave the filter as it was.
	 */
	protected void setModeIndex(byte value)
	{
		modeIndex = value;

		switch(value)
		{
			case 0:{
				filterOn = false;
				break;
			}
			case 1:{
				filter.setType(1);
				filterOn = true;
				break;
			}
			case 2:{
				filter.setType(2);
				filterOn = true;
				break;
			}
			case 3:{
				filter.setType(3);
				filterOn = true;
				break;
			}
			case 4:{
				filter.setType(4);
				filterOn = true;
				break;
			}
			case 5:{
				filter.setType(5);
				filterOn = true;
				break;
			}
			case 6:{
				filter.setType(6);
				filterOn = true;
				break;
			}
			case 7:{
				filter.setType(7);
				filterOn = true;
				break;
			}
			case 8:{
				filter.setType(8);
				filterOn = true;
				break;
			}
		}
	}
	
	/**
	 * Bit 0 turns on the amplitude envelope, bit 1 the filter's fixed mode and bit 2 envelope
	 * pitch modulation; values outside 0..7 are stored without effect.
	 */
	protected void setFilterFlags(byte value)
	{
		filterFlags = value;

		switch(value)
		{
			case 0:
				setAmpEnvelope(false);
				filter.setFixedMode(false);
				setEnvelopeModOn(false);
				break;
			case 1:
				setAmpEnvelope(true);
				filter.setFixedMode(false);
				setEnvelopeModOn(false);
				break;
			case 2:
				setAmpEnvelope(false);
				filter.setFixedMode(true);
				setEnvelopeModOn(false);
				break;
			case 3:
				setAmpEnvelope(true);
				filter.setFixedMode(true);
				setEnvelopeModOn(false);
				break;
			case 4:
				setAmpEnvelope(false);
				filter.setFixedMode(false);
				setEnvelopeModOn(true);
				break;
			case 5:
				setAmpEnvelope(true);
				filter.setFixedMode(false);
				setEnvelopeModOn(true);
				break;
			case 6:
				setAmpEnvelope(false);
				filter.setFixedMode(true);
				setEnvelopeModOn(true);
				break;
			case 7:
				setAmpEnvelope(true);
				filter.setFixedMode(true);
				setEnvelopeModOn(true);
				break;
		}
	}
	
	/**
	 * Bit 0 keeps the modulator running for the voice and bit 1 sets filter.enabled, which render
	 * also checks to run the modulator. Bit 2 routes the modulator to pitch. Values outside 0..7
	 * are stored only.
	 */
	protected void setTrackFlags(byte value)
	{
		trackFlags = value;
		
		switch(value){
		case 0:{
			setModulated(false);
			filter.setEnabled(false);
			setLfoPitch(false);
			break;
		}
		case 1:{
			setModulated(true);
			filter.setEnabled(false);
			setLfoPitch(false);
			break;
		}
		case 2:{
			setModulated(false);
			filter.setEnabled(true);
			setLfoPitch(false);
			break;
		}
		case 3:{
			setModulated(true);
			filter.setEnabled(true);
			setLfoPitch(false);
			break;
		}
		case 4:{
			setModulated(false);
			filter.setEnabled(false);
			setLfoPitch(true);
			break;
		}
		case 5:{
			setModulated(true);
			filter.setEnabled(false);
			setLfoPitch(true);
			break;
		}
		case 6:{
			setModulated(false);
			filter.setEnabled(true);
			setLfoPitch(true);
			break;
		}
		case 7:{
			setModulated(true);
			filter.setEnabled(true);
			setLfoPitch(true);
			break;
		}
		}
	}
	
	/**
	 * Switching off clears pitchMod for the same reason as setEnvelopeModOn: render stops writing
	 * it.
	 */
	protected void setLfoPitch(boolean on)
	{
		lfoPitchOn = on;
		if(!on){
			activeSource.pitchMod = 0;
		}
	}
	
	protected void setModulated(boolean on)
	{
		modulatedOn = on;
		activeSource.modulated = on;
	}
	
	public float getRate()
	{
		return rateValue;
	}
	
	/**
	 * Splits 0..100 into as many buckets as rateTable holds and counts them from the end, so
	 * higher amounts pick lower indices; 100 and above clamp to index 0. Example with 18 entries:
	 * 30 falls into bucket 5 and returns 12, the 3/4 entry.
	 */
	int rateTableIndex(int rateAmount)
	{
		int len = rateTable.length;
    	int index = (int)(rateAmount / (100.0f / len));
    	if(index >= len) index = len - 1;
    	index = (len -1) - index;
    	return index;
    }
    
	float rateFactor(final int rateAmount)
	{
		// The lookup result is scaled by 0.4999 and raised by 0.01, so a lookup of 0 still yields
		// 0.01.
		return CurveMath.lookupLinearTable(rateAmount) * 49.99f / 100f + 0.01f;
	}
	
	/**
	 * Table mode reads a beat-based value from rateTable, otherwise the rateFactor curve is used.
	 * Either way the value is stored for getRate and passed to the modulator.
	 */
	public void setRate(byte value)
	{
		rateIndex = value;
		float c;
		if(rateTableOn){
			c = rateTable[rateTableIndex(value)];
		}else{
			c = rateFactor(value);
		}
		rateValue = c;	
		modulator.setRate(c);
	}
	
	/**
	 * Recomputes the rate only on an actual change, so the stored index is reinterpreted in the
	 * new mode.
	 */
	private void setRateTable(boolean on)
	{
		if(on != rateTableOn){
			rateTableOn = on;
			setRate(rateIndex);
		}
	}
	
	private void setSync(byte value)
	{
		syncMode = value;
		modulator.setShape(value);
	}
	
	private void setInvertMode(boolean on)
	{
		invert = on;
		modulator.setInverted(on);
	}
	
	public void applyRate()
	{
		if(rateTableOn && syncMode == 0)
		{
			modulator.stop();
		}
	}
	
	private void setSyncAmount(byte value)
	{
		levelAmount = value;
		modulator.setLevel(value/100f);
	}
	
	/**
	 * Rebuilds rateTable only when the factor changes, setting each entry to factor/240 divided by
	 * its RATE_FACTORS entry. Example factor 120: timeBase is about 0.5, so 1/4 gives 2.0 and 16/1
	 * about 0.031. timeScale starts at 0, so a first call with 0 leaves the table all zeros.
	 */
	@Override
	public void setLevel(float newLevelFactor)
	{	
		//rate time base
		if(newLevelFactor != timeScale)
		{
			timeScale = newLevelFactor;
	    	
			final float timeBase = 10f/600f*newLevelFactor / 4.0f;
			final float[] f = RATE_FACTORS;
			final float[] t = rateTable;
			
			for(int index = 0, l = t.length; index < l; index++){
				t[index] = timeBase / f[index];
			}
			
			setRate(rateIndex);
	    }
	}
	
	private void setPhaseSteps(byte value)
	{
		waveIndex = value;
		modulator.setWaveform(value);
	}
	
	/**
	 * Indices mirror onByteCommand, and index 15 and unknown indices throw. Filter values and
	 * tone-control settings are cast to byte on the way out.
	 */
	@Override
	public byte getParameter(int paramIndex)
	{
		switch(paramIndex)
		{
			case 0:
				return levelIndex;
			case 1:
				return volume.level;
			case 2:
				return secondary.pan;
			case 3:
				return panAmount;
			case 4:
				return gainAmount;
			case 5:
				return fineTune;
			case 6:
				return (byte)(isHold() ? 1 : 0);
			case 7:
				return filterFlags;
			case 8:
				return (byte)(isReverse() ? 1 : 0);
			case 9:
				return state;
			case 10:
				return modeIndex;
			case 11:
				return (byte)filter.getValue();
			case 12:
				return (byte)filter.getSecondaryValue();
			case 13:
				return (byte)(isMute() ? 1 : 0);
			case 14:
				return phase;
			case 15:
				throw new RuntimeException("ERROR: The parameter: 'Roll Mode' " +
                    "is not supported for this audioSource!");
			case 16:
				return smoothing;
			case 17:
				return (byte)envelope.getLowCutoff();
			case 18:
				return (byte)envelope.getLowResonance();
			case 19:
				return (byte)envelope.getLowDrive();
			case 20:
				return (byte)envelope.getMidCutoff();
			case 21:
				return (byte)envelope.getMidResonance();
			case 22:
				return (byte)envelope.getMidDrive();
			case 23:
				return (byte)envelope.getHighCutoff();
			case 24:
				return (byte)envelope.getHighResonance();
			case 25:
				return (byte)envelope.getHighDrive();
			case 26:
				return (byte)envelope.getOutputGain();
			case 27:
				return secondary.level;
			case 28:
				return trackFlags;
			case 29:
				return rateIndex;
			case 30:
				return levelAmount;
			case 31:
				return volume.pan;
			case 32:
				return fineTuneSecond;
		}
		
		throw new RuntimeException("ERROR: The parameter: " + paramIndex + 
                " is not supported for this audioSource!");
	}

	/**
	 * Each index forwards value to one setter or field. Boolean settings treat only the byte 1 as
	 * true, so any other value clears them.
	 */
	@Override
	public void onByteCommand(int paramIndex, byte value)
	{
		switch(paramIndex)
		{
			case 0:
				setLevelIndex(value);
				break;
			case 1:
				setVolumeLevel(value);
				break;
			case 2:
				secondary.setPan(value);
				break;
			case 3:
				setPanAmount(value);
				break;
			case 4:
				setGainAmount(value);
				break;
			case 5:
				setFineTune(value);
				break;
			case 6:
				setHold(value == 1);
				break;
			case 7:
				setFilterFlags(value);
				break;
			case 8:
				setReverse(value == 1);
				break;
			case 9:
				state = value;
				break;
			case 10:
				setModeIndex(value);
				break;
			case 11:
				filter.setValue(value);
				break;
			case 12:
				filter.setSecondaryValue(value);
				break;
			case 13:
				setMute(value == 1);
				break;
			case 14:
				setPhase(value);
				break;
			case 15:
				throw new RuntimeException("ERROR: The parameter: 'Roll Mode' " +
                    "is not supported for this audioSource!");
			case 16:
				setSmoothing(value);
				break;
			case 17:
				envelope.setLowCutoff(value);
				break;
			case 18:
				envelope.setLowResonance(value);
				break;
			case 19:
				envelope.setLowDrive(value);
				break;
			case 20:
				envelope.setMidCutoff(value);
				break;
			case 21:
				envelope.setMidResonance(value);
				break;
			case 22:
				envelope.setMidDrive(value);
				break;
			case 23:
				envelope.setHighCutoff(value);
				break;
			case 24:
				envelope.setHighResonance(value);
				break;
			case 25:
				envelope.setHighDrive(value);
				break;
			case 26:
				envelope.setOutputGain(value);
				break;
			case 27:
				secondary.setLevel(value);
				break;
			case 28:
				setTrackFlags(value);
				break;
			case 29:
				setRate(value);
				break;
			case 30:
				setSyncAmount(value);
				break;
			case 31:
				setVolumePan(value);
				break;
			case 32:
				setFineTuneSecond(value);
				break;
			default:
				throw new RuntimeException("ERROR: The parameter: " + paramIndex + 
	                    " is not supported for this audioSource!");
		}
	}
	
	/**
	 * Boolean entries report 1 or 0; indices 5 and 6 return the tone control's band modes.
	 */
	@Override
	public byte getStaticParameter(int paramIndex) {
		switch(paramIndex)
		{
			case 0:
				return (byte)(isLoop() ? 1 : 0);
			case 1:
				return (byte)(dualMode ? 1 : 0);
			case 2:
				return (byte)(envelope.lowEnabled ? 1 : 0);
			case 3:
				return (byte)(envelope.midEnabled ? 1 : 0);
			case 4:
				return (byte)(envelope.highEnabled ? 1 : 0);
			case 5:
				return (byte)envelope.bandHMode;
			case 6:
				return (byte)envelope.bandJMode;
			case 7:
				return (byte)(ratioEnabled ? 1 : 0);
			case 8:
				return (byte)(rateTableOn ? 1 : 0);
			case 9:
				return waveIndex;
			case 10:
				return syncMode;
			case 11:
				return (byte)(invert ? 1 : 0);
			case 12:
				return (byte)(active ? 1 : 0);
			case 13:
				return (byte)(envelope.bypassed ? 1 : 0);
		}
		
		throw new RuntimeException("ERROR: The static parameter: " + paramIndex + 
                " is not supported for this audiSource!");
	}
	
	/**
	 * Index 8 goes through setRateTable, so the rate is recomputed in the new mode, and 12 goes
	 * through setActive, so pitch routing updates; values other than 1 count as false.
	 */
	@Override
	public void setStaticParameter(int paramIndex, byte value) {
		switch(paramIndex)
		{
			case 0:
				setLoop(value == 1);
				break;
			case 1:
				dualMode = (value == 1);
				break;
			case 2:
				envelope.setLowEnabled(value == 1);
				break;
			case 3:
				envelope.setMidEnabled(value == 1);
				break;
			case 4:
				envelope.setHighEnabled(value == 1);
				break;
			case 5:
				envelope.setLowShape(value);
				break;
			case 6:
				envelope.setHighShape(value);
				break;
			case 7:
				ratioEnabled = (value == 1);
				break;
			case 8:
				setRateTable(value == 1);
				break;
			case 9:
				setPhaseSteps(value);
				break;
			case 10:
				setSync(value);
				break;
			case 11:
				setInvertMode(value == 1);
				break;
			case 12:
				setActive(value == 1);
				break;
			case 13:
				envelope.setBypassed(value == 1);
				break;
			default:
				throw new RuntimeException("ERROR: The static parameter: " + paramIndex + 
                    " is not supported for this audiSource!");
		}
	}
}

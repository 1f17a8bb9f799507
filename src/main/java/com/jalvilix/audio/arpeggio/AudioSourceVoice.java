/*
 * Implements a polyphonic synthesizer voice source built on a pool of NoteVoice objects, each
 * driving its own SynthEngine. prepare builds the pool, the engines, the mixer and the note
 * queues, so it must run before any note, parameter or render call. Note commands either go
 * straight to voice allocation, with mono, glide and stacked-chord handling, or go to a pattern
 * scheduler when the arpeggiator is active. Byte parameters are stored raw and passed through
 * modulate before being broadcast to every engine. render sums the voices and a sample player,
 * then runs insert effects, the volume stage, master effects and a level follower. Table-driven
 * log, exp and pow replace the Math versions in the envelope and glide conversions.
 */
package com.jalvilix.audio.arpeggio;

import com.jalvilix.audio.effects.master.MasterEffects;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.EfxProvider;
import com.jalvilix.audio.engine.MathUtil;
import com.jalvilix.audio.engine.NoteVoice;
import com.jalvilix.audio.engine.SamplePlayer;
import com.jalvilix.audio.engine.SynthEngine;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.math.FilterTables;
import com.jalvilix.audio.math.ValueFormat;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.control.GateEnvelope;
import com.jalvilix.audio.oscillator.VoiceParameters;
import com.jalvilix.audio.dsp.EnvelopeFollower;
import com.jalvilix.audio.output.OutputMixer;
import com.jalvilix.audio.dsp.Volume;
import com.jalvilix.audio.pool.ObjectPool;
import com.jalvilix.core.model.AiffMarkers;
import com.jalvilix.common.collection.ArrayQueue;
import com.jalvilix.audio.effects.tone.ToneControl;
import com.jalvilix.util.collection.IntStack;
import com.jalvilix.time.NumberFormat2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class AudioSourceVoice extends AudioSource {

   /**
    * The next representable double above Math.PI, so it compares strictly greater than the rounded
    * value of pi.
    */
   public static final double  PI_UP             = Math.nextUp(java.lang.Math.PI);

   /**
    * log multiplies subnormal inputs by this to bring them into the normal range. pow doubles it
    * as the magnitude at or above which every finite double is an even integer.
    */
   private static final double TWO_POW_52        = Double.longBitsToDouble(0x4330000000000000L);           // 2^52 as double
   /**
    * exp multiplies finished results by this when the whole part of a negative argument is below
    * -705.
    */
   private static final double SUBNORMAL_SCALE   = Double.longBitsToDouble(0x3C90000000000000L);           // 2^-54 as double
   /**
    * log treats positive inputs below this as subnormal and rescales them before reading the
    * exponent bits.
    */
   private static final double SUBNORMAL_LIMIT   = Double.longBitsToDouble(0x0010000000000000L);           // smallest normalized double, 2^-1022

   // --------------------------------------------------------------------------------------------------------------------------

   private static final double LN2               = java.lang.StrictMath.log(2.0);
   /**
    * exp returns positive infinity for arguments above this value. NaN fails both this test and
    * the lower bound test, and ends in the NaN return.
    */
   private static final double EXP_MAX           = Double.longBitsToDouble(0x40862E42FEFA39EFL);           // about 709.78, largest argument with a finite result
   /**
    * exp returns 0.0 for arguments below this value. Arguments equal to it still go through the
    * table path.
    */
   private static final double EXP_MIN           = Double.longBitsToDouble(0xC0874910D52D3051L);           // about -744.44, below this the result is 0
   /**
    * Indexed by the whole part of a non-negative exp argument, from 0 up to the whole part of
    * EXP_MAX.
    */
   private static final double EXP_TABLE_HI[]    = FilterTables.expPositive;
   /**
    * Indexed by the negated whole part of a negative exp argument, so a whole part of -3 reads
    * entry 3.
    */
   private static final double EXP_TABLE_LO[]    = FilterTables.expNegative;
   /**
    * Indexed by the count of 1/1024 steps plus 1024. That count runs 0..1023 for non-negative
    * arguments and -1023..0 for negative ones, so the indices used span 1..2047.
    */
   private static final double EXP_TABLE_FRAC[]  = FilterTables.expFraction;

   // --------------------------------------------------------------------------------------------------------------------------

   private static final double LOG_SCALE_FACTOR  = (AudioSourceVoice.TWO_POW_52 / AudioSourceVoice.LN2);
   /**
    * Equals 1023 times 2^52, which is the raw bit pattern of 1.0 when that long is read as a
    * number.
    */
   private static final double MAX_EXP_BIAS      = 1023.0d * AudioSourceVoice.TWO_POW_52;
   /**
    * Computed once at class load with StrictMath, so it is identical on every platform, and
    * rounded up with ceil after scaling by LOG_SCALE_FACTOR.
    */
   private static final double LOG_CONST         = Math.ceil((java.lang.StrictMath.log(AudioSourceVoice.LN2 + 0.7357588823428847) - AudioSourceVoice.LN2 - java.lang.StrictMath.log(AudioSourceVoice.LN2)) * AudioSourceVoice.LOG_SCALE_FACTOR);

   /**
    * LOG_TABLE_BASE and LOG_TABLE_FRAC are indexed by the top 12 mantissa bits of the input,
    * giving 0..4095.
    */
   private static final double LOG_TABLE_BASE[]  = FilterTables.logTable;
   private static final double LOG_TABLE_FRAC[]  = FilterTables.reciprocalTable;
   /**
    * Indexed by 1074 minus the unbiased exponent. Normal inputs, and subnormals after rescaling,
    * have exponents from -1022 to 1023, so the index stays within 51..2096.
    */
   private static final double LOG_TABLE_SCALE[] = FilterTables.pow2Table;

   // --------------------------------------------------------------------------------------------------------------------------

   public static final int[] ACTIVE_PARAM_IDS = new int[] {
             1,  2, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51
      };

   public static final int[] DEPENDENT_PARAM_IDS = new int[] {
             51, 52, 53, 54, 55
      };

   // --------------------------------------------------------------------------------------------------------------------------

   protected final static String[] DIVISION_LABELS = new String[] {
      "1/64", "1/32", "1/24", "1/16", "1/12", "1/8",
      "1/6",  "3/16", "1/4",  "1/3",  "3/8",  "1/2",
      "3/4",  "1/1",  "2/1",  "4/1",  "8/1",  "16/1"};

   /**
    * Each entry is the numeric value of the label at the same index in DIVISION_LABELS, in bars.
    * setTempo divides bars per second by each entry to fill tableRaw. For example, at 120 BPM the
    * quarter at index 8 gives 0.5 / 0.25 = 2 Hz.
    */
   protected final static float[] DIVISION_VALUES = new float[] {
         0.015625f, 0.03125f, 0.041666667f,  0.0625f, 0.083333333f,  0.125f,
         0.166666667f, 0.1875f,      0.25f, 0.333333333f,  0.375f,     0.5f,
                  0.75f,  1.0f,       2.0f,       4.0f,      8.0f,    16.0f};

   /**
    * Static, so every instance shares it. prepare adds each WarmupThread it starts, and the
    * synchronized wrapper guards adds from more than one instance.
    */
   public static List activeThreads = Collections.synchronizedList(new ArrayList());

   /**
    * Semitone offsets stacked on a note when multiVoice is on. playNote uses at most voiceCount
    * entries. setTapSteps and finishHold replace it; neither copies the array.
    */
   public int[] tapSteps = DEFAULT_TAPS;
   /**
    * The default chord is the played note plus the note seven semitones up.
    */
   public static final int[] DEFAULT_TAPS = new int[] {
         0, 7
   };

   /**
    * collectChord sorts triggered voices with this before taking each voice's layer relative to
    * the first one.
    */
   final static Comparator VOICE_ORDER = new VoiceComparator();

   /**
    * Static, with -1 meaning unset. The first prepare sets it to 25 ms of frames at that
    * instance's output rate, for example 1200 at 48000 Hz, and later instances keep that value.
    */
   static int windowFrames = -1;

   /**
    * Percentage of the gain range that velocity controls. globalScale must always be kept equal to
    * it divided by 100, which setGlobalPercent does.
    */
   private static int globalPercent = 85;
   private static float globalScale = AudioSourceVoice.globalPercent / 100F;
   /**
    * Base raised to the glide exponent in setGlideRate and getGlideRateLabel.
    */
   private static final double PITCH_RATIO_SQ = MathUtil.SEMITONE_RATIO * MathUtil.SEMITONE_RATIO;

   /**
    * Multiplier applied to positive pitch bend values. setPitchBend reads it at call time, so a
    * change takes effect only on the next setPitchBend call.
    */
   public static int pitchBendUpRange = 1;
   /**
    * Multiplier applied to negative pitch bend values, read the same way as the up range.
    */
   public static int pitchBendDownRange = 1;

   static final Random RANDOM = new Random();

   /**
    * Frames per arpeggiator step, set by updateTimer as sampleRate / arpRateHz. It is infinite
    * while arpRateHz is still 0.
    */
   protected float cycleLength;
   /**
    * Frames elapsed toward the next arpeggiator step. render fires a step when this reaches
    * cycleLength and carries any remainder forward.
    */
   protected float cycleCounter;

   /**
    * Output rate from prepare. windowFrames and cycleLength are derived from it.
    */
   private int sampleRate;

   private byte env1Mode;
   /**
    * Envelope, oscillator, filter and other byte fields hold raw values as received. Each setter
    * stores the raw value before applying modulate, so reapplyParameter and setDecayShift can
    * recompute the engine settings from the stored values.
    */
   private byte env1Attack;
   private byte env1Decay;
   private byte env1Sustain;
   private byte env1Release;

   private byte env2Mode;
   private boolean env2Option;
   private byte env2Attack;
   private byte env2Decay;
   private byte env2Sustain;
   private byte env2Release;
   private byte env2Depth;

   private byte env3Mode;
   private boolean env3Option;
   private byte env3Attack;
   private byte env3Decay;
   private byte env3Sustain;
   private byte env3Release;
   private byte env3Depth;

   private boolean osc1Option;
   private byte osc1Waveform;
   private boolean osc1Flag;
   private byte osc1Level;
   private byte osc1Variant;

   private boolean osc2Option;
   /**
    * Created in prepare. Dynamic ids 42..51 and static ids 51..55 and 65 are forwarded to it
    * without passing through modulate.
    */
   private MasterEffects globalEffects;
   private byte outputPan;
   private boolean outputEnabled;
   /**
    * Sums the per-voice output each block. It is sized for voiceCount and receives the squared
    * gain from setGainParam.
    */
   private OutputMixer mixer;
   /**
    * Volume stage for dynamic ids 1 (level) and 2 (pan). render applies it after the insert
    * effects, except on silent blocks while output is inactive.
    */
   private Volume toneControl;
   /**
    * Holds one NoteVoice per engine. render releases inactive voices from it at the start of each
    * block.
    */
   private ObjectPool voicePool;
   /**
    * Engines in the order the pool yielded them in prepare. Every setter broadcasts to each entry,
    * and the count getters read entry 0, so none of them may run before prepare.
    */
   private SynthEngine[] voices;
   /**
    * An extra engine outside the pool that no voice plays. Label getters reconfigure it to format
    * candidate values, and mode and waveform setters keep it in step so those labels match.
    */
   private SynthEngine masterVoice;
   /**
    * Refers to the streamer's frameBuffer. render copies it into every output buffer on blocks
    * with no voice and no sample playing.
    */
   private float[] mixBuffer;

   /**
    * When true, playNote triggers one voice per entry of tapSteps instead of one voice per note.
    */
   private boolean multiVoice;
   /**
    * Collects played note numbers during a hold when holdFlag is set. finishHold and startHold
    * reset it.
    */
   private ValueTracker chordRecorder;
   /**
    * Mono-mode note stack and assigned voice. Its buffer also supplies modulator levels to a new
    * voice when none is playing.
    */
   private VoiceSlot monoNotes;
   /**
    * Square of the gain amount from setGainParam. It is passed to the mixer, while the engines get
    * the unsquared amount.
    */
   private float mixerGain;
   private byte gainParam;

   private boolean monoMode;
   /**
    * 0 turns glide off. 1 starts each new note from the frequency of the last queued voice. 2
    * moves an already sounding voice to the new note in poly mode.
    */
   private byte glideMode;
   private byte glideRate;
   private byte pitchBend;
   private boolean arpSync;
   private byte arpRate;
   /**
    * Current arpeggiator step rate in Hz, either from the tempo table when synced or from
    * arpFrequency.
    */
   private float arpRateHz;
   private PatternPlayer scheduler;
   /**
    * arpActive is true only while this is true and arpSuspended is false.
    */
   private boolean arpEnabled;
   /**
    * Set by startHold and cleared by finishHold, so chord learning can pause the arpeggiator
    * without changing the user's enabled setting.
    */
   private boolean arpSuspended;
   /**
    * Percentage applied to each per-parameter amount in defaultParams. A value of 0 disables that
    * step in modulate.
    */
   private byte modulationDepth;
   /**
    * Percentage that pulls decay and release values toward 90 in modulate before modulation is
    * applied.
    */
   private byte decayShift;

   private byte osc2Waveform;
   private boolean osc2Flag;
   private byte osc2Level;
   private byte osc2Variant;
   private byte osc2Shape;
   private byte osc2Coarse;
   private byte osc2Fine;

   private boolean mixFlag;
   private byte mixMode;
   private byte mixAmount;
   private byte mixBalance;

   private byte filter1Type;
   private byte filter1Cutoff;
   private byte filter1Resonance;
   private boolean filter1Flag;
   private byte filter2Type;
   private byte filter2Cutoff;
   private byte filter2Resonance;
   private boolean filter2Flag;
   private boolean filterLink;

   private boolean voiceOption;
   private byte vibratoRate;
   private byte vibratoDepth;
   private byte shapeAmount;
   private byte volume;
   private byte voiceMode;

   /**
    * Last tempo passed to setTempo. A call with the same tempo is skipped.
    */
   public float level;

   /**
    * Measures the final output each block. render ends the active-output state only when both of
    * its levels are exactly zero.
    */
   public EnvelopeFollower outputFollower;

   /**
    * Number of engines actually created in prepare. It caps how many tapSteps entries playNote
    * uses.
    */
   int voiceCount;

   /**
    * Sized at twice the voice count. allNotesOff clears it only when asked to.
    */
   public AiffMarkers eventQueue;
   /**
    * Two queues shared by every engine and the master engine through configure.
    * addParameterListener and removeParameterListener accept index 0 or 1 only.
    */
   ArrayQueue[] parameterPairs;

   /**
    * Rendered and mixed after the voices whenever isActive reports true. Its activity alone is
    * enough to make a block count as having signal.
    */
   public SamplePlayer sampleSource;

   // chord learning state
   boolean holdActive = false;
   /**
    * Chooses the chord source for finishHold: true takes played note numbers from chordRecorder,
    * false takes offsets of triggered voices.
    */
   boolean holdFlag = false;
   /**
    * Frames rendered since the instance started. Counting stops once the value exceeds
    * windowFrames, so it never passes windowFrames plus one block. playNote passes it to
    * voiceSelector.recycle.
    */
   int tickCounter = 0;

   /**
    * Queue of voices used as glide sources. playNote and moveVoice enqueue to it, and setGlideMode
    * clears it.
    */
   VoiceQueues voiceSelector = new VoiceQueues(this);
   /**
    * Turns on when sound starts with outputEnabled set. Turns off only after a silent block with a
    * zero follower level. While on, silent blocks still go through the volume stage and master
    * effects.
    */
   boolean outputActive = false;

   // Tempo-synced rates, one per entry of DIVISION_VALUES.
   private final float[] tableRaw = new float[18];

   // LFO settings (3 LFOs)
   private byte[] lfoRates = new byte[3];
   /**
    * Last frequency computed per LFO, in Hz, as returned by getLfoFrequency.
    */
   private float[] lfoFrequencies = new float[3];
   /**
    * Per LFO, true takes the rate from the tempo table and false takes it from lfoFrequency.
    */
   private boolean[] lfoSync = new boolean[3];

   // Modulator settings: indices 0..2 are the LFOs, 3..5 the modulation envelopes
   private byte[] modDepths = new byte[6];
   /**
    * Arrays of three cover LFOs 0..2 only. Arrays of six are shared with the modulation envelopes
    * at indices 3..5.
    */
   private byte[] lfoWaveforms = new byte[3];
   private boolean[] modRetrigger = new boolean[6];
   private byte[] lfoPhaseModes = new byte[3];
   private byte[] modTargets = new byte[6];
   private byte[] modEnvModes = new byte[6];
   private byte[] modEnvAttacks = new byte[6];
   private byte[] modEnvDecays = new byte[6];
   private byte[] modEnvCurves = new byte[6];

   /**
    * Setters change this at once, but the handover of held notes waits for render, which reads
    * arpStateChanged at the start of the next block.
    */
   private boolean arpActive = false;
   private boolean arpStateChanged = false;

   /**
    * Pattern mode 0..3 passed to the scheduler, with getNextArpMode cycling through it.
    */
   byte arpMode = 0;
   byte arpOctaves = 1;
   byte octaveShift = 0;
   /**
    * Multiplier applied to every note frequency, derived from octaveShift: 0.25, 0.5, 1, 2 or 4.
    */
   float octaveFactor = 1.0F;

   /**
    * Maps a dynamic parameter id to its modulation amount. It is read by modulate, and its keys
    * drive setModulationDepth.
    */
   public AiffMarkers defaultParams = createParameterMap();

   // -----------------------------------------------------------------------
   // Table-based approximations of log, exp and pow.
   // -----------------------------------------------------------------------

   public static double log(double x) {
      // Natural logarithm. Zero, negative, NaN and infinite inputs are handled up front. Inputs in
      // 0.95..1.14 use a series. All others are split into 2^exp times a mantissa, and a table
      // value for the top 12 mantissa bits is combined with a cubic in the remainder.
      double result;
      if (x > 0.0) {
         if (x == Double.POSITIVE_INFINITY) {
            result = Double.POSITIVE_INFINITY;
         } else {
            double offset;
            if (x > 0.95) {
               // With z = (x-1)/(x+1), log x equals 2z + 2z^3/3 + 2z^5/5 + 2z^7/7 + 2z^9/9 +
               // 2z^11/11. Here |z| stays below about 0.066 (0.14 / 2.14 at the top end), so six
               // terms converge quickly.
               if (x < 1.14) {
                  // Near 1 - use series approximation
                  double z = (x - 1.0) / (1.0 + x);
                  double z2 = z * z;
                  return z * (z2 * (0.6666666666666666 + (0.4
                        + (0.2857142857142857 + (0.2222222222222222 + 0.18181818181818182 * z2) * z2) * z2) * z2)
                        + 2.0);
               }
               offset = 0.0;
            } else if (x < AudioSourceVoice.SUBNORMAL_LIMIT) {
               // Handle subnormals
               x *= AudioSourceVoice.TWO_POW_52;
               // Subtracting 52 ln2 undoes the 2^52 scaling, since log(x * 2^52) - 52 ln2 = log x.
               offset = -52.0 * AudioSourceVoice.LN2;
            } else {
               offset = 0.0;
            }

            // Extract exponent and mantissa using bit manipulation
            int high = (int) (Double.doubleToRawLongBits(x) >> 32);
            // Subtracting the bias 1023 gives the unbiased exponent. The shift keeps the sign bit,
            // which is 0 here because x is positive.
            int exp = (high >> 20) - 1023;
            // Shifting left 12 drops the sign and exponent, and the unsigned right shift keeps 12
            // mantissa bits. For x = 3.0 this gives exp 1 and tableIndex 2048.
            int tableIndex = high << 12 >>> 20;

            // Table-based approximation
            double r = AudioSourceVoice.LOG_TABLE_SCALE[-exp + 1074] * x *
                  AudioSourceVoice.LOG_TABLE_FRAC[tableIndex] - 1.0;

            // The logarithm is the exponent times ln2, plus the table entry for the mantissa
            // bucket, plus r - r^2/2 + r^3/3 for the small remainder r, plus any subnormal offset.
            result = offset + exp * AudioSourceVoice.LN2 +
                  (AudioSourceVoice.LOG_TABLE_BASE[tableIndex] +
                        r * (1.0 - (0.5 - 0.3333333333333333 * r) * r));
         }
      } else {
         // Zero gives negative infinity. Negative inputs and NaN, which fails x > 0, give NaN.
         result = x == 0.0 ? Double.NEGATIVE_INFINITY : Double.NaN;
      }
      return result;
   }

   /**
    * Exponential split into whole units, 1/1024 steps and a remainder r below 1/1024. The result
    * multiplies a whole-part table entry, a fraction table entry and the Taylor series 1 + r +
    * r^2/2 + r^3/6 + r^4/24.
    */
   public static double exp(double x) {
      if (x >= 0.0) {
         if (x > EXP_MAX) return Double.POSITIVE_INFINITY;
         // For x >= 0 the cast floors 1024x. For x = 1.5 that is 1536, giving tableIndex 1,
         // fracIndex 512 and r = 0.
         int intPart = (int)(1024.0 * x);
         int tableIndex = intPart >> 10;
         int fracIndex = intPart - (tableIndex << 10);
         double r = x - tableIndex - fracIndex * 0.0009765625;
         double high = EXP_TABLE_HI[tableIndex];
         return EXP_TABLE_FRAC[fracIndex + 1024] *
               (r * (1.0 + (0.5 + (0.16666666666666666 +
                     0.041666666666666664*r)*r)*r) + 1.0) *
               high;
      } else {
         // !(x >= EXP_MIN) is true for NaN as well as for too-small arguments. Only true underflow
         // returns 0.0; NaN returns NaN.
         if (!(x >= EXP_MIN)) return (x < EXP_MIN) ? 0.0 : Double.NaN;

         // Negating around the cast rounds 1024x up, toward zero, for negative x. For x = -1.5
         // this gives intPart -1536, tableIndex -1, fracIndex -512 and r = 0, so the lookups are
         // FRAC[512] and LO[1].
         int intPart = -(int)(-(1024.0 * x));
         int tableIndex = -(-intPart >> 10);
         int fracIndex = intPart - (tableIndex << 10);
         double r = x - tableIndex - fracIndex * 0.0009765625;
         double low = EXP_TABLE_LO[-tableIndex];
         double result = EXP_TABLE_FRAC[fracIndex + 1024] *
               (r * (1.0 + (0.5 + (0.16666666666666666 +
                     0.041666666666666664*r)*r)*r) + 1.0) *
               low;
         // Comparing against -705.0 promotes tableIndex to double. Only whole parts below -705 get
         // the extra SUBNORMAL_SCALE factor.
         return (!(tableIndex >= -705.0)) ? result * SUBNORMAL_SCALE : result;
      }
   }

   /**
    * Exponent 0 returns 1 for any base, including NaN, and exponent 1 returns the base unchanged.
    * Positive bases use exp(log(base) * exponent). Zero, negative and negative-infinite bases
    * first classify the exponent as an even integer, an odd integer or a fraction to choose the
    * sign or a NaN.
    */
   public static double pow(double base, double exponent) {
      if (exponent == 0) return 1;
      else if (exponent == 1) return base;
      else if (base <= 0) {
         int signOdd;
         // Every double of magnitude 2^53 or more is an even integer, and infinities land here
         // too, so signOdd is 1. NaN fails this test and the next one and is caught in the long
         // branch.
         if ((exponent <= 0 ? -exponent : exponent) >= TWO_POW_52*2) {
            signOdd = 1;
         } else if ((exponent <= 0 ? -exponent : exponent) <= Integer.MAX_VALUE) {
            int exponentInt = (int) exponent;
            if (exponent == exponentInt) {
               if ((exponentInt & 1) == 0)
                  signOdd = 1;
               else
                  signOdd = -1;
            } else
               signOdd = 0;
         } else {
            // Magnitudes between Integer.MAX_VALUE and 2^53 go through long. A NaN exponent casts
            // to 0, fails the equality test and returns NaN.
            long exponentLong = (long) exponent;
            if (exponent == exponentLong) {
               if ((exponentLong & 1) == 0)
                  signOdd = 1;
               else
                  signOdd = -1;
            } else if (exponent != exponent)
               return Double.NaN;
            else
               signOdd = 0;
         }
         // For a zero base with a negative exponent, an odd exponent yields 1/base, an infinity
         // carrying the zero's sign. Other negative exponents give positive infinity. With a
         // positive exponent, an odd exponent keeps the signed zero and the rest give 0.
         if (base == 0) {
            if (exponent < 0)
               base = (signOdd < 0) ? 1/base : Double.POSITIVE_INFINITY;
            else
               base = (signOdd >= 0) ? 0 : base;
         } else if (base == Double.NEGATIVE_INFINITY){
            if (signOdd < 0)
               base = (exponent < 0) ? -0.0 : Double.NEGATIVE_INFINITY;
            else
               base = (exponent < 0) ? 0 : Double.POSITIVE_INFINITY;
         } else
            base = (signOdd == 0) ? Double.NaN : signOdd * exp(log(-base) * exponent);
         return base;
      } else {
         return exp(log(base) * exponent);
      }
   }

   /**
    * @see com.jalvilix.audio.arpeggio.AudioSource#getSettings()
    */
   @Override
   public EnvelopeFollower getSettings() {
      // Returns the follower created in prepare, so it is null before prepare.
      return outputFollower;
   }

   @Override
   public void stop() {
      // The iterator is taken before clearing the mixer, and every voice in use is deactivated.
      // Unlike allNotesOff, the arpeggiator notes, the mono stack and the event queue are left
      // alone.
      Iterator iterator = voicePool.inUseFreshIterator();
      mixer.clear();
      while (iterator.hasNext()) {
         ((NoteVoice) iterator.next()).deactivate();
      }
   }

   @Override
   public void prepare(int voiceCount, int bufferSize, AudioStreamer config) {
      // The superclass prepare runs first, and the streamer's output rate is captured before
      // anything derived from it.
      super.prepare(voiceCount, bufferSize, config);
      sampleRate = config.getOutputRate();
      globalEffects = new MasterEffects();
      globalEffects.init(config);
      // windowFrames is static, so only the first prepared instance sets it. At 44100 Hz it
      // becomes 1102 frames.
      if (windowFrames == -1) {
         // 25 ms worth of frames
         windowFrames = (int) (sampleRate * 25.0F / 1000.0F);
      }
      mixBuffer = config.frameBuffer;
      mixer = new OutputMixer(voiceCount, config);
      toneControl = new Volume();
      // the tone control that the track's mixer panel formats its values with
      envelope = new ToneControl();
      // envelope is an inherited field, initialized with the same streamer as the other stages.
      envelope.initialize(config);
      outputFollower = new EnvelopeFollower(config);
      voicePool = new ObjectPool(voiceCount, 1, true, NoteVoice.class);
      // The event queue and the mono stack are sized at twice the voice count, while the chord
      // recorder holds one entry per voice.
      eventQueue = new AiffMarkers(voiceCount * 2);
      chordRecorder = new ValueTracker(voiceCount);
      monoNotes = new VoiceSlot(voiceCount * 2);
      // Both parameter queues must exist before the loop below, because every engine's configure
      // receives them.
      parameterPairs = new ArrayQueue[2];
      parameterPairs[0] = new ArrayQueue(VoiceParameters.class, 50);
      parameterPairs[1] = new ArrayQueue(VoiceParameters.class, 50);
      ArrayList list = new ArrayList();
      // Walks the pool's available voices, attaching a fresh engine to each and collecting it. The
      // voices array therefore follows the pool's order, and voiceCount comes from the engines
      // actually created rather than from the argument.
      Iterator iterator = voicePool.availableIterator();
      while (iterator.hasNext()) {
         NoteVoice voice = (NoteVoice) iterator.next();
         SynthEngine synth = new SynthEngine();
         synth.configure(config, parameterPairs[0], parameterPairs[1]);
         voice.generator = synth;
         list.add(synth);
      }
      SynthEngine[] synths = new SynthEngine[list.size()];
      list.toArray(synths);
      voices = synths;
      this.voiceCount = synths.length;
      // The master engine shares the same parameter queues but stays outside the pool, so no note
      // ever plays on it.
      SynthEngine master = new SynthEngine(1);
      master.configure(config, parameterPairs[0], parameterPairs[1]);
      masterVoice = master;
      glideMode = 0;
      // The scheduler is created only after the engine count is known, because it is sized from
      // it.
      scheduler = new PatternPlayer(this, synths.length);
      arpMode = 0;
      // arpRateHz is still 0 at this point, so cycleLength becomes infinite until setArpRate or
      // setTempo supplies a rate.
      updateTimer(true);
      sampleSource = new SamplePlayer();
      sampleSource.init();
      sampleSource.normalize = true;
      // The warm-up thread starts last, after every field it could reach has been set, and is
      // recorded in the shared activeThreads list.
      Thread thread = new WarmupThread(this, config, voiceCount);
      activeThreads.add(thread);
      thread.start();
   }

   /**
    * Silences everything without an envelope release: arpeggiator notes only if the arpeggiator is
    * active, then the mono stack and every voice in use. A RuntimeException while deactivating is
    * swallowed, so the optional event-queue clear still runs. setMonoMode passes false to keep
    * queued events.
    */
   public void allNotesOff(boolean clearEvents) {
      if (arpActive) {
         scheduler.clearNotes();
      }
      monoNotes.clear();
      try {
         Iterator iterator = voicePool.inUseFreshIterator();
         while (iterator.hasNext()) {
            ((NoteVoice) iterator.next()).deactivate();
         }
      } catch (RuntimeException e) {
         // ignored
      }
      if (clearEvents) {
         eventQueue.clear();
      }
   }

   public void addParameterListener(VoiceParameters parameters, int index) {
      parameterPairs[index].add(parameters);
   }

   public void removeParameterListener(VoiceParameters parameters, int index) {
      parameterPairs[index].remove(parameters);
   }

   public void setTapSteps(int[] tapSteps) {
      // A null array or one with fewer than two entries is ignored and the previous steps stay.
      // The accepted array is stored by reference, not copied.
      if (tapSteps != null && tapSteps.length > 1) {
         this.tapSteps = tapSteps;
      }
   }

   /**
    * Builds the learned chord. From the recorder it returns the played note numbers sorted. From
    * the voices it returns each triggered voice's layer minus the first voice's layer after
    * sorting with VOICE_ORDER. With nothing collected it returns the current tapSteps array
    * itself, which finishHold relies on.
    */
   private int[] collectChord(boolean fromRecorder) {
      int index = 0;
      int[] steps;
      if (fromRecorder) {
         IntStack notes = chordRecorder.notes;
         if (notes.size == 0) {
            steps = this.tapSteps;
         } else {
            // sort is called on the recorder's stack before the first size entries are copied out.
            notes.sort();
            int size = notes.size;
            steps = new int[size];
            for (; index < size; index++) {
               steps[index] = notes.values[index];
            }
         }
      } else {
         ArrayList list = new ArrayList();
         Iterator iterator = voicePool.inUseFreshIterator();
         while (iterator.hasNext()) {
            NoteVoice voice = (NoteVoice) iterator.next();
            if (voice.triggered) {
               list.add(voice);
            }
         }
         if (list.isEmpty()) {
            steps = this.tapSteps;
         } else {
            Collections.sort(list, VOICE_ORDER);
            int size = list.size();
            steps = new int[size];
            // Offsets are taken relative to the first voice in VOICE_ORDER, so that voice's entry
            // is 0.
            int lowest = ((NoteVoice) list.get(0)).layer;
            for (; index < size; index++) {
               steps[index] = ((NoteVoice) list.get(index)).layer - lowest;
            }
         }
      }
      return steps;
   }

   /**
    * Comma-separated with no spaces: {0, 4, 7} becomes "0,4,7", and an empty array becomes an
    * empty string.
    */
   private String join(int[] values) {
      StringBuffer buffer = new StringBuffer();
      for (int index = 0; index < values.length; index++) {
         if (index != 0) {
            buffer.append(',');
         }
         buffer.append(values[index]);
      }
      return buffer.toString();
   }

   public String getChordLabel() {
      // During a hold the label previews the chord being collected, otherwise it shows the stored
      // tapSteps.
      return holdActive ? join(collectChord(holdFlag)) : join(tapSteps);
   }

   public boolean isHoldActive() {
      return holdActive;
   }

   public void startHold(boolean holdFlag) {
      // Suspending first may turn arpActive off, and the next render then replays the
      // arpeggiator's notes as normal voices. The recorder is reset so only notes from this hold
      // count.
      setArpSuspended(true);
      holdActive = true;
      this.holdFlag = holdFlag;
      chordRecorder.reset();
   }

   /**
    * Ends the hold by adopting the collected chord. multiVoice is switched on only when
    * setTapSteps actually stored a new array. An empty collection returns the same array, and a
    * one-entry chord is rejected by setTapSteps, so in both cases the identity test leaves
    * multiVoice unchanged. The arpeggiator is then unsuspended.
    */
   public void finishHold() {
      int[] previous = this.tapSteps;
      setTapSteps(collectChord(holdFlag));
      if (this.tapSteps != previous) {
         multiVoice = true;
      }
      holdActive = false;
      holdFlag = false;
      chordRecorder.reset();
      setArpSuspended(false);
   }

   @Override
   protected void onPairCommand(int note, int velocity) {
      // Without the arpeggiator, a note that already has a triggered voice is ignored. The loop
      // returns without playing, so repeated note-ons do not stack. With the arpeggiator active,
      // the note goes to the scheduler instead.
      if (!arpActive) {
         Iterator iterator = voicePool.inUseIterator();
         NoteVoice voice;
         do {
            if (!iterator.hasNext()) {
               playNote(note, velocity);
               return;
            }
            voice = (NoteVoice) iterator.next();
         } while (voice.note != note || !voice.triggered);
         return;
      }
      scheduler.noteOn(note, velocity);
   }

   void playNote(int note, int velocity) {
      // Recycles glide-queue entries against the frame count before any dequeue below.
      voiceSelector.recycle(tickCounter);
      // A new voice copies the modulator levels of the first voice in use, so its LFOs continue in
      // phase with those already sounding. In mono mode with no voice in use, the saved mono
      // buffer is used instead. Otherwise the value stays null.
      float[] lfoState = null;
      Iterator iterator = voicePool.inUseIterator();
      if (iterator.hasNext()) {
         lfoState = ((NoteVoice) iterator.next()).generator.getModulatorLevels();
      } else if (monoMode) {
         lfoState = monoNotes.buffer;
      }
      boolean trackVoice;
      boolean glideFromLast;
      float glideRatio;
      // Picks three glide settings: whether the new voice is queued as a future glide source,
      // whether it starts from the previous pitch, and the ratio to that pitch. A hold and the
      // plain paths disable all three.
      if (!holdActive) {
         if (monoMode) {
            // In mono mode with a note already held, a still-triggered voice is moved legato to
            // the new note and the note is pushed onto the stack. No new voice is triggered.
            if (monoNotes.isActive()) {
               NoteVoice voice = monoNotes.getVoice();
               if (voice.triggered) {
                  moveVoice(voice, note);
                  monoNotes.advance(note);
                  return;
               }
               trackVoice = false;
               glideFromLast = false;
               glideRatio = 1.0F;
            } else if (glideMode == 1) {
               // glideRatio is the new frequency over the last queued voice's frequency, or 1 when
               // the queue is empty. For example, 440 Hz after a 220 Hz voice gives 2.
               float frequency = noteFrequency(note);
               float lastFrequency = voiceSelector.hasVoices() ? voiceSelector.dequeue().generator.frequency : frequency;
               trackVoice = true;
               glideFromLast = true;
               glideRatio = frequency / lastFrequency;
            } else {
               trackVoice = false;
               glideFromLast = false;
               glideRatio = 1.0F;
            }
         } else if (glideMode == 2) {
            // In poly mode with glide mode 2, a dequeued voice that is still triggered is retuned
            // in place rather than replaced.
            if (voiceSelector.hasVoices()) {
               NoteVoice voice = voiceSelector.dequeue();
               if (voice.triggered) {
                  moveVoice(voice, note);
                  return;
               }
            }
            trackVoice = true;
            glideFromLast = false;
            glideRatio = 1.0F;
         } else if (glideMode == 1) {
            float frequency = noteFrequency(note);
            float lastFrequency = voiceSelector.hasVoices() ? voiceSelector.dequeue().generator.frequency : frequency;
            trackVoice = true;
            glideFromLast = true;
            glideRatio = frequency / lastFrequency;
         } else {
            trackVoice = false;
            glideFromLast = false;
            glideRatio = 1.0F;
         }
      } else {
         trackVoice = false;
         glideFromLast = false;
         glideRatio = 1.0F;
      }
      // Chord stacking is off during a hold so the notes being learned play singly.
      if (multiVoice && !holdActive) {
         int[] steps = this.tapSteps;
         // Only as many chord steps are used as there are engines. For example, a four-step chord
         // on three engines plays only the first three steps.
         int count = steps.length < voiceCount ? steps.length : voiceCount;
         float gain = velocityToGain(velocity);
         for (int index = 0; index < count; index++) {
            int step = steps[index];
            // If the pool cannot supply a voice, or the note is -1, the method stops, and the
            // voices already triggered for earlier steps keep sounding.
            NoteVoice voice = (NoteVoice) voicePool.acquireGrowable();
            if (voice == null || note == -1) {
               return;
            }
            int pitch = note + step;
            float frequency = noteFrequency(pitch);
            // Dividing by glideRatio starts each stacked voice at the same interval below its
            // target as the root. With a ratio of 2, a step targeting 660 Hz starts at 330 Hz.
            if (glideFromLast) {
               voice.trigger(note, frequency / glideRatio, frequency, step, pitch, velocity, gain, lfoState);
            } else {
               voice.trigger(note, frequency, frequency, step, pitch, velocity, gain, lfoState);
            }
            // Only the root voice, with step 0, is queued for glide and assigned as the mono
            // voice. moveVoice later finds the other stacked voices through their shared note
            // number.
            if (step == 0) {
               if (trackVoice) {
                  voiceSelector.enqueue(voice);
               }
               if (monoMode) {
                  monoNotes.assign(voice);
               }
            }
         }
         return;
      }
      NoteVoice voice = (NoteVoice) voicePool.acquireGrowable();
      if (voice != null && note != -1) {
         // While learning from played notes, each note is recorded. Once the count equals the
         // number of engines, the hold ends here, before this voice is triggered.
         if (holdActive && holdFlag) {
            chordRecorder.setValue(note);
            if (chordRecorder.getCount() == voices.length) {
               finishHold();
            }
         }
         float frequency = noteFrequency(note);
         float gain = velocityToGain(velocity);
         if (glideFromLast) {
            voice.trigger(note, frequency / glideRatio, frequency, 0, note, velocity, gain, lfoState);
         } else {
            voice.trigger(note, frequency, frequency, 0, note, velocity, gain, lfoState);
         }
         if (trackVoice) {
            voiceSelector.enqueue(voice);
         }
         if (monoMode) {
            monoNotes.assign(voice);
         }
      }
   }

   void moveVoice(NoteVoice voice, int note) {
      float ratio;
      boolean glide;
      // With glide on, the ratio compares the new note's frequency to the engine's current
      // frequency, so the slide starts from wherever the pitch is now.
      if (glideMode != 0) {
         ratio = noteFrequency(note) / voice.generator.frequency;
         glide = true;
      } else {
         ratio = 1.0F;
         glide = false;
      }
      // In multi-voice mode, every voice sharing the old note is retuned. Each one's new pitch
      // index is its velocity field plus the new note, and startArpeggiator likewise treats a zero
      // velocity field as the root voice.
      if (multiVoice) {
         int oldNote = voice.note;
         Iterator iterator = voicePool.inUseIterator();
         while (iterator.hasNext()) {
            NoteVoice other = (NoteVoice) iterator.next();
            if (other.note == oldNote) {
               other.note = note;
               float frequency = noteFrequency(other.layer = other.velocity + note);
               if (glide) {
                  float start = frequency / ratio;
                  // Mono voices retrigger, except in glide mode 2, with the glide start and
                  // target. Poly voices, and mono voices in glide mode 2, only get new glide
                  // frequencies and keep their envelopes running.
                  if (monoMode && glideMode != 2) {
                     other.retrigger(start, frequency);
                     continue;
                  }
                  other.generator.setGlideFrequencies(start, frequency);
                  continue;
               }
               // Without glide, the start and target are equal, so the pitch jumps at once.
               if (monoMode) {
                  other.retrigger(frequency, frequency);
                  continue;
               }
               other.generator.setGlideFrequencies(frequency, frequency);
            }
         }
      } else {
         voice.note = note;
         float frequency = noteFrequency(note);
         if (glide) {
            float start = frequency / ratio;
            if (monoMode && glideMode != 2) {
               voice.retrigger(start, frequency);
            } else {
               voice.generator.setGlideFrequencies(start, frequency);
            }
         } else if (monoMode) {
            voice.retrigger(frequency, frequency);
         } else {
            voice.generator.setGlideFrequencies(frequency, frequency);
         }
      }
      // In poly mode the moved voice is queued again so the next note can glide from it.
      if (glide && !monoMode) {
         voiceSelector.enqueue(voice);
      }
   }

   @Override
   protected void onLatencyCommand(int note) {
      // Note-offs follow the same routing as note-ons, so a note started by the scheduler is also
      // ended by it.
      if (arpActive) {
         scheduler.noteOff(note);
      } else {
         releaseNote(note);
      }
   }

   void releaseNote(int note) {
      Iterator iterator = voicePool.inUseIterator();
      // Mono legato release: the note is removed from the mono stack. Releasing a note other than
      // the sounding one changes nothing else. If the sounding voice is still triggered and the
      // stack holds another note, the voice moves to that note, unless it is already there, and
      // keeps sounding. In every other case the loop below releases the matching voices.
      if (monoMode && !holdActive && monoNotes.isActive()) {
         NoteVoice voice = monoNotes.getVoice();
         monoNotes.releaseVoice(note);
         if (voice.note != note) {
            return;
         }
         if (voice.triggered) {
            int top = monoNotes.getPosition();
            if (top != -1) {
               if (top != voice.note) {
                  moveVoice(voice, top);
               }
               return;
            }
         }
      }
      // Releases every voice in use with this note number, which covers every stacked voice of a
      // chord.
      while (iterator.hasNext()) {
         NoteVoice voice = (NoteVoice) iterator.next();
         if (voice.note == note) {
            voice.release();
         }
      }
   }

   @Override
   public boolean render(float[][] buffers, int frames) {
      // Returns true when voices or the sample produced sound this block. wasActive tracks whether
      // effect tails must still be processed.
      boolean hasSignal = true;
      boolean wasActive = this.outputActive;
      // Counting stops once the value passes windowFrames, so the counter stays small.
      if (tickCounter <= windowFrames) {
         tickCounter += frames;
      }
      // Per block, in this order: free finished voices, apply queued events, then perform any
      // pending arpeggiator switch, so the voice handover happens on the render path.
      voicePool.releaseInactive();
      processQueue();
      if (arpStateChanged) {
         if (arpActive) {
            startArpeggiator();
         } else {
            stopArpeggiator();
         }
         arpStateChanged = false;
      }
      if (arpActive) {
         // At most one step fires per block, because steps are checked only at block boundaries.
         // With a cycle length of 12000 and 512-frame blocks, a step fires on the first block
         // whose counter has reached 12000, and the overshoot carries into the next step.
         if (cycleCounter >= cycleLength) {
            cycleCounter -= cycleLength;
            scheduler.stepPattern(arpMode, arpOctaves);
         }
         cycleCounter += (float) frames;
      }
      Iterator iterator = voicePool.inUseIterator();
      boolean samplePlaying = sampleSource.isActive();
      // With nothing playing, the frame buffer is copied into each output so the effects below
      // still get input.
      if (!iterator.hasNext() && !samplePlaying) {
         for (float[] buffer : buffers) {
            System.arraycopy(mixBuffer, 0, buffer, 0, frames);
         }
         hasSignal = false;
      } else {
         // The output becomes active only when outputEnabled is set.
         if (!wasActive && outputEnabled) {
            this.outputActive = true;
            wasActive = true;
         }
         // Each voice renders into the shared buffers, which the mixer accumulates. finish writes
         // the combined result back into the buffers.
         mixer.clear();
         while (iterator.hasNext()) {
            ((NoteVoice) iterator.next()).render(buffers, frames);
            mixer.add(buffers, frames);
         }
         if (samplePlaying) {
            sampleSource.render(buffers, frames);
            mixer.add(buffers, frames);
         }
         mixer.finish(buffers, frames);
      }
      // Insert effects run even on silent blocks, so their tails keep sounding. The volume stage and
      // the master effects are skipped only when the block is silent and output is inactive.
      if (!hasSignal && !wasActive) {
         // super.voices is the inherited insert-effect chain, separate from this class's engines.
         EfxProvider[] effects = super.voices;
         for (EfxProvider effect : effects) {
            effect.process(buffers, frames);
         }
      } else {
         EfxProvider[] effects = super.voices;
         for (EfxProvider effect : effects) {
            effect.process(buffers, frames);
         }
         // The volume stage and the master effects run only when there was signal or the output is
         // still active.
         toneControl.process(buffers, frames);
         if (globalEffects.active) {
            globalEffects.process(buffers, frames);
         }
      }
      outputFollower.process(buffers, frames);
      // The active state ends only after a silent block in which both follower levels are exactly
      // zero, so reverb or delay tails keep being processed until they have died out.
      if (!hasSignal && wasActive && outputFollower.levelLeft == 0.0F && outputFollower.levelRight == 0.0F) {
         this.outputActive = false;
      }
      return hasSignal;
   }

   public static int getGlobalPercent() {
      return globalPercent;
   }

   public static void setGlobalPercent(int globalPercent) {
      // Updates the percentage and the derived scale together. For example, 50 makes velocity 0
      // give gain 0.5.
      AudioSourceVoice.globalPercent = globalPercent;
      globalScale = AudioSourceVoice.globalPercent / 100.0F;
   }

   private static float velocityToGain(int velocity) {
      // Velocity 0 gives 1 - scale and velocity 127 gives 1.0. At the default 85 percent, velocity
      // 64 gives 64/127 * 0.85 + 0.15, about 0.578.
      float floor = 1.0F - globalScale;
      return velocity / 127.0F * globalScale + floor;
   }

   private float noteFrequency(int note) {
      // The octave shift is applied to every note pitch here, including stacked chord steps.
      return MathUtil.noteFrequency(note) * octaveFactor;
   }

   @Override
   public byte getParameter(int id) {
      // Returns the stored raw value for ids 0..61, not the modulated one. Ids 42..51 are read
      // back from the master effects and narrowed to byte. Id 3 returns the inherited state. Any
      // other id throws.
      byte value;
      switch (id) {
         case 0:
            value = this.volume;
            break;
         case 1:
            value = toneControl.level;
            break;
         case 2:
            value = toneControl.pan;
            break;
         case 3:
            value = state;
            break;
         case 4:
            value = lfoRates[0];
            break;
         case 5:
            value = modDepths[0];
            break;
         case 6:
            value = lfoRates[1];
            break;
         case 7:
            value = modDepths[1];
            break;
         case 8:
            value = lfoRates[2];
            break;
         case 9:
            value = modDepths[2];
            break;
         case 10:
            value = modEnvAttacks[3];
            break;
         case 11:
            value = modEnvDecays[3];
            break;
         case 12:
            value = modDepths[3];
            break;
         case 13:
            value = modEnvAttacks[4];
            break;
         case 14:
            value = modEnvDecays[4];
            break;
         case 15:
            value = modDepths[4];
            break;
         case 16:
            value = env1Attack;
            break;
         case 17:
            value = env1Decay;
            break;
         case 18:
            value = env1Sustain;
            break;
         case 19:
            value = env1Release;
            break;
         case 20:
            value = gainParam;
            break;
         case 21:
            value = env2Attack;
            break;
         case 22:
            value = env2Decay;
            break;
         case 23:
            value = env2Sustain;
            break;
         case 24:
            value = env2Release;
            break;
         case 25:
            value = env2Depth;
            break;
         case 26:
            value = osc1Level;
            break;
         case 27:
            value = osc2Level;
            break;
         case 28:
            value = osc2Coarse;
            break;
         case 29:
            value = osc2Fine;
            break;
         case 30:
            value = mixBalance;
            break;
         case 31:
            value = mixAmount;
            break;
         case 32:
            value = filter1Cutoff;
            break;
         case 33:
            value = filter1Resonance;
            break;
         case 34:
            value = vibratoRate;
            break;
         case 35:
            value = vibratoDepth;
            break;
         case 36:
            value = glideRate;
            break;
         case 37:
            value = arpRate;
            break;
         case 38:
            value = modEnvAttacks[5];
            break;
         case 39:
            value = modEnvDecays[5];
            break;
         case 40:
            value = modDepths[5];
            break;
         case 41:
            value = pitchBend;
            break;
         case 42:
            value = (byte) globalEffects.getDelayTime();
            break;
         case 43:
            value = (byte) globalEffects.getDelayFeedback();
            break;
         case 44:
            value = (byte) globalEffects.getDelayLevel();
            break;
         case 45:
            value = (byte) globalEffects.getReverbSize();
            break;
         case 46:
            value = (byte) globalEffects.getReverbDamping();
            break;
         case 47:
            value = (byte) globalEffects.getReverbLevel();
            break;
         case 48:
            value = (byte) globalEffects.getChorusRate();
            break;
         case 49:
            value = (byte) globalEffects.getChorusDepth();
            break;
         case 50:
            value = (byte) globalEffects.getChorusLevel();
            break;
         case 51:
            value = (byte) globalEffects.getDriveLevel();
            break;
         case 52:
            value = shapeAmount;
            break;
         case 53:
            value = env3Attack;
            break;
         case 54:
            value = env3Decay;
            break;
         case 55:
            value = env3Sustain;
            break;
         case 56:
            value = env3Release;
            break;
         case 57:
            value = env3Depth;
            break;
         case 58:
            value = filter2Cutoff;
            break;
         case 59:
            value = filter2Resonance;
            break;
         case 60:
            value = modulationDepth;
            break;
         case 61:
            value = decayShift;
            break;
         default:
            throw new RuntimeException("ERROR: The parameter: " + id + " is not supported for this audiSource!");
      }
      return value;
   }

   @Override
   public void onByteCommand(int id, byte value) {
      // Routes each dynamic id to its setter, which stores the raw value and applies modulation.
      // Id 3 writes the inherited state directly, and ids 42..51 go to the master effects
      // unmodulated. Unknown ids throw.
      switch (id) {
         case 0:
            setVolume(value);
            break;
         case 1:
            toneControl.setLevel(value);
            break;
         case 2:
            toneControl.setPan(value);
            break;
         case 3:
            state = value;
            break;
         case 4:
            setLfoRate(0, value);
            break;
         case 5:
            setModDepth(0, value);
            break;
         case 6:
            setLfoRate(1, value);
            break;
         case 7:
            setModDepth(1, value);
            break;
         case 8:
            setLfoRate(2, value);
            break;
         case 9:
            setModDepth(2, value);
            break;
         case 10:
            setModEnvAttack(3, value);
            break;
         case 11:
            setModEnvDecay(3, value);
            break;
         case 12:
            setModDepth(3, value);
            break;
         case 13:
            setModEnvAttack(4, value);
            break;
         case 14:
            setModEnvDecay(4, value);
            break;
         case 15:
            setModDepth(4, value);
            break;
         case 16:
            setEnv1Attack(value);
            break;
         case 17:
            setEnv1Decay(value);
            break;
         case 18:
            setEnv1Sustain(value);
            break;
         case 19:
            setEnv1Release(value);
            break;
         case 20:
            setGainParam(value);
            break;
         case 21:
            setEnv2Attack(value);
            break;
         case 22:
            setEnv2Decay(value);
            break;
         case 23:
            setEnv2Sustain(value);
            break;
         case 24:
            setEnv2Release(value);
            break;
         case 25:
            setEnv2Depth(value);
            break;
         case 26:
            setOsc1Level(value);
            break;
         case 27:
            setOsc2Level(value);
            break;
         case 28:
            setOsc2Coarse(value);
            break;
         case 29:
            setOsc2Fine(value);
            break;
         case 30:
            setMixBalance(value);
            break;
         case 31:
            setMixAmount(value);
            break;
         case 32:
            setFilter1Cutoff(value);
            break;
         case 33:
            setFilter1Resonance(value);
            break;
         case 34:
            setVibratoRate(value);
            break;
         case 35:
            setVibratoDepth(value);
            break;
         case 36:
            setGlideRate(value);
            break;
         case 37:
            setArpRate(value);
            break;
         case 38:
            setModEnvAttack(5, value);
            break;
         case 39:
            setModEnvDecay(5, value);
            break;
         case 40:
            setModDepth(5, value);
            break;
         case 41:
            setPitchBend(value);
            break;
         case 42:
            globalEffects.setDelayTime(value);
            break;
         case 43:
            globalEffects.setDelayFeedback(value);
            break;
         case 44:
            globalEffects.setDelayLevel(value);
            break;
         case 45:
            globalEffects.setReverbSize(value);
            break;
         case 46:
            globalEffects.setReverbDamping(value);
            break;
         case 47:
            globalEffects.setReverbLevel(value);
            break;
         case 48:
            globalEffects.setChorusRate(value);
            break;
         case 49:
            globalEffects.setChorusDepth(value);
            break;
         case 50:
            globalEffects.setChorusLevel(value);
            break;
         case 51:
            globalEffects.setDriveLevel(value);
            break;
         case 52:
            setShapeAmount(value);
            break;
         case 53:
            setEnv3Attack(value);
            break;
         case 54:
            setEnv3Decay(value);
            break;
         case 55:
            setEnv3Sustain(value);
            break;
         case 56:
            setEnv3Release(value);
            break;
         case 57:
            setEnv3Depth(value);
            break;
         case 58:
            setFilter2Cutoff(value);
            break;
         case 59:
            setFilter2Resonance(value);
            break;
         case 60:
            setModulationDepth(value);
            break;
         case 61:
            setDecayShift(value);
            break;
         default:
            throw new RuntimeException("ERROR: The parameter: " + id + " is not supported for this audiSource!");
      }
   }

   /**
    * Reruns a setter with its stored raw value so a new modulation depth or shift takes effect. Id
    * 3 does nothing. Ids 41..51, 60, 61 and any unknown id throw, so setModulationDepth requires
    * defaultParams keys to stay within the ids handled here.
    */
   public void reapplyParameter(int id) {
      switch (id) {
         case 0:
            setVolume(volume);
            break;
         case 1:
            toneControl.setLevel(toneControl.level);
            break;
         case 2:
            toneControl.setPan(toneControl.pan);
            break;
         case 3:
            break;
         case 4:
            setLfoRate(0, lfoRates[0]);
            break;
         case 5:
            setModDepth(0, modDepths[0]);
            break;
         case 6:
            setLfoRate(1, lfoRates[1]);
            break;
         case 7:
            setModDepth(1, modDepths[1]);
            break;
         case 8:
            setLfoRate(2, lfoRates[2]);
            break;
         case 9:
            setModDepth(2, modDepths[2]);
            break;
         case 10:
            setModEnvAttack(3, modEnvAttacks[3]);
            break;
         case 11:
            setModEnvDecay(3, modEnvDecays[3]);
            break;
         case 12:
            setModDepth(3, modDepths[3]);
            break;
         case 13:
            setModEnvAttack(4, modEnvAttacks[4]);
            break;
         case 14:
            setModEnvDecay(4, modEnvDecays[4]);
            break;
         case 15:
            setModDepth(4, modDepths[4]);
            break;
         case 16:
            setEnv1Attack(env1Attack);
            break;
         case 17:
            setEnv1Decay(env1Decay);
            break;
         case 18:
            setEnv1Sustain(env1Sustain);
            break;
         case 19:
            setEnv1Release(env1Release);
            break;
         case 20:
            setGainParam(gainParam);
            break;
         case 21:
            setEnv2Attack(env2Attack);
            break;
         case 22:
            setEnv2Decay(env2Decay);
            break;
         case 23:
            setEnv2Sustain(env2Sustain);
            break;
         case 24:
            setEnv2Release(env2Release);
            break;
         case 25:
            setEnv2Depth(env2Depth);
            break;
         case 26:
            setOsc1Level(osc1Level);
            break;
         case 27:
            setOsc2Level(osc2Level);
            break;
         case 28:
            setOsc2Coarse(osc2Coarse);
            break;
         case 29:
            setOsc2Fine(osc2Fine);
            break;
         case 30:
            setMixBalance(mixBalance);
            break;
         case 31:
            setMixAmount(mixAmount);
            break;
         case 32:
            setFilter1Cutoff(filter1Cutoff);
            break;
         case 33:
            setFilter1Resonance(filter1Resonance);
            break;
         case 34:
            setVibratoRate(vibratoRate);
            break;
         case 35:
            setVibratoDepth(vibratoDepth);
            break;
         case 36:
            setGlideRate(glideRate);
            break;
         case 37:
            setArpRate(arpRate);
            break;
         case 38:
            setModEnvAttack(5, modEnvAttacks[5]);
            break;
         case 39:
            setModEnvDecay(5, modEnvDecays[5]);
            break;
         case 40:
            setModDepth(5, modDepths[5]);
            break;
         case 52:
            setShapeAmount(shapeAmount);
            break;
         case 53:
            setEnv3Attack(env3Attack);
            break;
         case 54:
            setEnv3Decay(env3Decay);
            break;
         case 55:
            setEnv3Sustain(env3Sustain);
            break;
         case 56:
            setEnv3Release(env3Release);
            break;
         case 57:
            setEnv3Depth(env3Depth);
            break;
         case 58:
            setFilter2Cutoff(filter2Cutoff);
            break;
         case 59:
            setFilter2Resonance(filter2Resonance);
            break;
         default:
            throw new RuntimeException("ERROR: The parameter: " + id + " is not supported for this audiSource!");
      }
   }

   @Override
   public byte getStaticParameter(int id) {
      // Boolean settings come back as 1 or 0. Id 56 returns 0. Unknown ids throw.
      byte value = 0;
      switch (id) {
         case 0:
            value = (byte) (outputEnabled ? 1 : 0);
            break;
         case 1:
            value = lfoWaveforms[0];
            break;
         case 2:
            value = (byte) (modRetrigger[0] ? 1 : 0);
            break;
         case 3:
            value = lfoPhaseModes[0];
            break;
         case 4:
            value = modTargets[0];
            break;
         case 5:
            value = (byte) (lfoSync[0] ? 1 : 0);
            break;
         case 6:
            value = lfoWaveforms[1];
            break;
         case 7:
            value = (byte) (modRetrigger[1] ? 1 : 0);
            break;
         case 8:
            value = lfoPhaseModes[1];
            break;
         case 9:
            value = modTargets[1];
            break;
         case 10:
            value = (byte) (lfoSync[1] ? 1 : 0);
            break;
         case 11:
            value = lfoWaveforms[2];
            break;
         case 12:
            value = (byte) (modRetrigger[2] ? 1 : 0);
            break;
         case 13:
            value = lfoPhaseModes[2];
            break;
         case 14:
            value = modTargets[2];
            break;
         case 15:
            value = (byte) (lfoSync[2] ? 1 : 0);
            break;
         case 16:
            value = modEnvModes[3];
            break;
         case 17:
            value = modEnvCurves[3];
            break;
         case 18:
            value = (byte) (modRetrigger[3] ? 1 : 0);
            break;
         case 19:
            value = modTargets[3];
            break;
         case 20:
            value = modEnvModes[4];
            break;
         case 21:
            value = modEnvCurves[4];
            break;
         case 22:
            value = (byte) (modRetrigger[4] ? 1 : 0);
            break;
         case 23:
            value = modTargets[4];
            break;
         case 24:
            value = env1Mode;
            break;
         case 25:
            value = env2Mode;
            break;
         case 26:
            value = osc1Waveform;
            break;
         case 27:
            value = (byte) (osc1Flag ? 1 : 0);
            break;
         case 28:
            value = osc1Variant;
            break;
         case 29:
            value = osc2Waveform;
            break;
         case 30:
            value = (byte) (osc2Flag ? 1 : 0);
            break;
         case 31:
            value = osc2Variant;
            break;
         case 32:
            value = osc2Shape;
            break;
         case 33:
            value = mixMode;
            break;
         case 34:
            value = (byte) (mixFlag ? 1 : 0);
            break;
         case 35:
            value = filter1Type;
            break;
         case 36:
            value = (byte) (voiceOption ? 1 : 0);
            break;
         case 37:
            value = (byte) (multiVoice ? 1 : 0);
            break;
         case 38:
            value = glideMode;
            break;
         case 39:
            value = (byte) (arpEnabled ? 1 : 0);
            break;
         case 40:
            value = arpMode;
            break;
         case 41:
            value = arpOctaves;
            break;
         case 42:
            value = (byte) (arpSync ? 1 : 0);
            break;
         case 43:
            value = octaveShift;
            break;
         case 44:
            value = (byte) (filter1Flag ? 1 : 0);
            break;
         case 45:
            value = (byte) (env2Option ? 1 : 0);
            break;
         case 46:
            value = modEnvModes[5];
            break;
         case 47:
            value = modEnvCurves[5];
            break;
         case 48:
            value = (byte) (modRetrigger[5] ? 1 : 0);
            break;
         case 49:
            value = modTargets[5];
            break;
         case 50:
            value = (byte) (monoMode ? 1 : 0);
            break;
         case 51:
            value = (byte) (globalEffects.delayEnabled ? 1 : 0);
            break;
         case 52:
            value = (byte) (globalEffects.reverbEnabled ? 1 : 0);
            break;
         case 53:
            value = (byte) (globalEffects.chorusEnabled ? 1 : 0);
            break;
         case 54:
            value = (byte) globalEffects.delaySync;
            break;
         case 55:
            value = (byte) globalEffects.reverbMode;
            break;
         case 56:
            break;
         case 57:
            value = voiceMode;
            break;
         case 58:
            value = filter2Type;
            break;
         case 59:
            value = (byte) (filter2Flag ? 1 : 0);
            break;
         case 60:
            value = (byte) (filterLink ? 1 : 0);
            break;
         case 61:
            value = env3Mode;
            break;
         case 62:
            value = (byte) (env3Option ? 1 : 0);
            break;
         case 63:
            value = (byte) (osc1Option ? 1 : 0);
            break;
         case 64:
            value = (byte) (osc2Option ? 1 : 0);
            break;
         case 65:
            value = (byte) (globalEffects.driveEnabled ? 1 : 0);
            break;
         default:
            throw new RuntimeException("ERROR: The static parameter: " + id
                  + " is not supported for this audiSource!");
      }
      return value;
   }

   @Override
   public void setStaticParameter(int id, byte value) {
      // Boolean settings become true only for exactly 1, and any other byte means false. Ids 0 and
      // 37 are assigned directly without a setter, and id 56 is accepted but ignored.
      switch (id) {
         case 0:
            outputEnabled = value == 1;
            break;
         case 1:
            setLfoWaveform(0, value);
            break;
         case 2:
            setModRetrigger(0, value == 1);
            break;
         case 3:
            setLfoPhaseMode(0, value);
            break;
         case 4:
            setModTarget(0, value);
            break;
         case 5:
            setLfoSync(0, value == 1);
            break;
         case 6:
            setLfoWaveform(1, value);
            break;
         case 7:
            setModRetrigger(1, value == 1);
            break;
         case 8:
            setLfoPhaseMode(1, value);
            break;
         case 9:
            setModTarget(1, value);
            break;
         case 10:
            setLfoSync(1, value == 1);
            break;
         case 11:
            setLfoWaveform(2, value);
            break;
         case 12:
            setModRetrigger(2, value == 1);
            break;
         case 13:
            setLfoPhaseMode(2, value);
            break;
         case 14:
            setModTarget(2, value);
            break;
         case 15:
            setLfoSync(2, value == 1);
            break;
         case 16:
            setModEnvMode(3, value);
            break;
         case 17:
            setModEnvCurve(3, value);
            break;
         case 18:
            setModRetrigger(3, value == 1);
            break;
         case 19:
            setModTarget(3, value);
            break;
         case 20:
            setModEnvMode(4, value);
            break;
         case 21:
            setModEnvCurve(4, value);
            break;
         case 22:
            setModRetrigger(4, value == 1);
            break;
         case 23:
            setModTarget(4, value);
            break;
         case 24:
            setEnv1Mode(value);
            break;
         case 25:
            setEnv2Mode(value);
            break;
         case 26:
            setOsc1Waveform(value);
            break;
         case 27:
            setOsc1Flag(value == 1);
            break;
         case 28:
            setOsc1Variant(value);
            break;
         case 29:
            setOsc2Waveform(value);
            break;
         case 30:
            setOsc2Flag(value == 1);
            break;
         case 31:
            setOsc2Variant(value);
            break;
         case 32:
            setOsc2Shape(value);
            break;
         case 33:
            setMixMode(value);
            break;
         case 34:
            setMixFlag(value == 1);
            break;
         case 35:
            setFilter1Type(value);
            break;
         case 36:
            setVoiceOption(value == 1);
            break;
         case 37:
            multiVoice = value == 1;
            break;
         case 38:
            setGlideMode(value);
            break;
         case 39:
            setArpEnabled(value == 1);
            break;
         case 40:
            setArpMode(value);
            break;
         case 41:
            setArpOctaves(value);
            break;
         case 42:
            setArpSync(value == 1);
            break;
         case 43:
            setOctaveShift(value);
            break;
         case 44:
            setFilter1Flag(value == 1);
            break;
         case 45:
            setEnv2Option(value == 1);
            break;
         case 46:
            setModEnvMode(5, value);
            break;
         case 47:
            setModEnvCurve(5, value);
            break;
         case 48:
            setModRetrigger(5, value == 1);
            break;
         case 49:
            setModTarget(5, value);
            break;
         case 50:
            setMonoMode(value == 1);
            break;
         case 51:
            globalEffects.setDelayEnabled(value == 1);
            break;
         case 52:
            globalEffects.setReverbEnabled(value == 1);
            break;
         case 53:
            globalEffects.setChorusEnabled(value == 1);
            break;
         case 54:
            globalEffects.setDelaySync(value);
            break;
         case 55:
            globalEffects.setReverbMode(value);
            break;
         case 56:
            break;
         case 57:
            setVoiceMode(value);
            break;
         case 58:
            setFilter2Type(value);
            break;
         case 59:
            setFilter2Flag(value == 1);
            break;
         case 60:
            setFilterLink(value == 1);
            break;
         case 61:
            setEnv3Mode(value);
            break;
         case 62:
            setEnv3Option(value == 1);
            break;
         case 63:
            setOsc1Option(value == 1);
            break;
         case 64:
            setOsc2Option(value == 1);
            break;
         case 65:
            globalEffects.setDriveEnabled(value == 1);
            break;
         default:
            throw new RuntimeException("ERROR: The static parameter: " + id
                  + " is not supported for this audiSource!");
      }
   }

   private void applyMixerGain() {
      // Pushes the stored squared gain to the mixer.
      mixer.setGain(mixerGain);
   }

   private void setGainParam(byte gainParam) {
      this.gainParam = gainParam;
      // For example, a modulated value of 50 gives each engine 0.5 and the mixer 0.25.
      float amount = modulate(20, gainParam, modulationDepth, decayShift) / 100.0F;
      mixerGain = amount * amount;
      for (SynthEngine synth : voices) {
         synth.setBaseGain(amount);
      }
      applyMixerGain();
   }

   public float getLfoFrequency(int index) {
      return lfoFrequencies[index];
   }

   public String getLfoRateLabel(int index, int value) {
      // Synced LFOs show a note division such as "1/4", and free LFOs show a formatted frequency.
      return lfoSync[index] ? DIVISION_LABELS[divisionIndex(value)] : ValueFormat.formatFrequency(lfoFrequency(value));
   }

   /**
    * Maps 0..100 onto the 18 divisions in reverse, so higher values pick shorter divisions. Value
    * 50 gives 9, then 17 - 9 = 8, which is "1/4". Value 100 gives 18, clamped to 17, then 0, which
    * is "1/64". Value 0 gives 17, which is "16/1".
    */
   int divisionIndex(int value) {
      int length = tableRaw.length;
      int index = (int) ((float) value * length / 100.0F);
      int clamped = index >= length ? length - 1 : index;
      length--;
      return length - clamped;
   }

   float lfoFrequency(int value) {
      // Applies the curve lookup twice, scales by 261.62/100 and adds 0.01 Hz.
      return CurveMath.lookupLinearTable(CurveMath.lookupLinearTable(value)) * 261.62F / 100.0F + 0.01F;
   }

   private void setLfoRate(int index, byte value) {
      lfoRates[index] = value;
      // Each LFO's rate has its own modulation id: 4, 6 and 8.
      int paramId;
      switch (index) {
         case 0:
            paramId = 4;
            break;
         case 1:
            paramId = 6;
            break;
         case 2:
            paramId = 8;
            break;
         default:
            paramId = -1;
            break;
      }
      float frequency;
      if (lfoSync[index]) {
         // Synced rates come from tableRaw, which holds zeros until setTempo has run.
         frequency = tableRaw[divisionIndex(modulate(paramId, value, modulationDepth, decayShift))];
      } else {
         frequency = lfoFrequency(modulate(paramId, value, modulationDepth, decayShift));
      }
      lfoFrequencies[index] = frequency;
      for (SynthEngine synth : voices) {
         ((WaveformOscillator) synth.modulators[index]).setRate(frequency);
      }
   }

   void setLfoSync(int index, boolean sync) {
      // A change recomputes all three LFO rates from their stored raw values.
      if (sync != lfoSync[index]) {
         lfoSync[index] = sync;
         for (int lfo = 0; lfo < 3; lfo++) {
            setLfoRate(lfo, lfoRates[lfo]);
         }
      }
   }

   public void resetLfoPhases() {
      for (int index = 0; index < 3; index++) {
         // Only LFOs that are synced and in phase mode 0 restart. Their slot in the mono buffer is
         // zeroed too, so the next mono note does not inherit the old level.
         if (lfoSync[index] && lfoPhaseModes[index] == 0) {
            if (monoNotes.buffer != null) {
               monoNotes.buffer[index] = 0.0F;
            }
            for (SynthEngine synth : voices) {
               ((WaveformOscillator) synth.modulators[index]).start();
            }
         }
      }
   }

   public void resetLfoPhase(int index) {
      if (lfoSync[index] && lfoPhaseModes[index] == 0) {
         if (monoNotes.buffer != null) {
            monoNotes.buffer[index] = 0.0F;
         }
         for (SynthEngine synth : voices) {
            ((WaveformOscillator) synth.modulators[index]).start();
         }
      }
   }

   private void setModDepth(int index, byte value) {
      modDepths[index] = value;
      // Modulation ids for depths: 5, 7 and 9 for the LFOs, and 12, 15 and 40 for the envelopes.
      int paramId;
      switch (index) {
         case 0:
            paramId = 5;
            break;
         case 1:
            paramId = 7;
            break;
         case 2:
            paramId = 9;
            break;
         case 3:
            paramId = 12;
            break;
         case 4:
            paramId = 15;
            break;
         case 5:
            paramId = 40;
            break;
         default:
            paramId = -1;
            break;
      }
      float depth = modulate(paramId, value, modulationDepth, decayShift) / 100.0F;
      for (SynthEngine synth : voices) {
         synth.modulators[index].setLevel(depth);
      }
   }

   @Override
   public void setTempo(float tempo) {
      int index = 0;
      if (tempo != level) {
         level = tempo;
         // Assumes four beats per bar: tempo / 60 / 4 bars per second. At 120 BPM that is 0.5, so
         // a sixteenth gives 0.5 / 0.0625 = 8 Hz.
         float barsPerSecond = 0.016666668F * tempo / 4.0F;
         float[] divisions = DIVISION_VALUES;
         float[] rates = this.tableRaw;
         int length = rates.length;
         for (int division = 0; division < length; division++) {
            rates[division] = barsPerSecond / divisions[division];
         }
         // LFO and arpeggiator rates are refreshed because synced values read the table just
         // rebuilt.
         for (; index < 3; index++) {
            setLfoRate(index, lfoRates[index]);
         }
         setArpRate(arpRate);
      }
   }

   private void setLfoWaveform(int index, byte value) {
      lfoWaveforms[index] = value;
      for (SynthEngine synth : voices) {
         ((WaveformOscillator) synth.modulators[index]).setWaveform(value);
      }
   }

   public int getLfoWaveformCount(int index) {
      // Reads from the first engine, so prepare must have run.
      return ((WaveformOscillator) voices[0].modulators[index]).nextWaveform();
   }

   private void setModRetrigger(int index, boolean retrigger) {
      modRetrigger[index] = retrigger;
      for (SynthEngine synth : voices) {
         // The stored retrigger flag is passed to each engine's modulator as setInverted.
         synth.modulators[index].setInverted(retrigger);
      }
   }

   private void setLfoPhaseMode(int index, byte value) {
      lfoPhaseModes[index] = value;
      // Phase mode 0 is the mode that resetLfoPhases and resetLfoPhase restart.
      for (SynthEngine synth : voices) {
         ((WaveformOscillator) synth.modulators[index]).setShape(value);
      }
   }

   private void setModTarget(int index, byte value) {
      modTargets[index] = value;
      for (SynthEngine synth : voices) {
         synth.setDestination(index, value);
      }
   }

   private void setModEnvMode(int index, byte value) {
      modEnvModes[index] = value;
      // setStaticParameter calls this with indices 3..5 only, the modulation envelopes.
      for (SynthEngine synth : voices) {
         ((GateEnvelope) synth.modulators[index]).setMode(value);
      }
   }

   public int getModEnvModeCount(int index) {
      return ((GateEnvelope) voices[0].modulators[index]).nextMode();
   }

   // 0..100 mapped onto 0.5..20000 ms
   private static float toDecayMillis(int value) {
      // A fifth-power curve: 0 gives 0.5 ms, 50 gives 0.5 + 0.03125 * 19999.5, about 625.5 ms, and
      // 100 gives 20000 ms.
      return 0.5F + (float) (pow(value / 100.0F, 5.0) * 19999.5);
   }

   /**
    * Inverse of the decay curve: clamp to 0.5..20000 ms, normalize, take the fifth root and round.
    * For example, 625.5 ms normalizes to 0.03125, whose fifth root is 0.5, which rounds to 50.
    */
   public static byte fromDecayMillis(float millis) {
      float lower = 0.0F;
      if (millis < 0.5F) {
         millis = 0.5F;
      } else if (millis > 20000.0F) {
         millis = 20000.0F;
      }
      float normalized = (millis - 0.5F) / 19999.5F;
      return (byte) (int) ((float) pow(!(normalized < 0.0F) ? normalized > 1.0F ? 1.0F : normalized : lower, 0.20000000298023224) * 100.0F + 0.5F);
   }

   private static String decayLabel(int value) {
      // Precision drops as length grows: two decimals below 10 ms, one decimal below 100 ms, whole
      // milliseconds below 1 s, then seconds with two decimals and with one decimal from 10 s.
      float millis = toDecayMillis(value);
      return millis >= 10000.0F ? String.valueOf(NumberFormat2.round(millis / 1000.0F, 1)) + "s"
            : millis >= 1000.0F ? String.valueOf(NumberFormat2.round(millis / 1000.0F, 2)) + "s"
            : millis >= 100.0F ? String.valueOf((int) NumberFormat2.round(millis, 0)) + "ms"
            : millis >= 10.0F ? String.valueOf(NumberFormat2.round(millis, 1)) + "ms"
            : String.valueOf(NumberFormat2.round(millis, 2)) + "ms";
   }

   // 0..100 mapped onto 0..20000 ms
   private static float toAttackMillis(int value) {
      // Same curve as decay but starting at 0 ms: 0 gives 0, 50 gives 625 ms, 100 gives 20000 ms.
      return 0.0F + (float) (pow(value / 100.0F, 5.0) * 20000.0);
   }

   /**
    * Inverse of the attack curve: clamp to 0..20000 ms, normalize, take the fifth root, then scale
    * to 0..100 with rounding.
    */
   public static byte fromAttackMillis(float millis) {
      float lower = 0.0F;
      if (millis < 0.0F) {
         millis = 0.0F;
      } else if (millis > 20000.0F) {
         millis = 20000.0F;
      }
      float normalized = (millis - 0.0F) / 20000.0F;
      return (byte) (int) ((float) pow(!(normalized < 0.0F) ? normalized > 1.0F ? 1.0F : normalized : lower, 0.20000000298023224) * 100.0F + 0.5F);
   }

   private static String attackLabel(int value) {
      // Uses the same precision tiers as decayLabel.
      float millis = toAttackMillis(value);
      return millis >= 10000.0F ? String.valueOf(NumberFormat2.round(millis / 1000.0F, 1)) + "s"
            : millis >= 1000.0F ? String.valueOf(NumberFormat2.round(millis / 1000.0F, 2)) + "s"
            : millis >= 100.0F ? String.valueOf((int) NumberFormat2.round(millis, 0)) + "ms"
            : millis >= 10.0F ? String.valueOf(NumberFormat2.round(millis, 1)) + "ms"
            : String.valueOf(NumberFormat2.round(millis, 2)) + "ms";
   }

   public String getModEnvAttackLabel(int index, int value) {
      // The index is not used, because every envelope shares the same attack curve.
      return attackLabel(value);
   }

   private void setModEnvAttack(int index, byte value) {
      modEnvAttacks[index] = value;
      // Modulation ids for envelope attacks: 10, 13 and 38.
      int paramId;
      switch (index) {
         case 3:
            paramId = 10;
            break;
         case 4:
            paramId = 13;
            break;
         case 5:
            paramId = 38;
            break;
         default:
            paramId = -1;
            break;
      }
      float millis = toAttackMillis(modulate(paramId, value, modulationDepth, decayShift));
      for (SynthEngine synth : voices) {
         ((GateEnvelope) synth.modulators[index]).setAttack(millis);
      }
   }

   public String getModEnvDecayLabel(int index, int value) {
      return decayLabel(value);
   }

   private void setModEnvDecay(int index, byte value) {
      modEnvDecays[index] = value;
      // Modulation ids for envelope decays: 11, 14 and 39.
      int paramId;
      switch (index) {
         case 3:
            paramId = 11;
            break;
         case 4:
            paramId = 14;
            break;
         case 5:
            paramId = 39;
            break;
         default:
            paramId = -1;
            break;
      }
      float millis = toDecayMillis(modulate(paramId, value, modulationDepth, decayShift));
      for (SynthEngine synth : voices) {
         ((GateEnvelope) synth.modulators[index]).setDecay(millis);
      }
   }

   private void setModEnvCurve(int index, byte value) {
      modEnvCurves[index] = value;
      for (SynthEngine synth : voices) {
         ((GateEnvelope) synth.modulators[index]).setShape(value);
      }
   }

   public int nextModEnvCurve(int index) {
      return ((GateEnvelope) voices[0].modulators[index]).nextShape();
   }

   private void setEnv1Mode(byte env1Mode) {
      this.env1Mode = env1Mode;
      for (SynthEngine synth : voices) {
         synth.gateMain.setShape(env1Mode);
      }
   }

   public int nextEnv1Mode() {
      return voices[0].gateMain.nextShape();
   }

   public String getEnv1AttackLabel(int value) {
      return attackLabel(value);
   }

   private void setEnv1Attack(byte env1Attack) {
      this.env1Attack = env1Attack;
      // Envelope 1 attack, decay, sustain and release use modulation ids 16..19.
      float millis = toAttackMillis(modulate(16, env1Attack, modulationDepth, decayShift));
      for (SynthEngine synth : voices) {
         synth.gateMain.setAttack(millis);
      }
   }

   public String getEnv1DecayLabel(int value) {
      return decayLabel(value);
   }

   private void setEnv1Decay(byte env1Decay) {
      this.env1Decay = env1Decay;
      // Id 17 is one of the ids that decayShift lengthens in modulate.
      float millis = toDecayMillis(modulate(17, env1Decay, modulationDepth, decayShift));
      for (SynthEngine synth : voices) {
         synth.gateMain.setDecay(millis);
      }
   }

   private void setEnv1Sustain(byte env1Sustain) {
      this.env1Sustain = env1Sustain;
      // Sustain is passed to the engines as a fraction, 0..1 for 0..100.
      float sustain = modulate(18, env1Sustain, modulationDepth, decayShift) / 100.0F;
      for (SynthEngine synth : voices) {
         synth.gateMain.setSustain(sustain);
      }
   }

   public String getEnv1ReleaseLabel(int value) {
      return decayLabel(value);
   }

   private void setEnv1Release(byte env1Release) {
      this.env1Release = env1Release;
      // Id 19 is also lengthened by decayShift.
      float millis = toDecayMillis(modulate(19, env1Release, modulationDepth, decayShift));
      for (SynthEngine synth : voices) {
         synth.gateMain.setRelease(millis);
      }
   }

   private void setEnv2Mode(byte env2Mode) {
      this.env2Mode = env2Mode;
      for (SynthEngine synth : voices) {
         synth.gateSecond.setShape(env2Mode);
      }
   }

   public int nextEnv2Mode() {
      return voices[0].gateSecond.nextShape();
   }

   private void setEnv2Option(boolean env2Option) {
      this.env2Option = env2Option;
      for (SynthEngine synth : voices) {
         // The stored option is passed as the second gate's setInverted flag.
         synth.gateSecond.setInverted(env2Option);
      }
   }

   public String getEnv2AttackLabel(int value) {
      return attackLabel(value);
   }

   private void setEnv2Attack(byte env2Attack) {
      this.env2Attack = env2Attack;
      // Envelope 2 uses ids 21..25, with 22 and 24 affected by decayShift.
      float millis = toAttackMillis(modulate(21, env2Attack, modulationDepth, decayShift));
      for (SynthEngine synth : voices) {
         synth.gateSecond.setAttack(millis);
      }
   }

   public String getEnv2DecayLabel(int value) {
      return decayLabel(value);
   }

   private void setEnv2Decay(byte env2Decay) {
      this.env2Decay = env2Decay;
      float millis = toDecayMillis(modulate(22, env2Decay, modulationDepth, decayShift));
      for (SynthEngine synth : voices) {
         synth.gateSecond.setDecay(millis);
      }
   }

   private void setEnv2Sustain(byte env2Sustain) {
      this.env2Sustain = env2Sustain;
      float sustain = modulate(23, env2Sustain, modulationDepth, decayShift) / 100.0F;
      for (SynthEngine synth : voices) {
         synth.gateSecond.setSustain(sustain);
      }
   }

   public String getEnv2ReleaseLabel(int value) {
      return decayLabel(value);
   }

   private void setEnv2Release(byte env2Release) {
      this.env2Release = env2Release;
      float millis = toDecayMillis(modulate(24, env2Release, modulationDepth, decayShift));
      for (SynthEngine synth : voices) {
         synth.gateSecond.setRelease(millis);
      }
   }

   private void setEnv2Depth(byte env2Depth) {
      this.env2Depth = env2Depth;
      // Depth is scaled to a fraction before reaching each engine.
      float depth = modulate(25, env2Depth, modulationDepth, decayShift) / 100.0F;
      for (SynthEngine synth : voices) {
         synth.gateSecond.setLevel(depth);
      }
   }

   private void setEnv3Mode(byte env3Mode) {
      this.env3Mode = env3Mode;
      for (SynthEngine synth : voices) {
         synth.gateThird.setShape(env3Mode);
      }
   }

   public int nextEnv3Mode() {
      return voices[0].gateThird.nextShape();
   }

   private void setEnv3Option(boolean env3Option) {
      this.env3Option = env3Option;
      for (SynthEngine synth : voices) {
         synth.gateThird.setInverted(env3Option);
      }
   }

   public String getEnv3AttackLabel(int value) {
      return attackLabel(value);
   }

   private void setEnv3Attack(byte env3Attack) {
      this.env3Attack = env3Attack;
      // Envelope 3 uses ids 53..57, with 54 and 56 affected by decayShift.
      float millis = toAttackMillis(modulate(53, env3Attack, modulationDepth, decayShift));
      for (SynthEngine synth : voices) {
         synth.gateThird.setAttack(millis);
      }
   }

   public String getEnv3DecayLabel(int value) {
      return decayLabel(value);
   }

   private void setEnv3Decay(byte env3Decay) {
      this.env3Decay = env3Decay;
      float millis = toDecayMillis(modulate(54, env3Decay, modulationDepth, decayShift));
      for (SynthEngine synth : voices) {
         synth.gateThird.setDecay(millis);
      }
   }

   private void setEnv3Sustain(byte env3Sustain) {
      this.env3Sustain = env3Sustain;
      float sustain = modulate(55, env3Sustain, modulationDepth, decayShift) / 100.0F;
      for (SynthEngine synth : voices) {
         synth.gateThird.setSustain(sustain);
      }
   }

   public String getEnv3ReleaseLabel(int value) {
      return decayLabel(value);
   }

   private void setEnv3Release(byte env3Release) {
      this.env3Release = env3Release;
      float millis = toDecayMillis(modulate(56, env3Release, modulationDepth, decayShift));
      for (SynthEngine synth : voices) {
         synth.gateThird.setRelease(millis);
      }
   }

   private void setEnv3Depth(byte env3Depth) {
      this.env3Depth = env3Depth;
      float depth = modulate(57, env3Depth, modulationDepth, decayShift) / 100.0F;
      for (SynthEngine synth : voices) {
         synth.gateThird.setLevel(depth);
      }
   }

   private void setOsc1Option(boolean osc1Option) {
      this.osc1Option = osc1Option;
      for (SynthEngine synth : voices) {
         synth.setNormalGate(osc1Option);
      }
   }

   private void setOsc1Waveform(byte osc1Waveform) {
      this.osc1Waveform = osc1Waveform;
      for (SynthEngine synth : voices) {
         synth.updateNormalBank(osc1Waveform);
      }
   }

   public int getOsc1WaveformCount() {
      return voices[0].normalBank.getNextMode();
   }

   void setOsc1Flag(boolean osc1Flag) {
      this.osc1Flag = osc1Flag;
      for (SynthEngine synth : voices) {
         synth.setNormalBankFlag(osc1Flag);
      }
   }

   void setOsc1Level(byte osc1Level) {
      this.osc1Level = osc1Level;
      // Oscillator 1 level uses id 26 and reaches the engines as 0..1.
      float amount = modulate(26, osc1Level, modulationDepth, decayShift) / 100.0F;
      for (SynthEngine synth : voices) {
         synth.setNormalBankLevel(amount);
      }
   }

   private void setOsc1Variant(byte osc1Variant) {
      this.osc1Variant = osc1Variant;
      for (SynthEngine synth : voices) {
         synth.setNormalBankIndex(osc1Variant);
      }
   }

   public int getOsc1VariantCount() {
      return voices[0].normalBank.getVoiceState();
   }

   private void setOsc2Option(boolean osc2Option) {
      this.osc2Option = osc2Option;
      for (SynthEngine synth : voices) {
         synth.setInvertedGate(osc2Option);
      }
   }

   private void setOsc2Waveform(byte osc2Waveform) {
      this.osc2Waveform = osc2Waveform;
      for (SynthEngine synth : voices) {
         synth.updateInvertedBank(osc2Waveform);
      }
      // The master engine also gets the waveform so the coarse and fine labels format against it.
      masterVoice.updateInvertedBank(osc2Waveform);
   }

   public int getOsc2WaveformCount() {
      return voices[0].invertedBank.getNextMode();
   }

   void setOsc2Flag(boolean osc2Flag) {
      this.osc2Flag = osc2Flag;
      for (SynthEngine synth : voices) {
         synth.setInvertedBankFlag(osc2Flag);
      }
   }

   void setOsc2Level(byte osc2Level) {
      this.osc2Level = osc2Level;
      // Oscillator 2 level uses id 27.
      float amount = modulate(27, osc2Level, modulationDepth, decayShift) / 100.0F;
      for (SynthEngine synth : voices) {
         synth.setInvertedBankLevel(amount);
      }
   }

   private void setOsc2Variant(byte osc2Variant) {
      this.osc2Variant = osc2Variant;
      for (SynthEngine synth : voices) {
         synth.setInvertedBankIndex(osc2Variant);
      }
   }

   public int getOsc2VariantCount() {
      return voices[0].invertedBank.getVoiceState();
   }

   private void setOsc2Shape(byte osc2Shape) {
      this.osc2Shape = osc2Shape;
      for (SynthEngine synth : voices) {
         synth.setInvertedBankShape(osc2Shape);
      }
      // Kept in step on the master engine for label formatting.
      masterVoice.setInvertedBankShape(osc2Shape);
   }

   public int getOsc2ShapeCount() {
      return voices[0].invertedBank.getControllerValue();
   }

   public String getOsc2CoarseLabel(int value) {
      // Formats by setting the master engine's flag and the candidate coarse value, then reading
      // its text. Playing engines are untouched, but the master engine keeps the last candidate.
      masterVoice.setInvertedBankFlag(osc2Flag);
      masterVoice.setInvertedBankMode(value);
      return masterVoice.invertedBank.getCoarseText();
   }

   private void setOsc2Coarse(byte osc2Coarse) {
      this.osc2Coarse = osc2Coarse;
      // For id 28, modulate clamps to -63..63 instead of 0..100 when an amount applies, and the
      // value is passed on as an int.
      int coarse = modulate(28, osc2Coarse, modulationDepth, decayShift);
      for (SynthEngine synth : voices) {
         synth.setInvertedBankMode(coarse);
      }
   }

   public String getOsc2FineLabel(int value) {
      masterVoice.setInvertedBankFlag(osc2Flag);
      // Formats the fine value the same way as the coarse label, through the master engine.
      masterVoice.setInvertedBankValue(value);
      return masterVoice.invertedBank.getFineText();
   }

   private void setOsc2Fine(byte osc2Fine) {
      this.osc2Fine = osc2Fine;
      // Id 29 shares the -63..63 range with coarse.
      int fine = modulate(29, osc2Fine, modulationDepth, decayShift);
      for (SynthEngine synth : voices) {
         synth.setInvertedBankValue(fine);
      }
   }

   void setMixFlag(boolean mixFlag) {
      this.mixFlag = mixFlag;
      for (SynthEngine synth : voices) {
         synth.setAuxEnabled(mixFlag);
      }
   }

   private void setMixMode(byte mixMode) {
      this.mixMode = mixMode;
      for (SynthEngine synth : voices) {
         synth.setMode((int) mixMode);
      }
      // The mode is mirrored on the master engine so getMixAmountLabel formats consistently.
      masterVoice.setMode((int) mixMode);
   }

   void setMixAmount(byte mixAmount) {
      this.mixAmount = mixAmount;
      // The amount is sent to each engine's depth as a fraction.
      float amount = modulate(31, mixAmount, modulationDepth, modulationDepth) / 100.0F;
      for (SynthEngine synth : voices) {
         synth.setDepth(amount);
      }
   }

   public String getMixAmountLabel(int value) {
      // The label uses the raw value without modulation and leaves it set on the master engine.
      masterVoice.setDepth(value / 100.0F);
      return masterVoice.getDisplayValue();
   }

   private void setMixBalance(byte mixBalance) {
      this.mixBalance = mixBalance;
      // For id 30, modulate allows a lower bound of -100, so the tilt can range from -1 to 1.
      float balance = modulate(30, mixBalance, modulationDepth, decayShift) / 100.0F;
      for (SynthEngine synth : voices) {
         synth.setTilt(balance);
      }
   }

   void setFilter1Type(byte filter1Type) {
      this.filter1Type = filter1Type;
      for (SynthEngine synth : voices) {
         synth.setEVoiceMode(filter1Type);
      }
      // Mirrored on the master engine so cutoff and resonance labels use the current filter type.
      masterVoice.setEVoiceMode(filter1Type);
   }

   public String getFilter1CutoffLabel(int value) {
      // Formats the cutoff through the first filter of the master engine's voicesA after setting
      // its level.
      masterVoice.setEVoicesLevel(value);
      return masterVoice.voicesA[0].formatFrequency(value);
   }

   void setFilter1Cutoff(byte filter1Cutoff) {
      this.filter1Cutoff = filter1Cutoff;
      // Cutoff uses id 32 and is passed on as an int, not scaled.
      int cutoff = modulate(32, filter1Cutoff, modulationDepth, decayShift);
      for (SynthEngine synth : voices) {
         synth.setEVoicesLevel(cutoff);
      }
   }

   public String getFilter1ResonanceLabel(int value) {
      masterVoice.setEVoicesOffset(value);
      return masterVoice.voicesA[0].formatAmount(value);
   }

   void setFilter1Resonance(byte filter1Resonance) {
      this.filter1Resonance = filter1Resonance;
      // Resonance uses id 33.
      int resonance = modulate(33, filter1Resonance, modulationDepth, decayShift);
      for (SynthEngine synth : voices) {
         synth.setEVoicesOffset(resonance);
      }
   }

   void setFilter1Flag(boolean filter1Flag) {
      this.filter1Flag = filter1Flag;
      for (SynthEngine synth : voices) {
         synth.setEEnabled(filter1Flag);
      }
   }

   private void setFilter2Type(byte filter2Type) {
      this.filter2Type = filter2Type;
      for (SynthEngine synth : voices) {
         synth.setFVoiceMode(filter2Type);
      }
      masterVoice.setFVoiceMode(filter2Type);
   }

   public String getFilter2CutoffLabel(int value) {
      // Same label approach as filter 1, using voicesB.
      masterVoice.setFVoicesLevel(value);
      return masterVoice.voicesB[0].formatFrequency(value);
   }

   void setFilter2Cutoff(byte filter2Cutoff) {
      this.filter2Cutoff = filter2Cutoff;
      // Filter 2 cutoff uses id 58.
      int cutoff = modulate(58, filter2Cutoff, modulationDepth, modulationDepth);
      for (SynthEngine synth : voices) {
         synth.setFVoicesLevel(cutoff);
      }
   }

   public String getFilter2ResonanceLabel(int value) {
      masterVoice.setFVoicesOffset(value);
      return masterVoice.voicesB[0].formatAmount(value);
   }

   private void setFilter2Resonance(byte filter2Resonance) {
      this.filter2Resonance = filter2Resonance;
      // Filter 2 resonance uses id 59.
      int resonance = modulate(59, filter2Resonance, modulationDepth, decayShift);
      for (SynthEngine synth : voices) {
         synth.setFVoicesOffset(resonance);
      }
   }

   private void setFilter2Flag(boolean filter2Flag) {
      this.filter2Flag = filter2Flag;
      for (SynthEngine synth : voices) {
         synth.setFEnabled(filter2Flag);
      }
   }

   private void setFilterLink(boolean filterLink) {
      this.filterLink = filterLink;
      for (SynthEngine synth : voices) {
         synth.setMergeEnabled(filterLink);
      }
   }

   void setVoiceOption(boolean voiceOption) {
      this.voiceOption = voiceOption;
      for (SynthEngine synth : voices) {
         synth.setAllBanksFlag(voiceOption);
      }
   }

   public String getVibratoRateLabel(int value) {
      return ValueFormat.formatFrequency(vibratoFrequency(value));
   }

   float vibratoFrequency(int value) {
      // Linear from 4 Hz at 0 to 8 Hz at 100.
      return value * 4.0F / 100.0F + 4.0F;
   }

   private void setVibratoRate(byte vibratoRate) {
      this.vibratoRate = vibratoRate;
      float frequency = vibratoFrequency(modulate(34, vibratoRate, modulationDepth, decayShift));
      for (SynthEngine synth : voices) {
         synth.keyboardModulator.setRate(frequency);
      }
   }

   public String getVibratoDepthLabel(int value) {
      // Shows the raw value with a plus-or-minus prefix, for example "+/-25".
      return "+/-" + String.valueOf(value);
   }

   private void setVibratoDepth(byte vibratoDepth) {
      this.vibratoDepth = vibratoDepth;
      float depth = modulate(35, vibratoDepth, modulationDepth, decayShift) / 100.0F;
      for (SynthEngine synth : voices) {
         synth.keyboardModulator.setLevel(depth);
      }
   }

   void setShapeAmount(byte shapeAmount) {
      this.shapeAmount = shapeAmount;
      // Maps 0..100 onto 0.02..1.0, so the rate never reaches zero. For example, 50 gives 0.51.
      float amount = modulate(52, shapeAmount, modulationDepth, decayShift) / 100.0F * 0.98F + 0.02F;
      for (SynthEngine synth : voices) {
         synth.setBankRate(amount);
      }
   }

   private void setVolume(byte volume) {
      this.volume = volume;
      // Volume uses id 0 and reaches the engines as 0..1.
      float amount = modulate(0, volume, modulationDepth, decayShift) / 100.0F;
      for (SynthEngine synth : voices) {
         synth.setVolume(amount);
      }
   }

   private void setVoiceMode(byte voiceMode) {
      this.voiceMode = voiceMode;
      for (SynthEngine synth : voices) {
         synth.setModeIndex(voiceMode);
      }
   }

   public int getVoiceModeCount() {
      return voices[0].getModeIndex();
   }

   private void setMonoMode(boolean monoMode) {
      // Only a real change clears the mono stack. Entering mono silences all voices, without
      // clearing queued events, unless a hold is active or the arpeggiator is enabled.
      if (monoMode != this.monoMode) {
         this.monoMode = monoMode;
         monoNotes.clear();
         if (monoMode && !holdActive && !arpEnabled) {
            allNotesOff(false);
         }
      }
   }

   private void setGlideMode(byte glideMode) {
      // On a change, the glide queues are cleared so no voice from the old mode is used as a glide
      // source.
      if (glideMode != this.glideMode) {
         this.glideMode = glideMode;
         voiceSelector.clearQueues();
      }
   }

   public int getNextGlideMode() {
      // Cycles 0, 1, 2, then back to 0.
      int next = glideMode + 1;
      return next > 2 ? 0 : next;
   }

   public String getGlideRateLabel(int value) {
      // Label for a raw value, without modulation, in semitones per second.
      float semitones = glideSemitones(value);
      float rate = (float) pow(PITCH_RATIO_SQ, semitones);
      return rate >= 100.0F ? String.valueOf((int) NumberFormat2.round(rate, 0)) + "st/s"
            : rate >= 10.0F ? String.valueOf(NumberFormat2.round(rate, 1)) + "st/s"
            : String.valueOf(NumberFormat2.round(rate, 2)) + "st/s";
   }

   float glideSemitones(int value) {
      // The exponent falls linearly from 72 at value 0 to 1 at value 100.
      return 72.0F + value * -71.0F / 100.0F;
   }

   private void setGlideRate(byte glideRate) {
      this.glideRate = glideRate;
      float semitones = glideSemitones(modulate(36, glideRate, modulationDepth, decayShift));
      // The rate is PITCH_RATIO_SQ raised to that exponent and is passed to each engine's glide
      // time.
      float rate = (float) pow(PITCH_RATIO_SQ, semitones);
      for (SynthEngine synth : voices) {
         synth.setGlideTime(rate);
      }
   }

   public void setPitchBend(byte pitchBend) {
      this.pitchBend = pitchBend;
      // Scales by the up or down range depending on sign. With ranges of 1, 50 gives 0.5, -100
      // gives -1.0, and 0 gives 0.
      float amount = pitchBend > 0 ? pitchBend / 100.0F * pitchBendUpRange
            : pitchBend < 0 ? pitchBend / 100.0F * pitchBendDownRange : 0.0F;
      for (SynthEngine synth : voices) {
         synth.setAllBanksLevel(amount);
      }
   }

   public void syncArpeggiator() {
      // Restarts the pattern only when the arpeggiator is tempo-synced.
      if (arpSync) {
         restartArpeggiator(true);
      }
   }

   public void restartArpeggiator(boolean resetCycle) {
      if (resetCycle) {
         // Setting the counter equal to the length makes the next render fire a step at once.
         cycleCounter = cycleLength;
      }
      scheduler.resetCursor(arpMode, arpOctaves);
   }

   public void updateTimer(boolean resetCycle) {
      float previous = cycleLength;
      // For example, 48000 Hz at 4 steps per second gives 12000 frames per step.
      cycleLength = sampleRate / arpRateHz;
      if (resetCycle || !(previous > 0 && previous < Float.POSITIVE_INFINITY)) {
         cycleCounter = cycleLength;
      } else {
         // Keeps the same fraction of the step already elapsed when the rate changes. Example:
         // 6000 of 24000 becomes 3000 of 12000. A previous length that was no finite length (no
         // rate yet) resets instead.
         cycleCounter = cycleCounter * cycleLength / previous;
      }
   }

   private void setArpRate(byte arpRate) {
      this.arpRate = arpRate;
      float frequency;
      // Synced rates use only the first 14 divisions, through arpDivisionIndex. Free rates use
      // arpFrequency. Both start from the modulated id 37 value.
      if (arpSync) {
         int index = arpDivisionIndex(modulate(37, arpRate, modulationDepth, decayShift));
         frequency = tableRaw[index];
      } else {
         frequency = arpFrequency(modulate(37, arpRate, modulationDepth, decayShift));
      }
      arpRateHz = frequency;
      // Passes false so the current step keeps its elapsed fraction under the new rate.
      updateTimer(false);
   }

   public float getArpRateHz() {
      return arpRateHz;
   }

   int arpDivisionIndex(int value) {
      // Maps 0..100 onto divisions 13..0: value 0 gives "1/1", value 50 gives 13 - 7 = 6, which is
      // "1/6", and 100 clamps to "1/64".
      int index = (int) (value * 14.0F / 100.0F);
      return 13 - (index >= 14 ? 13 : index);
   }

   float arpFrequency(int value) {
      // A lookup result of 0 gives 1 Hz, and 100 gives 60 Hz.
      return CurveMath.lookupLinearTable(value) * 59.0F / 100.0F + 1.0F;
   }

   public String getArpRateLabel(int value) {
      return arpSync ? DIVISION_LABELS[arpDivisionIndex(value)] : ValueFormat.formatFrequency(arpFrequency(value));
   }

   // Hands the held notes over to the arpeggiator.
   private void startArpeggiator() {
      // Only triggered voices whose velocity field is zero, the chord roots, are handed over with
      // their pitch index, so a stacked chord enters the pattern once. Then every voice in use is
      // released and the notes are sorted.
      scheduler.clearNotes();
      Iterator iterator = voicePool.inUseIterator();
      while (iterator.hasNext()) {
         NoteVoice voice = (NoteVoice) iterator.next();
         if (voice.triggered && voice.velocity == 0) {
            scheduler.insertNote(voice.note, voice.pitchIndex);
         }
      }
      Iterator releaseIterator = voicePool.inUseIterator();
      while (releaseIterator.hasNext()) {
         ((NoteVoice) releaseIterator.next()).release();
      }
      scheduler.sortNotes();
   }

   // Replays the arpeggiator's held notes as normal notes.
   private void stopArpeggiator() {
      // Releases every sounding voice, then replays each held arpeggiator note through playNote.
      // arpActive is already false at this point, so the notes go to normal voices, and the
      // scheduler is cleared last.
      Iterator iterator = voicePool.inUseIterator();
      while (iterator.hasNext()) {
         ((NoteVoice) iterator.next()).release();
      }
      int size = scheduler.notes.count;
      NoteEvent[] notes = scheduler.notes.notes;
      for (int index = 0; index < size; index++) {
         NoteEvent arpNote = notes[index];
         playNote(arpNote.note, arpNote.velocity);
      }
      scheduler.clearNotes();
   }

   private void setArpEnabled(boolean arpEnabled) {
      // Only flags the change; render performs the note handover at the start of the next block.
      this.arpEnabled = arpEnabled;
      boolean active;
      if (arpEnabled && !arpSuspended) {
         active = true;
      } else {
         active = false;
      }
      if (arpActive != active) {
         arpActive = active;
         arpStateChanged = true;
      }
   }

   private void setArpSuspended(boolean arpSuspended) {
      // Combined with arpEnabled the same way, so startHold and finishHold can pause the
      // arpeggiator without touching the user setting.
      this.arpSuspended = arpSuspended;
      boolean active;
      if (arpEnabled && !arpSuspended) {
         active = true;
      } else {
         active = false;
      }
      if (arpActive != active) {
         arpActive = active;
         arpStateChanged = true;
      }
   }

   void setArpSync(boolean arpSync) {
      // A sync change recomputes the step rate from the stored raw rate.
      if (arpSync != this.arpSync) {
         this.arpSync = arpSync;
         setArpRate(arpRate);
      }
   }

   private void setArpMode(byte mode) {
      // A new mode resets the pattern cursor with the current octave count.
      if (mode != arpMode) {
         arpMode = mode;
         scheduler.resetCursor(mode, arpOctaves);
      }
   }

   public int getNextArpMode() {
      int next = arpMode + 1;
      // Cycles 0..3.
      return next > 3 ? 0 : next;
   }

   private void setArpOctaves(byte octaves) {
      // Stored only; the scheduler reads it at the next step or cursor reset.
      arpOctaves = octaves;
   }

   public int getNextArpOctaves() {
      int next = arpOctaves + 1;
      // Cycles 1..4, then back to 1.
      return next > 4 ? 1 : next;
   }

   private void setOctaveShift(byte shift) {
      // The shift is stored before validation, so an unsupported value throws with octaveShift
      // already changed and octaveFactor left as it was.
      octaveShift = shift;
      switch ((int) shift) {
         case -2:
         case 254:
            octaveFactor = 0.25F;
            break;
         case -1:
         case 255:
            octaveFactor = 0.5F;
            break;
         case 0:
            octaveFactor = 1.0F;
            break;
         case 1:
            octaveFactor = 2.0F;
            break;
         case 2:
            octaveFactor = 4.0F;
            break;
         default:
            throw new RuntimeException("Unsupported octaveShift: " + (int) shift);
      }
   }

   public static AiffMarkers createParameterMap() {
      // Capacity 62 covers dynamic ids 0..61.
      return new AiffMarkers(62);
   }

   public static AiffMarkers newParameterMap() {
      return createParameterMap();
   }

   // Applies the decay shift and the per-parameter modulation amount to a raw value.
   public int modulate(int paramId, int value, int depth, int shift) {
      // Two steps in order. First, decayShift moves decay and release values below 90 toward 90:
      // id 17 with value 40 and shift 50 becomes 40 + 50*50/100 = 65. Second, the id's amount from
      // defaultParams, scaled by depth percent, is added and the result clamped. Amount 40 at
      // depth 50 on value 80 gives 100. Integer division truncates toward zero.
      int max = 100;
      int min = 0;
      if (shift != 0) {
         switch (paramId) {
            case 17:
            case 19:
            case 22:
            case 24:
            case 54:
            case 56:
               if (value < 90) {
                  value += (90 - value) * shift / 100;
               }
               break;
            default:
               break;
         }
      }
      // Clamping happens only when both depth and the amount are nonzero. Otherwise the value,
      // possibly shifted, is returned as is.
      if (depth != 0 && defaultParams != null) {
         int amount = defaultParams.get(paramId, 0);
         if (amount != 0) {
            switch (paramId) {
               case 28:
               case 29:
                  min = -63;
                  max = 63;
                  break;
               case 30:
                  min = -100;
                  break;
               default:
                  break;
            }
            value += amount * depth / 100;
            if (value > max) {
               return max;
            }
            if (value < min) {
               return min;
            }
         }
      }
      return value;
   }

   /**
    * Reapplies every id that has an entry in defaultParams so its engines pick up the new depth.
    */
   private void setModulationDepth(byte modulationDepth) {
      this.modulationDepth = modulationDepth;
      int[] keys = defaultParams.keys;
      int size = defaultParams.count;
      for (int index = 0; index < size; index++) {
         reapplyParameter(keys[index]);
      }
   }

   private void setDecayShift(byte decayShift) {
      // Reapplies exactly the six decay and release setters whose ids modulate shifts.
      this.decayShift = decayShift;
      setEnv1Decay(env1Decay);
      setEnv1Release(env1Release);
      setEnv2Decay(env2Decay);
      setEnv2Release(env2Release);
      setEnv3Decay(env3Decay);
      setEnv3Release(env3Release);
   }

}

/*
 * Renders one synth voice group block by block into a stereo output. Each process call first
 * renders six modulator sources, a keyboard oscillator and three envelopes, then runs two
 * UnisonVoiceManager banks: the inverted bank renders first because, in modes 0 and 1, the normal
 * bank reads its output. The two results are combined per mode (ring/blend, pan-style scaling,
 * soft-clip drive), optional noise is added, and the result passes through two ResonantFilter
 * chains before unison voices are mixed into the caller's buffers with envelope, gain and balance.
 * configure must run before process or any setter that reaches banks, filters or modulators, since
 * it builds them and sizes every buffer. The destinations array drives both setDestination's
 * per-voice reconfiguration and the per-sample modulation in applyDepthAndTilt and
 * applyGainAndBalance; pitch glide state is advanced at the end of each block.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.common.collection.ArrayQueue;
import com.jalvilix.audio.control.Envelope;
import com.jalvilix.audio.control.GateEnvelope;
import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.filter2.ResonantFilter;
import com.jalvilix.audio.math.FilterTables;
import com.jalvilix.audio.oscillator.NoiseSource;
import com.jalvilix.audio.oscillator.UnisonVoiceManager;

public class SynthEngine
{
  /**
   * Smallest double greater than the double nearest pi.
   */
  public static final double piNextUp = Math.nextUp(3.141592653589793);

  /**
   * Raw bit patterns read as doubles. scaleUp rescales inputs below tinyThreshold in fastLog and
   * feeds the derived log constants. scaleDown rescales fastExp results whose integer part is
   * below -705.
   */
  private static final double scaleUp = Double.longBitsToDouble(4841369599423283200L);
  private static final double scaleDown = Double.longBitsToDouble(4363988038922010624L);
  private static final double tinyThreshold = Double.longBitsToDouble(4503599627370496L);
  /**
   * StrictMath gives the same ln 2 on every platform, so table-based results match from run to
   * run.
   */
  private static final double ln2 = StrictMath.log(2.0D);
  /**
   * fastExp returns positive infinity above expMax and 0 below expMin.
   */
  private static final double expMax = Double.longBitsToDouble(4649454530587146735L);
  private static final double expMin = Double.longBitsToDouble(-4573606559926636463L);
  /**
   * expTablePos is indexed by a non-negative integer part, and expTableNeg by the negated integer
   * part of a negative input. expFracTable is indexed by a fraction in 1/1024 steps plus 1024, so
   * both signs of fraction share one table.
   */
  private static final double[] expTablePos = FilterTables.expPositive;
  private static final double[] expTableNeg = FilterTables.expNegative;
  private static final double[] expFracTable = FilterTables.expFraction;

  /**
   * Derived once at class initialisation from scaleUp and ln2.
   */
  private static final double logScale = scaleUp / ln2;
  private static final double logBias = 1023.0D * scaleUp;
  private static final double logTableLimit = Math.ceil((StrictMath.log(ln2 + 0.7357588823428847D) - ln2 - StrictMath.log(ln2)) * logScale);
  /**
   * fastLog indexes logOffsetTable and logRecipTable by the top 12 mantissa bits (0..4095), and
   * logScaleTable by 1074 minus the unbiased exponent.
   */
  private static final double[] logOffsetTable = FilterTables.logTable;
  private static final double[] logRecipTable = FilterTables.reciprocalTable;
  private static final double[] logScaleTable = FilterTables.pow2Table;
  /**
   * Glide frequencies are glideStart times pitchMin raised to the accumulated step. Frequency
   * ratios are divided by glideLogBase to get the glide distance.
   */
  private static final double pitchMin = MathUtil.SEMITONE_RATIO;
  private static final double glideLogBase = MathUtil.LOG_SEMITONE;

  /**
   * A sample whose index has all blockMask bits clear is where process refreshes modulation and
   * envelope gain.
   */
  private static final int blockMask = SignalSource.blockMask;

  /**
   * Static, so one switch covers every engine. When true, balance modulation (destination 4) is
   * ignored.
   */
  public static boolean modDisabled = false;

  /**
   * Initial pitch handed to every ResonantFilter in configure.
   */
  public static final float defaultPitch = MathUtil.octaveNoteFrequency(3, 0);

  /**
   * Final per-channel gains written by updateGains and read once per refresh in process.
   */
  float gainLeft = 1.0F;
  float gainRight = 1.0F;
  /**
   * Weights for the normal-bank signal (tiltLow) and the inverted-bank or noise signal (tiltHigh),
   * written by setTiltValue.
   */
  private float tiltLow = 1.0F;
  private float tiltHigh = 1.0F;

  /**
   * Reused by getModulatorLevels; each call overwrites it.
   */
  private final float[] modulatorLevels = new float[3];

  /**
   * baseGain and balanceTarget are the unmodulated settings. gainValue and balance are the
   * modulated values last applied, and applyGainAndBalance compares against them to detect a
   * change. volume stores the square of the value given to setVolume.
   */
  float baseGain = 1.0F;
  private float gainValue = 1.0F;
  private float gainSquared = 1.0F;
  private float balanceTarget = 0.0F;
  private float balance = 0.0F;
  private float volume = 1.0F;

  /**
   * fineControl is a one-voice bank that, in mode 3, fills pitchBuffers with the per-sample factor
   * used by the pan stage. auxProcessor supplies noise when auxEnabled is set.
   */
  private UnisonVoiceManager fineControl;
  private NoiseSource auxProcessor;
  /**
   * The same three GateEnvelope objects stored at modulators[3..5]; kept here so releaseIfIdle and
   * finishGates can reach them.
   */
  private GateEnvelope[] envelopes;

  /**
   * All buffers are sized in configure from the streamer. process reads channels 0 and 1 of each,
   * so the streamer must report at least two channels, and blockSize must not exceed the frame
   * count.
   */
  private float[][] pitchBuffers;
  private float[] auxBuffer;
  private float[][][] mixBuffers;
  private int modeIndex;
  private boolean primaryActive;
  private boolean secondaryActive;
  private float[][][] inputBuffers;
  private float[][][] outputBuffers;
  private float[][][] accumBuffers;
  /**
   * sampleRate is zero until configure; setGlideTime divides by it.
   */
  private int sampleRate;
  private boolean eEnabled;
  private boolean fEnabled;
  private boolean mergeEnabled;
  private float stepSize;
  private boolean auxEnabled;
  /**
   * Set by parameter setters so the next process call refreshes its cached depth, drive, tilt and
   * gain values from the first sample.
   */
  protected boolean dirty;
  public float frequency = 440.0F;
  /**
   * -1 is the sentinel for "no glide in progress". glideCounter counts rendered samples, and
   * glideSteps is the sample count at which the glide lands on glideTarget.
   */
  private float glideTarget = -1.0F;
  private float glideStart = -1.0F;
  private int glideCounter = 0;
  private float glideStep = 0.0F;
  private int glideSteps = 0;
  /**
   * Selects how the two banks are combined in process: 0 and 1 feed the inverted bank into the
   * normal bank, 2 blends, 3 applies pan plus drive, 4 applies drive.
   */
  private int mode = 0;

  private float tilt = 0.0F;
  private float tiltValue = 0.0F;
  /**
   * Drive used only in modes 3 and 4: samples are multiplied by 1 + driveAmount before shaping and
   * by driveGain after.
   */
  protected float driveAmount = 0.0F;
  protected float driveGain = 1.0F;
  /**
   * depth is the user setting; depthValue is the modulated value last applied through
   * setDepthValue.
   */
  public float depth = 0.0F;
  public float depthSquared = 0.0F;
  private float depthValue = 0.0F;
  private float depthValueSquared = 0.0F;
  /**
   * normalGate and invertedGate make the right channel read channel 1 of the bank buffers instead
   * of duplicating channel 0. monoOutput set to true lets process render and mix all activeVoices.
   */
  private boolean normalGate = false;
  private boolean invertedGate = false;
  private boolean monoOutput = false;

  /**
   * Unison mix weight used by the 2, 3 and 5 voice branches of process; exactly 1 selects a
   * separate fixed mix.
   */
  private float mix = 1.0F;

  private int activeVoices = 1;

  /**
   * Fixed at construction; sets the voice count of both banks, the length of each filter array and
   * the first dimension of the per-voice buffers.
   */
  final int polyphony;

  // Table-based natural logarithm; values near 1 use a series expansion instead.
  public static double fastLog(double value)
  {
    double adjustment = 0.0D;
    // Zero gives negative infinity. Negative inputs and NaN both fail the test, and since they are
    // not zero they return NaN.
    if (!(value > 0.0D))
    {
      return (value == 0.0D) ? Double.NEGATIVE_INFINITY : Double.NaN;
    }
    if (value == Double.POSITIVE_INFINITY)
    {
      return Double.POSITIVE_INFINITY;
    }
    // Near 1 uses ln x = 2·atanh(r) with r = (x-1)/(x+1), summed as 2r + 2r³/3 + … + 2r¹¹/11. For
    // x = 1.05, r ≈ 0.02439, which gives ≈ 0.04879 = ln 1.05.
    if ((value > 0.95D) && (value < 1.14D))
    {
      double ratio = (value - 1.0D) / (1.0D + value);
      double ratioSquared = ratio * ratio;
      return ratio * (ratioSquared * (0.6666666666666666D + (0.4D + (0.2857142857142857D + (0.2222222222222222D + 0.18181818181818182D * ratioSquared) * ratioSquared) * ratioSquared) * ratioSquared) + 2.0D);
    }
    // Inputs too small for the exponent field to be reliable are rescaled first. adjustment
    // removes the rescale's contribution from the final sum.
    if (value < tinyThreshold)
    {
      value *= scaleUp;
      adjustment = -52.0D * ln2;
    }

    // The high 32 bits hold sign, the 11-bit biased exponent and the top 20 mantissa bits.
    // Shifting left 12 and then unsigned right 20 keeps the top 12 mantissa bits as the table
    // index.
    long bits = Double.doubleToRawLongBits(value);
    int exponent = (int)(bits >> 32);
    int exponentUnbiased = (exponent >> 20) - 1023;
    int mantissaIndex = exponent << 12 >>> 20;
    // The exponent-scale and reciprocal table entries bring the value close to 1, leaving a small
    // residual for the series below.
    double mantissa = logScaleTable[(-exponentUnbiased + 1074)] * value * logRecipTable[mantissaIndex] - 1.0D;

    // The sum is adjustment + exponent·ln2 + tabulated log of the mantissa bucket + ln(1+m), with
    // ln(1+m) approximated by m − m²/2 + m³/3.
    return adjustment + exponentUnbiased * ln2 + (logOffsetTable[mantissaIndex] + mantissa * (1.0D - mantissa * (0.5D - mantissa * 0.3333333333333333D)));
  }

  // Table-based exponential: integer part from a table, fraction from a table plus a short series.
  public static double fastExp(double x)
  {
    // Non-negative path: 1024·x is truncated, then split into an integer part (i >> 10) and a
    // fraction index 0..1023. remainder is what is left below 1/1024. For x = 2.5: i = 2560,
    // integerPart = 2, fraction = 512, remainder = 0, so the result is
    // expFracTable[1536]·expTablePos[2].
    if (x >= 0.0D)
    {
      if (x > expMax)
      {
        return Double.POSITIVE_INFINITY;
      }
      int i = (int)(x * 1024.0D);
      int integerPart = i >> 10;
      int fraction = i - (integerPart << 10);
      double remainder = x - integerPart - fraction * 0.0009765625D;

      // The remainder factor is the Taylor series of e^r up to r⁴.
      return expFracTable[(fraction + 1024)] * (1.0D + remainder * (1.0D + remainder * (0.5D + remainder * (0.16666666666666666D + remainder * 0.041666666666666664D)))) * expTablePos[integerPart];
    }

    // Negative path: truncation is toward zero, so integerPart ≤ 0 and fraction lies in −1023..0,
    // giving indices 1..1024. For x = −1.5: i = −1536, integerPart = −1, fraction = −512,
    // remainder = 0, so the result uses expFracTable[512]·expTableNeg[1].
    if (x >= expMin)
    {
      int i = -(int)(-x * 1024.0D);
      int integerPart = -(-i >> 10);
      int fraction = i - (integerPart << 10);
      double remainder = x - integerPart - fraction * 0.0009765625D;

      double result = expFracTable[(fraction + 1024)] * (1.0D + remainder * (1.0D + remainder * (0.5D + remainder * (0.16666666666666666D + remainder * 0.041666666666666664D)))) * expTableNeg[(-integerPart)];
      if (integerPart < -705.0D)
      {
        result *= scaleDown;
      }
      return result;
    }

    // Reached when x is below expMin or is NaN (NaN fails both earlier comparisons): the first
    // gives 0, the second NaN.
    return (x < expMin) ? 0.0D : Double.NaN;
  }

  /**
   * Returns base^exponent, computed as fastExp(fastLog(base)·exponent). Exponent 0 returns 1 even
   * for a NaN base, and exponent 1 returns base unchanged. Non-positive bases are handled through
   * the parity of the exponent.
   */
  public static double fastPow(double base, double exponent)
  {
    if (exponent == 0.0D)
    {
      base = 1.0D;
    }
    else if (exponent != 1.0D)
    {
      if (base <= 0.0D)
      {
        // 1 for an even integer exponent, -1 for an odd one, 0 for a non-integer one
        int parity;
        // Exponents at or beyond this magnitude are treated as even.
        if (((exponent <= 0.0D) ? -exponent : exponent) >= scaleUp * 2.0D)
        {
          parity = 1;
        }
        else if (((exponent <= 0.0D) ? -exponent : exponent) <= 2147483647.0D)
        {
          int intExp = (int)exponent;
          if (exponent == intExp)
          {
            parity = ((intExp & 0x1) == 0) ? 1 : -1;
          }
          else
          {
            parity = 0;
          }
        }
        else {
          // Magnitudes beyond int range use a long cast. A NaN exponent fails the integer test and
          // returns NaN here.
          long longExp = (long)exponent;
          if (exponent == longExp)
          {
            parity = ((longExp & 0x1) == 0L) ? 1 : -1;
          }
          else
          {
            if (exponent != exponent)
            {
              return Double.NaN;
            }
            parity = 0;
          }
        }

        // Zero base (either sign). An odd negative exponent returns 1/base, giving ±infinity by
        // the zero's sign. An odd positive exponent returns the zero itself, so (−0.0)³ = −0.0.
        if (base == 0.0D)
        {
          base = (exponent < 0.0D) ? ((parity < 0) ? 1.0D / base : Double.POSITIVE_INFINITY) : ((parity >= 0) ? 0.0D : base);
        }
        else if (base == Double.NEGATIVE_INFINITY)
        {
          // Negative infinity: odd exponents keep the sign (−infinity or −0.0), and all other
          // exponents give +infinity or 0.
          base = (parity < 0) ? ((exponent < 0.0D) ? -0.0D : Double.NEGATIVE_INFINITY) : ((exponent < 0.0D) ? 0.0D : Double.POSITIVE_INFINITY);
        }
        else
        {
          // Finite negative base: |base|^exponent signed by parity, so (−2)³ = −1·e^(3·ln 2) = −8.
          // A non-integer exponent gives NaN.
          base = (parity != 0) ? parity * fastExp(fastLog(-base) * exponent) : Double.NaN;
        }

      }
      else
      {
        // A positive or NaN base goes straight through exp/log; NaN propagates through both
        // helpers.
        base = fastExp(fastLog(base) * exponent);
      }
    }
    return base;
  }

  /**
   * Only the gain and balance defaults are applied here, because they touch plain fields. Banks,
   * filters and modulators stay null until configure.
   */
  public SynthEngine(int numVoices)
  {
    this.polyphony = numVoices;
    resetDefaults();
  }

  public SynthEngine()
  {
    // Five matches the largest voice count setModeIndex requests.
    this(5);
  }

  /**
   * The rate the synth renders at: the output rate of the session's audio streamer.
   */
  public static int getSampleRate()
  {
    return com.jalvilix.audio.session.AudioSession.audioConfig.getOutputRate();
  }

  /**
   * The buffers, the six modulator sources (oscillators 0..2, gate envelopes 3..5), the three
   * banks and both filter chains are all created here. The closing setter calls need every object
   * to exist, so they run last.
   */
  public void configure(AudioStreamer streamer, ArrayQueue queueA, ArrayQueue queueB)
  {
    sampleRate = streamer.getOutputRate();
    int channels = streamer.getChannels();
    int frames = streamer.getFrameCount();

    pitchBuffers = new float[1][frames];
    auxBuffer = new float[frames];
    mixBuffers = new float[polyphony][channels][frames];
    inputBuffers = new float[polyphony][channels][frames];
    outputBuffers = new float[polyphony][channels][frames];
    accumBuffers = new float[polyphony][channels][frames];

    SignalSource[] sources = new SignalSource[6];
    GateEnvelope[] gateEnvs1 = new GateEnvelope[3];
    GateEnvelope[] gateEnvs2 = new GateEnvelope[3];
    int envIdx = 0;
    // Envelopes are created before the oscillators because each oscillator attaches to this
    // envelope array. gateEnvs1 and gateEnvs2 hold the same three objects.
    for (int i = 3; i < 6; i++)
    {
      GateEnvelope env = new GateEnvelope();
      env.setup(streamer);
      sources[i] = env;
      gateEnvs2[envIdx] = env;
      gateEnvs1[envIdx] = env;
      envIdx++;
    }
    for (int i = 0; i < 3; i++)
    {
      WaveformOscillator oscillator = new WaveformOscillator();
      oscillator.attach(streamer, gateEnvs2);
      sources[i] = oscillator;
    }

    modulators = sources;
    envelopes = gateEnvs1;
    int numMods = sources.length;
    // Every source starts unrouted (-1). setMode later replays these values through
    // setDestination.
    int[] destinations = new int[numMods];
    for (int i = 0; i < numMods; i++)
    {
      destinations[i] = -1;
    }
    this.destinations = destinations;

    mainEnvelope = new GateEnvelope();
    mainEnvelope.setup(streamer);
    selectedIndex = -1;

    // One keyboard oscillator with no envelopes, waveform 0 and rate 4, shared by all three banks.
    WaveformOscillator keyEnvelope = new WaveformOscillator();
    keyEnvelope.attach(streamer, null);
    keyboardModulator = keyEnvelope;
    keyEnvelope.setWaveform(0);
    keyEnvelope.setRate(4.0F);

    // gateMain's buffer is the amplitude used in the final mix, and its active flag is process's
    // return value. gateSecond and gateThird become the modulators of the voicesA and voicesB
    // filters.
    gateMain = new Envelope(false);
    gateMain.setup(streamer);
    gateSecond = new Envelope();
    gateSecond.setup(streamer);
    gateThird = new Envelope();
    gateThird.setup(streamer);

    // The normal and inverted banks each drain their own queue. fineControl has one voice and no
    // queue, and setFrequency drives it at half the base frequency.
    normalBank = new UnisonVoiceManager(false, polyphony);
    normalBank.initialize(streamer, queueA, sources, keyEnvelope);

    invertedBank = new UnisonVoiceManager(true, polyphony);
    invertedBank.initialize(streamer, queueB, sources, keyEnvelope);

    fineControl = new UnisonVoiceManager(false, 1);
    fineControl.initialize(streamer, null, sources, keyEnvelope);
    fineControl.setNote(0);
    fineControl.setMode(2);

    auxProcessor = new NoiseSource();
    auxProcessor.attach(streamer);

    // One filter per voice in each chain, started at frequency index 50 and amount index 0.
    voicesA = new ResonantFilter[polyphony];
    for (int i = 0; i < polyphony; i++)
    {
      ResonantFilter filter = new ResonantFilter();
      filter.setup(streamer, sources, defaultPitch);
      filter.modulator = gateSecond;
      filter.setFrequencyIndex(50);
      filter.setAmountIndex(0);
      voicesA[i] = filter;
    }
    voicesB = new ResonantFilter[polyphony];
    for (int i = 0; i < polyphony; i++)
    {
      ResonantFilter filter = new ResonantFilter();
      filter.setup(streamer, sources, defaultPitch);
      filter.modulator = gateThird;
      filter.setFrequencyIndex(50);
      filter.setAmountIndex(0);
      voicesB[i] = filter;
    }

    // Equal glide frequencies leave glideTarget at −1, so no division by the still-zero stepSize
    // happens. setMode(0) resets every destination through the default case. setEVoiceMode(0)
    // leaves voicesA inactive.
    setGlideFrequencies(330.0F, 330.0F);
    setTilt(0.0F);
    setDepth(0.0F);
    setMode(0);
    setGlideTime(24.0F);
    setEVoiceMode(0);
  }

  /**
   * Returns the shared modulatorLevels array filled with the phases of oscillators 0..2. Callers
   * must copy it if they keep the values, because the next call overwrites it.
   */
  public float[] getModulatorLevels()
  {
    for (int i = 0; i < 3; i++)
    {
      WaveformOscillator modulator = (WaveformOscillator)modulators[i];
      modulatorLevels[i] = modulator.getPhase();
    }
    return modulatorLevels;
  }

  /**
   * Starts a new note: starts the glide, applies the volume unless it is −1, resets all banks and
   * filters, and starts the three gate envelopes. With restorePhase and a phase array (at least
   * three entries), oscillators of shape 0 resume at the given phase and others restart at 0. With
   * restorePhase and no array, the oscillators are restarted. Without restorePhase they run on.
   * Envelope sources 3..5 are restarted in every case.
   */
  public void restart(float glideStart, float glideEnd, int unisonSpread, float volumeScale, float[] modulatorPhases, boolean restorePhase)
  {
    setGlideFrequencies(glideStart, glideEnd);
    if (volumeScale != -1.0F)
    {
      setVolume(volumeScale);
    }
    normalBank.resetVoices(unisonSpread);
    invertedBank.resetVoices(unisonSpread);
    fineControl.resetVoices(unisonSpread);
    gateMain.start();
    gateSecond.start();
    gateThird.start();
    for (ResonantFilter filter : voicesA)
    {
      filter.reset();
    }
    for (ResonantFilter filter : voicesB)
    {
      filter.reset();
    }
    SignalSource[] sources = modulators;
    if (restorePhase)
    {
      if (modulatorPhases != null)
      {
        for (int i = 0; i < 3; i++)
        {
          WaveformOscillator modulator = (WaveformOscillator)sources[i];
          modulator.setPhase((modulator.shape == 0) ? modulatorPhases[i] : 0.0F);
        }
      }
      else
      {
        for (int i = 0; i < 3; i++)
        {
          sources[i].start();
        }
      }
    }
    for (int i = 3; i < 6; i++)
    {
      sources[i].start();
    }
  }

  /**
   * True when either bank reports isMonoReady.
   */
  public boolean isActive()
  {
    return (normalBank.isMonoReady()) || (invertedBank.isMonoReady());
  }

  /**
   * Only when neither bank is mono-ready: both banks advance and every envelope enters release.
   * stop in finishGates is the abrupt counterpart.
   */
  public void releaseIfIdle()
  {
    if (!isActive())
    {
      normalBank.advanceMono();
      invertedBank.advanceMono();
      gateMain.release();
      gateSecond.release();
      gateThird.release();
      for (GateEnvelope env : envelopes)
      {
        env.release();
      }
    }
  }

  void finishGates()
  {
    gateMain.stop();
    gateSecond.stop();
    gateThird.stop();
    for (GateEnvelope env : envelopes)
    {
      env.stop();
    }
  }

  public void resetDefaults()
  {
    // Called from the constructor: gain 1 and balance 0, both marking the engine dirty.
    setBaseGain(1.0F);
    setBendAmount(0.0F);
  }

  /**
   * The stored gain is later squared, so a base gain of 0.5 yields 0.25 before volume.
   */
  public void setBaseGain(float baseGain)
  {
    this.baseGain = baseGain;
    setGainValue(baseGain);
    dirty = true;
  }

  private void setGainValue(float gain)
  {
    gainValue = gain;
    gainSquared = (gain * gain);
    updateGains();
  }

  public void setBendAmount(float amount)
  {
    balanceTarget = amount;
    setBalance(amount);
    dirty = true;
  }

  private void setBalance(float balance)
  {
    this.balance = balance;
    updateGains();
  }

  /**
   * Balance attenuates only the opposite channel. With gain² · volume = 1, balance 0.5 gives left
   * 0.5 and right 1, and balance −0.25 gives left 1 and right 0.75.
   */
  private void updateGains()
  {
    float gainSq = gainSquared * volume;
    gainLeft = (balance <= 0.0F) ? gainSq : gainSq - balance * gainSq;
    gainRight = (balance >= 0.0F) ? gainSq : gainSq + balance * gainSq;
  }
  /**
   * volume is stored squared, so setVolume(0.5) with gain 0.5 yields 0.0625 on both channels at
   * balance 0.
   */
  public void setVolume(float volume) {
    this.volume = (volume * volume);
    updateGains();
  }

  /**
   * Equal frequencies cancel any glide and set the target at once. Otherwise the glide starts at
   * startFrequency, and glideSteps = |ratio| / stepSize samples with ratio = ln(target/start) /
   * glideLogBase. For example, a ratio of 12 with stepSize 0.0005 gives 24000 samples. glideStep
   * carries the sign of the ratio.
   */
  public void setGlideFrequencies(float startFrequency, float targetFrequency)
  {
    float startBase = targetFrequency;
    if (targetFrequency == startFrequency)
    {
      glideTarget = -1.0F;
    }
    else
    {
      float ratio = (float)(StrictMath.log(targetFrequency / startFrequency) / glideLogBase);
      glideSteps = (int)((ratio < 0.0F) ? -ratio / stepSize : ratio / stepSize);
      glideStart = startFrequency;
      glideTarget = targetFrequency;
      glideStep = (ratio < 0.0F) ? -stepSize : stepSize;
      glideCounter = 0;
      startBase = startFrequency;
    }
    setFrequency(startBase);
  }

  /**
   * Pushes the frequency to both banks and, at half value, to fineControl. Filter chains whose E
   * or F flag is set track it through setGain.
   */
  private void setFrequency(float frequency)
  {
    this.frequency = frequency;
    normalBank.setBaseFrequency(frequency);
    invertedBank.setBaseFrequency(frequency);
    fineControl.setBaseFrequency(0.5F * frequency);
    if (eEnabled)
    {
      ResonantFilter[] filters = voicesA;
      for (ResonantFilter filter : filters)
      {
        filter.setGain(frequency);
      }
    }
    if (fEnabled)
    {
      ResonantFilter[] filters = voicesB;
      for (ResonantFilter filter : filters)
      {
        filter.setGain(this.frequency);
      }
    }
  }

  /**
   * Enabling makes the chain follow the current frequency immediately; disabling resets each
   * filter's gain.
   */
  private void applyToVoices(boolean enable, ResonantFilter[] filters)
  {
    if (enable)
    {
      for (ResonantFilter filter : filters)
      {
        filter.setGain(frequency);
      }
    }
    else
    {
      for (ResonantFilter filter : filters)
      {
        filter.resetGain();
      }
    }
  }

  public void setEEnabled(boolean enabled)
  {
    eEnabled = enabled;
    applyToVoices(enabled, voicesA);
  }

  public void setFEnabled(boolean enabled)
  {
    fEnabled = enabled;
    applyToVoices(enabled, voicesB);
  }

  /**
   * Takes effect only when both filter chains are active; process then runs them in parallel
   * instead of in series.
   */
  public void setMergeEnabled(boolean enabled)
  {
    mergeEnabled = enabled;
  }

  /**
   * stepSize is glide distance per sample, so configure must have set sampleRate first. A glide
   * already in progress keeps the steps it was started with.
   */
  public void setGlideTime(float glideTime)
  {
    this.glideTime = glideTime;
    stepSize = (glideTime / sampleRate);
  }

  /**
   * Mode 3 fixes the drive at 5.2 and 0.6. Mode 4's drive comes from setDepthValue, and other
   * modes leave drive values that process ignores. Every destination is replayed because
   * destination 1's per-voice setup depends on the mode.
   */
  public void setMode(int mode)
  {
    this.mode = mode;
    switch (this.mode)
    {
    case 3:
      driveAmount = 5.2F;
      driveGain = 0.6F;
    }

    int[] destinations = this.destinations;
    int count = destinations.length;
    for (int i = 0; i < count; i++)
    {
      setDestination(i, destinations[i]);
    }
    setDepthValue(depthValue);
    dirty = true;
  }

  public void setTilt(float tilt)
  {
    this.tilt = tilt;
    setTiltValue(tilt);
    dirty = true;
  }

  /**
   * Positive tilt reduces the normal-bank weight and negative tilt reduces the other. Tilt 0.25
   * gives low 0.75 and high 1, and tilt −0.5 gives low 1 and high 0.5.
   */
  private void setTiltValue(float tilt)
  {
    tiltValue = tilt;
    tiltLow = ((tilt <= 0.0F) ? 1.0F : 1.0F - tilt);
    tiltHigh = ((tilt >= 0.0F) ? 1.0F : 1.0F + tilt);
  }

  public void setAuxEnabled(boolean enabled)
  {
    auxEnabled = enabled;
  }

  public void setDepth(float depth)
  {
    this.depth = depth;
    depthSquared = (depth * depth);
    setDepthValue(depth);
    dirty = true;
  }

  /**
   * Mode 3 shows fineControl's coarse text. Other modes show depth as a percentage rounded half
   * up: 0.426 becomes 43.
   */
  public String getDisplayValue()
  {
    if (mode == 3)
    {
      return fineControl.getCoarseText();
    }

    return String.valueOf((int)(100.0F * this.depth + 0.5F));
  }

  /**
   * Mode 3 maps the unmodulated depth field 0..1 onto coarse −63..63 (0.5 gives 0), so depth
   * modulation does not move it. Mode 4 sets driveAmount = 16·d² and driveGain = 1 − 0.2·d²: at d
   * = 1 the input is multiplied by 17 and the output by 0.8.
   */
  private void setDepthValue(float depth)
  {
    depthValue = depth;
    depthValueSquared = (depth * depth);
    switch (mode)
    {
    case 3:
      int value = StrictMath.round((this.depth * 2.0F - 1.0F) * 63.0F);
      fineControl.setCoarse(value);
      break;
    case 4:
      driveAmount = 40.0F * (0.4F * depthValueSquared);
      driveGain = (1.0F - 0.2F * depthValueSquared);
    case 0:
    case 1:
    case 2:
    }
  }

  /**
   * For envelope sources 3..5, clears source slot (index − 3) on all three oscillators. Indices
   * 0..2 do nothing.
   */
  private void setModulatorRouting(int voiceIndex, SignalSource[] modulators)
  {
    switch (voiceIndex)
    {
    case 3:
      ((WaveformOscillator)modulators[0]).clearSource(0);
      ((WaveformOscillator)modulators[1]).clearSource(0);
      ((WaveformOscillator)modulators[2]).clearSource(0);
      break;
    case 4:
      ((WaveformOscillator)modulators[0]).clearSource(1);
      ((WaveformOscillator)modulators[1]).clearSource(1);
      ((WaveformOscillator)modulators[2]).clearSource(1);
      break;
    case 5:
      ((WaveformOscillator)modulators[0]).clearSource(2);
      ((WaveformOscillator)modulators[1]).clearSource(2);
      ((WaveformOscillator)modulators[2]).clearSource(2);
      break;
    case 0:
    case 1:
    case 2:
    }
  }

  /**
   * The index is a modulator source index into destinations (0..5). After storing the destination,
   * each case rewrites that index's per-voice state in both filter chains, both banks and
   * fineControl. Destinations 1–4 are also read per sample by the modulation helpers: 1 is depth,
   * 2 tilt, 3 gain and 4 balance. Destinations 5–10 set bank voice notes, 11–16 set filter voice
   * modes, and 17–22 route an envelope into an oscillator. Any other value, including −1, is
   * stored as −1 and clears everything.
   */
  public void setDestination(int voiceIndex, int destination)
  {
    SignalSource[] modulators = this.modulators;
    destinations[voiceIndex] = destination;
    switch (destination)
    {
    // Depth routing needs mode-specific setup: modes 5 and 6 enable the voice on voicesA, mode 3
    // gives fineControl note 3, and modes 0 and 1 hold the voice on the normal bank.
    case 1:
      switch (mode)
      {
      case 5:
      case 6:
        for (ResonantFilter filter : voicesA)
        {
          filter.enableVoice(voiceIndex);
        }
        normalBank.unholdVoice(voiceIndex);
        fineControl.releaseVoice(voiceIndex);
        break;
      case 3:
        for (ResonantFilter filter : voicesA)
        {
          filter.disableVoice(voiceIndex);
        }
        normalBank.unholdVoice(voiceIndex);
        fineControl.setVoiceNote(voiceIndex, 3);
        break;
      case 0:
      case 1:
        for (ResonantFilter filter : voicesA)
        {
          filter.disableVoice(voiceIndex);
        }
        normalBank.holdVoice(voiceIndex);
        fineControl.releaseVoice(voiceIndex);
        break;
      case 2:
      case 4:
      default:
        for (ResonantFilter filter : voicesA)
        {
          filter.disableVoice(voiceIndex);
        }
        normalBank.unholdVoice(voiceIndex);
        fineControl.releaseVoice(voiceIndex);
      }

      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.releaseVoice(voiceIndex);
      setModulatorRouting(voiceIndex, modulators);
      break;
    case 2:
      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.releaseVoice(voiceIndex);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      setModulatorRouting(voiceIndex, modulators);
      break;
    case 3:
      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.releaseVoice(voiceIndex);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      setModulatorRouting(voiceIndex, modulators);
      break;
    case 4:
      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.releaseVoice(voiceIndex);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      setModulatorRouting(voiceIndex, modulators);
      break;
    case 5:
      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.setVoiceNote(voiceIndex, 1);
      invertedBank.releaseVoice(voiceIndex);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      setModulatorRouting(voiceIndex, modulators);
      break;
    case 6:
      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.setVoiceNote(voiceIndex, 1);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      setModulatorRouting(voiceIndex, modulators);
      break;
    case 7:
      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.setVoiceNote(voiceIndex, 1);
      invertedBank.setVoiceNote(voiceIndex, 1);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      setModulatorRouting(voiceIndex, modulators);
      break;
    case 8:
      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.setVoiceNote(voiceIndex, 2);
      invertedBank.releaseVoice(voiceIndex);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      setModulatorRouting(voiceIndex, modulators);
      break;
    case 9:
      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.setVoiceNote(voiceIndex, 2);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      setModulatorRouting(voiceIndex, modulators);
      break;
    case 10:
      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.setVoiceNote(voiceIndex, 2);
      invertedBank.setVoiceNote(voiceIndex, 2);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      setModulatorRouting(voiceIndex, modulators);
      break;
    case 11:
      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].setVoiceMode(voiceIndex, 1);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.releaseVoice(voiceIndex);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      setModulatorRouting(voiceIndex, modulators);
      break;
    case 12:
      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].setVoiceMode(voiceIndex, 2);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.releaseVoice(voiceIndex);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      setModulatorRouting(voiceIndex, modulators);
      break;
    case 13:
      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].setVoiceMode(voiceIndex, 1);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.releaseVoice(voiceIndex);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      setModulatorRouting(voiceIndex, modulators);
      break;
    case 14:
      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].setVoiceMode(voiceIndex, 2);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.releaseVoice(voiceIndex);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      setModulatorRouting(voiceIndex, modulators);
      break;
    case 15:
      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].setVoiceMode(voiceIndex, 1);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].setVoiceMode(voiceIndex, 1);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.releaseVoice(voiceIndex);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      setModulatorRouting(voiceIndex, modulators);
      break;
    case 16:
      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].setVoiceMode(voiceIndex, 2);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].setVoiceMode(voiceIndex, 2);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.releaseVoice(voiceIndex);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      setModulatorRouting(voiceIndex, modulators);
      break;
    // Destinations 17–22 feed envelope source 3, 4 or 5 into slot (index − 3) of one oscillator:
    // 17–19 select oscillators 0–2 with value 0, and 20–22 do the same with value 1. Sources 0..2
    // throw a RuntimeException.
    case 17:
      setModulatorRouting(voiceIndex, modulators);
      switch (voiceIndex)
      {
      case 3:
        ((WaveformOscillator)modulators[0]).setSource(0, 0);
        break;
      case 4:
        ((WaveformOscillator)modulators[0]).setSource(1, 0);
        break;
      case 5:
        ((WaveformOscillator)modulators[0]).setSource(2, 0);
        break;
      default:
        throw new RuntimeException("This destination is not allowed for this modulator: " + voiceIndex);
      }

      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.releaseVoice(voiceIndex);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      break;
    case 18:
      setModulatorRouting(voiceIndex, modulators);
      switch (voiceIndex)
      {
      case 3:
        ((WaveformOscillator)modulators[1]).setSource(0, 0);
        break;
      case 4:
        ((WaveformOscillator)modulators[1]).setSource(1, 0);
        break;
      case 5:
        ((WaveformOscillator)modulators[1]).setSource(2, 0);
        break;
      default:
        throw new RuntimeException("This destination is not allowed for this modulator: " + voiceIndex);
      }

      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.releaseVoice(voiceIndex);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      break;
    case 19:
      setModulatorRouting(voiceIndex, modulators);
      switch (voiceIndex)
      {
      case 3:
        ((WaveformOscillator)modulators[2]).setSource(0, 0);
        break;
      case 4:
        ((WaveformOscillator)modulators[2]).setSource(1, 0);
        break;
      case 5:
        ((WaveformOscillator)modulators[2]).setSource(2, 0);
        break;
      default:
        throw new RuntimeException("This destination is not allowed for this modulator: " + voiceIndex);
      }

      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.releaseVoice(voiceIndex);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      break;
    case 20:
      setModulatorRouting(voiceIndex, modulators);
      switch (voiceIndex)
      {
      case 3:
        ((WaveformOscillator)modulators[0]).setSource(0, 1);
        break;
      case 4:
        ((WaveformOscillator)modulators[0]).setSource(1, 1);
        break;
      case 5:
        ((WaveformOscillator)modulators[0]).setSource(2, 1);
        break;
      default:
        throw new RuntimeException("This destination is not allowed for this modulator: " + voiceIndex);
      }

      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.releaseVoice(voiceIndex);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      break;
    case 21:
      setModulatorRouting(voiceIndex, modulators);
      switch (voiceIndex)
      {
      case 3:
        ((WaveformOscillator)modulators[1]).setSource(0, 1);
        break;
      case 4:
        ((WaveformOscillator)modulators[1]).setSource(1, 1);
        break;
      case 5:
        ((WaveformOscillator)modulators[1]).setSource(2, 1);
        break;
      default:
        throw new RuntimeException("This destination is not allowed for this modulator: " + voiceIndex);
      }

      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.releaseVoice(voiceIndex);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      break;
    case 22:
      setModulatorRouting(voiceIndex, modulators);
      switch (voiceIndex)
      {
      case 3:
        ((WaveformOscillator)modulators[2]).setSource(0, 1);
        break;
      case 4:
        ((WaveformOscillator)modulators[2]).setSource(1, 1);
        break;
      case 5:
        ((WaveformOscillator)modulators[2]).setSource(2, 1);
        break;
      default:
        throw new RuntimeException("This destination is not allowed for this modulator: " + voiceIndex);
      }

      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.releaseVoice(voiceIndex);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      break;
    default:
      destinations[voiceIndex] = -1;
      for (int i = 0; i < polyphony; i++)
      {
        voicesA[i].clearVoiceMode(voiceIndex);
        voicesA[i].disableVoice(voiceIndex);
        voicesB[i].clearVoiceMode(voiceIndex);
      }
      normalBank.releaseVoice(voiceIndex);
      invertedBank.releaseVoice(voiceIndex);
      normalBank.unholdVoice(voiceIndex);
      fineControl.releaseVoice(voiceIndex);
      setModulatorRouting(voiceIndex, modulators);
      break;
    }
  }

  /**
   * Renders one block of blockSize samples into output[0] and output[1]. The stages run in a fixed
   * order: modulators, envelopes, optional pan and noise sources, the inverted bank, the normal
   * bank, the per-voice combine and filters, the unison mix, and finally the glide update. Returns
   * whether gateMain is still active.
   */
  public boolean process(float[][] output, int blockSize)
  {
    // Every source must render before the per-sample loops read its buffer for modulation.
    for (SignalSource oscillator : modulators)
    {
      oscillator.render(blockSize);
    }
    keyboardModulator.render(blockSize);
    gateMain.render(blockSize);
    gateSecond.render(blockSize);
    gateThird.render(blockSize);

    float[] gateBuffer = gateMain.buffer;

    boolean isSubMode = mode == 2;
    boolean isFMMode = mode == 0;
    boolean isWaveShapeMode = mode == 1;
    boolean applyPan = mode == 3;
    boolean applyDrive = mode == 4;

    float[][] panBuffers = null;
    // Mode 3 fills pitchBuffers[0] from fineControl and enables both the pan and the drive stages.
    if (mode == 3)
    {
      panBuffers = pitchBuffers;
      fineControl.processBlock(panBuffers, blockSize);
      applyPan = true;
      // mode 3 also runs the drive stage
      applyDrive = true;
    }
    float[] auxBuffer = null;
    if (auxEnabled)
    {
      auxBuffer = this.auxBuffer;
      auxProcessor.fillNoise(auxBuffer, blockSize);
    }


    float depth1 = depthValue;
    float outputDrive = driveGain;
    float driveScale = 1.0F + driveAmount;

    float[][][] mixBuffers = this.mixBuffers;
    float[][][] inputBuffers = this.inputBuffers;
    // The inverted bank renders into inputBuffers before the normal bank, because modes 0 and 1
    // pass those buffers to the normal bank as a modulation input.
    boolean normalBankWasActive = !invertedBank.processAudio(inputBuffers, null, 0.0F, 4.0F, null, 0.0F, 1.0F, blockSize);
    boolean modWasActive;
    if (isFMMode)
    {
      // Mode 0 scales by a fixed constant divided by the normal bank's current level. Mode 1 uses
      // the ratio of the inverted bank's level to the normal bank's.
      float frequencyScale = 2093.0046F / normalBank.getCurrentLevel();
      modWasActive = !normalBank.processAudio(mixBuffers, null, 0.0F, 4.0F, inputBuffers, depth, frequencyScale, blockSize);
    }
    else if (isWaveShapeMode)
    {
      float frequencyScale = invertedBank.getCurrentLevel() / normalBank.getCurrentLevel();
      modWasActive = !normalBank.processAudio(mixBuffers, null, 0.0F, 4.0F, inputBuffers, depth, frequencyScale, blockSize);
    }
    else
    {
      modWasActive = !normalBank.processAudio(mixBuffers, null, 0.0F, 4.0F, null, 0.0F, 1.0F, blockSize);
    }

    SignalSource[] modSources = modulators;
    int[] modDestinations = destinations;
    // Cached copies: localDirty forces a refresh at sample 0 when a setter changed something since
    // the last block.
    boolean localDirty = dirty;
    float tiltHigh = this.tiltHigh;
    float tiltLow = this.tiltLow;
    float tiltTotal = tiltHigh + tiltLow;
    float tiltScale = 1.0F / tiltTotal;
    float[][][] outputBuffers = this.outputBuffers;
    int smoothInterval = blockMask;
    int mixVoices = monoOutput ? 0 : 1;
    int voiceCount = activeVoices;
    boolean monoNormalGate = normalGate;
    boolean monoInvertGate = invertedGate;
    boolean primaryActive = this.primaryActive;
    boolean secondaryActive = this.secondaryActive;
    boolean needsVoiceMix = primaryActive & secondaryActive & mergeEnabled;
    float[][][] accumBuffers = this.accumBuffers;

    // Without the gate flags, the right channel reuses channel 0 of the bank buffers.
    int leftIndex = monoNormalGate ? 1 : 0;
    int rightIndex = monoInvertGate ? 1 : 0;

    for (int voiceIndex = 0; voiceIndex < voiceCount; voiceIndex++)
    {
      float[] modL = mixBuffers[voiceIndex][0];
      float[] modR = mixBuffers[voiceIndex][leftIndex];
      float[] inL = inputBuffers[voiceIndex][0];
      float[] inR = inputBuffers[voiceIndex][rightIndex];
      float[] outL = outputBuffers[voiceIndex][0];
      float[] outR = outputBuffers[voiceIndex][1];

      for (int sampleIndex = 0; sampleIndex < blockSize; sampleIndex++)
      {
        // Modulation is evaluated only at masked sample indices, and short-circuiting keeps
        // applyDepthAndTilt from running elsewhere. Cached values are reloaded when it reports a
        // change or when the engine is dirty.
        if ((((sampleIndex & smoothInterval) == 0) && applyDepthAndTilt(sampleIndex, modSources, modDestinations)) || localDirty)
        {
          depth1 = depthValue;
          outputDrive = driveGain;
          driveScale = 1.0F + driveAmount;
          tiltHigh = this.tiltHigh;
          tiltLow = this.tiltLow;
          localDirty = false;
          tiltTotal = tiltHigh + tiltLow;
          tiltScale = 1.0F / tiltTotal;
        }

        float leftSample;
        float rightSample;
        if (applyPan)
        {
          // Both channels get the same factor pan = 0.5 − d/2 + p·(0.5 + d/2). At depth 0 this is
          // 0.5 + 0.5p; at depth 1 it is p, so p = 0 silences the sample.
          float normL = (auxEnabled ? modL[sampleIndex] * tiltLow : tiltScale * (modL[sampleIndex] * tiltLow + inL[sampleIndex] * tiltHigh));
          float normR = (auxEnabled ? modR[sampleIndex] * tiltLow : tiltScale * (modR[sampleIndex] * tiltLow + inR[sampleIndex] * tiltHigh));
          float scale = depth1 * 0.5F;
          float pan = 0.5F - scale + panBuffers[0][sampleIndex] * (0.5F + scale);
          leftSample = normL * pan;
          rightSample = normR * pan;
        }
        else if (isSubMode)
        {
          // At depth 0 the blend is the normal-bank signal alone. At depth 1 it is input × normal,
          // a ring product. At depth 0.5, mixNorm is 1.25 and blend = (0.5·mix + 0.5·mod) / 1.25.
          float depthHalf = 0.5F * depth1;
          float inLScale = inL[sampleIndex] * (0.5F + depthHalf) + (0.5F - depthHalf);
          float inRScale = 0.5F - depthHalf + inR[sampleIndex] * (0.5F + depthHalf);
          float mixL = inLScale * modL[sampleIndex];
          float mixR = inRScale * modR[sampleIndex];
          float invDepth = (1.0F - depth1);
          float mixNorm = 1.0F + depth1 * invDepth;
          float blendL = (mixL * depth1 + modL[sampleIndex] * invDepth) / mixNorm;
          float blendR = (mixR * depth1 + invDepth * modR[sampleIndex]) / mixNorm;

          // With noise enabled the inverted-bank term is dropped here, and noise takes its
          // tiltHigh share at the output stage.
          if (auxEnabled)
          {
            leftSample = blendL * tiltLow;
          }
          else
          {
            leftSample = tiltScale * (blendL * tiltLow + inL[sampleIndex] * tiltHigh);
          }
          if (auxEnabled)
          {
            rightSample = blendR * tiltLow;
          }
          else
          {
            rightSample = tiltScale * (blendR * tiltLow + inR[sampleIndex] * tiltHigh);
          }
        }
        else
        {
          if (auxEnabled)
          {
            leftSample = modL[sampleIndex] * tiltLow;
          }
          else
          {
            leftSample = tiltScale * (modL[sampleIndex] * tiltLow + inL[sampleIndex] * tiltHigh);
          }
          if (auxEnabled)
          {
            rightSample = modR[sampleIndex] * tiltLow;
          }
          else
          {
            rightSample = tiltScale * (modR[sampleIndex] * tiltLow + inR[sampleIndex] * tiltHigh);
          }
        }

        // Cubic soft clip 1.1x − 0.2x³ within ±1.25 and a constant ±0.984375 outside. At x = 1.25
        // the cubic gives 1.375 − 0.390625 = 0.984375, so the curve is continuous.
        if (applyDrive)
        {
          float leftDrive = leftSample * driveScale;
          float leftShaped = (leftDrive <= -1.25F) ? -0.984375F : (leftDrive >= 1.25F) ? 0.984375F : 1.1F * leftDrive - leftDrive * (0.2F * leftDrive * leftDrive);
          leftSample = outputDrive * leftShaped;

          float rightDrive = rightSample * driveScale;
          float rightShaped = (rightDrive <= -1.25F) ? -0.984375F : (rightDrive >= 1.25F) ? 0.984375F : 1.1F * rightDrive - rightDrive * (0.2F * rightDrive * rightDrive);
          rightSample = outputDrive * rightShaped;
        }

        // Noise is weighted by tiltHigh and normalised by the same tiltScale. Every path ends with
        // a 0.6 headroom factor.
        if (auxEnabled)
        {
          outL[sampleIndex] = tiltScale * (leftSample + auxBuffer[sampleIndex] * tiltHigh) * 0.6F;
          outR[sampleIndex] = tiltScale * (rightSample + auxBuffer[sampleIndex] * tiltHigh) * 0.6F;
        }
        else
        {
          outL[sampleIndex] = leftSample * 0.6F;
          outR[sampleIndex] = rightSample * 0.6F;
        }
      }

      // When both chains are active and merging is on, the pre-filter signal is copied so voicesB
      // filters the dry signal in parallel. The two results are then summed at 0.75. Otherwise
      // voicesB filters voicesA's output in place, in series.
      if (needsVoiceMix)
      {
        System.arraycopy(outL, 0, accumBuffers[voiceIndex][0], 0, blockSize);
        System.arraycopy(outR, 0, accumBuffers[voiceIndex][1], 0, blockSize);
      }

      // Modes 5 and 6 hand the inverted-bank channel 0 to the voicesA filter in different argument
      // positions, together with depth.
      if (primaryActive)
      {
        switch (mode)
        {
        case 6:
          voicesA[voiceIndex].process(outputBuffers[voiceIndex], null, inL, depth, blockSize);
          break;
        case 5:
          voicesA[voiceIndex].process(outputBuffers[voiceIndex], inL, null, depth, blockSize);
          break;
        default:
          voicesA[voiceIndex].process(outputBuffers[voiceIndex], null, null, 0.0F, blockSize);
        }

      }

      if (secondaryActive)
      {
        float[][][] srcBuffers = (needsVoiceMix) ? accumBuffers : outputBuffers;
        voicesB[voiceIndex].process(srcBuffers[voiceIndex], null, null, 0.0F, blockSize);
        if (needsVoiceMix)
        {
          float[] srcL = accumBuffers[voiceIndex][0];
          float[] srcR = accumBuffers[voiceIndex][1];
          for (int sampleIndex = 0; sampleIndex < blockSize; sampleIndex++)
          {
            outL[sampleIndex] = 0.75F * (outL[sampleIndex] + srcL[sampleIndex]);
            outR[sampleIndex] = 0.75F * (outR[sampleIndex] + srcR[sampleIndex]);
          }
        }
      }

      // without unison only the first voice is rendered
      if (mixVoices != 0) {
        break;
      }
    }

    // Envelope gain and gain/balance modulation are sampled only at masked indices and held in
    // between.
    float leftGain = gainLeft;
    float rightGain = gainRight;
    boolean gainDirty = dirty;
    float[] leftOutput = outputBuffers[0][0];
    float[] rightOutput = outputBuffers[0][1];
    float[] leftDest = output[0];
    float[] rightDest = output[1];

    float envGain = 0.0F;
    // Single voice: output is voice 0 × envelope × channel gain.
    if (mixVoices != 0)
    {
      for (int sampleIndex = 0; sampleIndex < blockSize; sampleIndex++)
      {
        boolean refreshGain = (sampleIndex & smoothInterval) == 0;
        if (refreshGain)
        {
          envGain = gateBuffer[sampleIndex];
        }
        if (refreshGain && applyGainAndBalance(sampleIndex, modSources, modDestinations) || gainDirty)
        {
          gainDirty = false;
          leftGain = gainLeft;
          rightGain = gainRight;
        }
        leftDest[sampleIndex] = leftOutput[sampleIndex] * envGain * leftGain;
        rightDest[sampleIndex] = rightOutput[sampleIndex] * envGain * rightGain;
      }
    }
    else
    {
      float mixParam = mix;
      switch (voiceCount)
      {
      // Two voices with envelope × 0.8846. At mix 1, left is v0 + 0.3·v1 and right is 0.3·v0 + v1.
      // Below 1 the weights are 0.7 + 0.3m and 0.7 − 0.4m: at m = 0.5 they are 0.85 and 0.5,
      // swapped between channels.
      case 2:
        float[] leftOutput1 = outputBuffers[1][0];
        float[] rightOutput1 = outputBuffers[1][1];

        float leftPrimary = 0.7F + 0.3F * mixParam;
        float leftSecondary = 0.7F - 0.4F * mixParam;
        for (int sampleIndex = 0; sampleIndex < blockSize; sampleIndex++)
        {
          boolean refreshGain = (sampleIndex & smoothInterval) == 0;
          if (refreshGain)
          {
            envGain = gateBuffer[sampleIndex] * 0.8846F;
          }

          if (refreshGain && applyGainAndBalance(sampleIndex, modSources, modDestinations) || gainDirty)
          {
            gainDirty = false;
            leftGain = gainLeft;
            rightGain = gainRight;
          }
          if (mixParam == 1.0F)
          {
            leftDest[sampleIndex] = (leftOutput[sampleIndex] + 0.3F * leftOutput1[sampleIndex]) * envGain * leftGain;
            rightDest[sampleIndex] = (rightOutput[sampleIndex] * 0.3F + rightOutput1[sampleIndex]) * envGain * rightGain;
          }
          else if (mixParam < 1.0F)
          {
            leftDest[sampleIndex] = (leftOutput[sampleIndex] * leftPrimary + leftOutput1[sampleIndex] * leftSecondary) * envGain * leftGain;
            rightDest[sampleIndex] = (rightOutput[sampleIndex] * leftSecondary + rightOutput1[sampleIndex] * leftPrimary) * envGain * rightGain;
          }
        }
        break;
      // Three voices with envelope × 0.67. At mix 1, left is v0 + v1 and right is v0 + v2.
      // Otherwise the side voice of the opposite channel gets 0.72 − 0.72m and the others 0.72 +
      // 0.28m, so m = 0 weights all three at 0.72.
      case 3:
        leftOutput1 = outputBuffers[1][0];
        rightOutput1 = outputBuffers[1][1];
        float[] leftOutput2 = outputBuffers[2][0];
        float[] rightOutput2 = outputBuffers[2][1];

        leftPrimary = 0.72F + 0.28F * mixParam;
        leftSecondary = 0.72F - 0.72F * mixParam;
        for (int sampleIndex = 0; sampleIndex < blockSize; sampleIndex++)
        {
          boolean refreshGain = (sampleIndex & smoothInterval) == 0;
          if (refreshGain)
          {
            envGain = gateBuffer[sampleIndex] * 0.67F;
          }

          if (refreshGain && applyGainAndBalance(sampleIndex, modSources, modDestinations) || gainDirty)
          {
            gainDirty = false;
            leftGain = gainLeft;
            rightGain = gainRight;
          }
          if (mixParam == 1.0F)
          {
            leftDest[sampleIndex] = (leftOutput[sampleIndex] + leftOutput1[sampleIndex]) * envGain * leftGain;
            rightDest[sampleIndex] = (rightOutput[sampleIndex] + rightOutput2[sampleIndex]) * envGain * rightGain;
          }
          else
          {
            leftDest[sampleIndex] = (leftOutput[sampleIndex] * leftPrimary + leftOutput1[sampleIndex] * leftPrimary + leftOutput2[sampleIndex] * leftSecondary) * envGain * leftGain;
            rightDest[sampleIndex] = (rightOutput[sampleIndex] * leftPrimary + rightOutput1[sampleIndex] * leftSecondary + rightOutput2[sampleIndex] * leftPrimary) * envGain * rightGain;
          }
        }
        break;
      // setModeIndex asks only for 1, 2, 3 or 5 voices, but setActiveVoices caps the count at
      // polyphony. Counts handled by no branch write nothing to output.
      case 4:
      default:
        break;
      // Five voices with envelope × 0.6. Left favours v0–v2 and right favours v0, v3 and v4, with
      // primary weight 0.67 + 0.33m and secondary 0.67 − 0.67m. At mix 1 each side sums its three
      // favoured voices.
      case 5:
        leftOutput1 = outputBuffers[1][0];
        rightOutput1 = outputBuffers[1][1];
        leftOutput2 = outputBuffers[2][0];
        rightOutput2 = outputBuffers[2][1];
        float[] leftOutput3 = outputBuffers[3][0];
        float[] rightOutput3 = outputBuffers[3][1];
        float[] leftOutput4 = outputBuffers[4][0];
        float[] rightOutput4 = outputBuffers[4][1];

        leftPrimary = 0.67F + 0.33F * mixParam;
        leftSecondary = 0.67F - 0.67F * mixParam;
        for (int sampleIndex = 0; sampleIndex < blockSize; sampleIndex++)
        {
          boolean refreshGain = (sampleIndex & smoothInterval) == 0;
          if (refreshGain)
          {
            envGain = gateBuffer[sampleIndex] * 0.6F;
          }
          if (refreshGain && applyGainAndBalance(sampleIndex, modSources, modDestinations) || gainDirty)
          {
            gainDirty = false;
            leftGain = gainLeft;
            rightGain = gainRight;
          }
          if (mixParam == 1.0F)
          {
            leftDest[sampleIndex] = (leftOutput[sampleIndex] + leftOutput1[sampleIndex] + leftOutput2[sampleIndex]) * envGain * leftGain;
            rightDest[sampleIndex] = (rightOutput[sampleIndex] + rightOutput3[sampleIndex] + rightOutput4[sampleIndex]) * envGain * rightGain;
          }
          else
          {
            leftDest[sampleIndex] = (leftOutput[sampleIndex] * leftPrimary + (leftOutput1[sampleIndex] + leftOutput2[sampleIndex]) * leftPrimary + (leftOutput3[sampleIndex] + leftOutput4[sampleIndex]) * leftSecondary) * envGain * leftGain;
            rightDest[sampleIndex] = (rightOutput[sampleIndex] * leftPrimary + (rightOutput1[sampleIndex] + rightOutput2[sampleIndex]) * leftSecondary + (rightOutput3[sampleIndex] + rightOutput4[sampleIndex]) * leftPrimary) * envGain * rightGain;
          }
        }

      }
    }

    // Glide advances once per block, so pitch moves in block-sized steps and lands exactly on the
    // target once glideSteps samples have passed.
    if (glideTarget != -1.0F)
    {
      glideCounter += blockSize;
      if (glideCounter >= glideSteps)
      {
        setFrequency(glideTarget);
        glideTarget = -1.0F;
      }
      else
      {
        setFrequency(glideStart * (float)fastPow(pitchMin, glideCounter * glideStep));
      }
    }
    // dirty stays set only if the gain loop never ran, for example when blockSize is 0.
    dirty = gainDirty;

    if ((modWasActive) || (normalBankWasActive))
    {
      if (isActive())
        finishGates();
    }
    return gateMain.active;
  }

  /**
   * Starts from the unmodulated depth and tilt, then adds each routed source's sample. Sources
   * flagged stereo are mapped by 0.5v + 0.5. Depth gains v·(1 − depth)·amount, so depth 0.6 with v
   * = 1 and amount 1 reaches 1.0. Tilt gains 2·v·amount. Clamping happens after each source, so
   * source order matters near the limits. Returns true only when a value differs from the one last
   * applied.
   */
  private boolean applyDepthAndTilt(int sampleIndex, SignalSource[] modSources, int[] modDestinations)
  {
    boolean changed = false;
    float depthValue = depth;
    float tiltValue = this.tilt;
    int count = modSources.length;
    for (int modIndex = 0; modIndex < count; modIndex++)
    {
      float amount = modSources[modIndex].amount;
      if (amount == 0.0F)
      {
        continue;
      }
      switch (modDestinations[modIndex])
      {
      case 1:
        float sampleValue = (modSources[modIndex].stereo) ? 0.5F * modSources[modIndex].buffer[sampleIndex] + 0.5F : modSources[modIndex].buffer[sampleIndex];
        depthValue += sampleValue * (1.0F - depth) * amount;
        if (depthValue > 1.0F)
        {
          depthValue = 1.0F;
        }
        else if (depthValue < 0.0F)
        {
          depthValue = 0.0F;
        }
        break;
      case 2:
        sampleValue = (modSources[modIndex].stereo) ? 0.5F * modSources[modIndex].buffer[sampleIndex] + 0.5F : modSources[modIndex].buffer[sampleIndex];
        tiltValue += 2.0F * sampleValue * amount;
        if (tiltValue < -1.0F)
        {
          tiltValue = -1.0F;
        }
        else if (tiltValue > 1.0F)
        {
          tiltValue = 1.0F;
        }
        break;
      default:
        break;
      }
    }

    if (depthValue != this.depthValue)
    {
      setDepthValue(depthValue);
      changed = true;
    }
    if (tiltValue != this.tiltValue)
    {
      setTiltValue(tiltValue);
      changed = true;
    }

    return changed;
  }

  /**
   * Gain starts from baseGain. Destination 3 adds (v − 1) or, for stereo sources, (0.5v − 0.5),
   * times amount·baseGain, floored at 0: v = 0.5, amount 1, baseGain 1 gives 0.5. Balance adds v
   * (stereo) or 2v − 1, times amount, clamped to ±1. Both are compared with the last applied
   * values to report a change.
   */
  private boolean applyGainAndBalance(int sampleIndex, SignalSource[] modSources, int[] modDestinations)
  {
    boolean changed = false;

    float balance = this.balanceTarget;
    float gain = baseGain;
    int count = modSources.length;
    for (int modIndex = 0; modIndex < count; modIndex++)
    {
      float amount = modSources[modIndex].amount;
      if (amount == 0.0F)
      {
        continue;
      }
      switch (modDestinations[modIndex])
      {
      case 3:
        float sampleValue = (modSources[modIndex].stereo) ? 0.5F * modSources[modIndex].buffer[sampleIndex] - 0.5F : modSources[modIndex].buffer[sampleIndex] - 1.0F;
        gain += sampleValue * amount * baseGain;

        if (gain < 0.0F) {
          gain = 0.0F;
        }
        break;
      case 4:
        if (!modDisabled)
        {
          float sampleValue2 = (modSources[modIndex].stereo) ? modSources[modIndex].buffer[sampleIndex] : 2.0F * modSources[modIndex].buffer[sampleIndex] - 1.0F;
          balance += sampleValue2 * amount;

          if (balance < -1.0F) {
            balance = -1.0F;
          }
          else if (balance > 1.0F) {
            balance = 1.0F;
          }
        }
        break;
      default:
        break;
      }

    }

    if (balance != this.balance)
    {
      setBalance(balance);
      changed = true;
    }
    if (gain != gainValue)
    {
      setGainValue(gain);
      changed = true;
    }
    return changed;
  }

  public void updateNormalBank(int modeIndex)
  {
    normalBank.setMode(modeIndex);
  }

  public void updateInvertedBank(int modeIndex)
  {
    invertedBank.setMode(modeIndex);
  }

  /**
   * Turning the flag off while gateMain is active and the normal bank is mono-ready stops every
   * gate first.
   */
  public void setNormalGate(boolean enabled)
  {
    if ((normalGate) && (!enabled) && (gateMain.active) && (normalBank.isMonoReady()))
    {
      finishGates();
    }

    normalGate = enabled;
    normalBank.setMonoMode(enabled);
  }

  public void setInvertedGate(boolean enabled)
  {
    if ((invertedGate) && (!enabled) && (gateMain.active) && (invertedBank.isMonoReady()))
    {
      finishGates();
    }

    invertedGate = enabled;
    invertedBank.setMonoMode(enabled);
  }

  public void setNormalBankLevel(float level)
  {
    normalBank.setOffset(level);
  }

  public void setInvertedBankLevel(float level)
  {
    invertedBank.setOffset(level);
  }

  public void setNormalBankFlag(boolean on)
  {
    normalBank.setSustainActive(on);
  }

  public void setInvertedBankFlag(boolean on)
  {
    invertedBank.setSustainActive(on);
  }

  public void setInvertedBankShape(int index)
  {
    invertedBank.setNote(index);
  }

  public void setInvertedBankMode(int index)
  {
    invertedBank.setCoarse(index);
  }

  public void setInvertedBankValue(int value)
  {
    invertedBank.setLevel(value);
  }

  public void setAllBanksLevel(float level)
  {
    normalBank.setGlide(level);
    invertedBank.setGlide(level);
    fineControl.setGlide(level);
  }

  public void setAllBanksFlag(boolean on)
  {
    normalBank.setRetrigger(on);
    invertedBank.setRetrigger(on);
    fineControl.setRetrigger(on);
  }

  /**
   * True enables unison on both banks and lets process render and mix all activeVoices instead of
   * voice 0 only.
   */
  private void setMonoOutput(boolean enabled)
  {
    monoOutput = enabled;
    normalBank.setUnisonEnabled(enabled);
    invertedBank.setUnisonEnabled(enabled);
  }

  public void setBankRate(float rate)
  {
    normalBank.setUnisonSpread(rate);
    invertedBank.setUnisonSpread(rate);
  }
  public void setMix(float mixLevel) {
    mix = mixLevel;
  }

  public WaveformOscillator keyboardModulator;
  public Envelope gateMain;
  public Envelope gateSecond;
  public Envelope gateThird;
  public float glideTime;
  public GateEnvelope mainEnvelope;
  int selectedIndex;
  public SignalSource[] modulators;
  int[] destinations;
  public UnisonVoiceManager normalBank;
  public UnisonVoiceManager invertedBank;
  public ResonantFilter[] voicesA;
  public ResonantFilter[] voicesB;

  /**
   * Index −1 gives one voice without unison; 0, 1 and 2 give 2, 3 and 5 unison voices. Any other
   * value is stored without changing voices.
   */
  public void setModeIndex(byte index)
  {
    modeIndex = index;
    switch (index)
    {
    case -1:
      setMonoOutput(false);
      setActiveVoices(1);
      break;
    case 0:
      setMonoOutput(true);
      setActiveVoices(2);
      break;
    case 1:
      setMonoOutput(true);
      setActiveVoices(3);
      break;
    case 2:
      setMonoOutput(true);
      setActiveVoices(5);
    }
  }

  /**
   * Steps through the cycle −1, 0, 1, 2: the stored index plus one, wrapping anything above 2 to
   * −1. So 2 gives −1 and −1 gives 0.
   */
  public int getModeIndex()
  {
    int mode = modeIndex + 1;
    if (mode > 2)
    {
      mode = -1;
    }
    return mode;
  }

  /**
   * Capped at polyphony, so a request for 5 with polyphony 3 gives 3. Both banks get the same
   * count.
   */
  private void setActiveVoices(int voiceCount)
  {
    int voices = voiceCount;
    if (voiceCount > polyphony)
    {
      voices = polyphony;
    }
    activeVoices = voices;
    normalBank.setUnisonVoiceCount(voices);
    invertedBank.setUnisonVoiceCount(voices);
  }

  public void setNormalBankIndex(int index)
  {
    normalBank.setPan(index);
  }

  public void setInvertedBankIndex(int index)
  {
    invertedBank.setPan(index);
  }

  /**
   * Voice modes 1–8 map to filter types 1, 5, 2, 6, 3, 4, 7 and 8. Any other mode leaves the
   * filter types as they were and returns false, which makes process skip that chain.
   */
  private boolean applyVoiceMode(int voiceMode, ResonantFilter[] filters)
  {
    boolean applied = false;
    switch (voiceMode)
    {
    case 1:
      for (ResonantFilter filter : filters)
      {
        filter.setFilterType(1);
      }
      applied = true;
      break;
    case 2:
      for (ResonantFilter filter : filters)
      {
        filter.setFilterType(5);
      }
      applied = true;
      break;
    case 3:
      for (ResonantFilter filter : filters)
      {
        filter.setFilterType(2);
      }
      applied = true;
      break;
    case 4:
      for (ResonantFilter filter : filters)
      {
        filter.setFilterType(6);
      }
      applied = true;
      break;
    case 5:
      for (ResonantFilter filter : filters)
      {
        filter.setFilterType(3);
      }
      applied = true;
      break;
    case 6:
      for (ResonantFilter filter : filters)
      {
        filter.setFilterType(4);
      }
      applied = true;
      break;
    case 7:
      for (ResonantFilter filter : filters)
      {
        filter.setFilterType(7);
      }
      applied = true;
      break;
    case 8:
      for (ResonantFilter filter : filters)
      {
        filter.setFilterType(8);
      }
      applied = true;
    }

    return applied;
  }

  /**
   * The returned flag decides whether process runs voicesA at all; setFVoiceMode does the same for
   * voicesB.
   */
  public void setEVoiceMode(int mode)
  {
    primaryActive = applyVoiceMode(mode, voicesA);
  }

  public void setEVoicesLevel(int level)
  {
    ResonantFilter[] filters = voicesA;
    for (ResonantFilter filter : filters)
    {
      filter.setFrequencyIndex(level);
    }
  }

  public void setEVoicesOffset(int offset)
  {
    ResonantFilter[] filters = voicesA;
    for (ResonantFilter filter : filters)
    {
      filter.setAmountIndex(offset);
    }
  }

  public void setFVoiceMode(int mode)
  {
    secondaryActive = applyVoiceMode(mode, voicesB);
  }

  public void setFVoicesLevel(int level)
  {
    ResonantFilter[] filters = voicesB;
    for (ResonantFilter filter : filters)
    {
      filter.setFrequencyIndex(level);
    }
  }

  public void setFVoicesOffset(int offset)
  {
    ResonantFilter[] filters = voicesB;
    for (ResonantFilter filter : filters)
    {
      filter.setAmountIndex(offset);
    }
  }

}

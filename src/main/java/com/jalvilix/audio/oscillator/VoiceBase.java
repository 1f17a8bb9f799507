/*
 * Supplies the shared parts of oscillator voices: static wavetables per octave, built once on the
 * first attach from that streamer's output rate, and computeIncrement, which turns frequency, two
 * optional modulation inputs and the fixed-pitch setting into a step through a 4096-step cycle.
 * Subclasses implement render; the SourceSlot flags set through UnisonVoiceManager decide which
 * modulation sources add to the level and pan depths.
 */
package com.jalvilix.audio.oscillator;

import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.MathUtil;
import com.jalvilix.audio.curve.Curve;
import com.jalvilix.audio.wavetable.CurveTables;

public abstract class VoiceBase extends Oscillator {
    /**
     * One table per octave; lastTableIndex is the highest valid index.
     */
    protected static final int voiceTableSize = MathUtil.OCTAVE_COUNT;
    protected static final int lastTableIndex = voiceTableSize - 1;

    /**
     * Static, so every voice of every subclass reads the same tables.
     */
    protected static final float[][] waveTablesA = new float[voiceTableSize][];
    protected static final float[][] waveTablesB = new float[voiceTableSize][];
    protected static final float[][] waveTablesC = new float[voiceTableSize][];
    protected static final float[] baseTable = CurveTables.SINE.build();
    protected static final float[] altTable = CurveTables.COSINE.build();

    /**
     * Set before building, so only the first attach builds; later attaches reuse the tables
     * whatever their own output rate.
     */
    private static boolean tablesBuilt = false;

    /**
     * Base multiplier for the fixed-pitch step, scaled by levelSquared and reduced by pan depth.
     */
    private static float fmDepth = 32.0F;

    protected int sampleRate2 = 0;
    protected float sampleRateFloat = 0.0F;

    protected boolean fixedPitch;
    protected float phaseStep = 1.0F;
    protected float tableIncrement = 1.0F;
    protected float syncPhase;
    protected float phase;
    protected boolean needsUpdate;
    /**
     * Squared level and pan depths from the last call with pitchMod true, reused when pitchMod is
     * false.
     */
    float envCacheA = 0.0F;
    float envCacheB = 0.0F;
    /**
     * Start phase in table steps, written by setTuning.
     */
    float startPhase = 0.0F;

    public VoiceBase(boolean split) {
        super(split);
    }

    @Override
    public void attach(AudioStreamer streamer, SignalSource[] modSources, SourceSlot[] slots, WaveformOscillator waveform) {
        super.attach(streamer, modSources, slots, waveform);
        sampleRate2 = streamer.getOutputRate();
        sampleRateFloat = sampleRate2;

        if (!tablesBuilt) {
            tablesBuilt = true;
            // Integer division happens before the float conversion: a rate of 44100 gives 22050.
            float nyquist = sampleRate2 / 2;

            for (int i = 0; i < voiceTableSize; ++i) {
                // Harmonics that fit below half the rate for this octave; 22050 over a note
                // frequency of 20 would give 1102.
                int maxHarmonic = (int) (nyquist / MathUtil.octaveNoteFrequency(i, 0));

                // Above 1000 harmonics the plain shapes are used; otherwise curves limited to
                // maxHarmonic are prepared and then built.
                if (maxHarmonic > 1000) {
                    waveTablesA[i] = CurveTables.SAW.build();
                    waveTablesB[i] = CurveTables.PULSE.build();
                    waveTablesC[i] = CurveTables.TRIANGLE.build();
                } else {
                    Curve sine = CurveTables.sineAt(maxHarmonic);
                    sine.prepare();
                    waveTablesA[i] = sine.build();

                    Curve cosine = CurveTables.cosineAt(maxHarmonic);
                    cosine.prepare();
                    waveTablesB[i] = cosine.build();

                    Curve triangle = CurveTables.triangleAt(maxHarmonic);
                    triangle.prepare();
                    waveTablesC[i] = triangle.build();
                }
            }
        }

        // Every attach turns fixed pitch off and sets needsUpdate.
        fixedPitch = false;
        needsUpdate = true;
    }

    public void markUpdate() {
        needsUpdate = true;
    }

    /**
     * Returns the per-sample step through a 4096-step table, read at sample index from the
     * buffers. pitchMod makes it re-add the flagged sources to each depth and square the result;
     * without it the cached squares are used. The inherited stage selects how the sums become a
     * frequency ratio.
     */
    protected final float computeIncrement(int index, boolean pitchMod, SignalSource[] moduleList, SourceSlot[] voiceStateList, boolean levelMod, float[] levelBuffer, float levelRate, float levelDepth, boolean panMod, float[] panBuffer, float panRate, float panDepth) {
        boolean hasMod = levelMod || panMod;
        float panAmount;
        float ratio;

        if (hasMod) {
            int modType = stage;
            float levelScale;
            float levelUnipolar;
            float levelBipolar;
            float levelAmount;

            if (levelMod) {
                float levelSample = levelBuffer[index];

                if (pitchMod) {
                    for (int i = 0; i < moduleList.length; ++i) {
                        if (voiceStateList[i].inverted) {
                            // Stereo sources are halved and raised by 0.5, so -1..1 becomes 0..1;
                            // the level depth is clamped only at 1.
                            float sample = moduleList[i].stereo ? moduleList[i].buffer[index] * 0.5F + 0.5F : moduleList[i].buffer[index];
                            levelDepth += sample * moduleList[i].amount;

                            if (levelDepth > 1.0F) {
                                levelDepth = 1.0F;
                            }
                        }
                    }

                    levelAmount = levelDepth * levelDepth;
                    envCacheA = levelAmount;
                } else {
                    levelAmount = envCacheA;
                }

                levelBipolar = levelSample * levelAmount;
                // With sample -0.5 and amount 0.25, bipolar is -0.125 and unipolar (0.25 * 0.25)
                // is 0.0625.
                levelUnipolar = (0.5F * levelSample + 0.5F) * levelAmount;

                // Types 3 and 4 add the sum to frequency, so they scale by 8000 / rate; the other
                // types scale by 12 * rate.
                switch (modType) {
                    case 3:
                    case 4:
                        levelScale = 8000.0F / levelRate;
                        break;
                    default:
                        levelScale = 12.0F * levelRate;
                        break;
                }
            } else {
                levelScale = 1.0F;
                levelUnipolar = 0.0F;
                levelBipolar = 0.0F;
                levelAmount = 0.0F;
            }

            float panScale;
            float panUnipolar;
            float panBipolar;

            if (panMod) {
                float panSample = panBuffer[index];

                if (pitchMod) {
                    for (int i = 0; i < moduleList.length; ++i) {
                        // Pan depth takes the sources whose slot is bipolar, set by
                        // UnisonVoiceManager.holdVoice, and is clamped to 0..1.
                        if (voiceStateList[i].bipolar) {
                            float sample = moduleList[i].stereo ? moduleList[i].buffer[index] * 0.5F + 0.5F : moduleList[i].buffer[index];
                            panDepth += sample * moduleList[i].amount;

                            if (panDepth > 1.0F) {
                                panDepth = 1.0F;
                            } else if (panDepth < 0.0F) {
                                panDepth = 0.0F;
                            }
                        }
                    }

                    panAmount = panDepth * panDepth;
                    envCacheB = panAmount;
                } else {
                    panAmount = envCacheB;
                }

                panBipolar = panSample * panAmount;
                panUnipolar = (0.5F * panSample + 0.5F) * panAmount;

                switch (modType) {
                    case 3:
                    case 4:
                        panScale = 8000.0F / panRate;
                        break;
                    default:
                        panScale = 12.0F * panRate;
                        break;
                }
            } else {
                panUnipolar = 0.0F;
                panBipolar = 0.0F;
                panScale = 1.0F;
                panAmount = 0.0F;
            }

            float bipolarSum = 0.0F;
            float unipolarSum = 0.0F;

            // A zero depth is left out instead of multiplied in: for types 3 and 4 a rate of 0
            // makes the scale infinite, and 0 times infinity would make the sum NaN.
            if (levelAmount > 0.0F && panAmount > 0.0F) {
                bipolarSum = panBipolar * panScale + levelBipolar * levelScale;
                unipolarSum = levelUnipolar * levelScale + panScale * panUnipolar;
            } else if (levelAmount > 0.0F) {
                bipolarSum = levelBipolar * levelScale;
                unipolarSum = levelUnipolar * levelScale;
            } else if (panAmount > 0.0F) {
                bipolarSum = panBipolar * panScale;
                unipolarSum = panUnipolar * panScale;
            }

            // Type 0 scales linearly by the bipolar sum; any type above 4 leaves the ratio at 1.
            switch (modType) {
                case 0:
                    ratio = 1.0F + bipolarSum;
                    break;
                case 1:
                case 2: {
                    float freq = frequency;

                    if (modType != 1) {
                        unipolarSum = bipolarSum;
                    }

                    // freq cancels out: a sum of 1 gives ratio 2 and -1 gives 1/2, so positive and
                    // negative sums act symmetrically.
                    ratio = (unipolarSum < 0.0F ? freq / (-unipolarSum + 1.0F) : (unipolarSum + 1.0F) * freq) * (1.0F / freq);
                    break;
                }
                case 3:
                case 4: {
                    float freq2 = frequency;
                    // Type 3 adds the unipolar sum and type 4 the bipolar; a negative result is
                    // mirrored, so frequency 100 with sum -150 gives 50 and ratio 0.5.
                    float shifted = (modType != 3 ? bipolarSum : unipolarSum) + freq2;
                    ratio = (shifted < 0.0F ? -shifted : shifted) * (1.0F / freq2);
                    break;
                }
                default:
                    ratio = 1.0F;
                    break;
            }
        } else {
            panAmount = 0.0F;
            ratio = 1.0F;
        }

        // tableIncrement keeps the unmodulated step: frequency 440 at rate 44100 gives a period of
        // about 100.2 samples and a step of about 40.9.
        float period = sampleRateFloat / frequency;
        tableIncrement = 4096.0F / period;

        float result;

        if (fixedPitch) {
            // Pan depth 1 cuts the multiplier from 32 to 32 / 20 = 1.6; with depth 32 and
            // levelSquared 0.5 the step follows 17 times the frequency.
            float depth = panMod ? fmDepth / (panAmount * 19.0F + 1.0F) : fmDepth;
            float scaled = (depth * levelSquared + 1.0F) * frequency;
            result = 4096.0F / (sampleRateFloat / scaled) * ratio;
        } else {
            result = 4096.0F / period * ratio;
        }

        return result;
    }

    /**
     * Switched by UnisonVoiceManager.setSustainActive; also raises the inherited changed flag.
     */
    public void setFixedPitch(boolean fixed) {
        fixedPitch = fixed;
        changed = true;
    }

    /**
     * UnisonVoiceManager.refreshPositions passes fine as a cycle fraction, so 0.5 gives a start
     * phase of 2048 of 4096 steps.
     */
    @Override
    public void setTuning(float coarse, float fine) {
        super.setTuning(coarse, fine);
        startPhase = 4096.0F * fine;
    }

    /**
     * UnisonVoiceManager calls this with one buffer row per unison voice, and right and modBuffer
     * may be null there.
     */
    public abstract void render(float[] left, float[] right, float panLeft, float panRight, float[] modBuffer, float levelDepth, float levelRate, int length);
}

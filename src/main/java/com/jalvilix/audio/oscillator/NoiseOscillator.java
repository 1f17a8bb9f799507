/*
 * Produces one noise sample per frame, either fresh random values smoothed by a MultiModeFilter
 * or, with fixed output, values read from one seeded table shared by every instance. attach builds
 * that table once, prepares the filter and gives the base class fresh slots; updateStates then
 * sends each caller modulation slot either to the base class (fixed output) or to a filter voice
 * mode. In table mode render walks a frame counter that wraps by the phase increment and reads
 * from an offset chosen by level; outside table mode it fills random values and filters the block.
 * The stereo flag decides which filter settings frequency and level control.
 */
package com.jalvilix.audio.oscillator;

import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.filter2.MultiModeFilter;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.MathUtil;

import java.util.Random;

class NoiseOscillator extends VoiceBase {

    /**
     * Seeded from the clock and shared by all instances; gives the unfiltered samples outside
     * table mode.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    protected SourceSlot[] states;

    MultiModeFilter filter;

    /**
     * When true, frequency sets the filter volume and level sets resonance; when false, level sets
     * the cutoff index.
     */
    private boolean stereo;

    /**
     * Chooses table output in render and base-class routing in updateStates; set through
     * setFixedPitch.
     */
    private boolean fixedOutput;

    public static final float defaultLevel = MathUtil.octaveNoteFrequency(6, 0);

    private static final int interpolationMask;

    /**
     * Offset into noiseTable chosen by level, kept between render calls.
     */
    private int tablePosition;

    private static float[] noiseTable;

    /**
     * Twice the base length; level picks one of 15 equal steps within it.
     */
    private static int noiseTableLength;

    static {
        interpolationMask = SignalSource.blockMask;
    }

    public NoiseOscillator(boolean stereo) {
        super(false);
        this.stereo = stereo;
        {
            filter = new MultiModeFilter();
            filter.setMode(1);
        }
    }

    public void attach(AudioStreamer env, SignalSource[] sources, SourceSlot[] states, WaveformOscillator waveformData) {
        // Shared table of seeded noise, read when fixed output is on
        if (noiseTable == null) {
            // The second check inside the lock stops a thread that waited on the lock from
            // building the table again.
            synchronized (NoiseOscillator.class) {
                if (noiseTable == null) {
                    // A fixed seed gives the same table contents whenever it is built.
                    Random random = new Random(1378361479131L);
                    // Example: baseLength 1000 gives noiseTableLength 2000, 3100 filled values and
                    // an array of 5200, with the tail left at zero.
                    int baseLength = (int)(env.getOutputRate() / lowerBound);
                    noiseTableLength = baseLength * 2;

                    int localNoiseTableLength = baseLength + noiseTableLength + 100;
                    noiseTable = new float[noiseTableLength + localNoiseTableLength + 100];

                    for (int i = 0; i < localNoiseTableLength; ++i) {
                        noiseTable[i] = random.nextFloat() * 2.0F - 1.0F;
                    }
                }
            }
        }

        tablePosition = 0;
        // The caller's slots are only read by updateStates; the base class receives the fresh
        // modStates below.
        this.states = states;

        {
            filter.prepare(env, sources, defaultLevel);
            if (stereo) {
                filter.setCutoffIndex(50);
            }
            filter.setResonance(0);
        }

        int size = sources.length;
        SourceSlot[] modStates = new SourceSlot[size];
        for (int i = 0; i < size; ++i) {
            modStates[i] = new SourceSlot();
        }
        super.attach(env, sources, modStates, waveformData);
    }

    /**
     * Bipolar passes to the base slot only with fixed output; inverted is always cleared. With
     * fixed output, source 1 or 2 goes to the base slot and that filter voice is made inactive.
     * Otherwise the base slot gets -1 and the filter voice takes mode 1 (mono) or 2 (stereo) for
     * source 1, and mode 3 for source 2. Other sources clear the filter voice mode.
     */
    public void updateStates() {
        int modCount = sources.length;
        SourceSlot[] myStates = states;
        SourceSlot[] voiceStates = sourceSlots;
        MultiModeFilter f = filter;
        for (int i = 0; i < modCount; ++i) {
            if (myStates[i].bipolar) {
                voiceStates[i].inverted = false;
                if (fixedOutput) {
                    voiceStates[i].bipolar = true;
                } else {
                    voiceStates[i].bipolar = false;
                }
            } else {
                voiceStates[i].inverted = false;
                voiceStates[i].bipolar = false;
            }
            switch (myStates[i].sourceIndex) {
                case 1:
                    if (fixedOutput) {
                        voiceStates[i].sourceIndex = 1;
                        f.clearVoiceActive(i);
                    } else {
                        if (stereo) {
                            f.setVoiceMode(i, 2);
                            voiceStates[i].sourceIndex = -1;
                        } else {
                            f.setVoiceMode(i, 1);
                            voiceStates[i].sourceIndex = -1;
                        }
                    }
                    break;
                case 2:
                    if (fixedOutput) {
                        voiceStates[i].sourceIndex = 2;
                        f.clearVoiceActive(i);
                    } else {
                        if (stereo) {
                            f.setVoiceMode(i, 3);
                            voiceStates[i].sourceIndex = -1;
                        } else {
                            f.setVoiceMode(i, 3);
                            voiceStates[i].sourceIndex = -1;
                        }
                    }
                    break;
                default:
                    f.clearVoiceMode(i);
                    voiceStates[i].sourceIndex = -1;
                    break;
            }
        }
    }

    public void render(float[] output, float[] zDry, float drySendCoef, float zGain, float[] zOut, float zRightGain, float zLeftGain, int frameCount) {
        SignalSource[] sources = this.sources;
        SourceSlot[] states = this.sourceSlots;
        boolean useTable = fixedOutput;
        boolean useInDry = zDry != null;
        boolean useOut = zOut != null;
        // When any z buffer is supplied the increment is recomputed on every frame, not just at
        // block starts.
        boolean changes = useInDry || useOut;
        MultiModeFilter f = filter;
        boolean changed = this.changed;
        boolean doUpdate = needsUpdate;
        float clock = syncPhase;
        float increment = phaseStep;

        float[] table;
        int position;
        float step;
        float freqValue;

        // Table mode resumes from the stored phase, step and position; random mode needs none of
        // them.
        if (useTable) {
            freqValue = phase;
            step = tableIncrement;
            position = tablePosition;
            table = noiseTable;
        } else {
            table = null;
            position = 0;
            step = 1.0F;
            freqValue = 0.0F;
        }

        int interpolationMask = NoiseOscillator.interpolationMask;
        for (int index = 0; index < frameCount; ++index) {
            boolean pollModulation = (index & interpolationMask) == 0;
            boolean needsIncrement;

            if ((pollModulation && updateModulation(index, sources, states)) || changes || changed) {
                increment = computeIncrement(index, pollModulation, sources, states, useInDry, zDry, zGain, drySendCoef, useOut, zOut, zLeftGain, zRightGain);
                // A pending update restarts both counters at startPhase and skips this frame's
                // advance.
                if (doUpdate) {
                    freqValue = startPhase;
                    needsIncrement = false;
                    clock = freqValue;
                    doUpdate = false;
                } else {
                    needsIncrement = true;
                }
                if (useTable) {
                    step = tableIncrement;
                    // Example: level 0.5 and noiseTableLength 2000 give 7 * 133 = 931.
                    position = ((int)(level * 15.0f)) * (noiseTableLength / 15);
                } else {
                    position = 0;
                }
                // Stays true while z buffers are present, so the next frame recomputes again.
                changed = changes;
            } else {
                needsIncrement = true;
            }

            if (useTable && needsIncrement) {
                freqValue += step;
                // Wrapping phase at 4096 also restarts the read counter, which ties the noise
                // cycle to the phase.
                if (freqValue >= 1024.0F * 4) {
                    clock = 0.0f;
                    freqValue -= 1024.0F * 4;
                    needsIncrement = false;
                }
            }

            if (needsIncrement) {
                clock = clock + 1.0F;
                float scaled = increment >= 0.0f ? increment : -increment;
                // Example: increment 512 resets at clock 8, so the table values at offsets 1 to 7
                // and 0 repeat every 8 frames.
                if (clock * scaled >= 1024.0F * 4) {
                    clock = 0.0f;
                }
            }

            output[index] = useTable ? table[position + (int) clock] : random.nextFloat() * 2.0F - 1.0F;
        }

        syncPhase = clock;
        phaseStep = increment;
        if (useTable) {
            phase = freqValue;
            tablePosition = position;
        } else {
            // Only random output goes through the filter; table samples are written as read.
            f.process(output, null, null, 0.0F, frameCount);
        }

        this.changed = changed;
        needsUpdate = doUpdate;
    }

    public void setFixedPitch(boolean fixedPitch) {
        // The base class always runs with free pitch; the flag is kept here and only picks table
        // output and slot routing.
        super.setFixedPitch(false);
        fixedOutput = fixedPitch;
        updateStates();
    }

    public void setFrequency(float frequency) {
        super.setFrequency(frequency);
        if (stereo) {
            filter.setVolume(frequency);
        }
    }

    public void setLevel(float level) {
        super.setLevel(level);
        if (stereo) {
            // Level becomes a whole number from 0 to 100 when level is in [0, 1]; 0.37 gives 37.
            filter.setResonance((int)(this.level * 100.0f));
        } else {
            filter.setCutoffIndex((int)(this.level * 100.0f));
        }
    }
}

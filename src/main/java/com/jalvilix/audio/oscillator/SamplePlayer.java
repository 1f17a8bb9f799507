package com.jalvilix.audio.oscillator;

import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.engine.ParamSetting;
import com.jalvilix.audio.engine.SampleBuffer;

/**
 * Mono/stereo sample playback oscillator.
 *
 * <p>Reads audio data from a {@link SampleBuffer} and renders it
 * into the output buffers, supporting variable playback speed
 * (including reverse), forward and ping-pong looping, and soft clipping.
 *
 * <p><strong>Per-block update model:</strong> The read step is recomputed
 * at {@link SignalSource#blockMask} boundaries, or on every sample while
 * modulation data is present.
 *
 * @see SampleBuffer
 */
public class SamplePlayer extends Oscillator {


    // =====================================================================
    // Static state
    // =====================================================================

    /** Mask for the per-block update boundary, taken from {@link SignalSource#blockMask}. */
    private static final int REFRESH_MASK = SignalSource.blockMask;

    /** When true, both channels use the larger of the two channel gains. */
    public static boolean swapChannels = false;


    // =====================================================================
    // Instance state
    // =====================================================================

    /** The sample being played. */
    public SampleBuffer sample;

    /**
     * Reciprocal of the speed passed to setSpeed; a zero speed gives infinity.
     */
    private float invSpeed;


    /** Left channel gain. */
    public float leftGain = 1.0f;

    /** Right channel gain. */
    public float rightGain = 1.0f;

    /** When true, the sample's own gain is applied to both channels. */
    public boolean loop = false;

    /** The current loop mode: -1 = no loop, 0 = forward, 1 = ping-pong. */
    public int loopType = -1;

    /** Loop start position in sample frames, or -1 if unset. */
    public float loopStart = -1.0f;

    /** Loop end position in sample frames, or -1 if unset. */
    public float loopEnd = -1.0f;

    /** True for reverse playback direction. */
    private boolean reverse = false;

    /** Set when a voice starts playback; clears the reverse direction on the next render. */
    boolean bounced = false;

    /** When true and no loop is set, playback stops when the position exceeds {@link #loopEnd}. */
    public boolean stopAtLoopEnd = false;

    /** Soft-clip drive amount, derived from the level. */
    protected float drive = 0.0f;

    /** Gain compensation applied after soft clipping (1 - level * 0.2). */
    protected float driveScale = 1.0f;


    /**
     * Not read or written in the code shown.
     */
    float pendingLevel = 0.0f;

    /** Squared control level cached between block updates by computeVoiceGain. */
    float smoothedGain = 0.0f;


    // =====================================================================
    // Constructor
    // =====================================================================

    /**
     * Creates a sample player initialised with default playback settings.
     */
    public SamplePlayer() {
        super(false);
        reset();
    }


    // =====================================================================
    // Playback control
    // =====================================================================

    /**
     * Sets the playback speed multiplier and marks the player as changed.
     *
     * @param s Speed multiplier (1.0 = original pitch).
     */
    public void setSpeed(float s) {
        // Forces a step recalculation on the first sample of the next render.
        invSpeed = 1f / s;
        changed = true;
    }

    /**
     * Resets all settings to defaults.
     */
    public void reset() {
        leftGain = 1f;
        rightGain = 1f;
        loop = false;
        loopType = -1;
        loopStart = -1f;
        loopEnd = -1f;
        reverse = false;
        stopAtLoopEnd = false;
    }


    // =====================================================================
    // Rendering
    // =====================================================================

    /**
     * Renders sample playback into the provided channel buffers.
     *
     * <p>The read step is recomputed at block boundaries; the sample is
     * linearly interpolated on every output sample. Rendering stops early at
     * the end of the sample or, without a loop, past the loop end if
     * {@link #stopAtLoopEnd} is set.
     *
     * @param outs      Output buffers — outs[0] = left, outs[1] = right.
     * @param position  Sample frame at which to start reading.
     * @param modData   Per-sample modulation values, or null if none.
     * @param level     Base control level, added to source values and squared.
     * @param range     Modulation range.
     * @param samples   Number of samples to render.
     * @param result    Output: distance moved and number of rendered samples.
     */
    public void render(float[][] outs, float position, float[] modData, float level, float range, int samples, ParamSetting result) {
        SampleBuffer sb = sample;

        // Nothing is rendered while the sample is loading; zero rendered samples means the voice
        // reports itself ended.
        if (sb.loading) {
            result.value = 0f; result.index = 0;
            return;
        }

        boolean solo = modData != null;
        boolean bv = changed;

        int length = sb.frameCount;
        // Starting at or past the end renders nothing.
        if (position >= length) {
            result.value = 0f; result.index = 0;
            return;
        }

        SignalSource[] sourceList = sources;
        SourceSlot[] srs = sourceSlots;
        float df = driveScale;
        float dr1 = drive + 1f;
        boolean dc = dr1 > 1f;

        int numChannels = sb.channelCount;
        float rGain = leftGain;
        // The fields are read crosswise into the opposite locals; the swap branch below restores
        // them, while swapChannels uses the larger gain on both.
        float lGain = rightGain;
        if(swapChannels) {
            // Use the larger gain on both channels
            if(rGain > lGain) {
                lGain = rGain;
            }
            else {
                rGain = lGain;
            }
        }
        else {
            // Swap so that lGain holds the left gain and rGain the right gain
            float t;
            t = lGain;
            lGain = rGain;
            rGain = t;
        }

        if(loop) {
            // Apply the sample's own gain
            rGain *= sb.gain;
            lGain *= sb.gain;
        }


        // Block configuration
        int blk = sb.chunkFrames;
        short[][][] sf = sb.data;


        int iposition = (int)position;
        float fracPos = position-iposition;
        // Splits the absolute position into a chunk index and an offset within that chunk; example
        // with blk 4096 and position 5000.25: chunk 1, offset 904.25.
        int oposition = iposition % blk;
        float accumPos = oposition + fracPos;
        int chunkIdx = (iposition-oposition) / blk;
        float accum = 0f;
        float inverseSpeed = invSpeed;
        float pitchedMult = frequency * inverseSpeed;

        // Current chunk data
        short[] chunkLeft = sf[chunkIdx][0];
        // Mono samples have no right channel array.
        short[] chunkRight = numChannels == 1 ? null : sf[chunkIdx][1];

        int chunkLen = chunkLeft.length;
        float[] outLeft = outs[0];
        float[] outRight = outs[1];
        int refreshMask = REFRESH_MASK;

        int loopType = this.loopType;
        boolean hasLoop = loopType != -1;
        float lS = loopStart;
        float lE = loopEnd;
        boolean reverse = this.reverse;
        if (reverse) {
            // Reverse playback only continues inside an active loop and after the loop start; a
            // freshly started voice (bounced) always starts forward.
            if (hasLoop && !(position + 0 < lS) && !bounced) {
                pitchedMult = -pitchedMult;
            } else {
                reverse = false;
                bounced = false;
            }
        }

        boolean stopAtLoopEnd = this.stopAtLoopEnd;

        int i = 0; // number of rendered samples
        for (int n = 0; n < samples; n++) {
            boolean updateGain = (i & refreshMask) == 0;
            // The step is refreshed on block boundaries when a source changed, on every sample
            // when modulation data is present, and once after a speed change.
            if (updateGain && updateModulation(i, sourceList, srs) || solo || bv) {

                // Recompute the per-sample read step
                pitchedMult = computeVoiceGain(i, updateGain, sourceList, srs, solo, modData, range, level, inverseSpeed);

                df = driveScale;
                dr1 = drive + 1f;
                dc = dr1 > 1f;

                // In reverse mode the read cursor moves backward.
                if (reverse) {
                    pitchedMult = -pitchedMult;
                }

                // With modulation data the flag stays set, so every sample is recomputed.
                bv = solo;
            }


            // Stop when the read position is past the current chunk
            if(oposition >= chunkLen) {
                // Guards against an offset outside the current chunk before it is read.
                break;
            }

            i++;
            accum += pitchedMult;

            if(numChannels == 1) {
                // MONO

                // Get sample N:
                float c0 = chunkLeft[oposition];
                float co;

                // Interpolate between sample N and sample N+1 if there is a fractional offset:
                if (fracPos > 0f) {
                    if (oposition < chunkLen-1) {
                        // Sample N+1 is within this chunk
                        co = c0 + (chunkLeft[oposition+1]-c0) * fracPos;
                        // 3.051851e-05 is about 1/32767, mapping full-scale 16-bit values to about
                        // ±1.
                        co *= 3.051851e-05f;
                    }
                    else if (chunkIdx < sf.length-1) {
                        // Sample N+1 is in the next chunk
                        co = c0 + (sf[chunkIdx+1][0][0]-c0) * fracPos;
                        co *= 3.051851e-05f;
                    }
                    else {
                        // Last frame of the sample: there is no next frame, so no interpolation.
                        co = c0 * 3.051851e-05f;
                    }
                }
                else {
                    // Scale 16-bit samples to about -1.0..1.0
                    co = c0 * 3.051851e-05f;
                }

                if(dc) {
                    // Apply cubic soft clipping:
                    co *= dr1;
                    // Beyond ±1.25 the cubic 1.1x - 0.2x^3 would turn back; the constant -0.984375
                    // is its value at -1.25, so the curve stays continuous.
                    if(co <= -1.25f)
                        co = -0.984375f;
                    else if(co >= 1.25f)
                        co = 0.984375f;
                    else
                        co = 1.1f * co - co * (0.2f * co * co);
                    co *= df;
                }

                outLeft[n] = co * lGain;
                outRight[n] = co * rGain;
            }
            else {
                // STEREO

                // Get sample N for each channel:
                float c0 = chunkLeft[oposition];
                float co = chunkRight[oposition];


                float o0L, o1L;
                if (fracPos > 0f) {
                    // Interpolate between samples N and N+1 if there is a fractional offset:
                    if (oposition < chunkLen-1) {
                        // Sample N+1 is within this chunk
                        o0L = c0 + (chunkLeft[oposition+1]-c0) * fracPos;
                        o1L = co + (chunkRight[oposition+1]-co) * fracPos;
                        o0L *= 3.051851e-05f;
                        o1L *= 3.051851e-05f;
                    }
                    else if (chunkIdx < sf.length-1) {
                        // Sample N+1 is in the next chunk:
                        o0L = c0 + (sf[chunkIdx+1][0][0]-c0) * fracPos;
                        o1L = co + (sf[chunkIdx+1][1][0]-co) * fracPos;
                        o0L *= 3.051851e-05f;
                        o1L *= 3.051851e-05f;
                    }
                    else {
                        // Scale 16-bit samples to about -1.0..1.0
                        o0L = c0 * 3.051851e-05f;
                        o1L = co * 3.051851e-05f;
                    }
                }
                else {
                    // Scale 16-bit samples to about -1.0..1.0
                    o0L = c0 * 3.051851e-05f;
                    o1L = co * 3.051851e-05f;
                }

                if(dc) {
                    // Apply cubic soft clipping:
                    o0L *= dr1;
                    if(o0L <= -1.25f)
                        o0L = -0.984375f;
                    else if(o0L >= 1.25f)
                        o0L = 0.984375f;
                    else
                        o0L = 1.1f * o0L - o0L * (0.2f * o0L * o0L);
                    o0L *= df;

                    // Apply cubic soft clipping:
                    o1L *= dr1;
                    if(o1L <= -1.25f)
                        o1L = -0.984375f;
                    else if(o1L >= 1.25f)
                        o1L = 0.984375f;
                    else
                        o1L = 1.1f * o1L - o1L * (0.2f * o1L * o1L);
                    o1L *= df;
                }

                outLeft[n] = o0L * lGain;
                outRight[n] = o1L * rGain;
            }

            accumPos += pitchedMult;
            // accumPos is the offset within the current chunk; accum is the total distance moved
            // since position.
            oposition = (int)accumPos;
            fracPos = accumPos-oposition;

            // Loop support
            if(hasLoop) {
                switch(loopType) {
                    case 0: // forward loop
                        if(position+accum > lE) {
                            // Moved past the loop end -> jump back to the loop start:
                            accum -= (1+lE-lS);
                            accumPos = position+accum;
                            int accumPosInt = (int)accumPos;
                            fracPos = accumPos-accumPosInt;
                            oposition = accumPosInt % blk;
                            accumPos = oposition + fracPos;
                            chunkIdx = (accumPosInt-oposition)/blk;
                            chunkLeft = sf[chunkIdx][0];
                            chunkRight = numChannels == 2 ? sf[chunkIdx][1] : chunkRight;
                            chunkLen = chunkLeft.length;
                        }
                        break;

                    case 1: // ping-pong loop
                        if(!reverse && position+accum > lE) {
                            // Moved past the loop end -> reflect and continue backward:
                            float relPos = position + accum - lE;
                            // Reflects the overshoot about lE: a cursor 0.3 past the end continues
                            // 0.3 before it, now moving backward.
                            accumPos = accumPos - relPos - relPos;
                            oposition = (int)accumPos;
                            reverse = true;
                            pitchedMult = -pitchedMult;
                            fracPos = accumPos-oposition;
                            accum = accum - relPos - relPos;
                            break;
                        }
                        // The backward reflection about lS mirrors the forward one.
                        if(reverse && position+accum < lS) {
                            // Moved past the loop start -> reflect and continue forward:
                            float relPos = lS - (position + accum);
                            accumPos = accumPos + relPos + relPos;
                            oposition = (int)accumPos;
                            reverse = false;
                            pitchedMult = -pitchedMult;
                            fracPos = accumPos-oposition;
                            accum = accum + relPos + relPos;
                        }
                        break;

                    default:
                        break;
                }
            }
            else if(stopAtLoopEnd) {
                // lE is read here even when it is -1, which is past any start position.
                if(position+accum > lE) {
                    // Moved past the loop end -> stop playback immediately:
                    break;
                }
            }

            // Only a chunk overflow of less than one chunk length is handled per sample.
            if(oposition >= chunkLen) {
                // Proceed to the next chunk
                chunkIdx++;
                accumPos -= chunkLen;
                oposition = (int) accumPos;
                // End of the sample stops rendering, so fewer samples than requested are reported.
                if(chunkIdx >= sb.chunkCount) {
                    // Reached the end of the sample
                    break;
                }
                chunkLeft = sf[chunkIdx][0];
                if(numChannels == 2) {
                    chunkRight = sf[chunkIdx][1];
                }
                chunkLen = chunkLeft.length;
            }
            else if(oposition < 0) {
                // Moving backward past the start of the current chunk
                if(--chunkIdx < 0) {
                    // Reached the start of the sample in reverse mode
                    // -> reflect and resume in forward mode:
                    chunkIdx++;
                    float relPos = 0-accumPos;
                    accumPos = accumPos + relPos + relPos;
                    accum = accum + relPos + relPos;
                    oposition = (int)accumPos;
                    fracPos = accumPos-oposition;
                    if(pitchedMult < 0f) {
                        pitchedMult = -pitchedMult;
                    }
                    reverse = false;
                }
                else {
                    // Proceed to the previous chunk
                    chunkLeft = sf[chunkIdx][0];
                    if(numChannels == 2) {
                        chunkRight = sf[chunkIdx][1];
                    }
                    chunkLen = chunkLeft.length;
                    // Re-bases the negative offset onto the end of the previous chunk.
                    accumPos += chunkLen;
                    oposition = (int)accumPos;
                }
            }
        }

        // Keeps the change flag pending only while modulation data is present.
        changed = bv;
        this.reverse = reverse;

        // The caller adds value to its position and treats index below the requested count as the
        // end of playback.
        result.value = accum;
        result.index = i;
    }

    // =====================================================================
    // Per-voice gain computation
    // =====================================================================

    /**
     * Computes the per-sample read step for this voice and updates
     * drive/driveScale from the level.
     *
     * <p>Without modulation data the step is {@code frequency * speed}.
     * With modulation data the squared control level (refreshed on block
     * boundaries from the bipolar sources) scales the modulation value, and
     * the stage selects how it changes the frequency:
     *
     * <ul>
     *   <li><strong>Stage 0:</strong> linear offset relative to the frequency.</li>
     *   <li><strong>Stages 1 / 2:</strong> multiplies or divides the frequency.</li>
     *   <li><strong>Stages 3 / 4:</strong> adds to the frequency, using the absolute value.</li>
     * </ul>
     *
     * @param i           Current sample index.
     * @param updateG     True on per-block update boundaries.
     * @param sourceList  Signal sources.
     * @param slots       Source slots, parallel to sourceList.
     * @param solo        True if modulation data is present.
     * @param data        Per-sample modulation values.
     * @param range       Modulation range.
     * @param level       Base control level.
     * @param speed       Speed multiplier (invSpeed).
     * @return Per-sample read step.
     */
    protected final float computeVoiceGain(int i, boolean updateG, SignalSource[] sourceList, SourceSlot[] slots, boolean solo, float[] data, float range, float level, float speed) {
        float rv;
        if(solo) {
            int mode = stage;
            float mod = data[i];
            float gs;
            if(updateG) {
                // Bipolar sources raise the level by their value times amount, capped at 1 and
                // floored at 0.
                int n = sourceList.length, j;
                for(j = 0; j < n; j++) {
                    if(slots[j].bipolar) {
                        // Stereo sources are mapped from -1..1 to 0..1 before scaling.
                        float v = sourceList[j].stereo ? sourceList[j].buffer[i]*0.5f+0.5f : sourceList[j].buffer[i];
                        level += v*sourceList[j].amount;
                        if(level > 1f) {
                            level = 1f;
                        }
                        else if(level < 0f) {
                            level = 0f;
                        }
                    }
                }
                // The squared level is cached so that samples between boundaries reuse it.
                gs = smoothedGain = level*level;
            }
            else {
                gs = smoothedGain;
            }

            float vA = mod * gs;
            // vB maps the modulation value from -1..1 to 0..1; stages 1 and 3 use it, stages 2 and
            // 4 the bipolar vA.
            float vB = (0.5f*mod+0.5f) * gs;
            float k;
            switch(mode) {
                // Stages 3 and 4 add an absolute frequency, so range divides 8000; other stages
                // scale by 12 * range.
                case 3: case 4: k = 8000f/range; break;
                default: k = 12f*range; break;
            }
            float octave = 0f, octaveB = 0f;
            if(gs > 0f) {
                octave = vA*k;
                octaveB = vB*k;
            }
            switch(mode) {
                case 0: {
                    float frequency = this.frequency * speed;
                    rv = frequency + (octave * frequency);
                    break;
                }
                case 1: case 2: {
                    float frequency = this.frequency;
                    float accumV = mode == 1 ? octaveB : octave;
                    // Negative amounts divide rather than multiply, so -1 halves the frequency as
                    // +1 doubles it, and the result never reaches zero or below.
                    rv = accumV < 0f ? frequency / (-accumV + 1f) : (( accumV + 1f) * frequency);
                    rv *= speed;
                    break;
                }
                case 3: case 4: {
                    float freq = this.frequency + (mode == 3 ? octaveB : octave);
                    // Negative frequencies are folded back to positive, keeping the read direction
                    // unchanged.
                    rv = freq < 0f ? -freq : freq;
                    rv *= speed;
                    break;
                }
                default: {
                    rv = 1.0f;
                    break;
                }
            }
        }
        else {
            rv = this.frequency * speed;
        }

        // Drive and its compensating scale are updated on every call, including calls without
        // modulation.
        drive = 40.0f * (levelSquared*0.4f);
        driveScale = 1.0f-(levelSquared*0.2f);
        return rv;
    }


}

/*
 * Generates a control-rate envelope that rises to 1, falls to the squared sustain level, holds
 * there, falls to 0 on release and then goes idle, writing one level per block into the inherited
 * buffer. start(), release() and stop() only set stage, position and the dirty flag. render() sees
 * the flag and calls advanceSegment(), which turns the stage into a segment: a length in samples,
 * start and end levels and a curve mode, all kept in shared fields. Inside a segment render()
 * moves the position one block at a time; when it reaches the segment length it calls nextStage()
 * and builds the next segment on the following block. The setters convert milliseconds to samples
 * and mark the segment dirty, so edits take effect mid-stage.
 */
package com.jalvilix.audio.control;

import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.CurveMath;

public class Envelope extends SignalSource {
    private static final int blockSize2 = SignalSource.blockSize;
    /**
     * Curve table used by curve mode 2; render() interpolates between idx and idx+1 with idx below
     * 1000, so it reads entries 0 to 1000.
     */
    static final float[] curve = CurveMath.linearTableHundredths;
    private float attackMs;
    protected int attackSamples;
    protected int bufferLen;
    private float decayMs;
    protected int decaySamples;
    /**
     * Length in samples of the current segment; sustain uses Integer.MAX_VALUE, which only
     * release() or stop() leaves.
     */
    protected int stageLen = 0;
    private float sustainLevel;
    /**
     * Sustain level squared; decay and sustain aim at this value, so the default 0.3 gives 0.09.
     */
    private float sustainSquared;
    private float releaseMs;
    protected int releaseSamples;
    private boolean hasSustain = true;
    protected int shape = 0;
    /**
     * Stage codes: 0 uses attackSamples, 1 uses decaySamples, 2 holds sustain, 3 uses
     * releaseSamples, and -1 is idle with active false.
     */
    protected int stage = 0;
    private int sampleRate;
    protected float stageStart = 0.0f;
    protected float stageEnd = 0.0f;
    /**
     * Curve mode read by render(): 0 linear, 1 quadratic, 2 table lookup, 3 holds the start level
     * until the segment ends.
     */
    protected int curveMode = 0;
    public boolean active = false;
    /**
     * Set by every trigger and setter; render() reacts by calling advanceSegment() before it
     * writes the next block.
     */
    protected boolean dirty = false;
    protected int position = 0;
    protected float level;

    /**
     * Sets stageLen, stageStart, stageEnd and curveMode for the current stage and returns the
     * position to resume from. A nonzero pos means the segment changed mid-stage, so pos is
     * rescaled to keep the same fraction: position 2400 of a 4800-sample attack becomes 4800 of a
     * new 9600-sample attack. currLevel is the level a release starts from.
     */
    protected int advanceSegment(float currLevel, int pos) {
        int mode = 0;
        int len = 0;
        float start = 0.0f;
        float end = 0.0f;
        // Stages fall through to the next one when their length is zero.
        switch (this.stage) {
            case 3:
                len = this.releaseSamples;
                if (len > 0) {
                    if (pos != 0) {
                        currLevel = this.stageStart;
                        // Mid-release the old segment start is kept instead of the current level,
                        // so the rescaled curve continues from where it was.
                        pos = (int) ((float) pos / this.stageLen * len);
                    }
                    mode = 2;
                    end = 0.0f;
                    start = currLevel;
                    break;
                }
                // A zero-length release falls through to idle.
                this.stage = -1;
            case -1:
                len = this.bufferLen;
                this.active = false;
                end = 0.0f;
                break;
            case 0:
                len = this.attackSamples;
                if (len > 0) {
                    if (pos != 0) {
                        pos = (int) ((float) pos / this.stageLen * len);
                    }
                    switch (this.shape) {
                        case 1:
                            mode = 1;
                            break;
                        case 2:
                            mode = 3;
                            break;
                        default:
                            break;
                    }
                    // Attack starts at 0 because start keeps its default; with shape 2, curve mode
                    // 3 holds 0 and the level jumps to 1 when the attack ends.
                    end = 1.0f;
                    break;
                }
                this.stage = 1;
            case 1:
                len = this.decaySamples;
                if (len > 0) {
                    if (pos != 0) {
                        pos = (int) ((float) pos / this.stageLen * len);
                    }
                    // Decay runs from 1 down to the squared sustain level along the table curve.
                    end = this.sustainSquared;
                    start = 1.0f;
                    mode = 2;
                    break;
                }
                this.stage = 2;
            case 2:
                // A length of Integer.MAX_VALUE keeps sustain going until release() or stop()
                // changes the stage.
                len = Integer.MAX_VALUE;
                end = this.sustainSquared;
                start = end;
                break;
            default:
                end = 0.0f;
                len = 0;
                break;
        }
        this.stageLen = len;
        this.stageStart = start;
        this.stageEnd = end;
        this.curveMode = mode;
        return pos;
    }

    @Override
    public void render(int count) {
        float[] target = this.buffer;
        boolean inv = this.inverted;
        // One value is written per block: i moves by step and only target[i] at block starts is
        // set, which are the slots updatePitch() and mixSources() read.
        int step = blockSize2;
        float lvl = this.level;
        float[] crv = curve;
        int len = this.stageLen;
        float invLen = 1.0f / len;
        float start = this.stageStart;
        float end = this.stageEnd;
        float range = end - start;
        int mode = this.curveMode;
        boolean act = this.active;
        boolean dirt = this.dirty;
        int pos = this.position;
        int i = 0;
        while (i < count) {
            if (dirt) {
                // Rebuilds the segment; after a stage change pos is 0 and lvl is the level
                // reached, which becomes the release start.
                pos = advanceSegment(lvl, pos);
                len = this.stageLen;
                invLen = 1.0f / len;
                start = this.stageStart;
                end = this.stageEnd;
                mode = this.curveMode;
                act = this.active;
                dirt = false;
                range = end - start;
            }
            if (act) {
                // Position moves before the level is computed, so the first block of a segment
                // already shows one block of progress.
                pos += step;
                if (pos >= len) {
                    nextStage();
                    dirt = true;
                    pos = 0;
                    // The level snaps to the segment end, and on the next block advanceSegment()
                    // starts the following stage from there.
                    lvl = end;
                } else if (start != end) {
                    // r is the fraction of the segment done; pos 1200 of 4800 gives 0.25, so with
                    // start 0 and end 1 linear mode yields 0.25 and quadratic mode 0.0625.
                    float r = pos * invLen;
                    switch (mode) {
                        case 0:
                            lvl = (range * r) + start;
                            break;
                        case 1:
                            lvl = (r * r * range) + start;
                            break;
                        case 2:
                            // Interpolated lookup in the curve table, read backwards
                            float table = (1.0f - r) * 1000.0f;
                            int idx = (int) table;
                            if (idx < 1000) {
                                float frac = table - idx;
                                // Index (1-r)*1000 walks the table from 1000 down to 0 as the
                                // segment progresses; the value is interpolated between
                                // neighbouring entries and scaled by range back from end.
                                lvl = end - (frac * crv[idx + 1] + crv[idx] * (1.0f - frac)) * range;
                                break;
                            } else {
                                lvl = end - (range * crv[idx]);
                                break;
                            }
                        case 3:
                            lvl = start;
                            break;
                    }
                } else {
                    lvl = start;
                }
            } else {
                // An idle envelope writes 0, or 1 when inverted.
                lvl = 0.0f;
            }
            target[i] = inv ? 1.0f - lvl : lvl;
            i += step;
        }
        this.position = pos;
        this.level = lvl;
        this.dirty = dirt;
    }

    public void setup(AudioStreamer streamer) {
        // One buffer slot per frame, not stereo.
        super.init(streamer, false);
        // Segment length used while idle.
        this.bufferLen = streamer.getFrameCount() * 2;
        // The output rate must be known before reset(), because its setters turn milliseconds into
        // samples; at 48000 Hz the 100 ms default attack becomes 4800 samples.
        this.sampleRate = streamer.getOutputRate();
        reset();
    }

    public void reset() {
        this.shape = 0;
        this.inverted = false;
        setAttack(100.0f);
        setDecay(200.0f);
        setSustain(0.3f);
        setRelease(500.0f);
    }

    @Override
    public void start() {
        this.active = true;
        // Stage 0 with dirty set makes the next render() start the attack from the beginning.
        this.stage = 0;
        this.position = 0;
        this.dirty = true;
    }

    public void release() {
        // advanceSegment() then receives pos 0, so the release starts from the current level.
        this.stage = 3;
        this.position = 0;
        this.dirty = true;
    }

    public void stop() {
        this.stage = -1;
        this.position = 0;
        this.dirty = true;
        // Applied at once, so active is already false before the next render().
        advanceSegment(0.0f, 0);
    }

    public void setAttack(float value) {
        this.attackMs = value;
        // Truncates to whole samples; a time under one sample gives 0, which makes the stage fall
        // through.
        this.attackSamples = (int) (this.sampleRate * value / 1000.0f);
        this.dirty = true;
    }

    public void setDecay(float value) {
        this.decayMs = value;
        this.decaySamples = (int) (this.sampleRate * value / 1000.0f);
        this.dirty = true;
    }

    public void setSustain(float value) {
        this.sustainLevel = value;
        this.sustainSquared = value * value;
        this.dirty = true;
    }

    public void setRelease(float value) {
        this.releaseMs = value;
        this.releaseSamples = (int) (this.sampleRate * value / 1000.0f);
        this.dirty = true;
    }

    public void setShape(int value) {
        this.shape = value;
        this.dirty = true;
    }

    /**
     * Returns the following shape without applying it: 0, 1, 2 and back to 0, or 0, 1, 0 when
     * hasSustain is false.
     */
    public int nextShape() {
        int next = this.shape + 1;
        return next > (this.hasSustain ? 2 : 1) ? 0 : next;
    }

    protected void nextStage() {
        // Release ends in idle; every other stage steps up by one.
        this.stage = this.stage == 3 ? -1 : this.stage + 1;
    }

    public Envelope(boolean useSustain) {
        this.hasSustain = useSustain;
    }

    public Envelope() {
        this(true);
    }
}

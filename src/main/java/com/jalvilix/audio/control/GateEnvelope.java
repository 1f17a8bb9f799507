/*
 * Turns the envelope into a gate that uses only attack and decay times. In mode 0 it rises to 1
 * and decays to 0 once, in mode 1 it repeats attack and decay, and in mode 2 it rises and holds at
 * 1 until release(), then decays to 0 over the decay time. setMode() sets the held and looping
 * flags that advanceSegment() and nextStage() read, and the sustain and release setters do
 * nothing, so the values reset() passes to them are dropped.
 */
package com.jalvilix.audio.control;

import com.jalvilix.audio.engine.AudioStreamer;

public class GateEnvelope extends Envelope {
    private int mode;
    private boolean held = false;
    private boolean looping = false;

    @Override
    public void setup(AudioStreamer session) {
        // super.setup() runs this class's reset() through dynamic dispatch, so held already
        // follows mode here.
        super.setup(session);
        setAttack(100.0f);
        setDecay(200.0f);
    }

    @Override
    public void reset() {
        super.reset();
        // Only held is derived again from mode; looping keeps its value.
        held = mode == 2;
    }

    @Override
    protected int advanceSegment(float startVal, int offset) {
        // The local curve is the curve mode stored into curveMode, not the gate mode held in the
        // mode field.
        int len = 0;
        float start = 0.0f;
        float end = 0.0f;
        int curve = 0;
        // Stages fall through to the next one when their length is zero.
        switch (this.stage) {
            case 0:
                len = this.attackSamples;
                if (len > 0) {
                    if (offset != 0) {
                        offset = (int) ((float) offset / this.stageLen * len);
                    }
                    switch (this.shape) {
                        case 1:
                            curve = 1;
                            break;
                        case 2:
                            curve = 3;
                            break;
                        default:
                            break;
                    }
                    end = 1.0f;
                    break;
                }
                this.stage = 1;
            case 1:
                // When not held, decay runs from 1 down to 0 on the table curve, and a zero decay
                // goes straight to idle.
                if (!this.held) {
                    len = this.decaySamples;
                    if (len > 0) {
                        if (offset != 0) {
                            offset = (int) ((float) offset / this.stageLen * len);
                        }
                        curve = 2;
                        end = 0.0f;
                        start = 1.0f;
                        break;
                    }
                    this.stage = -1;
                    len = this.bufferLen;
                    this.active = false;
                    end = 0.0f;
                    break;
                }
                this.stage = 2;
            case 2:
                // When held, the level stays at 1 until release() sets stage 3.
                if (this.held) {
                    start = 1.0f;
                    len = Integer.MAX_VALUE;
                    end = 1.0f;
                    break;
                }
                this.stage = 3;
            case 3:
                // Release reuses the decay length and starts from the current level passed in as
                // startVal.
                len = this.decaySamples;
                if (len > 0) {
                    if (offset != 0) {
                        startVal = this.stageStart;
                        offset = (int) ((float) offset / this.stageLen * len);
                    }
                    curve = 2;
                    end = 0.0f;
                    start = startVal;
                    break;
                }
                this.stage = -1;
            case -1:
                len = this.bufferLen;
                this.active = false;
                end = 0.0f;
                break;
            default:
                end = 0.0f;
                len = 0;
                break;
        }
        this.stageLen = len;
        this.stageStart = start;
        this.stageEnd = end;
        this.curveMode = curve;
        return offset;
    }

    @Override
    protected void nextStage() {
        switch (this.stage) {
            case 0:
                // Attack leads to the hold stage when held, otherwise to decay.
                this.stage = this.held ? 2 : 1;
                return;
            case 1:
                // After decay a looping gate restarts the attack from 0, which is where decay
                // ended.
                this.stage = this.looping ? 0 : -1;
                return;
            case 2:
                // Stage 2 is left only through release() or stop().
                return;
            case 3:
                this.stage = -1;
                return;
            default:
                return;
        }
    }

    /**
     * Does nothing, so sustain values from reset() or callers have no effect.
     */
    @Override
    public void setSustain(float value) {
    }

    /**
     * Does nothing; release() uses the decay length instead.
     */
    @Override
    public void setRelease(float value) {
    }

    /**
     * Mode 0 plays once, 1 loops and 2 holds; any other value is stored but leaves the flags as
     * they were.
     */
    public void setMode(int value) {
        this.mode = value;
        switch (value) {
            case 0:
                this.looping = false;
                this.held = false;
                return;
            case 1:
                this.held = false;
                this.looping = true;
                return;
            case 2:
                this.held = true;
                this.looping = false;
                return;
            default:
                return;
        }
    }

    /**
     * Returns the next mode without applying it, cycling 0, 1, 2.
     */
    public int nextMode() {
        int next = this.mode + 1;
        return next > 2 ? 0 : next;
    }
}

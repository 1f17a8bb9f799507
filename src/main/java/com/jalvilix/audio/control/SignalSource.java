/*
 * Base for control signals that render into a per-frame buffer read by oscillators; amount is the
 * effective level, set by setLevel() and recomputed under modulation, while levelValue keeps the
 * set value.
 */
package com.jalvilix.audio.control;

import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.session.AudioSession;

public abstract class SignalSource {
    public static final int blockSize = AudioSession.blockSize;
    public static final int blockMask = blockSize - 1;
    public float[] buffer;
    /**
     * Readers rescale each sample of a stereo source as x*0.5+0.5 before using it.
     */
    public boolean stereo;
    protected float levelValue;
    public float amount;
    public boolean inverted = false;

    public abstract void render(int i);

    public abstract void start();

    protected void init(AudioStreamer streamer, boolean isStereo) {
        this.stereo = isStereo;
        this.buffer = new float[streamer.getFrameCount()];
        this.amount = 1.0f;
    }

    public void setLevel(float value) {
        this.levelValue = value;
        this.amount = value;
    }

    public void setInverted(boolean value) {
        this.inverted = value;
    }
}

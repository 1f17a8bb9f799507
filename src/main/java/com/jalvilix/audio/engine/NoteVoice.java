/*
 * Pool entry that ties one note to a SynthEngine, with note -1 marking the voice free. trigger
 * fills the note fields and restarts the engine, and render frees the voice once the engine's
 * process reports it inactive.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.audio.pool.PoolEntry;

public class NoteVoice extends PoolEntry {

    public SynthEngine generator;
    public int note;
    public int velocity;
    public boolean triggered;
    public int layer;
    public int pitchIndex;

    public NoteVoice() {
        reset();
    }

    public void trigger(int index, float pitch, float offset, int velocity, int layer, int pitchIndex, float level, float[] microtimings) {
        generator.restart(pitch, offset, pitchIndex, level, microtimings, true);
        this.note = index;
        this.triggered = true;
        this.velocity = velocity;
        this.layer = layer;
        this.pitchIndex = pitchIndex;
    }

    /**
     * Keeps note, velocity and layer, and reuses the stored pitchIndex with level -1 and no
     * microtimings.
     */
    public void retrigger(float pitch, float offset) {
        generator.restart(pitch, offset, pitchIndex, -1f, null, false);
        this.triggered = true;
    }

    public void render(float[][] output, int totalIndex) {
        boolean voiceActive = generator.process(output, totalIndex);
        if (!voiceActive) {
            reset();
        }
    }

    public boolean isFree() {
        return note == -1;
    }

    @Override
    public boolean isActive() {
        return !isFree();
    }

    @Override
    public void reset() {
        note = -1;
        triggered = false;
        velocity = 0;
        layer = -1;
        pitchIndex = -1;
    }

    /**
     * Only asks the engine to end; the voice stays taken until render sees the engine finish. When
     * the voice is neither triggered nor backed by an active engine, nothing happens.
     */
    public void release() {
        if (triggered) {
            triggered = false;
            if (generator.isActive()) {
                generator.finishGates();
            } else {
                generator.releaseIfIdle();
            }
        } else if (generator.isActive()) {
            generator.finishGates();
        }
    }

    @Override
    public void deactivate() {
        if (triggered) {
            triggered = false;
            generator.releaseIfIdle();
        }
    }
}

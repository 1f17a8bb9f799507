/*
 * Plays a 1024-entry wavetable by stepping a phase in table units and reading the entry at its
 * integer part, one value per block, with no interpolation between entries. When synced, each wrap
 * past 1024 makes it output -1 until setPhase() clears the pending flag.
 */
package com.jalvilix.audio.control;

class WavetableGenerator extends WaveGenerator {
    private static final int blockSize = SignalSource.blockSize;
    final float[] wavetable;

    public WavetableGenerator(float[] table) {
        if (table.length != 1024) {
            // Any other length is rejected at construction.
            throw new RuntimeException("ERROR: Incorrect wavetable length " + table.length + ", should be 1024");
        }
        this.wavetable = table;
    }

    @Override
    public void fill(float[] target, int count) {
        SignalSource[] mods = this.sources;
        int[] modTypes = this.sourceSlots;
        boolean rev = this.reversed;
        boolean sync = this.synced;
        boolean wait = this.pending;
        boolean needsPitchUpdate = this.dirty;
        float p = this.phase;
        float inc = this.phaseInc;
        float[] tbl = this.wavetable;
        int step = blockSize;
        int i = 0;
        while (true) {
            float sample;
            if (sync && wait) {
                // A synced generator waiting for a restart outputs -1 whatever the table holds.
                sample = -1.0f;
            } else {
                if ((mods != null && updatePitch(i, mods, modTypes)) || needsPitchUpdate) {
                    float ratio = this.sampleRate / this.rate;
                    if (this.pendingPhase >= 0.0f) {
                        p = this.pendingPhase;
                        wait = false;
                        this.pendingPhase = -1.0f;
                    }
                    needsPitchUpdate = false;
                    // Phase step is 1024 times rate over sampleRate; at rate 1 and
                    // sampleRate equal to the output rate, that is 1024 over the output rate.
                    inc = 1024.0f / ratio;
                }
                int idx = (int) p;
                // A pending phase of 1024 or more, or a step larger than a full cycle per block,
                // can leave p above 1024; the mask folds the index back into the table.
                if (idx >= 1024) {
                    idx &= 1023;
                }
                sample = tbl[idx];
            }
            if (rev) {
                sample = -sample;
            }
            target[i] = sample;
            int nextBlock = i + step;
            if (nextBlock >= count) {
                break;
            }
            // Phase advances by a whole block per written slot, and at most one cycle is removed
            // per block.
            p += step * inc;
            if (p >= 1024.0f) {
                p -= 1024.0f;
                if (sync) {
                    wait = true;
                }
            }
            i = nextBlock;
        }
        // The last block's samples are added after the loop, since the loop stops before advancing
        // past it.
        float remaining = p + ((count - i) * inc);
        if (remaining >= 1024.0f) {
            remaining -= 1024.0f;
            if (sync) {
                wait = true;
            }
        }
        this.phase = remaining;
        this.phaseInc = inc;
        this.pending = wait;
        this.dirty = needsPitchUpdate;
    }
}

/*
 * Produces random values between -1 and 1, one per block slot, and draws a new value each time the
 * phase passes 1024. It either holds that value or, in smooth mode, slides linearly from the
 * previous value to the next. The phase step comes from the inherited pitch logic. When synced,
 * the output freezes at the value reached at the wrap until setPhase() clears the pending flag.
 */
package com.jalvilix.audio.control;

import java.util.Random;

class NoiseGenerator extends WaveGenerator {
    private static final int blockSize = SignalSource.blockSize;
    /**
     * Shared by every instance and seeded from the clock, so sequences differ between runs.
     */
    private static final Random rng = new Random(System.currentTimeMillis());
    private float seedStart = 0.0f;
    private float prevValue = 0.0f;
    private float nextValue = 0.0f;
    private boolean smooth;

    public NoiseGenerator(boolean interpolate) {
        this.smooth = interpolate;
    }

    public NoiseGenerator() {
        this(false);
    }

    @Override
    public void fill(float[] target, int count) {
        SignalSource[] mods = this.sources;
        int[] modTypes = this.sourceSlots;
        boolean rev = this.reversed;
        boolean sync = this.synced;
        boolean wait = this.pending;
        float start = this.seedStart;
        float prev = this.prevValue;
        float next = this.nextValue;
        boolean isSmooth = this.smooth;
        boolean reseed = this.dirty;
        float p = this.phase;
        float inc = this.phaseInc;
        int step = blockSize;
        int i = 0;
        while (true) {
            float sample;
            if (sync && wait) {
                sample = start;
            } else {
                // A pitch change or a pending update recomputes the step; at phase 0 both
                // endpoints are redrawn, so a restart begins a fresh segment.
                if ((mods != null && updatePitch(i, mods, modTypes)) || reseed) {
                    float ratio = this.sampleRate / this.rate;
                    if (this.pendingPhase >= 0.0f) {
                        p = this.pendingPhase;
                        wait = false;
                        this.pendingPhase = -1.0f;
                    }
                    inc = 1024.0f / ratio;
                    if (p == 0.0f) {
                        prev = (rng.nextFloat() * 2.0f) - 1.0f;
                        next = (rng.nextFloat() * 2.0f) - 1.0f;
                    }
                    reseed = false;
                }
                // Smooth mode interpolates: at phase 512, halfway through, the sample is the mean
                // of prev and next.
                sample = isSmooth ? (next - prev) * p / 1024.0f + prev : next;
            }
            if (rev) {
                sample = -sample;
            }
            target[i] = sample;
            int nextBlock = i + step;
            if (nextBlock >= count) {
                break;
            }
            // Phase moves by a whole block of samples per written slot.
            p += inc * step;
            if (p >= 1024.0f) {
                float newVal = (rng.nextFloat() * 2.0f) - 1.0f;
                p -= 1024.0f;
                // In sync mode the value reached at the first wrap is frozen into seedStart and
                // wait is set, so later blocks output it until a restart.
                if (sync) {
                    if (!wait) {
                        this.seedStart = next;
                        start = next;
                    }
                    prev = next;
                    next = newVal;
                    wait = true;
                } else {
                    prev = next;
                    next = newVal;
                }
            }
            i = nextBlock;
        }
        // The loop exits before advancing past the last block, so its remaining count - i samples
        // are added here; with count 256 and a step of 16, i ends at 240 and 16 steps are added.
        float remaining = p + ((count - i) * inc);
        if (remaining >= 1024.0f) {
            float newVal = (rng.nextFloat() * 2.0f) - 1.0f;
            remaining -= 1024.0f;
            if (sync) {
                if (!wait) {
                    this.seedStart = next;
                }
                wait = true;
                prev = next;
                next = newVal;
            } else {
                prev = next;
                next = newVal;
            }
        }
        this.prevValue = prev;
        this.nextValue = next;
        this.phase = remaining;
        this.phaseInc = inc;
        this.pending = wait;
        this.dirty = reseed;
    }
}

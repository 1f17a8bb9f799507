/*
 * Renders a voice from one curve table read over 4096 positions, through a phase warp whose middle
 * segment widens with levelSquared, with linear interpolation between neighbouring entries. State
 * is copied to locals and modulation is polled at block starts. phaseStep and the shape are
 * recomputed on change, and everything is written back at the end. With fixedPitch the shape is
 * forced to 0, syncPhase restarts the main phase on each wrap, and each sample is multiplied by
 * the second table read at syncPhase.
 */
package com.jalvilix.audio.oscillator;

import com.jalvilix.audio.control.SignalSource;

class PulseOscillator extends VoiceBase
{
    private static final int phaseMask = SignalSource.blockMask;

    /**
     * curveTable supplies the waveform; curveTableAlt is read only in fixedPitch mode, as a
     * multiplier indexed by syncPhase.
     */
    protected static final float curveTable[] = baseTable, curveTableAlt[] = altTable;

    /**
     * Shape carried across calls; 0 means the phase is used unwarped.
     */
    private float pulseShape;

    public PulseOscillator()
    {
        super(false);
    }

    @Override
    public void render(float voiceBuffer[], float leftSend[], float leftSendBase, float leftSendAmplitude, float rightSend[],
	    float rightSendBase, float rightSendAmplitude, int length)
    {
        final SignalSource[] modulators = sources;
        final SourceSlot[] modulationInput = sourceSlots;

        float shape = pulseShape;

        final boolean fixedPitch = super.fixedPitch;

        final boolean vm = (leftSend != null), bm = (rightSend != null);

        final boolean recalculate = (vm || bm);

        boolean waitingModUpdate = changed;

        boolean needsUpdate = this.needsUpdate;

        float base = phase, phaseStep = this.phaseStep, syncPhase = this.syncPhase, syncStep = tableIncrement;

        final float[] table = curveTable;
        final float[] tableAlt = curveTableAlt;
        final int mask = phaseMask;

        for (int sampleIndex = 0; sampleIndex < length; sampleIndex++)
        {
            final boolean blockStart = (sampleIndex & mask) == 0;
            boolean advance;
            // updateModulation is only called at block starts; a send buffer or a pending change
            // forces this branch on any sample.
            if (blockStart && updateModulation(sampleIndex, modulators, modulationInput) || recalculate || waitingModUpdate)
            {
                phaseStep = computeIncrement(sampleIndex, blockStart, modulators, modulationInput, vm, leftSend, leftSendAmplitude, leftSendBase, bm, rightSend, rightSendAmplitude, rightSendBase);

                // A pending restart places phase at startPhase and skips this sample's advance.
                if (needsUpdate)
                {
                    syncPhase = startPhase;
                    advance = false;
                    base = syncPhase;
                    needsUpdate = false;
                }
                else
                    advance = true;

                // fixedPitch turns off the warp; otherwise shape is 0.9 times levelSquared, which
                // stays at or below 0.9 for levels up to 1, so edge keeps a positive width for the
                // division below.
                if (fixedPitch)
                {
                    syncStep = tableIncrement;
                    waitingModUpdate = recalculate;
                    shape = 0f;
                }
                else
                {
                    shape = levelSquared * 0.9f;
                    waitingModUpdate = recalculate;
                }
            }
            else
                advance = true;

            // Each wrap of syncPhase resets the main phase to 0 and skips its advance for that
            // sample.
            if (fixedPitch && advance)
            {
                syncPhase += syncStep;
                if (syncPhase >= 4096f)
                {
                    base = 0f;
                    advance = false;
                    syncPhase -= 4096f;
                }
            }

            if (advance)
            {
                base += phaseStep;
                while (base >= 4096f)
                    base -= 4096f;
                while (base < 0f)
                    base += 4096f;
            }

            // warp the phase: the middle segment widens as the shape grows
            float warpedPhase;
            // Segments edge, middle and edge sum to 4096 for any shape and are stretched onto
            // 1024, 2048 and 1024 table positions. With shape 0.5, edge is 512 and middle 3072, so
            // base 256 maps to 512 and base 2048 maps to 2048.
            if (shape > 0f)
            {
                float edge = 1024f * (1f - shape);
                float middle = 2048f * (1f + shape);
                if (base < edge)
                {
                    warpedPhase = base / edge * 1024f;
                }
                else if (base < edge + middle)
                {
                    warpedPhase = (base - edge) / middle * 2048f + 1024f;
                }
                else
                {
                    warpedPhase = (base - edge - middle) / edge * 1024f + 3072f;
                }
            }
            else
                warpedPhase = base;

            // Interpolation needs the following entry: nextIndex wraps to 0 at the table end, and
            // index and warpedPhase are folded back only when the warped phase itself reached
            // 4096.
            int index = (int) warpedPhase;
            int nextIndex = index + 1;
            if (nextIndex >= 4096)
            {
                nextIndex &= 0xfff;
                if (index >= 4096)
                {
                    index &= 0xfff;
                    warpedPhase -= 4096f;
                }
            }

            float first = table[index];
            float sample = first + (table[nextIndex] - first) * (warpedPhase - index);

            if (fixedPitch)
            {
                // The second table is read at syncPhase with the same interpolation and wrapping
                // and multiplies the sample, so the multiplier follows the sync cycle rather than
                // the main phase.
                int syncIndex = (int) syncPhase;
                int nextSyncIndex = syncIndex + 1;
                if (nextSyncIndex >= 4096)
                {
                    nextSyncIndex &= 0xfff;
                    if (syncIndex >= 4096)
                        syncIndex &= 0xfff;
                }
                float window = tableAlt[syncIndex];
                sample = ((tableAlt[nextSyncIndex] - window) * (syncPhase - syncIndex) + window) * sample;
            }

            voiceBuffer[sampleIndex] = sample;
        }

        // Written back so the next call resumes phase, increment, sync position and shape, and a
        // pending change is seen again.
        this.phase = base;
        this.phaseStep = phaseStep;
        this.syncPhase = syncPhase;
        this.pulseShape = shape;

        this.changed = waitingModUpdate;

        this.needsUpdate = needsUpdate;
    }
}

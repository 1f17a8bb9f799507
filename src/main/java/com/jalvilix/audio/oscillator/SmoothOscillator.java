/*
 * Renders a voice that crossfades between two families of wave tables, each interpolated across
 * tables by the fraction of tableIndex, with levelSquared as the blend weight. At shape 0 only the
 * primary tables are heard, and at shape 1 only the secondary ones. fixedPitch forces the blend to
 * 0 when the change branch runs and turns on the sync phase that restarts the main phase on each
 * wrap. Modulation polling, increment recomputation and write-back follow the other voices.
 */
package com.jalvilix.audio.oscillator;

import com.jalvilix.audio.control.SignalSource;

class SmoothOscillator extends VoiceBase
{
    private static final int phaseMask = SignalSource.blockMask;

    /**
     * Both families are indexed by the same table number and phase index, so their layouts have to
     * match.
     */
    protected static final float[][] tablesPrimary = waveTablesA, tablesSecondary = waveTablesB;

    public SmoothOscillator()
    {
        super(true);
    }

    @Override
    public void render(float voiceBuffer[], float leftSend[], float leftSendBase, float leftSendAmplitude, float rightSend[],
	    float rightSendBase, float rightSendAmplitude, int length)
    {
        final SignalSource[] modulators = sources;
        final SourceSlot[] modulationInput = sourceSlots;

        // Starts from levelSquared even with fixedPitch; the forced 0 only applies once the change
        // branch runs.
        float shape = levelSquared;

        final boolean fixedPitch = super.fixedPitch;

        final boolean vm = (leftSend != null), bm = (rightSend != null);

        final boolean recalculate = (vm || bm);

        boolean waitingModUpdate = changed;

        boolean needsUpdate = this.needsUpdate;

        float base = phase, phaseStep = this.phaseStep, syncPhase = this.syncPhase, syncStep = tableIncrement;

        final float position = tableIndex;
        // Both families share wtp and alpha: tableIndex 2.25 reads entries 2 and 3 of each with
        // alpha 0.25. The alternates are null when alpha is 0 and are only read behind alpha > 0.
        int wtp = (int) position;
        final int contingency = wtp + 1;

        float alpha;
        float[] waveTablePrimaryAlternate, waveTableSecondaryAlternate;
        float[] waveTablePrimary, waveTableSecondary;

        if (contingency <= 0)
        {
            waveTablePrimary = tablesPrimary[0];
            waveTableSecondary = tablesSecondary[0];
            alpha = 0;
            waveTableSecondaryAlternate = null;
            waveTablePrimaryAlternate = null;
        }
        else if (wtp >= lastTableIndex)
        {
            waveTablePrimary = tablesPrimary[lastTableIndex];
            waveTableSecondary = tablesSecondary[lastTableIndex];
            alpha = 0;
            waveTableSecondaryAlternate = null;
            waveTablePrimaryAlternate = null;
        }
        else
        {
            waveTablePrimary = tablesPrimary[wtp];
            waveTablePrimaryAlternate = tablesPrimary[contingency];

            waveTableSecondary = tablesSecondary[wtp];
            waveTableSecondaryAlternate = tablesSecondary[contingency];
            alpha = position - wtp;
        }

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

                // Otherwise shape follows levelSquared directly, so a level of 0.5 gives shape
                // 0.25.
                if (fixedPitch)
                {
                    syncStep = tableIncrement;
                    shape = 0f;
                }
                else
                {
                    shape = levelSquared;
                }

                float latestIndex = tableIndex;

                waitingModUpdate = recalculate;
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
                    syncPhase -= 4096f;
                    advance = false;
                    base = 0f;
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

            int index = (int) base;

            // On a restart sample base comes from startPhase rather than the wrap loops, so
            // masking keeps the index within 0..4095.
            if (index >= 4096)
                index &= 0xfff;

            float sample = waveTablePrimary[index];

            // Primary sample after the cross-table blend.
            if (alpha > 0f)
                sample += (waveTablePrimaryAlternate[index] - sample) * alpha;

            // blend towards the secondary table by the shape amount
            if (shape > 0f)
            {
                // The secondary sample is built the same way, and sample moves toward it by shape:
                // shape 0.25 yields 0.75 of the primary plus 0.25 of the secondary.
                float keepN = waveTableSecondary[index];
                sample = ((alpha > 0f ? (waveTableSecondaryAlternate[index] - keepN) * alpha + keepN : keepN) - sample) * shape + sample;
            }

            voiceBuffer[sampleIndex] = sample;
        }

        // shape is not stored; the next call rebuilds it from levelSquared.
        this.phase = base;
        this.phaseStep = phaseStep;
        this.syncPhase = syncPhase;

        this.changed = waitingModUpdate;
        this.needsUpdate = needsUpdate;
    }
}

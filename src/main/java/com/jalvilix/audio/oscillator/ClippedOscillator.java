/*
 * Renders one voice by reading a wave table picked from tableIndex, blending it with the next
 * table by the fractional part, and clamping each sample to a symmetric clip level. The render
 * loop copies phase, phaseStep and syncPhase into locals and writes them back at the end, so the
 * next call continues where this one stopped. Modulation is polled through updateModulation at
 * each block start. phaseStep, the clip level and any pending restart are recomputed whenever that
 * reports a change, a send buffer is present, or changed was left pending. With fixedPitch set, a
 * second phase restarts the wave each time it wraps.
 */
package com.jalvilix.audio.oscillator;

import com.jalvilix.audio.control.SignalSource;

class ClippedOscillator extends VoiceBase
{
    /**
     * Samples whose index has none of these bits set start a modulation block, so updateModulation
     * runs once per block rather than once per sample.
     */
    private static final int phaseMask = SignalSource.blockMask;

    protected static final float[][] tables = waveTablesC;

    /**
     * Carried across render calls; starting at 1 means samples are clamped to -1..1 until the
     * first recompute sets a level-dependent threshold.
     */
    private float clipLevel = 1f;

    public ClippedOscillator()
    {
        super(true);
    }

    @Override
    public void render(float voiceBuffer[], float leftSend[], float leftSendBase, float leftSendAmplitude, float rightSend[],
	    float rightSendBase, float rightSendAmplitude, int length)
    {
        final SignalSource[] modulators = sources;
        final SourceSlot[] modulationInput = sourceSlots;

        float clip = this.clipLevel;

        final boolean fixedPitch = super.fixedPitch;

        // Either send buffer forces the recompute branch on every sample, because recalculate is
        // one of its conditions and is also the value waitingModUpdate is reset to.
        final boolean vm = (leftSend != null), bm = (rightSend != null);

        final boolean recalculate = (vm || bm);

        boolean waitingModUpdate = changed;

        boolean needsUpdate = this.needsUpdate;

        float base = phase, phaseStep = this.phaseStep, syncPhase = this.syncPhase, syncStep = tableIncrement;

        final float position = tableIndex;
        // The integer part of tableIndex picks the table and the fraction blends toward the next
        // one; tableIndex 2.25 reads tables[2] and tables[3] with alpha 0.25. The choice is made
        // once per call, so tableIndex changes from updateModulation inside the loop take effect
        // on the next call.
        int wtp = (int) position;
        final int contingency = wtp + 1;

        float alpha;
        float[] waveTable, nextTable;

        // contingency <= 0 means position is at or below -1, so the first table is used alone; for
        // a position between -1 and 0 the cast gives wtp 0, the last branch runs with a negative
        // alpha, and the alpha > 0 test then ignores it.
        if (contingency <= 0)
        {
            waveTable = tables[0];
            alpha = 0;
            nextTable = null;
        }
        else if (wtp >= lastTableIndex)
        {
            waveTable = tables[lastTableIndex];
            alpha = 0;
            nextTable = null;
        }
        else
        {
            waveTable = tables[wtp];
            nextTable = tables[contingency];
            alpha = position - wtp;
        }

        final int mask = phaseMask;
        for (int sampleIndex = 0; sampleIndex < length; sampleIndex++)
        {
            final boolean blockStart = (sampleIndex & mask) == 0;
            boolean advance;
            // && binds tighter than ||, so updateModulation is only called at block starts, while
            // recalculate or a pending change forces this branch on any sample.
            if (blockStart && updateModulation(sampleIndex, modulators, modulationInput) || recalculate || waitingModUpdate)
            {
                phaseStep = computeIncrement(sampleIndex, blockStart, modulators, modulationInput, vm, leftSend, leftSendAmplitude, leftSendBase, bm, rightSend, rightSendAmplitude, rightSendBase);

                // A pending restart places phase at startPhase for this sample and suppresses the
                // normal advance, so this sample is read exactly at the start phase.
                if (needsUpdate)
                {
                    syncPhase = startPhase;
                    advance = false;
                    base = syncPhase;
                    needsUpdate = false;
                }
                else
                    advance = true;

                // Without fixedPitch the threshold falls with squared level: levelSquared 0.5
                // gives 1 - 0.45 = 0.55, so higher levels clip harder; with fixedPitch it stays at
                // 1.
                if (fixedPitch)
                {
                    syncStep = tableIncrement;
                    clip = 1;
                }
                else
                {
                    clip = 1 - 0.9f * levelSquared;
                }

                float latestIndex = tableIndex;

                // Consumes the pending change; with no send buffers the following samples skip
                // this branch until a block start reports a new change.
                waitingModUpdate = recalculate;
            }
            else
                advance = true;

            // syncPhase runs at syncStep over the same 0..4096 range; on each wrap the main phase
            // is reset to 0 and its advance is skipped for that sample, restarting the waveform.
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
                // Loops rather than a single subtraction, so a step larger than one cycle, or a
                // negative step, still lands in [0, 4096).
                while (base >= 4096f)
                    base -= 4096f;
                while (base < 0f)
                    base += 4096f;
            }

            int index = (int) base;

            // The wrap loops only run on samples that advanced; on a restart sample base comes
            // from startPhase, so masking keeps the read within 0..4095.
            if (index >= 4096)
                index &= 0xfff;

            float sample = waveTable[index];

            // Linear crossfade between the two adjacent tables at the same index.
            if (alpha > 0f)
                sample = (nextTable[index] - sample) * alpha + sample;

            if (sample > clip)
                sample = clip;
            else if (sample < -clip)
                sample = -clip;

            voiceBuffer[sampleIndex] = sample;
        }

        // Written back so the next call resumes phase, increment, sync position and clip level,
        // and a change still pending is seen again.
        this.phase = base;
        this.phaseStep = phaseStep;
        this.syncPhase = syncPhase;
        this.clipLevel = clip;

        this.changed = waitingModUpdate;
        this.needsUpdate = needsUpdate;
    }
}

/*
 * Renders a voice from interpolated wave tables while bending the phase into two linear segments
 * whose split point, ramp, moves with levelSquared. Phase below ramp is stretched over table
 * positions 0..2048 and the rest over 2048..4096. A low split point therefore sweeps the first
 * half of the table quickly and the second half slowly. Table choice, modulation polling, sync and
 * write-back follow the other voices. ramp and its two reciprocals are recomputed only in the
 * change branch, and ramp is saved in pulseWidth for the next call.
 */
package com.jalvilix.audio.oscillator;

import com.jalvilix.audio.control.SignalSource;

class RampOscillator extends VoiceBase
{
    private static final int phaseMask = SignalSource.blockMask;

    protected static final float tables[][] = waveTablesB;

    /**
     * Split point carried between calls; the reciprocals are rebuilt from it on entry.
     */
    private float pulseWidth;

    public RampOscillator()
    {
        super(true);
    }

    @Override
    public void render(float voiceBuffer[], float leftSend[], float leftSendBase, float leftSendAmplitude, float rightSend[],
	    float rightSendBase, float rightSendAmplitude, int length)
    {
        final SignalSource[] modulators = sources;
        final SourceSlot[] modulationInput = sourceSlots;

        // Reciprocals are precomputed so the per-sample mapping multiplies instead of dividing.
        float ramp = this.pulseWidth, divRamp = 1f / ramp, divInvRamp = 1f / (4096f - ramp);

        final boolean fixedPitch = super.fixedPitch;

        final boolean vm = (leftSend != null), bm = (rightSend != null);

        final boolean recalculate = (vm || bm);

        boolean waitingModUpdate = changed;

        boolean needsUpdate = this.needsUpdate;

        float base = phase, phaseStep = this.phaseStep, syncPhase = this.syncPhase, syncStep = tableIncrement;

        final float position = tableIndex;
        // Table selection is done once per call: tableIndex 2.25 reads tables[2] and tables[3]
        // with alpha 0.25; at or below -1, or at or past lastTableIndex, one table is used alone.
        int wtp = (int) position;
        final int contingency = wtp + 1;

        float alpha;
        float[] waveTable, nextTable;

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

                // fixedPitch pins the split at 2048, an even mapping. Otherwise ramp falls from
                // 2048 at levelSquared 0 to 0.01 × 4096 ≈ 41 at levelSquared 1, so for levels up
                // to 1 it stays inside 0..4096 and both reciprocals stay finite.
                if (fixedPitch)
                {
                    syncStep = tableIncrement;
                    ramp = 2048f;
                }
                else
                {
                    ramp = (0.5f - 0.49f * levelSquared) * 4096f;
                }
                divRamp = 1f / ramp;
                divInvRamp = 1f / (4096f - ramp);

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

            // map the phase onto the two ramp segments
            int index = (int) (base < ramp ? base * divRamp * 2048f : 2048f + (base - ramp) * divInvRamp * 2048f);

            // With ramp 1024, base 512 maps to index 1024 and base 2560 maps to 2048 + 1536/3072 ×
            // 2048 = 3072; the mask only acts if the mapped value rounds up to 4096.
            if (index >= 4096)
                index &= 0xfff;

            // No interpolation between neighbouring entries here, only the crossfade to the next
            // table, which is skipped when alpha is 0 so a null nextTable is never read.
            float sample = waveTable[index];
            voiceBuffer[sampleIndex] = alpha > 0f ? (nextTable[index] - sample) * alpha + sample : sample;
        }

        this.phase = base;
        this.phaseStep = phaseStep;
        this.syncPhase = syncPhase;

        // Saving ramp keeps the split for the next call even if that call sees no change.
        this.pulseWidth = ramp;

        this.changed = waitingModUpdate;
        this.needsUpdate = needsUpdate;
    }
}

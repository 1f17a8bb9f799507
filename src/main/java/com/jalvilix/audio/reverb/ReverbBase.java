/*
 * Stereo reverb: four parallel comb networks sum the dry input into a wet buffer, and three
 * allpass networks then run in series on it. A ResonantFilter damps the wet buffer and a circular
 * predelay line delays it, after which it is mixed with the dry signal and soft-clipped in place.
 * prepare builds every stage and must run before process or clearBuffers. The four parameter slots
 * set comb decay time, wet/dry mix, predelay (free milliseconds or a tempo division) and damping;
 * each setter caches its position and skips repeats, and the reset methods write -128 so the next
 * call is applied.
 */
package com.jalvilix.audio.reverb;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.filter.ResonantFilter;
import com.jalvilix.audio.engine.AudioStreamer;

import java.lang.reflect.Array;

public abstract class ReverbBase extends Effect
{
    private static final float predelayMin        = 0.0f;     // predelay (ms)
    private static final float predelayMax        =  500.0f;

    /**
     * Output rate from the streamer, used as samples per second for the predelay line.
     */
    protected int bufferSize;
    /**
     * Length of the predelay line: half a second of samples, matching the 500 ms predelayMax.
     */
    protected int halfBufferSize;
    /**
     * Next slot of the predelay line to write; it wraps at halfBufferSize and clearBuffers resets
     * it to 0.
     */
    protected int writePos;
    protected float predelay;
    /**
     * Predelay in samples behind writePos; it stays 0 until setTertiaryValue runs.
     */
    private int predelayOffset;
    protected float[][] buffers;
    private float delayTime;
    protected int predelayIndex;
    /**
     * Length of each tempo division in milliseconds, filled by updateFromTempo.
     */
    private int[] tapOffsets;
    /**
     * Highest tapOffsets index whose length fits within predelayMax.
     */
    private int maxTapIndex;
    private int delayIndex;
    private int dampIndex;  // 0-100%
    private int mixIndex;
    private CombNetwork combOne, combTwo, combThree, combFour;
    private AllpassNetwork allpassOne, allpassTwo, allpassThree;
    /**
     * Wet scratch buffer of channels × frame count, so the offset given to process must not exceed
     * the frame count.
     */
    private float[][] tapBuffers;
    protected ResonantFilter diffuser;
    private float dryLevel, wetLevel;
    /**
     * Passed to the damping filter on every block; it ranges from 0 to −0.9.
     */
    float dampCoef;
    /**
     * Milliseconds of comb decay at time position 100.
     */
    protected int scale;

    public ReverbBase(int refDelay)
    {
        // A value of -128 in each cached index forces the first call of every setter through; the
        // processing stages are built later in prepare.
        delayIndex = -128;
        predelay = 500F;
        writePos = 0;
        mixIndex = -128;
        tapOffsets = new int[6];
        maxTapIndex = 0;
        predelayIndex = -128;
        predelayOffset = 0;
        dampIndex = -128;
        dampCoef = 0.0F;
        scale = refDelay;
        rateName = "Time";
        rateShortName = "Time";
        depthName = "Mix";
        depthShortName = "Mix";
        delayName = "Pre-Delay";
        delayShortName = "PreDly";
        phaseName      = "Damping";
        phaseShortName = "Damp";

        hasRateParam = true;
    }

    @Override
    public void clearBuffers()
    {
        // Every stage is created in prepare, so this must run after it.
        combOne.clear();
        combTwo.clear();
        combThree.clear();
        combFour.clear();
        allpassOne.clear();
        allpassTwo.clear();
        allpassThree.clear();

        diffuser.reset();

        int n = halfBufferSize;
        int channelCount = buffers.length;
        for (int channel = 0 ; channel < channelCount ; channel++)
        {
            float[] buffer = buffers[channel];

            for (int i = 0 ; i < n ; i++)
            {
                buffer[i] = 0.0f;
            }
        }

        // With every slot zeroed, the write position can restart at 0 without leaving old samples
        // in the line.
        writePos = 0;
    }

    @Override
    public void prepare(AudioStreamer streamer, WaveformOscillator channel)
    {
        this.channel = channel;
        
        // Damping filter fixed at type 9, cutoff index 60 and resonance index 0; only the
        // coefficient passed to process changes while running.
        diffuser = new ResonantFilter(10000F, 10000F, 0.5F, 0.5F);
        diffuser.setSampleRate(streamer);
        diffuser.setFilterType(9);
        diffuser.setCutoffIndex(60);
        diffuser.setResonanceIndex(0);

        bufferSize = streamer.getOutputRate();

        int[] dimensions = new int[ 2 ];
        dimensions[0] = streamer.getChannels();
        dimensions[1] = streamer.getFrameCount();

        // Reflection builds a channels × frameCount float array, the same shape as new
        // float[channels][frames].
        tapBuffers = (float[][]) Array.newInstance(Float.TYPE, dimensions);

        combOne = new CombNetwork();
        // setup must come before configure, which needs the rate and frame count to size the
        // lines; each network is configured with a distinct getBufferSource index from 1 to 7.
        combOne.setup(streamer);
        combOne.configure(29.7F, getBufferSource(1));

        combTwo = new CombNetwork();
        combTwo.setup(streamer);
        combTwo.configure(37.1F, getBufferSource(2));

        combThree = new CombNetwork();
        combThree.setup(streamer);
        combThree.configure(41.1F, getBufferSource(3));

        combFour = new CombNetwork();
        combFour.setup(streamer);
        combFour.configure(43.7F, getBufferSource(4));

        allpassOne = new AllpassNetwork();
        allpassOne.setup(streamer);
        allpassOne.configure(14.356001F, getBufferSource(5));

        allpassTwo = new AllpassNetwork();
        allpassTwo.setup(streamer);
        allpassTwo.configure(4.8500004F, getBufferSource(6));

        allpassThree = new AllpassNetwork();
        allpassThree.setup(streamer);
        allpassThree.configure(1.649F, getBufferSource(7));

        // Sets the comb decay to 500 ms along with the fixed allpass decays, so it has to follow
        // the construction of the networks above.
        setDelayTime(500F);

        // Starting levels until setSecondaryValue replaces them.
        wetLevel = 0.25F;
        dryLevel = 1.0F;

        // Half a second of samples, e.g. 24000 at 48000, matching the 500 ms predelay maximum.
        halfBufferSize = (int) (0.5F * (float) bufferSize);

        buffers = getInstanceBuffers(streamer.getChannels(), halfBufferSize, 0);
    }

    /**
     * Delays the wet buffer in place: each sample is swapped for the one stored predelayOffset
     * slots back and then stored at writePos. Example with halfSize 24000, writePos 100 and offset
     * 4800: read = (100 + 24000 − 4800) % 24000 = 19300, which was written 4800 samples earlier.
     * An offset of 0 or halfSize reads writePos itself before it is overwritten, which is a delay
     * of the whole line.
     */
    private void runPredelay(float a[][], int n)
    {
        int writePos = this.writePos;
        int halfSize = halfBufferSize;
        int readPos = predelayOffset;

        float[] buffer0 = a[0];
        float[] buffer1 = a[1];

        float[] line0 = buffers[0];
        float[] line1 = buffers[1];

        for (int i = 0 ; i < n ; i++) {
            // convert offset to read position
            int read = (writePos + halfSize - readPos) % halfSize;

            // drop incoming sample in at one end
            float temp0 = buffer0[i];     // save to modify in-place
            buffer0[i] = line0[read];   // grab delayed sample from other end
            line0[writePos] = temp0;    // store incoming sample

            // drop incoming sample in at one end
            float temp1 = buffer1[i];     // save to modify in-place
            buffer1[i] = line1[read];   // grab delayed sample from other end
            line1[writePos] = temp1;    // store incoming sample

            writePos++;         // increment write position
            if (writePos >= halfSize) {
                writePos = writePos % halfSize;
            }
        }

        this.writePos = writePos;
    }

    @Override
    public void process(float[][] inBuffer, float[][] triggerBuffers, int offset)
    {
        float dry = dryLevel;
        float wet = wetLevel;

        float[][] tapBuffers = this.tapBuffers;
        // The combs read inBuffer but write only tapBuffers, so inBuffer stays dry until the
        // mixing loop; the first comb clears tapBuffers and the others add to it.
        combOne.process(inBuffer, tapBuffers, offset, true);
        combTwo.process(inBuffer, tapBuffers, offset, false);
        combThree.process(inBuffer, tapBuffers, offset, false);
        combFour.process(inBuffer, tapBuffers, offset, false);

        // Only the first allpass has timbre set, which scales the summed comb output by 0.25
        // before the series chain.
        allpassOne.process(tapBuffers, offset, true);
        allpassTwo.process(tapBuffers, offset, false);
        allpassThree.process(tapBuffers, offset, false);

        // Damping filter on the wet signal
        diffuser.process(tapBuffers, offset, true, dampCoef);

        // Predelay applies only to the finished wet signal, after damping.
        runPredelay(tapBuffers, offset);

        float[] inBuf0 = inBuffer[0];
        float[] inBuf1 = inBuffer[1];

        float[] tapsBuf0 = tapBuffers[0];
        float[] tapsBuf1 = tapBuffers[1];

        boolean bypassed = this.bypassed;
        for (int i = 0 ; i < offset ; i++)
        {
            float mix0 = inBuf0[i] * dry + tapsBuf0[i] * wet;
            float mix1 = inBuf1[i] * dry + tapsBuf1[i] * wet;

            // Cubic soft clip 1.1x − 0.2x³ inside ±1.25. At 1.25 the curve gives 1.375 − 0.390625
            // = 0.984375, the same constant used beyond that point, so the two join without a
            // jump; 0.5 gives 0.525.
            if (mix0 <= -1.25F) {
                mix0 = -0.984375F;
            } else if (mix0 >= 1.25F) {
                mix0 = 0.984375F;
            } else {
                mix0 = 1.1F * mix0 - mix0 * (0.2F * mix0 * mix0);
            }

            if (mix1 <= -1.25F) {
                mix1 = -0.984375F;
            } else if (mix1 >= 1.25F) {
                mix1 = 0.984375F;
            } else {
                mix1 = 1.1F * mix1 - mix1 * (0.2F * mix1 * mix1);
            }

            // When bypassed, both channels receive the average of the clipped left and right mix.
            if (bypassed) {
                float mono = 0.5F * (mix0 + mix1);
                inBuf0[i] = mono;
                inBuf1[i] = mono;
            } else {
                inBuf0[i] = mix0;
                inBuf1[i] = mix1;
            }
        }
    }

    /**
     * Sets every comb's time to −60 dB to the given milliseconds. The allpass decays are
     * constants, so only the first call changes them, because setDecay skips unchanged values.
     */
    public void setDelayTime(float time)
    {
        delayTime = time;
        combOne.setDecay(time);
        combTwo.setDecay(time);
        combThree.setDecay(time);
        combFour.setDecay(time);

        allpassOne.setDecay(226.96F);
        allpassTwo.setDecay(77.44F);
        allpassThree.setDecay(26.320002F);
    }

    @Override
    public String formatValue(int param)
    {
        // Truncates to whole milliseconds: position 33 with scale 2000 shows 660ms.
        return String.valueOf((int) indexToMs(param)) + "ms";
    }

    @Override
    public int getValue()
    {
        return delayIndex;
    }

    float indexToMs(int index)
    {
        // Linear in position: with scale 2000, position 50 gives 1000 ms.
        return (float) index * scale / 100.0F;
    }

    @Override
    public void setValue(int param)
    {
        if (param != delayIndex)
        {
            delayIndex = param;
            setDelayTime(indexToMs(param));
        }
    }

    @Override
    public void resetValue()
    {
        // Forces the next setValue to re-apply the decay time.
        delayIndex = -128;
    }

    @Override
    public int getSecondaryValue()
    {
        return mixIndex;
    }

    @Override
    public void setSecondaryValue(int param)
    {
        if (param != mixIndex)
        {
            mixIndex = param;
            // Above 50 the wet level stays 1 and dry falls linearly to 0 at 100 (75 gives 0.5).
            // Below 50 dry stays 1 and wet rises from 0 (25 gives 0.5). Exactly 50 leaves both at
            // 1.
            if (param > 50)
            {
                wetLevel = 1.0F;
                dryLevel = (50F - (float) (param - 50)) / 50F;
            } else
            if (param < 50)
            {
                dryLevel = 1.0F;
                wetLevel = (float) param / 50F;
            } else
            {
                wetLevel = 1.0F;
                dryLevel = 1.0F;
            }
        }
    }

    @Override
    public void resetSecondaryValue()
    {
        // Forces the next setSecondaryValue to recompute both levels.
        mixIndex = -128;
    }

    @Override
    public void updateFromTempo()
    {
        // Milliseconds per four-beat bar: 120 BPM gives 2000 ms, so a division value of 0.125
        // becomes 250 ms.
        float measureTime = 60000F / tempo * 4F;

        float[] periods = divisionValues;
        int[] offsets = tapOffsets;
        int length = offsets.length;
        maxTapIndex = 0;
        for (int index = 0; index < length; index++) {
            // The value is in milliseconds, the unit that predelayMax and setTertiaryValue use.
            int predelayOffset = (int) (periods[index] * measureTime);
            offsets[index] = predelayOffset;
            // Stops at the first division longer than the predelay line, so maxTapIndex points
            // at the last division that fits, or at 0. Entries after the break keep stale values, but
            // tapIndexFromPos never returns them.
            if (predelayOffset > predelayMax) {
                break;
            }
            maxTapIndex = index;
        }
        // Re-applies the current predelay position so it uses the new division lengths; a plain
        // setTertiaryValue would skip the unchanged index.
        resetAndSetTertiaryValue(predelayIndex);
    }

    @Override
    public String formatTertiaryValue(int param)
    {
        // Synced mode shows the division name for the clamped tap index; free mode shows whole
        // milliseconds.
        return syncedToTempo ? divisionNames[tapIndexFromPos(param)] : String.valueOf( (int) predelayMs(param) ) + "ms";
    }

    @Override
    public int getTertiaryValue()
    {
        return predelayIndex;
    }

    // Map knob position to division scale
    int tapIndexFromPos(int paramPos) {
        // Six equal bands of about 16.7 across 0–100: position 50 gives 3, and 100 gives 6 before
        // it is clamped to maxTapIndex, so positions beyond the last fitting division all select
        // that division.
        int tapCount = tapOffsets.length;
        int tapIndex = (int) ((float) paramPos / (100F / (float) tapCount));
        int maxTapIndex = this.maxTapIndex;
        if (tapIndex > maxTapIndex) {
            tapIndex = maxTapIndex;
        }
        return tapIndex;
    }

    // Map knob position to pre-delay time
    float predelayMs(int paramPos) {
        // Linear over 0–500 ms with a floor of 1 ms: position 0 gives 1 ms and 30 gives 150 ms.
        float delayMs = (predelayMax - predelayMin) * (float) paramPos / 100F;
        return delayMs < 1F ? 1F : delayMs;
    }

    @Override
    public void setTertiaryValue(int param)
    {
        if (param != predelayIndex)
        {
            predelayIndex = param;

            float predelayValue;
            if (syncedToTempo) {
                predelayValue = (float) tapOffsets[tapIndexFromPos(param)];
                // Synced values are clamped to 1–500 ms, the same as free ones.
                if (predelayValue < 1F) {
                    predelayValue = 1F;
                } else if (predelayValue > predelayMax) {
                    predelayValue = predelayMax;
                }
            } else {
                predelayValue = predelayMs(param);
            }

            this.predelay = predelayValue;
            // Converts milliseconds to samples: ms / 500 × half the rate, which equals ms × rate /
            // 1000; 100 ms at 48000 gives 4800.
            this.predelayOffset = (int) (predelayValue / predelayMax * 0.5F * bufferSize);
        }
    }

    @Override
    public void resetTertiaryValue()
    {
        // Forces the next setTertiaryValue to recompute the predelay.
        predelayIndex = -128;
    }

    @Override
    public void refreshValue() {
        resetAndSetTertiaryValue(predelayIndex);
    }

    @Override
    public int getQuaternaryValue()
    {
        return dampIndex;
    }

    @Override
    public void setQuaternaryValue(int param)
    {
        if (param != dampIndex)
        {
            dampIndex = param;
            // Maps 0–100 to 0 through −0.9: position 50 gives −0.45.
            dampCoef = -(0.9F * ((float) param / 100F));
        }
    }

    @Override
    public void resetQuaternaryValue()
    {
        // Forces the next setQuaternaryValue to recompute dampCoef.
        dampIndex = -128;
    }

}

/*
 * Implements an eight-band vocoder. The block's own audio is split by one filter bank into eight
 * bands, and envelope followers track the left and right level of each band. An excitation signal
 * is split by a second bank at the same cutoffs, and each of its bands is added to a mixer at a
 * gain equal to that band's level times one of four user scales. When no excitation buffer is
 * passed, one is built from two falling ramps and then filtered. The mix replaces the input and is
 * then boosted and soft-clipped. prepare must run before clearBuffers or process, because both use
 * the filters, buffers and followers it creates.
 */
package com.jalvilix.audio.e.vocoder;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.dsp.BufferMixer;
import com.jalvilix.audio.dsp.EnvelopeFollower;
import com.jalvilix.audio.dsp.Saturator;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.filter.ResonantFilter;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.MathUtil;
import com.jalvilix.audio.math.CurveMath;

/**
 * Base vocoder with 8 frequency bands
 */
public abstract class BaseVocoder extends Effect {

    /**
     * Cutoff for each band, fixed at construction. Both the input-side filter and the
     * excitation-side filter of a band use the same value.
     */
    private final float bandFrequency1;
    private final float bandFrequency2;
    private final float bandFrequency3;
    private final float bandFrequency4;
    private final float bandFrequency5;
    private final float bandFrequency6;
    private final float bandFrequency7;
    private final float bandFrequency8;

    /**
     * Filters applied to copies of the incoming audio (origDataBuffer). Their output only feeds
     * the envelope followers and is never heard directly.
     */
    private ResonantFilter carrierFilter1;
    private ResonantFilter carrierFilter2;
    private ResonantFilter carrierFilter3;
    private ResonantFilter carrierFilter4;
    private ResonantFilter carrierFilter5;
    private ResonantFilter carrierFilter6;
    private ResonantFilter carrierFilter7;
    private ResonantFilter carrierFilter8;

    /**
     * Filters applied to copies of the excitation signal. Their band outputs are what reach the
     * mixer and therefore the output.
     */
    private ResonantFilter modFilter1;
    private ResonantFilter modFilter2;
    private ResonantFilter modFilter3;
    private ResonantFilter modFilter4;
    private ResonantFilter modFilter5;
    private ResonantFilter modFilter6;
    private ResonantFilter modFilter7;
    private ResonantFilter modFilter8;

    /**
     * Per-band scratch buffers sized channels by frameCount in prepare, filtered in place so the
     * incoming audio stays untouched for the next band.
     */
    private float[][] carrierBuffer1;
    private float[][] carrierBuffer2;
    private float[][] carrierBuffer3;
    private float[][] carrierBuffer4;
    private float[][] carrierBuffer5;
    private float[][] carrierBuffer6;
    private float[][] carrierBuffer7;
    private float[][] carrierBuffer8;

    /**
     * Per-band copies of the excitation signal, filtered in place for the same reason.
     */
    private float[][] modBuffer1;
    private float[][] modBuffer2;
    private float[][] modBuffer3;
    private float[][] modBuffer4;
    private float[][] modBuffer5;
    private float[][] modBuffer6;
    private float[][] modBuffer7;
    private float[][] modBuffer8;

    /**
     * Each follower reads one filtered input band and exposes levelLeft and levelRight after
     * process.
     */
    private EnvelopeFollower envelopeFollower1;
    private EnvelopeFollower envelopeFollower2;
    private EnvelopeFollower envelopeFollower3;
    private EnvelopeFollower envelopeFollower4;
    private EnvelopeFollower envelopeFollower5;
    private EnvelopeFollower envelopeFollower6;
    private EnvelopeFollower envelopeFollower7;
    private EnvelopeFollower envelopeFollower8;

    /**
     * Each scale multiplies two adjacent bands (1 for bands 1-2, up to 4 for bands 7-8). At 0
     * those bands are mixed at zero gain until the matching setter changes them.
     */
    private float controlScale1 = 0.0f;
    private float controlScale2 = 0.0f;
    private float controlScale3 = 0.0f;
    private float controlScale4 = 0.0f;

    /**
     * Despite the names, each Start field holds a band's left-channel gain and each End field its
     * right-channel gain, kept from the previous block so the next mixRamp call receives the old
     * gain alongside the new one.
     */
    private float band1GainStart;
    private float band1GainEnd;
    private float band2GainStart;
    private float band2GainEnd;
    private float band3GainStart;
    private float band3GainEnd;
    private float band4GainStart;
    private float band4GainEnd;
    private float band5GainStart;
    private float band5GainEnd;
    private float band6GainStart;
    private float band6GainEnd;
    private float band7GainStart;
    private float band7GainEnd;
    private float band8GainStart;
    private float band8GainEnd;

    /**
     * Accumulates the eight gained excitation bands within one block before they are copied over
     * the input.
     */
    private BufferMixer bandMixer;

    /**
     * Raw control values as set from outside. The scales above are derived from them only in the
     * setters.
     */
    private int gainControl1 = -128;
    private int gainControl2 = -128;
    private int gainControl3 = -128;
    private int gainControl4 = -128;

    /**
     * Applied only to the internally generated excitation, never to an excitationBuffer supplied
     * by the caller.
     */
    private ResonantFilter excitationFilter;

    /**
     * Holds the generated excitation when process receives a null envelopeBuffer.
     */
    private float[][] phaseBuffer;

    /**
     * Period in samples and current position of each generated ramp. The positions carry across
     * blocks so the waves stay continuous.
     */
    private int phaseLength1;
    private int phaseIndex1;
    private int phaseLength2;
    private int phaseIndex2;

    /**
     * Takes the eight band cutoffs in order. All filters and buffers are created later in prepare,
     * not here.
     */
    public BaseVocoder(float bandFrequency1, float bandFrequency2,
                       float bandFrequency3, float bandFrequency4,
                       float bandFrequency5, float bandFrequency6,
                       float bandFrequency7, float bandFrequency8) {
        this.bandFrequency1 = bandFrequency1;
        this.bandFrequency2 = bandFrequency2;
        this.bandFrequency3 = bandFrequency3;
        this.bandFrequency4 = bandFrequency4;
        this.bandFrequency5 = bandFrequency5;
        this.bandFrequency6 = bandFrequency6;
        this.bandFrequency7 = bandFrequency7;
        this.bandFrequency8 = bandFrequency8;

        // Subclass constructors overwrite this name right after calling this constructor.
        this.displayName = "Vocoder (8-Band)";

        // set parameter names
        this.rateName = "Gain 1+2";
        this.rateShortName = "G 1+2";
        this.depthName = "Gain 3+4";
        this.depthShortName = "G 3+4";
        this.delayName = "Gain 5+6";
        this.delayShortName = "G 5+6";
        this.phaseName = "Gain 7+8";
        this.phaseShortName = "G 7+8";

        this.locked = true;
    }

    /**
     * Clears the state of the sixteen band filters and eight followers. The ramp positions, the
     * stored band gains and excitationFilter are left as they are.
     */
    @Override
    public void clearBuffers() {
        carrierFilter1.reset();
        carrierFilter2.reset();
        carrierFilter3.reset();
        carrierFilter4.reset();
        carrierFilter5.reset();
        carrierFilter6.reset();
        carrierFilter7.reset();
        carrierFilter8.reset();

        modFilter1.reset();
        modFilter2.reset();
        modFilter3.reset();
        modFilter4.reset();
        modFilter5.reset();
        modFilter6.reset();
        modFilter7.reset();
        modFilter8.reset();

        envelopeFollower1.reset();
        envelopeFollower2.reset();
        envelopeFollower3.reset();
        envelopeFollower4.reset();
        envelopeFollower5.reset();
        envelopeFollower6.reset();
        envelopeFollower7.reset();
        envelopeFollower8.reset();
    }

    /**
     * Uses filter type 9, which every excitation-side filter and the six inner input-side filters
     * get.
     */
    private static ResonantFilter createBandFilter(float frequency, AudioStreamer streamObj) {
        return createBandFilter(frequency, 9, streamObj);
    }

    /**
     * Builds one filter from the fixed construction values, then sets its sample rate, type and
     * cutoff, and sets its resonance index to 0.
     */
    private static ResonantFilter createBandFilter(float frequency, int type, AudioStreamer streamObj) {
        ResonantFilter filter = new ResonantFilter(50.0f, 14000.0f, 10.0f, 10.0f);
        filter.setSampleRate(streamObj);
        filter.setFilterType(type);
        filter.setCutoff(frequency);
        filter.setResonanceIndex(0);
        return filter;
    }

    /**
     * Allocates all per-band state for the stream's channel count and frame count, so it must be
     * called again if either changes.
     */
    @Override
    public void prepare(AudioStreamer streamObj, WaveformOscillator envelope) {
        channel = envelope;

        // The lowest and highest input-side bands use types 1 and 2 instead of the shared type 9.
        // Their excitation-side partners stay on type 9.
        carrierFilter1 = createBandFilter(bandFrequency1, 1, streamObj);
        carrierFilter2 = createBandFilter(bandFrequency2, streamObj);
        carrierFilter3 = createBandFilter(bandFrequency3, streamObj);
        carrierFilter4 = createBandFilter(bandFrequency4, streamObj);
        carrierFilter5 = createBandFilter(bandFrequency5, streamObj);
        carrierFilter6 = createBandFilter(bandFrequency6, streamObj);
        carrierFilter7 = createBandFilter(bandFrequency7, streamObj);
        carrierFilter8 = createBandFilter(bandFrequency8, 2, streamObj);

        modFilter1 = createBandFilter(bandFrequency1, streamObj);
        modFilter2 = createBandFilter(bandFrequency2, streamObj);
        modFilter3 = createBandFilter(bandFrequency3, streamObj);
        modFilter4 = createBandFilter(bandFrequency4, streamObj);
        modFilter5 = createBandFilter(bandFrequency5, streamObj);
        modFilter6 = createBandFilter(bandFrequency6, streamObj);
        modFilter7 = createBandFilter(bandFrequency7, streamObj);
        modFilter8 = createBandFilter(bandFrequency8, streamObj);

        // process reads channels 0 and 1 and writes up to count frames, so it needs at least two
        // channels and count no larger than frameCount.
        int channels = streamObj.getChannels();
        int frameCount = streamObj.getFrameCount();

        carrierBuffer1 = new float[channels][frameCount];
        carrierBuffer2 = new float[channels][frameCount];
        carrierBuffer3 = new float[channels][frameCount];
        carrierBuffer4 = new float[channels][frameCount];
        carrierBuffer5 = new float[channels][frameCount];
        carrierBuffer6 = new float[channels][frameCount];
        carrierBuffer7 = new float[channels][frameCount];
        carrierBuffer8 = new float[channels][frameCount];

        modBuffer1 = new float[channels][frameCount];
        modBuffer2 = new float[channels][frameCount];
        modBuffer3 = new float[channels][frameCount];
        modBuffer4 = new float[channels][frameCount];
        modBuffer5 = new float[channels][frameCount];
        modBuffer6 = new float[channels][frameCount];
        modBuffer7 = new float[channels][frameCount];
        modBuffer8 = new float[channels][frameCount];

        envelopeFollower1 = new EnvelopeFollower(streamObj, 0.025f);
        envelopeFollower2 = new EnvelopeFollower(streamObj, 0.025f);
        envelopeFollower3 = new EnvelopeFollower(streamObj, 0.025f);
        envelopeFollower4 = new EnvelopeFollower(streamObj, 0.025f);
        envelopeFollower5 = new EnvelopeFollower(streamObj, 0.025f);
        envelopeFollower6 = new EnvelopeFollower(streamObj, 0.025f);
        envelopeFollower7 = new EnvelopeFollower(streamObj, 0.025f);
        envelopeFollower8 = new EnvelopeFollower(streamObj, 0.025f);

        bandMixer = new BufferMixer(streamObj);

        // Ramp period is the output rate divided by a note frequency. For example, 44100 / 100
        // gives 441 samples. Integer truncation drops any fractional sample.
        phaseLength1 = (int) (streamObj.getOutputRate() / MathUtil.octaveNoteFrequency(3, 0));
        phaseIndex1 = 0;
        phaseLength2 = (int) (streamObj.getOutputRate() / MathUtil.octaveNoteFrequency(4, 0));
        phaseIndex2 = 0;

        phaseBuffer = new float[channels][frameCount];

        excitationFilter = new ResonantFilter();
        excitationFilter.setSampleRate(streamObj);
        excitationFilter.setFilterType(2);
        excitationFilter.setCutoff(423.0f);
        excitationFilter.setResonanceIndex(0);
    }

    @Override
    public void process(float[][] origDataBuffer, float[][] envelopeBuffer, int count) {
        // A caller-supplied envelopeBuffer is used as given. Only the null case takes this
        // synthetic path.
        if (envelopeBuffer == null) {
            // no external signal: build one from two ramp waves an octave apart
            int phaseLength1 = this.phaseLength1;
            // Step that takes the ramp from +1 to -1 across one period. For a length of 441, the
            // step is 2/440. A length of 1 or less gives no usable step.
            float phaseStep1 = 2.0f / (phaseLength1 - 1);
            int phaseIndex1 = this.phaseIndex1;

            int phaseLength2 = this.phaseLength2;
            float phaseStep2 = 2.0f / (phaseLength2 - 1);
            int phaseIndex2 = this.phaseIndex2;

            // From here on every band reads the generated signal through envelopeBuffer, exactly
            // as it would read a supplied buffer.
            envelopeBuffer = phaseBuffer;
            float[] envelopeChannel1 = envelopeBuffer[0];
            float[] envelopeChannel2 = envelopeBuffer[1];

            for (int i = 0; i < count; i++) {
                // Falling ramp. With a length of 441, index 0 gives 1.0, index 220 gives 0.0 and
                // index 440 gives -1.0, after which the position wraps to 0.
                float p1 = 1.0f - phaseIndex1 * phaseStep1;
                float p2 = 1.0f - phaseIndex2 * phaseStep2;
                float p = Saturator.mixStereo(p1, p2);

                // Both channels of the generated excitation carry the same mono sample.
                envelopeChannel1[i] = envelopeChannel2[i] = p;

                phaseIndex1++;
                // Subtracting rather than resetting keeps the wrap correct because the index only
                // ever grows by one per sample.
                if (phaseIndex1 >= phaseLength1) {
                    phaseIndex1 -= phaseLength1;
                }
                phaseIndex2++;
                if (phaseIndex2 >= phaseLength2) {
                    phaseIndex2 -= phaseLength2;
                }
            }

            // Positions are stored back so the next block continues each wave where this one
            // stopped.
            this.phaseIndex1 = phaseIndex1;
            this.phaseIndex2 = phaseIndex2;

            // The generated ramps are filtered in place before any band copies them.
            excitationFilter.process(envelopeBuffer, count, false, 0.0f);
        }

        // Reset once per block, before the eight bands are mixed in and the result is copied to
        // the output.
        bandMixer.reset();

        // The incoming audio is read from channels 0 and 1 only. Any further channels are never
        // read.
        float[] origDataChannel1 = origDataBuffer[0];
        float[] origDataChannel2 = origDataBuffer[1];

        // band 1
        System.arraycopy(origDataChannel1, 0, carrierBuffer1[0], 0, count);
        System.arraycopy(origDataChannel2, 0, carrierBuffer1[1], 0, count);

        // The copy is filtered, not origDataBuffer itself, because each later band starts again
        // from the unfiltered input.
        carrierFilter1.process(carrierBuffer1, count, false, 0.0f);

        // Must run after the filter so the levels describe this band only. The levels feed this
        // band's gains just below.
        envelopeFollower1.process(carrierBuffer1, count);

        // The excitation is copied for each band because its filter works in place and the other
        // bands need the unfiltered excitation too.
        System.arraycopy(envelopeBuffer[0], 0, modBuffer1[0], 0, count);
        System.arraycopy(envelopeBuffer[1], 0, modBuffer1[1], 0, count);

        modFilter1.process(modBuffer1, count, false, 0.0f);

        // Java evaluates arguments left to right, so each pair passes the previous block's gain
        // first and then the new gain, which the assignment also stores for the next block. The
        // first pair uses the left level, the second pair the right.
        bandMixer.mixRamp(modBuffer1, count,
                band1GainStart, band1GainStart = controlScale1 * envelopeFollower1.levelLeft,
                band1GainEnd, band1GainEnd = controlScale1 * envelopeFollower1.levelRight);

        // band 2
        System.arraycopy(origDataChannel1, 0, carrierBuffer2[0], 0, count);
        System.arraycopy(origDataChannel2, 0, carrierBuffer2[1], 0, count);

        carrierFilter2.process(carrierBuffer2, count, false, 0.0f);

        envelopeFollower2.process(carrierBuffer2, count);

        System.arraycopy(envelopeBuffer[0], 0, modBuffer2[0], 0, count);
        System.arraycopy(envelopeBuffer[1], 0, modBuffer2[1], 0, count);

        modFilter2.process(modBuffer2, count, false, 0.0f);

        bandMixer.mixRamp(modBuffer2, count,
                band2GainStart, band2GainStart = controlScale1 * envelopeFollower2.levelLeft,
                band2GainEnd, band2GainEnd = controlScale1 * envelopeFollower2.levelRight);

        // band 3
        System.arraycopy(origDataChannel1, 0, carrierBuffer3[0], 0, count);
        System.arraycopy(origDataChannel2, 0, carrierBuffer3[1], 0, count);

        carrierFilter3.process(carrierBuffer3, count, false, 0.0f);

        envelopeFollower3.process(carrierBuffer3, count);

        System.arraycopy(envelopeBuffer[0], 0, modBuffer3[0], 0, count);
        System.arraycopy(envelopeBuffer[1], 0, modBuffer3[1], 0, count);

        modFilter3.process(modBuffer3, count, false, 0.0f);

        // Bands 3 and 4 switch to controlScale2. Bands 5-6 use controlScale3 and bands 7-8 use
        // controlScale4.
        bandMixer.mixRamp(modBuffer3, count,
                band3GainStart, band3GainStart = controlScale2 * envelopeFollower3.levelLeft,
                band3GainEnd, band3GainEnd = controlScale2 * envelopeFollower3.levelRight);

        // band 4
        System.arraycopy(origDataChannel1, 0, carrierBuffer4[0], 0, count);
        System.arraycopy(origDataChannel2, 0, carrierBuffer4[1], 0, count);

        carrierFilter4.process(carrierBuffer4, count, false, 0.0f);

        envelopeFollower4.process(carrierBuffer4, count);

        System.arraycopy(envelopeBuffer[0], 0, modBuffer4[0], 0, count);
        System.arraycopy(envelopeBuffer[1], 0, modBuffer4[1], 0, count);

        modFilter4.process(modBuffer4, count, false, 0.0f);

        bandMixer.mixRamp(modBuffer4, count,
                band4GainStart, band4GainStart = controlScale2 * envelopeFollower4.levelLeft,
                band4GainEnd, band4GainEnd = controlScale2 * envelopeFollower4.levelRight);

        // band 5
        System.arraycopy(origDataChannel1, 0, carrierBuffer5[0], 0, count);
        System.arraycopy(origDataChannel2, 0, carrierBuffer5[1], 0, count);

        carrierFilter5.process(carrierBuffer5, count, false, 0.0f);

        envelopeFollower5.process(carrierBuffer5, count);

        System.arraycopy(envelopeBuffer[0], 0, modBuffer5[0], 0, count);
        System.arraycopy(envelopeBuffer[1], 0, modBuffer5[1], 0, count);

        modFilter5.process(modBuffer5, count, false, 0.0f);

        bandMixer.mixRamp(modBuffer5, count,
                band5GainStart, band5GainStart = controlScale3 * envelopeFollower5.levelLeft,
                band5GainEnd, band5GainEnd = controlScale3 * envelopeFollower5.levelRight);

        // band 6
        System.arraycopy(origDataChannel1, 0, carrierBuffer6[0], 0, count);
        System.arraycopy(origDataChannel2, 0, carrierBuffer6[1], 0, count);

        carrierFilter6.process(carrierBuffer6, count, false, 0.0f);

        envelopeFollower6.process(carrierBuffer6, count);

        System.arraycopy(envelopeBuffer[0], 0, modBuffer6[0], 0, count);
        System.arraycopy(envelopeBuffer[1], 0, modBuffer6[1], 0, count);

        modFilter6.process(modBuffer6, count, false, 0.0f);

        bandMixer.mixRamp(modBuffer6, count,
                band6GainStart, band6GainStart = controlScale3 * envelopeFollower6.levelLeft,
                band6GainEnd, band6GainEnd = controlScale3 * envelopeFollower6.levelRight);

        // band 7
        System.arraycopy(origDataChannel1, 0, carrierBuffer7[0], 0, count);
        System.arraycopy(origDataChannel2, 0, carrierBuffer7[1], 0, count);

        carrierFilter7.process(carrierBuffer7, count, false, 0.0f);

        envelopeFollower7.process(carrierBuffer7, count);

        System.arraycopy(envelopeBuffer[0], 0, modBuffer7[0], 0, count);
        System.arraycopy(envelopeBuffer[1], 0, modBuffer7[1], 0, count);

        modFilter7.process(modBuffer7, count, false, 0.0f);

        bandMixer.mixRamp(modBuffer7, count,
                band7GainStart, band7GainStart = controlScale4 * envelopeFollower7.levelLeft,
                band7GainEnd, band7GainEnd = controlScale4 * envelopeFollower7.levelRight);

        // band 8
        System.arraycopy(origDataChannel1, 0, carrierBuffer8[0], 0, count);
        System.arraycopy(origDataChannel2, 0, carrierBuffer8[1], 0, count);

        carrierFilter8.process(carrierBuffer8, count, false, 0.0f);

        envelopeFollower8.process(carrierBuffer8, count);

        System.arraycopy(envelopeBuffer[0], 0, modBuffer8[0], 0, count);
        System.arraycopy(envelopeBuffer[1], 0, modBuffer8[1], 0, count);

        modFilter8.process(modBuffer8, count, false, 0.0f);

        bandMixer.mixRamp(modBuffer8, count,
                band8GainStart, band8GainStart = controlScale4 * envelopeFollower8.levelLeft,
                band8GainEnd, band8GainEnd = controlScale4 * envelopeFollower8.levelRight);

        // The mixed bands overwrite the input in place. Only this mix reaches the clipping stage
        // below.
        bandMixer.copyTo(origDataBuffer, count);

        // boost the output and soft-clip it
        for (int i = 0; i < count; i++) {
            // Each sample is multiplied by 16 before clipping. For example, an input of 0.05
            // becomes 0.8.
            float in1 = origDataChannel1[i] * 16.0f;
            float in2 = 16.0f * origDataChannel2[i];

            float out2;
            // Scaled values at or beyond ±1.25 are pinned to ±0.984375.
            if (in2 <= -1.25f) {
                out2 = -0.984375f;
            } else if (in2 >= 1.25f) {
                out2 = 0.984375f;
            } else {
                // Cubic curve for the remaining range. For example, 0.8 gives 0.88 - 0.1024 =
                // 0.7776, and 1.0 gives 0.9.
                out2 = 1.1f * in2 - in2 * (0.2f * in2 * in2);
            }

            float out1;
            if (in1 <= -1.25f) {
                out1 = -0.984375f;
            } else if (in1 >= 1.25f) {
                out1 = 0.984375f;
            } else {
                out1 = 1.1f * in1 - in1 * (0.2f * in1 * in1);
            }

            // Both channels are written only after both are computed, so neither result depends on
            // the other.
            origDataChannel1[i] = out1;
            origDataChannel2[i] = out2;
        }
    }

    // gain
    @Override
    public int getValue() {
        // Returns the raw control value, not the derived scale for bands 1 and 2.
        return gainControl1;
    }

    @Override
    public void setValue(int value) {
        // The scale is recomputed only when the value changes. Because the field starts at -128, a
        // first call with -128 leaves controlScale1 at 0.
        if (value != gainControl1) {
            gainControl1 = value;
            // The table value is divided by 100. For example, a table value of 50 gives a scale of
            // 0.5 for bands 1 and 2.
            controlScale1 = CurveMath.lookupLinearTable(value) / 100.0f;
        }
    }

    @Override
    public void resetValue() {
        // Only the raw value is restored. controlScale1 keeps its last computed scale.
        gainControl1 = -128;
    }

    // gain
    @Override
    public int getSecondaryValue() {
        return gainControl2;
    }

    @Override
    public void setSecondaryValue(int secondaryValue) {
        if (secondaryValue != gainControl2) {
            gainControl2 = secondaryValue;
            // The same table lookup as setValue, here setting the scale for bands 3 and 4.
            controlScale2 = CurveMath.lookupLinearTable(secondaryValue) / 100.0f;
        }
    }

    @Override
    public void resetSecondaryValue() {
        // Only the raw value is restored. controlScale2 keeps its last computed scale.
        gainControl2 = -128;
    }

    // gain
    @Override
    public int getTertiaryValue() {
        return gainControl3;
    }

    @Override
    public void setTertiaryValue(int tertiaryValue) {
        if (tertiaryValue != gainControl3) {
            gainControl3 = tertiaryValue;
            // The same table lookup, here setting the scale for bands 5 and 6.
            controlScale3 = CurveMath.lookupLinearTable(tertiaryValue) / 100.0f;
        }
    }

    @Override
    public void resetTertiaryValue() {
        // Only the raw value is restored. controlScale3 keeps its last computed scale.
        gainControl3 = -128;
    }

    // gain
    @Override
    public int getQuaternaryValue() {
        return gainControl4;
    }

    @Override
    public void setQuaternaryValue(int quaternaryValue) {
        if (quaternaryValue != gainControl4) {
            gainControl4 = quaternaryValue;
            // The same table lookup, here setting the scale for bands 7 and 8.
            controlScale4 = CurveMath.lookupLinearTable(quaternaryValue) / 100.0f;
        }
    }

    @Override
    public void resetQuaternaryValue() {
        // Only the raw value is restored. controlScale4 keeps its last computed scale.
        gainControl4 = -128;
    }
}

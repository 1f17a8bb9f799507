package com.jalvilix.audio.oscillator;

import com.jalvilix.audio.engine.MathUtil;
import com.jalvilix.audio.engine.SampleBuffer;
import com.jalvilix.audio.session.AudioSession;

/**
 * Parameter set for a sample voice: envelope, volume, balance, key range
 * and sample start/end positions.
 *
 * @see SampleVoice
 */
public class VoiceParameters {


    /** Sample these parameters refer to. */
    public SampleBuffer sampleRef;

    // -- Envelope -------------------------------------------------------

    /** Decay setting. */
    public byte decay = 60;

    /** Attack setting. */
    public byte attack = 0;

    /** Rate derived from decay and attack. */
    public float rateScale = MathUtil.MIDDLE_C;

    // -- Volume / panning -----------------------------------------------

    /** Volume setting. */
    public byte volume = 0;

    /** Base voice gain from the volume setting. */
    float baseGain = 1.0f;

    /** Left channel gain from volume and balance. */
    public float leftGain = 1.0f;

    /** Right channel gain from volume and balance. */
    public float rightGain = 1.0f;

    /** Stereo balance; 0 = centre, negative values lower the right channel. */
    public byte balance = 0;

    /** Pre-calculated balance / 100. */
    float balanceRatio = 0.0f;

    // -- Keyboard -------------------------------------------------------

    /** Low key limit. */
    public byte lowKey = 0;

    /** High key limit. */
    public byte highKey = 127;

    /** Mode setting. */
    public byte mode = 1;

    /** Maximum velocity setting. */
    public byte maxVelocity = 127;

    // -- Sample positions -----------------------------------------------

    /** Playback start offset, or -1 if unset. */
    public int startOffset = -1;

    /** Start position in sample frames, or -1 if unset. */
    public float startPos = -1.0f;

    /** End position in sample frames, or -1 if unset. */
    public float endPos = -1.0f;

    /** Loop count. */
    public int loopCount = 0;

    // -- Copying --------------------------------------------------------

    /**
     * Copies all parameter fields except the sample reference from another parameter set.
     *
     * @param other the source parameter set to copy from
     */
    public void copyFrom(VoiceParameters other) {
        // Sample reference is left unchanged, so the derived positions keep referring to this
        // set's sample.
        decay = other.decay;
        attack = other.attack;
        rateScale = other.rateScale;
        balance = other.balance;
        balanceRatio = other.balanceRatio;
        volume = other.volume;
        baseGain = other.baseGain;
        rightGain = other.rightGain;
        leftGain = other.leftGain;
        lowKey = other.lowKey;
        highKey = other.highKey;
        mode = other.mode;
        maxVelocity = other.maxVelocity;
        startOffset = other.startOffset;
        startPos = other.startPos;
        endPos = other.endPos;
        loopCount = other.loopCount;
    }

    /**
     * Copies all parameter fields from another set including the sample reference.
     *
     * @param other the source parameter set to copy from
     */
    public void copyWithSample(VoiceParameters other) {
        sampleRef = other.sampleRef;
        copyFrom(other);
    }


    // -- Helpers for sample positions -----------------------------------

    /** Scales a value by the ratio to/from (sample-rate conversion). */
    private static float scaleByRatio(float value, int from, int to) {
        // Double arithmetic avoids int overflow and float rounding; example 1000 frames from 22050
        // to 44100 gives 2000.
        return (float)((double)value * to / from);
    }

    /** Converts a position from the sample's rate to the output rate; -1 stays -1. */
    private float toSampleUnits(float seconds) {
        // -1 marks an unset position and is passed through unconverted.
        return seconds != -1 ? scaleByRatio(seconds, sampleRef.getInfo().sampleRate, AudioSession.audioConfig.getOutputRate()) : -1;
    }

    /** Converts a position from the output rate to the sample's rate; -1 stays -1. */
    private float toDeviceUnits(float sampleUnits) {
        return sampleUnits != -1 ? scaleByRatio(sampleUnits, AudioSession.audioConfig.getOutputRate(), sampleRef.getInfo().sampleRate) : -1f;
    }

    /** Sets the start position, converted to the output rate; negative results become 0. */
    public void setStartPos(float t) {
        float r = toSampleUnits(t);
        // Only a negative value that is not -1 can be clamped here; -1 becomes 0 as well.
        startPos = r < 0 ? 0 : r;
    }
    /** Returns the start position at the sample's rate. */
    public float getStartPos() {
        return toDeviceUnits(startPos);
    }


    /** Returns the ratio of the output rate to the sample's rate. */
    public float getSampleRatio() {
        return toSampleUnits(1f);
    }


        /** Sets the end position, converted to the output rate and clamped to the last sample frame. */
        public void setEndPos(float t) {
            float r = toSampleUnits(t);
            int len = sampleRef.frameCount - 1;
            // Clamped to the last valid frame so that the end never reaches past the data.
            endPos = (r > len) ? len : r;
        }

        /** Returns the end position at the sample's rate. */
        public float getEndPos() {
            return toDeviceUnits(endPos);
        }


    /** Returns the length reported by the sample info. */
    public int getLength() {
        return sampleRef.getInfo().frameCount();
    }

    // -- Envelope and gain helpers ----------------------------------------

    /** Recomputes the rate from the current decay and attack. */
    private void updateRate() {
        // Rate scale is decay factor over attack factor; it must be refreshed after either
        // changes.
        rateScale = MathUtil.noteFrequency(decay) / MathUtil.centsToRatio(attack);
    }

    /**
     * Sets decay and attack and updates the rate.
     *
     * @param decay Decay setting.
     * @param attack Attack setting.
     */
    public void setEnvelope(byte decay, byte attack) {
        this.decay = decay;
        this.attack = attack;
        updateRate();
    }
    /**
     * Sets the decay and updates the rate.
     *
     * @param decay Decay setting.
     */
    public void setDecay(byte decay) {
        this.decay = decay;
        updateRate();
    }
    /**
     * Sets the attack and updates the rate.
     *
     * @param attack Attack setting.
     */
    public void setAttack(byte attack) {
        this.attack = attack;
        updateRate();
    }

    /**
     * Sets the voice volume and pre-calculates the base gain factor.
     *
     * @param att Volume value.
     */
    public void setVolume(byte att) {
        volume = att;
        // Example: 50 gives 2.0, -50 gives 0.75, 0 gives 1.0.
        if(att > 0) {
            // Positive values raise the gain up to 3x at 100
            baseGain = (att * 2f)/100f + 1f;
        }
        else {
            // Negative values lower the gain down to 0.5x at -100
            baseGain = (att * 0.5f)/100f + 1f;
        }
        // Channel gains depend on both volume and balance, so each setter recomputes both.
        leftGain = computeLeftGain();
        rightGain = computeRightGain();
    }

    /**
     * Sets the stereo balance and pre-calculates the left/right channel gains.
     *
     * @param pan Balance value (negative lowers the right channel, positive the left).
     */
    public void setBalance(byte pan) {
        balance = pan;
        // Example: balance 40 gives 0.4, so the left gain is 60% of base and the right stays at
        // base.
        balanceRatio = pan / 100f;
        leftGain = computeLeftGain();
        rightGain = computeRightGain();
    }

    /**
     * Computes the left channel gain from the current baseGain and balanceRatio.
     *
     * @return Left channel gain.
     */
    private float computeLeftGain() {
        // Only positive balance lowers the left channel; 100 silences it.
        return balanceRatio > 0 ? baseGain - baseGain * balanceRatio : baseGain;
    }
    /**
     * Computes the right channel gain from the current baseGain and balanceRatio.
     *
     * @return Right channel gain.
     */
    private float computeRightGain() {
        // Only negative balance lowers the right channel; -100 silences it.
        return balanceRatio < 0 ? baseGain + baseGain * balanceRatio : baseGain;
    }

}

/*
 * Plays a sample through a pool of fading voices whenever a flag command arrives, and mixes those
 * voices into the caller's channel buffers each block. prepare must run first: it builds the
 * mixer, the voice pool and the shared Voice settings that setMode, setVolumeIndex and setParams
 * write and that each new voice is started from. render frees finished voices, processes the
 * command queue, then lets each live voice render and folds it into the mixer, scaling it by
 * offsetFactor unless its gainFlag is set. Gains combine a per-instance volume with a class-wide
 * baseGain shared by every instance.
 */
package com.jalvilix.audio.arpeggio;

import com.jalvilix.audio.dsp.BufferMixer;
import com.jalvilix.audio.engine.SampleBuffer;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.engine.Voice;
import com.jalvilix.audio.engine.VoiceFader;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.pool.ObjectPool;

import java.util.Iterator;

public class ArpeggioSource extends AudioSource {

    private static int maxPercent = 100;
    private static float baseGain = 1.0F;

    public static int getMaxPercent() {
        return maxPercent;
    }

    /**
     * baseGain is read only when setVolumeIndex runs, so a new maximum reaches a source's gains at
     * its next volume change, not at once.
     */
    public static void setMaxPercent(int percent) {
        maxPercent = percent;
        baseGain = CurveMath.lookupLinearTable(percent) / 100.0F;
    }

    private BufferMixer mixer;
    private float[] outputBuffer;
    private ObjectPool voicePool;
    public Voice settings;

    private byte paramValue;

    private float offsetAmount = 0.0F;
    protected float offsetFactor = 1.0F;

    /**
     * Both channel gains get the same value: the curved volume as a fraction of 100, times the
     * class-wide baseGain.
     */
    protected void setVolumeIndex(byte volumeIndex) {
        this.lastLevel = volumeIndex;
        settings.leftGain = settings.rightGain =
                CurveMath.lookupLinearTable(volumeIndex) / 100.0F * baseGain;
    }

    protected byte getParamValue() {
        return paramValue;
    }

    private float lastLevel;

    /**
     * Maps a signed byte to a ratio around 1, with a gentler slope below zero: -24 gives 1 +
     * 0.004166667 * -24 = 0.9, 0 gives 1, and 24 gives 1 + 0.008333334 * 24 = 1.2.
     */
    private float computeRatio(byte value) {
        float ratio = 1.0F;
        if (value < 0) {
            ratio = 1.0F - -0.004166667F * value;
        } else if (value > 0) {
            ratio = 1.0F + 0.008333334F * value;
        }
        return ratio;
    }

    /**
     * offsetFactor is 1 minus the curved offset divided by 125; render applies it to voices
     * started without gainFlag.
     */
    protected void setOffset(byte value) {
        offsetAmount = CurveMath.lookupLinearTable(value) / 125.0F;
        offsetFactor = 1.0F - offsetAmount;
    }

    /**
     * Mode 0 selects start offset 0.1578 and volume index 100, any other value 0.075 and 95; the
     * volume call also overwrites any index set earlier.
     */
    protected void setMode(byte mode) {
        paramValue = mode;
        settings.channelMode = computeRatio(mode);
        if (mode == 0) {
            settings.startOffset = 0.1578F;
            setVolumeIndex((byte) 100);
        } else {
            settings.startOffset = 0.075F;
            setVolumeIndex((byte) 95);
        }
    }

    /**
     * Only parameter 0, the mode stored by setMode, can be read; any other id throws.
     */
    @Override
    public byte getParameter(int paramID) {
        switch (paramID) {
            case 0:
                return getParamValue();
        }
        throw new RuntimeException("ERROR: The parameter: " + paramID + " is not supported for this audiSource!");
    }

    /**
     * Byte command 0 routes to setMode and every other id throws, so mode is the only runtime
     * parameter this source accepts.
     */
    @Override
    public void onByteCommand(int paramID, byte value) {
        switch (paramID) {
            case 0:
                setMode(value);
                break;
            default:
                throw new RuntimeException("ERROR: The parameter: " + paramID + " is not supported for this audiSource!");
        }
    }

    @Override
    public byte getStaticParameter(int paramID) {
        throw new RuntimeException("ERROR: The static parameter: " + paramID + " is not supported for this audiSource!");
    }

    @Override
    public void setStaticParameter(int paramID, byte value) {
        throw new RuntimeException("ERROR: The static parameter: " + paramID + " is not supported for this audiSource!");
    }

    @Override
    public void releaseAll() {
        // Do nothing
    }

    /**
     * Silences at once: the mixer is cleared and every voice still in use is deactivated.
     */
    @Override
    public void stop() {
        final Iterator iterator = voicePool.inUseFreshIterator();
        mixer.reset();
        while (iterator.hasNext()) {
            VoiceFader voiceFader = (VoiceFader) iterator.next();
            voiceFader.deactivate();
        }
    }

    /**
     * Must run before any command or render call; settings has to exist before setVolumeIndex
     * writes its gains, so it is created first, and the source then starts at offset 20 and volume
     * index 90 with a pool of numberOfVoices voices.
     */
    @Override
    public void prepare(int numberOfVoices, int p_setupChannels, AudioStreamer config) {
        super.prepare(numberOfVoices, p_setupChannels, config);
        outputBuffer = config.frameBuffer;
        mixer = new BufferMixer(config);
        voicePool = new ObjectPool(numberOfVoices, VoiceFader.class);
        settings = new Voice();
        setOffset((byte) 20);
        setVolumeIndex((byte) 90);
    }

    public void setParams(SampleBuffer sample) {
        settings.sample = sample;
    }

    /**
     * Each flag command takes a voice from the pool and starts it from the shared settings; idx
     * and vol are not used here.
     */
    @Override
    protected void onFlagCommand(boolean isNoteEvent, int idx, byte vol) {
        VoiceFader voiceFader = (VoiceFader) voicePool.acquire();
        voiceFader.start(settings, isNoteEvent);
    }

    /**
     * Returns true when at least one voice was mixed; otherwise the channels are filled from the
     * streamer's frame buffer and false is returned.
     */
    @Override
    public boolean render(float[][] mixBufferArray, int bufferSize) {

        boolean rendered = false;

        // Freeing finished voices and processing queued commands both come before the iterator is
        // taken, so the loop below walks the voice set left after them.
        voicePool.releaseInactive();
        processQueue();

        final Iterator iterator = voicePool.inUseIterator();

        if (iterator.hasNext()) {

            mixer.reset();

            while (iterator.hasNext()) {

                float mixFactor;
                final VoiceFader voiceFader = (VoiceFader) iterator.next();
                voiceFader.render(mixBufferArray, bufferSize);

                // Each voice renders into the shared channel buffers and is then added into the
                // mixer, gainFlag voices at full level and others scaled by offsetFactor.
                if (voiceFader.gainFlag) {
                    mixFactor = 1.0F;
                } else {
                    mixFactor = offsetFactor;
                }

                mixer.mixScaled(mixBufferArray, bufferSize, mixFactor);
            }

            // The summed mix replaces the channel buffers only after every voice is done, because
            // each voice renders into those same buffers.
            mixer.copyTo(mixBufferArray, bufferSize);
            rendered = true;

        } else {
            // With no voices, every channel receives the first bufferSize samples of outputBuffer.
            for (final float[] aMixBufferArray : mixBufferArray) {
                System.arraycopy(outputBuffer, 0, aMixBufferArray, 0, bufferSize);
            }
        }

        return rendered;
    }
}

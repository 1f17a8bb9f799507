/*
 * Wraps one SampleVoice and a StereoGain; initialize must run first, because every other method
 * uses voice. Each play call builds a new SampleReader2 for the table, and the setters change the
 * voice only while it is active. render plays the voice into the block and then runs the gain over
 * the same arrays.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.audio.dsp.StereoGain;

public class VoiceChannel {

    SampleVoice voice;
    public StereoGain effects;

    public void initialize(AudioStreamer streamer) {
        voice = new SampleVoice(streamer);
        effects = new StereoGain();
    }

    public void play(SampleBuffer2 table) {
        SampleReader2 source = new SampleReader2();
        source.setSource(table);
        voice.begin(source);
    }

    public void playWith(SampleBuffer2 table, float fromSample, float toSample, boolean loop, float loopStart) {
        SampleReader2 source = new SampleReader2();
        source.setSource(table);
        voice.beginAt(source, fromSample, toSample, loop, loopStart);
    }

    public void setLooping(boolean enabled) {
        if (isActive()) {
            voice.looping = enabled;
        }
    }

    /**
     * Ends the voice through deactivate, so it stops on its next render rather than at once.
     */
    public void release() {
        if (isActive()) {
            voice.deactivate();
        }
    }

    /**
     * After a reset, position is -1, so the position saved by reset is used instead; if that is
     * also negative or NaN, 0 is returned.
     */
    public float getPosition() {
        float result = voice.position;
        if (!(result >= 0)) {
            result = voice.lastPosition;
            if (!(result >= 0)) {
                result = 0f;
            }
        }
        return result;
    }

    public void setPosition(float position) {
        if (isActive()) {
            voice.position = position;
        }
    }

    public void setLoopStart(float loopStart) {
        if (isActive()) {
            // Sets both start and loopStart, and moves the playhead forward when it lies behind the
            // new value.
            voice.start = loopStart;
            voice.loopStart = loopStart;
            if (loopStart > voice.position) {
                setPosition(loopStart);
            }
        }
    }

    public void setEnd(float newEnd) {
        if (isActive()) {
            voice.end = newEnd;
        }
    }

    public boolean isActive() {
        return voice.isActive();
    }

    public void render(float[][] output, int totalIndex) {
        voice.render(output, totalIndex);
        effects.process(output, totalIndex);
    }
}

/*
 * Plays one SampleReader2 into a block from start up to end, optionally wrapping to loopStart,
 * with position -1 as the idle marker. Each render asks the reader to fill the block from
 * position. The reader reports frames filled in accumulator.index and the advance in
 * accumulator.value. A short fill or a pass beyond end either pads the rest with silence and
 * resets, or fills the rest from loopStart through mixPart. deactivate only sets stopped, so the
 * voice ends on its next render.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.audio.pool.PoolEntry;
import com.jalvilix.audio.session.AudioSession;

public class SampleVoice extends PoolEntry {

    float position;
    float start;
    float end;
    float lastPosition;
    float loopStart;
    boolean looping;
    private SampleReader2 source;
    private boolean stopped;
    private ParamSetting accumulator = new ParamSetting();
    private float[] silence;
    private float[][] buffer;

    public SampleVoice(AudioStreamer streamer) {
        // reset returns every field to the idle state, so a new voice starts out finished.
        reset();
        // silence is copied over frames a block leaves unfilled, and buffer holds what mixPart
        // reads before it copies that into the block's tail.
        silence = AudioSession.audioConfig.frameBuffer;
        buffer = new float[streamer.getChannels()][streamer.getFrameCount()];
    }

    public void begin(SampleReader2 source) {
        this.source = source;
        start = 0;
        position = 0;
        end = source.source.frameCount - 1;
        looping = false;
        // start is 0 here, so loopStart also starts at 0.
        loopStart = start;
        lastPosition = -1f;
        stopped = false;
    }

    public void beginAt(SampleReader2 source, float from, float end, boolean looping, float loopStart) {
        this.source = source;
        this.start = from;
        position = from;
        this.end = end;
        this.looping = looping;
        this.loopStart = loopStart;
        lastPosition = -1f;
        stopped = false;
    }

    /**
     * Fills the remaining i frames at the end of the block after a loop wrap, reading into the
     * voice's own buffer starting at the loopStart value.
     */
    private void mixPart(float[][] output, int totalIndex, int i) {
        final int destStart = totalIndex - i;
        position = loopStart;
        // When i exceeds the block length, nothing is copied and position stays at loopStart.
        if (i <= totalIndex) {
            try {
                source.render(buffer, position, i, accumulator);
                int filledIndex = accumulator.index;
                for (int channel = 0; channel < output.length; channel++) {
                    System.arraycopy(buffer[channel], 0, output[channel], destStart, filledIndex);
                }
                position += accumulator.value;
            } catch (RuntimeException e) {
                accumulator.index = 0;
                reset();
            }
        }
    }

    public void render(float[][] output, int totalIndex) {
        try {
            source.render(output, position, totalIndex, accumulator);
        } catch (RuntimeException e) {
            accumulator.index = 0;
        }
        int filledIndex = accumulator.index;
        if (stopped || filledIndex < totalIndex) {
            position += accumulator.value;
            if (!looping || stopped) {
                int i = totalIndex - filledIndex;
                if (i > 0) {
                    for (float[] channel : output) {
                        System.arraycopy(silence, 0, channel, filledIndex, i);
                    }
                }
                reset();
            } else {
                mixPart(output, totalIndex, totalIndex - filledIndex);
            }
        } else {
            position += accumulator.value;
            if (position > end) {
                if (!looping) {
                    // Frames already played past end are overwritten with silence. Example: end
                    // 999 and position 1010 after a 256-frame block give i = 10, which silences
                    // frames 246 to 255.
                    int i = (int) (position - (end + 1));
                    if (i > 0) {
                        int k = totalIndex - i;
                        if (k >= 0) {
                            for (float[] d : output) {
                                System.arraycopy(silence, 0, d, k, i);
                            }
                        }
                    }
                    reset();
                } else {
                    int k = (int) (position - (end + 1));
                    mixPart(output, totalIndex, k);
                }
            }
        }
    }

    /**
     * Only reset sets position to -1, so this is true after a reset.
     */
    public boolean isFinished() {
        return position == -1f;
    }

    @Override
    public boolean isActive() {
        return !isFinished();
    }

    @Override
    public void reset() {
        source = null;
        // Keeps the last position so VoiceChannel.getPosition can still report it after the voice
        // ends.
        lastPosition = position;
        position = -1f;
        start = -1f;
        end = -1f;
        looping = false;
        loopStart = -1f;
        stopped = false;
    }

    @Override
    public void deactivate() {
        // Playback is not cut here; the next render pads the block with silence and resets.
        stopped = true;
    }
}

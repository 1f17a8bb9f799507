/*
 * Moves audio from per-channel float blocks into interleaved output arrays and into an
 * ExportWriter. Setup has to run in order. setEncoding and setRates fix bytesPerSample, ratio and
 * frameCount, computeSizes turns a frame count into bufferSize and outputFrames, and
 * allocateBuffers and allocate then build the arrays and the writer. Each read or resample call
 * pulls one block through fillFrames, which takes the next QueueEntry, lets the owning Sampler
 * drain its events, advances the clock and queues the block for export. The resample methods keep
 * phase and lastSamples between calls, and encodeTo renders an AudioSource to a stream until it
 * falls silent.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.audio.ClockSource;
import com.jalvilix.audio.QueueEntry;
import com.jalvilix.audio.QueueSource;
import com.jalvilix.audio.arpeggio.AudioSource;
import com.jalvilix.audio.dsp.EnvelopeFollower;
import com.jalvilix.audio.session.AudioSession;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class AudioStreamer implements Runnable {

    /** Frames of the output buffers sized by computeSizes before the rate is known. */
    protected static final int DEFAULT_BUFFER_FRAMES = 256;

    /**
     * Holds the encoding code 1, 2 or 4 from setEncoding, which getBitDepth reads back as 16, 8 or
     * 32 bits; it stays 0 until setEncoding runs.
     */
    private int encoding;
    private int inputRate;
    private int outputRate;
    private byte[] altBuffer;
    private float[][] buffers;
    protected int channels;
    protected int bytesPerSample;
    protected boolean sameRate;
    public int latencyMs;
    public long delayNanos;
    protected int frameCount;
    protected byte[] outputBytes;
    protected int outputFrames;
    protected float[] outputFloats;
    protected float[] floatBuffer;
    public float[] frameBuffer;
    protected Thread worker;
    public ExportWriter writer;
    protected int bufferSize = 0;
    private Sampler owner = null;
    private QueueSource frameSource = null;
    private ClockSource clock = null;
    private boolean passThrough = false;

    /**
     * Output rate divided by input rate; each resampled output frame moves the read position on by
     * this many input frames.
     */
    double ratio = 1.0;
    /**
     * Last frame of the previous block, one value per channel, used as position -1 when
     * interpolating before frame 0.
     */
    float[] lastSamples;
    double phase;

    /**
     * Needs channels and frameCount from setRates, because both size the arrays. Each call
     * replaces writer with a new ExportWriter set to the current encoding, output rate and block
     * length.
     */
    public void allocate() {
        frameBuffer = new float[frameCount];

        buffers = new float[channels][frameCount];

        ExportWriter exportWriter = new ExportWriter();
        exportWriter.allocateByteBuffer();
        exportWriter.setup(channels, encoding, outputRate, frameCount);
        writer = exportWriter;
    }

    /**
     * Equal rates set ratio to 1.0 and leave phase and lastSamples untouched. Otherwise phase
     * restarts at 0 and lastSamples, sized by channels, starts at zero, so channels must already
     * be set.
     */
    protected void setRates(int newOutputRate, int inputSampleRate) {
        outputRate = newOutputRate;
        inputRate = inputSampleRate;
        if (newOutputRate == inputSampleRate) {
            sameRate = true;
            ratio = 1.0;
        } else {
            sameRate = false;

            ratio = (double) newOutputRate / (double) inputSampleRate;
            phase = 0;
            lastSamples = new float[channels];
            for (int i = 0; i < channels; i++) {
                lastSamples[i] = 0;
            }
        }

        // frames per block, rounded down to a multiple of 16
        frameCount = 192 * newOutputRate / 44100;
        // Example: 48000 Hz gives 192 * 48000 / 44100 = 208, already a multiple of 16; 22050 Hz
        // gives 96.
        frameCount -= frameCount % 16;
    }

    /**
     * Takes a frame count i and needs bytesPerSample, channels, ratio and sameRate. Example: i =
     * 208 with 2-byte samples, 2 channels and equal rates gives 64 + 832 = 896 bytes and 416
     * floats. At ratio 48000/44100 it gives 64 + 764 = 828 bytes, rounded down to 816, and (191 +
     * 16) * 2 = 414 floats.
     */
    protected void computeSizes(int i) {
        bufferSize = 64 + (int) ((i * bytesPerSample * channels) / ratio);
        bufferSize -= bufferSize % 16;
        if (sameRate) {
            outputFrames = i * 2;
        } else {
            // The factor 2 gives two interleaved values per frame, plus 16 spare frames. Before
            // setRates, sameRate is false and ratio is 1.0, so this branch gives (i + 16) * 2.
            outputFrames = ((int) (i / ratio) + 16) * 2;
        }
    }

    protected void allocateBuffers() {
        outputBytes = new byte[bufferSize];
        altBuffer = new byte[bufferSize];
        for (int i = 0; i < bufferSize; i++) {
            outputBytes[i] = 0;
            altBuffer[i] = 0;
        }

        floatBuffer = new float[outputFrames];
        outputFloats = new float[outputFrames];
        for (int i = 0; i < outputFrames; i++) {
            outputFloats[i] = 0;
            floatBuffer[i] = 0;
        }
    }

    /**
     * fillFrames and fetchFrameCount use the owner, the frame source and the clock without null
     * checks, so all three must be set before the first block.
     */
    public final void setOwner(Sampler _engine) {
        owner = _engine;
    }

    public final void setFrameSource(QueueSource _externalEngine) {
        frameSource = _externalEngine;
    }

    public final void setClock(ClockSource _sessionEngine) {
        clock = _sessionEngine;
    }

    /**
     * The steps run in this order: take the next entry, let the owner drain its events, give the
     * owner the block length, advance the clock by that many frames, and queue buffers only while
     * the writer runs. The count returned bounds the loops of the read and resample methods.
     */
    protected final int fillFrames() {
        final QueueEntry pooledSource = frameSource.next();
        owner.drainQueue(pooledSource.events);
        int i = pooledSource.frameCount;
        owner.setIndex(i);

        clock.advance(i);
        if (writer.running) {
            writer.queueChunk(buffers, i);
        }

        return i;
    }

    /**
     * Does the same as fillFrames but leaves the clock and the writer queue alone; flushTo uses
     * it.
     */
    protected final int fetchFrameCount() {
        int i;
        final QueueEntry pooledSource = frameSource.next();
        owner.drainQueue(pooledSource.events);
        i = pooledSource.frameCount;
        owner.setIndex(i);

        return i;
    }

    /**
     * Returns the number of floats written, two per frame, and needs at least two channels. In
     * pass-through it copies floatBuffer whole and takes no queue entry.
     */
    protected int readFloats() {
        int index = 0;

        if (passThrough) {

            System.arraycopy(floatBuffer, 0, outputFloats, 0, outputFrames);
            index = outputFrames;
        } else {

            int use = fillFrames();
            float[] left = buffers[0];
            float[] right = buffers[1];
            float[] out = outputFloats;
            int s = 0;
            while (s < use) {
                out[index++] = left[s];
                out[index++] = right[s];
                s++;
            }
        }

        return index;
    }

    protected int readBytes() {
        int index = 0;

        if (passThrough) {

            System.arraycopy(altBuffer, 0, outputBytes, 0, bufferSize);
            index = bufferSize;
        } else {

            int use = fillFrames();
            float[] left = buffers[0];
            float[] right = buffers[1];

            byte[] out = outputBytes;

            int s = 0;
            while (s < use) {
                // Left
                float sample = left[s];
                // Each sample is written as a 16-bit little-endian value. Example: 0.5 scales to
                // 16383 (0x3FFF) and is written as 0xFF then 0x3F; -0.5 gives 0x01 then 0xC0.
                int sampleInt = (int) (sample * Short.MAX_VALUE);
                out[index++] = (byte) (sampleInt & 0xFF);
                out[index++] = (byte) ((sampleInt >> 8) & 0xFF);

                // Right
                sample = right[s];
                sampleInt = (int) (sample * Short.MAX_VALUE);
                out[index++] = (byte) (sampleInt & 0xFF);
                out[index++] = (byte) ((sampleInt >> 8) & 0xFF);
                s++;
            }
        }

        return index;
    }

    /**
     * indexPhase is the read position in input frames. It starts at phase - 1, so positions below
     * 0 lie between lastSamples and frame 0. Example with ratio 0.5, phase 0 and 4 frames:
     * positions -1, -0.5, 0, ..., 3 give 9 output frames (18 floats). Position 3.5 passes the last
     * frame, so lastSamples takes frame 3 and phase becomes 0.5.
     */
    protected int resampleFloats() {
        int index = 0;

        if (passThrough) {

            System.arraycopy(floatBuffer, 0, outputFloats, 0, outputFrames);
            index = outputFrames;
        } else {

            int use = fillFrames();

            float[] left = buffers[0];
            float[] right = buffers[1];
            float[] out = outputFloats;

            double remainder = ratio;
            double phaseLocal = phase;
            double indexPhase = phase - 1;
            float leftInterpolate, rightInterpolate;
            while (true) {
                // For a negative position the cast truncates toward zero and would give a negative
                // fraction, so that case keeps phaseLocal from its own running sum instead.
                if (indexPhase >= 0) {
                    phaseLocal = indexPhase - (int) indexPhase;
                }
                if (indexPhase < 0) {
                    // interpolate between the last frame of the previous block and the first of this one
                    leftInterpolate = ((1.0f - (float) phaseLocal) * lastSamples[0]) + ((float) phaseLocal * left[0]);
                    rightInterpolate = ((1.0f - (float) phaseLocal) * lastSamples[1]) + ((float) phaseLocal * right[0]);
                    // phaseLocal moves only while it stays below 1. Once the sum reaches 1,
                    // indexPhase has reached 0 and the next pass takes the non-negative branch.
                    if (phaseLocal + remainder < 1) {
                        phaseLocal += remainder;
                    }
                } else {
                    if (indexPhase > use - 1) {
                        if (use >= 1) {
                            lastSamples[0] = left[use - 1];
                            lastSamples[1] = right[use - 1];
                        }
                        // Carries the overshoot past the last frame, so that the next block's
                        // phase - 1 places this block's last frame at -1.
                        phase = indexPhase - (use - 1);
                        break;
                    }
                    // index + 1 is read only when there is a fraction, and then the integer part
                    // is at most use - 2, so reads stay inside the block.
                    if (phaseLocal == 0) {
                        leftInterpolate = left[(int) indexPhase];
                        rightInterpolate = right[(int) indexPhase];
                    } else {
                        leftInterpolate = ((1.0f - (float) phaseLocal) * left[(int) indexPhase]) + ((float) phaseLocal * left[1 + (int) indexPhase]);
                        rightInterpolate = ((1.0f - (float) phaseLocal) * right[(int) indexPhase]) + ((float) phaseLocal * right[1 + (int) indexPhase]);
                    }
                }
                out[index++] = leftInterpolate;
                out[index++] = rightInterpolate;
                indexPhase += remainder;
            }
        }
        return index;
    }

    /**
     * Walks the block the same way as resampleFloats and writes each pair as 16-bit little-endian
     * bytes, as readBytes does, so it returns four bytes per output frame.
     */
    protected int resampleBytes() {
        int index = 0;
        if (passThrough) {

            System.arraycopy(altBuffer, 0, outputBytes, 0, bufferSize);
            index = bufferSize;
        } else {

            int use = fillFrames();

            float[] left = buffers[0];
            float[] right = buffers[1];
            byte[] out = outputBytes;

            double remainder = ratio;
            double phaseLocal = phase;
            double indexPhase = phase - 1;
            float leftInterpolate, rightInterpolate;
            while (true) {
                if (indexPhase >= 0) {
                    phaseLocal = indexPhase - (int) indexPhase;
                }
                if (indexPhase < 0) {
                    // interpolate between the last frame of the previous block and the first of this one
                    leftInterpolate = ((1.0f - (float) phaseLocal) * lastSamples[0]) + ((float) phaseLocal * left[0]);
                    rightInterpolate = ((1.0f - (float) phaseLocal) * lastSamples[1]) + ((float) phaseLocal * right[0]);
                    if (phaseLocal + remainder < 1) {
                        phaseLocal += remainder;
                    }
                } else {
                    if (indexPhase > use - 1) {
                        if (use >= 1) {
                            lastSamples[0] = left[use - 1];
                            lastSamples[1] = right[use - 1];
                        }
                        phase = indexPhase - (use - 1);
                        break;
                    }
                    if (phaseLocal == 0) {
                        leftInterpolate = left[(int) indexPhase];
                        rightInterpolate = right[(int) indexPhase];
                    } else {
                        leftInterpolate = ((1.0f - (float) phaseLocal) * left[(int) indexPhase]) + ((float) phaseLocal * left[1 + (int) indexPhase]);
                        rightInterpolate = ((1.0f - (float) phaseLocal) * right[(int) indexPhase]) + ((float) phaseLocal * right[1 + (int) indexPhase]);
                    }
                }
                // Left
                int sampleInt = (int) (leftInterpolate * Short.MAX_VALUE);
                byte high = (byte) ((sampleInt >> 8) & 0xFF);
                out[index++] = (byte) (sampleInt & 0xFF);
                out[index++] = high;

                // Right
                sampleInt = (int) (rightInterpolate * Short.MAX_VALUE);
                out[index++] = (byte) (sampleInt & 0xFF);
                out[index++] = (byte) ((sampleInt >> 8) & 0xFF);
                indexPhase += remainder;
            }
        }

        return index;
    }

    public void enablePassThrough() {
        passThrough = true;
    }

    public void disablePassThrough() {
        passThrough = false;
    }

    public int getChannels() {
        return channels;
    }

    public int getOutputRate() {
        return outputRate;
    }

    public int getInputRate() {
        return inputRate;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getBitDepth() {
        int result;
        switch (encoding) {
            case 1:
                result = 16;
                break;
            case 2:
                result = 8;
                break;
            case 4:
                result = 32;
                break;
            default:
                result = -1;
        }
        return result;
    }

    public int getHeaderBits() {
        return 32;
    }

    public float[][] getBuffers() {
        return buffers;
    }

    public int getLatency() {
        return latencyMs;
    }

    /**
     * The entry and its events are consumed on every call, even when nothing is written.
     * AudioSession.panel is read without a null check.
     */
    public void flushTo(DataOutputStream stream) throws IOException {
        int use = fetchFrameCount();

        if (!AudioSession.panel.paused) {
            if (AudioSession.panel.recording) {
                writer.writeChunk(stream, buffers, use);
            }
        }
    }

    /**
     * Each block is written before the stop decision, so the block that ends rendering still
     * reaches the stream.
     */
    public void encodeTo(AudioSource source, DataOutputStream stream) throws IOException {

        final int totalIndex = getFrameCount();

        final float[][] output = buffers;

        int index = getOutputRate();
        int i = 0;
        boolean finishing = false;
        // Thirty seconds of frames (1,323,000 at 44100 Hz). It counts frames from blocks where
        // render returns false while a voice still sounds at a non-zero level.
        final int silentThresholdStreak = getOutputRate() * 30;
        int itsSilentThresholdStreak = 0;
        while (true) {
            boolean silent = false;

            if (!source.render(output, totalIndex)) {
                if (source.hasSoundingVoice()) {
                    final EnvelopeFollower settings = source.getSettings();
                    if (settings.levelLeft == 0 && settings.levelRight == 0) {
                        finishing = true;
                        silent = true;
                    } else {
                        itsSilentThresholdStreak += totalIndex;
                        if (itsSilentThresholdStreak >= silentThresholdStreak) {
                            silent = true;
                            finishing = true;
                        }
                    }
                } else {
                    silent = true;
                    finishing = true;
                }
            }

            writer.writeChunk(stream, output, totalIndex);
            // Once set, finishing is never cleared. Example at 44100 Hz with 192-frame blocks: i
            // reaches 44160 on the 230th finishing block, which ends the tail even if that block
            // still sounds.
            if (finishing) {
                i += totalIndex;

                // keep rendering a tail of up to one second until the output is silent
                if (i < index) {

                    final int channels = this.channels;
                    float sample;
                    for (int c = 0; c < totalIndex; c++) {
                        for (int j = 0; j < channels; j++) {
                            sample = output[j][c];
                            // Any sample beyond ±0.001 keeps rendering going; silent can be true
                            // here only when render returned false on this pass.
                            if (sample > 0.001f || sample < -0.001f) {
                                silent = false;
                            }
                        }
                    }

                    if (silent != true) {
                        continue;
                    }
                }

                writer.flush(stream);
                return;
            }
        }
    }

    public void setLatency(int latencyMs) {
        this.latencyMs = latencyMs;
        // The long literal keeps the product in long; 20 ms gives 20,000,000 ns.
        delayNanos = latencyMs * 1000000L;
        if (AudioSession.panel != null) {
            AudioSession.panel.onLatencyChanged();
        }
    }

    /**
     * Must run before computeSizes. An unsupported code throws before encoding or bytesPerSample
     * change.
     */
    protected void setEncoding(int m) {
        switch (m) {
            case 1:
                bytesPerSample = 2;
                break;
            case 2:
                bytesPerSample = 1;
                break;
            case 4:
                bytesPerSample = 4;
                break;
            default:
                throw new RuntimeException("Unsupported Encoding Type");
        }
        encoding = m;
    }

    public abstract boolean isReady();

    public abstract void process();
}

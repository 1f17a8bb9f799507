/*
 * Plays audio through an Android AudioTrack in 16-bit stereo streaming mode. allocate fixes the
 * rates and buffer sizes. isReady then builds and starts the track and spawns a maximum-priority
 * worker. run pulls bytes from the streamer, either straight or resampled, and writes them until
 * process clears the flag, after which the worker stops and releases the track. The static fields
 * hold settings shared by every instance and subclass.
 */
package com.jalvilix.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.jalvilix.audio.engine.AudioStreamer;

public class BaseAudioThread extends AudioStreamer {
    /**
     * Chosen on the first allocate and reused by later ones; -1 means not chosen yet.
     */
    public static int     outputSampleRate = -1;
    /**
     * Here 1 doubles the minimum buffer; subclasses also read -1 and -2 to shrink theirs.
     */
    public static int     latencyMode = 0;
    public static int     modeDefault = 1;
    private volatile boolean running = false;
    private AudioTrack    audioTrack = null;
    public static boolean verbose = false;

    public static boolean enabled = false;
    public static boolean ready = false;

    /**
     * Subclasses override this to take the rate from their own output engine; allocate calls it.
     */
    protected int getNativeSampleRate() {
        return AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);
    }

    protected void configure() {
        channels = 2;
        setEncoding(1);
    }

    public void allocate() {
        configure();
        int maxRate = 48000;
        int nativeRate = getNativeSampleRate();

        // The rate is capped at 48000 Hz, so native 44100 gives 44100 and native 96000 gives
        // 48000. Later allocations keep this value even if the device rate differs.
        if (outputSampleRate == -1) {
        	outputSampleRate = Math.min(nativeRate, maxRate);
        }
        setRates(outputSampleRate, nativeRate);
        computeSizes(DEFAULT_BUFFER_FRAMES);

    	super.allocate();
    }

    public boolean isReady() {
        // This is the minimum stream buffer in bytes; it becomes the track size and the basis of
        // the reported latency.
        int multiplier = AudioTrack.getMinBufferSize(
                getInputRate(),
                AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (latencyMode == 1) {
            multiplier = multiplier * 2;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            final AudioFormat audioFormat = new AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_STEREO)
                    .setSampleRate(getInputRate())
                    .build();

            AudioTrack result = new AudioTrack.Builder()
                    .setAudioAttributes(audioAttrib)
                    .setAudioFormat(audioFormat)
                    .setTransferMode(AudioTrack.MODE_STREAM)
                    .setBufferSizeInBytes(multiplier)
                    .build();
            if (result == null) {
                throw new RuntimeException("ERROR: Unable to initialize AudioTrack M+");
            } else {
                audioTrack = result;
            }
        } else {
            int stream = AudioManager.STREAM_MUSIC;
            int sampleRateInHz = getInputRate();
            int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            int bufferSizeInBytes = multiplier;
            int mode = AudioTrack.MODE_STREAM;

            AudioTrack result;

            // retry with 2x, 3x and 4x the minimum buffer size
            result = new AudioTrack(stream, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes, mode);
            if (result.getState() == AudioTrack.STATE_UNINITIALIZED) {
                result.release();
                // multiplier follows each attempted size, so the latency below matches the track
                // that succeeded.
                multiplier = bufferSizeInBytes * 2;
                result = new AudioTrack(stream, sampleRateInHz, channelConfig, audioFormat, multiplier, mode);
            }

            if (result.getState() == AudioTrack.STATE_UNINITIALIZED) {
                result.release();
                multiplier = bufferSizeInBytes * 3;
                result = new AudioTrack(stream, sampleRateInHz, channelConfig, audioFormat, multiplier, mode);
            }

            if (result.getState() == AudioTrack.STATE_UNINITIALIZED) {
                result.release();
                multiplier = bufferSizeInBytes * 4;
                result = new AudioTrack(stream, sampleRateInHz, channelConfig, audioFormat, multiplier, mode);
            }

            if (result.getState() == AudioTrack.STATE_UNINITIALIZED) {
                throw new AudioTrackException("ERROR: AudioTrack not initialized");
            } else {
                audioTrack = result;
            }
        }

        // Bytes to milliseconds: 7680 bytes at 48000 Hz, with 2 bytes per sample and 2 channels,
        // make 1920 frames, or 40 ms.
        setLatency((int)((1000.0 * multiplier / getInputRate() / bytesPerSample / channels) + 0.5));
        System.out.println("Opening audio output with latency " + this.getLatency() + "ms");

        // The track is playing before the worker starts writing to it.
        audioTrack.play();
        allocateBuffers();
        running = true;
        worker = new Thread(this);
        worker.setPriority(Thread.MAX_PRIORITY);
        worker.start();
        return true;
    }

    public void run() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        } catch (Exception e) {
            System.out.println("Set play thread priority failed: " + e.getMessage());
        }
        byte[] outputBuffer = this.outputBytes;
        AudioTrack audioTrack = this.audioTrack;

        int result;
        // sameRate is checked once, so the worker either copies or resamples for its whole run.
        if (sameRate) {
            while (running) {
                result = readBytes();
                audioTrack.write(outputBuffer, 0, result);
            }
        } else {
            while (running) {
                result = resampleBytes();
                audioTrack.write(outputBuffer, 0, result);
            }
        }

        // Cleanup runs on the worker after process clears the flag and the last write returns.
        audioTrack.stop();
        audioTrack.release();
        this.audioTrack = null;
    }

    /**
     * Only signals the worker and returns without waiting; run stops and releases the track later.
     */
    public void process() {
        running = false;
        worker = null;
    }

}

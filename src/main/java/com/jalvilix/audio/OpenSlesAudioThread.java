/*
 * Plays audio through a native OpenSL ES engine over JNI, writing floats. isReady turns the
 * AudioTrack minimum size into a frame count, scaled by a CPU performance score and latencyMode,
 * and starts the engine and the worker with it. run feeds floats until process clears the flag,
 * then shuts the engine down.
 */
package com.jalvilix.audio;

import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;

import com.jalvilix.android.common.util.CpuInfo;

public class OpenSlesAudioThread extends BaseAudioThread {
    static {
        System.loadLibrary("opensles-audio-engine");
    }
    private volatile boolean running = false;

    public native int  initEngine(int samplingRate, int bufferFrames);
    public native void write(float[] data, int length);
    public native void shutdownEngine();

    public OpenSlesAudioThread() {
        super();
    }

    public void allocate() {
    	super.allocate();
    }

    public boolean isReady() {
        int multiplier = AudioTrack.getMinBufferSize(getInputRate(), AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);

        int productBytes;
        // A score of 9 or more on API 21 and up divides by 4, a score below 5.5 by 1, and anything
        // else by 2; a score of 9 below API 21 falls to 2.
        if (Build.VERSION.SDK_INT >= 21 && CpuInfo.getPerformanceScore() >= 9.0f) {
            productBytes = 4;
        } else if (CpuInfo.getPerformanceScore() < 5.5f) {
            productBytes = 1;
        } else {
            productBytes = 2;
        }
        // Bytes become 16-bit stereo frames and are then divided, so 3840 bytes with productBytes
        // 2 give 480 frames, or 10 ms at 48000 Hz.
        int bufferFrames = multiplier / 2 / 2 / productBytes;

        // latencyMode 1 doubles the frame count, -1 halves it, and -2 quarters it.
        if (latencyMode == 1) {
            bufferFrames *= 2;
        } else if (latencyMode == -1) {
            bufferFrames /= 2;
        } else if (latencyMode == -2) {
            bufferFrames /= 4;
        }

        allocateBuffers();

        // Buffers are allocated before the engine starts; a zero return means the engine failed.
        if (initEngine(getInputRate(), bufferFrames) == 0) {
            throw new RuntimeException("ERROR: Unable to initialize the OpenSL audio system");
        }

        setLatency((int) ((1000.0 * bufferFrames / getInputRate()) + 0.5));
        System.out.println("Opening audio output with latency " + this.getLatency() + "ms");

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
        float[] outputBuffer = this.outputFloats;
        int result;
        if (sameRate) {
            while (running) {
                result = readFloats();
                write(outputBuffer, result);
            }
        } else {
            while (running) {
                result = resampleFloats();
                write(outputBuffer, result);
            }
        }
        shutdownEngine();
    }

    public void process() {
        running = false;
        worker = null;
    }
}

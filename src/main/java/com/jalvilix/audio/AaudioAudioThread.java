/*
 * Plays audio through a native AAudio engine loaded from a shared library, writing floats over
 * JNI. allocate starts the engine before the base sizing, so the native sample rate can be read
 * from it. isReady derives the latency from the engine's buffer size and starts a worker thread.
 * run feeds floats until process clears the flag, then shuts the engine down.
 */
package com.jalvilix.audio;

public class AaudioAudioThread extends BaseAudioThread {
    static {
        System.loadLibrary("aaudio-audio-engine");
    }
    /**
     * This is separate from the base class's private flag of the same name; run loops on this one
     * and process clears it.
     */
    private volatile boolean running = false;

    public native void write(float[] data, int length);
    public native int  initEngine(int bufferFrames);
    public native void shutdownEngine();

    private native int getAAudioSampleRate();
    private native int getAAudioBufferSizeInFrames();

    protected int getNativeSampleRate() {
        return getAAudioSampleRate();
    }

    public AaudioAudioThread() {
        super();
    }

    public void allocate() {
        configure();
        // Must come before super.allocate, which asks getNativeSampleRate and so queries this
        // engine.
        initAAudio();
        super.allocate();
    }

    private void initAAudio() {
        int bufferSizeInFrames;
        if (latencyMode == 1) {
            bufferSizeInFrames = 8;
        } else if (latencyMode == -1) {
            bufferSizeInFrames = 2;
        } else if (latencyMode == -2) {
            bufferSizeInFrames = 1;
        } else {
            bufferSizeInFrames = 4;
        }
        // latencyMode picks the value passed here: 1 gives 8, -1 gives 2, -2 gives 1, and any
        // other mode gives 4. A zero return aborts allocate.
        if (initEngine(bufferSizeInFrames) == 0) {
            throw new RuntimeException("ERROR: Unable to initialize the AAudio audio system");
        }
    }

    public boolean isReady() {
        // Frames to milliseconds, rounded: 192 frames at 48000 Hz give 4 ms.
        setLatency((int) ((1000.0 * getAAudioBufferSizeInFrames() / getInputRate()) + 0.5));
        System.out.println("Opening audio output with latency " + this.getLatency() + "ms");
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
        // Only signals the worker; the engine is shut down by run after its last write returns.
        running = false;
        worker = null;
    }
}

/*
 * Records 16-bit or 8-bit audio from the microphone on a maximum-priority thread. initialize fixes
 * stereo, encoding 1 and the device's native output rate. isReady opens the recorder at the
 * minimum buffer size, retrying larger sizes on older platforms, then derives the duration, starts
 * capture and spawns the reader. run reads chunks and passes each to processSamples until
 * renderChunk clears the flag, then stops and releases the recorder itself.
 */
package com.jalvilix.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;

import com.jalvilix.audio.engine.AudioRenderer;
import com.jalvilix.timing.Sleeper;

public class AudioInputThread extends AudioRenderer {
    private boolean recording = false;
    private AudioRecord recorder;

    public AudioInputThread() {
        super();
        recorder = null;
    }

    public void initialize() {
        channels = 2;
        setEncoding(1);
        setSampleRate(AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC));
        setBufferLength(DEFAULT_CHUNK_SIZE);
        super.initialize();
    }

    public boolean isReady() {
        // Stereo is also the fallback for any channel count other than 1 or 2.
        int channelConfig = AudioFormat.CHANNEL_IN_STEREO;

        if (channels == 2) {
            channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        } else if (channels == 1) {
            channelConfig = AudioFormat.CHANNEL_IN_MONO;
        }

        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // Encoding 2 selects 8-bit; every other encoding stays 16-bit.
        if (getEncoding() != 1 && getEncoding() == 2) {
            audioFormat = AudioFormat.ENCODING_PCM_8BIT;
        }

        int minBufferSize = AudioRecord.getMinBufferSize(
            getSampleRate(),
            channelConfig,
            audioFormat);

        // latencyMode 1 doubles the minimum record buffer.
        if (BaseAudioThread.latencyMode == 1) {
            minBufferSize *= 2;
        }

        // From API 24 the builder is used with no retry; older versions try the constructor at up
        // to four sizes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final AudioFormat inputFormat = new AudioFormat.Builder()
                    .setEncoding(audioFormat)
                    .setChannelMask(channelConfig)
                    .setSampleRate(getSampleRate())
                    .build();
            AudioRecord result = new AudioRecord.Builder()
                    .setAudioSource(MediaRecorder.AudioSource.MIC)
                    .setAudioFormat(inputFormat)
                    .setBufferSizeInBytes(minBufferSize)
                    .build();

            if (result == null) {
                throw new RuntimeException("ERROR: Unable to initialize AudioRecord M+");
            } else {
                recorder = result;
            }

        } else {
            final int initialBufferSize = minBufferSize;
            // retry with 2x, 3x and 4x the minimum buffer size
            AudioRecord result = new AudioRecord(
                        MediaRecorder.AudioSource.MIC,
                        getSampleRate(),
                        channelConfig,
                        audioFormat,
                        minBufferSize
                        );
            // Each uninitialized record is released before the next try. minBufferSize follows the
            // attempted size, so the duration below matches the one that worked.
            if (result.getState() == AudioRecord.STATE_UNINITIALIZED) {
                result.release();
                minBufferSize = initialBufferSize * 2;
                result = new AudioRecord(
                        MediaRecorder.AudioSource.MIC,
                        getSampleRate(),
                        channelConfig,
                        audioFormat,
                        minBufferSize
                        );
            }

            if (result.getState() == AudioRecord.STATE_UNINITIALIZED) {
                result.release();
                minBufferSize = initialBufferSize * 3;
                result = new AudioRecord(
                        MediaRecorder.AudioSource.MIC,
                        getSampleRate(),
                        channelConfig,
                        audioFormat,
                        minBufferSize
                        );
            }

            if (result.getState() == AudioRecord.STATE_UNINITIALIZED) {
                result.release();
                minBufferSize = initialBufferSize * 4;
                result = new AudioRecord(
                        MediaRecorder.AudioSource.MIC,
                        getSampleRate(),
                        channelConfig,
                        audioFormat,
                        minBufferSize
                        );
            }

            // All four sizes failed.
            if (result.getState() == AudioRecord.STATE_UNINITIALIZED) {
                throw new AudioRecordException("ERROR: AudioRecord not initialized");
            } else {
                recorder = result;
            }
        }

        // Bytes to milliseconds: 3840 bytes at 48000 Hz, with 2 bytes per sample and 2 channels,
        // make 960 frames, or 20 ms.
        setDuration((int)((1000.0 * minBufferSize / getSampleRate() / bytesPerSample / channels) + 0.5));
        // Capture starts before the buffer is allocated and the reader thread is spawned.
        recorder.startRecording();

        allocateBuffer();
        recording = true;
        thread = new Thread(this);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        return true;
    }

    public void run() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        } catch (Exception e) {
            System.out.println("Set play thread priority failed: " + e.getMessage());
        }
        // Each read asks for up to bufferLength shorts, and processSamples gets the count actually
        // read.
        int chunkSize = this.bufferLength;
        short[] sampleBuffer = this.sampleBuffer;

        AudioRecord recorder = this.recorder;

        // From API 23 the read is explicitly blocking; older versions use the default read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // returns number of shorts
            int readResult = 0;

            while (recording) {
                // A read of 0 is retried after a 1 ms sleep, so processSamples only ever gets a
                // nonzero count.
                while (readResult == 0) {
                    readResult = recorder.read(sampleBuffer, 0, chunkSize, AudioRecord.READ_BLOCKING);
                    if (readResult == 0) {
                        Sleeper.sleep(1L);
                    }
                }

                this.processSamples(sampleBuffer, readResult);

                readResult = 0;
            }

        } else {
            int readResult = 0;

            // returns number of shorts
            while (recording) {
                while (readResult == 0) {
                    readResult = recorder.read(sampleBuffer, 0, chunkSize);
                    if (readResult == 0) {
                        Sleeper.sleep(1L);
                    }
                }

                this.processSamples(sampleBuffer, readResult);

                readResult = 0;
            }
        }

        // Stop and release run on the reader thread once recording is cleared, so the wait in
        // renderChunk covers them.
        recorder.stop();
        recorder.release();
    }

    /**
     * Stops capture: it clears the flag, then polls every 100 ms until the reader has exited, and
     * an interrupted sleep simply loops again. It does nothing when not recording.
     */
    public void renderChunk() {
        if (recording) {
            recording = false;
            if (thread != null) {
                int wait = 0;
                while (thread.isAlive()) {
                    try {
                        Thread.sleep(100);
                        wait++;
                    } catch (InterruptedException e) {
                        // try again shutting down the thread
                    }
                }
                thread = null;
            }
            // The levels are zeroed only after the reader has made its last processSamples call.
            processor.levelLeft = 0.0f;
            processor.levelRight = 0.0f;
        }
    }

    public boolean hasMore() {
        // True from isReady until renderChunk stops capture.
        return recording;
    }
}

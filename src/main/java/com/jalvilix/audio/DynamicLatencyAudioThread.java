/*
 * Plays 16-bit stereo through a low-latency AudioTrack whose buffer size is tuned while it plays.
 * The constructor reads the device's frames-per-buffer burst, and allocate builds the track before
 * the base sizing. isReady resets the buffer to its initial size, starts a ticker that republishes
 * the latency, and starts the worker. After each write, run steps tuneLatency, which waits for
 * playback to settle, shrinks the buffer one burst at a time, then may grow it one burst once
 * underruns pass a threshold.
 */
package com.jalvilix.audio;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.jalvilix.timing.Ticker;

@TargetApi(Build.VERSION_CODES.N)
public class DynamicLatencyAudioThread extends BaseAudioThread {
	private Ticker tuner;
	/**
	 * Burst size in frames from the device property; tuning moves the buffer in steps of this
	 * size.
	 */
	private int framesPerBuffer = 64;
	/**
	 * The size the track had when it was built; tuning never goes above it, and resetTuning
	 * returns to it.
	 */
	private int bufferSizeFrames;

	/**
	 * 0 waits for playback to settle, 1 shrinks, 2 watches underruns, and any other value ends
	 * tuning.
	 */
	private int tuneState = 0;
	private int lastUnderrunCount;

	private int underrunIncreases = 0;
	/**
	 * A quarter of the last size applied, so 256 frames give 64; it stays -1 until the first
	 * apply.
	 */
	private int tuneThreshold = -1;
	/**
	 * When false, state 2 still counts underruns but never grows the buffer.
	 */
	public static boolean dynamicTuning = true;

	boolean prepared;
	private volatile boolean playing = false;
	AudioTrack track = null;

	public DynamicLatencyAudioThread(Context context) {
		super();

		readOptimalSettings(context);
	}

	private void readOptimalSettings(Context context) {
		try {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);

			audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);

			String framesPerBufferString = audioManager
					.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
			// A missing property makes parseInt throw, which becomes the RuntimeException below
			// and fails construction.
			framesPerBuffer = Integer.parseInt(framesPerBufferString);

		} catch (Exception e) {
			throw new RuntimeException(
					"ERROR: " + "cannot lookup optimal audio settings");
		}
	}

	@Override
	protected int getNativeSampleRate() {
		// The format sets no rate, so the value comes from the built track; createTrack must run
		// first.
		return track.getSampleRate();
	}

	@Override
	public void allocate() {
		configure();
		// The track is built first because the base allocate calls getNativeSampleRate, which
		// reads it.
		createTrack();
		super.allocate();
	}

	private void createTrack() {
		prepared = true;

		final AudioAttributes.Builder audioAttrib = new AudioAttributes.Builder()
				.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
		// Low latency is requested through this flag below API 26 and through the performance mode
		// from API 26 on.
		if (Build.VERSION.SDK_INT < 26)
			audioAttrib.setFlags(AudioAttributes.FLAG_LOW_LATENCY);
		final AudioAttributes audioAttributes = audioAttrib.build();

		final AudioFormat audioFormat = new AudioFormat.Builder()
				.setEncoding(AudioFormat.ENCODING_PCM_16BIT)
				.setChannelMask(AudioFormat.CHANNEL_OUT_STEREO).build();

		final AudioTrack.Builder trackBuilder = new AudioTrack.Builder()
				.setAudioAttributes(audioAttributes).setAudioFormat(audioFormat)
				.setTransferMode(AudioTrack.MODE_STREAM);
		if (Build.VERSION.SDK_INT >= 26) {
			trackBuilder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
		}
		// The sum of bytesPerSample and channels times 3072, so 2 and 2 give 12288 bytes.
		final int bufferSizeInBytes = (bytesPerSample + channels) * 3072;
		trackBuilder.setBufferSizeInBytes(bufferSizeInBytes);

		final AudioTrack track = trackBuilder.build();
		if (track == null)
			throw new RuntimeException(
					"ERROR: Unable to initialize the AudioTrack N audio system");
		bufferSizeFrames = track.getBufferSizeInFrames();
		this.track = track;
	}

	@Override
	public boolean isReady() {
		resetTuning();

		setLatency((int) ((1000.0 * track.getBufferSizeInFrames() / getInputRate()) + 0.5));
		System.out.println("Open audio output at dynamic latency, ~3-" + getLatency() + "ms");

		// Any earlier ticker is stopped first, so one instance never runs two.
		if (tuner != null) {
			tuner.stop();
			tuner = null;
		}
		tuner = new Ticker(1000, 1, new LatencyTuner(this), true);

		track.play();

		allocateBuffers();
		playing = true;
		worker = new Thread(this);
		worker.setPriority(Thread.MAX_PRIORITY);
		worker.start();
		return true;
	}

	public void run() {
		try {
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		} catch (Exception e) {
			System.out.println(
					"Set play thread priority failed: " + e.getMessage());
		}
		byte[] outputBuffer = this.outputBytes;
		AudioTrack track = this.track;

		int result;
		if (sameRate) {
			while (playing) {
				result = readBytes();
				track.write(outputBuffer, 0, result);
				// Tuning runs on the worker after every write, so it sees underrun counts at the
				// write rate.
				tuneLatency();
			}
		} else {
			while (playing) {
				result = resampleBytes();
				track.write(outputBuffer, 0, result);
				tuneLatency();
			}
		}
		track.stop();
		track.release();
		this.track = null;
	}

	public void process() {
		playing = false;
		worker = null;

		final Ticker tuner = this.tuner;
		if (tuner != null) {
			tuner.stop();
			this.tuner = null;
		}
	}

	/**
	 * Returns the size the track actually applied, which may differ from the request; a positive
	 * result also resets tuneThreshold.
	 */
	private int setBufferFrames(int bufferSizeFrames) {
		final int actualBufferSizeFrames = track.setBufferSizeInFrames(bufferSizeFrames);
		if (actualBufferSizeFrames > 0) {
			tuneThreshold = actualBufferSizeFrames / 4;
		}
		return actualBufferSizeFrames;
	}

	private void resetTuning() {
		tuneState = 0;
		setBufferFrames(bufferSizeFrames);
	}

	private void tuneLatency() {
		final AudioTrack track = this.track;
		int count;
		switch (tuneState) {
		case 0:
			// Waits until more than eight bursts have played, which is 512 frames for a 64-frame
			// burst.
			if (track.getPlaybackHeadPosition() > framesPerBuffer * 8) {
				tuneState = 1;
				lastUnderrunCount = track.getUnderrunCount();
			}
			break;

		case 1:
			count = track.getUnderrunCount();
			// Shrinks by one burst per write, so 256 becomes 192, and moves on once a shrink has
			// no effect or would reach zero.
			if (tryBufferFrames(-1)) {
				tuneState = 2;
			}
			lastUnderrunCount = count;
			break;

		case 2:
			count = track.getUnderrunCount();
			// Each write that finds the count above the reference adds one; past tuneThreshold the
			// buffer grows by one burst and both counters restart.
			if (count > lastUnderrunCount) {
				underrunIncreases++;
				if (underrunIncreases > tuneThreshold) {
					if (dynamicTuning) {
						if (tryBufferFrames(1)) {
							// Growth had no effect or would pass the initial size, so tuning ends.
							tuneState = 3;
						}
					}
					lastUnderrunCount = count;
					underrunIncreases = 0;
				} else if ((underrunIncreases & 0x3f) != 0) {
					// below the threshold only every 64th underrun updates the reference count
					break;
				}
			}
			lastUnderrunCount = count;
			break;

		default:
			break;
		}
	}

	private boolean tryBufferFrames(int dir) {
		final int bufferSizeInFrames = track.getBufferSizeInFrames();
		// Whole bursts plus dir, converted back to frames: 200 frames with 64-frame bursts is 3
		// bursts, so -1 gives 128 and +1 gives 256.
		int newBufferSizeInFrames = bufferSizeInFrames / framesPerBuffer + dir;
		if (newBufferSizeInFrames > 0) {
			newBufferSizeInFrames = newBufferSizeInFrames * framesPerBuffer;
			if (newBufferSizeInFrames <= bufferSizeFrames) {
				// True only when the track kept its old size, which callers take as the end of
				// that direction.
				return setBufferFrames(newBufferSizeInFrames) == bufferSizeInFrames;
			}
		}
		// Also true when the target is zero bursts or above the initial size.
		return true;
	}

}

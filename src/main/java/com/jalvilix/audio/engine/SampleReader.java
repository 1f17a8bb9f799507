/*
 * Reads single values from a SampleBuffer for a position given at the file's own sample rate. The
 * position is rescaled to the engine rate, split into a chunk and a frame within it, and
 * optionally interpolated with the next frame, even across a chunk boundary. Values are converted
 * from short to float and, when scaled is set, multiplied by the buffer's gain.
 */
package com.jalvilix.audio.engine;

import com.jalvilix.audio.session.AudioEngine;

public class SampleReader implements ValueSource {
	public boolean scaled = false;

	private SampleBuffer sample;

	public SampleReader(SampleBuffer sample, boolean scaled) {
		this.sample = sample;
		this.scaled = scaled;
	}

	private static float scale(float n, int originalPeriod, int newPeriod) {
		return (float)((double)n*newPeriod/(double)originalPeriod);
	}

	/**
	 * -1 passes through unchanged and readSample then clamps it to the first frame; otherwise,
	 * e.g., position 22050 in a 44100 Hz file with the engine at 48000 Hz becomes frame 24000.
	 */
	private float toFrame(float position) {
		return (position!=-1.f)?scale(position, sample.getInfo().sampleRate, AudioEngine.getSampleRate()):-1.f;
	}

	/**
	 * frame is measured at the engine rate; out-of-range chunk and frame indices are clamped to
	 * the last one (a negative frame index to the first) rather than rejected.
	 */
	private float readSample(float frame, int channel, boolean interpolate) {
		final boolean isScaled = this.scaled;
		float factor = 1.f;
		if (isScaled) factor = sample.gain;

		int chunkFrames = sample.chunkFrames;
		short[][][] raw = sample.data;

		int wholeFrame = (int)frame;
		float chunkSFraction = frame-wholeFrame;
		// E.g. frame 25.5 with chunkFrames 10 gives chunkPos 2, frame 5 within that chunk and a
		// fraction of 0.5.
		int channelSFrame = wholeFrame%chunkFrames;
		int chunkPos = (wholeFrame-channelSFrame)/chunkFrames;

		if (chunkPos>raw.length-1) chunkPos = raw.length-1;
		short[] data = raw[chunkPos][channel];

		if (channelSFrame>data.length-1) channelSFrame = data.length-1;
		if (channelSFrame<0) channelSFrame = 0;
		float lastSample = data[channelSFrame];

		// (3.051851e-05f = 1/32767: short to float)
		float value;
		if (interpolate && (chunkSFraction>0.f)) {
			if (channelSFrame<data.length-1) value = ((data[channelSFrame+1]-lastSample)*chunkSFraction+lastSample)*3.051851e-05F;
			else {
				if (chunkPos<raw.length-1) value = ((raw[chunkPos+1][channel][0]-lastSample)*chunkSFraction+lastSample)*3.051851e-05F;
				else value = lastSample*3.051851e-05F;
			}
		} // if(interpolate&&(chunkSFraction>0.f))
		else {
			value = lastSample*3.051851e-05F;
		}

		return isScaled?factor*value:value;
	}

	@Override
	public float computeValue(float position, int channel, boolean interpolate) {
		return readSample(toFrame(position), channel, interpolate);
	}

	@Override
	public int getMinValue() {
		return sample.info.frameCount();
	}

	@Override
	public int getMaxValue() {
		return sample.info.sampleRate;
	}

}

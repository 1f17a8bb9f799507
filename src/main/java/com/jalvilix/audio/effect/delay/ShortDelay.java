/*
 * Feedback echo of up to 150 ms whose feedback amount is swept by the LFO in channel. prepare
 * sizes two buffer sets to 150 ms at the output rate, and setValue turns the delay knob into
 * delayOffset. When the delay time has changed since the last block, process resamples the stored
 * echo into the spare set and swaps the two before running processBlock. processBlock reads the
 * echo at readPos, writes input plus echo times feedback delayOffset slots ahead, and adds the
 * echo to the output.
 */
package com.jalvilix.audio.effect.delay;

import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.dsp.SoftMix;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.math.ValueFormat;

public class ShortDelay extends Effect {
	/**
	 * Delay time in force at the last process call; process compares it with currentDelayMs to
	 * detect a change.
	 */
	protected float targetDelayMs = 1000;

	protected float feedback = .5f;
	/**
	 * Feedback actually applied; the LFO moves it above feedback, and it carries across blocks.
	 */
	protected float currentFeedback = feedback;

	/**
	 * Next slot to read; writes go delayOffset slots ahead of it, wrapping at delaySamples.
	 */
	protected int readPos = 0;

	protected float[][] buffers;
	protected int delaySamples;
	protected int sampleRate;

	protected float lfoDepth;

	protected float currentDelayMs;

	// Offset in samples between the read and the write position
	protected int delayOffset = 0;

	private int delayParam = -128;

	private int feedbackParam = -128;

	/**
	 * One LFO rate per tempo division, filled by updateFromTempo and chosen by lfoIndex.
	 */
	private final float[] lfoIncrements;

	private int rateParam = -128;

	private int depthParam = -128;

	// Increase this to increase feedback range
	protected final float maxFeedback;

	private float[][] secondBuffers;

	private static final int lfoMask = SignalSource.blockMask;

	public ShortDelay() {
		lfoIncrements = new float[18];

		maxFeedback = .9745f;

		displayName = "Short Delay";
		rateName = "Delay";
		rateShortName = "Delay";
		depthName = "Feedback";
		depthShortName = "Feedb";
		delayName = "LFO:rate";
		delayShortName = "LFO:r";
		phaseName = "LFO:depth";
		phaseShortName = "LFO:d";
		hasRateParam = true;
		paramMode = 2;
	}

	// ========================= Audio Chain ========================

	@Override
	public void clearBuffers() {
		// Needs prepare to have run, since both buffer sets are allocated there; currentFeedback
		// is left unchanged.
		int delaySamples = this.delaySamples;
		int numChannels = buffers.length;
		for (int i = 0; i < numChannels; i++) {
			final float[] buffer = buffers[i];
			final float[] secondBuffer = secondBuffers[i];
			for (int j = 0; j < delaySamples; j++) {
				buffer[j] = 0f;
				secondBuffer[j] = 0f;
			}
		}

		readPos = 0;

	}

	@Override
	public void prepare(AudioStreamer streamer, WaveformOscillator channel) {
		this.channel = channel;

		final int sampleRate = streamer.getOutputRate();
		this.sampleRate = sampleRate;

		// Room for at most 150 ms of delay
		delaySamples = (int) (sampleRate * 0.15f);

		// The two sets are requested with different indices so process can copy from one into the
		// other.
		buffers = getInstanceBuffers(streamer.getChannels(),
				delaySamples, 0);

		// Each prepare restores this depth, whatever setQuaternaryValue stored before.
		lfoDepth = .3f;

		final float[][] secondBuffers = getInstanceBuffers(
				streamer.getChannels(), delaySamples, 1);
		this.secondBuffers = secondBuffers;
	}

	@Override
	public void process(float[][] signal, float[][] finalSignal, int numSamples) {
		final float targetDelayMs = this.targetDelayMs;
		final float currentDelayMs = this.currentDelayMs;
		// targetRate is old delay over new: going from 100 ms to 50 ms gives 2, so every second
		// old sample is copied and the stored echo is compressed.
		if (targetDelayMs != currentDelayMs) {
			// Resample the delay line to the new delay time
			final float targetRate = targetDelayMs / currentDelayMs;

			final int readPos = this.readPos;

			final float[][] buffers = this.buffers;
			final int numChannels = buffers.length;

			float sample = (float) readPos;
			int bufferIndex;
			int sampleArraySize = delaySamples;

			// Fills the whole spare set starting from the old readPos, wrapping the fractional
			// read position and truncating it to an index.
			for (int outputIndex = 0; outputIndex < sampleArraySize; outputIndex++) {
				if (sample >= sampleArraySize) {
					sample %= sampleArraySize;
				}

				bufferIndex = (int) sample;

				for (int channelIndex = 0; channelIndex < numChannels; channelIndex++) {
					secondBuffers[channelIndex][outputIndex] = buffers[channelIndex][bufferIndex];
				}

				sample += targetRate;

			}

			// The copy started at the old read position, so index 0 of the new set holds that
			// sample.
			this.readPos = 0;
			// After the swap the fields exchange buffer sets, so later resamples copy from one set
			// into the other.
			this.buffers = secondBuffers;
			this.secondBuffers = buffers;
		}
		// Records the delay just handled, so the next block resamples only after another setValue.
		this.targetDelayMs = currentDelayMs;

		processBlock(signal, numSamples);
	}

	protected void processBlock(float[][] outputBuffer, int numSamples) {
		boolean enabled = this.enabled;

		final float[] lfoBuffer = channel.buffer;
		final float lfoDepth = this.lfoDepth;
		int readPos = this.readPos;
		final int sampleArraySize = this.delaySamples;
		final int delayOffset = this.delayOffset;
		final float targetFeedback = this.feedback;
		float currentFeedback = this.currentFeedback;

		final float[] leftInput = outputBuffer[0];
		final float[] rightInput = outputBuffer[1];
		final float[] leftEcho = buffers[0];
		final float[] rightEcho = buffers[1];

		int readBufferIndex;

		final int mask = lfoMask;
		for (int i = 0; i < numSamples; i++) {
			// ============== Read buffer =================

			readBufferIndex = (readPos + delayOffset) % sampleArraySize;

			// The LFO modulates the feedback once per control block
			if (enabled && (i & mask) == 0) {
				// Runs only while enabled and on the first sample of each control block; otherwise
				// the last value stays in use. The LFO sample is mapped from -1..1 to 0..1 and
				// adds up to lfoDepth of the gap to maxFeedback. For example, feedback 0.5, depth
				// 0.3 and an LFO value of 1 give 0.5 + 0.4745 * 0.3, about 0.642.
				currentFeedback = (lfoBuffer[i] * 0.5f + 0.5f) * ((maxFeedback - targetFeedback) * lfoDepth) + targetFeedback;
				// Caps the result at maxFeedback for LFO samples above 1.
				if(currentFeedback>maxFeedback) currentFeedback = maxFeedback;
			}

			// ================== Mixing ===================

			float tempLeftEcho = leftEcho[readPos];
			// Stored echoes beyond full scale are read back as ±0.998.
			if (tempLeftEcho > 1f) {
				tempLeftEcho = .998f;
			} else if (tempLeftEcho < -1f) {
				tempLeftEcho = -.998f;
			}
			float tempRightEcho = rightEcho[readPos];
			if (tempRightEcho > 1f) {
				tempRightEcho = .998f;
			} else if (tempRightEcho < -1f) {
				tempRightEcho = -.998f;
			}

			// The sum written delayOffset slots ahead is read back when readPos reaches it,
			// delayOffset samples later.
			leftEcho[readBufferIndex] = SoftMix.softSum(
					leftInput[i] * currentFeedback, tempLeftEcho * currentFeedback);
			rightEcho[readBufferIndex] = SoftMix.softSum(
					rightInput[i] * currentFeedback, tempRightEcho * currentFeedback);

			// The output gets the echo at full gain; feedback only scales what is written back.
			leftInput[i] = SoftMix.softSum(leftInput[i], tempLeftEcho);
			rightInput[i] = SoftMix.softSum(rightInput[i], tempRightEcho);

			readPos++;

			if (readPos >= sampleArraySize) {
				readPos %= sampleArraySize;
			}

		}
		this.readPos = readPos;
		this.currentFeedback = currentFeedback;
	}

	@Override
	public String formatValue(int knobPos) {
		return String.valueOf((int) delayMsFromParam(knobPos)) + "ms";
	}

	@Override
	public int getValue() {
		return delayParam;
	}

	/**
	 * 1.5 ms per knob step with a 2 ms floor: position 50 gives 75 ms, and position 1 gives 2 ms.
	 */
	float delayMsFromParam(int knobPos) {
		float result = knobPos * 150f / 100f;
		return result < 2f ? 2f : result;
	}

	@Override
	public void setValue(int p) {
		if (p != delayParam) {
			delayParam = p;
			currentDelayMs = delayMsFromParam(p);
			// Works out to delay in seconds times sampleRate, so 75 ms at 44100 Hz gives 3307
			// samples; sampleRate comes from prepare.
			delayOffset = (int) (currentDelayMs / 150f * 0.15f * sampleRate);
		}
	}

	@Override
	public void resetValue() {
		delayParam = -128;
	}

	@Override
	public void refreshValue() {
		resetAndSetTertiaryValue(rateParam);
	}

	@Override
	public int getSecondaryValue() {
		return feedbackParam;
	}

	@Override
	public void setSecondaryValue(int p) {
		if (p != feedbackParam) {
			feedbackParam = p;
			// Position 100 gives 0.9745 and negative results are floored to 0; both target and
			// current are set, so the change is heard at once.
			float f = maxFeedback * p / 100f;
			currentFeedback = f < 0f ? 0f : f;
			feedback = currentFeedback;
		}
	}

	@Override
	public void resetSecondaryValue() {
		feedbackParam = -128;
	}

	@Override
	public void updateFromTempo() {
		// For tempo 120, value is 120 * 0.016666668 / 4 = 0.5, and each division divides that by
		// its divisionValues entry. The stored rate position is then applied again so a synced LFO
		// follows the new tempo.
		float value = 0.016666668f * tempo / 4f;
		final float[] divisionValues = ShortDelay.divisionValues;
		final int increments = lfoIncrements.length;
		for (int i = 0; i < increments; i++) {
			lfoIncrements[i] = value / divisionValues[i];
		}
		resetAndSetTertiaryValue(rateParam);
	}

	@Override
	public String formatTertiaryValue(int knobPos) {
		return syncedToTempo ? divisionNames[lfoIndex(knobPos)]
				: ValueFormat.formatFrequency(rateHzFromParam(knobPos));
	}

	@Override
	public int getTertiaryValue() {
		return rateParam;
	}

	/**
	 * Maps knob positions onto the 18 divisions in reverse: position 0 gives index 17, 60 gives 7,
	 * and 100 (18 before the cap) gives 0.
	 */
	int lfoIndex(int knobPos) {
		final int increments = lfoIncrements.length;
		int index = (int) (knobPos / (100f / increments));
		if (index >= increments) {
			index = increments - 1;
		}
		return increments - 1 - index;
	}

	float rateHzFromParam(int knobPos) {
		// A table result of 0 gives 0.01 Hz and 100 gives 50 Hz.
		final float rate = CurveMath.lookupLinearTable(knobPos) * 49.99f
				/ 100f + 0.01f;
		return rate;
	}

	@Override
	public void setTertiaryValue(int knobPos) {
		if (knobPos != rateParam) {
			rateParam = knobPos;
			final float rate;
			if (syncedToTempo) {
				rate = lfoIncrements[lfoIndex(knobPos)];
			} else {
				rate = rateHzFromParam(knobPos);
			}
			// channel is the oscillator whose buffer processBlock reads as the LFO.
			channel.setRate(rate);
		}
	}

	@Override
	public void resetTertiaryValue() {
		rateParam = -128;
	}

	@Override
	public int getQuaternaryValue() {
		return depthParam;
	}

	@Override
	public void setQuaternaryValue(int knobPos) {

		if (knobPos != depthParam) {
			depthParam = knobPos;
			// Position 0 gives depth 0.01 and 100 gives 1.0.
			lfoDepth = 0.01f + knobPos * 0.99f / 100f;
		}
	}

	@Override
	public void resetQuaternaryValue() {
		depthParam = -128;
	}

}

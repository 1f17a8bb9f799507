/*
 * Cross-feedback delay on AbstractDelay's buffers. Each sample reads both echo lines readOffset
 * slots behind writeIndex. It writes the opposite channel's input and echo, times feedback, at
 * writeIndex. Each channel's own echo is mixed into its output with the direct and delayed gains
 * set by the Mix knob. Only channels 0 and 1 are processed.
 */
package com.jalvilix.audio.effect.delay;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.dsp.SoftMix;
import com.jalvilix.audio.engine.AudioStreamer;

public class SingleXDelay extends AbstractDelay {

	private float directGain;

	private float delayedGain;

	private int mixParam = -128;

	public SingleXDelay() {
		super(1000);
		displayName = "Single X-Delay";
		delayName = "Mix";
		delayShortName = "Mix";
		phaseName = null;
		phaseShortName = null;
		paramMode = 0;
	}

	// ========================= Audio Chain ========================

	@Override
	public void prepare(AudioStreamer streamer, WaveformOscillator channel) {
		super.prepare(streamer, channel);
		// mixParam is not reset here, so a later setTertiaryValue with the same cached position
		// keeps these defaults.
		delayedGain = 0.25f;
		directGain = 1f;
	}

	@Override
	protected void processBlock(float[][] outputBuffer, int numSamples) {
		final float directGain = this.directGain;
		final float delayedGain = this.delayedGain;

		int writeIndex = this.writeIndex;
		final int sampleArraySize = this.bufferLength;
		final int delayOffset = this.readOffset;
		final float feedback = this.feedback;

		final float[] leftInput = outputBuffer[0];
		final float[] rightInput = outputBuffer[1];

		final float[] leftEcho = buffers[0];
		final float[] rightEcho = buffers[1];

		int readBufferIndex;

		for (int i = 0; i < numSamples; i++) {
			// ============== Read buffer =================

			readBufferIndex = (writeIndex + sampleArraySize - delayOffset)
					% sampleArraySize;

			// Adding bufferLength before the modulo keeps the read index non-negative while
			// readOffset is at most bufferLength; echoes beyond full scale are read as ±0.998.
			float tempLeftEcho = leftEcho[readBufferIndex];
			if (tempLeftEcho > 1f) {
				tempLeftEcho = .998f;
			} else if (tempLeftEcho < -1f) {
				tempLeftEcho = -.998f;
			}
			float tempRightEcho = rightEcho[readBufferIndex];
			if (tempRightEcho > 1f) {
				tempRightEcho = .998f;
			} else if (tempRightEcho < -1f) {
				tempRightEcho = -.998f;
			}
			// Cross feedback: each channel's echo is fed from the other channel
			leftEcho[writeIndex] = SoftMix.softSum(rightInput[i] * feedback,
					tempRightEcho * feedback);
			rightEcho[writeIndex] = SoftMix.softSum(leftInput[i] * feedback,
					tempLeftEcho * feedback);

			// Because the echoes cross, a sound on the right input alone is heard on the left
			// after one delay and back on the right after two.
			leftInput[i] = SoftMix.softSum(leftInput[i] * directGain,
					tempLeftEcho * delayedGain);
			rightInput[i] = SoftMix.softSum(rightInput[i] * directGain,
					tempRightEcho * delayedGain);

			writeIndex++;

			if (writeIndex >= sampleArraySize) {
				writeIndex %= sampleArraySize;
			}
		}
		this.writeIndex = writeIndex;
	}

	@Override
	public void updateFromTempo() {
		// Tempo changes only rebuild AbstractDelay's presets; refreshValue then reapplies
		// delaySetting.
		recomputePresets();
	}

	@Override
	public void refreshValue() {
		resetAndSetValue(delaySetting);
	}

	@Override
	public String formatTertiaryValue(int knobPos) {
		// Shows the raw knob position.
		return String.valueOf(knobPos);
	}

	@Override
	public int getTertiaryValue() {
		return mixParam;
	}

	@Override
	public void setTertiaryValue(int knobPos) {
		if (knobPos != mixParam) {
			mixParam = knobPos;

			// Crossfade that keeps the louder side at 1: position 75 gives direct 0.5 and delayed
			// 1, 25 gives direct 1 and delayed 0.5, and 50 leaves both at 1.
			if (knobPos > 50) {
				delayedGain = 1f;
				directGain = (50 - (knobPos - 50)) / 50f;
			} else if (knobPos < 50) {
				directGain = 1f;
				delayedGain = knobPos / 50f;
			} else {
				delayedGain = 1f;
				directGain = 1f;
			}
		}
	}

	@Override
	public void resetTertiaryValue() {
		mixParam = -128;
	}

}

/*
 * Ping-pong style delay on AbstractDelay's buffers. The input is summed to mono and split between
 * the two echo lines by the Pan knob. Each line's feedback is taken from the other line, so
 * repeats alternate sides. Each output channel keeps its own input, scaled by directGain, plus its
 * own echo, scaled by delayGain from the Mix knob. While bypassed, the pan is ignored and both
 * lines get the full mono feed.
 */
package com.jalvilix.audio.effect.delay;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.dsp.SoftMix;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.ValueFormat;

public class StereoDelay extends AbstractDelay {

	private int panParam = -128;

	private int panValue = 0;

	private float panAmount = 0f;

	private float directGain;

	private float delayGain;

	private int mixParam = -128;

	public StereoDelay() {
		super(1000);

		displayName = "Stereo Delay";
		delayName = "Pan";
		delayShortName = "Pan";
		phaseName = "Mix";
		phaseShortName = "Mix";
		paramMode = 0;
	}

	// ========================= Audio Chain ========================

	@Override
	public void prepare(AudioStreamer streamer, WaveformOscillator channel) {
		super.prepare(streamer, channel);
		// mixParam is left as it is, so repeating the same Mix position after prepare keeps these
		// defaults.
		delayGain = 0.25f;
		directGain = 1f;
	}

	@Override
	protected void processBlock(float[][] outputBuffer, int numSamples) {
		final float directGain = this.directGain;
		final float delayGain = this.delayGain;
		// Bypass centres the pan for this block only; the stored panAmount is kept.
		final float panAmount = bypassed ? 0 : this.panAmount;

		int writeIndex = this.writeIndex;
		final int bufferLength = this.bufferLength;
		final int readOffset = this.readOffset;
		final float feedback = this.feedback;

		final float[] leftInput = outputBuffer[0];
		final float[] rightInput = outputBuffer[1];

		final float[] leftEcho = buffers[0];
		final float[] rightEcho = buffers[1];

		int readBufferIndex;

		for (int i = 0; i < numSamples; i++) {
			// ============== Read buffer =================

			readBufferIndex = (writeIndex + bufferLength - readOffset)
					% bufferLength;

			// Both inputs are read before the outputs overwrite them, and the mono feed averages
			// them.
			float inputLeft = leftInput[i];
			float inputRight = rightInput[i];

			float mono = .5f * (inputLeft + inputRight);

			// Adding bufferLength before the modulo keeps the read index in range while readOffset
			// is at most bufferLength; echoes beyond full scale are read as ±0.998.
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

			// The panned mono input feeds the echoes, which cross over between channels
			leftEcho[writeIndex] = SoftMix.softSum(
					(panAmount >= 0 ? 1 - panAmount : 1)
							* (mono * feedback), tempRightEcho * feedback);
			// Panning only attenuates one line. With panAmount 0.5, the left line gets half the
			// mono feed and the right line all of it, so the first repeat leans right; -0.5 does
			// the reverse.
			rightEcho[writeIndex] = SoftMix.softSum(
					(panAmount <= 0 ? 1 + panAmount : 1)
							* (mono * feedback), tempLeftEcho * feedback);

			// The dry input stays on its own channel; only the echo feed is panned.
			leftInput[i] = SoftMix.softSum(inputLeft * directGain,
					tempLeftEcho * delayGain);
			rightInput[i] = SoftMix.softSum(inputRight * directGain,
					tempRightEcho * delayGain);

			writeIndex++;

			if (writeIndex >= bufferLength) {
				writeIndex %= bufferLength;
			}
		}
		this.writeIndex = writeIndex;
	}

	@Override
	public void updateFromTempo() {
		recomputePresets();
	}

	@Override
	public void refreshValue() {
		// Reapplies the stored delay setting through AbstractDelay.
		resetAndSetValue(delaySetting);
	}

	@Override
	public String formatTertiaryValue(int knobPos) {
		return ValueFormat.formatSignedInt(panValueFromParam(knobPos));
	}

	@Override
	public int getTertiaryValue() {
		return panParam;
	}

	int panValueFromParam(int knobPos) {
		// Position 0 gives -100, 50 gives 0, and 100 gives +100.
		return knobPos * 2 - 100;
	}

	@Override
	public void setTertiaryValue(int knobPos) {
		if (knobPos != panParam) {
			panParam = knobPos;
			panValue = panValueFromParam(knobPos);

			// Ranges from -1 to 1 and serves as the per-line attenuation in processBlock.
			panAmount = panValue / 100f;
		}
	}

	@Override
	public void resetTertiaryValue() {
		panParam = -128;
	}

	@Override
	public int getQuaternaryValue() {
		return mixParam;
	}

	@Override
	public void setQuaternaryValue(int knobPos) {
		if (knobPos != mixParam) {
			mixParam = knobPos;

			// Same crossfade as the mix in SingleXDelay: position 80 gives direct 0.4 and delay 1,
			// and 20 gives direct 1 and delay 0.4.
			if (knobPos > 50) {
				delayGain = 1f;
				directGain = (50 - (knobPos - 50)) / 50f;
			} else if (knobPos < 50) {
				directGain = 1f;
				delayGain = knobPos / 50f;
			} else {
				delayGain = 1f;
				directGain = 1f;
			}
		}
	}

	@Override
	public void resetQuaternaryValue() {
		mixParam = -128;
	}

}

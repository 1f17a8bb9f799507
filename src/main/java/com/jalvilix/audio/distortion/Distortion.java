/*
 * Applies a cubic soft clipper to every channel in place, scales by the output level, then hands
 * the block to the inherited EQ.
 */
package com.jalvilix.audio.distortion;

public class Distortion extends DistortionBase {

	public Distortion() {
		super(40f);

		displayName = "Distortion";
	}

	// ======================= Audio Chain ========================

	@Override
	public void process(final float[][] signal, float[][] finalSignal,
			final int numSamples) {
		final float level = this.level;
		// With maxDrive 40 the input gain runs from 1 at position 0 to 41 at position 100.
		final float drive = 1f + this.drive;

		final int channels = signal.length;

		float value;

		for (int j = 0; j < channels; j++) {
			float[] currentSignal = signal[j];

			for (int i = 0; i < numSamples; i++) {
				// At 1.25 the cubic 1.1v - 0.2v³ gives 0.984375, equal to 1.25 * 0.7875, so the
				// clamp joins the curve without a jump.
				value = currentSignal[i] * drive;
				// Cubic soft clipping, limited beyond +/-1.25
				currentSignal[i] = (value <= -1.25f ? -1.25f * 0.7875f
						: (value >= 1.25f ? 1.25f * 0.7875f : value * 1.1f
								- value * (.2f * value * value))) * level;
			}

		}

		eq.process(signal, finalSignal, numSamples);
	}
}

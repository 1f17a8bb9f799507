/*
 * Waveshapes every channel in place. Each sample, scaled by drive, becomes an index into the
 * shared FilterTables.sinFloat table, and the looked-up value is multiplied by the output level.
 * The inherited one-band EQ then writes the block into finalSignal.
 */
package com.jalvilix.audio.distortion;

import com.jalvilix.audio.math.FilterTables;

public class BenderDistortion extends DistortionBase {

	private static final float[] shapeTable = FilterTables.sinFloat;

	public BenderDistortion() {
		super(20000f);
		displayName = "Bender Distortion";
	}

	// ======================= Audio Chain ========================

	@Override
	public void process(final float[][] signal, float[][] finalSignal,
			final int numSamples) {
		// With maxDrive 20000, a knob at 100 makes this.drive 20000 and drive here 20.001, while a
		// knob at 0 gives 0.001.
		float drive = (this.drive + 1) / 1000f;
		final float level = this.level;

		final int numChannels = signal.length;
		// Normalize the drive by the table value below a quarter period
		if (drive < 1.570796326794897f) {
			// Adding 0.5 before the cast picks the nearest table index; at or above the bound the
			// drive is used unscaled.
			drive *= (1 / shapeTable[(int) (drive * 1303.7972f + 0.5f)
					& 0x1fff]);
		}
		for (int i = 0; i < numChannels; i++) {
			final float[] currentSignal = signal[i];

			for (int j = 0; j < numSamples; j++) {
				// The cast truncates toward zero and the mask keeps any index, negative ones
				// included, within 0 to 8191, so large or negative samples wrap around the table.
				currentSignal[j] = shapeTable[(int) (currentSignal[j] * drive * 1303.7972f)
						& 0x1fff]
						* level;
			}
		}

		eq.process(signal, finalSignal, numSamples);

	}
}

/*
 * Lowers resolution in two ways. A sample-and-hold step captures a new stereo pair only every
 * holdRatio input samples, and each held value is rounded to a grid of levels steps and clamped to
 * [-1, 1]. The block then goes through a one-band EQ into finalSignal. The primary knob sets
 * levels, and the secondary knob sets holdRatio from the output rate captured in prepare. The
 * tertiary and quaternary knobs are forwarded to the EQ. Only signal[0] and signal[1] are
 * processed.
 */
package com.jalvilix.audio.distortion;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.effect.Equalizer1Band;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.CurveMath;

public class BitCrusher extends Effect {

	private int bitDepthParam = -128;

	private int rateParam = -128;

	/**
	 * Quantization steps per unit of amplitude; never below 3 once set through levelsFromParam.
	 */
	private float levels = 32768f;

	private float sampleRate;

	/**
	 * Input samples per held sample, sampleRate divided by the target rate; for example 44100 /
	 * 500 gives 88.2.
	 */
	private float holdRatio = 1f;

	private int rateHz = 44100;

	/**
	 * Last captured left and right values; they persist across blocks, so a hold can span a block
	 * boundary.
	 */
	private float[] heldSamples = new float[2];

	/**
	 * Fractional position, relative to the current block start, of the next capture, so
	 * non-integer hold ratios average out over time.
	 */
	private float holdCounter = 0;

	private int eqGainParam = -128;
	
	private int eqFreqParam = -128;

	protected Equalizer1Band eq = new Equalizer1Band();

	public BitCrusher() {

		eq.paramMode = 0;

		// Seeds the cached positions from the EQ so the getters report its settings before any
		// setter runs.
		eqGainParam = eq.getValue();
		eqFreqParam = eq.getSecondaryValue();

		displayName = "Bit Crusher";
		rateName = "Bit-Depth";
		rateShortName = "B.Depth";
		depthName = "Smp-Rate";
		depthShortName = "S.Rate";
		delayName = "EQ:gain";
		delayShortName = "EQ:gn";
		phaseName = "EQ:freq";
		phaseShortName = "EQ:frq";
	}

	@Override
	public void clearBuffers() {
		eq.clearBuffers();
	}

	@Override
	public void prepare(AudioStreamer streamer, WaveformOscillator channel) {
		this.channel = channel;
		eq.prepare(streamer, channel);
		// setSecondaryValue divides by this rate, so the sample-rate knob gives a meaningful
		// holdRatio only after prepare.
		sampleRate = streamer.getOutputRate();
	}

	// ======================= Audio Chain ========================

	@Override
	public void process(float[][] signal, float[][] finalSignal, int numSamples) {
		final float levels = this.levels;
		final float holdRatio = this.holdRatio;

		final float[] leftSignal = signal[0];
		final float[] rightSignal = signal[1];

		final float[] heldSamples = this.heldSamples;

		float tempSample1;
		float tempSample2;

		for (int i = 0; i < numSamples; i++) {
			// Sample and hold to reduce the effective sample rate
			if (i >= holdCounter) {
				// The if captures at most once per sample, so a hold ratio below 1 simply captures
				// every sample.
				heldSamples[0] = leftSignal[i];
				heldSamples[1] = rightSignal[i];
				holdCounter += holdRatio;
			}

			// Quantize to the configured number of levels
			tempSample1 = heldSamples[0];
			// Rounds half away from zero: with levels 4, a sample of 0.3 gives (int)(0.5 + 1.2) =
			// 1, so 0.25.
			tempSample1 = (int) ((tempSample1 >= 0 ? .5f : -.5f) + tempSample1
					* levels)
					/ levels;
			// The clamp matters because levels need not be an integer: with levels 3.5, a
			// full-scale 1.0 gives (int)4.0 / 3.5, about 1.14, which is cut back to 1.
			leftSignal[i] = tempSample1 < -1f ? -1f
					: (tempSample1 > 1f ? 1f : tempSample1);

			tempSample2 = heldSamples[1];
			tempSample2 = (int) ((tempSample2 >= 0 ? .5f : -.5f) + tempSample2
					* levels)
					/ levels;
			rightSignal[i] = tempSample2 < -1f ? -1f
					: (tempSample2 > 1f ? 1f : tempSample2);
		}
		// Rebases holdCounter onto the next block's start so a pending capture keeps its distance.
		holdCounter -= numSamples;

		eq.process(signal, finalSignal, numSamples);

	}

	private static double log2(double d) {
		return Math.log(d) / Math.log(2.0);
	}

	@Override
	public String formatValue(int knobPos) {
		// Bit depth is log2 of twice the level count: 32768 levels give 16 bits, and the floor of
		// 3 levels gives about 2.58 bits.
		final float bitDepth = (float) (log2(2f * levelsFromParam(knobPos)));
		// Depths of 10 bits or more show one decimal, smaller ones two.
		return bitDepth >= 10 ? Math.round(bitDepth * 10) / 10f + "bit" : Math.round(bitDepth * 100) / 100f + "bit";
	}

	@Override
	public int getValue() {
		return bitDepthParam;
	}

	/**
	 * Reverses the knob and passes it through CurveMath.lookupLinearTable three times. A final
	 * table result of 100 becomes 32768 levels, and the result is floored at 3.
	 */
	float levelsFromParam(int knobPos) {
		final float levels;
		levels = CurveMath.lookupLinearTable(CurveMath
				.lookupLinearTable(CurveMath.lookupLinearTable(100 - knobPos))) * 32768f / 100f;
		return levels < 3f ? 3f : levels;
	}

	@Override
	public void setValue(int knobPos) {
		// Recomputes only when the position changes; the -128 left by resetValue makes the next
		// call recompute.
		if (knobPos != bitDepthParam) {
			bitDepthParam = knobPos;
			levels = levelsFromParam(knobPos);
		}
	}

	@Override
	public void resetValue() {
		bitDepthParam = -128;
	}

	@Override
	public String formatSecondaryValue(int knobPos) {
		return (int) rateFromParam(knobPos) + "Hz";
	}

	@Override
	public int getSecondaryValue() {
		return rateParam;
	}

	float rateFromParam(int knobPos) {
		// Reverses the knob, so a table result of 100 gives 44100 Hz and 0 gives the 500 Hz
		// minimum.
		return CurveMath.lookupLinearTable(100 - knobPos) * 43600f / 100f
				+ 500f;
	}

	@Override
	public void setSecondaryValue(int knobPos) {
		if (knobPos != rateParam) {
			rateParam = knobPos;

			final float rate = rateFromParam(knobPos);
			this.holdRatio = sampleRate / rate;
			rateHz = (int) rate;
		}
	}

	@Override
	public void resetSecondaryValue() {
		rateParam = -128;
	}

	@Override
	public String formatTertiaryValue(int knobPos) {
		// Gain and frequency formatting, storage and reset go to the EQ, with the last positions
		// cached here.
		return eq.formatValue(knobPos);
	}

	@Override
	public int getTertiaryValue() {
		return eqGainParam;
	}

	@Override
	public void setTertiaryValue(int knobPos) {
		if(knobPos!=eqGainParam) {
			eqGainParam=knobPos;
			eq.setValue(knobPos);
		}
	}

	@Override
	public void resetTertiaryValue() {
		// Unlike the bit-depth and rate resets, the EQ resets also reset the EQ itself.
		eqGainParam = -128;
		eq.resetValue();
	}

	@Override
	public String formatQuaternaryValue(int knobPos) {
		return eq.formatSecondaryValue(knobPos);
	}

	@Override
	public int getQuaternaryValue() {
		return eqFreqParam;
	}

	@Override
	public void setQuaternaryValue(int knobPos) {
		if(knobPos!=eqFreqParam) {
			eqFreqParam=knobPos;
			eq.setSecondaryValue(knobPos);
		}
	}

	@Override
	public void resetQuaternaryValue() {
		eqFreqParam = -128;
		eq.resetSecondaryValue();
	}

}

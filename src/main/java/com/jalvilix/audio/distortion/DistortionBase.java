/*
 * Shared base for the drive-and-level distortions. The primary knob sets drive on a 0 to maxDrive
 * scale chosen by the subclass, and the secondary knob sets the output level. The tertiary and
 * quaternary knobs go to a one-band EQ that subclasses run after their shaping. Every setter
 * caches its knob position and works only when the position changes; each reset stores -128 so the
 * next set call recomputes.
 */
package com.jalvilix.audio.distortion;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.effect.Equalizer1Band;
import com.jalvilix.audio.engine.AudioStreamer;

public abstract class DistortionBase extends Effect {

	private int driveParam = -128;

	private int levelParam = -128;

	protected float drive = 0f;

	protected float level = 1f;

	private int eqGainParam = -128;
	
	private int eqFreqParam = -128;

	/**
	 * Subclasses call eq.process at the end of process, and that call writes finalSignal.
	 */
	protected Equalizer1Band eq = new Equalizer1Band();

	protected float maxDrive;

	public DistortionBase(float maxDrive) {

		eq.paramMode = 0;

		// Seeds the cached EQ positions from the EQ so the getters match its settings before any
		// setter runs.
		eqGainParam = eq.getValue();
		eqFreqParam = eq.getSecondaryValue();

		this.maxDrive = maxDrive;

		displayName = "Distortion";
		rateName = "Gain";
		rateShortName = "Gain";
		depthName = "Level";
		depthShortName = "Level";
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
		// Only the EQ needs the streamer, since drive and level do not depend on the sample rate.
		eq.prepare(streamer, channel);
	}

	// ================== Input Parameters ======================

	@Override
	public int getValue() {
		return driveParam;
	}

	@Override
	public void setValue(int p) {
		if (p != driveParam) {
			driveParam = p;
			// Linear scale: with maxDrive 40, position 50 gives drive 20.
			drive = p * maxDrive / 100f;
		}
	}

	@Override
	public void resetValue() {
		// Only forgets the cached position; drive keeps its value until the next setValue.
		driveParam = -128;
	}

	@Override
	public int getSecondaryValue() {
		return levelParam;
	}

	@Override
	public void setSecondaryValue(int p) {
		if (p != levelParam) {
			levelParam = p;
			// Position 100 gives unity level 1.0, and 50 halves the output.
			level = p / 100f;

		}
	}

	@Override
	public void resetSecondaryValue() {
		levelParam = -128;
	}

	@Override
	public String formatTertiaryValue(int knobPos) {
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
		eqGainParam = -128;
		// The EQ resets also reset the EQ itself, unlike the drive and level resets.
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

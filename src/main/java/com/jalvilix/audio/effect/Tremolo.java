/*
 * Amplitude-modulates a stereo block in place using the control waveform held by the attached
 * oscillator channel. The rate setter drives that channel's rate in one of two ways. It uses a
 * free rate, or, when synced to tempo, one of the phase steps that updateFromTempo derives from
 * the tempo and divisionValues. The depth setter scales how far the gain dips.
 */
package com.jalvilix.audio.effect;

import com.jalvilix.audio.control.SignalSource;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.math.CurveMath;
import com.jalvilix.audio.math.ValueFormat;

public class Tremolo extends Effect {

	/**
	 * Mask selecting the samples at which the gain is recomputed;
	 * the gain is held in between.
	 */
	private static final int updateMask=SignalSource.blockMask;
	
	// Params
	private int rateIndex = -128;
	private int depthIndex = -128;
	
	private float depth;

	/**
	 * Holds one rate per tempo division; updateFromTempo fills it and indexToStep selects from it.
	 */
	private final float[] phaseSteps=new float[18];

	public Tremolo() {
		displayName="Tremolo";
		rateName="Rate";
		rateShortName="Rate";
		depthName="Depth";
		depthShortName="Depth";
		
		hasRateParam=true;
		paramMode=1;
		setEnabled(true);
	}
	
	@Override public void clearBuffers() {
	}
	
	@Override
	public void prepare(AudioStreamer audio, WaveformOscillator ch) {
		channel=ch;
		// This is the default depth until setSecondaryValue runs; depthIndex stays at -128.
		depth=0.3f;
	}

	@Override
	public void process(float[][] cb,float[][] sc,int n) {
		final float _depth=depth;
		
		final float[] buffer = channel.buffer;
		
		float gain=0.0f;
		
		// Ports start
		final float[] cbL = cb[0];
		final float[] cbR = cb[1];
		// Ports end
		
		final int mask=updateMask;
		
		for (int i=0;i<n;i++) {
			// Gain is recomputed only on samples where i & mask is zero, and i=0 always qualifies,
			// so the initial 0 is never applied. A buffer value of 1 gives unity and -1 gives
			// 1-depth, for example 0.7 at depth 0.3. channel.buffer must hold at least n samples.
			if ((i & mask)==0) {
				gain=1.0f+(buffer[i]*0.5f-0.5f)*_depth;
			}
			cbL[i]*=gain;
			cbR[i]*=gain;
		}
	}
	
	@Override public void updateFromTempo() {
		// Tempo is divided by 60 and by 4; at a tempo of 120 the base is 0.5, so a division value
		// of 1 gives a step of 0.5.
		final float d=0.016666668f*tempo/4f;
		
		final float[] sp=divisionValues;
		final float[] steps=phaseSteps;
		for (int i=0,nSteps=steps.length;i<nSteps;i++) {
			steps[i]=d / sp[i];
		}
		
		// setValue skips an index equal to rateIndex, so calling it directly here would not pass
		// the new steps to the channel.
		resetAndSetValue(rateIndex);
	}

	/**
	 * Set Rate
	 */
	@Override
	public void setValue(int i) {
		if (i!=rateIndex) {
			rateIndex=i;
			
			float rf;
			if (syncedToTempo) {
				int step=indexToStep(i);
				rf=phaseSteps[step];
			} else {
				rf=indexToRate(i);
			}
			channel.setRate(rf);
		}
	}

	@Override
	public void refreshValue() {
		resetAndSetValue(rateIndex);
	}
	
	@Override
	public void resetValue() {
		rateIndex = -128;
	}
	
	@Override
	public int getValue() {
		return rateIndex;
	}
	
	@Override
	public String formatValue(int i) {
		String s;
		if (syncedToTempo) {
			int step=indexToStep(i);
			s=divisionNames[step];
		} else {
			float rf=indexToRate(i);
			s=ValueFormat.formatFrequency(rf);
		}
		
		return s;
	}
	
	int indexToStep(int i) {
		int nSteps=phaseSteps.length;
		// 18 bands of about 5.56 index steps, reversed: index 0 picks step 17, index 50 picks 8
		// and index 100 picks 0.
		int step=(int)((float)i/(100f/nSteps));
		if (step>=nSteps) step=nSteps-1;
		return (nSteps-1)-step;
	}
	
	float indexToRate(int i) {
		float d=CurveMath.lookupLinearTable(CurveMath.lookupLinearTable(i));
		return (d*261.62f/100f+0.01f);
	}
	
	/**
	 * Set Depth
	 */
	@Override
	public void setSecondaryValue(int i) {
		if (i!=depthIndex) {
			depthIndex=i;
			// A table output of 0 gives a depth of 0.1, and 100 gives 1.0.
			depth=0.1f+(CurveMath.lookupLinearTable(i)*0.9f)/100;
		}
	}

	@Override
	public void resetSecondaryValue() {
		depthIndex = -128;
	}
	
	@Override
	public int getSecondaryValue() {
		return depthIndex;
	}
}

/*
 * Stereo compressor core shared by the dynamics effects. prepare reads the output rate, builds the
 * envelope follower and loads defaults, so it must run before process. For each block, process
 * checks the side-chain input, or the signal itself when none is given. It ramps a gain toward
 * ratioAmp while attacking and back toward 1 while releasing, then applies output gain and a soft
 * clipper in place. The gain and both phase flags carry over between blocks.
 */
package com.jalvilix.audio.dynamics;

import com.jalvilix.audio.dsp.EnvelopeFollower;
import com.jalvilix.audio.effect.Effect;
import com.jalvilix.audio.engine.AudioStreamer;
import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.math.CurveMath;

abstract class AbstractCompressor extends Effect
{
	EnvelopeFollower envelope;
	
	private boolean attacking;
	private boolean releasing;

	private int     sampleRate = 0;
	private float   thresholdAmp = 1;
	protected float ratioAmp = 1;
	protected float releaseMs = 50; // unit: ms
	protected float attackMs  = 100; // unit: ms
	/**
	 * The sample counts set how long each phase lasts, and each step spreads the distance between
	 * 1 and ratioAmp over that many samples.
	 */
	private int     attackSamples = 0;
	private float   attackCounter = 0;
	private float   attackStep = 0.001f;
	private int     releaseSamples = 0;
	private float   releaseCounter = 0;
	private float   releaseStep = 0.001f;
	private float   outputGain = 1;
	private float   gain = 1;
	
	
	public AbstractCompressor()
	{
		displayName = "Abstr Compr";
		locked = true;
	}
	
	
	@Override
	public void clearBuffers()
	{
		attackCounter = attackSamples;
		releaseCounter = releaseSamples;
	}
	

	@Override
	public void prepare(AudioStreamer streamer, WaveformOscillator channel)
	{
		this.channel = channel;
		
		sampleRate = streamer.getOutputRate();

		envelope = new EnvelopeFollower(streamer, 4);

		setThreshold(-16.0f); // dB
		setReleaseMs(50.0f); // time in ms
		setAttackMs(100.0f); // time in ms
		setTargetGain(0.0f); // dB
		setOutputGain(0.0f); // dB
	}
	
	
	@Override
	public void process(float s[][], float c[][], int size)
	{
		final float threshold = thresholdAmp;
		final float outputGain = this.outputGain;

		float gain = this.gain;

		boolean attacking = this.attacking;
		boolean releasing = this.releasing;

		boolean sc = (c != null) ? true : false;

		// Envelope levels are read once per block, so the sibilance test holds for every sample in
		// the block, unlike the per-sample peak test.
		envelope.process(sc ? c : s, size);
		
		// louder of the left and right envelope levels
		final float l = envelope.levelLeft > envelope.levelRight ? envelope.levelLeft : envelope.levelRight;
		
		final boolean sibilance = (l >= threshold);
		
		boolean compress = false;
		
		final float[] s0 = s[0];
		final float[] s1 = s[1];

		float[] sidechainL = null;
		float[] sidechainR = null;
		
		if (sc)
		{
			sidechainL = c[0];
			sidechainR = c[1];
		}
		
		for (int i = 0; i < size; i++)
		{
			float testL;
			float testR;

			if (sc)
			{
				testL = sidechainL[i];
				testR = sidechainR[i];
			}
			else
			{
				testL = s0[i];
				testR = s1[i];
			}

			float outL = s0[i];
			float outR = s1[i];
			
			if (testL < 0.0f) testL = -testL;
			if (testR < 0.0f) testR = -testR;

			float S = (testL > testR) ? testL : testR;
			
			// Once set, compress stays true until the block ends, so a later sample that leaves
			// the attack phase re-enters it at once.
			if (S >= threshold) compress = true;

			if (attacking)
			{
				// Gain moves one step per sample only while it is more than 0.025 from ratioAmp,
				// so it settles within that margin of the target.
				if (Math.abs((ratioAmp - gain)) > 0.025f)
				{
					if (gain < ratioAmp) gain += attackStep;
					else if (gain > ratioAmp) gain += -attackStep;
				}

				// The attack holds until its counter runs out and the envelope has dropped below
				// threshold; only then does release start, with a full counter.
				if (--attackCounter > 0);
				else if (sibilance);
				else // release below compressor threshold
				{
					attacking = false;
					releasing = true;
					releaseCounter = releaseSamples;
				}
				
				outL *= gain;
				outR *= gain;
			}
			else if (releasing)
			{
				if (Math.abs((gain - 1.0)) > 0.025f)
				{
					if (gain > 1.0f) gain += -releaseStep;
					else if (gain < 1.0f) gain += releaseStep;
				}
				
				// When release ends, gain keeps its last value but is not applied again until the
				// next attack.
				if (--releaseCounter > 0);
				else releasing = false;
				
				outL *= gain;
				outR *= gain;
			}
			
			if (compress && (!attacking))
			{
				attackCounter = attackSamples;
				releasing = false;
				attacking = true;
			}

			// Output gain is applied before the clipper. Its cubic 1.1x − 0.2x³ reaches 1.375 −
			// 0.390625 = 0.984375 at x = 1.25, the same value the clamp uses, so the curve has no
			// jump.
			outL *= outputGain;
			outR *= outputGain;

			// soft clipping
			if (outL <= -1.25f) outL = -0.984375f;
			else if (outL >= 1.25f) outL = 0.984375f;
			else outL = 1.1f * outL - outL * (0.2f * outL * outL);

			if (outR <= -1.25f) outR = -0.984375f;
			else if (outR >= 1.25f) outR = 0.984375f;
			else outR = 1.1f * outR - outR * (0.2f * outR * outR);

			s0[i] = outL;
			s1[i] = outR;
		}

		this.gain = gain;

		this.attacking = attacking;
		this.releasing = releasing;
	}
	

	public void setThreshold(float dB)
	{
		thresholdAmp = CurveMath.dbToAmplitude(dB);
	}
	
	
	public void setTargetGain(float dB)
	{
		// ratioAmp is the linear target gain, e.g. −6 dB gives about 0.501. Both ramp steps depend
		// on it, so they are recomputed from the stored times.
		ratioAmp = (float) Math.pow(10.0, dB / 20.0f);
		
		setReleaseMs(releaseMs);
		setAttackMs(attackMs);
	}
	
	
	public void setReleaseMs(float ms)
	{
		releaseMs = ms;
		
		// This sets the attack ramp used by process: at 48000 Hz, 50 ms gives 2400 samples and,
		// with ratioAmp 0.501, a step of about 0.000208.
		attackSamples = (int) (sampleRate * ms / 1000.0f);
		attackCounter = attackSamples;
		
		attackStep = Math.abs(ratioAmp - 1) / attackSamples;
	}
	
	
	public void setAttackMs(float ms)
	{
		attackMs = ms;
		
		releaseSamples = (int) (sampleRate * ms / 1000.0f);
		releaseCounter = releaseSamples;
		
		releaseStep = Math.abs(ratioAmp - 1) / releaseSamples;
	}
	
	
	public void setOutputGain(float dB)
	{
		outputGain = (float) Math.pow(10.0, dB / 20.0f);
	}
	
	
	// 7...200 ms
	protected float indexToAttackMs(int index) {
		return 7f + (float) index * 193f / 100f; // ms
	}

	
	// 50...500 ms
	protected float indexToReleaseMs(int index) {
		return 50f + (float) index * 450f / 100f; // ms
	}
}

/*
 * Tracks a peak level for each stereo channel that jumps to any louder sample and otherwise falls
 * by a fixed factor per step. Only every step-th frame of a block is examined. The levels carry
 * over between process calls until reset, and levels below 1e-05 snap to zero.
 */
package com.jalvilix.audio.dsp;

import com.jalvilix.audio.engine.AudioStreamer;

public class EnvelopeFollower
{
	final int step;
	
	final float decay;
	
	public float levelLeft = 0F;
	
	public float levelRight = 0F;

	public EnvelopeFollower(AudioStreamer streamer)
	{
		this(streamer, 0.1F);
	}
	
	public EnvelopeFollower(AudioStreamer streamer, float decayTime)
	{
		// The step is frameCount/12 rounded, so 256 frames give a step of 21.
		this(streamer.getOutputRate(), (int) (streamer.getFrameCount() / 12F + 0.5F), decayTime);
	}
	
	public EnvelopeFollower(AudioStreamer streamer, int step)
	{
		this(streamer.getOutputRate(), step, 0.1F);
	}
	
	public EnvelopeFollower(int outputRate, int step, float decayTime)
	{
		// Example: 48000 Hz, step 100 and decayTime 0.1 give 48 steps and a factor of 0.5^(1/48),
		// about 0.9857.
		this.step = step;
		// factor per step that halves the level after decayTime * outputRate / step steps
		this.decay = (float) Math.pow(0.5, 1.0 / (decayTime / step * outputRate));
	}
	
	public void reset()
	{
		this.levelLeft = 0F;
		this.levelRight = 0F;
	}
	
	public void process(float[][] inputChannels, int frameCount)
	{		
		float decay = this.decay;
		
		float[] left = inputChannels[0];
		float[] right = inputChannels[1];
		
		float leftEnvelope = this.levelLeft;
		float rightEnvelope = this.levelRight;
		
		float l, r;
		
		int i = 0;
		int step = this.step;
		
		// The index restarts at 0 on each call, so sampling lines up with the start of each block.
		while (i < frameCount)
		{
			l = Math.abs(left[i]);
			// A sample that is quieter than the level, or below the floor, counts as falling and
			// applies one decay step.
			if (l >= 1e-05F && l > leftEnvelope)
			{
				leftEnvelope = l;
			}
			else if (leftEnvelope > 0F)
			{
				leftEnvelope *= decay;
				
				if (leftEnvelope < 1e-05F)
				{
					leftEnvelope = 0F;
				}
			}

			r = Math.abs(right[i]);
			if (r >= 1e-05F && r > rightEnvelope)
			{
				rightEnvelope = r;
			}
			else if (rightEnvelope > 0F)
			{
				rightEnvelope *= decay;
				
				if (rightEnvelope < 1e-05F)
				{
					rightEnvelope = 0F;
				}
			}
			
			i += step;
		}
		
		this.levelLeft = leftEnvelope;
		this.levelRight = rightEnvelope;
	}
}

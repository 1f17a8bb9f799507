/*
 * Applies the inherited left and right gains in place and ignores the static mono flag. The loop
 * is skipped when both gains are 1.
 */
package com.jalvilix.audio.dsp;

/**
 * Same as Volume class but without mono switch.
 */
public class StereoGain extends Volume
{
	@Override
	public void process(float[][] inputAndOutputChannels, int frameCount)
	{
		float[] left = inputAndOutputChannels[0];
		float[] right = inputAndOutputChannels[1];
		float leftGain = this.leftGain;
		float rightGain = this.rightGain;
		
		if (leftGain != 1F || rightGain != 1F)
		{
			for (int i = 0; i < frameCount; i++)
			{
				left[i] *= leftGain;
				right[i] *= rightGain;
			}
		}
	}
}

/*
 * Turns a per-instance level and pan into left and right gains that are applied in place to a
 * stereo block. setLevel and setPan both recompute the two gains. A static mono flag, shared by
 * all instances, switches process to an averaged mono mix.
 */
package com.jalvilix.audio.dsp;

public class Volume
{
	public static boolean mono = false;
	
	public byte level = 100;
	
	protected float baseGain = 1F;
	
	public byte pan = 0;

	/**
	 * Pan as a fraction of 100; positive values attenuate the left channel, negative values the right one.
	 */
	private float panAmount = 0F;
	
	public float leftGain = 1F;
	
	public float rightGain = 1F;
	
	public void setPan(byte pan)
	{
		this.pan = pan;
		this.panAmount = pan / 100F;
		
		this.leftGain = this.computeLeftGain();
		this.rightGain = this.computeRightGain();
	}
	
	/**
	 * Example: pan 50 gives a left gain of 0.5 * baseGain and leaves the right gain at baseGain.
	 * Pan -50 does the mirror image.
	 */
	private float computeLeftGain()
	{
		float leftGain = panAmount > 0F ? this.baseGain - this.baseGain * panAmount : this.baseGain;
		
		return leftGain;
	}
	
	private float computeRightGain()
	{
		float rightGain = panAmount < 0F ? this.baseGain + this.baseGain * panAmount : this.baseGain;
		
		return rightGain;
	}
	
	public void setLevel(byte level)
	{
		this.level = level;
		
		this.baseGain = com.jalvilix.audio.math.CurveMath.lookupLinearTable(level) / 100F;
		
		this.leftGain = this.computeLeftGain();
		this.rightGain = this.computeRightGain();
	}

	public void process(float[][] inputAndOutputChannels, int frameCount)
	{
		float[] left = inputAndOutputChannels[0];
		float[] right = inputAndOutputChannels[1];
		
		if (Volume.mono)
		{
			// Mono uses baseGain alone, so pan has no effect in this branch.
			float levelScale = this.baseGain;
			
			for (int i = 0; i < frameCount; i++)
			{
				left[i] = right[i] = (left[i] * levelScale + right[i] * levelScale) * 0.5F;
			}
		}
		else
		{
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
}

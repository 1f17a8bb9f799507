/*
 * Static helpers that fold two channel samples into one and soft-clip it with the cubic curve and
 * ±1.25 clamp also used in DecayBuffer.
 */
package com.jalvilix.audio.dsp;

public final class Saturator
{
	public static final float mixStereo(float left, float right)
	{
		// Scales the sum by about 0.517, so two full-scale samples reach about 1.03 before
		// clipping.
		float sample = (left * 0.75F + 0.75F * right) * 0.6896551F;
		
		sample = sample <= -1.25F ? -0.984375F :
			  	 sample >=  1.25F ?  0.984375F :
			  					    (1.1F * sample - sample * (0.2F * sample * sample));
		
		return sample;
	}
	
	public static final float mixWeighted(float left, float leftWeight, float right, float rightWeight)
	{
		float sample;
		
		// Weights of 1 and 1 give a divisor of 1.6, and any positive total weight gives a divisor
		// above 1.
		float overflow = ((leftWeight + rightWeight) * 0.3F + 1F);
		if (overflow > 1F)
		{	
			sample = (left * leftWeight + right * rightWeight) / overflow;
		}
		else
		{
			sample = (left * leftWeight + right * rightWeight);
		}
		
		sample = sample <= -1.25F ? -0.984375F :
			  	 sample >=  1.25F ?  0.984375F :
			  					    (1.1F * sample - sample * (0.2F * sample * sample));
		
		return sample;
	}
}

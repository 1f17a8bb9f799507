package com.jalvilix.audio.dsp;

public final class SoftMix
{
	/**
	 * Soft-sums 'a' and 'b'; for values in the range -1..1 the sum also lies between -1 and 1.
	 */
	public static final float softSum(float a, float b)
	{
		float value;
		
		if (a > 0F && b > 0F)
		{
			value = a + b - a * b;
		}
		else if (a < 0F && b < 0F)
		{
			value = a + b + a * b;
		}
		else
		{
			value = a + b;
		}
		
		return value;
	}
	
	/**
	 * Soft-sums 'a' and 'b' like softSum and then soft-clips the result.
	 */
	public static final float softSumClipped(float a, float b)
	{
		float value;
		
		if (a > 0F && b > 0F)
		{
			value = a + b - a * b;
		}
		else if (a < 0F && b < 0F)
		{
			value = a + b + a * b;
		}
		else
		{
			value = a + b;
		}
		
		// Cubic soft clip; beyond ±1.25 it clamps to ±0.984375, the curve's value there.
		value = value <= -1.25F ? -0.984375F :
				value >= 1.25F ? 0.984375F :
								(1.1F * value - value * (0.2F * value * value));
		
		return value;
	}
}

/*
 * Compressor effect driven by four index controls: threshold, ratio, attack and release. Each
 * setter acts only when the index changes, and the reset methods store −128 so the next set call
 * always reapplies its value. Threshold and ratio changes both refresh the makeup gain, which
 * depends on the two indexes together.
 */
package com.jalvilix.audio.dynamics;

public class CompressorLimiter extends AbstractCompressor
{
	private int thresholdIndex = -128;
	private int ratioIndex = -128;

	private int attackIndex = -128;
	
	private int releaseIndex = -128;
	
	float thresholdDb = 0;
	float ratio = 0;
	float makeupGain = 0;
	
	public CompressorLimiter()
	{
		displayName = "Compressor/Limiter";

		rateName = "Thresh.";
		rateShortName = "Thres";
		
		depthName = "AT:Ratio";
		depthShortName = "Ratio";
		
		delayName = "Attack";
		delayShortName = "Attk";

		phaseName = "Release";
		phaseShortName = "Rel";
	}
	
	
	@Override
	public String formatValue(int index)
	{
	    // Rounds the magnitude to two decimals: index 33 gives −20.1 dB, shown as "-20.1dB".
	    return (-((int) (-indexToThresholdDb(index) * 100f + 0.5f) / 100f) + "dB");
	}
	
	
	@Override
	public int getValue()
	{
		return thresholdIndex;
	}
	
	
	float indexToThresholdDb(int index) {
		return -30f + (float) index * 30f / 100f; // dB
	}
	
	
	@Override
	public void setValue(int index)
	{
		if (index != thresholdIndex)
		{
			thresholdIndex = index;

			setThreshold( this.thresholdDb = indexToThresholdDb(index) );

			updateMakeupGain();
		}
	}
	
	
	@Override
	public void resetValue()
	{
		thresholdIndex = -128;
	}
	
	
	@Override
	public String formatSecondaryValue(int index)
	{
		final float f = indexToRatio(index);

		// A target gain f is shown as 1.0:(1 − f) when f ≤ 0 and as (f + 1):1.0 otherwise; index 0
		// gives f = −11 and "1.0:12.0".
		return (f <= 0) ? ("1.0" + ":" + (int) ((-f + 1) * 100f + 0.5f) / 100f) : ((int) ((f + 1) * 100f + 0.5f) / 100f + ":" + "1.0");
	}

	
	@Override
	public int getSecondaryValue()
	{
		return ratioIndex;
	}
	
	
	float indexToRatio(int index) {
		// Target gain in dB: index 0 gives −11, 50 gives 0 and 100 gives +11.
		return -11f + (float) index * 22f / 100f; // dB
	}
	
	
	@Override
	public void setSecondaryValue(int index)
	{
		if (index != ratioIndex)
		{
			ratioIndex = index;

			setTargetGain( ratio = indexToRatio(index) );
			
			updateMakeupGain();
		}
	}
	
	
	void updateMakeupGain()
	{
		// y is 1 up to threshold index 50 and falls to 0 at index 100. Above ratio index 50
		// (target gain above 0 dB) the makeup gain is negative, otherwise positive; threshold 75
		// and ratio 25 give 0.75 · 10 · 50/100 = 3.75 dB.
		float y = 1f;

		if (thresholdIndex > 50)
			y = 1f - (thresholdIndex - 50f) * 2f / 100f;

		if (ratioIndex > 50)
			setOutputGain(makeupGain = (0.7f + y * 0.3f) * -6f * ((ratioIndex - 50) * 2) / 100f); // dB
		else
			setOutputGain(makeupGain = (0.5f + y * 0.5f) * 10f * ((50 - ratioIndex) * 2) / 100f); // dB
	}
	
	
	@Override
	public void resetSecondaryValue()
	{
		ratioIndex = -128;
	}
	
	
	@Override
	public String formatTertiaryValue(int index) {
		return (int) indexToAttackMs(index) + "ms";
	}

	
	@Override
	public int getTertiaryValue()
	{
		return attackIndex;
	}
	
	
	@Override
	public void setTertiaryValue(int index)
	{
		if (index != attackIndex)
		{
			attackIndex = index;
			// setReleaseMs fills in the base class's attack ramp, so this index sets attack time.
			setReleaseMs(indexToAttackMs(index));
		}
	}
	
	
	@Override
	public void resetTertiaryValue()
	{
		attackIndex = -128;
	}

	
	@Override
	public String formatQuaternaryValue(int index) {
		return (int) indexToReleaseMs(index) + "ms";
	}

	
	@Override
	public int getQuaternaryValue()
	{
		return releaseIndex;
	}
	
	
	@Override
	public void setQuaternaryValue(int index)
	{
		if (index != releaseIndex)
		{
			releaseIndex = index;
			// setAttackMs fills in the release ramp, so this index sets release time.
			setAttackMs(indexToReleaseMs(index));
		}
	}
	
	
	@Override
	public void resetQuaternaryValue()
	{
		releaseIndex = -128;
	}
}

/*
 * Compressor with one sensitivity control that sets threshold, output gain and target gain
 * together, plus attack and release controls. Each setter skips an unchanged index, and the reset
 * methods store −128.
 */
package com.jalvilix.audio.dynamics;

public class SimpleCompressor extends AbstractCompressor
{
	private int sensitivityIndex = -128;
	
	private int attackIndex = -128;
	
	private int releaseIndex = -128;
	
	public SimpleCompressor()
	{
		displayName = "Compressor (simple)";

		rateName = "Sensit.";
		rateShortName = "Sens";
		
		depthName = "Attack";
		depthShortName = "Attk";
		
		delayName = "Release";
		delayShortName = "Rel";
	}
	
	
	@Override
	public int getValue()
	{
		return sensitivityIndex;
	}
	
	
	@Override
	public void setValue(int index)
	{
		if (index != sensitivityIndex)
		{
			sensitivityIndex = index;

			// Index 100 gives a −20 dB threshold, +13 dB output gain and −10 dB target gain; index
			// 0 gives −5, 0 and −5 dB. setTargetGain runs last and rescales both ramp steps.
			setThreshold( (float) index * -15f / 100f + -5f); // dB
			setOutputGain( 0 + (float) index * 13f / 100f); // dB
			setTargetGain( (float) index * -5f / 100f + -5f); // dB
		}
	}
	
	
	@Override
	public void resetValue()
	{
		sensitivityIndex = -128;
	}
	
	
	@Override
	public String formatSecondaryValue(int index) {
		return (int) indexToAttackMs(index) + "ms";
	}

	
	@Override
	public int getSecondaryValue()
	{
		return attackIndex;
	}
	
	
	@Override
	public void setSecondaryValue(int index)
	{
		if (index != attackIndex)
		{
			attackIndex = index;
			// setReleaseMs sets the attack ramp.
			setReleaseMs(indexToAttackMs(index));
		}
	}
	
	
	@Override
	public void resetSecondaryValue()
	{
		attackIndex = -128;
	}

	
	@Override
	public String formatTertiaryValue(int index) {
		return (int) indexToReleaseMs(index) + "ms";
	}

	
	@Override
	public int getTertiaryValue()
	{
		return releaseIndex;
	}
	
	
	@Override
	public void setTertiaryValue(int index)
	{
		if (index != releaseIndex)
		{
			releaseIndex = index;
			// setAttackMs sets the release ramp.
			setAttackMs(indexToReleaseMs(index));
		}
	}
	
	
	@Override
	public void resetTertiaryValue()
	{
		releaseIndex = -128;
	}
}

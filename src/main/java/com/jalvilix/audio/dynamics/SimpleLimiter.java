/*
 * Limiter with a sensitivity control for threshold and output gain and one release control;
 * prepare fixes the attack ramp at 7 ms and the target gain at −11 dB.
 */
package com.jalvilix.audio.dynamics;

import com.jalvilix.audio.control.WaveformOscillator;
import com.jalvilix.audio.engine.AudioStreamer;

public class SimpleLimiter extends AbstractCompressor
{
	private int sensitivityIndex = -128;
	
	private int releaseIndex = -128;
	
	public SimpleLimiter()
	{
		displayName = "Limiter (simple)";

		rateName = "Sensit.";
		rateShortName = "Sens";
		
		depthName = "Release";
		depthShortName = "Rel";
	}


	@Override
	public void prepare(AudioStreamer streamer, WaveformOscillator channel)
	{
		super.prepare(streamer, channel);

		// setTargetGain must follow: the base defaults leave ratioAmp at 1, so setReleaseMs alone
		// yields a zero step. setTargetGain(−11) sets ratioAmp to about 0.282 and recomputes both
		// steps from the stored 7 ms and 100 ms.
		setReleaseMs(7.0f);
		setTargetGain(-11.0f);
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

			// Index 100 gives a −20 dB threshold and +15 dB output gain; the target gain is left
			// unchanged.
			setThreshold( (float) index * -20f / 100f + 0f); // dB
			setOutputGain( 0 + (float) index * 15f / 100f); // dB
		}
	}
	
	
	@Override
	public void resetValue()
	{
		sensitivityIndex = -128;
	}
	
	
	@Override
	public String formatSecondaryValue(int index) {
		return (int) indexToReleaseMs(index) + "ms";
	}

	
	@Override
	public int getSecondaryValue()
	{
		return releaseIndex;
	}
	
	
	@Override
	public void setSecondaryValue(int index)
	{
		if (index != releaseIndex)
		{
			releaseIndex = index;
			setAttackMs(indexToReleaseMs(index));
		}
	}
	
	
	@Override
	public void resetSecondaryValue()
	{
		releaseIndex = -128;
	}
}

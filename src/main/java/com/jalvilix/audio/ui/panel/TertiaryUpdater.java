/*
 * Posted task that sets the tertiary button text from the oscillator panel's pending option index.
 */
package com.jalvilix.audio.ui.panel;

class TertiaryUpdater implements Runnable
{
	final OscillatorPanel panel;
	
	TertiaryUpdater(OscillatorPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.updateTertiaryText(panel.pendingOption);
		
	}
}

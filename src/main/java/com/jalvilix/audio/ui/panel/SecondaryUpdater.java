/*
 * Posted task that sets the secondary button text from the oscillator panel's current page index.
 */
package com.jalvilix.audio.ui.panel;

class SecondaryUpdater implements Runnable
{
	final OscillatorPanel panel;
	
	SecondaryUpdater(OscillatorPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.updateSecondaryText(panel.pageIndex);
		
	}
}

/*
 * Posted task that rebuilds the oscillator panel's button layout and readouts for its current
 * mode.
 */
package com.jalvilix.audio.ui.panel;

class OscillatorModeUpdater implements Runnable
{
	final OscillatorPanel panel;
	
	OscillatorModeUpdater(OscillatorPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.updateModeLayout(panel.currentMode);
		
	}
}

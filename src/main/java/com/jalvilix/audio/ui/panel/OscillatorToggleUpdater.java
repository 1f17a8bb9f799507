/*
 * Posted task that checks or unchecks the oscillator toggle from the stored state, then refreshes
 * the readouts, which depend on that state in mode 4.
 */
package com.jalvilix.audio.ui.panel;

class OscillatorToggleUpdater implements Runnable
{
	final OscillatorPanel panel;
	
	OscillatorToggleUpdater(OscillatorPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.checkToggle.setChecked(panel.stateOn);
		
		panel.updateReadouts(panel.stateOn);
		
	}
}

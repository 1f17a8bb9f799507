/*
 * Posted task that applies the stored enabled flag to the secondary button and then reapplies its
 * text for the current page index.
 */
package com.jalvilix.audio.ui.panel;

class SecondaryEnabledUpdater implements Runnable
{
	final OscillatorPanel panel;
	
	SecondaryEnabledUpdater(OscillatorPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.secondaryButton.setEnabled(panel.controlEnabled);
		
		panel.updateSecondaryText(panel.pageIndex);
		
	}
}

/*
 * Posted task that highlights one of the wave, filter and gate buttons for the stored shape index.
 */
package com.jalvilix.audio.ui.panel;

class WaveUpdater implements Runnable
{
	final ModulationPanel panel;
	
	WaveUpdater(ModulationPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.updateWaveIcons(panel.shapeIndex);
		
	}
}

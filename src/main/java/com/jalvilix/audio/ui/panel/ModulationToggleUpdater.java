/*
 * Posted task that sets the modulation panel's mode toggle checked state from its stored flag.
 */
package com.jalvilix.audio.ui.panel;

class ModulationToggleUpdater implements Runnable
{
	final ModulationPanel panel;
	
	ModulationToggleUpdater(ModulationPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.modeToggle.setChecked(panel.modeOn);
		
	}
}

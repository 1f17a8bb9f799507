/*
 * Posted task that applies the modulation panel's current label index to its label button text.
 */
package com.jalvilix.audio.ui.panel;

class ModulationLabelUpdater implements Runnable
{
	final ModulationPanel panel;
	
	ModulationLabelUpdater(ModulationPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.updateLabelText(panel.labelIndex);
		
	}
}

/*
 * Posted task that sets the route button icon from the modulation panel's current route index.
 */
package com.jalvilix.audio.ui.panel;

class ModulationModeUpdater implements Runnable
{
	final ModulationPanel panel;
	
	ModulationModeUpdater(ModulationPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.updateRouteIcon(panel.routeIndex);
		
	}
}

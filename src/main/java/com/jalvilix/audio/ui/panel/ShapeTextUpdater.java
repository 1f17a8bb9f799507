/*
 * Posted task that sets the modulation panel's shape button text and line count from its page
 * index.
 */
package com.jalvilix.audio.ui.panel;

class ShapeTextUpdater implements Runnable
{
	final ModulationPanel panel;
	
	ShapeTextUpdater(ModulationPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.updateShapeText(panel.pageIndex);
		
	}
}

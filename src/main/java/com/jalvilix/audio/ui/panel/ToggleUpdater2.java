/*
 * Posted task that sets the main toggle's checked state from the parameter panel's stored flag.
 */
package com.jalvilix.audio.ui.panel;

class ToggleUpdater2 implements Runnable
{
	final ParameterPanel panel;
	
	ToggleUpdater2(ParameterPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.mainToggle.setChecked(panel.toggleOn);
		
	}
}

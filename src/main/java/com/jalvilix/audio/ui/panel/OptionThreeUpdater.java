/*
 * Posted task that sets the third option toggle's checked state from the panel's stored flag.
 */
package com.jalvilix.audio.ui.panel;

class OptionThreeUpdater implements Runnable
{
	final ParameterPanel panel;
	
	OptionThreeUpdater(ParameterPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.optionThreeToggle.setChecked(panel.optionThreeOn);
		
	}
}

/*
 * Posted task that sets the fourth option toggle's checked state from the panel's stored flag.
 */
package com.jalvilix.audio.ui.panel;

class OptionFourUpdater implements Runnable
{
	final ParameterPanel panel;
	
	OptionFourUpdater(ParameterPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.optionFourToggle.setChecked(panel.optionFourOn);
		
	}
}

/*
 * Posted task that sets the second option toggle's checked state from the panel's stored flag.
 */
package com.jalvilix.audio.ui.panel;

class OptionTwoUpdater implements Runnable
{
	final ParameterPanel panel;
	
	OptionTwoUpdater(ParameterPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.optionTwoToggle.setChecked(panel.optionTwoOn);
		
	}
}

/*
 * Posted task that sets the first option toggle's checked state from the panel's stored flag.
 */
package com.jalvilix.audio.ui.panel;

class OptionOneUpdater implements Runnable
{
	final ParameterPanel panel;
	
	OptionOneUpdater(ParameterPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.optionOneToggle.setChecked(panel.optionOneOn);
		
	}
}

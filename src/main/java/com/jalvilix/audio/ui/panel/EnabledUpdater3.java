/*
 * Posted task that copies the panel's stored third-option enabled flag onto that toggle when it
 * runs.
 */
package com.jalvilix.audio.ui.panel;

class EnabledUpdater3 implements Runnable
{
	final ParameterPanel panel;
	
	EnabledUpdater3(ParameterPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.optionThreeToggle.setEnabled(panel.optionThreeEnabled);
		
	}
}

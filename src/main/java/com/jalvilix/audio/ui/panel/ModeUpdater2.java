/*
 * Posted task that redraws the mode button from whatever mode index the panel holds when it runs.
 */
package com.jalvilix.audio.ui.panel;

class ModeUpdater2 implements Runnable
{
	final ParameterPanel panel;
	
	ModeUpdater2(ParameterPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.updateModeButton(panel.modeIndex);
		
	}
}

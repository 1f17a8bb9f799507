/*
 * Posted task that redraws the primary button using the mode the panel stored in secondaryMode.
 */
package com.jalvilix.audio.ui.panel;

class PrimaryUpdater implements Runnable
{
	final ParameterPanel panel;
	
	PrimaryUpdater(ParameterPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.updatePrimaryButton(panel.secondaryMode);
		
	}
}

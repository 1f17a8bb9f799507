/*
 * Posted task that shows the panel's already ellipsized pending text in the title view.
 */
package com.jalvilix.audio.ui.panel;

class LabelUpdater2 implements Runnable
{
	final ParameterPanel panel;
	
	LabelUpdater2(ParameterPanel panel)
	{
		this.panel = panel;
	}
	
	@Override
	public void run()
	{
		panel.titleText.setText(panel.pendingText);
		
	}
}

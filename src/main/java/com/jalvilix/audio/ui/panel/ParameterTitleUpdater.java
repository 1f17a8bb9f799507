/*
 * Runnable that copies the owner's title text onto the title label when it runs.
 */
package com.jalvilix.audio.ui.panel;

class ParameterTitleUpdater implements Runnable
{
	final ParameterInfoPanel owner;

	ParameterTitleUpdater(ParameterInfoPanel panel)
	{
		owner = panel;
	}

	@Override
	public void run()
	{
		owner.titleLabel.setText(owner.title);
	}
}

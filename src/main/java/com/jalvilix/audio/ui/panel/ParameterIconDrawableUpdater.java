/*
 * Runnable that sets the parameter panel's action button background and active look from two owner
 * fields read when it runs.
 */
package com.jalvilix.audio.ui.panel;

class ParameterIconDrawableUpdater implements Runnable
{
	final ParameterInfoPanel owner;

	ParameterIconDrawableUpdater(ParameterInfoPanel panel)
	{
		owner = panel;
	}

	@Override
	public void run()
	{
		ViewBackgrounds.setBackground(owner.actionButton, owner.currentIcon);
		owner.actionButton.setActive(owner.iconActive);
	}
}

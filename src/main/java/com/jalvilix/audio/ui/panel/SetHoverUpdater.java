/*
 * Runnable that presses or releases the muted toggle according to the owner's hover flag.
 */
package com.jalvilix.audio.ui.panel;

class SetHoverUpdater implements Runnable
{
	final SetInfoPanel owner;

	SetHoverUpdater(SetInfoPanel panel)
	{
		owner = panel;
	}

	@Override
	public void run()
	{
		owner.mutedToggle.setPressed(owner.hoverFlag);
	}
}

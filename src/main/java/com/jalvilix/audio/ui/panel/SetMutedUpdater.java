/*
 * Runnable that sets the muted toggle checked from the owner's muted flag when it runs.
 */
package com.jalvilix.audio.ui.panel;

class SetMutedUpdater implements Runnable
{
	final SetInfoPanel owner;

	SetMutedUpdater(SetInfoPanel panel)
	{
		owner = panel;
	}

	@Override
	public void run()
	{
		owner.mutedToggle.setChecked(owner.mutedFlag);
	}
}

/*
 * Runnable that sets the channel strip's lock toggle checked from the owner's flag when it runs.
 */
package com.jalvilix.audio.ui.panel;

class StripLockUpdater implements Runnable
{
	final ChannelStripControls owner;

	StripLockUpdater(ChannelStripControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Applies lockFlag to the lock toggle.
		owner.lockToggle.setChecked(owner.lockFlag);
	}
}

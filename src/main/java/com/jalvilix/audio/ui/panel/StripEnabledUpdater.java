/*
 * Runnable that enables or disables the channel strip's level button from the owner's flag when it
 * runs.
 */
package com.jalvilix.audio.ui.panel;

class StripEnabledUpdater implements Runnable
{
	final ChannelStripControls owner;

	StripEnabledUpdater(ChannelStripControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Applies enabledFlag to the level button.
		owner.levelButton.setEnabled(owner.enabledFlag);
	}
}

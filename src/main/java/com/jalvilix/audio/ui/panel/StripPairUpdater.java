/*
 * Runnable that sets the channel strip's pair toggle checked from the owner's flag when it runs.
 */
package com.jalvilix.audio.ui.panel;

class StripPairUpdater implements Runnable
{
	final ChannelStripControls owner;

	StripPairUpdater(ChannelStripControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Applies pairFlag to the pair toggle.
		owner.pairToggle.setChecked(owner.pairFlag);
	}
}

/*
 * Runnable that sets the channel strip's track toggle checked from the owner's track flag when it
 * runs.
 */
package com.jalvilix.audio.ui.panel;

class StripTrackUpdater implements Runnable
{
	final ChannelStripControls owner;

	StripTrackUpdater(ChannelStripControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Applies trackFlag to the track toggle.
		owner.trackToggle.setChecked(owner.trackFlag);
	}
}

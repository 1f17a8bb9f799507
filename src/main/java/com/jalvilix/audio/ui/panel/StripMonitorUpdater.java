/*
 * Runnable that sets the channel strip's extra toggle checked from the owner's monitor flag when
 * it runs.
 */
package com.jalvilix.audio.ui.panel;

class StripMonitorUpdater implements Runnable
{
	final ChannelStripControls owner;

	StripMonitorUpdater(ChannelStripControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Applies monitorFlag to the extra toggle.
		owner.extraToggle.setChecked(owner.monitorFlag);
	}
}

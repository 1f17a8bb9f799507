/*
 * Runnable that sets the channel strip's output toggle checked from the owner's output flag when
 * it runs.
 */
package com.jalvilix.audio.ui.panel;

class StripOutputUpdater implements Runnable
{
	final ChannelStripControls owner;

	StripOutputUpdater(ChannelStripControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Applies outputFlag to the output toggle.
		owner.outputToggle.setChecked(owner.outputFlag);
	}
}

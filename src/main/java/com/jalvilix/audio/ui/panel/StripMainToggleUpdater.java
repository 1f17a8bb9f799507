/*
 * Runnable that sets the channel strip's main toggle checked from the owner's main state when it
 * runs.
 */
package com.jalvilix.audio.ui.panel;

class StripMainToggleUpdater implements Runnable
{
	final ChannelStripControls owner;

	StripMainToggleUpdater(ChannelStripControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Applies mainState to the main toggle.
		owner.mainToggle.setChecked(owner.mainState);
	}
}

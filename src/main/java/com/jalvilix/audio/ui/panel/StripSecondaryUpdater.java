/*
 * Runnable that sets the secondary toggle's checked state. Its background comes from
 * StripIconUpdater instead.
 */
package com.jalvilix.audio.ui.panel;

class StripSecondaryUpdater implements Runnable
{
	final ChannelStripControls owner;

	StripSecondaryUpdater(ChannelStripControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Applies secondaryFlag to the secondary toggle.
		owner.secondaryToggle.setChecked(owner.secondaryFlag);
	}
}

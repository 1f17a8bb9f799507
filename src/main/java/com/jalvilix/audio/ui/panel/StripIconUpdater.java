/*
 * Runnable that sets the channel strip's secondary toggle background from the owner's icon field.
 * The same toggle's checked state is set by StripSecondaryUpdater.
 */
package com.jalvilix.audio.ui.panel;

class StripIconUpdater implements Runnable
{
	final ChannelStripControls owner;

	StripIconUpdater(ChannelStripControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the icon chosen by setIconCurrent on the secondary toggle.
		ViewBackgrounds.setBackground(owner.secondaryToggle, owner.iconCurrent);
	}
}

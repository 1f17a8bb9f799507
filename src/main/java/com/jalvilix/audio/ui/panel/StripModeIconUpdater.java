/*
 * Runnable that sets the channel strip's icon button background and text together, from the
 * owner's current icon and label read when it runs.
 */
package com.jalvilix.audio.ui.panel;

class StripModeIconUpdater implements Runnable
{
	final ChannelStripControls owner;

	StripModeIconUpdater(ChannelStripControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the icon and label chosen by showLabelA, B or C on the icon button.
		ViewBackgrounds.setBackground(owner.iconButton, owner.currentIcon);
		owner.iconButton.setText(owner.currentLabel);
	}
}

/*
 * Runnable that writes the channel strip's display text onto its label view when it runs.
 */
package com.jalvilix.audio.ui.panel;

class StripLabelTextUpdater implements Runnable
{
	final ChannelStripControls owner;

	StripLabelTextUpdater(ChannelStripControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the ellipsized track name set by setTrackInfo.
		owner.labelView.setText(owner.displayText);
	}
}

/*
 * Runnable that writes the owner's mode code onto the channel strip's mode button as text when it
 * runs.
 */
package com.jalvilix.audio.ui.panel;

class StripModeUpdater implements Runnable
{
	final ChannelStripControls owner;

	StripModeUpdater(ChannelStripControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the mode code on the mode button.
		owner.modeButton.setText(String.valueOf(owner.modeCode));
	}
}

/*
 * Runnable that writes the level index onto the level button as text. The button's enabled state
 * is set by StripEnabledUpdater.
 */
package com.jalvilix.audio.ui.panel;

class StripLevelUpdater implements Runnable
{
	final ChannelStripControls owner;

	StripLevelUpdater(ChannelStripControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the level index on the level button.
		owner.levelButton.setText(String.valueOf(owner.levelIndex));
	}
}

/*
 * Runnable that refreshes the channel strip's index button from two owner fields read when it
 * runs, so a change to either one shows both current values.
 */
package com.jalvilix.audio.ui.panel;

class StripIndexUpdater implements Runnable
{
	final ChannelStripControls owner;

	StripIndexUpdater(ChannelStripControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the source index; a bypassed source loses the active look. Reads both fields, as
		// both setters post it.
		owner.indexButton.setText(String.valueOf(owner.sourceIndex));
		owner.indexButton.setActive(!owner.bypassFlag);
	}
}

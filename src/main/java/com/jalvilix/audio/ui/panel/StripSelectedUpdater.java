/*
 * Runnable that locks or unlocks the channel strip's fourth slider from the owner's selected flag
 * when it runs.
 */
package com.jalvilix.audio.ui.panel;

class StripSelectedUpdater implements Runnable
{
	final ChannelStripControls owner;

	StripSelectedUpdater(ChannelStripControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Locks the fourth slider while selectedFlag is set.
		owner.sliderFourth.setLocked(owner.selectedFlag);
	}
}

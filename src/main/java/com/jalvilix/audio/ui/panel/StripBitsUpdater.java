/*
 * Runnable that folds the channel strip's three bit flags into one checked state on the bits
 * toggle. For example, only bitFour set still checks it.
 */
package com.jalvilix.audio.ui.panel;

class StripBitsUpdater implements Runnable
{
	final ChannelStripControls owner;

	StripBitsUpdater(ChannelStripControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// The bits toggle is checked while any of the three bits is set.
		owner.bitsToggle.setChecked(owner.bitOne || owner.bitTwo || owner.bitFour);
	}
}

/*
 * Runnable that rebuilds the range label from the owner's low and high fields when it runs. The
 * label keeps the two values in the order they are stored.
 */
package com.jalvilix.audio.ui.panel;

class SetRangeUpdater implements Runnable
{
	final SetInfoPanel owner;

	SetRangeUpdater(SetInfoPanel panel)
	{
		owner = panel;
	}

	@Override
	public void run()
	{
		// One-based like the pair label, e.g. (0, 7) gives "1 - 8".
		owner.rangeLabel.setText(String.valueOf(owner.rangeLow + 1) + " - " + String.valueOf(owner.rangeHigh + 1));
	}
}

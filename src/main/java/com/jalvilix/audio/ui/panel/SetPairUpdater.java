/*
 * Runnable that rebuilds the pair label from the owner's two pair fields each time it runs. The
 * fields themselves stay zero-based.
 */
package com.jalvilix.audio.ui.panel;

class SetPairUpdater implements Runnable
{
	final SetInfoPanel owner;

	SetPairUpdater(SetInfoPanel panel)
	{
		owner = panel;
	}

	@Override
	public void run()
	{
		// Both indexes are shown one-based, e.g. (0, 4) gives "1 : 5".
		owner.pairLabel.setText(String.valueOf(owner.pairFirst + 1) + " : " + String.valueOf(owner.pairSecond + 1));
	}
}

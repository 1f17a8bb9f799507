/*
 * Runnable that writes indexB onto buttonB as text when it runs. Unlike the A side, it leaves the
 * active look alone.
 */
package com.jalvilix.audio.ui.panel;

class PaddingIndexBUpdater implements Runnable
{
	final PaddingButtonControls owner;

	PaddingIndexBUpdater(PaddingButtonControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows indexB on buttonB.
		owner.buttonB.setText(String.valueOf(owner.indexB));
	}
}

/*
 * Runnable that refreshes the text and active look of the first of the padding controls' two index
 * buttons, from owner fields read when it runs.
 */
package com.jalvilix.audio.ui.panel;

class PaddingIndexAUpdater implements Runnable
{
	final PaddingButtonControls owner;

	PaddingIndexAUpdater(PaddingButtonControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows indexA on buttonA; the checked state gives it the active look.
		owner.buttonA.setText(String.valueOf(owner.indexA));
		owner.buttonA.setActive(owner.checkedState);
	}
}

/*
 * Runnable that redraws the knob panel's button background from the owner's icon field at run
 * time.
 */
package com.jalvilix.audio.ui.panel;

class KnobIconUpdater implements Runnable
{
	final KnobPanel owner;

	KnobIconUpdater(KnobPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the icon chosen by setLatched on the button.
		ViewBackgrounds.setBackground(owner.button, owner.currentIcon);
	}
}

/*
 * Runnable that applies the slider control's two state flags to its button together, reading both
 * when it runs.
 */
package com.jalvilix.audio.ui.panel;

class SliderStateUpdater implements Runnable
{
	final SliderControl owner;

	SliderStateUpdater(SliderControl owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// The secondary state gives the button the active look; the primary marks it selected.
		owner.button.setSelected(owner.primary);
		owner.button.setActive(owner.secondary);
	}
}

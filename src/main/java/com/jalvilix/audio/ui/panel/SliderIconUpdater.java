/*
 * Runnable that sets the slider control's toggle button background from the owner's current icon
 * when it runs.
 */
package com.jalvilix.audio.ui.panel;

class SliderIconUpdater implements Runnable
{
	final SliderControl owner;

	SliderIconUpdater(SliderControl owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the icon chosen by setCurrentIcon on the toggle button.
		ViewBackgrounds.setBackground(owner.toggleButton, owner.currentIcon);
	}
}

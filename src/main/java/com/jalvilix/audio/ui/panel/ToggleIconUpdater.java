/*
 * Runnable that sets the toggle icon button's background from the owner's current icon field when
 * it runs.
 */
package com.jalvilix.audio.ui.panel;

class ToggleIconUpdater implements Runnable
{
	final ToggleIconButton owner;

	ToggleIconUpdater(ToggleIconButton owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the icon chosen by updateIcon.
		ViewBackgrounds.setBackground(owner.button, owner.currentIcon);
	}
}

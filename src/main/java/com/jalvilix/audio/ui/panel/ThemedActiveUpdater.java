/*
 * Runnable that sets the themed selector button's active look. Its background is applied by
 * ThemedIconUpdater.
 */
package com.jalvilix.audio.ui.panel;

class ThemedActiveUpdater implements Runnable
{
	final ThemedIconSelector owner;

	ThemedActiveUpdater(ThemedIconSelector owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Gives the button the active look while activeFlag is set.
		owner.button.setActive(owner.activeFlag);
	}
}

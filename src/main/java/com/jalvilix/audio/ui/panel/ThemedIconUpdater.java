/*
 * Runnable that sets the themed selector button's background. Its active look is applied by
 * ThemedActiveUpdater.
 */
package com.jalvilix.audio.ui.panel;

class ThemedIconUpdater implements Runnable
{
	final ThemedIconSelector owner;

	ThemedIconUpdater(ThemedIconSelector owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the icon chosen by updateIcon.
		ViewBackgrounds.setBackground(owner.button, owner.shownIcon);
	}
}

/*
 * Runnable that sets the primary button background of a padding button group from the owner's
 * current icon when it runs.
 */
package com.jalvilix.audio.ui.panel;

class PaddingGroupIconUpdater implements Runnable
{
	final PaddingButtonGroup owner;

	PaddingGroupIconUpdater(PaddingButtonGroup owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the icon chosen by updateIcon on the primary button.
		ViewBackgrounds.setBackground(owner.primaryButton, owner.currentIcon);
	}
}

/*
 * Runnable that applies the owner's displayed icon and active flag to its press button. Both
 * fields are read when it runs, so the newest values show.
 */
package com.jalvilix.audio.ui.panel;

class DrawableStatePanelUpdater implements Runnable
{
	final DrawableStatePanel owner;

	DrawableStatePanelUpdater(DrawableStatePanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the icon last chosen by setActive or setPressedState.
		ViewBackgrounds.setBackground(owner.pressButton, owner.displayedIcon);
		owner.pressButton.setActive(owner.activeFlag);
	}
}

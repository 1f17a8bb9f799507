/*
 * Runnable that refreshes both the text and the active look of a padding button group's secondary
 * button, from owner fields read each time it runs.
 */
package com.jalvilix.audio.ui.panel;

class PaddingGroupLevelUpdater implements Runnable
{
	final PaddingButtonGroup owner;

	PaddingGroupLevelUpdater(PaddingButtonGroup owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the level index on the secondary button; the extended flag gives it the active
		// look.
		owner.secondaryButton.setText(String.valueOf(owner.levelIndex));
		owner.secondaryButton.setActive(owner.extendedFlag);
	}
}

/*
 * Runnable that sets the group's toggle button checked state from the owner's toggle state when it
 * runs.
 */
package com.jalvilix.audio.ui.panel;

class PaddingGroupToggleUpdater implements Runnable
{
	final PaddingButtonGroup owner;

	PaddingGroupToggleUpdater(PaddingButtonGroup owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Applies toggleState to the toggle button.
		owner.toggleButton.setChecked(owner.toggleState);
	}
}

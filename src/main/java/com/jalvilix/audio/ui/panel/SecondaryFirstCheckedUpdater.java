/*
 * Runnable that sets the secondary toggle panel's first toggle checked or unchecked from the
 * owner's flag when it runs.
 */
package com.jalvilix.audio.ui.panel;

class SecondaryFirstCheckedUpdater implements Runnable
{
	final SecondaryTogglePanel owner;

	SecondaryFirstCheckedUpdater(SecondaryTogglePanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Applies firstChecked to the first toggle.
		owner.firstToggle.setChecked(owner.firstChecked);
	}
}

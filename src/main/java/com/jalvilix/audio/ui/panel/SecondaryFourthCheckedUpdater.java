/*
 * Runnable that sets the secondary toggle panel's fourth toggle checked or unchecked from the
 * owner's flag when it runs.
 */
package com.jalvilix.audio.ui.panel;

class SecondaryFourthCheckedUpdater implements Runnable
{
	final SecondaryTogglePanel owner;

	SecondaryFourthCheckedUpdater(SecondaryTogglePanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Applies fourthChecked to the fourth toggle.
		owner.fourthToggle.setChecked(owner.fourthChecked);
	}
}

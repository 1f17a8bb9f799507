/*
 * Runnable that sets the secondary toggle panel's second toggle checked or unchecked from the
 * owner's flag when it runs.
 */
package com.jalvilix.audio.ui.panel;

class SecondarySecondCheckedUpdater implements Runnable
{
	final SecondaryTogglePanel owner;

	SecondarySecondCheckedUpdater(SecondaryTogglePanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Applies secondChecked to the second toggle.
		owner.secondToggle.setChecked(owner.secondChecked);
	}
}

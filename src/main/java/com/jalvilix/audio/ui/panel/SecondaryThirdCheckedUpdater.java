/*
 * Runnable that sets the secondary toggle panel's third toggle checked or unchecked from the
 * owner's flag when it runs.
 */
package com.jalvilix.audio.ui.panel;

class SecondaryThirdCheckedUpdater implements Runnable
{
	final SecondaryTogglePanel owner;

	SecondaryThirdCheckedUpdater(SecondaryTogglePanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Applies thirdChecked to the third toggle.
		owner.thirdToggle.setChecked(owner.thirdChecked);
	}
}

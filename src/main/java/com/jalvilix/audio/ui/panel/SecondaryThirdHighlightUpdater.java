/*
 * Runnable that enables or disables the secondary panel's third toggle from the owner's highlight
 * field, which is read when it runs.
 */
package com.jalvilix.audio.ui.panel;

class SecondaryThirdHighlightUpdater implements Runnable
{
	final SecondaryTogglePanel owner;

	SecondaryThirdHighlightUpdater(SecondaryTogglePanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Applies thirdHighlighted, set by setActive, as the third toggle's enabled state.
		owner.thirdToggle.setEnabled(owner.thirdHighlighted);
	}
}

/*
 * Runnable that enables or disables the secondary panel's fourth toggle from the owner's highlight
 * field, which is read when it runs.
 */
package com.jalvilix.audio.ui.panel;

class SecondaryFourthHighlightUpdater implements Runnable
{
	final SecondaryTogglePanel owner;

	SecondaryFourthHighlightUpdater(SecondaryTogglePanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Applies fourthHighlighted, set by setAutoInit, as the fourth toggle's enabled state.
		owner.fourthToggle.setEnabled(owner.fourthHighlighted);
	}
}

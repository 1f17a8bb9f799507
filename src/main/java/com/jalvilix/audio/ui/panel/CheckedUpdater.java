/*
 * Runnable that copies the owning ButtonGridState's checked flag onto its toggle button when it
 * runs.
 */
package com.jalvilix.audio.ui.panel;

class CheckedUpdater implements Runnable
{
	final ButtonGridState owner;
	
	CheckedUpdater(ButtonGridState state)
	{
		owner = state;
	}
	@Override
    public void run()
    {
        owner.toggleButton.setChecked(owner.checked);
    }
}

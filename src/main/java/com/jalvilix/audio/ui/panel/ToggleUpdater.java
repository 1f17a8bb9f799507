/*
 * Runnable that gives the grid's toggle button its on or off drawable according to
 * ButtonGridState.toggleOn.
 */
package com.jalvilix.audio.ui.panel;

class ToggleUpdater implements Runnable
{
    final ButtonGridState owner;
	
	ToggleUpdater(ButtonGridState state)
	{
		owner = state;
	}
	@Override
    public void run()
    {
            ViewBackgrounds.setBackground(owner.toggleButton, owner.toggleOn ? owner.onDrawable : owner.offDrawable);
    }
}

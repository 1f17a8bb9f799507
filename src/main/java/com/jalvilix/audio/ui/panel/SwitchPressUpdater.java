/*
 * Runnable that gives the state button the owner's on or off drawable, read from
 * SwitchButtonState.on when it runs.
 */
package com.jalvilix.audio.ui.panel;

class SwitchPressUpdater implements Runnable
{
	final SwitchButtonState owner;
	
	SwitchPressUpdater(SwitchButtonState state)
	{
		owner = state;
	}
        @Override
    public void run()
        {
                ViewBackgrounds.setBackground(owner.stateButton, owner.on ? owner.onDrawable : owner.offDrawable);
        }
}

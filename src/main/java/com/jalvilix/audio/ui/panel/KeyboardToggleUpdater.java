/*
 * Runnable that sets the checked state of the owner's mode-one toggle from KeyboardState.toggled.
 */
package com.jalvilix.audio.ui.panel;

class KeyboardToggleUpdater implements Runnable
{
	final KeyboardState owner;
	
	KeyboardToggleUpdater(KeyboardState state)
	{
		owner = state;
	}
	@Override
    public void run()
        {
                owner.modeViewOne.setChecked(owner.toggled);
        }
}

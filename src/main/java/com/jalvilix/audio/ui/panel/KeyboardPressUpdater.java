/*
 * Runnable that sets the pressed state of the owner's mode-zero view from KeyboardState.pressed.
 */
package com.jalvilix.audio.ui.panel;

class KeyboardPressUpdater implements Runnable
{
	final KeyboardState owner;
	
	KeyboardPressUpdater(KeyboardState state)
	{
		owner = state;
	}
	@Override
    public void run()
    {
            owner.modeViewZero.setPressed(owner.pressed);
    }
}

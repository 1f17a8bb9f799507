/*
 * Runnable that gives the owner's key button its pressed drawable through
 * ViewBackgrounds.setBackground when it runs.
 */
package com.jalvilix.audio.ui.panel;

class KeyPressUpdater implements Runnable
{
	final KeyButtonState owner;
	
	KeyPressUpdater(KeyButtonState state)
	{
		owner = state;
	}
	
        @Override
    public void run()
    {
		ViewBackgrounds.setBackground(owner.keyButton, owner.pressedDrawable);
    }

}

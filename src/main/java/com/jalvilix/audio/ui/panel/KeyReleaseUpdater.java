/*
 * Runnable that gives the owner's key button its released drawable through
 * ViewBackgrounds.setBackground when it runs.
 */
package com.jalvilix.audio.ui.panel;

class KeyReleaseUpdater implements Runnable
{
	final KeyButtonState owner;
	
	KeyReleaseUpdater(KeyButtonState state)
	{
		owner = state;
	}
    @Override
    public void run()
    {
            ViewBackgrounds.setBackground(owner.keyButton, owner.releasedDrawable);
    }
}

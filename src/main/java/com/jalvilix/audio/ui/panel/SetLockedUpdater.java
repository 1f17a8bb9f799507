/*
 * Runnable that gives the lock button the active look according to the owner's locked flag.
 */
package com.jalvilix.audio.ui.panel;

class SetLockedUpdater implements Runnable
{
	final SetInfoPanel owner;

	SetLockedUpdater(SetInfoPanel panel)
	{
		owner = panel;
	}

	@Override
	public void run()
	{
		owner.lockButton.setActive(owner.lockedFlag);
	}
}

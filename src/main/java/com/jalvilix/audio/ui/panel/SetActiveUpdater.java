/*
 * Runnable that sets the set panel's active toggle checked from the owner's active flag.
 */
package com.jalvilix.audio.ui.panel;

class SetActiveUpdater implements Runnable
{
	final SetInfoPanel owner;

	SetActiveUpdater(SetInfoPanel panel)
	{
		owner = panel;
	}

	@Override
	public void run()
	{
		owner.activeToggle.setChecked(owner.activeFlag);
	}
}

/*
 * Runnable that sets the selected toggle checked from the owner's selected flag.
 */
package com.jalvilix.audio.ui.panel;

class SetSelectedUpdater implements Runnable
{
	final SetInfoPanel owner;

	SetSelectedUpdater(SetInfoPanel panel)
	{
		owner = panel;
	}

	@Override
	public void run()
	{
		owner.selectedToggle.setChecked(owner.selectedFlag);
	}
}

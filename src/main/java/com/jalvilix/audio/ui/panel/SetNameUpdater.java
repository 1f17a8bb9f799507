/*
 * Runnable that copies the owner's name onto the name label when it runs.
 */
package com.jalvilix.audio.ui.panel;

class SetNameUpdater implements Runnable
{
	final SetInfoPanel owner;

	SetNameUpdater(SetInfoPanel panel)
	{
		owner = panel;
	}

	@Override
	public void run()
	{
		owner.nameLabel.setText(owner.name);
	}
}

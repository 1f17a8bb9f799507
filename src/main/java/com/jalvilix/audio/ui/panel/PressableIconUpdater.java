/*
 * Runnable that sets the pressable icon button's background and active look together, from owner
 * fields read when it runs, so both follow the latest choice.
 */
package com.jalvilix.audio.ui.panel;

class PressableIconUpdater implements Runnable
{
	final PressableIconButton owner;

	PressableIconUpdater(PressableIconButton owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the current icon; the active state chosen with it gives the active look.
		ViewBackgrounds.setBackground(owner.button, owner.currentIcon);
		owner.button.setActive(owner.activeState);
	}
}

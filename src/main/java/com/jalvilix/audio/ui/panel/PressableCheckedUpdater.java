/*
 * Runnable that mirrors the pressable icon button's checked flag onto its label's selected state
 * when it runs.
 */
package com.jalvilix.audio.ui.panel;

class PressableCheckedUpdater implements Runnable
{
	final PressableIconButton owner;

	PressableCheckedUpdater(PressableIconButton owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Marks the label selected while checkedFlag is set.
		owner.label.setSelected(owner.checkedFlag);
	}
}

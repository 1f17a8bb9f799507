/*
 * Runnable that mirrors the checked flag of the pressable label icon button onto its label's
 * selected state when it runs.
 */
package com.jalvilix.audio.ui.panel;

class PressableLabelCheckedUpdater implements Runnable
{
	final PressableLabelIconButton owner;

	PressableLabelCheckedUpdater(PressableLabelIconButton owner)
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

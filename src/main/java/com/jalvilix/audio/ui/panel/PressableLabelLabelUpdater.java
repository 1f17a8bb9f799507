/*
 * Runnable that writes the pressable label icon button's display text onto its label when it runs.
 */
package com.jalvilix.audio.ui.panel;

class PressableLabelLabelUpdater implements Runnable
{
	final PressableLabelIconButton owner;

	PressableLabelLabelUpdater(PressableLabelIconButton owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the ellipsized text on the label.
		owner.label.setText(owner.displayText);
	}
}

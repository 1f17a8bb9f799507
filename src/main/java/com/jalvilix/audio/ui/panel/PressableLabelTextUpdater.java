/*
 * Runnable that writes the display text of a PressableIconButton owner onto its label when it
 * runs.
 */
package com.jalvilix.audio.ui.panel;

class PressableLabelTextUpdater implements Runnable
{
	final PressableIconButton owner;

	PressableLabelTextUpdater(PressableIconButton owner)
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

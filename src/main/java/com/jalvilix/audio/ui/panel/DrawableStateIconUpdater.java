/*
 * Runnable that pushes the owner's current icon and text to its button in one pass. Both fields
 * are read when it runs, not when it is built.
 */
package com.jalvilix.audio.ui.panel;

class DrawableStateIconUpdater implements Runnable
{
	final DrawableStateControl owner;

	DrawableStateIconUpdater(DrawableStateControl owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the current icon and the text chosen with it (primaryText, a key state label or
		// none).
		ViewBackgrounds.setBackground(owner.button, owner.currentIcon);
		owner.button.setText(owner.currentText);
	}
}

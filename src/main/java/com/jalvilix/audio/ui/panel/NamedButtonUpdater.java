/*
 * Runnable that applies the owner's enabled state, text and current drawable to the text button in
 * one pass.
 */
package com.jalvilix.audio.ui.panel;

class NamedButtonUpdater implements Runnable
{
	final NamedButtonState owner;
	
	NamedButtonUpdater(NamedButtonState state)
	{
		owner = state;
	}
	@Override
	public void run()
	{
		owner.textButton.setEnabled(owner.enabled);
		owner.textButton.setText(owner.text);
		ViewBackgrounds.setBackground(owner.textButton, owner.currentDrawable);
	}
}

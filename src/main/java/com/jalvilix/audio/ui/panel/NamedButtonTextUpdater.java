/*
 * Runnable that applies the owner's current drawable and text to the text button and leaves its
 * enabled state alone.
 */
package com.jalvilix.audio.ui.panel;

class NamedButtonTextUpdater implements Runnable
{
	final NamedButtonState owner;
	
	NamedButtonTextUpdater(NamedButtonState state)
	{
		owner = state;
	}
	@Override
        public void run()
	{
		ViewBackgrounds.setBackground(owner.textButton, owner.currentDrawable);
		owner.textButton.setText(owner.text);
	}
}

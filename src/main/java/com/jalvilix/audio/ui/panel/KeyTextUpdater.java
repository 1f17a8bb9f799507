/*
 * Runnable that applies the owner's label and bottom padding to the key button. A condensed key
 * gets half of textScale as padding, any other key the full textScale.
 */
package com.jalvilix.audio.ui.panel;

class KeyTextUpdater implements Runnable
{
	final KeyButtonState owner;
	
	KeyTextUpdater (KeyButtonState state)
	{
		owner = state;
	}
    @Override
    public void run()
    {
            owner.keyButton.setPaddingBottom(owner.condensed ? owner.textScale * 0.5f : owner.textScale);
            owner.keyButton.setText(owner.label);
    }
}

/*
 * Runnable that writes the owner's current octave into the octave label as decimal text, so an
 * octave of 3 becomes "3".
 */
package com.jalvilix.audio.ui.panel;

class KeyboardOctaveUpdater implements Runnable
{
	final KeyboardState owner;
	
	KeyboardOctaveUpdater(KeyboardState state)
	{
		owner = state;
	}
	@Override
    public void run()
    {
            owner.octaveLabel.setText(String.valueOf(owner.octave));
    }
}

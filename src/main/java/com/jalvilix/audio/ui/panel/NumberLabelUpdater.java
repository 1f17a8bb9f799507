/*
 * Runnable that copies the owner's prepared text into its label when it runs.
 */
package com.jalvilix.audio.ui.panel;

class NumberLabelUpdater implements Runnable
{
	final NumberLabel owner;
	
	NumberLabelUpdater(NumberLabel state)
	{
		owner = state;
	}
	@Override
	public void run()
    {
            owner.label.setText(owner.text);
    }
}

/*
 * Runnable that writes the owner's value onto the value button as text when it runs.
 */
package com.jalvilix.audio.ui.panel;

class SetValueUpdater implements Runnable
{
	final SetInfoPanel owner;

	SetValueUpdater(SetInfoPanel panel)
	{
		owner = panel;
	}

	@Override
	public void run()
	{
		owner.valueButton.setText(String.valueOf(owner.value));
	}
}

/*
 * Runnable that writes the pair switch panel's label index onto its button as text when it runs.
 */
package com.jalvilix.audio.ui.panel;

class PairLabelUpdater implements Runnable
{
	final PairSwitchPanel owner;

	PairLabelUpdater(PairSwitchPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows labelIndex, set by setValue, on the button.
		owner.button.setText(String.valueOf(owner.labelIndex));
	}
}

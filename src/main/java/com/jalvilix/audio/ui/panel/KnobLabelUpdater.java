/*
 * Runnable that turns the owner's label value into a string and writes it onto the knob panel's
 * label when it runs.
 */
package com.jalvilix.audio.ui.panel;

class KnobLabelUpdater implements Runnable
{
	final KnobPanel owner;

	KnobLabelUpdater(KnobPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows labelValue, set by setOctave, on the label.
		owner.label.setText(String.valueOf(owner.labelValue));
	}
}

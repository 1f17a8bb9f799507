/*
 * Runnable that writes the labelled section panel's label text onto its button when it runs.
 */
package com.jalvilix.audio.ui.panel;

class SectionLabelUpdater implements Runnable
{
	final LabelledSectionPanel owner;

	SectionLabelUpdater(LabelledSectionPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the label built by setOctave on the button.
		owner.button.setText(owner.labelText);
	}
}

/*
 * Runnable that copies the start, end and duration texts prepared by updateLabels onto their
 * labels once posted to the view.
 */
package com.jalvilix.gstompercommon;

class LabelUpdater
		implements Runnable
{
	final SampleEditor owner;

	LabelUpdater(SampleEditor owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.startLabel.setText(this.owner.startText);
		owner.endLabel.setText(this.owner.endText);
		owner.durationLabel.setText(this.owner.durationText);
	}
}

/*
 * Runnable that sets the knob panel's padded toggle checked state from an owner field read when it
 * runs.
 */
package com.jalvilix.audio.ui.panel;

class KnobCheckedUpdater implements Runnable
{
	final KnobPanel owner;

	KnobCheckedUpdater(KnobPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Applies checkedFlag, set by setMarked, to the padded toggle.
		owner.paddedToggle.setChecked(owner.checkedFlag);
	}
}

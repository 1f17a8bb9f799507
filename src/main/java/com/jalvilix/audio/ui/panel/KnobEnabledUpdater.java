/*
 * Runnable that enables or disables the knob panel's padded toggle from the owner's flag when it
 * runs.
 */
package com.jalvilix.audio.ui.panel;

class KnobEnabledUpdater implements Runnable
{
	final KnobPanel owner;

	KnobEnabledUpdater(KnobPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Applies enabledFlag to the padded toggle.
		owner.paddedToggle.setEnabled(owner.enabledFlag);
	}
}

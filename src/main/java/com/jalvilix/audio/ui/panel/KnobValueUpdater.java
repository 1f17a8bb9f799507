/*
 * Runnable that updates the knob panel's padded button text and active look together, from two
 * owner fields read when it runs.
 */
package com.jalvilix.audio.ui.panel;

class KnobValueUpdater implements Runnable
{
	final KnobPanel owner;

	KnobValueUpdater(KnobPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the value on the padded button; the value flag gives it the active look.
		owner.paddedButton.setText(String.valueOf(owner.value));
		owner.paddedButton.setActive(owner.valueFlag);
	}
}

/*
 * Runnable that updates the slider control's padded button text and active look together, from
 * owner fields read when it runs.
 */
package com.jalvilix.audio.ui.panel;

class SliderValueUpdater implements Runnable
{
	final SliderControl owner;

	SliderValueUpdater(SliderControl owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the value on the padded button; the extra flag gives it the active look.
		owner.paddedButton.setText(String.valueOf(owner.value));
		owner.paddedButton.setActive(owner.extraFlag);
	}
}

/*
 * Runnable that enables or disables the parameter panel's action button and both of its labels
 * together, from the owner's single enabled flag.
 */
package com.jalvilix.audio.ui.panel;

class ParameterEnabledUpdater implements Runnable
{
	final ParameterInfoPanel owner;

	ParameterEnabledUpdater(ParameterInfoPanel panel)
	{
		owner = panel;
	}

	@Override
	public void run()
	{
		owner.actionButton.setEnabled(owner.enabled);
		owner.titleLabel.setEnabled(owner.enabled);
		owner.valueLabel.setEnabled(owner.enabled);
	}
}

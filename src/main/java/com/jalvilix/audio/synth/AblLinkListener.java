/*
 * Forwards each enabled-state change reported through EnabledListener straight to the panel's
 * setArmed, keeping no state of its own.
 */
package com.jalvilix.audio.synth;

import com.jalvilix.abllink.EnabledListener;

class AblLinkListener implements EnabledListener
{
	final ModulationPanel panel;

	AblLinkListener(ModulationPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void onEnabledChanged(boolean enabled)
	{
		this.panel.setArmed(enabled);
	}
}

/*
 * Runnable that copies the owner's enabled field onto its button. The field is read when it runs,
 * so the latest value applies.
 */
package com.jalvilix.audio.ui.panel;

class DrawableStateEnabledUpdater implements Runnable
{
	final DrawableStateControl owner;

	DrawableStateEnabledUpdater(DrawableStateControl owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Applies the enabled state to the button.
		owner.button.setEnabled(owner.enabled);
	}
}

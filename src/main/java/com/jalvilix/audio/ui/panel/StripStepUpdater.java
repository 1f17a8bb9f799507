/*
 * Runnable that writes the owner's pending index onto the channel strip's step button as text when
 * it runs.
 */
package com.jalvilix.audio.ui.panel;

class StripStepUpdater implements Runnable
{
	final ChannelStripControls owner;

	StripStepUpdater(ChannelStripControls owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// Shows the pending index on the step button.
		owner.stepButton.setText(String.valueOf(owner.pendingIndex));
	}
}

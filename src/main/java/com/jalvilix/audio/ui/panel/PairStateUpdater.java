/*
 * Runnable that applies both state flags of the pair switch panel to a single button, reading them
 * together when it runs.
 */
package com.jalvilix.audio.ui.panel;

class PairStateUpdater implements Runnable
{
	final PairSwitchPanel owner;

	PairStateUpdater(PairSwitchPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		// The second state gives the button the active look; the first marks it selected.
		owner.button.setSelected(owner.firstState);
		owner.button.setActive(owner.secondState);
	}
}

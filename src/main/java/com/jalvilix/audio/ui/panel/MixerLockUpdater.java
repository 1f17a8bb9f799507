/*
 * Runnable that passes the owner's locked flag to MixerStripState.applyLocked, which repaints the
 * on and off buttons and locks the slider.
 */
package com.jalvilix.audio.ui.panel;

class MixerLockUpdater implements Runnable
{
	final MixerStripState owner;
	
	MixerLockUpdater(MixerStripState state)
	{
		owner = state;
	}
	@Override
        public void run()
        {
                owner.applyLocked(owner.locked);
        }
}

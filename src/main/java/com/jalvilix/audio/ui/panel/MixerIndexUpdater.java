/*
 * Runnable that applies the owner's stored index and flagged state to the index button through
 * MixerStripState.setIndexState.
 */
package com.jalvilix.audio.ui.panel;

class MixerIndexUpdater implements Runnable
{
	final MixerStripState owner;
	
	MixerIndexUpdater(MixerStripState state)
	{
		owner = state;
	}
        @Override
    public void run()
        {
                owner.setIndexState(owner.index, owner.flagged);
        }
}

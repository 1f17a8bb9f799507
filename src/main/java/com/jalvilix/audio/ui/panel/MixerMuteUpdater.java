/*
 * Runnable that sets the mute toggle's checked state from the owner's muted flag when it runs.
 */
package com.jalvilix.audio.ui.panel;

class MixerMuteUpdater implements Runnable
{
	final MixerStripState owner;
	
	MixerMuteUpdater(MixerStripState state)
	{
		owner = state;
	}
        @Override
    public void run()
        {
                owner.muteToggle.setChecked(owner.muted);
        }
}

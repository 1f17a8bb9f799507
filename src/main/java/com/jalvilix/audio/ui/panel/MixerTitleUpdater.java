/*
 * Runnable that applies the owner's stored title style through MixerStripState.applyTitleStyle
 * when it runs.
 */
package com.jalvilix.audio.ui.panel;

class MixerTitleUpdater implements Runnable
{
	final MixerStripState owner;
	
	MixerTitleUpdater(MixerStripState state)
	{
		owner = state;
	}
	@Override
        public void run()
        {
                owner.applyTitleStyle(owner.titleStyle);
        }
}
